/*
 * Carries the criteria of the loan application search: personal fields checked against the
 * applicant, date and year bounds, number, state and responsible role ids, and flags choosing the
 * application type and whether to search at all. equals and hashCode cover all sixteen fields, so
 * two filters are equal only when every criterion is. The flags are Boolean wrappers, and
 * findByFilter treats null as false.
 */
package ru.welvatec.web.preloan.TemporalEntity;

import java.io.Serializable;
import java.sql.Date;
import java.util.Objects;

/**
 * The filter of the loan application list. Without doSearch the list is empty; dates bound the date of
 * the application when dateImportant is set (a null bound is open when datesCanBeNull).
 */
public class ApplcationSearchParameters01 implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * nomer must equal the application's Nomer field exactly; unlike the personal fields, it is
	 * not trimmed or compared ignoring case.
	 */
	private String nomer;
	/**
	 * The personal fields are each optional, and those set must all match the main applicant;
	 * strings are compared after trimming and ignoring case.
	 */
	private String familyName;
	private String givenName;
	private String patronic;
	/**
	 * birthDate, dat and dat2 are java.sql.Date, which still passes wherever a java.util.Date is
	 * expected.
	 */
	private Date birthDate;
	private String passportSeries;
	private String passportNumber;
	/**
	 * dateImportant must be TRUE for dat and dat2 to bound the search; a null bound is then simply
	 * not applied.
	 */
	private Boolean dateImportant;
	private Date dat;
	private Date dat2;
	/**
	 * idResponsibleRole is a glossary id of a role, with 0 meaning the empty role code; only
	 * states that role answers for remain.
	 */
	private Long idResponsibleRole;
	/**
	 * idState is a state id, translated to its code for the query.
	 */
	private Long idState;
	/**
	 * year limits the search to one calendar year whether or not dateImportant is set.
	 */
	private Integer year;
	private Boolean isAppJudical;
	private Boolean datesCanBeNull;
	/**
	 * doSearch must be TRUE for findByFilter to query at all; a new filter starts with it null.
	 */
	private Boolean doSearch;

	public ApplcationSearchParameters01() {
	}

	/**
	 * The constructor leaves year, isAppJudical, datesCanBeNull and doSearch null, so such a
	 * filter finds nothing until doSearch is set.
	 */
	public ApplcationSearchParameters01(String nomer, String familyName, String givenName, String patronic, Date birthDate, String passportSeries, String passportNumber, Boolean dateImportant, Date dat, Date dat2, Long idResponsibleRole, Long idState) {
		this.nomer = nomer;
		this.familyName = familyName;
		this.givenName = givenName;
		this.patronic = patronic;
		this.birthDate = birthDate;
		this.passportSeries = passportSeries;
		this.passportNumber = passportNumber;
		this.dateImportant = dateImportant;
		this.dat = dat;
		this.dat2 = dat2;
		this.idResponsibleRole = idResponsibleRole;
		this.idState = idState;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof also rejects null, so equals(null) is false.
		if (!(obj instanceof ApplcationSearchParameters01))
			return false;
		ApplcationSearchParameters01 o = (ApplcationSearchParameters01) obj;
		return Objects.equals(nomer, o.nomer)
				&& Objects.equals(familyName, o.familyName)
				&& Objects.equals(givenName, o.givenName)
				&& Objects.equals(patronic, o.patronic)
				&& Objects.equals(birthDate, o.birthDate)
				&& Objects.equals(passportSeries, o.passportSeries)
				&& Objects.equals(passportNumber, o.passportNumber)
				&& Objects.equals(dateImportant, o.dateImportant)
				&& Objects.equals(dat, o.dat)
				&& Objects.equals(dat2, o.dat2)
				&& Objects.equals(idResponsibleRole, o.idResponsibleRole)
				&& Objects.equals(idState, o.idState)
				&& Objects.equals(year, o.year)
				&& Objects.equals(isAppJudical, o.isAppJudical)
				&& Objects.equals(datesCanBeNull, o.datesCanBeNull)
				&& Objects.equals(doSearch, o.doSearch);
	}

	@Override
	public int hashCode() {
		return Objects.hash(nomer, familyName, givenName, patronic, birthDate, passportSeries, passportNumber, dateImportant, dat, dat2, idResponsibleRole, idState, year, isAppJudical, datesCanBeNull, doSearch);
	}

	public String getNomer() {
		return nomer;
	}

	public void setNomer(String nomer) {
		this.nomer = nomer;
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

	public Date getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}

	public String getPassportSeries() {
		return passportSeries;
	}

	public void setPassportSeries(String passportSeries) {
		this.passportSeries = passportSeries;
	}

	public String getPassportNumber() {
		return passportNumber;
	}

	public void setPassportNumber(String passportNumber) {
		this.passportNumber = passportNumber;
	}

	public Boolean getDateImportant() {
		return dateImportant;
	}

	public void setDateImportant(Boolean dateImportant) {
		this.dateImportant = dateImportant;
	}

	public Date getDat() {
		return dat;
	}

	public void setDat(Date dat) {
		this.dat = dat;
	}

	public Date getDat2() {
		return dat2;
	}

	public void setDat2(Date dat2) {
		this.dat2 = dat2;
	}

	public Long getIdResponsibleRole() {
		return idResponsibleRole;
	}

	public void setIdResponsibleRole(Long idResponsibleRole) {
		this.idResponsibleRole = idResponsibleRole;
	}

	public Long getIdState() {
		return idState;
	}

	public void setIdState(Long idState) {
		this.idState = idState;
	}

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public Boolean getIsAppJudical() {
		return isAppJudical;
	}

	public void setIsAppJudical(Boolean isAppJudical) {
		this.isAppJudical = isAppJudical;
	}

	public Boolean getDatesCanBeNull() {
		return datesCanBeNull;
	}

	public void setDatesCanBeNull(Boolean datesCanBeNull) {
		this.datesCanBeNull = datesCanBeNull;
	}

	public Boolean getDoSearch() {
		return doSearch;
	}

	public void setDoSearch(Boolean doSearch) {
		this.doSearch = doSearch;
	}
}
