package ru.welvatec.backing.preloan.schema04;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.preloan.LoanCalculatorMB;
import ru.welvatec.exception.SnilsException;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.TemporalEntity.DebtorCalcData04;
import ru.welvatec.preloan.schema4.TemporalEntity.PreLoanCalcEnteredData04;

/**
 * Backing bean of the schema 04 preloan calculator: loan calculation,
 * confirmation popup handling and creation of the application.
 */
public class LoanCalculator04MB extends LoanCalculatorMB {

    private BigDecimal sumAutoOrReabilitationUnit = BigDecimal.ZERO;
    private BigDecimal sumFirstPayment = BigDecimal.ZERO;

    private BigDecimal sumZalog = BigDecimal.ZERO;
    private BigDecimal sumWorkContract = BigDecimal.ZERO;
    
    private BigDecimal minSumLoanByTariff = BigDecimal.ZERO;
    private BigDecimal maxSumLoanByTariff = BigDecimal.ZERO;
    private Long paymentType;
    
    private Long rateLowering;
    private BigDecimal rateLoweringCost;

    private Boolean snilsError = false;

    private RichPopup popupConfirm;
    private Date applicationDate;

    /**
     * Only the OK outcome recalculates, and the popup is closed first.
     */
    public void onConfirmPopup(DialogEvent dialogEvent) {
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok){
            popupConfirm.cancel();
            doCalcInt();
        }
    }

    public RichPopup getPopupConfirm() {
        return popupConfirm;
    }

    public void setPopupConfirm(RichPopup popupConfirm) {
        this.popupConfirm = popupConfirm;
    }

    public String doCalcInt(){
        try{
            Boolean isSumOk = true;
            Boolean oneCalcBadMaxSum = false;
            if (getIsProgramAuto()){
                if (getSumLoan() == null ||
                    BigDecimal.ZERO.equals(getSumLoan())){
                    // An empty or zero sum defaults to the item cost minus the first payment.
                    setSumLoan(sumAutoOrReabilitationUnit.
                               subtract(sumFirstPayment));
                }
                // The minimum sum is always the cost minus the first payment, even when the user
                // entered a larger sum.
                setMinSumLoan(sumAutoOrReabilitationUnit.
                              subtract(sumFirstPayment));
                // A tariff limit of zero or less is treated as no limit, so the check is skipped.
                if (maxSumLoanByTariff != null && maxSumLoanByTariff.compareTo(BigDecimal.ZERO) > 0){
                    if (getSumLoan().compareTo(maxSumLoanByTariff) > 0){
                        JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO,
                            "Кредитование невозможно", "Разница между стоимостью автомобиля и первоначальным взносом (" +
                            getMinSumLoan() + ") не соответствует требованиям тарифа к максимальной сумме кредита: " +
                            maxSumLoanByTariff.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()));
                        // On rejection the sum is cleared and null is returned, so the user stays
                        // on the page with the message.
                        setSumLoan(null);
                        return null;
                    }
                }
            }else if (getIsProdPotrebReabilitation()){
                if (getSumLoan() == null ||
                    BigDecimal.ZERO.equals(getSumLoan())){
                    // The default is the lesser of the tariff maximum and cost minus first
                    // payment. For example, a tariff of 100000 with cost 150000 and payment 20000
                    // gives 100000.
                    setSumLoan(maxSumLoanByTariff.min(sumAutoOrReabilitationUnit.
                        subtract(sumFirstPayment)));
                }
                if (maxSumLoanByTariff != null && maxSumLoanByTariff.compareTo(BigDecimal.ZERO) > 0){
                    if (getSumLoan().compareTo(maxSumLoanByTariff) > 0){
                        JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO,
                            "Кредитование невозможно", "Разница между стоимостью средства реабилитации и первоначальным взносом (" +
                            getSumLoan() + ") не соответствует требованиям тарифа к максимальной сумме кредита: " +
                            maxSumLoanByTariff.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()));
                        setSumLoan(null);
                        return null;
                    }
                }
            }else if (getIsProgramIpoteka()){
                // The mortgage sum is always recomputed and overrides any entered value. For
                // example, 3000000 + 500000 − 600000 = 2900000. It becomes both the sum and the
                // minimum.
                BigDecimal calcSum = sumZalog.add(sumWorkContract).subtract(sumFirstPayment);
                setSumLoan(calcSum);
                setMinSumLoan(calcSum);
                if (maxSumLoanByTariff != null && maxSumLoanByTariff.compareTo(BigDecimal.ZERO) > 0){
                    if (calcSum.compareTo(maxSumLoanByTariff) > 0){
                        JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO,
                            "Кредитование невозможно", "Разница между стоимостью залога и первоначальным взносом (" +
                            calcSum + ") не соответствует требованиям тарифа к максимальной сумме кредита: " +
                            maxSumLoanByTariff.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()));
                        setSumLoan(null);
                        return null;
                    }
                }
                if (minSumLoanByTariff != null && minSumLoanByTariff.compareTo(BigDecimal.ZERO) > 0){
                    if (minSumLoanByTariff.compareTo(calcSum) > 0){
                        JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO,
                            "Кредитование невозможно", "Разница между стоимостью залога и первоначальным взносом (" +
                            calcSum + ") не соответствует требованиям тарифа к минимальной сумме кредита: " +
                            minSumLoanByTariff.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()));
                        setSumLoan(null);
                        return null;
                    }
                }
            }else if (getIsProdPotrebBbrPlus()){
                if (getSumLoan() == null ||
                    BigDecimal.ZERO.equals(getSumLoan())){
                    // An empty or zero sum defaults to the tariff maximum.
                    setSumLoan(maxSumLoanByTariff);
                }
            }
            PreLoanCalcEnteredData04 calcParam = prepareParametersForCalc();
            
            setPrcStavExt(ejbLogic.obtainPrcStav(calcParam, true));
            // A missing or non-positive rate stops the calculation before the loan parameters are
            // computed.
            if (getPrcStav() == null || 
                getPrcStav().compareTo(new BigDecimal(0)) <= 0){
                JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN,
                    "Ошибка в процессе расчета",
                    "Не удалось вычислить процентную ставку. Проверьте корректность заполнения справочника 'Ставки по кредитам'"));                                                                     
                setSumLoan(null);
                return null;
            }
            ret = ejbLogic.calcLoanParameters(calcParam, getPrcStav());

            // For non-auto programs, an empty sum takes the computed maximum. An entered sum above
            // that maximum is capped only for BbrPlus.
            if (!getIsProgramAuto()){
                if (getSumLoan() == null ||
                    BigDecimal.ZERO.compareTo(getSumLoan()) == 0){
                    setSumLoan(ret.getMaxLoan());
                }else if (ret.getMaxLoan().compareTo(getSumLoan()) < 0){
                    if (getIsProdPotrebBbrPlus()){
                        setSumLoan(ret.getMaxLoan());
                    }
                }
            }

            // Rehabilitation shows the tariff maximum. Other programs show the computed maximum,
            // floored at zero.
            if (getIsProdPotrebReabilitation()){
                setMaxSumLoan(maxSumLoanByTariff);
            }else if (getIsProgramIpoteka()){
                setMaxSumLoan(ret.getMaxLoan().max(BigDecimal.ZERO));
            }else {
                setMaxSumLoan(ret.getMaxLoan().max(BigDecimal.ZERO));
            }
            if (getMaxSumLoan().compareTo(new BigDecimal(0)) <= 0){
                oneCalcBadMaxSum = true;

                // These checks block application creation only on the first calculation. Once
                // results are ready, they only raise the bad-max-sum flag. This relies on
                // setResultsReady(true) being called after them.
                if (!getResultsReady()){
                    isSumOk = false;
                    if (!getIsProgramAuto()){
                        setSumLoan(BigDecimal.ZERO);
                    }
                }
            }
            // A computed maximum below the tariff minimum blocks creation only for non-auto
            // programs.
            if (minSumLoanByTariff != null && 
                getMaxSumLoan().compareTo(minSumLoanByTariff) < 0){
                oneCalcBadMaxSum = true;
                if (!getResultsReady()){
                    if (!getIsProgramAuto()){
                        isSumOk = false;
                    }
                }
            }
            // The percentage form of the maximum payment is shown only when the payment type's
            // code is "Percentage".
            Boolean showMaxPaymentPrc = paymentType != null && ejbGloss.find(paymentType, getDat()).getCode().equals("Percentage");
            setMaxPayment((showMaxPaymentPrc ? ret.getMaxPaymentPrc() : ret.getMaxPayment()).max(BigDecimal.ZERO));
            // Total interest is total payment minus the sum, floored at zero. For example, 120000
            // − 100000 = 20000.
            setPrcTotal(ret.getTotalPayment().subtract(getSumLoan()).max(BigDecimal.ZERO));
            if (getAvailableRateLowering() && rateLowering != null){
                // This lookup uses applicationDate, while the payment type lookup uses getDat().
                BigDecimal loweringCostMultiplier = (BigDecimal) ejbGloss.find(rateLowering, applicationDate).obtainAddFieldValue("CostPercent");
                if (loweringCostMultiplier.compareTo(BigDecimal.ZERO) > 0){
                    // Cost is the loan sum times CostPercent divided by 100, kept at the scale of
                    // the product and rounded half up. For example, 200000 × 1.5 / 100 = 3000.0.
                    rateLoweringCost = getSumLoan().multiply(loweringCostMultiplier).divide(BigDecimal.TEN.multiply(BigDecimal.TEN), RoundingMode.HALF_UP);
                }else{
                    rateLoweringCost = null;
                }
            }else{
                rateLoweringCost = null;
            }
            // Must stay after the max-sum checks above, which read the previous value of this
            // flag.
            setResultsReady(true);
            setCreateAppReady(isSumOk);
            setIsBadMaxSum(oneCalcBadMaxSum);
            refreshAll();
        }catch(Exception ex){
            // The root cause message is shown. The ready flags keep their previous values.
            Throwable exx = PbUtils.obtainCause(ex);
            JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN,
                "Ошибка в процессе расчета",
                "Ошибка в процессе расчета: " + exx.getMessage()));                                                                     
        }
        return null;
    }

    @Override
    public String doChange(){
        setSumLoan(BigDecimal.ZERO);
        setMaxPayment(BigDecimal.ZERO);
        setPrcTotal(BigDecimal.ZERO);
        setPrcStav(BigDecimal.ZERO);
        // Clears the input component's own value so that it shows the zero just set.
        getCntrSumLoan().resetValue();
        setResultsReady(false);
        setCreateAppReady(false);
        refreshAll();
        return null;
    }

    public String prepareApplication(){
        String ret = null;
        PreLoanCalcEnteredData04 calc = prepareParametersForCalc();
        List<String> errors = validateCalc(calc);
        if (errors.size() > 0){
            for(String oneError: errors){
                FacesContext.getCurrentInstance()
                    .addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN,
                    "Ошибка в процессе создания заявки","Ошибка в процессе создания заявки: " + oneError));
            }
            // Validation errors return an empty outcome without creating anything.
            return "";
        }
        // Every debtor is checked, so each one with no SNILS gets its own message. Any missing
        // document or SNILS sends the user to identification instead of creating the application.
        for(DebtorCalcData04 deb: calc.getListDebtors()){
            if (deb.getIdClientDoc() == null){
                ret = "identification";
            }else if (deb.getIsSnilsEmpty()){
                JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN,
                    "У клиента " + deb.getFamilyName() + " " + deb.getGivenName() + " " +
                    deb.getPatronic() + " не заполнен СНИЛС", ""));
                ret = "identification";
            }
        }
        if (ret != null){
            return ret;
        }

        return addApplication(calc);
    }

    @Override
    public  String addApplication(){
        return addApplication(prepareParametersForCalc());
    }

    // Добавление заявки.
    public String addApplication(PreLoanCalcEnteredData04 calc){
        try{
    
            Map<String, Object> fldValues = new HashMap<String, Object>();
            // The asked sum and the loan sum both start as the current sum.
            fldValues.put("SumLoan", getSumLoan());
            fldValues.put("SumAsk", getSumLoan());
            fldValues.put("TermLoan", getTermLoan());
            fldValues.put("LoanProduct", getLoanProduct());
            fldValues.put("PrcStav", getPrcStav());

            fldValues.put("SumAuto", getSumAutoOrReabilitationUnit());
            fldValues.put("SumFirstPayment", getSumFirstPayment());
            fldValues.put("SumProperty", getSumZalog());
            fldValues.put("SumHouse", getSumHouse());
            fldValues.put("SumLand", getSumLand());
            fldValues.put("SumWorkContract", getSumWorkContract());
            fldValues.put("IsWorkContract", getIsWorkContract());
            fldValues.put("Currency", getCurrency());
            fldValues.put("Partner", getPartnerAutoSalon());
            fldValues.put("PaymentType", getPaymentType());
            fldValues.put("RateLowering", getRateLowering());
            fldValues.put("RateLoweringCost", getRateLoweringCost());
            fldValues.put("LoanPurpouse", ejbLogic.obtainCbrTypeByParams( getLoanProduct(), getSumLoan(), getCurrency(), getTermLoan(),
                getIsNewAuto(), getDat()));
            // Заявка на реабилитацию
            if (getIsProdPotrebReabilitation()){
                fldValues.put("ClientCateg", ejbGloss.find("CLENTCATEG", "REABILITATION").getId());
                fldValues.put("GuaranteeCompany", getGuaranteeCompanyId());
            }
            if (getIsProgramCardChangeLimit()){
                fldValues.put("IdCredAccount", getIdCreditCardAccount());
                fldValues.put("SumCardLimit", getSumCardLimit());
            }
            // The application is created with the application date, then filled from the
            // calculation data.
            application = ejbDoc.initiate(PreloanConfig.DOC_CODE_APPLICATION, null, fldValues, getApplicationDate());

            ejbLogic.saveApplicationFromCalc(application, calc);
            return "AddApplication";
        } catch (Exception ex) {
            ex.printStackTrace();
            Throwable exx = PbUtils.obtainCause(ex);
            // A SNILS failure sets snilsError and sends the user to identification. Other failures
            // return an empty outcome.
            if (exx instanceof SnilsException){
                snilsError = true;
                JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN,
                    "Ошибка в процессе создания заявки",
                    "Ошибка в процессе создания заявки: " + exx.getMessage()));
                return "identification";
            }
            JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN,
                "Ошибка в процессе создания заявки",
                "Ошибка в процессе создания заявки: " + exx.getMessage()));
            return "";
        }
    }


}
