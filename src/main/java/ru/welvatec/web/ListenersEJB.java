package ru.welvatec.web;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;

/**
 * What the screens do when a value of a document changes.
 */
@Local
public interface ListenersEJB {

	/**
	 * When a part of a person's full name changed (the new value differs from the old one), puts its
	 * genitive and dative forms ("Family Given Patronymic", each part from its field of the client)
	 * into the fields of the forms' document (of the client when none is given); a form whose field
	 * code is null, or that the document lacks, is not put. The sex is told by the patronymic.
	 */
	void updateFIO(Object newValue, Object oldValue, PbDocument client, String familyNameField, String givenNameField,
			String patronicField, String genderField, String genitiveField, String dativeField, PbDocument formsDoc);

	/** As updateFIO with the document's own fields FamilyName, GivenName, Patronic, FIORoditel and FIODatel. */
	void updateFIO(Object newValue, Object oldValue, PbDocument doc);
}
