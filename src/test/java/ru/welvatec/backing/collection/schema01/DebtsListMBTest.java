/*
 * Tests the debt list bean on two SOFT debts of two clients. list() binds a popup and a toolbar
 * and publishes the bean in the page flow scope. The tests search through the filter and reSelect,
 * select rows, set the button name and confirm with onConfirm, then check the stored debts and the
 * count message. The moves to HARD change only the debts the user's roles allow; a head of
 * collection can change the responsible of a debt.
 */
package ru.welvatec.backing.collection.schema01;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.collection.CollectionWorld;
import ru.welvatec.collection.schema1.TemporalEntity.DebtItem;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentType;
import testsupport.TestFaces;

/**
 * The debt list: nothing is shown until the user searches; the search follows the filter; the debts chosen
 * are moved to a stage, each only when the user may make that step, or given by a head of collection to
 * another responsible.
 */
class DebtsListMBTest {

	private CollectionWorld world;
	private TestFaces faces;
	private PbDocument first;
	private PbDocument second;

	@BeforeEach
	void setUp() {
		world = new CollectionWorld();
		PbDocument ivanov = world.client("Иванов", "Иван");
		first = world.debt("D-1", "SOFT", ivanov);
		second = world.debt("D-2", "SOFT", world.client("Петров", "Петр"));
		faces = world.faces();
	}

	@AfterEach
	void tearDown() {
		faces.close();
		world.close();
	}

	private DebtsListMB list() {
		DebtsListMB bean = new DebtsListMB();
		// the page's bindings
		bean.setControlPopUp(new RichPopup());
		// The toolbar is put into the view root before it is bound.
		RichToolbar toolbar = new RichToolbar();
		toolbar.setId("toolbar");
		faces.viewRoot().getChildren().add(toolbar);
		bean.setToolbar(toolbar);
		// The bean is published in the page flow scope under its name, so EL lookups reach this
		// instance.
		AdfFacesContext.getCurrentInstance().getPageFlowScope().put("DebtsListMB", bean);
		return bean;
	}

	private static List<String> shown(DebtsListMB bean) {
		// Returns the number of each debt shown, sorted, so that the checks do not depend on row
		// order.
		return bean.getCollectionModel().getOriginalData().stream().map(i -> i.getDoc().obtainStringField("NOMDOG")).sorted()
				.collect(Collectors.toList());
	}

	@Test
	void searchShowsTheDebtsOfTheFilterAndMovesTheChosenOnes() {
		DebtsListMB bean = list();
		// Before any reSelect the model holds no debts.
		assertTrue(shown(bean).isEmpty());

		// A part of the surname finds only the first debt.
		bean.getFilterParams().setFamilyName("Ивано");
		bean.reSelect(null);
		assertEquals(Arrays.asList("D-1"), shown(bean));

		// Clearing the filter and searching again shows both debts.
		bean.getFilterParams().setFamilyName(null);
		bean.reSelect(null);
		assertEquals(Arrays.asList("D-1", "D-2"), shown(bean));

		// Each row is selected with true; both debts move, so the selection holds both rows.
		for (DebtItem item : bean.getCollectionModel().getOriginalData())
			bean.getCollectionModel().setSelectedRowKey(item.getKey(), true);
		// The button name tells onConfirm that the ok answer means the move to HARD.
		bean.setBtnName("hardButton");
		bean.onConfirm(new DialogEvent(new RichPopup(), DialogEvent.Outcome.ok));

		assertEquals("HARD", world.reload(first).getState().getCode());
		assertEquals("HARD", world.reload(second).getState().getCode());
		// The first message reports the count of debts moved, here 2.
		assertEquals("Количество переведенных долгов 2.", faces.context().getMessageList().get(0).getDetail());
	}

	@Test
	void aHeadOfCollectionGivesTheChosenDebtToAnotherResponsible() {
		world.glossary("USER", new String[0], "collector");
		Glossary collector = world.record("USER", "collector");
		// The CollectionRUK role is added before the list is built.
		world.roles.add("CollectionRUK");
		DebtsListMB bean = list();
		bean.setControlPopUpChResponsible(new RichPopup());
		bean.reSelect(null);
		// Only the first debt is selected.
		bean.getCollectionModel().setSelectedRowKey(first.getId(), false);
		bean.setBtnName("chButton");
		// With that role and a row selected, changing the responsible is allowed.
		assertTrue(bean.getCanChangeResponsible());

		bean.setResponsible(collector.getId());
		bean.onConfirm(new DialogEvent(new RichPopup(), DialogEvent.Outcome.ok));

		PbDocument moved = world.reload(first);
		assertEquals(collector.getId(), moved.obtainFieldValue("Responsible"));
		// The new responsible is stored while the state stays SOFT.
		assertEquals("SOFT", moved.getState().getCode());
		// The debt that was not selected gets no responsible.
		assertNull(world.reload(second).obtainFieldValue("Responsible"));
		assertEquals("Количество переданных долгов 1.", faces.context().getMessageList().get(0).getDetail());
	}

	@Test
	void onlyTheDebtsTheUserMayMoveAreMoved() {
		// Both the SOFT and HARD states of the debts' type are looked up by code.
		PbDocumentType credit = world.docType.find("PrelCredit");
		Long soft = world.docType.findState(credit.getId(), "SOFT").getId();
		Long hard = world.docType.findState(credit.getId(), "HARD").getId();
		// Collector is given in the first access set of both states, and the second set is left
		// empty.
		world.tx(() -> {
			world.docType.updateAccessState(soft, new HashSet<>(Arrays.asList("Collector")), new HashSet<>());
			world.docType.updateAccessState(hard, new HashSet<>(Arrays.asList("Collector")), new HashSet<>());
			return null;
		});
		// The user keeps only the Collector role.
		world.roles.clear();
		world.roles.add("Collector");
		DebtsListMB bean = list();
		bean.reSelect(null);
		bean.getCollectionModel().setSelectedRowKey(first.getId(), false);
		bean.setBtnName("hardButton");
		// With these rights the move to HARD is not allowed for the selected debt.
		assertEquals(false, bean.getCanMoveHard());

		// Confirming anyway moves nothing: the debt stays SOFT and the count message reports 0.
		bean.onConfirm(new DialogEvent(new RichPopup(), DialogEvent.Outcome.ok));

		assertEquals("SOFT", world.reload(first).getState().getCode());
		assertEquals("Количество переведенных долгов 0.", faces.context().getMessageList().get(0).getDetail());
	}
}
