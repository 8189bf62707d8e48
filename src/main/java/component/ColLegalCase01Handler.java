/*
 * Facelets handler that builds a ColLegalCase01Component over ColLegalCase01.jspx and binds its
 * change callback as a method expression.
 */
package component;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

public class ColLegalCase01Handler extends IncludeHandler {
    /**
     * Only the page path differs from ColAddLegalCase01Handler; both handlers use the same
     * callback rule.
     */
    private static final String VIEW_ID = "/composites/collection/schema01/ColLegalCase01.jspx";

    public ColLegalCase01Handler(ComponentConfig config) {
        super(config);
    }

    protected String getViewId(FaceletContext ctx) {
        return VIEW_ID;
    }

    protected RichDeclarativeComponent createComponent() {
        return new ColLegalCase01Component();
    }

    @Override
    protected MetaRuleset createMetaRuleset(Class type) {
        MetaRuleset m = super.createMetaRuleset(type);
        // The empty parameter list matches the empty argument array passed by
        // handlePbDoOnDocChange, so adding parameters here requires passing them there too.
        m.addRule(new MethodRule("pbDoOnDocChange", null, new Class[] {  }));
        return m;
    }
}
