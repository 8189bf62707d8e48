package ru.welvatec.backing.preloan.schema04;
import java.math.BigDecimal;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.faces.validator.ValidatorException;
import oracle.adf.view.rich.component.rich.input.RichInputText;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.preloan.LoanCalculatorMB;
import ru.welvatec.entity.Glossary;
import ru.welvatec.preloan.TemporalEntity.DebtorCalcData04;
import ru.welvatec.preloan.schema4.TemporalEntity.PrcStavExtendedData;
import ru.welvatec.preloan.schema4.TemporalEntity.PrcStavModifierDef;

public class LoanCalculator04MB extends LoanCalculatorMB {
    private PrcStavExtendedData prcStavExt;
    private BigDecimal sumAutoOrReabilitationUnit = BigDecimal.ZERO; //Стоимость за авто / реабилитацию / единицу
    private BigDecimal sumFirstPayment = BigDecimal.ZERO; //Первоначальный взнос
    private BigDecimal sumZalog = BigDecimal.ZERO; //Стоимость залога
    private BigDecimal sumHouse = BigDecimal.ZERO; //Стоимость дома (квартиры)
    private BigDecimal sumLand = BigDecimal.ZERO; //Стоимость земли / комнаты
    private BigDecimal sumWorkContract = BigDecimal.ZERO; //Сумма по рабочему контракту
    private BigDecimal minSumLoan = BigDecimal.ZERO; //Минимальная сумма кредита
    private BigDecimal minSumLoanByTariff = BigDecimal.ZERO; //Минимальная сумма кредита - по тарифу
    private BigDecimal maxSumLoanByTariff = BigDecimal.ZERO; //Максимальная сумма кредита - по тарифу

    private Integer maxCoeffFirstPayment;// Максимальный коэффициент первоначального взноса
    private Integer minCoeffFirstPayment;// Минимальный коэффициент первоначального взноса
    private BigDecimal maxCoeffFirstPaymentPerc;// Максимальный коэффициент первоначального взноса (в процентах)
    private BigDecimal minCoeffFirstPaymentPerc;// Минимальный коэффициент первоначального взноса (в процентах)

    private Glossary glProduct;
    private Date savedMainDebtorRegDateEnd; //Дата окончания регистрации клиента

    private List<DebtorCalcData04> listDebtors;

    private Boolean createAppReady;
    private Boolean isBadMaxSum; //Признак - расчетная сумма кредита не прошла по максимальной сумме кредита
    private Boolean isNewAutoDisabled = false; //Признак - возможность добавлять новый автомобиль заблокирована

    private Date applicationDate; //Дата заведения заявки на расчет

    private void checkSumAutoOrReabilitationOrProperty(
            String lab,
            BigDecimal checkSumProperty, //Стоимость имущества
            BigDecimal checkSumFirstPayment //Первоначальный взнос, введенный пользователем
    ) {
        String comment =
                "стоимости " +
                        (
                        getIsProgramIpoteka() ?
                        "залога" :
                            (
                                    getIsProdPotrebReabilitation() ?
                                    "приобретения/ ремонта средства реабилитации" :
                                    "автомобиля"
                            )
                        );

        // The percent fields are multiplied straight into the property value, so they act as
        // ratios: a property of 1,000,000 and a factor of 0.2 give a bound of 200,000. When both
        // bounds are set, this combined message always wins, so the one-sided checks below fire
        // only when the other bound is null.
        if (maxCoeffFirstPaymentPerc != null && minCoeffFirstPaymentPerc != null &&
                (checkSumFirstPayment.compareTo(checkSumProperty.multiply(maxCoeffFirstPaymentPerc)) > 0 ||
                        checkSumFirstPayment.compareTo(checkSumProperty.multiply(minCoeffFirstPaymentPerc)) < 0)) {
            throw new ValidatorException(new FacesMessage(
                    FacesMessage.SEVERITY_ERROR,
                    "Сумма должна быть в диапазоне от " +
                            minCoeffFirstPayment + "% до " +
                            maxCoeffFirstPayment + "% " + comment,
                    "Сумма первоначального взноса должна быть в диапазоне от " +
                            minCoeffFirstPayment + "% до " + maxCoeffFirstPayment + "% " + comment
            ));
        }

        if (maxCoeffFirstPaymentPerc != null &&
                checkSumFirstPayment.compareTo(checkSumProperty.multiply(maxCoeffFirstPaymentPerc)) > 0) {
            throw new ValidatorException(new FacesMessage(
                    FacesMessage.SEVERITY_ERROR,
                    "Сумма не может быть более " +
                            maxCoeffFirstPayment + "% от " + comment,
                    "Сумма первоначального взноса не может быть более " +
                            maxCoeffFirstPayment + "% от " + comment
            ));
        }

        if (minCoeffFirstPaymentPerc != null &&
                checkSumFirstPayment.compareTo(checkSumProperty.multiply(minCoeffFirstPaymentPerc)) < 0) {
            throw new ValidatorException(new FacesMessage(
                    FacesMessage.SEVERITY_ERROR,
                    "Сумма не может быть менее " +
                            minCoeffFirstPayment + "% от " + comment,
                    "Сумма первоначального взноса не может быть менее " +
                            minCoeffFirstPayment + "% от " + comment
            ));
        }

        // The first payment must stay strictly below the property value even when no coefficients
        // are set.
        if (checkSumFirstPayment.compareTo(checkSumProperty) >= 0) {
            throw new ValidatorException(new FacesMessage(
                    FacesMessage.SEVERITY_ERROR,
                    "Сумма должна быть меньше " + comment,
                    "Сумма первоначального взноса должна быть меньше " + comment
            ));
        }
    }

    public void validateSumAutoOrReabilitationUnit(FacesContext facesContext,
                                                   UIComponent uIComponent,
                                                   Object value) {
        BigDecimal val = (BigDecimal) value;
        String lab = ((RichInputText) uIComponent).getLabel();
        if (val.compareTo(new BigDecimal(0)) <= 0) {
            // The value is stored even when rejected, so this field holds the last entered amount,
            // not the last valid one.
            sumAutoOrReabilitationUnit = val;
            throw new ValidatorException(new FacesMessage(
                    FacesMessage.SEVERITY_ERROR,
                    "Сумма должна быть положительной",
                    lab + " должен быть больше нуля"
            ));
        }
        // The cross-check runs only once a positive first payment is entered; null or zero skips
        // it.
        if (sumFirstPayment != null && sumFirstPayment.compareTo(new BigDecimal(0)) > 0) {
            checkSumAutoOrReabilitationOrProperty(lab, val, sumFirstPayment);
        }
    }

    //Проверка  - повторное добавление клиента
    public String[] validateClientDoc(FacesContext facesContext, UIComponent uIComponent, Object value,
                                      String label, Object isLoadFromCRM) {
        Long val = (Long) value;
        // With no duplicate, both elements stay null. A null value skips the loop; otherwise
        // listDebtors must be set.
        String[] err = new String[2];
        if (val != null) {
            for (DebtorCalcData04 debtor : listDebtors) {
                if (val.equals(debtor.getIdClientDoc())) {
                    err[0] = "Выбор клиента невозможен";
                    err[1] = "Данный клиент уже присутствует в заявке";
                    break;
                }
            }
        }
        return err;
    }

    public String obtainShortDesc(String fieldCode) {
        if ("SpendOther".equals(fieldCode)) {
            return
                    "Иные постоянные ежемесячные расходы. Например: страховые платежи, оплата дорогостоящего лечения и др. Расходы  на проживание/ содержание семьи/ коммунальные платежи – не включаются в настоящий пункт";
        } else if ("PrcStav".equals(fieldCode)) {
            return null;
        } else if ("btnAdd".equals(fieldCode)) {
            // createAppReady must be set before this tooltip is requested, because the Boolean is
            // unboxed here.
            if (!getCreateAppReady()) {
                return
                        "Чтобы можно было создать заявку, необходимо сначала учесть измененные значения, нажав кнопку \"Рассчитать\"";
            } else {
                return "Перейти к результатам расчета калькулятора";
            }
        } else {
            return ejbLogic.obtainFieldComment(fieldCode);
        }
    }

    private String obtainPrcStavShortDesc() {
        String ret = "";
        if (prcStavExt != null) {
            for (Map.Entry<String, PrcStavModifierDef> entry : prcStavExt.getPrcStavModifiers().entrySet()) {
                // setScale gets no rounding mode, so a modifier value with more than four non-zero
                // decimal places makes it throw ArithmeticException.
                ret = ret + entry.getValue().getDefinition() + ": " +
                        entry.getValue().getValue().setScale(Math.min(entry.getValue().getValue().scale(), 4))
                                .toPlainString() + "%\n";
            }
        }
        return ret;
    }

    public void changeSumLoan(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue() != null &&
                !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            // Any real change of the loan sum requires a new calculation before an application can
            // be created; clearing the field does not.
            setCreateAppReady(false);
        }
    }

    public void setCreateAppReady(Boolean createAppReady) {
        this.createAppReady = createAppReady;
    }

    public Boolean getCreateAppReady() {
        return createAppReady;
    }

    public void setIsBadMaxSum(Boolean isBadMaxSum) {
        this.isBadMaxSum = isBadMaxSum;
    }

    public Boolean getIsBadMaxSum() {
        return isBadMaxSum;
    }

    public void setIsNewAutoDisabled(Boolean isNewAutoDisabled) {
        this.isNewAutoDisabled = isNewAutoDisabled;
    }

    public Boolean getIsNewAutoDisabled() {
        return isNewAutoDisabled;
    }

    public Date obtainMaximumBirthDate(Long idStatus) {
        Integer minAge = ejbLogic.obtainClientMinimumAge(
                glProduct == null ? null : glProduct.getId(), idStatus, true, getDat());
        // A null minimum age makes the calendar date the latest allowed birth date. For example,
        // an age of 21 moves it back 252 months, to the end of that day.
        return minAge == null ? getDat() :
                PbUtils.setMaxTime(PbUtils.addMonth(getDat(), -12 * minAge));
    }

    public Date obtainMinimumBirthDate(Long idStatus) throws ParseException {
        Integer maxAge = ejbLogic.obtainClientMaximumAge(
                glProduct == null ? null : glProduct.getId(), idStatus, true, getDat());
        SimpleDateFormat formatDat = new SimpleDateFormat("yyyy-MM-dd");
        // With no maximum age, 1900-01-01 is the earliest allowed birth date.
        return maxAge == null ? new Date(formatDat.parse("1900-01-01").getTime()) :
                PbUtils.setMaxTime(PbUtils.addMonth(getDat(), -12 * maxAge));
    }

    public Date getMinimumRegistrationEndDate() {
        // Registration must last the loan term plus two months, for example 36 + 2 = 38 months
        // from the calendar date, starting at the beginning of that day. Without a term there is
        // no bound.
        return getTermLoan() != null ? PbUtils.setMinTime(PbUtils.addMonth(getDat(), getTermLoan().intValue() + 2)) : null;
    }

    public void setApplicationDate(Date applicationDate) {
        this.applicationDate = applicationDate;
    }

    public Date getApplicationDate() {
        // The default is taken once, on first read; later changes to getDat() do not move it.
        if (applicationDate == null) {
            applicationDate = getDat();
        }
        return applicationDate;
    }

    public void filterLoanHistory(List items, Date dat, String pbFilterParameter) {
        Iterator<Glossary> itr = items.iterator();
        while (itr.hasNext()) {
            Glossary item = itr.next();
            // Entries coded "Automat" are always removed; items must hold Glossary objects.
            if ("Automat".equals(item.getCode())) {
                itr.remove();
            }
        }
    }

    public void filterIncomeTypeAdditionally(List items, Date dat, String pbFilterParameter) {
        Iterator<Glossary> itr = items.iterator();
        // Income types are filtered only for the secured consumer and mortgage programs; a null
        // flag keeps the entry.
        if (getIsProgramPotrebZalog() || getIsProgramIpoteka()) {
            while (itr.hasNext()) {
                Glossary item = itr.next();
                if (Boolean.TRUE.equals((Boolean) item.obtainAddFieldValue("NoUseForPotrebZalog"))) {
                    itr.remove();
                }
            }
        }
    }

    private void updateForSumZalog(BigDecimal newSumZalog) {
        // значение минимальной суммы, расчитываем для каждого кредитного продукта
        if (newSumZalog != null && getLoanProduct() != null) {
            // Both tariff limits depend on the pledge sum, so they are fetched again on every
            // pledge change.
            minSumLoanByTariff = (BigDecimal) ejbLogic.obtainProductLimitProperty("MINSUM", glProduct.getId(),
                    getIdCurrentFilial(), getCurrency(), getPropertyType(), newSumZalog, getTermLoan(),
                    getNmbPoruchitels(), getDat());

            maxSumLoanByTariff = (BigDecimal) ejbLogic.obtainProductLimitProperty("MAXSUM", glProduct.getId(),
                    getIdCurrentFilial(), getCurrency(), getPropertyType(), newSumZalog, getTermLoan(),
                    getNmbPoruchitels(), getDat());
            // A null limit drops its half of the text; "%,.2f" groups digits by the default
            // locale.
            sumBorders =
                    (minSumLoanByTariff == null ? "" : "От " + String.format("%,.2f", minSumLoanByTariff)
                    )
                            + (
                            maxSumLoanByTariff == null ? "" :
                                    " до " + String.format("%,.2f", maxSumLoanByTariff));
        }

        // Минимальная сумма кредита берется по тарифу, если она еще не задана или программа не автокредит
        if (minSumLoan.equals(BigDecimal.ZERO) || !getIsProgramAuto()) {
            // The equals in the condition above is scale-sensitive, so a minimum stored as 0.00
            // counts as already set. A null tariff minimum is copied here as null.
            minSumLoan = minSumLoanByTariff;
        }
    }

    public void listenChangeSumLand(ValueChangeEvent valueChangeEvent) {
        BigDecimal newVal = (BigDecimal) valueChangeEvent.getNewValue();
        BigDecimal oldVal = (BigDecimal) valueChangeEvent.getOldValue();
        if (newVal != null && !newVal.equals(oldVal) && !newVal.equals(sumLand)) {
            // Pledge value is land plus house, for example 2,000,000 + 3,000,000 = 5,000,000. The
            // limits are recomputed before the refresh so the redrawn panel shows the new borders.
            sumZalog = newVal.add(sumHouse);
            updateForSumZalog(sumZalog);
            refreshComponent("phMain", true);
            checkSumWorkContract(sumHouse, sumZalog, sumFirstPayment, sumWorkContract);
        }
    }

    public void listenChangeSumHouse(ValueChangeEvent valueChangeEvent) {
        BigDecimal newVal = (BigDecimal) valueChangeEvent.getNewValue();
        BigDecimal oldVal = (BigDecimal) valueChangeEvent.getOldValue();
        if (newVal != null && !newVal.equals(oldVal) && !newVal.equals(sumHouse)) {
            sumZalog = newVal.add(sumLand);
            updateForSumZalog(sumZalog);
            refreshComponent("phMain", true);
            // newVal is passed instead of sumHouse because a value change listener runs before JSF
            // updates the model, so sumHouse may still hold the old value.
            checkSumWorkContract(newVal, sumZalog, sumFirstPayment, sumWorkContract);
        }
    }

    public void listenChangeSumZalog(ValueChangeEvent valueChangeEvent) {
        BigDecimal newVal = (BigDecimal) valueChangeEvent.getNewValue();
        BigDecimal oldVal = (BigDecimal) valueChangeEvent.getOldValue();
        // Only the limits are recomputed here; the panel is not refreshed.
        if (newVal != null && !newVal.equals(oldVal) && !newVal.equals(sumZalog)) {
            updateForSumZalog(newVal);
        }
    }

    public void validateIsSalary(FacesContext facesContext, UIComponent uIComponent, Object value) {
        Boolean val = (Boolean) value;
        // A null value counts as not salary.
        if (!Boolean.TRUE.equals(val) && (getIsProdCardSalaryOrChangeLimit() || getIsProdPotrebSalary())) {
            throw new ValidatorException(new FacesMessage(
                    FacesMessage.SEVERITY_ERROR,
                    "Значение должно быть заполнено",
                    " Для выбранного тарифа наличие зарплатной карты обязательно"
            ));
        }
    }


    public void validatePrcValue(FacesContext facesContext, UIComponent uIComponent, Object value) {
        BigDecimal val = (BigDecimal) value;
        String lab = ((RichInputText) uIComponent).getLabel();
        // Accepted rates lie strictly between 0 and 100.
        if (val.compareTo(new BigDecimal(0)) <= 0) {
            throw new ValidatorException(new FacesMessage(
                    FacesMessage.SEVERITY_ERROR,
                    "Значение должно быть положительным",
                    lab + " должна быть больше нуля"
            ));
        }
        if (val.compareTo(new BigDecimal(100)) >= 0) {
            throw new ValidatorException(new FacesMessage(
                    FacesMessage.SEVERITY_ERROR,
                    "Значение должно быть меньше 100",
                    lab + " должна быть меньше 100"
            ));
        }
    }

    public void validateRegDateEnd(FacesContext facesContext, UIComponent uIComponent, Object value) {
        Date newVal = (Date) value;
        // This validator only records the date and never rejects it.
        savedMainDebtorRegDateEnd = newVal;
    }

}
