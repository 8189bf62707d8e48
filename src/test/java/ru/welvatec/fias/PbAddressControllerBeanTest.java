/*
 * Persists three FIAS objects in one transaction: region "r" with a code, and two cities under it,
 * only "Подольск" with its own code. Each check builds an address from the region name and a city
 * and calls obtainOkato inside a transaction. The controller gets its EntityManager from the
 * "PbMainDAO" unit through JpaTestSupport.inject.
 */
package ru.welvatec.fias;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.entity.PbAddress;
import testsupport.JpaTestSupport;

/**
 * The OKATO code of an address: that of its most detailed object found in FIAS, or of the nearest
 * object above it that has one.
 */
class PbAddressControllerBeanTest {

	private final EntityManagerFactory emf = JpaTestSupport.unit("PbMainDAO");
	/**
	 * JUnit makes a new test instance per test method by default, so each test gets its own
	 * EntityManager.
	 */
	private final EntityManager em = emf.createEntityManager();
	private PbAddressControllerBean controller;

	@BeforeEach
	void setUp() {
		controller = JpaTestSupport.inject(new PbAddressControllerBean(), em);
		JpaTestSupport.inTransaction(em, () -> {
			object("r", null, "Московская", 1, "46000000000");
			// Химки has no code of its own, so its lookup must take the code of its parent "r".
			object("c1", "r", "Химки", 4, null);
			object("c2", "r", "Подольск", 4, "46460000000");
		});
	}

	@AfterEach
	void tearDown() {
		// The EntityManager is closed before the factory that made it.
		em.close();
		emf.close();
	}

	private void object(String guid, String parent, String name, int level, String okato) {
		FiasAddrObject o = new FiasAddrObject(guid, parent, name, "г", level, null);
		o.setOkato(okato);
		em.persist(o);
	}

	private String okato(String city) {
		PbAddress address = new PbAddress();
		address.setRegionName("Московская");
		address.setCity(city);
		// Runs the lookup in a transaction and returns its result.
		return JpaTestSupport.inTransaction(em, () -> controller.obtainOkato(address));
	}

	@Test
	void theCodeOfTheNearestObjectThatHasOneIsTaken() {
		assertEquals("46460000000", okato("Подольск"));
		assertEquals("46000000000", okato("Химки"));
	}
}
