package ru.welvatec.preloan.kontur;

import java.util.List;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;

/**
 * Reports about companies from Kontur, recorded as documents KonturRecord of the client.
 */
@Local
public interface KonturLibrary {

	/** Asks for the report and records the answer (the call waits for it whatever async says). */
	PbDocument initKonturDocument(PbDocument client, KonturReqType reqType, boolean async);

	List<PbDocument> listServiceRecord(PbDocument client, String reportType, String stateCode, Long idApplication);

	Boolean obtainServiceActivity();
}
