/*
 * Builds the pledger property claim report for a debt: it is offered only when at least one
 * pledger is dead, lists the pledge agreements over property owned by dead pledgers, lets the user
 * pick one, and produces the report from the debt and that pledge. The inherited choice-dialog
 * flow is expected to call findDocs, turn its result into labelled options through
 * createSelections, store the pick via setSelected, and then call fetchReportData, which casts the
 * pick back to a PbDocument. Each death check goes through the clients logic bean.
 */
package ru.welvatec.backing.collection.schema06.report;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.application.FacesMessage;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.ReportHelper;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.collection.TemporalEntity.CoDebitor;

public class ReportClaimPropertyPledger extends ReportWithChoiceDoc{
    public static final String REPORT_CODE = "claimPropertyPledger";
    private static final String MSG_EMPTY_DOC = "Отсутствуют залогодатели";
    private static final String POPUP_TITLE = "Отчет. Требование к имуществу Залогодателя";
    private static final String POPUP_LABEL = "Выберите договор Залога";

    private PbDocumentController ejbDoc = (PbDocumentController) PbUtils.lookupEjb(PbDocumentController.class);
    private ReportHelper ejbReportHelper = (ReportHelper)PbUtils.lookupEjb(ReportHelper.class);
    private ClientsGeneralLogic ejbClientsLogic = (ClientsGeneralLogic)PbUtils.lookupEjb(ClientsGeneralLogic.class);

    /**
     * Debt whose property-debt connectors are searched and which is passed to the report itself.
     */
    private PbDocument debt;
    /**
     * Candidates checked for death; an empty list hides the menu item and yields no pledge
     * documents.
     */
    private List<CoDebitor> pledgers;
    /**
     * Pick from the selection map; fetchReportData requires it to be a pledge PbDocument,
     * otherwise the cast fails.
     */
    private Object selected;

    public ReportClaimPropertyPledger(PbDocument debt, List<CoDebitor> pledgers) {
        this.debt = debt;
        this.pledgers = pledgers;
    }

    @Override
    public String getReportCode() {
        return REPORT_CODE;
    }

    @Override
    public String getTitle() {
        return POPUP_TITLE;
    }

    @Override
    public String getLabel() {
        return POPUP_LABEL;
    }

    /**
     * Определение видимости пункта меню
     */
    @Override
    public Boolean getVisible(){
        // Returns true at the first dead pledger, so the remaining calls are skipped; an empty
        // list gives false.
        for (CoDebitor coDebitor : pledgers) {
            if (ejbClientsLogic.isClientDead(coDebitor.getDoc()))
                return true;
        }
        return false;
    }
    
    @Override
    public List<PbDocument> findDocs(){
        // получаем всех умерших созаемщиков
        Set<Long> pledgerDeadIds = new HashSet<Long>();
        // Ids of dead pledgers, matched below against property owner ids.
        for (CoDebitor coDebitor : pledgers) {
            if (ejbClientsLogic.isClientDead(coDebitor.getDoc()))
                pledgerDeadIds.add(coDebitor.getDoc().getId());
        }
        
        if (pledgerDeadIds.isEmpty()){
           Collections.emptyList(); 
        }

        // находим все залоги на имущество, которое принадлежит умершим заемщикам
        Set<PbDocument> result = new HashSet<PbDocument>();
        // Non-deleted property-debt connectors of this debt, grouped by their IdProperty value, so
        // each property id maps to every pledge over that property.
        Map<Long,List<PbDocument>> pledgesByPropertyId = ejbDoc.find("PropertyDebtConnector")
                .where().parent().eq(debt)
                .and().state().ne("DELETED")
                .readOnlyQuery().readAllFields()
                .getAllMapByField("IdProperty");
        // Loads all pledged property documents in one call from the map keys.
        List<PbDocument> properties = ejbDoc.find(pledgesByPropertyId.keySet(), Collections.<String>emptyList());
        for (PbDocument property : properties) {
            Long propertyId = property.getId();
            List<Long> ownerIds = ejbClientsLogic.obtainPropertyOwnerIdList(property);
            // A property with two dead owners adds the same pledges twice; the HashSet result
            // keeps one copy of each.
            for (Long ownerId : ownerIds) {
                if (pledgerDeadIds.contains(ownerId)) {
                    for (PbDocument pledges : pledgesByPropertyId.get(propertyId)) {
                        result.add(pledges);
                    }
                }
            }
        }
        
        // The order of the list follows HashSet iteration, not the query.
        return new ArrayList<PbDocument>(result);
    }

    @Override
    public String getMsgEmptyDocs() {
        return MSG_EMPTY_DOC;
    }

    @Override
    public Map<String, Object> createSelections(List<PbDocument> docs) {
        if (docs == null)
            throw new NullPointerException("Не возможно выполнить метод: docs = null");
        
        Map<String, Object> selections = new HashMap<String, Object>();
        // Labels are the agreement number, then " от " and the date as day.month.year followed by
        // "г."; a pledge without a date gets the bare number.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy г.");
        for (PbDocument doc : docs) {
            String pledgeName = doc.obtainStringField("PledgeNomdog");
            Date pledgeDate = doc.obtainDateField("PledgeDate");
            if (pledgeDate != null)
                pledgeName += " от " + dateFormat.format(pledgeDate);
            // Keyed by label, so two pledges with the same number and date leave only the last one
            // in the map.
            selections.put(pledgeName, doc);
        }
        
        return selections;
    }

    @Override
    public Object fetchReportData() {
        PbDocument pledgeDoc = (PbDocument)selected;
        Long propertyId = pledgeDoc.obtainPbDocIdField("IdProperty");
        // Owners of the pledged property, reloaded through the IdProperty reference on the chosen
        // pledge.
        List<Long> ownerIds = ejbClientsLogic.obtainPropertyOwnerIdList(ejbDoc.find(propertyId));
        
        // Проверка на полноту мертвых залогодателей
        for (CoDebitor coDebitor : pledgers){
            // Only dead pledgers who own this property are checked; a missing DeathDate on the
            // debtor role stops the report with an error message and a null result, while a
            // missing role document lets it pass.
            if (ownerIds.contains(coDebitor.getDoc().getId())
                    && ejbClientsLogic.isClientDead(coDebitor.getDoc())) {
                PbDocument debtorRole = ejbClientsLogic.obtainDebtorRoleDocument(new String[]{"DeathDate"}, coDebitor.getDoc());
                if (debtorRole != null && debtorRole.obtainDateField("DeathDate") == null){
                    JSFUtils.addMessageAlt(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Отчет отобразить невозможно", "В умершем Залогодателе не заполнено поле \"Дата смерти\""));
                    return null;
                }
            }
        }
        
        return ejbReportHelper.getUgInvestUniversalBlank().claimPropertyPledger(debt, pledgeDoc);
    }

    /**
     * getter и setter для работы со списком выбора
     */
    @Override
    public Object getSelected() {
        return selected;
    }
    @Override
    public void setSelected(Object selected) {
        this.selected = selected;
    }
}
