package ru.welvatec.install.scriptParams;

import java.io.Serializable;

public class SelectParameter implements Serializable {

	private static final long serialVersionUID = 1L;
}
