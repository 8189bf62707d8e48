/*
 * Holds one row for a request sent over SMEV: its document, date, request type, the state's code
 * and name, the subject, the result text and the id of a multimedia record. All fields start null,
 * and the getters return them as set with no checks or conversion.
 */
package ru.welvatec.web.preloan.TemporalEntity;

import java.io.Serializable;
import java.util.Date;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.compositeitem.ItemParent;

/**
 * A request sent over SMEV, with its answer.
 */
public class SmevRequestItem extends ItemParent implements Serializable {

	private static final long serialVersionUID = 1L;

	private PbDocument doc;
	private Date dat;
	private String reqType;
	/**
	 * Code and name are stored separately and nothing here keeps them in step; setting one leaves
	 * the other unchanged.
	 */
	private String stateCode;
	private String stateName;
	private String subject;
	private String result;
	/**
	 * Only the id is kept, as a Long that may be null.
	 */
	private Long idMultiMedia;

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

	public String getReqType() {
		return reqType;
	}

	public void setReqType(String reqType) {
		this.reqType = reqType;
	}

	public String getStateCode() {
		return stateCode;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public Long getIdMultiMedia() {
		return idMultiMedia;
	}

	public void setIdMultiMedia(Long idMultiMedia) {
		this.idMultiMedia = idMultiMedia;
	}
}
