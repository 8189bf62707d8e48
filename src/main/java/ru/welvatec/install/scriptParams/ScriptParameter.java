package ru.welvatec.install.scriptParams;

import java.io.Serializable;

public class ScriptParameter implements Serializable {

	private static final long serialVersionUID = 1L;
}
