package ru.welvatec.preloan.fns.smev;

import java.util.List;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.preloan.external.ExternalServiceLibrary;
import ru.welvatec.web.preloan.TemporalEntity.FNSEGRULCheckExcItem;
import ru.welvatec.web.preloan.TemporalEntity.SmevRequestSearchParameters;

/**
 * Checks over SMEV whether a legal entity or a sole trader was excluded from EGRUL/EGRIP: a document
 * CheckEGRULExc of the client (IdClient) with its request (IdRequestDoc) and the answer (Excluded).
 */
@Local
public interface SmevFNS extends ExternalServiceLibrary {

	List<FNSEGRULCheckExcItem> obtainEGRULIPCheckExcItems(SmevRequestSearchParameters params);

	Boolean obtainServiceActivity();

	/**
	 * Makes the client's check by its INN and OGRN, the OGRN taken from the sole trader's role document
	 * when it is given (else from the client).
	 */
	PbDocument initEGRULIPExcCheckDoc(PbDocument client, PbDocument role);

	/**
	 * Asks over SMEV (FNS_INN) for the INN of each natural person by the name, birth date and passport;
	 * an INN found is written to the client (field INN) when it has none. Returns the requests.
	 */
	List<PbDocument> initCheckNPINN(List<PbDocument> clients);
}
