/*
 * Facelets handler that creates a LoanActionsComponent from LoanActions.jsf and binds its onAction
 * attribute as a method expression.
 */
package ru.welvatec.composite;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

import ru.welvatec.backing.frontOffice.loans.LoanActionsMB;

public class LoanActionsHandler extends IncludeHandler {
    private static final String VIEW_ID = "/composites/frontOffice/loans/LoanActions.jsf";

    public LoanActionsHandler(ComponentConfig config) {
        super(config);
    }

    protected String getViewId(FaceletContext ctx) {
        return VIEW_ID;
    }

    protected RichDeclarativeComponent createComponent() {
        return new LoanActionsComponent();
    }

    @Override
    protected MetaRuleset createMetaRuleset(Class type) {

        MetaRuleset m = super.createMetaRuleset(type);
        // The single ActionType parameter must match the one-element argument array that
        // LoanActionsComponent.handleOnAction passes to invoke. No return type is declared.
        m.addRule(new MethodRule("onAction", null, new Class[]{ LoanActionsMB.ActionType.class }));

        return m;
    }
}
