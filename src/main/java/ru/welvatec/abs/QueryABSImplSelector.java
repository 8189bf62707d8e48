package ru.welvatec.abs;

import javax.ejb.Local;

/**
 * Which way the program talks to the core banking system: the system property ABSIMPL when set,
 * else "QueryABS" (queries to the ABS service) when the ABS is linked (not in fake mode), else "None".
 */
@Local
public interface QueryABSImplSelector {

	/** The way in use. */
	String obtainImpl();

	/** True when the way in use is the one given. */
	Boolean checkImpl(String implCode);
}
