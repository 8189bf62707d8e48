/*
 * Facelets handler that builds a SavingActionsComponent and includes the fixed view holding its
 * markup, with onAction typed as a callback.
 */
package ru.welvatec.composite;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

import ru.welvatec.backing.frontOffice.savings.SavingActionsMB;

public class SavingActionsHandler extends IncludeHandler {
    private static final String VIEW_ID = "/composites/frontOffice/savings/SavingActions.jsf";

    public SavingActionsHandler(ComponentConfig config) {
        super(config);
    }

    protected String getViewId(FaceletContext ctx) {
        return VIEW_ID;
    }

    protected RichDeclarativeComponent createComponent() {
        return new SavingActionsComponent();
    }
    @Override
    protected MetaRuleset createMetaRuleset(Class type) {
        MetaRuleset m = super.createMetaRuleset(type);
        // Binds onAction as a method expression taking one ActionType argument, matching the
        // single argument handleOnAction passes when it invokes it.
        m.addRule(new MethodRule("onAction", null,new Class[] { SavingActionsMB.ActionType.class }));
        return m;
    }
}
