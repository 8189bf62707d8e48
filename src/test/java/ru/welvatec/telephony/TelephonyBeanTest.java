/*
 * Runs TelephonyBean against an in-process HTTP server on a free local port, whose address is
 * stored as the TelephonyUrl general option. A GET whose query is operator=tester answers with a
 * phone number, and the bean is expected to match it against the Phone field of client documents.
 * Each POST's query string is recorded in posted, so the tests check the exact requests sent for a
 * redirect and for an outgoing call.
 */
package ru.welvatec.telephony;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import ru.welvatec.FrontOfficeWorld;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.preloan.PreloanConfig;
import testsupport.JpaTestSupport;

/**
 * The operator's call (asked of the telephony server of the general option TelephonyUrl) is the call of the
 * client whose phone is its number, while the program keeps no phone records; it is passed to another user. A
 * number the user calls (a bailiff's) is put through to him.
 */
class TelephonyBeanTest {

	private FrontOfficeWorld world;
	private HttpServer server;
	/**
	 * POST query strings in arrival order; compared with exact lists, so any extra POST fails a
	 * test.
	 */
	private final List<String> posted = new ArrayList<>();
	private TelephonyBean telephony;

	@BeforeEach
	void setUp() throws IOException {
		world = new FrontOfficeWorld();
		// Port 0 lets the system choose a free port; the real one is read back from getAddress
		// when the option is written.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/telephony", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			// Only a GET with exactly operator=tester gets the number; any other request gets an
			// empty body.
			byte[] answer = "GET".equals(exchange.getRequestMethod()) && "operator=tester".equals(query)
					? "79161234567".getBytes(StandardCharsets.UTF_8) : new byte[0];
			if ("POST".equals(exchange.getRequestMethod()))
				posted.add(query);
			// A length of -1 tells HttpServer that no body follows; a positive length must match
			// the bytes written.
			exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
			if (answer.length > 0)
				exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		world.list("GENERALOPTIONS", "OPTIONVALUE:String");
		world.record("GENERALOPTIONS", "TelephonyUrl", "OPTIONVALUE",
				"http://localhost:" + server.getAddress().getPort() + "/telephony");
		world.list("USER");
		world.record("USER", "tester");
		world.record("USER", "oper2");
		// Client documents carry FamilyName and Phone; the bean looks up the caller by Phone.
		world.type(PreloanConfig.DOC_CODE_CLIENT, Arrays.asList("ACTIVE"), "PbAdmin", "FamilyName:String", "Phone:String");
		telephony = JpaTestSupport.inject(new TelephonyBean(), world.gloss, world.doc, world.docType, world.user);
	}

	@AfterEach
	void tearDown() {
		server.stop(0);
		world.close();
	}

	@Test
	void theCallFromAClientsPhoneIsHisAndIsPassedOn() {
		// A second client with another phone makes the lookup pick by the matching number rather
		// than by being the only client.
		world.newDoc(PreloanConfig.DOC_CODE_CLIENT, null, "ACTIVE", "FamilyName", "Петров", "Phone", "79160000000");
		PbDocument caller = world.newDoc(PreloanConfig.DOC_CODE_CLIENT, null, "ACTIVE", "FamilyName", "Иванов", "Phone",
				"79161234567");

		assertEquals(caller.getId(), telephony.obtainCurrentCallClientId());
		assertTrue(telephony.redirectPhoneCall(world.gloss.find("USER", "tester"), world.gloss.find("USER", "oper2")));
		// The redirect is expected as a POST naming the operator and, under redirectTo, the target
		// user's code.
		assertEquals(Arrays.asList("operator=tester&redirectTo=oper2"), posted);
	}

	@Test
	void theUserIsPutThroughToTheNumberHeCalls() {
		assertTrue(telephony.makePhoneCall("+79001234567"));
		// The number is expected in the query unchanged, plus sign included, under the same
		// operator.
		assertEquals(Arrays.asList("operator=tester&phone=+79001234567"), posted);
	}
}
