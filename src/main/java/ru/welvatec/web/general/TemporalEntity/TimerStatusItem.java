/*
 * Immutable, serializable row holding one timer run's eight values as they were given to the
 * constructor, each returned unchanged by its getter. The start and end are java.sql.Timestamp
 * values, so they keep the JDBC type and its sub-second precision.
 */
package ru.welvatec.web.general.TemporalEntity;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A row of the table of timer runs (TimerStatus documents).
 */
public class TimerStatusItem implements PbTableModelItem, Serializable {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final Long timerRec;
	private final String info;
	private final Long startUserId;
	private final Timestamp dateStart;
	private final Timestamp dateEnd;
	private final Long stateId;
	private final Long result;

	public TimerStatusItem(Long id, Long timerRec, String info, Long startUserId, Timestamp dateStart,
			Timestamp dateEnd, Long stateId, Long result) {
		this.id = id;
		this.timerRec = timerRec;
		this.info = info;
		this.startUserId = startUserId;
		this.dateStart = dateStart;
		this.dateEnd = dateEnd;
		this.stateId = stateId;
		this.result = result;
	}

	/**
	 * The id is the row's key in the table selection, so two rows with the same id count as one. A
	 * null id gives a null key.
	 */
	@Override
	public Object getKey() {
		return id;
	}

	public Long getId() {
		return id;
	}

	public Long getTimerRec() {
		return timerRec;
	}

	public String getInfo() {
		return info;
	}

	public Long getStartUserId() {
		return startUserId;
	}

	public Timestamp getDateStart() {
		return dateStart;
	}

	public Timestamp getDateEnd() {
		return dateEnd;
	}

	public Long getStateId() {
		return stateId;
	}

	public Long getResult() {
		return result;
	}
}
