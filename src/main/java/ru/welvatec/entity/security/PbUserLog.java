/*
 * JPA entity of table PBUSERLOG, written once through its constructor and read through getters
 * only. dateTime and success are required; userId and total may be null.
 */
package ru.welvatec.entity.security;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

/**
 * An attempt to log in: the user, when, whether it succeeded and, for a success, how many user
 * sessions the server then had.
 */
@Entity
@Table(name = "PBUSERLOG")
public class PbUserLog implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id comes from the TABLEIDGEN row keyed by this class's name, starting at 1.
	 */
	@Id
	@TableGenerator(name = "PbUserLogIdGenerator", table = "TABLEIDGEN", pkColumnName = "CLASSNAME",
			valueColumnName = "LASTID", pkColumnValue = "ru.welvatec.entity.security.PbUserLog", initialValue = 1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "PbUserLogIdGenerator")
	private Long id;

	@Column
	private Long userId;

	@Column(nullable = false)
	private Timestamp dateTime;

	@Column(nullable = false)
	private Boolean success;

	/**
	 * Stored as an Integer, but getTotal hands it out as a Long.
	 */
	@Column
	private Integer total;

	public PbUserLog() {
	}

	public PbUserLog(Long userId, Timestamp dateTime, Boolean success, Integer total) {
		this.userId = userId;
		this.dateTime = dateTime;
		this.success = success;
		this.total = total;
	}

	public Long getId() {
		return id;
	}

	public Long getUserId() {
		return userId;
	}

	public Timestamp getDateTime() {
		return dateTime;
	}

	public Boolean getSuccess() {
		return success;
	}

	public Long getTotal() {
		// Widens to Long and keeps null as null; a value of 7 comes back as 7L.
		return total == null ? null : total.longValue();
	}
}
