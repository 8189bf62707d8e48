package ru.welvatec.preloan.external;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.DocumentFieldTypes;
import ru.welvatec.PbUtils;
import ru.welvatec.aml.temporalEntity.ExternalUpdateStatus;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.exception.BusinessLogicException;

/**
 * The records of the answers of a company information service (SPARK, Integrum, Kontur) about a
 * client: a child document of the client of the service's record type with the kind of the report
 * (ReportType), the answer (Answer, lines "key=value") or the error (ErrMsg), FINISHED or ERROR.
 */
public final class CompanyServiceRecords {

	private CompanyServiceRecords() {
	}

	/** Asks the service for the report about the company and records the answer under the client. */
	public static PbDocument request(PbDocumentController ejbDoc, PbDocumentWorkFlowWeb ejbWorkFlow, String service,
			String recordType, Long idClient, String reportType, String inn, String ogrn) {
		Map<String, Object> params = new LinkedHashMap<>();
		params.put("inn", inn);
		params.put("ogrn", ogrn);
		params.put("report", reportType);
		PbDocument record = ejbDoc.initiate(recordType, idClient, new HashMap<>(), PbSystemData.getServerDate());
		record.put("ReportType", reportType);
		String state;
		try {
			Properties answer = ExternalServiceClient.call(service, "/company", params);
			if (answer.getProperty("error") != null) {
				record.put("ErrMsg", answer.getProperty("error"));
				state = "ERROR";
			} else {
				StringBuilder b = new StringBuilder();
				for (Map.Entry<String, String> e : new TreeMap<>(toMap(answer)).entrySet())
					b.append(e.getKey()).append('=').append(e.getValue()).append('\n');
				record.put("Answer", b.toString());
				record.put("ErrMsg", null);
				state = "FINISHED";
			}
		} catch (RuntimeException e) {
			record.put("ErrMsg", PbUtils.obtainCause(e).getMessage());
			state = "ERROR";
		}
		return ejbWorkFlow.moveStateAutomat(record, state, null);
	}

	private static Map<String, String> toMap(Properties p) {
		Map<String, String> m = new HashMap<>();
		for (String k : p.stringPropertyNames())
			m.put(k, p.getProperty(k));
		return m;
	}

	/** The client's records of the kind of report (any when null) in the state (any when null). */
	public static List<PbDocument> list(PbDocumentController ejbDoc, String recordType, PbDocument client,
			String reportType, String stateCode) {
		List<PbDocument> ret = new ArrayList<>();
		for (PbDocument d : ejbDoc.find(recordType).where().parent().eq(client.getId()).readAllFields().getAll())
			if ((reportType == null || reportType.equals(d.obtainStringField("ReportType")))
					&& (stateCode == null || stateCode.equals(d.getState().getCode())))
				ret.add(d);
		return ret;
	}

	/** The states in which a record has its answer. */
	private static final List<String> ANSWERED = Arrays.asList("FINISHED", "ERROR", "DELETED");

	/** True when a record of the client waits for its answer (in a state other than FINISHED, ERROR, DELETED). */
	public static Boolean isProcessing(PbDocumentController ejbDoc, String recordType, PbDocument client) {
		if (client.getId() == null)
			return false;
		for (PbDocument d : ejbDoc.find(recordType).where().parent().eq(client.getId()).getAll())
			if (!ANSWERED.contains(d.getState().getCode()))
				return true;
		return false;
	}

	/**
	 * Writes the answer of the record into the documents (each read anew): each line whose key is,
	 * ignoring case, the code of a field of a document goes into the first such document (fields of
	 * references to other records are left alone); the first document gets the time of the update
	 * (UpdateInfoDate). The documents changed are saved in their states. A record with an error
	 * gives NOTFOUND, one still without its answer INPROGRESS.
	 */
	public static ExternalUpdateStatus update(PbDocumentController ejbDoc, PbDocumentWorkFlowWeb ejbWorkFlow,
			PbDocument record, PbDocument... docs) {
		if (record.stateEquals("ERROR"))
			return ExternalUpdateStatus.NOTFOUND;
		if (!record.stateEquals("FINISHED"))
			return ExternalUpdateStatus.INPROGRESS;
		Properties answer = new Properties();
		try {
			answer.load(new StringReader(record.obtainStringField("Answer")));
		} catch (IOException e) {
			throw new BusinessLogicException("Не удалось прочитать ответ сервиса", e);
		}
		List<PbDocument> read = new ArrayList<>();
		for (PbDocument doc : docs)
			if (doc != null)
				read.add(ejbDoc.find(doc.getId()));
		for (String key : answer.stringPropertyNames())
			for (PbDocument doc : read) {
				PbDocumentFieldDescription field = fieldIgnoringCase(doc, key);
				if (field != null) {
					ejbDoc.putFieldValue(doc, field.getFieldCode(), value(field, answer.getProperty(key)));
					break;
				}
			}
		if (!read.isEmpty() && read.get(0).isValidFieldCode("UpdateInfoDate"))
			read.get(0).put("UpdateInfoDate", PbSystemData.getServerTime());
		for (PbDocument doc : read)
			if (doc.isAnyFieldChanged())
				ejbWorkFlow.moveStateAutomat(doc, doc.getState().getCode(), null);
		return ExternalUpdateStatus.SUCCESSFUL;
	}

	private static PbDocumentFieldDescription fieldIgnoringCase(PbDocument doc, String key) {
		for (PbDocumentFieldDescription d : doc.getFieldsIndexes().values())
			if (d.getFieldCode().equalsIgnoreCase(key)) {
				switch (DocumentFieldTypes.fromCode(d.getType())) {
				case DICT:
				case KLADR:
				case PBDOCID:
				case MULTIMEDIAID:
					return null;
				default:
					return d;
				}
			}
		return null;
	}

	/** The text of the answer as a value of the field: dates as yyyy-MM-dd or dd.MM.yyyy, an empty text as none. */
	private static Object value(PbDocumentFieldDescription field, String text) {
		if (text == null || text.trim().isEmpty())
			return null;
		switch (DocumentFieldTypes.fromCode(field.getType())) {
		case DATE:
		case DATETIME:
			String t = text.trim();
			if (t.matches("\\d{2}\\.\\d{2}\\.\\d{4}"))
				t = t.substring(6, 10) + "-" + t.substring(3, 5) + "-" + t.substring(0, 2);
			return java.sql.Date.valueOf(t.length() > 10 ? t.substring(0, 10) : t);
		default:
			return text.trim();
		}
	}
}
