/*
 * Maps the definition of one field of a document type to PBDOCUMENTFIELDDESCRIPTION. The TYPD and
 * FIELDCODE constraint makes a field code unique within a type. PbDocumentField resolves the type
 * string stored here to choose its value column. Equality goes by database id, so descriptions
 * loaded separately compare equal.
 */
package ru.welvatec.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

import javax.persistence.UniqueConstraint;

/**
 * A field of a document type: code, name, type (a code of DocumentFieldTypes), the glossary the
 * values of a DICT field come from, and whether it must be filled.
 */
@Entity
@Table(name = "PBDOCUMENTFIELDDESCRIPTION", uniqueConstraints = @UniqueConstraint(columnNames = { "TYPD", "FIELDCODE" }))
public class PbDocumentFieldDescription implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@TableGenerator(name = "PbDocumentFieldDescriptionIdGenerator", table = "TABLEIDGEN", pkColumnName = "CLASSNAME",
			valueColumnName = "LASTID", pkColumnValue = "ru.welvatec.entity.PbDocumentFieldDescription", initialValue = 1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "PbDocumentFieldDescriptionIdGenerator")
	private Long id;

	// Required. It is the document type that PbDocumentEntity stores as typD.
	@Column(nullable = false)
	private Long typD;

	@Column(nullable = false, length = 100)
	private String fieldCode;

	@Column(length = 500)
	private String fieldName;

	// At most 30 characters. PbDocumentField passes this code to DocumentFieldTypes.fromCode to
	// pick the column for a value.
	@Column(nullable = false, length = 30)
	private String type;

	// Nullable, so a field that takes no values from a glossary leaves it null.
	@Column
	private Long dictId;

	@Column
	private Boolean required;

	@Column(length = 2000)
	private String description;

	public PbDocumentFieldDescription() {
	}

	// Leaves id and description null.
	public PbDocumentFieldDescription(Long typD, String fieldCode, String fieldName, String type, Long dictId, Boolean required) {
		this.typD = typD;
		this.fieldCode = fieldCode;
		this.fieldName = fieldName;
		this.type = type;
		this.dictId = dictId;
		this.required = required;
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

	public String getFieldCode() {
		return fieldCode;
	}

	public void setFieldCode(String fieldCode) {
		this.fieldCode = fieldCode;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getDictId() {
		return dictId;
	}

	public void setDictId(Long dictId) {
		this.dictId = dictId;
	}

	public Boolean getRequired() {
		return required;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public boolean equals(Object obj) {
		// Equal only when both ids are set and match. A description with a null id equals no
		// object, not even itself, because there is no identity check.
		return obj instanceof PbDocumentFieldDescription && id != null && id.equals(((PbDocumentFieldDescription) obj).id);
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0. The hash changes once an id is assigned on persist, so a
		// description placed in a hash-based collection before then may not be found there
		// afterwards.
		return id == null ? 0 : id.hashCode();
	}
}
