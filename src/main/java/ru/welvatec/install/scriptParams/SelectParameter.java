package ru.welvatec.install.scriptParams;

import java.util.ArrayList;
import java.util.List;

/**
 * A parameter whose value is one of the possible values.
 */
public class SelectParameter extends ScriptParameter {

	private static final long serialVersionUID = 1L;

	private final List<Object> possibleValues;

	public SelectParameter(String name, boolean required, List<?> possibleValues) {
		super(name, required);
		this.possibleValues = new ArrayList<>(possibleValues);
	}

	public List<Object> getPossibleValues() {
		return possibleValues;
	}

	/** The name shown for the value. */
	public String obtainSelectItemName(Object value) {
		return String.valueOf(value);
	}

	/** The description shown for the value (none by default). */
	public String obtainSelectItemDescr(Object value) {
		return null;
	}
}
