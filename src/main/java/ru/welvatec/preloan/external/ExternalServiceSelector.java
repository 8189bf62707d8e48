package ru.welvatec.preloan.external;

import javax.ejb.Local;

/**
 * The outside service of a code: SPARK, INTEGRUM, KONTUR or SMEV_FNS.
 */
@Local
public interface ExternalServiceSelector {

	/** The library of the service; BusinessLogicException for an unknown code. */
	ExternalServiceLibrary obtainServiceByCode(String serviceCode);
}
