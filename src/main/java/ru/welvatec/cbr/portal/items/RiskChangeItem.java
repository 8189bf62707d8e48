package ru.welvatec.cbr.portal.items;

import java.io.Serializable;
import java.sql.Date;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.Glossary;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * A row of the list of clients with risk levels: the client, its risk level of the Bank of Russia and when it was set, its level before, its KYC check status and priority.
 */
public class RiskChangeItem implements PbTableModelItem, Serializable {

	private static final long serialVersionUID = 1L;

	private PbDocument client;
	private String name;
	private Glossary riskLevel;
	private Date riskDate;
	private Glossary previousRiskLevel;
	private Glossary kycStatus;
	private Glossary priority;

	public RiskChangeItem(PbDocument client, String name, Glossary riskLevel, Date riskDate, Glossary previousRiskLevel, Glossary kycStatus, Glossary priority) {
		this.client = client;
		this.name = name;
		this.riskLevel = riskLevel;
		this.riskDate = riskDate;
		this.previousRiskLevel = previousRiskLevel;
		this.kycStatus = kycStatus;
		this.priority = priority;
	}

	public PbDocument getClient() {
		return client;
	}

	public String getName() {
		return name;
	}

	public Glossary getRiskLevel() {
		return riskLevel;
	}

	public Date getRiskDate() {
		return riskDate;
	}

	public Glossary getPreviousRiskLevel() {
		return previousRiskLevel;
	}

	public Glossary getKycStatus() {
		return kycStatus;
	}

	public Glossary getPriority() {
		return priority;
	}

	@Override
	public Object getKey() {
		return client.getId();
	}
}
