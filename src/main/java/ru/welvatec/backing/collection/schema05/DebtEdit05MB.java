/*
 * Backing bean for editing a collection debt in this schema. It builds on the shared edit bean
 * with stage-specific rules. Most button-availability getters compute a Boolean once from the
 * debt's state code, the user's roles or responsible fields, and testCanMove against the target
 * workflow state, then keep it in a field until something resets it to null. A stage button stores
 * its name in btnName. getMsgBox, obtainMoveTargState and listenMove then turn that name into a
 * confirmation text, a target state code and a call to move, and retComment is passed along with
 * it. The rest of the bean fills report dialogs: it chooses a signer, a debtor account, an
 * enforcement proceeding or a court case, and then produces Word reports or paper forms. It also
 * tracks which of the client's other debts is picked, by keeping an id in pageFlowScope.
 */
package ru.welvatec.backing.collection.schema05;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.sql.rowset.serial.SerialException;

import net.sf.jasperreports.engine.JRException;

import oracle.adf.view.rich.component.fragment.UIXDeclarativeComponent;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.layout.RichPanelFormLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;
import oracle.adf.view.rich.event.PopupCanceledEvent;
import oracle.adf.view.rich.event.PopupFetchEvent;

import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.RowKeySet;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.collection.schema01.DebtEditMB;
import ru.welvatec.collection.TemporalEntity.CoDebitor;
import ru.welvatec.collection.schema1.TemporalEntity.DebtSelectorItem;
import ru.welvatec.collection.schema1.TemporalEntity.InsurancePolicyItem;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.install.FileType;
import ru.welvatec.reports.ReportHelperWeb;
import ru.welvatec.transport.PbTransportUtils;

/**
 * Many public getters here are EL bindings that compute lazily and cache into nullable fields. A
 * cached value stays until the code sets its field back to null, so any change to the data behind
 * such a flag must also clear that field.
 */
public class DebtEdit05MB extends DebtEditMB {

    /**
     * Признак возможности перевода на стадию "Умер"
     */
    private Boolean canMoveDeath;

    /**
     * Признак возможности перевода на стадию "В суд"
     */
    private Boolean canMoveToCourt;

    /**
     * Признак возможности перевода на стадию "На списание"
     */
    private Boolean canMoveDiscard;

    /**
     * Признак возможности отклонить списание
     */
    private Boolean canMoveRejectDiscard;

    /**
     * Признак возможности отклонить передачу в суд
     */
    private Boolean canMoveRejectLegal;

    /**
     * Признак возможности отклонить передачу в исполнительное производство
     */
    private Boolean canMoveRejectExecutive;

    /**
     * Признак возможности менять значение признака преступления
     */
    private Boolean canChangeCrimeFlag;

    /**
     * Признак возможности менять контакты клиента
     */
    private Boolean canChangeContacts;

    /**
     * Признак возможности кнопки УСРРБООС
     */
    private Boolean canViewButtonUSRRBOOS;

    /**
     * Признак возможности кнопки Юрист
     */
    private Boolean canViewButtonLawyer;

    /**
     * Cached result of getTermProsr: the difference between the work date and the last
     * overdue-formation date, or 0 when that date is absent.
     */
    private Integer termProsr;
    /**
     * Target state code for the "to court" button; its getter defaults it to PREPARATION.
     * getCanMoveToCourt and obtainMoveTargState both use that getter.
     */
    private String stateCodeToCourt;
    /**
     * State the debt held before its current one, read once through ejbDoc. It is used as the
     * target when a discard is rejected.
     */
    private String stateCodePrevious;
    /**
     * Property documents linked to the debt, loaded on first access with an empty filter list.
     */
    private List<PbDocument> listProperty;
    /**
     * Contract end date built from DateDog and Term. reloadSaldo clears it so it is derived again.
     */
    private Date dateFinish;

    /**
     * Объект формы
     */
    private RichPanelFormLayout cntrFormCheatingFlags;
    /**
     * Crime-flag form. Both flag listeners add it as a partial target so it repaints after a flag
     * changes.
     */
    private RichPanelFormLayout cntrFormCrimeFlags;
    /**
     * Объект формы для очистки комментария мошенничества
     */
    private UIXDeclarativeComponent cntrCheatingFlagMain;
    /**
     * Объект панели судебного решения
     */
    private RichPanelGroupLayout cntrPanelCourtDecision;

    /**
     * Признак терминальной стадии
     */
    private Boolean inTerminalState;

    /**
     * Признак новой или терминальной стадии
     */
    private Boolean inNewOrTerminalState;
    /**
     * Insurance policies of the debt, copied into a fresh list on first access.
     */
    private List<InsurancePolicyItem> insuranceList;

    /**
     * Объект попап смены стадии
     */
    private RichPopup cntrPopupMove;

    /**
     * Объект попап переходав суд стадии
     */
    private RichPopup cntrPopupMoveCourt;

    /**
     * Объект попап запроса пакета документов
     */
    private RichPopup cntrPopupLegalPack;

    /**
     * Служебное поле для хранения комментария перемещения
     */
    private String retComment;

    /**
     * Текст предупреждения
     */
    private String warningMessage;

    /**
     * Cached answer to whether the debt's state log holds any entry for the DEATH state.
     */
    private Boolean wasDeath;

    /**
     * Объект попап отчета выбора вар-ля отчета
     */
    private RichPopup checkVariantRep;

    /**
     * Служебное поле для хранения типа отчета
     */
    private String selectedRep;

    /**
     * Служебное поле для хранения типа отчета
     */
    private String repType;

    /**
     * Объект попап отчета выбора счета клиента для отчета
     */
    private RichPopup checkAccountRep;

    /**
     * Account number picked in the account dialog. onCheckAccountRep passes it to the transfer
     * statement as extra print data.
     */
    private String selectedAccount;

    /**
     * Выбранное исполнительное производство
     */
    private PbDocument selectedIspExec;
    /**
     * Previously picked enforcement proceeding, held only through its accessors.
     */
    private PbDocument selectedIspExecPrev;
    /**
     * Debtor whose accounts and enforcement proceedings fill the account dialog lists.
     * startChoiceAccount sets it; when it is null, getLstIspExec falls back to the main debtor.
     */
    private CoDebitor chosenDebitor;

    /**
     * Предварительный выбор пользователя по доверенности
     */
    private Glossary selectedUser;

    /**
     * Предварительный выбор признака "Текущий пользователь"
     */
    private Boolean isCurrentUser;

    /**
     * Признак отрисовки признака "Оформлено на текущего пользоваьеля"
     */
    private Boolean renderCheckBox;

    /**
     * Служебное поле для хранения выбранного суда
     */
    private PbDocument selectedCourtDoc;

    /**
     * таблица других договоров клиента
     */
    private RichTable cntrTableDebtConnected;

    /**
     * Служебный список всех других дд, не текущего
     */
    private List<DebtSelectorItem> listOthers;

    /**
     * Id of the debt picked in the connected-debts table. It is mirrored into
     * pageFlowScope.transportSelectedOtherId so the choice can be read back on later requests.
     */
    private Long transportSelectedOtherId;
    /**
     * Other debt document loaded from transportSelectedOtherId, either lazily or by doAction.
     */
    private PbDocument selectedOtherDebt;

    /**
     * Date used in the legal document pack request; it defaults to the server date on first read.
     */
    private Date legalPackDate;
    /**
     * User id used in the legal document pack request; it defaults to the current user on first
     * read.
     */
    private Long legalPackUser;

    /**
     * Preselects the current user as report signer, but only when their glossary entry has both
     * power-of-attorney attributes. Otherwise the "current user" checkbox is hidden and
     * selectedUser is left unset.
     */
    public DebtEdit05MB() {
        //<editor-fold defaultstate="collapsed" desc="Проверка доверенности на текущего пользователя">
        Long idUserCur = ejbMainSingleton.obtainCurrentUserId();
        // The user's glossary entry is read as of the server date, so the attributes in effect on
        // that date are used.
        Glossary glosUserCur = ejbGloss.find(idUserCur, PbSystemData.getServerDate());
        String strDOVERNMB = (String) glosUserCur.obtainAddFieldValue("DOVERNMB");
        Date dateDOVERDATE = (Date) glosUserCur.obtainAddFieldValue("DOVERDATE");
        if ((dateDOVERDATE != null) && (strDOVERNMB != null)) {
            setSelectedUser(glosUserCur);
            renderCheckBox = true;
            isCurrentUser = true;
        } else {
            renderCheckBox = false;
            isCurrentUser = false;
        }
        //</editor-fold>
    }

    /**
     * True only while no USRRBOOS responsible is recorded and the user holds that role.
     * doSaveNewResponsible clears the cache, so after self-assignment the button is recomputed and
     * hides.
     */
    public Boolean getCanViewButtonUSRRBOOS() {
        if (canViewButtonUSRRBOOS == null) {
            canViewButtonUSRRBOOS = (debt.obtainFieldValue("ResponsibleUSRRBOOS") == null) && getIsUSRRBOOS();
        }
        return canViewButtonUSRRBOOS;
    }

    /**
     * Same rule as the USRRBOOS button, applied to the ResponsibleLawyer field and the lawyer
     * role.
     */
    public Boolean getCanViewButtonLawyer() {
        if (canViewButtonLawyer == null) {
            canViewButtonLawyer = (debt.obtainFieldValue("ResponsibleLawyer") == null) && getIsLawyer();
        }
        return canViewButtonLawyer;
    }

    /**
     * Only admins or holders of the LawyerCriminal role may edit the crime flag; the result is
     * cached for the bean's life.
     */
    public Boolean getCanChangeCrimeFlag() {
        if (canChangeCrimeFlag == null) {
            canChangeCrimeFlag = getIsAdmin() || getIsLawyerCriminal();
        }
        return canChangeCrimeFlag;
    }

    /**
     * True for either collector role. Unlike the can* flags, these role getters ask
     * ejbMainSingleton on every call.
     */
    public Boolean getIsURPA() {
        return ejbMainSingleton.isUserInRoles("CollectionVisitor")
                || ejbMainSingleton.isUserInRoles("Collector");
    }

    public Boolean getIsURPAHARD() {
        return ejbMainSingleton.isUserInRoles("CollectionVisitor");
    }

    public Boolean getIsURPASOFT() {
        return ejbMainSingleton.isUserInRoles("Collector");
    }

    public Boolean getIsTORUK() {
        return ejbMainSingleton.isUserInRoles("TORUK");
    }

    public Boolean getIsUSRRBOOSRUK() {
        return ejbMainSingleton.isUserInRoles("CollectionUSRRBOOSRUK");
    }

    public Boolean getIsUSRRBOOS() {
        return ejbMainSingleton.isUserInRoles("CollectionUSRRBOOS");
    }

    public Boolean getIsLawyerCriminal() {
        return ejbMainSingleton.isUserInRoles("LawyerCriminal");
    }

    public void setTermProsr(Integer termProsr) {
        this.termProsr = termProsr;
    }

    /**
     * The difference is taken once and stored as an int. Without a last overdue-formation date the
     * term is 0 rather than null, so the bound field always has a number to show.
     */
    public Integer getTermProsr() {
        if (termProsr == null) {
            if (getDateLastFormProsr() != null) {
                termProsr = PbUtils.diffDates(getDateOfWork(), getDateLastFormProsr()).intValue();
            } else {
                termProsr = 0;
            }
        }
        return termProsr;
    }

    /**
     * Код стадии для перевода в суд
     *
     * @return
     */
    public String getStateCodeToCourt() {
        // With nothing set, the "to court" transition targets PREPARATION, not LEGAL.
        if (stateCodeToCourt == null) {
            stateCodeToCourt = "PREPARATION";
        }
        return stateCodeToCourt;
    }

    /**
     * Код предыдущей стадии, на которой был договор
     *
     * @return
     */
    public String getStateCodePrevious() {
        if (stateCodePrevious == null) {
            // Fetched on first use only, so a later state change inside this bean does not refresh
            // it.
            stateCodePrevious = ejbDoc.obtainPreviousStateCode(debt);
        }
        return stateCodePrevious;
    }

    /**
     * Проверка кнопки "Передать в СОФТ"
     *
     * @return
     */
    @Override
    public Boolean getCanMoveSoft() {
        // SOFT is refused outright while the debt is in DISCARD. Only in other states does
        // testCanMove decide, using the SOFT state of this debt type.
        if (canMoveSoft == null) {
            canMoveSoft = (!"DISCARD".equals(debt.getState().getCode())) && testCanMove(ejbDocType.findState(debt.getTypD(), "SOFT"), debt);
        }
        return canMoveSoft;
    }

    /**
     * Проверка кнопки "Умер"
     *
     * @return
     */
    public Boolean getCanMoveDeath() {
        if (canMoveDeath == null) {
            // The DEATH transition depends on the workflow check alone, with no state or role
            // condition.
            canMoveDeath = testCanMove(ejbDocType.findState(debt.getTypD(), "DEATH"), debt);
        }
        return canMoveDeath;
    }

    /**
     * Проверка кнопки "В суд"
     *
     * @return
     */
    public Boolean getCanMoveToCourt() {
        if (canMoveToCourt == null) {
            // Hidden while the debt is already in LEGAL or DISCARD. The target state is taken from
            // getStateCodeToCourt, which is PREPARATION unless it was set otherwise.
            canMoveToCourt = (!"LEGAL".equals(debt.getState().getCode()) && !"DISCARD".equals(debt.getState().getCode()))
                    && testCanMove(ejbDocType.findState(debt.getTypD(), getStateCodeToCourt()), debt);
        }
        return canMoveToCourt;
    }

    /**
     * Проверка кнопки "На списание"
     *
     * @return
     */
    public Boolean getCanMoveDiscard() {
        if (canMoveDiscard == null) {
            // The discard button depends on the workflow check alone.
            canMoveDiscard = testCanMove(ejbDocType.findState(debt.getTypD(), "DISCARD"), debt);
        }
        return canMoveDiscard;
    }

    /**
     * Проверка кнопки "Передать в суд", где: 1. на договоре текущая стадия ==
     * 'Подготовка к судебной работе' 2. пользователь является Ответственным в
     * договоре
     *
     * @return
     */
    @Override
    public Boolean getCanMoveLegal() {
        if (canMoveLegal == null) {
            // All three conditions must hold: state PREPARATION, current user id equal to
            // ResponsibleURPASOFT, and workflow access to LEGAL. Because the comparison is
            // Long.equals, a debt with no responsible recorded gives false.
            canMoveLegal = debt.getState().getCode().equals("PREPARATION")
                    && ejbMainSingleton.obtainCurrentUserId().equals((Long) debt.obtainFieldValue("ResponsibleURPASOFT"))
                    && testCanMove(ejbDocType.findState(debt.getTypD(), "LEGAL"), debt);
        }
        return canMoveLegal;
    }

    /**
     * Проверка кнопки "Отказ в списании", где 1. на договоре текущая стадия == 'На списание' 2.
     * пользователь является руководителем взыскания.
     *
     * @return
     */
    public Boolean getCanMoveRejectDiscard() {
        if (canMoveRejectDiscard == null) {
            // A rejected discard moves back to the state recorded before DISCARD, and only a
            // collection head may do it. For example, a debt moved from HARD to DISCARD returns to
            // HARD.
            canMoveRejectDiscard = debt.getState().getCode().equals("DISCARD")
                    && getIsCollectionRuk()
                    && testCanMove(ejbDocType.findState(debt.getTypD(), getStateCodePrevious()), debt);
        }
        return canMoveRejectDiscard;
    }

    /**
     * Проверка кнопки "Отказ от принятия в суде", где 1. на договоре текущая стадия == 'В суде' 2. пользователь
     * является Ответственным юристом в договоре 3. есть дело в стадии подготовки к вынесению СП.
     *
     * @return
     */
    public Boolean getCanMoveRejectLegal() {
        if (canMoveRejectLegal == null) {
            // This is the first filter: state LEGAL, current user is the ResponsibleLawyer, and
            // workflow access back to PREPARATION.
            canMoveRejectLegal = debt.getState().getCode().equals("LEGAL")
                    && ejbMainSingleton.obtainCurrentUserId().equals((Long) debt.obtainFieldValue("ResponsibleLawyer"))
                    && testCanMove(ejbDocType.findState(debt.getTypD(), "PREPARATION"), debt);
            // When the first filter passes, the flag is reset and then set again only if some
            // legal case is in PREPAREJUDICAL. onLegalCaseDocChange clears the cache so a changed
            // case list is checked again.
            if (canMoveRejectLegal) {
                canMoveRejectLegal = false;
                for (PbDocument legalCase : getLstLegalCases()) {
                    //Найдено дело в стадии "Подготовка к вынесению СП" -> можно откатить в стадию Подготовка к судебной работе
                    if ("PREPAREJUDICAL".equals(legalCase.getState().getCode())) {
                        canMoveRejectLegal = true;
                        break;
                    }
                }
            }
        }
        return canMoveRejectLegal;
    }

    /**
     * Проверка кнопки "Отказ от принятия в исполнительное производство", где 1. на договоре текущая стадия == 'Исполнительное
     * производство' 2. пользователь является Ответственным в договоре.
     *
     * @return
     */
    public Boolean getCanMoveRejectExecutive() {
        if (canMoveRejectExecutive == null) {
            // Rolling back from EXECUTIVE to LEGAL needs the state EXECUTIVE and the current user
            // recorded as ResponsibleURPAOISR.
            canMoveRejectExecutive = debt.getState().getCode().equals("EXECUTIVE")
                    && ejbMainSingleton.obtainCurrentUserId().equals((Long) debt.obtainFieldValue("ResponsibleURPAOISR"))
                    && testCanMove(ejbDocType.findState(debt.getTypD(), "LEGAL"), debt);
        }
        return canMoveRejectExecutive;
    }

    public void setListProperty(List<PbDocument> listProperty) {
        this.listProperty = listProperty;
    }

    public List<PbDocument> getListProperty() {
        if (listProperty == null) {
            // An empty list is passed as the second argument of findProperty on first load.
            listProperty = ejbLogic.findProperty(debt, Collections.emptyList());
        }
        return listProperty;
    }

    //<editor-fold defaultstate="collapsed" desc="Смена ответственных">
    //УСРРБООС
    public void doSaveNewUSRRBOOS(ActionEvent actionEvent) {
        doSaveNewResponsible("ResponsibleUSRRBOOS");
    }

    //Юрист
    public void doSaveNewLawyer(ActionEvent actionEvent) {
        doSaveNewResponsible("ResponsibleLawyer");
    }

    /**
     * Назначение текущего пользователя ответственным
     *
     */
    public void doSaveNewResponsible(String resonsibleField) {
        // Writes the current user id into the named field. It then calls moveStateAutomat with the
        // debt's own state code and replaces debt with the document it returns. Any exception is
        // logged and the cached button flags stay as they were.
        try {
            ejbDoc.putFieldValue(debt, resonsibleField, ejbMainSingleton.obtainCurrentUserId());
            debt = ejbWorkFlow.moveStateAutomat(debt, debt.getState().getCode(), null);
            // Only these two field names reset a cached button flag; any other field name is
            // written without touching a cache.
            if (resonsibleField.equals("ResponsibleUSRRBOOS")) {
                canViewButtonUSRRBOOS = null;
            } else if (resonsibleField.equals("ResponsibleLawyer")) {
                canViewButtonLawyer = null;
            }
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при смене ответственного", "Ошибка при смене ответственного: ", ex);
        }
    }
//</editor-fold>

    /**
     * Добавляет основного заёмщика
     */
    @Override
    public void addMainDebitor() {
        // Copies contract attributes from pageFlowScope onto the debt before the client is
        // attached as main debtor, so ejbSupport receives a debt that already carries them.
        ejbDoc.putFieldValue(debt, "NOMDOG", JSFUtils.getELValue("#{pageFlowScope.nomdog}", String.class));
        ejbDoc.putFieldValue(debt, "DateDog", JSFUtils.getELValue("#{pageFlowScope.dateDog}", Date.class));
        ejbDoc.putFieldValue(debt, "InterestRate", JSFUtils.getELValue("#{pageFlowScope.interestRate}", BigDecimal.class));
        ejbDoc.putFieldValue(debt, "SumDog", JSFUtils.getELValue("#{pageFlowScope.sumDog}", BigDecimal.class));
        ejbDoc.putFieldValue(debt, "FineRate", JSFUtils.getELValue("#{pageFlowScope.fineRate}", BigDecimal.class));
        ejbDoc.putFieldValue(debt, "IdProduct", JSFUtils.getELValue("#{pageFlowScope.productId}", Long.class));
        // termLoan must be present in pageFlowScope. It arrives as Long and is narrowed to
        // Integer, both for the Term field and for ejbSupport.
        Integer term = ((Long) JSFUtils.getELValue("#{pageFlowScope.termLoan}", Long.class)).intValue();
        ejbDoc.putFieldValue(debt, "Term", term);
        ejbSupport.addMainDebitor(debt, addedClientId, term);
        // After linking, the added client is reloaded as the main debtor and the pending id is
        // cleared, so the same client cannot be added twice from this state.
        setMainDebitor(ejbDoc.find(addedClientId));
        setAddedClientId(null);
    }

    public void setCntrFormCheatingFlags(RichPanelFormLayout cntrFormCheatingFlags) {
        this.cntrFormCheatingFlags = cntrFormCheatingFlags;
    }

    public RichPanelFormLayout getCntrFormCheatingFlags() {
        return cntrFormCheatingFlags;
    }

    public void setCntrFormCrimeFlags(RichPanelFormLayout cntrFormCrimeFlags) {
        this.cntrFormCrimeFlags = cntrFormCrimeFlags;
    }

    public RichPanelFormLayout getCntrFormCrimeFlags() {
        return cntrFormCrimeFlags;
    }

    public void setCntrPanelCourtDecision(RichPanelGroupLayout cntrPanelCourtDecision) {
        this.cntrPanelCourtDecision = cntrPanelCourtDecision;
    }

    public RichPanelGroupLayout getCntrPanelCourtDecision() {
        return cntrPanelCourtDecision;
    }

    public void setDateFinish(Date dateFinish) {
        this.dateFinish = dateFinish;
    }

    public Date getDateFinish() {
        if (dateFinish == null) {
            // Adds Term months to DateDog through PbUtils.addMonth. The result is cached until
            // reloadSaldo resets it.
            dateFinish = PbUtils.addMonth((Date) debt.obtainFieldValue("DateDog"), (Integer) debt.obtainFieldValue("Term"));
        }
        return dateFinish;
    }

    public Boolean getIsCheatingFlag() {
        // Boolean.TRUE.equals makes an unset CheatingFlag read as false.
        return Boolean.TRUE.equals((Boolean) debt.obtainFieldValue("CheatingFlag"));
    }

    public Boolean getIsCrimeFlag() {
        // CrimeFlag holds the id of a glossary entry of type Boolean. The flag counts as set only
        // when that id matches the entry with code "1".
        return ejbGloss.find("Boolean", "1").getId().equals((Long) debt.obtainFieldValue("CrimeFlag"));
    }

    /**
     * Сброс данных о суммах задолженности с целью перечитать
     */
    @Override
    protected void reloadSaldo() {
        // Each current amount is nulled so that its getter reads again. The two situation panels
        // are then added as partial targets so the page redraws them with the new figures.
        super.reloadSaldo();
        setCurrentLoanOverdue(null);
        setCurrentInterestOnOverdueLoan(null);
        setCurrentDuty(null);
        setCurrentFines(null);
        setCurrentComission(null);
        setCurrentInterest(null);
        setCurrentLoan(null);
        setDateFinish(null);
        setCurrentInterestOnOverdueLoan(null);
        setCurrentLoanOverdue(null);
        setDateLastFormProsr(null);
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrCurrentSituation());
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrCurrentSituationDetail());
    }

    /**
     * Стандартное сохранение атрибутов
     */
    @Override
    protected void doSave() {
        // Collects every client-role document from all clients, plus those legal cases and
        // additional legal cases that are not read-only, so that one saveDebt call stores them
        // together with the debt.
        List<PbDocument> docsToSave = new ArrayList<>();
        for (List<PbDocument> clientRoles : getMapClientsRoles().values()) {
            docsToSave.addAll(clientRoles);
        }
        for (PbDocument legalCaseToSave : getLstLegalCases()) {
            if (!obtainLegalCaseReadOnly(legalCaseToSave)) {
                docsToSave.add(legalCaseToSave);
            }
        }
        for (PbDocument legalCaseToSave : getLstAddLegalCases()) {
            if (!obtainAddLegalCaseReadOnly(legalCaseToSave)) {
                docsToSave.add(legalCaseToSave);
            }
        }
        ejbSupport.saveDebt(debt, mainDebitor, getMainDebitorGroups(), getCoDebitors(), docsToSave);
        // After saving, each co-debtor's displayed value is refreshed from ejbUtility so the list
        // shows the stored data.
        for (CoDebitor coDebitor : getCoDebitors()) {
            coDebitor.refreshVisibleValue(ejbUtility);
        }
        // Clears the transport cache of the contact list component, then refreshes the tabs, both
        // case lists and the header bar.
        PbTransportUtils.clear(new String[]{
            "ru.welvatec.collection.ContactListComponent"
        });
        tabsModel.refresh();
        refreshLegalCaseList();
        refreshAddLegalCaseList();
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrHeaderBar);
    }

    /**
     * Слушатель события изменения признака мошенничества
     *
     * @param valueChangeEvent
     */
    public void listenChangeCheatingFlag(ValueChangeEvent valueChangeEvent) {
        // Unchecking the cheating flag wipes the cheating comment and the dependent crime flag and
        // comment. Checking it changes no field.
        if (Boolean.FALSE.equals((Boolean) valueChangeEvent.getNewValue())) {
            ejbDoc.putFieldValue(debt, "CheatingComment", null);
            ejbDoc.putFieldValue(debt, "CrimeFlag", null);
            ejbDoc.putFieldValue(debt, "CrimeComment", null);
        }
        // All three containers repaint, because the crime fields depend on the cheating flag.
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrFormCheatingFlags);
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrFormCrimeFlags);
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrCheatingFlagMain);
    }

    /**
     * Слушатель события изменения признака состава преступления
     *
     * @param valueChangeEvent
     */
    public void listenChangeCrimeFlag(ValueChangeEvent valueChangeEvent) {
        // Selecting the Boolean "0" entry clears the crime comment. A null value or any other
        // entry keeps the comment.
        if ((valueChangeEvent.getNewValue() != null) && ejbGloss.find("Boolean", "0").getId().equals((Long) valueChangeEvent.getNewValue())) {
            ejbDoc.putFieldValue(debt, "CrimeComment", null);
        }
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrFormCrimeFlags);
    }

    public void setCntrCheatingFlagMain(UIXDeclarativeComponent cntrCheatingFlagMain) {
        this.cntrCheatingFlagMain = cntrCheatingFlagMain;
    }

    public UIXDeclarativeComponent getCntrCheatingFlagMain() {
        return cntrCheatingFlagMain;
    }

    @Override
    public Boolean getReadOnlyModeCourt() {
        if (readOnlyModeCourt == null) {
            // Court data is editable only when the page is not read-only, the debt is in LEGAL,
            // and the user is a lawyer or an admin.
            readOnlyModeCourt = pbReadOnly || !debt.getState().getCode().equals("LEGAL") || (!getIsLawyer() && !getIsAdmin());
        }
        return readOnlyModeCourt;
    }

    @Override
    public Boolean getReadOnlyModeAddCourt() {
        if (readOnlyModeAddCourt == null) {
            // Additional court cases follow the same rule as court data, but they also stay
            // editable in EXECUTIVE.
            readOnlyModeAddCourt = pbReadOnly || (!debt.getState().getCode().equals("LEGAL") && !debt.getState().getCode().equals("EXECUTIVE")) || (!getIsLawyer() && !getIsAdmin());
        }
        return readOnlyModeAddCourt;
    }

    public Boolean getInTerminalState() {
        if (inTerminalState == null) {
            // Taken from the terminal attribute of the current state and cached.
            inTerminalState = debt.getState().getTerminal();
        }
        return inTerminalState;
    }

    public Boolean getInNewOrTerminalState() {
        if (inNewOrTerminalState == null) {
            // True for a freshly created debt (CREATED) or any terminal state.
            // getCanChangeContacts builds on it.
            inNewOrTerminalState = debt.getState().getCode().equals("CREATED") || getInTerminalState();
        }
        return inNewOrTerminalState;
    }

    /**
     * True for any of the three head roles.
     */
    public Boolean getIsAnyBoss() {
        return getIsTORUK()
                || getIsCollectionRuk()
                || getIsUSRRBOOSRUK();
    }

    public void setInsuranceList(List<InsurancePolicyItem> insuranceList) {
        this.insuranceList = insuranceList;
    }

    /**
     * Список полисов страхования по договору
     *
     * @return список InsurancePolicyItem
     */
    public List<InsurancePolicyItem> getInsuranceList() {
        // The service result is copied into a new ArrayList, so the cached list is a separate list
        // object.
        if (insuranceList == null) {
            insuranceList = new ArrayList<>();
            insuranceList.addAll(ejbBrowse.listInsurancePolicy(getDebt()));
        }
        return insuranceList;
    }

    public void setCntrPopupMove(RichPopup cntrPopupMove) {
        this.cntrPopupMove = cntrPopupMove;
    }

    public RichPopup getCntrPopupMove() {
        return cntrPopupMove;
    }

    public void setCntrPopupMoveCourt(RichPopup cntrPopupMoveCourt) {
        this.cntrPopupMoveCourt = cntrPopupMoveCourt;
    }

    public RichPopup getCntrPopupMoveCourt() {
        return cntrPopupMoveCourt;
    }

    /**
     * Запоминает комментарий перемещения
     *
     */
    public void setRetComment(String retComment) {
        this.retComment = retComment;
    }

    public String getRetComment() {
        return retComment;
    }

    @Override
    public String getMsgBox() {
        // Maps the btnName set by the clicked button to a confirmation prompt. rejlegal and
        // rejexec share one text. An unknown name gets a prompt asking the user to cancel.
        if (btnName.equals("monitoring")) {
            return "Подтвердите перевод  долга на стадию 'Мониторинг'";
        }
        if (btnName.equals("soft")) {
            return "Подтвердите перевод  долга на стадию 'Soft'";
        }
        if (btnName.equals("hard")) {
            return "Подтвердите перевод  долга в стадию 'Hard'";
        }
        if (btnName.equals("exec")) {
            return "Подтвердите перевод  долга на стадию 'Исполнительное производство'";
        }
        if (btnName.equals("death")) {
            return "Подтвердите получение сообщения о смерти заемщика";
        }
        if (btnName.equals("legal")) {
            return "Подтвердите перевод  долга на стадию 'Судебная'";
        }
        if (btnName.equals("rejlegal")) {
            return "Подтвердите отказ от принятия";
        }
        if (btnName.equals("rejexec")) {
            return "Подтвердите отказ от принятия";
        }
        if (btnName.equals("preparation")) {
            return "Подтвердите перевод  долга на стадию 'Подготовка (суд)'";
        }
        if (btnName.equals("discard")) {
            return "Подтвердите перевод  долга на стадию 'На списание'";
        }
        if (btnName.equals("rejdiscard")) {
            return "Подтвердите отказ от списания долга";
        }
        return "Ошибка! Нажмите отмена!";
    }

    /**
     * Uses the same btnName keys as getMsgBox and must stay in step with it. For example, rejexec
     * targets LEGAL, rejlegal targets PREPARATION, and preparation and rejdiscard are resolved
     * through getStateCodeToCourt and getStateCodePrevious.
     */
    protected String obtainMoveTargState() {
        if (btnName.equals("monitoring")) {
            return "MONITORING";
        }
        if (btnName.equals("soft")) {
            return "SOFT";
        }
        if (btnName.equals("hard")) {
            return "HARD";
        }
        if (btnName.equals("exec")) {
            return "EXECUTIVE";
        }
        if (btnName.equals("death")) {
            return "DEATH";
        }
        if (btnName.equals("legal")) {
            return "LEGAL";
        }
        if (btnName.equals("rejlegal")) {
            return "PREPARATION";
        }
        if (btnName.equals("rejexec")) {
            return "LEGAL";
        }
        if (btnName.equals("preparation")) {
            return getStateCodeToCourt();
        }
        if (btnName.equals("discard")) {
            return "DISCARD";
        }
        if (btnName.equals("rejdiscard")) {
            return getStateCodePrevious();
        }
        return "Ошибка! Нажмите отмена!";
    }

    /**
     * Слушатель выполнения перевода между стадиями
     *
     * @param dialogEvent
     */
    public void listenMove(DialogEvent dialogEvent) {
        // Acts only on OK. A non-empty outcome from move triggers navigation. Otherwise the popup
        // that was shown is closed: the court popup for preparation, the general move popup for
        // every other button. The same choice is made after logging an exception.
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            try {
                String ret = move(obtainMoveTargState());
                if (!PbUtils.isStringEmpty(ret)) {
                    JSFUtils.handleNavigation(ret);
                } else if (btnName.equals("preparation")) {
                    cntrPopupMoveCourt.cancel();
                } else {
                    cntrPopupMove.cancel();
                }
            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при обработке", "Ошибка при обработке", ex);
                if (btnName.equals("preparation")) {
                    cntrPopupMoveCourt.cancel();
                } else {
                    cntrPopupMove.cancel();
                }
            }
        }
    }


    @Override
    protected Object obtainMoveAdditionalParameter(String stateCode) {
        // The comment typed in the move dialog goes along with every transition, whatever the
        // target state.
        return retComment;
    }

    /**
     * An execution row counts as imported when LoadFromAbs is set or its date is before the
     * LEGAL_ABSIMPORT_DATE option. A saved row that is not imported is always read-only. Imported
     * rows and new rows follow getReadOnlyModeExecution.
     */
    public Boolean getReadOnlyModeExecutionWithChecks() {
        //<editor-fold defaultstate="collapsed" desc="Проверка для строк исполнительного производства">
        boolean fromAbs = Boolean.TRUE.equals(getEditItemExecution().obtainFieldValue("LoadFromAbs"));
        Date importDate = ejbGloss.obtainGeneralOptionDateVal("LEGAL_ABSIMPORT_DATE");
        // For example, a saved row dated before the import date is treated as imported even
        // without LoadFromAbs, so only the general read-only mode applies to it.
        if ((importDate != null) && getEditItemExecution().getDat().before(importDate)) {
            fromAbs = true;
        }
        // A null id marks a row that has not been saved yet.
        boolean notNew = getEditItemExecution().getId() != null;
        return getReadOnlyModeExecution() || (!fromAbs && notNew);
        //</editor-fold>
    }

    /**
     * Resolves the Type glossary entry as of the execution row's date and checks for the Eviction
     * code. A missing Type gives false.
     */
    public Boolean getIsEvictionExceutionType() {
        return (getEditItemExecution().obtainFieldValue("Type") != null)
                && "Eviction".equals(ejbGloss.find((Long) getEditItemExecution().obtainFieldValue("Type"), getEditItemExecution().getDat()).getCode());
    }

    /**
     * The instance type is resolved as of the row date; Bank selects the bank-specific fields.
     */
    public Boolean getIsBankExecutionType() {
        return (getEditItemExecution().obtainFieldValue("TypeInstance") != null)
                && "Bank".equals(ejbGloss.find((Long) getEditItemExecution().obtainFieldValue("TypeInstance"), getEditItemExecution().getDat()).getCode());
    }

    /**
     * Same lookup as getIsBankExecutionType, checking for the BailiffOffice code.
     */
    public Boolean getIsBailiffOfficeExecutionType() {
        return (getEditItemExecution().obtainFieldValue("TypeInstance") != null)
                && "BailiffOffice".equals(ejbGloss.find((Long) getEditItemExecution().obtainFieldValue("TypeInstance"), getEditItemExecution().getDat()).getCode());
    }

    /**
     * Acts only on a real change to a non-null value. Switching to Bank clears the bailiff office,
     * bailiff and proceeding number and date. Switching to BailiffOffice clears the bank. Any
     * other code leaves the fields alone.
     */
    public void listenChangeTypeInstance(ValueChangeEvent valueChangeEvent) {
        Long val = (Long) valueChangeEvent.getNewValue();
        if ((val != null) && !val.equals(valueChangeEvent.getOldValue())) {
            String valCode = ejbGloss.find(val, getEditItemExecution().getDat()).getCode();
            if (valCode.equals("Bank")) {
                ejbDoc.putFieldValue(getEditItemExecution(), "IdBailiffOffice", null);
                ejbDoc.putFieldValue(getEditItemExecution(), "IdBailiff", null);
                ejbDoc.putFieldValue(getEditItemExecution(), "NmbProizvodstvo", null);
                ejbDoc.putFieldValue(getEditItemExecution(), "DateProizvodstvo", null);
            } else if (valCode.equals("BailiffOffice")) {
                ejbDoc.putFieldValue(getEditItemExecution(), "Bank", null);
            }
        }
    }

    //<editor-fold defaultstate="collapsed" desc="Процедуры, связанные с проверкой дополнительных обязательств">
    public String getWarningMessage() {
        // Computed only when moving a HARD debt to monitoring or soft. It scans the main debtor's
        // debts and sets the warning at the first other debt whose Total saldo on the work date is
        // above zero. While nothing is found it stays null, and the scan runs again on each call.
        if ((warningMessage == null) && ("monitoring".equals(btnName) || "soft".equals(btnName))
                && "HARD".equals(debt.getState().getCode())) {
            for (PbDocument otherDebt : ejbLogic.findDebts(getMainDebitor(), Collections.emptyList(), false)) {
                // The debt being edited is skipped so that its own balance never triggers the
                // warning.
                if (otherDebt.getId().equals(debt.getId())) {
                    continue;
                }
                BigDecimal overdue = ejbLogic.obtainSaldoField(otherDebt, getDateOfWork(), "Total");
                if (overdue.compareTo(BigDecimal.ZERO) > 0) {
                    warningMessage = "У Клиента есть кредиты на других стадиях.";
                    break;
                }
            }
        }
        return warningMessage;
    }

    public Boolean getWarningRendered() {
        // The warning block renders only when getWarningMessage finds a text.
        return getWarningMessage() != null;
    }

    /**
     * Clears the cached warning so that the next opening of the popup evaluates it again for the
     * new button.
     */
    public void listenCancelMove(PopupCanceledEvent popupCanceledEvent) {
        warningMessage = null;
    }

    /**
     * Same reset as on cancel, run when the popup content is fetched.
     */
    public void listenFetchMove(PopupFetchEvent popupFetchEvent) {
        warningMessage = null;
    }

    /**
     * Слушатель кнопки перевода в суд.
     *
     * Если нет признака преступления, нет банкротств и не выполнены требования
     * для взыскания через суд, то документ сохраняется и выводится сообщение
     * с перечнем причин. Иначе открывается попап перевода.
     *
     * @param actionEvent
     */
    public void showMovePopupCourt(ActionEvent actionEvent) {
        // The button name comes from the component's btnName attribute. getMsgBox,
        // obtainMoveTargState and listenMove all depend on it.
        setBtnName((String) (((UIComponent) actionEvent.getSource()).getAttributes().get("btnName")));
        Boolean showPopup = true;
        List<String> description = new ArrayList<>();
        // The refusal path needs all three conditions. A crime flag or any bankruptcy skips the
        // check and opens the popup. Otherwise canCourtPreparaion runs and puts its reasons into
        // description.
        if (!getIsCrimeFlag() && (getListBankrupts().size() < 1)
                && !ejbLogic.canCourtPreparaion(getMainDebitor(), getDebt(), getDateOfWork(), description)) {
            // The debt is saved before the refusal message, so edits made so far are kept even
            // though the move does not happen.
            doSave();

            //<editor-fold defaultstate="collapsed" desc="Формирование сообщения">
            String message = "Документ сохранен, направление в суд невозможно, т.к. не выполнены требования для взыскания задолженности через суд";
            // Message layout depends on the reason count. With 0 reasons the text ends with ".".
            // With 1 it gets ": </br>reason.". With 2 or more it gets ": </br>" followed by
            // numbered lines, each indented by four &nbsp;, e.g. "1) a</br>2) b". There is no
            // trailing break after the last line.
            if (description.size() == 0) {
                message += ".";
            }
            if (description.size() == 1) {
                message += ": </br>" + description.get(0) + ".";
            } else {
                if (description.size() > 1) {
                    int nmb;
                    message += ": </br>";
                    for (int ind = 0; ind < description.size(); ind++) {
                        nmb = ind + 1;
                        message += "&nbsp;&nbsp;&nbsp;&nbsp;" + nmb + ") " + description.get(ind);
                        if ((ind + 1) != description.size()) {
                            message += "</br>";
                        }
                    }
                }
            }
            // The message is added as an info message with no component id, so it is not tied to
            // any field.
            JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Действие невозможно", "<html><body>" + message + "</body></html>"));
            //</editor-fold>

            showPopup = false;
        }
        if (showPopup) {
            // The popup opens only when the refusal branch did not run.
            cntrPopupMoveCourt.show(new RichPopup.PopupHints());
        }
        // Clears any warning left from an earlier button before getWarningMessage is read for the
        // new btnName.
        listenFetchMove(null);
    }
//</editor-fold>

    @Override
    protected String preSaveCheck() {
        // Returns the text for the first failed rule, or null when both pass. A death date on the
        // main debtor's role conflicts with the MONITORING, SOFT and HARD states.
        if ((obtainDebtorRole(getMainDebitor()).obtainFieldValue("DeathDate") != null)
                && (debt.getState().getCode().equals("MONITORING") || debt.getState().getCode().equals("SOFT") || debt.getState().getCode().equals("HARD"))) {
            return "Договор не может быть сохранен в состоянии '" + debt.getState().getCode()
                    + "' при наличии информации о смерти заемщика. Требуется перевод в состояние 'УМЕРШИЙ'";
        }
        // A set cheating flag needs a non-empty comment; PbUtils.isStringEmpty decides what counts
        // as empty.
        if (Boolean.TRUE.equals((Boolean) debt.obtainFieldValue("CheatingFlag")) && PbUtils.isStringEmpty((String) debt.obtainFieldValue("CheatingComment"))) {
            return "Проставлен 'Признак мошенничества', но не заполнен текстовый комментарий";
        }
        return null;
    }

    public Boolean getCanChangeContacts() {
        if (canChangeContacts == null) {
            // Contacts can be edited only outside the created and terminal states.
            canChangeContacts = !getInNewOrTerminalState();
        }
        return canChangeContacts;
    }

    public Boolean getWasDeath() {
        if (wasDeath == null) {
            // An unsaved debt has no log, so the answer is false without a query. Otherwise any
            // log entry for this type's DEATH state makes it true.
            if (debt.getId() == null) {
                wasDeath = false;
            } else {
                wasDeath = ejbDoc.obtainLog(
                        debt.getId(), null,
                        ejbDocType.findState(debt.getTypD(), "DEATH").getId(), true
                ).size() > 0;
            }
        }
        return wasDeath;
    }

    /**
     * Видимость команды "Заявление на перечисление"
     *
     * @return
     */
    public Boolean getViewZayvPerevodMoney() {
        // Shown only in EXECUTIVE, and only to users matching the listed roles.
        return (ejbMainSingleton.isUserInRoles("Collector,CollectionVisitor,CollectionExecutive,CollectionRUK,PbAdmin")
                && debt.getState().getCode().equals("EXECUTIVE"));

    }

    public void setCheckVariantRep(RichPopup checkVariantRep) {
        this.checkVariantRep = checkVariantRep;
    }

    public RichPopup getCheckVariantRep() {
        return checkVariantRep;
    }

    /**
     * Opens the report-variant dialog; the chosen variant is handled in onCheckVariantRep.
     */
    public String startCheckVariantRep() {
        RichPopup.PopupHints hints = new RichPopup.PopupHints();
        getCheckVariantRep().show(hints);
        return "";
    }

    /**
     * Выбор варианта отчета для заявления на перечисление при дейсвтвии в
     * подтверждении
     *
     */
    public void onCheckVariantRep(DialogEvent dialogEvent) throws JRException, IOException {
        final DialogEvent.Outcome outcome = dialogEvent.getOutcome();
        if (outcome == DialogEvent.Outcome.ok) {
            // The dialog is closed before the report is built.
            checkVariantRep.cancel();
            String dopData = ""; // данные для печати в доп параметрах
            String reportType = getRepType();
            String reportCode = "";

            Map<String, Object> repParams = new HashMap<>();

            // Maps the chosen product to a code suffix. An unmatched value adds no suffix, so the
            // code equals repType.
            switch (getSelectedRep()) {
                case "CUBCREDIT":
                    reportCode = "Card";
                    break;
                case "OVERDRAFT":
                    reportCode = "Over";
                    break;
                case "CREDDOG":
                    reportCode = "Credit";
                    break;
                case "CREDCARD":
                    reportCode = "CreditLine";
                    break;
                case "POTREB":
                    reportCode = "CreditPotreb";
                    break;
                default:
                    break;
            }
            // For example, repType ZayvOrder with CREDCARD gives ZayvOrderCreditLine, and the same
            // code names the added report.
            reportCode = reportType + reportCode;
            // The Word report uses the main debtor, the selected signer and the selected court
            // case, with no enforcement proceeding.
            Object repObject = ejbReportHelper.getUniversalBlankUral().obtainReportWord(reportCode, mainDebitor, debt, null,
                    dopData, getSelectedUser(), repParams, null, getSelectedCourtDoc());
            ReportHelperWeb.addReport(reportCode, "report.docx", repObject);
        }
    }

    public void setSelectedRep(String selectedRep) {
        this.selectedRep = selectedRep;
    }

    public String getSelectedRep() {
        return selectedRep;
    }

    /**
     * Consumer credit is offered only when repType is ZayvOrder; the other four variants are
     * offered for any type.
     */
    public List<SelectItem> getLstReps() {
        List<SelectItem> ret = new ArrayList<>();
        ret.add(new SelectItem("CUBCREDIT", "КУБ-кредит"));
        ret.add(new SelectItem("OVERDRAFT", "Овердрафт"));
        ret.add(new SelectItem("CREDDOG", "Кредитный договор"));
        ret.add(new SelectItem("CREDCARD", "Кредитная карта"));
        if (getRepType().equals("ZayvOrder")) {
            ret.add(new SelectItem("POTREB", "Потребительский кредит"));
        }
        return ret;
    }

    public void setRepType(String repType) {
        this.repType = repType;
    }

    public String getRepType() {
        return repType;
    }

    public void setCheckAccountRep(RichPopup checkAccountRep) {
        this.checkAccountRep = checkAccountRep;
    }

    public RichPopup getCheckAccountRep() {
        return checkAccountRep;
    }

    public void setSelectedAccount(String selectedAccount) {
        this.selectedAccount = selectedAccount;
    }

    public String getSelectedAccount() {
        return selectedAccount;
    }

    public void setSelectedIspExec(PbDocument selectedIspExec) {
        this.selectedIspExec = selectedIspExec;
    }

    public PbDocument getSelectedIspExec() {
        return selectedIspExec;
    }

    public void setSelectedIspExecPrev(PbDocument selectedIspExecPrev) {
        this.selectedIspExecPrev = selectedIspExecPrev;
    }

    public PbDocument getSelectedIspExecPrev() {
        return selectedIspExecPrev;
    }

    /**
     * Lists the account numbers of the chosen debtor's client and skips accounts without Num. The
     * list is empty when no debtor is chosen.
     */
    public List<SelectItem> getLstAccounts() {
        List<SelectItem> ret = new ArrayList<>();

        String num = "";

        if (getChosenDebitor() != null) {
            PbDocument client = getChosenDebitor().getDoc();
            List<PbDocument> lstAccounts = ejbClientsLogic.findClientAccounts(client.getId(), false, null);
            for (PbDocument oneAccount : lstAccounts) {
                num = (String) oneAccount.obtainFieldValue("Num");
                if (num == null) {
                    continue;
                }
                ret.add(new SelectItem(num));
            }
        }

        return ret;
    }

    /**
     * The previous-proceeding choice appears only for ZayvAssociation and only when more than one
     * matching proceeding exists.
     */
    public Boolean getRenderPrevIsp() {

        if ("ZayvAssociation".equals(getRepType()) && (getLstIspExec().size() > 1)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Loads the ACTIVE executions of this debt with the listed fields and keeps those whose
     * IdClient equals the chosen debtor's client id, or the main debtor's id when no debtor is
     * chosen.
     */
    public List<SelectItem> getLstIspExec() {

        List<SelectItem> ret = new ArrayList<>();

        for (PbDocument oneBailExect : ejbLogic.obtainExecutionList(debt.getId(), new String[]{
            "ACTIVE"
        }, null, new String[]{
            "NmbProizvodstvo", "DateProizvodstvo", "IdClient", "Bank", "IdInstance"
        }, false, true)) {

            if (!oneBailExect.obtainFieldValue("IdClient").equals(getChosenDebitor() != null
                    ? getChosenDebitor().getDoc().getId() : getMainDebitor().getId())) {
                continue;
            }

            SelectItem selectItem = new SelectItem();
            selectItem.setLabel(ejbCollectionReport.obtainExecutionVisibleValue(oneBailExect));
            selectItem.setDescription(selectItem.getLabel());
            // The item value is the execution document itself, so the selection binds straight to
            // selectedIspExec.
            selectItem.setValue(oneBailExect);
            ret.add(selectItem);
        }

        return ret;
    }

    /**
     * Clears the earlier account and proceeding before showing the dialog, so choices made for
     * another debtor do not carry over.
     */
    public void startChoiceAccount(CoDebitor debitor) {
        setChosenDebitor(debitor);

        setSelectedAccount(null);
        setSelectedIspExec(null);

        RichPopup.PopupHints hints = new RichPopup.PopupHints();
        getCheckAccountRep().show(hints);

    }

    /**
     * Выбор варианта выбранного счета для заявления на перечисление при
     * дейсвтвии в подтверждении
     *
     */
    public void onCheckAccountRep(DialogEvent dialogEvent) throws JRException, IOException {
        // Builds a ZayvPerevodMoney Word report for the chosen debtor. The selected account is the
        // extra print data and the execution's Bank field goes in as the bank parameter. The
        // report is added under repType.
        final DialogEvent.Outcome outcome = dialogEvent.getOutcome();
        if (outcome == DialogEvent.Outcome.ok) {
            checkAccountRep.cancel();
            String dopData = getSelectedAccount(); // данные для печати в доп параметрах
            String reportCode = "ZayvPerevodMoney";
            PbDocument collBailExecution = getSelectedIspExec();

            Map<String, Object> repParams = new HashMap<>();

            if (collBailExecution != null) {

                repParams.put("bank", collBailExecution.obtainFieldValue("Bank"));

                Object repObject = ejbReportHelper.getUniversalBlankUral().obtainReportWord(reportCode, getChosenDebitor().getDoc(), debt, null,
                        dopData, getSelectedUser(), repParams, getSelectedIspExec(), getSelectedCourtDoc());

                ReportHelperWeb.addReport(getRepType(), "report.docx", repObject);
            } else {
                JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Действие невозможно",
                        "Невозможно вывести отчет, не выбрано исполнительное производство."));
            }
        }
    }

    public void setChosenDebitor(CoDebitor chosenDebitor) {
        this.chosenDebitor = chosenDebitor;
    }

    public CoDebitor getChosenDebitor() {
        return chosenDebitor;
    }

    /**
     * Таблица по доверенности пользователей
     *
     * @return
     */
    public List<SelectItem> getUserByDoverData() {
        // Offers only active USER entries that have both power-of-attorney attributes, checked as
        // of the server date.
        List<SelectItem> ret = new ArrayList<>();
        Date date = PbSystemData.getServerDate();
        List<Glossary> listUser = ejbGloss.findAllActive("USER", date);
        for (Glossary user : listUser) {
            String strDOVERNMB = (String) user.obtainAddFieldValue("DOVERNMB");
            Date dateDOVERDATE = (Date) user.obtainAddFieldValue("DOVERDATE");
            if ((dateDOVERDATE != null) && (strDOVERNMB != null)) {
                String familyName = (String) user.obtainAddFieldValue("FAMILYNAME");
                String name = (String) user.obtainAddFieldValue("NAME");
                String patronic = (String) user.obtainAddFieldValue("PATRONIC");
                // The label joins the family name, name and patronymic with spaces, and a missing
                // name or patronymic becomes empty. For example, family A with name B and no
                // patronymic gives "A B ".
                String fio = familyName + " " + ((name == null) ? "" : name) + " "
                        + ((patronic == null) ? "" : patronic);
                ret.add(new SelectItem(user, fio));
            }
        }
        return ret;
    }

    /**
     * Предварительный выбор по доверенности
     *
     */
    public void setSelectedUser(Glossary selectedUser) {
        this.selectedUser = selectedUser;
    }

    public Glossary getSelectedUser() {
        return selectedUser;
    }

    /**
     * Команда "Заявление на возбуждение дела"
     *
     * @return
     */
    public Boolean getShowClaimZayv() {
        // Shown only in LEGAL, and only to users matching the listed roles.
        return (ejbMainSingleton.isUserInRoles("Lawyer,CollectionRUK,PbAdmin") && debt.getState().getCode().equals("LEGAL"));

    }

    /**
     * Команда "Заявление на выдачу судебного приказа"
     *
     * @return
     */
    public Boolean getShowZayvOrder() {
        // Same visibility rule as getShowClaimZayv.
        return (ejbMainSingleton.isUserInRoles("Lawyer,CollectionRUK,PbAdmin") && debt.getState().getCode().equals("LEGAL"));

    }

    /**
     * Команда "Пакет документов"
     *
     * @return
     */
    public Boolean getShowLegalDocsPack() {
        // The document pack belongs to PREPARATION, and unlike the claim commands it also covers
        // the Collector role.
        return (ejbMainSingleton.isUserInRoles("Lawyer,Collector,CollectionRUK,PbAdmin") && debt.getState().getCode().equals("PREPARATION"));

    }

    @Override
    public String getTabsTaskFlowId() {
        // Points the tabs region at this schema's own task flow.
        return "/WEB-INF/taskflows/Collection/schema5/DebtEditTabs05.xml#DebtEditTabs05";
    }

    public void setIsCurrentUser(Boolean isCurrentUser) {
        this.isCurrentUser = isCurrentUser;
    }

    public Boolean getIsCurrentUser() {
        return isCurrentUser;
    }

    public Boolean getRenderCheckBox() {
        return renderCheckBox;
    }

    /**
     * Checking the box selects the current user as signer. Unchecking it keeps the previous
     * selection.
     */
    public void changeListenerCurrentUserCheckBox(ValueChangeEvent valueChangeEvent) {
        if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
            //Установка выбранного по доверенности
            Long idUserCur = ejbMainSingleton.obtainCurrentUserId();
            this.setSelectedUser(ejbGloss.find(idUserCur, PbSystemData.getServerDate()));
        }
    }

    /**
     * Определение возможности отображения дел(а) по суду и исп. производств
     *
     * @return
     */
    @Override
    public Boolean getShowLegal() {
        // Legal sections show when any legal case exists, when the debt was ever in the legal
        // stage, or when it is now in LEGAL or PREPARATION.
        if (getLstLegalCases().size() > 0) {
            return true;
        } else {
            if (getWasLegal()) {
                return true;
            } else {
                if (debt.getState().getCode().equals("LEGAL") || debt.getState().getCode().equals("PREPARATION")) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    @Override
    public void onLegalCaseDocChange() {
        // canMoveRejectLegal depends on the states of the legal cases, so its cache is cleared
        // whenever a case changes.
        super.onLegalCaseDocChange();
        canMoveRejectLegal = null;
    }

    /**
     * Заполнение списка дел по сведениям судебных дел
     *
     * @return
     */
    public List<SelectItem> getLstDocs() {
        // Builds one item per legal case. The label is "Дело от" followed by the case date in
        // dd.MM.yyyy г. format, plus the bank role's visible value when one is set.
        List<SelectItem> ret = new ArrayList<>();
        List<PbDocument> lstLegalCase = this.getLstLegalCases();
        for (PbDocument oneCase : lstLegalCase) {
            Long idBankRol = (Long) oneCase.obtainFieldValue("BankRole");
            String text = "Дело от " + new SimpleDateFormat("dd.MM.yyyy г.").format(oneCase.getDat());
            if (idBankRol != null) {
                text += ", где банк " + ejbGloss.find(idBankRol, PbSystemData.getServerDate()).getVisibleValue();
            }
            SelectItem selectItem = new SelectItem();
            selectItem.setLabel(text);
            selectItem.setDescription(selectItem.getLabel());
            selectItem.setValue(oneCase);
            ret.add(selectItem);
        }
        return ret;
    }

    /**
     * Предварительный выбор по Суду
     *
     */
    public void setSelectedCourtDoc(PbDocument selectedCourtDoc) {
        this.selectedCourtDoc = selectedCourtDoc;
    }

    public PbDocument getSelectedCourtDoc() {
        return selectedCourtDoc;
    }

    /**
     * Регулирует доступность CourtBox (дел)
     *
     * @return
     */
    public Boolean getEditableCourt() {
        // With exactly one case, that case is also stored as the selected court document, so the
        // report gets it without the user choosing. With any other count nothing is selected here.
        if (getLstDocs().size() == 1) {
            setSelectedCourtDoc((PbDocument) getLstDocs().get(0).getValue());
            return true;
        } else {
            return false;
        }
    }

    //<editor-fold defaultstate="collapsed" desc="Сверка по договорам">
    /**
     * Общий обработчик команд по кнопкам на другом договоре
     *
     * @param actionName
     * @return
     */
    public String doAction(String actionName) {
        // Loads the other debt from the stored id and returns the action name unchanged as the
        // navigation outcome.
        setSelectedOtherDebt(ejbDoc.find(transportSelectedOtherId));
        return actionName;
    }

    public void setCntrTableDebtConnected(RichTable cntrTableDebtConnected) {
        this.cntrTableDebtConnected = cntrTableDebtConnected;
    }

    public RichTable getCntrTableDebtConnected() {
        return cntrTableDebtConnected;
    }

    /**
     * Selection listener bound to the connected-debts table; its body does nothing.
     */
    public void listenSelectOthers(SelectionEvent selectionEvent) {
    }

    /**
     * Взять список всех других договоров клиента
     *
     * @return
     */
    public List<DebtSelectorItem> getListOthers() {
        // The client's debt list is passed both the main debtor's id and this debt's id. It is
        // cached until refreshOthers clears it.
        if (listOthers == null) {
            listOthers = ejbBrowse.listClientDebts(getMainDebitor().getId(), getDebt().getId());
        }
        return listOthers;
    }

    /**
     * Обнуляет список вторичных договоров клиента с целью обновления данных
     *
     * @param actionEvent
     */
    public void refreshOthers(ActionEvent actionEvent) {
        listOthers = null;
    }

    /**
     * Исключительно для механизма обычных таблиц получает id выбранной строки и
     * подготавливает его к вызову сущности
     *
     * @return
     */
    public Long getSelectedOtherId() {
        // Looks in this order: the field, then pageFlowScope, then the table selection. A value
        // found earlier short-circuits the later sources.
        if (transportSelectedOtherId == null) {
            transportSelectedOtherId = (Long) JSFUtils.getELValue("#{pageFlowScope.transportSelectedOtherId}", Long.class);
        }
        if (transportSelectedOtherId != null) {
            return transportSelectedOtherId;
        }
        if (!getIsSelectedOthers()) {
            return null;
        }
        Object selectedRowData = cntrTableDebtConnected.getSelectedRowData();
        if (selectedRowData != null) {
            transportSelectedOtherId = ((DebtSelectorItem) selectedRowData).getId();
            // The id goes to pageFlowScope only when it is not the debt being edited.
            if (!debt.getId().equals(transportSelectedOtherId)) {
                JSFUtils.setELValue("#{pageFlowScope.transportSelectedOtherId}", transportSelectedOtherId);
            }
        }
        return transportSelectedOtherId;
    }

    /**
     * Проверка на то, что список других договоров что-то содержит и была
     * выбрана строка, отличная от текущего договора. Выбранный ключ
     * сохраняется в transportSelectedOtherId
     *
     * @return
     */
    public Boolean getIsSelectedOthers() {
        // The guards return false for an empty list, an unbound table, or no selected keys, before
        // any row data is read.
        if (getListOthers().size() == 0) {
            return false;
        }
        if (cntrTableDebtConnected == null) {
            return false;
        }
        RowKeySet rowKeySet = cntrTableDebtConnected.getSelectedRowKeys();
        if (rowKeySet == null) {
            return false;
        }
        if (rowKeySet.size() < 1) {
            return false;
        }
        Object selectedRowData = cntrTableDebtConnected.getSelectedRowData();
        Boolean ret = (selectedRowData != null);
        if (ret) {
            // The selected id is stored even when it turns out to be the current debt. In that
            // case the method returns false and pageFlowScope is not updated.
            transportSelectedOtherId = ((DebtSelectorItem) selectedRowData).getId();
            if (debt.getId().equals(transportSelectedOtherId)) {
                return false;
            }
            JSFUtils.setELValue("#{pageFlowScope.transportSelectedOtherId}", transportSelectedOtherId);
        }
        return ret;
    }

    public void setSelectedOtherDebt(PbDocument selectedOtherDebt) {
        this.selectedOtherDebt = selectedOtherDebt;
    }

    public PbDocument getSelectedOtherDebt() {
        // Loaded lazily through getSelectedOtherId. It stays null when nothing is selected.
        if (selectedOtherDebt == null) {
            Long selectedId = getSelectedOtherId();
            if (selectedId != null) {
                selectedOtherDebt = ejbDoc.find(selectedId);
            }
        }
        return selectedOtherDebt;
    }

    /**
     * Дата заявления составления пакета документов
     *
     * @param legalPackDate
     */
    public void setLegalPackDate(Date legalPackDate) {
        this.legalPackDate = legalPackDate;
    }

    public Date getLegalPackDate() {
        if (legalPackDate == null) {
            legalPackDate = PbSystemData.getServerDate();
        }
        return legalPackDate;
    }

    /**
     * Пользователь в заявлении
     *
     * @param legalPackUser
     */
    public void setLegalPackUser(Long legalPackUser) {
        this.legalPackUser = legalPackUser;
    }

    public Long getLegalPackUser() {
        if (legalPackUser == null) {
            legalPackUser = ejbMainSingleton.obtainCurrentUserId();
        }
        return legalPackUser;
    }

    /**
     * The claim statement, court order and document pack buttons share one popup and differ only
     * in the repType they set for onLegalDocsInput.
     */
    public void doClaimStatementOrder(ActionEvent actionEvent) {
        setRepType("ClaimStatementOrder");
        RichPopup.PopupHints hints = new RichPopup.PopupHints();
        cntrPopupLegalPack.show(hints);
    }

    public void doCourtOrder(ActionEvent actionEvent) {
        setRepType("CourtOrder");
        RichPopup.PopupHints hints = new RichPopup.PopupHints();
        cntrPopupLegalPack.show(hints);
    }

    public void doLegalDocsPack(ActionEvent actionEvent) {
        setRepType("LegalDocsPack");
        RichPopup.PopupHints hints = new RichPopup.PopupHints();
        cntrPopupLegalPack.show(hints);
    }

    public void setCntrPopupLegalPack(RichPopup cntrPopupLegalPack) {
        this.cntrPopupLegalPack = cntrPopupLegalPack;
    }

    public RichPopup getCntrPopupLegalPack() {
        return cntrPopupLegalPack;
    }

    /**
     * Пакет документов для суда
     *
     * @param dialogEvent
     * @throws JRException
     * @throws IOException
     * @throws SerialException
     */
    public void onLegalDocsInput(DialogEvent dialogEvent) throws JRException, IOException, SerialException {
        // On OK, asks for the paper form matching repType, user and date. DOC, DOCX and TTT files
        // are sent as a download. Any other type is shown in repPopup through the multimedia
        // servlet by id, titled from the PatternLetter glossary entry whose code is repType.
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            Boolean isWordReport = false;
            FileType ft = null;
            MultiMedia mm = ejbLogic.obtainAbsPaperForm(
                    debt,
                    getRepType(),
                    getLegalPackUser(),
                    getLegalPackDate()
            );
            Long idMultimedia = mm.getId();
            ft = FileType.obtainTypeByMime(mm.getContentType());
            isWordReport = FileType.DOC.equals(ft) || FileType.DOCX.equals(ft) || FileType.TTT.equals(ft);
            if (isWordReport) {
                ReportHelperWeb.addExternalReport(mm.getData().getBinaryStream(), mm.getFileName(), ft.getMime());
            } else {
                reportName = ejbGloss.find("PatternLetter", getRepType()).getVisibleValue();
                reportURL = "/pbmultimediaservlet?mmid=" + idMultimedia;
                RichPopup.PopupHints hints = new RichPopup.PopupHints();
                repPopup.show(hints);
            }
        }
    }
    //</editor-fold>


    @Override
    protected Object obtainExecutionAdditionalParameter() {
        // Lawyers get the NotExecutive parameter; everyone else gets null.
        return getIsLawyer() ? "NotExecutive" : null;
    }

    @Override
    public Boolean getCanAddNonPropertyClaim() {
        // Allowed in LEGAL, PREPARATION and EXECUTIVE when the workflow grants the
        // CREATED-to-CREATED step of the CollectionAddLegalCase type, which is the right to create
        // such a document.
        if (canAddNonPropertyClaim == null) {
            canAddNonPropertyClaim = (debt.getState().getCode().equals("LEGAL") 
                    || debt.getState().getCode().equals("PREPARATION")
                    || debt.getState().getCode().equals("EXECUTIVE")) 
                    && 
                        ejbWorkFlow.hasStepAccess(
                            ejbDocType.findState(ejbDocType.find("CollectionAddLegalCase").getId(), "CREATED"),
                            ejbDocType.findState(ejbDocType.find("CollectionAddLegalCase").getId(), "CREATED")
                        );
        }
        return canAddNonPropertyClaim;
    }

    @Override
    protected String obtainResponsibleLawyerInDebtCode() {
        // This schema records the responsible lawyer in the ResponsibleLawyer field.
        return "ResponsibleLawyer";
    }

    @Override
    protected List<PbDocument> getClientsForMainExecutions() {
        // Main executions are offered for the list returned by getClientAndInheritorList.
        return getClientAndInheritorList();
    }

    @Override
    public Boolean getCanJoinBankruptcyLegal() {
        // Joining a bankruptcy to a legal case is never offered in this schema.
        return false;
    }

    
}
