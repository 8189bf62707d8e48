package ru.welvatec.preloan.integrum;

import java.util.List;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.preloan.external.ExternalServiceLibrary;

/**
 * Reports about companies from Integrum, recorded as documents IntegrumRecord of the client.
 */
@Local
public interface IntegrumLibrary extends ExternalServiceLibrary {

	PbDocument initIntegrumDocument(PbDocument client, String reportType);

	List<PbDocument> listServiceRecord(PbDocument client, String reportType, String stateCode, Long idApplication);

	Boolean obtainServiceActivity();
}
