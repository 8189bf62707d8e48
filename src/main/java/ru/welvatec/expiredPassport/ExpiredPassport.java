/*
 * JPA entity of table EXPIREDPASSPORT, built once through its constructor and read through
 * getters. An index on PSERIES and PNUMBER serves lookups by series and number. digits reduces
 * text to its digits, the form in which series and numbers are compared.
 */
package ru.welvatec.expiredPassport;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

/**
 * A passport of the list of invalid passports: its series and number (digits only).
 */
@Entity
@Table(name = "EXPIREDPASSPORT", indexes = @Index(name = "EXPIREDPASSPORT_SN", columnList = "PSERIES,PNUMBER"))
public class ExpiredPassport implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * allocationSize 1000: each TABLEIDGEN update reserves 1000 ids, so unused ids leave gaps.
	 */
	@Id
	@TableGenerator(name = "ExpiredPassportIdGenerator", table = "TABLEIDGEN", pkColumnName = "CLASSNAME",
			valueColumnName = "LASTID", pkColumnValue = "ru.welvatec.expiredPassport.ExpiredPassport", initialValue = 1,
			allocationSize = 1000)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "ExpiredPassportIdGenerator")
	private Long id;

	/**
	 * Holds up to 10 characters for the series and 20 for the number. The constructor stores them
	 * as given, so callers pass digits already stripped.
	 */
	@Column(name = "PSERIES", length = 10)
	private String series;

	@Column(name = "PNUMBER", length = 20)
	private String number;

	public ExpiredPassport() {
	}

	public ExpiredPassport(String series, String number) {
		this.series = series;
		this.number = number;
	}

	public Long getId() {
		return id;
	}

	public String getSeries() {
		return series;
	}

	public String getNumber() {
		return number;
	}

	/** The digits of the text (series and numbers are compared by their digits). */
	public static String digits(String text) {
		// Null stays null, and text with no digits gives "". For example, "45 06-123" becomes
		// "4506123".
		return text == null ? null : text.replaceAll("\\D", "");
	}
}
