package ru.welvatec.web.aml.temporalEntity;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.temporalEntity.AMLStatus;
import ru.welvatec.entity.Glossary;
import ru.welvatec.web.general.TemporalEntity.SearchDocsResultItem;

/**
 * A row of a list of counterparties (or clients) under AML control: the participant, its name and AML status, its status of the German scheme (and when it was set), its priority and its role of a correspondent bank's client.
 */
public class AMLContragentItem extends SearchDocsResultItem {

	private static final long serialVersionUID = 1L;

	private String name;
	private AMLStatus status;
	private Glossary glAddStatus;
	private Glossary priorityId;
	private PbDocument docBankCorrClientRole;

	public AMLContragentItem(PbDocument doc, String name, AMLStatus status, Glossary glAddStatus, Glossary priorityId, PbDocument docBankCorrClientRole) {
		super(doc);
		this.name = name;
		this.status = status;
		this.glAddStatus = glAddStatus;
		this.priorityId = priorityId;
		this.docBankCorrClientRole = docBankCorrClientRole;
	}

	public String getName() {
		return name;
	}

	public AMLStatus getStatus() {
		return status;
	}

	public Glossary getGlAddStatus() {
		return glAddStatus;
	}

	public Glossary getPriorityId() {
		return priorityId;
	}

	public PbDocument getDocBankCorrClientRole() {
		return docBankCorrClientRole;
	}

	/** When its check status (of the German scheme) was last set: AMLStatusDateTime of the role, else of the participant. */
	public java.util.Date getCheckTime() {
		PbDocument checked = docBankCorrClientRole != null ? docBankCorrClientRole : getDoc();
		return checked.isValidFieldCode("AMLStatusDateTime") ? checked.obtainDateTimeField("AMLStatusDateTime") : null;
	}
}
