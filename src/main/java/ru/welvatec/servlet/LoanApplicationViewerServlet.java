/*
 * Entry point for links that open a loan application. Requests with a query string parse its
 * parameters through the mail EJB to learn which user the link is for. When a different user is
 * signed in, that user is logged out and their session ended. The raw query string is then stored
 * in a fresh or existing session. Every request, with or without a query string, ends in a
 * redirect to the main window.
 */
package ru.welvatec.servlet;

import java.io.IOException;
import java.security.Principal;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import ru.welvatec.PbUtils;
import ru.welvatec.preloan.transport.mail.MailSender;
import ru.welvatec.preloan.transport.mail.TemporalEntity.UrlParams;

public class LoanApplicationViewerServlet extends HttpServlet {
        private static final long serialVersionUID = 1L;
        /**
         * переменная, в которую сохраняем строку запроса
         */
        public static final String ATTRIBUTE_NAME = "LoanAppViewerUrlParams";

        public LoanApplicationViewerServlet() {
            super();
        }

        @Override
        public void init(ServletConfig config) throws ServletException {
            super.init(config);
        }

        public void doGet(HttpServletRequest request, HttpServletResponse response)
                throws ServletException, IOException {
            // GET and POST are handled identically, so a link clicked from an email reaches the
            // same logic.
            doPost(request, response);
        }

        public void doPost(HttpServletRequest request, HttpServletResponse response)
                throws ServletException, IOException {
            String queryString = request.getQueryString();
            // Without a query string nothing is parsed or stored and the request only redirects.
            if(queryString != null){
                //получаем имя текущего пользователя
                Principal principal = request.getUserPrincipal();
                // An anonymous request has no principal, so currentUser stays null and no logout
                // can happen.
                String currentUser = principal == null ? null : principal.getName();

                //получаем имя пользователя, для которого адресовано письмо
                MailSender ejbMail = (MailSender) PbUtils.lookupEjb(MailSender.class);
                UrlParams pars = ejbMail.obtainParsFromQueryStr(queryString);
                String newUser = pars.getUserCode();

                //если имена разные, то разлогиниваем текущего пользователя
                if(currentUser != null && newUser != null && !currentUser.equals(newUser)){
                    request.logout();
                    // The session is invalidated after logout so attributes of the previous user
                    // do not carry over to the next one.
                    HttpSession oldSession = request.getSession(false);
                    if(oldSession != null){
                        oldSession.invalidate();
                    }
                }

                // getSession(true) creates a new session when the old one was just invalidated, so
                // the parameters survive the login that follows.
                request.getSession(true).setAttribute(ATTRIBUTE_NAME, queryString);
            }

            response.sendRedirect("mainWindow.jspx");
        }
}
