/*
 * Facelets handler that creates a ColAddLegalCase01Component, includes ColAddLegalCase01.jspx as
 * its content, and registers the change callback attribute as a method binding.
 */
package component;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

public class ColAddLegalCase01Handler extends IncludeHandler {
    /**
     * Must match the path returned by ColAddLegalCase01Tag.getViewId so that both tag styles
     * render the same page.
     */
    private static final String VIEW_ID = "/composites/collection/schema01/ColAddLegalCase01.jspx";

    public ColAddLegalCase01Handler(ComponentConfig config) {
        super(config);
    }

    protected String getViewId(FaceletContext ctx) {
        return VIEW_ID;
    }

    protected RichDeclarativeComponent createComponent() {
        return new ColAddLegalCase01Component();
    }

    @Override
    protected MetaRuleset createMetaRuleset(Class type) {
        MetaRuleset m = super.createMetaRuleset(type);
        // Declares pbDoOnDocChange with no parameters, so the component's handler must invoke it
        // with an empty argument array.
        m.addRule(new MethodRule("pbDoOnDocChange", null, new Class[] {  }));
        return m;
    }
}
