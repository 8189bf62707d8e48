package ru.welvatec.esia;

import java.io.ByteArrayOutputStream;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;

/**
 * Reports of the data that ESIA (the state's identity service) gave about a client.
 */
@Local
public interface EsiaReports {

	/**
	 * The PDF of the client's data from ESIA: the fields of its last FINISHED record EsiaRecord
	 * (a child of the client), or of the client itself when there is none.
	 */
	ByteArrayOutputStream obtainClientEsiaReport(PbDocument client);
}
