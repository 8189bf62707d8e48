/*
 * Maps one glossary to a GLOSSARYLIST row holding a display name, a code and the flag for dated
 * history. The column constraint keeps the code unique, and ids come from this class's row in
 * TABLEIDGEN.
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

/**
 * A glossary (dictionary): the list that glossary records belong to. Identified by its unique code.
 */
@Entity
@Table(name = "GLOSSARYLIST")
public class GlossaryList implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@TableGenerator(name = "GlossaryListIdGenerator", table = "TABLEIDGEN", pkColumnName = "CLASSNAME",
			valueColumnName = "LASTID", pkColumnValue = "ru.welvatec.entity.GlossaryList", initialValue = 1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "GlossaryListIdGenerator")
	private Long id;

	/**
	 * A required display name of up to 500 characters.
	 */
	@Column(nullable = false, length = 500)
	private String visibleValue;

	/**
	 * Unique across all glossaries, so a glossary can be looked up by its code. Inserting a
	 * duplicate code fails in the database.
	 */
	@Column(nullable = false, unique = true, length = 100)
	private String code;

	// The records' additional field values have a dated history.
	@Column
	private Boolean chronical;

	public GlossaryList() {
	}

	/**
	 * Leaves id null so that the table generator assigns it on persist.
	 */
	public GlossaryList(String visibleValue, String code, Boolean chronical) {
		this.visibleValue = visibleValue;
		this.code = code;
		this.chronical = chronical;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getVisibleValue() {
		return visibleValue;
	}

	public void setVisibleValue(String visibleValue) {
		this.visibleValue = visibleValue;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Boolean getChronical() {
		return chronical;
	}

	public void setChronical(Boolean chronical) {
		this.chronical = chronical;
	}
}
