/*
 * Holds the form data of the subject of a manual credit-bureau request; createCKKIManual copies
 * its fields into a CKKIRequest document and uses checkUL to choose between INN and passport
 * parameters.
 */
package ru.welvatec.preloan.bki.TemporalEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * The subject of a manual request to the credit bureaus: a person ("FL") or an organisation ("UL").
 */
public class BKIClientData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The subject type code, "FL" or "UL"; createCKKIManual refuses a null value, and checkFL and
	 * checkUL both give false for any other value.
	 */
	private String typeclient;
	private String surname;
	private String name;
	private String patronymic;
	private Date birthDate;
	private String birthPlace;
	private Long docType;
	/**
	 * Passport series and number, sent as docSeries and docNumber for any subject that is not UL.
	 */
	private String docSeries;
	private String docNumber;
	private Date docDate;
	private String fullNameOrg;
	/**
	 * Sent as inn only when the subject is UL; fullNameOrg is what the CKKI request list shows for
	 * such subjects.
	 */
	private String innOrg;
	private String ogrnOrg;

	/**
	 * Never returns null; a null type gives false.
	 */
	public Boolean checkFL() {
		return "FL".equals(typeclient);
	}

	public Boolean checkUL() {
		return "UL".equals(typeclient);
	}

	public String getTypeclient() {
		return typeclient;
	}

	public void setTypeclient(String typeclient) {
		this.typeclient = typeclient;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPatronymic() {
		return patronymic;
	}

	public void setPatronymic(String patronymic) {
		this.patronymic = patronymic;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}

	public String getBirthPlace() {
		return birthPlace;
	}

	public void setBirthPlace(String birthPlace) {
		this.birthPlace = birthPlace;
	}

	public Long getDocType() {
		return docType;
	}

	public void setDocType(Long docType) {
		this.docType = docType;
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

	public Date getDocDate() {
		return docDate;
	}

	public void setDocDate(Date docDate) {
		this.docDate = docDate;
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
}
