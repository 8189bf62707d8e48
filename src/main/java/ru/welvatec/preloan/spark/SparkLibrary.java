package ru.welvatec.preloan.spark;

import java.util.List;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.temporalEntity.ExternalUpdateStatus;
import ru.welvatec.preloan.external.ExternalServiceLibrary;

/**
 * Reports about companies and sole traders from SPARK, recorded as documents SparkRecord of the
 * client.
 */
@Local
public interface SparkLibrary extends ExternalServiceLibrary {

	/** Asks for the report about the client (a legal entity, by its INN and OGRN). */
	PbDocument initSparkDocument(Long idClient, String reportType);

	/** Asks for the report about a sole trader by its SPARK id, INN and OGRN. */
	PbDocument initSparkDocument(Long idClient, String sparkId, String inn, String ogrn, String reportType, Long idApplication);

	/** True when a report of the kind is ordered and comes later (the popup is closed, as there is nothing to show yet). */
	Boolean checkUseOrder(String reportType);

	List<PbDocument> listServiceRecord(PbDocument client, String reportType, String stateCode, Long idApplication);

	Boolean obtainServiceActivity();

	/** As complexUpdateClient, for a sole trader: by the client's INN and the OGRN of its role IP, into both. */
	ExternalUpdateStatus complexUpdateClientIP(PbDocument client, PbDocument ipRole);
}
