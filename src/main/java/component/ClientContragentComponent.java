/*
 * Declarative component that keeps a client document, two role documents and a read-only flag in
 * its attribute map, along with three bound method expressions. Each handle method first asks the
 * request context to re-render this component in the partial page update. It then calls the
 * matching bound method with the given arguments through the current EL context. If no method is
 * bound, only the re-render request happens.
 */
package component;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;

import ru.welvatec.PbDoc.PbDocument;

public class ClientContragentComponent extends RichDeclarativeComponent {
    public void setPbReadOnly(Boolean attr) {
        getAttributes().put("PbReadOnly", attr);
    }

    public Boolean getPbReadOnly() {
        return (Boolean) getAttributes().get("PbReadOnly");
    }

    public void setClient(PbDocument attr) {
        getAttributes().put("client", attr);
    }

    public PbDocument getClient() {
        return (PbDocument) getAttributes().get("client");
    }

    public void setRoleDoc(PbDocument attr) {
        getAttributes().put("roleDoc", attr);
    }

    public PbDocument getRoleDoc() {
        return (PbDocument) getAttributes().get("roleDoc");
    }

    public void setClientBankCorrRoleDoc(PbDocument attr) {
        getAttributes().put("clientBankCorrRoleDoc", attr);
    }

    public PbDocument getClientBankCorrRoleDoc() {
        return (PbDocument) getAttributes().get("clientBankCorrRoleDoc");
    }

    /**
     * The stored MethodExpression is invoked later by handleOnViewClient, and the handler declares
     * it as taking one Long.
     */
    public void setOnViewClient(MethodExpression attr) {
        getAttributes().put("onViewClient", attr);
    }

    public MethodExpression getOnViewClient() {
        return (MethodExpression) getAttributes().get("onViewClient");
    }

    public void setOnViewBankCorrespondent(MethodExpression attr) {
        getAttributes().put("onViewBankCorrespondent", attr);
    }

    public MethodExpression getOnViewBankCorrespondent() {
        return (MethodExpression) getAttributes().get("onViewBankCorrespondent");
    }

    public void setOnViewPayment(MethodExpression attr) {
        getAttributes().put("onViewPayment", attr);
    }

    public MethodExpression getOnViewPayment() {
        return (MethodExpression) getAttributes().get("onViewPayment");
    }

    public void handleOnViewClient(Long param1) {
        // The notification comes before the null check, so the component is marked for repaint
        // even when nothing is bound.
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getOnViewClient();
        if (me != null) {
            me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] { param1 });
        }
    }

    public void handleOnViewBankCorrespondent(Long param1) {
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getOnViewBankCorrespondent();
        if (me != null) {
            me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] { param1 });
        }
    }

    /**
     * Passes both arguments in order, so handleOnViewPayment(42L, Boolean.TRUE) invokes the bound
     * method with 42 and true; this order must match the Long, Boolean signature declared in
     * ClientContragentHandler.
     */
    public void handleOnViewPayment(Long param1, Boolean param2) {
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getOnViewPayment();
        if (me != null) {
            me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] { param1, param2 });
        }
    }
}
