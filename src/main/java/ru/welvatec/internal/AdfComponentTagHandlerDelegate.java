package ru.welvatec.internal;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.view.facelets.ComponentHandler;
import javax.faces.view.facelets.FaceletContext;

import oracle.adfinternal.view.faces.facelets.rich.RichComponentTagHandlerDelegate;

/**
 * Основной класс для всех составных ADF компонентов.
 * 
 * @see PbComponentHandler
 * 
 */
public class AdfComponentTagHandlerDelegate extends RichComponentTagHandlerDelegate {
    private final PbComponentSearchLogic componentSearchLogic = new PbComponentSearchLogic();

    /**
     * Создает экземпляр данного класса.
     * 
     * @param componentHandler основной обработчик тегов, которые наследуются данным классом
     */
    public AdfComponentTagHandlerDelegate(ComponentHandler componentHandler) {
        // Wraps the given handler, so AdfComponentHandler's populate hook and tag id apply to
        // every tag this delegate handles.
        super(new AdfComponentHandler(componentHandler));
    }

    /**
     * Поиск дочернего компонента по идентификатору.
     * <p>
     * Пытается сначала отыскать компонент логикой ADF, если ничего не нашел, применяет 
     * собственную логику поиска.
     * 
     * @param ctx контекст фасет
     * @param parent компонент, для которого производится поиск дочернего
     * @param locationId идентификатор искомого дочернего компонента
     * @return найденный компонент
     */
    @Override
    protected UIComponent findChild(FaceletContext ctx, UIComponent parent, String locationId) {
        UIComponent child = super.findChild(ctx, parent, locationId);
        if (child != null)
            return child;

        // The fallback is used only when the ADF lookup returns null.
        return componentSearchLogic.findChild(ctx, parent, locationId);
    }

    /**
     * Применяет обработчик тега, отмечая начало и конец обработки в стеке исходных составных компонентов.
     * 
     * @param ctx контекст фасет
     * @param component родительский компонент
     * @throws IOException в случае ошибки обработки тега
     */
    @Override
    public void apply(FaceletContext ctx, UIComponent component) throws IOException {
        // The finally block keeps beforeApply and afterApply paired even when tag processing
        // throws.
        OriginalCompositeStack.beforeApply(ctx, component);
        try {
            super.apply(ctx, component);
        }
        finally {
            OriginalCompositeStack.afterApply(ctx, component);
        }
    }
    
}
