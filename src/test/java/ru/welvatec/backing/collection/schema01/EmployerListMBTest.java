/*
 * Each test builds a fresh collection world and its faces context. The test then drives an
 * employer list bean through creating a record, setting its name through the document EL resolver,
 * and saving it. A second bean, made by list(), reads the stored data back, so the final check
 * covers what was persisted and not the first bean's in-memory state.
 */
package ru.welvatec.backing.collection.schema01;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;

import ru.welvatec.PbDoc.PbDocumentELResolver;
import ru.welvatec.collection.CollectionWorld;
import testsupport.TestFaces;

/**
 * Employers: a new employer, its name entered through the card's field binding, is saved active and
 * the list shows it.
 */
class EmployerListMBTest {

	private CollectionWorld world;
	private TestFaces faces;

	@BeforeEach
	void setUp() {
		world = new CollectionWorld();
		faces = world.faces();
	}

	@AfterEach
	void tearDown() {
		faces.close();
		world.close();
	}

	private EmployerListMB list() {
		EmployerListMB list = new EmployerListMB();
		RichToolbar toolbar = new RichToolbar();
		faces.viewRoot().getChildren().add(toolbar);
		list.setToolbar(toolbar);
		// Each call overwrites this page-flow entry, so the second list() at the assertion
		// replaces the editing bean under the same key.
		AdfFacesContext.getCurrentInstance().getPageFlowScope().put("EmployerListMB", list);
		return list;
	}

	@Test
	void aNewEmployerIsSavedAndListed() {
		EmployerListMB list = list();
		assertEquals("viewedit", list.prepareEditNew());
		// The name goes in through the EL resolver with the field name Name, the same path a field
		// binding on the card uses, not through a setter.
		new PbDocumentELResolver().setValue(faces.el().context(), list.getEditItem(), "Name", "АО Завод");
		list.doSave(null);

		assertEquals("ACTIVE", list.getEditItem().getState().getCode());
		// This list() builds a new bean with its own toolbar, so the single expected name can only
		// come from the saved record.
		assertEquals(Arrays.asList("АО Завод"), list().getCollectionModel().getOriginalData().stream()
				.map(i -> (String) i.getDoc().obtainFieldValue("Name")).collect(Collectors.toList()));
	}
}
