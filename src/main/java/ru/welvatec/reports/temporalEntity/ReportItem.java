package ru.welvatec.reports.temporalEntity;

import java.io.Serializable;
import ru.welvatec.entity.Glossary;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * A row of the list of report packages: the package (record of glossary ReportPackages) and where it is called from.
 */
public class ReportItem implements PbTableModelItem, Serializable {

	private static final long serialVersionUID = 1L;

	private Glossary reportRecord;
	private String callPoint;

	public ReportItem(Glossary reportRecord, String callPoint) {
		this.reportRecord = reportRecord;
		this.callPoint = callPoint;
	}

	public Glossary getReportRecord() {
		return reportRecord;
	}

	public String getCallPoint() {
		return callPoint;
	}

	public Long getId() {
		return reportRecord.getId();
	}

	public String getCode() {
		return reportRecord.getCode();
	}

	public String getName() {
		return reportRecord.getVisibleValue();
	}

	@Override
	public Object getKey() {
		return reportRecord.getId();
	}
}
