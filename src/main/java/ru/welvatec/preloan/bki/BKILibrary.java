package ru.welvatec.preloan.bki;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.preloan.bki.TemporalEntity.BKIClientData;
import ru.welvatec.preloan.bki.TemporalEntity.BKIUploadRecord;
import ru.welvatec.web.preloan.TemporalEntity.BKIItem;
import ru.welvatec.web.preloan.TemporalEntity.CKKIDocItem;
import ru.welvatec.web.preloan.TemporalEntity.CKKIDocSearchParameters;

/**
 * The credit bureaus (records of glossary BKI): requests of a client's credit history (answers are
 * documents BKIResponse under the check that asked), uploads of the decisions on applications
 * (documents BkiRecord with DecisionRequest) and of the loans of a period (documents BkiMassUpload, with
 * their file), and manual requests to the central catalogue of credit histories (documents CKKIRequest).
 */
@Local
public interface BKILibrary {

	List<BKIItem> listBkiItems(Date dat);

	/** Asks every active bureau for the credit history of the client; the answers are kept under the check. */
	List<PbDocument> requestCreditHistory(PbDocument check, PbDocument client);

	/** Uploads the decisions on the applications of the period (of the filial when given) to the bureau. */
	void startBKIUpload(String bkiCode, String filialCode, Date datBeg, Date datEnd, Boolean onlyPrepare,
			List<String> errors, Map<String, Long> info);

	List<BKIUploadRecord> listBkiMassUpload(Date dat);

	/** The uploads of decisions that failed and wait to be sent again. */
	List<BKIUploadRecord> listBkiDecisionRequests();

	void reSendApplicationData(Long idRequest, Date dat);

	List<CKKIDocItem> obtainListCKKIManual(CKKIDocSearchParameters params);

	PbDocument createCKKIManual(Date dat, String regTypeCode, Boolean clientInitiated, Boolean clientConsent,
			BKIClientData clientData);
}
