package ru.welvatec.backing.collection.schema01;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.ReportHelper;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.collection.TemporalEntity.CoDebitor;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.servlet.ReportViewerPDF;
import ru.welvatec.tabs.collection.DebtTabsModel;
import ru.welvatec.transport.PbTransportUtils;

/**
 * Управляемый бин для отображения полной информации по задолженности
 *
 * @see DebtTabsModel
 */
public class DebtEditMB extends PbAbstractWebBeanWithTransport {

    protected CollectionGeneralLogic ejbLogic = PbTransportUtils.getEjb(CollectionGeneralLogic.class);
    protected ReportHelper ejbReportHelper = PbTransportUtils.getEjb(ReportHelper.class);
    protected ClientsGeneralLogic ejbClientsLogic = PbTransportUtils.getEjb(ClientsGeneralLogic.class);

    protected PbDocument debt;
    protected PbDocument mainDebitor;

    protected List<PbDocument> debts = new ArrayList<PbDocument>();

    protected String reportURL;

    protected List<CoDebitor> coDebitors;

    private PbDocument editItemRestruct;

    private Boolean readOnlyModeExecution;

    private List<PbDocument> allRelatives;

    private List<PbDocument> allClientsForContacts;

    private Boolean canAddCheckBKI;

    protected RichPopup repPopup;

    private RichPanelGroupLayout cntrPanelVneshnExecution;
    private RichPanelGroupLayout cntrPanelEditExecution;
    private RichPanelGroupLayout cntrPanelForTableExecution;
    private RichTable cntrTableExecution;

    private Date repDateSogl;
    private Date repDateToPay;
    private CoDebitor repChoosenDebitor;

    private RichPopup cntrPopBkiRep;
    private Boolean bkiRecordExist;
    private Long bkiDocCheckId;
    private List<SelectItem> bkiListCheck;

    private Date bkiDateStartSelectHistory;

    private Map<Long, List<PbDocument>> mapClientsRoles;

    private Boolean canAddClient;
    private Boolean canDelClient;

    private RichPanelGroupLayout cntrPanelVneshnRestruct;
    private RichPanelGroupLayout cntrPanelEditRestruct;

    private List<Long> mainDebitorGroups;

    protected DebtTabsModel tabsModel;

    private Long selectedAgent;

    protected Boolean legalDisclosed;
    protected Boolean executiveDisclosed;

    public Long getCoDebitorSelectedId() {
        // Returns null when no client is selected in the tabs model.
        return tabsModel.getSelectedClientData() == null ? null : tabsModel.getSelectedClientData().getDoc().getId();
    }

    public void refreshPaymentGraph() {
        PbTransportUtils.clear("ru.welvatec.collection.ColPaymentGraphComponent");
    }

    public void setCntrPanelVneshnExecution(RichPanelGroupLayout cntrPanelVneshnExecution) {
        this.cntrPanelVneshnExecution = cntrPanelVneshnExecution;
    }

    public RichPanelGroupLayout getCntrPanelVneshnExecution() {
        return cntrPanelVneshnExecution;
    }

    public void setCntrPanelEditExecution(RichPanelGroupLayout cntrPanelEditExecution) {
        this.cntrPanelEditExecution = cntrPanelEditExecution;
    }

    public RichPanelGroupLayout getCntrPanelEditExecution() {
        return cntrPanelEditExecution;
    }

    public void setCntrPanelForTableExecution(RichPanelGroupLayout cntrPanelForTableExecution) {
        this.cntrPanelForTableExecution = cntrPanelForTableExecution;
    }

    public RichPanelGroupLayout getCntrPanelForTableExecution() {
        return cntrPanelForTableExecution;
    }

    public void setCntrTableExecution(RichTable cntrTableExecution) {
        this.cntrTableExecution = cntrTableExecution;
    }

    public RichTable getCntrTableExecution() {
        return cntrTableExecution;
    }

    public void setReadOnlyModeExecution(Boolean readOnlyModeExecution) {
        this.readOnlyModeExecution = readOnlyModeExecution;
    }

    public Boolean getReadOnlyModeExecution() {
        return readOnlyModeExecution;
    }

    public Date getDateOrder() {
        return (Date) getEditItemExecution().obtainFieldValue("DateOrder");
    }

    public void setRepDateSogl(Date repDateSogl) {
        this.repDateSogl = repDateSogl;
    }

    public Date getRepDateSogl() {
        // Defaults to the server date on the first read. Later reads keep that value until the
        // setter changes it.
        if (repDateSogl == null) {
            repDateSogl = PbSystemData.getServerDate();
        }
        return repDateSogl;
    }

    public void setRepDateToPay(Date repDateToPay) {
        this.repDateToPay = repDateToPay;
    }

    public Date getRepDateToPay() {
        // Defaults to the server date on the first read, like repDateSogl.
        if (repDateToPay == null) {
            repDateToPay = PbSystemData.getServerDate();
        }
        return repDateToPay;
    }

    public void setRepChoosenDebitor(CoDebitor repChoosenDebitor) {
        this.repChoosenDebitor = repChoosenDebitor;
    }

    public CoDebitor getRepChoosenDebitor() {
        return repChoosenDebitor;
    }

    public void onRep01ParamsInput(DialogEvent dialogEvent) throws JRException, IOException {
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("dateToPay", repDateToPay);

            if (selectedAgent != null) {
                PbDocument agent = ejbDoc.find(new String[]{"FamilyName", "GivenName", "Patronic"}, selectedAgent);
                String familyName = (String) agent.obtainFieldValue("FamilyName");
                String name = (String) agent.obtainFieldValue("GivenName");
                String patronic = (String) agent.obtainFieldValue("Patronic");
                // Null given name or patronymic become empty strings, but both separating spaces
                // stay. For example, a missing given name yields "Family  Patronic" with two
                // spaces.
                String fio = familyName + " " + (name == null ? "" : name) + " " + (patronic == null ? "" : patronic);
                params.put("agentName", fio);
            }

            doReport(repChoosenDebitor, "Discount", repDateSogl, params);
        }
    }

    /**
     * Признак отображения кнопки печати исп документа постановления
     */
    public Boolean isBailiffExecutionRepRendered(CoDebitor debitor) {
        // The print button applies only to debts in EXECUTIVE state. Otherwise it shows only when
        // an active execution exists for this debitor.
        if (!debt.getState().getCode().equals("EXECUTIVE")) {
            return false;
        } else {
            return findBailiffExecution(debt, debitor.getDoc()) != null;
        }
    }

    /**
     * Метод опрашивает список постановлений судебных приставов исполнителей и
     * возвращает первое найденное по данной задолженности и данному должнику
     *
     * @param debt
     * @param client
     */
    private PbDocument findBailiffExecution(PbDocument debt, PbDocument client) {
        // Only ACTIVE executions are searched. The first one whose IdClient matches is returned,
        // in the order the list comes back.
        for (PbDocument doc : ejbLogic.obtainExecutionList(debt.getId(),
                new String[]{"ACTIVE"}, null, null, true, true)) {

            if (client.getId().equals(doc.obtainFieldValue("IdClient"))) {
                return doc;
            }
        }
        return null;
    }

    public Date getCourtDateDecide() {
        // Returns null when the execution is not linked to an instance.
        if (getEditItemExecution().obtainFieldValue("IdInstance") == null) {
            return null;
        } else {
            PbDocumentType instanceType = ejbDoc.findTypeOfDocument(
                    getEditItemExecution().obtainPbDocIdField("IdInstance"));
            // The instance is loaded once with only DateDecideFinal and reused on later calls.
            if (getEditItemExecutionInstance() == null) {
                setEditItemExecutionInstance(ejbDoc.find((Long) getEditItemExecution().obtainFieldValue(
                        "IdInstance"), ejbDocType.formListFields(instanceType.getCode(), new String[]{
                        "DateDecideFinal"})));
            }

            return getEditItemExecutionInstance().obtainDateField("DateDecideFinal");

        }
    }

    public void setCntrPopBkiRep(RichPopup cntrPopBkiRep) {
        this.cntrPopBkiRep = cntrPopBkiRep;
    }

    public RichPopup getCntrPopBkiRep() {
        return cntrPopBkiRep;
    }

    public void setBkiRecordExist(Boolean bkiRecordExist) {
        this.bkiRecordExist = bkiRecordExist;
    }

    public Boolean getBkiRecordExist() {
        if (bkiRecordExist == null) {
            List<SelectItem> listCheck = getBkiListCheck();
            bkiRecordExist = listCheck!=null && listCheck.size() > 0;
        }
        return bkiRecordExist;
    }

    public void setBkiDateStartSelectHistory(Date bkiDateStartSelectHistory) {
        this.bkiDateStartSelectHistory = bkiDateStartSelectHistory;
    }

    public Date getBkiDateStartSelectHistory() {
        return bkiDateStartSelectHistory;
    }

    /**
     * Обработчик диалога отчета по кредитной истории БКИ
     *
     * @param dialogEvent
     * @throws JRException
     * @throws IOException
     */
    public void listenBkiReport(DialogEvent dialogEvent) throws JRException, IOException {
        // getBkiRecordExist builds the check list on first call and, if no check is chosen yet,
        // preselects the last listed one, so getBkiDocCheckId is set before it is used here.
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok && getBkiRecordExist()) {

            PbDocument checkBKI = ejbDoc.find(getBkiDocCheckId());

            JasperPrint report = ejbReportHelper.getCreditBureauPaymentHistory().obtainReport(checkBKI,
                    bkiDateStartSelectHistory);

            reportURL = ReportViewerPDF.obtainReportUrl(report, "bkiRep", null);

            RichPopup.PopupHints hints = new RichPopup.PopupHints();
            repPopup.show(hints);
        }

        // Cleared after every dialog outcome, including cancel, so the next getBkiRecordExist call
        // recomputes the flag from the check list.
        bkiRecordExist = null;
    }

    public void doStartBKI(ActionEvent actionEvent) {
        FacesMessage msg = null;
        try {
            Long idDebitor = getRepChoosenDebitor().getDoc().getId();
            manualStartBKI(idDebitor, "OKB");

            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Опрос БКИ",
                    "Опрос БКИ успешно запущен");
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при обработке",
                    "Ошибка при запуске опроса БКИ. ", ex);
        } finally {
            // Runs on both success and failure, so the popup always closes. Errors are logged and
            // not rethrown.
            cntrPopBkiRep.cancel();
        }
    }

    /**
     * Ручной запуск опроса БКИ
     */
    private void manualStartBKI(Long idDebitor, String codeBKI) {

        Map<String, Object> fldMap = new HashMap<String, Object>();
        // The current user is recorded as responsible for the manual check.
        fldMap.put("Responsible", ejbMainSingleton.obtainCurrentUserId());
        fldMap.put("ManualBkiList", codeBKI);

        PbDocument doc = ejbDoc.initiate("CollectionCheckBKI", idDebitor, fldMap, PbSystemData.getServerDate());
        // The check document is moved first to CREATED and then to PROCESSED, in that order,
        // through the workflow.
        ejbWorkFlow.moveState(doc, "CREATED", null);
        ejbWorkFlow.moveState(doc, "PROCESSED", null);

    }

    public void setBkiDocCheckId(Long bkiDocCheckId) {
        this.bkiDocCheckId = bkiDocCheckId;
    }

    public Long getBkiDocCheckId() {
        return bkiDocCheckId;
    }

    public void setBkiListCheck(List<SelectItem> bkiListCheck) {
        this.bkiListCheck = bkiListCheck;
    }

    public Long getBkiRecordId() {
        // Returns null until a check is chosen.
        if (getBkiDocCheckId() == null) {
            return null;
        }

        Long typD = ejbDocType.find("BkiRecord").getId();

        Long finishedStateId = ejbDocType.findState(typD, "FINISHED").getId();

        Set<Long> inc = new HashSet<Long>();
        inc.add(finishedStateId);

        List<PbDocument> lst = ejbDoc.findChildren(ejbDoc.find(getBkiDocCheckId()),
                null, typD, inc, null, true, false);

        // Takes the last finished record in the order returned by findChildren. Returns null when
        // there is none.
        return lst.size() > 0 ? lst.get(lst.size() - 1).getId() : null;
    }

    public List<SelectItem> getBkiListCheck() {
        // Built once and then cached. Later changes to the chosen debitor do not rebuild it unless
        // the list is set back to null.
        if (bkiListCheck == null) {

            bkiListCheck = new ArrayList<SelectItem>();
            Long typD = ejbDocType.find("CollectionCheckBKI").getId();

            Set<Long> inc = new HashSet<Long>();
            inc.add(ejbDocType.findState(typD, "FINISHED").getId());

            List<PbDocument> lst = ejbDoc.findChildren(getRepChoosenDebitor().getDoc(),
                    null, typD, inc, null, false, false);

            if (lst.size() > 0) {
                Long typRec = ejbDocType.find("BkiRecord").getId();

                Long finishedStateId = ejbDocType.findState(typRec, "FINISHED").getId();

                Set<Long> incRec = new HashSet<Long>();
                incRec.add(finishedStateId);

                // SimpleDateFormat is not thread-safe, so a new instance is created on each call
                // and never shared.
                SimpleDateFormat formatDat = new SimpleDateFormat("yyyy-MM-dd");
                for (PbDocument docCheck : lst) {
                    List<PbDocument> lstRec = ejbDoc.findChildren(docCheck,
                            null, typRec, incRec, null, true, false);

                    // A check is listed only if it has at least one FINISHED BkiRecord child.
                    // Finished checks without records are skipped, so the list can be empty even
                    // when checks exist.
                    if (lstRec.size() > 0) {
                        SelectItem itm = new SelectItem();
                        itm.setValue(docCheck.getId());
                        // The label is the date of the check, formatted by the yyyy-MM-dd pattern
                        // above.
                        itm.setLabel(formatDat.format(docCheck.getDat()));
                        bkiListCheck.add(itm);
                    }
                }
            }

            // When nothing is chosen, the last entry becomes the default, so the order returned by
            // findChildren decides which check is preselected. An empty list leaves bkiDocCheckId
            // null.
            if (bkiDocCheckId == null && bkiListCheck.size() > 0) {
                bkiDocCheckId = (Long) bkiListCheck.get(bkiListCheck.size() - 1).getValue();
            }

        }
        return bkiListCheck;
    }

    public Boolean getCanAddCheckBKI() {
        if (canAddCheckBKI == null) {
            canAddCheckBKI = canAddDocument("CollectionCheckBKI");
        }
        return canAddCheckBKI;
    }

    /**
     * Возвращает максимальную дату, с которой можно взять кредитную историю
     * БКИ.
     */
    public Date getMaxDateBkiSelectHistory() {
        // Returns null until a check is chosen. Otherwise it returns the date of the chosen check.
        return bkiDocCheckId == null ? null : ejbDoc.find(bkiDocCheckId, Collections.<String>emptyList()).getDat();
    }

    public Boolean getLegalDisclosed() {
        if (legalDisclosed == null) {
            // Cached on the first read. A later change of debt state or user roles is not picked
            // up by this bean.
            if (ejbMainSingleton.isUserInRoles("Lawyer,CollectionRUK,President") && debt.getState().getCode().equals("LEGAL")) {
                legalDisclosed = true;
            } else {
                legalDisclosed = false;
            }
        }
        return legalDisclosed;
    }

    public void filterResponsible(List items, Date dat, String pbFilterParameter) {
        // Filters the list in place through the iterator, which avoids
        // ConcurrentModificationException. Every item must be a Glossary.
        Iterator<Glossary> itr = items.iterator();
        Set<Long> positions = ejbLogic.obtainPermissibleResponsiblePositions(pbFilterParameter);
        while (itr.hasNext()) {
            Glossary item = itr.next();
            // Items whose POSITION is not among the permitted positions are removed.
            if (!positions.contains(item.obtainAddFieldValue("POSITION"))) {
                itr.remove();
            }
        }
    }

    public Boolean getExecutiveDisclosed() {
        if (executiveDisclosed == null) {
            // Cached on the first read, like legalDisclosed.
            if (ejbMainSingleton.isUserInRoles("Lawyer,CollectionRUK,President") && debt.getState().getCode().equals("EXECUTIVE")) {
                executiveDisclosed = true;
            } else if (ejbMainSingleton.isUserInRoles("CollectionExecutive") && (debt.getState().getCode().equals("LEGAL") || debt.getState().getCode().equals("EXECUTIVE")) && getShowExecutive()) {
                executiveDisclosed = true;
            } else {
                executiveDisclosed = false;
            }
        }
        return executiveDisclosed;
    }

    public Map<Long, List<PbDocument>> getMapClientsRoles() {
        if (mapClientsRoles == null) {
            mapClientsRoles = new HashMap<Long, List<PbDocument>>();
            // Makes one role lookup per client, and only on the first read. The map is not rebuilt
            // afterwards.
            for (PbDocument client : getAllClients()) {
                mapClientsRoles.put(client.getId(), ejbClientsLogic.obtainListAllRolesDocuments(client));
            }
        }
        return mapClientsRoles;
    }

    public List<PbDocument> obtainListClientRoles(Long idClient) {
        return getMapClientsRoles().get(idClient);
    }

    public PbDocument obtainDebtorRole(PbDocument client) {
        return obtainClientRole(client, "Debtor");
    }

    public void setMainDebitorGroups(List<Long> mainDebitorGroups) {
        this.mainDebitorGroups = mainDebitorGroups;
        // Also stores the groups on the CoDebitor that matches the main debitor. Both then refer
        // to the same list object.
        for (CoDebitor coDebitor : getAllDebitors()) {
            if (coDebitor.getDoc().getId().equals(getMainDebitor().getId())) {
                coDebitor.setListIdCategories(mainDebitorGroups);
                break;
            }
        }
    }

    public List<Long> getMainDebitorGroups() {
        if (mainDebitorGroups == null) {
            for (CoDebitor coDebitor : getAllDebitors()) {
                if (coDebitor.getDoc().getId().equals(getMainDebitor().getId())) {
                    // Returns the CoDebitor's own list, so changes made through this getter affect
                    // that debitor directly.
                    mainDebitorGroups = coDebitor.getListIdCategories();
                    break;
                }
            }
        }
        return mainDebitorGroups;
    }

    public PbDocument obtainClientRole(PbDocument client, String roleCode) {
        PbDocument role;
        List<PbDocument> roles = getMapClientsRoles().get(client.getId());
        Long roleTypeId = ejbDocType.find(ejbClientsLogic.obtainClientRoleDocumentCode(roleCode)).getId();
        role = null;
        for (PbDocument r : roles) {
            // Takes the first cached role of the requested type.
            if (r.getTypD().equals(roleTypeId)) {
                role = r;
                break;
            }
        }
        // Falls back to asking ejbClientsLogic when no cached role of that type exists.
        return role != null ? role : (PbDocument) ejbClientsLogic.obtainRoleDocument(client, roleCode);
    }

    public void clearRelatives() {
        allRelatives = null;
        allClientsForContacts = null;
    }

    /**
     * Метод предназначен для получения визуального отображения телефона
     * клиента: номер, тип и комментарий
     *
     * @param pbDocument документ телефона клиента
     * @return строка отображения информации о телефоне
     */
    public String obtainPhoneVisibleValue(PbDocument pbDocument) {
        String phoneNumber = ejbUtility.formatPhone((String) pbDocument.obtainFieldValue("Number"));
        String phoneType = ejbGloss.find((Long) pbDocument.
                obtainFieldValue("PhoneNumberType"), PbSystemData.getServerDate()).getVisibleValue();
        String comment = (String) pbDocument.obtainFieldValue("Comment");
        // The comment is appended, preceded by a space, only when it is not empty.
        return phoneNumber + " " + phoneType + (PbUtils.isStringEmpty(comment) ? "" : " " + comment);
    }

    public Boolean getCanAddClient() {
        if (canAddClient == null) {
            // The read-only page-flow flag is checked first, so neither the entity check nor the
            // workflow check runs in read-only mode.
            if (Boolean.TRUE.equals(JSFUtils.getELValue("#{pageFlowScope.pbReadOnly}", Boolean.class))) {
                canAddClient = false;
                return canAddClient;
            }

            if (getIsJudicalEntityDebt()) {
                canAddClient = false;
                return canAddClient;
            }

            State created = ejbDocType.findState(ejbDocType.find("FrontOfficeClient").getId(), "CREATED");

            // Adding is allowed only if the user has access to the CREATED step of a
            // FrontOfficeClient.
            if (!ejbWorkFlow.hasStepAccess(created, created)) {
                canAddClient = false;
                return canAddClient;
            }

            canAddClient = true;
        }

        return canAddClient;
    }

    public Boolean getCanDelClient() {
        if (canDelClient == null) {
            refreshCanDelClient();
        }

        return canDelClient;
    }

    private void refreshCanDelClient() {
        if (Boolean.TRUE.equals(JSFUtils.getELValue("#{pageFlowScope.pbReadOnly}", Boolean.class))) {
            canDelClient = false;
            return;
        }

        // The candidates are the main debitor plus every co-debitor.
        List<PbDocument> clients = new ArrayList<PbDocument>();
        clients.add(mainDebitor);
        for (CoDebitor coDeb : coDebitors) {
            clients.add(coDeb.getDoc());
        }
        State deleted = ejbDocType.findState(ejbDocType.find("FrontOfficeClient").getId(), "DELETED");

        // Deleting is allowed if the user can move at least one of these clients to DELETED.
        for (PbDocument client : clients) {
            if (ejbWorkFlow.hasStepAccess(client.getState(), deleted)) {
                canDelClient = true;
                return;
            }
        }

        canDelClient = false;
    }

    public List<PbDocument> getDebts() {
        return debts;
    }

    public void setCntrPanelVneshnRestruct(RichPanelGroupLayout cntrPanelVneshnRestruct) {
        this.cntrPanelVneshnRestruct = cntrPanelVneshnRestruct;
    }

    public RichPanelGroupLayout getCntrPanelVneshnRestruct() {
        return cntrPanelVneshnRestruct;
    }

    public void setCntrPanelEditRestruct(RichPanelGroupLayout cntrPanelEditRestruct) {
        this.cntrPanelEditRestruct = cntrPanelEditRestruct;
    }

    public RichPanelGroupLayout getCntrPanelEditRestruct() {
        return cntrPanelEditRestruct;
    }

    public void setEditItemRestruct(PbDocument editItemRestruct) {
        this.editItemRestruct = editItemRestruct;
    }

}
