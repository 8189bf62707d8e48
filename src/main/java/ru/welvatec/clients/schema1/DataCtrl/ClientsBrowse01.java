package ru.welvatec.clients.schema1.DataCtrl;

import java.util.List;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.clients.TemporalEntity.JudicalEntityItem;
import ru.welvatec.clients.TemporalEntity.SimilarExternalItem;
import ru.welvatec.clients.TemporalEntity.WorkerItem;
import ru.welvatec.collection.schema1.TemporalEntity.BasicClientItem;
import ru.welvatec.preloan.fsfm.cb550p.rejection.Cb550pRejection;
import ru.welvatec.web.collection.TemporalEntity.DebtSearchParameters01;
import ru.welvatec.web.clients.TemporalEntity.JudicalEntitySearchParameters01;

/**
 * The lists of the clients screens.
 */
@Local
public interface ClientsBrowse01 {

	/** The legal entities (not DELETED, readable) matching the filter (see FrontOfficeMain.findClients). */
	List<JudicalEntityItem> findJudicalEntity(JudicalEntitySearchParameters01 params);

	/**
	 * The clients matching the filter that an external registry reported differences for: they have an
	 * ExternalServiceDifference child in a state that is not terminal.
	 */
	List<BasicClientItem> findClientsWithDifferences(DebtSearchParameters01 filter);

	/** The refusals (550-P/764-P) of the client's INN, the oldest first; none without an INN. */
	List<Cb550pRejection> listClientCB550PRejections(PbDocument client);

	/** The differences an external registry reported for the client (ExternalServiceDifference children not in a terminal state). */
	List<PbDocument> findDifferencesByClient(PbDocument client);

	/** The workers of the legal entity: the clients whose employer connector (EmployerConnector, IdEmployer) names it. */
	List<WorkerItem> findWorkersByJudicalEntity(Long judicalEntityId);

	/** The companies SPARK and Integrum answered with for the legal entity (their FINISHED records of it). */
	List<SimilarExternalItem> findSimilarExternal(PbDocument client);

	/** The other legal entities (not DELETED) with the entity's INN, OGRN or name. */
	List<JudicalEntityItem> findSimilarClients(PbDocument client);

	/** The messages of the principal about the client (PrincipalMessage children not DELETED). */
	List<PbDocument> findPrincipalMessagesByClient(Long clientId);
}
