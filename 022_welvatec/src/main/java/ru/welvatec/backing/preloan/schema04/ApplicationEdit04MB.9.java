package ru.welvatec.backing.preloan.schema04;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.application.NavigationHandler;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.faces.validator.ValidatorException;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.component.rich.output.RichOutputText;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.preloan.schema03.ApplicationEdit03MB;
import ru.welvatec.entity.Glossary;
import ru.welvatec.preloan.schema4.TemporalEntity.PrcStavExtendedData;
import ru.welvatec.preloan.schema4.TemporalEntity.PrcStavModifierDef;
import ru.welvatec.transport.PbTransportUtils;

public class ApplicationEdit04MB
    extends ApplicationEdit03MB {
  private RichPopup cntrCardDataInput;
  private RichPopup cntrCardDataRepeat;
  private Boolean sumManualRendered;
  private RichOutputText controlTermBorders;
  private RichOutputText controlSumBorders;
  private RichOutputText controlSumFinalBorders;
  private String sumFinalBorders;
  private Boolean wasSearchDocZalogConnector;
  private BigDecimal sumInsurancePremIncluded;
  private Boolean canMoveErr;
  private Boolean canInputCardAndMove;
  private List<PbDocument> listElcDecisionScan;
  private List<PbDocument> listElcZalogScan;
  private List<PbDocument> listElcVotingScan;
  private RichDeclarativeComponent cntrlSumFinalLoan;
  private RichDeclarativeComponent cntrlMainClient;
  protected Boolean refreshZalogType = false;
  protected Boolean refreshZalogComposite = false;
  private PrcStavExtendedData prcStav;
  private String cardAccountManualNumber;
  private String cardAccountManualRepeat;
  private Boolean cardAccountFree = false;
  private BigDecimal cardAccountCost;

  // Keeps the number of undocumented marks in line with the missing electronic scans
  public void addScanListener(Boolean deletedFlag) {
    if (getWasElc()) {
      List<PbDocument> newListElcDecisionScan =
        new ArrayList<PbDocument>();
      List<PbDocument> newListElcZalogScan = new ArrayList<PbDocument>();
      List<PbDocument> newListElcVotingScan =
        new ArrayList<PbDocument>();
      for (PbDocument scan : obtainApplicationScanList()) {
        if (ejbLogic.checkScanCategory(scan, "ElcDecision")) {
          newListElcDecisionScan.add(scan);
        } else if (ejbLogic.checkScanCategory(scan, "ElcDecisionZalog")) {
          newListElcZalogScan.add(scan);
        } else if (ejbLogic.checkScanCategory(scan, "ElcVoting")) {
          newListElcVotingScan.add(scan);
        }
      }
      // Marks are touched only when a category's scan count differs from the stored list. The
      // three stored lists must be non-null here or size() throws.
      if (newListElcDecisionScan.size() !=
          listElcDecisionScan.size() || newListElcVotingScan.size() !=
          listElcVotingScan.size() || newListElcZalogScan.size() !=
          listElcZalogScan.size()) {
        List<PbDocument> listMarkDoc = obtainUndocumentedFlagDoc();
        // Each category expects at most one scan once its list is non-empty, so the result is 1, 0
        // or negative. For example, 3 entries with 0 scans gives 1, and 1 entry with 2 scans gives
        // -1.
        Integer scanMissedDecision =
          Math.min(getListElcBothDoneMove().size(), 1) - newListElcDecisionScan.size();
        Integer scanMissedApproved =
          Math.min(getListApprovedMove().size(), 1) - newListElcVotingScan.size();
        Integer scanMissedZalogs =
          (getIsProgramPotrebZalog() || getIsProgramAuto() ||
           getIsProgramIpoteka()) ?
          Math.min(getListElcDoneMove().size(),
                   1) - newListElcZalogScan.size() :
          0;
        // Takes the largest of the three shortfalls. For example, decision 1, approved 0 and
        // pledge -1 give 1. The number of marks is driven by the worst category, not the sum.
        Integer scanMissed =
          (scanMissedDecision > scanMissedApproved) ? ((scanMissedDecision >
                                                        scanMissedZalogs) ?
                                                       scanMissedDecision :
                                                       scanMissedZalogs) :
          ((scanMissedApproved > scanMissedZalogs) ? scanMissedApproved :
           scanMissedZalogs);
        // With the flag set, marks are only ever added. Without it, marks are only ever removed.
        // One call never does both.
        if (deletedFlag) {
          if (scanMissed > listMarkDoc.size()) {
            Integer markToAdd = scanMissed - listMarkDoc.size();
            for (; markToAdd > 0; markToAdd--) {
              // Each new mark is created and moved straight to FINISHED, one per missing scan.
              PbDocument markDoc =
                ejbDoc.initiate("ApplicationUndocumentedMark",
                                application.getId(), null);
              ejbWorkFlow.moveState(markDoc, "FINISHED", null);
            }
          }
        } else {
          if ((listMarkDoc.size() > 0) &&
              (listMarkDoc.size() > scanMissed)) {
            Integer markToDeleted = listMarkDoc.size() - scanMissed;
            // Surplus marks are deleted in the order obtainUndocumentedFlagDoc returns them. The
            // first ones go, so the later ones stay.
            for (PbDocument docMark : listMarkDoc) {
              if (markToDeleted > 0) {
                ejbWorkFlow.moveState(docMark, "DELETED", null);
                markToDeleted--;
              } else
                break;
            }
          }
        }
        refreshElcScanList();
      }
    }
    // This runs on every call, even when getWasElc() is false or nothing changed.
    PbTransportUtils.clear(new String[] { "component.MultiMediaClient04Component" });
  }

  /**
   * Computed once per bean instance. Later changes to the program flags are not picked up.
   */
  public Boolean getSumManualRendered() {
    if (sumManualRendered == null)
      sumManualRendered = getIsProgramAuto() || getIsProgramPotrebZalog();
    return sumManualRendered;
  }

  public PbDocument getDocZalogConnector() {
    // The search flag stops repeated lookups when no connector exists, because a null result alone
    // would trigger a new search on every call.
    if ((docZalogConnector == null) &&
        (!Boolean.TRUE.equals(wasSearchDocZalogConnector))) {
      if (getDocZalog() != null)
        docZalogConnector =
            ejbLogic.obtainApplicationPropertyConnector(application.getId(),
                                                        getDocZalog().getId());
      // The flag is set even when there is no pledge document, so the lookup is not retried later
      // in this bean's life.
      wasSearchDocZalogConnector = true;
    }
    return docZalogConnector;
  }

  public BigDecimal getSumInsurancePremIncluded() {
    // The premium is computed once and reused until doChangeClientInsurance clears it.
    if (sumInsurancePremIncluded == null) {
      List<PbDocument> listZalogConnectors =
        new ArrayList<PbDocument>();
      if (getDocZalogConnector() != null) {
        listZalogConnectors.add(getDocZalogConnector());
      }
      sumInsurancePremIncluded =
          ejbLogic.obtainSumInsurancePrem(application,
                                          obtainListClientsConnectors(),
                                          listZalogConnectors, true);
    }
    return sumInsurancePremIncluded;
  }

  public void setControlSumFinalBorders(RichOutputText controlSumFinalBorders) {
    this.controlSumFinalBorders = controlSumFinalBorders;
  }

  public RichOutputText getControlSumFinalBorders() {
    return controlSumFinalBorders;
  }

  public void setSumFinalBorders(String sumFinalBorders) {
    this.sumFinalBorders = sumFinalBorders;
  }

  public String getSumFinalBorders() {
    return sumFinalBorders;
  }

  private void refreshSumLoan() {
    // The sum is recomputed only when the user cannot edit it, so a manually entered sum is never
    // overwritten.
    if (!getSumLoanEditable()) {
      BigDecimal newSum =
        ((BigDecimal)application.obtainFieldValue("SumAsk")).add(getSumInsurancePremIncluded());
      ejbDoc.putFieldValue(application, "SumLoan", newSum);
      ejbDoc.putFieldValue(application, "LoanPurpouse",
                           ejbLogic.obtainCbrTypeForApplication(application,
                                                                getDocZalog()));
      cntrlSumFinalLoan.setRendered(true);
      changeSumsForInsurance(newSum);
      changeRateLowering();
      AdfFacesContext.getCurrentInstance().addPartialTarget(cntrlSumFinalLoan);
    }
  }

  public void doChangeClientInsurance(ValueChangeEvent valueChangeEvent) {
    // The cached premium must be cleared before refreshSumLoan runs. Otherwise the new sum is
    // built from the previous insurance choice.
    sumInsurancePremIncluded = null;
    formBorders(false);
    refreshSumLoan();
    AdfFacesContext.getCurrentInstance().addPartialTarget(controlSumBorders);
    AdfFacesContext.getCurrentInstance().addPartialTarget(controlSumFinalBorders);
    AdfFacesContext.getCurrentInstance().addPartialTarget(controlTermBorders);
  }

  public void setCntrlSumFinalLoan(RichDeclarativeComponent cntrlSumFinalLoan) {
    this.cntrlSumFinalLoan = cntrlSumFinalLoan;
  }

  public RichDeclarativeComponent getCntrlSumFinalLoan() {
    return cntrlSumFinalLoan;
  }

  public void setCntrlMainClient(RichDeclarativeComponent cntrlMainClient) {
    this.cntrlMainClient = cntrlMainClient;
  }

  public RichDeclarativeComponent getCntrlMainClient() {
    return cntrlMainClient;
  }

  public String[] validateNewProduct(FacesContext facesContext,
                                     UIComponent uIComponent, Object object,
                                     String label, Object additionalParameter) {
    // Both elements stay null when the product is acceptable. Element 0 is the message title and
    // element 1 is its detail.
    String[] err = new String[2];
    Glossary newProduct = ejbGloss.find((Long)object, null);
    Object newColleteralType =
      newProduct.obtainAddFieldValue("COLLETERALTYPE");
    Object oldColleteralType =
      ejbGloss.find(productGlossCode, loanProduct).obtainAddFieldValue("COLLETERALTYPE");
    // The product is rejected only when the old product has a collateral type, the new one's
    // differs (null counts as different), and a pledge document exists.
    if ((oldColleteralType != null) &&
        (!oldColleteralType.equals(newColleteralType)) &&
        (getDocZalog() != null)) {
      err[0] = "Неверный тип залога";
      err[1] =
          "По данной заявке существует залог, не подходящий для данного тарифа. Удалите существующий залог или выберите другой тариф.";
    }
    return err;
  }

  public Boolean getCanMoveErr() {
    if (canMoveErr == null) {
      // Moving to ERRORBKI is offered only to admins and only from SUBMITTED. The answer is cached
      // for the bean's life.
      if (application.getState().getCode().equals("SUBMITTED")) {
        canMoveErr = ejbMainSingleton.isAdmin() &&
          testCanMove(ejbDocType.findState(application.getTypD(),
                                           "ERRORBKI"));
      } else
        canMoveErr = false;
    }
    return canMoveErr;
  }

  public String moveErr() {
    return move("ERRORBKI", false, null, false);
  }

  public void setRefreshZalogType(Boolean refreshZalogType) {
    this.refreshZalogType = refreshZalogType;
  }

  public Boolean getRefreshZalogType() {
    return refreshZalogType;
  }

  public void setRefreshZalogComposite(Boolean refreshZalogComposite) {
    this.refreshZalogComposite = refreshZalogComposite;
  }

  public Boolean getRefreshZalogComposite() {
    return refreshZalogComposite;
  }

  public Boolean getUseMaxSum() {
    return !getIsProdReabilitation();
  }

  @Override
  protected PbDocument obtainCheckDoc() {
    return getCheckRisk();
  }

  private String obtainPrcStavShortDesc() {
    if (prcStav == null) {
      // prcStav is filled lazily. If it is still null after calcPrcStav, an empty string is
      // returned.
      calcPrcStav();
    }
    String ret = "";
    if (prcStav != null) {
      for (Map.Entry<String, PrcStavModifierDef> entry : prcStav.getPrcStavModifiers().entrySet()) {
        ret +=
            entry.getValue().getDefinition() + ": " + entry.getValue().getValue().setScale(Math.min(entry.getValue().getValue().scale(),
                                                                                                      4)).toPlainString() +
            "%\n";
      }
    }
    return ret;
  }

  public void filterAppRegMethod(List items, Date dat,
                                 String pbFilterParameter) {
    Iterator<Glossary> itr = items.iterator();
    // The REMOTE option is removed unless the product property is exactly TRUE, so a missing
    // property hides it. The list is changed in place.
    Boolean useRemote = (Boolean)obtainProductProperty("USEREMOTEREGMETHOD");
    if (!Boolean.TRUE.equals(useRemote)) {
      while (itr.hasNext()) {
        Glossary item = itr.next();
        if ("REMOTE".equals(item.getCode()))
          itr.remove();
      }
    }
  }

  public void setCardAccountManualNumber(String cardAccountManualNumber) {
    this.cardAccountManualNumber = cardAccountManualNumber;
  }

  public String getCardAccountManualNumber() {
    return cardAccountManualNumber;
  }

  public void setCardAccountManualRepeat(String cardAccountManualRepeat) {
    this.cardAccountManualRepeat = cardAccountManualRepeat;
  }

  public String getCardAccountManualRepeat() {
    return cardAccountManualRepeat;
  }

  public void setCntrCardDataInput(RichPopup cntrCardDataInput) {
    this.cntrCardDataInput = cntrCardDataInput;
  }

  public RichPopup getCntrCardDataInput() {
    return cntrCardDataInput;
  }

  public void setCntrCardDataRepeat(RichPopup cntrCardDataRepeat) {
    this.cntrCardDataRepeat = cntrCardDataRepeat;
  }

  public RichPopup getCntrCardDataRepeat() {
    return cntrCardDataRepeat;
  }

  public void setCardAccountFree(Boolean cardAccountFree) {
    this.cardAccountFree = cardAccountFree;
  }

  public Boolean getCardAccountFree() {
    return cardAccountFree;
  }

  public void setCardAccountCost(BigDecimal cardAccountCost) {
    this.cardAccountCost = cardAccountCost;
  }

  public BigDecimal getCardAccountCost() {
    return cardAccountCost;
  }

  public void listenChangeCardAccountFree(ValueChangeEvent valueChangeEvent) {
    // A free card has no cost, so the cost entered earlier is dropped.
    if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
      setCardAccountCost(null);
    }
  }

  public void validateCardAccountCost(FacesContext facesContext, UIComponent uIComponent,
                                      Object object) {
    BigDecimal val = (BigDecimal)object;
    // Zero and negative values get separate messages, so the cost must be strictly positive.
    int compare = val.compareTo(BigDecimal.ZERO);
    if (compare == 0) {
      throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                                    "Неверное число",
                                                    "Значение не может быть нулевым. Поле Стоимость карты"));
    }
    if (compare < 0) {
      throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                                    "Неверное число",
                                                    "Значение не может быть отрицательным. Поле Стоимость карты"));
    }
  }

  public Boolean getCanInputCardAndMove() {
    if (canInputCardAndMove == null) {
      // Card entry is offered only in INFORMEDCARDWAIT and only when a next state exists and the
      // move to it is allowed. The result is cached.
      if (!application.getState().getCode().equals("INFORMEDCARDWAIT")) {
        canInputCardAndMove = false;
      } else {
        String nextStateCode =
          ejbLogic.obtainNextStateCodeApplication(application);
        if (nextStateCode == null) {
          canInputCardAndMove = false;
        } else {
          canInputCardAndMove =
              testCanMove(ejbDocType.findState(application.getTypD(),
                                               nextStateCode));
        }
      }
    }
    return canInputCardAndMove;
  }

  public void listenInputCardNumber(DialogEvent dialogEvent) {
    if (dialogEvent.getOutcome().equals(DialogEvent.Outcome.ok)) {
      // On OK the entered data is kept and the repeat popup opens for comparison. Any other
      // outcome discards it.
      cntrCardDataInput.cancel();
      cntrCardDataRepeat.show(new RichPopup.PopupHints());
    } else {
      clearCardNumberData();
    }
  }

  public void listenRepeatCardNumber(DialogEvent dialogEvent) {
    if (dialogEvent.getOutcome().equals(DialogEvent.Outcome.ok)) {
      // The repeated number must match the first entry exactly before anything is written to the
      // application.
      if (cardAccountManualNumber.equals(cardAccountManualRepeat)) {
        ejbDoc.putFieldValue(application, "CardAccountNumber",
                             cardAccountManualNumber);
        ejbDoc.putFieldValue(application, "CardAccountCost",
                             cardAccountCost);
        ejbDoc.putFieldValue(application, "CardAccountFree",
                             cardAccountFree);
        // A non-empty outcome from move navigates away. An empty one leaves the page and just
        // closes the popup.
        String ret = move(ejbLogic.obtainNextStateCodeApplication(application), true);
        if (!PbUtils.isStringEmpty(ret)) {
          NavigationHandler navHndlr =
            FacesContext.getCurrentInstance().getApplication().getNavigationHandler();
          navHndlr.handleNavigation(FacesContext.getCurrentInstance(), null,
                                    ret);
        } else {
          cntrCardDataRepeat.cancel();
        }
      } else {
        FacesMessage msg =
          new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка при подтверждении номера счета",
                           "Номер счета не совпадает с введенным ранее");
        JSFUtils.addMessage(null, msg);
        cntrCardDataRepeat.cancel();
      }
    }
    // This runs after success, mismatch or cancel, so every new entry starts blank.
    clearCardNumberData();
  }

  private void clearCardNumberData() {
    cardAccountManualNumber = null;
    cardAccountManualRepeat = null;
    // Resets to false rather than null, matching the field's initial value.
    cardAccountFree = false;
    cardAccountCost = null;
  }
}
