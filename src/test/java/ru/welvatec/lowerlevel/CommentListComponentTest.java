/*
 * Tests CommentListComponent over AmlTestBeans, with a contragent type and a comment type sharing
 * four states. The save helper creates a document with one field under an optional parent and
 * moves it to a state in one transaction. The test builds three contragents with comments, deletes
 * one comment, and checks what is listed, that the list is cached, and that it is read again after
 * PbTransportUtils.clear.
 */
package ru.welvatec.lowerlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.transport.PbTransportUtils;
import testsupport.TestFaces;

/**
 * The comment list of a card shows the comments of its document and of the documents related to it, read once for the
 * page, and again once a bean clears it after adding one.
 */
class CommentListComponentTest {

	private AmlTestBeans beans;
	private TestFaces faces;

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans();
		List<String> states = Arrays.asList("CREATED", "ACTIVE", "FINISHED", "DELETED");
		beans.type("ClientContragent", states, "Name:String");
		beans.type("Comment", states, "Comment:String");
		faces = beans.faces();
	}

	@AfterEach
	void tearDown() {
		faces.close();
		beans.close();
	}

	/**
	 * Initiates the document and moves it to the given state in the same transaction, returning
	 * the moved document.
	 */
	private PbDocument save(String type, Long parentId, String state, String field, String value) {
		return beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate(type, parentId, Collections.singletonMap(field, value)),
				state, null));
	}

	private List<String> texts(CommentListComponent list) {
		// Sorted, so the check does not depend on the order in which comments are read.
		return list.getComments().stream().map(c -> c.obtainStringField("Comment")).sorted().collect(Collectors.toList());
	}

	@Test
	void theCommentsOfTheDocumentAndItsRelatedOnesAreListedAndReadAgainWhenCleared() {
		PbDocument contragent = save("ClientContragent", null, "ACTIVE", "Name", "ООО Вектор");
		PbDocument related = save("ClientContragent", null, "ACTIVE", "Name", "ООО Связанный");
		PbDocument other = save("ClientContragent", null, "ACTIVE", "Name", "ООО Другой");
		save("Comment", contragent.getId(), "FINISHED", "Comment", "причина смены статуса");
		save("Comment", related.getId(), "FINISHED", "Comment", "о связанном");
		save("Comment", other.getId(), "FINISHED", "Comment", "о другом");
		PbDocument deleted = save("Comment", contragent.getId(), "FINISHED", "Comment", "удалённый");
		// The comment moved to DELETED must not be listed.
		beans.run(() -> beans.workFlow.moveState(beans.doc.find(deleted.getId()), "DELETED", null));

		CommentListComponent list = new CommentListComponent();
		list.setId("commentList");
		list.setDocument(contragent);
		list.setRelatedDocuments(Collections.singletonList(related));
		// The comment on the unrelated contragent and the deleted one are both absent.
		assertEquals(Arrays.asList("о связанном", "причина смены статуса"), texts(list));

		save("Comment", contragent.getId(), "FINISHED", "Comment", "новая причина");
		// Still two: the list was read once and cached, so the new comment is not yet seen.
		assertEquals(2, list.getComments().size());
		// Clearing under the component's class name drops the cache, so the next getComments reads
		// again and finds three.
		PbTransportUtils.clear("ru.welvatec.lowerlevel.CommentListComponent");
		assertEquals(Arrays.asList("новая причина", "о связанном", "причина смены статуса"), texts(list));
	}
}
