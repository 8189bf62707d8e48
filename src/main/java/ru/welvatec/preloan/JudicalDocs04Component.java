package ru.welvatec.preloan;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.preloan.TemporalEntity.CoApplicant;
import ru.welvatec.transport.PbTransportUtils;

/**
 * The common part of the schema-04 components of a legal entity's statements (assets, financial investments): the documents
 * of the type under the application's connectors of the legal entities (the rows), kept while they are edited, a row added
 * under a connector and the rows saved, then the callback (pbDoOnDocChange) told.
 */
abstract class JudicalDocs04Component extends RichDeclarativeComponent {

    /** The type of the rows. */
    protected abstract String obtainTypeCode();

    /** The connectors whose rows are shown. */
    protected abstract List<PbDocument> obtainConnectors();

    /** Tells the page the rows of the connectors changed. */
    protected abstract void invokeOnDocChange(MethodExpression me);

    public Boolean getPbReadOnly() {
        return (Boolean) getAttributes().get("pbReadOnly");
    }

    public void setPbReadOnly(Boolean attr) {
        getAttributes().put("pbReadOnly", attr);
    }

    public MethodExpression getPbDoOnDocChange() {
        return (MethodExpression) getAttributes().get("pbDoOnDocChange");
    }

    public void setPbDoOnDocChange(MethodExpression attr) {
        getAttributes().put("pbDoOnDocChange", attr);
    }

    /** The rows, read once and kept while they are edited. */
    @SuppressWarnings("unchecked")
    public List<PbDocument> getDocs() {
        List<PbDocument> docs = (List<PbDocument>) getAttributes().get("docs");
        if (docs == null) {
            docs = new ArrayList<>();
            for (PbDocument connector : obtainConnectors())
                docs.addAll(PbTransportUtils.getEjb(PbDocumentController.class).find(obtainTypeCode()).where().parent()
                        .eq(connector.getId()).and().state().ne("DELETED").readAllFields().getAll());
            getAttributes().put("docs", docs);
        }
        return docs;
    }

    /** The values of the row to add (Name, Sum, the connector ParentId...). */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getNewValues() {
        Map<String, Object> values = (Map<String, Object>) getAttributes().get("newValues");
        if (values == null) {
            values = new HashMap<>();
            getAttributes().put("newValues", values);
        }
        return values;
    }

    /** Adds a row under the connector chosen (the only one when there is one). */
    public void handleAdd(ActionEvent actionEvent) {
        Map<String, Object> values = new HashMap<>(getNewValues());
        Object parent = values.remove("ParentId");
        List<PbDocument> connectors = obtainConnectors();
        Long parentId = parent != null ? Long.valueOf(parent.toString()) : connectors.size() == 1 ? connectors.get(0).getId() : null;
        PbDocument doc = PbTransportUtils.getEjb(PbDocumentController.class).initiate(obtainTypeCode(), parentId, values);
        PbTransportUtils.getEjb(PbDocumentWorkFlowWeb.class).moveState(doc, "ACTIVE", null);
        getNewValues().clear();
        onChange();
    }

    /** Saves the rows changed. */
    public void handleSave(ActionEvent actionEvent) {
        for (PbDocument doc : getDocs())
            if (doc.isAnyFieldChanged())
                PbTransportUtils.getEjb(PbDocumentWorkFlowWeb.class).moveState(doc, doc.getState().getCode(), null);
        onChange();
    }

    private void onChange() {
        getAttributes().remove("docs");
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getPbDoOnDocChange();
        if (me != null)
            invokeOnDocChange(me);
    }

    /** The sum of the rows' field. */
    public BigDecimal obtainTotal(String fieldCode) {
        BigDecimal ret = BigDecimal.ZERO;
        for (PbDocument doc : getDocs())
            if (doc.obtainFieldValue(fieldCode) != null)
                ret = ret.add((BigDecimal) doc.obtainFieldValue(fieldCode));
        return ret;
    }

    /** The connectors of the applicants (their appConnector). */
    protected static List<PbDocument> connectorsOf(List<CoApplicant> applicants) {
        List<PbDocument> ret = new ArrayList<>();
        if (applicants != null)
            for (CoApplicant applicant : applicants)
                ret.add(applicant.getAppConnector());
        return ret;
    }

    protected static void invoke(MethodExpression me, Object... args) {
        me.invoke(FacesContext.getCurrentInstance().getELContext(), args);
    }
}
