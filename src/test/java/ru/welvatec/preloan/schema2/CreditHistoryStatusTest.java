package ru.welvatec.preloan.schema2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import ru.welvatec.FrontOfficeWorld;
import ru.welvatec.install.temporalEntity.DataForImport;
import testsupport.JpaTestSupport;

/**
 * The credit history of a bureau's score (the Service page's test of a bureau's answer) is the record of the
 * shipped LoanHistory whose least score is the greatest not above it.
 */
class CreditHistoryStatusTest {

	@Test
	void theShippedLoanHistoryGivesTheHistoryOfEachScore() throws Exception {
		File dir = Files.createTempDirectory("loanhistory").toFile();
		File dicts = new File(dir, "Dictionaries");
		dicts.mkdir();
		try (InputStream in = getClass().getResourceAsStream("/install/Dictionaries/LoanHistory.xml")) {
			Files.copy(in, new File(dicts, "LoanHistory.xml").toPath());
		}
		try (FrontOfficeWorld world = new FrontOfficeWorld()) {
			DataForImport data = world.xmlTransfer.scanDirectory(dir, null).get();
			world.tx(() -> {
				try {
					return world.xmlTransfer.importData(data, null).get();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			ScoringBean scoring = JpaTestSupport.inject(new ScoringBean(), world.gloss);

			assertEquals(Arrays.asList("Negative", "None", "Positive"), Arrays.asList(scoring.obtainCreditHistoryStatusCode(-30),
					scoring.obtainCreditHistoryStatusCode(0), scoring.obtainCreditHistoryStatusCode(20)));
		} finally {
			new File(dicts, "LoanHistory.xml").delete();
			dicts.delete();
			dir.delete();
		}
	}
}
