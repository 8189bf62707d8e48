/*
 * Sets up a FrontOfficeWorld with the glossaries and client document type used by the front-office
 * search and the client editor. It also attaches a search box (toolbar tb2, table t1) under the
 * view root. The tests then cover search, creation and activation, reopening, passport and
 * terrorist checks, and blocking and restoring personal data. `search` builds a fresh MainMB, puts
 * it in pageFlow under "MainMB" and fills the search parameters. `editor` puts a client in
 * pageFlow under "client" before running postConstruct on a new EditClientMB. Navigation outcomes
 * collect in world.outcomes, and messages are read from the faces context.
 */
package ru.welvatec.backing.frontOffice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Map;

import javax.faces.component.UIOutput;
import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.event.DialogEvent;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.RowKeySetImpl;

import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.layout.RichPanelBox;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.FrontOfficeWorld;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.backing.frontOffice.clients.EditClientMB;
import ru.welvatec.entity.Terrorist;
import ru.welvatec.expiredPassport.ExpiredPassport;
import ru.welvatec.preloan.PreloanConfig;
import testsupport.JpaTestSupport;

/**
 * A person looked up in the front office: not found, made a new client from the search, checked and
 * made active, then found again and opened; an invalid passport and a person of the terrorists' list
 * stop it; a found client's personal data blocked (kept in a copy) and given back.
 */
class MainMBTest {

	private FrontOfficeWorld world;
	private Map<String, Object> pageFlow;

	@BeforeEach
	void setUp() {
		world = new FrontOfficeWorld();
		world.list("DocType", "SeriesPattern:String", "NumberPattern:String");
		// The patterns "NN NN" and "NNNNNN" have the shape of the series "45 01" and number
		// "123456" used in every search.
		world.record("DocType", "Passport", "SeriesPattern", "NN NN", "NumberPattern", "NNNNNN");
		world.list("CITIZEN");
		// CITIZEN 643 and DocType Passport are the values a client created from a search is
		// expected to carry.
		world.record("CITIZEN", "643");
		world.list("ClientRoles", "DocTypeCode:String");
		world.list("Residence");
		world.record("Residence", "Resident");
		world.type(PreloanConfig.DOC_CODE_CLIENT, Arrays.asList("CREATED", "ACTIVE", "DELETED"), "PbAdmin",
				"PassportSeries:String", "PassportNumber:String", "FamilyName:String", "GivenName:String", "Patronic:String",
				"BirthDate:Date", "DocTypemain:Dict:DocType", "Citizen:Dict:CITIZEN", "Resident:Dict:Residence", "IPDL:Boolean",
				"IPDLRelative:Boolean", "MPDL:Boolean", "MPDLRelative:Boolean", "RPDL:Boolean", "RPDLRelative:Boolean",
				"CheckTerror:Boolean", "IdABS:String");
		// pageFlow is the map into which the tests put MainMB, the client and other named objects.
		pageFlow = world.faces("/frontOffice.jspx");
		// the search box of the page, with its table and the table's toolbar
		RichPanelBox box = new RichPanelBox();
		box.setId("srchBox");
		RichToolbar toolbar = new RichToolbar();
		toolbar.setId("tb2");
		RichTable table = new RichTable();
		table.setId("t1");
		box.getChildren().add(toolbar);
		box.getChildren().add(table);
		world.faces().viewRoot().getChildren().add(box);
	}

	@AfterEach
	void tearDown() {
		world.close();
	}

	/**
	 * Given name "Иван" and birth date 1980-05-17 are fixed; the terrorist-list test uses the same
	 * name and date.
	 */
	private MainMB search(String series, String number, String familyName) {
		MainMB main = new MainMB();
		pageFlow.put("MainMB", main);
		main.getSearchParams().setPassportSeries(series);
		main.getSearchParams().setPassportNumber(number);
		main.getSearchParams().setFamilyName(familyName);
		main.getSearchParams().setGivenName("Иван");
		main.getSearchParams().setBirthDate(java.sql.Date.valueOf("1980-05-17"));
		return main;
	}

	/**
	 * The selection event's added set holds only id, its removed set is empty, and its source is a
	 * throwaway RichTable.
	 */
	private SelectionEvent select(Long id) {
		RowKeySetImpl added = new RowKeySetImpl();
		added.add(id);
		return new SelectionEvent(new RichTable(), new RowKeySetImpl(), added);
	}

	private EditClientMB editor(PbDocument client) {
		pageFlow.put("client", client);
		return JpaTestSupport.postConstruct(new EditClientMB());
	}

	@Test
	void personNotFoundBecomesANewActiveClientThatIsThenFound() {
		MainMB main = search("45 01", "123456", "Иванов");
		main.findClients(new ActionEvent(new UIOutput()));
		// With no client stored, the only outcome is "newClient". On failure, the first faces
		// message's detail is shown.
		assertEquals(Arrays.asList("newClient"), world.outcomes, () -> world.faces().context().getMessageList().get(0).getDetail());
		PbDocument client = main.getClient();
		// The new client has no id yet, but Citizen and DocTypemain already point at the 643 and
		// Passport records.
		assertNull(client.getId());
		assertEquals(world.gloss.find("CITIZEN", "643").getId(), client.obtainFieldValue("Citizen"));
		assertEquals(world.gloss.find("DocType", "Passport").getId(), client.obtainFieldValue("DocTypemain"));

		EditClientMB edit = editor(client);
		assertEquals("CREATED", edit.getClient().getState().getCode());
		// moveForward returns "forward", and the stored client is now ACTIVE.
		assertEquals("forward", edit.moveForward());
		assertEquals("ACTIVE", world.read(client.getId()).getState().getCode());

		// The family name in upper case still finds exactly one client.
		MainMB again = search("45 01", "123456", "ИВАНОВ");
		again.findClients(new ActionEvent(new UIOutput()));
		assertEquals(1, again.getClientsModel().getOriginalData().size());
		again.getClientsModel().setSelectedRowKey(client.getId(), false);
		// Choosing the selected row ends in "viewFullClientInfo", checked as the last outcome.
		again.onChooseClient(null);
		assertEquals("viewFullClientInfo", world.outcomes.get(world.outcomes.size() - 1));
	}

	@Test
	void invalidPassportIsRefusedBeforeAnySearch() {
		world.tx(() -> {
			// The invalid passport is stored as series "4501" without the space, while the search
			// uses "45 01". The refusal message shows the spaced form.
			world.em.persist(new ExpiredPassport("4501", "123456"));
			return null;
		});
		MainMB main = search("45 01", "123456", "Иванов");
		main.findClients(new ActionEvent(new UIOutput()));
		// No outcome at all means findClients returned before navigating anywhere.
		assertTrue(world.outcomes.isEmpty());
		assertEquals("Паспорт 45 01 123456 есть в списке недействительных паспортов",
				world.faces().context().getMessageList().get(0).getSummary());
	}

	@Test
	void personOfTheTerroristsListStaysCreated() {
		world.tx(() -> {
			// The list entry is lower case, with two spaces between the names. It still stops the
			// client Иванов Иван with the same birth date.
			world.em.persist(new Terrorist("иванов  иван", java.sql.Date.valueOf("1980-05-17"), null, null, null, "перечень"));
			return null;
		});
		PbDocument client = world.doc.initiate(PreloanConfig.DOC_CODE_CLIENT, null, null);
		client.put("FamilyName", "Иванов");
		client.put("GivenName", "Иван");
		client.put("BirthDate", java.sql.Date.valueOf("1980-05-17"));
		EditClientMB edit = editor(client);
		// moveForward returns an empty outcome; the client is stored but stays CREATED.
		assertEquals("", edit.moveForward());
		assertEquals("CREATED", world.read(edit.getClient().getId()).getState().getCode());
	}

	@Test
	void foundClientsPersonalDataAreBlockedAndGivenBack() {
		// The copy type carries the personal fields that are later restored.
		world.type(PreloanConfig.DOC_CODE_CLIENT_COPY, Arrays.asList("CREATED", "ACTIVE", "DELETED"), "PbAdmin",
				"FamilyName:String", "GivenName:String", "BirthDate:Date");
		PbDocument client = world.doc.initiate(PreloanConfig.DOC_CODE_CLIENT, null, null);
		client.put("PassportSeries", "45 01");
		client.put("PassportNumber", "123456");
		client.put("FamilyName", "Иванов");
		client.put("GivenName", "Иван");
		client.put("BirthDate", java.sql.Date.valueOf("1980-05-17"));
		// Moved directly to ACTIVE inside one transaction.
		Long id = world.tx(() -> world.workFlow.moveState(client, "ACTIVE", null)).getId();

		MainMB main = search("45 01", "123456", "Иванов");
		main.findClients(new ActionEvent(new UIOutput()));
		main.onSelect(select(id));
		assertTrue(main.getCanDepersonalize());
		main.setActionType("DEP");
		// Confirming action "DEP" with ok clears FamilyName but keeps PassportSeries.
		main.onConfirm(new DialogEvent(new UIOutput(), DialogEvent.Outcome.ok));
		assertNull(world.read(id).obtainFieldValue("FamilyName"));
		assertEquals("45 01", world.read(id).obtainFieldValue("PassportSeries"));

		// Family name, given name and birth date are all cleared, leaving only the passport to
		// match the client whose personal data were blocked.
		MainMB again = search("45 01", "123456", null);
		again.getSearchParams().setGivenName(null);
		again.getSearchParams().setBirthDate(null);
		again.findClients(new ActionEvent(new UIOutput()));
		again.onSelect(select(id));
		assertTrue(again.getCanRepersonalize());
		// Confirming "REP" brings back FamilyName and BirthDate.
		again.setActionType("REP");
		again.onConfirm(new DialogEvent(new UIOutput(), DialogEvent.Outcome.ok));
		assertEquals("Иванов", world.read(id).obtainFieldValue("FamilyName"));
		assertEquals(java.sql.Date.valueOf("1980-05-17"), world.read(id).obtainFieldValue("BirthDate"));
	}
}
