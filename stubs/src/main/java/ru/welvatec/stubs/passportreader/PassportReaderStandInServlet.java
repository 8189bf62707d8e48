// Stand-in for the passport reading service (the service of the passport scanners), not reachable from here: keeps its scanners in memory; point the general option PassportReaderUrl at /stubs/passportreader.
package ru.welvatec.stubs.passportreader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * GET /scanners answers the ids of the scanners connected (a JSON array); POST /scanners?id=X
 * connects a scanner, DELETE /scanners?id=X disconnects it.
 */
@WebServlet("/stubs/passportreader/*")
public class PassportReaderStandInServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final List<String> SCANNERS = new CopyOnWriteArrayList<>();

	private static boolean scanners(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		if (!"/scanners".equals(req.getPathInfo())) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return false;
		}
		return true;
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		if (!scanners(req, resp))
			return;
		resp.setContentType("application/json; charset=UTF-8");
		resp.getOutputStream().write(new ObjectMapper().writeValueAsBytes(new ArrayList<>(SCANNERS)));
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		if (!scanners(req, resp))
			return;
		String id = req.getParameter("id");
		if (id == null || id.isEmpty()) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "id");
			return;
		}
		if (!SCANNERS.contains(id))
			SCANNERS.add(id);
	}

	@Override
	protected void doDelete(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		if (scanners(req, resp))
			SCANNERS.remove(req.getParameter("id"));
	}
}
