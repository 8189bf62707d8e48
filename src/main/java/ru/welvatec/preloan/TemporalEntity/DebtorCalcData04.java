/*
 * Serializable bean carrying one debtor's inputs for the schema-04 calculation: identity and
 * document details, job and employer ids, flags, incomes, spendings, and lists of property and
 * additional-income entries. Nearly all members are plain accessors with no checks. The two with
 * logic are setSnils, which also recomputes isSnilsEmpty, and obtainNetIncome, which sums incomes
 * less spendings unless income counting is switched off. Date fields use java.sql.Date, not
 * java.util.Date.
 */
package ru.welvatec.preloan.TemporalEntity;

import java.util.List;

import ru.welvatec.preloan.schema4.TemporalEntity.IncomeCalcData04;
import ru.welvatec.preloan.schema4.TemporalEntity.PropertyCalcData04;

import java.sql.Date;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A debtor (the borrower, a co-borrower or a guarantor) in the calculation of schema 04, with its
 * status, incomes and spendings. Its id is its place in the calculator's list.
 */
public class DebtorCalcData04 implements Serializable {

	/**
	 * Kept fixed so serialized debtors still read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String jobName;
	private String jobAddress;
	private String jobPhone;
	private Long jobSphera;
	private Long employer;
	private Long idStatus;
	private Long idClientDoc;
	private String familyName;
	private String givenName;
	private String patronic;
	private String docSeries;
	private String docNumber;
	private Long docType;
	private Long loanHistory;
	private Long idRegType;
	private Boolean regDateEndImportant;
	/**
	 * Like birthDate and dat, this is java.sql.Date, so a java.util.Date must be converted before
	 * it can be passed to the setter.
	 */
	private Date regDateEnd;
	private Boolean insurancePrivateIncludedInLoan;
	private Boolean insurancePrivate;
	private Date birthDate;
	/**
	 * Added in obtainNetIncome, where null counts as nothing rather than an error.
	 */
	private BigDecimal incomeMain;
	/**
	 * This and the next three spending fields are subtracted in obtainNetIncome, with null ones
	 * skipped.
	 */
	private BigDecimal spendingAlymony;
	private BigDecimal spendingOther;
	private BigDecimal spendingOtherLoans;
	private BigDecimal spendingRent;
	private Integer nbmDependents;
	/**
	 * The second and last income term of obtainNetIncome; incomeActiv and the incomeAddList
	 * entries are not part of that sum.
	 */
	private BigDecimal incomeAdditional;
	private Long education;
	private Long jobType;
	private Long jobDirectivity;
	private Long jobCateg;
	private Boolean isDepositor;
	private Boolean isSalaryClient;
	private Boolean isDebtorIpotCenter;
	private Boolean isClientEmployee;
	private Boolean isImportantClient;
	private String snils;
	private String inn;
	private Boolean addIncomeActiv;
	/**
	 * Not included in obtainNetIncome, whatever addIncomeActiv says.
	 */
	private BigDecimal incomeActiv;
	private List<PropertyCalcData04> propertyForIncomeList;
	private Long confirmIncomeDoc;
	private Long confirmIncomeType;
	/**
	 * May stay null, since nothing here creates the list, and its entries are not summed by
	 * obtainNetIncome.
	 */
	private List<IncomeCalcData04> incomeAddList;
	private String statusCode;
	private Date dat;
	/**
	 * Derived by setSnils yet also settable directly; whichever setter runs last decides its
	 * value.
	 */
	private Boolean isSnilsEmpty;
	private Boolean isActiveClient;
	private Boolean isOtherLoyal;
	private Boolean isOtherEmployerValidated;
	private String maskDocSeries;
	private String maskDocNumber;
	/**
	 * Only Boolean.FALSE makes obtainNetIncome return zero; null and TRUE both let incomes count.
	 */
	private Boolean isIncomeCounted;

	/**
	 * Null when the no-arg constructor is used, until setId is called.
	 */
	private Integer id;
	private Boolean confirmIncome;

	/**
	 * Leaves every field null, id included.
	 */
	public DebtorCalcData04() {
	}

	/**
	 * Sets only the id; every other field stays null.
	 */
	public DebtorCalcData04(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/** Its incomes net of its spendings, counted only when its income is counted (not a guarantor's). */
	public BigDecimal obtainNetIncome() {
		// Checked first, so a debtor whose income is not counted yields zero even when incomes and
		// spendings are set.
		if (Boolean.FALSE.equals(getIsIncomeCounted()))
			return BigDecimal.ZERO;
		BigDecimal ret = BigDecimal.ZERO;
		// Example: incomeMain 50000 with incomeAdditional null gives 50000 after this loop.
		for (BigDecimal v : new BigDecimal[] { getIncomeMain(), getIncomeAdditional() })
			if (v != null)
				ret = ret.add(v);
		// Continuing the example: spendingRent 12000 and spendingOtherLoans 8000, the rest null,
		// leave 30000. The result goes negative when spendings exceed incomes.
		for (BigDecimal v : new BigDecimal[] { getSpendingAlymony(), getSpendingOther(), getSpendingOtherLoans(), getSpendingRent() })
			if (v != null)
				ret = ret.subtract(v);
		// The scale is whatever BigDecimal add and subtract give, the largest scale among the
		// values used; nothing is rounded.
		return ret;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getJobAddress() {
		return jobAddress;
	}

	public void setJobAddress(String jobAddress) {
		this.jobAddress = jobAddress;
	}

	public String getJobPhone() {
		return jobPhone;
	}

	public void setJobPhone(String jobPhone) {
		this.jobPhone = jobPhone;
	}

	public Long getJobSphera() {
		return jobSphera;
	}

	public void setJobSphera(Long jobSphera) {
		this.jobSphera = jobSphera;
	}

	public Long getEmployer() {
		return employer;
	}

	public void setEmployer(Long employer) {
		this.employer = employer;
	}

	public Long getIdStatus() {
		return idStatus;
	}

	public void setIdStatus(Long idStatus) {
		this.idStatus = idStatus;
	}

	public Long getIdClientDoc() {
		return idClientDoc;
	}

	public void setIdClientDoc(Long idClientDoc) {
		this.idClientDoc = idClientDoc;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public String getPatronic() {
		return patronic;
	}

	public void setPatronic(String patronic) {
		this.patronic = patronic;
	}

	public String getDocSeries() {
		return docSeries;
	}

	public void setDocSeries(String docSeries) {
		this.docSeries = docSeries;
	}

	public String getDocNumber() {
		return docNumber;
	}

	public void setDocNumber(String docNumber) {
		this.docNumber = docNumber;
	}

	public Long getDocType() {
		return docType;
	}

	public void setDocType(Long docType) {
		this.docType = docType;
	}

	public Long getLoanHistory() {
		return loanHistory;
	}

	public void setLoanHistory(Long loanHistory) {
		this.loanHistory = loanHistory;
	}

	public Long getIdRegType() {
		return idRegType;
	}

	public void setIdRegType(Long idRegType) {
		this.idRegType = idRegType;
	}

	public Boolean getRegDateEndImportant() {
		return regDateEndImportant;
	}

	public void setRegDateEndImportant(Boolean regDateEndImportant) {
		this.regDateEndImportant = regDateEndImportant;
	}

	/**
	 * Returns the stored reference; java.sql.Date is mutable, so a caller changing it changes this
	 * debtor's value too.
	 */
	public Date getRegDateEnd() {
		return regDateEnd;
	}

	public void setRegDateEnd(Date regDateEnd) {
		this.regDateEnd = regDateEnd;
	}

	public Boolean getInsurancePrivateIncludedInLoan() {
		return insurancePrivateIncludedInLoan;
	}

	public void setInsurancePrivateIncludedInLoan(Boolean insurancePrivateIncludedInLoan) {
		this.insurancePrivateIncludedInLoan = insurancePrivateIncludedInLoan;
	}

	public Boolean getInsurancePrivate() {
		return insurancePrivate;
	}

	public void setInsurancePrivate(Boolean insurancePrivate) {
		this.insurancePrivate = insurancePrivate;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}

	public BigDecimal getIncomeMain() {
		return incomeMain;
	}

	public void setIncomeMain(BigDecimal incomeMain) {
		this.incomeMain = incomeMain;
	}

	public BigDecimal getSpendingAlymony() {
		return spendingAlymony;
	}

	public void setSpendingAlymony(BigDecimal spendingAlymony) {
		this.spendingAlymony = spendingAlymony;
	}

	public BigDecimal getSpendingOther() {
		return spendingOther;
	}

	public void setSpendingOther(BigDecimal spendingOther) {
		this.spendingOther = spendingOther;
	}

	public BigDecimal getSpendingOtherLoans() {
		return spendingOtherLoans;
	}

	public void setSpendingOtherLoans(BigDecimal spendingOtherLoans) {
		this.spendingOtherLoans = spendingOtherLoans;
	}

	public BigDecimal getSpendingRent() {
		return spendingRent;
	}

	public void setSpendingRent(BigDecimal spendingRent) {
		this.spendingRent = spendingRent;
	}

	public Integer getNbmDependents() {
		return nbmDependents;
	}

	public void setNbmDependents(Integer nbmDependents) {
		this.nbmDependents = nbmDependents;
	}

	public BigDecimal getIncomeAdditional() {
		return incomeAdditional;
	}

	public void setIncomeAdditional(BigDecimal incomeAdditional) {
		this.incomeAdditional = incomeAdditional;
	}

	public Long getEducation() {
		return education;
	}

	public void setEducation(Long education) {
		this.education = education;
	}

	public Long getJobType() {
		return jobType;
	}

	public void setJobType(Long jobType) {
		this.jobType = jobType;
	}

	public Long getJobDirectivity() {
		return jobDirectivity;
	}

	public void setJobDirectivity(Long jobDirectivity) {
		this.jobDirectivity = jobDirectivity;
	}

	public Long getJobCateg() {
		return jobCateg;
	}

	public void setJobCateg(Long jobCateg) {
		this.jobCateg = jobCateg;
	}

	public Boolean getIsDepositor() {
		return isDepositor;
	}

	public void setIsDepositor(Boolean isDepositor) {
		this.isDepositor = isDepositor;
	}

	public Boolean getIsSalaryClient() {
		return isSalaryClient;
	}

	public void setIsSalaryClient(Boolean isSalaryClient) {
		this.isSalaryClient = isSalaryClient;
	}

	public Boolean getIsDebtorIpotCenter() {
		return isDebtorIpotCenter;
	}

	public void setIsDebtorIpotCenter(Boolean isDebtorIpotCenter) {
		this.isDebtorIpotCenter = isDebtorIpotCenter;
	}

	public Boolean getIsClientEmployee() {
		return isClientEmployee;
	}

	public void setIsClientEmployee(Boolean isClientEmployee) {
		this.isClientEmployee = isClientEmployee;
	}

	public Boolean getIsImportantClient() {
		return isImportantClient;
	}

	public void setIsImportantClient(Boolean isImportantClient) {
		this.isImportantClient = isImportantClient;
	}

	public String getSnils() {
		return snils;
	}

	public void setSnils(String snils) {
		this.snils = snils;
		// Blank means null or whitespace only, so "  " sets isSnilsEmpty to true while snils keeps
		// the spaces.
		this.isSnilsEmpty = snils == null || snils.trim().isEmpty();
	}

	public String getInn() {
		return inn;
	}

	public void setInn(String inn) {
		this.inn = inn;
	}

	public Boolean getAddIncomeActiv() {
		return addIncomeActiv;
	}

	public void setAddIncomeActiv(Boolean addIncomeActiv) {
		this.addIncomeActiv = addIncomeActiv;
	}

	public BigDecimal getIncomeActiv() {
		return incomeActiv;
	}

	public void setIncomeActiv(BigDecimal incomeActiv) {
		this.incomeActiv = incomeActiv;
	}

	public List<PropertyCalcData04> getPropertyForIncomeList() {
		return propertyForIncomeList;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list show through here.
	 */
	public void setPropertyForIncomeList(List<PropertyCalcData04> propertyForIncomeList) {
		this.propertyForIncomeList = propertyForIncomeList;
	}

	public Long getConfirmIncomeDoc() {
		return confirmIncomeDoc;
	}

	public void setConfirmIncomeDoc(Long confirmIncomeDoc) {
		this.confirmIncomeDoc = confirmIncomeDoc;
	}

	public Long getConfirmIncomeType() {
		return confirmIncomeType;
	}

	public void setConfirmIncomeType(Long confirmIncomeType) {
		this.confirmIncomeType = confirmIncomeType;
	}

	public List<IncomeCalcData04> getIncomeAddList() {
		return incomeAddList;
	}

	/**
	 * Stores the caller's list reference as well, without a copy.
	 */
	public void setIncomeAddList(List<IncomeCalcData04> incomeAddList) {
		this.incomeAddList = incomeAddList;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public Date getDat() {
		return dat;
	}

	public void setDat(Date dat) {
		this.dat = dat;
	}

	/**
	 * Null until setSnils or setIsSnilsEmpty has been called, even though snils itself starts
	 * null.
	 */
	public Boolean getIsSnilsEmpty() {
		return isSnilsEmpty;
	}

	/**
	 * Overrides what setSnils derived; a later setSnils call recomputes it again.
	 */
	public void setIsSnilsEmpty(Boolean isSnilsEmpty) {
		this.isSnilsEmpty = isSnilsEmpty;
	}

	public Boolean getIsActiveClient() {
		return isActiveClient;
	}

	public void setIsActiveClient(Boolean isActiveClient) {
		this.isActiveClient = isActiveClient;
	}

	public Boolean getIsOtherLoyal() {
		return isOtherLoyal;
	}

	public void setIsOtherLoyal(Boolean isOtherLoyal) {
		this.isOtherLoyal = isOtherLoyal;
	}

	public Boolean getIsOtherEmployerValidated() {
		return isOtherEmployerValidated;
	}

	public void setIsOtherEmployerValidated(Boolean isOtherEmployerValidated) {
		this.isOtherEmployerValidated = isOtherEmployerValidated;
	}

	public String getMaskDocSeries() {
		return maskDocSeries;
	}

	public void setMaskDocSeries(String maskDocSeries) {
		this.maskDocSeries = maskDocSeries;
	}

	public String getMaskDocNumber() {
		return maskDocNumber;
	}

	public void setMaskDocNumber(String maskDocNumber) {
		this.maskDocNumber = maskDocNumber;
	}

	/**
	 * obtainNetIncome reads this through the getter, so an override in a subclass would change
	 * that result too.
	 */
	public Boolean getIsIncomeCounted() {
		return isIncomeCounted;
	}

	public void setIsIncomeCounted(Boolean isIncomeCounted) {
		this.isIncomeCounted = isIncomeCounted;
	}

	/**
	 * Not tied to confirmIncomeDoc or confirmIncomeType; nothing here keeps them consistent.
	 */
	public Boolean getConfirmIncome() {
		return confirmIncome;
	}

	public void setConfirmIncome(Boolean confirmIncome) {
		this.confirmIncome = confirmIncome;
	}
}
