package ru.welvatec.entity;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.TableGenerator;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

/**
 * A glossary record: code and visible value inside the glossary dictId. A record is active from
 * dateBegin until dateEnd (exclusive, null = open). Its additional field values as of a date are
 * filled by GlossaryController into addFields (they are not mapped columns).
 */
@Entity
@Table(name = "GLOSSARY", uniqueConstraints = @UniqueConstraint(columnNames = { "DICTID", "CODE" }))
public class Glossary implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@TableGenerator(name = "GlossaryIdGenerator", table = "TABLEIDGEN", pkColumnName = "CLASSNAME",
			valueColumnName = "LASTID", pkColumnValue = "ru.welvatec.entity.Glossary", initialValue = 1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "GlossaryIdGenerator")
	private Long id;

	@Column(nullable = false, length = 100)
	private String code;

	@Column(nullable = false)
	private Long dictId;

	@Column(length = 4000)
	private String description;

	@Column(length = 1000)
	private String visibleValue;

	@Column
	private Date dateBegin;

	@Column
	private Date dateEnd;

	// Additional field values as of the date the record was read for, by field code.
	@Transient
	private Map<String, GlossAddFields> mapAddFields = new LinkedHashMap<>();

	public Glossary() {
	}

	public Glossary(String code, Long dictId, String description, String visibleValue) {
		this.code = code;
		this.dictId = dictId;
		this.description = description;
		this.visibleValue = visibleValue;
	}

	/**
	 * A copy with the same id and the same additional field values.
	 */
	public Glossary(Glossary other) {
		this.id = other.id;
		this.code = other.code;
		this.dictId = other.dictId;
		this.description = other.description;
		this.visibleValue = other.visibleValue;
		this.dateBegin = other.dateBegin;
		this.dateEnd = other.dateEnd;
		this.mapAddFields = new LinkedHashMap<>(other.getMapAddFields());
	}

	/**
	 * The value of the additional field in force at the date the record was read for; null when the
	 * field has no value.
	 */
	@SuppressWarnings("unchecked")
	public <T> T obtainAddFieldValue(String fieldCode) {
		GlossAddFields fld = getMapAddFields().get(fieldCode);
		return fld == null ? null : (T) fld.obtainValue();
	}

	public GlossAddFields obtainAddField(String fieldCode) {
		return getMapAddFields().get(fieldCode);
	}

	public void putAddField(String fieldCode, GlossAddFields field) {
		getMapAddFields().put(fieldCode, field);
	}

	public Collection<GlossAddFields> getAddFields() {
		return new ArrayList<>(getMapAddFields().values());
	}

	public Map<String, GlossAddFields> getMapAddFields() {
		if (mapAddFields == null)
			mapAddFields = new LinkedHashMap<>();
		return mapAddFields;
	}

	public void setMapAddFields(Map<String, GlossAddFields> mapAddFields) {
		this.mapAddFields = mapAddFields;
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

	public Long getDictId() {
		return dictId;
	}

	public void setDictId(Long dictId) {
		this.dictId = dictId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVisibleValue() {
		return visibleValue;
	}

	public void setVisibleValue(String visibleValue) {
		this.visibleValue = visibleValue;
	}

	public Date getDateBegin() {
		return dateBegin;
	}

	public void setDateBegin(Date dateBegin) {
		this.dateBegin = dateBegin;
	}

	public Date getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(Date dateEnd) {
		this.dateEnd = dateEnd;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Glossary))
			return false;
		Glossary other = (Glossary) obj;
		return id != null && id.equals(other.id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}

	@Override
	public String toString() {
		return visibleValue;
	}
}
