/*
 * Holds the calculator's input as nullable fields set through plain accessors, with no checks
 * between them. Its only computed member, obtainNetIncome, overrides the parent's and builds its
 * total by asking each entry of listDebtors for its own net income. It needs no call order beyond
 * setting the list before asking for the total.
 */
package ru.welvatec.preloan.schema4.TemporalEntity;

import java.util.List;

import java.math.BigDecimal;

import ru.welvatec.preloan.TemporalEntity.DebtorCalcData04;
import ru.welvatec.preloan.TemporalEntity.PreLoanAbstractCalcEnteredData;

/**
 * What is entered in the loan calculator of schema 04: the debtors with their incomes, the pledge,
 * the insurances and what lowers the rate.
 */
public class PreLoanCalcEnteredData04 extends PreLoanAbstractCalcEnteredData {

	private static final long serialVersionUID = 1L;
	private Long rateLoweringId;
	private List<DebtorCalcData04> listDebtors;
	/**
	 * The BigDecimal sums start null and are stored as given, with no check of sign, scale or how
	 * they relate to one another.
	 */
	private BigDecimal sumAuto;
	private BigDecimal sumFirstPayment;
	private BigDecimal sumZalog;
	private BigDecimal sumHouse;
	private BigDecimal sumLand;
	private BigDecimal sumWorkContract;
	/**
	 * The Boolean fields are wrappers and start null, so an unset flag is distinct from false, and
	 * unboxing one that is still null in a condition throws a NullPointerException.
	 */
	private Boolean isWorkContract;
	private BigDecimal securityProfitability;
	private Long propertyType;
	private Long yearMadeAuto;
	private Boolean isNewAuto;
	/**
	 * The Long fields such as filial, propertyType and partnerAutoSalon hold values that this
	 * class never checks against anything.
	 */
	private Long filial;
	private Boolean positiveLoanHistory;
	private Boolean isConfirmIncome;
	private Long partnerAutoSalon;
	/**
	 * Each of kasko, insuranceTitle and insuranceProperty has a separate flag for inclusion in the
	 * loan, and nothing here ties the pair, so an inclusion flag may be true while its insurance
	 * flag is false or null.
	 */
	private Boolean kasko;
	private Boolean kaskoIncludedInLoan;
	private Boolean insuranceTitle;
	private Boolean insuranceTitleIncludedInLoan;
	private Boolean insuranceProperty;
	private Boolean insurancePropertyIncludedInLoan;
	private BigDecimal cardChangeLimitRate;

	/** The incomes of the debtors whose income counts, net of their spendings. */
	@Override
	public BigDecimal obtainNetIncome() {
		// Starting from zero makes a null or empty list give 0 rather than null.
		BigDecimal ret = BigDecimal.ZERO;
		// Every entry in the list must be non-null. The values are simply added, so debtors
		// netting 50000 and -10000 give a total of 40000.
		if (getListDebtors() != null)
			for (DebtorCalcData04 d : getListDebtors())
				ret = ret.add(d.obtainNetIncome());
		return ret;
	}

	public Long getRateLoweringId() {
		return rateLoweringId;
	}

	public void setRateLoweringId(Long rateLoweringId) {
		this.rateLoweringId = rateLoweringId;
	}

	public List<DebtorCalcData04> getListDebtors() {
		return listDebtors;
	}

	/**
	 * The list itself is kept, not a copy, so later changes the caller makes to it show up in
	 * obtainNetIncome.
	 */
	public void setListDebtors(List<DebtorCalcData04> listDebtors) {
		this.listDebtors = listDebtors;
	}

	public BigDecimal getSumAuto() {
		return sumAuto;
	}

	public void setSumAuto(BigDecimal sumAuto) {
		this.sumAuto = sumAuto;
	}

	public BigDecimal getSumFirstPayment() {
		return sumFirstPayment;
	}

	public void setSumFirstPayment(BigDecimal sumFirstPayment) {
		this.sumFirstPayment = sumFirstPayment;
	}

	public BigDecimal getSumZalog() {
		return sumZalog;
	}

	public void setSumZalog(BigDecimal sumZalog) {
		this.sumZalog = sumZalog;
	}

	public BigDecimal getSumHouse() {
		return sumHouse;
	}

	public void setSumHouse(BigDecimal sumHouse) {
		this.sumHouse = sumHouse;
	}

	public BigDecimal getSumLand() {
		return sumLand;
	}

	public void setSumLand(BigDecimal sumLand) {
		this.sumLand = sumLand;
	}

	public BigDecimal getSumWorkContract() {
		return sumWorkContract;
	}

	public void setSumWorkContract(BigDecimal sumWorkContract) {
		this.sumWorkContract = sumWorkContract;
	}

	public Boolean getIsWorkContract() {
		return isWorkContract;
	}

	public void setIsWorkContract(Boolean isWorkContract) {
		this.isWorkContract = isWorkContract;
	}

	public BigDecimal getSecurityProfitability() {
		return securityProfitability;
	}

	public void setSecurityProfitability(BigDecimal securityProfitability) {
		this.securityProfitability = securityProfitability;
	}

	public Long getPropertyType() {
		return propertyType;
	}

	public void setPropertyType(Long propertyType) {
		this.propertyType = propertyType;
	}

	public Long getYearMadeAuto() {
		return yearMadeAuto;
	}

	public void setYearMadeAuto(Long yearMadeAuto) {
		this.yearMadeAuto = yearMadeAuto;
	}

	public Boolean getIsNewAuto() {
		return isNewAuto;
	}

	public void setIsNewAuto(Boolean isNewAuto) {
		this.isNewAuto = isNewAuto;
	}

	public Long getFilial() {
		return filial;
	}

	public void setFilial(Long filial) {
		this.filial = filial;
	}

	public Boolean getPositiveLoanHistory() {
		return positiveLoanHistory;
	}

	public void setPositiveLoanHistory(Boolean positiveLoanHistory) {
		this.positiveLoanHistory = positiveLoanHistory;
	}

	public Boolean getIsConfirmIncome() {
		return isConfirmIncome;
	}

	public void setIsConfirmIncome(Boolean isConfirmIncome) {
		this.isConfirmIncome = isConfirmIncome;
	}

	public Long getPartnerAutoSalon() {
		return partnerAutoSalon;
	}

	public void setPartnerAutoSalon(Long partnerAutoSalon) {
		this.partnerAutoSalon = partnerAutoSalon;
	}

	public Boolean getKasko() {
		return kasko;
	}

	public void setKasko(Boolean kasko) {
		this.kasko = kasko;
	}

	public Boolean getKaskoIncludedInLoan() {
		return kaskoIncludedInLoan;
	}

	public void setKaskoIncludedInLoan(Boolean kaskoIncludedInLoan) {
		this.kaskoIncludedInLoan = kaskoIncludedInLoan;
	}

	public Boolean getInsuranceTitle() {
		return insuranceTitle;
	}

	public void setInsuranceTitle(Boolean insuranceTitle) {
		this.insuranceTitle = insuranceTitle;
	}

	public Boolean getInsuranceTitleIncludedInLoan() {
		return insuranceTitleIncludedInLoan;
	}

	public void setInsuranceTitleIncludedInLoan(Boolean insuranceTitleIncludedInLoan) {
		this.insuranceTitleIncludedInLoan = insuranceTitleIncludedInLoan;
	}

	public Boolean getInsuranceProperty() {
		return insuranceProperty;
	}

	public void setInsuranceProperty(Boolean insuranceProperty) {
		this.insuranceProperty = insuranceProperty;
	}

	public Boolean getInsurancePropertyIncludedInLoan() {
		return insurancePropertyIncludedInLoan;
	}

	public void setInsurancePropertyIncludedInLoan(Boolean insurancePropertyIncludedInLoan) {
		this.insurancePropertyIncludedInLoan = insurancePropertyIncludedInLoan;
	}

	public BigDecimal getCardChangeLimitRate() {
		return cardChangeLimitRate;
	}

	public void setCardChangeLimitRate(BigDecimal cardChangeLimitRate) {
		this.cardChangeLimitRate = cardChangeLimitRate;
	}
}
