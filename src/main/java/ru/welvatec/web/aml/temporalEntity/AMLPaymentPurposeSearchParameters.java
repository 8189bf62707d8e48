/*
 * Holds the criteria of the list of clients whose payment purposes are checked: name and INN text,
 * a payment period that matters only as its flag says, a purpose text and a client type. Each
 * field is set by the constructor and can be replaced by its setter. Nothing is checked, trimmed
 * or defaulted, so each value, null included, is kept exactly as given.
 */
package ru.welvatec.web.aml.temporalEntity;

import java.io.Serializable;
import java.sql.Date;
import ru.welvatec.clients.ClientType;

/**
 * The filter of the list of clients whose payment purposes are checked.
 */
public class AMLPaymentPurposeSearchParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String inn;
	/**
	 * Boxed, so it can be null as well as true or false; the two period dates are stored whatever
	 * its value.
	 */
	private Boolean datePaymentImportant;
	private Date datePaymentFrom;
	private Date datePaymentTo;
	private String purpose;
	private ClientType clientType;

	/**
	 * Takes all seven criteria in field order and assigns them unchanged.
	 */
	public AMLPaymentPurposeSearchParameters(String name, String inn, Boolean datePaymentImportant, Date datePaymentFrom, Date datePaymentTo, String purpose, ClientType clientType) {
		this.name = name;
		this.inn = inn;
		this.datePaymentImportant = datePaymentImportant;
		this.datePaymentFrom = datePaymentFrom;
		this.datePaymentTo = datePaymentTo;
		this.purpose = purpose;
		this.clientType = clientType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInn() {
		return inn;
	}

	public void setInn(String inn) {
		this.inn = inn;
	}

	public Boolean getDatePaymentImportant() {
		return datePaymentImportant;
	}

	public void setDatePaymentImportant(Boolean datePaymentImportant) {
		this.datePaymentImportant = datePaymentImportant;
	}

	public Date getDatePaymentFrom() {
		return datePaymentFrom;
	}

	public void setDatePaymentFrom(Date datePaymentFrom) {
		this.datePaymentFrom = datePaymentFrom;
	}

	public Date getDatePaymentTo() {
		return datePaymentTo;
	}

	public void setDatePaymentTo(Date datePaymentTo) {
		this.datePaymentTo = datePaymentTo;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public ClientType getClientType() {
		return clientType;
	}

	public void setClientType(ClientType clientType) {
		this.clientType = clientType;
	}
}
