package ru.welvatec.internal;

import javax.faces.component.UIComponent;
import javax.faces.view.facelets.FaceletContext;

/**
 * Отмечает начало и конец применения тега: на время применения в стеке лежит составной компонент, в
 * разметке которого написан тег (исходный составной компонент). Исходный составной компонент
 * запоминается в каждом созданном компоненте, даже если потом компонент переносится в другой.
 */
public final class OriginalCompositeStack {

    private static final String ORIGINAL_COMPOSITE = "ru.welvatec.internal.OriginalCompositeStack.ORIGINAL_COMPOSITE";

    private OriginalCompositeStack() {
    }

    public static void beforeApply(FaceletContext ctx, UIComponent parent) {
        PbComponentStack.getInstance().push(UIComponent.getCurrentCompositeComponent(ctx.getFacesContext()));
    }

    public static void afterApply(FaceletContext ctx, UIComponent parent) {
        PbComponentStack.getInstance().pop();
    }

    /**
     * Запоминает в компоненте исходный составной компонент его тега (в состоянии не сохраняется).
     */
    static void rememberOriginalComposite(FaceletContext ctx, UIComponent component) {
        UIComponent composite = PbComponentStack.getInstance().peek();
        if (composite != null && composite != component) {
            component.getTransientStateHelper().putTransient(ORIGINAL_COMPOSITE, composite);
        }
    }

    /**
     * @return исходный составной компонент, в разметке которого написан тег компонента, или null
     */
    public static UIComponent obtainOriginalComposite(UIComponent component) {
        return (UIComponent) component.getTransientStateHelper().getTransient(ORIGINAL_COMPOSITE);
    }

}
