package ru.welvatec.service;

import java.io.File;
import java.util.List;

import javax.ejb.ScheduleExpression;
import javax.ejb.Timer;
import javax.ejb.TimerConfig;
import javax.ejb.TimerService;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryCache;
import ru.welvatec.GlossaryController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.general.Utility;
import ru.welvatec.timer.PbTimerTask;
import ru.welvatec.timer.PbTimerTaskStorage;

@Stateless(name = "PbService")
public class PbServiceBean implements PbService {

	@EJB
	private GlossaryController ejbGloss;

	@EJB
	private Utility ejbUtility;

	@Override
	public String convertDocSeriesNumberPatternToInputMask(String pattern) {
		if (pattern == null)
			return null;
		StringBuilder mask = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			switch (c) {
			case 'N':
			case '9':
			case '#':
				mask.append('9');
				break;
			case 'A':
			case 'Б':
			case 'L':
				mask.append('a');
				break;
			case 'X':
			case '*':
				mask.append('*');
				break;
			default:
				mask.append(c);
			}
		}
		return mask.toString();
	}

	@Override
	public String obtainFolderPath(String optionCode) {
		String path = ejbGloss.obtainGeneralOptionVal(optionCode);
		if (PbUtils.isStringEmpty(path))
			throw new BusinessLogicException("Не задана папка в опции " + optionCode);
		path = ejbUtility.obtainAbsolutePath(path.trim());
		return path.endsWith(File.separator) || path.endsWith("/") ? path : path + File.separator;
	}

	@Override
	public void clearCache() {
		GlossaryCache.clear();
		PbSystemData.refresh();
	}

	@Override
	public Glossary findTimerRec(String timerCode) {
		return ejbGloss.findOrNull("Timers", timerCode);
	}

	@Override
	public Boolean isTimerActive(Glossary timerRec) {
		return timerRec != null && Boolean.TRUE.equals(timerRec.obtainAddFieldValue("00_active"));
	}

	@Override
	public List<PbTimerTask> obtainTimerList() {
		return PbTimerTaskStorage.getInstance().findAll();
	}

	@Override
	public void createTimer(Glossary timerRec, TimerService timerService) {
		for (Timer timer : timerService.getTimers())
			timer.cancel();
		ScheduleExpression schedule = new ScheduleExpression()
				.year(scheduleField(timerRec, "01_year", "*"))
				.month(scheduleField(timerRec, "02_month", "*"))
				.dayOfMonth(scheduleField(timerRec, "03_dayOfMonth", "*"))
				.dayOfWeek(scheduleField(timerRec, "04_dayOfWeek", "*"))
				.hour(scheduleField(timerRec, "05_hour", "*"))
				.minute(scheduleField(timerRec, "06_minute", "*"))
				.second(scheduleField(timerRec, "07_second", "0"));
		timerService.createCalendarTimer(schedule, new TimerConfig(timerRec.getCode(), false));
	}

	private static String scheduleField(Glossary timerRec, String fieldCode, String empty) {
		Object value = timerRec.obtainAddFieldValue(fieldCode);
		String text = value == null ? null : value.toString().replaceAll("\\s+", "");
		return PbUtils.isStringEmpty(text) ? empty : text;
	}
}
