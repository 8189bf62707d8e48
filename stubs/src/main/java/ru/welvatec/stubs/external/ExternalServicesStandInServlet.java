// Stand-in for the outside services the loan applications call: serves ExternalServicesStandIn over HTTP at /stubs/external/<service>/<operation>; point the settings ExternalService.<service>.url at it.
package ru.welvatec.stubs.external;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet("/stubs/external/*")
public class ExternalServicesStandInServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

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
			String answer = ExternalServicesStandIn.handle(path[0], path[1], params);
			resp.setContentType("text/plain; charset=UTF-8");
			resp.getOutputStream().write(answer.getBytes("UTF-8"));
		} catch (IllegalArgumentException e) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
		}
	}
}
