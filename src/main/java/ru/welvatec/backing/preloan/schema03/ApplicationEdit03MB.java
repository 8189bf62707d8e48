/*
 * Backs the page for editing a loan application: it keeps per-client role documents and connector
 * documents in two maps keyed by client id, builds them lazily from getAllClients, and rebuilds
 * them when refresh flags are set while keeping entries already loaded. doSave, validation and
 * state moves all read flattened lists from these maps, so edits made through the tabs reach the
 * save and the validators. The add and delete client dialogs change the application, mark the
 * caches for refresh and then refresh the tab model, which shows one tab per applicant with status
 * icons. When getIsSchemeSeven is true, the bean also shows rate borders, uses a second product
 * control, asks for confirmation before a return, and applies wider permission checks.
 */
package ru.welvatec.backing.preloan.schema03;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.application.NavigationHandler;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.frontOffice.clients.BlackListClientsHelper;
import ru.welvatec.backing.preloan.schema01.ApplicationEditMB;
import ru.welvatec.clients.BlackListClients;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.TemporalEntity.CoApplicant;
import ru.welvatec.preloan.TemporalEntity.PreLoanAbstractCalcEnteredData;
import ru.welvatec.servlet.ReportViewerPDF;
import ru.welvatec.tabs.preloan.LoanAppTabsModel;

public class ApplicationEdit03MB extends ApplicationEditMB {

  /**
   * Looked up once, when the bean is built; only used when no blackListHelper has been injected.
   */
  private BlackListClients ejbBlackList =
      (BlackListClients) PbUtils.lookupEjb(BlackListClients.class);
  private ClientsGeneralLogic ejbClientLogic =
      (ClientsGeneralLogic) PbUtils.lookupEjb(ClientsGeneralLogic.class);

  private RichDeclarativeComponent controlProduct07;
  /**
   * Client id to that client's role documents; filled by getMapClientsRoles and flattened for
   * saving and validation.
   */
  private Map<Long, List<PbDocument>> mapClientsRoles;
  /**
   * Client id to a map from connector type code to connector document; one application connector
   * under its own type code plus an "EmployerConnector" entry, as built in
   * formOneClientConnectors.
   */
  private Map<Long, Map<String, PbDocument>> mapClientsConnectors;
  private Boolean canSeeScoring;
  private Boolean addSpouseRelation;
  protected Boolean canViewSumMax;
  private BlackListClientsHelper blackListHelper;
  protected PbDocument docZalog;
  protected PbDocument docZalogConnector;
  private List<CoApplicant> allPoruch;
  /**
   * Set by clearAddClientVars after a client is added, so the next getMapClientsRoles call loads
   * roles for clients not yet in the map.
   */
  protected Boolean refreshRoles = false;

  /**
   * Field initializers run after the superclass constructor, so pbReadOnly here is whatever that
   * constructor left, and the model already exists when this class's constructor body runs.
   */
  private LoanAppTabsModel tabsModel = new LoanAppTabsModel(getTabsTaskFlowId(), this, pbReadOnly) {
    @Override
    public Collection<CoApplicant> getAllClientData() {
      return getAllApplicants();
    }

    @Override
    public String getClientTabIcon(CoApplicant clientData) {
      // Icon checks run in priority order and the first failing one wins: the (true, false) check
      // gives the error icon, the (false, true) check the info icon, then black list, then a
      // scoring result that is not good; a client passing all four gets no icon.
      if (!ejbLogic.checkTerrorApplicantAndRealted(clientData.getDoc(), true, false)) {
        return "/resources/icon/error.png";
      } else if (!ejbLogic.checkTerrorApplicantAndRealted(clientData.getDoc(), false, true)) {
        return "/resources/icon/info.png";
      } else if (isClientInBlackList(clientData.getDoc())) {
        return "/resources/icon/blackListIsClientIn.png";
      } else if (!obtainIsGoodApplicant(clientData.getDoc().getId())) {
        return "/resources/icon/exception.png";
      }
      return null;
    }

    @Override
    public String getClientTabHeader(CoApplicant clientData) {
      // The main applicant's tab is always titled as the borrower, whatever its caption.
      if (clientData.getDoc().equals(mainApplicant)) {
        return "Заемщик";
      }
      return clientData.getVisibleValue();
    }

    @Override
    public String getClientTabDescr(CoApplicant clientData) {
      if (isClientInBlackList(clientData.getDoc())) {
        return "Клиент в черном списке";
      }
      return null;
    }

  };
  private String rateBorders;
  private Boolean canChangeMainAppParameters;
  private RichPopup cntrPopupMove;
  private String retComment;

  public ApplicationEdit03MB() {
    // Opens on the underwriting tab for users in the PreLoanELC role when the application is in
    // one of the states listed in getDefaultSelectedTabElc.
    if (getDefaultSelectedTabElc()) {
      tabsModel.selectUnderwrightTab();
    }    
  }
  
  protected String getTabsTaskFlowId() {
    return "/WEB-INF/taskflows/PreLoan/LoanAppEditTabs.xml#LoanAppEditTabs";
  }

  // разные коннеторы - клиента, заемщика заемного и залогового обеспечения
  @Override
  protected void doSave() {
    // Roles and connectors are passed as flat lists built from the cached maps, so any document
    // edited through the tabs is saved together with the application.
    ejbSupport.saveApplicationWithConnectors(application, mainApplicant, getCoApplicants(),
        obtainListClientsConnectors(), obtainListClientsRoles(), getDocumentsToSave());
  }

  @Override
  public List<PbDocument> obtainListClientsRoles() {
    List<PbDocument> ret = new ArrayList<PbDocument>();
    // Iteration follows HashMap order, so the flattened list has no defined client order; a client
    // whose list is null would fail here.
    for (Long idClient : getMapClientsRoles().keySet()) {
      ret.addAll(getMapClientsRoles().get(idClient));
    }
    return ret;
  }

  @Override
  public List<PbDocument> obtainListClientsConnectors() {
    List<PbDocument> ret = new ArrayList<PbDocument>();
    // Flattens both map levels, giving one document per client per connector type code, for
    // example two documents per client when only the application and employer connectors exist.
    for (Long idClient : getMapClientsConnectors().keySet()) {
      for (String typeCode : getMapClientsConnectors().get(idClient).keySet()) {
        ret.add(getMapClientsConnectors().get(idClient).get(typeCode));
      }
    }
    return ret;
  }

  public String doRepLoanApp(CoApplicant coAppl) throws JRException, IOException {    
    clearErrorLst();
    // Validates as if moving to SUBMITTED, checking only the listed document kinds, so the loan
    // application report is printed only for an application that could be submitted.
    List<String> err =
        ejbLogic.validateApplication(application, mainApplicant, coApplicants, "SUBMITTED",
            obtainListClientsConnectors(), obtainListClientsRoles(), new String[] { "Anceta",
        "ApplicationForElc01", "ConfirmIncome",
        "ConfirmJob", "MainZalogDocs", "Military",
        "Passport", "Photo" });
    if (err.size() > 0) {
      for (String str : err) {
        if (str != null) {
          // Rewrites the standard "cannot move to Submitted, if ..." messages into short
          // sentences: a message starting with the prefix and "если н…" becomes a sentence
          // starting with "Н…", later ", если" clauses become separate sentences, and a bare
          // prefix sentence is dropped.
          str = str.replaceAll(
              "Заявка не может быть переведена в состояние 'Подана', если н",
              "Н");
          str = str.replaceAll(", если", ". И ");
          str = str.replaceAll(
              "Заявка не может быть переведена в состояние 'Подана'.", "");
        }
        // Null entries are still added to the error list, so they also stop the report below.
        addErrorToLst(str);
      }
    }
    if (getErrorLst().size() > 0) {
      return null;
    }
    // Стандартная набивка отчета
    JasperPrint report = ejbReportHelper.getLoanApp().obtainReport(application.getId(),
        coAppl.getDoc().getId(), null);
    reportURL =
        ReportViewerPDF.obtainReportUrl(report, "LoanApp", null);
    RichPopup.PopupHints hints = new RichPopup.PopupHints();
    repPopup.show(hints);
    return null;
  }

  @Override
  public Boolean getShowReports() {
    return true;
  }

  /*
   * Получение списка ролевых документов клиента.
   */
  public List<PbDocument> obtainListClientRoles(Long idClient) {
    return getMapClientsRoles().get(idClient);
  }

  public PbDocument obtainClientDebtorRole(Long idClient) {
    for (PbDocument roleDoc : obtainListClientRoles(idClient)) {
      // The debtor role document type is found again on each loop pass; the first role document of
      // that type is returned, or null if the client has none.
      if (roleDoc.getTypD().equals(
          ejbDocType.find(ejbClientLogic.obtainClientRoleDocumentCode("Debtor"))
              .getId())) {
        return roleDoc;
      }
    }
    return null;
  }

  public Boolean obtainIsGoodApplicant(Long idClient) {
    // When the user may not see scoring, every applicant counts as good, so the exception icon
    // never appears for such users.
    return !getCanSeeScoring()
        || ejbLogic.isGoodClient(obtainClientAppConnector(idClient));
  }

  public void setCanSeeScoring(Boolean canSeeScoring) {
    this.canSeeScoring = canSeeScoring;
  }

  public Boolean getCanSeeScoring() {
    if (canSeeScoring == null) {
      // Asked once and cached for the life of the bean; setCanSeeScoring can override the cached
      // value.
      canSeeScoring = ejbLogic.canSeeScoring();
    }
    return canSeeScoring;
  }

  public Boolean getCanDoRepKredDog(CoApplicant oneAppl) {
    // Only guarantors qualify, and only in CONFIRMED, SIGNED or FINISHED state.
    if (!oneAppl.getClientStatus().equals("2Poruchitel")) {
      return false;
    }
    // Commas on both sides make this an exact match within the list: "SIGNED" gives ",SIGNED," and
    // matches, while a code such as "SIGN" gives ",SIGN," and does not.
    if (",CONFIRMED,SIGNED,FINISHED,".contains(","
        + application.getState().getCode() + ",")) {
      return true;
    }
    return false;
  }

  public void setMapClientsRoles(Map<Long, List<PbDocument>> mapClientsRoles) {
    this.mapClientsRoles = mapClientsRoles;
  }

  public Map<Long, List<PbDocument>> getMapClientsRoles() {
    // On rebuild, role lists already loaded are kept for clients still in the application, roles
    // are loaded only for new clients, and clients no longer in getAllClients drop out of the map.
    if (mapClientsRoles == null || refreshRoles) {
      HashMap<Long, List<PbDocument>> tmp = new HashMap<>();
      if (mapClientsRoles != null) {
        tmp.putAll(mapClientsRoles);
      }
      mapClientsRoles = new HashMap<Long, List<PbDocument>>();
      for (PbDocument client : getAllClients()) {
        List<PbDocument> lst = tmp.get(client.getId());
        if (lst != null) {
          mapClientsRoles.put(client.getId(), lst);
        } else {
          mapClientsRoles.put(client.getId(),
              ejbClientsLogic.obtainListAllRolesDocuments(client));
        }
      }
      refreshRoles = false;
    }
    return mapClientsRoles;
  }

  public void setMapClientsConnectors(Map<Long, Map<String, PbDocument>> mapClientsConnectors) {
    this.mapClientsConnectors = mapClientsConnectors;
  }

  @Override
  public Map<Long, Map<String, PbDocument>> getMapClientsConnectors() {
    // Rebuilds connectors for every current client, then replaces each one with the cached map for
    // clients that were already loaded, so unsaved edits survive the refresh and clients that left
    // the application are dropped.
    if (mapClientsConnectors == null || refreshConnectors) {
      Map<Long, Map<String, PbDocument>> newMapClientsConnectors = new HashMap<>();
      for (PbDocument client : getAllClients()) {
        newMapClientsConnectors.put(client.getId(), formOneClientConnectors(client));
      }
      if (mapClientsConnectors != null) {
        for (Long idClient : mapClientsConnectors.keySet()) {
          if (newMapClientsConnectors.containsKey(idClient)) {
            // восстанавливаем старые коннекторы - если в бд появится новое поле, оно
            // не отобразится.
            newMapClientsConnectors.remove(idClient);
            newMapClientsConnectors.put(idClient, mapClientsConnectors.get(idClient));
          }
        }
      }
      // Новая мапа заполняется по содержимому, а не подменяется по ссылке
      mapClientsConnectors = new HashMap<Long, Map<String, PbDocument>>();
      for (Long idClient : newMapClientsConnectors.keySet()) {
        mapClientsConnectors.put(idClient, newMapClientsConnectors.get(idClient));
      }
      refreshConnectors = false;
    }
    return mapClientsConnectors;
  }

  protected Map<String, PbDocument> formOneClientConnectors(PbDocument client) {
    Map<String, PbDocument> mapDocs = new HashMap<String, PbDocument>();
    // The application connector's type depends on both the client and the application; the first
    // document returned for that type is used, so the lookup must return at least one document.
    String codeAppConnector =
        ejbClientLogic.obtainConnectorDocType(client, application)
            .getCode();
    mapDocs.put(codeAppConnector, ejbLogic
        .obtainDocumentConnectors(codeAppConnector, application.getId(), client.getId(),
            "IdClient", null).get(0));
    // The employer connector is fetched or initiated under the fixed key "EmployerConnector".
    mapDocs.put("EmployerConnector", ejbClientLogic.obtainOrInitiateChildrenConnector(
        client, "EmployerConnector"));
    return mapDocs;
  }

  @Override
  protected <T extends PreLoanAbstractCalcEnteredData> T formMBEnteredData(String codeKredProgram) {
    // Loan calculation inputs come from the main applicant, their debtor role, their application
    // connector and the collateral document docZalog.
    return (T) ejbLogic.formEnteredData(mainApplicant, obtainClientDebtorRole(mainApplicant.getId()),
        obtainClientAppConnector(mainApplicant.getId()), application, docZalog, null, null, null,
        codeKredProgram);
  }

  public String getClientTypeCode() {
    return PreloanConfig.DOC_CODE_CLIENT;
  }

  public void listenChangeAddClientId(ValueChangeEvent valueChangeEvent) {
    addClientId = (Long) valueChangeEvent.getNewValue();
  }

  @Override
  // Переопределенный метод
  public void listenAddClient(DialogEvent dialogEvent) {
    if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
      try {
        // Rejects the main borrower and any client already among the co-applicants; these early
        // returns skip clearAddClientVars and refreshTabs below, so the dialog keeps its entered
        // values.
        if (mainApplicant.getId().equals(addClientId)) {
          FacesMessage msg =
              new FacesMessage(FacesMessage.SEVERITY_ERROR,
                  "Невозможно добавить клиента",
                  "Данный клиент является основным заемщиком в заявке");
          JSFUtils.addMessage(null, msg);
          return;
        }
        for (CoApplicant coApp : this.getCoApplicants()) {
          if (coApp.getDoc().getId().equals(addClientId)) {
            FacesMessage msg =
                new FacesMessage(FacesMessage.SEVERITY_ERROR,
                    "Невозможно добавить клиента",
                    "Данный клиент уже присутствует в заявке: "
                        + coApp.getVisibleValue());
            JSFUtils.addMessage(null, msg);
            return;
          }
        }
        // The SNILS check returns a pair: a non-null first element means failure, and the second
        // element is the text shown on the SNILS field.
        String[] err =
            ejbValidators.validateClientSnilsPFR((String) addClientNewValues.get("Snils"),
                (String) addClientNewValues.get("FamilyName"),
                (String) addClientNewValues.get("GivenName"),
                (String) addClientNewValues.get("Patronic"), null, null);
        if (err[0] != null) {
          FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "", err[1]);
          JSFUtils.addMessage(snilsComp.getClientId(), msg);
          return;
        }
        // The spouse link to the main applicant is made only when it is allowed by
        // getCanAddSpouseRelation and the user chose it.
        PbDocument clientSpouse =
            getCanAddSpouseRelation() && Boolean.TRUE.equals(addSpouseRelation) ? mainApplicant
                : null;
        PbDocument newDoc = null;
        // A new client is created from addClientNewValues with default fields filled in, and its
        // generated id replaces addClientId; an existing client is attached by id with no new
        // values.
        if (Boolean.TRUE.equals(addNewClientSelected)) {
          addDefaultClientFields(addClientNewValues, getAddStatus());
          newDoc =
              ejbSupport.addClientToLoanApp(null, application,
                  ejbGloss.find(getAddStatus(), application.getDat()).getCode(),
                  addClientNewValues, obtainDefaultDebtorRoleFields(getAddNewClientSelected(), getAddStatus()),
                  obtainDefaultConnectorFields(getAddNewClientSelected(), false, getIsJudicalAddClient(), getAddStatus()),
                  null, null, clientSpouse);
          addClientId = newDoc.getId();
        } else {
          newDoc =
              ejbSupport.addClientToLoanApp(addClientId, application,
                  ejbGloss.find(getAddStatus(), application.getDat()).getCode(),
                  null, obtainDefaultDebtorRoleFields(Boolean.TRUE.equals(getAddNewClientSelected()),
                      getAddStatus()),
                  obtainDefaultConnectorFields(Boolean.TRUE.equals(getAddNewClientSelected()), false,
                      getIsJudicalAddClient(), getAddStatus()),
                  null, null, clientSpouse);
        }
        // Recorded so the tab for the added client is selected after the tabs refresh at the end
        // of this method.
        newCoappId = addClientId;
        firstTimeUseSetter = true;
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrButtons()); 
        FacesMessage msg =
            new FacesMessage(FacesMessage.SEVERITY_INFO, "Добавлен "
                + ejbGloss.find(getAddStatus(), application.getDat()).getVisibleValue(),
                "Добавлен " + ejbGloss.find(getAddStatus(), application.getDat()).getVisibleValue());
        JSFUtils.addMessage(null, msg);
      } catch (Exception ex) {
        JSFUtils.logError("Ошибка при добавлении", "Ошибка при добавлении", ex);
        getCntrPopAdd().cancel();
      }
    }
    // Runs for every dialog outcome that reaches here, including cancel.
    clearAddClientVars();
    refreshTabs();
    tabsModel.selectClientTab(newCoappId);    
  }

  @Override
  protected void clearAddClientVars() {
    super.clearAddClientVars();
    addNewClientSelected = null;
    addClientId = null;
    // Forces getMapClientsRoles to load roles for the client just added.
    refreshRoles = true;
  }

  /**
   * As written it returns true, so errMaxSum in move stays false unless a subclass overrides this.
   */
  protected Boolean checkMaxSum() {
    return true;
  }

  @Override
  protected String move(String stateCode, boolean needValidate, Object additionalParameter,
      Boolean onlyCheckScan) {
    clearErrorLst();
    // Read-only users skip saving; a save failure returns an empty outcome without trying the
    // state change.
    if (!pbReadOnly) {
      try {
        doSave();
      } catch (Exception ex) {
        addMessage("Ошибка при сохранении заявки", "Ошибка при сохранении заявки. ", ex);
        return "";
      }
    }
    String ret = "";
    Boolean errMaxSum = false;

    List<String> err;
    // With neither validation nor the scan check requested, the move is attempted with no checks.
    if (!needValidate && !onlyCheckScan) {
      err = Collections.emptyList();
    } else {
      err = ejbLogic.validateApplication(application, mainApplicant, coApplicants, stateCode,
          obtainListClientsConnectors(), obtainListClientsRoles(), null, obtainCheckDoc(),
          null, onlyCheckScan);
      // The maximum-sum check runs only for a full validation, not for a scan-only check.
      if (needValidate) {
        errMaxSum = !checkMaxSum();
      }
    }
    // The move goes ahead when checks were skipped, or when validation returned no errors and the
    // sum is within the limit.
    if (!needValidate && !onlyCheckScan || (err.size() <= 0 && !errMaxSum)) {
      try {
        application = ejbWorkFlow.moveState(application, stateCode, additionalParameter);
        // "back" is the navigation outcome for a completed move; it stays empty if moveState
        // throws.
        ret = "back";
        String retMsg = ejbLogic.obtainMoveAppRetMessage(application, stateCode);
        if (retMsg != null) {
          FacesContext.getCurrentInstance().addMessage(
              null,
              new FacesMessage(FacesMessage.SEVERITY_INFO, "Обработка заявки",
                  retMsg));
        }
      } catch (Exception ex) {
        addMessage("Ошибка при обработке", "Заявка сохранена, но при ее обработке возникла ошибка. ",
            ex);
      }
      return ret;
    } else {
      for (String str : err) {
        addErrorToLst(str);
      }
      // Запрашиваемая сумма кредита превышает максимально возможную
      if (errMaxSum) {
        String errStr = "Запрашиваемая сумма кредита больше максимально возможной. Произведите изменения и сохраните заявку для вступления их в силу.";
        // The sum message is added only once, even if the move is tried again and the same error
        // list is still shown.
        if (!getErrorLst().contains(errStr)) {
          addErrorToLst(errStr);
        }
      }
    }
    return ret;
  }

  @Override
  public void listenDelClient(DialogEvent dialogEvent) {
    if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
      if (idClientForDelete != null) {
        try {
          // With only one added client, that client is always the one removed, whatever id was
          // stored.
          if (getNmbAddClients() == 1) {
            idClientForDelete = getCoApplicants().get(0).getDoc().getId();
          }
          ejbLogic.detachClientFromApplication(idClientForDelete, application.getId(),
              getDocumentsToSave());
          // Both cached maps drop the client so the next save and validation no longer include its
          // roles or connectors.
          mapClientsConnectors.remove(idClientForDelete);
          mapClientsRoles.remove(idClientForDelete);
          FacesMessage msg =
              new FacesMessage(FacesMessage.SEVERITY_INFO, "Удаление клиента из заявки",
                  "Клиент удален из заявки");
          AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrButtons());
          JSFUtils.addMessage(null, msg);
        } catch (Exception ex) {
          JSFUtils.logError("Ошибка при удалении", "Ошибка при удалении", ex);
          getCntrPopDel().cancel();
        }
      }
    }
    // Runs for every outcome, so the stored delete id is cleared even when the dialog is
    // cancelled.
    clearAfterClientDelete(idClientForDelete);
    refreshTabs();
  }

  @Override
  public void filterStatus(List items, Date dat, String pbFilterParameter) {
    Iterator<Glossary> itr = items.iterator();
    while (itr.hasNext()) {
      Glossary item = itr.next();
      // The borrower status "0Zaem" and status "4SBD" are never offered; "1Sozaem" is also removed
      // when the client being added is of type "02Judical".
      if (item.getCode().equals("0Zaem")
          || item.getCode().equals("4SBD")) {
        itr.remove();
      }
      if ("02Judical".equals(addClientType) && 
          item.getCode().equals("1Sozaem")) {
        itr.remove();
      }
    }
  }

  @Override
  public String obtainApplicantCaption(PbDocument doc) {
    return ejbSupport.obtainCoApplicantCaptionConn(doc,
        obtainClientAppConnector(doc.getId()));
  }

  @Override
  public String obtainApplicantStatus(PbDocument doc) {
    // Reads the connector's Status field as a glossary id and returns its code, looked up with a
    // null date.
    return ejbGloss.find(
        (Long) obtainClientAppConnector(doc.getId()).obtainFieldValue("Status"),
        null).getCode();
  }

  @Override
  protected PbDocument obtainCheckDoc() {
    return null;
  }

  public void setBlackListHelper(BlackListClientsHelper blackListHelper) {
    this.blackListHelper = blackListHelper;
  }

  public BlackListClientsHelper getBlackListHelper() {
    return blackListHelper;
  }

  /**
   * An injected helper takes precedence over the looked-up bean.
   */
  private Boolean isClientInBlackList(PbDocument doc) {
    if (blackListHelper != null) {
      return blackListHelper.isIn(doc);
    } else {
      return ejbBlackList.isIn(doc);
    }
  }

  public List<CoApplicant> getAllPoruch() {
    // Rebuilt from the co-applicants, keeping only "2Poruchitel" clients; getCoApplicants sets
    // refreshAllApplicants on its own rebuild, so this list follows co-applicant changes.
    if (allPoruch == null || refreshAllApplicants) {
      allPoruch = new ArrayList<CoApplicant>(getCoApplicants());
      Iterator<CoApplicant> itr = allPoruch.iterator();
      while (itr.hasNext()) {
        CoApplicant oneAppl = itr.next();
        if (!oneAppl.getClientStatus().equals("2Poruchitel")) {
          itr.remove();
        }
      }
      refreshAllApplicants = false;
    }
    return allPoruch;
  }

  @Override
  public List<CoApplicant> getCoApplicants() {
    // refreshAllApplicants is set before rebuilding, because the rebuild clears
    // refreshCoApplicants and the link to the guarantor list would otherwise be lost.
    if (refreshCoApplicants) {
      refreshAllApplicants = true;
    }
    if (coApplicants == null || refreshCoApplicants) {
      coApplicants = new ArrayList<CoApplicant>();
      for (PbDocument doc : getCoApplicantDocs()) {
        // Each co-applicant bundles its caption, application connector, job connector, roles,
        // legal-entity flag and status code, all taken from the cached maps.
        coApplicants.add(new CoApplicant(obtainApplicantCaption(doc),
            doc, obtainClientAppConnector(doc.getId()), obtainClientJobConnector(doc.getId()), obtainListClientRoles(doc.getId()), ejbLogic, 
            obtainIsJudicalApplicant(doc), obtainApplicantStatus(doc)));
      }
      // Sorted by client document id ascending, so tab order follows the order in which client
      // documents were created.
      Collections.sort(coApplicants, new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
          return ((CoApplicant) o1).getDoc().getId().compareTo(((CoApplicant) o2)
              .getDoc().getId());
        }
      });
      refreshCoApplicants = false;
    }
    return coApplicants;
  }

  @Override
  protected CoApplicant getMainApplicantData() {
    // Built anew on every call from the cached connectors and roles, so it always shows the
    // current cached documents.
    return new CoApplicant("Заемщик", getMainApplicant(),
        obtainClientAppConnector(getMainApplicant().getId()), obtainClientJobConnector(getMainApplicant().getId()), 
            obtainListClientRoles(getMainApplicant().getId()), ejbLogic,
        obtainIsJudicalApplicant(getMainApplicant()), obtainApplicantStatus(getMainApplicant()));
  }

  public LoanAppTabsModel getTabsModel() {
    return tabsModel;
  }

  public PbDocument getTabClient() {
    // The getTab helpers return null when no client tab is selected; getTabClientRoles returns an
    // empty list instead.
    return tabsModel.getSelectedClientData() == null ? null : 
      tabsModel.getSelectedClientData().getDoc();
  }
  
  public List<PbDocument> getTabClientRoles() {
    return tabsModel.getSelectedClientData() == null ? Collections.<PbDocument>emptyList() : 
      tabsModel.getSelectedClientData().getClientRoles();
  }

  public PbDocument getTabClientJobConnector() {
    return tabsModel.getSelectedClientData() == null ? null : 
      tabsModel.getSelectedClientData().getJobConnector();
  }
  
  public PbDocument getTabClientAppConnector() {
    return tabsModel.getSelectedClientData() == null ? null : 
      tabsModel.getSelectedClientData().getAppConnector();
  }

  public CoApplicant getTabClientData() {
    return tabsModel.getSelectedClientData();
  }
  
  @Override
  protected void refreshTabs() {
    super.refreshTabs();
    // The tab model is refreshed after the superclass refresh so its tabs are built from the
    // updated applicant lists.
    tabsModel.refresh();
  }

  @Override
  protected void discloseNewCoapp(Long coappId) {
    tabsModel.selectClientTab(coappId);
    // Cleared after selecting so the same client is not selected again on a later refresh.
    newCoappId = null;
  }

  public void setControlProduct07(RichDeclarativeComponent controlProduct07) {
    this.controlProduct07 = controlProduct07;
  }

  public RichDeclarativeComponent getControlProduct07() {
    return controlProduct07;
  }

  @Override
  protected RichDeclarativeComponent getCorrectControlProduct() {
    // Scheme seven uses its own product control bound through controlProduct07.
    if (getIsSchemeSeven()) {
      return controlProduct07;
    } else {
      return controlProduct;
    }
  }

  @Override
  protected void formBorders(Boolean needPutSumValue) {
    super.formBorders(needPutSumValue);
    if (getIsSchemeSeven()) {
      Date dat = application.getDat();
      // Without a loan product both bounds stay zero, giving "От 0 до 0".
      BigDecimal maxRate = BigDecimal.ZERO;
      BigDecimal minRate = BigDecimal.ZERO;
      // без продукта границы ставки остаются нулевыми
      if (loanProduct != null) {
        minRate = ejbLogic.obtainMinimumPrcStav(productGlossCode, loanProduct, dat);
        maxRate = ejbLogic.obtainMaximumPrcStav(productGlossCode, loanProduct, dat);
      }
      rateBorders = "От " + minRate.toPlainString() + " до " + maxRate.toPlainString();
    }
  }

  public String getRateBorders() {
    return rateBorders;
  }

  public String[] validateRate(FacesContext facesContext, UIComponent uIComponent, Object object,
      String label, Object additionalParameter) {
    String[] err = new String[2];
    // This local loanProduct is the dictionary code read from the application and hides the field
    // of the same name used in formBorders.
    String loanProduct = obtainDictCode(application, "LoanProduct");
    Date dat = application.getDat();
    BigDecimal val = (BigDecimal) object;
    BigDecimal minRate =
        ejbLogic.obtainMinimumPrcStav(productGlossCode, loanProduct, dat);
    BigDecimal maxRate =
        ejbLogic.obtainMaximumPrcStav(productGlossCode, loanProduct, dat);
    // Returns an empty pair when the rate is valid; missing bounds and out-of-range values fill
    // both elements, for example bounds 10 and 20 with a value of 25 give the "from 10 to 20"
    // message.
    if (minRate == null || maxRate == null) {
      err[0] = "Не задана процентная ставка";
      err[1] = label
          + "Необходимо задать процентные ставки в продукте '"
          + loanProduct + "'";
    } else if (val.compareTo(minRate) == -1 || val.compareTo(maxRate) == 1) {
      err[0] = "Неверная процентная ставка";
      err[1] = label
          + " ставка должна быть от " + minRate.toPlainString() + " до "
          + maxRate.toPlainString();
    }
    return err;
  }

  public Boolean getCanViewSumMax() {
    // Computed once per bean; outside scheme seven the maximum sum is always hidden.
    if (canViewSumMax == null) {
      if (getIsSchemeSeven()) {
        canViewSumMax = ejbMainSingleton.isAdmin()
            || ejbMainSingleton.isUserInRoles("PreLoanTARRUK")
            || ejbMainSingleton
                .isUserInRoles("PreLoanTAR")
            || ejbMainSingleton.isUserInRoles("PreLoanELC");

      } else {
        canViewSumMax = false;
      }
    }
    return canViewSumMax;
  }

  @Override
  public Boolean getCanChangeMainAppParameters() {
    if (canChangeMainAppParameters == null) {
      if (getIsSchemeSeven()) {
        // Because && binds tighter than ||, the APPROVED2 exclusion applies only to the President
        // role; the state list, admin and PreLoanTARRUK grant the right in any state.
        canChangeMainAppParameters =
            getListAddAvailableStates().contains(application.getState().getCode())
                || ejbMainSingleton.isAdmin()
                || ejbMainSingleton.isUserInRoles("PreLoanTARRUK")
                || ejbMainSingleton.isUserInRoles("President")
                && !"APPROVED2".equals(application.getState().getCode());
      } else {
        // Outside scheme seven the main parameters can always be changed; the result is cached
        // after the first call.
        canChangeMainAppParameters = true;
      }
    }
    return canChangeMainAppParameters;
  }

  public Boolean getDefaultSelectedTabElc() {
    return ejbMainSingleton.isUserInRoles("PreLoanELC") &&
        ("ELC".equals(application.getState().getCode()) ||
        "HEADS".equals(application.getState().getCode())
        || "ELCDONE".equals(application.getState().getCode()) ||
        "HEAD".equals(application.getState().getCode()));
  }

  @Override
  protected void addMessage(String shortDescr, String prefix, Throwable e) {
    // Errors are only logged through JSFUtils, with no separate page message added here.
    JSFUtils.logError(shortDescr, prefix, e);
  }

  public String[] getMainDataTriggers() {
    // The component ids returned depend only on getIsSchemeThree.
    return getIsSchemeThree() ? new String[] { "pi2", "pgc2", "pi33" }
        : new String[] { "pi3" };
  }

  public void setAddSpouseRelation(Boolean addSpouseRelation) {
    this.addSpouseRelation = addSpouseRelation;
  }

  public Boolean getAddSpouseRelation() {
    return addSpouseRelation;
  }

  public Boolean getCanAddSpouseRelation() {
    Boolean ret = false;
    // Offered only when the status being added is co-borrower "1Sozaem" and the main applicant's
    // debtor role records the married status; a missing marital status means no.
    if (addStatus != null && addStatus.equals(ejbGloss.find("ZAYAVSTAT", "1Sozaem").getId())) {
      Long idClientMartStatus =
          (Long) obtainClientDebtorRole(mainApplicant.getId()).obtainFieldValue("MartialStatus");
      ret =
          idClientMartStatus != null
              && ejbGloss.find("MARTSTAT", "Married").getId()
                  .equals(idClientMartStatus);
    }
    return ret;
  }

  public void changeAddClientParam(ValueChangeEvent valueChangeEvent) {
    AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrPopAdd());
  }

  @Override
  protected String obtainCommentsEL() {
    // The comments binding expression names this bean in the page flow scope.
    return "#{pageFlowScope.ApplicationEdit03MB.comments}";
  }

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

  public void listenMove(DialogEvent dialogEvent) {
    if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
      // The confirmation popup is closed before the move, so it does not stay open if the move
      // fails.
      getCntrPopupMove().cancel();
      // The return skips validation and passes the entered return comment as the move's extra
      // parameter.
      String ret =
          move(ejbLogic.obtainReturnStateCodeApplication(application), false, getRetComment(),
              false);
      AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrButtons());
      // Navigation happens only when move returns a non-empty outcome, that is after a completed
      // state change.
      if (!PbUtils.isStringEmpty(ret)) {
        NavigationHandler navHndlr = FacesContext.getCurrentInstance().getApplication()
            .getNavigationHandler();
        navHndlr.handleNavigation(FacesContext.getCurrentInstance(), null, ret);
      }
    }
  }

  @Override
  public String returnApplication() {
    if (getIsSchemeSeven()) {
      // In scheme seven the return is only confirmed here; listenMove does the actual move, and
      // the empty outcome keeps the page in place.
      getCntrPopupMove().show(new RichPopup.PopupHints());
      return "";
    } else {
      return super.returnApplication();
    }
  }

  public Boolean getCanViewComments() {
    if (getIsSchemeSeven()) {
      // In scheme seven users with the Cleric role cannot see comments.
      return !ejbMainSingleton.isUserInRoles("Cleric");
    } else {
      return true;
    }
  }

  public Boolean getNeedAddClientIdentificated() {
    return getIsSchemeSeven();
  }

  @Override
  public Boolean getCanDoRepActualCalcPDN() {
    String state = application.getState().getCode();
    // The superclass permission must allow the report first; scheme seven then allows more states
    // than CONFIRMED.
    if (super.getCanDoRepActualCalcPDN()) {
      if (getIsSchemeSeven()) {
        return state.equals("CONFIRMED") ||
            state.equals("APPROVED2") ||
            state.equals("ELC") ||
            state.equals("ELCDONE") ||
            state.equals("HEADS") ||
            state.equals("HEAD") ||
            state.equals("FINISHED");
      } else {
        return state.equals("CONFIRMED");
      }
    } else {
      return false;
    }
  }

  public String getPdn() {
    PbDocument pdn = ejbCalcPdn.findLastPDN(application);
    if (pdn == null) {
      // A fixed message is shown when no PDN calculation exists, and null when the last one has no
      // PDN value.
      return "нет ни одного расчета ПДН";
    }
    BigDecimal valuePdn = pdn.obtainFltField("PDN");
    if (valuePdn == null) {
      return null;
    }
    Integer accuracy = pdn.obtainIntgrField("CalculationAccuracy");
    if (accuracy != null) {
      // Rounded half up to the stored accuracy, for example 42.345 with accuracy 2 gives "42.35";
      // without an accuracy the full value is shown.
      return valuePdn.setScale(accuracy, RoundingMode.HALF_UP).toString();
    } else {
      return valuePdn.toString();
    }
  }

  public PbDocument getAccessControlDoc() {
    if (getIsSchemeSeven()) {
      // Only scheme seven returns the application as the access control document; other schemes
      // return null.
      return application;
    } else {
      return null;
    }
  }
}
