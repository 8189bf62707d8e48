/*
 * Tests refreshing a loan from the core banking system through a local HttpServer. The server
 * listens on a free port, answers any path under /abs/loans/ with one fixed JSON body and records
 * the requested URI. Each test gets a fresh CollectionWorld, and the ABSURL property exists only
 * after a test calls absAt.
 */
package ru.welvatec.loans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.collection.CollectionWorld;
import ru.welvatec.entity.PbSystemProperty;
import ru.welvatec.exception.ABSInteractionException;

/**
 * A loan refreshed from the core banking system, reached at the address of the system property ABSURL.
 */
class LoanGeneralLogicBeanTest {

	private CollectionWorld world;
	private HttpServer abs;
	/**
	 * URI of the last request the fake server received; it stays null when nothing calls it.
	 */
	private String requested;

	@BeforeEach
	void setUp() throws Exception {
		world = new CollectionWorld();
		// Port 0 lets the system pick a free port, which tests read back through getAddress.
		abs = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		abs.createContext("/abs/loans/", exchange -> {
			requested = exchange.getRequestURI().toString();
			// The loan part also carries a key the loan has no field for; the refresh still
			// succeeds with it present.
			byte[] body = ("{\"loan\": {\"DateNextGraphPayment\": \"2021-05-15\", \"Unknown\": 1},"
					+ " \"saldo\": {\"Loan\": 9000.50}, \"overdue\": {\"Loan\": 300, \"Total\": 500}}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		abs.start();
	}

	@AfterEach
	void tearDown() {
		abs.stop(0);
		world.close();
	}

	private void absAt(String url) {
		world.tx(() -> {
			// Stores the property in its own transaction, before the refresh that reads it.
			world.em.persist(new PbSystemProperty("ABSURL", url));
			return null;
		});
	}

	@Test
	void loanTakesItsDatesAndBalancesFromTheCoreBankingSystem() {
		absAt("http://localhost:" + abs.getAddress().getPort() + "/abs/");
		PbDocument debt = world.debt("D 1", "SOFT", world.client("Иванов", "Иван"));

		world.tx(() -> {
			world.loans.updateLoanInfoFromAbs(debt);
			return null;
		});

		// The space in D 1 is sent as %20 in the path, and the query carries the server date.
		assertEquals("/abs/loans/D%201?date=" + ru.welvatec.PbSystem.PbSystemData.getServerDate(), requested);
		assertEquals(CollectionWorld.date("2021-05-15"), world.reload(debt).obtainDateField("DateNextGraphPayment"));
		assertEquals(0, new BigDecimal("9000.50").compareTo(world.loans.obtainSaldoField(debt, null, "Loan")));
		// The debt sum comes from overdue Total (500), the loan overdue from Loan (300), and the
		// saldo from saldo Loan (9000.50).
		assertEquals(0, new BigDecimal("500").compareTo(world.logic.obtainDebtSaldoSum(debt, null)));
		assertEquals(0, new BigDecimal("300").compareTo(world.logic.obtainDebtSaldoSumLoan(debt, null)));
	}

	@Test
	void withoutTheCoreBankingSystemNothingIsRefreshed() {
		// Without ABSURL, updateLoansABS makes no request at all.
		PbDocument debt = world.debt("D-1", "SOFT", world.client("Иванов", "Иван"));
		world.tx(() -> {
			world.logic.updateLoansABS(java.util.Arrays.asList(debt), null);
			return null;
		});
		assertEquals(null, requested);

		// No context is registered under /none/, so the server answers 404 and the refresh throws
		// ABSInteractionException.
		absAt("http://localhost:" + abs.getAddress().getPort() + "/none/");
		assertThrows(ABSInteractionException.class, () -> world.tx(() -> {
			world.loans.updateLoanInfoFromAbs(debt);
			return null;
		}));
	}
}
