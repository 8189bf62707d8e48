package ru.welvatec.PbDoc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentType;
import testsupport.TestEl;

/**
 * A value a view puts into a document's field: a whole number typed through a Long converter (a credit's term in the
 * schema-04 legal entity's credit card) is kept as the Integer of an Integer field.
 */
class PbDocumentELResolverTest {

	@Test
	void aLongTypedIntoAnIntegerFieldIsKeptAsAnInteger() {
		PbDocumentFieldDescription term = new PbDocumentFieldDescription(1L, "TermLoan", "Срок", "Integer", null, false);
		term.setId(1L);
		PbDocumentFieldDescription id = new PbDocumentFieldDescription(1L, "IdClient", "Клиент", "PbDocId", null, false);
		id.setId(2L);
		PbDocument doc = new PbDocument(null, null, new PbDocumentType("T", "T"), null, null, Arrays.asList(term, id));
		PbDocumentELResolver resolver = new PbDocumentELResolver();

		resolver.setValue(new TestEl().context(), doc, "TermLoan", 12L);
		resolver.setValue(new TestEl().context(), doc, "IdClient", 5L);

		assertEquals(Integer.valueOf(12), doc.obtainFieldValue("TermLoan"));
		assertEquals(Long.valueOf(5), doc.obtainFieldValue("IdClient"));
	}
}
