// Stand-in for the bailiff service (FSSP, an outside server that no registry serves): keeps the enforcement proceedings posted to it and finds a person's ones for FsspClient.
package ru.welvatec.stubs.fssp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The bailiff service at /stubs/fssp (point the system property FSSPURL at it): POST /proceedings stores a
 * proceeding (JSON with lastName, firstName, patronymic, birthDate and its own data); POST /search with a
 * person (the same four values) answers {"proceedings": [...]} with the person's proceedings.
 */
@WebServlet(urlPatterns = "/stubs/fssp/*")
public class FsspServiceStandIn extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final ObjectMapper JSON = new ObjectMapper();
	private static final String[] PERSON = { "lastName", "firstName", "patronymic", "birthDate" };
	static final List<Map<String, Object>> PROCEEDINGS = new CopyOnWriteArrayList<>();

	@Override
	@SuppressWarnings("unchecked")
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String path = req.getPathInfo() == null ? "" : req.getPathInfo();
		Map<String, Object> body = JSON.readValue(req.getInputStream(), Map.class);
		if ("/proceedings".equals(path)) {
			PROCEEDINGS.add(body);
			resp.setStatus(HttpServletResponse.SC_NO_CONTENT);
		} else if ("/search".equals(path)) {
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> proceeding : PROCEEDINGS)
				if (samePerson(proceeding, body))
					found.add(proceeding);
			Map<String, Object> answer = new LinkedHashMap<>();
			answer.put("proceedings", found);
			resp.setContentType("application/json; charset=UTF-8");
			JSON.writeValue(resp.getOutputStream(), answer);
		} else {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
	}

	private static boolean samePerson(Map<String, Object> proceeding, Map<String, Object> person) {
		for (String key : PERSON) {
			Object a = proceeding.get(key);
			Object b = person.get(key);
			if (a instanceof String && b instanceof String ? !((String) a).equalsIgnoreCase((String) b) : !Objects.equals(a, b))
				return false;
		}
		return true;
	}
}
