/*
 * Checks the AML payment list page against glossaries, document types and beans that are built
 * fresh for each test and closed after it. Each test creates payments through the document and
 * workflow beans inside transactions. It then builds the page in a transaction, registers it with
 * a faces context under the page's name, and reads rows from the page's model. Status and user
 * choices come from a glossary choice whose filter expression calls the page's own filter method,
 * so the page and the faces context must exist before such a choice is asked for.
 */
package ru.welvatec.backing.aml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.abs.ABSUtilsBean;
import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.cbr.portal.CbrKycLogicBean;
import ru.welvatec.deutsche.DeutscheCommonLogicBean;
import ru.welvatec.lowerlevel.GlossaryChoice;
import ru.welvatec.users.schema1.UsersGeneralLogicBean;
import ru.welvatec.web.aml.temporalEntity.AMLPaymentItem;
import testsupport.TestEl;
import testsupport.TestFaces;

/**
 * The payments under check: a payment taken into work (WAIT) leaves the list's default statuses and is found again by
 * the status chosen among those the list's filter gives; the responsible is chosen among the users of the AML roles.
 */
class AMLPaymentListMBTest {

	/**
	 * Holds the glossaries, types and logic beans that the pages read; it is rebuilt for every
	 * test and closed last in tearDown.
	 */
	private AmlTestBeans beans;
	/**
	 * Stays null until a test opens its page, for example when a test fails before that point,
	 * which is why tearDown checks it.
	 */
	private TestFaces faces;

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans(new UsersGeneralLogicBean(), new DeutscheCommonLogicBean(), new ABSUtilsBean(),
				new CbrKycLogicBean());
		beans.list("AMLSettings", "Value:String");
		beans.list("AMLPaymentTypes", "Direction:String", "CheckOnline:Boolean", "BankCorr:Boolean");
		beans.record("AMLPaymentTypes", "PaymentOut", "Direction", "OUT", "CheckOnline", true);
		// Each status recorded without a value for IncludeInListFilter is expected to show in the
		// status choice.
		beans.list("AMLPaymentStatus", "IncludeInListFilter:Boolean");
		for (String status : Arrays.asList("STOPPED", "WAIT", "APPROVED"))
			beans.record("AMLPaymentStatus", status);
		// CHECKED is recorded with IncludeInListFilter false, and the first test expects it to be
		// missing from the status labels.
		beans.record("AMLPaymentStatus", "CHECKED", "IncludeInListFilter", false);
		beans.list("USER");
		// The first test moves its payment into CHECK; the two dictionary fields refer to the
		// status and user lists set up above.
		beans.type("PaymentOut", Arrays.asList("CREATED", "CHECK", "COMPLETED", "DELETED"), "DocNumber:String", "AmtD:Money",
				"AMLCheckStatus:Dict:AMLPaymentStatus", "AMLResponsible:Dict:USER");
	}

	@AfterEach
	void tearDown() {
		// Faces is closed before the beans because it was opened from them.
		if (faces != null)
			faces.close();
		beans.close();
	}

	/** The labels of the glossary choice (no glossary: the list its filter fills) narrowed by the filter. */
	private List<SelectItem> choice(String glossary, Function<Object[], Object> filter) {
		// The override only calls the inherited obtainItems, declaring it public so that this test
		// can call it.
		var choice = new GlossaryChoice() {
			@Override
			public List<SelectItem> obtainItems(FacesContext context, Date date) {
				return super.obtainItems(context, date);
			}
		};
		choice.setGlossary(glossary);
		// The filter receives the item list, a date and a string as arguments 0, 1 and 2, as the
		// casts in the tests show.
		choice.setFilter(TestEl.method(filter));
		// Needs faces to be opened first; no date is passed.
		return choice.obtainItems(faces.context(), null);
	}

	private static List<String> labels(List<SelectItem> items) {
		return items.stream().map(SelectItem::getLabel).collect(Collectors.toList());
	}

	private List<String> numbers(AMLPaymentListMB page) {
		// Reads the model's backing data, so row order is not checked here; numbersInOrder reads
		// the rows as the model presents them.
		return page.getModel().getOriginalData().stream().map(AMLPaymentItem::getNomer).collect(Collectors.toList());
	}

	@Test
	void aPaymentTakenIntoWorkIsFoundByTheStatusChosen() {
		// The STOPPED id serves both as the payment's first check status and as the expected
		// default filter at the end.
		Long stopped = beans.gloss.find("AMLPaymentStatus", "STOPPED").getId();
		// Payment 101 for 150000 is created as STOPPED and moved to CHECK in one transaction, so
		// the page built next finds it among its default statuses.
		PbDocument payment = beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate("PaymentOut", null,
				new HashMap<>(Map.of("DocNumber", "101", "AmtD", new BigDecimal("150000"), "AMLCheckStatus", stopped))), "CHECK", null));
		AMLPaymentListMB page = beans.tx(AMLPaymentListMB::new);
		faces = beans.faces("AMLPaymentListMB", page);
		assertEquals(Collections.singletonList("101"), numbers(page));

		beans.run(() -> {
			// The row key is the payment's document id; onTakeTask must return view, and the
			// refresh afterwards must drop the payment from the list.
			page.getModel().setSelectedRowKey(payment.getId(), false);
			assertEquals("view", page.onTakeTask());
			page.doRefresh();
		});
		assertEquals(Collections.emptyList(), numbers(page));

		// The labels come out in the order the statuses were recorded, so index 1 is WAIT.
		List<SelectItem> statuses = choice(null,
				args -> page.individualPaymentStatusOtbor((List) args[0], (Date) args[1], (String) args[2]));
		assertEquals(Arrays.asList("STOPPED", "WAIT", "APPROVED"), labels(statuses));
		// Choosing WAIT by its id makes the refresh list payment 101 again.
		page.setFilterStatusId((Long) statuses.get(1).getValue());
		beans.run(page::doRefresh);
		assertEquals(Collections.singletonList("101"), numbers(page));

		// With no status chosen, the filter falls back to the default status ids, here STOPPED
		// alone.
		page.setFilterStatusId(null);
		assertEquals(Collections.singletonList(stopped), page.getFilterParams().getListStatusIds());
	}

	@Test
	void theResponsibleIsChosenAmongTheUsersOfTheAmlRoles() {
		beans.record("USER", "ufm");
		beans.record("USER", "clerk");
		// Only ufm holds PreLoanUFM; clerk's PreLoanManager role keeps clerk out of the choice.
		beans.user.otherUsersRoles.put("ufm", new HashSet<>(Arrays.asList("PreLoanUFM")));
		beans.user.otherUsersRoles.put("clerk", new HashSet<>(Arrays.asList("PreLoanManager")));
		AMLPaymentListMB page = beans.tx(AMLPaymentListMB::new);
		faces = beans.faces("AMLPaymentListMB", page);

		List<SelectItem> users = choice("USER", args -> {
			// filterResponsible returns nothing, so it has to narrow the list it is given, and the
			// lambda returns null.
			page.filterResponsible((List) args[0], (Date) args[1], (String) args[2]);
			return null;
		});
		assertEquals(Collections.singletonList("ufm"), labels(users));
	}

	@Test
	void theCorrespondentBanksPaymentsAreListedByTheirClients() {
		// Adds an outgoing payment type flagged BankCorr, which the correspondent list page reads.
		beans.record("AMLPaymentTypes", "PaymentBankCorr", "Direction", "OUT", "BankCorr", true);
		beans.list("AMLBankCorrPaymentStatus");
		Long stopped = beans.record("AMLBankCorrPaymentStatus", "STOPPED").getId();
		List<String> states = Arrays.asList("CREATED", "ACTIVE", "CHECK", "COMPLETED", "DELETED");
		beans.type("JudicalEntity", states, "Name:String", "INN:String");
		beans.type("PaymentBankCorr", states, "DocNumber:String", "AmtD:Money", "ClientId:PbDocId",
				"AMLCheckStatus:Dict:AMLBankCorrPaymentStatus");
		// Two clients are created, each with one payment of 300000 that refers to it through
		// ClientId and goes straight to COMPLETED.
		for (String[] p : new String[][] { { "201", "ООО Ромашка" }, { "202", "ООО Лютик" } }) {
			PbDocument client = beans.tx(() -> beans.workFlow.moveState(
					beans.doc.initiate("JudicalEntity", null, new HashMap<>(Map.of("Name", p[1]))), "ACTIVE", null));
			beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate("PaymentBankCorr", null, new HashMap<>(Map.of("DocNumber",
					p[0], "AmtD", new BigDecimal("300000"), "ClientId", client.getId(), "AMLCheckStatus", stopped))), "COMPLETED", null));
		}

		// The subclass page is registered under the parent page's name.
		AMLBankCorrespondentPaymentListMB page = beans.tx(AMLBankCorrespondentPaymentListMB::new);
		faces = beans.faces("AMLPaymentListMB", page);
		// The rows must come out 202 before 201, the reverse of the order in which they were
		// created.
		assertEquals(Arrays.asList("202", "201"), numbersInOrder(page));
	}

	private static List<String> numbersInOrder(AMLPaymentListMB page) {
		// Walks the row indices as the model presents them, unlike getOriginalData, and leaves the
		// model's current row set to the last one.
		List<String> ret = new ArrayList<>();
		for (int i = 0; i < page.getModel().getRowCount(); i++) {
			page.getModel().setRowIndex(i);
			ret.add(page.getModel().getRowData().getNomer());
		}
		return ret;
	}
}
