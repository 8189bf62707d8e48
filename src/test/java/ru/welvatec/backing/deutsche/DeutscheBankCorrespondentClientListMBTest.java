/*
 * An AML test bean set is built with client, report and user services. It gets glossaries for
 * payment types and users, two check-status lists that each hold UserCheckRequired and
 * UserCheckNotRequired with a NextStatuses field, and document types for clients, their
 * correspondent-bank role and comments. The test creates an active client with a role, builds the
 * list page in a transaction and opens faces with it under AMLContragentListMB. It then clears the
 * status filter to select the client, reads the offered statuses through a GlossaryChoice wired to
 * the page's filter, changes the status with a comment, and checks that the default filter now
 * returns the client.
 */
package ru.welvatec.backing.deutsche;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Date;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.RichDialog;
import oracle.adf.view.rich.event.DialogEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.ReportHelperBean;
import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.clients.schema1.ClientsGeneralLogicBean;
import ru.welvatec.lowerlevel.GlossaryChoice;
import ru.welvatec.reports.ReportsControllerBean;
import ru.welvatec.security.PbUserControllerBean;
import ru.welvatec.web.aml.temporalEntity.AMLContragentItem;
import testsupport.TestEl;
import testsupport.TestFaces;

/**
 * The correspondent banks' clients of the Deutsche scheme: a client's check status, kept on its role, is changed to one
 * the status choice offers for the selected clients' status, and the list's default filter (the clients that need a
 * check) then holds it.
 */
class DeutscheBankCorrespondentClientListMBTest {

	private AmlTestBeans beans;
	private TestFaces faces;

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans(new ClientsGeneralLogicBean(), new ReportHelperBean(), new ReportsControllerBean(),
				new PbUserControllerBean());
		beans.list("AMLPaymentTypes", "ReceiverField:String", "CheckOnline:Boolean", "CheckPost:Boolean");
		beans.list("USER");
		// Both status lists get the same two records, and the role's AMLCheckStatus field points
		// into AMLBankCorrClientCheckStatus.
		for (String list : Arrays.asList("AMLContragentCheckStatus", "AMLBankCorrClientCheckStatus")) {
			beans.list(list, "NextStatuses:String");
			for (String status : Arrays.asList("UserCheckRequired", "UserCheckNotRequired"))
				beans.record(list, status);
		}
		List<String> states = Arrays.asList("CREATED", "ACTIVE", "FINISHED", "DELETED");
		beans.type("JudicalEntity", states, "NameShort:String", "INN:String");
		beans.type("Client", states, "FamilyName:String", "GivenName:String", "INN:String", "AMLStatus:String",
				"AMLResponsible:Dict:USER", "AMLFixedResponsible:Boolean");
		beans.type("ClientBankCorrespondentRole", states, "AMLCheckStatus:Dict:AMLBankCorrClientCheckStatus",
				"AMLStatusDateTime:DateTime", "AMLStatusUser:Dict:USER");
		beans.type("Comment", states, "Comment:String");
	}

	@AfterEach
	void tearDown() {
		// faces stays null if the test stops before opening it, so it is closed only when set.
		if (faces != null)
			faces.close();
		beans.close();
	}

	@Test
	void aClientsCheckStatusChangedOnItsRoleIsFoundByTheDefaultFilter() {
		Map<String, Object> person = new HashMap<>();
		person.put("FamilyName", "Иванов");
		person.put("GivenName", "Иван");
		// The client is created and moved to ACTIVE in a transaction. Its role is then created
		// under it and moved to CREATED.
		PbDocument client = beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate("Client", null, person), "ACTIVE", null));
		beans.run(() -> beans.workFlow.moveState(beans.doc.initiate("ClientBankCorrespondentRole", client.getId(), null), "CREATED", null));
		DeutscheBankCorrespondentClientListMB page = beans.tx(DeutscheBankCorrespondentClientListMB::new);
		faces = beans.faces("AMLContragentListMB", page);
		// The default filter finds nothing yet, because the new role has no check status.
		assertEquals(0, page.getModel().getRowCount());

		// The default status id is saved before the filter is cleared, then used both as the new
		// status and as the restored filter value.
		Long required = page.obtainDefaultStatusId();
		page.getFilterParams().setCheckStatusId(null);
		// With no status filter the refresh lists the client, so its id can be set as the selected
		// row key.
		beans.run(() -> page.getModel().refresh());
		page.getModel().setSelectedRowKey(client.getId(), false);
		// The anonymous subclass overrides obtainItems as public and only delegates to the
		// superclass.
		var choice = new GlossaryChoice() {
			@Override
			public List<SelectItem> obtainItems(FacesContext context, Date date) {
				return super.obtainItems(context, date);
			}
		};
		choice.setGlossary(page.getStatusGlossCode());
		// The EL method passes its arguments to page.filterStatus as the item list, the date and
		// the parameter string, and returns null.
		choice.setFilter(TestEl.method(args -> {
			page.filterStatus((List) args[0], (Date) args[1], (String) args[2]);
			return null;
		}));
		choice.setFilterParameter(page.getFilterStatusParameter());
		List<SelectItem> statuses = beans.tx(() -> choice.obtainItems(faces.context(), null));
		// Both records are offered, with UserCheckNotRequired listed first.
		assertEquals(Arrays.asList("UserCheckNotRequired", "UserCheckRequired"),
				statuses.stream().map(SelectItem::getLabel).collect(Collectors.toList()));

		page.setStatus(required);
		page.setComment("Новый клиент банка");
		// An ok answer makes onChangeStatus store the chosen status and comment for the selected
		// client.
		beans.run(() -> page.onChangeStatus(new DialogEvent(new RichDialog(), DialogEvent.Outcome.ok)));

		// With the default status restored, getData must return only this client, and the status
		// item on its row must be the chosen one.
		page.getFilterParams().setCheckStatusId(required);
		List<AMLContragentItem> found = beans.tx(page::getData);
		assertEquals(Arrays.asList(client.getId()), found.stream().map(item -> item.getDoc().getId()).collect(Collectors.toList()));
		assertEquals(required, found.get(0).getGlAddStatus().getId());
	}
}
