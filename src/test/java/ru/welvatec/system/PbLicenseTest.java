/*
 * Licence checks must refuse whenever no valid licence exists. A proxy of the main singleton
 * supplies a head bank entry whose BIC add field carries the same BIC as the test files.
 * PbMainSingletonBean is given the same PbLicense, so its module checks follow the licence's
 * outcome.
 */
package ru.welvatec.system;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbModule;
import ru.welvatec.entity.GlossAddFields;
import ru.welvatec.entity.GlossMetaData;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbSystemProperty;
import ru.welvatec.general.UtilityBean;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.system01.PbMainSingletonBean;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;

/**
 * The licence check stays in force: with no licence installed every check refuses, and a licence
 * file that is not signed by the maker is neither installed nor accepted.
 */
class PbLicenseTest {

	private EntityManagerFactory emf;
	private EntityManager em;
	private PbLicense license;
	private PbMainSingletonBean singleton;

	@BeforeEach
	void setUp() {
		emf = JpaTestSupport.unit("PbMainDAO");
		em = emf.createEntityManager();
		Glossary head = new Glossary("HEAD", 1L, null, "Банк");
		GlossMetaData bic = new GlossMetaData(false, 1L, "БИК", "String", "BIC", false, null);
		GlossAddFields value = new GlossAddFields();
		value.setMetaData(bic);
		value.putValue("044525225");
		head.putAddField("BIC", value);
		// Only obtainHeadFilialGloss is answered, with the head entry; every other method returns
		// null.
		PbMainSingleton user = (PbMainSingleton) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { PbMainSingleton.class }, (p, m, a) -> m.getName().equals("obtainHeadFilialGloss") ? head : null);
		license = JpaTestSupport.inject(new PbLicense(), em, user);
		singleton = JpaTestSupport.inject(new PbMainSingletonBean(), license);
		// The test CDI container is cleared and given a UtilityBean over the same entity manager,
		// for code that looks beans up there.
		TestCdi.install().clear().add(JpaTestSupport.inject(new UtilityBean(), em));
	}

	@AfterEach
	void tearDown() {
		em.close();
		emf.close();
	}

	/**
	 * Builds a licence file as text lines: BIC, INN, name, an expiry one year from today in
	 * dd.MM.yyyy, ten users and a modules string of twelve 1s. The future expiry keeps the date
	 * from being the reason for a refusal. With signed set, a SIGN line is appended, which the
	 * tests expect to be rejected with a signature message.
	 */
	private static byte[] file(boolean signed) {
		Calendar next = Calendar.getInstance();
		next.add(Calendar.YEAR, 1);
		String text = "BIC:044525225\nINN:7700000000\nNAME:Банк\nEXPDATE:"
				+ new SimpleDateFormat("dd.MM.yyyy").format(next.getTime()) + "\nMAXUSERS:10\nMODULES:111111111111\n"
				+ (signed ? "SIGN:c2lnbmF0dXJl\n" : "");
		return text.getBytes(StandardCharsets.UTF_8);
	}

	@Test
	void withNoLicenceInstalledEveryCheckRefuses() {
		PbSystemException ex = assertThrows(PbSystemException.class, () -> license.obtainValidLicense());
		assertTrue(ex.getMessage().contains("не установлена"));
		assertFalse(singleton.checkModule(PbModule.AMLCLIENTS));
		// The combined check, given every PbModule value at once, also refuses.
		assertFalse(singleton.checkModules(java.util.Arrays.asList(PbModule.values())));
	}

	@Test
	void anUploadedFileIsNeitherInstalledNorAccepted() {
		// Install runs inside a transaction on em, and the unsigned file is refused outright.
		assertThrows(PbSystemException.class, () -> JpaTestSupport.inTransaction(em, () -> license.install(file(false))));
		PbSystemException ex = assertThrows(PbSystemException.class,
				() -> JpaTestSupport.inTransaction(em, () -> license.install(file(true))));
		assertTrue(ex.getMessage().contains("Подпись"));
		// After both refusals nothing is installed, so reading the installed licence throws.
		assertThrows(PbSystemException.class, () -> license.obtainInstalledLicense());
	}

	@Test
	void storedLicenceDataWithoutTheMakersSignatureIsRefused() {
		// Licence properties are written straight into the table, with an expiry far ahead and the
		// same BIC but no signature property; these still do not make a valid licence.
		JpaTestSupport.inTransaction(em, () -> {
			em.persist(new PbSystemProperty("license.expiration-date", "01.01.2999"));
			em.persist(new PbSystemProperty("license.bic", "044525225"));
			em.persist(new PbSystemProperty("license.modules", "111111111111"));
		});
		assertThrows(PbSystemException.class, () -> license.obtainValidLicense());
		assertFalse(singleton.checkModule(PbModule.ESIA_CORE));
	}
}
