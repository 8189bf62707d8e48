package ru.welvatec.preloan.kontur;

import java.util.List;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.temporalEntity.ExternalUpdateStatus;
import ru.welvatec.preloan.external.ExternalServiceLibrary;

/**
 * Reports about companies from Kontur, recorded as documents KonturRecord of the client.
 */
@Local
public interface KonturLibrary extends ExternalServiceLibrary {

	/** Asks for the report and records the answer (the call waits for it whatever async says). */
	PbDocument initKonturDocument(PbDocument client, KonturReqType reqType, boolean async);

	List<PbDocument> listServiceRecord(PbDocument client, String reportType, String stateCode, Long idApplication);

	Boolean obtainServiceActivity();

	/** As complexUpdateClient, for a sole trader: by the client's INN and the OGRN of its role IP, into both. */
	ExternalUpdateStatus complexUpdateClientIP(PbDocument client, PbDocument ipRole);
}
