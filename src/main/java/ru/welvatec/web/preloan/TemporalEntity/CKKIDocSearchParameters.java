/*
 * Carries the criteria of the manual request search: a date, the subject type, a person's surname
 * and document series and number, an organisation's full name, INN and OGRN, and a registration
 * type. It has no logic and does not override equals or hashCode, so two filters with equal values
 * are still different objects to a collection.
 */
package ru.welvatec.web.preloan.TemporalEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * The filter of the manual CKKI requests: the date they were made and the subject (a person or an organisation).
 */
public class CKKIDocSearchParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date dat;
	/**
	 * idTypeSubject is an id of the subject type; the person and organisation fields stay settable
	 * whatever it holds.
	 */
	private Long idTypeSubject;
	/**
	 * surname, docSeries and docNumber describe a person subject.
	 */
	private String surname;
	private String docSeries;
	private String docNumber;
	/**
	 * fullNameOrg, innOrg and ogrnOrg describe an organisation subject.
	 */
	private String fullNameOrg;
	private String innOrg;
	private String ogrnOrg;
	private String regType;

	public CKKIDocSearchParameters() {
	}

	/**
	 * This constructor sets all nine fields; the no-argument one leaves them null.
	 */
	public CKKIDocSearchParameters(Date dat, Long idTypeSubject, String surname, String docSeries, String docNumber, String fullNameOrg, String innOrg, String ogrnOrg, String regType) {
		this.dat = dat;
		this.idTypeSubject = idTypeSubject;
		this.surname = surname;
		this.docSeries = docSeries;
		this.docNumber = docNumber;
		this.fullNameOrg = fullNameOrg;
		this.innOrg = innOrg;
		this.ogrnOrg = ogrnOrg;
		this.regType = regType;
	}

	public Date getDat() {
		return dat;
	}

	public void setDat(Date dat) {
		this.dat = dat;
	}

	public Long getIdTypeSubject() {
		return idTypeSubject;
	}

	public void setIdTypeSubject(Long idTypeSubject) {
		this.idTypeSubject = idTypeSubject;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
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

	public String getFullNameOrg() {
		return fullNameOrg;
	}

	public void setFullNameOrg(String fullNameOrg) {
		this.fullNameOrg = fullNameOrg;
	}

	public String getInnOrg() {
		return innOrg;
	}

	public void setInnOrg(String innOrg) {
		this.innOrg = innOrg;
	}

	public String getOgrnOrg() {
		return ogrnOrg;
	}

	public void setOgrnOrg(String ogrnOrg) {
		this.ogrnOrg = ogrnOrg;
	}

	public String getRegType() {
		return regType;
	}

	public void setRegType(String regType) {
		this.regType = regType;
	}
}
