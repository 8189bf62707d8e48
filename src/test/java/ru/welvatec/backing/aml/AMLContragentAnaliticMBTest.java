/*
 * Drives the counterparties' analytics page over ClientContragent documents whose check status
 * changes over time. The checked helper makes a counterparty and sets a sequence of check statuses
 * through saveContragent, one unit of work each, pausing between them so that each status has its
 * own time. After refreshing the page and selecting the NODATA row, the test chooses cells by
 * column through a cellSelect client event and compares the names listed.
 */
package ru.welvatec.backing.aml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.render.ClientEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.clients.schema1.ClientsGeneralLogicBean;
import ru.welvatec.web.aml.temporalEntity.AMLContragentItem;
import testsupport.TestFaces;

/**
 * The counterparties' analytics: a cell chosen (its row's level, its column) lists the counterparties that took its
 * check status in the period.
 */
class AMLContragentAnaliticMBTest {

	private AmlTestBeans beans;
	private TestFaces faces;

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans(new ClientsGeneralLogicBean());
		beans.list("AMLContragentCheckStatus", "NextStatuses:String");
		for (String status : Arrays.asList("UserCheckRequired", "UserCheckPassed", "UserCheckNotPassed"))
			beans.record("AMLContragentCheckStatus", status);
		List<String> states = Arrays.asList("CREATED", "ACTIVE", "FINISHED", "DELETED");
		// AMLCheckStatus points to the status glossary; AMLStatus is given the same code as text
		// by saveContragent in the helper.
		beans.type("ClientContragent", states, "Name:String", "INN:String",
				"AMLStatus:String", "AMLCheckStatus:Dict:AMLContragentCheckStatus");
		beans.type("Comment", states, "Comment:String");
	}

	@AfterEach
	void tearDown() {
		if (faces != null)
			faces.close();
		beans.close();
	}

	/**
	 * The document starts in CREATED; each status is then applied to a fresh read of it, so every
	 * save sees the previous one.
	 */
	private void checked(String name, String... statuses) {
		PbDocument created = beans.tx(() -> beans.workFlow.moveState(
				beans.doc.initiate("ClientContragent", null, Collections.singletonMap("Name", name)), "CREATED", null));
		for (String status : statuses) {
			pause(); // a status's history is kept by the time it was set: two set in one millisecond would be one
			beans.run(() -> {
				PbDocument doc = beans.doc.obtainFields(beans.doc.find(created.getId()));
				beans.doc.putFieldValue(doc, "AMLCheckStatus", beans.gloss.find("AMLContragentCheckStatus", status).getId());
				beans.amlSupport.saveContragent(doc, null, status, null, null);
			});
		}
	}

	private static void pause() {
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of dropping it.
			Thread.currentThread().interrupt();
		}
	}

	private List<String> cell(AMLContragentAnaliticMB page, String column) {
		// The chosen column travels in the event's parameters, as a client-side cell click would
		// send it.
		page.handleTableCellSelection(new ClientEvent("cellSelect", Collections.singletonMap("column", column)));
		// Sorted by name, so the order of the page's results does not matter.
		return page.getContragents().stream().map(AMLContragentItem::getName).sorted().collect(Collectors.toList());
	}

	@Test
	void aCellListsTheCounterpartiesThatTookItsCheckStatus() {
		checked("ООО Лютик", "UserCheckRequired", "UserCheckPassed");
		checked("ООО Ромашка", "UserCheckRequired", "UserCheckNotPassed");
		AMLContragentAnaliticMB page = new AMLContragentAnaliticMB();
		faces = beans.faces("AMLContragentAnaliticMB", page);
		RichPanelGroupLayout panel = new RichPanelGroupLayout();
		// No renderer type, so the panel is used without a render kit.
		panel.setRendererType(null);
		page.setCntrPanelVneshn(panel);
		beans.run(() -> {
			page.refreshListListener(null);
			page.getModel().setSelectedRowKey("NODATA", false);
			// Both passed through UserCheckRequired; column3 lists only the counterparty that got
			// UserCheckPassed and column4 only the one that got UserCheckNotPassed.
			assertEquals(Arrays.asList("ООО Лютик", "ООО Ромашка"), cell(page, "column2"));
			assertEquals(Arrays.asList("ООО Лютик"), cell(page, "column3"));
			assertEquals(Arrays.asList("ООО Ромашка"), cell(page, "column4"));
			// No counterparty took the status of this column, so the list is empty.
			assertEquals(Collections.emptyList(), cell(page, "column5"));
		});
	}
}
