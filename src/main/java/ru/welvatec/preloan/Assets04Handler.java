/*
 * Binds the tag to a new Assets04Component drawn from one fixed view page, whatever the Facelet
 * context. It also adds a method rule to the ruleset the parent builds, so the onAssetsChange
 * attribute becomes a method expression that takes a single DebtorCalcData04, with no return type
 * given.
 */
package ru.welvatec.preloan;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

import ru.welvatec.preloan.TemporalEntity.DebtorCalcData04;

/** Facelets handler of the Assets04 component: its view and the callback taking the debtor. */
public class Assets04Handler extends IncludeHandler {

    private static final String VIEW_ID = "/composites/preloan/schema04/Assets04.jspx";

    public Assets04Handler(ComponentConfig config) {
        super(config);
    }

    protected String getViewId(FaceletContext ctx) {
        return VIEW_ID;
    }

    protected RichDeclarativeComponent createComponent() {
        return new Assets04Component();
    }

    @Override
    protected MetaRuleset createMetaRuleset(Class type) {
        MetaRuleset m = super.createMetaRuleset(type);
        m.addRule(new MethodRule("onAssetsChange", null, new Class[] { DebtorCalcData04.class }));
        return m;
    }
}
