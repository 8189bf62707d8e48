// Stand-in for the core banking system (ABS, Omega) the program queries: serves AbsStandIn over HTTP (JSON) at /stubs/abs; point the system property ABSURL at it.
package ru.welvatec.stubs.abs;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;

/**
 * GET /clients/{id}, POST /clients (answers IdABS), GET and POST /clients/{id}/cards, GET and POST
 * /loans/{nomDog}, GET /forms/{nomDog}/{form}?user=..&amp;date=.. (a Word paper form of the loan, 404 when unknown),
 * GET and POST /dictionaries/{code}, POST /requests/echo (answers the request), POST
 * /requests/makeBankLoanPayment (takes the sum from the account, answers IdABS), GET /saldos?accounts=a,b, POST /accounts (sets balances), POST /fintrans (answers
 * IdABS), GET and POST /omega/{clients|kassaClients}.
 */
@WebServlet("/stubs/abs/*")
public class AbsStandInServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final ObjectMapper JSON = new ObjectMapper().enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);

	/** The path's parts, each decoded after the split (a contract number may hold "/", sent as %2F). */
	private static String[] path(HttpServletRequest req) throws IOException {
		String rest = req.getRequestURI().substring(req.getContextPath().length() + req.getServletPath().length());
		if (rest.isEmpty())
			return new String[0];
		String[] p = rest.replaceFirst("^/", "").split("/");
		for (int i = 0; i < p.length; i++)
			p[i] = URLDecoder.decode(p[i], "UTF-8");
		return p;
	}

	private static void answer(HttpServletResponse resp, Object body) throws IOException {
		if (body == null) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		resp.setContentType("application/json; charset=UTF-8");
		resp.getOutputStream().write(JSON.writeValueAsBytes(body));
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		req.setCharacterEncoding("UTF-8");
		String[] p = path(req);
		if (p.length == 2 && p[0].equals("clients"))
			answer(resp, AbsStandIn.CLIENTS.get(p[1]));
		else if (p.length == 3 && p[0].equals("clients") && p[2].equals("cards"))
			answer(resp, AbsStandIn.CARDS.getOrDefault(p[1], new LinkedHashMap<>()));
		else if (p.length == 2 && p[0].equals("loans"))
			answer(resp, AbsStandIn.LOANS.get(p[1]));
		else if (p.length == 3 && p[0].equals("forms") && AbsStandIn.LOANS.containsKey(p[1])) {
			resp.setContentType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
			form(p[2], p[1], AbsStandIn.LOANS.get(p[1]), req.getParameter("user"), req.getParameter("date"), resp);
		} else if (p.length == 1 && p[0].equals("saldos"))
			answer(resp, AbsStandIn.saldos(req.getParameter("accounts") == null ? new String[0] : req.getParameter("accounts").split(",")));
		else if (p.length == 2 && p[0].equals("dictionaries"))
			answer(resp, AbsStandIn.DICTIONARIES.getOrDefault(p[1], new LinkedHashMap<>()));
		else if (p.length == 2 && p[0].equals("omega"))
			answer(resp, AbsStandIn.omegaFind(p[1], req.getParameter("series"), req.getParameter("number")));
		else
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
	}

	/** A Word document: the form's name, the contract, each value of the loan, the user and the date. */
	private static void form(String formType, String nomDog, Map<String, Object> loan, String user, String date,
			HttpServletResponse resp) throws IOException {
		try {
			WordprocessingMLPackage doc = WordprocessingMLPackage.createPackage();
			doc.getMainDocumentPart().addParagraphOfText(formType);
			doc.getMainDocumentPart().addParagraphOfText("Договор " + nomDog);
			for (Map.Entry<String, Object> e : loan.entrySet())
				doc.getMainDocumentPart().addParagraphOfText(e.getKey() + ": " + e.getValue());
			doc.getMainDocumentPart().addParagraphOfText(user + ", " + date);
			doc.save(resp.getOutputStream());
		} catch (Docx4JException e) {
			throw new IOException(e);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String[] p = path(req);
		Map<String, Object> body = JSON.readValue(req.getInputStream(), Map.class);
		Map<String, Object> ret = new LinkedHashMap<>();
		if (p.length == 1 && p[0].equals("clients")) {
			ret.put("IdABS", AbsStandIn.createClient(body));
		} else if (p.length == 3 && p[0].equals("clients") && p[2].equals("cards")) {
			AbsStandIn.CARDS.put(p[1], body);
		} else if (p.length == 2 && p[0].equals("loans")) {
			AbsStandIn.LOANS.put(p[1], body);
		} else if (p.length == 1 && p[0].equals("accounts")) {
			for (Map.Entry<String, Object> e : body.entrySet())
				AbsStandIn.BALANCES.put(e.getKey(), new BigDecimal(e.getValue().toString()));
		} else if (p.length == 1 && p[0].equals("fintrans")) {
			ret.put("IdABS", AbsStandIn.executeFinTrans(body));
		} else if (p.length == 2 && p[0].equals("requests") && p[1].equals("echo")) {
			ret.putAll(body);
		} else if (p.length == 2 && p[0].equals("requests") && p[1].equals("makeBankLoanPayment")) {
			Map<String, Object> trans = new LinkedHashMap<>();
			trans.put("AccountD", body.get("accAccount"));
			trans.put("AmtD", body.get("sum"));
			trans.put("Loan", body.get("loanNOMDOG"));
			ret.put("IdABS", AbsStandIn.executeFinTrans(trans));
		} else if (p.length == 2 && p[0].equals("dictionaries")) {
			AbsStandIn.DICTIONARIES.put(p[1], body);
		} else if (p.length == 2 && p[0].equals("omega")) {
			ret.put("id", AbsStandIn.omegaCreate(p[1], body));
		} else {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		answer(resp, ret);
	}
}
