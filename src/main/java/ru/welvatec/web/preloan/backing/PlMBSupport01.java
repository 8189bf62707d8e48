package ru.welvatec.web.preloan.backing;

import java.util.List;
import java.util.Map;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.preloan.TemporalEntity.CoApplicant;
import ru.welvatec.web.preloan.TemporalEntity.JudicalAppCreditItem;

/**
 * What the loan application's screens save in one transaction: the application with its clients,
 * connectors, roles and the other documents changed on the page, a client added to the application,
 * the checks sent again.
 */
@Local
public interface PlMBSupport01 {

	/** The caption of the client in the application: its status ("Заемщик", "Поручитель"...). */
	String obtainCoApplicantCaption(PbDocument client, PbDocument application);

	String obtainCoApplicantCaptionConn(PbDocument client, PbDocument connector);

	/** Checks every applicant and records in its connector whether it passed (IsGood). */
	void doWorkOutApplicationClients(PbDocument application, PbDocument mainApplicant, List<CoApplicant> coApplicants);

	void saveApplication(PbDocument application, PbDocument mainApplicant, List<CoApplicant> coApplicants,
			List<PbDocument> documentsToSave);

	void saveApplicationWithConnectors(PbDocument application, PbDocument mainApplicant, List<CoApplicant> coApplicants,
			List<PbDocument> connectors, List<PbDocument> roles, List<PbDocument> documentsToSave);

	/**
	 * Joins a client to the application with the status: the client given, or a new one made of the
	 * values; the debtor role and the connector get the fields given. Returns the client.
	 */
	PbDocument addClientToLoanApp(Long idClient, PbDocument application, String statusCode, Map<String, Object> newClientValues,
			Map<String, Object> debtorRoleFields, Map<String, Object> connectorFields, PbDocument representative,
			PbDocument employer, PbDocument spouse);

	/** Runs the check again (a BKI check asks the bureaus anew) and returns it. */
	PbDocument reSendCheck(PbDocument check);

	void reSendCkki(Long idCheck);

	/**
	 * Saves a credit of a legal entity's application in the state with its borrower's connector (which
	 * gets the credit's id).
	 */
	void saveCreditWithConnectors(PbDocument credit, String stateCode, JudicalAppCreditItem item, PbDocument application,
			PbDocument mainClientConnector);

	/**
	 * Saves a guarantor's connector of the credit (it gets the credit's id) in the state; the guarantor joins the item's
	 * guarantors (the list the card shows again).
	 */
	void saveOneGuarantorConn(JudicalAppCreditItem item, PbDocument guarantorConnector, String stateCode);

	void saveLegalChecked(PbDocument application);

	void saveContractChecked(PbDocument application);
}
