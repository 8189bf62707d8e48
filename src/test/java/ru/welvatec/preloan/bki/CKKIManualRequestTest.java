package ru.welvatec.preloan.bki;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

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
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.preloan.PreloanBeans;
import ru.welvatec.preloan.bki.TemporalEntity.BKIClientData;
import ru.welvatec.stubs.external.ExternalServicesStandIn;
import ru.welvatec.web.preloan.TemporalEntity.CKKIDocItem;
import ru.welvatec.web.preloan.TemporalEntity.CKKIDocSearchParameters;

/**
 * A request to the CKKI made by hand for a legal entity: sent over HTTP to the CKKI at the address of the
 * setting, answered and listed on the day's page; without the subject's consent none is made.
 */
class CKKIManualRequestTest {

	private PreloanBeans beans;
	private HttpServer ckki;

	@BeforeEach
	void setUp() throws Exception {
		beans = new PreloanBeans();
		beans.type("CKKIRequest", Arrays.asList("CREATED", "FINISHED", "ERROR", "DELETED"), "RegType:String",
				"ClientInitiated:Boolean", "ClientConsent:Boolean", "TypeSubject:String", "Surname:String", "Name:String",
				"Patronymic:String", "BirthDate:Date", "DocSeries:String", "DocNumber:String", "FullNameOrg:String",
				"InnOrg:String", "OgrnOrg:String", "Bureaus:String", "ErrMsg:String");
		ckki = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		ckki.createContext("/ckki/", exchange -> {
			Map<String, String> params = new HashMap<>();
			try (InputStream in = exchange.getRequestBody()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				in.transferTo(body);
				for (String kv : body.toString("UTF-8").split("&"))
					if (kv.contains("="))
						params.put(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), "UTF-8"),
								URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
			}
			byte[] answer = ExternalServicesStandIn.handle("ckki", "request", params).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		ckki.start();
		System.setProperty("pb.external.ckki.url", "http://localhost:" + ckki.getAddress().getPort() + "/ckki");
	}

	@AfterEach
	void tearDown() {
		System.clearProperty("pb.external.ckki.url");
		ckki.stop(0);
		beans.close();
	}

	@Test
	void requestWithTheSubjectsConsentIsAnsweredAndListed() {
		BKIClientData subject = new BKIClientData();
		subject.setTypeclient("UL");
		subject.setFullNameOrg("ООО Ромашка");
		subject.setInnOrg("7707083893");
		assertThrows(BusinessLogicException.class,
				() -> beans.tx(() -> beans.bki.createCKKIManual(PreloanBeans.DAY, "InquiryBKI", false, false, subject)));

		PbDocument request = beans.tx(() -> beans.bki.createCKKIManual(PreloanBeans.DAY, "InquiryBKI", false, true, subject));

		assertEquals("FINISHED", request.getState().getCode());
		List<CKKIDocItem> listed = beans.bki.obtainListCKKIManual(
				new CKKIDocSearchParameters(PreloanBeans.DAY, null, null, null, null, null, "7707083893", null, null));
		assertEquals(1, listed.size());
		assertEquals("ООО Ромашка", listed.get(0).getSubject());
	}
}
