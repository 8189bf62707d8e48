package ru.welvatec.general;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.Timeout;
import javax.ejb.Timer;
import javax.ejb.TimerService;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.entity.Glossary;
import ru.welvatec.service.PbService;
import ru.welvatec.timer.PbTimerTask;
import ru.welvatec.timer.PbTimerTaskStorage;
import ru.welvatec.web.timers.TimersSupport;

/**
 * Base of the application's timers. An implementation is a singleton session bean started with the
 * application: it registers itself under its code (the code of its record in glossary Timers),
 * marks the runs left unfinished by the last stop as interrupted, and is scheduled by its record
 * (fields 01_year..07_second) when the record is active (00_active). Each run, by the schedule or
 * started by hand, is recorded in a TimerStatus document (see TimersSupport).
 */
public abstract class TimerAbstract {

	private static final Logger logger = Logger.getLogger(TimerAbstract.class.getName());

	@Resource
	private TimerService timerService;

	@EJB
	private TimersSupport ejbTimers;

	@EJB
	private PbService ejbService;

	/** The code of the timer's record in glossary Timers. */
	public abstract String obtainTimerCode();

	/**
	 * The work of one run. Returns the text written in the run's status document (Info); an
	 * exception ends the run as failed.
	 */
	public abstract String doTimerWork();

	public TimerService obtainTimerService() {
		return timerService;
	}

	/** When the timer fires next; null when it is not scheduled. */
	public Timestamp getNextTimeout() {
		if (timerService == null)
			return null;
		Timestamp next = null;
		for (Timer timer : timerService.getTimers()) {
			Timestamp t = new Timestamp(timer.getNextTimeout().getTime());
			if (next == null || t.before(next))
				next = t;
		}
		return next;
	}

	/**
	 * Outside a transaction, so that a failure to read the timer's settings (a new database without
	 * them) leaves the timer registered, and the application started.
	 */
	@PostConstruct
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	protected void startTimer() {
		String code = obtainTimerCode();
		PbTimerTaskStorage.getInstance().register(new PbTimerTask(code, this));
		try {
			ejbTimers.interruptUnfinishedRuns(code);
			Glossary timerRec = ejbService.findTimerRec(code);
			if (ejbService.isTimerActive(timerRec))
				ejbService.createTimer(timerRec, timerService);
		} catch (RuntimeException e) {
			logger.log(Level.WARNING, "Таймер " + code + " не запущен", e);
		}
	}

	@PreDestroy
	protected void stopTimer() {
		PbTimerTaskStorage.getInstance().unregister(obtainTimerCode());
	}

	/**
	 * A scheduled run. A timer whose record says so (13_dontStartTimerOnWeekend) does not run on
	 * Saturdays and Sundays.
	 */
	@Timeout
	public void onTimeout(Timer timer) {
		String code = obtainTimerCode();
		Glossary timerRec = ejbService.findTimerRec(code);
		if (timerRec != null && Boolean.TRUE.equals(timerRec.obtainAddFieldValue("13_dontStartTimerOnWeekend"))) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(PbSystemData.getServerDate());
			int day = cal.get(Calendar.DAY_OF_WEEK);
			if (day == Calendar.SATURDAY || day == Calendar.SUNDAY)
				return;
		}
		ejbTimers.runTimerTask(code);
	}
}
