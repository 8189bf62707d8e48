package ru.welvatec.backing.preloan.schema01;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.context.AdfFacesContext;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.RowKeySet;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDoc.PbDocumentMergeType;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.compositeitem.ItemParent;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.schema1.DataCtrl.Application01BrowseEJB;
import ru.welvatec.preloan.schema1.TemporalEntity.BkiItem01;
import ru.welvatec.preloan.schema1.TemporalEntity.PhonesItem01;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.preloan.TemporalEntity.CheckItem;
import ru.welvatec.web.preloan.backing.PlMBSupport01;

/**
 * Backing bean for an application page: the application itself, its table of checks, and the edit
 * panel for one check. Role flags and derived times are cached per bean instance.
 */
public class ApplicationEditMB extends PbAbstractWebBeanWithTransport {
  private static final Logger logger = Logger.getLogger(ApplicationEditMB.class.getName());
  protected preloanGeneralLogic ejbLogic =
    (preloanGeneralLogic)PbTransportUtils.getEjb(preloanGeneralLogic.class);
  protected Application01BrowseEJB ejbBrowse =
    (Application01BrowseEJB)PbTransportUtils.getEjb(Application01BrowseEJB.class);
  protected PbDocumentTypeController ejbDocType =
    (PbDocumentTypeController)PbTransportUtils.getEjb(PbDocumentTypeController.class);
  protected PlMBSupport01 ejbSupport =
    (PlMBSupport01)PbTransportUtils.getEjb(PlMBSupport01.class);
  protected PbDocument application;
  protected boolean pbReadOnly;
  private String forwardButton;
  protected Timestamp timeApply1;
  protected Timestamp timeApply2;
  protected Timestamp timeDecide1;
  protected Timestamp timeDecide2;
  private List<PbDocumentFieldDescription> emptyFldDescrList =
    new ArrayList<>();

  //reference on current row in ckecks table
  private PbDocument editItemCheck;
  //reference on high level panel
  private RichPanelGroupLayout cntPanelVneshnChecks;
  private RichPanelGroupLayout cntrPanelEditChecks;
  //reference on some levels panel
  private RichPanelGroupLayout cntrBKI;
  private RichPanelGroupLayout cntrCronos;
  private RichPanelGroupLayout cntrSB;
  private RichPanelGroupLayout cntrPhones;
  private RichPanelGroupLayout cntrRisks;
  private RichPanelGroupLayout cntrBankrupt;
  private RichPanelGroupLayout cntrLegal;
  private RichPanelGroupLayout cntrPanelForTableChecks;
  //read-only mode of the opened check
  private Boolean readOnlyModeCheck;
  protected Map<Long, List<PhonesItem01>> phoneRecordsMap =
    new HashMap<>();
  private List<BkiItem01> bkiRecordsList;

  private Boolean isTar;
  private Boolean isTarRuk;
  private Boolean isElc;
  private Boolean isCaller;
  private Boolean isTpvd;
  private Boolean isSB;
  private Boolean isPrivilegedUser;
  private Boolean isSuperVisor;
  private Boolean isTo;
  private Boolean isTarBoss;
  private Boolean isLawyer;

  private RichTable cntrTableChecks;
  private RichTable cntrTableBKI;
  private RichTable cntrTableCronos;
  private RichTable cntrTablePhones;

  public void setCntrRisks(RichPanelGroupLayout cntrRisks) {
    this.cntrRisks = cntrRisks;
  }

  public RichPanelGroupLayout getCntrRisks() {
    return cntrRisks;
  }

  public void setCntrBankrupt(RichPanelGroupLayout cntrBankrupt) {
    this.cntrBankrupt = cntrBankrupt;
  }

  public RichPanelGroupLayout getCntrBankrupt() {
    return cntrBankrupt;
  }

  public void setCntrPanelForTableChecks(RichPanelGroupLayout cntrPanelForTableChecks) {
    this.cntrPanelForTableChecks = cntrPanelForTableChecks;
  }

  public RichPanelGroupLayout getCntrPanelForTableChecks() {
    return cntrPanelForTableChecks;
  }

  public void setCntrTableChecks(RichTable cntrTableChecks) {
    this.cntrTableChecks = cntrTableChecks;
  }

  public RichTable getCntrTableChecks() {
    return cntrTableChecks;
  }

  public void selectionListenerChecks(SelectionEvent selectionEvent) {
    // Reloads the check on every row change so the edit panel shows the stored document, not the
    // table row.
    editItemCheck = ejbDoc.find(getSelectedCheckId());
  }

  public void setEditItemCheck(PbDocument editItemCheck) {
    this.editItemCheck = editItemCheck;
  }

  public PbDocument getEditItemCheck() {
    // With no check selected, a new SB check is started for this application, dated with the
    // application's date.
    if (editItemCheck == null) {
      editItemCheck =
          ejbDoc.initiate(PreloanConfig.DOC_CODE_CHECK_SB, application.getId(), null, application.getDat());
    }
    return editItemCheck;
  }

  public void setReadOnlyModeCheck(Boolean readOnlyModeCheck) {
    this.readOnlyModeCheck = readOnlyModeCheck;
  }

  public Boolean getReadOnlyModeCheck() {
    return readOnlyModeCheck;
  }

  /**
   * Each role flag is looked up once and then cached; null means it has not been asked yet.
   */
  public Boolean getIsTarRuk() {
    if (isTarRuk == null) {
      isTarRuk = ejbMainSingleton.isUserInRoles("PreLoanTARRUK");
    }
    return isTarRuk;
  }

  public Boolean getIsElc() {
    if (isElc == null) {
      isElc = ejbMainSingleton.isUserInRoles("PreLoanELC");
    }
    return isElc;
  }

  public Boolean getIsTar() {
    if (isTar == null) {
      isTar = ejbMainSingleton.isUserInRoles("PreLoanTAR");
    }
    return isTar;
  }

  public Boolean getIsCaller() {
    if (isCaller == null) {
      isCaller = ejbMainSingleton.isUserInRoles("PreLoanCALLER");
    }
    return isCaller;
  }

  public Boolean getIsTpvd() {
    if (isTpvd == null) {
      isTpvd = ejbMainSingleton.isUserInRoles("PreLoanTPVD");
    }
    return isTpvd;
  }

  public Boolean getIsTo() {
    if (isTo == null) {
      isTo =
          ejbMainSingleton.isUserInRoles("PreLoanTO") || ejbMainSingleton.isUserInRoles("PreLoanJudicalTO");
    }
    return isTo;
  }

  public Boolean getIsTarBoss() {
    if (isTarBoss == null) {
      isTarBoss = ejbMainSingleton.isUserInRoles("PreLoanTARBOSS");
    }
    return isTarBoss;
  }

  public Boolean getIsSupervisor() {
    if (isSuperVisor == null) {
      isSuperVisor = ejbMainSingleton.isUserInRoles("PreLoanSUPERVISOR");
    }
    return isSuperVisor;
  }

  public Boolean getIsSB() {
    if (isSB == null) {
      isSB = ejbMainSingleton.isUserInRoles("PreLoanSB");
    }
    return isSB;
  }

  public Boolean getIsLawyer() {
    if (isLawyer == null) {
      isLawyer = ejbMainSingleton.isUserInRoles("Lawyer");
    }
    return isLawyer;
  }

  public Boolean getIsPrivilegedUser() {
    if (isPrivilegedUser == null) {
      isPrivilegedUser = ejbMainSingleton.canViewHistoryButtons();
    }
    return isPrivilegedUser;
  }

  public void setCntrTableBKI(RichTable cntrTableBKI) {
    this.cntrTableBKI = cntrTableBKI;
  }

  public RichTable getCntrTableBKI() {
    return cntrTableBKI;
  }

  public void setCntrTableCronos(RichTable cntrTableCronos) {
    this.cntrTableCronos = cntrTableCronos;
  }

  public RichTable getCntrTableCronos() {
    return cntrTableCronos;
  }

  public List<PhonesItem01> getPhoneRecordsList() {
    // Cached per check id for the life of the bean, so a reload needs a new bean. A check that is
    // not saved yet has a null id and uses the HashMap's null key.
    List<PhonesItem01> phoneRecordsList = phoneRecordsMap.get(editItemCheck.getId());
    if (phoneRecordsList == null) {
      phoneRecordsList = ejbBrowse.listPhoneCalls(editItemCheck);
      phoneRecordsMap.put(editItemCheck.getId(), phoneRecordsList);
    }
    return phoneRecordsList;
  }

  public List<BkiItem01> getBkiRecordsList() {
    // Rebuilt on every call, unlike the phone list, and sorted by ascending id so rows keep a
    // stable order.
    bkiRecordsList = new ArrayList<>();
    for (ItemParent item : ejbBrowse.listBKIResponses(editItemCheck)) {
      bkiRecordsList.add((BkiItem01)(Object)item);
    }
    Collections.sort(bkiRecordsList, new Comparator<BkiItem01>() {
        @Override
        public int compare(final BkiItem01 o1, final BkiItem01 o2) {
          return o1.getId().compareTo(o2.getId());
        }
      });
    return bkiRecordsList;
  }

  public void doSaveCheck(ActionEvent actionEvent) {
    saveCheck(false);
  }

  public void doConfirmCheck(ActionEvent actionEvent) {
    // An editable application is saved first, so its pending changes are stored before the check
    // moves on.
    if (!pbReadOnly) {
      this.doSaveIntermidiate(null);
    }
    saveCheck(true);
  }

  public void doCancelCheck(ActionEvent actionEvent) {
    cntrPanelEditChecks.setRendered(false);
    cntrPanelForTableChecks.setRendered(true);
    AdfFacesContext.getCurrentInstance().addPartialTarget(cntPanelVneshnChecks);
  }

  private void saveCheck(Boolean confirm) {
    try {
      String stateToCode;
      // Confirm always targets ESTIMATED. A check without an id is created. Otherwise the move
      // goes to the current state, which stores the fields without a transition.
      if (confirm) {
        stateToCode = "ESTIMATED";
      } else if (getEditItemCheck().getId() == null) {
        stateToCode = "CREATED";
      } else {
        stateToCode = getEditItemCheck().getState().getCode();
      }
      // An unassigned check becomes the current user's. This matters because testCanMoveCheck then
      // lets only that user move it.
      if (editItemCheck.obtainFieldValue("Responsible") == null) {
        ejbDoc.putFieldValue(editItemCheck, "Responsible", ejbMainSingleton.obtainCurrentUserId());
      }
      ejbWorkFlow.moveState(getEditItemCheck(), stateToCode, null);

      //check access to document with new state
      PbDocument newApp = ejbDoc.findNoAccessCheck(new String[0], application.getId());
      // The page stays open only if the user may still see the new state and the application did
      // not change state. Otherwise the tab goes back.
      if (ejbDocType.hasStateAccess(newApp.getStateId()) &&
          application.getStateId().equals(newApp.getStateId())) {
        //refresh table of checks
        newApp = ejbDoc.obtainFields(newApp);
        application.merge(newApp, PbDocumentMergeType.OverwriteChanges);
        refreshCheckList();
        cntrPanelEditChecks.setRendered(false);
        cntrPanelForTableChecks.setRendered(true);
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntPanelVneshnChecks);
      } else {
        JSFUtils.setELValue("#{pageFlowScope.pbTabsActionName}", "back");
        JSFUtils.handleNavigation("action");
      }
    } catch (Exception ex) {
      // The root cause's message is shown to the user; the full exception goes only to the log.
      Throwable cause = BusinessLogicException.obtainCause(ex);
      logger.log(Level.SEVERE, "Ошибка при обработке", ex);
      JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Ошибка при обработке",
                          "Ошибка обработки согласования. " + cause.getMessage());
    }
  }

  public void editChecks(ActionEvent actionEvent) {
    editOrViewChecks(true);
  }

  public void viewChecks(ActionEvent actionEvent) {
    editOrViewChecks(false);
  }

  private void editOrViewChecks(boolean edit) {
    // View mode is simply edit mode inverted; both load the selected check from storage.
    setReadOnlyModeCheck(!edit);
    setEditItemCheck(ejbDoc.find(getSelectedCheckId()));
    cntrPanelEditChecks.setRendered(true);
    cntrPanelForTableChecks.setRendered(false);
    // Exactly one type panel is shown, chosen by the check type's code. The null guards cover
    // panels not bound on every page.
    String typCheckCode = ejbDocType.find(editItemCheck.getTypD()).getCode();
    cntrSB.setRendered(typCheckCode.equals(PreloanConfig.DOC_CODE_CHECK_SB));
    if (cntrRisks != null) {
      cntrRisks.setRendered(typCheckCode.equals("CheckRisks"));
    }
    if (cntrLegal != null)
      cntrLegal.setRendered(typCheckCode.equals(PreloanConfig.DOC_CODE_CHECK_LEGAL));
    if (typCheckCode.equals("CheckRisks"))
      bkiRecordsList = null;
      cntrBKI.setRendered(typCheckCode.equals("CheckBKI"));
     if (cntrPhones != null)
    cntrPhones.setRendered(typCheckCode.equals("CheckPhones"));
    if (cntrCronos != null)
    cntrCronos.setRendered(typCheckCode.equals("CheckCronos"));
    if (cntrBankrupt != null)
    cntrBankrupt.setRendered(typCheckCode.equals("CheckBankrupt"));
    // The outer panel is refreshed, so the table and the edit panel swap in one partial update.
    AdfFacesContext.getCurrentInstance().addPartialTarget(cntPanelVneshnChecks);
  }

  public Long getSelectedCheckId() {
    // Returns null when no row is selected, when the checks list is empty, or when the table is
    // not bound.
    if (!getIsSelectedCheck()) {
      return null;
    }
    Object selectedRowData = cntrTableChecks.getSelectedRowData();
    return ((CheckItem)selectedRowData).getId();
  }

  public void doFinishCheck(ActionEvent actionEvent) {
    try {
      setEditItemCheck(ejbDoc.find(getSelectedCheckId()));
      if (editItemCheck.obtainFieldValue("Responsible") == null) {
        ejbDoc.putFieldValue(editItemCheck, "Responsible", ejbMainSingleton.obtainCurrentUserId());
      }
      // Finishing moves the selected check straight to ESTIMATED without saving the edit panel.
      ejbWorkFlow.moveState(getEditItemCheck(), "ESTIMATED", null);
      //check access to document with new state
      PbDocument newApp = ejbDoc.findNoAccessCheck(new String[0], application.getId());
      if (ejbDocType.hasStateAccess(newApp.getStateId()) &&
          application.getStateId().equals(newApp.getStateId())) {
        //refresh table of checks
        refreshCheckList();
        cntrPanelEditChecks.setRendered(false);
        cntrPanelForTableChecks.setRendered(true);
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelForTableChecks);
      } else {
        JSFUtils.setELValue("#{pageFlowScope.pbTabsActionName}", "back");
        JSFUtils.handleNavigation("action");
      }
    } catch (Exception ex) {
      PbUtils.obtainCause(ex);
      JSFUtils.logError("Ошибка при обработке",
                        "Ошибка при обработке согласования. ", ex);
    }
  }

  public void reSendBKICheck(ActionEvent actionEvent) {
    setEditItemCheck(ejbDoc.find(getSelectedCheckId()));
    // The document returned by the resend replaces the held check, so later reads see its new
    // state.
    setEditItemCheck(ejbSupport.reSendCheck(editItemCheck));
    refreshCheckList();
    cntrPanelEditChecks.setRendered(false);
    cntrPanelForTableChecks.setRendered(true);
    AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelForTableChecks);
  }

  public void reSendCronosCheck(ActionEvent actionEvent) {
    setEditItemCheck(ejbDoc.find(getSelectedCheckId()));
    setEditItemCheck(ejbSupport.reSendCheck(editItemCheck));
    refreshCheckList();
    cntrPanelEditChecks.setRendered(false);
    cntrPanelForTableChecks.setRendered(true);
    AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelForTableChecks);
  }

  public Boolean getCanFinishCheck() {
    if (!getIsSelectedCheck()) {
      return false;
    }
    return
      testCanMoveCheck(ejbDocType.findState(obtainDocTypeCheck(getSelectedCheckId()).getId(), "ESTIMATED"));
  }

  public Boolean getCanReSendBKICheck() {
    if (!getIsSelectedCheck()) {
      return false;
    }
    PbDocument check = ejbDoc.find(getSelectedCheckId(), null);
    // Applies only to BKI checks. The user needs the step from the current state to CREATED, and
    // from ANSWERED to CREATED.
    if (!(ejbDocType.find(check.getTypD()).getCode().equals("CheckBKI"))) {
      return false;
    }
    State curState = check.getState();
    return ejbWorkFlow.hasStepAccess(curState, ejbDocType.findState(check.getTypD(), "CREATED")) &&
        ejbWorkFlow.hasStepAccess(ejbDocType.findState(check.getTypD(), "ANSWERED"),
                                  ejbDocType.findState(check.getTypD(), "CREATED"));
  }

  public Boolean getCanReSendCronosCheck() {
    if (!getIsSelectedCheck()) {
      return false;
    }
    PbDocument check = ejbDoc.find(getSelectedCheckId(), null);
    if (!(ejbDocType.find(check.getTypD()).getCode().equals("CheckCronos"))) {
      return false;
    }
    State curState = check.getState();
    return ejbWorkFlow.hasStepAccess(curState, ejbDocType.findState(check.getTypD(), "CREATED")) &&
        ejbWorkFlow.hasStepAccess(ejbDocType.findState(check.getTypD(), "ANSWERED"),
                                  ejbDocType.findState(check.getTypD(), "CREATED"));
  }

  private PbDocumentType obtainDocTypeCheck(Long docId) {
    return ejbDocType.find(ejbDoc.find(docId, emptyFldDescrList).getTypD());
  }

  /**
   * A null state asks whether the check may stay in its current state, which means it can be
   * edited. A target equal to the current state is refused, since that is no transition.
   */
  private Boolean testCanMoveCheck(State state) {
    if (!getIsSelectedCheck()) {
      return false;
    }
    PbDocument doc = ejbDoc.find(getSelectedCheckId(), null);
    if (state == null) {
      state = doc.getState();
    } else if (doc.getState().equals(state)) {
      return false;
    }
    Long wrk;
    // An unfetched Responsible field counts as unassigned, so anyone with step access may pass.
    if (!doc.isFieldFetched("Responsible")) {
      wrk = null;
    } else {
      wrk = (Long)doc.obtainFieldValue("Responsible");
    }
    //ответственный
    if (wrk != null) {
      if (!ejbMainSingleton.obtainCurrentUserId().equals(wrk))
        return false;
    }
    String checkCode = ejbDocType.find(doc.getTypD()).getCode();
    // Bankrupt checks can never be edited or finished from this page.
    if (checkCode.equals("CheckBankrupt")) {
      return false;
    }
    // In scheme seven, a BKI check can be changed only by an admin or by the SB role.
    if (getIsSchemeSeven() &&
        checkCode.equals("CheckBKI") //можно менять только через СБ
        &&  !ejbMainSingleton.isAdmin()
        &&  !ejbMainSingleton.isUserInRoles("PreLoanSB")
        ) {
      return false;
    }
    return ejbWorkFlow.hasStepAccess(doc.getState(), state);
  }

  public Boolean getIsSelectedCheck() {
    // Every check below must hold; a selected key set with no row data still counts as no
    // selection.
    if (getChecksList().size() == 0) {
      return false;
    }
    if (cntrTableChecks == null) {
      return false;
    }
    RowKeySet rowKeySet = cntrTableChecks.getSelectedRowKeys();

    if (rowKeySet == null) {
      return false;
    }
    if (rowKeySet.size() < 1) {
      return false;
    }
    return cntrTableChecks.getSelectedRowData() != null;
  }

  public Boolean getCanEditCheck() {
    return testCanMoveCheck(null);
  }

  public void setCntrTablePhones(RichTable cntrTablePhones) {
    this.cntrTablePhones = cntrTablePhones;
  }

  public RichTable getCntrTablePhones() {
    return cntrTablePhones;
  }

  public String getForwardButton() {
    // Cached after the first lookup; the label does not follow later state changes during the
    // bean's life.
    if (forwardButton == null) {
      forwardButton = ejbLogic.obtainNextStepName(application);
    }
    return forwardButton;
  }

  public Timestamp getTimeApply1() {
    if (timeApply1 == null) {
      timeApply1 = ejbDoc.obtainActionTime(application.getId(), null,
                                           "SUBMITTED1");
    }
    return timeApply1;
  }

  public Timestamp getTimeApply2() {
    if (timeApply2 == null) {
      timeApply2 = ejbLogic.obtainTimeOfApplication(application);
    }
    return timeApply2;
  }

  public Timestamp getTimeDecide1() {
    // The latest of the APPROVED1 and REJECTED1 times, where either may be null. Example: approved
    // at 10:00 and rejected at 11:00 gives 11:00. A null result is not cached, so it is queried
    // again on the next call.
    if (timeDecide1 == null) {
      timeDecide1 = ejbDoc.obtainActionTime(application.getId(), null,
                                            "APPROVED1");
      Timestamp wrk = ejbDoc.obtainActionTime(application.getId(), null,
                                              "REJECTED1");
      if (timeDecide1 == null) {
        timeDecide1 = wrk;
      } else {
        if (wrk != null) {
          if (wrk.after(timeDecide1)) {
            timeDecide1 = wrk;
          }
        }
      }
    }
    return timeDecide1;
  }

  public Timestamp getTimeDecide2() {
    if (timeDecide2 == null) {
      timeDecide2 = ejbLogic.obtainTimeOfDecision(application);
    }
    return timeDecide2;
  }

  public void setTimeApply1(Timestamp timeApply1) {
    this.timeApply1 = timeApply1;
  }
}
