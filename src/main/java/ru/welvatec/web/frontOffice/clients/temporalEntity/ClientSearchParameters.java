/*
 * Holds the criteria of a client search as a mutable, serializable bean. Each text setter passes
 * its input through trim, so a text field holds either a non-blank trimmed value or null, and
 * isClear can test for absence with plain null checks. The document type and the birth date are
 * stored exactly as given.
 */
package ru.welvatec.web.frontOffice.clients.temporalEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * What the front office looks clients up by: the identity document (type, series, number), the name,
 * the birth date and the phone number. Empty texts count as not given.
 */
public class ClientSearchParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long passportType;
	private String passportSeries;
	private String passportNumber;
	private String familyName;
	private String givenName;
	private String patronic;
	private Date birthDate;
	private String phoneNumber;

	/**
	 * Returns null for null or whitespace-only input and the trimmed text otherwise, e.g. "  1234
	 * " becomes "1234" and "   " becomes null.
	 */
	private static String trim(String s) {
		return s == null || s.trim().isEmpty() ? null : s.trim();
	}

	/** True when no criterion is given (the document type alone is none). */
	public boolean isClear() {
		return passportSeries == null && passportNumber == null && familyName == null && givenName == null
				&& patronic == null && birthDate == null && phoneNumber == null;
	}

	/**
	 * Resets the document type as well as every criterion, so isClear is true afterwards.
	 */
	public void clear() {
		passportType = null;
		passportSeries = null;
		passportNumber = null;
		familyName = null;
		givenName = null;
		patronic = null;
		birthDate = null;
		phoneNumber = null;
	}

	public Long getPassportType() {
		return passportType;
	}

	public void setPassportType(Long passportType) {
		this.passportType = passportType;
	}

	public String getPassportSeries() {
		return passportSeries;
	}

	public void setPassportSeries(String passportSeries) {
		// Stored trimmed, so a blank series counts as not given in isClear.
		this.passportSeries = trim(passportSeries);
	}

	public String getPassportNumber() {
		return passportNumber;
	}

	public void setPassportNumber(String passportNumber) {
		this.passportNumber = trim(passportNumber);
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = trim(familyName);
	}

	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String givenName) {
		this.givenName = trim(givenName);
	}

	public String getPatronic() {
		return patronic;
	}

	public void setPatronic(String patronic) {
		this.patronic = trim(patronic);
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = trim(phoneNumber);
	}
}
