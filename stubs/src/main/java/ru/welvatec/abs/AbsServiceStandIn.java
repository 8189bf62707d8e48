// Stand-in for the bank's core banking system (ABS, an outside server that no registry serves): keeps the clients and loans put to it and answers QueryABS's reads and paper forms.
package ru.welvatec.abs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The core banking system's service at /stub/abs (point the system property ABSURL at it): PUT /clients/{id}
 * and PUT /loans/{number} store a JSON object, GET reads it back (404 when unknown); GET
 * /forms/{number}/{form}?user=..&date=.. makes a Word paper form of the stored loan.
 */
@WebServlet(urlPatterns = "/stub/abs/*")
public class AbsServiceStandIn extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final ObjectMapper JSON = new ObjectMapper();
	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	static final Map<String, Map<String, Object>> CLIENTS = new ConcurrentHashMap<>();
	static final Map<String, Map<String, Object>> LOANS = new ConcurrentHashMap<>();

	private static String[] path(HttpServletRequest req) {
		String info = req.getPathInfo();
		return info == null ? new String[0] : info.replaceAll("^/+", "").split("/");
	}

	private static Map<String, Map<String, Object>> store(String kind) {
		return "clients".equals(kind) ? CLIENTS : "loans".equals(kind) ? LOANS : null;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void doPut(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String[] p = path(req);
		Map<String, Map<String, Object>> store = p.length == 2 ? store(p[0]) : null;
		if (store == null) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		store.put(p[1], JSON.readValue(req.getInputStream(), Map.class));
		resp.setStatus(HttpServletResponse.SC_NO_CONTENT);
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String[] p = path(req);
		if (p.length == 3 && "forms".equals(p[0])) {
			Map<String, Object> loan = LOANS.get(p[1]);
			if (loan == null) {
				resp.sendError(HttpServletResponse.SC_NOT_FOUND, "Нет кредита " + p[1]);
				return;
			}
			resp.setContentType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
			resp.getOutputStream().write(form(p[2], p[1], loan, req.getParameter("user"), req.getParameter("date")));
			return;
		}
		Map<String, Map<String, Object>> store = p.length == 2 ? store(p[0]) : null;
		Map<String, Object> found = store == null ? null : store.get(p[1]);
		if (found == null) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		resp.setContentType("application/json; charset=UTF-8");
		JSON.writeValue(resp.getOutputStream(), found);
	}

	/** A Word document: the form's name, the contract, each value of the loan, the user and the date. */
	static byte[] form(String formType, String number, Map<String, Object> loan, String user, String date) throws IOException {
		StringBuilder body = new StringBuilder();
		java.util.List<String> lines = new java.util.ArrayList<>();
		lines.add(formType);
		lines.add("Договор " + number);
		for (Map.Entry<String, Object> e : loan.entrySet())
			lines.add(e.getKey() + ": " + e.getValue());
		lines.add(user + ", " + date);
		for (String line : lines)
			body.append("<w:p><w:r><w:t xml:space=\"preserve\">").append(line.replace("&", "&amp;").replace("<", "&lt;")
					.replace(">", "&gt;")).append("</w:t></w:r></w:p>");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			entry(zip, "[Content_Types].xml", XML
					+ "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
					+ "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
					+ "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
					+ "<Override PartName=\"/word/document.xml\" ContentType=\"application/"
					+ "vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/></Types>");
			entry(zip, "_rels/.rels", XML + "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
					+ "<Relationship Id=\"rId1\" Target=\"word/document.xml\" Type=\"http://schemas.openxmlformats.org/"
					+ "officeDocument/2006/relationships/officeDocument\"/></Relationships>");
			entry(zip, "word/document.xml", XML
					+ "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>" + body
					+ "</w:body></w:document>");
		}
		return out.toByteArray();
	}

	private static void entry(ZipOutputStream zip, String name, String content) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(content.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}
}
