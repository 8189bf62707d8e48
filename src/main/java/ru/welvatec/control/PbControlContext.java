package ru.welvatec.control;

import java.io.Serializable;
import java.util.Date;

import ru.welvatec.control.metric.PbMetricImplCache;

/**
 * A control run: the date it calculates at, whether its results are saved, and the documents it
 * has read.
 */
public class PbControlContext implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Date date;
	private final boolean saveResults;
	private final PbMetricImplCache metricImplCache = new PbMetricImplCache();

	public PbControlContext(Date date, boolean saveResults) {
		this.date = date;
		this.saveResults = saveResults;
	}

	public Date getDate() {
		return date;
	}

	public boolean isSaveResults() {
		return saveResults;
	}

	public PbMetricImplCache getMetricImplCache() {
		return metricImplCache;
	}
}
