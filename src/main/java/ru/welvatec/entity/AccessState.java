/*
 * Maps table ACCESSSTATE, where each row gives one role a right in one document state; the change
 * flag tells read only from read and change.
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
 * A role's right in a document state: read only, or read and change.
 */
@Entity
@Table(name = "ACCESSSTATE")
public class AccessState implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Ids come from the TABLEIDGEN row keyed by this class name, starting at 1, and are set when
	 * the entity is persisted.
	 */
	@Id
	@TableGenerator(name = "AccessStateIdGenerator", table = "TABLEIDGEN", pkColumnName = "CLASSNAME",
			valueColumnName = "LASTID", pkColumnValue = "ru.welvatec.entity.AccessState", initialValue = 1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "AccessStateIdGenerator")
	private Long id;

	/**
	 * The state is held by id only, with no relation mapped, so loading a row does not load the
	 * state.
	 */
	@Column(nullable = false)
	private Long stateId;

	/**
	 * A role code longer than 100 characters does not fit the column.
	 */
	@Column(nullable = false, length = 100)
	private String roleCode;

	@Column
	private Boolean canChange;

	public AccessState() {
	}

	/**
	 * Leaves id null for the generator to fill.
	 */
	public AccessState(Long stateId, String roleCode, Boolean canChange) {
		this.stateId = stateId;
		this.roleCode = roleCode;
		this.canChange = canChange;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getStateId() {
		return stateId;
	}

	public void setStateId(Long stateId) {
		this.stateId = stateId;
	}

	public String getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

	public Boolean getCanChange() {
		return canChange;
	}

	public void setCanChange(Boolean canChange) {
		this.canChange = canChange;
	}

}
