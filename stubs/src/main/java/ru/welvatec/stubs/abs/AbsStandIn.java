// Stand-in for the core banking system (ABS, Omega) the program queries: not reachable from here; keeps what is sent to it in memory and answers from that.
package ru.welvatec.stubs.abs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The ABS's records: clients (by their ABS id) with their cards, loans (by contract number), account
 * balances, the financial transactions carried out (which move the balances of their accounts) and
 * the Omega clients of the bank and of its cash desk (by document series and number).
 */
public final class AbsStandIn {

	private static final AtomicLong IDS = new AtomicLong(1000);
	static final Map<String, Map<String, Object>> CLIENTS = new ConcurrentHashMap<>();
	static final Map<String, Map<String, Object>> CARDS = new ConcurrentHashMap<>();
	static final Map<String, Map<String, Object>> LOANS = new ConcurrentHashMap<>();
	static final Map<String, BigDecimal> BALANCES = new ConcurrentHashMap<>();
	static final Map<String, Map<String, Object>> FIN_TRANS = new ConcurrentHashMap<>();
	static final Map<String, Map<String, List<String>>> OMEGA = new ConcurrentHashMap<>();
	/** The dictionaries (entries' names by code) by their codes. */
	static final Map<String, Map<String, Object>> DICTIONARIES = new ConcurrentHashMap<>();

	private AbsStandIn() {
	}

	static String newId() {
		return String.valueOf(IDS.incrementAndGet());
	}

	/** Stores the client's fields under a new ABS id; returns the id. */
	static String createClient(Map<String, Object> fields) {
		String id = newId();
		Map<String, Object> client = new LinkedHashMap<>(fields);
		client.put("IdABS", id);
		CLIENTS.put(id, client);
		return id;
	}

	/**
	 * Carries the transaction out: its debit amount (AmtD) leaves the debit account (AccountD), its
	 * credit amount (AmtC) comes to the credit account (AccountC); returns its ABS id.
	 */
	static String executeFinTrans(Map<String, Object> fields) {
		move(fields.get("AccountD"), fields.get("AmtD"), false);
		move(fields.get("AccountC"), fields.get("AmtC"), true);
		String id = newId();
		FIN_TRANS.put(id, new LinkedHashMap<>(fields));
		return id;
	}

	private static void move(Object account, Object amount, boolean in) {
		if (account == null || amount == null)
			return;
		BigDecimal amt = new BigDecimal(amount.toString());
		BALANCES.merge(account.toString(), in ? amt : amt.negate(), BigDecimal::add);
	}

	/** The balances of the accounts the ABS knows. */
	static Map<String, Object> saldos(String[] accounts) {
		Map<String, Object> ret = new LinkedHashMap<>();
		for (String account : accounts)
			if (BALANCES.containsKey(account))
				ret.put(account, BALANCES.get(account));
		return ret;
	}

	/** The ids of the Omega clients (kind clients or kassaClients) with the document. */
	static List<String> omegaFind(String kind, String series, String number) {
		return new ArrayList<>(OMEGA.computeIfAbsent(kind, k -> new ConcurrentHashMap<>()).getOrDefault(series + "|" + number,
				new ArrayList<>()));
	}

	static String omegaCreate(String kind, Map<String, Object> data) {
		String id = newId();
		OMEGA.computeIfAbsent(kind, k -> new ConcurrentHashMap<>())
				.computeIfAbsent(data.get("series") + "|" + data.get("number"), k -> new ArrayList<>()).add(id);
		return id;
	}
}
