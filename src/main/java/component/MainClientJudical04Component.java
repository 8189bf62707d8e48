/*
 * Declarative component for the judicial client page that keeps its inputs, display flags and
 * product codes in the component attribute map. It relays change notifications to method
 * expressions supplied by the page. Each getter and setter reads or writes one key of
 * getAttributes(), so an unset key reads as null and a value of the wrong type fails at the cast.
 * The four handle methods each mark the component for a partial refresh and then invoke the
 * expression bound under their key, if any, through the current EL context. Two of them pass no
 * arguments and two pass on the ValueChangeEvent they receive, matching the MethodRule signatures
 * in MainClientJudical04Handler.
 */
package component;

import java.util.List;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;

import ru.welvatec.PbDoc.PbDocument;

public class MainClientJudical04Component extends RichDeclarativeComponent {
    public MainClientJudical04Component() {
    }

    /**
     * The Boolean flags in this class may be null when the page leaves them unset, so unboxing
     * without a check throws NullPointerException.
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

    public PbDocument getSpouseDoc() {
        return (PbDocument)getAttributes().get("spouseDoc");
    }

    public void setSpouseDoc(PbDocument attr) {
        getAttributes().put("spouseDoc", attr);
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

    public Boolean getShowInsurance() {
        return (Boolean)getAttributes().get("showInsurance");
    }

    public void setShowInsurance(Boolean attr) {
        getAttributes().put("showInsurance", attr);
    }

    public Boolean getCanAddScan() {
        return (Boolean)getAttributes().get("canAddScan");
    }

    public void setCanAddScan(Boolean attr) {
        getAttributes().put("canAddScan", attr);
    }

    public Boolean getAvailableZalog() {
        return (Boolean)getAttributes().get("availableZalog");
    }

    public void setAvailableZalog(Boolean attr) {
        getAttributes().put("availableZalog", attr);
    }

    /**
     * The two code attributes are plain strings stored as given; nothing here checks their
     * content.
     */
    public String getRelatedAppProductCode() {
        return (String)getAttributes().get("relatedAppProductCode");
    }

    public void setRelatedAppProductCode(String attr) {
        getAttributes().put("relatedAppProductCode", attr);
    }

    public String getRelatedAppProgramCode() {
        return (String)getAttributes().get("relatedAppProgramCode");
    }

    public void setRelatedAppProgramCode(String attr) {
        getAttributes().put("relatedAppProgramCode", attr);
    }

    /**
     * These four keys are the ones the handler registers as method attributes, so their names must
     * stay in step with MainClientJudical04Handler.
     */
    public MethodExpression getPbDoOnChangeProperty() {
        return (MethodExpression)getAttributes().get("pbDoOnChangeProperty");
    }

    public void setPbDoOnChangeProperty(MethodExpression attr) {
        getAttributes().put("pbDoOnChangeProperty", attr);
    }

    public MethodExpression getPbDoOnChangeOtherLoans() {
        return (MethodExpression)getAttributes().get("pbDoOnChangeOtherLoans");
    }

    public void setPbDoOnChangeOtherLoans(MethodExpression attr) {
        getAttributes().put("pbDoOnChangeOtherLoans", attr);
    }

    public MethodExpression getPbDoOnChangeFieldForScoring() {
        return (MethodExpression)getAttributes().get("pbDoOnChangeFieldForScoring");
    }

    public void setPbDoOnChangeFieldForScoring(MethodExpression attr) {
        getAttributes().put("pbDoOnChangeFieldForScoring", attr);
    }

    public MethodExpression getPbDoOnChangeInsurance() {
        return (MethodExpression)getAttributes().get("pbDoOnChangeInsurance");
    }

    public void setPbDoOnChangeInsurance(MethodExpression attr) {
        getAttributes().put("pbDoOnChangeInsurance", attr);
    }

    public void handlePbDoOnChangeProperty() {
        // Partial refresh is requested first, whether or not an expression is bound, so the
        // component redraws even when no callback runs.
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getPbDoOnChangeProperty();
        if (me != null) {
            // An empty array matches the no-parameter signature declared for pbDoOnChangeProperty.
            me.invoke(FacesContext.getCurrentInstance().getELContext(),
                      new Object[0]);
        }
    }

    public void handlePbDoOnChangeOtherLoans() {
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getPbDoOnChangeOtherLoans();
        if (me != null) {
            me.invoke(FacesContext.getCurrentInstance().getELContext(),
                      new Object[0]);
        }
    }

    /**
     * The ValueChangeEvent received here is passed on as the only argument, so the bound method
     * can read the event's old and new values.
     */
    public void handlePbDoOnChangeFieldForScoring(ValueChangeEvent event) {
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getPbDoOnChangeFieldForScoring();
        if (me != null) {
            me.invoke(FacesContext.getCurrentInstance().getELContext(),
                      new Object[]{event});
        }
    }

    public void handlePbDoOnChangeInsurance(ValueChangeEvent event) {
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getPbDoOnChangeInsurance();
        // Same pattern as the scoring handler: the refresh comes first, then the event is
        // forwarded only if an insurance callback is bound.
        if (me != null) {
            me.invoke(FacesContext.getCurrentInstance().getELContext(),
                      new Object[]{event});
        }
    }
}
