// Stand-in for the outside services the loan applications call (credit bureaus and their central catalogue, SMEV, FNS, Fedresurs, SPARK, Integrum, Kontur): not reachable from here; keeps what is sent to it in memory and answers from that.
package ru.welvatec.stubs.external;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers "service/operation" calls whose parameters come as a map, with lines "key=value":
 * <ul>
 * <li>bki/upload stores a loan of a subject (keyed by the bureau and the subject's document or INN);
 * bki/history returns the loans the bureau holds on the subject (records, record.N.*);</li>
 * <li>ckki/request returns the bureaus that hold loans of the subject (bureaus);</li>
 * <li>smev/PFR_ILS checks the SNILS by its check number (status FOUND or NOT_VALID); smev/FNS_RMSP and
 * smev/FNS_EGRIPUL look the INN up in the registers filled by smev/register (included, excluded);
 * smev/FNS_INN finds the INN of a person by the passport registered by smev/register with register "inn"
 * (status FOUND with inn, or NOT_FOUND);</li>
 * <li>fedresurs/bankrupt tells whether the INN or SNILS was registered by fedresurs/register (bankrupt);</li>
 * <li>spark/company, integrum/company and kontur/company return the card of a company stored by
 * &lt;service&gt;/register under its INN or OGRN, or error when there is none.</li>
 * </ul>
 */
public final class ExternalServicesStandIn {

	private static final Map<String, List<Map<String, String>>> LOANS = new ConcurrentHashMap<>();
	private static final Map<String, Map<String, String>> REGISTERS = new ConcurrentHashMap<>();

	private ExternalServicesStandIn() {
	}

	public static String handle(String service, String operation, Map<String, String> p) {
		Properties out = new Properties();
		switch (service + "/" + operation) {
		case "bki/upload":
			LOANS.computeIfAbsent(p.get("bki") + "|" + subject(p), k -> new ArrayList<>()).add(new LinkedHashMap<>(p));
			out.setProperty("status", "ACCEPTED");
			break;
		case "bki/history": {
			List<Map<String, String>> loans = LOANS.getOrDefault(p.get("bki") + "|" + subject(p), new ArrayList<>());
			out.setProperty("records", String.valueOf(loans.size()));
			for (int i = 0; i < loans.size(); i++)
				for (Map.Entry<String, String> e : loans.get(i).entrySet())
					out.setProperty("record." + i + "." + e.getKey(), e.getValue());
			break;
		}
		case "ckki/request": {
			StringBuilder bureaus = new StringBuilder();
			for (String key : LOANS.keySet())
				if (key.endsWith("|" + subject(p)))
					bureaus.append(bureaus.length() > 0 ? "," : "").append(key.substring(0, key.indexOf('|')));
			out.setProperty("bureaus", bureaus.toString());
			break;
		}
		case "smev/PFR_ILS":
			out.setProperty("status", snilsValid(p.get("snils")) ? "FOUND" : "NOT_VALID");
			break;
		case "smev/FNS_RMSP":
			out.setProperty("included", String.valueOf(REGISTERS.containsKey("rmsp|" + p.get("inn"))));
			break;
		case "smev/FNS_EGRIPUL":
			out.setProperty("excluded", String.valueOf(REGISTERS.containsKey("egrul-excluded|" + p.get("inn"))));
			break;
		case "smev/FNS_INN": {
			String inn = null;
			for (Map<String, String> r : REGISTERS.values())
				if ("inn".equals(r.get("register")) && r.get("docNumber") != null && r.get("docNumber").equals(p.get("docNumber"))
						&& (p.get("docSeries") == null || p.get("docSeries").equals(r.get("docSeries"))))
					inn = r.get("inn");
			out.setProperty("status", inn == null ? "NOT_FOUND" : "FOUND");
			if (inn != null)
				out.setProperty("inn", inn);
			break;
		}
		case "fedresurs/bankrupt":
			out.setProperty("bankrupt", String.valueOf((p.get("inn") != null && REGISTERS.containsKey("fedresurs|" + p.get("inn")))
					|| (p.get("snils") != null && REGISTERS.containsKey("fedresurs|" + p.get("snils")))));
			break;
		case "smev/register":
			REGISTERS.put(p.get("register") + "|" + p.get("inn"), new LinkedHashMap<>(p));
			out.setProperty("status", "ACCEPTED");
			break;
		default:
			if (operation.equals("register")) {
				for (String k : new String[] { "inn", "ogrn", "snils" })
					if (p.get(k) != null)
						REGISTERS.put(service + "|" + p.get(k), new LinkedHashMap<>(p));
				out.setProperty("status", "ACCEPTED");
			} else if (operation.equals("company")) {
				Map<String, String> card = p.get("inn") != null ? REGISTERS.get(service + "|" + p.get("inn"))
						: REGISTERS.get(service + "|" + p.get("ogrn"));
				if (card == null)
					out.setProperty("error", "Компания не найдена");
				else
					out.putAll(card);
			} else {
				throw new IllegalArgumentException("Неизвестная операция " + service + "/" + operation);
			}
		}
		StringWriter w = new StringWriter();
		try {
			out.store(w, null);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return w.toString();
	}

	/** The subject: its INN, or its document's series and number. */
	private static String subject(Map<String, String> p) {
		if (p.get("inn") != null)
			return "inn:" + p.get("inn");
		return "doc:" + p.getOrDefault("docSeries", "") + p.getOrDefault("docNumber", "");
	}

	/** The SNILS check number: the digits weighted 9..1, sum mod 101 (100 counts as 0). */
	static boolean snilsValid(String snils) {
		if (snils == null)
			return false;
		String d = snils.replaceAll("\\D", "");
		if (d.length() != 11)
			return false;
		int sum = 0;
		for (int i = 0; i < 9; i++)
			sum += (d.charAt(i) - '0') * (9 - i);
		int check = sum < 100 ? sum : sum % 101 == 100 ? 0 : sum % 101;
		return check == Integer.parseInt(d.substring(9));
	}
}
