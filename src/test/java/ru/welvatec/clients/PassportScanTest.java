/*
 * Checks reading a passport through a passport-reader server. The test starts the front-office
 * world and serves FrontOfficeServicesStandIn.handle under the name passportReader. A document is
 * registered for scanner S1 by calling the same handler directly. Scanning S1 through the clients
 * bean then builds a ClientPassport from that data. Scanning S2, where nothing was registered,
 * throws BusinessLogicException.
 */
package ru.welvatec.clients;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.FrontOfficeWorld;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.stubs.frontoffice.FrontOfficeServicesStandIn;
import ru.welvatec.clients.TemporalEntity.ClientPassport;

import testsupport.StandInServer;

/**
 * A passport scanned through the passport reader at the address of the setting gives the data of the
 * document on the scanner; a scanner with no document gives an error.
 */
class PassportScanTest {

	private FrontOfficeWorld world;
	private StandInServer reader;

	@BeforeEach
	void setUp() throws Exception {
		world = new FrontOfficeWorld();
		// The server answers under the name passportReader with the handler's static method.
		reader = StandInServer.serve("passportReader", FrontOfficeServicesStandIn::handle);
	}

	@AfterEach
	void tearDown() {
		// Stops the reader before closing the world that calls it.
		reader.close();
		world.close();
	}

	@Test
	void scanGivesTheDataOfTheDocumentOnTheScanner() {
		Map<String, String> doc = new HashMap<>();
		doc.put("scanner", "S1");
		doc.put("familyName", "Орлов");
		doc.put("givenName", "Пётр");
		doc.put("birthDate", "02.03.1985");
		doc.put("docSeries", "45 10");
		doc.put("docNumber", "654321");
		// Registers the document through the same static handler the server dispatches to, with
		// the scanner id in the map.
		FrontOfficeServicesStandIn.handle("passportReader", "register", doc);

		// The middle argument is null; the last names the document kind.
		ClientPassport passport = world.clients.scanAndBuildPassportByReader("S1", null, "Passport_RU");

		assertEquals("Орлов", passport.getFamilyName());
		assertEquals("654321", passport.getDocNumber());
		// The birth date is given day first: 02.03.1985 is 2 March 1985, compared as the string
		// form of java.sql.Date.
		assertEquals(java.sql.Date.valueOf("1985-03-02").toString(), passport.getBirthDate().toString());
		// S2 has no registered document, so scanning it fails.
		assertThrows(BusinessLogicException.class, () -> world.clients.scanAndBuildPassportByReader("S2", null, "Passport_RU"));
	}
}
