package ru.welvatec.preloan.fns.smev;

import java.util.List;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.web.preloan.TemporalEntity.FNSEGRULCheckExcItem;
import ru.welvatec.web.preloan.TemporalEntity.SmevRequestSearchParameters;

/**
 * Checks over SMEV whether a legal entity or a sole trader was excluded from EGRUL/EGRIP: a document
 * CheckEGRULExc of the client (IdClient) with its request (IdRequestDoc) and the answer (Excluded).
 */
@Local
public interface SmevFNS {

	PbDocument formEGRULIPCheckExcDoc(PbDocument client);

	List<FNSEGRULCheckExcItem> obtainEGRULIPCheckExcItems(SmevRequestSearchParameters params);

	Boolean obtainServiceActivity();
}
