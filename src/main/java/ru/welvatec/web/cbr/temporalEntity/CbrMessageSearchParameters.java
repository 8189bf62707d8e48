/*
 * Holds the filter of the list of portal messages: a date range with its on/off flag, a task, a
 * message id and a state id. The constructor stores each value as given and ignores the glossary
 * controller; every field has a getter and setter with no checks.
 */
package ru.welvatec.web.cbr.temporalEntity;

import java.io.Serializable;
import java.sql.Date;
import ru.welvatec.GlossaryController;
import ru.welvatec.cbr.portal.CbrPortalTask;

/**
 * The filter of the list of messages of the Bank of Russia's portal.
 */
public class CbrMessageSearchParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date date;
	private Date date2;
	/**
	 * Boxed, so it may be null as well as true or false; readers of this flag must allow for null.
	 */
	private Boolean dateImportant;
	private CbrPortalTask task;
	private String msgId;
	private Long stateId;

	public CbrMessageSearchParameters(GlossaryController gloss, Date date, Date date2, Boolean dateImportant, CbrPortalTask task, String msgId, Long stateId) {
		this.date = date;
		this.date2 = date2;
		this.dateImportant = dateImportant;
		this.task = task;
		this.msgId = msgId;
		this.stateId = stateId;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Date getDate2() {
		return date2;
	}

	public void setDate2(Date date2) {
		this.date2 = date2;
	}

	public Boolean getDateImportant() {
		return dateImportant;
	}

	public void setDateImportant(Boolean dateImportant) {
		this.dateImportant = dateImportant;
	}

	public CbrPortalTask getTask() {
		return task;
	}

	public void setTask(CbrPortalTask task) {
		this.task = task;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public Long getStateId() {
		return stateId;
	}

	public void setStateId(Long stateId) {
		this.stateId = stateId;
	}
}
