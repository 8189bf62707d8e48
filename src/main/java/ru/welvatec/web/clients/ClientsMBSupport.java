package ru.welvatec.web.clients;

import java.util.Set;
import java.util.concurrent.Future;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.general.UpdateModel;
import ru.welvatec.preloan.spark.TemporalEntity.SparkResponseData;

/**
 * What the clients' screens do in the background: a company looked up in a company information
 * service (SPARK, INTEGRUM, KONTUR) and a client made of its card, with the progress in the model.
 */
@Local
public interface ClientsMBSupport {

	/** True when the service (SPARK, INTEGRUM or KONTUR) can be called. */
	Boolean obtainExternalServiceActivity(String serviceCode);

	/**
	 * Looks the company up by INN or OGRN: the answer's companies (id to name, one here) and the
	 * record of the answer (sparkDocId); the error when the service answered one.
	 */
	Future<SparkResponseData> loadExternalServiceClientData(String serviceCode, UpdateModel progress, boolean isNewClient,
			Long idClient, String inn, String ogrn);

	/** Makes a client of the type from the company's card in the record (or updates the client of that INN). */
	Future<SparkResponseData> complexCreateClientFromExternalReport(String serviceCode, UpdateModel progress,
			boolean isNewClient, String clientTypeCode, String idCompany, Long idRecord, String message);

	/**
	 * Gives the legal entity exactly the roles (records of JudicalEntityRoles): a
	 * JudicalEntityRolesConnector child (Role) for each new one, the connectors of the others moved to
	 * DELETED. True when something changed.
	 */
	boolean refreshJudicalEntityRoles(PbDocument judicalEntity, Set<Long> roleIds);
}
