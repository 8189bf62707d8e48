package ru.welvatec.preloan.transport.mail.TemporalEntity;

import java.io.Serializable;

/**
 * The parameters of a direct link to a document sent by mail: whom the link is for, the document,
 * whether it opens read-only and whether the history buttons are shown.
 */
public class UrlParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userCode;
	private Long pbId;
	private Boolean pbReadOnly = Boolean.TRUE;
	private Boolean showHistoryButtons = Boolean.FALSE;

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public Long getPbId() {
		return pbId;
	}

	public void setPbId(Long pbId) {
		this.pbId = pbId;
	}

	public Boolean getPbReadOnly() {
		return pbReadOnly;
	}

	public void setPbReadOnly(Boolean pbReadOnly) {
		this.pbReadOnly = pbReadOnly;
	}

	public Boolean getShowHistoryButtons() {
		return showHistoryButtons;
	}

	public void setShowHistoryButtons(Boolean showHistoryButtons) {
		this.showHistoryButtons = showHistoryButtons;
	}
}
