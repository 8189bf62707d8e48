/*
 * The KPI bean is opened with empty user tables and no user chosen, and the test checks that both
 * calculation actions are disabled. The world and faces are field initialisers, so each test
 * instance gets its own pair, which is closed after the test.
 */
package ru.welvatec.backing.collection.schema05;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;

import javax.enterprise.inject.spi.CDI;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.component.rich.data.RichTable;

import ru.welvatec.collection.CollectionWorld;
import ru.welvatec.collection.schema5.CollectionKPICalculation;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;
import testsupport.TestFaces;

/** The KPI screen of schema 05 opened with no user chosen: no calculation can be downloaded or deleted. */
class EffectivenessAnalyzer05MBTest {

	private final CollectionWorld world = new CollectionWorld();
	private final TestFaces faces = world.faces();

	@AfterEach
	void tearDown() {
		faces.close();
		world.close();
	}

	@Test
	void withNoUserChosenNoCalculationCanBeDownloadedOrDeleted() {
		((TestCdi) CDI.current()).add(JpaTestSupport.absent(CollectionKPICalculation.class));
		// The KpiTemplate type gets only the CREATED and DELETED states, and the USER glossary
		// gets a single tester record.
		world.tx(() -> world.type("KpiTemplate", Arrays.asList("CREATED", "DELETED")));
		world.glossary("USER", new String[0], "tester");
		EffectivenessAnalyzer05MB bean = new EffectivenessAnalyzer05MB();
		bean.setCntrTableUsers(new RichTable());
		bean.setCntrTableUserKpis(new RichTable());

		assertFalse(bean.getCanDownloadCalculation());
		assertFalse(bean.getCanDeleteCalculation());
	}
}
