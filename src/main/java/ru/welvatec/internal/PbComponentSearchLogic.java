package ru.welvatec.internal;

import javax.faces.component.UIComponent;
import javax.faces.view.facelets.FaceletContext;

import ru.welvatec.component.internal.ComponentCache;

/**
 * Поиск компонента тега, который перенесен из родителя в другое место дерева: по кэшу компонентов.
 */
public class PbComponentSearchLogic {

    /**
     * @return компонент с идентификатором тега locationId или null
     */
    public UIComponent findChild(FaceletContext ctx, UIComponent parent, String locationId) {
        return ComponentCache.getInstance(ctx.getFacesContext()).getData().get(locationId);
    }

}
