package ru.welvatec.collection.fssp;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;

/**
 * Requests to the bailiff service (FSSP) about a client's enforcement proceedings, at the address of the
 * system property FSSPURL. A request is a CheckFSSP document under the client.
 */
@Local
public interface FsspClient {

	/**
	 * Asks the service about the check's client (name and birth date): the answer is stored as the check's
	 * file (field IdMultiMedia) and the check moves to PROCESSED; on failure it moves to ERROR. Returns the
	 * check as stored.
	 */
	PbDocument send(PbDocument check);
}
