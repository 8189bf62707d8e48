/*
 * Facelets tag handler that builds a MainClientComponent and fills it from MainClient.jspx. It
 * extends the base rule set so the listed tag attributes are bound as method expressions with
 * fixed parameter types. The component later invokes these from its handle methods.
 */
package component;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

public class MainClientHandler extends IncludeHandler {
    private static final String VIEW_ID =  "/composites/clients/MainClient.jspx";
    
    public MainClientHandler(ComponentConfig config) {
        super(config);
    }

    protected String getViewId(FaceletContext ctx)
    {
      return VIEW_ID;
    }

    protected RichDeclarativeComponent createComponent()
    {
      return new MainClientComponent();
    }

    @Override
    protected MetaRuleset createMetaRuleset(Class type) {
        // Each MethodRule binds the named attribute as a MethodExpression whose parameter types
        // are the given Class array. These names and types must agree with the keys and argument
        // arrays in MainClientComponent; for example, onViewPayment takes a Long then a Boolean.
        MetaRuleset m = super.createMetaRuleset(type);
        m.addRule(new MethodRule("addFile", null, 
                                 new Class[]{Boolean.class}));
        m.addRule(new MethodRule("onSaveRelatives", null, 
                                 new Class[]{}));
        m.addRule(new MethodRule("onSaveBankAccounts", null, 
                                 new Class[]{}));
        m.addRule(new MethodRule("onViewPayment", null, 
                                 new Class[]{Long.class,Boolean.class}));
        m.addRule(new MethodRule("onViewBankCorrespondent", null, 
                                 new Class[]{Long.class}));
        m.addRule(new MethodRule("onViewContragent", null, 
                                 new Class[]{Long.class}));
        return m;
    }   
}
