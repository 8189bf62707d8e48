/*
 * JPA entity of table PBSTATE: a state code with its display text, flags and typD. The pair (typD,
 * code) must be unique, so the same code may recur under different typD values. equals, hashCode
 * and toString follow the id and code, as in PbDocumentType.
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
 * A state of the documents of a type. A terminal state ends the document's work flow;
 * checkFields asks that the document's required fields be filled before it enters the state.
 */
@Entity
@Table(name = "PBSTATE", uniqueConstraints = @UniqueConstraint(columnNames = { "TYPD", "CODE" }))
public class State implements Serializable {

	private static final long serialVersionUID = 1L;

	// The id comes from the TABLEIDGEN row keyed by this class's name, starting at 1.
	@Id
	@TableGenerator(name = "StateIdGenerator", table = "TABLEIDGEN", pkColumnName = "CLASSNAME",
			valueColumnName = "LASTID", pkColumnValue = "ru.welvatec.entity.State", initialValue = 1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "StateIdGenerator")
	private Long id;

	// Unique only together with typD, through the table's constraint on TYPD and CODE.
	@Column(nullable = false, length = 100)
	private String code;

	@Column(length = 500)
	private String visibleValue;

	// Required, and part of the unique pair with code.
	@Column(nullable = false)
	private Long typD;

	// Both flags are nullable Booleans, so null has to be handled alongside true and false.
	@Column
	private Boolean terminal;

	@Column
	private Boolean checkFields;

	public State() {
	}

	public State(String code, String visibleValue, Long typD, Boolean terminal, Boolean checkFields) {
		this.code = code;
		this.visibleValue = visibleValue;
		this.typD = typD;
		this.terminal = terminal;
		this.checkFields = checkFields;
	}

	/**
	 * The state's id, for select lists that take the state as an item.
	 */
	public Long getValue() {
		// Returns the same id as getId.
		return id;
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

	public Long getTypD() {
		return typD;
	}

	public void setTypD(Long typD) {
		this.typD = typD;
	}

	public Boolean getTerminal() {
		return terminal;
	}

	public void setTerminal(Boolean terminal) {
		this.terminal = terminal;
	}

	public Boolean getCheckFields() {
		return checkFields;
	}

	public void setCheckFields(Boolean checkFields) {
		this.checkFields = checkFields;
	}

	@Override
	public boolean equals(Object obj) {
		// Equal only when both ids are present and the same. An unsaved state equals nothing, not
		// even itself.
		return obj instanceof State && id != null && id.equals(((State) obj).id);
	}

	@Override
	public int hashCode() {
		// Returns 0 while the id is null. The value changes when the id is assigned on persist.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		// May be null on an instance made with the no-argument constructor.
		return code;
	}
}
