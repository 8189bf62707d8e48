package ru.welvatec.web.timers.TemporalEntity;

import java.io.Serializable;

import ru.welvatec.backing.PbSystem.temporalEntity.TimerStatusWeb;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * A row of the timers table: the timer's record in glossary Timers (id, description, whether it
 * is active, code, name) and the state of its last run.
 */
public class TimerRecItem implements PbTableModelItem, Serializable {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final String description;
	private Boolean active;
	private final String code;
	private final TimerStatusWeb status;
	private final String visibleValue;

	public TimerRecItem(Long id, String description, Boolean active, String code, TimerStatusWeb status,
			String visibleValue) {
		this.id = id;
		this.description = description;
		this.active = active;
		this.code = code;
		this.status = status;
		this.visibleValue = visibleValue;
	}

	@Override
	public Object getKey() {
		return id;
	}

	public Long getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public Boolean getActive() {
		return active;
	}

	/** The active check box of the row (its listener stores the change in the timer's record). */
	public void setActive(Boolean active) {
		this.active = active;
	}

	public String getCode() {
		return code;
	}

	public TimerStatusWeb getStatus() {
		return status;
	}

	public String getVisibleValue() {
		return visibleValue;
	}
}
