package ru.welvatec.TemporalEntity;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * One change of a field's value: when, the value before and after (as shown to the user), and who
 * made it.
 */
public class HistoryChangeElement implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Timestamp time;
	private final String oldValue;
	private final String newValue;
	private final Long changerId;

	public HistoryChangeElement(Timestamp time, String oldValue, String newValue, Long changerId) {
		this.time = time;
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.changerId = changerId;
	}

	public Timestamp getTime() {
		return time;
	}

	public String getOldValue() {
		return oldValue;
	}

	public String getNewValue() {
		return newValue;
	}

	public Long getChangerId() {
		return changerId;
	}
}
