/*
 * Talks to a telephony HTTP server whose base address comes from the general option TelephonyUrl,
 * identifying the operator by a user code. obtainCurrentCallPhoneNumber reads the current user's
 * active call number with a GET request. obtainCurrentCallClientId maps that number to a client id
 * through a shared cache, and attachClientToPhoneCall overwrites the cache entry for the current
 * number. makePhoneCall and redirectPhoneCall send POST commands through post. Any I/O failure is
 * logged and treated like no answer: null or false.
 */
package ru.welvatec.telephony;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.ejb.Singleton;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbUtils;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.system01.PbMainSingleton;

/**
 * There is one instance per application, so the phone-to-client cache is shared by all users until
 * clearActiveCahce is called.
 */
@Singleton
public class TelephonyBean implements Telephony {

	private static final Logger logger = Logger.getLogger(TelephonyBean.class.getName());

	/** Connect and read timeout for the telephony server, ms. */
	private static final int TELEPHONY_TIMEOUT_MS = 10000;

	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private PbDocumentTypeController ejbDocType;
	@EJB
	private PbMainSingleton ejbMainSingleton;

	/** Clients found by phone number (0 when none). */
	private final Map<String, Long> clientsByPhone = new ConcurrentHashMap<>();

	@Override
	public String obtainCurrentCallPhoneNumber() {
		String url = ejbGloss.obtainGeneralOptionVal("TelephonyUrl");
		String user = ejbMainSingleton.obtainCurrentUserCode();
		// With no server address or no current user, telephony is treated as off and null is
		// returned without any request.
		if (PbUtils.isStringEmpty(url) || user == null)
			return null;
		try {
			// The user code is URL-encoded as the operator parameter; for example, a code "a b" is
			// sent as operator=a+b.
			HttpURLConnection con = open(url.trim() + "?operator=" + URLEncoder.encode(user, "UTF-8"));
			// Any status other than 200 counts as no active call, and the connection is dropped
			// without reading the body.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				con.disconnect();
				return null;
			}
			try (InputStream in = con.getInputStream()) {
				// The body is read as UTF-8 text holding the number; an empty body after trimming
				// means no call.
				String phone = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
				return phone.isEmpty() ? null : phone;
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, "Сервер телефонии недоступен", e);
			return null;
		}
	}

	@Override
	public Long obtainCurrentCallClientId() {
		String phone = obtainCurrentCallPhoneNumber();
		if (phone == null)
			return null;
		// computeIfAbsent stores one result per number, including 0 for not found, so a number is
		// searched once until clearActiveCahce. A client created after the search is not found
		// before then.
		Long clientId = clientsByPhone.computeIfAbsent(phone, p -> {
			// When the Phone document type does not exist, the number is matched against the Phone
			// field of client documents instead of separate phone records.
			if (ejbDocType.findOrNull("Phone") == null) {
				// no phone records: the phone is the client's own field
				PbDocument client = ejbDoc.find(PreloanConfig.DOC_CODE_CLIENT).where().field("Phone").eq(p).getFirst();
				return client == null ? 0L : client.getId();
			}
			// Otherwise, Phone records whose NUM equals the number are searched with the arguments
			// shown, and the parent of the first one is taken as the client.
			List<PbDocument> phones = ejbDoc.findAll("Phone", null, true, null, null,
					ejbDoc.formFldSearchMap("NUM", p, null), null, null, new String[] { "DELETED" }, false, "NUM",
					new String[] { "NUM" });
			// A found phone record without a parent counts as no client and is cached as 0.
			return phones.isEmpty() || phones.get(0).getParentId() == null ? 0L : phones.get(0).getParentId();
		});
		// 0 is the cache's marker for no client and is turned back into null for callers.
		return clientId == 0L ? null : clientId;
	}

	@Override
	public void clearActiveCahce() {
		clientsByPhone.clear();
	}

	@Override
	public void attachClientToPhoneCall(Long clientId) {
		String phone = obtainCurrentCallPhoneNumber();
		// Only when a call is active does the given client replace whatever the search found, so
		// obtainCurrentCallClientId then returns it for that number.
		if (phone != null && clientId != null)
			clientsByPhone.put(phone, clientId);
	}

	@Override
	public Boolean makePhoneCall(String phoneNumber) {
		String url = ejbGloss.obtainGeneralOptionVal("TelephonyUrl");
		String user = ejbMainSingleton.obtainCurrentUserCode();
		// With no address, no current user or a blank number, nothing is sent and false is
		// returned.
		if (PbUtils.isStringEmpty(url) || user == null || PbUtils.isStringEmpty(phoneNumber))
			return false;
		try {
			// Both the operator and the phone are URL-encoded, and the phone is trimmed first.
			return post(url.trim() + "?operator=" + URLEncoder.encode(user, "UTF-8")
					+ "&phone=" + URLEncoder.encode(phoneNumber.trim(), "UTF-8"));
		} catch (IOException e) {
			logger.log(Level.WARNING, "Сервер телефонии недоступен", e);
			return false;
		}
	}

	@Override
	public Boolean redirectPhoneCall(ru.welvatec.entity.Glossary fromUser, ru.welvatec.entity.Glossary toUser) {
		String url = ejbGloss.obtainGeneralOptionVal("TelephonyUrl");
		if (PbUtils.isStringEmpty(url) || fromUser == null || toUser == null)
			return false;
		try {
			// Uses the Glossary codes of the two given users, not the current user's code.
			return post(url.trim() + "?operator=" + URLEncoder.encode(fromUser.getCode(), "UTF-8") + "&redirectTo="
					+ URLEncoder.encode(toUser.getCode(), "UTF-8"));
		} catch (IOException e) {
			logger.log(Level.WARNING, "Сервер телефонии недоступен", e);
			return false;
		}
	}

	/** A connection to the telephony server, with its timeouts. */
	private static HttpURLConnection open(String address) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(address).openConnection();
		// Both the connect and the read phase give up after about 10 seconds, and the resulting
		// IOException is logged by the caller.
		con.setConnectTimeout(TELEPHONY_TIMEOUT_MS);
		con.setReadTimeout(TELEPHONY_TIMEOUT_MS);
		return con;
	}

	/** Posts a command to the telephony server: true when it answers 200. */
	private static boolean post(String address) throws IOException {
		HttpURLConnection con = open(address);
		// The POST has no body; only the status code is used.
		con.setRequestMethod("POST");
		// Only exactly 200 counts as success; any other 2xx status returns false.
		boolean ok = con.getResponseCode() == HttpURLConnection.HTTP_OK;
		con.disconnect();
		return ok;
	}
}
