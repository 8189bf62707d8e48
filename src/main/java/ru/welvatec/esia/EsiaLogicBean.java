/*
 * Stateless bean for ESIA sign-in. generateUrl builds the sign-in address from the external
 * service address and general options. processEsiaResponse and processEsiaEBSResponse share one
 * path: call service esia at /person or /ebs with the code or token and the client id, then turn
 * the answer into a sorted map through person. That map goes to findClient, which looks up the
 * client by passport and then by SNILS. When a client is found, record writes a FINISHED
 * EsiaRecord under it. Every method needs the EsiaClientId option.
 */
package ru.welvatec.esia;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import com.fasterxml.jackson.databind.ObjectMapper;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.external.ExternalServiceClient;

@Stateless(name = "EsiaLogic")
public class EsiaLogicBean implements EsiaLogic {

	/**
	 * Name under which ExternalServiceClient looks up both the address and the calls.
	 */
	static final String SERVICE = "esia";
	/**
	 * Code of the document type created under the client by record; EsiaReportsBean reads the same
	 * code.
	 */
	static final String RECORD = "EsiaRecord";
	/**
	 * URL-encoded into the address, where each space becomes "+".
	 */
	static final String SCOPE = "openid fullname birthdate id_doc snils inn";
	/**
	 * A single mapper shared by all instances; it is used here only for writing.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();

	@EJB
	private GlossaryController ejbGloss;

	@EJB
	private PbDocumentController ejbDoc;

	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;

	/**
	 * Null is encoded as an empty string, so a missing option gives an empty parameter instead of
	 * an exception. UTF-8 is always available, so the catch does not occur in practice.
	 */
	private static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private String json(Map<String, ?> map) {
		try {
			return JSON.writeValueAsString(map);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Fails with BusinessLogicException when the option is empty. Otherwise it returns the value
	 * trimmed.
	 */
	private String clientId() {
		String id = ejbGloss.obtainGeneralOptionVal("EsiaClientId");
		if (PbUtils.isStringEmpty(id))
			throw new BusinessLogicException("Не задан идентификатор системы в ЕСИА (опция EsiaClientId)");
		return id.trim();
	}

	@Override
	public String generateUrl() {
		// Fails before anything else when no address is configured for the service.
		String address = ExternalServiceClient.obtainAddress(SERVICE);
		if (address == null)
			throw new BusinessLogicException("Не задан адрес ЕСИА (ExternalService.esia.url)");
		// Not checked. If the option is missing, enc turns it into an empty redirect_uri.
		String redirect = ejbGloss.obtainGeneralOptionVal("EsiaRedirectUri");
		// Gives address +
		// "/ac?client_id=...&response_type=code&scope=openid+fullname+birthdate+id_doc+snils+inn&redirect_uri=...&state="
		// followed by a random UUID. The state is not kept by this bean.
		String url = address + "/ac?client_id=" + enc(clientId()) + "&response_type=code&scope=" + enc(SCOPE)
				+ "&redirect_uri=" + enc(redirect) + "&state=" + enc(UUID.randomUUID().toString());
		Map<String, Object> ret = new LinkedHashMap<String, Object>();
		ret.put("url", url);
		return json(ret);
	}

	/** The person's data of the answer, without the error. */
	private static Map<String, String> person(Properties answer) {
		// An answer carrying an error key becomes an exception, so the caller neither looks up nor
		// records anything.
		if (answer.getProperty("error") != null)
			throw new BusinessLogicException("ЕСИА: %s", answer.getProperty("error"));
		// A TreeMap keeps the keys sorted, so the Answer text and the returned JSON list the
		// values alphabetically.
		Map<String, String> ret = new TreeMap<String, String>();
		for (String key : answer.stringPropertyNames())
			ret.put(key, answer.getProperty(key));
		return ret;
	}

	/** The client with the person's passport or SNILS; null when there is none. */
	private PbDocument findClient(Map<String, String> person) {
		List<PbDocument> found = null;
		// The passport search runs only when docNumber is present. It compares the series with
		// docSeries even when that is null, skips DELETED clients and ignores access rights.
		if (person.get("docNumber") != null)
			found = ejbDoc.find(PreloanConfig.DOC_CODE_CLIENT).where().state().ne("DELETED").and().field("PassportNumber")
					.eq(person.get("docNumber")).and().field("PassportSeries").eq(person.get("docSeries")).dontCheckAccess().getAll();
		// SNILS is tried only when the passport search ran and found nothing, or did not run.
		if ((found == null || found.isEmpty()) && person.get("snils") != null)
			found = ejbDoc.find(PreloanConfig.DOC_CODE_CLIENT).where().state().ne("DELETED").and().field("Snils")
					.eq(person.get("snils")).dontCheckAccess().getAll();
		// When several clients match, the first one returned is used.
		return found == null || found.isEmpty() ? null : found.get(0);
	}

	/** An EsiaRecord (FINISHED) of the client with the answer's values in its fields of the same codes. */
	private void record(PbDocument client, String kind, Map<String, String> person) {
		// The record starts as a child of the client with no values set.
		PbDocument record = ejbDoc.initiate(RECORD, client.getId(), new HashMap<String, Object>());
		StringBuilder answer = new StringBuilder();
		for (Map.Entry<String, String> e : person.entrySet()) {
			answer.append(e.getKey()).append('=').append(e.getValue()).append('\n');
			// Field codes are matched ignoring case, so an answer key "snils" fills a field coded
			// "Snils". Keys with no matching field appear only in the Answer text.
			for (String code : record.getFieldsIndexes().keySet())
				if (code.equalsIgnoreCase(e.getKey()))
					ejbDoc.putFieldValue(record, code, e.getValue());
		}
		// Kind and Answer are filled only if the record type defines those fields, so a type
		// without them still works.
		if (record.isValidFieldCode("Kind"))
			ejbDoc.putFieldValue(record, "Kind", kind);
		if (record.isValidFieldCode("Answer"))
			ejbDoc.putFieldValue(record, "Answer", answer.toString());
		// Moving the record to FINISHED is what makes it visible to the ESIA report, which reads
		// the last FINISHED record.
		ejbWorkFlow.moveStateAutomat(record, "FINISHED", null);
	}

	@Override
	public String processEsiaResponse(String authCode) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("code", authCode);
		params.put("client_id", clientId());
		// person throws on an error answer before any lookup, so no record is made in that case.
		Map<String, String> person = person(ExternalServiceClient.call(SERVICE, "/person", params));
		PbDocument client = findClient(person);
		if (client != null)
			record(client, "PERSON", person);
		Map<String, Object> ret = new LinkedHashMap<String, Object>();
		// client is null when no client matched. A person key named "client" would overwrite it,
		// because putAll runs afterwards.
		ret.put("client", client == null ? null : client.getId());
		ret.putAll(person);
		return json(ret);
	}

	@Override
	public void processEsiaEBSResponse(String verifyToken) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("token", verifyToken);
		params.put("client_id", clientId());
		// Same steps as processEsiaResponse with kind EBS. Nothing is returned, so a missing
		// client passes without notice.
		Map<String, String> result = person(ExternalServiceClient.call(SERVICE, "/ebs", params));
		PbDocument client = findClient(result);
		if (client != null)
			record(client, "EBS", result);
	}
}
