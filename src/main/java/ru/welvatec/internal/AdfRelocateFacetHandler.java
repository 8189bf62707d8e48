package ru.welvatec.internal;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.component.UIPanel;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ComponentSystemEvent;
import javax.faces.event.PostAddToViewEvent;
import javax.faces.view.Location;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.TagAttribute;
import javax.faces.view.facelets.TagConfig;
import javax.faces.view.facelets.TagHandler;

import ru.welvatec.component.internal.PbComponentSystemEventListenerBase;

/**
 * Обработчик тега {@code <rf:relocateFacet>}. Преобразует все дочерние элементы из вновь созданного 
 * в приемный компонент (фасет).
 * 
 */
public class AdfRelocateFacetHandler extends TagHandler {

    private static final String NAME_ATTRIBUTE = "name";

    private final TagAttribute name;
    
    /**
     * Создает экземпляр данного класса.
     * 
     * @param config параметр, инкапсулирующий конфигурацию для данного обработчика
     */
    public AdfRelocateFacetHandler(TagConfig config) {
        super(config);
        
        // The tag is rejected at configuration time without a name attribute.
        name = getRequiredAttribute(NAME_ATTRIBUTE);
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
            RelocateListener relocateListener = 
                    new RelocateListener(parent, parent.getChildCount(), tag.getLocation(), name.getValue(ctx));
            compositeParent.subscribeToEvent(
                    PostAddToViewEvent.class,
                    relocateListener);
        }

        nextHandler.apply(ctx, parent);
    }
    
    /**
     * Same flow as the children handler, but moves the named facet.
     */
    private static final class RelocateListener extends PbComponentSystemEventListenerBase {

        private final UIComponent newParent;
        private final int index;
        private final Location compositeTagLocation;
        private final String facetName;
        
        public RelocateListener(UIComponent newParent, int index, Location compositeTagLocation, String facetName) {
            this.newParent = newParent;
            this.index = index;
            this.compositeTagLocation = compositeTagLocation;
            this.facetName = facetName;
        }
        
        @Override
        public void processEvent(ComponentSystemEvent event) throws AbortProcessingException {
            UIComponent compositeParent = obtainCompositeParent(event, compositeTagLocation);
            if (compositeParent != null) {
                FacetRelocationLogic relocationLogic =
                        new AdfFacetRelocationLogic(compositeParent, newParent, index, facetName);
                relocationLogic.doRelocation();
            }
        }
        
    }

    /**
     * Переносит фасет и делает замену фасета, заглушкой UIPanel. Это делается для того,
     * что-бы при дальнейших запросах к регистру фасетов получать не null, а компонент UIPanel.
     */
    private static final class AdfFacetRelocationLogic extends FacetRelocationLogic {

        public AdfFacetRelocationLogic(UIComponent compositeParent, UIComponent newParent, int idx, String facetName) {
            super(compositeParent, newParent, idx, facetName);
        }

        @Override
        public void doRelocation() {
            // The facet is captured before super.doRelocation, because relocation may leave the
            // map entry changed.
            UIComponent facet = compositeParent.getFacets().get(facetName);
            super.doRelocation();

            // Puts a UIPanel placeholder, so later lookups of facetName return a component instead
            // of null. Nothing is put if the facet was absent or the UIPanel wrapper that stays.
            if (facet != null && facet.getClass() != UIPanel.class)
                compositeParent.getFacets().put(facetName, new UIPanel());

        }

    }
}
