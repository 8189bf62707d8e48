/*
 * Mutable, serializable filter bean for timer runs with six criteria: timer ids, two date ranges
 * and a list of results. They are set through the constructor or the setters, and equals and
 * hashCode compare all six by value, so equal filters are interchangeable as keys in hash-based
 * collections while they stay unchanged.
 */
package ru.welvatec.web.general.TemporalEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * The filter of the table of timer runs; an empty criterion does not filter.
 */
public class TimerStatusSearchParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Long> timersIdList;
	private Date dateStartFrom;
	private Date dateStartTo;
	private Date dateEndFrom;
	private Date dateEndTo;
	private List<Long> result;

	public TimerStatusSearchParameters() {
	}

	public TimerStatusSearchParameters(List<Long> timersIdList, Date dateStartFrom, Date dateStartTo,
			Date dateEndFrom, Date dateEndTo, List<Long> result) {
		this.timersIdList = timersIdList;
		this.dateStartFrom = dateStartFrom;
		this.dateStartTo = dateStartTo;
		this.dateEndFrom = dateEndFrom;
		this.dateEndTo = dateEndTo;
		this.result = result;
	}

	public List<Long> getTimersIdList() {
		return timersIdList;
	}

	public void setTimersIdList(List<Long> timersIdList) {
		this.timersIdList = timersIdList;
	}

	public Date getDateStartFrom() {
		return dateStartFrom;
	}

	public void setDateStartFrom(Date dateStartFrom) {
		this.dateStartFrom = dateStartFrom;
	}

	public Date getDateStartTo() {
		return dateStartTo;
	}

	public void setDateStartTo(Date dateStartTo) {
		this.dateStartTo = dateStartTo;
	}

	public Date getDateEndFrom() {
		return dateEndFrom;
	}

	public void setDateEndFrom(Date dateEndFrom) {
		this.dateEndFrom = dateEndFrom;
	}

	public Date getDateEndTo() {
		return dateEndTo;
	}

	public void setDateEndTo(Date dateEndTo) {
		this.dateEndTo = dateEndTo;
	}

	public List<Long> getResult() {
		return result;
	}

	public void setResult(List<Long> result) {
		this.result = result;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// instanceof rejects null and accepts subclasses.
		if (!(o instanceof TimerStatusSearchParameters))
			return false;
		TimerStatusSearchParameters p = (TimerStatusSearchParameters) o;
		// Nulls compare equal to nulls. Lists compare in order, so result [0, 1] differs from [1,
		// 0], and an empty list differs from null.
		return Objects.equals(timersIdList, p.timersIdList) && Objects.equals(dateStartFrom, p.dateStartFrom)
				&& Objects.equals(dateStartTo, p.dateStartTo) && Objects.equals(dateEndFrom, p.dateEndFrom)
				&& Objects.equals(dateEndTo, p.dateEndTo) && Objects.equals(result, p.result);
	}

	@Override
	public int hashCode() {
		// Uses the same six fields as equals, so equal filters hash alike. Changing a field after
		// storing the filter in a hash set or map loses it there.
		return Objects.hash(timersIdList, dateStartFrom, dateStartTo, dateEndFrom, dateEndTo, result);
	}
}
