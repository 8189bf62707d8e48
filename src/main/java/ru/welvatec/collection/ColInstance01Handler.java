/*
 * Builds the ColInstance01Component composite from a fixed page. The include handler renders
 * VIEW_ID into the component that createComponent returns, and the meta ruleset binds
 * pbDoOnDocChange as a method expression. The schema-06 handlers override only createComponent, so
 * they share this view and this rule.
 */
package ru.welvatec.collection;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

/**
 * Facelets handler of ColInstance01Component: the component with its view.
 */
public class ColInstance01Handler extends IncludeHandler {
    private static final String VIEW_ID = "/composites/collection/schema01/ColInstance01.jspx";

    public ColInstance01Handler(ComponentConfig config) {
        super(config);
    }

    protected String getViewId(FaceletContext ctx) {
        return VIEW_ID;
    }

    /**
     * The schema-06 handlers override only this method, to return their own component subclasses.
     */
    protected RichDeclarativeComponent createComponent() {
        return new ColInstance01Component();
    }

    @Override
    protected MetaRuleset createMetaRuleset(Class type) {
        MetaRuleset m = super.createMetaRuleset(type);
        // pbDoOnDocChange takes no arguments, as handlePbDoOnDocChange calls it.
        m.addRule(new MethodRule("pbDoOnDocChange", null, new Class[] {  }));
        return m;
    }
}
