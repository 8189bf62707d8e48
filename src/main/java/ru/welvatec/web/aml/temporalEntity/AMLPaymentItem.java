package ru.welvatec.web.aml.temporalEntity;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.cbr.portal.CbrRiskLevel;
import ru.welvatec.entity.Glossary;
import ru.welvatec.general.Utility;
import ru.welvatec.web.general.TemporalEntity.SearchDocsResultItem;

/**
 * A row of a list of payments under AML check: the payment, its client and receiver with their accounts, its AML status and responsible, and the participants' risk levels of the Bank of Russia.
 */
public class AMLPaymentItem extends SearchDocsResultItem {

	private static final long serialVersionUID = 1L;

	private PbDocument clientDoc;
	private Long clientAccountId;
	private PbDocument receiverDoc;
	private Long receiverAccountId;
	private Glossary status;
	private Long responsible;
	private String nomer;
	private CbrRiskLevel clientRisk;
	private CbrRiskLevel receiverRisk;

	public AMLPaymentItem(PbDocument doc, PbDocument clientDoc, Long clientAccountId, PbDocument receiverDoc, Long receiverAccountId, Glossary status, Long responsible, String nomer) {
		super(doc);
		this.clientDoc = clientDoc;
		this.clientAccountId = clientAccountId;
		this.receiverDoc = receiverDoc;
		this.receiverAccountId = receiverAccountId;
		this.status = status;
		this.responsible = responsible;
		this.nomer = nomer;
	}

	public PbDocument getClientDoc() {
		return clientDoc;
	}

	public Long getClientAccountId() {
		return clientAccountId;
	}

	public PbDocument getReceiverDoc() {
		return receiverDoc;
	}

	public Long getReceiverAccountId() {
		return receiverAccountId;
	}

	/** The client's name (a person's full name), as the list sorts by it. */
	public String getClientFio() {
		return PbUtils.lookupEjb(Utility.class).obtainFIO(clientDoc);
	}

	public String getClientInn() {
		return inn(clientDoc);
	}

	public String getReceiverFio() {
		return PbUtils.lookupEjb(Utility.class).obtainFIO(receiverDoc);
	}

	public String getReceiverInn() {
		return inn(receiverDoc);
	}

	private static String inn(PbDocument participant) {
		return participant != null && participant.isValidFieldCode("INN") ? participant.get("INN") : null;
	}

	public Glossary getStatus() {
		return status;
	}

	public Long getResponsible() {
		return responsible;
	}

	public String getNomer() {
		return nomer;
	}

	public CbrRiskLevel getClientRisk() {
		return clientRisk;
	}

	public CbrRiskLevel getReceiverRisk() {
		return receiverRisk;
	}

	public void fillParticipantsRisk(CbrRiskLevel clientRisk, CbrRiskLevel receiverRisk) {
		this.clientRisk = clientRisk;
		this.receiverRisk = receiverRisk;
	}
}
