/*
 * Facelets tag handler that includes a fixed .jspx view as a JudicalEntity06Component and marks
 * three of its attributes as method bindings. createMetaRuleset adds a MethodRule for each one
 * with a null return type and no parameter types. The resulting MethodExpressions match the empty
 * argument arrays the component's handle methods pass.
 */
package component;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

public class JudicalEntity06Handler extends IncludeHandler
{
    private static final String VIEW_ID =
        "/composites/clients/schema06/JudicalEntity06.jspx";

    public JudicalEntity06Handler(ComponentConfig config)
    {
        super(config);
    }

    protected String getViewId(FaceletContext ctx)
    {
        return VIEW_ID;
    }

    protected RichDeclarativeComponent createComponent()
    {
        return new component.JudicalEntity06Component();
    }

    @Override
    protected MetaRuleset createMetaRuleset(Class type)
    {
        // The superclass rules still cover every other attribute; only the three rules below are
        // added.
        MetaRuleset m = super.createMetaRuleset(type);
        m.addRule(new MethodRule("addFile", null,
                                 new Class[] {       }));
        m.addRule(new MethodRule("onSaveRepresentatives", null, new Class[] {}));
        m.addRule(new MethodRule("onSaveBankAccounts", null, new Class[] {}));
        return m;
    }

}
