/*
 * Rebuilds a person's full name in the genitive and dative cases whenever a name part changes. The
 * non-blank, trimmed family, given and patronymic parts of the client are joined with single
 * spaces. The result is declined by Padeg, and each form is put into the forms document, or into
 * the client when none is given. The three-argument overload uses the document's own standard
 * fields for both roles.
 */
package ru.welvatec.web;

import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import padeg.lib.Padeg;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;

@Stateless(name = "ListenersEJB")
public class ListenersEJBBean implements ListenersEJB {

	/** The grammatical cases of the declension: genitive and dative. */
	static final int GENITIVE = 2;
	static final int DATIVE = 3;

	@EJB
	private PbDocumentController ejbDoc;

	@Override
	public void updateFIO(Object newValue, Object oldValue, PbDocument client, String familyNameField,
			String givenNameField, String patronicField, String genderField, String genitiveField, String dativeField,
			PbDocument formsDoc) {
		if (Objects.equals(newValue, oldValue) || client == null)
			return;
		StringBuilder fio = new StringBuilder();
		for (String field : new String[] { familyNameField, givenNameField, patronicField }) {
			String part = part(client, field);
			if (part != null)
				fio.append(fio.length() > 0 ? " " : "").append(part);
		}
		PbDocument target = formsDoc != null ? formsDoc : client;
		String name = fio.length() == 0 ? null : fio.toString();
		// When no part is found, null is put into both forms, which empties them.
		putForm(target, genitiveField, name == null ? null : Padeg.getFIOPadegFSAS(name, GENITIVE));
		putForm(target, dativeField, name == null ? null : Padeg.getFIOPadegFSAS(name, DATIVE));
	}

	@Override
	public void updateFIO(Object newValue, Object oldValue, PbDocument doc) {
		updateFIO(newValue, oldValue, doc, "FamilyName", "GivenName", "Patronic", "Gender", "FIORoditel", "FIODatel", doc);
	}

	private static String part(PbDocument doc, String field) {
		// A field the document doesn't have, or hasn't fetched, counts as absent rather than being
		// read.
		if (field == null || !doc.isValidFieldCode(field) || !doc.isFieldFetched(field))
			return null;
		String value = doc.obtainStringField(field);
		return value == null || value.trim().isEmpty() ? null : value.trim();
	}

	private void putForm(PbDocument doc, String field, String value) {
		if (field != null && doc.isValidFieldCode(field))
			ejbDoc.putFieldValue(doc, field, value);
	}
}
