package ru.welvatec.clients.TemporalEntity;

import java.io.Serializable;

import ru.welvatec.entity.Glossary;

/**
 * A role a client may have (record of glossary ClientRoles) in the roles popup: whether the client has it and
 * whether the user may change that.
 */
public class ClientRoleItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Glossary role;
	private final String name;
	private Boolean selected;
	private final Boolean editable;

	public ClientRoleItem(Glossary role, String name, Boolean selected, Boolean editable) {
		this.role = role;
		this.name = name;
		this.selected = selected;
		this.editable = editable;
	}

	public Glossary getRole() {
		return role;
	}

	public String getName() {
		return name;
	}

	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public Boolean getEditable() {
		return editable;
	}
}
