package ru.welvatec.reports.frontOffice;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.service.PbService;

/**
 * The front office's Jasper reports (deposits, cash orders, cash book): the template &lt;code&gt;.jrxml
 * of the report folder (option PATH_REPORT) filled with the parameters - the document's fields by
 * their codes, its client's (field SaverId or ClientId) as "client_" + code, docID, date and flag -
 * and with the document's children of the rows' type as rows (their fields by code).
 */
public class FrontOfficeReport {

	private final String code;
	private final String rowsTypeCode;
	private final PbDocumentController ejbDoc;

	/** rowsTypeCode: the type of the children that are the rows; null for a report without rows. */
	public FrontOfficeReport(String code, String rowsTypeCode, PbDocumentController ejbDoc) {
		this.code = code;
		this.rowsTypeCode = rowsTypeCode;
		this.ejbDoc = ejbDoc;
	}

	public String getReportCode() {
		return code;
	}

	private static void putFields(Map<String, Object> to, String prefix, PbDocument doc) {
		for (String f : doc.getFieldsIndexes().keySet())
			if (doc.isFieldFetched(f))
				to.put(prefix + f, doc.obtainFieldValue(f));
	}

	/** The parameters of the document's report. */
	Map<String, Object> values(Long docId, Boolean flag) {
		Map<String, Object> ret = new LinkedHashMap<String, Object>();
		PbDocument doc = ejbDoc.find(docId);
		putFields(ret, "", doc);
		for (String clientField : new String[] { "SaverId", "ClientId" }) {
			if (doc.isValidFieldCode(clientField) && doc.obtainFieldValue(clientField) != null) {
				putFields(ret, "client_", ejbDoc.find((Long) doc.obtainFieldValue(clientField)));
				break;
			}
		}
		ret.put("docID", docId);
		ret.put("date", PbSystemData.getServerDate());
		ret.put("flag", flag);
		return ret;
	}

	/** The rows of the document's report: its children with their fields. */
	List<Map<String, ?>> rows(Long docId) {
		List<Map<String, ?>> ret = new ArrayList<Map<String, ?>>();
		if (rowsTypeCode == null)
			return ret;
		for (PbDocument child : ejbDoc.findAll(rowsTypeCode, docId, true, null, null, null, null, null,
				new String[] { "DELETED" }, true, null, null)) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			putFields(row, "", child);
			row.put("docID", child.getId());
			row.put("typeCode", child.getType().getCode());
			ret.add(row);
		}
		return ret;
	}

	private JasperPrint fill(Map<String, Object> params, List<Map<String, ?>> rows) {
		File file = new File(PbUtils.lookupEjb(PbService.class).obtainFolderPath("PATH_REPORT"), code + ".jrxml");
		if (!file.isFile())
			throw new BusinessLogicException("Не найден шаблон отчета " + file.getPath());
		try {
			return JasperFillManager.fillReport(JasperCompileManager.compileReport(file.getPath()), new HashMap<String, Object>(params),
					rows == null || rows.isEmpty() ? new JREmptyDataSource(1) : new JRMapCollectionDataSource(new ArrayList<Map<String, ?>>(rows)));
		} catch (JRException e) {
			throw new BusinessLogicException("Ошибка при формировании отчета " + code, e);
		}
	}

	/** The report of the document. */
	public JasperPrint obtainReport(Long docId) {
		return obtainReport(docId, null);
	}

	/** The report of the document in one of its two forms (a receipt or an expense order...). */
	public JasperPrint obtainReport(Long docId, Boolean flag) {
		return fill(values(docId, flag), rows(docId));
	}

	/**
	 * The cash book of the business date: the cash transactions carried out that day as rows (each with its
	 * type's name), with
	 * the cash at the start of the day (cashOst) and at its end.
	 */
	public JasperPrint obtainReport(BigDecimal cashOst) {
		List<Map<String, ?>> rows = new ArrayList<Map<String, ?>>();
		BigDecimal end = cashOst == null ? BigDecimal.ZERO : cashOst;
		for (String type : new String[] { "FinTransAdd", "FinTransWithdraw" }) {
			for (PbDocument doc : ejbDoc.find(type).where().state().eq("FINISHED").and().date()
					.between(PbSystemData.getServerDate(), PbSystemData.getServerDate()).readAllFields().getAll()) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				putFields(row, "", doc);
				row.put("docID", doc.getId());
				row.put("typeName", doc.getType().getVisibleValue());
				rows.add(row);
				BigDecimal amt = doc.obtainFieldValue("FinTransAdd".equals(type) ? "AmtC" : "AmtD");
				if (amt != null)
					end = "FinTransAdd".equals(type) ? end.add(amt) : end.subtract(amt);
			}
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("date", PbSystemData.getServerDate());
		params.put("cashOst", cashOst);
		params.put("cashOstEnd", end);
		return fill(params, rows);
	}
}
