/*
 * Supplies a new Client01Component and the fixed Client01.jspx page path to the inherited include
 * handling, which builds the declarative component while the Facelets view is constructed.
 */
package component;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

public class Client01Handler extends IncludeHandler {
    private static final String VIEW_ID = "/composites/preloan/schema01/Client01.jspx";

    public Client01Handler(ComponentConfig config) {
        super(config);
    }

    protected String getViewId(FaceletContext ctx) {
        return VIEW_ID;
    }

    protected RichDeclarativeComponent createComponent() {
        return new Client01Component();
    }

    /**
     * Adds no method-expression rules because Client01Component exposes only value attributes.
     */
    @Override
    protected MetaRuleset createMetaRuleset(Class type) {
        return super.createMetaRuleset(type);
    }
}
