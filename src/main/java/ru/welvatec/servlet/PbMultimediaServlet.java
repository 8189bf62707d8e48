package ru.welvatec.servlet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;

import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.multipdf.PDFMergerUtility;

import ru.welvatec.MultiMediaDAO;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.exception.ItemNotExistException;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.media.MediaHelper;
import ru.welvatec.reports.ReportOutputType;

/**
 * Sends files to the browser: the files attached to a document (pbid, the one with mmid or the
 * first), a file by its id (mmid), or a temporary file the application made (tmpfile, a
 * "PbTempFile..." file of the server's temporary folder). The static helpers make such temporary
 * files from reports and PDFs and return their addresses.
 */
@WebServlet("/pbmultimediaservlet")
public class PbMultimediaServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	static final String TMP_PREFIX = "PbTempFile";
	private static final String URL = "pbmultimediaservlet?tmpfile=";

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		try {
			String tmpFile = request.getParameter("tmpfile");
			if (tmpFile != null) {
				sendTmpFile(tmpFile, request.getParameter("fileName"), response);
				return;
			}
			MultiMedia mm = obtainMultiMedia(parseId(request.getParameter("pbid")), parseId(request.getParameter("mmid")));
			String fileName = request.getParameter("fileName") != null ? request.getParameter("fileName") : mm.getFileName();
			response.setContentType(mm.getContentType());
			response.setHeader("Content-Disposition", MediaHelper.contentDisposition(
					"true".equals(request.getParameter("download")) ? "attachment" : "inline", fileName));
			try (InputStream in = mm.getData().getBinaryStream(); OutputStream out = response.getOutputStream()) {
				in.transferTo(out);
			}
		} catch (ItemNotExistException | IllegalArgumentException e) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
		} catch (SQLException e) {
			throw new IOException(e);
		}
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		doGet(request, response);
	}

	private static Long parseId(String value) {
		return value == null || value.isEmpty() ? null : Long.valueOf(value);
	}

	private static MultiMedia obtainMultiMedia(Long docId, Long mmId) {
		MultiMediaDAO dao = PbUtils.lookupEjb(MultiMediaDAO.class);
		if (mmId != null) {
			MultiMedia mm = dao.find(mmId);
			if (mm == null || docId != null && !docId.equals(mm.getParentId()))
				throw new ItemNotExistException("Нет файла с id = " + mmId);
			return mm;
		}
		if (docId == null)
			throw new IllegalArgumentException("Не указан документ или файл");
		for (MultiMedia mm : dao.findByParent(docId))
			if (!Boolean.TRUE.equals(mm.getDeleted()))
				return mm;
		throw new ItemNotExistException("У документа " + docId + " нет файлов");
	}

	private static void sendTmpFile(String name, String fileName, HttpServletResponse response) throws IOException {
		if (!name.startsWith(TMP_PREFIX) || !name.matches("[A-Za-z0-9._-]+"))
			throw new IllegalArgumentException("Неверное имя файла " + name);
		File file = new File(System.getProperty("java.io.tmpdir"), name);
		if (!file.isFile())
			throw new ItemNotExistException("Нет файла " + name);
		String type = Files.probeContentType(file.toPath());
		response.setContentType(type == null ? "application/octet-stream" : type);
		response.setHeader("Content-Disposition", MediaHelper.contentDisposition(fileName == null ? "inline" : "attachment", fileName == null ? name : fileName));
		Files.copy(file.toPath(), response.getOutputStream());
	}

	/** Removes the temporary files made for showing (the files already shown are made again when asked for). */
	public static void clearCache() {
		File[] files = new File(System.getProperty("java.io.tmpdir")).listFiles((dir, n) -> n.startsWith(TMP_PREFIX));
		if (files != null)
			for (File f : files)
				f.delete();
	}

	/** Writes the bytes to a temporary file; returns its address relative to the application. */
	private static String toTmpFile(byte[] bytes, String suffix) {
		try {
			File file = File.createTempFile(TMP_PREFIX, suffix);
			Files.write(file.toPath(), bytes);
			return URL + file.getName();
		} catch (IOException e) {
			throw new BusinessLogicException("Не удалось сохранить временный файл", e);
		}
	}

	public static String urlMergePDFStream(ByteArrayOutputStream pdf) {
		return toTmpFile(pdf.toByteArray(), ".pdf");
	}

	public static String urlMergePDFStream(ByteArrayOutputStream pdf, String name) {
		return toTmpFile(pdf.toByteArray(), "_" + name.replaceAll("[^A-Za-z0-9._-]", "_") + (name.endsWith(".pdf") ? "" : ".pdf"));
	}

	/** The reports exported to one PDF. */
	public static ByteArrayOutputStream urlMergeReportsToOnePDFStream(List<JasperPrint> reports) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JRPdfExporter exporter = new JRPdfExporter();
		exporter.setExporterInput(SimpleExporterInput.getInstance(reports));
		exporter.setExporterOutput(new SimpleOutputStreamExporterOutput(out));
		try {
			exporter.exportReport();
		} catch (JRException e) {
			throw new BusinessLogicException("Ошибка при формировании PDF", e);
		}
		return out;
	}

	public static String urlMergeReportsToOnePDF(Collection<JasperPrint> reports) {
		return urlMergePDFStream(urlMergeReportsToOnePDFStream(new ArrayList<>(reports)));
	}

	/** True when the file is of the format (by its content type). */
	public static boolean checkMultiMediaType(MultiMedia mm, ReportOutputType type) {
		String contentType = mm.getContentType() == null ? "" : mm.getContentType();
		switch (type) {
		case PDF:
			return contentType.equals("application/pdf");
		case DOCX:
			return contentType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		default:
			return contentType.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		}
	}

	public static List<MultiMedia> getListMultiMedia(List<Long> ids) {
		MultiMediaDAO dao = PbUtils.lookupEjb(MultiMediaDAO.class);
		List<MultiMedia> ret = new ArrayList<>();
		for (Long id : ids) {
			MultiMedia mm = dao.find(id);
			if (mm != null)
				ret.add(mm);
		}
		return ret;
	}

	/**
	 * The PDF files joined into one, in a temporary file; with download the browser saves it under the
	 * name instead of showing it.
	 */
	public static String urlMergePDF(List<MultiMedia> files, String name, boolean download) {
		PDFMergerUtility merger = new PDFMergerUtility();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		merger.setDestinationStream(out);
		List<InputStream> streams = new ArrayList<>();
		try {
			for (MultiMedia mm : files) {
				InputStream in = mm.getData().getBinaryStream();
				streams.add(in);
				merger.addSource(in);
			}
			merger.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());
		} catch (IOException | SQLException e) {
			throw new BusinessLogicException("Ошибка при объединении PDF", e);
		} finally {
			streams.forEach(IOUtils::closeQuietly);
		}
		String url = urlMergePDFStream(out, name);
		return download ? url + "&fileName=" + URLEncoder.encode(name, StandardCharsets.UTF_8) : url;
	}

	/** The PDF files attached to the documents, joined into one. */
	public static String urlMergePDF(List<Long> docIds) {
		MultiMediaDAO dao = PbUtils.lookupEjb(MultiMediaDAO.class);
		List<MultiMedia> files = new ArrayList<>();
		for (Long id : docIds)
			for (MultiMedia mm : dao.findByParent(id))
				if ("application/pdf".equals(mm.getContentType()) && !Boolean.TRUE.equals(mm.getDeleted()))
					files.add(mm);
		return urlMergePDF(files, "documents.pdf", false);
	}

	/**
	 * Opens the document's file in a new browser window (the viewer code is not used: every file is
	 * shown as it is); with download the browser saves the file.
	 */
	public static void simpleMultimediaShow(Long docId, String viewer, Boolean download) {
		StringBuilder url = new StringBuilder(JSFUtils.obtainUrl()).append("pbmultimediaservlet?pbid=").append(docId);
		if (Boolean.TRUE.equals(download))
			url.append("&download=true");
		JSFUtils.executeScript("window.open('" + url + "', '');");
	}
}
