package ru.welvatec.control;

import java.io.Serializable;

public class PbControlContext implements Serializable {

	private static final long serialVersionUID = 1L;
}
