/*
 * Maps table ACCESSSTEP, where each row lets one role move documents from one state to another;
 * both states and the role are required columns.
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
 * A role's right to move documents from one state to another.
 */
@Entity
@Table(name = "ACCESSSTEP")
public class AccessStep implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Ids come from the TABLEIDGEN row keyed by this class name, starting at 1, and are set when
	 * the entity is persisted.
	 */
	@Id
	@TableGenerator(name = "AccessStepIdGenerator", table = "TABLEIDGEN", pkColumnName = "CLASSNAME",
			valueColumnName = "LASTID", pkColumnValue = "ru.welvatec.entity.AccessStep", initialValue = 1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "AccessStepIdGenerator")
	private Long id;

	/**
	 * The two states are held as plain ids, with no relation mapped.
	 */
	@Column(nullable = false)
	private Long stateFromId;

	@Column(nullable = false)
	private Long stateToId;

	/**
	 * A role code longer than 100 characters does not fit the column.
	 */
	@Column(nullable = false, length = 100)
	private String roleCode;

	public AccessStep() {
	}

	/**
	 * Leaves id null for the generator to fill.
	 */
	public AccessStep(Long stateFromId, Long stateToId, String roleCode) {
		this.stateFromId = stateFromId;
		this.stateToId = stateToId;
		this.roleCode = roleCode;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getStateFromId() {
		return stateFromId;
	}

	public void setStateFromId(Long stateFromId) {
		this.stateFromId = stateFromId;
	}

	public Long getStateToId() {
		return stateToId;
	}

	public void setStateToId(Long stateToId) {
		this.stateToId = stateToId;
	}

	public String getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

}
