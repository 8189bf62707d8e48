package ru.welvatec.backing.preloan.schema04;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.sql.rowset.serial.SerialBlob;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.component.rich.output.RichOutputText;
import oracle.adf.view.rich.context.AdfFacesContext;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.backing.preloan.schema03.ApplicationEdit03MB;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.State;
import ru.welvatec.preloan.PreloanConfig;

/**
 * Редактирование заявки на кредит – 4-ая схема.
 */
public class ApplicationEdit04MB extends ApplicationEdit03MB {

    private RichDeclarativeComponent controlSumMax;//ссылка на строку максимальной суммы заемных средств

    private Boolean isExternalZalogValue;

    private Boolean elcGroupRendered;
    private Long checkedRejReason;//Причина отказа, выбранная в списке причин
    private Boolean canEditPrcStav;
    private Boolean checksDetailRendered;

    private List<Long> listAvailableCurrency;//Выбранные в заявке валюты

    private List<PbDocument> listClientAccount;//Расчётные счета текущего Клиента

    private RichOutputText controlTermBorders;//ссылка на ЛП строки с границами для поля 'Срок кредита'
    private RichOutputText controlSumBorders;//ссылка на ЛП строки с границами для поля 'Сумма кредита на момент отправки заявки в программу'
    private RichOutputText controlSumFinalBorders;//ссылка на ЛП строки с границами для поля 'Сумма кредита при положительном решении по заявке'

    private Boolean wasSearchDocZalog;//Признак, что КО собственности в заявке уже проверялось ранее
    private Boolean wasSearchDocZalogConnector;//Признак, что связь с КО собственности в заявке уже проверялось ранее

    private BigDecimal sumInsurancePremIncluded;//Сумма страховой премии, включённая в сумму кредита

    private RichDeclarativeComponent cntrlMainClient;

    public void changeSumFirstPayment(ValueChangeEvent valueChangeEvent) {
        BigDecimal newFirstPayment = (BigDecimal) valueChangeEvent.getNewValue();
        // The new first payment goes into the application copy before either branch validates it.
        ejbDoc.putFieldValue(getApplicationCopy(), "SumFirstPayment", newFirstPayment);
        if (getIsProgramIpoteka()) {
            DoubleValidationResult res = validateSumPropertyAndFirstPayment((BigDecimal) getApplicationCopy().obtainFieldValue("SumLand"), (BigDecimal) getApplicationCopy().obtainFieldValue("SumHouse"), newFirstPayment);
            if (res.bothValidated) {
                updateIpotekaSumLoan();
                checkSumWorkContract(application.obtainMoneyField("SumHouse"), application.obtainMoneyField("SumProperty"), application.obtainMoneyField("SumFirstPayment"), newFirstPayment);
            }
        } else {
            DoubleValidationResult res = validateSumAutoAndFirstPayment((BigDecimal) getApplicationCopy().obtainFieldValue("SumAuto"), newFirstPayment);
            // Below 35% of the price, the loan sum is recalculated as price minus first payment
            // and the loan purpose is derived again: SumAuto 1 000 000 and first payment 300 000
            // give SumLoan 700 000.
            if (res.bothValidated && !checkSumFirtsPaymentComfortable((BigDecimal) application.obtainFieldValue("SumAuto"), newFirstPayment)) { //перепишем суммы автоматически
                ejbDoc.putFieldValue(application, "SumLoan", ((BigDecimal) application.obtainFieldValue("SumAuto")).subtract(newFirstPayment));
                ejbDoc.putFieldValue(application, "LoanPurpouse", ejbLogic.obtainCbrTypeForApplication(application, getDocZalog()));
            }
        }
    }

    @Override
    public String[] validateSumLoan(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        return validateSumLoan(false, facesContext, uIComponent, object, label, additionalParameter);
    }

    /**
     * Валидатор для поля "Сумма кредита, которую просит клиент"
     */
    public String[] validateSumAsk(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        return validateSumLoan(true, facesContext, uIComponent, object, label, additionalParameter);
    }

    public String[] validateSumLoan(Boolean sumAsk, FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        String[] err = new String[2];
        BigDecimal val = (BigDecimal) object;
        CalcBorders calcBorders = calcBorders();
        BigDecimal minSum = calcBorders.getMinSum();
        BigDecimal maxSum = calcBorders.getMaxSum();

        if (getIsProgramAuto()) {
            BigDecimal sumAuto = (BigDecimal) application.obtainFieldValue("SumAuto");
            BigDecimal sumFirstPayment = (BigDecimal) application.obtainFieldValue("SumFirstPayment");
            if (sumAuto != null && sumFirstPayment != null) {
                // For the auto program the lower border rises to car price minus first payment:
                // SumAuto 1 000 000 and first payment 350 000 give at least 650 000, even if the
                // product minimum is 300 000. A null product minimum is replaced outright.
                minSum = (minSum == null ? sumAuto.subtract(sumFirstPayment) : (minSum.max(sumAuto.subtract(sumFirstPayment))));
            }
        }
        
        if (sumAsk) {
            // When the field holds the amount the client asks for, both borders drop by the
            // insurance premium included in the loan, floored at zero: min 100 000, max 500 000
            // and premium 20 000 give 80 000 to 480 000, and a premium of 120 000 gives 0 to 380
            // 000.
            minSum = minSum.subtract(getSumInsurancePremIncluded()).max(BigDecimal.ZERO);
            maxSum = maxSum.subtract(getSumInsurancePremIncluded()).max(BigDecimal.ZERO);
        }
        
        // Both borders are inclusive. An array whose two slots are both null means the value is
        // accepted.
        if (val.compareTo(minSum) == -1 || val.compareTo(maxSum) == 1) {
            err[0] = "Неверная сумма кредита";
            // Borders are truncated, not rounded, for display: 650 000.999 is shown as 650 000.99.
            // Grouping follows the default locale.
            err[1] = label + " сумма кредита должна быть от " + String.format("%,.2f", minSum.setScale(2, RoundingMode.DOWN)) + " до " + String.format("%,.2f", maxSum.setScale(2, RoundingMode.DOWN));
        }
        return err;
    }

    /**
     * Валидатор для поля "Срок кредита"
     */
    @Override
    public String[] validateTermLoan(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {

        String[] err = new String[2];

        String loanProduct = obtainDictCode(application, "LoanProduct");
        java.sql.Date dat = application.getDat();
        // Only Long or Integer values are accepted. Any other type fails the cast, and null fails
        // on unboxing.
        Integer val = (object instanceof Long ? ((Long) object).intValue() : ((Integer) object).intValue());
        Long idProd = (productGlossCode == null ? null : ejbGloss.find(productGlossCode, loanProduct).getId());
        Long idFilial = (Long) application.obtainFieldValue("Filial");
        // The collateral type takes part in the limit lookup only for collateral-property products
        // and mortgages.
        Long idPropertry = (!getIsProdZalogProperty() && !getIsProgramIpoteka() ? null : (getDocZalog() == null ? null : (Long) getDocZalog().obtainFieldValue("Type")));
        BigDecimal sumZalog = (getDocZalog() == null ? null : (BigDecimal) getDocZalog().obtainFieldValue("Price"));
        Integer maxTerm = (Integer) ejbLogic.obtainProductLimitProperty("MAXTERM", idProd, idFilial, idPropertry, sumZalog, dat);
        Integer minTerm = (Integer) ejbLogic.obtainProductLimitProperty("MINTERM", idProd, idFilial, idPropertry, sumZalog, dat);
        // Both limits are unboxed here, so each must be non-null.
        if (val < minTerm || val > maxTerm) {
            err[0] = "Неверный срок кредита";
            err[1] = label + " срок кредита должен быть от " + minTerm + " до " + maxTerm + " месяцев";
        }
        return err;
    }

    public Boolean getSumLoanEditable() {
        // For mortgages the loan sum is never editable by hand.
        if (getIsProgramIpoteka()) return false;
        if (getSumManualRendered()) {
            // A manual sum is editable only when IsSumLoanManual is true and, for auto loans, the
            // first payment is at least 35%.
            return (!getIsProgramIpoteka() ? ((!getIsProgramAuto() || checkSumFirtsPaymentComfortable((BigDecimal) application.obtainFieldValue("SumAuto"), (BigDecimal) application.obtainFieldValue("SumFirstPayment")))
                    && Boolean.TRUE.equals((Boolean) application.obtainFieldValue("IsSumLoanManual"))) : false);
        }
        return true;
    }

    public Boolean getSumAskEditable() {
        if (getIsProgramAuto()) {
            Set<String> roles = ejbMainSingleton.obtainUserRoles();
            // A user whose only role is PreloanTO cannot edit. Any other role set can, provided
            // the first payment is at least 35%.
            return ((roles.size() != 1 || !roles.contains("PreloanTO")) && checkSumFirtsPaymentComfortable((BigDecimal) application.obtainFieldValue("SumAuto"), (BigDecimal) application.obtainFieldValue("SumFirstPayment")));
        } else if (getIsProgramIpoteka()) return false;
        else return true;
    }


    /**
     * Если первый взнос не меньше 30% – проверка пройдена
     */
    private Boolean checkSumFirtsPaymentPermissible(BigDecimal sumAuto, BigDecimal sumFirstPayment) {
        // Threshold example: SumAuto 1 000 000 requires a first payment of at least 300 000. A
        // missing value passes.
        return (sumAuto == null || sumFirstPayment == null || sumFirstPayment.compareTo(sumAuto.multiply(BigDecimal.valueOf(0.3))) >= 0);
    }

    /**
     * Если первый взнос не меньше 35% – проверка пройдена
     */
    private Boolean checkSumFirtsPaymentComfortable(BigDecimal sumAuto, BigDecimal sumFirstPayment) {
        // Threshold example: SumAuto 1 000 000 requires a first payment of at least 350 000. A
        // missing value passes.
        return (sumAuto == null || sumFirstPayment == null || sumFirstPayment.compareTo(sumAuto.multiply(BigDecimal.valueOf(0.35))) >= 0);
    }

    public void setCheckedRejReason(Long checkedRejReason) {
        this.checkedRejReason = checkedRejReason;
    }

    public Long getCheckedRejReason() {
        // Filled lazily. Later assignments win, so the risk check reason overrides the security
        // check reason, which overrides the reason stored in the application.
        if (checkedRejReason == null) {
            checkedRejReason = (Long) application.obtainFieldValue("RejectReason");
            if (getCheckSB() != null && getCheckSB().obtainFieldValue("RejectReason") != null)
                checkedRejReason = (Long) getCheckSB().obtainFieldValue("RejectReason");
            if (getCheckRisk() != null && getCheckRisk().obtainFieldValue("RejectReason") != null)
                checkedRejReason = (Long) getCheckRisk().obtainFieldValue("RejectReason");
        }
        return checkedRejReason;
    }

    @Override
    public String reject() {
        return move(ejbLogic.obtainRejectStateCodeApplication(application), false, checkedRejReason, false);
    }

    public Boolean getCanEditPrcStav() {
        // Nothing in this class sets it to true, so it stays false unless changed elsewhere.
        if (canEditPrcStav == null) canEditPrcStav = false;
        return canEditPrcStav;
    }

    /**
     * Отображается ли панель ELC:
     * <p>
     * панель отображается, если заявка не в статусе CREATED и есть доступ хотя бы к одному статусу ELC
     */
    public Boolean getElcGroupRendered() {
        // Computed once per bean. State changes after the first call are not reflected.
        if (elcGroupRendered == null) {
            elcGroupRendered = false;
            if (!"CREATED".equals(application.getState().getCode())) {
                Iterator iterator = ejbDocType.findAllStates(ejbDocType.find(PreloanConfig.DOC_CODE_ELC).getId()).iterator();
                while (iterator.hasNext()) {
                    State elcState = (State) iterator.next();
                    if (ejbDocType.hasStateAccess(elcState.getId())) {
                        elcGroupRendered = true;
                        break;
                    }
                }
            }
        }
        return elcGroupRendered;
    }

    public void setListAvailableCurrency(List<Long> listAvailableCurrency) {
        this.listAvailableCurrency = listAvailableCurrency;
    }

    public List<Long> getListAvailableCurrency() {
        return listAvailableCurrency;
    }

    /**
     * Выбрано ли в заявке больше одной валюты
     */
    public Boolean getAvailableMultiCurrency() {
        return (listAvailableCurrency != null && listAvailableCurrency.size() > 1);
    }

    /**
     * Оставляет в списке только валюты, выбранные в заявке, а если их нет – только местные валюты
     */
    public void filterCurrencyAdditionally(List items, java.sql.Date dat, String pbFilterParameter) {
        Iterator<Glossary> itr = items.iterator();
        // An empty list is treated like null and falls back to local currencies. Items are removed
        // from the caller's list in place, so it must support Iterator.remove and hold Glossary
        // elements.
        if (listAvailableCurrency != null && listAvailableCurrency.size() > 0) {
            while (itr.hasNext()) {
                Glossary item = itr.next();
                if (!listAvailableCurrency.contains(item.getId())) {
                    itr.remove();
                }
            }
        } else {
            while (itr.hasNext()) {
                Glossary item = itr.next();
                if (!PreloanConfig.LOCAL_CURRENCY_CODES.contains(item.getCode())) {
                    itr.remove();
                }
            }
        }
    }

    /**
     * Отображать ли поле для выбора иностранной валюты
     */
    public Boolean getAvailableForeignCurrency() {
        if (listAvailableCurrency != null) {
            if (listAvailableCurrency.size() > 2) return true;

            Set<Long> rubCurrencyIds = new HashSet<Long>();
            for (String currencyCode : PreloanConfig.LOCAL_CURRENCY_CODES) {
                // Local currency codes are resolved to ids through the glossary on every call.
                // Each code must exist there.
                rubCurrencyIds.add(ejbGloss.find("Currencies", currencyCode).getId());
            }
            //содержит ли список хоть одну иностранную валюту?
            for (Long idCur : listAvailableCurrency) {
                if (!rubCurrencyIds.contains(idCur)) return true;
            }
            return false;
        } else return false;
    }

    public Boolean getIsNewCredAccount() {
        return Boolean.TRUE.equals((Boolean) application.obtainFieldValue("OpenNewAccount"));
    }

    public void setListClientAccount(List<PbDocument> listClientAccount) {
        this.listClientAccount = listClientAccount;
    }

    public List<PbDocument> getListClientAccount() {
        if (listClientAccount == null) {
            // Cached for the bean's lifetime. Only ACTIVE accounts of the main applicant are
            // loaded.
            listClientAccount = ejbLogic.obtainListRelatedConnectors("Account", mainApplicant.getId(), "ClientId", null, new String[]{"ACTIVE"});
            if ("1".equals(ejbGloss.obtainGeneralOptionVal("ExcludeOnDemandAccounts"))) {
                Iterator<PbDocument> itr = listClientAccount.iterator();
                while (itr.hasNext()) {
                    PbDocument nextAcc = itr.next();
                    String accNum = (String) nextAcc.obtainFieldValue("Num");
                    // Accounts without a number are kept. Numbered ones stay only with one of the
                    // two prefixes.
                    if (accNum != null && !accNum.startsWith("40817") && !accNum.startsWith("40820")) {
                        itr.remove();
                    }
                }
            }
        }
        return listClientAccount;
    }

    public void clientAccountChoice(List list, java.sql.Date date, PbDocFilterParameters pbDocFilterParameters, Object object) {
        // When no account list is available, the caller's list is left unchanged.
        if (getListClientAccount() != null) {
            list.clear();
            list.addAll(getListClientAccount());
        }
    }

    /**
     * Признак того, что доступны ссылки на отчёты
     */
    @Override
    public Boolean getShowReports() {
        return true;
    }

    @Override
    public Boolean getCanSendElc() {
        if (canSendElc == null) {
            if (!getIsProgramPotrebZalog() && !getIsProgramIpoteka()) {
                canSendElc = testCanMove(ejbDocType.findState(application.getTypD(), "ELC"));
            } else if (getIsExternalZalogValue()) {
                // With external collateral valuation, UNDERWRIGHT1 may go only to preliminary ELC
                // and UNDERWRIGHT2 only to full ELC. Any other state gives false.
                canSendElc = (("UNDERWRIGHT1".equals(application.getState().getCode()) && testCanMove(ejbDocType.findState(application.getTypD(), "ELCPRELIMINARY"))) ||
                        ("UNDERWRIGHT2".equals(application.getState().getCode()) && testCanMove(ejbDocType.findState(application.getTypD(), "ELC"))));

            } else {
                // With internal valuation, full ELC is allowed from any state except UNDERWRIGHT1.
                canSendElc = (!"UNDERWRIGHT1".equals(application.getState().getCode()) && testCanMove(ejbDocType.findState(application.getTypD(), "ELC")));
            }
        }
        // The message is removed and then added again only if the check fails, so the list holds
        // at most one copy and reflects the current saved sums.
        String errStr = "Запрашиваемая сумма кредита больше максимально возможной. Произведите изменения и сохраните заявку для вступления их в силу.";
        if (getErrorLst().contains(errStr)) {
            getErrorLst().remove(errStr);
        }
        Boolean checkMaxSum = checkMaxSum();
        if (!getErrorLst().contains(errStr) && !checkMaxSum) addErrorToLst(errStr);
        // The cached move permission alone is not enough: the max-sum check is evaluated again on
        // every call.
        return canSendElc && checkMaxSum();

    }

    @Override
    protected Boolean checkMaxSum() {
        Boolean sumTest = true;
        BigDecimal fieldSumLoan = (BigDecimal) application.obtainOriginalFieldValue("SumLoan");
        BigDecimal fieldSumMax = (BigDecimal) application.obtainOriginalFieldValue("SumMax");
        // Original (saved) values are compared, not the edited ones, so the message asks the user
        // to save first. A zero or missing loan sum passes, and so does any sum when the user
        // cannot view SumMax.
        if (fieldSumLoan != null && fieldSumMax != null && fieldSumLoan.compareTo(BigDecimal.ZERO) != 0 && fieldSumLoan.compareTo(fieldSumMax) == 1 && getCanViewSumMax()) {
            sumTest = false;
        }
        return sumTest;
    }

    /**
     * Отправить на ЭЛЦ – или предварительную либо полную.
     * Если оценка залога внешняя и заявка в статусе UNDERWRIGHT1, то отправляем на предварительную (ELCPRELIMINARY). Иначе отправляем сразу на полную (ELC).
     */
    @Override
    public String sendElc() {
        // Preliminary ELC is used only for external valuation in UNDERWRIGHT1. Every other case
        // goes to full ELC.
        return move(getIsExternalZalogValue() && "UNDERWRIGHT1".equals(application.getState().getCode()) ? "ELCPRELIMINARY" : "ELC", true);
    }

    /**
     * Признак внешней оценки залога, берётся из свойства продукта EXTERNALCOLLETERALVALUE
     */
    public Boolean getIsExternalZalogValue() {
        if (isExternalZalogValue == null) {
            // A missing or non-true product property counts as false. The result is cached.
            isExternalZalogValue = Boolean.TRUE.equals((Boolean) obtainProductProperty("EXTERNALCOLLETERALVALUE"));
        }
        return isExternalZalogValue;
    }

    @Override
    protected Map<String, PbDocument> formOneClientConnectors(PbDocument client) {
        Map<String, PbDocument> mapDocs = new HashMap<String, PbDocument>();
        String codeAppConnector = ejbClientsLogic.obtainConnectorDocType(client, application).getCode();
        // Only the first connector is used. An empty result throws IndexOutOfBoundsException.
        mapDocs.put(codeAppConnector, ejbLogic.obtainDocumentConnectors(codeAppConnector, application.getId(), client.getId(), "IdClient", null).get(0));
        return mapDocs;
    }

    public void doChangeProperty() {
        if (getSumManualRendered()) {
            // Cached collateral, connector and premium are dropped with their flags before borders
            // and sum are recomputed, so the next getters search again for the changed property.
            docZalog = null;
            wasSearchDocZalog = false;
            docZalogConnector = null;
            wasSearchDocZalogConnector = false;
            sumInsurancePremIncluded = null;
            formBorders(false);
            refreshSumLoan();
            AdfFacesContext.getCurrentInstance().addPartialTarget(controlSumBorders);
            AdfFacesContext.getCurrentInstance().addPartialTarget(controlSumFinalBorders);
            AdfFacesContext.getCurrentInstance().addPartialTarget(controlTermBorders);
        }
    }

    public void setControlTermBorders(RichOutputText controlTermBorders) {
        this.controlTermBorders = controlTermBorders;
    }

    public RichOutputText getControlTermBorders() {
        return controlTermBorders;
    }

    public void setControlSumBorders(RichOutputText controlSumBorders) {
        this.controlSumBorders = controlSumBorders;
    }

    public RichOutputText getControlSumBorders() {
        return controlSumBorders;
    }

    public void setDocZalog(PbDocument docZalog) {
        this.docZalog = docZalog;
    }

    /**
     * Поиск КО залога, если он ещё не найден; поиск выполняется один раз
     */
    public PbDocument getDocZalog() {
        // The flag makes a failed search stick: once no collateral was found, null is returned
        // without searching again until doChangeProperty resets it. Only the first collateral in
        // the list is used.
        if (docZalog == null && !Boolean.TRUE.equals(wasSearchDocZalog)) {
            List<PbDocument> zalogs = ejbLogic.listZalog(application, null, true);
            docZalog = (zalogs.size() > 0 ? zalogs.get(0) : null);
            wasSearchDocZalog = true;
        }
        return docZalog;
    }

    public Boolean getChecksDetailRendered() {
        if (checksDetailRendered == null) {
            checksDetailRendered = !"CREATED".equals(application.getState().getCode());
        }
        return checksDetailRendered;
    }


    public void savePhoto(String descr, SerialBlob serialBlob) {
        Map<String, Object> fldValues = new HashMap<String, Object>();
        fldValues.put("Description", descr);
        Glossary dir = ejbGloss.find("ImageTopic", "Photo");
        fldValues.put("Category", dir.getId());
        java.util.Date dateUtil = new java.util.Date();
        Timestamp ts = new Timestamp(dateUtil.getTime());
        fldValues.put("DateTimeCreation", ts);
        PbDocument mmFile = ejbDoc.initiate("Photo", mainApplicant.getId(), fldValues);
        Map<String, Object> mp = new HashMap<String, Object>();
        // The content type is always PNG, whatever the blob holds.
        mp.put("ContentType", "image/png");
        mp.put("Data", serialBlob);
        mp.put("FileName", descr);
        ejbWorkFlow.moveState(mmFile, "ACTIVE", mp);

        // The new photo id is published to page flow scope before the main client component is
        // re-rendered.
        JSFUtils.setELValue("#{pageFlowScope.multimediaBrowseNewPhotoId}", mmFile.getId(), Long.class);
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrlMainClient);
    }

    public void setControlSumMax(RichDeclarativeComponent controlSumMax) {
        this.controlSumMax = controlSumMax;
    }

    public RichDeclarativeComponent getControlSumMax() {
        return controlSumMax;
    }

    public void doChangeFieldForScoring(ValueChangeEvent valueChangeEvent) {
        if (getNeedReCalcSumMaxLoan()) updateMaxSumAndPrcStav();
    }
    
    /**
     * Holds the sum and term borders. Sum borders may be null.
     */
    private class CalcBorders {

        private BigDecimal minSum;
        private BigDecimal maxSum;
        private Integer minTerm;
        private Integer maxTerm;

        private CalcBorders(BigDecimal minSum, BigDecimal maxSum, Integer minTerm, Integer maxTerm) {
            this.minSum = minSum;
            this.maxSum = maxSum;
            this.minTerm = minTerm;
            this.maxTerm = maxTerm;
        }

        public BigDecimal getMinSum() {
            return minSum;
        }

        public BigDecimal getMaxSum() {
            return maxSum;
        }

        public Integer getMaxTerm() {
            return maxTerm;
        }

        public Integer getMinTerm() {
            return minTerm;
        }
    }
    
    /**
     * Filled by the paired validators. Each error array uses slot 0 for the title and slot 1 for
     * the detail.
     */
    private class DoubleValidationResult {
        Boolean bothValidated;
        String[] firstFieldErrors = new String[2];
        String[] secondFieldErrors = new String[2];
    }

}
