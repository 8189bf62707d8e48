/*
 * Facelets handler for ClientContragentComponent. It points the include at ClientContragent.jspx,
 * creates the component, and extends the attribute rules so that the three view callbacks bind as
 * method expressions.
 */
package component;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

public class ClientContragentHandler extends IncludeHandler {
    private static final String VIEW_ID = "/composites/clients/ClientContragent.jspx";

    public ClientContragentHandler(ComponentConfig config) {
        super(config);
    }

    protected String getViewId(FaceletContext ctx) {
        return VIEW_ID;
    }

    protected RichDeclarativeComponent createComponent() {
        return new ClientContragentComponent();
    }

    @Override
    protected MetaRuleset createMetaRuleset(Class type) {
        // Each rule's parameter types must agree with the argument array built in the matching
        // handle method of the component: one Long for the first two callbacks, and a Long then a
        // Boolean for payment. Otherwise the invocation arguments will not fit the declared
        // signature.
        MetaRuleset m = super.createMetaRuleset(type);
        m.addRule(new MethodRule("onViewClient", null, new Class[] { Long.class }));
        m.addRule(new MethodRule("onViewBankCorrespondent", null, new Class[] { Long.class }));
        m.addRule(new MethodRule("onViewPayment", null, new Class[] { Long.class, Boolean.class }));
        return m;
    }
}
