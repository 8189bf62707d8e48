/*
 * Checks the page for the 3979-U figures on a front office world whose input type has one Money
 * field per figure plus two Integer counts. Each test builds the page and puts it in the page flow
 * scope under its name so that expressions can reach it. It then calls createNewDoc and setCanEdit
 * before touching any figure. One test sets figures directly and saves. Another posts values
 * through expression-bound inputs, so conversion, validation and update run per request. The last
 * saves, deletes the set from a fresh list page and reads the message.
 */
package ru.welvatec.backing.cbreporting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIOutput;
import javax.faces.component.html.HtmlInputText;
import javax.faces.convert.BigDecimalConverter;
import javax.faces.validator.ValidatorException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.FrontOfficeWorld;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.reports.mfo.TemporalEntity.Form3979UHelper;
import testsupport.TestPost;

/**
 * The figures of form 3979-U entered for a date: a total below its parts is refused; saved, they
 * are the finished input of that date and the page goes back to the list. Each figure is checked
 * and stored by its own autoSubmit, against the others as stored.
 */
class CBReport3979MBTest {

	private FrontOfficeWorld world;
	/**
	 * The page flow scope of the opened view; pages are put here so that the input expressions
	 * find them.
	 */
	private Map<String, Object> pageFlow;

	@BeforeEach
	void setUp() {
		world = new FrontOfficeWorld();
		List<String> fields = new ArrayList<>();
		// Each code becomes a Money field of the input type.
		for (String code : new String[] { "RevenueFromMicroActions", "RevenueFromCession", "RevenueOther", "RevenueTotalNonVAT",
				"ProfitLossMicroActions", "ProfitLossTotal", "CostOfAcquisitionTotalMicro", "CostOfAcquisitionTotal",
				"CostOfAcquisitionNewMicro", "CostOfAcquisitionNew", "AcquisitedDebtMicro", "AcquisitedDebtMicroMain",
				"AcquisitedDebtTotal", "ConcessedDebtRevenueMicro", "ConcessedDebtRevenueTotal", "AcquisitedDecommDebtMicro",
				"AcquisitedDecommDebtMicroMain", "AcquisitedDecommDebtTotal" })
			fields.add(code + ":Money");
		fields.add("NumberAcquisitedMicroDebts:Integer");
		fields.add("NumberAcquisitedDebts:Integer");
		// Saved figures end up in the FINISHED state.
		world.type("Form3979InputData", Arrays.asList("CREATED", "FINISHED", "DELETED"), "PbAdmin", fields.toArray(new String[0]));
		pageFlow = world.faces("/cbReport3979.jspx");
	}

	@AfterEach
	void tearDown() {
		world.close();
	}

	@Test
	void theFiguresOfADateAreSaved() {
		CBReport3979MB page = new CBReport3979MB();
		pageFlow.put("CBReport3979MB", page);
		page.createNewDoc();
		page.setCanEdit();
		Form3979UHelper.Section2 figures = page.getRep3979helper().getSection2();
		figures.setRevenueFromMicroActions(new BigDecimal("100"));
		figures.setRevenueFromCession(new BigDecimal("50"));
		// With parts 100 and 50 the total must reach at least 150, so 120 is refused and 200
		// accepted.
		assertThrows(ValidatorException.class, () -> page.validateRevenueTotal(null, null, new BigDecimal("120")));
		page.validateRevenueTotal(null, null, new BigDecimal("200"));
		// The accepted total is set on the section, as a submit's update step would do.
		figures.setRevenueTotalNonVAT(new BigDecimal("200"));

		// BigDecimal values are compared with compareTo, so a stored scale different from the
		// entered one still matches.
		page.doSave(null);
		assertEquals(Arrays.asList("back"), world.outcomes);
		List<PbDocument> saved = world.doc.find("Form3979InputData").where().state().eq("FINISHED").readAllFields().getAll();
		assertEquals(1, saved.size());
		assertEquals(0, new BigDecimal("200").compareTo(saved.get(0).obtainMoneyField("RevenueTotalNonVAT")));
		assertEquals(0, new BigDecimal("50").compareTo(saved.get(0).obtainMoneyField("RevenueFromCession")));
	}

	@Test
	void aCorrectedTotalIsStoredByItsAutoSubmitWhileAPartRefusedAgainstTheOldOneStaysAsTyped() {
		CBReport3979MB page = new CBReport3979MB();
		pageFlow.put("CBReport3979MB", page);
		page.createNewDoc();
		page.setCanEdit();
		// Prefix of the expressions that bind each input to a figure of section 2 on the page held
		// in page flow scope.
		String figures = "#{pageFlowScope.CBReport3979MB.rep3979helper.section2.";
		HtmlInputText total = TestPost.input(world.faces(), "total", figures + "revenueTotalNonVAT}", true);
		total.setConverter(new BigDecimalConverter());
		total.addValidator(page::validateRevenueTotal);
		HtmlInputText part = TestPost.input(world.faces(), "part", figures + "revenueFromMicroActions}", true);
		part.setConverter(new BigDecimalConverter());
		part.addValidator(page::validateRevenueFromMicroActions);
		Form3979UHelper.Section2 stored = page.getRep3979helper().getSection2();

		// First post, by the total: 86450 passes and is stored. Second, by the part: 812000 is
		// checked against the stored 86450 and refused with one message. Third, by the total:
		// 864500 is stored, while the part stays 0 in the section and keeps 812000 as its
		// submitted value.
		TestPost.post(world.faces(), "total", "total", "86450", "part", "0");
		TestPost.post(world.faces(), "part", "total", "86450", "part", "812000");
		assertEquals(1, world.faces().context().getMessageList().size());
		TestPost.post(world.faces(), "total", "total", "864500", "part", "812000");
		assertEquals(0, new BigDecimal("864500").compareTo(stored.getRevenueTotalNonVAT()));
		assertEquals(0, BigDecimal.ZERO.compareTo(stored.getRevenueFromMicroActions()));
		assertEquals("812000", part.getSubmittedValue());
		assertEquals(Arrays.asList(), world.faces().context().getMessageList());

		// A post by save processes both inputs, so the part is now checked against the stored
		// 864500 and is stored as well.
		TestPost.post(world.faces(), "save", "total", "864500", "part", "812000");
		assertEquals(0, new BigDecimal("812000").compareTo(stored.getRevenueFromMicroActions()));
	}

	@Test
	void theDeletedSetIsToldByItsOwnDate() {
		CBReport3979MB page = new CBReport3979MB();
		pageFlow.put("CBReport3979MB", page);
		// The date is set before createNewDoc so that the saved set carries it.
		page.setDate(java.sql.Date.valueOf("2024-03-01"));
		page.createNewDoc();
		page.setCanEdit();
		page.doSave(null);

		CBReport3979MB list = new CBReport3979MB();
		pageFlow.put("CBReport3979MB", list);
		// A new page lists the saved set; its row is selected and getEditItem is called before the
		// delete dialog's OK.
		list.getCollectionModel().setSelectedRowKey(list.getCollectionModel().getOriginalData().get(0).getKey(), false);
		list.getEditItem();
		list.onDelete(new DialogEvent(new UIOutput(), DialogEvent.Outcome.ok));
		// The message must name the set's own date in the format the first page gives it.
		assertEquals("Удалены показатели за " + page.getDateString(), world.faces().context().getMessageList().get(0).getDetail());
	}
}
