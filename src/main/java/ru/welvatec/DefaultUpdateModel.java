package ru.welvatec;

import java.util.logging.Logger;

import org.apache.myfaces.trinidad.model.DefaultBoundedRangeModel;

import ru.welvatec.general.UpdateModel;

/**
 * 
 * Модель индикатора прогресса с необязательным выводом хода выполнения в журнал
 *
 */
public class DefaultUpdateModel extends DefaultBoundedRangeModel implements UpdateModel {

	private static final long serialVersionUID = 1L;

	private String mess; 
	private Boolean needLogProgress;
	private String loggerName;
	private transient Logger logger;
	
	private static final Integer QTY_STEPS=10;	
	private int lastLogStepInd;
	private long logSteps[]; // из этого массива будем брать значения для вывода в журнал, чтобы там не мелькало слишком много строк 
	
	public DefaultUpdateModel() {
		this(false, "ru.welvatec.UpdateModel");
	}

	public DefaultUpdateModel(String loggerName) {
		this(true, loggerName);
	}
	
	/**
	 * Конструктор
	 * @param needLogProgress нужно ли писать в журнал индикатор прогресса
	 * @param loggerName название логгера, в котором будет писаться индикатор прогресса
	 */
	public DefaultUpdateModel(Boolean needLogProgress, String loggerName) {
		this.needLogProgress=needLogProgress;
		this.loggerName=loggerName;
	}
	
	/**
	 * Clamps the value to the maximum. A null maximum counts as 0, so any positive value becomes
	 * 0. val must not be null.
	 */
	public void setVal(Number val) {
		Long longVal = val.longValue(); 
		Long longMax = getMax()==null ? 0 : getMax().longValue();
		if (longVal > longMax) {
			setValue(longMax);
		} else {
			setValue(longVal);
		}
		if (needLogProgress) logValue();
	}

	public void setMax(Number max) {
		setMaximum(max == null ? null : max.longValue());
		if (needLogProgress) prepareLogSteps();
		// The value resets to 0 only after the log steps are rebuilt.
		setValue(0l);
	}
	
	public void reset() {
		setMax(1);
		setVal(0);
	}
	
	@Override
	public Number getVal() {
		return getValue();
	}

	@Override
	public Number getMax() {
		return getMaximum();
	}


	public void setMess(String mess) {
		this.mess = mess;
		if (needLogProgress) logMess();
	}

	public String getMess() {
		return mess;
	}

	/**
	 * The logger is transient, so after deserialization it is fetched again here by loggerName.
	 */
	private Logger obtainLogger() {
		if (logger==null) logger=Logger.getLogger(loggerName);
		return logger;
	}
	
	/**
	 * Вывести сообщения в журнал
	 */
	private void logMess() {
		obtainLogger().info(mess);
	}
	
	/**
	 * Вывести сообщение в журнал об изменении индикатора прогресса 
	 */
	private void logValue() {
		if (logSteps == null) return;
		// Returns once step 8 is reached, so the last threshold (the maximum itself) is never
		// logged here.
		if (lastLogStepInd >= logSteps.length-2) return;
		
		int tmpInd = lastLogStepInd+1;
		long nextLogValue = logSteps[tmpInd];
		// Logs every threshold crossed since the last call. With max 1000 and value 350, this logs
		// 10.0%, 20.0% and 30.0% in one call.
		while (getValue() >= nextLogValue) {
			float prc = 100f / QTY_STEPS * tmpInd;
			
			obtainLogger().info(prc+"%");
			
			lastLogStepInd = tmpInd;
			
			if (tmpInd < logSteps.length-1) {
			   tmpInd++;
			   nextLogValue = logSteps[tmpInd];
			} else break;
		}
	}
	
	private void prepareLogSteps() {
		if (getMax()==null) return;
		
		lastLogStepInd = 0;
		logSteps = new long[QTY_STEPS];
		
		// With max 1000 the thresholds are 0, 100, …, 800, then 1000 in the last slot. Integer
		// division means a max under 10 gives a step of 0.
		long step = getMax().longValue()   / QTY_STEPS;
		for (int i=0; i<QTY_STEPS-1; i++) {
			logSteps[i]=step*i;
		}
		logSteps[QTY_STEPS-1]=getMax().longValue();
	}
}
