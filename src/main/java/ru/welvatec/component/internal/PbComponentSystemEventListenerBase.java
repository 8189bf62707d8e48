package ru.welvatec.component.internal;

import javax.faces.application.Resource;
import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ComponentSystemEvent;
import javax.faces.event.ComponentSystemEventListener;
import javax.faces.view.Location;

/**
 * Базовый класс слушателей событий составных компонентов, подписываемых обработчиками тегов.
 * Слушатели подписываются при каждом построении дерева, поэтому в состоянии не сохраняются.
 */
public abstract class PbComponentSystemEventListenerBase implements ComponentSystemEventListener, StateHolder {

    /**
     * Ищет, начиная с источника события и далее по родительским составным компонентам, составной
     * компонент, разметка которого содержит тег с данным местоположением.
     *
     * @return составной компонент или null, если такой не найден
     */
    protected UIComponent obtainCompositeParent(ComponentSystemEvent event, Location compositeTagLocation) {
        UIComponent component = event.getComponent();
        while (component != null) {
            if (UIComponent.isCompositeComponent(component)) {
                Resource resource = (Resource) component.getAttributes().get(Resource.COMPONENT_RESOURCE_KEY);
                if (resource != null && compositeTagLocation.getPath().contains(resource.getResourceName())) {
                    return component;
                }
            }
            component = UIComponent.getCompositeComponentParent(component);
        }
        return null;
    }

    @Override
    public Object saveState(FacesContext context) {
        return null;
    }

    @Override
    public void restoreState(FacesContext context, Object state) {
    }

    @Override
    public boolean isTransient() {
        return true;
    }

    @Override
    public void setTransient(boolean newTransientValue) {
    }

}
