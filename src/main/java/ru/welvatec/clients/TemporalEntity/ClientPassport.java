/*
 * A mutable bean that carries an identity document's data between the passport reading methods of
 * ClientsGeneralLogic and the pages that show or edit it. Every field starts as null and no setter
 * checks its value, so a caller must handle a missing holder name, date or number. It is
 * Serializable, so it can be kept in serialized JSF view or session state.
 */
package ru.welvatec.clients.TemporalEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * The data of an identity document read by the passport reader (or typed by the user): the holder
 * and the document, with the quality of the reading (0-100) when it was read.
 */
public class ClientPassport implements Serializable {

	/**
	 * A fixed version, so that forms serialized earlier still read back while the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 1L;

	private String familyName;
	private String givenName;
	private String patronic;
	/**
	 * Date is mutable, and the getter and setter hand over the same instance, so changing a
	 * returned date changes this passport.
	 */
	private Date birthDate;
	private String birthPlace;
	/**
	 * Held as free text; this class enforces no set of codes.
	 */
	private String sex;
	private String docSeries;
	private String docNumber;
	private Date docDate;
	private String docIssuer;
	private String docCodePodr;
	/**
	 * An Integer and not an int, so that a passport typed by the user can have no quality (null)
	 * instead of a misleading 0.
	 */
	private Integer quality;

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

	public String getBirthPlace() {
		return birthPlace;
	}

	public void setBirthPlace(String birthPlace) {
		this.birthPlace = birthPlace;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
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

	public String getDocIssuer() {
		return docIssuer;
	}

	public void setDocIssuer(String docIssuer) {
		this.docIssuer = docIssuer;
	}

	public String getDocCodePodr() {
		return docCodePodr;
	}

	public void setDocCodePodr(String docCodePodr) {
		this.docCodePodr = docCodePodr;
	}

	public Integer getQuality() {
		return quality;
	}

	public void setQuality(Integer quality) {
		this.quality = quality;
	}
}
