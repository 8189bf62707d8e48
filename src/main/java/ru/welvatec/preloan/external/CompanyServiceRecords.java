package ru.welvatec.preloan.external;

import java.util.ArrayList;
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
import ru.welvatec.PbUtils;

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
}
