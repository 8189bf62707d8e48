/*
 * Holds one manual request row for a list: the request document, its date and state name, the
 * subject, the registration type and a multimedia id, as a plain bean filled by its caller.
 */
package ru.welvatec.web.preloan.TemporalEntity;

import java.io.Serializable;
import java.util.Date;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.compositeitem.ItemParent;

/**
 * A manual request to the central catalogue of credit histories (CKKI).
 */
public class CKKIDocItem extends ItemParent implements Serializable {

	private static final long serialVersionUID = 1L;

	private PbDocument doc;
	private Date dat;
	/**
	 * stateName keeps only the state's display text, without its code.
	 */
	private String stateName;
	private String subject;
	private String regType;
	/**
	 * idMultiMedia holds an id only; nothing here loads what it points to.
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

	public String getRegType() {
		return regType;
	}

	public void setRegType(String regType) {
		this.regType = regType;
	}

	public Long getIdMultiMedia() {
		return idMultiMedia;
	}

	public void setIdMultiMedia(Long idMultiMedia) {
		this.idMultiMedia = idMultiMedia;
	}
}
