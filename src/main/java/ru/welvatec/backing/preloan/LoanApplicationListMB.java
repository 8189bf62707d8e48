/*
 * Backs the page that lists loan applications: the user filters the list, picks one row, moves
 * that application through its workflow states and prints reports for it. The table model is built
 * on first use from ejbPlSchema.findByFilter(filterParams). Each row selection, search or refresh
 * calls setSelectedApp, which caches the chosen document in appSelected, and the getCan* getters
 * read that cache to enable toolbar buttons through testCanMove. A state change is a three-step
 * protocol: the page sets btnName, getMsgBox builds the confirmation text, and onConfirm validates
 * the application and calls ejbWorkFlow.moveState. Report actions build a report through
 * ejbReportHelper, then either put a PDF viewer URL into reportURL and open repPopup, or hand a
 * file to ReportHelperWeb.
 */
package ru.welvatec.backing.preloan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;
import javax.sql.rowset.serial.SerialException;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.input.RichInputDate;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.commons.lang3.StringUtils;
import org.apache.myfaces.trinidad.component.UIXGroup;
import org.apache.myfaces.trinidad.event.PollEvent;
import org.apache.myfaces.trinidad.event.SelectionEvent;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbModule;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.ReportHelper;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.backing.UIManager;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.esia.EsiaReports;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.findDoc.exception.SeveralDocsFoundException;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.replib.PbReportFunctions;
import ru.welvatec.reports.ReportHelperWeb;
import ru.welvatec.servlet.PbMultimediaServlet;
import ru.welvatec.servlet.ReportViewerPDF;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.preloan.PlSchema01EJB;
import ru.welvatec.web.preloan.TemporalEntity.ApplcationSearchParameters01;
import ru.welvatec.web.preloan.TemporalEntity.Application01;

/**
 * The ejbDoc, ejbDocType, ejbWorkFlow, ejbGloss, ejbMainSingleton and ejbValidators references
 * used throughout come from the superclass chain. Several getters here return fixed values (false,
 * null, a fixed label) so that a subclass can override them to change columns, buttons and
 * filters.
 */
public class LoanApplicationListMB extends PbAbstractWebBeanWithTransport {

    protected preloanGeneralLogic ejbLogic;
    protected ReportHelper ejbReportHelper;
    protected PlSchema01EJB ejbPlSchema;
    /**
     * Looked up when the field is initialised, before the constructor body runs, whereas the other
     * EJB references are looked up inside the constructor.
     */
    protected final EsiaReports ejbEsiaReports = PbTransportUtils.getEjb(EsiaReports.class);
    private java.sql.Date currentDate;
    /**
     * Основная панель управления, кнопки
     */
    protected RichToolbar toolbar;
    /**
     * Вторичная панель управления, кнопки
     */
    protected RichToolbar secondaryToolbar;
    /**
     * Not a stored flag: getIsSelected recomputes it from the table selection on every call.
     */
    private Boolean isSelected;
    /**
     * Created lazily by getCollectionModel. onConfirm, doRefresh, reSelect, onSelectRow,
     * onAutoRefresh, getMsgBox and getSelectedDocId all dereference it without a null check, so
     * they depend on the table having asked for the model first.
     */
    protected PbTableModel<Application01> collectionModel;
    protected RichPopup controlPopUp;
    /**
     * Holds the full document loaded by prepareEditOld or prepareViewOld, so the page reached
     * through the returned outcome can read it.
     */
    private PbDocument editItem;
    /**
     * Id of the application document type, resolved once in the constructor. Most state lookups
     * (findState) here use it as the type key.
     */
    protected Long applicationTypD;
    /**
     * Code of the toolbar button the user pressed, such as "delButton" or "retButton". getMsgBox,
     * obtainActionStateCode and onConfirm all branch on it, so it must be set before the
     * confirmation dialog opens.
     */
    protected String btnName;
    /**
     * A one-element list with the description of the responsible-underwriter field.
     * getCurUnderWrighter2 passes it to ejbDoc.obtainFields so that only that field is loaded.
     */
    protected List<PbDocumentFieldDescription> lstUnderWrighter2 = new ArrayList<>();
    /**
     * Тип документ заявка
     */
    protected PbDocumentType applicationType;
    /**
     * Состояние "Удалено"
     */
    protected State deleteState;
    /**
     * Cached after the first getCanAdd call. The CREATED-state access check therefore runs at most
     * once per bean instance.
     */
    protected Boolean canAdd;
    /**
     * Underwriter chosen in the change-responsible dialog. onConfirm writes it to the
     * application's UnderWrighter2 field on "chButton", and on "retButton" when the return state
     * is SUBMITTED2.
     */
    protected Long underWrighter2;
    protected RichPopup controlPopUpChTar;
    /**
     * Фильтр
     */
    protected ApplcationSearchParameters01 filterParams = new ApplcationSearchParameters01(null, null, null, null, null, null, null, true, PbSystemData.getServerDate(), PbSystemData.getServerDate(), null, null);
    private RichPopup repPopup;
    private String reportURL;
    private String reportName;
    private RichPopup repParsPopup;
    /**
     * Both period bounds start at the server date, so the period reports cover a single day until
     * the user changes them.
     */
    private Date repLoanListDateBeg = PbSystemData.getServerDate();
    private Date repLoanListDateEnd = PbSystemData.getServerDate();
    /**
     * Passed unchanged to the loan-application list reports built in repParsPopupDialogListener.
     */
    private String repLoanAppListManagerCode;
    /**
     * listResponsibleRole, listStates and listYears are each filled on first read by their getter
     * and then reused, so later filter changes do not rebuild them unless a setter replaces them.
     */
    protected List<SelectItem> listResponsibleRole;
    protected List<SelectItem> listStates;
    protected List<SelectItem> listYears;
    private UIManager uiManager;
    private RichPopup repPopupList04;
    private UIComponent buttonsComp;
    private RichInputDate bindingLoanListDateBegField;
    private RichPopup repParsPopupFinishLoans;
    private RichPopup repParsPopupFinishLoansWithIndicators;
    private RichPopup repParsPopupFinishLoansAktiv;
    /**
     * Passed as the third argument to the issued-loans report in repParsPopupFinishLoansListener.
     */
    private Boolean onlyCredWithNegativeHistory = false;

    /**
     * Returned by obtainPageSizeCookieName, which the superclass uses as the cookie name for this
     * list's page size.
     */
    private static final String PAGE_SIZE_COOKIE_NAME = "LoanAppListPageSize";

    private Long selectedDocId;
    protected String procuctGlossCode = "LOANPROD";
    private RichPopup agentJudicalRep;
    /**
     * Id of the legal-entity representative document picked for a report. doRep loads that
     * document's name fields to fill the agentName report parameter.
     */
    private Long selectedAgent;
    /**
     * getAgentData returns this list when it is not null. Only setAgentData assigns it, so
     * otherwise getAgentData builds a new list on each call.
     */
    private List<SelectItem> agentData;
    /**
     * Selects the branch in doRep: "KredDog", "AppDog", "DogZalog" or "Package". Any other value
     * builds no report.
     */
    private String reptype;
    /**
     * Toggled by turnOnOffAutoRefresh. onAutoRefresh reads it on each poll to decide whether to
     * reload the table.
     */
    private Boolean autoRefreshEnabled = true;
    /**
     * Poll interval in milliseconds: 5 * 60 * 1000 = 300000, which is five minutes. The
     * constructor replaces it when the AUTO_REFRESH_INTERVAL option is set.
     */
    private Long autoRefreshInterval = 5L * 60L * 1000L;
    private UIXGroup cntrRoot;
    /**
     * Set to true by the constructor, by onSelectRow and by reSelect (when the secondary toolbar
     * exists), and changed otherwise only through setRefreshReports.
     */
    private Boolean refreshReports = false;
    private RichPopup cntrPopupMove;
    /**
     * Comment entered in the return dialog. onConfirm passes it to moveState only for the
     * "retButton" move.
     */
    private String retComment;

    /**
     * The selected application loaded as a full document, or null when nothing is selected or the
     * user has no access to its state. Only setSelectedApp assigns it.
     */
    private PbDocument appSelected;

    public LoanApplicationListMB() {
        // Each EJB is looked up once per bean instance. The application type is fetched here and
        // again two lines below, once as an entity and once for its id.
        this.ejbLogic = PbUtils.lookupEjb(preloanGeneralLogic.class);
        this.applicationType = ejbDocType.find(PreloanConfig.DOC_CODE_APPLICATION);
        // Only fills pageFlowScope.currentDate when it is absent, so a value already set earlier
        // in the same page flow is kept. The currentDate field of this bean is not assigned here.
        if (JSFUtils.getELValue("#{pageFlowScope.currentDate}", java.util.Date.class) == null)
            JSFUtils.setELValue("#{pageFlowScope.currentDate}", PbSystemData.getServerDate());
        applicationTypD = ejbDocType.find(PreloanConfig.DOC_CODE_APPLICATION).getId();
        // The DELETED state is cached so that getCanDelete can test access to it without another
        // lookup.
        deleteState = ejbDocType.findState(applicationTypD, "DELETED");
        // getCodeResponsibleUnderWrighter supplies the field code, so a subclass that overrides it
        // changes which field lstUnderWrighter2 describes.
        lstUnderWrighter2.add(ejbDocType.findField(PreloanConfig.DOC_CODE_APPLICATION, this.getCodeResponsibleUnderWrighter()));
        ejbReportHelper = PbUtils.lookupEjb(ReportHelper.class);
        ejbPlSchema = PbUtils.lookupEjb(PlSchema01EJB.class);

        // The option holds minutes. For example, a value of "10" gives 10 * 60 * 1000 = 600000 ms.
        // A blank or missing value keeps the five-minute default, and a non-numeric value makes
        // Long.valueOf throw a NumberFormatException out of the constructor.
        String interval = ejbGloss.obtainGeneralOptionVal("AUTO_REFRESH_INTERVAL");
        if (StringUtils.isNoneBlank(interval))
            autoRefreshInterval = Long.valueOf(interval) * 60L * 1000L;
        refreshReports = true;
    }

    public java.sql.Date getCurrentDate() {
        return currentDate;
    }

    public Boolean getIsSelected() {
        // True when at least one row key is selected in the table. It reads the table selection
        // directly, not appSelected, so it can be true while appSelected is null for an
        // inaccessible state.
        isSelected = collectionModel.getSelectedRowKeyList().size() > 0;
        return isSelected;
    }

    public void setCollectionModel(PbTableModel<Application01> collectionModel) {
        this.collectionModel = collectionModel;
    }

    public PbTableModel<Application01> getCollectionModel() {
        // Built only once. The data list comes from getCollectionData, and the sort property and
        // direction come from getSortProperty and getIsAscending. After building, setSelectedApp
        // caches whatever row the new model reports as selected, and the toolbar is repainted so
        // its buttons match that row.
        if (collectionModel == null) {
            collectionModel = new PbTableModel<>("#{pageFlowScope.LoanApplicationListMB.collectionData}", getCollectionData(), getSortProperty(), getIsAscending(), true, getSessionStorageKey());
            if (collectionModel != null) {
                setSelectedApp();
                if (toolbar != null) {
                    AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
                }
            }
        }
        return collectionModel;
    }

    /**
     * Runs a new query with the current filter on every call. It is used both for building the
     * model and for doRepListStateApplications.
     */
    public List<Application01> getCollectionData() {
        return ejbPlSchema.findByFilter(getFilterParams());
    }

    /**
     * Key under which the table model keeps its state in the session. It is protected so a
     * subclass list gets its own key.
     */
    protected String getSessionStorageKey() {
        return LoanApplicationListMB.class.getName();
    }

    public void setSecondaryToolbar(RichToolbar secondaryToolbar) {
        this.secondaryToolbar = secondaryToolbar;
    }

    public RichToolbar getSecondaryToolbar() {
        return secondaryToolbar;
    }

    public void setToolbar(RichToolbar toolbar) {
        this.toolbar = toolbar;
    }

    public RichToolbar getToolbar() {
        return toolbar;
    }

    public void setControlPopUp(RichPopup controlPopUp) {
        this.controlPopUp = controlPopUp;
    }

    public RichPopup getControlPopUp() {
        return controlPopUp;
    }

    /**
     * Returns the navigation outcome "editOld" after storing the loaded document in editItem. When
     * prepare yields null (no row selected or the lookup failed), it returns an empty string and
     * leaves editItem unchanged.
     */
    public String prepareEditOld() {
        PbDocument wrk = prepare();
        if (wrk == null) {
            return "";
        }
        editItem = wrk;
        return "editOld";
    }

    /**
     * Same flow as prepareEditOld but returns the outcome "view".
     */
    public String prepareViewOld() {
        PbDocument wrk = prepare();
        if (wrk == null) {
            return "";
        }
        editItem = wrk;
        return "view";
    }

    /**
     * Loads the full document for the selected table row. With no selection it queues an info
     * message and returns null. If ejbDoc.find throws, the error is only logged and null is
     * returned, so the callers treat it like no selection.
     */
    private PbDocument prepare() {
        PbDocument ret = null;
        Application01 selected = (Application01) collectionModel.getSelectedRowData();
        if (selected != null) {
            Long id = selected.getId();
            try {
                ret = ejbDoc.find(id);
            } catch (Exception ex) {
                JSFUtils.logError(ex);
            }
        } else {
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Требуется выбрать заявку", "Требуется выбрать заявку");
            JSFUtils.addMessage(null, msg);
        }
        return ret;
    }

    /**
     * fieldCode is not used. The method reloads the table data and then recaches the selection,
     * because the refreshed rows can change which document is selected.
     */
    public void doRefresh(String fieldCode) {
        collectionModel.refresh();
        setSelectedApp();
    }

    /**
     * Runs only for the OK outcome of the confirmation dialog. The action depends on btnName, and
     * every failure inside it is rethrown as a BusinessLogicException.
     */
    public void onConfirm(DialogEvent dialogEvent) {
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            // Takes the id from the table's selected row rather than from appSelected, and reloads
            // the document, so the move acts on current data.
            Long id = ((Application01) collectionModel.getSelectedRowData()).getId();
            if (id != null) {
                try {
                    PbDocument application = ejbDoc.find(id);
                    // Computed before the branches because the validation step needs the target
                    // state. For "chButton", "cloneButton" or an unknown code it is null.
                    String stateToCode = obtainActionStateCode(application);
                    // Only push, send-to-ELC and reject are validated. Reject passes onlyCheckScan
                    // = true to validateApplication, while push and ELC pass false.
                    if (btnName.equals("pushButton") || btnName.equals("elcButton") || btnName.equals("rejButton")) {
                        Boolean onlyCheckScan = btnName.equals("rejButton");
                        List<String> err = ejbLogic.validateApplication(application, stateToCode, onlyCheckScan);
                        // On any validation error each message is shown, both possible dialogs are
                        // closed, and the method returns without changing the state.
                        if (err.size() > 0) {
                            for (String strErr : err) {
                                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка при валидации заявки", strErr));
                            }
                            if (getControlPopUp() != null) {
                                getControlPopUp().cancel();
                            }
                            if (getCntrPopupMove() != null) {
                                getCntrPopupMove().cancel();
                            }
                            return;
                        }
                    }
                    FacesMessage msg;
                    if (btnName.equals("delButton")) {
                        msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Удаление заявки",
                                "Удалена заявка номер " + application.obtainFieldValue("Nomer"));
                        // Deleting is a workflow move into the DELETED state; the document itself
                        // is not removed here.
                        ejbWorkFlow.moveState(application, "DELETED", null);
                    } else if (btnName.equals("retButton")) {
                        // The return state is computed again here, on the reloaded document. When
                        // it is SUBMITTED2, the chosen underwriter is written first so that the
                        // move sees the new responsible person.
                        String code = ejbLogic.obtainReturnStateCodeApplication(application);
                        if ("SUBMITTED2".equals(code))
                            ejbDoc.putFieldValue(application, "UnderWrighter2", underWrighter2);
                        if (code != null) {
                            msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Обработка заявки",
                                    "Обработана заявка номер " + application.obtainFieldValue("Nomer"));
                            ejbWorkFlow.moveState(application, code, getRetComment());
                        } else {
                            msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка при обработке заявки",
                                    "Нельзя переводить заявку в состояние null");
                        }
                    } else if (btnName.equals("chButton")) {
                        // The new underwriter is saved and the move targets the application's own
                        // current state code, so the state code itself does not change.
                        ejbDoc.putFieldValue(application, "UnderWrighter2", underWrighter2);
                        msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Обработка заявки",
                                "Обработана заявка номер " + application.obtainFieldValue("Nomer"));
                        ejbWorkFlow.moveState(application, application.getState().getCode(), null);
                    } else {
                        // This branch handles push, ELC, HEADS, reject and client-reject. A null
                        // target here (an unknown button code, or the logic returning no state)
                        // throws WrongParametersException, which the catch below wraps like any
                        // other failure.
                        if (stateToCode == null) {
                            throw new WrongParametersException("Значение btnName может быть равно только pushButton, elcButton, "
                                    + "rejButton, rejClientButton, retButton, chButton или del Button. Вместо этого передано " + btnName);
                        }
                        String retMsg = "Обработана заявка номер " + application.obtainFieldValue("Nomer");
                        ejbWorkFlow.moveState(application, stateToCode, null);
                        // Asked after the move, so the extra message is built against the new
                        // state. When it is null, the generic "processed" text is used.
                        String retMsgAdditional = ejbLogic.obtainMoveAppRetMessage(application, stateToCode);
                        msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Обработка заявки",
                                retMsgAdditional == null ? retMsg : retMsgAdditional);
                    }
                    JSFUtils.addMessage(null, msg);
                    // The table is reloaded and the toolbar repainted so the buttons reflect the
                    // new state.
                    collectionModel.refresh();
                    AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
                } catch (Exception ex) {
                    // For every exception, the root cause is extracted, both dialogs are closed,
                    // and a BusinessLogicException carrying the application id is thrown, with a
                    // delete-specific text for "delButton".
                    Throwable cause = BusinessLogicException.obtainCause(ex);
                    if (getControlPopUp() != null) {
                        getControlPopUp().cancel();
                    }
                    if (getCntrPopupMove() != null) {
                        getCntrPopupMove().cancel();
                    }
                    if (btnName.equals("delButton")) {
                        throw new BusinessLogicException("Ошибка при удалении. Ошибка при удалении id = " + id.toString(), cause);
                    } else {
                        throw new BusinessLogicException("Ошибка при обработке. Ошибка при обработке заявки " + id.toString(),
                                cause);
                    }
                }
            }
        }
    }


    /**
     * Maps the button code to the target state code. Fixed codes are returned for delete, ELC,
     * HEADS and client-reject. Push, reject and return ask ejbLogic for the state that depends on
     * the application. "chButton", "cloneButton" and unknown codes return null.
     */
    private String obtainActionStateCode(PbDocument application) {
        if (btnName.equals("delButton"))
            return "DELETED";
        else
            if (btnName.equals("pushButton"))
                return ejbLogic.obtainNextStateCodeApplication(application);
            else
                if (btnName.equals("elcButton"))
                    return "ELC";
                else
                    if (btnName.equals("headsButton"))
                        return "HEADS";
                    else
                        if (btnName.equals("rejButton"))
                            return ejbLogic.obtainRejectStateCodeApplication(application);
                        else
                            if (btnName.equals("rejClientButton"))
                                return "REJCLIENT";
                            else
                                if (btnName.equals("retButton"))
                                    return ejbLogic.obtainReturnStateCodeApplication(application);
        return null;
    }


    /**
     * Builds the confirmation question from btnName and the application number. When the number
     * field is null, the delete wording is returned whatever the button is. An unknown code
     * returns an error text that asks the user to cancel.
     */
    public String getMsgBox() {
        Long id = ((Application01) collectionModel.getSelectedRowData()).getId();
        String mes = (String) ejbDoc.find(id).obtainFieldValue("Nomer");
        if (mes == null)
            return "Подтвердите удаление заявки без номера";
        else
            if (Objects.equals(btnName, "delButton"))
                return "Подтвердите удаление заявки номер: " + mes;
            else
                if (Objects.equals(btnName, "pushButton"))
                    return "Подтвердите обработку заявки номер: " + mes;
                else
                    if (Objects.equals(btnName, "cloneButton"))
                        return "Подтвердите копирование заявки номер: " + mes;
                    else
                        if (Objects.equals(btnName, "elcButton"))
                            return "Подтвердите отправку заявки номер " + mes + " на ЭКК.";
                        else
                            if (Objects.equals(btnName, "headsButton"))
                                return "Подтвердите отправку заявки номер " + mes + " на Правление.";
                            else
                                if (Objects.equals(btnName, "chButton"))
                                    return "Подтвердите смену ответственного за рассмотрение заявки номер: " + mes;
                                else
                                    if (Objects.equals(btnName, "rejButton"))
                                        return "Подтвердите перевод в состояне 'Отвергнут' заявки номер: " + mes;
                                    else
                                        if (Objects.equals(btnName, "rejClientButton"))
                                            return "Подтвердите отказ клиента по заявке номер: " + mes;
                                        else
                                            if (Objects.equals(btnName, "retButton"))
                                                return "Подтвердите возврат на корректировку заявки номер: " + mes;
        return "Ошибка! Неучтенный код кнопки - '" + btnName + "'. Нажмите отмена!";
    }

    public Boolean getIsTar() {
        // Each role getter queries ejbMainSingleton on every call. getIsTo accepts either the
        // PreLoanTO role or the PreLoanJudicalTO role.
        return ejbMainSingleton.isUserInRoles("PreLoanTAR");
    }

    public Boolean getIsTo() {
        return ejbMainSingleton.isUserInRoles("PreLoanTO") || ejbMainSingleton.isUserInRoles("PreLoanJudicalTO");
    }

    public Boolean getIsTarRuk() {
        return ejbMainSingleton.isUserInRoles("PreLoanTARRUK");
    }

    /**
     * @return пользователь является администратором ?
     */
    @Override
    public Boolean getIsAdmin() {
        return ejbMainSingleton.isAdmin();
    }

    /**
     * @return пользователь состоит в группе с привилегиями на смену состояний заявки ?
     */
    public Boolean getIsPrivilegedUser() {
        return ejbMainSingleton.canViewHistoryButtons();
    }

    public void setEditItem(PbDocument editItem) {
        this.editItem = editItem;
    }

    public PbDocument getEditItem() {
        return editItem;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }


    public String getBtnName() {
        return btnName;
    }

    public String getActionForward() {
        // Returns the name of the next step for the cached selected application, or an empty
        // string when nothing usable is selected.
        PbDocument doc = getSelectedItem();
        if (doc == null) {
            return "";
        }
        return ejbLogic.obtainNextStepName(doc);
    }

    public Boolean getCanEdit() {
        // Passing null makes testCanMove check access for staying in the current state, which
        // serves as the edit permission.
        return testCanMove(null);
    }

    public Boolean getCanDelete() {
        // Enabled when the user may move the selection to the DELETED state cached in the
        // constructor. It is false when the application is already in that state.
        return testCanMove(deleteState);
    }

    public Boolean getCanForward() {
        // Hidden when nothing is selected, when the next step runs automatically, or when there is
        // no next state. Otherwise the result is step access to that next state.
        PbDocument app = getSelectedItem();
        if (app == null) {
            return false;
        }
        if (ejbLogic.obtainNextStepIsAuto(app)) {
            return false;
        }
        String nextStateCode = ejbLogic.obtainNextStateCodeApplication(app);
        if (nextStateCode == null) {
            return false;
        }
        return testCanMove(ejbDocType.findState(applicationTypD, nextStateCode));
    }

    public Boolean getCanSendElc() {
        PbDocument app = getSelectedItem();
        if (app == null) {
            return false;
        }
        // Example: when the next state is "ELC" and forwarding is allowed, the first term is false
        // and the ELC button stays hidden, so the user presses forward instead. The button also
        // needs step access to ELC.
        String nextStateCode = ejbLogic.obtainNextStateCodeApplication(app);
        // Если следующая заявка переходит в ЭКК (собранное и проверенное досье), то кнопку руками не нажимаем, нажимаем "Продвинуть"
        return (!"ELC".equals(nextStateCode) || !getCanForward())
                // При схеме Актив: кнопка "ЭКК" недоступна ни на одном шаге
                && !getIsSchemeSeven()
                && testCanMove(ejbDocType.findState(applicationTypD, "ELC"));
    }

    /**
     * Отображаем кнопку перехода в Правление только для схемы Актив
     */
    public Boolean getCanSendHeads() {
        // Under scheme seven, the button is hidden when HEADS is already the next state of the
        // normal flow. It also needs step access to HEADS. Under any other scheme the result is
        // always false.
        if (getIsSchemeSeven()) {
            PbDocument app = getSelectedItem();
            if (app == null)
                return false;
            String nextStateCode = ejbLogic.obtainNextStateCodeApplication(app);
            return !"HEADS".equals(nextStateCode) && testCanMove(ejbDocType.findState(applicationTypD, "HEADS"));
        }
        return false;
    }

    public Boolean getCanReject() {
        PbDocument app = getSelectedItem();
        if (app == null) {
            return false;
        }
        // From SUBMITTED2 only an administrator or a user with the PreLoanTAR role may reject.
        if (app.getState().getCode().equals("SUBMITTED2") && !ejbMainSingleton.isAdmin() && !ejbMainSingleton.isUserInRoles("PreLoanTAR")) {
            return false;
        }
        String wrk = ejbLogic.obtainRejectStateCodeApplication(app);
        // The reject state is looked up under the selected document's own type rather than
        // applicationTypD, so it also resolves for application types other than the main one.
        return wrk == null ? false : testCanMove(ejbDocType.findState(app.getTypD(), wrk));
    }

    public Boolean getCanRejectClient() {
        // Needs a selection and step access to REJCLIENT. It is false when the application is
        // already in REJCLIENT.
        PbDocument app = getSelectedItem();
        if (app == null) {
            return false;
        }
        return testCanMove(ejbDocType.findState(applicationTypD, "REJCLIENT"));
    }

    public Boolean getCanReturn() {
        PbDocument app = getSelectedItem();
        if (app == null) {
            return false;
        }
        // A null return state means the application has nowhere to go back to, so the button is
        // hidden.
        String code = ejbLogic.obtainReturnStateCodeApplication(app);
        if (code == null) {
            return false;
        }
        return testCanMove(ejbDocType.findState(app.getTypD(), code));
    }

    public Boolean getCanClone() {
        return false;
    }

    public Boolean getCanChangeResponsible() {
        // Only a user with the PreLoanTARRUK role who may edit the selected application can change
        // the responsible person.
        if (!getIsTarRuk()) {
            return false;
        }
        PbDocument app = getSelectedItem();
        if (app == null) {
            return false;
        }
        return testCanMove(null);
    }

    public Boolean getCanChangeManager() {
        return false;
    }

    public Boolean getCanChangeSB() {
        return false;
    }

    /**
     * A null state means "the current state", so the check becomes access for staying put. A
     * target equal to the current state returns false, so a move never points at the state the
     * document is already in. Otherwise the result is ejbWorkFlow.hasStepAccess from the current
     * state to the target.
     */
    protected Boolean testCanMove(State state) {
        PbDocument doc = getSelectedItem();
        if (doc == null) {
            return false;
        }
        if (state == null) {
            state = doc.getState();
        } else {
            if (doc.getState().equals(state)) {
                return false;
            }
        }
        return ejbWorkFlow.hasStepAccess(doc.getState(), state);
    }

    public PbDocument getSelectedItem() {
        // Returns the cache kept by setSelectedApp, not the table selection, so it is null for a
        // selected row whose state the user cannot access.
        return appSelected;
    }

    public Boolean getCanAdd() {
        // The first call decides the result for the rest of the bean's life, because the value is
        // stored in canAdd.
        if (canAdd == null)
            canAdd = ejbDocType.hasStateAccess(ejbDocType.findState(applicationTypD, "CREATED").getId());
        return canAdd;
    }

    public String getPopUpReturnId() {
        // Both branches return "p2", so the result never depends on the selection.
        PbDocument app = getSelectedItem();
        if (app == null) {
            return "p2";
        }
        return "p2";
    }

    public void setUnderWrighter2(Long underWrighter2) {
        this.underWrighter2 = underWrighter2;
    }

    public Long getUnderWrighter2() {
        return underWrighter2;
    }

    public Long getCurUnderWrighter2() {
        // Loads only the field described in lstUnderWrighter2 for the cached application and casts
        // its value to Long. It is null when nothing usable is selected.
        PbDocument app = getSelectedItem();
        if (app == null) {
            return null;
        }
        app = ejbDoc.obtainFields(app, lstUnderWrighter2);
        return (Long) app.obtainFieldValue("UnderWrighter2");
    }

    public void setControlPopUpChTar(RichPopup controlPopUpChTar) {
        this.controlPopUpChTar = controlPopUpChTar;
    }

    public RichPopup getControlPopUpChTar() {
        return controlPopUpChTar;
    }

    public void setFilterParams(ApplcationSearchParameters01 filterParams) {
        this.filterParams = filterParams;
    }

    public ApplcationSearchParameters01 getFilterParams() {
        return filterParams;
    }

    public void validateName(FacesContext facesContext, UIComponent uIComponent, Object object) {
        // The validator returns a pair of strings: a non-null first entry means invalid, and it
        // becomes the message summary with the second entry as detail. The component's "label"
        // attribute names the field in the text.
        String[] err = ejbValidators.validateName((String) object, (String) uIComponent.getAttributes().get("label"));
        if (err[0] != null) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1]));
        }
    }

    public Date getToday() {
        return PbSystemData.getServerDate();
    }

    public Date getTomorrow() {
        // The value PbUtils.obtainLastMilliSecondOfDay gives for the server date. The filter
        // validators use it as the upper bound for the dates they accept.
        return new Date(PbUtils.obtainLastMilliSecondOfDay(PbSystemData.getServerDate()).getTime());
    }

    public Date getMaxDateBirth() {
        // The latest birth date of an adult: 18 * 12 = 216 months before today.
        return PbUtils.addMonth(getToday(), -18 * 12);
    }

    public String getFilterDescription() {
        // Comparing against a default-constructed parameter object detects "no filter", which
        // yields "Не заданы". Otherwise each set criterion adds a "label - value" part, and parts
        // are joined with "; ". For example, number 15 with surname Petrov gives "номер - 15;
        // фамилия - Petrov".
        if (new ApplcationSearchParameters01().equals(filterParams)) {
            return "Не заданы";
        }
        StringBuffer ret = new StringBuffer();
        if (filterParams.getNomer() != null) {
            ret.append("номер - " + filterParams.getNomer());
        }
        // The submission date is shown only while the date filter flag is on; its value is
        // formatted as dd.MM.yyyy.
        if (filterParams.getDateImportant()) {
            if (ret.length() > 0) {
                ret.append("; ");
            }
            ret.append("дата подачи - " + new java.text.SimpleDateFormat("dd.MM.yyyy").format(filterParams.getDat()));
        }
        if (filterParams.getFamilyName() != null) {
            if (ret.length() > 0) {
                ret.append("; ");
            }
            ret.append("фамилия - " + filterParams.getFamilyName());
        }
        if (filterParams.getGivenName() != null) {
            if (ret.length() > 0) {
                ret.append("; ");
            }
            ret.append("имя - " + filterParams.getGivenName());
        }
        if (filterParams.getPatronic() != null) {
            if (ret.length() > 0) {
                ret.append("; ");
            }
            ret.append("отчество - " + filterParams.getPatronic());
        }
        if (filterParams.getBirthDate() != null) {
            if (ret.length() > 0) {
                ret.append("; ");
            }
            ret.append("родился - " + new java.text.SimpleDateFormat("dd.MM.yyyy").format(filterParams.getBirthDate()));
        }
        if (filterParams.getPassportSeries() != null) {
            if (ret.length() > 0) {
                ret.append("; ");
            }
            ret.append("серия паспорта - " + filterParams.getPassportSeries());
        }
        if (filterParams.getPassportNumber() != null) {
            if (ret.length() > 0) {
                ret.append("; ");
            }
            ret.append("номер паспорта - " + filterParams.getPassportNumber());
        }
        return ret.toString();
    }

    public void reSelect(ActionEvent actionEvent) {
        // The date range is checked only while the date filter is active. If either date fails,
        // messages are left on the components with ids "id1" and "id3", and the search is not run.
        if (filterParams != null && Boolean.TRUE.equals(filterParams.getDateImportant())) {
            Boolean filterDat = validateFilterDat(filterParams.getDat(), JSFUtils.findComponent("id1"));
            Boolean filterDat2 = validateFilterDat2(filterParams.getDat2(), JSFUtils.findComponent("id3"));
            if (!filterDat || !filterDat2) {
                return;
            }
        }
        // The search flag is set before the reload so that the refreshed model runs the query. The
        // toolbars are repainted and the selection is recached afterwards.
        filterParams.setDoSearch(true);
        if (toolbar != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
        }
        if (secondaryToolbar != null) {
            refreshReports = true;
            AdfFacesContext.getCurrentInstance().addPartialTarget(secondaryToolbar);
        }
        collectionModel.refresh();
        setSelectedApp();
    }

    public void setRepPopup(RichPopup repPopup) {
        this.repPopup = repPopup;
    }

    public RichPopup getRepPopup() {
        return repPopup;
    }

    public void setReportURL(String reportURL) {
        this.reportURL = reportURL;
    }

    public String getReportURL() {
        return reportURL;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getReportName() {
        return reportName;
    }

    public Boolean getCanDoRepLoanApp() {
        // Only an administrator or a user with the PreLoanTO or PreLoanJudicalTO role qualifies.
        // Under scheme seven any selected application can be printed; otherwise only applications
        // in CREATED or CORRECT can.
        if (!ejbMainSingleton.isAdmin()
                && !ejbMainSingleton.isUserInRoles("PreLoanTO")
                && !ejbMainSingleton.isUserInRoles("PreLoanJudicalTO"))
            return false;
        if (getSelectedItem() != null) {
            if (getIsSchemeSeven()) {
                return true;
            } else {
                return getSelectedItem().getState().getCode().equals("CREATED") || getSelectedItem().getState().getCode().equals("CORRECT");
            }
        } else {
            return false;
        }
    }

    public String doRepLoanApp() throws JRException, IOException, SeveralDocsFoundException {
        // Scheme seven adds a "Questionary" PDF through ReportHelperWeb. The other schemes build
        // the application form for the main applicant and open it in repPopup.
        if (getIsSchemeSeven()) {
            JasperPrint report = ejbReportHelper.getUniversalBlankAktiv().obtainReport("Questionary", getSelectedItem().getId());
            ReportHelperWeb.addReport(report, "Questionary.pdf");
        } else {
            try {
                PbDocument mainClient = ejbLogic.obtainApplicant(getSelectedItem(), true, true);
                JasperPrint report = ejbReportHelper.getLoanApp().obtainReport(getSelectedItem().getId(), mainClient.getId(),
                        null);
                Map<String, Object> repParams = new HashMap<String, Object>();
                repParams.put("docID", getSelectedItem().getId());
                repParams.put("date", PbSystemData.getServerDate());
                reportURL = ReportViewerPDF.obtainReportUrl(report, "LoanApp", repParams);
                RichPopup.PopupHints hints = new RichPopup.PopupHints();
                repPopup.show(hints);
            } catch (Exception ex) {
                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка при запуске отчета",
                        "Возможно заполнены не все поля заявки");
                JSFUtils.addMessage(null, msg);
            }
        }
        return null;
    }

    public String getKredName() {
        // The agreement label follows the MFO mode flag, so it switches between a loan agreement
        // and a credit agreement.
        return Boolean.TRUE.equals(PbSystemData.getMfoMode()) ? "Договор займа" : "Кредитный договор";
    }

    public Boolean getCanDoRepZalogDog() {
        // Under scheme seven the pledge agreement is never offered.
        if (getIsSchemeSeven()) return false;

        if (getSelectedItem() != null) {
            // Wrapping the code in commas makes the match exact: "SIGNED" becomes ",SIGNED," and
            // is found, while a partial code such as "SIGN" would not match. The pledge button
            // also needs at least one pledge for the application.
            if (",CONFIRMED,SIGNED,FINISHED,".contains("," + getSelectedItem().getState().getCode() + ",")) {
                return ejbLogic.listZalog(getSelectedItem(), null, true).size() > 0;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public Boolean getCanDoRepKredDog() {
        if (getSelectedItem() != null) {
            // Uses the same exact comma-wrapped match as getCanDoRepZalogDog, but needs no pledge.
            if (",CONFIRMED,SIGNED,FINISHED,".contains("," + getSelectedItem().getState().getCode() + ",")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public String doRepKredDog() throws JRException, IOException {
        // Scheme seven produces a Word agreement through XDocReport. Other schemes produce a
        // Jasper PDF whose viewer name depends on whether the application type is the legal-entity
        // one.
        if (getIsSchemeSeven()) {
            Object report = ejbReportHelper.getKredDog().obtainReportObj(getSelectedItem().getId());
            ReportHelperWeb.addReportXDocReport("CreditDog", "CreditDog.docx", report);
        } else {
            JasperPrint report = ejbReportHelper.getKredDog().obtainReport(getSelectedItem().getId());
            Map<String, Object> repParams = new HashMap<String, Object>();
            repParams.put("docID", getSelectedItem().getId());
            repParams.put("date", PbSystemData.getServerDate());

            // The document is reloaded by id only to read its type code, which chooses between the
            // "KredDogUrLic" and "KredDog" viewer names.
            PbDocument doc = ejbDoc.find(getSelectedItem().getId());
            String appTypeCode = ejbDocType.find(doc.getTypD()).getCode();
            if (PreloanConfig.DOC_CODE_APPLICATION_JUDICAL.equals(appTypeCode)) {
                reportURL = ReportViewerPDF.obtainReportUrl(report, "KredDogUrLic", repParams);
            } else {
                reportURL = ReportViewerPDF.obtainReportUrl(report, "KredDog", repParams);
            }

            RichPopup.PopupHints hints = new RichPopup.PopupHints();
            repPopup.show(hints);
        }
        return null;
    }

    public String doRepZalogDog() throws JRException, IOException {
        // Builds the pledge agreement PDF and picks the viewer name "ZalogDogUrLic" for
        // legal-entity applications and "ZalogDog" otherwise.
        JasperPrint report = ejbReportHelper.getKredDog().obtainReportZalog(getSelectedItem().getId());
        Map<String, Object> repParams = new HashMap<String, Object>();
        repParams.put("docID", getSelectedItem().getId());
        repParams.put("date", PbSystemData.getServerDate());
        PbDocument doc = ejbDoc.find(getSelectedItem().getId());
        String appTypeCode = ejbDocType.find(doc.getTypD()).getCode();
        if (PreloanConfig.DOC_CODE_APPLICATION_JUDICAL.equals(appTypeCode)) {
            reportURL = ReportViewerPDF.obtainReportUrl(report, "ZalogDogUrLic", repParams);
        } else {
            reportURL = ReportViewerPDF.obtainReportUrl(report, "ZalogDog", repParams);
        }
        RichPopup.PopupHints hints = new RichPopup.PopupHints();
        repPopup.show(hints);
        return null;
    }

    public Boolean getCanDoClientEsiaReport() {
        if (getSelectedItem() != null) {
            // Offered only with a selection and when the ESIA core module is enabled.
            return ejbMainSingleton.checkModule(PbModule.ESIA_CORE);
        }
        return false;
    }

    public String doClientEsiaReport() {
        try {
            PbDocument mainClient = ejbLogic.obtainApplicant(getSelectedItem(), true, true);
            // Loads the applicant's fields before INN is read for the file name.
            ejbDoc.obtainFields(mainClient);
            final ByteArrayOutputStream outPdf = ejbEsiaReports.obtainClientEsiaReport(mainClient);
            // With an INN present, the name is "EsiaReport_" followed by the INN and "_"; with a
            // blank INN it is just "EsiaReport".
            String name = "EsiaReport" + (PbUtils.isStringEmpty(mainClient.obtainStringFieldValue("INN")) ? "" : ("_" +
                    mainClient.obtainStringFieldValue("INN") + "_"));
            reportURL = PbMultimediaServlet.urlMergePDFStream(outPdf, name);
            RichPopup.PopupHints hints = new RichPopup.PopupHints();
            repPopup.show(hints);
        } catch (Exception ex) {
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка при запуске отчета",
                    "Возможно заполнены не все поля заявки");
            JSFUtils.addMessage(null, msg);
        }
        return null;
    }


    public Boolean getCanDoRepVotingProtEKK() {

        Boolean canViewRep = false;
        // Visible only when the application's log holds an ELCDONE record. Scheme seven also
        // requires an administrator or one of the listed roles.
        if (getSelectedItem() != null)
            if (ejbDoc.obtainLogRecord(getSelectedItem().getId(), null, "ELCDONE", true) != null) {
                canViewRep = true;
            }

        return getIsSchemeSeven() ?
                canViewRep && (ejbMainSingleton.isAdmin() || ejbMainSingleton.isUserInRoles("PreLoanELC,PreLoanTAR,PreLoanTARRUK,PreLoanTO"))
                : canViewRep;
    }

    public String doRepVotingProtEKK() throws JRException, IOException, SeveralDocsFoundException {
        // Scheme seven produces a Word protocol; other schemes produce a PDF shown under the
        // "ELCProtocol" viewer name.
        if (getIsSchemeSeven()) {
            Object report = ejbReportHelper.getVotingProtEKK().obtainReportWord(getSelectedItem().getId());
            ReportHelperWeb.addReportXDocReport("VotingProtEKK", "VotingProtEKK.docx", report);
        } else {
            JasperPrint report = ejbReportHelper.getVotingProtEKK().obtainReport(getSelectedItem().getId());
            Map<String, Object> repParams = new HashMap<String, Object>();
            repParams.put("docID", getSelectedItem().getId());
            repParams.put("date", PbSystemData.getServerDate());
            reportURL = ReportViewerPDF.obtainReportUrl(report, "ELCProtocol", repParams);
            RichPopup.PopupHints hints = new RichPopup.PopupHints();
            repPopup.show(hints);
        }
        return null;
    }

    /**
     * Признак видимости отчета "Представление на администратора"
     */
    public Boolean getCanDoRepVotingProtADM() {

        // Needs scheme seven, a HEADS record in the application's log, and an administrator or one
        // of the listed roles.
        if (getIsSchemeSeven()) {
            Boolean canViewRep = false;
            if (getSelectedItem() != null) {
                if (ejbDoc.obtainLogRecord(getSelectedItem().getId(), null, "HEADS", true) != null) {
                    canViewRep = true;
                }
            }
            return canViewRep && (ejbMainSingleton.isAdmin() || ejbMainSingleton.isUserInRoles("PreLoanELC,PreLoanTAR,PreLoanTARRUK,PreLoanTO"));
        }
        return false;
    }

    public String doRepVotingProtADM() throws JRException, IOException, SeveralDocsFoundException {
        if (getIsSchemeSeven()) {
            // The same protocol builder is reused with the "VotingProtADM" template. The PDF
            // branch still uses the "ELCProtocol" viewer name.
            Object report = ejbReportHelper.getVotingProtEKK().
                    obtainReportWord(getSelectedItem().getId(), "VotingProtADM");
            ReportHelperWeb.addReportXDocReport("VotingProtADM", "VotingProtADM.docx", report);
        } else {
            JasperPrint report = ejbReportHelper.getVotingProtEKK().
                    obtainReport(getSelectedItem().getId(), "VotingProtADM");
            Map<String, Object> repParams = new HashMap<String, Object>();
            repParams.put("docID", getSelectedItem().getId());
            repParams.put("date", PbSystemData.getServerDate());
            reportURL = ReportViewerPDF.obtainReportUrl(report, "ELCProtocol", repParams);
            RichPopup.PopupHints hints = new RichPopup.PopupHints();
            repPopup.show(hints);
        }
        return null;
    }

    /**
     * Сформировать файл для выгрузки данных по отчетости КБ
     *
     * @return Boolean
     */
    public Boolean getCanDoRepAktivCB() {
        return getIsSchemeSeven();
    }

    public Boolean getCanDoRepGurRegAppList() {
        return false;
    }

    public void setRepParsPopup(RichPopup repParsPopup) {
        this.repParsPopup = repParsPopup;
    }

    public RichPopup getRepParsPopup() {
        return repParsPopup;
    }

    public void setRepPopupList04(RichPopup repPopupList04) {
        this.repPopupList04 = repPopupList04;
    }

    public RichPopup getRepPopupList04() {
        return repPopupList04;
    }


    public Boolean getCanDoRepLoanAppList() {
        return true;
    }

    public void repParsPopupDialogListener(ActionEvent actionEvent) throws JRException, IOException {
        // A begin date after the end date puts an error on the begin-date field and keeps the
        // parameter dialog open. A null begin date skips this check.
        if (repLoanListDateBeg != null && repLoanListDateBeg.after(repLoanListDateEnd)) {
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Некорректное сочетание дат",
                    "Дата начала интервала не должна превышать дату окончания интервала");
            FacesContext.getCurrentInstance().addMessage(bindingLoanListDateBegField.getClientId(), msg);
            return;
        }
        // The parameter dialog is closed before the report is built.
        repParsPopup.cancel();

        // Scheme seven fills an Excel list through JXLS. Other schemes build a PDF opened in
        // repPopup with the period as viewer parameters.
        if (getIsSchemeSeven()) {
            Object report = ejbReportHelper.getUniversalBlankAktiv().fillAppList(repLoanAppListManagerCode,
                    getRepLoanListDateBeg(),
                    getRepLoanListDateEnd());
            ReportHelperWeb.addReportJXLS("AppList", "AppList.xlsx", report);
        } else {
            JasperPrint report = ejbReportHelper.getLoanAppList().obtainReport(repLoanAppListManagerCode, repLoanListDateBeg,
                    repLoanListDateEnd);
            Map<String, Object> repParams = new HashMap<String, Object>();
            repParams.put("dateBeg", repLoanListDateBeg);
            repParams.put("dateEnd", repLoanListDateEnd);
            reportURL = ReportViewerPDF.obtainReportUrl(report, "LoanAppList", repParams);
            RichPopup.PopupHints hints = new RichPopup.PopupHints();
            repPopup.show(hints);
        }
    }

    // Выгрузка журнала заявок за период в Excel
    public void repParsPopupDialogListenerBBR(DialogEvent dialogEvent) throws JRException, IOException {
        // Only the OK outcome builds the Excel journal for the period; its file name comes from
        // nameXlsx.
        DialogEvent.Outcome outcome = dialogEvent.getOutcome();
        if (outcome == DialogEvent.Outcome.ok) {
            Object report = ejbReportHelper.getAppList().obtainReportObject(repLoanListDateBeg, repLoanListDateEnd);
            ReportHelperWeb.addReportJXLS("Gurnal", nameXlsx(), report);
        }
    }


    public void repParsPopupDialogListenerCBAktiv(DialogEvent dialogEvent) throws JRException, IOException {
        DialogEvent.Outcome outcome = dialogEvent.getOutcome();
        // On OK, builds the central-bank Excel export for the period. The file name is the
        // formatted begin date and "_" followed by the end date, or the end date alone when there
        // is no begin date.
        if (outcome == DialogEvent.Outcome.ok) {
            Object report = ejbReportHelper.getCBReportsAktiv().fillCBAktivReportData(repLoanListDateBeg, repLoanListDateEnd);
            PbReportFunctions func = new PbReportFunctions();

            String nameFile = (repLoanListDateBeg != null ? func.pbFormatDate2(repLoanListDateBeg, "YYYY-MM-dd") + "_" : "")
                    + func.pbFormatDate2(repLoanListDateEnd, "YYYY-MM-dd") + ".xlsx";

            ReportHelperWeb.addReportJXLS("AppFinished", nameFile, report);
        }
    }

    public String nameXlsx() {
        // Without any dates the name is "Gurnal.xlsx". Otherwise it is "Gurnal_" + begin + "_" +
        // end + ".xlsx", where a null begin date leaves an empty part between the two underscores.
        if (repLoanListDateBeg == null && repLoanListDateEnd == null) {
            return "Gurnal.xlsx";
        } else {
            PbReportFunctions func = new PbReportFunctions();
            return "Gurnal_" + (repLoanListDateBeg != null ? func.pbFormatDate2(repLoanListDateBeg, "ddMMYYYY") : "")
                    + "_" + func.pbFormatDate2(repLoanListDateEnd, "ddMMYYYY") + ".xlsx";
        }
    }

    public void setRepLoanListDateBeg(Date repLoanListDateBeg) {
        this.repLoanListDateBeg = repLoanListDateBeg;
    }

    public Date getRepLoanListDateBeg() {
        return repLoanListDateBeg;
    }

    public void setRepLoanListDateEnd(Date repLoanListDateEnd) {
        this.repLoanListDateEnd = repLoanListDateEnd;
    }

    public Date getRepLoanListDateEnd() {
        return repLoanListDateEnd;
    }

    public void setBindingLoanListDateBegField(RichInputDate bindingLoanListDateBegField) {
        this.bindingLoanListDateBegField = bindingLoanListDateBegField;
    }

    public RichInputDate getBindingLoanListDateBegField() {
        return bindingLoanListDateBegField;
    }

    public void setRepLoanAppListManagerCode(String repLoanAppListManagerCode) {
        this.repLoanAppListManagerCode = repLoanAppListManagerCode;
    }

    public String getRepLoanAppListManagerCode() {
        return repLoanAppListManagerCode;
    }

    public List<SelectItem> getListResponsibleRole() {
        // Built on first call and reused afterwards.
        if (listResponsibleRole == null) {
            listResponsibleRole = obtainListResponsibleRole();
        }
        return listResponsibleRole;
    }

    public List<SelectItem> obtainListResponsibleRole() {
        // A glossary role is offered only if at least one state of the application type names it
        // as the responsible role. The work is one ejbLogic call per role and state pair, stopping
        // at the first match for each role.
        Long appTypeDocId = applicationType.getId();
        List<State> allStates = ejbDocType.findAllStates(appTypeDocId);
        List<SelectItem> ret = new ArrayList<SelectItem>();

        for (Glossary glRole : ejbGloss.findAllActive("ROLESACC", PbSystemData.getServerDate())) {
            String codeRole = glRole.getCode();
            Boolean canBeResponsible = false;
            for (State state : allStates) {
                String roleTmp = ejbLogic.obtainResponsibleRole(applicationType.getCode(), state.getCode());
                if (roleTmp.equals(codeRole)) {
                    canBeResponsible = true;
                    break;
                }
            }
            if (canBeResponsible) {
                SelectItem itm = new SelectItem();
                itm.setValue(glRole.getId());
                itm.setLabel(glRole.getVisibleValue());
                ret.add(itm);
            }
        }
        // A final item with value 0 stands for "review finished"; obtainListStates turns that 0
        // into an empty role code.
        SelectItem itm = new SelectItem();
        itm.setValue(Long.parseLong("0"));
        itm.setLabel("Рассмотрение завершено");
        ret.add(itm);

        return ret;
    }

    @Override
    protected String obtainPageSizeCookieName() {
        return PAGE_SIZE_COOKIE_NAME;
    }


    public void onSelectRow(SelectionEvent selectionEvent) {
        // The model records the new selection first, then setSelectedApp caches the document and
        // both toolbars are repainted so button states follow the row.
        collectionModel.onSelect(selectionEvent);
        setSelectedApp();
        if (toolbar != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
        }
        if (secondaryToolbar != null) {
            refreshReports = true;
            AdfFacesContext.getCurrentInstance().addPartialTarget(secondaryToolbar);
        }
    }


    /**
     * Запоминаем выделенную заявку. Если к её состоянию нет доступа, устанавливаем appSelected = null,
     * чтобы элементы управления оставались неактивными
     */
    private void setSelectedApp() {
        // An empty table or no selected row gives no id, and the cache is cleared.
        Long id = collectionModel.getRowCount() == 0 || collectionModel.getSelectedRowData() == null ?
                null : ((Application01) collectionModel.getSelectedRowData()).getId();
        if (id == null) {
            appSelected = null;
            return;
        }
        // Loaded without an access check so its state can be inspected. The document is cached
        // only if hasStateAccess allows that state, which keeps every getCan* getter false
        // otherwise.
        PbDocument docSelected = ejbDoc.findNoAccessCheck(id, Collections.emptyList());
        if (ejbDocType.hasStateAccess(docSelected.getStateId(), false))
            appSelected = docSelected;
        else
            appSelected = null;
    }

    public void setSelectedDocId(Long selectedDocId) {
        this.selectedDocId = selectedDocId;
    }

    public Long getSelectedDocId() {
        // Reads the table selection directly and ignores the selectedDocId field.
        Application01 selectedApp = (Application01) collectionModel.getSelectedRowData();
        return selectedApp == null ? null : selectedApp.getId();
    }

    public void setListStates(List<SelectItem> listStates) {
        this.listStates = listStates;
    }

    public List<SelectItem> getListStates() {
        // Built once and reused, so a later change of the responsible role in the filter does not
        // rebuild it unless setListStates replaces the list.
        if (listStates == null) {
            listStates = obtainListStates();
        }
        return listStates;
    }

    protected List<SelectItem> obtainListStates() {
        Set<State> lstStates = new HashSet<State>();
        Set<String> lstStateCodes = new HashSet<String>();
        List<SelectItem> ret = new ArrayList<SelectItem>();

        // With no responsible role every state of the application type is offered. Role id 0
        // becomes the empty role code, and any other id is resolved to its glossary code. The
        // chosen code then asks ejbPlSchema for the state codes it owns.
        Long responsibleRole = filterParams.getIdResponsibleRole();

        if (responsibleRole != null) {
            String strResponsibleRole = null;
            if (responsibleRole.equals(Long.parseLong("0"))) {
                strResponsibleRole = "";
            } else {
                strResponsibleRole = ejbGloss.find(responsibleRole, PbSystemData.getServerDate()).getCode();
            }
            if (strResponsibleRole != null) {
                lstStateCodes = ejbPlSchema.obtainStatesByResponsibleRole(applicationType.getCode(), strResponsibleRole);
                for (String stateCode : lstStateCodes) {
                    lstStates.add(ejbDocType.findState(applicationType.getId(), stateCode));
                }
            }
        } else {
            lstStates.addAll(ejbDocType.findAllStates(applicationType.getId()));
        }

        // The states are gathered in a HashSet, which removes duplicates, so the order of the
        // resulting items is not fixed.
        for (State state : lstStates) {
            SelectItem itm = new SelectItem();
            itm.setValue(state.getId());
            itm.setLabel(state.getVisibleValue());
            ret.add(itm);
        }
        return ret;
    }

    public String getAppTypeCode() {
        return PreloanConfig.DOC_CODE_APPLICATION;
    }

    public void setUiManager(UIManager uiManager) {
        this.uiManager = uiManager;
    }

    public UIManager getUiManager() {
        if (uiManager == null) {
            uiManager = (UIManager) JSFUtils.getELValue("#{pageFlowScope.uiManager}", UIManager.class);
        }
        return uiManager;
    }

    public String getUserResponsibleColumnText() {
        return "Ответственный";
    }

    public String getUserResponsiblePositionAllowed() {
        return null;
    }

    public String getCodeResponsibleUnderWrighter() {
        // The constructor uses this code to build lstUnderWrighter2.
        return "UnderWrighter2";
    }

    public void filterResponsible(List items, Date dat, String pbFilterParameter) {
        // Delegates with both trailing flags false, narrowing the given items by the filter
        // parameter and date.
        ejbPlSchema.filterApplicationResponsible(items, dat, pbFilterParameter, false, false);
    }

    public String getFilterResponsibleParam() {
        return null;
    }

    public String getProcuctGlossCode() {
        return procuctGlossCode;
    }

    public void setButtonsComp(UIComponent buttonsComp) {
        this.buttonsComp = buttonsComp;
    }

    public UIComponent getButtonsComp() {
        return buttonsComp;
    }

    public Boolean getCanViewEkkMode() {
        return false;
    }

    public String getFilialColumnText() {
        return "Подразделение";
    }

    public String getFilialColumnGlossCode() {
        return "SUBDIVISIONS";
    }

    /**
     * Показывать колонку с кодом подразделения
     */
    public Boolean getShowFilialColumn() {
        return getIsSchemeSeven();
    }

    /**
     * Показывать колонку со сроком рассмотрения
     */
    public Boolean getShowTermColumn() {
        return false;
    }

    /**
     * Есть возможность отбирать по всем годам
     */
    public Boolean getCanViewYear() {
        return false;
    }

    public void setListYears(List<SelectItem> listYears) {
        this.listYears = listYears;
    }

    public List<SelectItem> getListYears() throws ParseException {
        // Items run from the current server year down to the year of DATE_START_SYSTEM (read as
        // dd.MM.yyyy), or down to 1900 when that option is blank. For example, a start three years
        // before now gives four items, newest first. A badly formatted option throws
        // ParseException.
        if (listYears == null) {
            listYears = new ArrayList<>();
            String strDateStartSystem = ejbGloss.obtainGeneralOptionVal("DATE_START_SYSTEM");
            Integer firstYear = StringUtils.isBlank(strDateStartSystem) ? 1900 : PbUtils.obtainYear(new Date(new SimpleDateFormat("dd.MM.yyyy").parse(strDateStartSystem).getTime()));

            for (int i = PbUtils.obtainYear(PbSystemData.getServerDate()); i >= firstYear; i--) {
                SelectItem itm = new SelectItem();
                itm.setValue(i);
                itm.setLabel(String.valueOf(i));
                listYears.add(itm);
            }
        }
        return listYears;
    }

    /**
     * Изменение признака отбора по дате
     */
    public void changeDateImportant(ValueChangeEvent valueChangeEvent) {
        // Acts only when year selection is allowed. Turning the date filter on clears the year;
        // turning it off sets the year filter to the current server year.
        if (getCanViewYear()) {
            if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
                getFilterParams().setYear(null);
            } else {
                getFilterParams().setYear(PbUtils.obtainYear(PbSystemData.getServerDate()));
            }
        }
    }

    public void setAgentJudicalRep(RichPopup agentJudicalRep) {
        this.agentJudicalRep = agentJudicalRep;
    }

    public RichPopup getAgentJudicalRep() {
        return agentJudicalRep;
    }

    /**
     * Слушатель диалога выбора представителя для отчета по заявке юрлица
     */
    public void listenAgentJudical(DialogEvent dialogEvent) throws JRException, IOException, SerialException {
        DialogEvent.Outcome outcome = dialogEvent.getOutcome();
        // On OK the representative dialog is closed and the report is built for selectedAgent,
        // which the dialog binds.
        if (outcome == DialogEvent.Outcome.ok) {
            agentJudicalRep.cancel();
            doRep();
        }
    }

    public void setSelectedAgent(Long selectedAgent) {
        this.selectedAgent = selectedAgent;
    }

    public Long getSelectedAgent() {
        return selectedAgent;
    }

    public List<SelectItem> getAgentData() {
        if (agentData != null) {
            return agentData;
        }
        List<SelectItem> ret = new ArrayList<SelectItem>();
        List<PbDocument> listAgent = new ArrayList<PbDocument>();

        // Representatives in the DELETED state are excluded from the search.
        Set<Long> stateExcludeIdSet = new HashSet<Long>();

        Long typDRepres = ejbDocType.find("PrelUrLicRepresentative").getId();
        stateExcludeIdSet.add(ejbDocType.findState(typDRepres, "DELETED").getId());

        // Collects the non-deleted representative documents that are children of the selected
        // application's applicant, loading only their three name fields.
        listAgent = ejbDoc.findChildren(ejbLogic.obtainApplicant(getSelectedItem(),
                        Collections.emptyList(), false, false),
                ejbDocType.formListFields("PrelUrLicRepresentative", "FamilyName", "GivenName", "Patronic"),
                typDRepres, null, stateExcludeIdSet, false, false);

        for (PbDocument agent : listAgent) {
            String familyName = (String) agent.obtainFieldValue("FamilyName");
            String name = (String) agent.obtainFieldValue("GivenName");
            String patronic = (String) agent.obtainFieldValue("Patronic");
            // A null given name or patronymic becomes an empty string, but a null family name
            // becomes the text "null". Any name containing "null" is dropped, so a representative
            // with no family name is never offered.
            String fio = familyName + " " + (name == null ? "" : name) + " " + (patronic == null ? "" : patronic);
            if (fio.contains("null") == false) {
                ret.add(new SelectItem(agent.getId(), fio));
            }
        }
        return ret;
    }

    public void setAgentData(List<SelectItem> agentData) {
        this.agentData = agentData;
    }

    public String doRep() throws JRException, IOException, SerialException {
        Map<String, Object> params = new HashMap<>();
        // agentName defaults to an empty string when no representative is chosen; otherwise it
        // holds the three name parts joined by spaces.
        params.put("agentName", "");
        if (selectedAgent != null) {
            PbDocument agent = ejbDoc.find(new String[]{"FamilyName", "GivenName", "Patronic"}, selectedAgent);
            String familyName = (String) agent.obtainFieldValue("FamilyName");
            String name = (String) agent.obtainFieldValue("GivenName");
            String patronic = (String) agent.obtainFieldValue("Patronic");
            String fio = familyName + " " + (name == null ? "" : name) + " " + (patronic == null ? "" : patronic);
            params.put("agentName", fio);
        }
        params.put("docID", getSelectedItem().getId());
        params.put("date", PbSystemData.getServerDate());

        // switch on a String throws NullPointerException when reptype is null, so reptype must be
        // set before doRep runs.
        switch (reptype) {
            case "KredDog": {
                JasperPrint report = ejbReportHelper.getKredDog().obtainReport(getSelectedItem().getId(), params);
                // This branch gives the viewer null parameters, while the other branches pass
                // params.
                reportURL = ReportViewerPDF.obtainReportUrl(report, "KredDog", null);
                break;
            }
            case "AppDog": {
                JasperPrint report = ejbReportHelper.getLoanApp().obtainReport(getSelectedItem().getId(), params);
                reportURL = ReportViewerPDF.obtainReportUrl(report, "LoanApp", params);
                break;
            }
            case "DogZalog": {
                JasperPrint report = ejbReportHelper.getKredDog().obtainReportZalog(getSelectedItem().getId(), params);
                reportURL = ReportViewerPDF.obtainReportUrl(report, "ZalogDogUrLic", params);
                break;
            }
            case "Package": {
                // The package is the credit agreement, then one guarantor agreement for each
                // co-applicant whose status is "2Poruchitel", then the pledge agreement when a
                // pledge exists. All of these are merged into one PDF.
                List<JasperPrint> listReports = new ArrayList<JasperPrint>();
                JasperPrint report = ejbReportHelper.getKredDog().obtainReport(getSelectedItem().getId(), params);
                listReports.add(report);
                List<PbDocument> lstCoAppl = ejbLogic.obtainCoApplicants(getSelectedItem(), null, true, true);
                for (PbDocument oneCoAppl : lstCoAppl) {
                    if (!"2Poruchitel".equals(ejbLogic.obtainApplicantStatus(oneCoAppl, getSelectedItem())))
                        continue;
                    report = ejbReportHelper.getKredDog().obtainReportPoruch(getSelectedItem().getId(), oneCoAppl.getId());
                    listReports.add(report);
                }
                if (ejbLogic.listZalog(getSelectedItem(), null, true).size() > 0) {
                    report = ejbReportHelper.getKredDog().obtainReportZalog(getSelectedItem().getId(), params);
                    listReports.add(report);
                }
                reportURL = PbMultimediaServlet.urlMergeReportsToOnePDF(listReports);
                break;
            }
            default:
                break;
        }

        // The popup opens whenever reportURL is set. The default branch does not assign it, so a
        // URL left by an earlier report is still shown.
        if (reportURL == null) {
            return null;
        }
        RichPopup.PopupHints hints = new RichPopup.PopupHints();
        repPopup.show(hints);
        return null;
    }


    public void setReptype(String reptype) {
        this.reptype = reptype;
    }

    public String getReptype() {
        return reptype;
    }

    /**
     * Для заявок юрлиц некоторые отчеты формируются для представителей,
     * поэтому вызываем диалоговое окно для выбора представителя
     */
    public String doStartRep() throws JRException, IOException, SerialException {
        String appTypeCode = ejbDocType.find(getSelectedItem().getTypD()).getCode();
        // For a legal-entity application, several representatives open the choice dialog, exactly
        // one is chosen automatically, and none builds no report. Each getAgentData call queries
        // again because it does not fill agentData.
        if (PreloanConfig.DOC_CODE_APPLICATION_JUDICAL.equals(appTypeCode)) {
            if (getAgentData().size() > 1) {
                RichPopup.PopupHints hints = new RichPopup.PopupHints();
                agentJudicalRep.show(hints);
            } else if (getAgentData().size() == 1) {
                selectedAgent = (Long) getAgentData().get(0).getValue();
                doRep();
            }
        } else {
            doRep();
        }
        return null;
    }


    protected String getSortProperty() {
        // Scheme seven sorts by date, other schemes by id.
        return getIsSchemeSeven() ? "dat" : "id";
    }

    protected Boolean getIsAscending() {
        // The list is ascending only when LIST_SORT_ORDER is exactly "1".
        return "1".equals(ejbGloss.obtainGeneralOptionVal("LIST_SORT_ORDER"));
    }

    public Boolean getMfoMode() {
        return PbSystemData.getMfoMode();
    }

    public void changeFilterDatListener(ValueChangeEvent valueChangeEvent) {
        validateFilterDat((Date) valueChangeEvent.getNewValue(), valueChangeEvent.getComponent());
    }

    private Boolean validateFilterDat(Date dat, UIComponent comp) {
        // A null date passes. A date later than the value of getTomorrow is rejected with a
        // message on the given component, and the method returns false.
        if (dat != null && dat.compareTo(getTomorrow()) > 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
            String errMsg = "Дата не попадает в допустимый диапазон";
            String errMsgDesc = "Дата должна предшествовать или попадать на " + dateFormat.format(getTomorrow());
            FacesContext.getCurrentInstance().addMessage(comp.getClientId(), new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg, errMsgDesc));
            return false;
        }
        return true;
    }

    public void changeFilterDat2Listener(ValueChangeEvent valueChangeEvent) {
        validateFilterDat2((Date) valueChangeEvent.getNewValue(), valueChangeEvent.getComponent());
    }

    private Boolean validateFilterDat2(Date dat, UIComponent comp) {
        if (dat != null) {
            // With a begin date the end date must lie between that begin date and the bound from
            // getTomorrow. Without a begin date only the upper bound applies. A null end date
            // always passes.
            if (getFilterParams().getDat() != null && (dat.compareTo(getTomorrow()) > 0 || dat.compareTo(getFilterParams().getDat()) < 0)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                String errMsg = "Дата не попадает в допустимый диапазон";
                String errMsgDesc = "Дата должна быть в диапазоне от " + dateFormat.format(getFilterParams().getDat()) + " до " + dateFormat.format(getTomorrow());
                FacesContext.getCurrentInstance().addMessage(comp.getClientId(), new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg, errMsgDesc));
                return false;
            }else if (getFilterParams().getDat() == null && dat.compareTo(getTomorrow()) > 0 ) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                String errMsg = "Дата не попадает в допустимый диапазон";
                String errMsgDesc = "Дата должна быть меньше " + dateFormat.format(getTomorrow());
                FacesContext.getCurrentInstance().addMessage(comp.getClientId(), new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg, errMsgDesc));
                return false;
            }
        }
        return true;
    }


    public Boolean getIsSchemeSeven() {
        // Compares two configuration constants, so the result is the same for every call and every
        // application.
        return PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA07_CODE);
    }

    public PbDocumentType getApplicationType() {
        return applicationType;
    }

    /**
     * Строим отчет по выданным кредитам
     */
    public void repParsPopupFinishLoansListener(DialogEvent dialogEvent) throws JRException, IOException {
        DialogEvent.Outcome outcome = dialogEvent.getOutcome();
        // On OK, builds the issued-loans Excel for the period, limited by the negative-history
        // flag.
        if (outcome == DialogEvent.Outcome.ok) {
            Object report = ejbReportHelper.getAppList().obtainIssueLoansDatasource(repLoanListDateBeg, repLoanListDateEnd,
                    getOnlyCredWithNegativeHistory()
            );
            ReportHelperWeb.addReportJXLS("CredFinished", "report.xlsx", report);
        }
    }

    /**
     * Строим отчет по выданным кредитам с индикаторами
     */
    public void repParsPopupFinishLoansWithIndicatorsListener(DialogEvent dialogEvent) throws JRException, IOException {
        DialogEvent.Outcome outcome = dialogEvent.getOutcome();
        if (outcome == DialogEvent.Outcome.ok) {
            // Uses the same data source as the issued-loans report but always with the
            // negative-history flag false.
            Object report = ejbReportHelper.getAppList().obtainIssueLoansDatasource(repLoanListDateBeg, repLoanListDateEnd, false);
            ReportHelperWeb.addReportJXLS("CredsWithIndicators", "report.xlsx", report);
        }
    }

    public void setRepParsPopupFinishLoans(RichPopup repParsPopupFinishLoans) {
        this.repParsPopupFinishLoans = repParsPopupFinishLoans;
    }

    public RichPopup getRepParsPopupFinishLoans() {
        return repParsPopupFinishLoans;
    }


    public void setRepParsPopupFinishLoansWithIndicators(RichPopup repParsPopupFinishLoans) {
        this.repParsPopupFinishLoansWithIndicators = repParsPopupFinishLoans;
    }

    public RichPopup getRepParsPopupFinishLoansWithIndicators() {
        return repParsPopupFinishLoansWithIndicators;
    }


    public void setOnlyCredWithNegativeHistory(Boolean onlyCredWithNegativeHistory) {
        this.onlyCredWithNegativeHistory = onlyCredWithNegativeHistory;
    }

    public Boolean getOnlyCredWithNegativeHistory() {
        return onlyCredWithNegativeHistory;
    }

    public Boolean getAutoRefreshEnabled() {
        return autoRefreshEnabled;
    }

    public void setAutoRefreshEnabled(Boolean autoRefreshEnabled) {
        this.autoRefreshEnabled = autoRefreshEnabled;
    }

    public void turnOnOffAutoRefresh(ActionEvent actionEvent) {
        // Flips the flag and repaints cntrRoot so the toggle control shows the new mode.
        autoRefreshEnabled = !autoRefreshEnabled;
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrRoot);
    }

    public void setCntrRoot(UIXGroup cntrRoot) {
        this.cntrRoot = cntrRoot;
    }

    public UIXGroup getCntrRoot() {
        return cntrRoot;
    }

    public Long getAutoRefreshInterval() {
        return autoRefreshInterval;
    }


    public void onAutoRefresh(PollEvent pollEvent) {
        // When enabled, each poll reloads the table; setSelectedApp is not called here. When
        // disabled, only cntrRoot is repainted.
        if (autoRefreshEnabled) {
            collectionModel.refresh();
        } else {
            AdfFacesContext.getCurrentInstance().addPartialTarget(cntrRoot);
        }
    }

    /**
     * Установлен режим Фонда ?
     */
    public Boolean getIsFondMode() {
        return PbSystemData.getFondMode();
    }

    /**
     * Показываем колонку с кодом подразделения ?
     */
    public Boolean getCanViewSubdivision() {
        return getIsSchemeSeven();

    }

    /**
     * Можно выбирать подразделение: набор допустимых подразделений не ограничен или их больше одного
     */
    public Boolean getCanChooseSubdivision() {
        // For example, a set with exactly one subdivision returns false, so the choice is locked
        // to that subdivision.
        Set<Long> setPermissibleSubdivisions = ejbLogic.obtainPermissibleSubdivisions(PbSystemData.getServerDate());
        return setPermissibleSubdivisions == null || setPermissibleSubdivisions.size() > 1;
    }

    /**
     * Текст-вопрос в окне перевода
     */
    public String getMsgBoxPopupMove() {
        return "Подтвердите возврат на корректировку";
    }

    public void setCntrPopupMove(RichPopup cntrPopupMove) {
        this.cntrPopupMove = cntrPopupMove;
    }

    public RichPopup getCntrPopupMove() {
        return cntrPopupMove;
    }

    public void setRetComment(String retComment) {
        this.retComment = retComment;
    }

    public String getRetComment() {
        return retComment;
    }

    public void doRepListStateApplications() {
        // Runs the filter query again instead of reading the rows already held by the table model.
        List<Application01> lstApplicationData = getCollectionData();
        Object report = ejbReportHelper.getAppList().obtainListStageTimeApplications(lstApplicationData);
        ReportHelperWeb.addReportJXLS("AnaliticalReport", "AnaliticalReport.xlsx", report);
    }

    public Boolean getCanDoRepListStateApplications() {
        return false;
    }

    public void setRefreshReports(Boolean refreshReports) {
        this.refreshReports = refreshReports;
    }

    public Boolean getRefreshReports() {
        return refreshReports;
    }

    public String obtainRowStyle(Application01 app) {
        // A terrorist-list client is styled red before the suspicious check, so a client flagged
        // both ways is red; suspicious only gives yellow, and neither gives an empty style.
        return Boolean.TRUE.equals(app.getIsTerroristClient()) ? "red" : Boolean.TRUE.equals(app.getIsSuspiciousClient()) ? "yellow" : "";
    }

    public RichPopup getRepParsPopupFinishLoansAktiv() {
        return repParsPopupFinishLoansAktiv;
    }

    public void setRepParsPopupFinishLoansAktiv(RichPopup repParsPopupFinishLoansAktiv) {
        this.repParsPopupFinishLoansAktiv = repParsPopupFinishLoansAktiv;
    }
}
