/*
 * Checks that resending a failed bailiff-service check posts the client's name and birth date to
 * the service and stores the JSON answer as the check's file, moving the check to PROCESSED. When
 * no FSSPURL property exists, the check stays in ERROR. setUp builds the in-memory world and
 * defines the CheckFSSP type with its IdMultiMedia field. It also starts a local HttpServer that
 * records the request body, and saves one client with one check in state ERROR. Each test resends
 * through resend, which runs inside a transaction and reloads the document.
 */
package ru.welvatec.collection.fssp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.collection.CollectionWorld;
import ru.welvatec.entity.PbSystemProperty;
import ru.welvatec.exception.BusinessLogicException;

/**
 * A failed request to the bailiff service is sent again: the answer becomes the request's file, or the
 * request stays failed.
 */
class FsspClientBeanTest {

	private CollectionWorld world;
	private HttpServer fssp;
	private String asked;
	private PbDocument check;

	@BeforeEach
	void setUp() throws Exception {
		world = new CollectionWorld();
		world.tx(() -> world.type("CheckFSSP", Arrays.asList("CREATED", "PROCESSED", "ERROR", "DELETED"),
				"IdMultiMedia:MultiMediaId"));
		// Port 0 lets the system choose a free port; the first test reads it back through
		// getAddress().getPort() to build the FSSPURL value.
		fssp = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		fssp.createContext("/fssp/search", exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				// The handler runs on the server's thread, and the body it stores in asked is
				// asserted after resend returns.
				asked = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			byte[] body = "{\"proceedings\": []}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		fssp.start();
		PbDocument client = world.save("Client", null, "ACTIVE", CollectionWorld.date("2020-01-01"), "FamilyName", "Иванов",
				"GivenName", "Иван", "BirthDate", CollectionWorld.date("1980-02-03"));
		check = world.save("CheckFSSP", client.getId(), "ERROR", CollectionWorld.date("2021-01-01"));
	}

	@AfterEach
	void tearDown() {
		fssp.stop(0);
		world.close();
	}

	/**
	 * The document is reloaded after the transaction so the caller sees the state and fields as
	 * they were stored.
	 */
	private PbDocument resend(PbDocument request) {
		world.tx(() -> {
			world.logic.resendFSSPRequest(world.doc.find(request.getId()));
			return null;
		});
		return world.reload(request);
	}

	@Test
	void answerOfTheServiceBecomesTheFileOfTheRequest() throws Exception {
		world.tx(() -> {
			// The base URL ends in /fssp while the handler listens on /fssp/search, so the
			// recorded request shows the search path is added to this base.
			world.em.persist(new PbSystemProperty("FSSPURL", "http://localhost:" + fssp.getAddress().getPort() + "/fssp"));
			return null;
		});

		PbDocument sent = resend(check);

		assertEquals("PROCESSED", sent.getState().getCode());
		// The patronymic is null because the client was saved without one, and the birth date is
		// sent in ISO form.
		assertEquals("{\"lastName\":\"Иванов\",\"firstName\":\"Иван\",\"patronymic\":null,\"birthDate\":\"1980-02-03\"}", asked);
		// Blob positions start at 1, and 19 is the length in bytes of the answer written by the
		// handler, so the whole stored file is read.
		assertEquals("{\"proceedings\": []}", new String(world.files.get(sent.obtainMultiMediaIdField("IdMultiMedia")).getData()
				.getBytes(1, 19), StandardCharsets.UTF_8));
		// A check that is already PROCESSED cannot be resent.
		assertThrows(BusinessLogicException.class, () -> resend(sent));
	}

	@Test
	void requestStaysFailedWhenTheServiceIsNotReached() {
		// No FSSPURL property is persisted in this test.
		assertEquals("ERROR", resend(check).getState().getCode());
	}
}
