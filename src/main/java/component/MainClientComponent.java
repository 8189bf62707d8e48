/*
 * Declarative component for the main client page that keeps all its inputs in the component
 * attribute map and forwards user actions to method expressions bound by the page. Each getter and
 * setter reads or writes one key of getAttributes(). A getter returns null for a key that was
 * never set, and throws ClassCastException if a value of another type was stored there. Each
 * handle method marks the component for a partial refresh. If a method expression is bound under
 * its key, it then invokes that expression with the current EL context and an argument array.
 * Those arrays line up with the MethodRule signatures in MainClientHandler.
 */
package component;

import java.util.List;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;

import ru.welvatec.PbDoc.PbDocument;

public class MainClientComponent extends RichDeclarativeComponent {
    public MainClientComponent() {
    }

    /**
     * Boolean rather than boolean, so an unset attribute comes back as null, not false; callers
     * that unbox it must check for null first.
     */
    public Boolean getPbReadOnly() {
        return (Boolean)getAttributes().get("PbReadOnly");
    }

    public void setPbReadOnly(Boolean attr) {
        getAttributes().put("PbReadOnly", attr);
    }

    public PbDocument getClient() {
        return (PbDocument)getAttributes().get("client");
    }

    public void setClient(PbDocument attr) {
        getAttributes().put("client", attr);
    }

    public PbDocument getDebt() {
        return (PbDocument)getAttributes().get("debt");
    }

    public void setDebt(PbDocument attr) {
        getAttributes().put("debt", attr);
    }

    public PbDocument getRelatedDoc() {
        return (PbDocument)getAttributes().get("relatedDoc");
    }

    public void setRelatedDoc(PbDocument attr) {
        getAttributes().put("relatedDoc", attr);
    }

    public PbDocument getPbAccessControlDoc() {
        return (PbDocument)getAttributes().get("pbAccessControlDoc");
    }

    public void setPbAccessControlDoc(PbDocument attr) {
        getAttributes().put("pbAccessControlDoc", attr);
    }

    public PbDocument getJobConnector() {
        return (PbDocument)getAttributes().get("jobConnector");
    }

    public void setJobConnector(PbDocument attr) {
        getAttributes().put("jobConnector", attr);
    }

    public PbDocument getAppConnector() {
        return (PbDocument)getAttributes().get("appConnector");
    }

    public void setAppConnector(PbDocument attr) {
        getAttributes().put("appConnector", attr);
    }

    /**
     * Raw List, so element types are not checked here and callers cast each element themselves.
     */
    public List getRoleDocs() {
        return (List)getAttributes().get("roleDocs");
    }

    public void setRoleDocs(List attr) {
        getAttributes().put("roleDocs", attr);
    }

    public Boolean getShowPhoto() {
        return (Boolean)getAttributes().get("showPhoto");
    }

    public void setShowPhoto(Boolean attr) {
        getAttributes().put("showPhoto", attr);
    }

    /**
     * Method-type attributes hold the MethodExpression itself; the handle methods below read them
     * back through these getters.
     */
    public MethodExpression getAddFile() {
        return (MethodExpression)
                getAttributes().get("addFile");
    }

    public void setAddFile(MethodExpression attr) {
        getAttributes().put("addFile", attr);
    }

    public MethodExpression getOnSaveRelatives() {
        return (MethodExpression)
                getAttributes().get("onSaveRelatives");
    }

    public void setOnSaveRelatives(MethodExpression attr) {
        getAttributes().put("onSaveRelatives", attr);
    }

    public MethodExpression getOnSaveBankAccounts() {
        return (MethodExpression)
                getAttributes().get("onSaveBankAccounts");
    }

    public void setOnSaveBankAccounts(MethodExpression attr) {
        getAttributes().put("onSaveBankAccounts", attr);
    }

    public MethodExpression getOnViewPayment() {
        return (MethodExpression)
                getAttributes().get("onViewPayment");
    }

    public void setOnViewPayment(MethodExpression attr) {
        getAttributes().put("onViewPayment", attr);
    }

    public MethodExpression getOnViewBankCorrespondent() {
        return (MethodExpression)
                getAttributes().get("onViewBankCorrespondent");
    }

    public void setOnViewBankCorrespondent(MethodExpression attr) {
        getAttributes().put("onViewBankCorrespondent", attr);
    }

    public MethodExpression getOnViewContragent() {
        return (MethodExpression)
                getAttributes().get("onViewContragent");
    }

    public void setOnViewContragent(MethodExpression attr) {
        getAttributes().put("onViewContragent", attr);
    }

    public void handleAddFile(Boolean addOnly) {
        // The component is flagged for a partial page refresh before the callback runs. This
        // happens even when no expression is bound, so the component redraws either way.
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getAddFile();
        if (me != null) {
            // Arguments go in as an array in the order and types the handler declared for addFile,
            // a single Boolean; for example, handleAddFile(true) calls the bound method with true.
            me.invoke(FacesContext.getCurrentInstance().getELContext(),
                      new Object[]{addOnly});
        }
    }

    public void handleOnSaveRelatives() {
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getOnSaveRelatives();
        if (me != null) {
            // An empty array matches the no-parameter signature the handler declares for
            // onSaveRelatives.
            me.invoke(FacesContext.getCurrentInstance().getELContext(),
                      new Object[0]);
        }
    }

    public void handleOnSaveBankAccounts() {
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getOnSaveBankAccounts();
        if (me != null) {
            me.invoke(FacesContext.getCurrentInstance().getELContext(),
                      new Object[0]);
        }
    }
    
    public void handleOnViewPayment(Long paymentId, Boolean readOnly) {
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getOnViewPayment();
        if (me != null) {
            // Two arguments in the order the handler declared them, Long then Boolean; for
            // example, handleOnViewPayment(42L, false) calls the bound method with 42 and false.
            me.invoke(FacesContext.getCurrentInstance().getELContext(),
                      new Object[]{paymentId,readOnly});
        }
    }
    
    public void handleOnViewBankCorrespondent(Long corId) {
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getOnViewBankCorrespondent();
        if (me != null) {
            // A single Long, matching the one-parameter signature the handler registers for
            // onViewBankCorrespondent.
            me.invoke(FacesContext.getCurrentInstance().getELContext(),
                      new Object[]{corId});
        }
    }
    
    public void handleOnViewContragent(Long contragentId) {
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getOnViewContragent();
        if (me != null) {
            me.invoke(FacesContext.getCurrentInstance().getELContext(),
                      new Object[]{contragentId});
        }
    }

}
