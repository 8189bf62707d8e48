package ru.welvatec.backing.collection.schema01;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;

import javax.enterprise.inject.spi.CDI;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.context.AdfFacesContext;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDoc.PbDocumentELResolver;
import ru.welvatec.collection.CollectionWorld;
import ru.welvatec.esia.EsiaReports;
import testsupport.TestCdi;
import testsupport.TestFaces;

/**
 * Collection clients: a client found by name opens in its card, is edited through the card's field
 * binding and saved, and is found again with what was saved.
 */
class ClientListMBTest {

	private CollectionWorld world;
	private TestFaces faces;

	@BeforeEach
	void setUp() {
		world = new CollectionWorld();
		world.glossary("ClientRoles", new String[] { "DocTypeCode:String" });
		// the card looks the ESIA reports up; this job does not call them
		((TestCdi) CDI.current()).add(Proxy.newProxyInstance(EsiaReports.class.getClassLoader(),
				new Class<?>[] { EsiaReports.class }, (proxy, method, args) -> {
					throw new UnsupportedOperationException(method.getName());
				}));
		faces = world.faces();
	}

	@AfterEach
	void tearDown() {
		faces.close();
		world.close();
	}

	private ClientListMB search(String familyName) {
		ClientListMB list = new ClientListMB();
		AdfFacesContext.getCurrentInstance().getPageFlowScope().put("ClientListMB", list);
		list.getFilterParams().setFamilyName(familyName);
		list.reSelect(null);
		return list;
	}

	@Test
	void aClientFoundByNameIsEditedAndSaved() {
		PbDocument client = world.client("Петров", "Иван");
		ClientListMB list = search("Петров");
		assertEquals(1, list.getCollectionModel().getOriginalData().size());
		list.getCollectionModel().setSelectedRowKey(client.getId(), false);
		assertEquals("editOld", list.prepareEditOld());

		AdfFacesContext.getCurrentInstance().getPageFlowScope().put("CreateNew", false);
		AdfFacesContext.getCurrentInstance().getPageFlowScope().put("Client", list.getEditItem());
		ClientEditMB card = new ClientEditMB();
		new PbDocumentELResolver().setValue(faces.el().context(), card.getDoc(), "GivenName", "Пётр");
		assertEquals("back", card.doSave());

		PbDocument found = search("Петров").getCollectionModel().getOriginalData().get(0).getDoc();
		assertEquals("Пётр", world.reload(found).obtainFieldValue("GivenName"));
	}
}
