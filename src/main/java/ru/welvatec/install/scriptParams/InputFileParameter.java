package ru.welvatec.install.scriptParams;

import java.io.Serializable;

public class InputFileParameter implements Serializable {

	private static final long serialVersionUID = 1L;
}
