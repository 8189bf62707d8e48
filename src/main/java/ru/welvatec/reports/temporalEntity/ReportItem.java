package ru.welvatec.reports.temporalEntity;

import java.io.Serializable;

public class ReportItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
