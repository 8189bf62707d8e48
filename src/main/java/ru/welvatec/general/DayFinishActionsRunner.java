package ru.welvatec.general;

import java.util.Date;
import java.util.List;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.general.dayFinish.DayFinishAction;

/**
 * The closing of the business day: its steps (DayFinishAction) and their runs, each recorded in a
 * DayFinishResult document (Action, DateToClose, Responsible, Selected, TimeStart, TimeFinish,
 * Successfull, Comment).
 */
@Local
public interface DayFinishActionsRunner {

	/** The steps of the application that have a record in glossary DayFinishActions, in their order. */
	List<DayFinishAction> obtainAllActions();

	/** The steps whose record is active (IsActive). */
	List<DayFinishAction> obtainActiveActions();

	/**
	 * Schedules the run of the steps over the documents (all documents when null) for the current
	 * business date, after the time of general option DayFinishPreparationTime (minutes).
	 */
	void doFinishDayManually(List<DayFinishAction> actions, List<PbDocument> docs);

	/**
	 * Runs the steps in their order for the date: a step whose Dependance step has not succeeded for
	 * that date fails without running. Returns the number of steps that succeeded.
	 */
	int runActions(List<DayFinishAction> actions, List<PbDocument> docs, Date dateToClose);
}
