/*
 * Saves a report package on ReportEditMB with the reports controller behind it. The page reads its
 * mode (createNew) and, when editing, the package record (editItem) from the faces context that
 * beans.faces opens. Saving needs a transaction, so it goes through beans.tx. Results are read
 * back from ReportPackageTemplates link records by templatesOf, which orders them by SortOrder.
 */
package ru.welvatec.backing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.reports.ReportsControllerBean;
import testsupport.TestFaces;

/**
 * A package of reports saved on its page: the package record with its templates in the order
 * checked; a package without templates is refused; opened again, it shows its templates.
 */
class ReportEditMBTest {

	private AmlTestBeans beans;
	private TestFaces faces;
	private Glossary act;
	private Glossary schedule;

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans(new ReportsControllerBean());
		beans.list("ReportPackages");
		beans.list("ReportTemplates");
		beans.list("ReportPackageTemplates", "Package:OtherDict", "ReportTemplate:OtherDict", "SortOrder:String");
		act = beans.record("ReportTemplates", "Act");
		schedule = beans.record("ReportTemplates", "Schedule");
	}

	@AfterEach
	void tearDown() {
		if (faces != null)
			faces.close();
		beans.close();
	}

	/**
	 * Collects the template ids linked to a package, sorted by SortOrder compared as text ("10"
	 * would come before "2"); that is enough for the two links used here.
	 */
	private List<Long> templatesOf(String packageCode) {
		Long packageId = beans.gloss.find("ReportPackages", packageCode).getId();
		return beans.gloss.findAll("ReportPackageTemplates").stream()
				.filter(g -> packageId.equals(g.obtainAddFieldValue("Package")))
				.sorted(Comparator.comparing(g -> (String) g.obtainAddFieldValue("SortOrder")))
				.map(g -> (Long) g.obtainAddFieldValue("ReportTemplate")).collect(Collectors.toList());
	}

	@Test
	void aNewPackageIsSavedWithItsTemplatesInOrder() {
		faces = beans.faces("createNew", true);
		ReportEditMB page = new ReportEditMB();
		page.getEditItem().setCode("CREDIT");
		page.getEditItem().setVisibleValue("Кредитное досье");
		// Saving with no template checked is refused, and nothing is stored.
		assertThrows(BusinessLogicException.class, page::save);

		// Schedule is checked before Act, the reverse of their creation, so the stored order shown
		// by templatesOf follows the checked list and not the record ids.
		page.setCheckedTemplates(Arrays.asList(schedule.getId(), act.getId()));
		// "back" is the navigation outcome of a successful save.
		assertEquals("back", beans.tx(page::save));
		assertEquals("Кредитное досье", beans.gloss.find("ReportPackages", "CREDIT").getVisibleValue());
		assertEquals(Arrays.asList(schedule.getId(), act.getId()), templatesOf("CREDIT"));
		// The first context is closed before a second is opened for the saved package.
		faces.close();

		// Not new: the page is given the stored package and must rebuild its checked list from the
		// links.
		faces = beans.faces("createNew", false, "editItem", beans.gloss.find("ReportPackages", "CREDIT"));
		ReportEditMB again = new ReportEditMB();
		assertEquals(Arrays.asList(schedule.getId(), act.getId()), again.getCheckedTemplates());
		again.setCheckedTemplates(Arrays.asList(act.getId()));
		beans.tx(again::save);
		// Unchecking Schedule removes its link, so only Act remains.
		assertEquals(Arrays.asList(act.getId()), templatesOf("CREDIT"));
	}
}
