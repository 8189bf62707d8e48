package ru.welvatec.backing.collection.schema01;
import java.sql.Date;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.faces.event.ActionEvent;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.context.AdfFacesContext;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.backing.frontOffice.clients.BlackListClientsHelper;
import ru.welvatec.backing.frontOffice.loans.LoanActionsMB;
import ru.welvatec.backing.general.PbCompositeUtils;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowses;
import ru.welvatec.collection.schema1.TemporalEntity.RestructItem;
import ru.welvatec.exception.LogicException;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.loans.LoanGeneralLogic;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.preloan.TemporalEntity.CheckItem;

public class DebtEditMB extends PbAbstractWebBeanWithTransport {

  protected CollectionBrowses ejbBrowse = (CollectionBrowses) PbTransportUtils.getEjb(CollectionBrowses.class);

  protected LoanGeneralLogic ejbLoanLogic =  (LoanGeneralLogic)PbTransportUtils.getEjb(LoanGeneralLogic.class);

  protected PbDocument debt;

  protected PbDocument mainDebitor;

  /** Режим только просмотра документа реструктуризации */
  protected Boolean readOnlyModeRestruct;

  /** Минимальная дата окончания реструктуризации */
  private Date restructMinEnd;
  /** Максимальная дата окончания реструктуризации */
  private Date restructMaxEnd;
  /** Максимальное количество периодов из продукта */
  private Integer restructMaxPeriods;
  /** Признак отсутствия регулярного погашения */
  private Boolean restructNoRegularGash;
  /** Редактируемый документ реструктуризации */
  private PbDocument editItemRestruct;
  /** Клиент редактируемого документа реструктуризации */
  private PbDocument editItemRestructClient;
  /** Договор, к которому привязан документ реструктуризации */
  private PbDocument editItemRestructContract;
  /** Список реструктуризации */
  private List<RestructItem> restructList;
  /** Проверки реструктуризации */
  private Map<Long, List<CheckItem>> restructCheckMap;
  /** Компонент таблицы с графиком платежей*/
  protected RichTable cntrTablePayment;
  /** Декларативный компонент для выбора даты окончания реструктуризации */
  private RichDeclarativeComponent cntrDateEndRestruct;
  /** UI-панели */
  private RichPanelGroupLayout cntrPanelVneshnRestruct, cntrPanelEditRestruct, cntrPanelForRestructTable;
  /** UI-таблицы с реструктуризациями и их проверками */
  private RichTable cntrTableRestruct, cntrTableRestructCheck;

  private List<PbDocument> docsRelatedForRestructScanList;
  private Boolean canViewRestructButtonLawyer, canViewRestructButtonCurator, canViewRestructContractChecked;
  private BlackListClientsHelper blackListHelper = new BlackListClientsHelper();
  private Boolean responsibleRendered;


//region реструктуризация
  public PbDocument getEditItemRestruct() {
    // The document of the selected row is cached on first access and kept until editItemRestruct
    // is cleared, so picking another row while a document is open does not replace it.
    if (editItemRestruct == null && cntrTableRestruct != null && cntrTableRestruct.getSelectedRowKeys() != null) {
      RestructItem itm = (RestructItem)cntrTableRestruct.getSelectedRowData();
      editItemRestruct = itm == null ? null : itm.getDoc();
    }
    return editItemRestruct;
  }

  public PbDocument getEditItemRestructClient() {
    // The client is reloaded when none is cached, or when the edited document's IdClient differs
    // from the cached client's id, so switching to another client's document re-reads it.
    if (editItemRestructClient == null ||
        getEditItemRestruct() != null && getEditItemRestruct().obtainPbDocIdField("IdClient") != null &&
        !editItemRestructClient.getId().equals(getEditItemRestruct().obtainPbDocIdField("IdClient"))) {
      // Without an IdClient the previously cached client, possibly null, is returned unchanged.
      if (getEditItemRestruct().obtainPbDocIdField("IdClient") != null)
        editItemRestructClient = ejbDoc.find(getEditItemRestruct().obtainPbDocIdField("IdClient"));
    }
    return editItemRestructClient;
  }

  public PbDocument getEditItemRestructContract() {
    if (editItemRestructContract == null ||
        getEditItemRestruct() != null && getEditItemRestruct().obtainPbDocIdField("IdClient") != null &&
        !editItemRestructContract.getId().equals(getEditItemRestruct().obtainPbDocIdField("IdContract"))) {
      if (getEditItemRestruct().obtainPbDocIdField("IdClient") != null)
        editItemRestructContract = ejbDoc.find(getEditItemRestruct().obtainPbDocIdField("IdContract"));
    }
    return editItemRestructContract;
  }
  public Boolean getRestructOnlyZalog() {
    // True whenever the edited document has a linked contract.
    return this.getEditItemRestructContract() != null;
  }

  public Boolean getReadOnlyModeRestruct() {
    return readOnlyModeRestruct;
  }

  public Date getRestructMinEnd() {
    return restructMinEnd;
  }

  public Date getRestructMaxEnd() {
    return restructMaxEnd;
  }

  /** Определяем максимальную дату, доступную для редактирования пользователю */
  private Date obtainMaxRestructDate() {
    // Returns null in read-only mode and for TrancheIssuance and LoanRestructuring, which get no
    // maximum from the loan logic; any other unexpected type code throws LogicException.
    if (readOnlyModeRestruct)
      return null;

    String typDCode = ejbDocType.find(editItemRestruct.getTypD()).getCode();

    if (typDCode.equals("TrancheIssuance") || typDCode.equals("LoanRestructuring")) {
      return null;
    }
    else if (typDCode.equals("LoanFreeze"))
      return ejbLoanLogic.maxFreezeDate(debt, PbSystemData.getServerDate());
    else if (typDCode.equals("LoanPostpone"))
      return getDateNextPayment() == null ? null : ejbLoanLogic.maxPostponementDate(debt, getDateNextPayment());
    else if (typDCode.equals("LoanProlongation"))
      return ejbLoanLogic.maxProlongationDate(debt, PbSystemData.getServerDate());
    else throw new LogicException("Значение typDCode = " + typDCode + ". а должно быть одно из следующих LoanProlongation, LoanPostpone, LoanFreeze.");
  }

  private Date obtainMinRestructDate() {
    String typDCode = ejbDocType.find(editItemRestruct.getTypD()).getCode();
    // A postponement cannot end before the next payment date, which may be null; every other type
    // uses the server date as its lower bound.
    return typDCode.equals("LoanPostpone") ? getDateNextPayment() : PbSystemData.getServerDate();
  }

  /** определяем нужно ли показывать дату начала */
  public Boolean getNeedDatStartRestruct() {
    // The start date is shown for freezes and for LoanRestructuring documents whose Type code is
    // ChangePrcStav, ChangeGraph or ChangeEqualPayment.
    String restructType = ejbDocType.find(editItemRestruct.getTypD()).getCode();
    String typeCode = null;
    if ("LoanRestructuring".equals(restructType)) {
      // Type is looked up by its id together with the document date.
      typeCode = ejbGloss.find((Long)editItemRestruct.obtainFieldValue("Type"), editItemRestruct.getDat()).getCode();
    }
    return "LoanFreeze".equals(restructType) ||
           typeCode != null &&
           ("ChangePrcStav".equals(typeCode) ||
            "ChangeGraph".equals(typeCode) ||
            "ChangeEqualPayment".equals(typeCode));
  }

  /** определяем нужно ли показывать дату окончания */
  public Boolean getNeedDatEndRestruct() {
    String restructType = ejbDocType.find(editItemRestruct.getTypD()).getCode();
    String typeCode = null;
    // For any type other than LoanRestructuring typeCode stays null, so the end date is always
    // shown for those documents.
    if ("LoanRestructuring".equals(restructType)) {
      typeCode = ejbGloss.find((Long)editItemRestruct.obtainFieldValue("Type"), editItemRestruct.getDat()).getCode();
    }
    return typeCode == null || "ChangeAnnuitet".equals(typeCode) || "LoanProlongation".equals(typeCode);
  }

  /** сохранение и подтверждение документа реструктуризации */
  public void doSaveAndConfirmRestruct(ActionEvent actionEvent) {
    // The approved state is resolved for this particular document rather than being a fixed code.
    moveRestruct(this.obtainApprovedRestructuringState(editItemRestruct));
  }

  /** сохранение с отклонением реструктуризации */
  public void doSaveAndRejectRestruct(ActionEvent actionEvent) {
    moveRestruct("REJECTED");
  }

  /** сохранение с отказом клиента от реструктуризации */
  public void doSaveAndClientRejectRestruct(ActionEvent actionEvent) {
    moveRestruct("REJCLIENT");
  }

  /** сохранение реструктуризации в текущем статусе */
  public void doSaveRestruct(ActionEvent actionEvent) {
    moveRestruct(null);
  }

  /** перевод реструктуризации в указанный статус; при null остаётся текущий статус */
  private void moveRestruct(String stateCode) {
    // A null target keeps the current state, but the document still passes through moveState.
    if (stateCode == null) stateCode = editItemRestruct.getState().getCode();

    try {
      ejbWorkFlow.moveState(editItemRestruct, stateCode, null);
    } catch (Exception ex) {
      // On failure the error is shown and the return skips the refresh, so the edit panel stays
      // open with the user's input.
      JSFUtils.logError("Ошибка при обработке","Ошибка при обработке документа по реструктуризации. ", ex);
      return;
    }

    // The list is reloaded before leaving edit mode so the table shows the document's new state.
    refreshRestructionData();
    PbCompositeUtils.switchEditMode(false, cntrPanelVneshnRestruct, cntrPanelEditRestruct, cntrPanelForRestructTable);
  }

  /** выход из редактирования к списку реструктуризаций */
  public void doCancelRestruct(ActionEvent actionEvent) {
    // The cached document and the three button flags are reset to null so nothing from this
    // document carries over to the next one opened.
    setEditItemRestruct(null);
    canViewRestructButtonLawyer = null;
    canViewRestructButtonCurator = null;
    canViewRestructContractChecked = null;
    PbCompositeUtils.switchEditMode(false, cntrPanelVneshnRestruct, cntrPanelEditRestruct, cntrPanelForRestructTable);
  }

  /**
   * UI-управляющиеся компоненты "Реструктуризация"
   */
  public void setCntrPanelForRestructTable(RichPanelGroupLayout cntrPanelForRestructTable) {
    this.cntrPanelForRestructTable = cntrPanelForRestructTable;
  }

  public RichPanelGroupLayout getCntrPanelForRestructTable() {
    return cntrPanelForRestructTable;
  }

  public void setCntrTableRestruct(RichTable cntrTableRestruct) {
    this.cntrTableRestruct = cntrTableRestruct;
  }

  public RichTable getCntrTableRestruct() {
    return cntrTableRestruct;
  }


  public Boolean getCanDeleteRestruct() {
    return testCanMove(getSelectedRestructId(), "DELETED");
  }

  public Boolean getCanConfirmRestruct() {
    // With no selected row null is passed in; the button is hidden when no approved state results.
    String stateCode = this.obtainApprovedRestructuringState(getSelectedRestructId() == null ? null :
                                                        ejbDoc.find(new String[0], getSelectedRestructId()));
    return stateCode != null && testCanMove(getSelectedRestructId(), stateCode);
  }

  public Boolean getCanRejectRestruct() {
    return testCanMove(getSelectedRestructId(), "REJECTED");
  }

  public Boolean getCanClientRejectRestruct() {
    return testCanMove(getSelectedRestructId(), "REJCLIENT");
  }

  public Boolean getCanDoneRestruct() {
    // Returns null, not false, when no row is selected.
    if (getSelectedRestructId() == null) return null;

    PbDocument docRestruct = ejbDoc.find(getSelectedRestructId(), Collections.emptyList());
    String typeDRestruct = ejbDocType.find(docRestruct.getTypD()).getCode();
    // Tranche issuance and restructuring documents never offer the done action.
    if (typeDRestruct.equals("TrancheIssuance") || typeDRestruct.equals("LoanRestructuring")) return false;

    return testCanMove(getSelectedRestructId(), this.obtainRestructDoneStateCode());
  }

  /** Возвращает код статуса для действия ВЫПОЛНЕНО */
  private String obtainRestructDoneStateCode() {
    if (this.getSelectedRestructId() == null) return null;

    PbDocument docRestruct = ejbDoc.find(getSelectedRestructId(), Collections.emptyList());
    // Freezes complete in DONE, every other type in FINISHED.
    return ejbDocType.find(docRestruct.getTypD()).getCode().equals("LoanFreeze") ? "DONE" : "FINISHED";
  }

  public Boolean getCanConfirmThisRestruct() {
    String stateCode = this.obtainApprovedRestructuringState(editItemRestruct);
    return stateCode != null && testCanMove(editItemRestruct.getId(), stateCode);
  }

  public Boolean getCanRejectThisRestruct() {
    return testCanMove(editItemRestruct.getId(), "REJECTED");
  }

  public Boolean getCanClientRejectThisRestruct() {
    return testCanMove(editItemRestruct.getId(), "REJCLIENT");
  }

  public Boolean getCanEditRestruct() {
    return testCanMove(getSelectedRestructId(), null);
  }

  public void editRestruct(ActionEvent actionEvent) {
    editOrViewRestruct(true/*edit*/);
  }

  public void viewRestruct(ActionEvent actionEvent) {
    editOrViewRestruct(false/*edit*/);
  }

  public Boolean getIsSelectedRestruct() {
    // The empty-list check comes first, and getRestructList loads the list if it has not been
    // loaded yet.
    if (getRestructList().size() == 0)
      return false;
    return isSelected(cntrTableRestruct);
  }

  public List<RestructItem> getRestructList() {
    if (restructList == null) {
      refreshRestructList();
    }
    return restructList;
  }

  /** строка реструктуризации: выбрана ли? если да, вытаскиваем id */
  private Long getSelectedRestructId() {
    if (!getIsSelectedRestruct())
      return null;
    Object selectedRowData = cntrTableRestruct.getSelectedRowData();
    return ((RestructItem)selectedRowData).getDoc().getId();
  }

  /**
   * открытие имеющегося документа реструктуризации на редактирование или просмотр
   * @param edit true - редактирование, false - просмотр
   */
  private void editOrViewRestruct(boolean edit) {
    // Limits and product settings are recomputed on every open because they depend on the document
    // type and the current server date.
    try {
      docsRelatedForRestructScanList = null;
      // Must be set before obtainMaxRestructDate, which reads it.
      readOnlyModeRestruct = !edit;
      // Both bound lookups read the editItemRestruct field directly; if it is not set yet, the
      // exception is caught below and edit mode is not switched on.
      restructMinEnd = obtainMinRestructDate();
      restructMaxEnd = obtainMaxRestructDate();
      restructMaxPeriods = (Integer)ejbLoanLogic.obtainProductField(debt, "ProlongMaxPeriods");
      // Stored negated; getNeedRestructPeriods reads this flag, so it depends on a document having
      // been opened here first.
      restructNoRegularGash = !ejbLoanLogic.obtainIsRegularGash(debt);
      PbCompositeUtils.switchEditMode(true, cntrPanelVneshnRestruct, cntrPanelEditRestruct, cntrPanelForRestructTable);
    } catch (Exception ex) {
      JSFUtils.logError("Ошибка при обработке","Ошибка при попытке редактирования документа по реструктуризации. ", ex);
    }
  }

  /** Обновляем список документов по реструктуризации для договора */
  private void refreshRestructList() {
    // Checks are fetched with one call per document and keyed by document id; the map is rebuilt
    // whole so removed documents leave no stale entries.
    restructList = ejbBrowse.listRestruct(debt);

    // Проверки по каждому документу реструктуризации
    restructCheckMap = new HashMap<>();
    for (RestructItem item : restructList)
      restructCheckMap.put(item.getDoc().getId(), ejbBrowse.listRestructChecks(item.getDoc()));

    // Reset so the related-documents list does not show data from before the reload.
    this.docsRelatedForRestructScanList = null;
  }

  public String getRestructType() {
    return ejbDocType.find(editItemRestruct.getTypD()).getVisibleValue();
  }

  // Значение только для чтения, сеттер ничего не делает
  public void setRestructType(String restructType) {
  }
  //endregion

  public void setBlackListHelper(BlackListClientsHelper blackListHelper) {
    this.blackListHelper = blackListHelper;
  }

  public BlackListClientsHelper getBlackListHelper() {
    return blackListHelper;
  }

  public String getMainDebitorIcon() {
    // The black-list icon takes precedence over the exception mark; null means no icon.
    if (blackListHelper.isIn(mainDebitor)) {
      return "/resources/icon/blackListIsClientIn.png";
    }
    else if (getNeedMarkMainDebitor()) {
      return "/resources/icon/exception.png";
    }
    return null;
  }

  public String getMainDebitorShortDesc() {
    if (blackListHelper.isIn(mainDebitor)) {
      return "Клиент в черном списке";
    }
    return null;
  }

  public Boolean getResponsibleRendered() { // Показывать ответственного только пользователям с указанными ролями
    // The role check runs once and is cached for the bean's lifetime.
    if (responsibleRendered == null) responsibleRendered = ejbMainSingleton.isUserInRoles("PbAdmin,Collector,CollectionRUK,President");
    return responsibleRendered;
  }

  public void refreshRestruct() {
    refreshRestructList();
    // After reloading, both tables and the toolbar are re-rendered through partial page rendering.
    AdfFacesContext.getCurrentInstance().addPartialTarget(cntrTableRestruct);
    AdfFacesContext.getCurrentInstance().addPartialTarget(cntrTableRestructCheck);
    AdfFacesContext.getCurrentInstance().addPartialTarget(getRestrToolbar());
  }

  /** Обработчик событий из кредитных действий */
  public void onLoanActions(LoanActionsMB.ActionType actionType) {
    // Restructuring actions and one-time payments change the restructuring list; every other loan
    // action affects only the payment list and schedule.
    if ((actionType instanceof LoanActionsMB.RestrActionType) ||
        ((actionType instanceof LoanActionsMB.PaymentActionType) &&
        actionType.getCode().equals(LoanActionsMB.PaymentActionType.ONETIMEPAYMENT.getCode()))) {

      refreshRestruct();
    }
    else {
      refreshPaymentList();
      refreshPaymentGraph();
      AdfFacesContext.getCurrentInstance().addPartialTarget(cntrTablePayment);
    }
  }

  public Boolean getNeedRestructPeriods() {
    // Since && binds tighter than ||, a prolongation needs periods only with regular repayment,
    // while a restructuring needs them for ChangeEqualPayment or ChangeAnnuitet.
    return ejbDocType.find(getEditItemRestruct().getTypD()).getCode().equals("LoanProlongation") && !this.restructNoRegularGash ||
           (ejbDocType.find(getEditItemRestruct().getTypD()).getCode().equals("LoanRestructuring") &&
            (this.getIsChangeEqualPaymentRestructuring() ||  this.getIsChangeAnnuitetRestructuring()));
  }

  public Boolean getRequiredRestructDateEnd() {
    return ejbDocType.find(getEditItemRestruct().getTypD()).getCode().equals("LoanProlongation");
  }

  public Boolean getNeedRestructOption() {
    return ejbDocType.find(getEditItemRestruct().getTypD()).getCode().equals("LoanFreeze");
  }

  public Boolean getNeedRestructSum() {
    return ejbDocType.find(getEditItemRestruct().getTypD()).getCode().equals("TrancheIssuance");
  }

  public Boolean getNeedRestructPaymentSum() {
    return ejbDocType.find(getEditItemRestruct().getTypD()).getCode().equals("LoanRestructuring") &&
           getIsChangeEqualPaymentRestructuring();
  }

  public Boolean getNeedRestructRate() {
    return ejbDocType.find(getEditItemRestruct().getTypD()).getCode().equals("LoanRestructuring") &&
           getIsChangePrcStavRestructuring();
  }

  public Boolean getNeedRestructGraph() {
    return ejbDocType.find(getEditItemRestruct().getTypD()).getCode().equals("LoanRestructuring") &&
           getIsChangeGraphRestructuring();
  }

  public Boolean getNeedRestructPropertyList() {
    return ejbDocType.find(getEditItemRestruct().getTypD()).getCode().equals("LoanRestructuring") &&
           getIsProvisionRestructuring();
  }

  public Boolean getIsChangePrcStavRestructuring() {
    // A missing Type short-circuits before the lookup, giving false.
    return getEditItemRestruct().obtainFieldValue("Type") != null &&
           "ChangePrcStav".equals(ejbGloss.find((Long)getEditItemRestruct().obtainFieldValue("Type"), getEditItemRestruct().getDat()).getCode());
  }

  public Boolean getIsProvisionRestructuring() {
    if (getEditItemRestruct().obtainFieldValue("Type") == null) return false;

    String restructCode = ejbGloss.find((Long)getEditItemRestruct().obtainFieldValue("Type"), getEditItemRestruct().getDat()).getCode();
    Boolean ret = "CancelCloseProvisions".equals(restructCode) ||
                  "CreateProvisions".equals(restructCode) ||
                  "AddProvision".equals(restructCode);

    return ret;
  }

  public Boolean getIsRestructuringOnlyZalog() {
    // Three-valued: true for CancelCloseProvisions, false for CreateProvisions and AddProvision,
    // null for a missing or any other Type.
    if (getEditItemRestruct().obtainFieldValue("Type") == null) return null;

    String restructCode = ejbGloss.find((Long)getEditItemRestruct().obtainFieldValue("Type"), getEditItemRestruct().getDat()).getCode();

    if ("CancelCloseProvisions".equals(restructCode)) return true;

    if ("CreateProvisions".equals(restructCode) ||
        "AddProvision".equals(restructCode)) return false;

    return null;
  }

  public Boolean getIsChangeAnnuitetRestructuring() {
    return getEditItemRestruct().obtainFieldValue("Type") != null &&
           "ChangeAnnuitet".equals(ejbGloss.find((Long)getEditItemRestruct().obtainFieldValue("Type"), getEditItemRestruct().getDat()).getCode());
  }

  public Boolean getIsChangeEqualPaymentRestructuring() {

    return getEditItemRestruct().obtainFieldValue("Type") != null &&
           "ChangeEqualPayment".equals(ejbGloss.find((Long)getEditItemRestruct().obtainFieldValue("Type"), getEditItemRestruct().getDat()).getCode());
  }

  public Boolean getIsChangeGraphRestructuring() {
    return getEditItemRestruct().obtainFieldValue("Type") != null &&
           "ChangeGraph".equals(ejbGloss.find((Long)getEditItemRestruct().obtainFieldValue("Type"), getEditItemRestruct().getDat()).getCode());
  }

  public void setCntrDateEndRestruct(RichDeclarativeComponent cntrDateEndRestruct) {
    this.cntrDateEndRestruct = cntrDateEndRestruct;
  }

  public RichDeclarativeComponent getCntrDateEndRestruct() {
    return cntrDateEndRestruct;
  }
}
