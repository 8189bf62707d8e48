/*
 * Tests a document's field values in memory. The helpers build a two-field document whose values
 * are loaded as fetched fields. The tests then put new values, ask whether a field changed against
 * the value read, and merge a second copy under each merge type. No database is used, and every
 * document is built fresh from the two shared field descriptions.
 */
package ru.welvatec.PbDoc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import ru.welvatec.entity.PbDocumentField;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.exception.WrongParametersException;

/**
 * A document's field values: reading, putting, change tracking and merging with another copy.
 */
class PbDocumentTest {

	/**
	 * The field's code is also passed as its name. The id is set after construction, and the two
	 * descriptions below use ids 1 and 2.
	 */
	private static PbDocumentFieldDescription field(long id, String code, String type) {
		PbDocumentFieldDescription d = new PbDocumentFieldDescription(1L, code, code, type, null, false);
		d.setId(id);
		return d;
	}

	/**
	 * Shared by every document the tests build, so these descriptions must not be changed by any
	 * test.
	 */
	private static final PbDocumentFieldDescription NAME = field(1, "Name", "String");
	private static final PbDocumentFieldDescription SUM = field(2, "Sum", "Money");

	/**
	 * Builds document 10. Name is always fetched. Sum is fetched only when a sum string is given,
	 * so with null the field is declared by the type but left unread.
	 */
	private static PbDocument doc(String name, String sum) {
		PbDocument doc = new PbDocument(10L, null, new PbDocumentType("T", "T"), null, null, Arrays.asList(NAME, SUM));
		PbDocumentField n = new PbDocumentField(10L, NAME, null, null, null);
		n.putValue(name);
		doc.putFetchedField(n);
		if (sum != null) {
			PbDocumentField s = new PbDocumentField(10L, SUM, null, null, null);
			s.putValue(new BigDecimal(sum));
			doc.putFetchedField(s);
		}
		return doc;
	}

	@Test
	void putTracksChangesAgainstTheValueRead() {
		PbDocument doc = doc("A", "10.00");
		// 10 and 10.00 have different scales, yet the test expects no change to be recorded, so
		// the comparison goes by numeric value.
		doc.put("Sum", new BigDecimal("10"));
		assertFalse(doc.isAnyFieldChanged());
		doc.put("Name", "B");
		assertTrue(doc.isFieldChanged("Name"));
		assertEquals("A", doc.obtainOriginalFieldValue("Name"));
		// Putting back the value that was read clears the changed mark again.
		doc.put("Name", "A");
		assertFalse(doc.isFieldChanged("Name"));
	}

	@Test
	void unknownAndUnreadFieldsAreRefused() {
		PbDocument doc = doc("A", null);
		assertThrows(WrongParametersException.class, () -> doc.obtainFieldValue("Nope"));
		assertThrows(WrongParametersException.class, () -> doc.put("Nope", 1));
		// Sum is declared but was never fetched, so reading it is refused just like an unknown
		// code.
		assertFalse(doc.isFieldFetched("Sum"));
		assertThrows(WrongParametersException.class, () -> doc.obtainFieldValue("Sum"));
	}

	@Test
	void mergeKeepsOrDropsThePendingChanges() {
		PbDocument keep = doc("A", "1");
		keep.put("Name", "mine");
		// With KeepChanges the pending Name edit survives and still counts as changed, while the
		// unedited Sum takes the other copy's 5.
		keep.merge(doc("stored", "5"), PbDocumentMergeType.KeepChanges);
		assertEquals("mine", keep.obtainFieldValue("Name"));
		assertTrue(keep.isFieldChanged("Name"));
		assertEquals(new BigDecimal("5"), keep.obtainFieldValue("Sum"));

		PbDocument overwrite = doc("A", "1");
		overwrite.put("Name", "mine");
		// With OverwriteChanges the pending edit is dropped: the other copy's values win and no
		// field remains changed.
		overwrite.merge(doc("stored", "5"), PbDocumentMergeType.OverwriteChanges);
		assertEquals("stored", overwrite.obtainFieldValue("Name"));
		assertFalse(overwrite.isAnyFieldChanged());
	}
}
