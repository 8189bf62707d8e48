/*
 * Declarative component that keeps its application document, read-only flag and action callback in
 * the component attribute map under the keys application, appReadOnly and onAction, the same keys
 * its tag and facelet handler fill. handleOnAction queues the component for partial refresh and
 * then passes the string value on to the bound onAction method.
 */
package ru.welvatec.composite;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;

import ru.welvatec.PbDoc.PbDocument;

public class ChangeResponsibleComponent extends RichDeclarativeComponent {
    public PbDocument getApplication() {
        return (PbDocument)getAttributes().get("application");
    }

    public void setApplication(PbDocument application) {
        getAttributes().put("application", application);
    }

    public Boolean getAppReadOnly() {
        return (Boolean)getAttributes().get("appReadOnly");
    }

    public void setAppReadOnly(Boolean appReadOnly) {
        getAttributes().put("appReadOnly", appReadOnly);
    }

    public MethodExpression getOnAction() {
        return (MethodExpression)getAttributes().get("onAction");
    }

    public void setOnAction(MethodExpression onAction) {
        getAttributes().put("onAction", onAction);
    }

    public void handleOnAction(String value) {
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        
        MethodExpression me = getOnAction();
        // With no onAction bound, the call only refreshes the component and the value goes
        // nowhere.
        if (me != null) {
            me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[]{value});
        }
    }
}
