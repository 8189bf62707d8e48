package ru.welvatec.backing.preloan.schema04;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.application.NavigationHandler;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.DocumentFieldTypes;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.preloan.schema03.ApplicationEdit03MB;
import ru.welvatec.preloan.PreloanConfig;

public class ApplicationEdit04MB extends ApplicationEdit03MB {
    private RichPopup cntrPopAction;

    private RichPopup cntrPopChResp;
    private RichPopup cntrPopChOneField;

    private Boolean canChangeTo;

    private Boolean canChangeTar;

    private Boolean canChangeSB;

    private Boolean canViewRegion;

    private Boolean canViewButtonTar;



    /**
     * Добавьте значения полей по умолчанию для нового клиента
     * @param fldValues заполняем этот Map, если надо подставить какие-то значения по умолчанию
     */
    public void addDefaultClientFields(Map<String, Object> fldValues, Long idStatus) {
        // гражданство
        fldValues.put("Citizen", ejbGloss.find("CITIZEN", "643").getId());

    }

    public Map<String, Object> obtainDefaultDebtorRoleFields(Boolean isNewClient, Long idStatus) {
        Map<String, Object> fldValues = new HashMap<String, Object> ();
        // New clients start with zero income and spending rather than empty fields. SpendingIzdNmb
        // is an integer count.
        if (isNewClient) {
            fldValues.put("IncomeMain", BigDecimal.ZERO);
            fldValues.put("SpendAlymony", BigDecimal.ZERO);
            fldValues.put("SpendOtherLoans", BigDecimal.ZERO);
            fldValues.put("SpendOther", BigDecimal.ZERO);
            fldValues.put("SpendRent", BigDecimal.ZERO);
            fldValues.put("SpendingIzdNmb", 0);
        }

        // семейное положение
        if (ejbGloss.find("ZAYAVSTAT", "1Sozaem").getId().equals(idStatus)) {
            fldValues.put("MartialStatus", ejbGloss.find("MARTSTAT", "Married").getId());

        }


        return  fldValues;

    }

    public Boolean getCanChangeTo() {
        // Role checks are cached for the bean's lifetime. Role changes made later are not picked
        // up.
        if (canChangeTo == null) {
            canChangeTo = ejbMainSingleton.isUserInRoles("PreLoanTORUK") || ejbMainSingleton.isAdmin();
        }
        return canChangeTo;
    }

    public Boolean getCanChangeTar() {
        if (canChangeTar == null) {
            canChangeTar = ejbMainSingleton.isUserInRoles("PreLoanTARRUK") || ejbMainSingleton.isAdmin();
        }
        return canChangeTar;
    }

    public Boolean getCanChangeSB() {
        if (canChangeSB == null) {
            canChangeSB = ejbMainSingleton.isUserInRoles("PreLoanSBRUK") || ejbMainSingleton.isAdmin();
        }
        return canChangeSB;
    }

    public Boolean getCanViewRegion() {
        if (canViewRegion == null) {
            canViewRegion = true;
        }

        return canViewRegion;
    }

    public Boolean getCanTOChangeSumAsk() {
        // The manager may change the requested sum only in state INFORMED.
        return getIsTo() && application.getState().getCode().equals("INFORMED");
    }

    public Boolean getCanViewSumMax() {
        if (canViewSumMax == null) {
            String appState = application.getState().getCode();
            // Cached on first call. This needs an admin, TAR, TARRUK or ELC role, a state outside
            // the listed early and rejected ones, and getUseMaxSum.
            canViewSumMax = (ejbMainSingleton.isAdmin() || ejbMainSingleton.isUserInRoles("PreLoanTARRUK") ||
                    ejbMainSingleton.isUserInRoles("PreLoanTAR") || ejbMainSingleton.isUserInRoles("PreLoanELC")) &&
                    !appState.equals("CREATED") && !appState.equals("CORRECT") && !appState.equals("SUBMITTED") &&
                    !appState.equals("SBSTATE") && !appState.equals("ERRORBKI") &&
                    !appState.equals("ERRORBANKRUPCY") && !appState.equals("REJCIENT") &&
                    !appState.equals("REJECTEDAUTO") && !appState.equals("REJECTEDSB") &&
                    getUseMaxSum();
        }

        return canViewSumMax;
    }


    private Boolean canChangeAppElc;

    private Boolean canDelClient;

    public Boolean getCanChangeAppElc() {
        if (canChangeAppElc == null) {
            // The ELC choice stays editable unless the filial has exactly one ELC. Zero or several
            // ELCs leave it editable.
            canChangeAppElc = getListElcInFilial().size() != 1;
        }
        return canChangeAppElc;
    }

    public Boolean getElcInRisksReadOnly() {
        if (canChangeAppElc == null) {
            canChangeAppElc = getListElcInFilial().size() != 1;
        }
        // Read-only when the ELC choice is fixed or the risk check is read-only.
        Boolean canEdit = getCanChangeAppElc() && ! getReadOnlyModeCheckRisk();
        return ! canEdit;
    }


    public Boolean getCanViewButtonTar() {
        if (canViewButtonTar == null) {
            Long idUnderWrighter = (Long)application.obtainFieldValue("UnderWrighter");
            Long idFilial =  (Long)application.obtainFieldValue("Filial");
            // Shown only when no underwriter is set and the user is TAR. The application's filial
            // must also be the user's own, or the user must be in the head unit and that filial's
            // gloss entry must have UnderwrightingInHead set. A missing flag counts as false.
            canViewButtonTar = idUnderWrighter == null && getIsTar() &&
                    (idFilial.equals(ejbLogic.obtainUserFilial()) || (ejbLogic.isUserInHeadUnit() &&
                            Boolean.TRUE.equals(ejbGloss.find(idFilial, application.getDat()).
                            obtainAddFieldValue("UnderwrightingInHead"))));
        }
        return canViewButtonTar;
    }

    public void doSaveNewTar(ActionEvent ae) {
        try {
            ejbDoc.putFieldValue(application, "UnderWrighter", ejbMainSingleton.obtainCurrentUserId());
            application = ejbWorkFlow.moveStateAutomat(application, application.getState().getCode(), null);
            // Hides the button once the current user has taken the application. The value is
            // cached and is not recomputed.
            canViewButtonTar = false;
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при смене ответственного", "Ошибка при смене ответственного: ", ex);
        }
    }

    public String getMsgBox() {
        if (btnName.equals("btnChangeTo")) {
            return "Подтвердите смену ответственного менеджера УРБ.";
        }
        if (btnName.equals("btnChangeTar")) {
            return "Подтвердите смену ответственного андеррайтера";
        }
        if (btnName.equals("btnChangeSB")) {
            return "Подтвердите смену ответственного СБ";
        }
        if (btnName.equals("retButton")) {
            return "Подтвердите возврат на корректировку заявки";
        }
        if (btnName.equals("btnGoToElc")) {
            return "Подтвердите перевод заявки на ЭКК";
        }
        if (btnName.equals("btnGoToReject")) {
            return "Подтвердите отвержение заявки";
        }
        // Не должно попасть
        return "Ошибка! Нажмите отмена!";
    }

    private Long newUnderWrighter;
    private Long newManager;
    private Long newSB;

    public void setNewUnderWrighter(Long newUnderWrighter) {
        this.newUnderWrighter = newUnderWrighter;
    }

    public Long getNewUnderWrighter() {
        // Until a new value is chosen, the current UnderWrighter is shown as the default.
        if (newUnderWrighter == null) {
            newUnderWrighter = (Long)application.obtainFieldValue("UnderWrighter");
        }
        return newUnderWrighter;
    }

    public void setNewSb(Long newSb) {
        newSB = newSb;
    }

    public Long getNewSB() {
        if (newSB == null) {
            // Defaults to the Responsible of the CREATED SB check, so such a check must exist on
            // first read.
            newSB = (Long)obtainWrkCheckSB(application).obtainFieldValue("Responsible");
        }
        return newSB;
    }

    public void setNewManager(Long newManager) {
        this.newManager = newManager;
    }

    public Long getNewManager() {
        // Until a new value is chosen, the current Manager is shown as the default.
        if (newManager == null) {
            newManager = (Long)application.obtainFieldValue("Manager");
        }
        return newManager;
    }

    public Boolean getIsChangeManger() {
        return  btnName.equals("btnChangeTo");
    }
    public Boolean getIsChangeUnderWrighter() {
        return  btnName.equals("btnChangeTar");
    }
    public Boolean getIsChangeSB() {
        return  btnName.equals("btnChangeSB");
    }
    public Boolean getIsGoToElc() {
        return  btnName.equals("btnGoToElc");
    }
    public Boolean getIsGoToReject() {
        return  btnName.equals("btnGoToReject");
    }

    public Boolean getIsRemarksSB() {
        Long idDecisionSb = (Long)getCheckSB().obtainFieldValue("Decision");
        // A missing SB decision counts as no remarks.
        return idDecisionSb != null && "Remarks".equals(ejbGloss.find(idDecisionSb, getCheckSB().getDat()).getCode());

    }

    public Boolean getIsNotPositiveDecisionElc() {
        Long idDecisionElc = (Long)getEditItemElc().obtainFieldValue("Decision");
        // A missing ELC decision counts as not negative.
        return idDecisionElc != null && ! "TOAPPROVED".equals(ejbGloss.find(idDecisionElc, getCheckSB().getDat()).getCode());

    }
    public Boolean getIsNotPositiveDecisionRisk() {
        Long idDecisionRisk = (Long)getCheckRisk().obtainFieldValue("Decision");
        return idDecisionRisk != null && ! "Positive".equals(ejbGloss.find(idDecisionRisk, getCheckSB().getDat()).getCode());

    }

    public Boolean getCanForward() {
        if (canForward == null) {
            // These states never allow moving forward from here. UNDERWRIGHT1 is blocked only when
            // the collateral is external.
            if (application.getState().getCode().equals("ELC") || application.getState().getCode().equals("ELCPRELIMINARY") || application.getState().getCode().equals("SBSTATE") ||
                    application.getState().getCode().equals("UNDERWRIGHT") ||
                    application.getState().getCode().equals("INFORMEDCARDWAIT") || (application.getState().getCode().equals("UNDERWRIGHT1")
                    && getIsExternalZalogValue()) )
            {
                canForward = false;
            } else {
                String nextStateCode = ejbLogic.obtainNextStateCodeApplication(application);
                // With no next state there is nothing to move to.
                if (nextStateCode == null) {
                    canForward = false;
                } else {
                    canForward = testCanMove(ejbDocType.findState(application.getTypD(), nextStateCode));

                    if (application.getState().getCode().equals("UNDERWRIGHT1")) {
                        // In UNDERWRIGHT1, moving on also needs the TAR role or admin rights.
                        canForward = canForward && (ejbMainSingleton.isUserInRoles("PreLoanTAR") || ejbMainSingleton.isAdmin());
                    }
                }
            }

        }

        return canForward;
    }

    private PbDocument obtainWrkCheckSB(PbDocument app) {
        Long typD = ejbDocType.find(PreloanConfig.DOC_CODE_CHECK_SB).getId();
        Set<Long> inc = new HashSet<Long>();
        inc.add(ejbDocType.findState(typD , "CREATED").getId());

        List<PbDocument> listCheck = ejbDoc.findChildren(app, null, typD, inc, null, true, false);
        // Returns the first SB check child in state CREATED, or null when there is none.
        return listCheck.size() > 0 ? listCheck.get(0) : null;
    }

    public void listenChangeResponsible(DialogEvent dialogEvent) {
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            try {
                if (btnName.equals("btnChangeSB")) {
                    PbDocument wrkCheckSB = obtainWrkCheckSB(application);
                    if (wrkCheckSB != null) {
                        ejbDoc.putFieldValue(wrkCheckSB, "Responsible", newSB);
                        // The SB check, not the application, is written and passed through the
                        // automaton.
                        ejbWorkFlow.moveStateAutomat(wrkCheckSB, wrkCheckSB.getState().getCode(), null);

                        FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Смена ответственного",
                                                            "Обработана заявка номер " + application.obtainFieldValue("Nomer"));
                    } else {
                        FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Смена ответственного",
                                                            "Не прикреплен ни один новый документ Согласование СБ к заявке номер " +
                                                            application.obtainFieldValue("Nomer"));
                    }

                } else {
                    // btnChangeTo writes Manager. Any other button reaching here writes
                    // UnderWrighter.
                    ejbDoc.putFieldValue(application, (btnName.equals("btnChangeTo") ? "Manager" : "UnderWrighter"), (btnName.equals("btnChangeTo") ? newManager : newUnderWrighter));
                    FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Обработка заявки", "Обработана заявка номер " + application.obtainFieldValue("Nomer"));

                    ejbWorkFlow.moveStateAutomat(application, application.getState().getCode(), null);
                    NavigationHandler navHndlr = FacesContext.getCurrentInstance().getApplication().getNavigationHandler();
                    // Leaves the page through the "back" outcome once the change is stored.
                    navHndlr.handleNavigation(FacesContext.getCurrentInstance(), null, "back");
                }

            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при обработке", "Ошибка при обработке ", ex);
                // On failure the popup is closed and the error is logged.
                cntrPopChResp.cancel();

            }
        }

    }


    public String getChangeFieldCode() {
        // The field code is whatever follows "btnChangeField" in btnName. For example,
        // "btnChangeFieldSumLoan" gives "SumLoan". A name without that text gives null.
        return btnName.indexOf("btnChangeField") < 0 ? null : btnName.substring("btnChangeField".length(), btnName.length());
    }

    public String getChangeFieldName() {
        String fldCode =  getChangeFieldCode();
        return fldCode == null ? null : ejbDocType.findField(fldCode, application.getTypD()).getFieldName();
    }

    public Object getChangeFieldValue() {
        String fldCode =  getChangeFieldCode();
        if (fldCode == null) {
            return null;
        }

        String fldType = ejbDocType.findField(fldCode, application.getTypD()).getType();
        // Only FLOAT fields get a value. Any other type returns null, which listenChangeOneField
        // reports as an error without saving.
        if (fldType.equals(DocumentFieldTypes.FLOAT.getCode()) || fldType.equals(DocumentFieldTypes.FLOAT.getCode())) {
            return getBigDecimalChOneFieldValue();
        } else {
            // Не умеет пока эдиторить
            return null;
        }
    }

    public void validateChOneField(FacesContext facesContext, UIComponent uIComponent, Object object) {

    }


    private BigDecimal bigDecimalChOneFieldValue;

    public void setBigDecimalChOneFieldValue(BigDecimal bigDecimalChOneFieldValue) {
        this.bigDecimalChOneFieldValue = bigDecimalChOneFieldValue;
    }

    public BigDecimal getBigDecimalChOneFieldValue() {
        if (bigDecimalChOneFieldValue == null) {
            Object oldChOneFieldValue = getOldChOneFieldValue();
            // The stored value is cast, so the field must hold a BigDecimal or be null. A value
            // the user has set is kept and not reloaded.
            bigDecimalChOneFieldValue = oldChOneFieldValue == null ? null : (BigDecimal)oldChOneFieldValue;
        }
        return bigDecimalChOneFieldValue;
    }

    private Object getOldChOneFieldValue() {
        String fldCode =  getChangeFieldCode();
        return fldCode == null ? null : application.obtainFieldValue(fldCode);

    }


    public void listenChangeOneField(DialogEvent dialogEvent) {
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            try {
                String fldCode =  getChangeFieldCode();
                Object fldVal = getChangeFieldValue();
                // A missing code or value shows an error, closes the popup and leaves the
                // application unchanged.
                if (fldCode == null || fldVal == null) {
                    FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка при обработке", "Не удалось получить значение редактируемого поля");
                    JSFUtils.addMessage(null, msg);
                    cntrPopChOneField.cancel();
                    return;
                }
                ejbDoc.putFieldValue(application, fldCode, fldVal);
                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Обработка заявки", "Отредактировано значение поля '" + getChangeFieldName() + "'");
                // The automaton is run with the current state code after the field is written.
                ejbWorkFlow.moveStateAutomat(application, application.getState().getCode(), null);
                cntrPopChOneField.cancel();

            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при обработке", "Ошибка при обработке ", ex);
                cntrPopChOneField.cancel();

            }
        }
    }

    public void listenGoToAction(DialogEvent dialogEvent) {
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            // btnName picks the action, and other names yield null. A null or empty outcome closes
            // the popup and stays on the page.
            String ret = btnName.equals("btnGoToElc") ? sendElc() : btnName.equals("btnGoToReject") ? reject() : null;
            if (! PbUtils.isStringEmpty(ret)) {
                NavigationHandler navHndlr = FacesContext.getCurrentInstance().getApplication().getNavigationHandler();
                navHndlr.handleNavigation(FacesContext.getCurrentInstance(), null, ret);
            } else {
                if (cntrPopAction != null) {
                    cntrPopAction.cancel();
                }
            }

        }
    }

    public Boolean getCanAddClient() {
        if (canAddClient == null) {
            String appState = application.getState().getCode();
            // Clients can be added only in CREATED or CORRECT, and only when a co-borrower or
            // guarantor may still be added.
            canAddClient = (appState.equals("CREATED") || appState.equals("CORRECT")) && (getCanAddSozaem() || getCanAddPoruch());
        }
        return canAddClient;
    }

    public Boolean getCanDelClient() {
        if (canDelClient == null) {
            String appState = application.getState().getCode();
            // Clients can be deleted only in CREATED or CORRECT, and only when at least one added
            // client exists.
            canDelClient = (appState.equals("CREATED") || appState.equals("CORRECT")) && getNmbAddClients() > 0;
        }
        return canDelClient;
    }

    public Boolean getCanEditRateLowering() {
        return Boolean.FALSE;
    }

    public void changeRateLowering(ValueChangeEvent valueChangeEvent) {
        Long newRateLowering = (Long)valueChangeEvent.getNewValue();
        // A cleared selection (null) skips the recalculation, so RateLoweringCost keeps its
        // previous value.
        if (newRateLowering != null) {
            changeRateLowering();
        }
    }

    private void changeRateLowering() {
        BigDecimal rateLoweringCost = null;
        if (application.obtainFieldValue("RateLowering") != null) {
            BigDecimal loweringCostMultiplier = (BigDecimal)ejbGloss.find((Long)application.obtainFieldValue("RateLowering"),
                    application.getDat()).obtainAddFieldValue("CostPercent");

            // Only a positive CostPercent yields a cost. Zero or negative clears RateLoweringCost
            // to null.
            if (loweringCostMultiplier.compareTo(BigDecimal.ZERO) > 0) {
                // Cost is SumLoan × CostPercent / 100, rounded HALF_UP at the scale of the
                // product. For example, 100000.00 × 1.5 = 150000.000, and dividing by 100 gives
                // 1500.000.
                rateLoweringCost = ((BigDecimal)application.obtainFieldValue("SumLoan")).multiply(loweringCostMultiplier).divide(BigDecimal.TEN.multiply(BigDecimal.TEN), RoundingMode.HALF_UP);
            } else {
                rateLoweringCost =null;
            }
        }
        // The cost is stored before calcPrcStav and refreshControlPrcStav run. The field is
        // written even when the cost is null.
        ejbDoc.putFieldValue(application, "RateLoweringCost", rateLoweringCost);

        calcPrcStav();

        refreshControlPrcStav();
    }

}
