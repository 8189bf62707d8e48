package ru.welvatec.web.aml.temporalEntity;

import java.io.Serializable;
import java.sql.Date;

/**
 * The period of an AML statistic.
 */
public class AMLStatisticSearchParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date dateFrom;
	private Date dateTo;

	public AMLStatisticSearchParameters(Date dateFrom, Date dateTo) {
		this.dateFrom = dateFrom;
		this.dateTo = dateTo;
	}

	public Date getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(Date dateFrom) {
		this.dateFrom = dateFrom;
	}

	public Date getDateTo() {
		return dateTo;
	}

	public void setDateTo(Date dateTo) {
		this.dateTo = dateTo;
	}

	/** The end of the period: the last millisecond of its last day. */
	public java.sql.Timestamp obtainDateToEnd() {
		return dateTo == null ? null : ru.welvatec.PbUtils.obtainLastMilliSecondOfDay(dateTo);
	}
}
