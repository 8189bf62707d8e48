/*
 * Wraps another component tag handler and passes every step to it. After the component is
 * populated it adds two things. It stores the tag's source location as a component attribute under
 * COMPONENT_LOCATION. Through OriginalCompositeStack it also records the composite whose markup
 * holds the tag. PbValueExpression and PbMethodExpression later read that recorded composite to
 * resolve #{cc}.
 */
package ru.welvatec.internal;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.view.facelets.ComponentHandler;
import javax.faces.view.facelets.FaceletContext;

/**
 * Обертка обработчика тега компонента. Запоминает в атрибутах компонента место тега в исходном
 * файле и исходный составной компонент, в разметке которого написан тег.
 */
public class PbComponentHandler extends ComponentHandler {

    public static final String COMPONENT_LOCATION = "ru.welvatec.internal.PbComponentHandler.COMPONENT_LOCATION";

    private final ComponentHandler wrapped;

    public PbComponentHandler(ComponentHandler wrapped) {
        // The superclass is built from the wrapped handler's config, so the inherited tag field
        // points to the same tag that the wrapped handler reads.
        super(wrapped.getComponentConfig());
        this.wrapped = wrapped;
    }

    public ComponentHandler getWrapped() {
        return wrapped;
    }

    @Override
    public UIComponent createComponent(FaceletContext ctx) {
        return wrapped.createComponent(ctx);
    }

    @Override
    public void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent) {
        wrapped.onComponentCreated(ctx, component, parent);
    }

    @Override
    public void onComponentPopulated(FaceletContext ctx, UIComponent component, UIComponent parent) {
        wrapped.onComponentPopulated(ctx, component, parent);
        // This runs after the wrapped handler has populated the component, so the attributes map
        // already holds that handler's own values.
        component.getAttributes().put(COMPONENT_LOCATION, tag.getLocation());
        // The composite comes from the top of the request's PbComponentStack. This relies on
        // OriginalCompositeStack.beforeApply having pushed it while the tag is applied; with
        // nothing pushed, nothing is recorded.
        OriginalCompositeStack.rememberOriginalComposite(ctx, component);
    }

    @Override
    public void setAttributes(FaceletContext ctx, Object instance) {
        wrapped.setAttributes(ctx, instance);
    }

    @Override
    public void applyNextHandler(FaceletContext ctx, UIComponent component) throws IOException {
        wrapped.applyNextHandler(ctx, component);
    }

    @Override
    public boolean isDisabled(FaceletContext ctx) {
        return wrapped.isDisabled(ctx);
    }

}
