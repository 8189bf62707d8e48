/*
 * Serializable row holder pairing the reservation's PbDocument, exposed through getDoc for the
 * PbDocumentWebWrapper view, with copies of the values shown for it. Every member is a plain
 * accessor with no checks or conversion, so callers must fill the display values themselves.
 */
package ru.welvatec.preloan.TemporalEntity;

import java.io.Serializable;
import java.util.Date;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.compositeitem.ItemParent;
import ru.welvatec.web.PbDocumentWebWrapper;

/**
 * An account reservation for a client of an application.
 */
public class AccountReservationItem extends ItemParent implements PbDocumentWebWrapper, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The class does not keep the display fields below in step with this document; they change
	 * only through their setters.
	 */
	private PbDocument doc;
	private Date dat;
	private String stateName;
	private String clientFIO;
	private String accountNumber;
	private String currency;

	public PbDocument getDoc() {
		return doc;
	}

	public void setDoc(PbDocument doc) {
		this.doc = doc;
	}

	public Date getDat() {
		return dat;
	}

	public void setDat(Date dat) {
		this.dat = dat;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getClientFIO() {
		return clientFIO;
	}

	public void setClientFIO(String clientFIO) {
		this.clientFIO = clientFIO;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
}
