/*
 * A row for listing bureau uploads and failed decisions, filled by BKILibraryBean.record from a
 * BkiMassUpload or BkiRecord document; the id is set through ItemParent.
 */
package ru.welvatec.preloan.bki.TemporalEntity;

import java.io.Serializable;
import java.util.Date;
import ru.welvatec.compositeitem.ItemParent;

/**
 * A record of an upload to a credit bureau (an upload or decision document).
 */
public class BKIUploadRecord extends ItemParent implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long stateId;
	private Date dat;
	private String bkiCode;
	private String stateName;
	/**
	 * Set only for failed decisions listed by listBkiDecisionRequests, where it holds the
	 * application id as text.
	 */
	private String subject;
	/**
	 * Null for document types that define no FileName.
	 */
	private String fileName;
	/**
	 * The document's ErrMsg, or null when there is none.
	 */
	private String result;

	public Long getStateId() {
		return stateId;
	}

	public void setStateId(Long stateId) {
		this.stateId = stateId;
	}

	public Date getDat() {
		return dat;
	}

	public void setDat(Date dat) {
		this.dat = dat;
	}

	public String getBkiCode() {
		return bkiCode;
	}

	public void setBkiCode(String bkiCode) {
		this.bkiCode = bkiCode;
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

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
