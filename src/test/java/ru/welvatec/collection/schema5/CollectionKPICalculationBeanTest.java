/*
 * Checks a collector's KPI calculation from start to end. setUp adds the responsible-user fields
 * to PrelCredit, the template, calculation and criterion value types, and three criteria of
 * template COLLECTOR, of which only Discipline is manual. The test makes the user responsible for
 * a SOFT debt, records two payments, and creates the calculation documents for March. It then
 * computes the criteria and fills a minimal workbook template with their values.
 */
package ru.welvatec.collection.schema5;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.sql.rowset.serial.SerialBlob;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.collection.CollectionWorld;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentFieldDescription;

/**
 * The KPI of a collector: the payments collected on his debts in the period give the calculated criteria;
 * the manual ones keep what the user entered; the result is the template with the values.
 */
class CollectionKPICalculationBeanTest {

	private CollectionWorld world;
	private CollectionKPICalculationBean kpi;

	@BeforeEach
	void setUp() {
		world = new CollectionWorld();
		kpi = new CollectionKPICalculationBean();
		// The bean is made outside a container, so its dependencies are injected from the world by
		// hand.
		testsupport.JpaTestSupport.inject(kpi, world.doc, world.docType, world.workFlow, world.gloss, world.multiMedia);
		world.tx(() -> {
			// Each responsible role gets a Dict field on PrelCredit, and the test fills
			// ResponsibleURPASOFT to tie the debt to the collector.
			for (String field : new String[] { "ResponsibleURPASOFT", "ResponsibleURPAHARD", "ResponsibleURPAOISR",
					"ResponsibleLawyer", "ResponsibleURPKO", "ResponsibleUSRRBOOS" })
				world.em.persist(new PbDocumentFieldDescription(world.docType.find("PrelCredit").getId(), field, field, "Dict",
						null, false));
			world.type("KpiTemplate", Arrays.asList("CREATED", "DELETED"), "Position:Dict", "TemplateId:Dict");
			world.type("KPICalculation", Arrays.asList("CREATED", "DELETED"), "TemplateId:PbDocId", "DateStart:Date",
					"DateEnd:Date", "EvaluatedUser:Dict", "PlanLoanSum:Money", "PlanLoanCount:Integer");
			world.type("KPICriterionValue", Arrays.asList("CREATED", "FINISHED", "DELETED"), "Criterion:Dict", "Value:Float");
			return null;
		});
		world.glossary("KPITEMPLATES", new String[0], "COLLECTOR");
		Long template = world.record("KPITEMPLATES", "COLLECTOR").getId();
		// Each criterion carries a Template link to the COLLECTOR record and a Manual flag, both
		// filled in the loop below.
		world.glossary("KPICRITERIONS", new String[] { "Template:OtherDict", "Manual:Boolean" }, "PaymentsSum", "PlanLoanSumPercent",
				"Discipline");
		world.tx(() -> {
			for (String code : new String[] { "PaymentsSum", "PlanLoanSumPercent", "Discipline" }) {
				Glossary criterion = world.gloss.find("KPICRITERIONS", code);
				world.gloss.putAddFieldValue(criterion, "Template", template);
				// Manual is true only for Discipline, so it is the one criterion left for the user
				// to enter.
				world.gloss.putAddFieldValue(criterion, "Manual", "Discipline".equals(code));
				world.gloss.edit(criterion, CollectionWorld.date("2000-01-01"));
			}
			return null;
		});
	}

	@AfterEach
	void tearDown() {
		world.close();
	}

	/**
	 * The workbook is a zip holding only xl/sharedStrings.xml with one string item, which is all
	 * the placeholder substitution needs here.
	 */
	private static byte[] workbook(String text) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("xl/sharedStrings.xml"));
			zip.write(("<sst><si><t>" + text + "</t></si></sst>").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	@Test
	void collectedPaymentsGiveTheCriteriaAndFillTheTemplate() throws Exception {
		Long templateId = world.record("KPITEMPLATES", "COLLECTOR").getId();
		PbDocument kpiTemplate = world.save("KpiTemplate", null, "CREATED", CollectionWorld.date("2021-01-01"), "TemplateId",
				templateId);
		// The template file is stored under id 99 with the KpiTemplate document as its owner; the
		// id is then set on the entity so lookups through it match the key.
		world.files.put(99L, new ru.welvatec.entity.MultiMedia(new SerialBlob(workbook("${PaymentsSum} ${PlanLoanSumPercent} ${Discipline}")),
				kpiTemplate.getId(), "xlsx", "kpi.xlsx"));
		world.files.get(99L).setId(99L);
		world.glossary("USER", new String[0], "collector");
		Glossary user = world.record("USER", "collector");
		PbDocument debt = world.debt("D-1", "SOFT", world.client("Иванов", "Иван"));
		world.tx(() -> {
			PbDocument d = world.doc.find(debt.getId());
			// The collector becomes the SOFT responsible of the debt before the debt moves to
			// SOFT.
			world.doc.putFieldValue(d, "ResponsibleURPASOFT", user.getId());
			return world.workFlow.moveState(d, "SOFT", null);
		});
		// The payment of 700 on 03-10 lies inside the March period, while the one of 50 on 04-10
		// lies outside it.
		world.save("CollectionPayment", debt.getId(), "FINISHED", CollectionWorld.date("2021-03-10"), "Total", new BigDecimal("700"));
		world.save("CollectionPayment", debt.getId(), "FINISHED", CollectionWorld.date("2021-04-10"), "Total", new BigDecimal("50"));

		Map<PbDocument, List<PbDocument>> created = world.tx(() -> kpi.createDocumentsForKPICalculation(user,
				world.gloss.find(templateId), CollectionWorld.date("2021-03-01"), CollectionWorld.date("2021-03-31")));
		PbDocument calc = created.keySet().iterator().next();
		// With a plan of 1400, the 700 collected gives 700 / 1400 = 50 percent for
		// PlanLoanSumPercent.
		world.doc.putFieldValue(calc, "PlanLoanSum", new BigDecimal("1400"));
		Map<String, BigDecimal> values = new HashMap<>();
		for (PbDocument crit : world.tx(() -> kpi.calculateKPI(calc, created.get(calc))))
			values.put(world.gloss.find(crit.obtainDictField("Criterion")).getCode(), crit.obtainFltField("Value"));

		// Only the March payment counts, so the sum is 700, not 750.
		assertEquals(0, new BigDecimal("700").compareTo(values.get("PaymentsSum")));
		assertEquals(0, new BigDecimal("50").compareTo(values.get("PlanLoanSumPercent")));
		// The manual criterion gets no calculated value.
		assertNull(values.get("Discipline"));

		world.tx(() -> {
			kpi.createKpiMultimediaFromTemplate(calc, created.get(calc));
			return null;
		});
		ru.welvatec.entity.MultiMedia result = kpi.obtainKpiCalcMultiMedia(calc);
		// Blob positions start at 1, and the whole length is read as one array.
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(result.getData().getBytes(1, (int) result.getData().length())))) {
			in.getNextEntry();
			// The placeholders become 700 and 50, and the empty Discipline leaves only its
			// trailing space.
			assertEquals("<sst><si><t>700 50 </t></si></sst>", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
