package ru.welvatec.general;

import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Singleton;
import javax.ejb.Startup;

import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.general.dayFinish.DayFinishAction;

/**
 * The timer of the closing of the business day (record DayFinishTimer of glossary Timers): runs the
 * active day-finish steps for the current business date.
 */
@Singleton
@Startup
public class DayFinishTimer extends TimerAbstract {

	public static final String CODE = "DayFinishTimer";

	@EJB
	private DayFinishActionsRunner ejbActions;

	@Override
	public String obtainTimerCode() {
		return CODE;
	}

	@Override
	public String doTimerWork() {
		List<DayFinishAction> actions = ejbActions.obtainActiveActions();
		int ok = ejbActions.runActions(actions, null, PbSystemData.getServerDate());
		return "Выполнено успешно пунктов закрытия дня: " + ok + " из " + actions.size();
	}
}
