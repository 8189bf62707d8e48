/*
 * Holds one row of an application's list of checks: the check document, its type and state both as
 * ids and as names, its date, the responsible user's name and a result text, as a plain bean with
 * no logic.
 */
package ru.welvatec.web.preloan.TemporalEntity;

import java.io.Serializable;
import java.util.Date;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.compositeitem.ItemParent;

/**
 * A check of a loan application (BKI, security, legal, risks...) in the list of its checks.
 */
public class CheckItem extends ItemParent implements Serializable {

	private static final long serialVersionUID = 1L;

	private PbDocument doc;
	/**
	 * typD is a Long id kept next to the readable typeName, as stateId is next to stateName.
	 */
	private Long typD;
	private Long stateId;
	private String typeName;
	private String stateName;
	private Date dat;
	/**
	 * responsibleName holds a name, not a user id.
	 */
	private String responsibleName;
	/**
	 * result is plain text; nothing here interprets it.
	 */
	private String result;

	public PbDocument getDoc() {
		return doc;
	}

	public void setDoc(PbDocument doc) {
		this.doc = doc;
	}

	public Long getTypD() {
		return typD;
	}

	public void setTypD(Long typD) {
		this.typD = typD;
	}

	public Long getStateId() {
		return stateId;
	}

	public void setStateId(Long stateId) {
		this.stateId = stateId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public Date getDat() {
		return dat;
	}

	public void setDat(Date dat) {
		this.dat = dat;
	}

	public String getResponsibleName() {
		return responsibleName;
	}

	public void setResponsibleName(String responsibleName) {
		this.responsibleName = responsibleName;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
