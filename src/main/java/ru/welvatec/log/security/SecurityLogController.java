package ru.welvatec.log.security;

import javax.ejb.Local;

/**
 * Writes the security log: log-ins, imports and exports made by the current user.
 */
@Local
public interface SecurityLogController {

	void logLoginSuccess();

	void logLoginFailed(String username, SecurityLogSessionParameters sessionParameters, String error);

	void logImportExcelBBR();

	void logReportShow(String fileName);

	void logExportAmlConfig(Object versionInfo);
}
