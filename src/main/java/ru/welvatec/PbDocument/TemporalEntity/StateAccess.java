/*
 * Holds a document state's code, visible value, ids and its terminal and check-fields flags,
 * together with a map from role code to RightTypes. The no-argument constructor with the setters
 * builds it property by property. The other constructor sets every field except the map, which
 * starts empty either way and is filled through obtainRolesRights.
 */
package ru.welvatec.PbDocument.TemporalEntity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.welvatec.PbDocument.RightTypes;

/**
 * A document state together with the right of each role in it (role code to right).
 */
public class StateAccess implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String visibleValue;
	private Long typD;
	private Long id;
	private Boolean terminal;
	private Boolean checkFields;
	/**
	 * A LinkedHashMap keeps the roles in the order they were put, so anything iterating it sees
	 * that order.
	 */
	private Map<String, RightTypes> rolesRights = new LinkedHashMap<>();

	public StateAccess() {
	}

	public StateAccess(String code, String visibleValue, Long typD, Long id, Boolean terminal, Boolean checkFields) {
		this.code = code;
		this.visibleValue = visibleValue;
		this.typD = typD;
		this.id = id;
		this.terminal = terminal;
		this.checkFields = checkFields;
	}

	/**
	 * Returns the map itself, not a copy: callers add or change rights directly in it, and there
	 * is no setter to replace it.
	 */
	public Map<String, RightTypes> obtainRolesRights() {
		return rolesRights;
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

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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
}
