/*
 * Checks how the legal entity card's bean refreshes an entity from the external spark service and
 * how a counterparty bean checks an INN. Each test builds a fresh ClientCardWorld that serves
 * spark. It puts a JudicalEntityComponent into the view root and exposes it to EL as comp and
 * attrs, so any bean created afterwards reads its client from that component. Faces and the world
 * are closed after each test, faces first.
 */
package ru.welvatec.backing.clients;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.Map;

import javax.faces.application.FacesMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import component.JudicalEntityComponent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.collection.CollectionWorld;
import ru.welvatec.stubs.external.ExternalServicesStandIn;
import testsupport.TestFaces;

/**
 * The card of a legal entity (JudicalEntity) updated from SPARK: the company's card that the service
 * gives for the entity's INN is written into the entity's fields, and a company the service does not
 * know leaves the card as it was. A counterparty with no role yet (ClientContragentMB) takes an organisation's INN.
 */
class JudicalEntityMBTest {

	private ClientCardWorld cards;
	private TestFaces faces;
	private JudicalEntityComponent component;

	@BeforeEach
	void setUp() throws Exception {
		cards = new ClientCardWorld();
		cards.serve("spark");
		faces = cards.world.faces();
		component = new JudicalEntityComponent();
		component.setId("entity");
		faces.viewRoot().getChildren().add(component);
		faces.el().variables().put("comp", component);
		faces.el().variables().put("attrs", component.getAttributes());
	}

	@AfterEach
	void tearDown() {
		faces.close();
		cards.close();
	}

	/**
	 * Saves an ACTIVE JudicalEntity with a fixed old name and the given INN and sets it on the
	 * component before creating the bean, so the bean takes this entity as its client.
	 */
	private JudicalEntityMB card(String inn) {
		PbDocument entity = cards.world.save("JudicalEntity", null, "ACTIVE", CollectionWorld.date("2020-01-01"), "Name",
				"ООО Старое имя", "INN", inn);
		component.setClient(entity);
		return new JudicalEntityMB();
	}

	/**
	 * Returns the summary of the newest queued faces message, and throws if none was queued.
	 */
	private String lastMessage() {
		return faces.context().getMessageList().get(faces.context().getMessageList().size() - 1).getSummary();
	}

	@Test
	void theCompanyCardOfTheServiceIsWrittenIntoTheEntity() {
		Map<String, String> company = new HashMap<>();
		company.put("inn", "7707083893");
		company.put("Name", "ООО Ромашка");
		company.put("KPP", "770701001");
		company.put("RegDate", "15.03.2010");
		company.put("OKOPF", "12300");
		// Registers the map as spark's register answer; the test expects the bean to match it
		// through the inn key equal to the entity's INN.
		ExternalServicesStandIn.handle("spark", "register", company);
		JudicalEntityMB bean = card("7707083893");

		bean.doUpdateClientInfoExternalService("SPARK");

		assertEquals("Информация успешно обновлена", lastMessage());
		assertEquals("ООО Ромашка", bean.getClient().obtainStringField("Name"));
		// Reloading checks what was stored, not only the bean's document in memory.
		PbDocument saved = cards.world.reload(bean.getClient());
		assertEquals("770701001", saved.obtainStringField("KPP"));
		// RegDate arrives in day.month.year form, so "15.03.2010" must be stored as the date
		// 2010-03-15.
		assertEquals(CollectionWorld.date("2010-03-15"), saved.obtainDateField("RegDate"));
		// a reference to a record of this system is not taken from another system's answer
		assertNull(saved.obtainFieldValue("OKOPF"));
		assertNotNull(saved.obtainFieldValue("UpdateInfoDate"));
	}

	@Test
	void aCompanyTheServiceDoesNotKnowLeavesTheCard() {
		// No answer is registered for this INN, so the service has nothing to return.
		JudicalEntityMB bean = card("7736207543");

		bean.doUpdateClientInfoExternalService("SPARK");

		assertEquals("Информация не найдена", lastMessage());
		assertEquals(FacesMessage.SEVERITY_INFO, faces.context().getMessageList().get(0).getSeverity());
		PbDocument saved = cards.world.reload(bean.getClient());
		assertEquals("ООО Старое имя", saved.obtainStringField("Name"));
		assertNull(saved.obtainFieldValue("UpdateInfoDate"));
	}

	@Test
	void aCounterpartyWithNoRoleTakesAnOrganisationsInnAndRefusesAWrongOne() {
		// The stored organisation holds the INN that the counterparty bean is then asked to
		// accept.
		card("7810539548");
		ClientContragentMB bean = new ClientContragentMB();

		// The returned array holds null at index 0 for an accepted INN, and for a refused one the
		// error text at index 1.
		assertNull(bean.validateINN(null, null, "7810539548", "ИНН", null)[0]);
		assertEquals("Неверное контрольное число ИНН", bean.validateINN(null, null, "1234567890", "ИНН", null)[1]);
	}
}
