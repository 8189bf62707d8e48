package ru.welvatec.log.security;

import java.io.Serializable;

import ru.welvatec.system.internal.UserRoleService;

/**
 * Who acted, from where, on which server: the session data written with a security log record.
 */
public class SecurityLogSessionParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Long userId;
	private final SecurityLogUserStatus userStatus;
	private final String userHost;
	private final String userIp;
	private final String appHost;
	private final String appIp;
	private final Integer appPort;

	public SecurityLogSessionParameters(Long userId, SecurityLogUserStatus userStatus, String userHost, String userIp,
			String appHost, String appIp, Integer appPort) {
		this.userId = userId;
		this.userStatus = userStatus;
		this.userHost = userHost;
		this.userIp = userIp;
		this.appHost = appHost;
		this.appIp = appIp;
		this.appPort = appPort;
	}

	/**
	 * ANONYMOUS for no login, SYSTEM for the service user AUTOMAT, USER otherwise (the roles of a user
	 * who failed to log in are not known).
	 */
	public static SecurityLogUserStatus obtainUserStatus(String username) {
		if (username == null || username.trim().isEmpty() || UserRoleService.ANONYMOUS_USER.equalsIgnoreCase(username))
			return SecurityLogUserStatus.ANONYMOUS;
		if (UserRoleService.AUTOMAT_USER.equalsIgnoreCase(username))
			return SecurityLogUserStatus.SYSTEM;
		return SecurityLogUserStatus.USER;
	}

	public Long getUserId() {
		return userId;
	}

	public SecurityLogUserStatus getUserStatus() {
		return userStatus;
	}

	public String getUserHost() {
		return userHost;
	}

	public String getUserIp() {
		return userIp;
	}

	public String getAppHost() {
		return appHost;
	}

	public String getAppIp() {
		return appIp;
	}

	public Integer getAppPort() {
		return appPort;
	}
}
