/*
 * Client of the core banking system's HTTP service. Each public method builds a path under the
 * ABSURL base and sends it through request, as a GET or a JSON POST. The JSON answer is parsed
 * and, through convert, numbers become BigDecimal and yyyy-MM-dd strings become dates. Documents
 * changed here are passed through the workflow's moveStateAutomat, and each call's time goes to
 * TimeContainer.
 */
package ru.welvatec.abs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.exception.ABSInteractionException;

@Stateless(name = "QueryABS")
public class QueryABSBean implements QueryABS {

	private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");
	/**
	 * USE_BIG_DECIMAL_FOR_FLOATS covers only fractional numbers; whole numbers still arrive as
	 * Integer or Long, which convert turns into BigDecimal.
	 */
	private static final ObjectMapper JSON = new ObjectMapper().enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);

	@EJB
	private ABSUtils ejbAbs;
	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;

	private static String enc(String s) {
		try {
			// Spaces become %20 rather than the form-style +, so the text fits path segments as
			// well as queries; null is sent as an empty string.
			return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8.name()).replace("+", "%20");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String day(Date date) {
		// A new formatter per call, since SimpleDateFormat is not thread-safe; it uses the
		// server's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	private byte[] get(String path) {
		return request("GET", path, null);
	}

	private byte[] request(String method, String path, byte[] body) {
		String base = ejbAbs.getAbsUrl();
		if (base == null)
			throw new ABSInteractionException("Не задан адрес АБС (системное свойство ABSURL)");
		try {
			// Trailing slashes of the base are dropped, so a base ending in "/abs/" joined with
			// "/loans/7" gives "/abs/loans/7", not "/abs//loans/7".
			HttpURLConnection con = (HttpURLConnection) new URL(base.replaceAll("/+$", "") + path).openConnection();
			con.setRequestMethod(method);
			con.setConnectTimeout(10000);
			if (body != null) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				try (java.io.OutputStream out = con.getOutputStream()) {
					out.write(body);
				}
			}
			con.setReadTimeout(60000);
			// Timing covers only the wait for the status, not the reading of the body.
			long started = System.currentTimeMillis();
			int status = con.getResponseCode();
			// The query is stripped and each path segment holding a digit becomes {id}. So
			// "/clients/A17/cards?date=..." is recorded as "ABS GET /clients/{id}/cards", and
			// calls for different clients share one entry.
			TimeContainer.add("ABS " + method + " " + path.replaceAll("\\?.*", "").replaceAll("/[^/]*\\d[^/]*", "/{id}"), System.currentTimeMillis() - started);
			// Error statuses are read from the error stream, which may be null, hence the check
			// below.
			try (InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				if (in != null) {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;)
						out.write(buf, 0, n);
				}
				if (status >= 400)
					throw new ABSInteractionException("АБС ответила " + status + ": " + out.toString("UTF-8"));
				return out.toByteArray();
			}
		} catch (IOException e) {
			// Connection and read failures, timeouts included, become ABSInteractionException with
			// the root cause's message.
			throw new ABSInteractionException("Нет связи с АБС: " + PbUtils.obtainCause(e).getMessage(), e);
		}
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> getJson(String path) {
		try {
			// A top-level answer that is not a JSON object fails to parse and is reported as an
			// invalid ABS answer.
			return convert(JSON.readValue(get(path), Map.class));
		} catch (IOException e) {
			throw new ABSInteractionException("Неверный ответ АБС", e);
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> convert(Map<String, Object> json) {
		Map<String, Object> ret = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : json.entrySet()) {
			Object v = e.getValue();
			// Nested objects are converted recursively, a whole number such as 42 becomes
			// BigDecimal 42, and a string of the form dddd-dd-dd becomes java.sql.Date; lists stay
			// as parsed.
			if (v instanceof Map)
				v = convert((Map<String, Object>) v);
			else if (v instanceof Number && !(v instanceof java.math.BigDecimal))
				v = new java.math.BigDecimal(v.toString());
			else if (v instanceof String && DATE.matcher((String) v).matches())
				v = java.sql.Date.valueOf((String) v);
			ret.put(e.getKey(), v);
		}
		return ret;
	}

	@Override
	public PbDocument updateClient(PbDocument client, Date date) {
		// Works on a fresh copy read by id, so only the id of the argument matters.
		PbDocument doc = ejbDoc.find(client.getId());
		String idAbs = doc.obtainStringField("IdABS");
		// A client not yet linked to the ABS is returned unchanged, without a request.
		if (PbUtils.isStringEmpty(idAbs))
			return doc;
		// Only codes the document knows are copied, and IdABS is never overwritten, so the link
		// key stays as it is.
		for (Map.Entry<String, Object> e : getJson("/clients/" + enc(idAbs) + "?date=" + day(date)).entrySet())
			if (doc.isValidFieldCode(e.getKey()) && !"IdABS".equals(e.getKey()))
				ejbDoc.putFieldValue(doc, e.getKey(), e.getValue());
		// Moves to the state it already has, passing the changed document through the workflow,
		// whose result is returned.
		return ejbWorkFlow.moveStateAutomat(doc, doc.getState().getCode(), null);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> queryLoan(String nomDog, Date date) {
		Map<String, Map<String, Object>> ret = new LinkedHashMap<>();
		// Only object-valued top-level keys, such as loan, saldo and overdue, are kept; scalar
		// entries of the answer are dropped.
		for (Map.Entry<String, Object> e : getJson("/loans/" + enc(nomDog) + "?date=" + day(date)).entrySet())
			if (e.getValue() instanceof Map)
				ret.put(e.getKey(), (Map<String, Object>) e.getValue());
		return ret;
	}

	@Override
	public byte[] obtainPaperForm(String nomDog, String formType, String userName, Date date) {
		// The answer is returned as raw bytes, not parsed as JSON.
		return get("/forms/" + enc(nomDog) + "/" + enc(formType) + "?user=" + enc(userName) + "&date=" + day(date));
	}

	@Override
	@SuppressWarnings("unchecked")
	public PbDocument createClient(PbDocument client) {
		PbDocument doc = ejbDoc.find(client.getId());
		Map<String, Object> fields = new LinkedHashMap<>();
		for (ru.welvatec.entity.PbDocumentField field : doc.getFields()) {
			Object value = field.obtainValue();
			// Dates are sent as yyyy-MM-dd text; other values go to Jackson as they are.
			fields.put(field.getMetaData().getFieldCode(), value instanceof Date ? day((Date) value) : value);
		}
		try {
			// The answer skips convert, so IdABS is stored as the text of whatever JSON value came
			// back, e.g. 123 gives "123". Without IdABS the client stays unlinked.
			Map<String, Object> answer = JSON.readValue(request("POST", "/clients", JSON.writeValueAsBytes(fields)), Map.class);
			Object idAbs = answer.get("IdABS");
			if (idAbs != null)
				ejbDoc.putFieldValue(doc, "IdABS", idAbs.toString());
		} catch (IOException e) {
			throw new ABSInteractionException("Неверный ответ АБС", e);
		}
		return ejbWorkFlow.moveStateAutomat(doc, doc.getState().getCode(), null);
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.List<PbDocument> findCreditCards(java.util.List<Long> idClients, Date date, String cardType) {
		java.util.List<PbDocument> ret = new java.util.ArrayList<>();
		// A null date means now, and that one day is used both for the requests and for new
		// documents.
		Date day = date == null ? new Date() : date;
		for (Long idClient : idClients) {
			PbDocument client = ejbDoc.find(idClient);
			String idAbs = client.obtainStringField("IdABS");
			if (PbUtils.isStringEmpty(idAbs))
				continue;
			// Cards come as an object keyed by contract number; non-object entries are skipped.
			for (Map.Entry<String, Object> card : getJson("/clients/" + enc(idAbs) + "/cards?date=" + day(day)).entrySet()) {
				if (!(card.getValue() instanceof Map))
					continue;
				Map<String, Object> fields = (Map<String, Object>) card.getValue();
				// With a card type given, a card whose CardType differs or is absent is skipped.
				if (cardType != null && !cardType.equals(fields.get("CardType")))
					continue;
				// Matching by client and contract number makes repeated reads update the same card
				// instead of adding another.
				PbDocument doc = ejbDoc.find("CreditCard").where().field("ClientId").eq(idClient).and().field("NumContr")
						.eq(card.getKey()).readAllFields().getFirst();
				if (doc == null) {
					Map<String, Object> values = new LinkedHashMap<>();
					values.put("ClientId", idClient);
					values.put("NumContr", card.getKey());
					doc = ejbDoc.initiate("CreditCard", idClient, values, day);
				}
				for (Map.Entry<String, Object> e : fields.entrySet())
					if (doc.isValidFieldCode(e.getKey()))
						doc.put(e.getKey(), e.getValue());
				// The account is found or created by its number, and its document id is linked to
				// the card.
				if (fields.get("Account") != null)
					doc.put("AccountId", obtainAccount(idClient, fields.get("Account").toString(), fields.get("Currency"), day).getId());
				// A new card, which has no id yet, goes to ACTIVE; an existing one keeps its
				// state.
				ret.add(ejbWorkFlow.moveStateAutomat(doc, doc.getId() == null ? "ACTIVE" : doc.getState().getCode(), null));
			}
		}
		return ret;
	}

	/** The client's account of the number (its document Account, made the first time with the currency). */
	private PbDocument obtainAccount(Long idClient, String num, Object currency, Date day) {
		// Matched by client and number; an existing account keeps its currency even if the card
		// reports another.
		PbDocument account = ejbDoc.find("Account").where().field("ClientId").eq(idClient).and().field("Num").eq(num)
				.readAllFields().getFirst();
		if (account != null)
			return account;
		Map<String, Object> values = new LinkedHashMap<>();
		values.put("ClientId", idClient);
		values.put("Num", num);
		values.put("Currency", currency);
		return ejbWorkFlow.moveStateAutomat(ejbDoc.initiate("Account", idClient, values, day), "ACTIVE", null);
	}

	@Override
	public java.util.Map<String, ru.welvatec.abs.xml.findSaldos.FindSaldosSaldo> findSaldos(java.util.List<String> accounts,
			Date date) {
		Date day = date == null ? new Date() : date;
		java.util.Map<String, ru.welvatec.abs.xml.findSaldos.FindSaldosSaldo> ret = new LinkedHashMap<>();
		// An empty list returns an empty map without calling the ABS.
		if (accounts.isEmpty())
			return ret;
		StringBuilder list = new StringBuilder();
		for (String account : accounts)
			list.append(list.length() > 0 ? "," : "").append(account);
		// Numbers are joined with commas and encoded as one value, so ["A1","B2"] is sent as
		// accounts=A1%2CB2.
		for (Map.Entry<String, Object> e : getJson("/saldos?accounts=" + enc(list.toString()) + "&date=" + day(day)).entrySet())
			if (e.getValue() instanceof java.math.BigDecimal)
				ret.put(e.getKey(), new ru.welvatec.abs.xml.findSaldos.FindSaldosSaldo(e.getKey(), (java.math.BigDecimal) e.getValue(), day));
		return ret;
	}

	@Override
	@SuppressWarnings("unchecked")
	public String executeFinTrans(PbDocument finTrans) {
		Map<String, Object> fields = new LinkedHashMap<>();
		// id and type go first; a field coded id or type would replace them.
		fields.put("id", finTrans.getId());
		fields.put("type", finTrans.getType().getCode());
		for (ru.welvatec.entity.PbDocumentField field : finTrans.getFields()) {
			Object value = field.obtainValue();
			fields.put(field.getMetaData().getFieldCode(), value instanceof Date ? day((Date) value) : value);
		}
		try {
			Map<String, Object> answer = JSON.readValue(request("POST", "/fintrans", JSON.writeValueAsBytes(fields)), Map.class);
			Object idAbs = answer.get("IdABS");
			return idAbs == null ? null : idAbs.toString();
		} catch (IOException e) {
			throw new ABSInteractionException("Неверный ответ АБС", e);
		}
	}

	@Override
	public String obtainAccountStatement(String accountNumber, Date dateFrom, Date dateTo, String format) {
		Object content = getJson("/accounts/" + enc(accountNumber) + "/statement?from=" + day(dateFrom) + "&to=" + day(dateTo)
				+ "&format=" + enc(format)).get("content");
		return content == null ? null : content.toString();
	}

	@Override
	public Map<String, String> obtainDictionary(String code) {
		Map<String, String> ret = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : getJson("/dictionaries/" + enc(code)).entrySet())
			ret.put(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
		return ret;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map<String, Object> executeRequest(String code, Map<String, Object> params) {
		Map<String, Object> body = new LinkedHashMap<>();
		// Dates in the parameters are sent as yyyy-MM-dd text, while the answer goes through
		// convert.
		for (Map.Entry<String, Object> e : params.entrySet())
			body.put(e.getKey(), e.getValue() instanceof Date ? day((Date) e.getValue()) : e.getValue());
		try {
			return convert(JSON.readValue(request("POST", "/requests/" + enc(code), JSON.writeValueAsBytes(body)), Map.class));
		} catch (IOException e) {
			throw new ABSInteractionException("Неверный ответ АБС", e);
		}
	}
}
