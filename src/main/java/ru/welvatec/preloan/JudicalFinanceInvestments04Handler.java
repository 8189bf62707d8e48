/*
 * Binds the tag to a new JudicalFinanceInvestments04Component drawn from one fixed view page,
 * whatever the Facelet context. It declares pbDoOnDocChange as a method attribute with an empty
 * parameter list. That matches the component's invokeOnDocChange, which calls it with no arguments
 * after each add or save.
 */
package ru.welvatec.preloan;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

/** Facelets handler of the JudicalFinanceInvestments04 component: its view and its callback. */
public class JudicalFinanceInvestments04Handler extends IncludeHandler {

    private static final String VIEW_ID = "/composites/preloan/schema04/JudicalFinanceInvestments04.jspx";

    public JudicalFinanceInvestments04Handler(ComponentConfig config) {
        super(config);
    }

    protected String getViewId(FaceletContext ctx) {
        return VIEW_ID;
    }

    protected RichDeclarativeComponent createComponent() {
        return new JudicalFinanceInvestments04Component();
    }

    @Override
    protected MetaRuleset createMetaRuleset(Class type) {
        MetaRuleset m = super.createMetaRuleset(type);
        m.addRule(new MethodRule("pbDoOnDocChange", null, new Class[] { }));
        return m;
    }
}
