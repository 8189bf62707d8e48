package ru.welvatec.internal;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ComponentSystemEvent;
import javax.faces.event.PostAddToViewEvent;
import javax.faces.view.Location;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.TagConfig;
import javax.faces.view.facelets.TagHandler;

import ru.welvatec.component.internal.PbComponentSystemEventListenerBase;

/**
 * Обработчик тега {@code <rf:relocateChildren>}. Преобразует все дочерние элементы из вновь созданного 
 * в приемный компонент (как правило, фасет).
 * 
 */
public class AdfRelocateChildrenHandler extends TagHandler {

    /**
     * Создает экземпляр данного класса.
     * 
     * @param config параметр, инкапсулирующий конфигурацию для данного обработчика
     */
    public AdfRelocateChildrenHandler(TagConfig config) {
        super(config);
    }

    /**
     * Добавляет слушатель события после установки компонента в дерево.
     * 
     * @param ctx контекст фасет
     * @param parent куда переносятся дочерние компоненты
     * @throws IOException если возникнет ошибка при записи в выходной поток
     */
    @Override
    public void apply(FaceletContext ctx, UIComponent parent) throws IOException {
        // Проверяем, что мы действительно в процессе формирования своего составного компонента.
        // Если нет, то перенос не регистрируем.

        UIComponent compositeParent = UIComponent.getCurrentCompositeComponent(ctx.getFacesContext());
        // Outside a composite nothing is registered, but the children below are still processed.
        if (compositeParent != null) {
            // The child count is read before nextHandler.apply adds this tag's children, so it
            // records where this tag stands in parent and is passed as the target index.
            RelocateListener relocateListener = new RelocateListener(parent, parent.getChildCount(), tag.getLocation());
            // The listener fires after the composite is added to the view, when the children to
            // move already exist.
            compositeParent.subscribeToEvent(
                    PostAddToViewEvent.class,
                    relocateListener);
        }
        
        nextHandler.apply(ctx, parent);
    }
    
    private static final class RelocateListener extends PbComponentSystemEventListenerBase {

        private final UIComponent newParent;
        private final int index;
        private final Location compositeTagLocation;
        
        public RelocateListener(UIComponent newParent, int index, Location compositeTagLocation) {
            this.newParent = newParent;
            this.index = index;
            this.compositeTagLocation = compositeTagLocation;
        }
        
        @Override
        public void processEvent(ComponentSystemEvent event) throws AbortProcessingException {
            // When no composite parent is found, nothing is moved.
            UIComponent compositeParent = obtainCompositeParent(event, compositeTagLocation);
            if (compositeParent != null) {
                ChildrenRelocationLogic relocationLogic =
                        new ChildrenRelocationLogic(compositeParent, newParent, index);
                relocationLogic.doRelocation();
            }
        }
        
    }
}
