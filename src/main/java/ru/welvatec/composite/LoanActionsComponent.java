/*
 * Declarative component for the loan actions composite that holds only an onAction callback.
 * handleOnAction queues the component for partial refresh. When onAction is bound, it then invokes
 * it with the given LoanActionsMB.ActionType as its single argument, which is the parameter type
 * declared by LoanActionsHandler's MethodRule.
 */
package ru.welvatec.composite;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;

import ru.welvatec.backing.frontOffice.loans.LoanActionsMB;

public class LoanActionsComponent extends RichDeclarativeComponent {
    public MethodExpression getOnAction() {
        return (MethodExpression)getAttributes().get("onAction");
    }

    public void setOnAction(MethodExpression onAction) {
        getAttributes().put("onAction", onAction);
    }

    public void handleOnAction(LoanActionsMB.ActionType actionType) {
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        
        MethodExpression me = getOnAction();
        if (me != null) {
            me.invoke(FacesContext.getCurrentInstance().getELContext(),
                      new Object[]{actionType});
        }
    }
}
