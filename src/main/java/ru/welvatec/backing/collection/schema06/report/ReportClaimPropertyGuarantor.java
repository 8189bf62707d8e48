/*
 * Offers a report that claims against a guarantor's property, made visible only when isClientDead
 * holds for at least one of the given guarantors. The choice flow runs findDocs to get the
 * connector documents of those guarantors, then createSelections to label them, then setSelected
 * with the user's pick, and finally fetchReportData to build the report from the debt and that
 * pick. Before building, the chosen client's death date must be filled in; otherwise an error
 * message is queued and null is returned.
 */
package ru.welvatec.backing.collection.schema06.report;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.ReportHelper;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.collection.TemporalEntity.CoDebitor;

public class ReportClaimPropertyGuarantor extends ReportWithChoiceDoc {

    public static final String REPORT_CODE = "claimPropertyGuarantor";

    private static final String MSG_EMPTY_DOC = "Отсутствуют поручители";

    private PbDocumentController ejbDoc = (PbDocumentController) PbUtils.lookupEjb(PbDocumentController.class);
    private ReportHelper ejbReportHelper = (ReportHelper) PbUtils.lookupEjb(ReportHelper.class);
    private ClientsGeneralLogic ejbClientsLogic = (ClientsGeneralLogic)PbUtils.lookupEjb(ClientsGeneralLogic.class);

    private PbDocument debt;
    private List<CoDebitor> guarantors;
    private Object selected;

    public ReportClaimPropertyGuarantor(PbDocument debt, List<CoDebitor> guarantors) {
        this.debt = debt;
        this.guarantors = guarantors;
    }

    @Override
    public String getReportCode() {
        return REPORT_CODE;
    }

    @Override
    public Boolean getVisible() {
        // Stops at the first matching guarantor; an empty guarantor list hides the report.
        for(CoDebitor coDebitor : this.guarantors) {
            if(ejbClientsLogic.isClientDead(coDebitor.getDoc())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<PbDocument> findDocs() {
        List<PbDocument> guarantorsDead = new ArrayList<>();
        for(CoDebitor coDebitor : this.guarantors) {
            if(ejbClientsLogic.isClientDead(coDebitor.getDoc())) {
                guarantorsDead.add(coDebitor.getDoc());
            }
        }
        // Limits the query to connectors under this debt that are not DELETED and whose IdClient
        // is one of the guarantors collected above.
        return this.ejbDoc.find("CreditClientConnector").where().parent().eq(this.debt).and().state().ne("DELETED")
            .and().field("IdClient").eq(guarantorsDead).readAllFields().readOnlyQuery().getAll();
    }

    @Override
    public String getMsgEmptyDocs() {
        return MSG_EMPTY_DOC;
    }

    @Override
    public Map<String, Object> createSelections(List<PbDocument> docs) {
        if (docs == null) {
            throw new NullPointerException("Не возможно выполнить метод: docs = null");
        }
        Map<String, Object> selections = new HashMap<String, Object>();
        // A new formatter per call keeps the non-thread-safe SimpleDateFormat unshared.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy г.");
        for (PbDocument doc : docs) {
            String guaranteeName = doc.obtainStringField("GuaranteeNomdog");
            Date guaranteeDate = doc.obtainDateField("GuaranteeDate");
            if (guaranteeDate != null) {
                // The label is the contract number, with " от " and the dd.MM.yyyy date appended
                // when a guarantee date exists.
                guaranteeName += " от " + dateFormat.format(guaranteeDate);
            }
            // Documents with the same label overwrite each other, so only the last of them stays
            // selectable.
            selections.put(guaranteeName, doc);
        }
        return selections;
    }

    @Override
    public Object fetchReportData() {
        Object guarantee = this.selected;
        // The selection is expected to be one of the PbDocument values that createSelections
        // produced.
        PbDocument guaranteeDoc = (PbDocument)guarantee;
        Long clientId = guaranteeDoc.obtainPbDocIdField("IdClient");
        PbDocument debtorRole = this.ejbClientsLogic
            .obtainDebtorRoleDocument(new String[] { "DeathDate" }, this.ejbDoc.find(clientId));
        // A missing debtor role lets the report proceed; only a role whose DeathDate is empty
        // blocks it.
        if ((debtorRole != null) &&
                (debtorRole.obtainDateField("DeathDate") == null)) {
            JSFUtils.addMessageAlt(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                    "Отчет отобразить невозможно",
                "В умершем Поручителе не заполнено поле \"Дата смерти\""));
            return null;
        }
        return this.ejbReportHelper.getUgInvestUniversalBlank().claimPropertyGuarantor(this.debt, guaranteeDoc);
    }

    @Override
    public String getTitle() {
        return "Отчет. Требование к имуществу Поручителя";
    }

    @Override
    public String getLabel() {
        return "Выберите договор Поручительства";
    }

    @Override
    public void setSelected(Object selected) {
        this.selected = selected;
    }

    @Override
    public Object getSelected() {
        return this.selected;
    }
}
