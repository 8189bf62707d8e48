/*
 * Backs an ADF page that lists debts and lets users act on the selected rows. The constructor
 * builds the search filter and a table model whose data getter runs no query until reSelect sets
 * manualSearch, and the shared current date lives in pageFlowScope. Table selection drives the
 * toolbar flags, such as the stage-move, regroup and responsible-change checks. The confirmation
 * popups read btnName, so the page must set btnName before getMsgBox, onConfirm, getReGroupMsg or
 * onReGroup run. Reports are built through ReportHelper and shown in repPopup via a
 * ReportViewerPDF URL. prepareList fills selectedDebts, which the loan-actions component and the
 * manual day-finish run both read.
 */
package ru.welvatec.backing.collection.schema01;

import java.io.IOException;
import java.sql.Date;
import java.text.ParseException;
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
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.commons.lang3.StringUtils;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.ReportHelper;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.backing.frontOffice.loans.LoanActionsMB;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowse01;
import ru.welvatec.collection.schema1.TemporalEntity.DebtItem;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.general.DayFinishActionsRunner;
import ru.welvatec.general.PromiseKeeping;
import ru.welvatec.general.dayFinish.DayFinishAction;
import ru.welvatec.loans.LoanGeneralLogic;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.servlet.ReportViewerPDF;
import ru.welvatec.web.collection.TemporalEntity.DebtSearchParameters01;
import ru.welvatec.web.collection.backing.schema01.ColMBSupport01;

/**
 * Класс-бэкинг для списка долгов.
 */
public class DebtsListMB extends PbAbstractWebBeanWithTransport {
    /**
     * State codes that getGroups passes to ejbDoc.findChildren when it collects the
     * CreditGroupConnector children of the one selected debt.
     */
    private static final String[] AR_FINISHED_CREATED = new String[] { "FINISHED", "CREATED" };
    /**
     * Key passed to the PbTableModel constructor together with the table's EL data expression.
     */
    private static final String SESSION_STORAGE_KEY = "DebtsListMB";
    /**
     * Универсальный ejb для репортов
     */
    protected ReportHelper ejbReportHelper;

    /**
     * Универсальный ejb всего, нзависимый от сценариев
     */
    protected CollectionGeneralLogic ejbLogic;
    /**
     * Специальный ejb для работы с UI. Тут есть некоторые общие вещи, предназыначенные для вызова из Mb
     */
    protected ColMBSupport01 ejbSupport = (ColMBSupport01) PbUtils.lookupEjb(ColMBSupport01.class);

    /**
    * Специальный ejb для таблиц
    */
    protected CollectionBrowse01 ejbBrowse = (CollectionBrowse01) PbUtils.lookupEjb(CollectionBrowse01.class);

    /**
     * Used only by refreshFromAbs, which passes it the document loaded for the selected row.
     */
    private LoanGeneralLogic ejbLoanLogic =
        (LoanGeneralLogic) PbUtils.lookupEjb(LoanGeneralLogic.class);

    /**
     * Supplies the active day-finish actions to getActionItems and runs doFinishDayManually for
     * the selected debts.
     */
    private DayFinishActionsRunner ejbActions =
        (DayFinishActionsRunner) PbUtils.lookupEjb(DayFinishActionsRunner.class);

    /**
     * Текущая дата
     */
    protected Date currentDate;

    /**
     * Связанный компонент: тулбар
     */
    protected ComponentReference<RichToolbar> toolbar;

    /**
     * Модель таблицы долгов
     */
    protected PbTableModel<DebtItem> collectionModel;

    /**
     * Попап для подтверждения перевода долгов
     */
    private RichPopup controlPopUp;

    /**
     * документ для перехода на следующую страницу
     */
    private PbDocument editItem;

    /**
     * Имя нажатой кнопки
     */
    private String btnName;

    /**
     * Поля с номером договора и ответственным
     */
    protected List<PbDocumentFieldDescription> fieldListResponsible = new ArrayList<PbDocumentFieldDescription>();
    /**
     * Holds a single description, for the NOMDOG field, so that documents loaded with it can show
     * the contract number in getMsgBox, onReGroup and getReGroupMsg.
     */
    private List<PbDocumentFieldDescription> fieldListNomDog = new ArrayList<PbDocumentFieldDescription>();

    /**
     * Тип долга
     */
    protected PbDocumentType debtType;

    /**
     * Состояния долга по краткому коду
     */
    private Map<String, State> states = new HashMap<String, State>();

    /**
     * Признак, можно ли добавлять новые долги
     */
    private Boolean canAdd;

    /**
     * Выбранный ответственный
     */
    private Long responsible;

    /**
     * Попап для подтверждения смены ответственного
     */
    private RichPopup controlPopUpChResponsible;

    /**
     * Фильтр по долгам
     */
    private DebtSearchParameters01 filterParams;

    /**
     * Вспомогательная структура для хранения групп
     */
    private List<Groupping> groups;

    /**
     * Панель действий над кредитами
     */
    private LoanActionsMB loanActionsMB;

    /**
     * Попап для показа окна с отчетом
     */
    private RichPopup repPopup;

    /**
     * URL для отчтов
     */
    private String reportURL;
    /**
     * Наименование отчета
     */
    private String reportName;
    /**
     * Попап для параметров отчета по долгам
     */
    private RichPopup repParsPopup;
    /**
     * Дата начала периода выполнения обязательств
     */
    private Date repDebtPaymentsDateBeg = PbSystemData.getServerDate();
    /**
     * Дата конца периода выполнения обязательств
     */
    private Date repDebtPaymentsDateEnd = PbSystemData.getServerDate();
    /**
     * Ответственный за долг (параметр отчета)
     */
    private Glossary repDebtResponsible;
    /**
     * Список ответственных
     */
    private List<SelectItem> repDebtListResponsibles;
    /**
     * Признак вовлечённости (параметр отчета)
     */
    private Boolean repDebtInvolved;
    /**
     * Список для исполнения обязательств
     */
    private List<SelectItem> repDebtListPromises;
    /**
     * Параметр исполнения обязательств
     */
    private PromiseKeeping repDebtPromise;
    /**
     * Список стадий
     */
    private List<SelectItem> repDebtListStates;
    /**
     * Список выбранных стадий
     */
    private List<State> repDebtStatesSelected;
    /**
     * Список Групп
     */
    private List<SelectItem> repDebtListGroups;
    /**
     * Список выбранных групп
     */
    private List<Glossary> repDebtGroupsSelected;
    /**
     * Список для исполнения обязательств
     */
    protected List<SelectItem> promiseKeepingList;
    /**
     * Попап смены групп
     */
    private RichPopup cntrReGroupPopUp;

    /**
     * Cache for getListDebtResponsibles; it stays null until that getter or the setter fills it.
     */
    private List<SelectItem> listDebtResponsibles;

    /**
     * Можно ли менять группы у долгов в состоянии FINISHED
     */
    private Boolean canReGroupFinished;
    /**
     * Можно ли менять группы у долгов в остальных состояниях
     */
    private Boolean canReGroupCreated;
    /**
    * Флаг использования клиентских групп
    */
    private Boolean useClientGroupFilter;
    /**
     * Связанный компонент: компонент фрагмента
     */
    private ComponentReference<RichDeclarativeComponent> cntrLoanActions;

    /**
     * Список всех действий по закрытию дня
     */
    private List<SelectItem> actionItems = new ArrayList<SelectItem>();

    /**
     * Day-finish actions chosen in the popup; doDayFinishSelected does nothing but show a message
     * when this list is empty.
     */
    private List<DayFinishAction> selectedActions = new ArrayList<DayFinishAction>();

    /**
     * Full documents for the currently selected rows, rebuilt by prepareList and passed, minus
     * DELETED ones, to loanActionsMB in doRefresh.
     */
    private List<PbDocument> selectedDebts = new ArrayList<PbDocument>();

    /**
     * Флаг принудительного формирования списка
     */
    protected Boolean manualSearch = false;

    /**
     * Only set and read through its accessor pair in this class.
     */
    private RichPopup repParsPopupDates;
    private String reptype;

    /**
     * Имя куки с размерами страницы
     */
    private static final String PAGE_SIZE_COOKIE_NAME = "DebtListPageSize";

    /**
     * Попап закрытия дня для выбранных долгов
     */
    private RichPopup dayFinishPopup;
    /**
     * Lazily computed by getUseDebtStateConverter; null means the option and role check have not
     * run yet.
     */
    private Boolean useDebtStateConverter;

    /**
     * Bound through its accessor pair; the matching listener does not read it here.
     */
    protected RichPopup repParsPopupOverdue;

    /**
     * Overrides the base-class hook by returning this page's page-size cookie name.
     */
    @Override
    protected String obtainPageSizeCookieName() {
        return PAGE_SIZE_COOKIE_NAME;
    }

    /**
     * The steps run in order: debtType must be loaded before the state map and field lists can be
     * built, and filterParams must exist before the table model is created. getJudicalEntityMode,
     * getGeneralMode, obtanDefaultActive and obtainDefaulFilterStateIds can be overridden and are
     * called here during construction, so an override runs before its own subclass fields are
     * initialised.
     */
    public DebtsListMB() {
        ejbLogic =
                (CollectionGeneralLogic) PbUtils.lookupEjb(CollectionGeneralLogic.class);

        // Debt documents are of the credit document type; every later state and field lookup uses
        // its id.
        debtType = ejbDocType.find(PreloanConfig.DOC_CODE_CREDIT);
        // A date already present in pageFlowScope is reused, so every bean in the same flow sees
        // one current date. Only the first bean takes the server date and stores it there.
        if (JSFUtils.getELValue("#{pageFlowScope.currentDate}", Date.class) == null) {
            currentDate = PbSystemData.getServerDate();
            JSFUtils.setELValue("#{pageFlowScope.currentDate}", currentDate);
        } else {
            currentDate = (Date) JSFUtils.getELValue("#{pageFlowScope.currentDate}", Date.class);
        }
        // Создаём короткий список статусов долга
        for (State st : ejbDocType.findAllStates(debtType.getId())) {
            states.put(st.getCode(), st);
        }
        // One field description per code returned by obtainListResponsibleFieldCodes, so that
        // responsible values can be read from documents loaded with this list.
        for (String fieldResponsible : ejbLogic.obtainListResponsibleFieldCodes()) {
            fieldListResponsible.add(ejbDocType.findField(fieldResponsible, debtType.getId()));
        }
        fieldListNomDog.add(ejbDocType.findField("NOMDOG", debtType.getId()));
        ejbReportHelper = (ReportHelper) PbUtils.lookupEjb(ReportHelper.class);
        // All other search criteria start as null. The active flag and the state ids come from
        // overridable hooks that return null in this class.
        filterParams =
                new DebtSearchParameters01(null, null, null, null, null, null, null, null, obtanDefaultActive(),
                                           ejbGloss, null, obtainDefaulFilterStateIds(), null,
                                           getJudicalEntityMode(), getGeneralMode(), null, null, null, null,
                                           null, ejbDocType, null);
        // The EL expression points back at getCollectionData. manualSearch is still false at this
        // point, so the initial data is an empty list and no query runs.
        collectionModel =
                new PbTableModel<DebtItem>("#{pageFlowScope.DebtsListMB.collectionData}", getCollectionData(), "id",
                                           true, true, SESSION_STORAGE_KEY);

    }

    public Date getCurrentDate() {
        return currentDate;
    }

    public void setCollectionModel(PbTableModel<DebtItem> collectionModel) {
        this.collectionModel = collectionModel;
    }

    public PbTableModel<DebtItem> getCollectionModel() {
        return collectionModel;
    }

    /**
     * Returns an empty list until reSelect has set manualSearch. After that, each call first
     * rewrites the state filter through transformStateFilter and then queries ejbBrowse with the
     * current filterParams.
     */
    public List<DebtItem> getCollectionData() {
        if (!manualSearch) {
            return Collections.emptyList();
        }
        transformStateFilter();
        return ejbBrowse.findDebts(getFilterParams());
    }

    /**
     * При включённом конвертере стадий добавляет SOFT и HARD в фильтр, если выбран MONITORING, иначе убирает их
     */
    protected void transformStateFilter() {
        // Edits the filter's own state-id list in place, and only when the converter is on and at
        // least one state is selected. Example: a filter of {MONITORING} becomes {MONITORING,
        // SOFT, HARD}, while {SOFT, LEGAL} becomes {LEGAL}. Ids are added only when absent, so
        // repeated calls leave the list unchanged.
        if (getUseDebtStateConverter() && getFilterParams().getDebtStateIds() != null &&
            getFilterParams().getDebtStateIds().size() > 0) {
            // Read once before the loop, so adding SOFT and HARD cannot change the decision for
            // the second code.
            Boolean isMonitoringSelect =
                getFilterParams().getDebtStateIds().contains(ejbDocType.findState(getDebtType().getId(),
                                                                                  "MONITORING").getId());
            for (String stateCode : new String[] { "SOFT", "HARD" }) {
                State state = ejbDocType.findState(getDebtType().getId(), stateCode);
                if (isMonitoringSelect && !getFilterParams().getDebtStateIds().contains(state.getId())) {
                    getFilterParams().getDebtStateIds().add(state.getId());
                } else if (!isMonitoringSelect && getFilterParams().getDebtStateIds().contains(state.getId())) {
                    getFilterParams().getDebtStateIds().remove(state.getId());
                }
            }
        }
    }

    /**
     * Keeps only the first toolbar bound, through a ComponentReference; later calls do not replace
     * it.
     */
    public void setToolbar(RichToolbar toolbar) {
        if (this.toolbar == null) {
            this.toolbar = ComponentReference.newUIComponentReference(toolbar);
        }
    }

    public RichToolbar getToolbar() {
        return toolbar == null ? null : toolbar.getComponent();
    }

    public void setControlPopUp(RichPopup controlPopUp) {
        this.controlPopUp = controlPopUp;
    }

    public RichPopup getControlPopUp() {
        return controlPopUp;
    }

    /**
     * An empty outcome keeps the user on the page when prepare has returned null after adding its
     * message.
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
     * Refreshes, from ABS, the borrower, co-borrowers and guarantors of the debt, then every debt
     * of each refreshed client as of the server date. It then reloads the debt itself, so the
     * caller gets the state after both updates.
     */
    public PbDocument doUpdateDataFromAbs(PbDocument debt) {

        // Обновляем данные всех заемщиков из ABS
        List<PbDocument> clients = new ArrayList<PbDocument>();
        clients.add(ejbLogic.findZaemschik(debt, null));
        clients.addAll(ejbLogic.findSoZaemschiks(debt, null));
        clients.addAll(ejbLogic.findPoruchitels(debt, null));
        List<PbDocument> debts = new ArrayList<PbDocument>();
        // The list returned by updateClientsABS replaces the gathered one, and that list is the
        // one used to find each client's debts.
        clients = ejbLogic.updateClientsABS(clients);
        for (PbDocument client : clients) {
            debts.addAll(ejbLogic.findDebts(client, null, false));
        }
        ejbLogic.updateLoansABS(debts, PbSystemData.getServerDate());
        // Reloaded by id rather than returning the argument, so changes written by the ABS update
        // are visible.
        return ejbDoc.find(debt.getId());
    }

    /**
     * getCanUpdateFromAbsAndOpen returns false in this class, so the ABS refresh branch runs only
     * when an override enables it. The outcome is "editOld" when the user may edit the debt's
     * state and "view" otherwise.
     */
    public String prepareUpdateOld() {
        PbDocument wrk = prepare();
        if (wrk == null) {
            return "";
        }
        if (getCanUpdateFromAbsAndOpen()) {
            editItem = doUpdateDataFromAbs(wrk);
        } else {
            editItem = wrk;
        }
        return getCanEdit() ? "editOld" : "view";
    }

    public String prepareViewOld() {
        PbDocument wrk = prepare();
        if (wrk == null) {
            return "";
        }
        editItem = wrk;
        return "view";
    }

    /**
     * Unlike getRealSelectedDocId, this does not check that exactly one row is selected; it relies
     * on getSelectedRowData alone.
     */
    public Long getSelectedDocId() {
        // id выбранного долга
        return getCollectionModel().getSelectedRowData() == null ? null :
            ((DebtItem) getCollectionModel().getSelectedRowData()).getId();
    }


    /**
     * Loads the document only when exactly one row is selected. For zero or several rows it adds
     * an info message and returns null, and every prepare* navigation method treats null as "stay
     * on the page".
     */
    private PbDocument prepare() {
        PbDocument ret = null;
        List<DebtItem> lst = getCollectionModel().getSelectedRowDataList();
        if (lst.size() == 1) {
            Long id = lst.get(0).getId();
            // Загружаем документ
            try {
                // A failed load is only logged and leaves ret null, so the caller gets null
                // without an extra message.
                ret = ejbDoc.find(id);
            } catch (Exception ex) {
                JSFUtils.logError(ex);
            }
        } else {
            // A load failure is logged, reported to the user and also yields null.
            FacesMessage msg =
                lst.size() > 1 ?
                new FacesMessage(FacesMessage.SEVERITY_INFO, "Требуется выбрать только один документ",
                                 "Требуется выбрать только один документ") :
                new FacesMessage(FacesMessage.SEVERITY_INFO, "Требуется выбрать документ",
                                 "Требуется выбрать документ");
            // The message text distinguishes "nothing selected" from "more than one selected".
            JSFUtils.addMessage(null, msg);
        }
        return ret;
    }

    /**
     * Reloads the table and clears its selection. When the loan-actions component is bound, it
     * also drops DELETED debts, judged by the state held in each stored document, and hands the
     * rest to loanActionsMB.
     */
    public void doRefresh() {
        getCollectionModel().refresh();
        getCollectionModel().clearSelection();
        if (cntrLoanActions != null) {
            Iterator<PbDocument> itr = selectedDebts.iterator();
            while (itr.hasNext()) {
                if (itr.next().getState().getCode().equals("DELETED")) {
                    itr.remove();
                }
            }
            loanActionsMB.onSelectLoans(selectedDebts);
        }
        if (getToolbar() != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(getToolbar());
        }
    }

    /**
     * Maps the five stage buttons to state codes. The change-responsible buttons yield null,
     * meaning the debt keeps its current state, and any other name throws
     * WrongParametersException. btnName must be set first, because a null name fails at the first
     * equals.
     */
    private String obtainTargetState() {
        String targetState = null;
        if (btnName.equals("softButton")) {
            targetState = "SOFT";
        } else if (btnName.equals("hardButton")) {
            targetState = "HARD";
        } else if (btnName.equals("legalButton")) {
            targetState = "LEGAL";
        } else if (btnName.equals("executionButton")) {
            targetState = "EXECUTIVE";
        } else if (btnName.equals("monitoringButton")) {
            targetState = "MONITORING";
        } else if (!getIsChangeResponsibleButton()) {
            throw new WrongParametersException("Значение btnName может быть равно "
                                               + "только softButton, legalButton, executionButton, hardButton, "
                                               + "monitoringButton или chButton. Вместо этого передано " + btnName);
        }
        return targetState;
    }

    /**
     * The eight button names for which onConfirm writes the responsible field instead of moving
     * the debt to another stage.
     */
    private Boolean getIsChangeResponsibleButton() {
        return btnName.equals("chButton") ||
               btnName.equals("chButtonSoft") ||
               btnName.equals("chButtonHard") ||
               btnName.equals("chButtonExecutive") ||
               btnName.equals("chButtonLawyer") ||
               btnName.equals("chButtonKred") ||
               btnName.equals("chButtonKredOper") ||
               btnName.equals("chButtonSB");
    }

    /**
     * Перевод выбранных долгов на стадию или смена ответственного по нажатой кнопке
     *
     * @param dialogEvent
     */
    public void onConfirm(DialogEvent dialogEvent) {
        // Starts at 0 so that the error log shows 0 when the failure comes before the first
        // document.
        Long id = 0L;
        FacesMessage msg = null;
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            int count = 0;
            // Called outside the try block, so an unknown btnName propagates as
            // WrongParametersException instead of being logged.
            String targetState = obtainTargetState();
            try {
                // Only the documents that obtainAccessable returns for the selected keys, target
                // state and responsible fields are processed; count is the number handled, not the
                // number selected.
                for (PbDocument doc : ejbWorkFlow.obtainAccessable(getCollectionModel().getSelectedWrappedKeyList(),
                                                                   targetState,
                                                                   fieldListResponsible)) {
                    id = doc.getId();
                    if (getIsChangeResponsibleButton()) {
                        // Writes the chosen responsible id into the field named by
                        // obtainResponsibleFieldCode. It then runs the automatic step into the
                        // debt's own state when targetState is null.
                        ejbDoc.putFieldValue(doc, obtainResponsibleFieldCode(), responsible);
                        ejbWorkFlow.moveStateAutomat(doc, targetState == null ? doc.getState().getCode() : targetState,
                                                     null);
                    } else {
                        // A stage button always has a non-null targetState here, because
                        // obtainTargetState only returns null for change-responsible buttons.
                        ejbWorkFlow.moveState(doc, targetState == null ? doc.getState().getCode() : targetState, null);
                    }
                    count++;
                }
                // These branches cover every btnName that obtainTargetState accepts, so msg is set
                // whenever this line is reached.
                if (btnName.equals("softButton")) {
                    msg =
                            new FacesMessage(FacesMessage.SEVERITY_INFO, "Перевод долгов на стадию soft-colelction",
                                             "Количество переведенных долгов " + count + ".");
                } else if (btnName.equals("monitoringButton")) {
                    msg =
                            new FacesMessage(FacesMessage.SEVERITY_INFO, "Перевод долгов на стадию 'Мониортинг'",
                                             "Количество переведенных долгов " + count + ".");
                } else if (btnName.equals("legalButton")) {
                    msg =
                            new FacesMessage(FacesMessage.SEVERITY_INFO, "Перевод долгов на стадию legal-colelction",
                                             "Количество переведенных долгов " + count + ".");
                } else if (btnName.equals("executionButton")) {
                    msg =
                            new FacesMessage(FacesMessage.SEVERITY_INFO,
                                             "Перевод долгов на стадию исполнительного производства",
                                             "Количество переведенных долгов " + count + ".");
                } else if (btnName.equals("hardButton")) {
                    msg =
                            new FacesMessage(FacesMessage.SEVERITY_INFO, "Перевод долгов на стадию hard-colelction",
                                             "Количество переведенных долгов " + count + ".");
                } else if (getIsChangeResponsibleButton()) {
                    // The title includes the visible name of the glossary entry for the chosen
                    // responsible.
                    msg =
                            new FacesMessage(FacesMessage.SEVERITY_INFO, "Передача долгов " +
                                                                         ejbGloss.find(responsible,
                                                                                       null).getVisibleValue(),
                                             "Количество переданных долгов " + count + ".");
                }
                JSFUtils.addMessage(null, msg);
                doRefresh();
                AdfFacesContext.getCurrentInstance().addPartialTarget(getToolbar());
            } catch (Exception ex) {
                // On failure the popup is cancelled and the table is refreshed; documents
                // handled earlier in the loop are not revisited.
                JSFUtils.logError("Ошибка при обработке", "Ошибка при обработке " + id.toString() + " ", ex);
                doRefresh();
                AdfFacesContext.getCurrentInstance().addPartialTarget(getToolbar());
                if (getIsChangeResponsibleButton()) {
                    controlPopUpChResponsible.cancel();
                } else {
                    controlPopUp.cancel();
                }
            }
        }
    }

    /**
     * Protected hook for the name of the responsible field; onConfirm writes to it and
     * getCurResponsible reads from it.
     */
    protected String obtainResponsibleFieldCode() {
        return "Responsible";
    }


    /**
     * Builds the confirmation text from the accessible selected documents. Example: one document
     * with NOMDOG "123" gives "Номер 123."; three documents give "Количество долгов3."; one
     * document without NOMDOG gives "Номер отсутствует.". With one or zero documents it reads the
     * first element, so it needs at least one accessible document.
     */
    public String getMsgBox() {
        List<PbDocument> lst = ejbWorkFlow.obtainAccessable(getCollectionModel().getSelectedWrappedKeyList(),
                                                            obtainTargetState(), fieldListNomDog);
        String mes = lst.size() > 1 ? "Количество долгов" + lst.size() + "." : (String) lst.get(0).obtainFieldValue("NOMDOG");
        // Re-derives the suffix so that a missing contract number on a single debt becomes the
        // "number missing" text, while a multi-debt count stays unchanged.
        mes = mes == null ? "Номер отсутствует." : lst.size() > 1 ? "Количество долгов" + lst.size() + "." : "Номер " + mes + ".";
        if (btnName.equals("softButton")) {
            return "Подтвердите обработку перевод на стадию soft-collection. " + mes;
        } else if (btnName.equals("hardButton")) {
            return "Подтвердите обработку перевод на стадию hard-collection. " + mes;
        } else if (btnName.equals("legalButton")) {
            return "Подтвердите обработку перевод на стадию legal-collection. " + mes;
        } else if (btnName.equals("executionButton")) {
            return "Подтвердите обработку перевод на стадию исполнительного производства. " + mes;
        } else if (btnName.equals("monitoringButton")) {
            return "Подтвердите обработку перевод на стадию 'Мониторинг'. " + mes;
        } else if (getIsChangeResponsibleButton()) {
            return "Подтвердите смену ответственного. " + mes;
        } else {
            return "Ошибка! Нажмите отмена!";
        }
    }

    /**
     * Является ли пользователь начальником отдела
     * @return
     */
    public Boolean getIsCollectionRuk() {
        return ejbMainSingleton.isUserInRoles("CollectionRUK");
    }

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

    /**
     * Needs exactly one selected row; it loads the debt without fields and asks ejbDocType whether
     * the user has access to its state, passing true.
     */
    public Boolean getCanEdit() {
        if (!getIsOneSelected()) {
            return false;
        }
        PbDocument doc =
            ejbDoc.find(((DebtItem) getCollectionModel().getSelectedRowData()).getId(), Collections.emptyList());
        return ejbDocType.hasStateAccess(doc.getStateId(), true);
    }

    public Boolean getViewTree() {
        return getIsOneSelected();
    }

    /**
     * If the debt type has no state with this code, the map yields null and the check falls back
     * to the same-state step used for responsible changes.
     */
    public Boolean getCanMoveSoft() {
        return testCanMoveSelected(states.get("SOFT"));
    }

    public Boolean getCanMoveHard() {
        return testCanMoveSelected(states.get("HARD"));
    }

    public Boolean getCanMoveLegal() {
        return testCanMoveSelected(states.get("LEGAL"));
    }

    public Boolean getCanMoveMonitoring() {
        return testCanMoveSelected(states.get("MONITORING"));
    }

    /**
     * True as soon as one selected debt can step into EXECUTIVE and obtainExecutionList returns at
     * least one entry for it. That call passes a DELETED state-code array and two false flags.
     */
    public Boolean getCanMoveExecution() {
        Boolean canMoveExecution = false;
        for (DebtItem debt : getCollectionModel().getSelectedRowDataList()) {
            PbDocument doc = ejbDoc.find(debt.getId(), Collections.<PbDocumentFieldDescription>emptyList());
            if (testCanMove(ejbDocType.findState(doc.getTypD(), "EXECUTIVE"), doc)) {

                String[] state = new String[] { "DELETED" };
                List<PbDocument> exes =
                    ejbLogic.obtainExecutionList(debt.getId(), null, state, new String[] { },
                                                 false, false);
                if (exes.size() > 0) {
                    canMoveExecution = true;
                    break;
                }
            }
        }
        return canMoveExecution;
    }

    /**
     * A null target means a step from the current state to itself. A target equal to the current
     * state is refused outright, before hasStepAccess is asked.
     */
    private Boolean testCanMove(State state, PbDocument doc) {
        if (state == null) {
            state = doc.getState();
        } else {
            if (doc.getState().equals(state)) {
                return false;
            }
        }
        return ejbWorkFlow.hasStepAccess(doc.getState(), state);
    }

    /**
     * True when any selected debt is not already in the target state and the user may take that
     * step; an empty selection gives false. A null state checks the step from each debt's own
     * state to itself.
     */
    protected Boolean testCanMoveSelected(State state) {
        Boolean ret = false;
        for (DebtItem debt : getCollectionModel().getSelectedRowDataList()) {
            PbDocument doc = ejbDoc.find(debt.getId(), Collections.<PbDocumentFieldDescription>emptyList());
            if ((state == null || !state.equals(doc.getState())) &&
                ejbWorkFlow.hasStepAccess(doc.getState(), state == null ? doc.getState() : state)) {

                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Requires the CollectionRuk role and at least one selected debt that allows a step within its
     * own state.
     */
    public Boolean getCanChangeResponsible() {
        if (!getIsCollectionRuk()) {
            return false;
        }
        return testCanMoveSelected(null);
    }

    /**
     * Fixed to false in this class, as are the other per-stage responsible-change flags below.
     */
    public Boolean getCanChangeResponsibleSoft() {
        return false;
    }

    public Boolean getCanChangeResponsibleHard() {
        return false;
    }

    public Boolean getCanChangeResponsibleLegal() {
        return false;
    }

    public Boolean getCanChangeResponsibleLawyer() {
        return false;
    }

    public Boolean getCanChangeResponsibleKred() {
        return false;
    }

    public Boolean getCanChangeResponsibleKredOper() {
        return false;
    }

    public Boolean getCanChangeResponsibleSB() {
        return false;
    }

    /**
     * Single-selection variant of the check: anything other than exactly one selected row gives
     * false.
     */
    private Boolean testCanMove(State state) {
        if (!getIsOneSelected()) {
            return false;
        }
        PbDocument doc =
            ejbDoc.find(((DebtItem) getCollectionModel().getSelectedRowData()).getId(), Collections.emptyList());
        if (state == null) {
            state = doc.getState();
        } else {
            if (doc.getState().equals(state)) {
                return false;
            }
        }
        return ejbWorkFlow.hasStepAccess(doc.getState(), state);
    }

    /**
     * Counts selected row keys, so it reflects the table selection, not selectedDebts.
     */
    public Boolean getIsOneSelected() {
        return getCollectionModel().getSelectedRowKeyList().size() == 1;
    }

    /**
     * Признак, можно ли добавлять новые долги
     * @return
     */
    public Boolean getCanAdd() {
        // Computed once per bean: the user must be an admin and have access to the debt type's
        // CREATED state.
        if (canAdd == null) {
            canAdd = getIsAdmin() && ejbDocType.hasStateAccess(ejbDocType.findState(debtType.getId(), "CREATED").getId());
        }
        return canAdd;
    }

    public void setResponsible(Long responsible) {
        this.responsible = responsible;
    }

    public Long getResponsible() {
        return responsible;
    }

    /**
     * Loads the single selected debt with the responsible fields so that the responsible value can
     * be read; returns null unless exactly one row is selected.
     */
    public Long getCurResponsible() {
        if (getCollectionModel().getSelectedRowKeyList().size() != 1) {
            return null;
        }
        PbDocument debt =
            ejbDoc.find(((DebtItem) getCollectionModel().getSelectedRowData()).getId(), fieldListResponsible);
        return (Long) debt.obtainFieldValue(obtainResponsibleFieldCode());
    }

    public void setControlPopUpChResponsible(RichPopup controlPopUpChResponsible) {
        this.controlPopUpChResponsible = controlPopUpChResponsible;
    }

    public RichPopup getControlPopUpChResponsible() {
        return controlPopUpChResponsible;
    }

    /**
     * ejbValidators returns a message pair; a non-null first element means the name failed
     * validation, and both elements go into the error message.
     */
    public void validateName(FacesContext facesContext, UIComponent uIComponent, Object object) {
        String[] err = ejbValidators.validateName((String) object, (String) uIComponent.getAttributes().get("label"));
        if (err[0] != null) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1]));
        }
    }

    /**
     * 216 months (18 years) before currentDate, by PbUtils.addMonth.
     */
    public Date getMaxDateBirth() {
        return PbUtils.addMonth(currentDate, -216);
    }

    /**
     * Выполнить поиск и обновить таблицу
     *
     * @param actionEvent
     */
    public void reSelect(ActionEvent actionEvent) {
        // Once set, manualSearch stays true for this bean, so every later table refresh runs the
        // real query.
        manualSearch = true;
        getCollectionModel().refresh();
        if (toolbar != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(getToolbar());
        }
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

    /**
     * Enabled for any non-empty selection.
     */
    public Boolean getCanDoDebtSpravka() {
        return getCollectionModel().getSelectedRowKeyList().size() > 0;
    }

    /**
     * Builds the report from the selected row keys, stores its viewer URL in reportURL for the
     * popup and shows repPopup. Returning null keeps JSF on the current page.
     */
    public String doDebtSpravka() throws JRException, IOException {

        JasperPrint report =
            ejbReportHelper.getDebtSpravka().obtainReport(getCollectionModel().getSelectedWrappedKeyList());
        Map<String, Object> repParams = new HashMap<String, Object>();
        repParams.put("debts", getCollectionModel().getSelectedRowKeyList().size());
        repParams.put("debtIDs", getCollectionModel().getSelectedWrappedKeyList().toString());
        repParams.put("date", PbSystemData.getServerDate());
        reportURL = ReportViewerPDF.obtainReportUrl(report, "debtSpravka", null);

        RichPopup.PopupHints hints = new RichPopup.PopupHints();
        repPopup.show(hints);
        return null;
    }

    public void setRepParsPopup(RichPopup repParsPopup) {
        this.repParsPopup = repParsPopup;
    }

    public RichPopup getRepParsPopup() {
        return repParsPopup;
    }

    public Boolean getCanDoDebtsList() {
        return getIsCollectionRuk();
    }

    /**
     * Only an OK outcome builds the report. It uses the date range, responsible, involvement,
     * states, promise filter and groups currently bound from the parameter popup.
     */
    public void repParsPopupDialogListener(DialogEvent dialogEvent) throws JRException, IOException {

        DialogEvent.Outcome outcome = dialogEvent.getOutcome();
        if (outcome == DialogEvent.Outcome.ok) {
            JasperPrint report =
                ejbReportHelper.getDebtsList().obtainReport(repDebtPaymentsDateBeg, repDebtPaymentsDateEnd,
                                                            repDebtResponsible, repDebtInvolved,
                                                            repDebtStatesSelected, repDebtPromise, repDebtGroupsSelected);
            Map<String, Object> repParams = new HashMap<String, Object>();
            repParams.put("date", PbSystemData.getServerDate());
            reportURL = ReportViewerPDF.obtainReportUrl(report, "debtsList", null);

            RichPopup.PopupHints hints = new RichPopup.PopupHints();
            repPopup.show(hints);
        }

    }

    public void repParsPopupDatesListener(DialogEvent dialogEvent) throws JRException, IOException {
    }

    public void setFilterParams(DebtSearchParameters01 filterParams) {
        this.filterParams = filterParams;
    }

    public DebtSearchParameters01 getFilterParams() {
        return filterParams;
    }

    public void setRepDebtResponsible(Glossary repDebtResponsible) {
        this.repDebtResponsible = repDebtResponsible;
    }

    public Glossary getRepDebtResponsible() {
        return repDebtResponsible;
    }

    /**
     * Built once: active USER entries as of the current date whose POSITION value is in the
     * permitted position set for a null parameter. Item values are Glossary objects, unlike
     * getListDebtResponsibles, which uses ids.
     */
    public List<SelectItem> getRepDebtListResponsibles() {
        if (repDebtListResponsibles == null) {

            repDebtListResponsibles = new ArrayList<SelectItem>();
            Set<Long> positions = ejbLogic.obtainPermissibleResponsiblePositions(null);
            List<Glossary> users = ejbGloss.findAllActive("USER", getCurrentDate());

            for (Glossary user : users) {
                if (positions.contains(user.obtainAddFieldValue("POSITION"))) {
                    repDebtListResponsibles.add(new SelectItem(user, user.getVisibleValue()));
                }
            }
        }
        return repDebtListResponsibles;
    }

    public void setRepDebtPaymentsDateBeg(Date repDebtPaymentsDateBeg) {
        this.repDebtPaymentsDateBeg = repDebtPaymentsDateBeg;
    }

    public Date getRepDebtPaymentsDateBeg() {
        return repDebtPaymentsDateBeg;
    }

    public void setRepDebtPaymentsDateEnd(Date repDebtPaymentsDateEnd) {
        this.repDebtPaymentsDateEnd = repDebtPaymentsDateEnd;
    }

    public Date getRepDebtPaymentsDateEnd() {
        return repDebtPaymentsDateEnd;
    }

    /**
     * The argument name differs from the field but sets the involvement flag.
     */
    public void setRepDebtInvolved(Boolean repDebtListInvolved) {
        this.repDebtInvolved = repDebtListInvolved;
    }

    public Boolean getRepDebtInvolved() {
        // Lazily defaults to false so the report parameter is never null once read through this
        // getter.
        if (repDebtInvolved == null) {
            repDebtInvolved = false;
        }
        return repDebtInvolved;
    }

    /**
     * Five options in the order ALL, GIVEN, CONFIRMED, KEPT, VIOLATED, built once per bean.
     */
    public List<SelectItem> getRepDebtListPromises() {
        if (repDebtListPromises == null) {
            repDebtListPromises = new ArrayList<SelectItem>();
            repDebtListPromises.add(new SelectItem(PromiseKeeping.ALL, PromiseKeeping.ALL.getVisibleValue()));
            repDebtListPromises.add(new SelectItem(PromiseKeeping.GIVEN, PromiseKeeping.GIVEN.getVisibleValue()));
            repDebtListPromises.add(new SelectItem(PromiseKeeping.CONFIRMED, PromiseKeeping.CONFIRMED.getVisibleValue()));
            repDebtListPromises.add(new SelectItem(PromiseKeeping.KEPT, PromiseKeeping.KEPT.getVisibleValue()));
            repDebtListPromises.add(new SelectItem(PromiseKeeping.VIOLATED, PromiseKeeping.VIOLATED.getVisibleValue()));
        }
        return repDebtListPromises;
    }

    public void setRepDebtPromise(PromiseKeeping repDebtPromise) {
        this.repDebtPromise = repDebtPromise;
    }

    /**
     * Defaults to ALL when nothing has been chosen.
     */
    public PromiseKeeping getRepDebtPromise() {
        if (repDebtPromise == null) {
            repDebtPromise = PromiseKeeping.ALL;
        }
        return repDebtPromise;
    }

    /**
     * Lists only the credit-type states the user has access to; the local list named states hides
     * the field of the same name.
     */
    public List<SelectItem> getRepDebtListStates() {
        if (repDebtListStates == null) {
            repDebtListStates = new ArrayList<SelectItem>();
            Long typD = ejbDocType.find(PreloanConfig.DOC_CODE_CREDIT).getId();
            List<State> states = ejbDocType.findAllStates(typD);
            for (State state : states) {
                if (ejbDocType.hasStateAccess(state.getId())) {
                    repDebtListStates.add(new SelectItem(state, state.getVisibleValue()));
                }
            }
        }
        return repDebtListStates;
    }

    public void setRepDebtStatesSelected(List<State> repDebtStatesSelected) {
        this.repDebtStatesSelected = repDebtStatesSelected;
    }

    /**
     * When nothing has been chosen, every selectable state counts as selected, so the report
     * covers all accessible states by default.
     */
    public List<State> getRepDebtStatesSelected() {
        if (repDebtStatesSelected == null) {
            repDebtStatesSelected = new ArrayList<State>();
            for (SelectItem sel : getRepDebtListStates()) {
                repDebtStatesSelected.add((State) sel.getValue());
            }
        }
        return repDebtStatesSelected;
    }

    public List<SelectItem> getRepDebtListGroups() {
        if (repDebtListGroups == null) {
            repDebtListGroups = new ArrayList<SelectItem>();
            List<Glossary> groups = ejbGloss.findAllActive("COLLECTIONGROUP", getCurrentDate());
            for (Glossary group : groups) {
                repDebtListGroups.add(new SelectItem(group, group.getVisibleValue()));
            }
        }
        return repDebtListGroups;
    }

    public void setRepDebtGroupsSelected(List<Glossary> repDebtGroupsSelected) {
        this.repDebtGroupsSelected = repDebtGroupsSelected;
    }

    /**
     * When nothing has been chosen, every active collection group counts as selected.
     */
    public List<Glossary> getRepDebtGroupsSelected() {
        if (repDebtGroupsSelected == null) {
            repDebtGroupsSelected = new ArrayList<Glossary>();
            for (SelectItem sel : getRepDebtListGroups()) {
                repDebtGroupsSelected.add((Glossary) sel.getValue());
            }
        }
        return repDebtGroupsSelected;
    }

    /**
     * Same five options as getRepDebtListPromises, cached separately for the table filter.
     */
    public List<SelectItem> getPromiseKeepingList() {

        if (promiseKeepingList == null) {
            promiseKeepingList = new ArrayList<SelectItem>();
            promiseKeepingList.add(new SelectItem(PromiseKeeping.ALL, PromiseKeeping.ALL.getVisibleValue()));
            promiseKeepingList.add(new SelectItem(PromiseKeeping.GIVEN, PromiseKeeping.GIVEN.getVisibleValue()));
            promiseKeepingList.add(new SelectItem(PromiseKeeping.CONFIRMED, PromiseKeeping.CONFIRMED.getVisibleValue()));
            promiseKeepingList.add(new SelectItem(PromiseKeeping.KEPT, PromiseKeeping.KEPT.getVisibleValue()));
            promiseKeepingList.add(new SelectItem(PromiseKeeping.VIOLATED, PromiseKeeping.VIOLATED.getVisibleValue()));
        }
        return promiseKeepingList;
    }

    /**
     * Example: FINISHED gives "green", FAILED gives "red", and GIVEN with a promised date before
     * the current date gives "red". GIVEN due today or later gives "". promiseStateCode must be
     * non-null, and promisedDate must be non-null for CONFIRMED and GIVEN.
     */
    public String obtainPromiseStyle(String promiseStateCode, Date promisedDate) {
        if (promiseStateCode.equals("FINISHED")) {
            return "green";
        } else if (promiseStateCode.equals("FAILED")) {
            return "red";
        } else if ((promiseStateCode.equals("CONFIRMED") || promiseStateCode.equals("GIVEN")) &&
                   promisedDate.before(getCurrentDate())) {
            return "red";
        } else {
            return "";
        }
    }

    /**
     * Follows a chain of lookups: state code, then the CollectionColors glossary entry, then its
     * Color id, then that entry's StyleCSS. Any missing link yields an empty style.
     */
    public String obtainStateStyle(Long stateId) {
        String stateCode = ejbUtility.obtainDocumentStateCode(stateId);
        Glossary glColor = ejbGloss.findOrNull("CollectionColors", stateCode);

        if (glColor == null) {
            return "";
        } else {
            Long idColor = (Long) glColor.obtainAddFieldValue("Color");
            if (idColor == null) {
                return "";
            }
            String ret = (String) ejbGloss.find(idColor, null).obtainAddFieldValue("StyleCSS");
            return ret == null ? "" : ret;
        }

    }

    public void setCntrReGroupPopUp(RichPopup cntrReGroupPopUp) {
        this.cntrReGroupPopUp = cntrReGroupPopUp;
    }

    public RichPopup getCntrReGroupPopUp() {
        return cntrReGroupPopUp;
    }

    /**
     * On OK, collects the ids of the checked groups and calls reGroupDebts, passing flags for
     * whether the button was addGroupButton or removeGroupButton. Errors are logged and the
     * regroup popup is cancelled.
     */
    public void onReGroup(DialogEvent dialogEvent) {
        FacesMessage msg = null;
        Long idErr = null;
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            try {
                // Read before the update so that the message reflects the selection the user
                // confirmed.
                Boolean oneSelected = getIsOneSelected();
                Set<Long> includeSet = new HashSet<Long>();
                for (Groupping group : groups) {
                    if (group.getSelected()) {
                        includeSet.add(group.getGroup().getId());
                    }
                }
                int count =
                    ejbSupport.reGroupDebts(this.getCollectionModel().getSelectedWrappedKeyList(), includeSet,
                                            btnName.equals("addGroupButton"), btnName.equals("removeGroupButton"));
                String strMes = "";
                // For a single debt the message names its contract number. For several debts the
                // count returned by reGroupDebts is shown, and any other button name leaves the
                // text empty.
                if (oneSelected) {
                    PbDocument debt = ejbDoc.find(getSelectedDocId(), fieldListNomDog);
                    strMes =
                            "Привзяка долга №" + (String) debt.obtainFieldValue("NOMDOG") + " была полностью обновлена.";
                } else if (btnName.equals("addGroupButton")) {
                    strMes = count + " долгов" + " были были привязаны к указанным группам.";
                } else if (btnName.equals("removeGroupButton")) {
                    strMes = count + " долгов были отвязаны от указанных групп.";
                }
                msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Сегментация", strMes);
                JSFUtils.addMessage(null, msg);
                getCollectionModel().refresh();
                AdfFacesContext.getCurrentInstance().addPartialTarget(getToolbar());
            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при сегментации", "Ошибка при сегментации ", ex);
                cntrReGroupPopUp.cancel();
            }
        }
    }

    /**
     * The two permission flags are computed once from the CreditGroupConnector workflow. FINISHED
     * debts need the steps finished→deleted, created→created and created→finished; the other debts
     * need created→deleted and created→created. The result is true if any selected non-DELETED
     * debt passes the check for its state. Example: one FINISHED debt while canReGroupFinished is
     * false gives false.
     */
    public Boolean getCanReGroup() {
        if (canReGroupFinished == null || canReGroupCreated == null) {
            PbDocumentType type = ejbDocType.find("CreditGroupConnector");
            State created = ejbDocType.findState(type.getId(), "CREATED");
            State deleted = ejbDocType.findState(type.getId(), "DELETED");
            State finished = ejbDocType.findState(type.getId(), "FINISHED");

            canReGroupFinished =
                    ejbWorkFlow.hasStepAccess(finished, deleted) && ejbWorkFlow.hasStepAccess(created, created) &&
                    ejbWorkFlow.hasStepAccess(created, finished);
            canReGroupCreated =
                    ejbWorkFlow.hasStepAccess(created, deleted) && ejbWorkFlow.hasStepAccess(created, created);
        }
        Boolean ret = false;
        for (DebtItem debt : getCollectionModel().getSelectedRowDataList()) {
            PbDocument doc =
                ejbDoc.find(debt.getId(), Collections.<PbDocumentFieldDescription>emptyList());

            // DELETED debts never allow regrouping, whatever the flags say.
            if ("DELETED".equals(doc.getState().getCode())) {
                continue;
            }
            if ("FINISHED".equals(doc.getState().getCode())) {
                if (!canReGroupFinished) {
                    continue;
                }

                ret = true;
                break;
            }
            if (!canReGroupCreated) {
                continue;
            }
            ret = true;
            break;
        }

        return ret;
    }

    /**
     * Список групп с отметками привязки выбранного долга
     *
     * @return
     */
    public List<Groupping> getGroups() {
        // Cached until setGroupsDeleter clears it. With one selected row, each active group is
        // checked if that debt has a FINISHED or CREATED connector child whose Group field holds
        // the group's id. With several rows, all groups start unchecked.
        if (groups == null) {
            groups = new ArrayList<Groupping>();
            Boolean oneSelected = getIsOneSelected();
            Set<Long> groupIds = new HashSet<Long>();
            if (oneSelected) {
                for (PbDocument dc : ejbDoc.findChildren(((DebtItem) getCollectionModel().getSelectedRowData()).getId(),
                                                         null, "CreditGroupConnector", AR_FINISHED_CREATED, null, true,
                                                         true, null, null, null)) {

                    groupIds.add((Long)dc.obtainFieldValue("Group"));
                }
            }
            for (Glossary gloss : ejbGloss.findAllActive("COLLECTIONGROUP", getCurrentDate())) {
                groups.add(new Groupping(gloss,
                                         oneSelected ? groupIds.contains(gloss.getId()) : false));
            }
        }
        return groups;
    }

    public String obtainGroupVisibleName(Groupping group) {
        return group.getGroup().getVisibleValue();
    }

    /**
     * Gives each group's button a distinct component id, "grbtn" followed by the group id.
     */
    public String obtainGroupId(Groupping group) {
        return "grbtn" + group.getGroup().getId();
    }

    /**
     * For one selected debt the text names its contract number. Otherwise btnName must be
     * addGroupButton or removeGroupButton, or WrongParametersException is thrown.
     */
    public String getReGroupMsg() {
        if (getIsOneSelected()) {
            PbDocument debt = ejbDoc.find(((DebtItem) getCollectionModel().getSelectedRowData()).getId(), fieldListNomDog);
            return "Определите к каким группам должен быть отнесен долг №" +
                   (String) debt.obtainFieldValue("NOMDOG");
        }
        if (btnName.equals("addGroupButton")) {
            return "Отметьте группы к которым следует привязать выбранные долги. Выбрано долгов " +
                   getCollectionModel().getSelectedRowKeyList().size() + ".";
        } else if (btnName.equals("removeGroupButton")) {
            return "Отметьте группы от которых следует отвязать выбранные долги. Выбрано долгов " +
                   getCollectionModel().getSelectedRowKeyList().size() + ".";
        } else {
            throw new WrongParametersException("Имя кнопки должно быть addGroupButton или removeGroupButton. " +
                                               "Передано " + btnName + ".");
        }
    }

    /**
     * prepare adds its own message for zero or several rows, and whatever it returns is passed on.
     * Any exception is only logged, and the search is then re-run so the table shows refreshed
     * data.
     */
    public void refreshFromAbs(ActionEvent actionEvent) {
        try {
            ejbLoanLogic.updateLoanInfoFromAbs(prepare());
            reSelect(actionEvent);
        } catch (Exception e) {
            JSFUtils.logError(e);
        }
    }

    /**
     * Класс-вспомогательный класс для реагирования на смену групп
     */
    public class Groupping {
        private Glossary group;
        private Boolean selected;

        private Groupping(Glossary group, Boolean selected) {
            this.group = group;
            this.selected = selected;
        }

        public void setGroup(Glossary group) {
            this.group = group;
        }

        public Glossary getGroup() {
            return group;
        }

        public void setSelected(Boolean Selected) {
            this.selected = Selected;
        }

        public Boolean getSelected() {
            return selected;
        }
    };

    /**
     * The argument is ignored; setting this property drops the cached groups so that the next
     * getGroups call rebuilds them for the current selection.
     */
    public void setGroupsDeleter(String groupsDeleter) {
        this.groups = null;
    }

    /**
     * Обработчик события выбора строки таблицы
     * @param selectionEvent
     */
    public void onSelectRow(SelectionEvent selectionEvent) {
        // The table model records the new selection first, so prepareList sees the rows just
        // selected.
        getCollectionModel().onSelect(selectionEvent);
        prepareList();
    }

    /**
     * Переносим список записей в контейнер выбранных долгов
     */
    private void prepareList() {
        selectedDebts.clear();
        for (DebtItem debt : getCollectionModel().getSelectedRowDataList()) {
            selectedDebts.add(ejbDoc.find(debt.getId(), Collections.<PbDocumentFieldDescription>emptyList()));
        }
        if (getCntrLoanActions() != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrLoanActions());
        }
    }

    /**
     * id выбранного, если он один
     * @return
     */
    public Long getRealSelectedDocId() {
        // Returns an id only when exactly one row key is selected.
        if (getCollectionModel().getSelectedRowKeyList().size() == 1) {
            return ((DebtItem) getCollectionModel().getSelectedRowData()).getId();
        } else {
            return null;
        }
    }

    public List<PbDocument> getSelectedDebts() {
        return selectedDebts;
    }

    /*
     * Методы для компоненты действий с договорами
     */

    /**
     * Возвращает компоненту всей фигни над кредитами
     * @return
     */
    public RichDeclarativeComponent getCntrLoanActions() {
        return cntrLoanActions == null ? null : cntrLoanActions.getComponent();
    }

    /**
     * Обновляет таблицу после действий над долгами
     * @param actionType
     */
    public void refreshLoansTableFromComp(LoanActionsMB.ActionType actionType) {
        // Refreshes the same way for every action type.
        doRefresh();
    }

    /**
     * Устанавливает компонент действий над долгами
     * @param cntrLoanActions Компонент действий над долгами
     */
    public void setCntrLoanActions(RichDeclarativeComponent cntrLoanActions) {
        // Keeps only the first component bound, as setToolbar does.
        if (this.cntrLoanActions == null) {
            this.cntrLoanActions = ComponentReference.newUIComponentReference(cntrLoanActions);
        }
    }

    public void setLoanActionsMB(LoanActionsMB loanActionsMB) {
        this.loanActionsMB = loanActionsMB;
    }

    public LoanActionsMB getLoanActionsMB() {
        return loanActionsMB;
    }

    public void setDebtType(PbDocumentType debtType) {
        this.debtType = debtType;
    }

    public PbDocumentType getDebtType() {
        // Falls back to loading the credit type if a setter has cleared it.
        if (debtType == null) {
            debtType = ejbDocType.find(PreloanConfig.DOC_CODE_CREDIT);
        }
        return debtType;
    }

    /**
     * Использовать ли фильтр по клиентским группам
     * @return
     */
    public Boolean getUseClientGroupFilter() {

        // Cached after the first call for the life of the bean.
        if (useClientGroupFilter == null) {
            useClientGroupFilter = ejbLogic.obtainUseClientGroupSegmentation();
        }
        return useClientGroupFilter;
    }

    /**
     * Параметр фильтра ответственных; по умолчанию не задан
     * @return
     */
    public String getFilterParameter() {
        return null;
    }

    /**
     * Removes, in place from the caller's list, every entry whose POSITION is not among the
     * permitted positions for pbFilterParameter. The elements must be Glossary objects.
     */
    public void filterResponsible(List items, Date dat, String pbFilterParameter) {
        Iterator<Glossary> itr = items.iterator();
        Set<Long> positions = ejbLogic.obtainPermissibleResponsiblePositions(pbFilterParameter);

        while (itr.hasNext()) {
            Glossary item = itr.next();
            if (!positions.contains(item.obtainAddFieldValue("POSITION"))) {
                itr.remove();
            }
        }
    }

    /**
     * признак того, что рендерить кноки
     *
     * @return
     */
    public Boolean getLoanActionsRendered() {
        return true;
    }

    /**
     * Можно ли обновить данные из АБС (выбран ровно один долг)
     * @return
     */
    public Boolean getCanUpdateFromAbs() {
        return getIsOneSelected();
    }

    /**
     * Нужно ли отображать префильтр по стадиям
     * @return
     */
    public Boolean getNeedRenderStatePrefilter() {
        return true;
    }

    /**
     * Список кодов стадий, которые надо исключить. Пока - для списка активных договоров
     * @return
     */
    public String getExcludedStateCodes() {
        // Пока - частично хардкод, а ля динамический
        String ret = "";
        // Example: with the active filter on and one terminal state X, the result is "CREATED,
        // DELETED, X". Adding the converter then gives "CREATED, DELETED, X,HARD, SOFT", and with
        // the converter alone the result is "HARD, SOFT".
        if (getFilterParams().getActive()) {
            ret = "CREATED, DELETED";
            for (State state : ejbDocType.findAllStates(debtType.getId())) {
                if (state.getTerminal()) {
                    ret += ", " + state.getCode();
                }
            }
        }
        // при конвертере стадий SOFT и HARD скрываются
        if (getUseDebtStateConverter()) {
            ret += (("".equals(ret) ? "" : ",") + "HARD, SOFT");
        }
        return ret;
    }

    /**
     * Нужно ли отображать колонку для исполнения обязательств
     * @return
     */
    public Boolean getNeedRenderPromisesColumn() {
        return true;
    }

    public Boolean getSelectDebtsButtonDisabled() {
        return false;
    }

    public String getSelectDebtsButtonShortDesc() {
        return null;
    }

    public void setListDebtResponsibles(List<SelectItem> listDebtResponsibles) {
        this.listDebtResponsibles = listDebtResponsibles;
    }

    /**
     * Starts from users active at the server date. When positions are configured, only users whose
     * POSITION entry is in that set are kept; with no configured positions every user stays. Item
     * values are user ids.
     */
    public List<SelectItem> getListDebtResponsibles() {
        if (listDebtResponsibles == null) {
            List<Glossary> allUsers = new ArrayList<Glossary>(ejbGloss.findAllActive("USER",
                                                                                     PbSystemData.getServerDate()));
            Set<Glossary> positions = new HashSet<Glossary>();
            for (String positionCode : ejbLogic.obtainListResponsiblePositions()) {
                positions.add(ejbGloss.find("USERPOSITION", positionCode));
            }
            Iterator<Glossary> itr = allUsers.iterator();
            while (itr.hasNext()) {
                Glossary user = itr.next();
                if (positions.size() > 0 &&
                    (user.obtainAddFieldValue("POSITION") == null ||
                     !positions.contains(ejbGloss.find((Long) user.obtainAddFieldValue("POSITION"),
                                                       PbSystemData.getServerDate())))) {
                    itr.remove();
                }
            }

            listDebtResponsibles = new ArrayList<SelectItem>();
            for (Glossary resp : allUsers) {
                listDebtResponsibles.add(new SelectItem(resp.getId(), resp.getVisibleValue()));
            }
        }
        return listDebtResponsibles;
    }

    public void setDayFinishPopup(RichPopup dayFinishPopup) {
        this.dayFinishPopup = dayFinishPopup;
    }

    public RichPopup getDayFinishPopup() {
        return dayFinishPopup;
    }

    public void setSelectedActions(List<DayFinishAction> selectedActions) {
        this.selectedActions = selectedActions;
    }

    public List<DayFinishAction> getSelectedActions() {
        return selectedActions;
    }

    /**
     * Список активных действий закрытия дня; описанием пункта служит имя класса действия
     * @return
     */
    public List<SelectItem> getActionItems() {
        // Filled only while empty, so a system with no active actions queries again on every call.
        if (actionItems.size() == 0) {
            List<DayFinishAction> allActions = ejbActions.obtainActiveActions();
            for (DayFinishAction action : allActions) {
                SelectItem actionItem =
                    new SelectItem(action, action.obtainShortDescription(), action.getClass().getSimpleName());
                actionItems.add(actionItem);
            }
        }
        return actionItems;
    }

    /**
     * Calling this rebuilds selectedDebts as a side effect, so the popup always works with the
     * current selection.
     */
    public Boolean getCanDayFinishSelectedPopup() {
        prepareList();
        return getSelectedDebts().size() > 0;
    }

    /**
     * Needs at least one chosen action and at least one selected row key.
     */
    public Boolean getCanDayFinishSelected() {
        return selectedActions != null && selectedActions.size() > 0 &&
               getCollectionModel() != null && getCollectionModel().getSelectedRowKeySet() != null &&
               getCollectionModel().getSelectedRowKeySet().getSize() > 0;
    }

    public void doDayFinishSelectedPopup(ActionEvent actionEvent) {
        RichPopup.PopupHints hints = new RichPopup.PopupHints();
        dayFinishPopup.show(hints);

    }

    /**
     * Only admins may schedule the run. The selected debts are rebuilt, their fields loaded and
     * the run handed to ejbActions. The message shows the DayFinishPreparationTime option as the
     * delay in minutes. The popup is cancelled in every case, including after a logged error.
     */
    public void doDayFinishSelected(ActionEvent actionEvent) {
        try {
            if (getIsAdmin()) {
                if (selectedActions.size() > 0) {
                    prepareList();
                    // The local name hides the field but refers to the same list that prepareList
                    // just filled.
                    List<PbDocument> selectedDebts = getSelectedDebts();
                    ejbDoc.obtainFields(selectedDebts, (List<PbDocumentFieldDescription>) null);
                    ejbActions.doFinishDayManually(selectedActions, selectedDebts);
                    FacesMessage msg =
                        new FacesMessage(FacesMessage.SEVERITY_INFO, "Запланировано закрытие дня.",
                                         "Запуск отложен на " +
                                         ejbGloss.obtainGeneralOptionVal("DayFinishPreparationTime") + " минут.");
                    JSFUtils.addMessage(null, msg);
                } else {
                    FacesMessage msg =
                        new FacesMessage(FacesMessage.SEVERITY_INFO, "Ничего не выбрано",
                                         "Выберите пункты из списка.");
                    JSFUtils.addMessage(null, msg);
                }
            } else {
                FacesMessage msg =
                    new FacesMessage(FacesMessage.SEVERITY_INFO, "Ручное закрытие дня может осуществлять " +
                                                                 "только администратор",
                                                                 "Ручное закрытие дня может осуществлять только " +
                                                                 "администратор");
                JSFUtils.addMessage(null, msg);
            }
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        }
        dayFinishPopup.cancel();
    }

    public Boolean getJudicalEntityMode() {
        return false;
    }

    public Boolean getGeneralMode() {
        return false;
    }

    public Boolean getNeedRenderPromisePrefilter() {
        return true;
    }

    public Boolean getNeedRenderSubdivisionPrefilter() {
        return false;
    }

    protected List<Long> obtainDefaulFilterStateIds() {
        return null;
    }

    public Boolean getNeedRenderSubdivisionColumn() {
        return false;
    }

    public Boolean getNeedRenderResponsibleColumn() {
        return false;
    }

    /**
     * Проверяем, находтятся ли выбранные долги в одном из предложенных состояний
     * @param codeStates
     * @return
     */
    protected Boolean testSelectedInState(List<String> codeStates) {
        // An empty selection gives false; otherwise every selected debt must be in one of the
        // given state codes.
        Boolean ret = getCollectionModel().getSelectedRowKeyList().size() > 0;
        for (DebtItem debt : getCollectionModel().getSelectedRowDataList()) {
            PbDocument doc =
                ejbDoc.find(debt.getId(), Collections.<PbDocumentFieldDescription>emptyList());

            if (!codeStates.contains(doc.getState().getCode())) {
                ret = false;
                break;
            }
        }
        return ret;
    };

    protected Boolean obtanDefaultActive() {
        return null;
    }

    /**
     * Возвращает стиль главной колонки
     * @return
     */
    public String obtainMainStyle(DebtItem debtItem) {
        // Boolean.TRUE.equals treats a null mark as unmarked.
        return Boolean.TRUE.equals(debtItem.getIsClientMarked()) ? "red" : "";
    }

    /**
     * начать отчет
     * @return
     */
    public String startLoss() {
        return "";
    };

    public String startConsolAnaliticalReport() {
        return "";
    }
    
    public Boolean getCanStartLoss() {
        return false;
    }
    
    public Boolean getCanStartConsolAnaliticalReport() {
        return false;
    }

    public void setRepParsPopupDates(RichPopup repParsPopupDates) {
        this.repParsPopupDates = repParsPopupDates;
    }

    public RichPopup getRepParsPopupDates() {
        return repParsPopupDates;
    }

    public void setReptype(String reptype) {
        this.reptype = reptype;
    }

    public String getReptype() {
        return reptype;
    }

    /**
     * Показываем ли кнопки истории
     *
     * @return
     */
    public Boolean getShowHistoryButtons() {
        return ejbMainSingleton.canViewHistoryButtons();
    }

    public Boolean getCanUpdateFromAbsAndOpen() {
        return false;
    };

    public Boolean getNeedRenderSumLastPayment() {
        return false;
    }

    public void repParsPopupOverdueListener(DialogEvent dialogEvent) throws JRException, IOException {
    }

    public void setRepParsPopupOverdue(RichPopup repParsPopupOverdue) {
        this.repParsPopupOverdue = repParsPopupOverdue;
    }

    public RichPopup getRepParsPopupOverdue() {

        return repParsPopupOverdue;
    }

    /**
     * A new list is built on each call: quarter numbers 1 to 4 labelled with Roman numerals.
     */
    public List<SelectItem> getQuartalLst() {
        List <SelectItem> quartalLst = new ArrayList <SelectItem> ();
        quartalLst.add(new SelectItem (1, "I"));
        quartalLst.add(new SelectItem (2, "II"));
        quartalLst.add(new SelectItem (3, "III"));
        quartalLst.add(new SelectItem (4, "IV"));
        return quartalLst;
    }

    /**
     * Квартал значение по умодчанию
     */
    protected Integer quartal;

    /**
     * Год значение по умолчанию
     */
    protected String year;

    public Integer getQuartal() {
        // Defaults to the first quarter when nothing has been chosen.
        if (quartal ==null) {quartal = 1;}
        return quartal;
    }

    public void setQuartal(Integer quartal) {
        this.quartal = quartal;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getYear() {
        return year;
    }

    protected List <SelectItem> listYears;

    public void setListYears(List <SelectItem> listYears) {
        this.listYears = listYears;
    }

    /**
     * Lists years from the server year down to the year of the DATE_START_SYSTEM option, read as
     * dd.MM.yyyy, or down to 1900 when the option is blank. If the start year equals the server
     * year, there is one entry. listYears is assigned before parsing, so after a ParseException
     * later calls return the empty list.
     */
    public List<SelectItem> getListYears() throws ParseException {
        if (listYears == null) {
            listYears = new ArrayList<SelectItem> ();
            String strDateStartSystem = ejbGloss.obtainGeneralOptionVal("DATE_START_SYSTEM");
            Integer firstYear = StringUtils.isBlank(strDateStartSystem) ? 1900 :
                PbUtils.obtainYear(new Date(new SimpleDateFormat("dd.MM.yyyy").parse(strDateStartSystem).getTime()));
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
     * фильтр для подразделения
     */
    protected Long subdivisionId;

    public void setSubdivisionId(Long subdivisionId) {this.subdivisionId = subdivisionId;}

    public Long getSubdivisionId() {return subdivisionId;}

    /**
     * Turned on when the DebtStateIdConverterRoles option is non-empty and the user holds none of
     * those roles; the result is cached for the bean.
     */
    public Boolean getUseDebtStateConverter() {
        if (useDebtStateConverter == null) {
            String roles = ejbGloss.obtainGeneralOptionVal("DebtStateIdConverterRoles");
            useDebtStateConverter = !PbUtils.isStringEmpty(roles) && !ejbMainSingleton.isUserInRoles(roles);
        }
        return useDebtStateConverter;
    };
}
