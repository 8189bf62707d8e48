/*
 * Facelets tag handler that includes a fixed .jspx view as a JudicalEntityDeutscheComponent and
 * declares six of its attributes as method bindings. Each MethodRule gives a null return type and
 * the parameter types the expression is built with. The component's handle methods then invoke
 * those expressions with argument arrays of the same length and order.
 */
package component;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

public class JudicalEntityDeutscheHandler extends IncludeHandler
{
    private static final String VIEW_ID =
        "/composites/clients/deutsche/JudicalEntityDeutsche.jspx";

    public JudicalEntityDeutscheHandler(ComponentConfig config)
    {
        super(config);
    }

    protected String getViewId(FaceletContext ctx)
    {
        return VIEW_ID;
    }

    protected RichDeclarativeComponent createComponent()
    {
        return new JudicalEntityDeutscheComponent();
    }

    @Override
    protected MetaRuleset createMetaRuleset(Class type)
    {
        // The superclass rules handle every other attribute; the six rules below are added on top.
        MetaRuleset m = super.createMetaRuleset(type);
        m.addRule(new MethodRule("addFile", null,
                                 new Class[] { }));
        m.addRule(new MethodRule("onSaveRepresentatives", null, new Class[] {      }));
        m.addRule(new MethodRule("onSaveBankAccounts", null, new Class[] {        }));
        // The single Long parameter pairs with handleOnViewContragent(Long); changing one side
        // without the other leaves argument counts or types out of step.
        m.addRule(new MethodRule("onViewContragent", null, new Class[] {Long.class       }));
        m.addRule(new MethodRule("onViewBankCorrespondent", null, new Class[] {Long.class        }));
        // Order matters: Long first, then Boolean, matching the array { param1, param2 } that
        // handleOnViewPayment builds.
        m.addRule(new MethodRule("onViewPayment", null, new Class[] {Long.class, Boolean.class        }));
        return m;
    }

}
