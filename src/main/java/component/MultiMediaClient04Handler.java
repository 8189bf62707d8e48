/*
 * A Facelets handler that builds the MultiMediaClient04 component from the same page fragment as
 * the JSP tag, returning a fixed view path whatever the context is.
 */
package component;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

public class MultiMediaClient04Handler extends IncludeHandler {
    private static final String VIEW_ID =
        "/composites/clients/schema04/MultiMediaClient04.jspx";

    public MultiMediaClient04Handler(ComponentConfig config) {
        super(config);
    }

    protected String getViewId(FaceletContext ctx) {
        return VIEW_ID;
    }

    protected RichDeclarativeComponent createComponent() {
        return new MultiMediaClient04Component();
    }


    /**
     * This delegates unchanged, so attributes are mapped by the parent's default rules.
     */
    protected MetaRuleset createMetaRuleset(Class type) {
        return super.createMetaRuleset(type);
    }
}
