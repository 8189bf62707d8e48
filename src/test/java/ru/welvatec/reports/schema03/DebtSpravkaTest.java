/*
 * Saves one finished balance for a debt and checks the PDF of the certificate of debts for the
 * items at the end of its debt line. The balance parts add up to the total: 50000 + 7345.67 + 1200
 * + 350 + 1500 = 60395.67. The report is built inside the world's transaction, exported to PDF,
 * and its text is extracted with PDFBox.
 */
package ru.welvatec.reports.schema03;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.sf.jasperreports.engine.JasperExportManager;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.collection.CollectionWorld;

/**
 * The certificate of debts, as its PDF shows it: the debt's line wider than the page goes on below, so the
 * commission and the duty at its end are printed.
 */
class DebtSpravkaTest {

	private CollectionWorld world;

	@BeforeEach
	void setUp() {
		world = new CollectionWorld();
	}

	@AfterEach
	void tearDown() {
		world.close();
	}

	@Test
	void theWholeDebtLineIsPrinted() throws Exception {
		PbDocument debt = world.debt("КД-2024/0457", "SOFT", world.client("Петров", "Пётр"));
		world.save("CollectionSaldo", debt.getId(), "FINISHED", CollectionWorld.date("2021-06-01"), "Loan",
				new BigDecimal("50000"), "Interest", new BigDecimal("7345.67"), "Fines", new BigDecimal("1200"), "Comission",
				new BigDecimal("350"), "Duty", new BigDecimal("1500"), "Total", new BigDecimal("60395.67"));

		byte[] pdf = JasperExportManager.exportReportToPdf(world.tx(() -> new DebtSpravka(
				new CollectionReportData(world.doc, world.logic, world.utility)).obtainReport(Arrays.asList(debt.getId()))));

		try (PDDocument document = PDDocument.load(pdf)) {
			String text = new PDFTextStripper().getText(document);
			// Amounts print with two decimals, and the whole extracted text is passed as the
			// failure message, so a failure shows what was printed instead.
			assertTrue(text.contains("штрафы 1200.00,") && text.contains("комиссии 350.00, пошлины 1500.00)"), text);
		}
	}
}
