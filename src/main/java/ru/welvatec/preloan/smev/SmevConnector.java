package ru.welvatec.preloan.smev;

import java.util.Date;
import java.util.List;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.web.preloan.TemporalEntity.SmevRequestItem;
import ru.welvatec.web.preloan.TemporalEntity.SmevRequestSearchParameters;

/**
 * Requests over SMEV: each is a document SmevRequest, sent to the SMEV service and finished with its
 * answer (or left in ERROR with the message).
 */
@Local
public interface SmevConnector {

	PbDocument startRequest(SmevReqType type, Long idClient, Long idApplication, String snils, String surname,
			String firstname, String middlename, Long gender, String birthPlace, Date birthDate, Long docType,
			String docSeries, String docNumber, Date docDate, String docPodr, String docPodrCode, String phone,
			String inn, String ogrn, Boolean async);

	/** Sends the request again and records its answer. */
	PbDocument reSendRequestDoc(Long idRequest);

	List<SmevRequestItem> obtainRequestItems(SmevRequestSearchParameters params);

	/** The requests of the kind made in the filter's period (all when dateImportant is off). */
	List<PbDocument> findRequests(SmevRequestSearchParameters params);

	Boolean obtainServiceActivity();
}
