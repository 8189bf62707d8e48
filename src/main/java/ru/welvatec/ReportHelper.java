package ru.welvatec;

import javax.ejb.Local;

import ru.welvatec.reports.aml.AMLAnaliticClientReport;
import ru.welvatec.reports.aml.AMLCheckDetailsReport;
import ru.welvatec.reports.aml.AMLScoringDetailsReport;
import ru.welvatec.reports.aml.AMLScoringReport;

/**
 * The reports of the application, each made by its report object.
 */
@Local
public interface ReportHelper {

	AMLAnaliticClientReport getAMLAnaliticClientReport();

	AMLScoringDetailsReport getAMLScoringDetails();

	AMLScoringReport getAMLScoringReport();

	AMLCheckDetailsReport getAMLCheckDetails();
}
