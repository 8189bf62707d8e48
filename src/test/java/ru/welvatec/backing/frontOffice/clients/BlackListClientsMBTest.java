/*
 * Drives BlackListClientsMB against a FrontOfficeWorld with an ACTIVE client type and two reason
 * glossaries (adding: FRAUD, OTHER; removing: MISTAKE, OTHER). BlackListClientEvent documents
 * carry the event type, reason and comment. `page` builds a new page on each call, gives it a
 * BlackListClientsHelper and an editGroup panel attached under the view root, and registers it in
 * pageFlow under "BlackListClientsMB". A fresh page is used to read the list after each save.
 */
package ru.welvatec.backing.frontOffice.clients;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import javax.faces.component.UIOutput;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;

import ru.welvatec.FrontOfficeWorld;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.preloan.PreloanConfig;

/**
 * A client put on the black list with a reason and taken off it again with a reason of taking off; the
 * reason "other" needs a comment.
 */
class BlackListClientsMBTest {

	private FrontOfficeWorld world;
	private Map<String, Object> pageFlow;

	@BeforeEach
	void setUp() {
		world = new FrontOfficeWorld();
		world.list("BlackListAddReasons");
		world.record("BlackListAddReasons", "FRAUD");
		world.record("BlackListAddReasons", "OTHER");
		world.list("BlackListRemoveReasons");
		world.record("BlackListRemoveReasons", "MISTAKE");
		world.record("BlackListRemoveReasons", "OTHER");
		world.type(PreloanConfig.DOC_CODE_CLIENT, Arrays.asList("ACTIVE"), "PbAdmin", "FamilyName:String");
		world.type("BlackListClientEvent", Arrays.asList("CREATED", "DELETED"), "PbAdmin", "EventType:String", "Reason:Dict",
				"Comment:String");
		pageFlow = world.faces("/blackList.jspx");
	}

	@AfterEach
	void tearDown() {
		world.close();
	}

	private BlackListClientsMB page() {
		BlackListClientsMB page = new BlackListClientsMB();
		page.setBlackListHelper(new BlackListClientsHelper());
		RichPanelGroupLayout group = new RichPanelGroupLayout();
		group.setId("editGroup");
		world.faces().viewRoot().getChildren().add(group);
		page.setEditGroup(group);
		pageFlow.put("BlackListClientsMB", page);
		return page;
	}

	@Test
	void clientIsPutOnTheListAndTakenOffIt() {
		// The client is created directly in ACTIVE.
		PbDocument client = world.newDoc(PreloanConfig.DOC_CODE_CLIENT, null, "ACTIVE", "FamilyName", "Петров");
		BlackListClientsMB page = page();
		page.onAdd(new ActionEvent(new UIOutput()));
		page.setSelectedForAddClientId(client.getId());
		page.setSelectedReasonId(world.gloss.find("BlackListAddReasons", "OTHER").getId());
		// Reason OTHER requires a comment, so saving without one throws BusinessLogicException.
		assertTrue(page.getCommentRequired());
		assertThrows(BusinessLogicException.class, () -> page.onSave(null));
		// onAdd also accepts a null event. The add is then repeated with FRAUD, which needs no
		// comment.
		page.onAdd(null);
		page.setSelectedForAddClientId(client.getId());
		page.setSelectedReasonId(world.gloss.find("BlackListAddReasons", "FRAUD").getId());
		page.onSave(null);
		// A fresh page's model lists the client as its first row.
		assertEquals(client.getId(), page().getModel().getOriginalData().get(0).getDoc().getId());

		BlackListClientsMB again = page();
		// The first row is selected by its key. onRemove then offers the removal reasons, in the
		// order MISTAKE, OTHER.
		again.getModel().setSelectedRowKey(again.getModel().getOriginalData().get(0).getKey(), false);
		again.onRemove(null);
		assertEquals(Arrays.asList("MISTAKE", "OTHER"),
				again.getReasonItems().stream().map(SelectItem::getLabel).collect(Collectors.toList()));
		again.setSelectedReasonId(world.gloss.find("BlackListRemoveReasons", "OTHER").getId());
		// OTHER needs a comment when removing too; MISTAKE is chosen instead and saved.
		assertTrue(again.getCommentRequired());
		again.setSelectedReasonId(world.gloss.find("BlackListRemoveReasons", "MISTAKE").getId());
		again.onSave(null);
		// After the removal, a fresh page shows an empty list.
		assertTrue(page().getModel().getOriginalData().isEmpty());
	}
}
