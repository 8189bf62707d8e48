package ru.welvatec.reports;

import java.io.Serializable;

public class ReportHelperWeb implements Serializable {

	private static final long serialVersionUID = 1L;
}
