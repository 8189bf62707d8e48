package ru.welvatec.web.preloan;

import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.Glossary;
import ru.welvatec.web.general.TemporalEntity.TaskItem;
import ru.welvatec.web.preloan.TemporalEntity.ApplcationSearchParameters01;
import ru.welvatec.web.preloan.TemporalEntity.Application01;

/**
 * The lists of the loan application screens: applications by their filter, similar applications,
 * the checks waiting for the current user, and the filters of the responsible users and states.
 */
@Local
public interface PlSchema01EJB {

	List<Application01> findByFilter(ApplcationSearchParameters01 params);

	/** Applications of other clients with the borrower's INN, SNILS, passport or phone, and the borrower's own others. */
	List<Application01> findSimilar(PbDocument application);

	/** The checks of applications the current user may take or works on. */
	List<? extends TaskItem> findAllChecks();

	/** The codes of the states of the type in which the role is responsible. */
	Set<String> obtainStatesByResponsibleRole(String typeCode, String roleCode);

	/**
	 * Keeps in the list of users (SelectItems or records of glossary USER) those in a role or of a
	 * position (USER.POSITION, its code) given by the filter parameter (one or several, separated by
	 * commas) or in the role's head ("RUK"); with judical, the role of legal entities (the role with
	 * "Judical" after "PreLoan").
	 */
	void filterApplicationResponsible(List items, Date dat, String roleCode, boolean includeHeads, boolean judical);

	String obtainRateTypeName(Glossary rateType);
}
