/*
 * Checks that the schema-06 property component reads the client's realty once and then serves the
 * same list. A realty document is created directly under the client, outside the component. The
 * list stays empty until PbTransportUtils.clear is called with the component's class name, and
 * then the list shows the new document. The sequence is: read, create elsewhere, read unchanged,
 * clear, read again.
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
import ru.welvatec.clients.schema1.ClientsGeneralLogicBean;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.transport.PbTransportUtils;
import testsupport.TestFaces;

/**
 * The schema-06 property component keeps the list it read until the debt card reports the debtor's property changed
 * (DebtEdit06MB clears the component by its class's name); then it reads the property again.
 */
class ClientProperty06ComponentTest {

	private AmlTestBeans beans;
	private TestFaces faces;

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans(new ClientsGeneralLogicBean());
		List<String> states = Arrays.asList("CREATED", "PLAN", "ACTIVE", "DELETED");
		beans.type("Client", states, "FamilyName:String");
		// A realty type with an address, a dictionary type and a price; only Address is filled in
		// by this test.
		beans.type(PreloanConfig.DOC_CODE_REALTY, states, "Address:String", "Type:Dict", "Price:Money");
		faces = beans.faces();
	}

	@AfterEach
	void tearDown() {
		faces.close();
		beans.close();
	}

	@Test
	void aPropertyAddedElsewhereIsListedOnceTheDebtCardReportsIt() {
		PbDocument client = doc("Client", null, "FamilyName", "Иванов");
		ClientProperty06Component component = new ClientProperty06Component();
		component.setId("property");
		faces.viewRoot().getChildren().add(component);
		component.setClient(client);
		// The first read, with no property under the client yet, gives an empty list.
		assertEquals(0, component.getProperties().size());

		// Saved straight through the document beans under the client's id, bypassing the
		// component.
		doc(PreloanConfig.DOC_CODE_REALTY, client.getId(), "Address", "Москва, ул. Ленина, 1");
		// Still 0, because the component answers from the list it read before the document
		// existed.
		assertEquals(0, component.getProperties().size());
		// The key is the fully qualified class name as a string, so it has to match
		// ClientProperty06Component's actual name for the clear to reach it.
		PbTransportUtils.clear("ru.welvatec.clients.ClientProperty06Component");

		assertEquals(1, component.getProperties().size());
	}

	/**
	 * Creates a document of the type under the parent with a single field and moves it to CREATED,
	 * all in one transaction.
	 */
	private PbDocument doc(String type, Long parentId, String field, Object value) {
		return beans.tx(() -> beans.workFlow.moveStateAutomat(
				beans.doc.initiate(type, parentId, Collections.singletonMap(field, value)), "CREATED", null));
	}
}
