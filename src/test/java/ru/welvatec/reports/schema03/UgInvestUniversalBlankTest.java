package ru.welvatec.reports.schema03;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.collection.CollectionWorld;

/**
 * The consolidated report of the debt lists counts the debts of each state and their balance, a state with none
 * as 0, so every cell of its template is filled.
 */
class UgInvestUniversalBlankTest {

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
	void aStateWithNoDebtsCountsZero() {
		world.saldo(world.debt("D-1", "SOFT", world.client("Петров", "Пётр")), "2021-06-01", "6100");
		Map<String, Object> report = new UgInvestUniversalBlank(new CollectionReportData(world.doc, world.logic, world.utility))
				.obtainConsolAnaliticalReport(CollectionWorld.date("2021-01-01"), CollectionWorld.date("2021-12-31"));

		assertEquals(1, report.get("countSOFT"));
		assertEquals(0, report.get("countHARD"));
		assertEquals(CollectionReportData.money(BigDecimal.ZERO), report.get("sumLEGAL"));
	}
}
