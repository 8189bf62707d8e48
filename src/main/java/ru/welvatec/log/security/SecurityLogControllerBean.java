/*
 * Records each logged action as a UserActionLog persisted through SecurityLogDAO. Most methods
 * describe the acting user with currentSession, which is built from the current user and the
 * request's host data. A failed log-in uses the parameters its caller passes instead.
 */
package ru.welvatec.log.security;

import java.sql.Timestamp;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.inject.Inject;

import ru.welvatec.log.security.entity.UserActionLog;
import ru.welvatec.system.internal.SecurityBean;
import ru.welvatec.system01.PbMainSingleton;

/**
 * Security log records of the current user's session, saved through SecurityLogDAO (which keeps
 * only the action types switched on).
 */
@Stateless(name = "SecurityLogController")
public class SecurityLogControllerBean implements SecurityLogController {

	private static final Logger logger = Logger.getLogger(SecurityLogControllerBean.class.getName());

	@EJB
	private SecurityLogDAO ejbSecurityLogDAO;

	@EJB
	private PbMainSingleton ejbMainSingleton;

	@Inject
	private SecurityBean security;

	private SecurityLogSessionParameters currentSession() {
		// An administrator is logged as ADMIN whatever the user code; other users get ANONYMOUS,
		// SYSTEM or USER from their code.
		SecurityLogUserStatus status = Boolean.TRUE.equals(ejbMainSingleton.isAdmin()) ? SecurityLogUserStatus.ADMIN
				: SecurityLogSessionParameters.obtainUserStatus(ejbMainSingleton.obtainCurrentUserCode());
		return new SecurityLogSessionParameters(ejbMainSingleton.obtainCurrentUserId(), status, security.sessionRemoteHost(),
				security.sessionRemoteAddr(), security.sessionLocalName(), security.sessionLocalAddr(),
				security.sessionLocalPort());
	}

	private void write(SecurityLogActionType type, SecurityLogSessionParameters session) {
		UserActionLog record = new UserActionLog();
		record.setActionType(type);
		// The record's time is the moment of writing, not of the action; the id is left for the
		// persistence provider to assign.
		record.setDateTime(new Timestamp(System.currentTimeMillis()));
		record.setUserId(session.getUserId());
		record.setUserStatus(session.getUserStatus());
		record.setUserHost(session.getUserHost());
		record.setUserIp(session.getUserIp());
		record.setAppHost(session.getAppHost());
		record.setAppIp(session.getAppIp());
		record.setAppPort(session.getAppPort());
		ejbSecurityLogDAO.persist(record);
	}

	@Override
	public void logLoginSuccess() {
		write(SecurityLogActionType.LOGIN_SUCCESS, currentSession());
	}

	@Override
	public void logLoginFailed(String username, SecurityLogSessionParameters sessionParameters, String error) {
		// The user name and error go only to the server log. The record keeps just the session
		// parameters, which the caller must supply non-null.
		logger.warning("Неудачный вход пользователя " + username + ": " + error);
		write(SecurityLogActionType.LOGIN_FAILED, sessionParameters);
	}

	@Override
	public void logImportExcelBBR() {
		write(SecurityLogActionType.IMPORT_EXCEL_BBR, currentSession());
	}

	@Override
	public void logReportShow(String fileName) {
		// The file name here, like the version info below, goes only to the server log at FINE
		// level; the stored record holds no trace of it.
		logger.fine("Показан отчет " + fileName);
		write(SecurityLogActionType.EXPORT_REPORT_SHOW, currentSession());
	}

	@Override
	public void logExportAmlConfig(Object versionInfo) {
		logger.fine("Выгружена версия настроек ПОД/ФТ " + versionInfo);
		write(SecurityLogActionType.EXPORT_AML_CONFIG, currentSession());
	}
}
