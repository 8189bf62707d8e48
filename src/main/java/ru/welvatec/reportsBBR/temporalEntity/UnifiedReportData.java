package ru.welvatec.reportsBBR.temporalEntity;

import java.io.Serializable;

public class UnifiedReportData implements Serializable {

	private static final long serialVersionUID = 1L;
}
