/*
 * Mutable, serializable filter bean whose five criteria are set through the constructor or the
 * setters. Its equals and hashCode compare all five by value, so two filters with the same
 * criteria are equal and hash alike. This lets a filter serve as a key in hash-based collections,
 * as long as it is not changed while stored there.
 */
package ru.welvatec.web.general.TemporalEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * The filter of the table of day-finish results; an empty criterion does not filter.
 */
public class DayFinishResultSearchParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Long> actionIdList;
	private Date dateToCloseFrom;
	private Date dateToCloseTo;
	private List<Boolean> successfullList;
	private Boolean selected;

	public DayFinishResultSearchParameters() {
	}

	public DayFinishResultSearchParameters(List<Long> actionIdList, Date dateToCloseFrom, Date dateToCloseTo,
			List<Boolean> successfullList, Boolean selected) {
		this.actionIdList = actionIdList;
		this.dateToCloseFrom = dateToCloseFrom;
		this.dateToCloseTo = dateToCloseTo;
		this.successfullList = successfullList;
		this.selected = selected;
	}

	public List<Long> getActionIdList() {
		return actionIdList;
	}

	public void setActionIdList(List<Long> actionIdList) {
		this.actionIdList = actionIdList;
	}

	public Date getDateToCloseFrom() {
		return dateToCloseFrom;
	}

	public void setDateToCloseFrom(Date dateToCloseFrom) {
		this.dateToCloseFrom = dateToCloseFrom;
	}

	public Date getDateToCloseTo() {
		return dateToCloseTo;
	}

	public void setDateToCloseTo(Date dateToCloseTo) {
		this.dateToCloseTo = dateToCloseTo;
	}

	public List<Boolean> getSuccessfullList() {
		return successfullList;
	}

	public void setSuccessfullList(List<Boolean> successfullList) {
		this.successfullList = successfullList;
	}

	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// instanceof rejects null and accepts subclasses.
		if (!(o instanceof DayFinishResultSearchParameters))
			return false;
		DayFinishResultSearchParameters p = (DayFinishResultSearchParameters) o;
		// Objects.equals treats two nulls as equal. The lists compare element by element in order,
		// so action ids [1, 2] and [2, 1] make different filters.
		return Objects.equals(actionIdList, p.actionIdList) && Objects.equals(dateToCloseFrom, p.dateToCloseFrom)
				&& Objects.equals(dateToCloseTo, p.dateToCloseTo) && Objects.equals(successfullList, p.successfullList)
				&& Objects.equals(selected, p.selected);
	}

	@Override
	public int hashCode() {
		// Built from the same five fields as equals, so equal filters give equal hashes. Changing
		// a field after the filter is put in a hash set or map changes its hash, and the filter
		// can no longer be found there.
		return Objects.hash(actionIdList, dateToCloseFrom, dateToCloseTo, successfullList, selected);
	}
}
