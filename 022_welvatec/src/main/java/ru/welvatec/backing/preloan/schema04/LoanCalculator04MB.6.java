package ru.welvatec.backing.preloan.schema04;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.faces.validator.ValidatorException;
import oracle.adf.view.rich.component.rich.input.RichInputText;
import ru.welvatec.backing.preloan.LoanCalculatorMB;
import ru.welvatec.entity.Glossary;
import ru.welvatec.general.Utility;
import ru.welvatec.preloan.TemporalEntity.DebtorCalcData04;
import ru.welvatec.preloan.schema4.TemporalEntity.PreLoanCalcEnteredData04;

public class LoanCalculator04MB extends LoanCalculatorMB {

    /**
     * The sums start at zero rather than null.
     */
    private BigDecimal sumAutoOrReabilitationUnit = BigDecimal.ZERO;
    private BigDecimal sumFirstPayment = BigDecimal.ZERO;
    /**
     * Сумма залога
     */
    private BigDecimal sumZalog = BigDecimal.ZERO;
    private BigDecimal sumHouse = BigDecimal.ZERO;

    /** Сумма по договору подряда */
    private BigDecimal sumWorkContract = BigDecimal.ZERO;

    private BigDecimal minSumLoan = BigDecimal.ZERO;
    private BigDecimal minSumLoanByTariff = BigDecimal.ZERO;
    private BigDecimal maxSumLoanByTariff = BigDecimal.ZERO;
    private Glossary glProduct;
    private Long idZaemStatus;
    private Long idSozaemStatus;
    private Long idPoruchStatus;
    private Long currentYearId;
    private Long previousYearId;

    private Utility ejbUtility;

    /**
     * Collects validation messages for the whole calculation; an empty list means it passed.
     * Debtors are grouped by status id, then by debtor id. At least one debtor must have
     * idZaemStatus, or the main-borrower lookup below fails with a NullPointerException.
     */
    private List<String> validateCalc(PreLoanCalcEnteredData04 calc) {
        List<String> ret = new ArrayList<>();
        Map<Long, Map<Integer, Integer>> clientAges = new HashMap<>();
        Map<Long, Map<Integer, DebtorCalcData04>> clients = new HashMap<>();
        for (DebtorCalcData04 debtor : calc.getListDebtors()) {
            Integer age = ejbClientLogic.obtainClientAge(debtor.getBirthDate(), getApplicationDate());
            if (!clientAges.containsKey(debtor.getIdStatus())) clientAges.put(debtor.getIdStatus(), new HashMap<>());
            if (!clients.containsKey(debtor.getIdStatus())) clients.put(debtor.getIdStatus(), new HashMap<>());
            clientAges.get(debtor.getIdStatus()).put(debtor.getId(), age);
            clients.get(debtor.getIdStatus()).put(debtor.getId(), debtor);
        }
        // Проверка возраста основного заемщика
        Integer mainZaemAge = clientAges.get(idZaemStatus).values().iterator().next();
        // If several debtors share the main-borrower status, an arbitrary one is used, since
        // HashMap gives no order. Age 18 itself passes.
        if (mainZaemAge < 18) ret.add("Возраст заемщика должен быть больше 18 лет.");
        // Tariff age limits for the main borrower are checked only when there are no guarantors.
        if (!clientAges.containsKey(idPoruchStatus)) {
            Integer mainMinAge = ejbLogic.obtainClientMinimumAge(glProduct == null ? null : glProduct.getId(), idZaemStatus, false, getDat());
            Integer mainMaxAge = ejbLogic.obtainClientMaximumAge(glProduct == null ? null : glProduct.getId(), idZaemStatus, false, getDat());
            // A null limit leaves that side unchecked. && binds tighter than ||, so each bound is
            // tested on its own.
            if (mainMinAge != null && mainZaemAge < mainMinAge || mainMaxAge != null && mainZaemAge > mainMaxAge) {
                ret.add("Возраст заемщика не соответствует требованиям тарифа.");
            }
        }
        if (clientAges.containsKey(idSozaemStatus)) {
            Integer sozaemAge = clientAges.get(idSozaemStatus).values().iterator().next();
            // For the pledge consumer program and the mortgage program, co-borrower tariff limits
            // are not checked. Only one co-borrower is ever examined.
            if (!getIsProgramPotrebZalog() && !getIsProgramIpoteka()) {
                Integer soMinAge = ejbLogic.obtainClientMinimumAge(glProduct == null ? null : glProduct.getId(), idSozaemStatus, false, getDat());
                Integer soMaxAge = ejbLogic.obtainClientMaximumAge(glProduct == null ? null : glProduct.getId(), idSozaemStatus, false, getDat());
                if (soMinAge != null && sozaemAge < soMinAge || soMaxAge != null && sozaemAge > soMaxAge)
                    ret.add("Возраст созаемщика не соответствует требованиям тарифа.");
            }
        }
        if (clientAges.containsKey(idPoruchStatus)) {
            Integer porMinAge = ejbLogic.obtainClientMinimumAge(glProduct == null ? null : glProduct.getId(), idPoruchStatus, false, getDat());
            Integer porMaxAge = ejbLogic.obtainClientMaximumAge(glProduct == null ? null : glProduct.getId(), idPoruchStatus, false, getDat());
            // Every guarantor is checked separately and gets a message of their own.
            for (Map.Entry<Integer, Integer> poruchAge : clientAges.get(idPoruchStatus).entrySet()) {
                if (porMinAge != null && poruchAge.getValue() < porMinAge || porMaxAge != null && poruchAge.getValue() > porMaxAge){
                    DebtorCalcData04 poruch = findDebtorById(poruchAge.getKey());
                    ret.add("Возраст поручителя " + poruch.getFamilyName() + " " + poruch.getGivenName() + " " + poruch.getPatronic() + " не соответствует требованиям тарифа.");
                }
            }
        }
        DebtorCalcData04 mainZaem = clients.get(idZaemStatus).values().iterator().next();
        if (getIsProdLoyal() && !mainZaem.getIsActiveClient() && !mainZaem.getIsOtherLoyal() && !mainZaem.getIsClientEmployee())
            ret.add("Не заполнено ни одно из полей «Прочий лояльный», «Работодатель обслуживается в Банке», «Действующий клиент Банка».");
        if (getAvailableIsOtherEmployerValidated() && !mainZaem.getIsOtherEmployerValidated()) ret.add("Для данного тарифа прочий работодатель должен быть согласован служебной запиской.");
        if (getIsProdPotrebBbrPartner()) {
            BigDecimal limit = BigDecimal.valueOf(2000000);
            BigDecimal sumLoan = getSumLoan();
            // The limit is exclusive: 2 000 000,00 with no guarantors passes, and 2 000 000,01
            // fails.
            if (limit.compareTo(sumLoan) < 0 && getNmbPoruchitels() == 0) ret.add("При сумме кредита свыше 2\u00a0000\u00a0000,00 руб. необходимо поручительство физического лица");
        } else if (getIsProgramIpoteka() && !checkSumWorkContract(sumHouse, sumZalog, sumFirstPayment, sumWorkContract, false))
            ret.add("Сумма кредита (с учетом подрядных работ) не может превышать 150% от стоимости жилого дома");
        return ret;
    }

    public void changeDocType(ValueChangeEvent valueChangeEvent) {
        Long newVal = (Long) valueChangeEvent.getNewValue();
        Integer idDebt = obtainChangedDebtorId(valueChangeEvent, "pgc1Deb");
        // If either the debtor or the new document type is missing, the current masks are left as
        // they are.
        if (idDebt != null && newVal != null) {
            DebtorCalcData04 debtor = findDebtorById(idDebt);
            debtor.setMaskDocSeries(getMaskDoc("SeriesPattern", newVal));
            debtor.setMaskDocNumber(getMaskDoc("NumberPattern", newVal));
        }
    }

    //Валидаторы
    @Override
    public void validateNotNegativeBigDecimal(FacesContext facesContext, UIComponent uIComponent, Object object) {
        BigDecimal val = (BigDecimal) object;
        String lab = ((RichInputText) uIComponent).getLabel();
        if (val.compareTo(new BigDecimal(0)) < 0)
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Сумма не может быть отрицательной", lab + " не может быть меньше нуля"));
    }

    public void validateYearInPast(FacesContext facesContext, UIComponent uIComponent, Object object) {
        String[] err;
        // A year can be checked only when the current year is set and the previous year is not.
        // Otherwise the Years glossary is reported as incomplete. A null err[0] means the year is
        // valid.
        if (currentYearId != null && previousYearId == null)
            err = ejbUtility.validateYearInPast((long) (Integer) object, ((RichInputText) uIComponent).getLabel(), 1900, getDat());
        else
            err = new String[]{"Неверный год", "Не хватает данных в справочнике '" + ejbGlossList.find("Years").getVisibleValue() + "', введите актуальную информацию."};
        if (err[0] != null) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1]));
        }
    }

    @Override
    public void validateSumLoan(FacesContext facesContext, UIComponent uIComponent, Object object) {
        BigDecimal val = (BigDecimal) object;
        // Both bounds are inclusive. The minimum is never null, but a null maximum skips the upper
        // check.
        if ((obtainFinalMinSumLoan() != null && val.compareTo(obtainFinalMinSumLoan()) == -1) || (obtainFinalMaxSumLoan() != null && val.compareTo(obtainFinalMaxSumLoan()) == 1))
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Неверная сумма кредита", "Сумма кредита должна составлять " + getSumBorders()));
    }

    @Override
    public void validateTermLoan(FacesContext facesContext, UIComponent uIComponent, Object object) {
        Integer val = (Integer) object;
        // A tariff must be chosen first, because the term limits are read for that product,
        // filial, property type and current pledge sum.
        if (glProduct == null) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Нехватка данных", "Сначала выберите тариф"));
        }
        Integer maxTerm = (Integer) ejbLogic.obtainProductLimitProperty("MAXTERM", glProduct == null ? null : glProduct.getId(), getIdCurrentFilial(), this.getPropertyType(), obtainSumZalogActual(), getDat());
        Integer minTerm = (Integer) ejbLogic.obtainProductLimitProperty("MINTERM", glProduct == null ? null : glProduct.getId(), getIdCurrentFilial(), this.getPropertyType(), obtainSumZalogActual(), getDat());
        String lab = ((RichInputText) uIComponent).getLabel();
        if (getIsProdPotrebReabilitation()) {
            // For the rehabilitation product, the term must be exactly the minimum or the maximum,
            // not anything in between.
            if (!val.equals(minTerm) && !val.equals(maxTerm))
                throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Неверный срок кредита", lab + " срок кредита должен быть " + minTerm + " или " + maxTerm + " месяцев"));
        } else {
            // For all other products, any term from minTerm to maxTerm inclusive is accepted.
            if (val < minTerm || val > maxTerm)
                throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Неверный срок кредита", lab + " срок кредита должен быть от " + minTerm + " до " + maxTerm + " месяцев"));
        }
    }

    public void validatePositiveBigDecimal(FacesContext facesContext, UIComponent uIComponent, Object object) {
        BigDecimal val = (BigDecimal) object;
        String lab = ((RichInputText) uIComponent).getLabel();
        // Zero is rejected as well as negatives.
        if (val.compareTo(new BigDecimal(0)) <= 0)
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Сумма должна быть положительной", lab + " должна быть больше нуля"));
    }

    /**
     * Возвращает минимальная сумма кредита с учетом минимальной суммы тарифа
     *
     * @return обсчитанная минимальная сумма кредита
     */
    public BigDecimal obtainFinalMinSumLoan() {
        // The rehabilitation product ignores minSumLoan and uses the tariff minimum alone.
        // Otherwise the larger of the two applies, e.g. 50 000 and 100 000 give 100 000. A null
        // one is ignored, and if both are null the result is 0.
        if (getIsProdPotrebReabilitation()) return minSumLoanByTariff;
        if (minSumLoan != null && minSumLoanByTariff != null) {
            if (minSumLoan.compareTo(minSumLoanByTariff) < 0) return minSumLoanByTariff;
            else return minSumLoan;
        } else if (minSumLoan != null) return minSumLoan;
        else if (minSumLoanByTariff != null) return minSumLoanByTariff;
        else return BigDecimal.ZERO;
    }

    /**
     * Возвращает максимальная сумма кредита с учетом максимальной суммы тарифа
     *
     * @return обсчитанная максимальная сумма кредита
     */
    public BigDecimal obtainFinalMaxSumLoan() {
        // A null result means the tariff sets no upper limit.
        if (maxSumLoanByTariff != null) return maxSumLoanByTariff;
        return null;
    }

    public void validateNmbPoruchitels(FacesContext facesContext, UIComponent uIComponent, Object object) {
        Integer val = (Integer) object;
        Integer maxGuarantors = (Integer) obtainProductProperty("MAXGUARANTORS");
        ((RichInputText) uIComponent).getLabel();
        // An empty count passes.
        if (val != null && val > maxGuarantors) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Неверное количество поручителей", "Количество поручителей не должно превышать " + maxGuarantors + "."));
        }
    }

    public void validateSumFirstPayment(FacesContext facesContext, UIComponent uIComponent, Object object) {
        BigDecimal val = (BigDecimal) object;
        String lab = ((RichInputText) uIComponent).getLabel();
        // A zero or negative first payment is allowed only for the rehabilitation product, and
        // then no further check is made.
        if (val.compareTo(new BigDecimal(0)) <= 0) {
            if (!getIsProdPotrebReabilitation())
                throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Сумма должна быть положительной", lab + " должен быть больше нуля"));
        } else {
            // A positive payment is compared with the vehicle or unit sum for the auto program.
            // For the mortgage program it is compared with the pledge sum, but only when that sum
            // is positive.
            if (getIsProgramAuto() && sumAutoOrReabilitationUnit != null)
                checkSumAutoOrReabilitationOrProperty(lab, sumAutoOrReabilitationUnit, val);
            else if (getIsProgramIpoteka() && sumZalog != null && sumZalog.compareTo(BigDecimal.ZERO) > 0)
                checkSumAutoOrReabilitationOrProperty(lab, sumZalog, val);
        }
    }
}
