package ru.welvatec.preloan.fns;

import java.util.List;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.web.preloan.TemporalEntity.RMSPCheckItem;
import ru.welvatec.web.preloan.TemporalEntity.SmevRequestSearchParameters;

/**
 * Checks of clients in the tax service's register of small and medium businesses (RMSP): a document
 * CheckRMSP of the client (IdClient) with the SMEV request that asked the register (IdRequestDoc)
 * and its answer (Included).
 */
@Local
public interface RMSPLogic {

	/** Checks the client now: a new CheckRMSP with the register's answer. */
	PbDocument formCheckDoc(PbDocument client, PbDocument role);

	List<RMSPCheckItem> obtainCheckItems(SmevRequestSearchParameters params);
}
