package ru.welvatec.install;

import java.io.Serializable;

public class Script implements Serializable {

	private static final long serialVersionUID = 1L;
}
