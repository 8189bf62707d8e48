package ru.welvatec;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.aml.AntiMoneyLaunderingLogic;
import ru.welvatec.general.Utility;
import ru.welvatec.reports.aml.AMLAnaliticClientReport;
import ru.welvatec.reports.aml.AMLCheckDetailsReport;
import ru.welvatec.reports.aml.AMLScoringDetailsReport;
import ru.welvatec.reports.aml.AMLScoringReport;

@Stateless
public class ReportHelperBean implements ReportHelper {

	@EJB
	private AntiMoneyLaunderingLogic ejbAMLLogic;
	@EJB
	private Utility ejbUtility;

	@Override
	public AMLAnaliticClientReport getAMLAnaliticClientReport() {
		return new AMLAnaliticClientReport(ejbUtility);
	}

	@Override
	public AMLScoringDetailsReport getAMLScoringDetails() {
		return new AMLScoringDetailsReport(ejbAMLLogic, ejbUtility);
	}

	@Override
	public AMLScoringReport getAMLScoringReport() {
		return new AMLScoringReport(ejbAMLLogic, getAMLScoringDetails(), ejbUtility);
	}

	@Override
	public AMLCheckDetailsReport getAMLCheckDetails() {
		return new AMLCheckDetailsReport();
	}
}
