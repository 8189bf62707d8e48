package ru.welvatec.clients;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import ru.welvatec.FrontOfficeWorld;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.stubs.frontoffice.FrontOfficeServicesStandIn;
import ru.welvatec.clients.TemporalEntity.ClientPassport;

/**
 * A passport scanned through the passport reader at the address of the setting gives the data of the
 * document on the scanner; a scanner with no document gives an error.
 */
class PassportScanTest {

	private FrontOfficeWorld world;
	private HttpServer reader;

	@BeforeEach
	void setUp() throws Exception {
		world = new FrontOfficeWorld();
		reader = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		reader.createContext("/passportReader/", exchange -> {
			String[] path = exchange.getRequestURI().getPath().split("/");
			Map<String, String> params = new HashMap<>();
			try (InputStream in = exchange.getRequestBody()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				in.transferTo(body);
				for (String kv : body.toString("UTF-8").split("&"))
					if (kv.contains("="))
						params.put(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), "UTF-8"),
								URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
			}
			byte[] answer = FrontOfficeServicesStandIn.handle("passportReader", path[path.length - 1], params)
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		reader.start();
		System.setProperty("pb.external.passportReader.url",
				"http://localhost:" + reader.getAddress().getPort() + "/passportReader");
	}

	@AfterEach
	void tearDown() {
		System.clearProperty("pb.external.passportReader.url");
		reader.stop(0);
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
		FrontOfficeServicesStandIn.handle("passportReader", "register", doc);

		ClientPassport passport = world.clients.scanAndBuildPassportByReader("S1", null, "Passport_RU");

		assertEquals("Орлов", passport.getFamilyName());
		assertEquals("654321", passport.getDocNumber());
		assertEquals(java.sql.Date.valueOf("1985-03-02").toString(), passport.getBirthDate().toString());
		assertThrows(BusinessLogicException.class, () -> world.clients.scanAndBuildPassportByReader("S2", null, "Passport_RU"));
	}
}
