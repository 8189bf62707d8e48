package ru.welvatec.install.scriptParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The parameters of a script, in the order they were declared.
 */
public class ScriptParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<ScriptParameter> all = new ArrayList<>();

	public ScriptParameters add(ScriptParameter parameter) {
		all.add(parameter);
		return this;
	}

	public List<ScriptParameter> getAll() {
		return Collections.unmodifiableList(all);
	}

	/** The parameter of the name; null when there is none. */
	public ScriptParameter getParameterByName(String name) {
		for (ScriptParameter p : all)
			if (p.getName().equals(name))
				return p;
		return null;
	}

	/** Forgets the values given. */
	public void clearValues() {
		for (ScriptParameter p : all)
			p.setValue(null);
	}
}
