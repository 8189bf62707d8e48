/*
 * Runs the seed data of both persistence units on a fresh H2 database, then works through the
 * administrator's first login, the password change, and a user added later. DbUserAuthenticator
 * reads the user tables directly. PbUserControllerBean works through a transactional
 * GlossaryController and a proxy of the main singleton that reports admin as the current user's
 * code. GlossaryCache is static, so it is cleared before each test, between the change and the
 * rechecks, and after each test.
 */
package ru.welvatec.security;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.GlossaryCache;
import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryControllerBean;
import ru.welvatec.entity.Glossary;
import ru.welvatec.system.internal.DbUserAuthenticator;
import ru.welvatec.system.internal.PasswordHasher;
import ru.welvatec.system01.PbMainSingleton;
import testsupport.JpaTestSupport;
import testsupport.TestJndi;

/**
 * The program's first data, the load scripts of units pbSecurity and PbMainDAO on a fresh database: the
 * administrator admin logs in with the password changeMe1, is asked to change it, and the new one holds.
 */
class AdministratorSeedTest {

	private EntityManagerFactory emf;
	private EntityManager em;
	private final DbUserAuthenticator users = new DbUserAuthenticator();
	private final GlossaryControllerBean gloss = new GlossaryControllerBean();
	private GlossaryController glossTx;
	private PbUserController userController;

	@BeforeEach
	void setUp() {
		String url = JpaTestSupport.newDatabaseUrl();
		// The pbSecurity unit is opened only for its effect on the database and closed at once;
		// PbMainDAO on the same URL stays open for the test.
		JpaTestSupport.unit("pbSecurity", url, true).close();
		emf = JpaTestSupport.unit("PbMainDAO", url, true);
		em = emf.createEntityManager();
		System.setProperty("glassfish.version", "test");
		JdbcDataSource dataSource = new JdbcDataSource();
		dataSource.setURL(url);
		// The same database is bound under this JNDI name as a plain H2 data source, so code that
		// reaches it by that name sees the seeded rows.
		TestJndi.bind("jdbc/pbMainBaseNonJTA", dataSource);
		GlossaryCache.clear();
		// Only obtainCurrentUserCode is answered, with admin; every other call on the proxy
		// returns null.
		PbMainSingleton currentAdmin = (PbMainSingleton) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { PbMainSingleton.class },
				(proxy, method, args) -> method.getName().equals("obtainCurrentUserCode") ? "admin" : null);
		// Both controllers are wrapped so that each call runs in a transaction on em, and the user
		// controller gets the transactional glossary rather than the bare bean.
		glossTx = JpaTestSupport.transactional(em, GlossaryController.class, JpaTestSupport.inject(gloss, em));
		userController = JpaTestSupport.transactional(em, PbUserController.class,
				JpaTestSupport.inject(new PbUserControllerBean(), em, glossTx, currentAdmin));
	}

	@AfterEach
	void tearDown() {
		em.close();
		emf.close();
		TestJndi.unbindAll();
		System.clearProperty("glassfish.version");
		GlossaryCache.clear();
	}

	@Test
	void administratorLogsInChangesThePasswordAndLogsInWithTheNewOne() {
		assertTrue(users.checkPassword("admin", "changeMe1"));
		assertFalse(users.checkPassword("admin", "wrong1234"));
		assertTrue(users.findRoles("admin").contains("PbAdmin"));
		assertDoesNotThrow(() -> userController.checkCanLogin("admin", "localhost"));
		assertTrue(userController.isCurrentUserPasswordShouldBeChanged());

		userController.changePassword("admin", "newSecret7");
		// Cleared so that the rechecks read the changed user from the database rather than from a
		// cached glossary entry.
		GlossaryCache.clear();

		assertTrue(users.checkPassword("admin", "newSecret7"));
		assertFalse(users.checkPassword("admin", "changeMe1"));
		// The stored column must not equal the bare SHA-256 of the new password, so the change
		// does not store the unsalted digest form.
		assertFalse(em.createNativeQuery("SELECT PASSWORD FROM PBUSERENT WHERE USERNAME = 'admin'").getSingleResult()
				.equals(PasswordHasher.sha256Base64("newSecret7")));
		assertFalse(userController.isCurrentUserPasswordShouldBeChanged());
	}

	@Test
	void usersAddedLaterGetIdsOfTheirOwn() {
		Glossary admin = glossTx.findOrNull("USER", "admin");
		// The new user goes into the same dictionary as the seeded admin entry; differing ids show
		// that the seed rows do not collide with ids generated later.
		Glossary user = glossTx.create(new Glossary("ivanov", admin.getDictId(), null, "Иванов"), null);
		glossTx.putAddFieldValue(user, "ChangePassword", true);
		glossTx.edit(user, null);

		assertNotEquals(admin.getId(), user.getId());
		assertTrue(Boolean.TRUE.equals(glossTx.findOrNull("USER", "ivanov").obtainAddFieldValue("ChangePassword")));
		// Setting the flag on the new user leaves the admin's own seeded flag still set.
		assertTrue(Boolean.TRUE.equals(glossTx.findOrNull("USER", "admin").obtainAddFieldValue("ChangePassword")));
	}
}
