package ru.welvatec.install.scriptParams;

import java.io.Serializable;

import ru.welvatec.exception.BusinessLogicException;

/**
 * A parameter of a script: its name (shown as its label), whether it must be given, and the value
 * given.
 */
public class ScriptParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final boolean required;
	private Object value;

	public ScriptParameter(String name, boolean required) {
		this.name = name;
		this.required = required;
	}

	public String getName() {
		return name;
	}

	public Boolean getRequired() {
		return required;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/** The value given; an error when a required parameter has none. */
	public Object obtainCheckedValue() {
		if (required && (value == null || "".equals(value)))
			throw new BusinessLogicException("Не задан параметр '%s'", name);
		return value;
	}
}
