/*
 * Backing bean for a page listing payments held for anti-money-laundering checks. It builds a
 * search filter from the server date and default status and state codes, loads rows through the
 * AML support service, and tags each row's payer and receiver with a central-bank risk level.
 * Getters driven by the table selection decide which toolbar actions are enabled, and handlers
 * change statuses, assign the responsible user or move documents through the workflow. Confirm and
 * reject share one flow: a show*Popup method fills candidate lists and texts, onConfirm/onReject
 * picks one list by processTarget and runs it, and getProcessDone/getProcessResult report the
 * outcome.
 */
package ru.welvatec.backing.aml;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.RichDialog;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.commons.lang3.StringUtils;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.DefaultUpdateModel;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.abs.ABSUtils;
import ru.welvatec.aml.AntiMoneyLaunderingLogic;
import ru.welvatec.aml.config.AmlConfigService;
import ru.welvatec.aml.config.entity.AmlRule;
import ru.welvatec.aml.temporalEntity.AMLCheckPaymentType;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.cbr.portal.CbrKycLogic;
import ru.welvatec.cbr.portal.CbrRiskLevel;
import ru.welvatec.clients.ClientType;
import ru.welvatec.control.metric.impl.payment.PbMetricPaymentLogic;
import ru.welvatec.deutsche.DeutscheCommonLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.general.UpdateModel;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.users.schema1.UsersGeneralLogic;
import ru.welvatec.web.aml.AMLSupport;
import ru.welvatec.web.aml.temporalEntity.AMLPaymentItem;
import ru.welvatec.web.aml.temporalEntity.AMLPaymentSearchParameters;

public class AMLPaymentListMB extends PbAbstractWebBeanWithTransport {
    /**
     * Service references are set by field initialisers, which run before the constructor body, so
     * the constructor can already query through them via getData.
     */
    protected AMLSupport ejbAMLSupport = PbUtils.lookupEjb(AMLSupport.class);
    protected AntiMoneyLaunderingLogic ejbAMLLogic = PbUtils.lookupEjb(AntiMoneyLaunderingLogic.class);
    protected UsersGeneralLogic ejbUsersLogic = PbUtils.lookupEjb(UsersGeneralLogic.class);
    protected DeutscheCommonLogic ejbDeutscheCommons = PbTransportUtils.getEjb(DeutscheCommonLogic.class);
    protected AmlConfigService ejbAmlConfig = PbUtils.lookupEjb(AmlConfigService.class);
    protected PbMetricPaymentLogic ejbPaymentLogic = PbTransportUtils.getEjb(PbMetricPaymentLogic.class);
    protected ABSUtils ejbAbsUtils = PbTransportUtils.getEjb(ABSUtils.class);
    protected CbrKycLogic ejbCbrKyc = PbTransportUtils.getEjb(CbrKycLogic.class);

    /**
     * Rows of the payment list; its selected row keys drive the selection getters and the action
     * handlers below.
     */
    protected PbTableModel<AMLPaymentItem> model;
    protected AMLPaymentSearchParameters filterParams;
    protected RichPopup actionPopup;
    protected ComponentReference<RichToolbar> toolbar;
    /**
     * Server date taken once at construction; it is the initial value of both filter dates and is
     * restored by changeDateImportant.
     */
    protected Date dat;

    /**
     * Documents shown on the detail page, filled together by prepareView. selectedDoc can also be
     * taken lazily by getSelectedDoc and then keeps its value until prepareView assigns it again.
     */
    protected PbDocument selectedDoc;
    protected PbDocument clientDoc;
    protected PbDocument senderAccountDoc;
    protected PbDocument receiverDoc;
    protected PbDocument receiverAccountDoc;
    protected List<SelectItem> listPaymentTypes;
    /**
     * Code of the pressed button, set from the page; obtainActionCode, getMsgBox and onActionPopup
     * branch on it.
     */
    protected String btnName;
    protected List<SelectItem> ruleItems;
    /**
     * Kept in step with filterParams by setCheckType; getCheckType reads this field only while
     * filterParams is null.
     */
    private String checkType;
    /**
     * Filled lazily with the codes from obtainDefaultFilterStatusCodes. Its initialiser runs
     * before the constructor body, so the set already exists when the constructor asks for default
     * status ids.
     */
    protected Set<String> defaultStatusCodes = new HashSet<>();
    protected List<SelectItem> clientTypes;

    protected List<SelectItem> listStateItems;

    private RichPopup confirmPopup;
    private RichPopup rejectPopup;

    private RichPopup progressPopup;

    private String processPopupHeader;
    /**
     * Chooses which candidate list onConfirm and onReject process; showProcessPopup sets its
     * default and the popup can change it.
     */
    private ProcessTarget processTarget;
    private List<SelectItem> processTargetItems;
    private String selectedPaymentsExpression;
    private String processComment;

    /**
     * clientPaymentsToProcess is the list actually being processed. The other four hold candidates
     * prepared by showProcessPopup: the selected rows, and the client's payments for the day, the
     * filter period, or all dates.
     */
    private List<PbDocument> clientPaymentsToProcess;
    private List<PbDocument> selectedPaymentsToProcess;
    private List<PbDocument> clientDayPaymentsToProcess;
    private List<PbDocument> clientPeriodPaymentsToProcess;
    private List<PbDocument> clientAllPaymentsToProcess;
    private UpdateModel processUpdateModel;
    /**
     * Running batch; non-null from a multi-payment onConfirm/onReject until getProcessDone sees it
     * finished.
     */
    private Future<Void> processFuture;
    /**
     * Null until getProcessDone first finds a running batch.
     */
    private Boolean processDone;
    private Boolean processCanceled;
    /**
     * Failure or cancellation caught when the finished batch is read; non-null makes
     * getProcessFailed true.
     */
    private Exception processException;
    /**
     * Result texts chosen by showConfirmPopup or showRejectPopup and filled in by
     * getProcessResult.
     */
    private String processDoneResultTemplate;
    private String processCanceledResultTemplate;
    private String processFailedResultTemplate;

    /**
     * SelectedPayment and the three client targets are used when exactly one row is selected;
     * SelectedPayments is used for the selected-rows mode.
     */
    public enum ProcessTarget { SelectedPayment, DayPayments, PeriodPayments, AllClientPayments, SelectedPayments }

    /**
     * User id chosen in the change-responsible dialog and written to every selected row by
     * onChangeAMLRespponsible.
     */
    protected Long amlResponsible;

    /**
     * The order matters: dat and checkType feed filterParams, and getData reads filterParams, so
     * the model is built last. The obtain* hooks called here are overridable and run before a
     * subclass's own field initialisers.
     */
    public AMLPaymentListMB() {
        dat = PbSystemData.getServerDate();
        checkType = getDefaultCheckType();
        // Both date bounds start at the server date; status ids, state ids and state codes come
        // from the default hooks.
        filterParams = new AMLPaymentSearchParameters(ejbGloss, dat, dat, true,
                null, null, null, null, obtainDefaulFilterStatusIds(),
                null, null, obtainDefaulFilterStateIds(), checkType, obtainDefaultClientType(), obtainDefaulFilterStateCodes());
        // The expression handed to the model points back at getData; the first rows come from
        // calling it now.
        model = new PbTableModel("#{pageFlowScope.AMLPaymentListMB.data}", getData(), obtainDefaultSortProperty(), true, true);
    }

    /**
     * Turns the default status codes into ids of active entries in the status glossary. When the
     * status prefilter is shown, entries whose IncludeInListFilter is explicitly FALSE are dropped
     * as well; a missing flag keeps the entry. Example: codes STOPPED, RECHECK and DATAERROR with
     * DATAERROR flagged FALSE give two ids with the prefilter shown and three with it hidden.
     */
    protected List<Long> obtainDefaulFilterStatusIds() {
        // Filled only while empty, so the codes are added once per bean.
        if (defaultStatusCodes.isEmpty()) {
            obtainDefaultFilterStatusCodes();
        }
        // True when the prefilter is hidden, in which case the IncludeInListFilter flag is ignored
        // and only the code decides.
        Boolean checkOnlyCode = !getShowStatusPrefilter();
        List<Long> ret = new ArrayList();

        for (Glossary statusRec : ejbGloss.findAllActive(getStatusGlossaryCode(), null)) {
           if ((checkOnlyCode || !Boolean.FALSE.equals(statusRec.obtainAddFieldValue("IncludeInListFilter")))
                   && defaultStatusCodes.contains(statusRec.getCode())) {
               ret.add(statusRec.getId());
           }
        }
        return ret;
    }

    /**
     * Adds to the set rather than replacing it; callers invoke it only while the set is empty.
     */
    protected void obtainDefaultFilterStatusCodes() {
        Collections.addAll(defaultStatusCodes, "STOPPED", "RECHECK", "DATAERROR");
    }

    /**
     * Null here; the constructor and getCheckType fall back to it.
     */
    protected String getDefaultCheckType() {
        return null;
    }

    public PbTableModel<AMLPaymentItem> getModel() {
        return model;
    }

    public void setModel(PbTableModel<AMLPaymentItem> model) {
        this.model = model;
    }

    public void setFilterParams(AMLPaymentSearchParameters filterParams) {
        this.filterParams = filterParams;
    }

    public AMLPaymentSearchParameters getFilterParams() {
        return filterParams;
    }

    /**
     * The status chosen in the filter: the only one of its statuses, none while it holds the list's
     * default ones, which choosing none gives back.
     */
    public Long getFilterStatusId() {
        List<Long> statusIds = filterParams.getListStatusIds();
        return statusIds != null && statusIds.size() == 1 ? statusIds.get(0) : null;
    }

    public void setFilterStatusId(Long statusId) {
        // Clearing the choice restores the default ids; a single choice is wrapped in an
        // ArrayList, giving a mutable one-element list.
        filterParams.setListStatusIds(statusId == null ? obtainDefaulFilterStatusIds() : new ArrayList<>(Collections.singletonList(statusId)));
    }

    public List<AMLPaymentItem> getData() {
        // Each call queries with the current filterParams and enriches the returned rows before
        // handing them out.
        return wrapDataWithCbRiskLevel(ejbAMLSupport.findOnlineCheckPayment(filterParams));
    }

    /**
     * Gathers the client and receiver documents of all rows into one list and makes a single
     * checkCbrRiskLevel call, then looks each party up by document id in the returned map. A
     * missing party, or one absent from the map, leaves that side's risk null. A client on several
     * rows is sent once per row. Rows are changed in place and the same list is returned.
     */
    protected List<AMLPaymentItem> wrapDataWithCbRiskLevel(List<AMLPaymentItem> data) {
        List<PbDocument> allParticipants = new ArrayList<>();
        for (AMLPaymentItem item : data) {
            if (item.getClientDoc() != null) {
                allParticipants.add(item.getClientDoc());
            }
            if (item.getReceiverDoc() != null) {
                allParticipants.add(item.getReceiverDoc());
            }
        }
        // With no parties at all the risk service is not called and the rows stay untouched.
        if (allParticipants.size() > 0) {
            Map<Long, CbrRiskLevel> risksByClient = ejbCbrKyc.checkCbrRiskLevel(allParticipants);
            for (AMLPaymentItem item : data) {
                CbrRiskLevel clientRisk = null;
                CbrRiskLevel receiverRisk = null;
                if (item.getClientDoc() != null) {
                    clientRisk = risksByClient.get(item.getClientDoc().getId());
                }
                if (item.getReceiverDoc() != null) {
                    receiverRisk = risksByClient.get(item.getReceiverDoc().getId());
                }
                item.fillParticipantsRisk(clientRisk, receiverRisk);
            }
        }
        return data;
    }

    public AMLPaymentItem getSelectedItem() {
        // Only exactly one selected row counts; with two rows selected this returns null although
        // rows are selected.
        if (getIsSelectedOne()) {
            return model.getSelectedRowData();
        } else {
            return null;
        }
    }

    public Boolean getCanChangeStatusToConfirm() {
        // True only when at least one row is selected and every selected row is in the state from
        // obtainStateCodeCanChangeStatus, has a status whose code is in the confirm set, and its
        // state is accessible to the user; the first row failing any test ends the check with
        // false.
        List<AMLPaymentItem> selectedItems = model.getSelectedRowDataList();
        Boolean ret = getIsSelectedOneOrMore();
        if (ret) {
            for (AMLPaymentItem item : selectedItems) {
                if (!(item.getDoc().stateEquals(obtainStateCodeCanChangeStatus()) &&
                        item.getStatus() != null &&
                        obtainStatusCodesToConfirm().contains(item.getStatus().getCode()) &&
                        ejbDocType.hasStateAccess(item.getDoc().getStateId(), true))) {
                    return  ret = false;
                }
            }
        }
        return ret;
    }

    protected String obtainStateCodeCanChangeStatus() {
        return "CHECK";
    }

    /**
     * The online set from the AML support service; other check types can return another set.
     */
    protected Set<String> obtainStatusCodesToConfirm(){
        return ejbAMLSupport.obtainStatusCodesToConfirmOnline();
    }

    public Boolean getCanChangeStatusToReject() {
        // The setting ShowRejectButtonInList is checked first; when it is off no selection can
        // enable rejection.
        if (!ejbAMLLogic.obtainBooleanAMlSetting("ShowRejectButtonInList")){
            return false;
        }
        // Same per-row tests as for confirmation, but against the reject status set.
        List<AMLPaymentItem> selectedItems = model.getSelectedRowDataList();
        Boolean ret = getIsSelectedOneOrMore();
        if (ret) {
            for (AMLPaymentItem item : selectedItems) {
                if (!(item.getDoc().stateEquals(obtainStateCodeCanChangeStatus()) &&
                        item.getStatus() != null &&
                        obtainStatusCodesToReject().contains(item.getStatus().getCode()) &&
                        ejbDocType.hasStateAccess(item.getDoc().getStateId(), true))) {
                    return ret = false;
                }
            }
        }
        return ret;
    }

    protected Set<String> obtainStatusCodesToReject(){
        return ejbAMLSupport.obtainStatusCodesToRejectOnline();
    }

    /**
     * Upper limit for filter dates: the last millisecond of the server day shifted by a number of
     * days. The shift is zero unless the check type is ONLINE and OnlineFuturePaymentsDaysLimit is
     * non-blank; a limit of 2 on server day D gives the end of day D+2. A non-numeric setting
     * makes Integer.valueOf throw.
     */
    public Date getTomorrow() {
        Integer futureLimit = 0;
        if (obtainCheckType().equals(AMLCheckPaymentType.ONLINE)) {
            String limit = ejbAMLLogic.obtainStringAMlSetting("OnlineFuturePaymentsDaysLimit");
            if (!StringUtils.isBlank(limit)) {
                futureLimit = Integer.valueOf(limit);
            }
        }
        return new Date(PbUtils.obtainLastMilliSecondOfDay(PbUtils.addDay(PbSystemData.getServerDate(), futureLimit)).getTime());
    }

    /**
     * Returns the navigation outcome "view" when one row is selected, and an empty outcome
     * otherwise.
     */
    public String onViewDoc() {
        if (getSelectedItem() != null) {
            return prepareView();
        } else {
            return "";
        }
    }

    /**
     * Loads the fields of the payment and of its client and receiver, and fetches the account
     * documents by id, so the detail page getters have complete documents; a missing party or
     * account id leaves that field null.
     */
    private String prepareView() {
        selectedDoc = getSelectedItem().getDoc();
        ejbDoc.obtainFields(selectedDoc);
        clientDoc = getSelectedItem().getClientDoc();
        if(clientDoc != null) {
            ejbDoc.obtainFields(clientDoc);
        }
        receiverDoc = getSelectedItem().getReceiverDoc();
        if(receiverDoc != null) {
            ejbDoc.obtainFields(receiverDoc);
        }
        receiverAccountDoc = getSelectedItem().getReceiverAccountId() == null ? null : ejbDoc.find(getSelectedItem().getReceiverAccountId());
        senderAccountDoc = getSelectedItem().getClientAccountId() == null ? null : ejbDoc.find(getSelectedItem().getClientAccountId());

        return "view";
    }

    /**
     * For btnReturn the check and status fields are cleared and the online check rerun; any other
     * button is mapped to an action code and applied as a status change. Any exception cancels the
     * popup and is logged, and the list is then not refreshed.
     */
    public void onActionPopup(DialogEvent dialogEvent) {
        try {
            PbDocument doc = getSelectedItem().getDoc();
            ejbDoc.obtainFields(doc);

            // Objects.equals keeps a null button code on the else branch instead of throwing here.
            if (Objects.equals(btnName, "btnReturn")) {
                ejbAMLSupport.clearPaymentStatus(doc, getCheckFieldCode(), getStatusFieldCode());
                initCheckPayment(doc);
            } else {
                String action = obtainActionCode();
                ejbAMLSupport.changePaymentStatus(doc, action, getStatusFieldCode());
            }
            doRefresh();
        } catch (Exception ex) {
            actionPopup.cancel();
            JSFUtils.logError(ex);
        }
    }

    public PbDocument getSelectedDoc() {
        // Lazily taken from the single selected row when prepareView has not set it.
        if (selectedDoc == null) {
            AMLPaymentItem item = getSelectedItem();
            if (item != null) {
                selectedDoc = item.getDoc();
            }
        }
        return selectedDoc;
    }

    public PbDocument getClientDoc() {
        return clientDoc;
    }

    public PbDocument getReceiverDoc() {
        return receiverDoc;
    }

    public PbDocument getReceiverAccountDoc() {
        return receiverAccountDoc;
    }

    public PbDocument getSenderAccountDoc() {
        return senderAccountDoc;
    }

    /**
     * Checked: both bounds return to the date captured at construction; unchecked: both become
     * null.
     */
    public void changeDateImportant(ValueChangeEvent valueChangeEvent) {
        if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
            getFilterParams().setDate(dat);
            getFilterParams().setDate2(dat);
        } else {
            getFilterParams().setDate(null);
            getFilterParams().setDate2(null);
        }
    }

    public Boolean getIsSelected() {
        return getSelectedItem() != null;
    }

    public void refreshListListener(ActionEvent actionEvent) {
        // Both validators run before the test, so both date fields can receive their own error
        // messages in one click.
        if (filterParams != null && Boolean.TRUE.equals(filterParams.getDateImportant())) {
            Boolean filterDat = validateFilterDate(filterParams.getDate(), JSFUtils.findComponent("id3"));
            Boolean filterDat2 = validateFilterDate2(filterParams.getDate2(), JSFUtils.findComponent("id4"));
            if (filterDat && filterDat2) {
                doRefresh();
            }
        } else {
            doRefresh();
        }
    }

    /**
     * The toolbar is repainted after the model refresh so its enable getters are evaluated again
     * against the new selection.
     */
    public void doRefresh() {
        model.refresh();
        if (getToolbar() != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(getToolbar());
        }
    }

    /**
     * Only the first bound toolbar is kept, held through a ComponentReference instead of the
     * component object; later bindings are ignored.
     */
    public void setToolbar(RichToolbar toolbar) {
        if (this.toolbar == null) {
            this.toolbar = ComponentReference.newUIComponentReference(toolbar);
        }
    }

    public RichToolbar getToolbar() {
        return toolbar == null ? null : toolbar.getComponent();
    }

    public void setActionPopup(RichPopup repPopup) {
        this.actionPopup = repPopup;
    }

    public RichPopup getActionPopup() {
        return actionPopup;
    }

    /**
     * Taking a task needs one selected row with status STOPPED, an accessible state and no
     * responsible user yet.
     */
    public Boolean getCanTakeTask() {
        Boolean ret = getIsSelectedOne();
        if (ret) {
            ret = getSelectedItem().getStatus() != null &&
                    "STOPPED".equals(getSelectedItem().getStatus().getCode()) &&
                    ejbDocType.hasStateAccess(getSelectedItem().getDoc().getStateId(), true) &&
                    getSelectedItem().getResponsible() == null;
        }
        return ret;
    }

    /**
     * Assigns the current user as AMLResponsible and, unless getIsDeutscheScheme() is true, sets
     * the status to WAIT; moveState is then called with the document's own current state code. The
     * flag needSendAMLStatusAbs is passed only when ejbAbsUtils.isAbsOmega() holds. Finally the
     * detail page is prepared as in onViewDoc.
     */
    public String onTakeTask() {
        if (getSelectedItem() != null) {
            PbDocument selected = getSelectedItem().getDoc();
            ejbDoc.putFieldValue(selected, "AMLResponsible", ejbMainSingleton.obtainCurrentUserId());
            if (!getIsDeutscheScheme()) {
                ejbDoc.putFieldValue(selected, getStatusFieldCode(), ejbGloss.find(getStatusGlossaryCode(), "WAIT").getId());
            }
            Map<String, Object> addPar = new HashMap<>();
            if (ejbAbsUtils.isAbsOmega()) {
                addPar.put("needSendAMLStatusAbs", true);
            }
            ejbWorkFlow.moveState(selected, selected.getState().getCode(), addPar);

            return prepareView();

        } else {
            return "";
        }
    }

    public void setListPaymentTypes(List<SelectItem> listPaymentTypes) {
        this.listPaymentTypes = listPaymentTypes;
    }

    /**
     * Built once from the type codes of obtainListTypesForCheck; each option's value is the type
     * id. changeCheckType clears the cache.
     */
    public List<SelectItem> getListPaymentTypes() {
        if (listPaymentTypes == null) {
            listPaymentTypes = new ArrayList<>();
            for (String typeCode : obtainListTypesForCheck()) {
                PbDocumentType type = ejbDocType.find(typeCode);
                listPaymentTypes.add(new SelectItem(type.getId(), type.getVisibleValue()));
            }
        }
        return listPaymentTypes;
    }

    /**
     * Filter callback for the responsible-user list; the date is passed on, the string argument is
     * ignored, and the roles are a fixed comma-separated set.
     */
    public void filterResponsible(List list, Date date, String string) {
        ejbUsersLogic.filterUsersByRole(list, date, "PbAdmin,PbFilialAdmin,PreLoanUFM,PreLoanMethodologistUFM");
    }

    /**
     * Maps the pressed button to the status code passed to changePaymentStatus: forwardButton uses
     * obtainApprovedStatusCode, rejectButton and waitDocs use fixed codes.
     */
    protected String obtainActionCode() {
        if (btnName.equals("forwardButton")) {
            return obtainApprovedStatusCode();
        } else if (btnName.equals("rejectButton")) {
            return "REJECTED";
        } else if (Objects.equals(btnName, "waitDocs")) {
            return "WAITDOCS";
        } else {
            return "Ошибка! Неучтенный код кнопки - '" + btnName + "'. Нажмите отмена!";
        }
    }

    /**
     * Confirmation text for the waitDocs and btnReturn buttons, quoting the selected row's number;
     * it reads the single selected row.
     */
    public String getMsgBox() {
        if (Objects.equals(btnName, "waitDocs")) {
            return "Подтвердите запрос документов по платежу №'" + getSelectedItem().getNomer() + "'";
        } else if (Objects.equals(btnName, "btnReturn")) {
            return "Подтвердите возврат на проверку платежа №'" + getSelectedItem().getNomer() + "'";
        } else {
            return "Ошибка! Неучтенный код кнопки - '" + btnName + "'. Нажмите отмена!";
        }
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getBtnName() {
        return btnName;
    }

    public String getPaymentListLabel() {
        return "Операции к проверке";
    }

    /**
     * Glossary and document field codes used for reading and writing AML statuses here, in the
     * default filter ids, onTakeTask and onActionPopup.
     */
    public String getStatusGlossaryCode() {
        return "AMLPaymentStatus";
    }

    public String getStatusFieldCode() {
        return "AMLCheckStatus";
    }

    public String getCheckFieldCode() {
        return "AMLOnlineCheck";
    }

    /**
     * Returns the reject action name shared by all selected rows; once two rows differ the default
     * name for the check type is returned. Example: names A, A, B give the default at the third
     * row. With nothing selected the result is null.
     */
    public String getRejectActionName() {
        String defRet = ejbAMLSupport.obtainNameActionRejectDefault(obtainCheckType());
        String ret = null;
        List<AMLPaymentItem> selectedItems = model.getSelectedRowDataList();
        for (AMLPaymentItem item : selectedItems) {
            String itemActionName = ejbAMLSupport.obtainNameActionReject(item.getDoc());
            if (ret == null || ret.equals(itemActionName)) {
                ret = itemActionName;
            } else {
                return defRet;
            }
        }
        return ret;
    }

    /**
     * Same agreement rule as getRejectActionName, using the confirm names.
     */
    public String getConfirmActionName() {
        String defRet = ejbAMLSupport.obtainNameActionConfirmDefault(obtainCheckType());
        String ret = null;
        List<AMLPaymentItem> selectedItems = model.getSelectedRowDataList();
        for (AMLPaymentItem item : selectedItems) {
            String itemActionName = ejbAMLSupport.obtainNameActionConfirm(item.getDoc());
            if (ret == null || ret.equals(itemActionName)) {
                ret = itemActionName;
            } else {
                return defRet;
            }
        }
        return ret;
    }

    protected String obtainApprovedStatusCode() {
        return "APPROVED";
    }

    /**
     * When true the status prefilter is shown, the check type prefilter is hidden, and
     * IncludeInListFilter flags count for the default status ids.
     */
    public Boolean getShowStatusPrefilter() {
        return true;
    }

    public Boolean getShowCheckTypePrefilter() {
        return !getShowStatusPrefilter();
    }

    /**
     * Requesting documents needs one selected row in the CHECK state with status WAIT, or STOPPED
     * when getIsDeutscheScheme() is true, and an accessible state.
     */
    public Boolean getCanWaitDocs() {
        Boolean ret = getIsSelectedOne();

        if (ret) {
            // && binds tighter than ||, so the scheme test and STOPPED form one alternative to
            // WAIT.
            ret = getSelectedItem().getDoc().stateEquals(obtainStateCodeCanChangeStatus()) &&
                    getSelectedItem().getStatus() != null &&
                    ("WAIT".equals(getSelectedItem().getStatus().getCode()) ||
                            getIsDeutscheScheme() && "STOPPED".equals(getSelectedItem().getStatus().getCode())) &&
                    ejbDocType.hasStateAccess(getSelectedItem().getDoc().getStateId(), true);
        }
        return ret;
    }

    /**
     * The validation result is ignored here; only the error message is posted to the field.
     */
    public void changeFilterDateListener(ValueChangeEvent valueChangeEvent) {
        validateFilterDate((Date) valueChangeEvent.getNewValue(), valueChangeEvent.getComponent());
    }

    public void changeFilterDate2Listener(ValueChangeEvent valueChangeEvent) {
        validateFilterDate2((Date) valueChangeEvent.getNewValue(), valueChangeEvent.getComponent());
    }

    /**
     * A start date later than getTomorrow() posts an error on the field's client id and returns
     * false; null passes.
     */
    private Boolean validateFilterDate(Date dat, UIComponent comp) {
        if (dat != null && dat.compareTo(getTomorrow()) > 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
            String errMsg = "Дата не попадает в допустимый диапазон";
            String errMsgDesc = "Дата должна предшествовать или попадать на " + dateFormat.format(getTomorrow());
            FacesContext.getCurrentInstance().addMessage(comp.getClientId(),
                    new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg, errMsgDesc));
            return false;
        }
        return true;
    }

    /**
     * A null end date passes. With a start date set the end must lie from the start to
     * getTomorrow() inclusive; without one only the upper limit is checked. Example: start on day
     * D and end on D-1 fails.
     */
    private Boolean validateFilterDate2(Date dat, UIComponent comp) {
        if (dat != null) {
            if (getFilterParams().getDate() != null && (dat.compareTo(getTomorrow()) > 0 || dat.compareTo(getFilterParams().getDate()) < 0)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

                String errMsg = "Дата не попадает в допустимый диапазон";
                String errMsgDesc = "Дата должна быть в диапазоне от " + dateFormat.format(getFilterParams().getDate()) + " до " + dateFormat.format(getTomorrow());
                FacesContext.getCurrentInstance().addMessage(comp.getClientId(),
                        new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg, errMsgDesc));
                return false;
            } else if (getFilterParams().getDate() == null && dat.compareTo(getTomorrow()) > 0) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                String errMsg = "Дата не попадает в допустимый диапазон";
                String errMsgDesc = "Дата должна быть меньше " + dateFormat.format(getTomorrow());
                FacesContext.getCurrentInstance().addMessage(comp.getClientId(),
                        new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg, errMsgDesc));
                return false;
            }
        }
        return true;
    }

    /**
     * Return to check needs one selected row with status DATAERROR and an accessible state; the
     * document state itself is not tested.
     */
    public Boolean getCanReturnToCheck() {
        Boolean ret = getIsSelected();
        if (ret) {
            ret = getSelectedItem().getStatus() != null &&
                    "DATAERROR".equals(getSelectedItem().getStatus().getCode()) &&
                    ejbDocType.hasStateAccess(getSelectedItem().getDoc().getStateId(), true);
        }
        return ret;
    }

    /**
     * No default state ids here; state filtering starts from the codes of
     * obtainDefaulFilterStateCodes instead.
     */
    protected List<Long> obtainDefaulFilterStateIds() {
        return null;
    }

    /**
     * Built once and cached; empty when the rule filter is not rendered. Options carry the rule
     * code, name and description. changeClientType and changeType clear the cache.
     */
    public List<SelectItem> getRuleItems() {
        if (ruleItems == null) {
            ruleItems = new ArrayList<>();
            if(getRuleFilterRenderd()) {
                for (AmlRule rule : ejbAmlConfig.obtainRulesForFilters(getCheckCode())) {
                    ruleItems.add(new SelectItem(rule.getCode(), rule.getName(), rule.getDescription()));
                }
            }
        }
        return ruleItems;
    }

    /**
     * The rule list depends on getCheckCode, which depends on the client type, so a real change to
     * a non-null type drops the cached options and any rules already chosen.
     */
    public void changeClientType(ValueChangeEvent vce) {
        if (vce.getNewValue() != null && !vce.getNewValue().equals(vce.getOldValue())) {
            ruleItems = null;
            if (getFilterParams() != null && getFilterParams().getRules() != null) {
                getFilterParams().getRules().clear();
            }
        }
    }

    public Boolean getRuleFilterRenderd() {
        return ejbAmlConfig.needSaveResults(getCheckCode());
    }

    /**
     * IP clients use the OnlineCheckIPPayments check; any other or null client type uses
     * OnlineCheckPayments.
     */
    public String getCheckCode() {
        return ClientType.IP.equals(getFilterParams().getClientType()) ? "OnlineCheckIPPayments" : "OnlineCheckPayments";
    }

    /**
     * Appends the active statuses for the date to the given list, then removes those whose
     * IncludeInListFilter is explicitly FALSE; entries already in the list are filtered too. The
     * result is true.
     */
    public Boolean individualPaymentStatusOtbor(List list, Date date, String string) {
        list.addAll(ejbGloss.findAllActive(getStatusGlossaryCode(), date));
        Iterator<Glossary> itr = list.iterator();
        while (itr.hasNext()) {
            Glossary status = itr.next();
            if (Boolean.FALSE.equals(status.obtainAddFieldValue("IncludeInListFilter"))) {
                itr.remove();
            }
        }
        return true;
    }

    public Boolean getIsDeutscheScheme() {
        // True whenever the glossary list DeutscheSettings exists.
        return ejbGlossList.findOrNull("DeutscheSettings") != null;
    }

    /**
     * Keeps the field and the filter in step, and resets the status ids to the defaults for the
     * new type.
     */
    public void setCheckType(String checkType) {
        this.checkType = checkType;
        filterParams.setCheckType(checkType);
        filterParams.setListStatusIds(obtainDefaulFilterStatusIds());
    }

    public String getCheckType() {
        // filterParams holds the value once constructed; the local field and default apply only
        // before that.
        if (filterParams == null) {
            if (checkType == null) {
                checkType = getDefaultCheckType();
            }
            return checkType;
        } else {
            return filterParams.getCheckType();
        }
    }

    public RichPopup getConfirmPopup() {
        return confirmPopup;
    }

    public void setConfirmPopup(RichPopup confirmPopup) {
        this.confirmPopup = confirmPopup;
    }

    public RichPopup getRejectPopup() {
        return rejectPopup;
    }

    public void setRejectPopup(RichPopup rejectPopup) {
        this.rejectPopup = rejectPopup;
    }

    public String getProcessPopupHeader() {
        return processPopupHeader;
    }

    public void setProcessPopupHeader(String processPopupHeader) {
        this.processPopupHeader = processPopupHeader;
    }

    public ProcessTarget getProcessTarget() {
        return processTarget;
    }

    public void setProcessTarget(ProcessTarget processTarget) {
        this.processTarget = processTarget;
    }

    public List<SelectItem> getProcessTargetItems() {
        return processTargetItems;
    }

    public void setProcessTargetItems(List<SelectItem> processTargetItems) {
        this.processTargetItems = processTargetItems;
    }

    public String getProcessComment() {
        return processComment;
    }

    public void setProcessComment(String processComment) {
        this.processComment = processComment;
    }

    public RichPopup getProgressPopup() {
        return progressPopup;
    }

    public void setProgressPopup(RichPopup progressPopup) {
        this.progressPopup = progressPopup;
    }

    public UpdateModel getProcessUpdateModel() {
        return processUpdateModel;
    }

    public void setProcessUpdateModel(UpdateModel processUpdateModel) {
        this.processUpdateModel = processUpdateModel;
    }

    /**
     * With obtainOnlySelectedConfirmDefault null and one row selected, the party whose payments
     * are offered is the receiver for an incoming payment that is neither a bank-correspondent nor
     * a cash type, and the payer otherwise. The popup then offers that party's payments for the
     * payment's day, the filter period and all dates. With no such party, several rows selected,
     * or the hook returning TRUE, only the selected rows are offered.
     */
    public void showConfirmPopup(ActionEvent event) {
        PbDocument client = null;
        Boolean onlySelected = obtainOnlySelectedConfirmDefault();
        if (onlySelected == null) {
            if (getIsSelectedOne()) {
                client =  !ejbAMLLogic.obtainPaymentBankCorrespondentTypes().contains(getSelectedItem().getDoc().getType().getCode()) &&
                        !ejbAMLLogic.obtainPaymentCashTypes().contains(getSelectedItem().getDoc().getType().getCode()) &&
                        ejbPaymentLogic.checkIsInPayment(getSelectedItem().getDoc()) ? getSelectedItem().getReceiverDoc() : getSelectedItem().getClientDoc();
                // A row without the chosen party falls back to processing only the selected rows.
                onlySelected = client == null;
            } else {
                onlySelected = true;
            }
        }
        if (!onlySelected) {
            // The day option uses the payment's own date as both bounds; the period option is
            // fetched only when obtainFilterDatePeriodavailable holds and is an empty list
            // otherwise.
            Date paymentDate = getSelectedItem().getDoc().getDat();
            showProcessPopup(null, findPaymentsToConfirm(
                    client.getId(),
                    paymentDate,
                    paymentDate),
                    obtainFilterDatePeriodavailable() ? findPaymentsToConfirm(
                            client.getId(),
                            filterParams.getDate(),
                            filterParams.getDate2()) : Collections.<PbDocument>emptyList(),
                    findPaymentsToConfirm(client.getId(), null, null),
                    buildHeaderTemplateConfirm(), buildSelectOptionTemplateConfirm(), buildDayOptionTemplateConfirm(), buildPeriodOptionTemplateConfirm(), buildAllOptionTemplateConfirm(), confirmPopup);
        } else {
            List<PbDocument> selectedPayments = new ArrayList<>();
            List<AMLPaymentItem> selectedItems = model.getSelectedRowDataList();
            for (AMLPaymentItem item : selectedItems) {
                selectedPayments.add(item.getDoc());
            }
            showProcessPopup(selectedPayments, null, null, null, buildHeaderTemplateConfirmSeveralPayments(), buildSeveralPaymentsExpressionConfirm(selectedPayments), null, null, null, confirmPopup);
        }
        // Result texts are set for both modes so getProcessResult can report whichever runs.
        processDoneResultTemplate = buildDoneTemplateConfirm();
        processCanceledResultTemplate = buildCanceledTemplateConfirm();
        processFailedResultTemplate = buildFailedTemplateConfirm();
    }

    /**
     * Null bounds, as used for the all-payments option, are passed straight to the service.
     */
    protected List<PbDocument> findPaymentsToConfirm(Long clientId, Date dateFrom, Date dateTo) {
        return ejbAMLSupport.findPaymentsToConfirmOnline(clientId, dateFrom, dateTo);
    }

    /**
     * True only when both filter dates are set and differ; a one-day filter gives false, so no
     * period option is offered.
     */
    protected Boolean obtainFilterDatePeriodavailable() {
        return filterParams != null && filterParams.getDate() != null  && filterParams.getDate2() != null && filterParams.getDate().compareTo(filterParams.getDate2()) != 0;
    }

    /**
     * The %s receives the client name from buildClientName.
     */
    protected String buildHeaderTemplateConfirm() {
        return "Одобрение. %s.";
    }

    protected String buildHeaderTemplateConfirmSeveralPayments() {
        return "Одобрение выделенных платежей";
    }

    protected String buildSeveralPaymentsTemplateConfirm() {
        return "Разрешить исполнение выделенных платежей";
    }

    /**
     * Fixed text followed by the count and total of the payments in parentheses, as produced by
     * buildPaymentsName.
     */
    protected String buildSeveralPaymentsExpressionConfirm(List<PbDocument> payments) {
        StringBuilder expression = new StringBuilder();
        expression.append(buildSeveralPaymentsTemplateConfirm());
        expression.append(" (");
        expression.append(buildPaymentsName(payments));
        expression.append(")");
        return expression.toString();
    }

    protected String buildSeveralPaymentsExpressionReject(List<PbDocument> payments) {
        StringBuilder expression = new StringBuilder();
        expression.append(buildSeveralPaymentsTemplateReject());
        expression.append(" (");
        expression.append(buildPaymentsName(payments));
        expression.append(")");
        return expression.toString();
    }

    protected String buildOnePaymentTemplateConfirm() {
        return "Платеж %s на сумму %s (получатель: %s);";
    }

    /**
     * Placeholders take the payment name, formatted amount and receiver name, in that order, from
     * showProcessPopup.
     */
    protected String buildSelectOptionTemplateConfirm(){
        return "Разрешить исполнение платежа %s на сумму %s (получатель: %s)";
    }

    /**
     * Placeholders take the payment date and the count-and-total summary of the day's payments.
     */
    protected String buildDayOptionTemplateConfirm(){
        return "Разрешить исполнение приостановленных платежей клиента за %s (%s)";
    }

    /**
     * Placeholders take the filter start and end dates and the summary of the period's payments.
     */
    protected String buildPeriodOptionTemplateConfirm(){
        return "Разрешить исполнение приостановленных платежей клиента за период с %s по %s (%s)";
    }

    protected String buildAllOptionTemplateConfirm(){
        return "Разрешить исполнение всех приостановленных на данный момент платежей клиента (%s)";
    }

    /**
     * %,d prints the processed count with grouping; the canceled text takes the progress value and
     * maximum, and the failed text takes the exception message.
     */
    protected String buildDoneTemplateConfirm(){
        return "Одобрение успешно завершено. Платежей одобрено: %,d.";
    }

    protected String buildCanceledTemplateConfirm() {
        return "Одобрение прервано пользователем. Платежей одобрено: %,d из %,d.";
    }

    protected String buildFailedTemplateConfirm(){
        return "Ошибка в процессе одобрения -> %s";
    }

    /**
     * Same flow as showConfirmPopup, except that there is no default hook: the party is always
     * chosen from a single selected row.
     */
    public void showRejectPopup(ActionEvent event) {
        PbDocument client = null;
        Boolean onlySelected;
        if (getIsSelectedOne()) {
            client =  !ejbAMLLogic.obtainPaymentBankCorrespondentTypes().contains(getSelectedItem().getDoc().getType().getCode()) &&
                    !ejbAMLLogic.obtainPaymentCashTypes().contains(getSelectedItem().getDoc().getType().getCode()) &&
                    ejbPaymentLogic.checkIsInPayment(getSelectedItem().getDoc()) ? getSelectedItem().getReceiverDoc() : getSelectedItem().getClientDoc();
            onlySelected = client == null;
        } else {
            onlySelected = true;
        }
        if (!onlySelected) {
            Date paymentDate = getSelectedItem().getDoc().getDat();
            showProcessPopup(null, findPaymentsToReject(
                    client.getId(),
                    paymentDate,
                    paymentDate),
                    obtainFilterDatePeriodavailable() ? findPaymentsToReject(
                            client.getId(),
                            filterParams.getDate(),
                            filterParams.getDate2()) : Collections.<PbDocument>emptyList(),
                    findPaymentsToReject(client.getId(), null, null),
                    buildHeaderTemplateReject(), buildSelectOptionTemplateReject(), buildDayOptionTemplateReject(), buildPeriodOptionTemplateReject(), buildAllOptionTemplateReject(), rejectPopup);
        } else {
            List<PbDocument> selectedPayments = new ArrayList<>();
            List<AMLPaymentItem> selectedItems = model.getSelectedRowDataList();
            for (AMLPaymentItem item : selectedItems) {
                selectedPayments.add(item.getDoc());
            }
            showProcessPopup(selectedPayments, null, null, null, buildHeaderTemplateRejectSeveralPayments(), buildSeveralPaymentsExpressionReject(selectedPayments), null, null, null, rejectPopup);
        }
        processDoneResultTemplate = buildDoneTemplateReject();
        processCanceledResultTemplate = buildCanceledTemplateReject();
        processFailedResultTemplate = buildFailedTemplateReject();
    }

    /**
     * Null bounds mean the all-payments query, as in findPaymentsToConfirm.
     */
    protected List<PbDocument> findPaymentsToReject(Long clientId, Date dateFrom, Date dateTo) {
        return ejbAMLSupport.findPaymentsToRejectOnline(clientId, dateFrom, dateTo);
    }

    /**
     * The %s receives the client name.
     */
    protected String buildHeaderTemplateReject(){
        return "Блокирование. %s.";
    }

    protected String buildHeaderTemplateRejectSeveralPayments() {
        return "Блокирование выделенных платежей";
    }

    protected String buildSeveralPaymentsTemplateReject(){
        return "Блокировать исполнение выделенных платежей";
    }
    protected String buildSelectOptionTemplateReject() {
        return "Блокировать исполнение платежа %s на сумму %s (получатель: %s)";
    }

    protected String buildDayOptionTemplateReject() {
        return "Блокировать исполнение приостановленных платежей клиента за %s (%s)";
    }

    protected String buildPeriodOptionTemplateReject() {
        return "Блокировать исполнение приостановленных платежей клиента за период с %s по %s (%s)";
    }

    protected String buildAllOptionTemplateReject() {
        return "Блокировать исполнение всех приостановленных на данный момент платежей клиента (%s)";
    }

    /**
     * Filled by getProcessResult with the count, the progress value and maximum, or the exception
     * message.
     */
    protected String buildDoneTemplateReject() {
        return "Блокировка успешна завершена. Платежей заблокировано: %,d.";
    }

    protected String buildCanceledTemplateReject() {
        return "Блокировка прервана пользователем. Платежей заблокировано: %,d из %,d.";
    }

    protected String buildFailedTemplateReject() {
        return "Ошибка в процессе блокировки -> %s";
    }


    /**
     * The branch follows the current selection, not which lists were passed. One selected row
     * stores the three client lists, formats the header with the client name, defaults the target
     * to SelectedPayment and adds a day, period or all option only for a non-empty list. Otherwise
     * the selected payments and the ready texts are stored as given. In both cases the comment is
     * cleared and the popup shown.
     */
    private void showProcessPopup(List<PbDocument> payments, List<PbDocument> dayClientPayments, List<PbDocument> periodClientPayments,
                                  List<PbDocument> allClientPayments, String headerTemplate, String selectOptionTemplate, String dayOptionTemplate, String periodOptionTemplate,
                                  String allOptionTemplate, RichPopup popup) {
        if (getIsSelectedOne()) {
            PbDocument payment = getSelectedItem().getDoc();
            String paymentName = buildPaymentName(payment);
            // AmtD is read as BigDecimal and printed with grouping and two decimals; separators
            // follow the default locale.
            BigDecimal amount = payment.get("AmtD");
            String amountFormatted = new DecimalFormat("#,##0.00").format(amount);
            PbDocument client = getSelectedItem().getClientDoc();
            String clientName = buildClientName(client);
            PbDocument receiver = getSelectedItem().getReceiverDoc();
            String receiverName = buildClientName(receiver);

            clientDayPaymentsToProcess = dayClientPayments;
            clientPeriodPaymentsToProcess = periodClientPayments;
            clientAllPaymentsToProcess = allClientPayments;
            processPopupHeader = String.format(headerTemplate, clientName);
            processTarget = ProcessTarget.SelectedPayment;
            processTargetItems = new ArrayList<>();
            String selectOptionName = String.format(selectOptionTemplate, paymentName, amountFormatted, receiverName);
            processTargetItems.add(new SelectItem(ProcessTarget.SelectedPayment, selectOptionName));
            if (clientDayPaymentsToProcess != null && clientDayPaymentsToProcess.size() > 0) {
                // The payment date is formatted through its toString form.
                String dayOptionName = String.format(dayOptionTemplate, getSelectedItem().getDoc().getDat(), buildPaymentsName(clientDayPaymentsToProcess));
                processTargetItems.add(new SelectItem(ProcessTarget.DayPayments, dayOptionName));
            }
            if (clientPeriodPaymentsToProcess != null && clientPeriodPaymentsToProcess.size() > 0) {
                // Period bounds come from the filter, matching the dates used to fetch the period
                // list.
                String periodOptionName = String.format(periodOptionTemplate, getFilterParams().getDate(), getFilterParams().getDate2(), buildPaymentsName(clientPeriodPaymentsToProcess));
                processTargetItems.add(new SelectItem(ProcessTarget.PeriodPayments, periodOptionName));
            }
            if (clientAllPaymentsToProcess != null && clientAllPaymentsToProcess.size() > 0) {
                String allOptionName = String.format(allOptionTemplate, buildPaymentsName(clientAllPaymentsToProcess));
                processTargetItems.add(new SelectItem(ProcessTarget.AllClientPayments, allOptionName));
            }
        } else {
            selectedPaymentsToProcess = payments;
            processTarget = ProcessTarget.SelectedPayments;
            processPopupHeader = headerTemplate;
            selectedPaymentsExpression = selectOptionTemplate;
        }
        // Cleared so a comment typed for an earlier run is not reused.
        processComment = null;
        popup.show(new RichPopup.PopupHints());
    }

    /**
     * The list to process is the selected row's document for SelectedPayment with one row
     * selected, otherwise the list matching processTarget, with the all-payments list as the last
     * fallback. One payment runs synchronously with a throwaway progress model, so a failure
     * surfaces from get() as ExecutionException. Several payments close the confirm popup, keep
     * the Future and processUpdateModel, and open the progress popup.
     */
    public void onConfirm(DialogEvent event) throws ExecutionException, InterruptedException {
        processUpdateModel = new DefaultUpdateModel();
        // Reset before each run so a stop from an earlier batch does not mark this one as
        // canceled.
        processCanceled = false;
        if (getIsSelectedOne() && processTarget == ProcessTarget.SelectedPayment) {
            clientPaymentsToProcess = Collections.singletonList(getSelectedItem().getDoc());
        } else {
            clientPaymentsToProcess = processTarget == ProcessTarget.SelectedPayments ? selectedPaymentsToProcess : processTarget == ProcessTarget.DayPayments ? clientDayPaymentsToProcess :  processTarget == ProcessTarget.PeriodPayments ? clientPeriodPaymentsToProcess : clientAllPaymentsToProcess;
        }
        if (clientPaymentsToProcess.size() == 1) {
            ejbAMLSupport.confirmPayments(clientPaymentsToProcess, processComment, new DefaultUpdateModel(), buildProgressMessageTemplateConfirm()).get();
        } else {
            confirmPopup.cancel();
            processFuture = ejbAMLSupport.confirmPayments(clientPaymentsToProcess, processComment, processUpdateModel, buildProgressMessageTemplateConfirm());
            progressPopup.show(new RichPopup.PopupHints());
        }
        doRefresh();
    }

    /**
     * Progress text filled with the processed count and the total.
     */
    protected String buildProgressMessageTemplateConfirm(){
        return "Одобрено платежей %,d из %,d";
    }

    /**
     * Mirror of onConfirm using the reject service call, reject popup and reject progress text.
     */
    public void onReject(DialogEvent event) throws ExecutionException, InterruptedException {
        processUpdateModel = new DefaultUpdateModel();
        processCanceled = false;
        if (getIsSelectedOne() && processTarget == ProcessTarget.SelectedPayment) {
            clientPaymentsToProcess = Collections.singletonList(getSelectedItem().getDoc());
        } else {
            clientPaymentsToProcess = processTarget == ProcessTarget.SelectedPayments ? selectedPaymentsToProcess : processTarget == ProcessTarget.DayPayments ? clientDayPaymentsToProcess :  processTarget == ProcessTarget.PeriodPayments ? clientPeriodPaymentsToProcess : clientAllPaymentsToProcess;
        }
        if (clientPaymentsToProcess.size() == 1) {
            ejbAMLSupport.rejectPayments(clientPaymentsToProcess, processComment, new DefaultUpdateModel(), buildProgressMessageTemplateReject()).get();
        } else {
            rejectPopup.cancel();
            processFuture = ejbAMLSupport.rejectPayments(clientPaymentsToProcess, processComment, processUpdateModel, buildProgressMessageTemplateReject());
            progressPopup.show(new RichPopup.PopupHints());
        }
        doRefresh();
    }

    /**
     * Progress text filled with the processed count and the total.
     */
    protected String buildProgressMessageTemplateReject(){
        return "Заблокировано платежей %,d из %,d";
    }

    /**
     * Display name from obtainFIO, with the INN appended when it is not blank; a null client gives
     * a fixed placeholder text.
     */
    private String buildClientName(PbDocument client) {
        if (client == null) {
            return "Не определено";
        }
        String name = ejbUtility.obtainFIO(client);
        String inn = client.get("INN");
        if (StringUtils.isNoneBlank(inn)) {
            name += " (ИНН: " + inn + ")";
        }
        return name;
    }

    /**
     * When ejbDeutscheCommons.isDeutscheScheme() holds, a non-blank DocNumber is shown with one
     * prefix and otherwise IdABS with another; without that scheme DocNumber is always used.
     */
    private String buildPaymentName(PbDocument payment) {
        String paymentNumber = payment.get("DocNumber");
        if (ejbDeutscheCommons.isDeutscheScheme()) {
            if (StringUtils.isNoneBlank(paymentNumber)) {
                return "НПП " + paymentNumber;
            }
            return "УНК " + payment.get("IdABS");
        }
        return "№ " +  payment.get("DocNumber");
    }

    /**
     * Counts the payments and sums their AmtD; two payments of 100.50 and 200 give a count of 2
     * and a total of 300.50, with separators per the default locale.
     */
    private String buildPaymentsName(List<PbDocument> payments) {
        int count = payments.size();
        BigDecimal amount = BigDecimal.ZERO;
        for (PbDocument payment : payments) {
            amount = amount.add((BigDecimal) payment.get("AmtD"));
        }
        String amountFormatted = new DecimalFormat("#,##0.00").format(amount);
        return String.format("%s шт. на сумму %s", count, amountFormatted);
    }

    /**
     * Polled from the progress popup. When the Future has finished, get() either succeeds or
     * stores the thrown exception, including the cancellation raised after stopProcess; the Future
     * is then dropped and the popup repainted. With no Future, the popup is repainted while the
     * first child of its dialog is rendered. The casts require the popup's first child to be a
     * dialog whose first child is a panel group layout.
     */
    public Boolean getProcessDone() {
        if (processFuture != null) {
            processDone = processFuture.isDone();
            if (processDone) {
                try {
                    processFuture.get();
                    processException = null;
                } catch (Exception e) {
                    processException = e;
                }
                processFuture = null;
                AdfFacesContext.getCurrentInstance().addPartialTarget(progressPopup);
            }
        }
        if (processFuture == null) {
            RichDialog dialog = (RichDialog) progressPopup.getChildren().get(0);
            RichPanelGroupLayout poolParent = (RichPanelGroupLayout) dialog.getChildren().get(0);
            if (poolParent.isRendered()) {
                AdfFacesContext.getCurrentInstance().addPartialTarget(progressPopup);
            }
        }
        return processDone;
    }

    /**
     * Null before any run counts as false.
     */
    public Boolean getProcessCanceled() {
        return Boolean.TRUE.equals(processCanceled);
    }

    public Boolean getProcessFailed() {
        return processException != null;
    }

    /**
     * Closing the progress popup drops the processed and client candidate lists and refreshes the
     * list.
     */
    public void closeProgressPopup(ActionEvent event) {
        progressPopup.cancel();
        clientPaymentsToProcess = null;
        clientDayPaymentsToProcess = null;
        clientPeriodPaymentsToProcess = null;
        clientAllPaymentsToProcess = null;
        doRefresh();
    }

    /**
     * cancel(true) also interrupts the batch if it is running; the flag makes getProcessResult use
     * the canceled text even though get() then fails with a cancellation.
     */
    public void stopProcess(ActionEvent event) {
        processFuture.cancel(true);
        processCanceled =  true;
        doRefresh();
    }

    /**
     * Checked in order canceled, failed, done. Canceled reports the progress value of its maximum,
     * such as 40 of 100; done reports the size of the processed list rather than the progress
     * value. Nothing is shown while the batch runs.
     */
    public String getProcessResult() {
        if (getProcessDone()) {
            if (getProcessCanceled()) {
                return String.format(processCanceledResultTemplate, processUpdateModel.getVal(), processUpdateModel.getMax());
            } else if (getProcessFailed()) {
                return String.format(processFailedResultTemplate, processException.getMessage());
            } else {
                return String.format(processDoneResultTemplate, clientPaymentsToProcess.size());
            }
        } else {
            return null;
        }
    }

    /**
     * The AML description column appears only when the rule filter is hidden and
     * getIsDeutscheScheme() is false.
     */
    public Boolean getShowAmlDescColumn() {
        return !getRuleFilterRenderd() && !getIsDeutscheScheme();
    }

    /**
     * Counts selected row keys; getSelectedItem and the single-row getters depend on exactly one.
     */
    public boolean getIsSelectedOne() {
        return model.getSelectedRowKeyList().size() == 1;
    }

    public boolean getIsSelectedOneOrMore() {
        return model.getSelectedRowKeyList().size() > 0;
    }

    public String getSelectedPaymentsExpression() {
        return selectedPaymentsExpression;
    }

    protected ClientType obtainDefaultClientType(){
        // The client type filter starts on JUDICAL only when IP payments are enabled; otherwise it
        // starts empty.
        return includeIPPayments() ? ClientType.JUDICAL : null;
    }
    public List<SelectItem> getClientTypes() {
        // Built once; the IP option is added only when the OnlineCheckIPClient setting is on.
        if (clientTypes == null) {
            clientTypes = new ArrayList<>();
            clientTypes.add(new SelectItem(ClientType.JUDICAL, ClientType.JUDICAL.getVisibleValue()));
            if (includeIPPayments()) {
                clientTypes.add(new SelectItem(ClientType.IP, ClientType.IP.getVisibleValue()));
            }
        }
        return clientTypes;
    }

    protected Boolean includeIPPayments() {
        return ejbAMLLogic.obtainBooleanAMlSetting("OnlineCheckIPClient");
    }

    public Boolean getNeedRenderClientTypePrefilter() {
        return includeIPPayments();
    }

    public Boolean getIsBankCorrespondentPayments() {
        return false;
    }

    protected String obtainDefaultSortProperty() {
        return null;
    }

    public Boolean getRuleFilterDisabled() {
        return false;
    }

    protected List<String> obtainListTypesForCheck() {
        return ejbAMLLogic.obtainPaymentTypesForCheckOnline();
    }


    /**
     * Same reset as changeClientType for a real change to a non-null value.
     */
    public void changeType(ValueChangeEvent vce) {
        if (vce.getNewValue() != null && !vce.getNewValue().equals(vce.getOldValue())) {
            ruleItems = null;
            if (getFilterParams() != null && getFilterParams().getRules() != null) {
                getFilterParams().getRules().clear();
            }
        }
    }

    /**
     * Rerun by onActionPopup after a return to check; the online check here.
     */
    protected void initCheckPayment(PbDocument doc) {
        ejbAMLLogic.onlineCheckPayment(doc);
    }

    /**
     * ONLINE decides the date limit in getTomorrow, the default state code, the state filter and
     * the status date column.
     */
    protected AMLCheckPaymentType obtainCheckType() {
        return AMLCheckPaymentType.ONLINE;
    }

    /**
     * The payment type list depends on the check type, so a real change drops the cached options
     * and the chosen type ids.
     */
    public void changeCheckType(ValueChangeEvent vce) {
        if (vce.getNewValue() != null && !vce.getNewValue().equals(vce.getOldValue())) {
            listPaymentTypes = null;
            if (getFilterParams() != null && getFilterParams().getListTypeIds() != null) {
                getFilterParams().getListTypeIds().clear();
            }
        }
    }

    /**
     * A fresh list holding CHECK for the ONLINE type, null for any other; the constructor passes
     * it to the filter.
     */
    protected List<String> obtainDefaulFilterStateCodes() {
        if (obtainCheckType().equals(AMLCheckPaymentType.ONLINE)) {
            List<String> ret = new ArrayList<>();
            ret.add("CHECK");
            return ret;
        } else {
            return null;
        }
    }

    public Boolean getStateFilterRendered() {
        return obtainCheckType().equals(AMLCheckPaymentType.ONLINE);
    }

    public List<SelectItem> getListStateItems() {
        // Fixed options CHECK and COMPLETED, the first matching the default state code.
        if (listStateItems == null) {
            listStateItems = new ArrayList<>();
            listStateItems.add(new SelectItem("CHECK", "На проверке"));
            listStateItems.add(new SelectItem("COMPLETED", "Исполнен"));
        }

        return listStateItems;
    }

    /**
     * Null lets showConfirmPopup decide from the selection; TRUE forces the selected-rows mode and
     * FALSE the client mode.
     */
    protected  Boolean obtainOnlySelectedConfirmDefault() {
        return null;
    }

    /**
     * True for both ONLINE and OFFLINE check types.
     */
    public Boolean getShowStatusDate() {
        return obtainCheckType().equals(AMLCheckPaymentType.ONLINE) || obtainCheckType().equals(AMLCheckPaymentType.OFFLINE);
    }

    public void setAmlResponsible(Long amlResponsible) {
        this.amlResponsible = amlResponsible;
    }

    public Long getAmlResponsible() {
        return amlResponsible;
    }

    public Boolean getCanChangeAMLResponsible(){
        return false;
    }

    /**
     * Acts only on the OK outcome with a chosen user: each selected row gets the new
     * AMLResponsible and moveState with its current state code. Only the model is refreshed, not
     * the toolbar as in doRefresh.
     */
    public void onChangeAMLRespponsible(DialogEvent event) {
        if (DialogEvent.Outcome.ok.equals(event.getOutcome())) {
            Long amlResponsible = getAmlResponsible();
            if (amlResponsible != null) {
                for (AMLPaymentItem item : model.getSelectedRowDataList()) {
                    PbDocument doc = item.getDoc();
                    ejbDoc.putFieldValue(doc, "AMLResponsible", amlResponsible);
                    ejbWorkFlow.moveState(doc, doc.getState().getCode(), null);
                }
                getModel().refresh();
            }
        }
    }

    /**
     * A null level gives no style. If the CBRRiskLevel glossary entry for the level code has a
     * Color field, that field holds the id of another glossary entry whose StyleCSS is returned;
     * otherwise codes 2 and 1 give red and yellow and every other code no style.
     */
    public String obtainCbRiskStyle(CbrRiskLevel level) {
        if (level == null) {
            return "";
        }
        Glossary levelGloss = ejbGloss.findOrNull("CBRRiskLevel", level.getCode());
        if (levelGloss != null && levelGloss.obtainAddFieldValue("Color") != null ) {
            return ejbGloss.find((Long) levelGloss.obtainAddFieldValue("Color")).obtainAddFieldValue("StyleCSS");
        } else {
            if (level.getCode().equals("2")) {
                return "red";
            } else if (level.getCode().equals("1")) {
                return "yellow";
            } else {
                return "";
            }
        }
    }
}
