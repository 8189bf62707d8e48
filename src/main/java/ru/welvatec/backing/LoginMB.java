/*
 * Handles form login and logout for a request-scoped page bean. On login it validates the form,
 * signs the user in through PbApplicationContext and records the outcome in the security log.
 * doLogin chains checkIE, checkCredentials and reallyDoLogin, and each stops with a queued faces
 * message and a null outcome on failure. Subclasses add steps by overriding doLogin and reusing
 * these protected checks. The constructor may prefill username from the LoanAppViewerUrlParams
 * session attribute, and reallyDoLogin writes that attribute back after the login it performs.
 */
package ru.welvatec.backing;

import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.application.FacesMessage;
import javax.faces.application.NavigationHandler;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import oracle.adf.share.ADFContext;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbTechnologicalMode;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.PbAbstractRuntimeException;
import ru.welvatec.log.security.SecurityLogController;
import ru.welvatec.log.security.SecurityLogSessionParameters;
import ru.welvatec.log.security.SecurityLogUserStatus;
import ru.welvatec.preloan.transport.mail.MailSender;
import ru.welvatec.preloan.transport.mail.TemporalEntity.UrlParams;
import ru.welvatec.security.PbUserController;
import ru.welvatec.system.PbApplicationContext;
import ru.welvatec.system01.PbMainSingleton;

@ManagedBean
@RequestScoped
public class LoginMB {

    protected static final Logger logger = Logger.getLogger(LoginMB.class.getName());
    protected String username;
    protected String password;
    /**
     * These lookups run as field initializers, before any constructor body, so Login02MB's
     * constructor can already use ejbGlossaryController.
     */
    protected GlossaryController ejbGlossaryController = (GlossaryController)PbUtils.lookupEjb(GlossaryController.class);
    protected PbUserController ejbUserContr = (PbUserController)PbUtils.lookupEjb(PbUserController.class);
    protected PbMainSingleton ejbPbMainSingleton =
        (PbMainSingleton)PbUtils.lookupEjb(PbMainSingleton.class);
    protected SecurityLogController ejbSecurityLog =
        (SecurityLogController)PbUtils.lookupEjb(SecurityLogController.class);
    /**
     * Must be set before doLogin, since checkIE matches against it.
     */
    private String userAgent;
            
    /**
     * getSession() creates a session when none exists, so subclasses that later call
     * getSession(false) find one.
     */
    public LoginMB() {
        HttpServletRequest request = ((HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest());
        String parsStr = (String)request.getSession().getAttribute("LoanAppViewerUrlParams");
        if (parsStr!=null){
            MailSender ejbMail =
                (MailSender)PbUtils.lookupEjb(MailSender.class);
            UrlParams pars=  ejbMail.obtainParsFromQueryStr(parsStr);
            // The user code decoded from the stored query string prefills the login field.
            username = pars.getUserCode();
        }                
    }

    public String doLogin() {
        if (!checkIE()) {
            return null;
        }
        if (!checkCredentials()) {
            return null;
        }
        return reallyDoLogin();
    }
    
    /**
     * matches() must cover the whole string, hence the .* on both sides. Any agent containing
     * MSIE, Trident or Edge is refused and the typed password is cleared.
     */
    protected boolean checkIE() {
        if (userAgent.matches("^.*(MSIE|Trident|Edge).*$")) {
            FacesContext ctx = FacesContext.getCurrentInstance();
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                                "Internet Explorer не поддерживается",
                                                "Internet Explorer не поддерживается");
            ctx.addMessage(null, msg);
            setPassword(null);
            return false;
        }
        return true;
    }
        
    /**
     * Only null counts as missing; an empty string passes here. For example, username set and
     * password null gives the password-missing text.
     */
    protected boolean checkCredentials() {
        if (username != null && password != null) {
            return true;
        }
        String message = username == null && password == null ? 
                            "Имя пользователя и пароль не заполнены" :
                                username == null ?
                                    "Имя пользователя не заполнено" :
                                        "Пароль не заполнен";
        FacesMessage facesMessage =
            new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка аутентификации", message);
        FacesContext.getCurrentInstance().addMessage(null, facesMessage);
        setPassword(null);
        return false;
    }

    /**
     * The checks run in order: application block, technological mode (admins only), per-user
     * permission by remote host. Login happens only when the cleared name differs from the current
     * user, so a repeat submit by the signed-in user goes straight to success. Any Throwable is
     * logged, written to the security log with its cause message and counted as a failed attempt.
     */
    public String reallyDoLogin() {
        try {
            PbApplicationContext appContext = PbApplicationContext.getCurrent();
            String clearUsername = ejbUserContr.clearUserName(username);
            if (appContext.isApplicationLoginBlocked())
                return cancelLogin("Приложение заблокировано для пользователей.",
                                   appContext.obtainApplicationLoginBlockReason());
            if (PbTechnologicalMode.isOn() && !appContext.isAdmin(username))
                return cancelLogin("Вход не возможен.",
                                   "Приложение находится в технологическом режиме.");
            HttpServletRequest request =
                (HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
            ejbUserContr.checkCanLogin(clearUsername, request.getRemoteHost());
            if (!clearUsername.equals(appContext.obtainCurrentUserCode())) {
                // The viewer parameters are read before logout and put back after login, so they
                // are still in the session after the new login.
                String queryString = (String)request.getSession(false).getAttribute("LoanAppViewerUrlParams");
                if (!appContext.isCurrentUserAnonymous())
                    appContext.logout(); // выйти прежде чем войти
                appContext.login(clearUsername, password);
                ejbPbMainSingleton.registerLogin(request);
                request.getSession(false).setAttribute("LoanAppViewerUrlParams", queryString);                
                // A success record is written only when no password change is pending.
                if (!ejbUserContr.isCurrentUserPasswordShouldBeChanged())
                    ejbSecurityLog.logLoginSuccess();
            }            
            // Registers the attempt for whoever is current after the branch, which is the same
            // user when login was skipped.
            ejbUserContr.registerLoginAttempt(appContext.obtainCurrentUserId(), true);
            return "loginSuccess";
        } catch (java.lang.Throwable e) {
            logger.log(Level.WARNING, "Ошибка аутентификации", e);
            HttpServletRequest request =
                (HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
            // The name is cleared again here because the local from the try block is out of scope.
            String clearUsername =  ejbUserContr.clearUserName(username);
            String error = PbAbstractRuntimeException.obtainCause(e).getMessage();
            SecurityLogSessionParameters sessionParameters = 
                buildSessionParametersLoginFailed(request, clearUsername);
            // The raw username goes to the log, while the user id comes from the cleared name. The
            // id is null when no USER glossary entry exists.
            ejbSecurityLog.logLoginFailed(username, sessionParameters, error);
            ejbUserContr.registerLoginAttempt(sessionParameters.getUserId(), false);
            return cancelLogin("Ошибка аутентификации.", "Обратитесь к администратору.");
        }
    }
    
    /**
     * Always returns null, so callers can return its result as the navigation outcome; the page
     * redisplays with the password cleared.
     */
    private String cancelLogin(String summary, String detail) {
        setPassword(null);
        FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, summary, detail);
        FacesContext.getCurrentInstance().addMessage(null, msg);
        return null;
    }

    private SecurityLogSessionParameters buildSessionParametersLoginFailed(HttpServletRequest request, String username) {
        Long userId = (Long)Optional.ofNullable(ejbGlossaryController.findOrNull("USER", username))
                                    .map(Glossary::getId).orElse(null);
        SecurityLogUserStatus userStatus = SecurityLogSessionParameters.obtainUserStatus(username);
        String userHost = request.getRemoteHost();
        String userIp = request.getRemoteAddr();
        String appHost = request.getLocalName();
        String appIp = request.getLocalAddr();
        Integer appPort = request.getLocalPort();
        return new SecurityLogSessionParameters(userId, userStatus, userHost, userIp, appHost, appIp, appPort);        
    }        
    
    public String doLogout() {
        reallyDoLogout();
        return "logoutSuccess";
    }
    
    /**
     * Runs outside an action method, so it triggers the same logoutSuccess navigation by hand,
     * naming the login02MB logout action as its source.
     */
    public void doLogoutFromEventListener() {
        reallyDoLogout();
        NavigationHandler navigationHandler =
          FacesContext.getCurrentInstance().getApplication().getNavigationHandler();
        navigationHandler.handleNavigation(FacesContext.getCurrentInstance(), "#{login02MB.doLogout}", "logoutSuccess");
    }
    
    /**
     * The ADF session scope is cleared before the application logout. A failure at either step is
     * logged and shown as a message rather than thrown, so both callers still navigate to
     * logoutSuccess.
     */
    protected void reallyDoLogout() {
        try {
            ADFContext.getCurrent().removeScope("sessionScope");
            PbApplicationContext appContext = PbApplicationContext.getCurrent();
            appContext.logout();
        } catch (Exception e) {
            logger.log(Level.WARNING, "Ошибка при выходе из приложения", e);
            FacesMessage msg =
                new FacesMessage(FacesMessage.SEVERITY_ERROR, "Не удалось выйти.",
                                 "Ошибка: " + e.getMessage());
            FacesContext.getCurrentInstance().addMessage(null, msg);
        }
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    /**
     * checkIE, checkCredentials and cancelLogin call this with null, so the field is blank when
     * the page redisplays after those failures.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
