/*
 * Maps a document header to a PBDOCUMENT row. The indexes on TYPD and PARENTID support lookups of
 * documents by type and by parent. Field values are stored separately, keyed by this entity's id
 * as their docId.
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
import javax.persistence.Table;
import javax.persistence.TableGenerator;
import javax.persistence.Index;

/**
 * The stored head of a document: its type, parent document, state and date. The field values are
 * in PbDocumentField rows.
 */
@Entity
@Table(name = "PBDOCUMENT", indexes = { @Index(columnList = "TYPD"), @Index(columnList = "PARENTID") })
public class PbDocumentEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@TableGenerator(name = "PbDocumentEntityIdGenerator", table = "TABLEIDGEN", pkColumnName = "CLASSNAME",
			valueColumnName = "LASTID", pkColumnValue = "ru.welvatec.entity.PbDocumentEntity", initialValue = 1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "PbDocumentEntityIdGenerator")
	private Long id;

	// Required id of the document type. The same type id keys field descriptions through their
	// typD.
	@Column(nullable = false)
	private Long typD;

	// Nullable, so a document may have no parent.
	@Column
	private Long parentId;

	// A required current state. Each change of state is also logged in PbDocumentLog with its
	// source and target.
	@Column(nullable = false)
	private Long stateId;

	@Column(nullable = false)
	private Date dat;

	// createTime and creatorId are not taken by the constructor and stay null unless set.
	@Column
	private Timestamp createTime;

	@Column
	private Long creatorId;

	public PbDocumentEntity() {
	}

	// Takes the three NOT NULL columns plus parentId. id is assigned on persist, and createTime
	// and creatorId stay null unless set.
	public PbDocumentEntity(Long typD, Long parentId, Long stateId, Date dat) {
		this.typD = typD;
		this.parentId = parentId;
		this.stateId = stateId;
		this.dat = dat;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getTypD() {
		return typD;
	}

	public void setTypD(Long typD) {
		this.typD = typD;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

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

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	public Long getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(Long creatorId) {
		this.creatorId = creatorId;
	}

}
