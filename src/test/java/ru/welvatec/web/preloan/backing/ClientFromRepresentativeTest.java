/*
 * Wires a ClientsGeneralLogicBean into the preloan support bean and declares the legal-entity
 * application, legal entity, representative and employer connector types. Each test saves an
 * application with its main client, then calls addClientToLoanApp. The first test adds a person
 * from a representative; the second adds a new legal entity from typed values. The test reads back
 * the added client, its links and the application's co-applicants.
 */
package ru.welvatec.web.preloan.backing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.clients.schema1.ClientsGeneralLogicBean;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.preloan.PreloanBeans;
import ru.welvatec.preloan.PreloanConfig;
import testsupport.JpaTestSupport;

/**
 * A client added to a legal entity's application from one of the legal entity's representatives (as the card adds
 * one): a person of the representative's name, whom the representative then names, employed by the employer chosen;
 * with no client, representative or new client's values nothing is added; a new legal entity added to a person's
 * application (schema 03's card) is a legal entity of the name typed.
 */
class ClientFromRepresentativeTest {

	private PreloanBeans beans;

	@BeforeEach
	void setUp() {
		beans = new PreloanBeans();
		// The support bean is given a ClientsGeneralLogicBean wired with the test's services.
		JpaTestSupport.inject(beans.support, JpaTestSupport.inject(new ClientsGeneralLogicBean(), beans.em, beans.user,
				beans.gloss, beans.docType, beans.doc, beans.workFlow));
		beans.type(PreloanConfig.DOC_CODE_APPLICATION_JUDICAL, Arrays.asList("CREATED", "DELETED"), "Nomer:String");
		beans.type(PreloanConfig.DOC_CODE_JUDICAL_ENTITY, Arrays.asList("CREATED", "DELETED"), "Name:String", "NameShort:String", "INN:String");
		beans.type("PrelUrLicRepresentative", Arrays.asList("CREATED", "DELETED"), "FamilyName:String", "GivenName:String",
				"SaveDeliberateWas:Boolean", "IdClientInCollectionBase:PbDocId");
		beans.type("EmployerConnector", Arrays.asList("CREATED", "DELETED"), "IdEmployer:PbDocId");
	}

	@AfterEach
	void tearDown() {
		beans.close();
	}

	private PbDocument created(String type, Long parent, Map<String, Object> values) {
		// Initiates a document of the type on PreloanBeans.DAY and moves it to CREATED in one
		// transaction.
		return beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate(type, parent, values, PreloanBeans.DAY), "CREATED", null));
	}

	@Test
	void aRepresentativeBecomesAClientOfTheApplicationWithItsNameAndEmployer() {
		PbDocument company = created(PreloanConfig.DOC_CODE_JUDICAL_ENTITY, null, Collections.singletonMap("NameShort", "Ромашка"));
		// The legal entity's application is saved with the company as its main client.
		PbDocument app = beans.tx(() -> beans.logic.saveApplication(
				beans.doc.initiate(PreloanConfig.DOC_CODE_APPLICATION_JUDICAL, null, new HashMap<>(), PreloanBeans.DAY), company, null, null));
		Map<String, Object> name = new HashMap<>();
		name.put("FamilyName", "Петров");
		name.put("GivenName", "Пётр");
		name.put("SaveDeliberateWas", true);
		// The representative is a child of the company.
		PbDocument representative = created("PrelUrLicRepresentative", company.getId(), name);

		// An empty map of new client values, with the representative and the company as employer,
		// so the person's name comes from the representative.
		PbDocument client = beans.tx(() -> beans.support.addClientToLoanApp(null, app, "2Poruchitel", new HashMap<>(),
				null, null, beans.doc.find(representative.getId()), company, null));

		assertEquals("Петров Пётр", beans.utility.obtainFIO(beans.doc.find(client.getId())));
		// The representative then points at the new client through IdClientInCollectionBase.
		assertEquals(client.getId(), beans.doc.find(representative.getId()).obtainFieldValue("IdClientInCollectionBase"));
		// The new client has one employer connector, and it names the company.
		assertEquals(company.getId(), beans.doc.find("EmployerConnector").where().parent().eq(client.getId()).readAllFields()
				.getSingle().obtainFieldValue("IdEmployer"));
		// The added client is the application's first co-applicant.
		assertEquals(client.getId(), beans.logic.obtainCoApplicants(app, null, false, true).get(0).getId());
		// With no client, representative or new client values the call throws
		// BusinessLogicException.
		assertThrows(BusinessLogicException.class, () -> beans.support.addClientToLoanApp(null, app, "2Poruchitel",
				new HashMap<>(), null, null, null, null, null));
	}

	@Test
	void aNewLegalEntityIsAddedToAPersonsApplicationWithItsName() {
		PbDocument person = created(PreloanConfig.DOC_CODE_CLIENT, null, Collections.singletonMap("FamilyName", "Петров"));
		PbDocument app = beans.tx(() -> beans.logic.saveApplication(
				beans.doc.initiate(PreloanConfig.DOC_CODE_APPLICATION, null, new HashMap<>(), PreloanBeans.DAY), person, null, false));
		Map<String, Object> company = new HashMap<>();
		// The typed values of the new legal entity; no representative or employer is passed.
		company.put("Name", "ООО Ромашка");
		company.put("INN", "7707083893");

		PbDocument client = beans.tx(() -> beans.support.addClientToLoanApp(null, app, "2Poruchitel", company, null, null,
				null, null, null));

		PbDocument added = beans.doc.find(client.getId());
		// The added document is a legal entity, not a person.
		assertEquals(PreloanConfig.DOC_CODE_JUDICAL_ENTITY, added.getType().getCode());
		assertEquals("ООО Ромашка", added.obtainFieldValue("Name"));
		assertEquals(client.getId(), beans.logic.obtainCoApplicants(app, null, false, true).get(0).getId());
	}
}
