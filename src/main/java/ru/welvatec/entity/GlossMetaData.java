/*
 * Persists the definition of one additional field of a glossary as a JPA entity in GLOSSMETADATA.
 * The unique constraint on DICTID and FIELDCODE allows a field code only once per glossary. Ids
 * come from this class's own row in the TABLEIDGEN table.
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
 * Description of an additional field of a glossary: its code, name, type (a code of
 * GlossaryAddFieldTypes) and, for OtherDict fields, the glossary the value refers to. A chronical
 * field keeps a dated history of its values.
 */
@Entity
@Table(name = "GLOSSMETADATA", uniqueConstraints = @UniqueConstraint(columnNames = { "DICTID", "FIELDCODE" }))
public class GlossMetaData implements Serializable {

	private static final long serialVersionUID = 1L;

	// The table generator reads and advances LASTID in the TABLEIDGEN row whose CLASSNAME is this
	// class's name. Each entity class in this package names its own row, so their id sequences are
	// separate.
	@Id
	@TableGenerator(name = "GlossMetaDataIdGenerator", table = "TABLEIDGEN", pkColumnName = "CLASSNAME",
			valueColumnName = "LASTID", pkColumnValue = "ru.welvatec.entity.GlossMetaData", initialValue = 1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "GlossMetaDataIdGenerator")
	private Long id;

	// A nullable Boolean, so a reader must treat null as a third case besides true and false.
	@Column
	private Boolean chronical;

	// Required. Together with fieldCode it must be unique, so saving a second field with the same
	// code in one glossary fails in the database.
	@Column(nullable = false)
	private Long dictId;

	@Column(nullable = false, length = 500)
	private String fieldName;

	@Column(nullable = false, length = 50)
	private String type;

	@Column(nullable = false, length = 100)
	private String fieldCode;

	// Nullable like chronical, so null must be handled wherever this flag is tested.
	@Column
	private Boolean required;

	// Left null for fields that do not point at another glossary. The column is nullable, so
	// nothing in the mapping ties its presence to the field's type.
	@Column
	private Long otherDictId;

	// JPA needs the no-argument constructor to build instances when it loads rows.
	public GlossMetaData() {
	}

	// Sets every column except id, which stays null until the persistence provider assigns it on
	// persist.
	public GlossMetaData(Boolean chronical, Long dictId, String fieldName, String type, String fieldCode,
			Boolean required, Long otherDictId) {
		this.chronical = chronical;
		this.dictId = dictId;
		this.fieldName = fieldName;
		this.type = type;
		this.fieldCode = fieldCode;
		this.required = required;
		this.otherDictId = otherDictId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Boolean getChronical() {
		return chronical;
	}

	public void setChronical(Boolean chronical) {
		this.chronical = chronical;
	}

	public Long getDictId() {
		return dictId;
	}

	public void setDictId(Long dictId) {
		this.dictId = dictId;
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

	public String getFieldCode() {
		return fieldCode;
	}

	public void setFieldCode(String fieldCode) {
		this.fieldCode = fieldCode;
	}

	public Boolean getRequired() {
		return required;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	public Long getOtherDictId() {
		return otherDictId;
	}

	public void setOtherDictId(Long otherDictId) {
		this.otherDictId = otherDictId;
	}
}
