package ru.welvatec.control.te;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.control.te.check.PbControlCheckCalcResult;

/**
 * The data of the analytic report of a client: the graph of its payment relations (each
 * counterparty with the payments to or from it) and its scoring.
 */
public class PbAnalyticReportData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<PbDocument, List<PbDocument>> graph;
	private final PbControlCheckCalcResult scoring;

	public PbAnalyticReportData(Map<PbDocument, List<PbDocument>> graph, PbControlCheckCalcResult scoring) {
		this.graph = graph;
		this.scoring = scoring;
	}

	public Map<PbDocument, List<PbDocument>> getGraph() {
		return graph;
	}

	public PbControlCheckCalcResult getScoring() {
		return scoring;
	}
}
