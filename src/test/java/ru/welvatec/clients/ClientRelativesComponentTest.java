/*
 * Checks that the relatives component links one program client to another as a relative and heir.
 * Two clients are created. The borrower is set on the component, and the wife is chosen by her
 * client id, with the SPOUSE relation and the heir mark. After add, the component's list already
 * shows her family name, but findHeirs still returns nothing. After save, findHeirs returns
 * exactly her id. The clients logic bean is shared between the beans and the heirs lookup.
 */
package ru.welvatec.clients;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.clients.schema1.ClientsGeneralLogicBean;
import ru.welvatec.preloan.PreloanConfig;
import testsupport.TestFaces;

/**
 * A client's relatives in their component: a client of the program added as a relative with the relation and the
 * heir's mark is the client's heir once the relatives are saved (as the heirs' reports read them), not before.
 */
class ClientRelativesComponentTest {

	/**
	 * Kept as a field so that heirs() calls findHeirs on the same instance that was handed to
	 * AmlTestBeans.
	 */
	private final ClientsGeneralLogicBean clients = new ClientsGeneralLogicBean();
	private AmlTestBeans beans;
	private TestFaces faces;

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans(clients);
		beans.list("Relation");
		// The SPOUSE record is looked up again by list and code when the relation is set on the
		// component.
		beans.record("Relation", "SPOUSE");
		beans.type("Client", Arrays.asList("CREATED", "ACTIVE"), "FamilyName:String", "GivenName:String", "Patronic:String");
		// IdClientInBase holds another client document's id and Inheritor the heir mark; these
		// link a relative to a program client.
		beans.type(PreloanConfig.DOC_CODE_RELATIVE, Arrays.asList("CREATED", "ACTIVE", "DELETED"), "FamilyName:String",
				"GivenName:String", "Patronic:String", "Relation:Dict:Relation", "Inheritor:Boolean", "IdClientInBase:PbDocId");
		faces = beans.faces();
	}

	@AfterEach
	void tearDown() {
		faces.close();
		beans.close();
	}

	private PbDocument client(String familyName) {
		return beans.tx(() -> beans.workFlow.moveStateAutomat(
				beans.doc.initiate("Client", null, Collections.singletonMap("FamilyName", familyName)), "CREATED", null));
	}

	/**
	 * Runs findHeirs in a transaction and reduces the documents to their ids, so the result
	 * compares directly with a list of ids.
	 */
	private List<Long> heirs(PbDocument client) {
		return beans.tx(() -> clients.findHeirs(client)).stream().map(PbDocument::getId).collect(Collectors.toList());
	}

	@Test
	void aRelativeMarkedHeirIsTheClientsHeirOnceSaved() {
		PbDocument borrower = client("Иванов");
		PbDocument wife = client("Иванова");
		ClientRelativesComponent component = new ClientRelativesComponent();
		component.setId("relatives");
		faces.viewRoot().getChildren().add(component);
		component.setClient(borrower);
		// The relative is chosen by an existing client's id; no names are typed in.
		component.setNewClientId(wife.getId());
		component.setNewRelation(beans.gloss.find("Relation", "SPOUSE").getId());
		component.setNewInheritor(true);

		beans.run(() -> component.add(null));
		// The family name was never set on the component, so its value here comes from the chosen
		// client, Иванова.
		assertEquals("Иванова", component.getRelatives().get(0).obtainFieldValue("FamilyName"));
		// Added but not yet saved, so the heirs lookup does not see the relative.
		assertTrue(heirs(borrower).isEmpty());
		beans.run(() -> component.save(null));

		// Exactly one heir, the wife, in a one-element list.
		assertEquals(Arrays.asList(wife.getId()), heirs(borrower));
	}
}
