package ru.welvatec.preloan.smev;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.preloan.PreloanBeans;
import ru.welvatec.stubs.external.ExternalServicesStandIn;
import ru.welvatec.web.preloan.TemporalEntity.SmevRequestItem;
import ru.welvatec.web.preloan.TemporalEntity.SmevRequestSearchParameters;
import testsupport.JpaTestSupport;

/**
 * A PFR ILS statement asked through the SMEV connector at the address of the setting: the answer is kept
 * with the request, and the day's list shows it.
 */
class PfrIlsRequestTest {

	private PreloanBeans beans;
	private HttpServer smev;
	private final SmevConnectorBean connector = new SmevConnectorBean();

	@BeforeEach
	void setUp() throws Exception {
		beans = new PreloanBeans();
		JpaTestSupport.inject(connector, new Object[] { beans.em, beans.doc, beans.workFlow });
		beans.type("SmevRequest", Arrays.asList("CREATED", "FINISHED", "ERROR", "DELETED"), "ReqType:String",
				"ClientId:PbDocId", "Snils:String", "Surname:String", "Firstname:String", "MessageId:String",
				"Result:String");
		smev = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		smev.createContext("/smev/", exchange -> {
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
			byte[] answer = ExternalServicesStandIn.handle("smev", path[path.length - 1], params).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		smev.start();
		System.setProperty("pb.external.smev.url", "http://localhost:" + smev.getAddress().getPort() + "/smev");
	}

	@AfterEach
	void tearDown() {
		System.clearProperty("pb.external.smev.url");
		smev.stop(0);
		beans.close();
	}

	private PbDocument ask(String snils) {
		return beans.tx(() -> connector.startRequest(SmevReqType.PFR_ILS, null, null, snils, "Волков", "Игорь", null, null,
				null, null, null, null, null, null, null, null, null, null, null, false));
	}

	@Test
	void statementIsAnsweredAndListed() {
		PbDocument valid = ask("112-233-445 95");
		PbDocument wrong = ask("112-233-445 96");

		assertEquals("FINISHED", valid.getState().getCode());
		assertEquals("status=FOUND", valid.obtainStringField("Result"));
		assertEquals("status=NOT_VALID", wrong.obtainStringField("Result"));
		List<SmevRequestItem> listed = connector.obtainRequestItems(new SmevRequestSearchParameters(SmevReqType.PFR_ILS,
				valid.getDat(), valid.getDat(), true, null, null, null, null, null, null, null, null, null, null));
		assertEquals(2, listed.size());
		assertEquals("Волков Игорь 112-233-445 95", listed.get(0).getSubject());
	}
}
