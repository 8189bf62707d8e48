package ru.welvatec.servlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ru.welvatec.GlossaryController;
import ru.welvatec.MultiMediaDAO;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.MultiMedia;

/**
 * Sends the installation's logos: the login page logo (type=logo), the main page logo (type=main)
 * and the favicon (type=favicon). Each is the stored file whose id is the general option LogoFile,
 * LogoFileMainPage or LogoFavicon; while the option is unset the browser is sent to the empty logo
 * of the application.
 */
@WebServlet("/logoservlet")
public class LogoServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final String URL = "logoservlet?type=";
	private static final String EMPTY_LOGO = "/resources/images/logoEmpty_MainPage.png";

	public static String obtainUrlLogo() {
		return URL + "logo";
	}

	public static String obtainUrlLogoMainPage() {
		return URL + "main";
	}

	public static String obtainUrlFavicon() {
		return URL + "favicon";
	}

	private static String optionOfType(String type) {
		if ("main".equals(type))
			return "LogoFileMainPage";
		if ("favicon".equals(type))
			return "LogoFavicon";
		return "LogoFile";
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String id = PbUtils.lookupEjb(GlossaryController.class).obtainGeneralOptionVal(optionOfType(request.getParameter("type")));
		MultiMedia mm = PbUtils.isStringEmpty(id) ? null : PbUtils.lookupEjb(MultiMediaDAO.class).find(Long.valueOf(id.trim()));
		if (mm == null) {
			response.sendRedirect(request.getContextPath() + EMPTY_LOGO);
			return;
		}
		response.setContentType(mm.getContentType());
		try (InputStream in = mm.getData().getBinaryStream(); OutputStream out = response.getOutputStream()) {
			in.transferTo(out);
		} catch (SQLException e) {
			throw new IOException(e);
		}
	}
}
