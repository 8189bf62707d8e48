/*
 * Facelets handler that creates a JudicalEntityClientComponent and fills it from the
 * JudicalEntityClient.jsf definition at VIEW_ID.
 */
package ru.welvatec.composite;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

public class JudicalEntityClientHandler extends IncludeHandler {
    private static final String VIEW_ID =
        "/composites/frontOffice/clients/JudicalEntityClient.jsf";

    public JudicalEntityClientHandler(ComponentConfig config) {
        super(config);
    }

    protected String getViewId(FaceletContext ctx) {
        return VIEW_ID;
    }

    protected RichDeclarativeComponent createComponent() {
        return new JudicalEntityClientComponent();
    }

    @Override
    protected MetaRuleset createMetaRuleset(Class type) {

        // The inherited ruleset is returned unchanged. The component has only value attributes, so
        // no MethodRule is registered, unlike the handlers whose components take callbacks.
        MetaRuleset m = super.createMetaRuleset(type);

        return m;
    }
}
