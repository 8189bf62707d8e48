/*
 * Checks the representatives component for a legal entity. The company is created in CREATED and
 * mounted with the component. The test adds a representative with only a family name, fills in the
 * given name in the list, and saves. It then reads the representative documents under the company
 * to check that there is one, with the given name and SaveDeliberateWas set to true.
 */
package ru.welvatec.clients;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.AmlTestBeans;
import testsupport.TestFaces;

/**
 * A legal entity's representatives in their component: one added is stored under the legal entity, saved
 * deliberately (as the choice of a representative for an application reads them), and a name changed in the list is
 * saved.
 */
class JudicalRepresentativesComponentTest {

	private AmlTestBeans beans;
	private TestFaces faces;

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans();
		// The legal entity type needs only a name and a CREATED state for this test.
		beans.type("JudicalEntity", Arrays.asList("CREATED"), "Name:String");
		// SaveDeliberateWas is the boolean asserted true at the end; IdClientInCollectionBase is
		// declared but not filled in by this test.
		beans.type(JudicalRepresentativesComponent.DOC_CODE, Arrays.asList("CREATED", "DELETED"), "FamilyName:String",
				"GivenName:String", "Patronic:String", "SaveDeliberateWas:Boolean", "IdClientInCollectionBase:PbDocId");
		faces = beans.faces();
	}

	@AfterEach
	void tearDown() {
		faces.close();
		beans.close();
	}

	@Test
	void aRepresentativeAddedIsSavedDeliberatelyAndAChangedNameSaved() {
		PbDocument company = beans.tx(() -> beans.workFlow.moveStateAutomat(
				beans.doc.initiate("JudicalEntity", null, Collections.singletonMap("Name", "ООО Ромашка")), "CREATED", null));
		JudicalRepresentativesComponent component = new JudicalRepresentativesComponent();
		component.setId("representatives");
		faces.viewRoot().getChildren().add(component);
		component.setClient(company);
		// Only the family name is set before add; the given name is supplied later through the
		// list.
		component.setNewFamilyName("Петров");

		beans.run(() -> component.add(null));
		// The given name is put into the list entry after add, so it can only reach the database
		// through save.
		component.getRepresentatives().get(0).put("GivenName", "Пётр");
		beans.run(() -> component.save(null));

		List<PbDocument> stored = beans.doc.find(JudicalRepresentativesComponent.DOC_CODE).where().parent()
				.eq(company.getId()).readAllFields().getAll();
		assertEquals(1, stored.size());
		assertEquals("Пётр", stored.get(0).obtainFieldValue("GivenName"));
		// SaveDeliberateWas is set even though the test never gave a value for it.
		assertEquals(true, stored.get(0).obtainFieldValue("SaveDeliberateWas"));
	}
}
