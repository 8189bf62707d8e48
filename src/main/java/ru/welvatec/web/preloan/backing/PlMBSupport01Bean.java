/*
 * Carries out the loan application screens' saves and actions as a stateless bean. It builds
 * applicant captions, records the IsGood result of checking applicants, and saves an application
 * with its clients and other documents. It also adds a client to an application, sends checks
 * again, and saves a legal entity's credits and guarantors. Every save goes through
 * PbDocumentWorkFlowWeb.moveState, with CREATED for a new document and otherwise mostly the
 * document's own current state code. Where the saved copy is merged back with KeepChanges, the
 * caller goes on working with the same object.
 */
package ru.welvatec.web.preloan.backing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.MoveStatePars;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.TemporalEntity.CoApplicant;
import ru.welvatec.preloan.bki.BKILibrary;
import ru.welvatec.preloan.bki.TemporalEntity.BKIClientData;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.web.preloan.TemporalEntity.JudicalAppCreditItem;

@Stateless(name = "PlMBSupport01")
public class PlMBSupport01Bean implements PlMBSupport01 {

	@EJB
	private PbDocumentController ejbDoc;

	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;

	@EJB
	private GlossaryController ejbGloss;

	@EJB
	private preloanGeneralLogic ejbLogic;

	@EJB
	private BKILibrary ejbBki;

	@EJB
	private ClientsGeneralLogic ejbClients;

	@Override
	public String obtainCoApplicantCaption(PbDocument client, PbDocument application) {
		Long status = ejbLogic.obtainApplicantStatusId(client, application);
		// Returns an empty string when the client has no status in the application; otherwise the
		// glossary record is taken at the application's date.
		return status == null ? "" : ejbGloss.find(status, application.getDat()).getVisibleValue();
	}

	@Override
	public String obtainCoApplicantCaptionConn(PbDocument client, PbDocument connector) {
		// A null connector, or one without a Status, gives an empty caption; otherwise the
		// glossary record is taken at the connector's date.
		Long status = connector == null ? null : connector.obtainDictField("Status");
		return status == null ? "" : ejbGloss.find(status, connector.getDat()).getVisibleValue();
	}

	@Override
	public void doWorkOutApplicationClients(PbDocument application, PbDocument mainApplicant, List<CoApplicant> coApplicants) {
		// The main applicant comes first and must not be null, since its id is read below; the
		// co-applicants follow.
		List<PbDocument> clients = new ArrayList<>();
		clients.add(mainApplicant);
		if (coApplicants != null)
			for (CoApplicant c : coApplicants)
				clients.add(c.getDoc());
		List<MoveStatePars> moves = new ArrayList<>();
		for (PbDocument client : clients) {
			List<PbDocument> connectors = ejbLogic.obtainDocumentConnectors(PreloanConfig.DOC_CODE_APP_CLIENT_CONNECTOR,
					application.getId(), client.getId(), "IdClient", null);
			// One result per client, written to every connector it has in this application.
			boolean good = ejbLogic.checkTerrorApplicantAndRealted(client, true, false);
			for (PbDocument connector : connectors)
				if (connector.isValidFieldCode("IsGood")) {
					connector.put("IsGood", good);
					moves.add(new MoveStatePars(connector, connector.getState().getCode()));
				}
		}
		// All connectors are saved in a single moveState call, each in its current state, and the
		// call is skipped when there is nothing to save.
		if (!moves.isEmpty())
			ejbWorkFlow.moveState(moves);
	}

	/** Saves each changed document in its own state; new ones go to CREATED. */
	private void saveAll(List<PbDocument> docs) {
		List<MoveStatePars> moves = new ArrayList<>();
		// Example: [a new document, an unchanged stored one, null] gives one move, the new
		// document to CREATED; the other two are skipped.
		for (PbDocument d : docs)
			if (d != null && (d.getId() == null || d.isAnyFieldChanged()))
				moves.add(new MoveStatePars(d, d.getId() == null ? "CREATED" : d.getState().getCode()));
		if (!moves.isEmpty())
			ejbWorkFlow.moveState(moves);
	}

	@Override
	public void saveApplication(PbDocument application, PbDocument mainApplicant, List<CoApplicant> coApplicants,
			List<PbDocument> documentsToSave) {
		saveApplicationWithConnectors(application, mainApplicant, coApplicants, null, null, documentsToSave);
	}

	@Override
	public void saveApplicationWithConnectors(PbDocument application, PbDocument mainApplicant,
			List<CoApplicant> coApplicants, List<PbDocument> connectors, List<PbDocument> roles,
			List<PbDocument> documentsToSave) {
		List<PbDocument> docs = new ArrayList<>();
		docs.add(mainApplicant);
		// A co-applicant equal to the main applicant is left out, so the same document is not put
		// twice into one batch.
		if (coApplicants != null)
			for (CoApplicant c : coApplicants)
				if (!c.getDoc().equals(mainApplicant))
					docs.add(c.getDoc());
		if (connectors != null)
			docs.addAll(connectors);
		if (roles != null)
			docs.addAll(roles);
		if (documentsToSave != null)
			docs.addAll(documentsToSave);
		// The clients, connectors, roles and other documents are saved in one batch before the
		// application.
		saveAll(docs);
		// the card's header names a deliberately saved application by its number
		application.put("SaveDeliberateWas", true);
		// A new application goes to CREATED, a changed one is saved in its current state, and an
		// unchanged one is not saved.
		if (application.getId() == null || application.isAnyFieldChanged())
			application.merge(ejbWorkFlow.moveState(application, application.getId() == null ? "CREATED" : application.getState().getCode(), null),
					ru.welvatec.PbDoc.PbDocumentMergeType.KeepChanges);
		// Empties the caller's own list, so the documents saved now are not passed again on the
		// next save.
		if (documentsToSave != null)
			documentsToSave.clear();
	}

	@Override
	public PbDocument addClientToLoanApp(Long idClient, PbDocument application, String statusCode,
			Map<String, Object> newClientValues, Map<String, Object> debtorRoleFields, Map<String, Object> connectorFields,
			PbDocument representative, PbDocument employer, PbDocument spouse) {
		PbDocument client;
		// a representative names the client made of it before
		if (idClient == null && representative != null)
			idClient = representative.obtainPbDocIdField("IdClientInCollectionBase");
		if (idClient == null) {
			if (representative == null && (newClientValues == null || newClientValues.isEmpty()))
				throw new BusinessLogicException("Не выбран клиент");
			// a legal entity is added unless a person's name is given
			String typeCode = representative == null && !newClientValues.containsKey("FamilyName")
							? PreloanConfig.DOC_CODE_JUDICAL_ENTITY : PreloanConfig.DOC_CODE_CLIENT;
			// With a representative, the client starts empty and takes the representative's fields
			// below; otherwise it starts from the values.
			client = ejbDoc.initiate(typeCode, null,
					representative != null ? new HashMap<>() : newClientValues, PbSystemData.getServerDate());
			// Copies only the fields that are fetched and that the new client's type has, leaving
			// out IdClientInCollectionBase and SaveDeliberateWas.
			if (representative != null)
				for (String f : representative.getFieldsIndexes().keySet())
					if (representative.isFieldFetched(f) && client.isValidFieldCode(f)
							&& !"IdClientInCollectionBase".equals(f) && !"SaveDeliberateWas".equals(f))
						client.put(f, representative.obtainFieldValue(f));
			client = ejbWorkFlow.moveState(client, "CREATED", null);
			if (representative != null) {
				// The representative stores the new client's id, so a later call for it picks up
				// this client at the start instead of making another.
				representative.put("IdClientInCollectionBase", client.getId());
				ejbWorkFlow.moveState(representative, representative.getState().getCode(), null);
			}
		} else {
			client = ejbDoc.find(idClient);
		}
		if (employer != null) {
			PbDocument job = ejbClients.obtainOrInitiateChildrenConnector(client, "EmployerConnector");
			job.put("IdEmployer", employer.getId());
			ejbWorkFlow.moveState(job, job.getId() == null ? "CREATED" : job.getState().getCode(), null);
		}
		// Only a client of type DOC_CODE_CLIENT gets the Debtor role. Fields the role's type lacks
		// are skipped, and the role is saved only if a field changed.
		if (debtorRoleFields != null && !debtorRoleFields.isEmpty() && PreloanConfig.DOC_CODE_CLIENT.equals(client.getType().getCode())) {
			PbDocument role = ejbClients.attachClientRole(client, "Debtor");
			for (Map.Entry<String, Object> e : debtorRoleFields.entrySet())
				if (role.isValidFieldCode(e.getKey()))
					role.put(e.getKey(), e.getValue());
			if (role.isAnyFieldChanged())
				ejbWorkFlow.moveState(role, role.getState().getCode(), null);
		}
		PbDocument connector = ejbLogic.attachClientToApplication(client.getId(), application.getId(), statusCode);
		// Status is never copied from connectorFields, so the status that
		// attachClientToApplication set from statusCode stays.
		if (connectorFields != null && !connectorFields.isEmpty()) {
			for (Map.Entry<String, Object> e : connectorFields.entrySet())
				if (connector.isValidFieldCode(e.getKey()) && !"Status".equals(e.getKey()))
					connector.put(e.getKey(), e.getValue());
			if (connector.isAnyFieldChanged())
				ejbWorkFlow.moveState(connector, connector.getState().getCode(), null);
		}
		return client;
	}

	@Override
	public PbDocument reSendCheck(PbDocument check) {
		// Looked up for every check type, but only a BKI check requires it and throws when it is
		// missing.
		PbDocument application = ejbLogic.obtainApplicationFromCheck(check, null);
		if ("CheckBKI".equals(check.getType().getCode())) {
			if (application == null)
				throw new BusinessLogicException("Проверка %s не относится к заявке", check.getId());
			List<PbDocument> clients = new ArrayList<>();
			PbDocument main = ejbLogic.obtainApplicant(application, false, true);
			if (main != null)
				clients.add(main);
			clients.addAll(ejbLogic.obtainCoApplicants(application, null, false, true));
			// The credit history is requested for the main applicant, when there is one, and for
			// each co-applicant, all under this same check.
			for (PbDocument client : clients)
				ejbBki.requestCreditHistory(check, client);
		}
		// Every check, whatever its type, ends in PROCESSED.
		return ejbWorkFlow.moveState(check, "PROCESSED", null);
	}

	@Override
	public void reSendCkki(Long idCheck) {
		PbDocument check = ejbDoc.find(idCheck);
		// The check's parent document is taken as the client.
		PbDocument client = ejbDoc.find(check.getParentId());
		BKIClientData data = new BKIClientData();
		// A legal entity is sent as UL with name, INN and OGRN; any other client is sent as FL
		// with name, birth date and passport series and number.
		if (PreloanConfig.DOC_CODE_JUDICAL_ENTITY.equals(client.getType().getCode())) {
			data.setTypeclient("UL");
			data.setFullNameOrg(client.obtainStringField("Name"));
			data.setInnOrg(client.obtainStringField("INN"));
			data.setOgrnOrg(client.obtainStringField("OGRN"));
		} else {
			data.setTypeclient("FL");
			data.setSurname(client.obtainStringField("FamilyName"));
			data.setName(client.obtainStringField("GivenName"));
			data.setPatronymic(client.obtainStringField("Patronic"));
			data.setBirthDate(client.obtainDateField("BirthDate"));
			data.setDocSeries(client.obtainStringField("PassportSeries"));
			data.setDocNumber(client.obtainStringField("PassportNumber"));
		}
		ejbBki.createCKKIManual(PbSystemData.getServerDate(), "CHECK", false, true, data);
		ejbWorkFlow.moveState(check, "PROCESSED", null);
	}

	@Override
	public void saveCreditWithConnectors(PbDocument credit, String stateCode, JudicalAppCreditItem item,
			PbDocument application, PbDocument mainClientConnector) {
		PbDocument saved = ejbWorkFlow.moveState(credit, stateCode, null);
		credit.merge(saved, ru.welvatec.PbDoc.PbDocumentMergeType.KeepChanges);
		if (mainClientConnector != null) {
			// IdCredit is taken from the saved copy, which has the id even when the credit was
			// new.
			mainClientConnector.put("IdCredit", saved.getId());
			// A new connector is saved in the application's state, and an existing one in its own.
			mainClientConnector.merge(ejbWorkFlow.moveState(mainClientConnector,
					mainClientConnector.getId() == null ? application.getState().getCode() : mainClientConnector.getState().getCode(),
					null), ru.welvatec.PbDoc.PbDocumentMergeType.KeepChanges);
		}
	}

	@Override
	public void saveOneGuarantorConn(JudicalAppCreditItem item, PbDocument guarantorConnector, String stateCode) {
		// IdCredit comes from the item, so the item must already carry the credit's id before the
		// call.
		guarantorConnector.put("IdCredit", item.getId());
		Object person = guarantorConnector.obtainFieldValue("IdClient");
		// a natural person (changeGuarantor moved it to IdClient) keeps no legal entity's id typed in the same input
		if (person != null && person.equals(guarantorConnector.obtainFieldValue("IdClientJudical")))
			guarantorConnector.put("IdClientJudical", null);
		ejbWorkFlow.moveState(guarantorConnector, stateCode, null);
		// The legal entity's id is used when it is set; otherwise the person's id is used.
		Object client = guarantorConnector.obtainFieldValue("IdClientJudical") != null
				? guarantorConnector.obtainFieldValue("IdClientJudical") : person;
		// An id already in the list is not added again, so saving the same guarantor twice leaves
		// one entry.
		if (client != null && !item.getGuarantorIds().contains(client))
			item.getGuarantorIds().add((Long) client);
	}

	private void setFlag(PbDocument application, String field) {
		// Sets the flag, saves the application in its current state, and merges the saved copy
		// back into it.
		application.put(field, true);
		application.merge(ejbWorkFlow.moveState(application, application.getState().getCode(), null),
				ru.welvatec.PbDoc.PbDocumentMergeType.KeepChanges);
	}

	@Override
	public void saveLegalChecked(PbDocument application) {
		setFlag(application, "LegalChecked");
	}

	@Override
	public void saveContractChecked(PbDocument application) {
		setFlag(application, "ContractChecked");
	}
}
