package ru.welvatec.preloan.external;

import javax.ejb.Local;

/**
 * Settings of the comparison of documents with the data of external services.
 */
@Local
public interface ExternalServiceUtils {

	/**
	 * True when the documents of the type are compared as a whole: the type's record in glossary
	 * ControlDocExternalServicesData is active.
	 */
	Boolean isDocControlled(String docTypeCode);
}
