/*
 * Row for one committee vote of an application, filled by listElc. It keeps the document itself
 * next to the values shown.
 */
package ru.welvatec.preloan.schema1.TemporalEntity;

import java.io.Serializable;
import java.util.Date;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.compositeitem.ItemParent;

/**
 * A credit committee (ELC) sub-document of an application.
 */
public class ElcItem extends ItemParent implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The vote's document as the browse query read it, with all fields.
	 */
	private PbDocument doc;
	private Date dat;
	private String stateName;
	/**
	 * The visible name of the Decision glossary record, not its id; null while the vote has no
	 * decision.
	 */
	private String decision;
	private String comment;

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

	public String getDecision() {
		return decision;
	}

	public void setDecision(String decision) {
		this.decision = decision;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
