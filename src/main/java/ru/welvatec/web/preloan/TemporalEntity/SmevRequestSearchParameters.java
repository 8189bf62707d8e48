/*
 * Carries the filter of one search over SMEV requests. It holds the request type and a period from
 * date to date2 that applies when dateImportant is set. It also holds a person's SNILS, name,
 * birth date and document series and number, a state id, and an organisation's INN and OGRN. The
 * class only holds values; no field is checked or combined here.
 */
package ru.welvatec.web.preloan.TemporalEntity;

import java.io.Serializable;
import java.util.Date;
import ru.welvatec.preloan.smev.SmevReqType;

/**
 * The filter of the requests of one kind sent over SMEV: the period (when dateImportant) and the subject.
 */
public class SmevRequestSearchParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The one kind of request the filter is for.
	 */
	private SmevReqType reqType;
	private Date date;
	/**
	 * The end of the period begun by date; nothing here checks that it is not earlier than date.
	 */
	private Date date2;
	/**
	 * A Boolean, so besides true and false it can be null; the class gives null no meaning of its
	 * own.
	 */
	private Boolean dateImportant;
	private String snils;
	private String surname;
	private String firstname;
	private String middlename;
	private Date birthDate;
	private String docSeries;
	private String docNumber;
	private Long idStatus;
	private String inn;
	private String ogrn;

	/**
	 * Leaves every field null, for filling through the setters.
	 */
	public SmevRequestSearchParameters() {
	}

	/**
	 * Takes all fourteen values in field order. Several neighbours share a type (surname,
	 * firstname and middlename are all String; date, date2 and birthDate are all Date), so swapped
	 * arguments still compile.
	 */
	public SmevRequestSearchParameters(SmevReqType reqType, Date date, Date date2, Boolean dateImportant, String snils,
			String surname, String firstname, String middlename, Date birthDate, String docSeries, String docNumber, Long idStatus,
			String inn, String ogrn) {
		this.reqType = reqType;
		this.date = date;
		this.date2 = date2;
		this.dateImportant = dateImportant;
		this.snils = snils;
		this.surname = surname;
		this.firstname = firstname;
		this.middlename = middlename;
		this.birthDate = birthDate;
		this.docSeries = docSeries;
		this.docNumber = docNumber;
		this.idStatus = idStatus;
		this.inn = inn;
		this.ogrn = ogrn;
	}

	public SmevReqType getReqType() {
		return reqType;
	}

	public void setReqType(SmevReqType reqType) {
		this.reqType = reqType;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Date getDate2() {
		return date2;
	}

	public void setDate2(Date date2) {
		this.date2 = date2;
	}

	public Boolean getDateImportant() {
		return dateImportant;
	}

	public void setDateImportant(Boolean dateImportant) {
		this.dateImportant = dateImportant;
	}

	public String getSnils() {
		return snils;
	}

	public void setSnils(String snils) {
		this.snils = snils;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getMiddlename() {
		return middlename;
	}

	public void setMiddlename(String middlename) {
		this.middlename = middlename;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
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

	public String getInn() {
		return inn;
	}

	public void setInn(String inn) {
		this.inn = inn;
	}

	public String getOgrn() {
		return ogrn;
	}

	public void setOgrn(String ogrn) {
		this.ogrn = ogrn;
	}


	/** The state of the requests (record id of their type's state); all when null. */
	public Long getIdStatus() {
		return idStatus;
	}

	public void setIdStatus(Long idStatus) {
		this.idStatus = idStatus;
	}
}
