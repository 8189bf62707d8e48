package ru.welvatec;

import javax.ejb.Local;

/**
 * Works on the system as a whole.
 */
@Local
public interface SystemWorks {

	/**
	 * Confirms that the update of the application is complete: refused while a required script has not
	 * run; notes the database as at the versions this build needs and notes when and by whom the update
	 * was confirmed (system property update.confirmed).
	 */
	void confirmUpdateComplete();
}
