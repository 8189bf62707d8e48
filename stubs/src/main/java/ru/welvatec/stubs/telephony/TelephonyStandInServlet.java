// Stand-in for the telephony server the program asks about operators' calls (not reachable from here): keeps the calls in memory; point the general option TelephonyUrl at /stubs/telephony.
package ru.welvatec.stubs.telephony;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * GET ?operator=X answers the phone number of the operator's current call (empty when none);
 * POST ?operator=X&amp;phone=N puts a call from the number through to the operator (no phone: the call
 * ends); POST ?operator=X&amp;redirectTo=Y passes the operator's call to the other operator (404 when
 * the operator has no call).
 */
@WebServlet("/stubs/telephony")
public class TelephonyStandInServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final Map<String, String> CALLS = new ConcurrentHashMap<>();

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String operator = req.getParameter("operator");
		if (operator == null) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "operator");
			return;
		}
		resp.setContentType("text/plain; charset=UTF-8");
		resp.getOutputStream().write(CALLS.getOrDefault(operator, "").getBytes(StandardCharsets.UTF_8));
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String operator = req.getParameter("operator");
		if (operator == null) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "operator");
			return;
		}
		String redirectTo = req.getParameter("redirectTo");
		if (redirectTo != null) {
			String phone = CALLS.remove(operator);
			if (phone == null) {
				resp.sendError(HttpServletResponse.SC_NOT_FOUND, "no call");
				return;
			}
			CALLS.put(redirectTo, phone);
		} else if (req.getParameter("phone") == null || req.getParameter("phone").isEmpty()) {
			CALLS.remove(operator);
		} else {
			CALLS.put(operator, req.getParameter("phone"));
		}
		resp.setStatus(HttpServletResponse.SC_OK);
	}
}
