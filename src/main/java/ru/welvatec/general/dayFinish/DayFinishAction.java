package ru.welvatec.general.dayFinish;

import java.util.Date;
import java.util.List;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.Glossary;

/**
 * A step of the closing of the business day. An implementation is a session bean of the application
 * (found by DayFinishActionsRunner among the beans); it is set up by its record of glossary
 * DayFinishActions (IsActive, SortOrder, Dependance - the record of the step that must have
 * succeeded first).
 */
public interface DayFinishAction {

	/** The code of the step's record in glossary DayFinishActions. */
	String obtainActionCode();

	/** The step's record in glossary DayFinishActions. */
	Glossary obtainActionGloss();

	/** The place of the step in the closing. */
	Integer obtainSortCode();

	/** The name of the step shown to the user. */
	String obtainShortDescription();

	/**
	 * Does the step for the day being closed, over the given documents (all the documents the step
	 * concerns when null). Returns a comment for the step's result; an exception makes the step fail.
	 */
	String execute(Date dateToClose, List<PbDocument> docs);
}
