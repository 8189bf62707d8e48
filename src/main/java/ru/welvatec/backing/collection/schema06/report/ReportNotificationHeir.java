/*
 * Holds the inputs for a notice to the heir of a dead client and passes them to the report helper.
 * The menu item appears only when some debtor is dead; the dialog state (chosen dead client, heir,
 * option maps, notary and notification flags) lives in plain bean properties set from outside, and
 * clear resets it between uses. fetchReportData sends the debt, the chosen dead client and heir,
 * plus the reported flag, its date and the notary in a parameter map.
 */
package ru.welvatec.backing.collection.schema06.report;

import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.ReportHelper;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.collection.TemporalEntity.CoDebitor;

/**
 * Отчет - уведомление наследника умершего клиента
 */
public class ReportNotificationHeir extends Report {
    /**
     * Package-visible instance field rather than a constant; getReportCode returns it.
     */
    final String reportCode = "notificationHeir";
    private ReportHelper ejbReportHelper = (ReportHelper)PbUtils.lookupEjb(ReportHelper.class);
    private ClientsGeneralLogic ejbClientsLogic = (ClientsGeneralLogic)PbUtils.lookupEjb(ClientsGeneralLogic.class);

    private PbDocument debt;
    private List<CoDebitor> debitors;
    private Map<String, PbDocument> clientDeads;
    private Boolean reported;
    private Date reportedDate;
    private String notary;
    private Map<String, PbDocument> clientDeadSelections;
    private PbDocument clientDead;
    private Map<String, PbDocument> heirSelections;
    private PbDocument heir;
    /**
     * Heir option maps per dead-client id, each keyed by display label.
     */
    private Map<Long, Map<String, PbDocument>> heirsByClient;

    public ReportNotificationHeir(PbDocument debt, List<CoDebitor> debitors){
        this.debt       = debt;
        this.debitors   = debitors;
    }

    @Override
    public String getReportCode(){
        return reportCode;
    }

    /**
     * Определение видимости пункта меню
     */
    @Override
    public Boolean getVisible(){
        // Same rule as the pledger report: true at the first dead debtor, false for an empty list.
        for (CoDebitor coDebitor : debitors) {
            if (ejbClientsLogic.isClientDead(coDebitor.getDoc()))
                return true;
        }
        return false;
    }

    public void setClientDeads(Map<String, PbDocument> clientDeads) {
        this.clientDeads = clientDeads;
    }

    public Map<String, PbDocument> getClientDeads() {
        return clientDeads;
    }

    public void setReported(Boolean reported) {
        this.reported = reported;
    }

    public Boolean getReported() {
        return reported;
    }

    public void setReportedDate(Date reportedDate) {
        this.reportedDate = reportedDate;
    }

    public Date getReportedDate() {
        return reportedDate;
    }

    public void setNotary(String notary) {
        this.notary = notary;
    }

    public String getNotary() {
        return notary;
    }

    public void setClientDeadSelections(Map<String, PbDocument> clientDeadSelections) {
        this.clientDeadSelections = clientDeadSelections;
    }

    public Map<String, PbDocument> getClientDeadSelections() {
        return clientDeadSelections;
    }

    public void setClientDead(PbDocument clientDead) {
        this.clientDead = clientDead;
    }

    public PbDocument getClientDead() {
        return clientDead;
    }

    public void setHeirSelections(Map<String, PbDocument> heirSelections) {
        this.heirSelections = heirSelections;
    }

    public Map<String, PbDocument> getHeirSelections() {
        return heirSelections;
    }

    public void setHeir(PbDocument heir) {
        this.heir = heir;
    }

    public PbDocument getHeir() {
        return heir;
    }

    public void setHeirsByClient(Map<Long, Map<String, PbDocument>> heirsByClient) {
        this.heirsByClient = heirsByClient;
    }

    public Map<Long, Map<String, PbDocument>> getHeirsByClient() {
        return heirsByClient;
    }

    /**
     * Метод удаляет значения всех полей.
     */
    public void clear() {
        // Leaves debt, debitors and clientDeads untouched; reported becomes false rather than
        // null, so a cleared form sends false.
        setClientDead(null);
        setClientDeadSelections(null);
        setHeir(null);
        setHeirSelections(null);
        setHeirsByClient(null);
        setNotary(null);
        setReportedDate(null);
        setReported(false);
    }

    /**
     * получение данных для отчета
     * @return данные
     */
    @Override
    public Object fetchReportData() {
        // Without a chosen heir no report is built and null is returned; clientDead is not checked
        // and is passed as it stands.
        if (heir == null)
            return null;

        // Values may be null: after clear the date and notary are null and reported is false.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("reported",         reported);
        params.put("reportedDate",     reportedDate);
        params.put("notary",           notary);

        return ejbReportHelper.
          getUgInvestUniversalBlank().
            notificationHeir(debt, clientDead, heir, params);
    }
}
