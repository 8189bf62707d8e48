package ru.welvatec.web.general.TemporalEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * A row of a task list: the document that the task is about and its date.
 */
public class TaskItem implements PbTableModelItem, Serializable {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final Date dat;
	private Long mainDocId;
	private Date dateTime;
	private String mainDocName;

	public TaskItem(Long id, Date dat) {
		this.id = id;
		this.dat = dat;
	}

	@Override
	public Object getKey() {
		return id;
	}

	/** The id of the task's document. */
	public Long getId() {
		return id;
	}

	public Date getDat() {
		return dat;
	}

	/**
	 * A task of the document, about the main document (a debt, a client...; null when it is about no
	 * other document), planned for the time.
	 */
	public TaskItem(Long id, Date dat, Long mainDocId, Date dateTime) {
		this(id, dat);
		this.mainDocId = mainDocId;
		this.dateTime = dateTime;
	}

	/** The main document the task is about; null when none. */
	public Long getMainDocId() {
		return mainDocId;
	}

	/** The main document as a user knows it (a debt: its contract's number and borrower); null when not named. */
	public String getMainDocName() {
		return mainDocName;
	}

	public void setMainDocName(String mainDocName) {
		this.mainDocName = mainDocName;
	}

	/** When the task is planned for; its date when no time is set. */
	public Date getDateTime() {
		return dateTime == null ? dat : dateTime;
	}
}
