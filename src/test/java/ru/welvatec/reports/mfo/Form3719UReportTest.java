/*
 * Registers a credit document type with ACTIVE and DELETED states. It creates two active loans of
 * 100000 and 50000 and one deleted loan of 7000, renders Form 3719-U for the server date and
 * compares the whole printed text. The expected count of 2 and sum of 150000 show that the deleted
 * loan is left out.
 */
package ru.welvatec.reports.mfo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.sf.jasperreports.engine.JRPrintText;
import ru.welvatec.FrontOfficeWorld;
import ru.welvatec.PbSystem.PbSystemData;

/**
 * Form 3719-U counts the loans issued up to its date, not deleted, and sums their contracts.
 */
class Form3719UReportTest {

	@Test
	void theLoansUpToTheDateAreCountedWithTheirSum() {
		try (FrontOfficeWorld world = new FrontOfficeWorld()) {
			world.type("PrelCredit", Arrays.asList("ACTIVE", "DELETED"), "PbAdmin", "SumDog:Money");
			world.newDoc("PrelCredit", null, "ACTIVE", "SumDog", new BigDecimal("100000"));
			world.newDoc("PrelCredit", null, "ACTIVE", "SumDog", new BigDecimal("50000"));
			world.newDoc("PrelCredit", null, "DELETED", "SumDog", new BigDecimal("7000"));

			// Every element of every page is cast to a text element and the texts are joined with
			// newlines in page and element order, so a non-text element would fail the cast.
			String text = new Form3719UReport(world.doc).obtainReport(PbSystemData.getServerDate()).getPages().stream()
					.flatMap(p -> p.getElements().stream()).map(e -> ((JRPrintText) e).getFullText())
					.collect(Collectors.joining("\n"));
			assertEquals("Форма 3719-У на " + CBReportsData.day(PbSystemData.getServerDate()) + "\nЗаймов на дату: 2\nНа сумму: 150000",
					text);
		}
	}
}
