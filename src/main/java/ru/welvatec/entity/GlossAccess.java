/*
 * Maps table GLOSSACCESS, where each row grants one role access to one glossary record; a record
 * is tied to several roles through several rows.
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
 * A role's access to a glossary record (menu folders and items).
 */
@Entity
@Table(name = "GLOSSACCESS")
public class GlossAccess implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Ids come from the TABLEIDGEN row keyed by this class name, starting at 1, and are set when
	 * the entity is persisted.
	 */
	@Id
	@TableGenerator(name = "GlossAccessIdGenerator", table = "TABLEIDGEN", pkColumnName = "CLASSNAME",
			valueColumnName = "LASTID", pkColumnValue = "ru.welvatec.entity.GlossAccess", initialValue = 1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "GlossAccessIdGenerator")
	private Long id;

	/**
	 * The record is held by plain id, with no relation mapped.
	 */
	@Column(nullable = false)
	private Long glossId;

	@Column(nullable = false, length = 100)
	private String roleCode;

	public GlossAccess() {
	}

	/**
	 * Leaves id null for the generator to fill.
	 */
	public GlossAccess(Long glossId, String roleCode) {
		this.glossId = glossId;
		this.roleCode = roleCode;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getGlossId() {
		return glossId;
	}

	public void setGlossId(Long glossId) {
		this.glossId = glossId;
	}

	public String getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

}
