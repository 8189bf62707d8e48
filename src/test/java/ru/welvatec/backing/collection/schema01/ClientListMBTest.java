/*
 * Tests the collection client list and card beans end to end. Setup registers an empty ClientRoles
 * glossary and adds an EsiaReports proxy to the test CDI container whose every method throws, so
 * any report call fails the test. The search helper puts a new list bean into the page flow scope,
 * sets the family-name filter and reselects. The card helper puts CreateNew false and a reloaded
 * client into the page flow scope before building ClientEditMB, which reads both when constructed.
 */
package ru.welvatec.backing.collection.schema01;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.enterprise.inject.spi.CDI;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDoc.PbDocumentELResolver;
import ru.welvatec.clients.TemporalEntity.ClientRoleItem;
import ru.welvatec.collection.CollectionWorld;
import ru.welvatec.entity.Glossary;
import ru.welvatec.esia.EsiaReports;
import testsupport.TestCdi;
import testsupport.TestFaces;

/**
 * Collection clients: a client found by name opens in its card, is edited through the card's field
 * binding and saved, and is found again with what was saved; a role ticked in the card's roles popup
 * is attached and shows ticked in the card opened again.
 */
class ClientListMBTest {

	private CollectionWorld world;
	private TestFaces faces;

	@BeforeEach
	void setUp() {
		world = new CollectionWorld();
		// No values are listed, so the glossary starts empty; the role test fills it again with
		// one value.
		world.glossary("ClientRoles", new String[] { "DocTypeCode:String" });
		// the card looks the ESIA reports up; these tests do not call them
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

	/**
	 * The list bean goes into the page flow scope under its own name before it is filtered and
	 * queried.
	 */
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
		// The row key is the client's document id.
		list.getCollectionModel().setSelectedRowKey(client.getId(), false);
		assertEquals("editOld", list.prepareEditOld());

		// The card reads CreateNew and Client from the page flow scope, so both are set before it
		// is constructed.
		AdfFacesContext.getCurrentInstance().getPageFlowScope().put("CreateNew", false);
		AdfFacesContext.getCurrentInstance().getPageFlowScope().put("Client", list.getEditItem());
		ClientEditMB card = new ClientEditMB();
		new PbDocumentELResolver().setValue(faces.el().context(), card.getDoc(), "GivenName", "Пётр");
		assertEquals("back", card.doSave());

		// A second search queries again; its single row is reloaded to read the stored GivenName.
		PbDocument found = search("Петров").getCollectionModel().getOriginalData().get(0).getDoc();
		assertEquals("Пётр", world.reload(found).obtainFieldValue("GivenName"));
	}

	@Test
	void theDeleteConfirmationCountsNoClientWhenNoneIsSelected() {
		ClientListMB list = search("Петров");
		list.setBtnName("delButton");
		// The expected text has no space before the count: with nothing selected it ends in
		// клиентов0.
		assertEquals("Подтвердите удаление. Количество клиентов0.", list.getMsgBox());
	}

	private ClientEditMB card(PbDocument client) {
		AdfFacesContext.getCurrentInstance().getPageFlowScope().put("CreateNew", false);
		// Reloaded, so each card starts from the stored client rather than a document changed
		// earlier in the test.
		AdfFacesContext.getCurrentInstance().getPageFlowScope().put("Client", world.reload(client));
		ClientEditMB card = new ClientEditMB();
		card.setCntrPanelClient(new RichPanelGroupLayout());
		card.setCntrEditRolePopUp(new RichPopup());
		return card;
	}

	@Test
	void aRoleTickedInTheCardIsAttachedAndShownTickedAgain() {
		// ClientIPRole is the document type that the IP role names through its DocTypeCode field.
		world.tx(() -> world.type("ClientIPRole", Arrays.asList("CREATED", "DELETED"), "OGRN:String"));
		world.glossary("ClientRoles", new String[] { "DocTypeCode:String" }, "IP");
		world.tx(() -> {
			Glossary ip = world.gloss.find("ClientRoles", "IP");
			world.gloss.putAddFieldValue(ip, "DocTypeCode", "ClientIPRole");
			return world.gloss.edit(ip, CollectionWorld.date("2000-01-01"));
		});
		PbDocument client = world.client("Петров", "Иван");
		ClientEditMB card = card(client);
		// The only role item, IP, starts unticked because the client has no role yet.
		ClientRoleItem ip = card.getRoleItemsList().get(0);
		assertFalse(ip.getSelected());
		ip.setSelected(true);
		// Only an ok outcome of the roles popup is expected to attach the ticked roles.
		card.onEditRoles(new DialogEvent(card.getCntrEditRolePopUp(), DialogEvent.Outcome.ok));

		// A card built again from storage must find the one attached role and show it ticked.
		ClientEditMB again = card(client);
		assertEquals(1, again.getClientRoles().size());
		assertTrue(again.getRoleItemsList().get(0).getSelected());
	}
}
