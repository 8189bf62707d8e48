/*
 * Holds one credit bureau for a settings list: its code and name, whether it uploads
 * automatically, a member id and the last upload, as a plain bean with no logic.
 */
package ru.welvatec.web.preloan.TemporalEntity;

import java.io.Serializable;
import ru.welvatec.compositeitem.ItemParent;

/**
 * A credit bureau (record of glossary BKI) with its upload settings.
 */
public class BKIItem extends ItemParent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private Boolean autoUpload;
	private String memberId;
	/**
	 * lastUpload is a String, so any formatting of it is done by whoever sets it.
	 */
	private String lastUpload;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getAutoUpload() {
		return autoUpload;
	}

	public void setAutoUpload(Boolean autoUpload) {
		this.autoUpload = autoUpload;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getLastUpload() {
		return lastUpload;
	}

	public void setLastUpload(String lastUpload) {
		this.lastUpload = lastUpload;
	}
}
