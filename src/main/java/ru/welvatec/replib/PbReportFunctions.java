package ru.welvatec.replib;

import java.io.Serializable;

public class PbReportFunctions implements Serializable {

	private static final long serialVersionUID = 1L;
}
