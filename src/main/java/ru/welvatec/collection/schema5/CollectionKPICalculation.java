package ru.welvatec.collection.schema5;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.MultiMedia;

/**
 * The KPI of collection staff. A position's KPI template (document KpiTemplate: Position, TemplateId of
 * glossary KPITEMPLATES) holds an xlsx file; a template's criteria are the records of glossary
 * KPICRITERIONS whose additional field Template names it. A calculation (document KPICalculation:
 * TemplateId, DateStart, DateEnd, EvaluatedUser, PlanLoanSum, PlanLoanCount) has one KPICriterionValue
 * child per criterion (Criterion, Value); its result is the template's file with each ${code} replaced
 * by the value of the criterion of that code.
 */
@Local
public interface CollectionKPICalculation {

	/** The criteria of the template (a record of KPITEMPLATES) active at the date (the server date when null). */
	List<Glossary> obtainCriterionsForTemplate(Long templateId, Date date);

	/** A new calculation of the user by the template for the period with its criteria's documents, all saved. */
	Map<PbDocument, List<PbDocument>> createDocumentsForKPICalculation(Glossary user, Glossary template, Date dateStart,
			Date dateEnd);

	/**
	 * Calculates the criteria that are not manual (payments collected on the user's debts in the period:
	 * PaymentsSum, PaymentsCount and their shares of the plans PlanLoanSumPercent, PlanLoanCountPercent;
	 * contacts done: ContactsCount), saves the calculation and the criteria and returns them as stored.
	 */
	List<PbDocument> calculateKPI(PbDocument calculation, List<PbDocument> criterions);

	/** Makes the calculation's result file from its template's file and the criteria's values. */
	void createKpiMultimediaFromTemplate(PbDocument calculation, List<PbDocument> criterions);

	/** The calculation's result file; null when none was made. */
	MultiMedia obtainKpiCalcMultiMedia(PbDocument calculation);
}
