package ru.welvatec.reports.schema03;

import java.util.Date;
import java.util.Map;

import javax.ejb.Local;

import net.sf.jasperreports.engine.JasperPrint;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.Glossary;

/**
 * The reports of a debt's card: letters made from blanks, the calculation of the debt, the names of
 * bailiff executions.
 */
@Local
public interface CollectionReport {

	/**
	 * A letter to the client about the debt from the blank (record of glossary ReportBlank): its additional
	 * field Text (its name when unset), each ${name} replaced by the debt's data (fio, nomdog, dateDog,
	 * sumDog, saldo, date) or by the parameter of that name; one line of the report per line of the text.
	 */
	JasperPrint obtainUniversalBlanc(PbDocument debt, PbDocument client, Date date, Glossary pattern, Map<String, Object> params);

	/**
	 * The data of the calculation of the debt at the date: the contract, the client and the balance's parts
	 * (and the parameters given).
	 */
	Map<String, Object> createReport(PbDocument debt, PbDocument client, Date date, Glossary pattern,
			Map<String, Object> params);

	/** "№ number от date, client" of a bailiff execution. */
	String obtainExecutionVisibleValue(PbDocument execution);
}
