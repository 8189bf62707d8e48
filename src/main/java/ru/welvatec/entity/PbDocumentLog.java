/*
 * Records one state transition of a document in PBDOCUMENTLOG, indexed by document. Each
 * transition is held twice: as the ids stateFromId and stateId, which are the columns actually
 * written, and as State associations mapped read-only onto those same columns, which the provider
 * fills when it loads a row. stateFromId is nullable, so an entry may have no source state.
 */
package ru.welvatec.entity;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.TableGenerator;
import javax.persistence.Index;

/**
 * A record of a document's move from one state to another: who moved it, when, and the comment.
 */
@Entity
@Table(name = "PBDOCUMENTLOG", indexes = { @Index(columnList = "DOCID") })
public class PbDocumentLog implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@TableGenerator(name = "PbDocumentLogIdGenerator", table = "TABLEIDGEN", pkColumnName = "CLASSNAME",
			valueColumnName = "LASTID", pkColumnValue = "ru.welvatec.entity.PbDocumentLog", initialValue = 1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "PbDocumentLogIdGenerator")
	private Long id;

	// Required. It is the id of the PbDocumentEntity whose state changed, and the DOCID index
	// serves lookups of a document's history.
	@Column(nullable = false)
	private Long docId;

	@Column
	private Long stateFromId;

	@Column(nullable = false)
	private Long stateId;

	// Read-only mapping: it is filled from STATEFROMID but never written, so a stored change must
	// go through stateFromId.
	@ManyToOne @JoinColumn(name = "STATEFROMID", insertable = false, updatable = false)
	private State stateFrom;

	// Read-only in the same way over STATEID, which is written only through stateId.
	@ManyToOne @JoinColumn(name = "STATEID", insertable = false, updatable = false)
	private State state;

	@Column
	private Long userId;

	// Required time of the change. It is supplied by the caller and not set automatically.
	@Column(nullable = false)
	private Timestamp timeChange;

	@Column
	private Date dat;

	@Column(length = 4000)
	private String comment;

	public PbDocumentLog() {
	}

	// Sets only the id columns. The State associations stay null on the new object.
	public PbDocumentLog(Long docId, Long stateFromId, Long stateId, Long userId, Timestamp timeChange, Date dat, String comment) {
		this.docId = docId;
		this.stateFromId = stateFromId;
		this.stateId = stateId;
		this.userId = userId;
		this.timeChange = timeChange;
		this.dat = dat;
		this.comment = comment;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getDocId() {
		return docId;
	}

	public void setDocId(Long docId) {
		this.docId = docId;
	}

	public Long getStateFromId() {
		return stateFromId;
	}

	public void setStateFromId(Long stateFromId) {
		this.stateFromId = stateFromId;
	}

	public Long getStateId() {
		return stateId;
	}

	/** The state the document moved to (its stateId). */
	public Long getStateToId() {
		return stateId;
	}

	public void setStateId(Long stateId) {
		this.stateId = stateId;
	}

	public State getStateFrom() {
		return stateFrom;
	}

	// Changes only the object in memory. The stored source state still comes from stateFromId.
	public void setStateFrom(State stateFrom) {
		this.stateFrom = stateFrom;
	}

	public State getState() {
		return state;
	}

	// Changes only the object in memory. The stored target state still comes from stateId.
	public void setState(State state) {
		this.state = state;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Timestamp getTimeChange() {
		return timeChange;
	}

	public void setTimeChange(Timestamp timeChange) {
		this.timeChange = timeChange;
	}

	public Date getDat() {
		return dat;
	}

	public void setDat(Date dat) {
		this.dat = dat;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}
