package ru.welvatec.system01;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.ejb.Local;
import javax.servlet.http.HttpServletRequest;

import ru.welvatec.PbModule;
import ru.welvatec.entity.Glossary;

/**
 * The current user (login, id in glossary USER, roles), the licensed modules and server-wide
 * counters.
 */
@Local
public interface PbMainSingleton {

	/** True for the roles PbAdmin and PbFilialAdmin. */
	Boolean isAdmin();

	/** True when the user has one of the roles listed (comma separated). */
	Boolean isUserInRoles(String roles);

	Boolean isUserInRoles(Collection<String> roles);

	Set<String> obtainUserRoles();

	/** The roles of the user with the login. */
	Set<String> obtainUserRoles(String userCode);

	String obtainCurrentUserCode();

	/** The id of the current user's record in glossary USER; null when there is none. */
	Long obtainCurrentUserId();

	/** The current user's name (the visible value of the USER record, or the login). */
	String obtainCurrentUserName();

	/** True for administrators and the roles of the option HistoryButtonsRoles. */
	Boolean canViewHistoryButtons();

	/** True when the licence is valid and includes the module. */
	Boolean checkModule(PbModule module);

	/** True when the licence is valid and includes one of the modules. */
	Boolean checkModules(List<PbModule> modules);

	/** The date the installed licence expires; PbSystemException when none is installed. */
	java.sql.Date obtainLicenseExpDate();

	/** The head filial's record (FILIALS record with HeadFilial set). */
	Glossary obtainHeadFilialGloss();

	String obtainBIC();

	/** Notes the login of the request's session. */
	void registerLogin(HttpServletRequest request);

	/** The number of loan applications dated in the period. */
	Integer obtainAppsQty(Date from, Date to);

	/** The number of clients (individuals and legal entities). */
	Integer obtainClientsQty();

	/** Users whose reads of sensitive documents are logged with the call stack. */
	void addUserToLogReadStackTrace(String userCode);

	void stopUserToLogReadStackTrace(String userCode);

	void clearUserToLogReadStackTrace();

	boolean isUserToLogReadStackTrace(String userCode);
}
