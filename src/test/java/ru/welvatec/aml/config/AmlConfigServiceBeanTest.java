/*
 * Drives AML settings versions through their life cycle on real beans. config builds a settings
 * XML with one check and two scoring categories. importVersion reads the version info and imports
 * the file in a transaction, and stored finds a version by number afresh after each transaction,
 * because the persistence contexts are cleared. The tests cover development, approval, return,
 * actual and outdated states, removal, copying and a file that holds no settings.
 */
package ru.welvatec.aml.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.aml.config.entity.AmlRule;
import ru.welvatec.exception.BusinessLogicException;

/**
 * Versions of the AML settings imported, approved, made actual and outdated.
 */
class AmlConfigServiceBeanTest {

	private AmlTestBeans beans;
	private AmlConfigServiceBean service;

	/**
	 * The rules fragment goes inside the OnlineCheckPayments check, and the number fills both
	 * versionNumber and the description, so version 2's description reads Версия 2.
	 */
	static byte[] config(int number, String rules) {
		return ("<amlConfig versionNumber=\"" + number + "\" description=\"Версия " + number + "\"><checks>"
				+ "<check code=\"OnlineCheckPayments\" name=\"Онлайн\" saveResults=\"true\">" + rules + "</check>"
				+ "</checks><clientScoringCategories><category code=\"RESPECTABLE\" name=\"Надежный\" maxPoints=\"4\"/>"
				+ "<category code=\"SUSPICIOUS\" name=\"Подозрительный\" minPoints=\"5\"/></clientScoringCategories></amlConfig>")
						.getBytes(StandardCharsets.UTF_8);
	}

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans();
		service = beans.amlConfig;
	}

	@AfterEach
	void tearDown() {
		beans.close();
	}

	private AmlConfigVersion importVersion(int number, String rules) {
		byte[] content = config(number, rules);
		// The version info is read before the transaction; only the import itself runs inside it.
		return beans.tx(() -> service.importVersion(content, service.obtainVersionInfo(content)));
	}

	private AmlConfigVersion stored(int number) {
		// get throws when no version has that number, so stored is used only for numbers already
		// imported.
		return service.findAllVersions().stream().filter(v -> v.getVersionNumber() == number).findFirst().get();
	}

	@Test
	void versionGoesThroughApprovalToActualAndOutdatesThePrevious() {
		importVersion(1, "<rule code=\"BIG\" name=\"Крупный\" field=\"AmtD\" condition=\"GT\" value=\"600000\"/>");
		AmlConfigVersion v1 = stored(1);
		// A fresh import is in development: it can be edited but cannot be approved until it is
		// sent.
		assertEquals(AmlConfigVersionState.DEVELOPMENT, v1.getState());
		assertTrue(service.canEditVersion(v1));
		assertFalse(service.canApproveVersion(v1));

		beans.run(() -> service.sendVersionForApproval(stored(1)));
		assertTrue(service.canApproveVersion(stored(1)));
		assertFalse(service.canEditVersion(stored(1)));
		// Each step runs in its own transaction and re-reads the version, since the copy from the
		// previous step is detached.
		beans.run(() -> service.approveVersion(stored(1)));
		assertTrue(service.canMakeVersionActual(stored(1)));
		beans.run(() -> service.makeVersionActual(stored(1)));
		assertTrue(stored(1).isActual());

		// The OFF rule is disabled, so only RU is expected back among the rules for filters.
		importVersion(2, "<rule code=\"OFF\" name=\"Выключено\" disabled=\"true\" field=\"AmtD\" condition=\"GT\" value=\"1\"/>"
				+ "<rule code=\"RU\" name=\"Рубли\" field=\"Currency\" condition=\"EQ\" value=\"810\"/>");
		beans.run(() -> service.sendVersionForApproval(stored(2)));
		beans.run(() -> service.approveVersion(stored(2)));
		beans.run(() -> service.makeVersionActual(stored(2)));

		assertTrue(stored(1).isOutdated());
		// Making version 2 actual outdates version 1 with the same date that version 2 became
		// actual.
		assertEquals(stored(2).getDateActual(), stored(1).getDateOutdated());
		AmlConfigVersion actual = service.obtainActualConfig();
		assertEquals(Integer.valueOf(2), actual.getVersionNumber());
		assertEquals("Версия 2", actual.getConfig().getVersionInfo().getDescription());
		List<String> rules = service.obtainRulesForFilters("OnlineCheckPayments").stream().map(AmlRule::getCode)
				.collect(Collectors.toList());
		assertEquals(List.of("RU"), rules);
		assertTrue(service.needSaveResults("OnlineCheckPayments"));
		// A check absent from the actual version gives false.
		assertFalse(service.needSaveResults("CheckCashPayments"));
	}

	@Test
	void returnedVersionIsEditableAgainButAnApprovedOneIsNeitherRemovedNorReplaced() {
		importVersion(3, "");
		beans.run(() -> service.sendVersionForApproval(stored(3)));
		// A version sent for approval cannot be removed. Returning it makes it editable again.
		assertThrows(BusinessLogicException.class, () -> beans.run(() -> service.removeVersion(stored(3))));
		beans.run(() -> service.returnVersion(stored(3)));
		assertTrue(service.canEditVersion(stored(3)));

		beans.run(() -> service.sendVersionForApproval(stored(3)));
		beans.run(() -> service.approveVersion(stored(3)));
		// Importing a number that is already approved is refused, and so is approving the same
		// version twice.
		assertThrows(BusinessLogicException.class, () -> importVersion(3, ""));
		assertThrows(BusinessLogicException.class, () -> beans.run(() -> service.approveVersion(stored(3))));

		importVersion(4, "");
		// A version still in development can be removed, after which its number no longer exists.
		beans.run(() -> service.removeVersion(stored(4)));
		assertFalse(service.isVersionExists(4));
	}

	@Test
	void copyOfAVersionTakesTheNextNumberAndIsSavedWithItsSettings() {
		importVersion(5, "<rule code=\"BIG\" name=\"Крупный\" field=\"AmtD\" condition=\"GT\" value=\"1\"/>");
		// The copy takes the next number, 6 after 5, and while unsaved it counts as changed.
		AmlConfigVersion copy = beans.tx(() -> service.buildVersionCopy(stored(5)));
		assertEquals(Integer.valueOf(6), copy.getVersionNumber());
		assertTrue(service.isVersionChanged(copy));
		beans.run(() -> service.saveVersion(copy));

		AmlConfigVersion saved = stored(6);
		// The version is read without its settings, so fetchConfig loads them before its rules are
		// read.
		service.fetchConfig(saved);
		assertEquals("BIG", saved.getConfig().getAmlChecks().findByCode("OnlineCheckPayments").getRules().findAll().get(0).getCode());
		assertFalse(service.isVersionChanged(saved));
	}

	@Test
	void aFileThatIsNoSettingsIsRefused() {
		assertThrows(BusinessLogicException.class,
				() -> service.obtainVersionInfo("<other/>".getBytes(StandardCharsets.UTF_8)));
	}
}
