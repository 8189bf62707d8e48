package ru.welvatec.preloan.bki;

import javax.ejb.Local;

/**
 * The update of the clients' data from the credit bureaus before their scoring: whether it is done,
 * and for which kinds of client.
 */
@Local
public interface BKIUpdateLibrary {

	/** True when the credit bureaus' service is set (ExternalService.bki.url). */
	Boolean obtainServiceActivity();

	/** True when the clients of the type are updated: general option BkiUpdateClientTypes lists its code. */
	Boolean obtainUpdateClientActivity(String clientTypeCode);
}
