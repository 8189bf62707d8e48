package ru.welvatec.control.te.check;

import java.io.Serializable;

public class PbControlCheckCalcResult implements Serializable {

	private static final long serialVersionUID = 1L;
}
