package ru.welvatec.backing.preloan.schema04;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.application.NavigationHandler;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import oracle.adf.view.rich.event.PopupFetchEvent;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.preloan.schema03.ApplicationEdit03MB;
import ru.welvatec.compositeitem.ItemParent;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentLog;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.exception.PbAbstractRuntimeException;
import ru.welvatec.preloan.TemporalEntity.CoApplicant;
import ru.welvatec.preloan.schema1.TemporalEntity.PreLoanCalcResults;
import ru.welvatec.preloan.schema4.TemporalEntity.BkiItem04;

/**
 * Backing bean for editing a schema 04 application. Most getters cache their result in a field
 * until clearAddClientVars or clearAfterClientDelete resets it to null.
 */
public class ApplicationEdit04MB extends ApplicationEdit03MB {

  private List<Long> listElcInFilial;
  private Boolean canAddPoruch;
  private Boolean canAddSozaem;
  private Boolean canDelClient;
  private Boolean sozaemExist;
  private Boolean poruchExist;
  private Integer maxNmbPoruch;
  private Integer maxNmbSozaem;
  private List<BkiItem04> bkiRecords;
  public List<CoApplicant> allApplicants;
  private Boolean canChangeClientStatusSozaem;
  private Boolean canChangeClientStatusPoruch;
  // для перерисовки таблицы залогов
  protected Boolean needRefreshZalogComposite = false;
  private PreLoanCalcResults calcResult; // результаты расчетов по продукту 
  private List<SelectItem> listPoruchItems;
  private Long idClientForChangeStatus;

  /**
   * Проверка на особые условия
   */
  public Boolean getHasRateLowering() {
    // No special conditions when RateLowering is unset or its glossary code, looked up at the
    // application date, is "0NONE".
    return application.obtainFieldValue("RateLowering") != null &&
            !"0NONE".equals(ejbGloss.find((Long) application.obtainFieldValue("RateLowering"), application.getDat()).getCode());
  }

  /**
   * количество созаемщиков по продукту
   */
  public Integer getMaxNmbSozaem() {
    if (maxNmbSozaem == null ) {
      // A product without this property yields 0, which makes getCanAddSozaem return false.
      maxNmbSozaem = (Integer) obtainProductProperty("MAXCODEBTORS");
      if (maxNmbSozaem == null) { 
        maxNmbSozaem = 0;        
      }
    }
    return maxNmbSozaem;
  }

  /**
   * количество поручителей по продукту
   */
  public Integer getMaxNmbPoruch() {
    if (maxNmbPoruch == null ) {
      // A product without this property yields 0, which makes getCanAddPoruch return false.
      maxNmbPoruch = (Integer) obtainProductProperty("MAXGUARANTORS");
      if (maxNmbPoruch == null) { 
        maxNmbPoruch = 0;        
      }
    }
    return maxNmbPoruch;
  }

  public Boolean getSozaemExist() {
    if (sozaemExist == null) {
      sozaemExist = obtainSingleSozaem() != null; 
    }
    return sozaemExist;
  }

  public Boolean getPoruchExist() {
    if (poruchExist == null) {
      poruchExist = obtainSinglePoruch() != null; 
    }
    return poruchExist;
  }

  @Override
  protected void clearAddClientVars() {
    super.clearAddClientVars();
    // Every cached client flag is reset, so the next getter recomputes it from the current client
    // list.
    canAddClient = null;
    canAddPoruch = null;
    canAddSozaem = null;
    sozaemExist = null;
    poruchExist = null;
    canDelClient = null;
    canChangeClientStatusSozaem = null;
    canChangeClientStatusPoruch = null;
    listPoruchItems = null;
    idClientForChangeStatus = null;
    
  }

  @Override
  protected void clearAfterClientDelete(Long idDeleted) {
    super.clearAfterClientDelete(idDeleted);
    canAddClient = null;
    canAddPoruch = null;
    canAddSozaem = null;
    sozaemExist = null;
    poruchExist = null;
    canDelClient = null;
    canChangeClientStatusSozaem = null;
    canChangeClientStatusPoruch = null;
    listPoruchItems = null;
    idClientForChangeStatus = null;
  }

  public Boolean getCanAddPoruch() {
    if (canAddPoruch == null) {
      // определим текущее кол-во поручителей в заявке
      if (getMaxNmbPoruch() < 1) {
        canAddPoruch = false;
      } else {
        Integer nmbPoruchInApp = 0;
        for (CoApplicant client : getCoApplicants()) {
          if ("2Poruchitel".equals(obtainCoApplicantStatusCode(client))) {
            // Fills the poruchExist cache as a side effect when a guarantor is found.
            poruchExist = true;
            nmbPoruchInApp++;
          }
        }
        // For example, a limit of 2 with two guarantors already present gives false, and one
        // present gives true.
        if (nmbPoruchInApp >= getMaxNmbPoruch()) {
          canAddPoruch = false;
        } else {
          canAddPoruch = true;
        }
      }
    }

    return canAddPoruch;
  }

  public Boolean getCanAddSozaem() {
    if (canAddSozaem == null) {
      // определим текущее кол-во созаемщиков в заявке
      if (getMaxNmbSozaem() < 1) {
        canAddSozaem = false;
      } else {
        Integer nmbSozaemInApp = 0;
        for (CoApplicant client : getCoApplicants()) {
          if ("1Sozaem".equals(obtainCoApplicantStatusCode(client))) {
            // Fills the sozaemExist cache as a side effect when a co-borrower is found.
            sozaemExist = true;
            nmbSozaemInApp++;
          }
        }
        if (nmbSozaemInApp >= getMaxNmbSozaem()) {
          canAddSozaem = false;
        } else {
          canAddSozaem = true;
        }
      }
    }

    return canAddSozaem;
  }

  /**
   * получение кода текущего статуса соаппликанта
   */
  private String obtainCoApplicantStatusCode(CoApplicant client) {
    // The status comes from the Status field of the client connector. It is looked up at the date
    // of the co-applicant document.
    return ejbGloss.find((Long) obtainClientAppConnector(client.getDoc().getId()).obtainFieldValue("Status"),
            client.getDoc().getDat()).getCode();
  }

  /**
   * Регистрация прохождения БО, СБ
   *
   * @param check
   * @param targStateCode
   * @return навигация
   */
  private String saveCheck(PbDocument check, String targStateCode) {
    try {
      if (check.obtainFieldValue("Responsible") == null) {
        ejbDoc.putFieldValue(check,  "Responsible", ejbMainSingleton.obtainCurrentUserId());
      }
      // Computed before the null target is replaced, so a null target means staying in the current
      // state, never a new state.
      Boolean isNewState = targStateCode != null && !targStateCode.equals(check.getState().getCode());
      if (targStateCode == null) {
        targStateCode = check.getState().getCode();
      }
      if (isNewState) {
      }
      // The move runs in both cases. A new state navigates back, and an unchanged state only shows
      // a confirmation and stays on the page.
      check = ejbWorkFlow.moveState(check, targStateCode, null);
      if (isNewState) 
        return "back";
      else {
        JSFUtils.addMessage(null,
            new FacesMessage(FacesMessage.SEVERITY_INFO, "Обработка документа", "Согласование успешно сохранено."));
        return null;
      }
    } catch (Exception ex) {
      // Errors are shown as a message with the root cause and not rethrown. The method then
      // returns null.
      Throwable exx = PbAbstractRuntimeException.obtainCause(ex);
      JSFUtils.addMessage(null,
              new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка при обработке", "Ошибка обработки согласования. " + exx.getMessage()));
    }
    return null;
  }

  @Override
  protected void doSave()  {    
    // One-shot flag, cleared before the refresh is requested, so the composite is redrawn once per
    // change.
    if (needRefreshZalogComposite) {
      needRefreshZalogComposite = false;
      setRefreshZalogComposite(true);
    }
    // при сохранении проверяем, может надо пересчитать категорию клиента, % ставку с учетом нового рейтинга, скоринга
    calcClientCategory();
    calcPrcStav();
    // Dropped so the next read recomputes the product results with the new category and rate.
    calcResult = null;
    // и сохраняем признак изменения и сами документы БО, СБ, что бы проставился признак на них
    if (getCheckSB() != null && !getDocumentsToSave().contains(getCheckSB())) {
      getDocumentsToSave().add(getCheckSB());
    }
    if (getCheckRisk() != null && !getDocumentsToSave().contains(getCheckRisk())) {
      getDocumentsToSave().add(getCheckRisk());
    }
    ejbSupport.saveApplicationWithConnectors(application, mainApplicant, getCoApplicants(), 
                                             obtainListClientsConnectors(), obtainListClientsRoles(), getDocumentsToSave());
  }

  public String sendToEKK() {
    String ret = sendElc();
    if (!PbUtils.isStringEmpty(ret)) {
      // Navigation is started here only when sendElc returns a non-empty outcome.
      NavigationHandler navHndlr = FacesContext.getCurrentInstance().getApplication().getNavigationHandler();
      navHndlr.handleNavigation(FacesContext.getCurrentInstance(), null, ret);
    }
    return "";
  }

  /**
   * Возврат документа
   *
   * @return страница
   */
  @Override
  public String returnApplication() {
    // узнаем состояние, в которое вернем документ
    return move(ejbLogic.obtainReturnStateCodeApplication(application), false);
  }


  @Override
  public String move(String stateCode, boolean needValidate, Object additionalParameter, Boolean onlyCheckScan) {
    try {
      // при отказе сохраняем заявку, если были какие-то изменения до отказа
      if (stateCode.startsWith("REJ") && application.isAnyFieldChanged()) {
        // The application is moved into its own current state before the rejection move when the
        // access check fails with true but passes with false. This keeps the changes made before
        // the rejection.
        if (!ejbDocType.hasStateAccess(application.getStateId(), true) && ejbDocType.hasStateAccess(application.getStateId(), false)) {
          application = ejbWorkFlow.moveStateAutomat(application, application.getState().getCode(), null);
        }
      }
      return super.move(stateCode, needValidate, additionalParameter, onlyCheckScan);
    } catch (Exception ex) {
      // Every failure, including one from super.move, is rethrown with its root cause and the
      // application id.
      Throwable cause = BusinessLogicException.obtainCause(ex);
      throw new BusinessLogicException("Проверка заявки " + applicationId.toString(), cause);
    }
  }

  /**
   *
   * @return название кнопки отката
   */
  @Override
  public String getActionReturn() {
    // In FINISHED the return action cancels the transfer to the ABS, so it gets its own label.
    if (application.getState().getCode().equals("FINISHED")) {
      return "отменить передачу заявки в АБС";
    } else {
      return ejbLogic.obtainReturnStepName(application);
    }
  }

  /**
   * заполнение признака возможности возврата
   */
  @Override
  public Boolean getCanReturn() {
    if (canReturn == null) {
      // SUBMITTED, SBSTATE, ZALOGSTATE and FINISHED never allow a return.
      if (application.getState().getCode().equals("SUBMITTED")) {
        canReturn = false;
      } else if (application.getState().getCode().equals("SBSTATE")) {
        canReturn = false;
      } else if (application.getState().getCode().equals("ZALOGSTATE")) {
        canReturn = false;
      } else if (application.getState().getCode().equals("FINISHED")) {
        canReturn = false;
      } else {
        String wrk = ejbLogic.obtainReturnStateCodeApplication(application);
        // Elsewhere a return needs a target state that exists, differs from the current one and
        // passes testCanMove.
        canReturn = (wrk == null) ? false : wrk.equals((application.getState().getCode())) ? false
                : testCanMove(ejbDocType.findState(application.getTypD(), wrk));
      }
    }
    return canReturn;
  }

  /**
   * заполнение признака возможности отказа
   */
  @Override
  public Boolean getCanReject() {
    if (canReject == null) {
      // Rejection is never offered in SBSTATE.
      if (application.getState().getCode().equals("SBSTATE")) {
        canReject = false;
      } else {
        String wrk = ejbLogic.obtainRejectStateCodeApplication(application);
        canReject = (wrk == null) ? false : testCanMove(ejbDocType.findState(application.getTypD(), wrk));
      }
    }
    return canReject;
  }

  /**
   * запись данных в таблицу БКИ
   *
   * @return список записей для БКИ
   */
  public List<BkiItem04> getBkiRecords() {
    if (bkiRecords == null) {
      bkiRecords = new ArrayList<>();
      for (ItemParent item : ejbBrowse.listBKIResponses(application)) {
        BkiItem04 changeItem = (BkiItem04) item;
        // The BKI name is appended to the name once per cache fill, and the cache holds the
        // changed items.
        changeItem.setFio(changeItem.getFio() + " (" + changeItem.getBkiName() + ")");
        bkiRecords.add(changeItem);
      }
      // Ascending by id, so every record needs a non-null id.
      Collections.sort(bkiRecords, new Comparator<BkiItem04>() {  //сортировка
        @Override
        public int compare(BkiItem04 o1, BkiItem04 o2) {
          return o1.getId().compareTo(o2.getId());
        }
      });
    }
    return bkiRecords;
  }

  /**
   * рисовать ли таблицу БКИ
   */
  public Boolean getBkiTableRendered() {
    return getBkiRecords().size() > 0;
  }

  public void popActionFetchListener(PopupFetchEvent popupFetchEvent) {
    // A filial with exactly one committee gets it preselected, but only when none is chosen yet.
    if (getListElcInFilial().size() == 1 && application.obtainFieldValue("Elc") == null) {
      ejbDoc.putFieldValue(application, "Elc", getListElcInFilial().get(0));
    }
  }

  public List<Long> getListElcInFilial() {
    if (listElcInFilial == null) {
      listElcInFilial = new ArrayList<>();
      Long idFilial = (Long) application.obtainFieldValue("Filial");
      Glossary glFilial = ejbGloss.find(idFilial, PbSystemData.getServerDate());
      // EKK is always the first entry and EKK2 is added only when set, so the list has one or two
      // entries.
      listElcInFilial.add((Long) glFilial.obtainAddFieldValue("EKK"));
      if (glFilial.obtainAddFieldValue("EKK2") != null) {
        listElcInFilial.add((Long) glFilial.obtainAddFieldValue("EKK2"));
      }
    }
    return listElcInFilial;
  }

  /**
   * Фильтрация statusItems для выбора статуса аппликантов
   *
   * @param items - фильтруемые записи справочника
   * @param dat
   * @param pbFilterParameter - параметр
   */
  @Override
  public void filterStatus(List items, Date dat, String pbFilterParameter) {
    Iterator<Glossary> itr = items.iterator();
    while (itr.hasNext()) {
      Glossary item = itr.next();
      // The main borrower, 4SBD and 5Zalog statuses are never selectable. Co-borrower and
      // guarantor stay only while their limits allow.
      if (item.getCode().equals("0Zaem") || item.getCode().equals("4SBD") || item.getCode().equals("5Zalog")) {
        itr.remove();
      } else if (item.getCode().equals("1Sozaem") && !getCanAddSozaem()) {
        itr.remove();
      } else if (item.getCode().equals("2Poruchitel") && !getCanAddPoruch()) {
        itr.remove();
      }
    }
  }

  public String getFilterStatusParam() {
    // возвращаем два признака - можно ли добавить созаемщика и поручителя
    return getCanAddSozaem().toString() + " " + getCanAddPoruch().toString();
  }


  /**
   * фильтр причин отказа - убираем фиктивную 000
   *
   * @param items
   * @param dat
   * @param pbFilterParameter
   */
  public void filterRejReason(List items, Date dat, String pbFilterParameter) {
    Iterator<Glossary> itr = items.iterator();
    while (itr.hasNext()) {
      Glossary item = itr.next();
      if (item.getCode().equals("000")) {
        itr.remove();
      }
    }

  }

  public void filterSbResponsible(List items, Date dat, String pbFilterParameter) {
    Iterator<Glossary> itr = items.iterator();
    while (itr.hasNext()) {
      Glossary item = itr.next();
      // The glossary code is used as the user identifier. Only users holding PreLoanSB are kept.
      Set<String> lstRoles = ejbMainSingleton.obtainUserRoles(item.getCode());
      if (!lstRoles.contains("PreLoanSB")) {
        itr.remove();
      }
    }
  }

  public void filterPortfel(List items, Date dat, String pbFilterParameter) {
    Iterator<Glossary> itr = items.iterator();
    while (itr.hasNext()) {
      Glossary item = itr.next();
      // Portfolios without a filial are kept for every application. The others are kept only for
      // the application's own filial.
      if (item.obtainAddFieldValue("Filial") != null && !item.obtainAddFieldValue("Filial").equals(application.obtainFieldValue("Filial"))) {
        itr.remove();
      }
    }
  }

  public void filterElc(List items, Date dat, String pbFilterParameter) {
    Iterator<Glossary> itr = items.iterator();
    while (itr.hasNext()) {
      Glossary item = itr.next();
      // Only the committees of the application's filial, as listed by getListElcInFilial, are
      // kept.
      if (!getListElcInFilial().contains(item.getId())) {
        itr.remove();
      }
    }
  }

  @Override
  public void setAllApplicants(List<CoApplicant> allApplicants) {
    this.allApplicants = allApplicants;
  }

  /**
   * Получение списка всех аппликантов
   * Набор обновляется при обновлении списка со-аппликантов
   */
  @Override
  public List<CoApplicant> getAllApplicants() {
    // Rebuilt when absent or flagged. It copies the co-applicants so that appending the main
    // applicant, always last, leaves the co-applicant list untouched.
    if (allApplicants == null || refreshAllApplicants) {
      allApplicants = new ArrayList<>(getCoApplicants());
      allApplicants.add(new CoApplicant(obtainApplicantCaption(getMainApplicant()), getMainApplicant(), ejbLogic, obtainApplicantStatus(getMainApplicant()), false));
      // Cleared only after the rebuild, because the getCoApplicants call above may set the flag
      // again and would otherwise force a second rebuild.
      refreshAllApplicants = false;
    }
    return allApplicants;
  }
  
  @Override
  public List<CoApplicant> getCoApplicants() {
    // The flag is read before delegating, so the all-applicants list is marked for rebuild
    // whenever the co-applicant list is due to be refreshed.
    if (refreshCoApplicants) {
      refreshAllApplicants = true;
    }
    return super.getCoApplicants();
  }
  
  /**
   * доступность документа для выгрузки "Заключение СБ"
   */
  public Boolean getCanDoRepConclusionSB() {
    return (ejbMainSingleton.isUserInRoles("PreLoanSB") || ejbMainSingleton.isAdmin()) && application.getState().getCode().equals("SBSTATE");
  }
  
  public Boolean getCanDoRepApplicationEKKInfoPart() {
    return ejbMainSingleton.isAdmin() && (application.getState().getCode().equals("CREATED") || application.getState().getCode().equals("CORRECT"));
  }
  
  public Boolean getCanDoRepApplicationEKK() {
    // contains matches every state code holding the text, so "ELC" also matches codes such as
    // ELCDONE.
    return (ejbMainSingleton.isUserInRoles("PreLoanTAR") || ejbMainSingleton.isAdmin()) && 
            (application.getState().getCode().contains("UNDERWRIGHT") || application.getState().getCode().contains("ELC") || application.getState().getCode().contains("ELCPRELIMINARY"));
            
  }
  
  public Boolean getCanDoRepExcerptDecision() {
    return  (ejbMainSingleton.isUserInRoles("PreLoanTO") || ejbMainSingleton.isAdmin()) && 
            (application.getState().getCode().equals("ELCDONE") || application.getState().getCode().contains("APPROVED") || application.getState().getCode().equals("INFORMED") || application.getState().getCode().equals("INFORMEDCARDWAIT") || application.getState().getCode().equals("FINISHED"));
            
  }
  
  public Boolean getCanDoRepVotingProtEKKBBR() {
    return  ejbMainSingleton.isUserInRoles("Cleric") || ejbMainSingleton.isAdmin();
           
  }

  /**
   * доступность документа для выгрузки - Заключение ЕКК БО (для залоговых программ)
   */
  public Boolean getCanDoRepConclusionEKKObesp() {
    Date date = PbSystemData.getServerDate();
    Boolean zalog = false;
    Long tariff = (Long) application.obtainFieldValue("LoanProduct");
    if (tariff != null) {
      Long program = (Long) ejbGloss.find(tariff, date).obtainAddFieldValue("PROGRAM");
      if (program != null) {
        String programCode = ejbGloss.find(program, date).getCode();
        // Only AUTO and POTREBZALOG count as secured. Unknown programs, a missing product and a
        // missing program all give false.
        switch (programCode) {
          case "AUTO":
            zalog = true;
            break;
          case "CARD":
            zalog = false;
            break;
          case "CARDCHANGELIMIT":
            zalog = false;
            break;
          case "POTREB":
            zalog = false;
            break;
          case "POTREBZALOG":
            zalog = true;
            break;
        default:
            zalog = false;
        }
      }
    }
    // Here ELC and ELCPRELIMINARY must match exactly, unlike the UNDERWRIGHT check.
    return (ejbMainSingleton.isUserInRoles("PreLoanTAR") || ejbMainSingleton.isAdmin()) && 
            (application.getState().getCode().contains("UNDERWRIGHT") || application.getState().getCode().equals("ELC") || application.getState().getCode().equals("ELCPRELIMINARY")) &&
            zalog;
  }

  /**
   * доступность документа для выгрузки "Заключение ЕКК БО" раздел "Кредит под залог имущества"
   */
  public Boolean getCanDoRepDicisionEKKPotrebObesp() {
    Date date = PbSystemData.getServerDate();
    Long tariff = (Long) application.obtainFieldValue("LoanProduct");
    if (tariff != null) {
      Long program = (Long) ejbGloss.find(tariff, date).obtainAddFieldValue("PROGRAM");
      if (program != null) {
        String programCode = ejbGloss.find(program, date).getCode();
        // CARD, CARDCHANGELIMIT and POTREB always give false. Other programs, and a missing
        // product or program, fall through to the role and state check.
        switch (programCode) {
          case "CARD":
            return false;
          case "CARDCHANGELIMIT":
            return false;
          case "POTREB":
            return false;

        }
      }
    }
    return (ejbMainSingleton.isUserInRoles("Cleric") || ejbMainSingleton.isAdmin()) && 
            (application.getState().getCode().contains("ELCDONE") || application.getState().getCode().contains("APPROVED") || application.getState().getCode().equals("INFORMED") || application.getState().getCode().equals("INFORMEDCARDWAIT") || application.getState().getCode().equals("FINISHED"));
  }

  /**
   * доступность документа для выгрузки "Заключение ЕКК БО" раздел "Потребительский с обеспечением"
   */
  public Boolean getCanDoRepDicisionEKKPotreb(Boolean flagObesp) {
    Date date = PbSystemData.getServerDate();
    Boolean zalog = false;
    Long tariff = (Long) application.obtainFieldValue("LoanProduct");
    Boolean tariffProgSotr = false;
    if (tariff != null) {
      // The POTREBBBRWORKER tariff also lets PreLoanTAR users get the report during underwriting.
      if (ejbGloss.find(tariff, date).getCode().equals("POTREBBBRWORKER")) {
            tariffProgSotr = true;
          }
      Long program = (Long) ejbGloss.find(tariff, date).obtainAddFieldValue("PROGRAM");
      if (program != null) {
        String programCode = ejbGloss.find(program, date).getCode();
        switch (programCode) {
          case "AUTO":
            zalog = true;
            break;
          case "CARD":
            zalog = false;
            break;
          case "CARDCHANGELIMIT":
            zalog = false;
            break;
          case "POTREB":
            zalog = false;
            break;
          case "POTREBZALOG":
            zalog = true;
            break;
          // IPOTEKA counts as secured here, though getCanDoRepConclusionEKKObesp does not list it.
          case "IPOTEKA":
            zalog = true;
            break;
        default:
            zalog = false;
        }
      }
    }
    
    //Предварительный ЕКК БО
    PbDocumentLog logState = ejbDoc.obtainLogRecord(application.getId(), null, "ELCDONEPRELIMINARY", false);
    // flagObesp picks the section: true for secured programs, false for the others. A null flag
    // never matches.
    return ((ejbMainSingleton.isUserInRoles("Cleric") || ejbMainSingleton.isAdmin()) && 
            (logState != null || application.getState().getCode().contains("ELCDONE") || application.getState().getCode().contains("APPROVED") || application.getState().getCode().equals("INFORMED") || application.getState().getCode().equals("INFORMEDCARDWAIT") || application.getState().getCode().equals("FINISHED")) &&
            zalog.equals(flagObesp)) || 
            (tariffProgSotr && ejbMainSingleton.isUserInRoles("PreLoanTAR") 
            && application.getState().getCode().contains("UNDERWRIGHT")
            && zalog.equals(flagObesp));
  }

  /**
   * доступность документа для выгрузки - Анкета клиента
   */
  public Boolean canDoRepQuestionary(String clientStatus) {
    // Guarantors get their own questionnaire, so for any one status only one of the two
    // questionnaires is offered.
    if (clientStatus.equals("2Poruchitel")) {
      return false;
    }
    return (ejbMainSingleton.isUserInRoles("PreLoanTO") || ejbMainSingleton.isAdmin()) && 
            (application.getState().getCode().equals("CREATED") || application.getState().getCode().equals("CORRECT"));
           
  }

   /**
   * доступность документа для выгрузки - Анкета поручителя
   */
  public Boolean canDoRepQuestionaryPoruch(String clientStatus) {
    if (!clientStatus.equals("2Poruchitel")) {
      return false;
    }
    return (ejbMainSingleton.isUserInRoles("PreLoanTO") || ejbMainSingleton.isAdmin()) && 
            (application.getState().getCode().equals("CREATED") || application.getState().getCode().equals("CORRECT"));
           
  }
  
  
  @Override
  public Boolean getCanDoRepScoring() {
    // The scoring report is never available in CREATED, whatever the role.
    if (application.getState().getCode().equals("CREATED")) {
      return false;
    }
    return ejbMainSingleton.isUserInRoles("PreLoanTAR") || ejbMainSingleton.isUserInRoles("PreLoanTARRUK") || 
           ejbMainSingleton.isUserInRoles("PreLoanELC") ||
           ejbMainSingleton.isAdmin();
  }

}
