package ru.welvatec.timer;

import java.io.Serializable;

import ru.welvatec.general.TimerAbstract;

/**
 * A timer of the application as registered when it starts: its code (the code of its record in
 * glossary Timers) and its implementation.
 */
public class PbTimerTask implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String code;
	private final TimerAbstract impl;

	public PbTimerTask(String code, TimerAbstract impl) {
		this.code = code;
		this.impl = impl;
	}

	public String getCode() {
		return code;
	}

	public TimerAbstract getImpl() {
		return impl;
	}
}
