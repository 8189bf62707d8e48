package ru.welvatec.system;

import java.util.concurrent.atomic.AtomicReference;

import javax.enterprise.inject.spi.CDI;

import ru.welvatec.PbUtils;
import ru.welvatec.general.Utility;
import ru.welvatec.system.internal.SecurityBean;
import ru.welvatec.system.internal.UserRoleService;
import ru.welvatec.system01.PbMainSingleton;

/**
 * The application as a whole: log in and out through the server's security, the current user, the
 * licence, the announcement shown to every user and the login block.
 */
public final class PbApplicationContext {

	private static final PbApplicationContext CURRENT = new PbApplicationContext();

	/** System property that blocks logging in while it holds a reason. */
	static final String LOGIN_BLOCK_PROPERTY = "login.blocked.reason";

	private final AtomicReference<String> globalAnnouncement = new AtomicReference<>();

	private PbApplicationContext() {
	}

	public static PbApplicationContext getCurrent() {
		return CURRENT;
	}

	private static SecurityBean security() {
		return CDI.current().select(SecurityBean.class).get();
	}

	public void login(String username, String password) {
		security().login(username, password);
	}

	public void logout() {
		security().logout();
	}

	/** Ends every user session of the server. */
	public void destroyAllSessions() {
		security().logoutAll();
	}

	public boolean isCurrentUserAnonymous() {
		return security().isAnonymous();
	}

	public String obtainCurrentUserCode() {
		return PbUtils.lookupEjb(PbMainSingleton.class).obtainCurrentUserCode();
	}

	public Long obtainCurrentUserId() {
		return PbUtils.lookupEjb(PbMainSingleton.class).obtainCurrentUserId();
	}

	/** True when the user with the login is an administrator. */
	public boolean isAdmin(String username) {
		return CDI.current().select(UserRoleService.class).get().isAdmin(username);
	}

	/**
	 * Throws PbSystemException unless a valid licence is installed.
	 */
	public void checkLicense() {
		PbUtils.lookupEjb(PbLicense.class).obtainValidLicense();
	}

	/**
	 * Checks the licence file and installs it; PbSystemException when it is not valid.
	 */
	public void updateLicense(byte[] content) {
		PbUtils.lookupEjb(PbLicense.class).install(content);
	}

	public String getGlobalAnnouncement() {
		return globalAnnouncement.get();
	}

	public void setGlobalAnnouncement(String text) {
		globalAnnouncement.set(PbUtils.isStringEmpty(text) ? null : text);
	}

	public boolean isApplicationLoginBlocked() {
		return obtainApplicationLoginBlockReason() != null;
	}

	/** The reason logging in is blocked (system property login.blocked.reason); null when it is not. */
	public String obtainApplicationLoginBlockReason() {
		String reason = PbUtils.lookupEjb(Utility.class).obtainPbSystemPropertyOrNull(LOGIN_BLOCK_PROPERTY);
		return PbUtils.isStringEmpty(reason) ? null : reason;
	}
}
