package ru.welvatec.preloan.fedresurs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.preloan.PreloanBeans;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.stubs.external.ExternalServicesStandIn;
import testsupport.JpaTestSupport;

/**
 * The bankruptcy check of a client: the client's INN is sent to the bankruptcy register at the address of
 * the setting, whose stand-in knows the bankrupts registered with it.
 */
class FedresursLibraryBeanTest {

	private PreloanBeans beans;
	private HttpServer register;
	private FedresursLibraryBean fedresurs;

	@BeforeEach
	void setUp() throws Exception {
		beans = new PreloanBeans();
		beans.type(FedresursLibraryBean.DOC_CODE, Arrays.asList("CREATED", "FINISHED", "ERROR"), "IdClient:PbDocId",
				"IsBankrupt:Boolean", "Result:String");
		fedresurs = JpaTestSupport.inject(new FedresursLibraryBean(), beans.doc, beans.workFlow);
		register = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		register.createContext("/fedresurs/", exchange -> {
			Map<String, String> params = new HashMap<>();
			try (InputStream in = exchange.getRequestBody()) {
				for (String kv : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&"))
					if (kv.contains("="))
						params.put(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), "UTF-8"),
								URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
			}
			String op = exchange.getRequestURI().getPath().replaceAll(".*/", "");
			byte[] answer = ExternalServicesStandIn.handle("fedresurs", op, params)
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		register.start();
		System.setProperty("pb.external.fedresurs.url", "http://localhost:" + register.getAddress().getPort() + "/fedresurs");
	}

	@AfterEach
	void tearDown() {
		System.clearProperty("pb.external.fedresurs.url");
		register.stop(0);
		beans.close();
	}

	private PbDocument check(String inn) {
		Map<String, Object> c = new HashMap<>();
		c.put("FamilyName", "Сидоров");
		c.put("INN", inn);
		PbDocument client = beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate(PreloanConfig.DOC_CODE_CLIENT, null, c,
				PreloanBeans.DAY), "CREATED", null));
		return beans.tx(() -> fedresurs.formBankruptcyCheckDoc(client));
	}

	@Test
	void aClientWhoseInnIsRegisteredIsFoundBankrupt() {
		ExternalServicesStandIn.handle("fedresurs", "register",
				Collections.singletonMap("inn", "500100732259"));

		PbDocument bankrupt = check("500100732259");
		assertEquals("FINISHED", bankrupt.getState().getCode());
		assertEquals(Boolean.TRUE, bankrupt.obtainFieldValue("IsBankrupt"));

		assertEquals(Boolean.FALSE, check("772456789012").obtainFieldValue("IsBankrupt"));
	}
}
