/*
 * Binds the tag to a new JudicalFinanceInvestmentPercents04Component drawn from one fixed view
 * page, whatever the Facelet context. It declares pbDoOnDocChange as a method attribute taking one
 * PbDocument. That matches the component's invokeOnDocChange, which passes its document attribute,
 * the single connector whose investments it shows, after each add or save.
 */
package ru.welvatec.preloan;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;
import ru.welvatec.PbDoc.PbDocument;

/** Facelets handler of the JudicalFinanceInvestmentPercents04 component: its view and its callback. */
public class JudicalFinanceInvestmentPercents04Handler extends IncludeHandler {

    private static final String VIEW_ID = "/composites/preloan/schema04/JudicalFinanceInvestmentPercents04.jspx";

    public JudicalFinanceInvestmentPercents04Handler(ComponentConfig config) {
        super(config);
    }

    protected String getViewId(FaceletContext ctx) {
        return VIEW_ID;
    }

    protected RichDeclarativeComponent createComponent() {
        return new JudicalFinanceInvestmentPercents04Component();
    }

    @Override
    protected MetaRuleset createMetaRuleset(Class type) {
        MetaRuleset m = super.createMetaRuleset(type);
        m.addRule(new MethodRule("pbDoOnDocChange", null, new Class[] { PbDocument.class }));
        return m;
    }
}
