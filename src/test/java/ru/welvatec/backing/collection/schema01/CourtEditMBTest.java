/*
 * Tests the court card and list beans. setUp declares a court type with a Name field and a judge
 * type linked to a court by IdCourt, and opens faces with CreateNew true so that the card starts
 * on a new court. The first test writes the name through PbDocumentELResolver as the view's
 * binding does, saves, builds the list and opens the saved court again. The second checks the
 * close confirmation text when nothing is selected.
 */
package ru.welvatec.backing.collection.schema01;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDoc.PbDocumentELResolver;
import ru.welvatec.collection.CollectionWorld;
import testsupport.TestFaces;

/**
 * Courts: a new court card, its name entered through the view's field binding, is saved and returns to the
 * list, which shows it; the list opens it again with what was saved.
 */
class CourtEditMBTest {

	/**
	 * The state codes shared by both document types.
	 */
	private static final List<String> STATES = Arrays.asList("CREATED", "ACTIVE", "FINISHED", "DELETED");

	private CollectionWorld world;
	private TestFaces faces;

	@BeforeEach
	void setUp() {
		world = new CollectionWorld();
		// Each type is declared in its own transaction, courts first, since judges refer to
		// courts.
		world.tx(() -> world.type("CollectionCourt", STATES, "Name:String"));
		world.tx(() -> world.type("CollectionJudge", STATES, "IdCourt:PbDocId"));
		faces = world.faces("CreateNew", true);
	}

	@AfterEach
	void tearDown() {
		faces.close();
		world.close();
	}

	@Test
	void aNewCourtIsSavedListedAndOpenedAgain() {
		CourtEditMB card = new CourtEditMB();
		// The name is written with the same resolver the view's field binding uses, not by a
		// direct field put.
		new PbDocumentELResolver().setValue(faces.el().context(), card.getDoc(), "Name", "Тверской суд");
		// A successful save returns "back", the outcome that leads back to the list.
		assertEquals("back", card.doSave());

		CourtsListMB list = new CourtsListMB();
		RichToolbar toolbar = new RichToolbar();
		faces.viewRoot().getChildren().add(toolbar);
		list.setToolbar(toolbar);
		// The list is published in the page flow scope under its name, as the page would do.
		AdfFacesContext.getCurrentInstance().getPageFlowScope().put("CourtsListMB", list);
		assertEquals(Arrays.asList("Тверской суд"), list.getCollectionModel().getOriginalData().stream()
				.map(i -> (String) i.getDoc().obtainFieldValue("Name")).collect(Collectors.toList()));

		// The row is selected by the id that the card kept for the court it added.
		list.getCollectionModel().setSelectedRowKey(card.getAddedCourtId(), false);
		assertEquals("editOld", list.prepareEditOld());
		PbDocument saved = list.getEditItem();
		// The reopened court is in ACTIVE, not CREATED, and keeps the name that was saved.
		assertEquals("ACTIVE", saved.getState().getCode());
		assertEquals("Тверской суд", new PbDocumentELResolver().getValue(faces.el().context(), saved, "Name"));
	}

	@Test
	void theCloseConfirmationCountsNoCourtWhenNoneIsSelected() {
		CourtsListMB list = new CourtsListMB();
		list.setBtnName("finishButton");
		// With no row selected the confirmation text carries a document count of 0.
		assertEquals("Подтвердите закрытие суда. Количество документов 0.", list.getMsgBox());
	}
}
