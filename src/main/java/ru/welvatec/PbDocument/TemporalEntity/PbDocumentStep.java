package ru.welvatec.PbDocument.TemporalEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.welvatec.entity.State;

/**
 * A possible move of a document type's documents from one state to another, with the roles that
 * may make it.
 */
public class PbDocumentStep implements Serializable {

	private static final long serialVersionUID = 1L;

	private final State from;
	private final State to;
	private List<String> roles = new ArrayList<>();

	public PbDocumentStep(State from, State to) {
		this.from = from;
		this.to = to;
	}

	public State getFrom() {
		return from;
	}

	public State getTo() {
		return to;
	}

	public String getFromCode() {
		return from.getCode();
	}

	public String getToCode() {
		return to.getCode();
	}

	public List<String> getRoles() {
		return roles;
	}

	public void setRoles(List<String> roles) {
		this.roles = roles;
	}
}
