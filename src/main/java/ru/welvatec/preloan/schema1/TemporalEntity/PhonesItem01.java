/*
 * Row for one PhoneCall document under a check, filled by listPhoneCalls.
 */
package ru.welvatec.preloan.schema1.TemporalEntity;

import java.io.Serializable;
import java.util.Date;
import ru.welvatec.compositeitem.ItemParent;

/**
 * A phone call made while checking an application.
 */
public class PhonesItem01 extends ItemParent implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date dat;
	private String phone;
	private String result;
	/**
	 * The raw user id from the call's UserId field, not a name; null when the type lacks the
	 * field.
	 */
	private Long userId;
	private String comment;

	public Date getDat() {
		return dat;
	}

	public void setDat(Date dat) {
		this.dat = dat;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
