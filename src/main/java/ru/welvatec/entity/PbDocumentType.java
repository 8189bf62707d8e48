/*
 * JPA entity of table PBDOCUMENTTYPE, reached through its generated id or its unique code. The id
 * comes from the shared TABLEIDGEN table. equals and hashCode depend only on that id, and toString
 * gives the code. The two-argument constructor starts a type as not sensitive. The no-argument
 * constructor, which JPA uses for loading, leaves sensitivity null until the column value is set.
 */
package ru.welvatec.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

import ru.welvatec.enums.DocSensitivity;

/**
 * A document type: code, name, icon (multimedia), the type whose access rights it shares
 * (rightsParentId), how sensitive its documents are, and whether its documents are stored flat.
 */
@Entity
@Table(name = "PBDOCUMENTTYPE")
public class PbDocumentType implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is taken from the TABLEIDGEN row whose CLASSNAME is this class's name, with LASTID
	 * holding the last value reserved. Counting starts at 1.
	 */
	@Id
	@TableGenerator(name = "PbDocumentTypeIdGenerator", table = "TABLEIDGEN", pkColumnName = "CLASSNAME",
			valueColumnName = "LASTID", pkColumnValue = "ru.welvatec.entity.PbDocumentType", initialValue = 1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "PbDocumentTypeIdGenerator")
	private Long id;

	/**
	 * Not null and unique across all types, at most 100 characters; it is also what toString
	 * returns.
	 */
	@Column(nullable = false, unique = true, length = 100)
	private String code;

	@Column(length = 500)
	private String visibleValue;

	@Column
	private Long multimediaId;

	@Column
	private Long rightsParentId;

	/**
	 * Stored as the constant's name (NONE or SENSITIVE), so renaming a DocSensitivity constant
	 * leaves existing rows unreadable.
	 */
	@Enumerated(EnumType.STRING) @Column(length = 30)
	private DocSensitivity sensitivity;

	/**
	 * A nullable Boolean, so readers must handle null as well as true and false.
	 */
	@Column
	private Boolean flat;

	// the category the type belongs to (the type code that stands for a group of types)
	@Column(length = 100)
	private String categoryCode;

	public PbDocumentType() {
	}

	/**
	 * Unlike the no-argument constructor, this one sets sensitivity to NONE rather than leaving it
	 * null.
	 */
	public PbDocumentType(String code, String visibleValue) {
		this.code = code;
		this.visibleValue = visibleValue;
		this.sensitivity = DocSensitivity.NONE;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getVisibleValue() {
		return visibleValue;
	}

	public void setVisibleValue(String visibleValue) {
		this.visibleValue = visibleValue;
	}

	public Long getMultimediaId() {
		return multimediaId;
	}

	public void setMultimediaId(Long multimediaId) {
		this.multimediaId = multimediaId;
	}

	public Long getRightsParentId() {
		return rightsParentId;
	}

	public void setRightsParentId(Long rightsParentId) {
		this.rightsParentId = rightsParentId;
	}

	public DocSensitivity getSensitivity() {
		return sensitivity;
	}

	public void setSensitivity(DocSensitivity sensitivity) {
		this.sensitivity = sensitivity;
	}

	public Boolean getFlat() {
		return flat;
	}

	public void setFlat(Boolean flat) {
		this.flat = flat;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	/**
	 * Identity is the id alone. An instance whose id is still null equals nothing, itself
	 * included.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof PbDocumentType && id != null && id.equals(((PbDocumentType) obj).id);
	}

	@Override
	public int hashCode() {
		// Gives 0 for a null id. The hash changes once persisting assigns the id, so an unsaved
		// instance put into a hash set is not found there afterwards.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		// May be null for an instance built with the no-argument constructor.
		return code;
	}
}
