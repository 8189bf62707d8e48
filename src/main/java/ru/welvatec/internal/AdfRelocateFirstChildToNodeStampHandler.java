package ru.welvatec.internal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ComponentSystemEvent;
import javax.faces.event.PostAddToViewEvent;
import javax.faces.view.Location;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.TagConfig;
import javax.faces.view.facelets.TagHandler;

import ru.welvatec.component.internal.PbComponentSystemEventListenerBase;
import ru.welvatec.exception.InconsistentDataException;

/**
 * Обработчик тега {@code <rf:relocateFirstChildToNodeStamp>}. 
 * <p/>
 * Перемещает первый дочерний элемент из вновь созданного в насещик фасета nodeStamp
 * табличного компонента Tree (treeTable).
 * 
 */
public class AdfRelocateFirstChildToNodeStampHandler extends TagHandler {

    /**
     * Name of the treeTable facet that receives the moved component.
     */
    private static final String NODE_STAMP = "nodeStamp";

    /**
     * Создает экземпляр данного класса.
     * 
     * @param config параметр, инкапсулирующий конфигурацию для данного обработчика
     */
    public AdfRelocateFirstChildToNodeStampHandler(TagConfig config) {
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
        if (compositeParent != null) {
            // The child count is read before nextHandler.apply adds this tag's children, and it is
            // passed as the target index.
            RelocateListener relocateListener = new RelocateListener(parent, parent.getChildCount(), tag.getLocation());
            // The listener fires after the composite is added to the view, when its first child
            // already exists.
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
                RelocationLogic relocationLogic =
                        new RelocationLogic(compositeParent, newParent, index);
                relocationLogic.doRelocation();
            }
        }
        
    }

    /**
     * Складывает первый дочерний элемент в фасет треетейбла.
     */
    public static final class RelocationLogic extends RelocationLogicBase {
        
        public RelocationLogic(UIComponent compositeParent, UIComponent newParent, int idx) {
            super(compositeParent, newParent, idx);
        }

        @Override
        protected List<UIComponent> obtainComponentsToRelocate() {
            // Takes only the first child. The list is empty when the composite has no children.
            List<UIComponent> ret = new ArrayList<>();
            if (compositeParent.getChildren().size() > 0)
                ret.add(compositeParent.getChildren().get(0));
            return ret;
        }

        @Override
        protected void addChildren(UIComponent parent, int idx, List<UIComponent> children) {
            // Exactly one component is allowed, so a composite with no children fails here.
            if (children.size() != 1)
                throw new InconsistentDataException("Не корректный размер массива " + children.size());
            // nodeStamp can be filled only once. A second relocation into the same parent throws
            // instead of replacing it.
            if (parent.getFacets().get(NODE_STAMP) != null)
                throw new InconsistentDataException("Фасет nodeStamp уже существует");
            // Stored as a facet, so idx is not used here.
            parent.getFacets().put(NODE_STAMP, children.get(0));
        }
    }
}
