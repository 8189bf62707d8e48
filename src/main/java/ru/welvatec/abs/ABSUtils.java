package ru.welvatec.abs;

import javax.ejb.Local;

/**
 * Settings of the link to the core banking system (ABS).
 */
@Local
public interface ABSUtils {

	/** The address of the core banking system's service (system property ABSURL); null when unset. */
	String getAbsUrl();

	/**
	 * True when the program works without the core banking system (system property ABSFAKEMODE is 1, or no
	 * address is set): schedules and balances are then kept by hand.
	 */
	Boolean getFakeMode();

	/** True when the core banking system is Omega (system property ABSTYPE). */
	Boolean isAbsOmega();
}
