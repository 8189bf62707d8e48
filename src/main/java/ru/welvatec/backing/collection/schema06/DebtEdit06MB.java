/*
 * Edits a debt document and drives its page: the constructor caches the product code and pledge
 * ids, picks the starting main-info tab, and may jump straight to a task document through the
 * nested NavigationHelper. Child regions call the on...Change listeners, which drop lazily cached
 * lists and saldo values and request partial repaints. Report actions pass getCanDoAllRep first,
 * then either build the file at once or open a popup; each popup's dialog listener later builds
 * the report stored in currentReport, so the do... method must run before the listener. The heir
 * reports group dead co-debtors and their heirs by full name, and value-change listeners narrow
 * the heirs shown to the chosen client.
 */
package ru.welvatec.backing.collection.schema06;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

import net.sf.jasperreports.engine.JRException;

import oracle.adf.view.rich.component.fragment.UIXDeclarativeComponent;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.component.rich.layout.RichPanelTabbed;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.JSFUtils;
import ru.welvatec.PageNavigationHelper;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDoc.PbDocumentMergeType;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.MultiMediaBrowseMB;
import ru.welvatec.backing.collection.schema05.DebtEdit05MB;
import ru.welvatec.backing.collection.schema06.report.Report;
import ru.welvatec.backing.collection.schema06.report.ReportClaimPropertyDebtor;
import ru.welvatec.backing.collection.schema06.report.ReportClaimPropertyGuarantor;
import ru.welvatec.backing.collection.schema06.report.ReportClaimPropertyPledger;
import ru.welvatec.backing.collection.schema06.report.ReportNotificationHeir;
import ru.welvatec.backing.collection.schema06.report.ReportSuccession;
import ru.welvatec.backing.collection.schema06.report.ReportWithChoiceDoc;
import ru.welvatec.clients.schema1.ClientsBrowses;
import ru.welvatec.clients.schema1.temporalEntity.ClientPropertyItem01;
import ru.welvatec.collection.TemporalEntity.CoDebitor;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.exception.InconsistentDataException;
import ru.welvatec.reports.ReportHelperWeb;
import ru.welvatec.tabs.collection.DebtTabsModel;
import ru.welvatec.transport.PbTransportUtils;

public class DebtEdit06MB extends DebtEdit05MB  {
    /**
     * NavigationHelper resolves this expression to reach the bean when goToDocument is called
     * without one, so it must name the scope entry under which this bean is registered.
     */
    public static final String EL_PAGE_BACKING_BEAN = "#{pageFlowScope.DebtEditMB}";

    private ClientsBrowses ejbClientsBrowses = PbTransportUtils.getEjb(ClientsBrowses.class);

    /**
     * Null means not yet computed; getCanMoveToStopped fills it once, and nothing in this class
     * resets it, so later state changes are not reflected.
     */
    private Boolean canMoveToStopped;

    private RichPanelTabbed cntrDebtPanel;

    /**
     * Child document type codes read by both obtainDocsRelatedForCommentList and
     * obtainDocsRelatedForScanList, so a change here affects both lists.
     */
    private static final List<String> LIST_CHILDREN_TYPES_FOR_COMMENTS = Arrays.asList("CollectionRecourse",
        "LoanRestructuring", "LoanAgreement", "LoanAcceleration", "LoanConsideration", "LoanDiscard", "LoanDiscardJudical", "LoanRestructuringJudical");

    /**
     * Cache of the OffBalanceLoan saldo. Null forces a reload in getCurrentOffBalance, and
     * reloadSaldo sets it back to null.
     */
    private BigDecimal currentOffBalance;

    private RichPopup repParsPopupDates;
    /**
     * Period bounds for the Events report; both start at the server date when the bean is built
     * and are edited through the dates popup.
     */
    private Date repDateBeg = PbSystemData.getServerDate();
    private Date repDateEnd = PbSystemData.getServerDate();

    /**
     * Legal case chosen for the CourtBalans and Declaration reports; getLstDocs sets it on its own
     * when exactly one case qualifies.
     */
    private Long selectedDocId;

    private RichInputText cntrState;

    /**
     * Lazy caches where null means "query again on the next getter call"; the change listeners
     * null lstLegalCase and lstExecution so the page shows fresh data.
     */
    private List<PbDocument> lstLegalCase;
    private List<PbDocument> lstExecution;
    private List<PbDocument> lstConsideration;
    /**
     * Ids of pledge items linked to the debt, rebuilt by updateZalogIdsList. A non-empty list
     * makes getLstReps offer the pledge declarations.
     */
    private List<Long> listZalogIds;

    /**
     * Glossary code of the debt's product; the value IPOT makes getLstReps offer only the mortgage
     * declaration.
     */
    private String productCode;

    private NavigationHelper navigationHelper;

    /**
     * Tab shown in the main-info area; NavigationHelper and setSelectedTabCode change it.
     */
    private MainInfoTab selectedMainInfoTab;

    private MultiMediaBrowseMB mainMultiMediaBrowseMB;

    /**
     * Popups are held through ComponentReference rather than as components; each setter keeps only
     * the first component bound to it.
     */
    private ComponentReference<RichPopup> popupOneChoice;
    private ComponentReference<RichPopup> popupReportNotificationHeir;
    private ComponentReference<RichPopup> popupReportSuccession;

    private ReportClaimPropertyGuarantor reportClaimPropertyGuarantor;
    private ReportNotificationHeir reportNotificationHeir;
    private ReportClaimPropertyDebtor reportClaimPropertyDebtor;
    private ReportSuccession reportSuccession;
    private ReportClaimPropertyPledger reportClaimPropertyPledger;
    private ReportWithChoiceDoc reportWithChoiceDoc;

    /**
     * Report that reportDialogListener builds when the user confirms a popup; showReportOneChoice
     * and the heir report methods set it before opening their popups.
     */
    private Report currentReport;

    /**
     * Title, label and options of the shared one-choice popup, filled by showReportOneChoice from
     * the report being prepared.
     */
    private String titlePopupOneChoice;
    private String labelPopupOneChoice;
    private Map<String, Object> selectionsPopupOneChoice;
    private Object selectedPopupOneChoice;

    public DebtEdit06MB() {
        super();
        // Uses the debt set up by the superclass constructor, and must run before getLstReps reads
        // listZalogIds.
        updateZalogIdsList();
        // A new debt has no product until addMainDebitor sets it.
        productCode = debt.obtainFieldValue("IdProduct") == null ? null : ejbGloss.find((Long)debt.obtainFieldValue("IdProduct"), null).getCode();
        // Tab priority: legal cases first, then bailiff executions, otherwise measures.
        if (getLegalDisclosed()) {
            selectedMainInfoTab = MainInfoTab.LEGAL_CASES;
        } else if (getExecutiveDisclosed()) {
            selectedMainInfoTab = MainInfoTab.BAILIFF_EXECUTIONS;
        } else {
            selectedMainInfoTab = MainInfoTab.MEASURES;
        }
        navigationHelper = new NavigationHelper();
        // A positive task document id other than the debt's own opens that document at start.
        // Null, zero, a negative id or the debt itself keeps the default tab.
        Long documentIdToOpenOnStart = (Long)(JSFUtils.getELValue("#{pageFlowScope.taskDocumentId}", Long.class));
        if (documentIdToOpenOnStart != null && !documentIdToOpenOnStart.equals(debt.getId()) && (documentIdToOpenOnStart.compareTo(0L) > 0)) {
            navigationHelper.goToDocument(ejbDoc.find(documentIdToOpenOnStart), this);
        }
    }

    /**
     * A co-debtor is outdated once its connector's DateEnd is set and not after the server date,
     * so a DateEnd equal to today already counts; a null DateEnd never does.
     */
    @Override
    protected Boolean getIsOutdatedClient(CoDebitor clientData) {
        Boolean ret = false;
        if ((clientData.getDebtConnector().obtainDateField("DateEnd") != null) &&
            (!clientData.getDebtConnector().obtainDateField("DateEnd").after(PbSystemData.getServerDate()))) {
                ret = true;
            }
        return ret;
    }

    @Override
    protected Date getOutdatedClientDateEnd(CoDebitor clientData) {
        return clientData.getDebtConnector().obtainDateField("DateEnd");
    }

    /**
     * Built once on first access with the current guarantors; doReportClaimPropertyGuarantor
     * replaces it with a fresh instance each time it runs.
     */
    public ReportClaimPropertyGuarantor getReportClaimPropertyGuarantor() {
        if (reportClaimPropertyGuarantor == null) {
            reportClaimPropertyGuarantor = new ReportClaimPropertyGuarantor(getDebt(), getGuarantors());
        }
        return reportClaimPropertyGuarantor;
    }

    public void setTitlePopupOneChoice(String titlePopupOneChoice) {
        this.titlePopupOneChoice = titlePopupOneChoice;
    }

    public String getTitlePopupOneChoice() {
        return titlePopupOneChoice;
    }

    public void setLabelPopupOneChoice(String labelPopupOneChoice) {
        this.labelPopupOneChoice = labelPopupOneChoice;
    }

    public String getLabelPopupOneChoice() {
        return labelPopupOneChoice;
    }

    public void setSelectionsPopupOneChoice(Map<String, Object> selectionsPopupOneChoice) {
        this.selectionsPopupOneChoice = selectionsPopupOneChoice;
    }

    public Map<String, Object> getSelectionsPopupOneChoice() {
        return selectionsPopupOneChoice;
    }

    public void setSelectedPopupOneChoice(Object selectedPopupOneChoice) {
        this.selectedPopupOneChoice = selectedPopupOneChoice;
    }

    public Object getSelectedPopupOneChoice() {
        return selectedPopupOneChoice;
    }

    /**
     * False when the debt is already STOPPED, otherwise the result of testCanMove for the STOPPED
     * state of this document type. The value is computed only once per bean.
     */
    public Boolean getCanMoveToStopped() {
        if (canMoveToStopped == null) {
            canMoveToStopped = (!"STOPPED".equals(debt.getState().getCode())) &&
                testCanMove(ejbDocType.findState(debt.getTypD(), "STOPPED"), debt);
        }
        return canMoveToStopped;
    }

    @Override
    public String getTabsTaskFlowId() {
        return "/WEB-INF/taskflows/Collection/schema6/DebtEditTabs06.xml#DebtEditTabs06";
    }

    /**
     * Copies the new-loan values from pageFlowScope onto the debt before the server call.
     * productCode is recomputed right after IdProduct so that getLstReps sees the new product.
     */
    @Override
    public void addMainDebitor() {
        ejbDoc.putFieldValue(debt, "NOMDOG", JSFUtils.getELValue("#{pageFlowScope.nomdog}", String.class));
        ejbDoc.putFieldValue(debt, "DateDog", JSFUtils.getELValue("#{pageFlowScope.dateDog}", Date.class));
        ejbDoc.putFieldValue(debt, "InterestRate", JSFUtils.getELValue("#{pageFlowScope.interestRate}", BigDecimal.class));
        ejbDoc.putFieldValue(debt, "SumDog", JSFUtils.getELValue("#{pageFlowScope.sumDog}", BigDecimal.class));
        ejbDoc.putFieldValue(debt, "FineRate", JSFUtils.getELValue("#{pageFlowScope.fineRate}", BigDecimal.class));
        ejbDoc.putFieldValue(debt, "IdProduct", JSFUtils.getELValue("#{pageFlowScope.productId}", Long.class));
        productCode = debt.obtainFieldValue("IdProduct") == null ? null : ejbGloss.find((Long)debt.obtainFieldValue("IdProduct"), null).getCode();
        // termLoan must be present; a null value throws NullPointerException at intValue before
        // anything is sent to the server.
        Integer term = ((Long)JSFUtils.getELValue("#{pageFlowScope.termLoan}", Long.class)).intValue();
        ejbDoc.putFieldValue(debt, "Term", term);
        // Filial and Subdivision come from the current user's glossary entry as of the work date.
        Glossary curUser = ejbGloss.find(ejbMainSingleton.obtainCurrentUserId(), getDateOfWork());
        ejbDoc.putFieldValue(debt, "Filial", (Long)curUser.obtainAddFieldValue("Filial"));
        ejbDoc.putFieldValue(debt, "Subdivision", (Long)curUser.obtainAddFieldValue("Subdivision"));
        // addedClientId must already hold the chosen client. After the server call that client
        // becomes the main debtor, and the id is cleared so a repeated call cannot reuse it.
        ejbSupport.addMainDebitor(debt, addedClientId, term);
        setMainDebitor(ejbDoc.find(addedClientId));
        setAddedClientId(null);
    }

    /**
     * Gathers the documents whose comments are listed. It takes the non-deleted children of each
     * type in LIST_CHILDREN_TYPES_FOR_COMMENTS, all executions, contacts of type CollectionTask,
     * and every client. The result is a list, so a document returned by two sources appears twice.
     */
    @Override
    protected List<PbDocument> obtainDocsRelatedForCommentList() {
        List<PbDocument> ret = new ArrayList<>();
        for (String typeCode: LIST_CHILDREN_TYPES_FOR_COMMENTS) {
            ret.addAll(ejbDoc.findChildren(debt.getId(), new String[0], typeCode, null, new String[]{"DELETED"}, true, false, null, null, null));
        }
        for (PbDocument execution: ejbLogic.obtainExecutionList(debt.getId(), null, null, new String[0], true, true)) {
            ret.add(execution);
        }
        // Only CollectionTask contacts are requested, with no extra fields; the raw casts adapt
        // the result list of findContacts to PbDocument.
        Map<String, List<PbDocumentFieldDescription>> typesAndFields = new HashMap<>();
        typesAndFields.put("CollectionTask", Collections.<PbDocumentFieldDescription>emptyList());
        for (PbDocument contact: (List<PbDocument>) (List) ejbLogic.findContacts(null, debt, typesAndFields, (Set) null)) {
            ret.add(contact);
        }
        ret.addAll(getAllClients());
        return ret;
    }

    /**
     * Returns the one non-deleted CreditClientConnector under this debt whose IdClient is the
     * given client, read with all fields in a read-only query.
     */
    private PbDocument getCreditClientConnector(PbDocument client) {
        return ejbDoc.find("CreditClientConnector").where().parent().eq(getDebt()).and().state().ne("DELETED").and()
            .field("IdClient").eq(client.getId()).readAllFields().readOnlyQuery().getSingle();
    }

    /**
     * Maps each document to the ids of the clients it belongs to, or to null when it hangs
     * directly off the debt. If findAllProperties gives an equal property document for two
     * co-debtors, the list grows: owners 10 and then 20 give [10, 20].
     */
    @Override
    protected Map<PbDocument, List<Long>> obtainDocsRelatedForScanList() {
        Map<PbDocument, List<Long>> ret = new HashMap<>();
        for (CoDebitor coDebitor: getAllDebitors()) {
            ret.put(coDebitor.getDoc(), null);
            for (PbDocument property: ejbClientsLogic.findAllProperties(coDebitor.getDoc())) {
                List<Long> listParent = ret.get(property);
                if (listParent == null) {
                    listParent = new ArrayList<>();
                }
                listParent.add(coDebitor.getDoc().getId());
                ret.put(property, listParent);
            }
            // An IP role document maps to a one-element list holding its client, so a later put
            // for an equal document replaces that list.
            PbDocument docIpRole = ejbClientsLogic.obtainIPRoleDocument(coDebitor.getDoc());
            if (docIpRole != null) {
                ret.put(docIpRole, Arrays.asList(coDebitor.getDoc().getId()));
            }
        }
        // Same child types as the comment list; each gets a null owner list.
        for (String typeCode: LIST_CHILDREN_TYPES_FOR_COMMENTS) {
            for (PbDocument doc: ejbDoc.findChildren(debt.getId(), new String[0], typeCode, null, new String[]{"DELETED"}, true, false, null, null, null)) {
                ret.put(doc, null);
            }
        }
        // Walks each non-deleted legal case, its non-deleted instances and the non-deleted bailiff
        // executions linked to each instance by IdInstance; the next loop does the same for
        // additional legal cases.
        for (PbDocument legalCase: ejbLogic.obtainLegalCaseList(debt.getId(), null, new String[]{"DELETED"}, new String[0])) {
            ret.put(legalCase, null);
            for (PbDocument instance: ejbLogic.obtainInstanceList(legalCase.getId(), debt.getId(), null,
                new String[]{"DELETED"}, true)) {
                ret.put(instance, null);
                for (PbDocument execution: ejbDoc.find("CollectionBailiffExecution").where().state().
                    ne("DELETED").and().field("IdInstance").eq(instance.getId()).getAll()) {
                    ret.put(execution, null);
                }
            }
        }
        for (PbDocument legalCase: ejbLogic.obtainAdditionalLegalCaseList(debt.getId(), null, new String[]{"DELETED"}, new String[0])) {
            ret.put(legalCase, null);
            for (PbDocument instance: ejbLogic.obtainAdditionalInstanceList(legalCase.getId(), debt.getId(), null,
                new String[]{"DELETED"}, true)) {
                ret.put(instance, null);
                for (PbDocument execution: ejbDoc.find("CollectionBailiffExecution").where().state().
                    ne("DELETED").and().field("IdInstance").eq(instance.getId()).getAll()) {
                    ret.put(execution, null);
                }
            }
        }
        // Visits and letters are added here as well as tasks, so the scan list covers more contact
        // types than the comment list.
        Map<String, List<PbDocumentFieldDescription>> typesAndFields = new HashMap<>();
        typesAndFields.put("CollectionVisit", Collections.<PbDocumentFieldDescription>emptyList());
        typesAndFields.put("CollectionLetter", Collections.<PbDocumentFieldDescription>emptyList());
        typesAndFields.put("CollectionTask", Collections.<PbDocumentFieldDescription>emptyList());
        for (PbDocument contact: (List<PbDocument>) (List) ejbLogic.findContacts(null, debt, typesAndFields, (Set) null)) {
            ret.put(contact, null);
        }

        return ret;
    }

    public void setCurrentOffBalance(BigDecimal currentOffBalance) {
        this.currentOffBalance = currentOffBalance;
    }

    /**
     * Loaded on first access as the OffBalanceLoan saldo at the work date, then served from the
     * cache until reloadSaldo clears it.
     */
    public BigDecimal getCurrentOffBalance() {
        if (currentOffBalance == null) {
            currentOffBalance = ejbLogic.obtainSaldoField(debt, getDateOfWork(), "OffBalanceLoan");
        }
        return currentOffBalance;
    }

    /**
     * Clears this class's saldo caches before the superclass reload, so the next getters query the
     * server again.
     */
    @Override
    protected void reloadSaldo() {
        setCurrentOffBalance(null);
        setCurrentTotalSaldo(null);
        super.reloadSaldo();
    }

    /**
     * Shows the executive section when the debt was ever executive, is EXECUTIVE now, or has any
     * main or additional legal case in state WON, EXECUTIVE, AGREEMENT or FINISHED. The cheaper
     * checks run first, so the two list queries run only when both flags are false.
     */
    @Override
    public Boolean getShowExecutive() {
        if (getWasExecutive()) {
            return true;
        } else if (debt.getState().getCode().equals("EXECUTIVE")) {
            return true;
        } else {
            if (ejbLogic.obtainLegalCaseList(debt.getId(), new String[]{"WON", "EXECUTIVE", "AGREEMENT", "FINISHED"},
                null, new String[0]).size() > 0) {
                return true;
            }
            if (ejbLogic.obtainAdditionalLegalCaseList(debt.getId(), new String[]{"WON", "EXECUTIVE", "AGREEMENT", "FINISHED"},
                null, new String[0]).size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refreshes both comment and scan lists because loan action documents feed both of them.
     */
    public void onLoanActionDocChange() {
        refreshDocsCommentList();
        refreshDocsScanList();
    }

    /**
     * A legal case change can move the debt's state, so the debt is reconciled with the server
     * first; then the legal case cache is dropped and the header, main info and state field are
     * repainted.
     */
    @Override
    public void onLegalCaseDocChange() {
        updateChangedDebt();
        lstLegalCase = null;
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrHeaderBar);
        refreshDocsCommentList();
        refreshDocsScanList();
        AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("mainInf"));
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrState);
    }

    /**
     * Unlike onLegalCaseDocChange, this leaves the held debt as it is and only drops the execution
     * cache and repaints the header.
     */
    public void onBailiffExecutionDocChange() {
        lstExecution = null;
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrHeaderBar);
        refreshDocsCommentList();
        refreshDocsScanList();
    }

    /**
     * Re-reads the debt and acts only when its state id has changed on the server. Unsaved user
     * edits are kept unless the server changed the same field to a value that matches neither the
     * user's value nor the original one. Example: original 5, user 7; server 9 throws
     * InconsistentDataException, while server 5 or 7 keeps 7.
     */
    @Override
    protected void updateChangedDebt() {
        PbDocument newDebt = ejbDoc.find(debt.getId());
        if (!newDebt.getStateId().equals(debt.getStateId())) {
            Map<String, Object> fieldToSave = new HashMap<>();
            // Every changed field is checked before any merge happens, so a conflict leaves the
            // held debt untouched.
            for (String fieldCode: debt.obtainChangedFieldCodes()) {
                if (!Objects.equals(newDebt.obtainFieldValue(fieldCode), debt.obtainFieldValue(fieldCode)) &&
                    !Objects.equals(newDebt.obtainFieldValue(fieldCode), debt.obtainOriginalFieldValue(fieldCode))) {
                    throw new InconsistentDataException("Невозможно сохранить измененное значение поля " +
                        fieldCode + ", т.к. это поле было изменено в процессе обработки связанного документа");
                }
                fieldToSave.put(fieldCode, debt.obtainFieldValue(fieldCode));
            }
            // OverwriteChanges would discard the user's edits, which is why they are saved
            // beforehand and written back through putFieldValue afterwards.
            debt.merge(newDebt, PbDocumentMergeType.OverwriteChanges);
            for (Map.Entry<String, Object> entr: fieldToSave.entrySet()) {
                ejbDoc.putFieldValue(debt, entr.getKey(), entr.getValue());
            }
        }
    }

    public void onCommentRelatedChange() {
        refreshCommentList();
    }

    public void onScanRelatedChange(UIXDeclarativeComponent exceptComponent) {
        refreshScanList(exceptComponent);
    }

    /**
     * Returns null for every debt in place of the superclass check.
     */
    @Override
    protected String preSaveCheck() {
    	return null;
    }

    /**
     * Removes, in place, every user whose roles lack the role named by pbFilterParameter; a null
     * or empty parameter leaves the list unchanged. The raw list is expected to hold Glossary
     * items.
     */
    @Override
    public void filterResponsible(List items, Date dat, String pbFilterParameter) {
        if (!PbUtils.isStringEmpty(pbFilterParameter)) {
            Iterator<Glossary> itr = items.iterator();
            while (itr.hasNext()) {
                Glossary item = itr.next();
                Set<String> listRoles = ejbMainSingleton.obtainUserRoles(item.getCode());
                if (!listRoles.contains(pbFilterParameter)) {
                    itr.remove();
                }
            }
        }
    }

    public Date getDateStopped() {
        return (Date)debt.obtainFieldValue("DateStopped");
    }

    public Date getDateCancellation() {
        return (Date)debt.obtainFieldValue("DateCancellation");
    }

    /**
     * Only btnName "stopped" gets the confirmation text; btnName must be non-null.
     */
    @Override
    public String getMsgBox() {
        if (btnName.equals("stopped")) {
            return "Подтвердите прекращение взыскания";
        }
        return "Ошибка! Нажмите отмена!";
    }

    /**
     * Only btnName "stopped" maps to a target state, STOPPED.
     */
    @Override
    protected String obtainMoveTargState() {
        if (btnName.equals("stopped")) {
            return "STOPPED";
        }
        return "Ошибка! Нажмите отмена!";
    }

    /**
     * Clears cached data of ClientProperty06Component; onDocClientPropertyChange does the same and
     * also rebuilds the pledge ids.
     */
    public void onDocZalogChange() {
        PbTransportUtils.clear("ru.welvatec.clients.ClientProperty06Component");
    }

    public void onDocClientPropertyChange() {
        PbTransportUtils.clear("ru.welvatec.clients.ClientProperty06Component");
        updateZalogIdsList();
    }

    /**
     * Rebuilt from scratch on every call, so pledges removed on the server also disappear from the
     * list.
     */
    private void updateZalogIdsList() {
        listZalogIds = new ArrayList<>();
        for (ClientPropertyItem01 item: ejbClientsBrowses.listZalogByRelatedDoc(debt)) {
            listZalogIds.add(item.getId());
        }
    }

    /**
     * Like the other report actions, returns "" so the page stays put; any Throwable is logged and
     * not rethrown, and a null report produces no file.
     */
    public String doReportRestruct(String repCode) {
        if (!getCanDoAllRep(repCode)) {
            JSFUtils.addMessageAlt(new FacesMessage(FacesMessage.SEVERITY_INFO, "Действие невозможно", "Отчет недоступен."));
            return "";
        }
        try {
            Object report = ejbReportHelper.getUgInvestUniversalBlank().fillRestuct(repCode, getMainDebitor(), debt);

            if (report == null) {
                return "";
            }

            // Output is an xlsx named after the code, so DecisionRestruct gives
            // DecisionRestructReport.xlsx.
            ReportHelperWeb.addReportJXLS(repCode, repCode + "Report.xlsx", report);
        } catch (Throwable e) {
            JSFUtils.logError(e);
        }
        return "";
    }

    public String doReportPenalty(String repCode) {
        if (!getCanDoAllRep(repCode)) {
            JSFUtils.addMessageAlt(new FacesMessage(FacesMessage.SEVERITY_INFO, "Действие невозможно", "Отчет недоступен."));
            return "";
        }
        try {
            Object report = ejbReportHelper.getUgInvestUniversalBlank().obtainDecisionPenalty(debt, getMainDebitor());

            if (report == null) {
                return "";
            }

            ReportHelperWeb.addReportJXLS(repCode, repCode + "Report.xlsx", report);
        } catch (Throwable e) {
            JSFUtils.logError(e);
        }
        return "";
    }

    /**
     * Every report code allowed by getCanDoAllRep goes through the same office-report path and is
     * written as a docx.
     */
    public String doReport(String repCode) {
        if (!getCanDoAllRep(repCode)) {
            JSFUtils.addMessageAlt(new FacesMessage(FacesMessage.SEVERITY_INFO, "Действие невозможно", "Отчет недоступен."));
            return "";
        }
        try {
            // The switch has only a default branch, so no code gets special handling here.
            switch (repCode) {
            default:
                Object report = ejbReportHelper.getUgInvestUniversalBlank().obtainReportOffice(repCode, getMainDebitor(), debt, null);

                if (report == null) {
                    return "";
                }

                ReportHelperWeb.addReportXDocReport(repCode, repCode + "Report.docx", report);
                break;
            }
        } catch (Throwable e) {
            JSFUtils.logError(e);
        }
        return "";
    }

    /**
     * A new instance each time, so the guarantor list reflects the debt at the moment of the
     * click.
     */
    public void doReportClaimPropertyGuarantor() {
        reportClaimPropertyGuarantor = new ReportClaimPropertyGuarantor(getDebt(), getGuarantors());
        showReportOneChoice(reportClaimPropertyGuarantor);
    }

    public void doReportClaimPropertyPledger() {
        reportClaimPropertyPledger = new ReportClaimPropertyPledger(getDebt(), getPledgers());
        showReportOneChoice(reportClaimPropertyPledger);
    }

    /**
     * Zero candidate documents shows the report's empty message; exactly one builds the report at
     * once without a popup; several fill and open the one-choice popup. currentReport is set first
     * so reportDialogListener builds this report.
     */
    private void showReportOneChoice(ReportWithChoiceDoc report) {
        reportWithChoiceDoc = report;
        currentReport = reportWithChoiceDoc;
        List<PbDocument> docs = report.findDocs();
        if (docs.isEmpty()) {
            JSFUtils.addMessageAlt(new FacesMessage(FacesMessage.SEVERITY_INFO,
                "Отчет отобразить невозможно", report.getMsgEmptyDocs()));
            return;
        }
        if (docs.size() == 1) {
            report.setSelected(docs.get(0));
            report.showReport();
            return;
        }
        setSelectionsPopupOneChoice(report.createSelections(docs));
        setTitlePopupOneChoice(report.getTitle());
        setLabelPopupOneChoice(report.getLabel());
        getPopupOneChoice().show(new RichPopup.PopupHints());
    }

    /**
     * Dead co-debtors are keyed by full name, so two with the same name keep only the later one;
     * heirs are grouped the same way. Only a single dead client without heirs stops with a
     * message; with several dead clients, or none, the popup still opens.
     */
    public void doReportNotificationHeir() {
        reportNotificationHeir = new ReportNotificationHeir(getDebt(), getAllDebitors());
        currentReport = reportNotificationHeir;
        Map<String, PbDocument> deadClientsMap = new HashMap<>();
        Map<Long, Map<String, PbDocument>> heirsByClient = new HashMap<>();
        for (CoDebitor coDebitor:getAllDebitors()) {
            if (ejbClientsLogic.isClientDead(coDebitor.getDoc())) {
                PbDocument clientDead = coDebitor.getDoc();
                String fio = ejbUtility.obtainFIO(clientDead);
                deadClientsMap.put(fio, clientDead);
                Map<String, PbDocument> heirs = new HashMap<>();
                for (PbDocument heir: ejbClientsLogic.findHeirs(clientDead)) {
                    heirs.put(ejbUtility.obtainFIO(heir), heir);
                }
                if (!heirs.isEmpty()) {
                    heirsByClient.put(clientDead.getId(), heirs);
                }
            }
        }
        if (deadClientsMap.size() == 1) {
            PbDocument clientDead = deadClientsMap.values().iterator().next();
            if (!heirsByClient.containsKey(clientDead.getId())) {
                String fio = deadClientsMap.keySet().iterator().next();
                JSFUtils.addMessageAlt(new FacesMessage(FacesMessage.SEVERITY_INFO,
                    "Отчет отобразить невозможно", "У клиента " + fio + " отсутствуют наследники"));
                return;
            }
        }
        // Resets the report, then loads the dead-client choices and leaves the heir list empty
        // until a client is picked in the popup.
        reportNotificationHeir.clear();
        reportNotificationHeir.setClientDeadSelections(deadClientsMap);
        reportNotificationHeir.setHeirSelections(Collections.<String, PbDocument>emptyMap());
        reportNotificationHeir.setHeirsByClient(heirsByClient);
        getPopupReportNotificationHeir().show(new RichPopup.PopupHints());
    }

    /**
     * Uses only the main debtor and builds the report directly, with no popup.
     */
    public void doReportClaimPropertyDebtor() {
        reportClaimPropertyDebtor = new ReportClaimPropertyDebtor(getDebt(), getMainDebitor());
        reportClaimPropertyDebtor.doReport();
    }

    /**
     * Only the OK outcome closes the popup and builds currentReport; errors while building are
     * logged, not rethrown.
     */
    public void reportDialogListener(DialogEvent dialogEvent) throws JRException, IOException {
        DialogEvent.Outcome outcome = dialogEvent.getOutcome();
        // The dialog's parent component is taken to be the popup being closed.
        RichPopup popup = (RichPopup) dialogEvent.getComponent().getParent();
        if (outcome == DialogEvent.Outcome.ok) {
            popup.cancel();
            try {
                currentReport.showReport();
            } catch (Throwable e) {
                JSFUtils.logError(e);
            }
        }
    }

    /**
     * Null until the page binds the popup through the setter.
     */
    public RichPopup getPopupReportNotificationHeir() {
        return popupReportNotificationHeir == null ? null : popupReportNotificationHeir.getComponent();
    }

    /**
     * Keeps the first component bound; later bindings are ignored.
     */
    public void setPopupReportNotificationHeir(RichPopup popupReportNotificationHeir) {
        if (this.popupReportNotificationHeir == null) {
            this.popupReportNotificationHeir =
                ComponentReference.newUIComponentReference(popupReportNotificationHeir);
        }
    }

    /**
     * A null choice clears the heirs. A client missing from heirsByClient, which happens when it
     * has no heirs, yields null, and that null is passed to setHeirSelections.
     */
    public void reportNotificationHeirClientChangeListener(ValueChangeEvent event) {
        PbDocument clientDead = (PbDocument)event.getNewValue();
        Map<String, PbDocument> heirs;
        if (clientDead == null) {
            heirs = Collections.<String, PbDocument>emptyMap();
        } else {
            heirs = reportNotificationHeir.getHeirsByClient().get(clientDead.getId());
        }
        reportNotificationHeir.setHeirSelections(heirs);
    }
    
    /**
     * Same flow as doReportNotificationHeir, but for the succession report and its own popup and
     * listener.
     */
    public void doReportSuccession() {
        reportSuccession = new ReportSuccession(getDebt(), getAllDebitors());
        currentReport = reportSuccession;
        Map<String, PbDocument> deadClientsMap = new HashMap<>();
        Map<Long, Map<String, PbDocument>> heirsByClient = new HashMap<>();
        for (CoDebitor coDebitor:getAllDebitors()) {
            if (ejbClientsLogic.isClientDead(coDebitor.getDoc())) {
                PbDocument clientDead = coDebitor.getDoc();
                String fio = ejbUtility.obtainFIO(clientDead);
                deadClientsMap.put(fio, clientDead);
                Map<String, PbDocument> heirs = new HashMap<>();
                for (PbDocument heir: ejbClientsLogic.findHeirs(clientDead)) {
                    heirs.put(ejbUtility.obtainFIO(heir), heir);
                }
                if (!heirs.isEmpty()) {
                    heirsByClient.put(clientDead.getId(), heirs);
                }
            }
        }
        if (deadClientsMap.size() == 1) {
            PbDocument clientDead = deadClientsMap.values().iterator().next();
            if (!heirsByClient.containsKey(clientDead.getId())) {
                String fio = deadClientsMap.keySet().iterator().next();
                JSFUtils.addMessageAlt(new FacesMessage(FacesMessage.SEVERITY_INFO,
                    "Отчет отобразить невозможно", "У клиента " + fio + " отсутствуют наследники"));
                return;
            }
        }
        reportSuccession.clear();
        reportSuccession.setClientDeadSelections(deadClientsMap);
        reportSuccession.setHeirSelections(Collections.<String, PbDocument>emptyMap());
        reportSuccession.setHeirsByClient(heirsByClient);
        getPopupReportSuccession().show(new RichPopup.PopupHints());
    }

    /**
     * Same narrowing as reportNotificationHeirClientChangeListener, applied to the succession
     * report.
     */
    public void reportSuccessionClientChangeListener(ValueChangeEvent event) {
        PbDocument clientDead = (PbDocument)event.getNewValue();
        Map<String, PbDocument> heirs;
        if (clientDead == null) {
            heirs = Collections.<String, PbDocument>emptyMap();
        } else {
            heirs = reportSuccession.getHeirsByClient().get(clientDead.getId());
        }
        reportSuccession.setHeirSelections(heirs);
    }
    
    /**
     * Always returns true. As a side effect, when the refreshMenuReport page flag is TRUE it
     * repaints the header once and resets the flag to false.
     */
    public Boolean renderReportMenu() {
        if (Boolean.TRUE.equals(PbTransportUtils.getPageData()
            .get("ru.welvatec.backing.collection.schema06.LoanActionsDocList06MB.refreshMenuReport"))) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(cntrHeaderBar);
            PbTransportUtils.getPageData()
                .put("ru.welvatec.backing.collection.schema06.LoanActionsDocList06MB.refreshMenuReport", false);
        }
         return true;
    }

    /**
     * Allows every report code.
     */
    public Boolean canDoRep(String repCode) {
        return true;
    }

    /**
     * Decides whether a report may run. The last non-deleted restructuring document, of the
     * judicial type for judicial-entity debts, is fetched for every code, even those that do not
     * use it.
     */
    private Boolean getCanDoAllRep(String repCode) {
        Boolean visibleFlag = false;
        PbDocument docLoanRestructuring = ejbDoc.find(getIsJudicalEntityDebt() ?
            "LoanRestructuringJudical" : "LoanRestructuring").where().parent().eq(debt.getId()).and().state().
            ne("DELETED").getLast();

        switch (repCode) {
        case "Events":
            visibleFlag = true;
            break;
        // Needs at least one consideration in state WAIT, TOLEGAL or TOACCELERATION.
        case "Annex3Conclusion":
            if (getLstConsideration().size() > 0) {
                visibleFlag = true;
            }
            break;
        case "CourtBalans":
            if (getLstLegalCase().size() > 0) {
                visibleFlag = true;
            }
            break;
        // getLstDocs and getLstReps read the report type, so it is switched to Declaration for the
        // check and put back afterwards. Both calls can still set selectedDocId or selectedRep
        // when exactly one option exists.
        case "Declaration":
            if (!getIsJudicalEntityDebt()) {
                // Определить состояние модели
                String repCodeRAM = getRepType();
                setRepType(repCode);

                // Выполнить необходимые действия с зависимыми элементами
                if ((getLstNotDeletedLegalCase().size() > 0) && (getLstReps().size() > 0) && (getLstDocs().size() > 0)) {
                    visibleFlag = true;
                }

                // Восстановить состояние модели
                setRepType(repCodeRAM);
            }
            break;

        case "ReestrProperty":
            visibleFlag = true;
            break;

        // The three restructuring reports need a non-judicial debt and a restructuring document
        // whose state code is contained in the literal string given in each case.
        case "DecisionRestruct":
            if (!getIsJudicalEntityDebt() && (docLoanRestructuring != null) &&
                "LC".contains(docLoanRestructuring.getState().getCode())) {
                visibleFlag = true;
            }
            break;

        case "DeclarationRestruct":
            if (!getIsJudicalEntityDebt() && (docLoanRestructuring != null) &&
                "CREATED CORRECT".contains(docLoanRestructuring.getState().getCode())) {
                visibleFlag = true;
            }
            break;

        case "ConclusionRestruct":
            if (!getIsJudicalEntityDebt() && (docLoanRestructuring != null) &&
                "SUBMITTED CORRECT".contains(docLoanRestructuring.getState().getCode())) {
                visibleFlag = true;
            }
            break;

        // Depends only on the debt's state code being contained in the literal list.
        case "DecisionPenalty":
            if ("SOFT LEGAL EXECUTIVE ZABALANS".contains(debt.getState().getCode())) {
                visibleFlag = true;
            }
            break;
        default:
            break;
        }
        return visibleFlag;
    }

    /**
     * Opens the choice popup only when there is more than one legal case or more than one
     * declaration variant. Otherwise it runs at once with the selections that getLstDocs and
     * getLstReps set for single options; with zero options it uses whatever selection is left from
     * before.
     */
    @Override
    public String startCheckVariantRep() {
        Boolean needPopup = false;
        if (getLstDocs().size() > 1) {
            needPopup = true;
        }
        if (getLstReps().size() > 1) {
            needPopup = true;
        }
        if (!needPopup) {
            try {
                doPopupActions();
            } catch (Throwable e) {
                JSFUtils.logError(e);
            }
        } else {
            RichPopup.PopupHints hints = new RichPopup.PopupHints();
            getCheckVariantRep().show(hints);
        }
        return "";
    }

    /**
     * Only the OK outcome closes the popup and builds the Events docx for the period chosen in
     * repDateBeg and repDateEnd.
     */
    public void repParsPopupDatesListener(DialogEvent dialogEvent) throws JRException, IOException {
        DialogEvent.Outcome outcome = dialogEvent.getOutcome();
        if (outcome == DialogEvent.Outcome.ok) {
            getRepParsPopupDates().cancel();
            try {
                Object report = ejbReportHelper.getUgInvestUniversalBlank().obtainEvents(getMainDebitor(), debt, getRepDateBeg(), getRepDateEnd());
                if (report != null) {
                    ReportHelperWeb.addReportXDocReport("Events", "EventsReport.docx", report);
                }
            } catch (Throwable e) {
                JSFUtils.logError(e);
            }
        }
    }

    public void setRepParsPopupDates(RichPopup repParsPopupDates) {
        this.repParsPopupDates = repParsPopupDates;
    }

    public RichPopup getRepParsPopupDates() {
        return repParsPopupDates;
    }

    public void setRepDateBeg(Date repDateBeg) {
        this.repDateBeg = repDateBeg;
    }

    public Date getRepDateBeg() {
        return repDateBeg;
    }

    public void setRepDateEnd(Date repDateEnd) {
        this.repDateEnd = repDateEnd;
    }

    public Date getRepDateEnd() {
        return repDateEnd;
    }

    @Override
    public void setCntrState(RichInputText cntrState) {
        this.cntrState = cntrState;
    }

    @Override
    public RichInputText getCntrState() {
        return cntrState;
    }

    /**
     * Events is always allowed by getCanDoAllRep, so this check passes and the dates popup opens.
     */
    public void showPopupDatesForEvent() {
        if (!getCanDoAllRep("Events")) {
            JSFUtils.addMessageAlt(new FacesMessage(FacesMessage.SEVERITY_INFO, "Действие невозможно", "Отчет недоступен."));
            return;
        }

        getRepParsPopupDates().show(new RichPopup.PopupHints());
    }

    /**
     * Only the OK outcome closes the choice popup and runs the chosen report.
     */
    @Override
    public void onCheckVariantRep(DialogEvent dialogEvent) throws JRException, IOException {
        DialogEvent.Outcome outcome = dialogEvent.getOutcome();
        if (outcome == DialogEvent.Outcome.ok) {
            getCheckVariantRep().cancel();
            try {
                doPopupActions();
            } catch (Throwable e) {
                JSFUtils.logError(e);
            }
        }
    }

    /**
     * Checks availability again for the current report type. CourtBalans needs selectedDocId;
     * Declaration needs selectedRep and looks up the legal case by selectedDocId. Any other type
     * does nothing.
     */
    private void doPopupActions() {
        if (!getCanDoAllRep(getRepType())) {
            JSFUtils.addMessageAlt(new FacesMessage(FacesMessage.SEVERITY_INFO, "Действие невозможно", "Отчет недоступен."));
            return;
        }

        Object repObject = null;
        if (getRepType().equals("CourtBalans")) {
            if (getSelectedDocId() != null) {
                repObject = ejbReportHelper.getUgInvestUniversalBlank().obtainCourtAct(getMainDebitor(), debt, getSelectedDocId());
            }
            if (repObject != null) {
                ReportHelperWeb.addReportJXLS("CourtBalans", "CourtBalansReport.xlsx", repObject);
            }
        } else if (getRepType().equals("Declaration")) {
            if (getSelectedRep() != null) {
                repObject = ejbReportHelper.getUgInvestUniversalBlank().fillDeclarations(debt, ejbDoc.find(getSelectedDocId()));
            }
            if (repObject != null) {
                ReportHelperWeb.addReportXDocReport(getSelectedRep(), getSelectedRep() + "Report.docx", repObject);
            }
        }
    }

    public String getSelectName() {
        return "Судебное дело";
    }

    /**
     * Offers one option per legal case whose deciding instance has DateSuePlan. CourtBalans draws
     * from the cached list, which excludes PREPARE, WAIT, TOINFORM and DELETED; other types use a
     * fresh list without CANCELLED or DELETED. The label holds the planned date and, if set, the
     * bank's role.
     */
    @Override
    public List<SelectItem> getLstDocs() {
        List<SelectItem> ret = new ArrayList<>();
        List<PbDocument> lstLegalCase = getRepType().equals("CourtBalans") ? getLstLegalCase() : getLstNotDeletedLegalCase();
        for (PbDocument oneCase : lstLegalCase) {
            // The instances are read with their fields: DateSuePlan is read below.
            List<PbDocument> listInstance = ejbLogic.obtainInstanceList(oneCase.getId(), debt.getId(), null,
                new String[]{"DELETED"}, true);
            List<PbDocument> listWorkInstance = ejbLogic.obtainInstanceList(oneCase.getId(), debt.getId(), null,
                new String[]{"DELETED", "CANCELLED"}, true);
            if (listInstance.size() > 0) {
                // Prefers the last instance that is not cancelled and falls back to the last
                // instance of any state, relying on the order returned by obtainInstanceList.
                PbDocument docLastInstance = (listWorkInstance.size() > 0 ? listWorkInstance.get(listWorkInstance.size() - 1) :
                    listInstance.get(listInstance.size() - 1));
                if (docLastInstance.obtainFieldValue("DateSuePlan") != null) {
                    Long idBankRol = (Long)oneCase.obtainFieldValue("BankRole");
                    String text = "Дело от " + new SimpleDateFormat("dd.MM.yyyy г.").
                    format(docLastInstance.obtainFieldValue("DateSuePlan"));
                    if (idBankRol != null) {
                        text += ", где банк " + ejbGloss.find(idBankRol, PbSystemData.getServerDate()).getVisibleValue();
                    }
                    ret.add(new SelectItem(oneCase.getId(), text));
                }
            }
        }
        // A single option is selected automatically, so startCheckVariantRep can skip the popup.
        if (ret.size() == 1) {
            setSelectedDocId((Long)ret.get(0).getValue());
        }
        return ret;
    }

    /**
     * Mortgage product gives one option; otherwise pledges give two; otherwise a positive total
     * saldo gives up to three. Example: no pledges, saldo 1000, one guarantor, no cancelled
     * instance gives DeclarationProsrochSolid and DeclarationProsroch. A zero or negative saldo
     * with no pledges gives no options.
     */
    @Override
    public List<SelectItem> getLstReps() {
        List<SelectItem> ret = new ArrayList<>();
        if ("IPOT".equals(productCode)) {
            ret.add(new SelectItem("DeclarationFullWithIpot", "Иск. заявление полное с ипотекой"));
        } else if (listZalogIds.size() > 0) {
            ret.add(new SelectItem("DeclarationWithZalog", "Иск. заявление с залогом"));
            ret.add(new SelectItem("DeclarationFullWithZalog", "Иск. заявление полное с залогом"));
        } else if (getCurrentTotalSaldo().compareTo(BigDecimal.ZERO) > 0 ) {
            Boolean wasCancel = false;
            List<PbDocument> lstCollectionLegalCase = ejbLogic.obtainLegalCaseList(debt.getId(), null,
                new String[] {"DELETED"}, new String[0]);
            for (PbDocument legalCase : lstCollectionLegalCase) {
                // Stops querying instances once a cancellation act date has been found in any
                // legal case.
                if (!wasCancel) {
                    List<PbDocument> instances = ejbDoc.find("CollectionInstance").where().state().
                    ne("DELETED").and().parent().eq(legalCase.getId()).readFields("DateActCancel").getAll();
                    for (PbDocument instance: instances) {
                        if (instance.obtainFieldValue("DateActCancel") != null) {
                            wasCancel = true;
                            break;
                        }
                    }
                }
            }
            if (wasCancel) {
                ret.add(new SelectItem("DeclarationProsrochCancel", "Иск. заявление о взыск. Просроченной задолж. после отмены"));
            }
            List<PbDocument> lstPoruch = ejbLogic.findPoruchitels(debt, null);
            if (lstPoruch.size() > 0) {
                ret.add(new SelectItem("DeclarationProsrochSolid", "Иск. заявление о взыск. Просроченной задолж. солидарно"));
            }
            ret.add(new SelectItem("DeclarationProsroch", "Иск. заявление о взыск. Просроченной задолж."));
        }
        // A single variant is selected automatically, as getLstDocs does for legal cases.
        if (ret.size() == 1) {
            setSelectedRep((String)ret.get(0).getValue());
        }
        return ret;
    }

    public Boolean getShowRepLst() {
        return getRepType().equals("Declaration");
    }

    public void setSelectedDocId(Long selectedDocId) {
        this.selectedDocId = selectedDocId;
    }

    public Long getSelectedDocId() {
        return selectedDocId;
    }

    public void setLstLegalCase(List<PbDocument> lstLegalCase) {
        this.lstLegalCase = lstLegalCase;
    }

    /**
     * Cached until onLegalCaseDocChange or the setter clears it; read with the BankRole field,
     * which getLstDocs uses for labels.
     */
    public List<PbDocument> getLstLegalCase() {
        if (lstLegalCase == null){
            lstLegalCase = ejbLogic.obtainLegalCaseList(debt.getId(), null,
                new String[] {"PREPARE", "WAIT", "TOINFORM", "DELETED"}, new String[]{"BankRole"});
        }
        return lstLegalCase;
    }

    /**
     * Not cached; each call queries the server again.
     */
    public List<PbDocument> getLstNotDeletedLegalCase() {
        return ejbLogic.obtainLegalCaseList(debt.getId(), null,
            new String[] {"CANCELLED", "DELETED"}, new String[]{"BankRole"});
    }

    public void setLstExecution(List<PbDocument> lstExecution) {
        this.lstExecution = lstExecution;
    }

    /**
     * Cached until onBailiffExecutionDocChange or the setter clears it.
     */
    public List<PbDocument> getLstExecution() {
        if (lstExecution == null) {
            lstExecution = ejbLogic.obtainExecutionList(debt.getId(), null, new String[]{"DELETED"}, new String[]{"TypeOrder"}, true, true);
        }
        return lstExecution;
    }

    public void setLstConsideration(List<PbDocument> lstConsideration) {
        this.lstConsideration = lstConsideration;
    }

    /**
     * Only considerations in state WAIT, TOLEGAL or TOACCELERATION; cached after the first call.
     */
    public List<PbDocument> getLstConsideration() {
        if (lstConsideration == null) {
            lstConsideration = ejbDoc.find("LoanConsideration").where().parent().eq(debt.getId()).and().state().
                eq("WAIT", "TOLEGAL", "TOACCELERATION").getAll();
        }
        return lstConsideration;
    }

    /**
     * Changing the tab also clears the transport navigation data.
     */
    public void setSelectedMainInfoTab(MainInfoTab selectedMainInfoTab) {
        this.selectedMainInfoTab = selectedMainInfoTab;
        PbTransportUtils.clearNavigationData();
    }

    public MainInfoTab getSelectedMainInfoTab() {
        return selectedMainInfoTab;
    }

    /**
     * Whatever tab code is passed, the tab resets to MEASURES and the navigation data is cleared.
     */
    public void setSelectedTabCode(String tabCode) {
        PbTransportUtils.clearNavigationData();
        selectedMainInfoTab = MainInfoTab.MEASURES;
    }

    public PageNavigationHelper getNavigationHelper() {
        return navigationHelper;
    }

    /**
     * Clears the MultiMediaBrowseComponent data while leaving out exceptComponent.
     */
    protected void refreshScanList(UIXDeclarativeComponent exceptComponent) {
        PbTransportUtils.clear("ru.welvatec.lowerlevel.MultiMediaBrowseComponent", exceptComponent );
    }

    /**
     * A client counts as able to inherit when it has no debtor role or the role's DeathCertificate
     * is empty.
     */
    @Override
    protected Boolean checkClientInheritance(PbDocument client) {
        PbDocument role = obtainDebtorRole(client);
        if (role == null) {
            return true;
        }
        return PbUtils.isStringEmpty((String)role.obtainFieldValue("DeathCertificate"));
    }

    public enum MainInfoTab {
        MEASURES, MAIN, MESSAGES, PAYMENTS_GRAPH, PROMISES,
        OTHER_DOCUMENTS, LEGAL_CASES, BAILIFF_EXECUTIONS, COMMENTS
    }

    /**
     * Maps a document's type code to the tab that shows it, stores the document in documentToGo
     * for that tab to read, and refreshes the tabs model. Types without a rule throw
     * BusinessLogicException.
     */
    private static class NavigationHelper implements PageNavigationHelper {
        private static final long serialVersionUID = 1L;

        /**
         * Transient, so these controllers are not serialized with the helper.
         */
        transient private PbDocumentTypeController ejbDocType =
            PbTransportUtils.getEjb(PbDocumentTypeController.class);
        transient private PbDocumentController ejbDoc = PbTransportUtils.getEjb(PbDocumentController.class);

        private PbDocument documentToGo;

        public Boolean canGoToDocument(PbDocument document) {
            return true;
        }

        /**
         * Finds the page bean through EL when the caller has none at hand.
         */
        public void goToDocument(PbDocument documentToGo) {
            goToDocument(documentToGo, (DebtEdit06MB)JSFUtils.getELValue(
                EL_PAGE_BACKING_BEAN, DebtEdit06MB.class));
        }

        private void goToDocument(PbDocument documentToGo, DebtEdit06MB pageBackingBean) {
            PbDocumentType documentType = ejbDocType.find(documentToGo.getTypD());
            // Contact documents open on the measures tab of the main info.
            if (Arrays.asList("CollectionVisit", "CollectionPhoneCall", "CollectionTask", "CollectionLetter",
                "CollectionEMail").contains(documentType.getCode())) {
                this.documentToGo = documentToGo;
                DebtTabsModel tabsModel = (DebtTabsModel)pageBackingBean.getTabsModel();
                tabsModel.selectMainInfoTab();
                pageBackingBean.setSelectedMainInfoTab(MainInfoTab.MEASURES);
                tabsModel.refresh();
            } else if (Arrays.asList("ClientAuto", "ClientEquipment", "ClientMachinery", "ClientProperty",
                "ClientRealty").contains(documentType.getCode())) {
                // For property documents, the owners come from the parents of non-deleted
                // PropertyClientConnector records. Only owners among this debt's co-debtors are
                // kept.
                Set<Long> clientIds = new HashSet<>();
                for (CoDebitor coDebitor: pageBackingBean.getAllDebitors()) {
                    clientIds.add(coDebitor.getDoc().getId());
                }
                PbDocumentController ejbDoc = (PbDocumentController) PbUtils.lookupEjb(PbDocumentController.class);
                List<PbDocument> lstPropertyClientConnectors = ejbDoc.find("PropertyClientConnector").where().state().
                    ne("DELETED").and().field("IdProperty").eq(documentToGo.getId()).
                    getAll();

                Set<Long> propertyClientIds = new HashSet<>();

                for (PbDocument connector: lstPropertyClientConnectors) {
                    Long clientId = connector.getParentId();
                    propertyClientIds.add(clientId);
                }
                clientIds.retainAll(propertyClientIds);
                // With several matching owners, whichever the HashSet yields first gets the tab;
                // with none, nothing opens and documentToGo is left unchanged.
                if (clientIds.size() > 0) {
                    this.documentToGo = documentToGo;
                    Long ownerId = clientIds.iterator().next();
                    DebtTabsModel tabsModel = (DebtTabsModel)pageBackingBean.getTabsModel();
                    tabsModel.selectClientTab(ownerId);
                    tabsModel.refresh();
                }
            } else if ("CollectionBailiffExecution".equals(documentType.getCode())) {
                this.documentToGo = documentToGo;
                DebtTabsModel tabsModel = (DebtTabsModel)pageBackingBean.getTabsModel();
                tabsModel.selectMainInfoTab();
                pageBackingBean.setSelectedMainInfoTab(MainInfoTab.BAILIFF_EXECUTIONS);
                tabsModel.refresh();
            } else if (Arrays.asList("CollectionLegalCase", "CollectionInstance", "CollectionAddLegalCase",
                "CollectionAddInstance", "CollectionLegalAgreement", "CourtSitting").contains(documentType.getCode())) {
                this.documentToGo = documentToGo;
                DebtTabsModel tabsModel = (DebtTabsModel)pageBackingBean.getTabsModel();
                tabsModel.selectMainInfoTab();
                pageBackingBean.setSelectedMainInfoTab(MainInfoTab.LEGAL_CASES);
                tabsModel.refresh();
            } else if ("CollectionRecourse".equals(documentType.getCode())) {
                this.documentToGo = documentToGo;
                DebtTabsModel tabsModel = (DebtTabsModel)pageBackingBean.getTabsModel();
                tabsModel.selectMainInfoTab();
                pageBackingBean.setSelectedMainInfoTab(MainInfoTab.MESSAGES);
                tabsModel.refresh();
            } else if ("CollectionPromise".equals(documentType.getCode())) {
                this.documentToGo = documentToGo;
                DebtTabsModel tabsModel = (DebtTabsModel)pageBackingBean.getTabsModel();
                tabsModel.selectMainInfoTab();
                pageBackingBean.setSelectedMainInfoTab(MainInfoTab.PROMISES);
                tabsModel.refresh();
            } else if (Arrays.asList("LoanRestructuring", "LoanAgreement", "LoanAgreementJud",
                "LoanAcceleration", "LoanConsideration", "LoanDiscard", "LoanDiscardJudical", "CollectionTermination",
                "LoanSale", "LoanRestructuringJudical").contains(documentType.getCode())) {
                this.documentToGo = documentToGo;
                DebtTabsModel tabsModel = (DebtTabsModel)pageBackingBean.getTabsModel();
                tabsModel.selectMainInfoTab();
                pageBackingBean.setSelectedMainInfoTab(MainInfoTab.OTHER_DOCUMENTS);
                tabsModel.refresh();
            } else if ("CollectionLegalDocTransfer".equals(documentType.getCode())) {
                Long legalCaseId = (Long)documentToGo.obtainFieldValue("IdLegalCase");
                if (legalCaseId != null) {
                    goToDocument(ejbDoc.find(legalCaseId), pageBackingBean);
                }
            } else if ("CollectionLegalAgreement".equals(documentType.getCode())) {
                goToDocument(documentToGo, pageBackingBean);
            } else {
                throw new BusinessLogicException("Быстрый переход в документ типа '" + documentType.getCode() +
                    "' не реализован!");
            }
        }

        public PbDocument getDocumentToGo() {
            return documentToGo;
        }

        /**
         * The opened tab calls this after reading documentToGo, so a later refresh does not jump
         * again.
         */
        public void clearDocumentToGo() {
            documentToGo = null;
        }
    }

    /**
     * Keeps the first component bound; later bindings are ignored.
     */
    public void setPopupReportSuccession(RichPopup popupReportSuccession) {
        if (this.popupReportSuccession == null) {
            this.popupReportSuccession =
                ComponentReference.newUIComponentReference(popupReportSuccession);
        }
    }

    public RichPopup getPopupReportSuccession() {
        return popupReportSuccession == null ? null : popupReportSuccession.getComponent();
    }

    /**
     * Built once on first access; doReportClaimPropertyDebtor replaces it with a fresh instance.
     */
    public ReportClaimPropertyDebtor getReportClaimPropertyDebtor() {
        if (reportClaimPropertyDebtor == null) {
            reportClaimPropertyDebtor = new ReportClaimPropertyDebtor(getDebt(), getMainDebitor());
        }
        return reportClaimPropertyDebtor;
    }

    public ReportSuccession getReportSuccession() {
        if (reportSuccession == null) {
            reportSuccession = new ReportSuccession(getDebt(), getAllDebitors());
        }
        return reportSuccession;
    }

    public ReportClaimPropertyPledger getReportClaimPropertyPledger() {
        if (reportClaimPropertyPledger == null) {
            reportClaimPropertyPledger = new ReportClaimPropertyPledger(getDebt(), getPledgers());
        }
        return reportClaimPropertyPledger;
    }

    public void setReportNotificationHeir(ReportNotificationHeir reportNotificationHeir) {
        this.reportNotificationHeir = reportNotificationHeir;
    }

    /**
     * Built once on first access; doReportNotificationHeir replaces it with a fresh instance.
     */
    public ReportNotificationHeir getReportNotificationHeir() {
        if (reportNotificationHeir == null) {
            reportNotificationHeir = new ReportNotificationHeir(getDebt(), getAllDebitors());
        }
        return reportNotificationHeir;
    }

    public void setPopupOneChoice(RichPopup popupOneChoice) {
        if (this.popupOneChoice == null) {
            this.popupOneChoice =
                ComponentReference.newUIComponentReference(popupOneChoice);
        }
    }

    public RichPopup getPopupOneChoice() {
        return popupOneChoice == null ? null : popupOneChoice.getComponent();
    }

    public ReportWithChoiceDoc getReportWithChoiceDoc() {
        return reportWithChoiceDoc;
    }

    /**
     * True while the debt's current state is not marked terminal.
     */
    public Boolean getStateNotTerminal() {
        return !getDebt().getState().getTerminal();
    }

    /**
     * Not gated by getCanDoAllRep. Builds the calculation at the work date with an empty parameter
     * map and writes DebtCalculationReport.docx; errors are logged.
     */
    public String doReportDebtCalculation() {
        try {
            Map<String, Object> dopParams = new HashMap<>();

            Object report = ejbCollectionReport.createReport(debt, getMainDebitor(),
                getDateOfWork(), null, dopParams);

            if (report == null) {
                return "";
            }

            ReportHelperWeb.addReportXDocReport("DebtCalculation", "DebtCalculationReport.docx", report);
        } catch (Throwable e) {
            JSFUtils.logError(e);
        }
        return "";
    }
}
