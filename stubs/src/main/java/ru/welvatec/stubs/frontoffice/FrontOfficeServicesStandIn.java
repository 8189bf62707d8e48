// Stand-in for the outside services of the front office (ESIA, the state's identity service, and the passport reader): not reachable from here; keeps what is sent to it in memory and answers from that.
package ru.welvatec.stubs.frontoffice;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers "service/operation" calls whose parameters come as a map, with lines "key=value":
 * <ul>
 * <li>esia/register stores a person (its data) under an authorization code or EBS token; esia/person
 * and esia/ebs give the data stored under the code (token), once, or error;</li>
 * <li>passportReader/register stores the data of a document under its image (base64) or scanner;
 * passportReader/recognize gives the data of the image, passportReader/scan of the scanner, or error;
 * passportReader/scanners lists the scanners registered.</li>
 * </ul>
 */
public final class FrontOfficeServicesStandIn {

	private static final Map<String, Map<String, String>> STORE = new ConcurrentHashMap<>();

	private FrontOfficeServicesStandIn() {
	}

	private static String imageKey(String base64) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(Base64.getDecoder().decode(base64));
			return Base64.getEncoder().encodeToString(hash);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> without(Map<String, String> p, String... keys) {
		Map<String, String> ret = new LinkedHashMap<>(p);
		for (String k : keys)
			ret.remove(k);
		return ret;
	}

	/** The scanners that a document was registered under. */
	public static List<String> scanners() {
		List<String> ret = new ArrayList<>();
		for (String key : STORE.keySet())
			if (key.startsWith("passport|scanner:"))
				ret.add(key.substring("passport|scanner:".length()));
		return ret;
	}

	public static String handle(String service, String operation, Map<String, String> p) {
		Properties out = new Properties();
		Map<String, String> found;
		switch (service + "/" + operation) {
		case "esia/register":
			STORE.put("esia|" + (p.get("code") != null ? p.get("code") : p.get("token")), without(p, "code", "token"));
			out.setProperty("status", "ACCEPTED");
			break;
		case "esia/person":
			found = STORE.remove("esia|" + p.get("code"));
			putOrError(out, found, "Код авторизации недействителен");
			break;
		case "esia/ebs":
			found = STORE.remove("esia|" + p.get("token"));
			putOrError(out, found, "Токен недействителен");
			break;
		case "passportReader/register":
			STORE.put("passport|" + (p.get("image") != null ? imageKey(p.get("image")) : "scanner:" + p.get("scanner")),
					without(p, "image", "scanner"));
			out.setProperty("status", "ACCEPTED");
			break;
		case "passportReader/recognize":
			putOrError(out, STORE.get("passport|" + imageKey(p.get("image"))), "Документ не распознан");
			break;
		case "passportReader/scan":
			putOrError(out, STORE.get("passport|scanner:" + p.get("scanner")), "Сканер не вернул изображение");
			break;
		default:
			throw new IllegalArgumentException("Неизвестная операция " + service + "/" + operation);
		}
		StringWriter w = new StringWriter();
		try {
			out.store(w, null);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return w.toString();
	}

	private static void putOrError(Properties out, Map<String, String> found, String error) {
		if (found == null)
			out.setProperty("error", error);
		else
			out.putAll(found);
	}

	static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
