package ru.welvatec.reports;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.faces.context.FacesContext;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

import ru.welvatec.PbUtils;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.media.Media;
import ru.welvatec.media.MediaHelper;
import ru.welvatec.service.PbService;

/**
 * Reports sent to the browser as downloads: Word reports filled from their templates, spreadsheet
 * reports filled from their templates (&lt;code&gt;.xlsx of the report folder, each ${name} replaced
 * by the data's property of that name), Jasper reports as PDF, and files made elsewhere.
 */
public final class ReportHelperWeb {

	static final String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
	static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

	private ReportHelperWeb() {
	}

	private static void download(byte[] data, String fileName, String contentType) {
		MediaHelper.getInstance().startDownload(new Media(data, fileName, contentType));
		FacesContext.getCurrentInstance().responseComplete();
	}

	/** Sends a file made elsewhere. */
	public static void addExternalReport(InputStream in, String fileName, String contentType) {
		try {
			download(in.readAllBytes(), fileName, contentType);
		} catch (IOException e) {
			throw new BusinessLogicException("Ошибка чтения отчета " + fileName, e);
		}
	}

	/** Sends a Word document made elsewhere. */
	public static void addReportDocxDownload(String fileName, ByteArrayOutputStream out) {
		download(out.toByteArray(), fileName, DOCX);
	}

	/** Fills the Word template of the report with the data and sends it. */
	public static void addReportXDocReport(String templateCode, String fileName, Object data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PbUtils.lookupEjb(ReportsController.class).fillReportXDocReport(templateCode, data, out);
		download(out.toByteArray(), fileName, DOCX);
	}

	/** As addReportXDocReport. */
	public static void addReport(String templateCode, String fileName, Object data) {
		addReportXDocReport(templateCode, fileName, data);
	}

	/** Sends a report made elsewhere: a Jasper report as PDF, or its bytes. */
	public static void addReport(Object report, String fileName) {
		try {
			byte[] data = report instanceof JasperPrint ? JasperExportManager.exportReportToPdf((JasperPrint) report)
					: (byte[]) report;
			download(data, fileName, "application/pdf");
		} catch (JRException e) {
			throw new BusinessLogicException("Ошибка формирования отчета " + fileName, e);
		}
	}

	/** Fills the spreadsheet template of the report with the data and sends it. */
	public static void addReportJXLS(String templateCode, String fileName, Object data) {
		File template = new File(PbUtils.lookupEjb(PbService.class).obtainFolderPath("PATH_REPORT"), templateCode + ".xlsx");
		if (!template.isFile())
			throw new BusinessLogicException("Не найден шаблон отчета " + template.getPath());
		try {
			download(fillXlsx(Files.readAllBytes(template.toPath()), ReportsControllerBean.values(data)), fileName, XLSX);
		} catch (IOException e) {
			throw new BusinessLogicException("Ошибка при формировании отчета " + templateCode, e);
		}
	}

	/** The workbook with each ${name} of its texts replaced by the value of that name. */
	public static byte[] fillXlsx(byte[] workbook, Map<String, String> values) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(workbook));
				ZipOutputStream zip = new ZipOutputStream(out)) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				byte[] content = in.readAllBytes();
				if (entry.getName().equals("xl/sharedStrings.xml")) {
					String xml = new String(content, StandardCharsets.UTF_8);
					for (Map.Entry<String, String> value : values.entrySet())
						xml = xml.replace("${" + value.getKey() + "}", escape(value.getValue()));
					content = xml.getBytes(StandardCharsets.UTF_8);
				}
				zip.putNextEntry(new ZipEntry(entry.getName()));
				zip.write(content);
				zip.closeEntry();
			}
		}
		return out.toByteArray();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
