package ru.welvatec.backing.control.report;

import ru.welvatec.backing.aml.AMLGlossaryTabModel;

/**
 * The tab of the analytic reports (glossary PbControlReport).
 */
public class PbControlReportModel extends AMLGlossaryTabModel {

	private static final long serialVersionUID = 1L;

	public PbControlReportModel() {
		super("PbControlReport");
	}
}
