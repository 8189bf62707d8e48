/*
 * Stateless bean that builds the ESIA PDF report for a client. It takes the last FINISHED
 * EsiaRecord under the client, or else the client document itself. Each filled field becomes a
 * name/value row, and the rows are filled into a JasperReports template. The template is compiled
 * once and then cached for all instances.
 */
package ru.welvatec.esia;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.general.Utility;

@Stateless(name = "EsiaReports")
public class EsiaReportsBean implements EsiaReports {

	@EJB
	private PbDocumentController ejbDoc;

	@EJB
	private PbDocumentTypeController ejbDocType;

	@EJB
	private Utility ejbUtility;

	/**
	 * A static cache shared by every bean instance. volatile makes a compiled report written by
	 * one thread visible to the others.
	 */
	private static volatile JasperReport compiled;

	/**
	 * Compiles on first use. Two threads arriving together may both compile, and the last
	 * assignment stays.
	 */
	private static JasperReport report() throws JRException, java.io.IOException {
		JasperReport r = compiled;
		if (r == null) {
			try (InputStream in = EsiaReportsBean.class.getResourceAsStream("/ru/welvatec/reports/EsiaClientReport.jrxml")) {
				r = JasperCompileManager.compileReport(in);
			}
			compiled = r;
		}
		return r;
	}

	@Override
	public ByteArrayOutputStream obtainClientEsiaReport(PbDocument client) {
		// When no EsiaRecord type is defined, the query is skipped and the client is used instead.
		// Otherwise the last FINISHED child record is taken, with all its fields read.
		PbDocument source = ejbDocType.findOrNull("EsiaRecord") == null ? null
				: ejbDoc.find("EsiaRecord").where().parent().eq(client.getId()).and().state().eq("FINISHED").readAllFields()
						.getLast();
		if (source == null)
			source = ejbDoc.find(client.getId());
		List<Map<String, ?>> rows = new ArrayList<>();
		for (PbDocumentFieldDescription f : ejbDocType.findAllFields(source.getTypD())) {
			// Leaves out fields that were not fetched or that are empty, so only filled values
			// become rows.
			if (!source.isFieldFetched(f.getFieldCode()) || source.obtainFieldValue(f.getFieldCode()) == null)
				continue;
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("name", f.getFieldName());
			// Visible value as of the source document's date, not today's.
			row.put("value", ejbDoc.obtainFieldVisibleValue(source, f.getFieldCode(), source.getDat()));
			rows.add(row);
		}
		Map<String, Object> params = new HashMap<>();
		params.put("ClientName", ejbUtility.obtainFIO(client));
		params.put("Dat", PbSystemData.getServerDate());
		try {
			JasperPrint print = JasperFillManager.fillReport(report(), params,
					new JRMapCollectionDataSource(new ArrayList<>(rows)));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(JasperExportManager.exportReportToPdf(print));
			return out;
		} catch (JRException | java.io.IOException e) {
			throw new BusinessLogicException("Ошибка формирования отчета ЕСИА", e);
		}
	}
}
