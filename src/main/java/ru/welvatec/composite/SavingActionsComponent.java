/*
 * Declarative component whose inputs (a document, a backing bean, a read-only flag and an action
 * callback) live in the component's attribute map under string keys. Each getter and setter is a
 * typed view over one entry of that map. handleOnAction marks the component for partial
 * re-rendering and then forwards the action type to the page's onAction method expression, if one
 * is bound.
 */
package ru.welvatec.composite;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.backing.frontOffice.savings.SavingActionsMB;

public class SavingActionsComponent extends RichDeclarativeComponent{
    public SavingActionsComponent() {
        super();
    }
    
    public PbDocument getSaving(){
        return (PbDocument) getAttributes().get("saving");
    }
    public void setSaving(PbDocument attr){
        getAttributes().put("saving", attr);
    }



    public SavingActionsMB getPbBackingBean() {
        return (SavingActionsMB) getAttributes().get("pbBackingBean");
    }
    public void setPbBackingBean(SavingActionsMB attr) {
        getAttributes().put("pbBackingBean", attr);
    }
    
    public Boolean getPbReadOnly() {
        return (Boolean) getAttributes().get("pbReadOnly");
    }
    public void setPbReadOnly(Boolean attr) {
        getAttributes().put("pbReadOnly", attr);
    }
    
    public MethodExpression getOnAction() {
        return (MethodExpression) getAttributes().get("onAction");
    }
    public void setOnAction(MethodExpression me) {
        getAttributes().put("onAction", me);
    }
    public void handleOnAction(SavingActionsMB.ActionType actionType) {
        // Requests the partial refresh before anything else, so the component is redrawn even when
        // no onAction is bound.
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getOnAction();
        // With no onAction the call does nothing beyond the refresh, and the action is dropped.
        if (me != null) {
            me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] { actionType });
        }
    }
    
}
