/*
 * Holds one row of the exclusion checks list: the check document, the id of a request document,
 * the date, the client's name, INN and OGRN, a state name and a result text, as a plain bean with
 * no logic.
 */
package ru.welvatec.web.preloan.TemporalEntity;

import java.io.Serializable;
import java.util.Date;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.compositeitem.ItemParent;

/**
 * A check of a client for exclusion from EGRUL/EGRIP (FNS).
 */
public class FNSEGRULCheckExcItem extends ItemParent implements Serializable {

	private static final long serialVersionUID = 1L;

	private PbDocument doc;
	/**
	 * idRequestDoc is stored as an id only, separately from doc, so the request document is not
	 * held by the row.
	 */
	private Long idRequestDoc;
	private Date dat;
	private String clientName;
	private String inn;
	private String ogrn;
	/**
	 * stateName and result are display texts; no state code or status value is kept.
	 */
	private String stateName;
	private String result;

	public PbDocument getDoc() {
		return doc;
	}

	public void setDoc(PbDocument doc) {
		this.doc = doc;
	}

	public Long getIdRequestDoc() {
		return idRequestDoc;
	}

	public void setIdRequestDoc(Long idRequestDoc) {
		this.idRequestDoc = idRequestDoc;
	}

	public Date getDat() {
		return dat;
	}

	public void setDat(Date dat) {
		this.dat = dat;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getInn() {
		return inn;
	}

	public void setInn(String inn) {
		this.inn = inn;
	}

	public String getOgrn() {
		return ogrn;
	}

	public void setOgrn(String ogrn) {
		this.ogrn = ogrn;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
