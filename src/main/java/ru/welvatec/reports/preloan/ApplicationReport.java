package ru.welvatec.reports.preloan;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.GlossaryController;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.findDoc.FindDocParsAnd;
import ru.welvatec.general.Utility;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.service.PbService;
import ru.welvatec.web.preloan.TemporalEntity.Application01;

/**
 * The reports of loan applications. A Jasper report is its template &lt;code&gt;.jrxml in the report
 * folder (option PATH_REPORT), filled with the parameters: the application's fields by their codes,
 * the borrower's as "client_" + code (a guarantor's as "poruch_", a pledge's as "zalog_"), docID,
 * date and those given; a list report gets its rows as the data source. The data of a Word or
 * spreadsheet report is the same values as a map.
 */
public class ApplicationReport {

	private final String code;
	private final PbDocumentController ejbDoc;
	private final preloanGeneralLogic ejbLogic;
	private final Utility ejbUtility;

	public ApplicationReport(String code, PbDocumentController ejbDoc, preloanGeneralLogic ejbLogic, Utility ejbUtility) {
		this.code = code;
		this.ejbDoc = ejbDoc;
		this.ejbLogic = ejbLogic;
		this.ejbUtility = ejbUtility;
	}

	public String getReportCode() {
		return code;
	}

	// ---------------------------------------------------------------- values

	public static void putFields(Map<String, Object> to, String prefix, PbDocument doc) {
		if (doc == null)
			return;
		for (String f : doc.getFieldsIndexes().keySet())
			if (doc.isFieldFetched(f))
				to.put(prefix + f, doc.obtainFieldValue(f));
	}

	/** The values of the application, its borrower and the ones given. */
	public Map<String, Object> values(Long idApplication, Map<String, Object> params) {
		Map<String, Object> ret = new LinkedHashMap<>();
		PbDocument app = ejbDoc.find(idApplication);
		putFields(ret, "", app);
		PbDocument client = ejbLogic.obtainApplicant(app, false, true);
		putFields(ret, "client_", client);
		ret.put("clientName", ejbUtility.obtainFIO(client));
		ret.put("docID", idApplication);
		ret.put("date", app.getDat());
		ret.put("stateName", app.getState().getVisibleValue());
		if (params != null)
			ret.putAll(params);
		return ret;
	}

	private JasperReport template(String templateCode) {
		File file = new File(PbUtils.lookupEjb(PbService.class).obtainFolderPath("PATH_REPORT"), templateCode + ".jrxml");
		if (!file.isFile())
			throw new BusinessLogicException("Не найден шаблон отчета " + file.getPath());
		try {
			return JasperCompileManager.compileReport(file.getPath());
		} catch (JRException e) {
			throw new BusinessLogicException("Ошибка в шаблоне отчета " + templateCode, e);
		}
	}

	public JasperPrint fill(String templateCode, Map<String, Object> params, List<Map<String, ?>> rows) {
		try {
			return JasperFillManager.fillReport(template(templateCode), new HashMap<>(params),
					rows == null ? new JREmptyDataSource(1) : new JRMapCollectionDataSource(new ArrayList<>(rows)));
		} catch (JRException e) {
			throw new BusinessLogicException("Ошибка при формировании отчета " + templateCode, e);
		}
	}

	// ---------------------------------------------------------------- Jasper reports of an application

	public JasperPrint obtainReport(Long idApplication) {
		return fill(code, values(idApplication, null), null);
	}

	public JasperPrint obtainReport(Long idApplication, Map<String, Object> params) {
		return fill(code, values(idApplication, params), null);
	}

	/** The report of the application about one of its clients. */
	public JasperPrint obtainReport(Long idApplication, Long idClient, Map<String, Object> params) {
		Map<String, Object> v = values(idApplication, params);
		if (idClient != null) {
			PbDocument client = ejbDoc.find(idClient);
			putFields(v, "client_", client);
			v.put("clientName", ejbUtility.obtainFIO(client));
		}
		return fill(code, v, null);
	}

	/** The report of the application by another template (a variant of this report). */
	public JasperPrint obtainReport(Long idApplication, String templateCode) {
		return fill(templateCode, values(idApplication, null), null);
	}

	/** The report (template given) of the application. */
	public JasperPrint obtainReport(String templateCode, Long idApplication) {
		return fill(templateCode, values(idApplication, null), null);
	}

	/** The report of a company service's record (SPARK and the like) about the client. */
	public JasperPrint obtainReport(Long idRecord, String templateCode, PbDocument client) {
		if (idRecord == null)
			return null;
		Map<String, Object> v = new LinkedHashMap<>();
		PbDocument record = ejbDoc.find(idRecord);
		putFields(v, "", record);
		Glossary kind = PbUtils.lookupEjb(GlossaryController.class).findOrNull("SparkRecordType",
				record.obtainStringField("ReportType"));
		if (kind != null)
			v.put("ReportType", kind.getVisibleValue());
		putFields(v, "client_", client);
		v.put("clientName", ejbUtility.obtainFIO(client));
		return fill(templateCode, v, null);
	}

	/** The list of the applications of the manager (all when null) made in the period. */
	public JasperPrint obtainReport(String managerCode, Date dateBeg, Date dateEnd) {
		return obtainReport(managerCode, dateBeg, dateEnd, PreloanConfig.DOC_CODE_APPLICATION);
	}

	public JasperPrint obtainReport(String managerCode, Date dateBeg, Date dateEnd, String typeCode) {
		Map<String, Object> p = new HashMap<>();
		p.put("dateBeg", dateBeg);
		p.put("dateEnd", dateEnd);
		p.put("manager", managerCode);
		return fill(code, p, rows(typeCode, dateBeg, dateEnd, managerCode));
	}

	List<Map<String, ?>> rows(String typeCode, Date dateBeg, Date dateEnd, String managerCode) {
		FindDocParsAnd q = ejbDoc.find(typeCode).where().state().ne("DELETED");
		if (dateBeg != null)
			q = q.and().date().ge(PbUtils.setMinTime(new Date(dateBeg.getTime())));
		if (dateEnd != null)
			q = q.and().date().le(PbUtils.setMaxTime(new Date(dateEnd.getTime())));
		List<Map<String, ?>> ret = new ArrayList<>();
		for (PbDocument app : q.readAllFields().getAll()) {
			if (managerCode != null && app.isValidFieldCode("Manager")) {
				Long manager = app.obtainDictField("Manager");
				if (manager == null || !managerCode.equals(app.obtainGlossary("Manager").getCode()))
					continue;
			}
			Map<String, Object> row = new LinkedHashMap<>();
			putFields(row, "", app);
			PbDocument client = ejbLogic.obtainApplicant(app, false, true);
			row.put("clientName", ejbUtility.obtainFIO(client));
			row.put("docID", app.getId());
			row.put("date", app.getDat());
			row.put("stateName", app.getState().getVisibleValue());
			ret.add(row);
		}
		return ret;
	}

	/** The second stage of the report (template code + "Stage2"). */
	public JasperPrint obtainReportStage2(Long idApplication) {
		return fill(code + "Stage2", values(idApplication, null), null);
	}

	/** The contract of a guarantee of the guarantor (template PoruchDog). */
	public JasperPrint obtainReportPoruch(Long idApplication, Long idGuarantor) {
		Map<String, Object> v = values(idApplication, null);
		PbDocument guarantor = ejbDoc.find(idGuarantor);
		putFields(v, "poruch_", guarantor);
		v.put("poruchName", ejbUtility.obtainFIO(guarantor));
		return fill("PoruchDog", v, null);
	}

	/** The contracts of pledge of the application's pledges (template ZalogDog), one row a pledge. */
	public JasperPrint obtainReportZalog(Long idApplication) {
		return obtainReportZalog(idApplication, null);
	}

	public JasperPrint obtainReportZalog(Long idApplication, Map<String, Object> params) {
		Map<String, Object> v = values(idApplication, params);
		return fill("ZalogDog", v, zalogRows(idApplication));
	}

	private List<Map<String, ?>> zalogRows(Long idApplication) {
		List<Map<String, ?>> rows = new ArrayList<>();
		for (PbDocument z : ejbLogic.listZalog(ejbDoc.find(idApplication, Collections.emptyList()), null, false)) {
			Map<String, Object> row = new LinkedHashMap<>();
			putFields(row, "zalog_", z);
			row.put("zalogDescription", ejbUtility.obtainPropertyDescription(z));
			rows.add(row);
		}
		return rows;
	}

	// ---------------------------------------------------------------- data of Word and spreadsheet reports

	public Map<String, Object> obtainReportObj(Long idApplication) {
		return values(idApplication, null);
	}

	public Map<String, Object> obtainReportWord(Long idApplication) {
		return values(idApplication, null);
	}

	public Map<String, Object> obtainReportWord(Long idApplication, String variant) {
		Map<String, Object> v = values(idApplication, null);
		v.put("variant", variant);
		return v;
	}

	public Map<String, Object> getDataApp(PbDocument application) {
		return values(application.getId(), null);
	}

	/** The application's values with every client's (client_N_ + code). */
	public Map<String, Object> getDataAppWithClients(PbDocument application) {
		Map<String, Object> v = values(application.getId(), null);
		int n = 1;
		for (PbDocument c : ejbLogic.obtainCoApplicants(application, null, false, true)) {
			putFields(v, "client_" + n + "_", c);
			v.put("client_" + n + "_name", ejbUtility.obtainFIO(c));
			n++;
		}
		return v;
	}

	public Map<String, Object> getAnnexMainData(PbDocument application) {
		return getDataAppWithClients(application);
	}

	/** The request to the legal entity's authority about the powers of the client. */
	public Map<String, Object> getRequestToUY(PbDocument application, Long idClient) {
		Map<String, Object> v = values(application.getId(), null);
		PbDocument client = ejbDoc.find(idClient);
		putFields(v, "agent_", client);
		v.put("agentName", ejbUtility.obtainFIO(client));
		return v;
	}

	public Map<String, Object> getPropertyZalog(PbDocument application, Long idProperty) {
		Map<String, Object> v = values(application.getId(), null);
		if (idProperty != null) {
			PbDocument property = ejbDoc.find(idProperty);
			putFields(v, "zalog_", property);
			v.put("zalogDescription", ejbUtility.obtainPropertyDescription(property));
		}
		return v;
	}

	/** The applications of the period (rows) with their count and total sum. */
	public Map<String, Object> fillAppList(String managerCode, Date dateBeg, Date dateEnd) {
		List<Map<String, ?>> rows = rows(PreloanConfig.DOC_CODE_APPLICATION, dateBeg, dateEnd, managerCode);
		Map<String, Object> ret = new LinkedHashMap<>();
		BigDecimal total = BigDecimal.ZERO;
		for (Map<String, ?> r : rows)
			if (r.get("SumLoan") instanceof BigDecimal)
				total = total.add((BigDecimal) r.get("SumLoan"));
		ret.put("rows", rows);
		ret.put("count", rows.size());
		ret.put("total", total);
		ret.put("dateBeg", dateBeg);
		ret.put("dateEnd", dateEnd);
		return ret;
	}

	public Map<String, Object> fillCBAktivReportData(Date dateBeg, Date dateEnd) {
		return fillAppList(null, dateBeg, dateEnd);
	}

	public Map<String, Object> obtainReportObject(Date dateBeg, Date dateEnd) {
		return fillAppList(null, dateBeg, dateEnd);
	}

	/** The loans issued in the period (applications FINISHED in it); with onlyNegative, those whose borrower has a bad credit history (IsGood false). */
	public Map<String, Object> obtainIssueLoansDatasource(Date dateBeg, Date dateEnd, Boolean onlyNegative) {
		List<Map<String, ?>> rows = new ArrayList<>();
		for (Map<String, ?> r : rows(PreloanConfig.DOC_CODE_APPLICATION, dateBeg, dateEnd, null)) {
			PbDocument app = ejbDoc.find((Long) r.get("docID"), Collections.emptyList());
			if (!"FINISHED".equals(app.getState().getCode()))
				continue;
			if (Boolean.TRUE.equals(onlyNegative)) {
				PbDocument client = ejbLogic.obtainApplicant(app, Collections.emptyList(), false, false);
				boolean bad = false;
				for (PbDocument c : ejbLogic.obtainDocumentConnectors(PreloanConfig.DOC_CODE_APP_CLIENT_CONNECTOR, app.getId(),
						client.getId(), "IdClient", null))
					bad |= !ejbLogic.isGoodClient(c);
				if (!bad)
					continue;
			}
			rows.add(r);
		}
		Map<String, Object> ret = new LinkedHashMap<>();
		ret.put("rows", rows);
		ret.put("count", rows.size());
		return ret;
	}

	/** For each listed application the times it entered its states. */
	public Map<String, Object> obtainListStageTimeApplications(List<Application01> applications) {
		List<Map<String, ?>> rows = new ArrayList<>();
		for (Application01 a : applications) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("nomer", a.getNomer());
			row.put("clientName", a.getClientFIO());
			row.put("stateName", a.getStateName());
			for (ru.welvatec.entity.PbDocumentLog log : ejbDoc.obtainLog(a.getId()))
				row.put("state_" + log.getStateId(), log.getDat());
			rows.add(row);
		}
		Map<String, Object> ret = new LinkedHashMap<>();
		ret.put("rows", rows);
		return ret;
	}
}
