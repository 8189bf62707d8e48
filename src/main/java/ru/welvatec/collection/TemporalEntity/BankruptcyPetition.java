package ru.welvatec.collection.TemporalEntity;

import java.io.Serializable;

import ru.welvatec.PbDoc.PbDocument;

/**
 * A client of a legal case's debt and whether the case is the petition for this client's bankruptcy
 * (the case's BankruptId names the client).
 */
public class BankruptcyPetition implements Serializable {

	private static final long serialVersionUID = 1L;

	private final PbDocument client;
	private Boolean isBankruptcy;

	public BankruptcyPetition(PbDocument client, Boolean isBankruptcy) {
		this.client = client;
		this.isBankruptcy = isBankruptcy;
	}

	public PbDocument getClient() {
		return client;
	}

	public Boolean getIsBankruptcy() {
		return isBankruptcy;
	}

	public void setIsBankruptcy(Boolean isBankruptcy) {
		this.isBankruptcy = isBankruptcy;
	}
}
