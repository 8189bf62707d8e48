package ru.welvatec.collection;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;

import ru.welvatec.PbDoc.PbDocument;

/**
 * The instances of a legal case of a debt (the first one, made with the case, and the further ones: an appeal...),
 * shown in the legal case's component (ColLegalCase01MB, ColAddLegalCase01MB): the case, the debt, the read-only
 * flag, and the case's callback pbDoOnDocChange (doChangeInstanceDoc), called when an instance changes. The case
 * forgets its state (PbTransportUtils.clear) when the case changes.
 */
public class ColInstance01Component extends RichDeclarativeComponent {

    public void setLegalCaseDoc(PbDocument attr) {
        getAttributes().put("legalCaseDoc", attr);
    }

    public PbDocument getLegalCaseDoc() {
        return (PbDocument) getAttributes().get("legalCaseDoc");
    }

    public void setDebtDoc(PbDocument attr) {
        getAttributes().put("debtDoc", attr);
    }

    public PbDocument getDebtDoc() {
        return (PbDocument) getAttributes().get("debtDoc");
    }

    public void setPbReadOnly(Boolean attr) {
        getAttributes().put("PbReadOnly", attr);
    }

    public Boolean getPbReadOnly() {
        return (Boolean) getAttributes().get("PbReadOnly");
    }

    public void setPbDoOnDocChange(MethodExpression attr) {
        getAttributes().put("pbDoOnDocChange", attr);
    }

    public MethodExpression getPbDoOnDocChange() {
        return (MethodExpression) getAttributes().get("pbDoOnDocChange");
    }

    /**
     * Re-renders the component, then calls the case's listener (no arguments) when one is bound.
     */
    public void handlePbDoOnDocChange() {
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getPbDoOnDocChange();
        if (me != null) {
            me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] {  });
        }
    }
}
