package ru.welvatec.web;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;

/**
 * Checks of the values entered on the screens. Each check returns {summary, detail}: both null when
 * the value is valid (an empty value is valid: required fields are checked by the page).
 */
@Local
public interface ValidatorsEJB {

	/** INN: 12 digits for a person; with judical also 10 digits for an organisation; checksum verified. */
	String[] validateINN(String value, String label, Boolean canBeEmpty, Boolean judical);

	String[] validateINN(String value, String label, Boolean canBeEmpty);

	/** OGRN: 13 digits for an organisation (when judical), OGRNIP 15 digits; check digit verified. */
	String[] validateOGRN(String value, String label, Boolean judical);

	/** OKPO: 8 digits for an organisation (when judical), 10 for a sole trader; check digit verified. */
	String[] validateOKPO(String value, String label, Boolean judical);

	/** KPP: 4 digits, 2 digits or capital Latin letters, 3 digits. */
	String[] validateKPP(String value, String label);

	/** SNILS: 11 digits (separators allowed) with its check number. */
	String[] validateSnils(String value, String label);

	/** The SNILS, and the person's name given with it. */
	String[] validateClientSnilsPFR(String snils, String familyName, String givenName, String patronic, String label,
			Object additionalParameter);

	String[] validateEMail(String value, String label);

	/** A part of a person's name: letters of one alphabet, hyphen, apostrophe, space. */
	String[] validateName(String value, String label);

	/** A full name: words that are names, all in one alphabet. */
	String[] validateCompositeFio(String value, String label);

	/** 0 for a word in Russian letters, 1 for Latin letters, -1 otherwise; hyphen and apostrophe allowed inside. */
	int testOneWord(String word, boolean allowDigits);

	String[] validateBirthPlace(String value, String label);

	/** An organisation's name: letters, digits, punctuation; Latin letters only when latinAllowed. */
	String[] validateBusinessName(String value, String label, Boolean latinAllowed);

	/** The department code of a passport: 3 digits, hyphen, 3 digits. */
	String[] validatePodr(String value, String label);

	/** The value against an input mask: 9 a digit, a a letter, * a letter or digit, other characters as is. */
	String[] validateByMask(String value, String label, String mask);

	String[] validateDocSeries(String series, String number, String label, String mask);

	String[] validateDocNumber(String series, String number, String label, String mask);

	/** The gender must be chosen for a client. */
	String[] validateGender(Object value, String label, PbDocument client, Object additionalParameter);

	/** A number other than zero. */
	String[] validateNumberNonZero(Object value);
}
