// Stand-in for the outside services of the front office (ESIA, the passport reader): serves FrontOfficeServicesStandIn over HTTP at /stubs/frontoffice/<service>/<operation> (GET passportReader/scanners: a JSON array); point the settings ExternalService.esia.url and ExternalService.passportReader.url at /stubs/frontoffice/<service>.
package ru.welvatec.stubs.frontoffice;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.fasterxml.jackson.databind.ObjectMapper;

@WebServlet("/stubs/frontoffice/*")
public class FrontOfficeServicesStandInServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		if (!"/passportReader/scanners".equals(req.getPathInfo())) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		resp.setContentType("application/json; charset=UTF-8");
		resp.getOutputStream().write(new ObjectMapper().writeValueAsBytes(FrontOfficeServicesStandIn.scanners()));
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		req.setCharacterEncoding("UTF-8");
		String[] path = req.getPathInfo() == null ? new String[0] : req.getPathInfo().replaceFirst("^/", "").split("/");
		if (path.length != 2) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		Map<String, String> params = new HashMap<>();
		for (Map.Entry<String, String[]> e : req.getParameterMap().entrySet())
			params.put(e.getKey(), e.getValue()[0]);
		try {
			String answer = FrontOfficeServicesStandIn.handle(path[0], path[1], params);
			resp.setContentType("text/plain; charset=UTF-8");
			resp.getOutputStream().write(FrontOfficeServicesStandIn.bytes(answer));
		} catch (IllegalArgumentException e) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
		}
	}
}
