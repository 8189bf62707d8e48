package ru.welvatec.backing.control.report;

import java.io.Serializable;

public class PbControlReportModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
