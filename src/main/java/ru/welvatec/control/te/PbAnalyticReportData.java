package ru.welvatec.control.te;

import java.io.Serializable;

public class PbAnalyticReportData implements Serializable {

	private static final long serialVersionUID = 1L;
}
