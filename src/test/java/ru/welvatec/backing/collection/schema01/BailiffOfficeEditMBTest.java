/*
 * Walks a bailiff office through creation, adding a bailiff and listing. Setup declares two
 * document types, each with the four STATES: the office with a Name string, and the bailiff
 * pointing at its office through IdBailiffOffice. Faces opens with CreateNew true, so the edit
 * bean starts a new document. The card is put into the page flow scope under its bean name before
 * its name field is set through the EL resolver.
 */
package ru.welvatec.backing.collection.schema01;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.context.AdfFacesContext;

import ru.welvatec.PbDoc.PbDocumentELResolver;
import ru.welvatec.collection.CollectionWorld;
import testsupport.TestFaces;

/**
 * Bailiff offices: a new office card, its name entered through the view's field binding, is saved, a bailiff
 * is added to it from its card, and the list shows the office.
 */
class BailiffOfficeEditMBTest {

	/**
	 * The state codes used by both document types.
	 */
	private static final List<String> STATES = Arrays.asList("CREATED", "ACTIVE", "FINISHED", "DELETED");

	private CollectionWorld world;
	private TestFaces faces;

	@BeforeEach
	void setUp() {
		world = new CollectionWorld();
		world.tx(() -> world.type("CollectionBailiffOffice", STATES, "Name:String"));
		world.tx(() -> world.type("CollectionBailiff", STATES, "IdBailiffOffice:PbDocId"));
		faces = world.faces("CreateNew", true);
	}

	@AfterEach
	void tearDown() {
		faces.close();
		world.close();
	}

	@Test
	void aNewOfficeIsSavedWithABailiffAndListed() {
		BailiffOfficeEditMB card = new BailiffOfficeEditMB();
		// Kept under its bean name, so EL lookups of BailiffOfficeEditMB during the test reach
		// this instance.
		AdfFacesContext.getCurrentInstance().getPageFlowScope().put("BailiffOfficeEditMB", card);
		new PbDocumentELResolver().setValue(faces.el().context(), card.getDoc(), "Name", "ОСП Центрального района");
		// Saving returns the outcome back and must move the new office into ACTIVE.
		assertEquals("back", card.doSave());
		assertEquals("ACTIVE", card.getDoc().getState().getCode());

		// The bailiff panels that a view would bind are given before a bailiff is added and saved.
		card.setCntrPanelEditBailiff(new RichPanelGroupLayout());
		card.setCntrPanelForTableBailiff(new RichPanelGroupLayout());
		card.setCntrPanelVneshnBailiff(new RichPanelGroupLayout());
		card.addBailiff(null);
		card.doSaveBailiff(null);
		// The card's table must hold exactly one bailiff, and it must point at this office's id.
		assertEquals(Arrays.asList(card.getDoc().getId()), card.getCollectionModel().getOriginalData().stream()
				.map(b -> (Long) b.getDoc().obtainFieldValue("IdBailiffOffice")).collect(Collectors.toList()));

		// A new list bean must show the office saved above, by its name.
		BailiffOfficeListMB list = new BailiffOfficeListMB();
		assertEquals(Arrays.asList("ОСП Центрального района"), list.getCollectionModel().getOriginalData().stream()
				.map(i -> (String) i.getDoc().obtainFieldValue("Name")).collect(Collectors.toList()));
	}
}
