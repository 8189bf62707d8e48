package ru.welvatec.PbSystem;

import javax.ejb.Local;

/**
 * System services of the service page and the menu: the log of reads of sensitive documents and the
 * first access rights to the menu.
 */
@Local
public interface GeneralSystemLogic {

	/** Kinds of the messages of the system's log. */
	enum PbMessageType {
		INFO, WARNING, ERROR
	}

	/** Whether reads of sensitive documents are logged (system property readlog.on). */
	Boolean getReadLogOn();

	/**
	 * Turns the read log on or off; the password must equal the system property readlog.password
	 * when it is set.
	 */
	void switchReadLogOn(Boolean on, String password);

	/** Opens every folder and item of the menu to every role of glossary ROLESACC. */
	void giveMenuAccessToAllRoles();
}
