package ru.welvatec.security;

import java.util.Date;
import java.util.List;

import javax.ejb.Local;

import ru.welvatec.entity.security.PbUserLog;
import ru.welvatec.security.temporalEntity.PbUser;

/**
 * Users' log-in rules and passwords. A user is a record of glossary USER (code = login) with the
 * fields Locked and ChangePassword; passwords are kept hashed in PBUSERENT.
 */
@Local
public interface PbUserController {

	/** The login as typed, without spaces and without a "DOMAIN\" prefix. */
	String clearUserName(String username);

	/** PbSecurityException when the user is unknown or locked. */
	void checkCanLogin(String username, String host);

	/**
	 * Logs the attempt; after MaxLoginAttempts (general option) failures in a row the user is locked.
	 */
	void registerLoginAttempt(Long userId, boolean success);

	Boolean isCurrentUserPasswordShouldBeChanged();

	/** A message why the password may not be used; null when it may. */
	String validatePassword(String userCode, String password);

	void changePassword(String userCode, String newPassword);

	List<PbUser> findAll();

	/**
	 * For each period (group 1 year, 2 month, 3 day, 4 hour) between the dates, the successful log-in
	 * after which the server had the most user sessions.
	 */
	List<PbUserLog> findMaxTotalLoginLogs(Date from, Date to, Integer group);
}
