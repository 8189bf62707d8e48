/*
 * Checks the property component for the car type. The component is mounted in the view root with a
 * client in CREATED. The test sets the new property's type, name and price, then adds it. It
 * lowers the price in the list, then saves. Finally it reads the car documents under the client to
 * check their count, state, name and saved price. The beans here are built with a clients logic
 * bean and a utility bean, which the bank-account test does not pass.
 */
package ru.welvatec.clients;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.clients.schema1.ClientsGeneralLogicBean;
import ru.welvatec.general.UtilityBean;
import ru.welvatec.preloan.PreloanConfig;
import testsupport.TestFaces;

/**
 * A client's property in its component: a car added is stored under the client in CREATED with its name and price,
 * and a price changed in the list is saved.
 */
class ClientProperty01ComponentTest {

	private AmlTestBeans beans;
	private TestFaces faces;

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans(new ClientsGeneralLogicBean(), new UtilityBean());
		// One state list serves both the client type and the car type.
		List<String> states = Arrays.asList("CREATED", "PLAN", "ACTIVE", "DELETED");
		beans.type("Client", states, "FamilyName:String");
		beans.type(PreloanConfig.DOC_CODE_AUTO, states, "Name:String", "Price:Money");
		faces = beans.faces();
	}

	@AfterEach
	void tearDown() {
		faces.close();
		beans.close();
	}

	@Test
	void aCarAddedIsStoredUnderTheClientAndAChangedPriceSaved() {
		PbDocument client = beans.tx(() -> beans.workFlow.moveStateAutomat(
				beans.doc.initiate("Client", null, Collections.singletonMap("FamilyName", "Иванов")), "CREATED", null));
		ClientProperty01Component component = new ClientProperty01Component();
		component.setId("property");
		faces.viewRoot().getChildren().add(component);
		component.setClient(client);
		// The kind of property to add is chosen by document code, here the car type from
		// PreloanConfig.
		component.setNewType(PreloanConfig.DOC_CODE_AUTO);
		component.setNewName("Toyota Camry");
		component.setNewPrice(new BigDecimal("1500000"));

		beans.run(() -> component.add(null));
		// Add stored a price of 1500000; the list entry is changed to 1400000 before save.
		component.getProperties().get(0).put("Price", new BigDecimal("1400000"));
		beans.run(() -> component.save(null));

		List<PbDocument> stored = beans.doc.find(PreloanConfig.DOC_CODE_AUTO).where().parent().eq(client.getId())
				.readAllFields().getAll();
		assertEquals(1, stored.size());
		// Unlike the bank accounts, a property added here stays in CREATED.
		assertEquals("CREATED", stored.get(0).getState().getCode());
		assertEquals("Toyota Camry", stored.get(0).obtainFieldValue("Name"));
		// Uses compareTo rather than equals, because BigDecimal.equals also compares scale. For
		// example, 1400000 and 1400000.00 compare as 0 but are not equal.
		assertEquals(0, new BigDecimal("1400000").compareTo(stored.get(0).obtainFieldValue("Price")));
	}
}
