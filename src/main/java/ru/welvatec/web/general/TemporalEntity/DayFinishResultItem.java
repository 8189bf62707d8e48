/*
 * Immutable, serializable row built in one constructor call from ten values, with a getter for
 * each, and nothing is derived or checked. The dates and times are java.sql Date and Timestamp
 * values, so they arrive in those JDBC types rather than as java.util.Date.
 */
package ru.welvatec.web.general.TemporalEntity;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

/**
 * A row of the table of day-finish results (DayFinishResult documents).
 */
public class DayFinishResultItem implements PbTableModelItem, Serializable {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final Long action;
	private final String comment;
	private final Date dateToClose;
	private final Long responsible;
	private final Boolean successfull;
	private final Boolean selected;
	private final Timestamp timeStart;
	private final Timestamp timeFinish;
	private final Long stateId;

	/**
	 * Any argument may be null. All of them are stored without checks.
	 */
	public DayFinishResultItem(Long id, Long action, String comment, Date dateToClose, Long responsible,
			Boolean successfull, Boolean selected, Timestamp timeStart, Timestamp timeFinish, Long stateId) {
		this.id = id;
		this.action = action;
		this.comment = comment;
		this.dateToClose = dateToClose;
		this.responsible = responsible;
		this.successfull = successfull;
		this.selected = selected;
		this.timeStart = timeStart;
		this.timeFinish = timeFinish;
		this.stateId = stateId;
	}

	/**
	 * The id doubles as the PbTableModelItem key, so two rows with the same id count as one row in
	 * the table's selection. A null id yields a null key.
	 */
	@Override
	public Object getKey() {
		return id;
	}

	public Long getId() {
		return id;
	}

	public Long getAction() {
		return action;
	}

	public String getComment() {
		return comment;
	}

	public Date getDateToClose() {
		return dateToClose;
	}

	public Long getResponsible() {
		return responsible;
	}

	public Boolean getSuccessfull() {
		return successfull;
	}

	public Boolean getSelected() {
		return selected;
	}

	public Timestamp getTimeStart() {
		return timeStart;
	}

	public Timestamp getTimeFinish() {
		return timeFinish;
	}

	public Long getStateId() {
		return stateId;
	}
}
