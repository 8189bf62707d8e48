package ru.welvatec.backing.PbSystem.temporalEntity;

import java.io.Serializable;
import java.sql.Timestamp;

import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * A row of the table of day-finish steps: the step's record of glossary DayFinishActions, its place,
 * whether it is active, the result of its last run and whether the user chose it.
 */
public class DayFinishRecItem implements PbTableModelItem, Serializable {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final String description;
	private final Integer sortOrder;
	private final Boolean isActive;
	private final String code;
	private final Boolean successfull;
	private final Timestamp timeFinish;
	private Boolean selected = false;

	public DayFinishRecItem(Long id, String description, Integer sortOrder, Boolean isActive, String code,
			Boolean successfull, Timestamp timeFinish) {
		this.id = id;
		this.description = description;
		this.sortOrder = sortOrder;
		this.isActive = isActive;
		this.code = code;
		this.successfull = successfull;
		this.timeFinish = timeFinish;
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

	public Integer getSortOrder() {
		return sortOrder;
	}

	/** Whether the step is active (an unset flag counts as inactive). */
	public Boolean getIsActive() {
		return Boolean.TRUE.equals(isActive);
	}

	public String getCode() {
		return code;
	}

	public Boolean getSuccessfull() {
		return successfull;
	}

	public Timestamp getTimeFinish() {
		return timeFinish;
	}

	/** Whether the user chose the step (an unset choice counts as not chosen). */
	public Boolean getSelected() {
		return Boolean.TRUE.equals(selected);
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
}
