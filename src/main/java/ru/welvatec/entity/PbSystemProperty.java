/*
 * JPA entity of table PB_SYSTEM_PROPERTIES, one row per setting, keyed by the code string itself
 * rather than a generated id. Only the value can change after construction, and it holds up to
 * 4000 characters.
 */
package ru.welvatec.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A system setting of the installation (licence data, working modes, session limits...).
 */
@Entity
@Table(name = "PB_SYSTEM_PROPERTIES")
public class PbSystemProperty implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * There is no setter for the code, so a setting's key is fixed once constructed.
	 */
	@Id
	@Column(name = "CODE", length = 255)
	private String code;

	@Column(name = "VALUE", length = 4000)
	private String value;

	public PbSystemProperty() {
	}

	public PbSystemProperty(String code, String value) {
		this.code = code;
		this.value = value;
	}

	public String getCode() {
		return code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
