/*
 * Runs the shared-service page's loaders against files written into a fresh temporary folder for
 * each test. AmlTestBeans supplies the controller beans the page calls, and one faces context is
 * opened in setUp so that page messages can be read. Each test sets a folder or file path on a new
 * SharedServiceMB, calls an update method inside beans.run, and then checks the glossary records,
 * the update date and the first faces message. The unfair-exporters test swaps the controller in
 * the test CDI container for a stub, to check the page's refusals without a background update.
 */
package ru.welvatec.backing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.enterprise.inject.spi.CDI;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.cbr.BankSeekControllerBean;
import ru.welvatec.cbr.pskUpdateController.PskIpotekaUpdaterControllerBean;
import ru.welvatec.cbr.pskUpdateController.PskUpdateControllerBean;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.expiredPassport.ExpiredPassportControllerBean;
import ru.welvatec.kbk.KbkControllerBean;
import ru.welvatec.service.PbServiceBean;
import ru.welvatec.unfairExporter.UnfairExporterController;
import ru.welvatec.unfairExporter.UnfairExporterControllerBean;
import ru.welvatec.unfairExporter.temporalEntity.UnfairExporterOperationType;
import testsupport.TestCdi;
import testsupport.TestFaces;

/**
 * The directory of banks loaded on the service page from a folder of the Bank of Russia's BIC
 * directory (ED807): a record of BankList a BIC, and the date of the update shown; the budget
 * classification codes (KBK) loaded from the files of a folder.
 */
class SharedServiceMBTest {

	private AmlTestBeans beans;
	private TestFaces faces;

	/**
	 * JUnit creates an empty folder per test and deletes it afterwards, so files of one test are
	 * never seen by another.
	 */
	@TempDir
	Path dir;

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans(new BankSeekControllerBean(), new ExpiredPassportControllerBean(), new UnfairExporterControllerBean(),
				new PskUpdateControllerBean(), new PskIpotekaUpdaterControllerBean(), new KbkControllerBean(), new PbServiceBean());
		beans.list("BankList", "FullName:String", "ShortName:String");
		beans.list("DatesUpdate", "DateUpdate:Date");
		beans.list("KBK");
		faces = beans.faces();
	}

	@AfterEach
	void tearDown() {
		faces.close();
		beans.close();
	}

	@Test
	void theBanksOfTheNewestED807FileAreStored() throws Exception {
		// The older of two ED807 files; its BIC 044525999 must not be stored, which shows only the
		// file with the later date prefix is loaded.
		Files.write(dir.resolve("20240101_ED807.xml"), ("<ED807 xmlns=\"urn:cbr-ru:ed:v2.0\">"
				+ "<BICDirectoryEntry BIC=\"044525999\"><ParticipantInfo NameP=\"Старый банк\"/></BICDirectoryEntry></ED807>")
						.getBytes(StandardCharsets.UTF_8));
		Files.write(dir.resolve("20240201_ED807.xml"), ("<ED807 xmlns=\"urn:cbr-ru:ed:v2.0\">"
				+ "<BICDirectoryEntry BIC=\"044525225\"><ParticipantInfo NameP=\"ПАО Сбербанк\"/><Accounts Account=\"30101810400000000225\"/></BICDirectoryEntry>"
				+ "<BICDirectoryEntry BIC=\"044525593\"><ParticipantInfo NameP=\"АО Альфа-Банк\"/></BICDirectoryEntry></ED807>")
						.getBytes(StandardCharsets.UTF_8));
		SharedServiceMB page = new SharedServiceMB();
		page.setBankSeekServerFilePath(dir.toString());
		beans.run(() -> page.updateBankSeekFromFile(null));

		// The participant name NameP goes to FullName and, per the next line, also to the visible
		// value.
		assertEquals("ПАО Сбербанк", beans.gloss.find("BankList", "044525225").obtainAddFieldValue("FullName"));
		assertEquals("АО Альфа-Банк", beans.gloss.find("BankList", "044525593").getVisibleValue());
		assertEquals(null, beans.gloss.findOrNull("BankList", "044525999"));
		// The update date is read after the page refreshes its dates.
		page.refreshDatesUpdate();
		assertNotNull(page.getDateUpdateBankSeek());
		assertEquals("Справочник банков успешно обновлен", faces.context().getMessageList().get(0).getSummary());
	}

	@Test
	void theBudgetCodesOfTheFolderAreStoredAndTheirUpdateShown() throws Exception {
		// Semicolon-separated, with a header row; the second code has spaces, and the expected key
		// "18210102020011000110" is it with the spaces dropped.
		Files.write(dir.resolve("kbk.csv"), ("Код;Наименование\n18210102010011000110;Налог на доходы физических лиц\n"
				+ "182 1 01 02020 01 1000 110;НДФЛ с доходов ИП\n").getBytes(StandardCharsets.UTF_8));
		SharedServiceMB page = new SharedServiceMB();
		page.setKbkFolderPath(dir.toString());
		beans.run(() -> page.updateKbkFromFiles(null));

		assertEquals("Налог на доходы физических лиц", beans.gloss.find("KBK", "18210102010011000110").getVisibleValue());
		assertEquals("НДФЛ с доходов ИП", beans.gloss.find("KBK", "18210102020011000110").getVisibleValue());
		assertNotNull(page.getDateUpdateKbk());
		assertEquals("Справочник КБК успешно обновлен", faces.context().getMessageList().get(0).getSummary());
	}

	@Test
	void aFolderThatIsNotThereIsRefused() {
		SharedServiceMB page = new SharedServiceMB();
		// A folder that does not exist under the temporary one.
		page.setBankSeekServerFilePath(new File(dir.toFile(), "none").getPath());
		assertThrows(BusinessLogicException.class, () -> page.updateBankSeekFromFile(null));
	}

	/**
	 * The controller runs its update in the background, where a refusal reaches no one (as this one's
	 * does): an update without an operation, or while one runs, is refused on the page.
	 */
	@Test
	void anUnfairExportersUpdateWithoutAnOperationOrWhileOneRunsIsRefused() throws Exception {
		// The file's content is never read, since the stub ignores it; it only has to exist.
		Path file = Files.write(dir.resolve("exporters.txt"), "7701234567;ООО Ромашка\n".getBytes(StandardCharsets.UTF_8));
		// One-element array so the anonymous stub can read a flag the test changes later.
		boolean[] running = { false };
		// Records every update call; staying empty proves the page refused before reaching the
		// controller.
		List<UnfairExporterOperationType> started = new ArrayList<>();
		((TestCdi) CDI.current()).remove(UnfairExporterController.class).add(new UnfairExporterController() {
			@Override
			public void update(File f, UnfairExporterOperationType operationType) {
				started.add(operationType);
			}

			@Override
			public void interruptUpdate() {
			}

			@Override
			public Boolean obtainIsUpdateRunning() {
				return running[0];
			}
		});
		SharedServiceMB page = new SharedServiceMB();
		page.setUnfairExporterServerFilePath(file.toString());
		// No operation type has been set yet, so the update is refused.
		assertThrows(BusinessLogicException.class, () -> page.updateUnfairExportersFromFile(null));

		page.setUnfairExporterOperationType(UnfairExporterOperationType.INCLUDE);
		// Now an operation is set but the stub reports an update running, which is the second
		// refusal.
		running[0] = true;
		assertThrows(BusinessLogicException.class, () -> page.updateUnfairExportersFromFile(null));
		assertTrue(started.isEmpty());
	}
}
