/*
 * JPA entity of table TERRORIST, built once through its constructor and read through getters only.
 * The constructor stores the full name through normalizeName, so names saved this way can be
 * matched against names normalized the same way. Ids are reserved in blocks of 100.
 */
package ru.welvatec.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.TableGenerator;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A person of the list of terrorists and extremists: the full name (normalized, see normalizeName),
 * birth date, identity document and INN, with what the list says of it.
 */
@Entity
@Table(name = "TERRORIST")
public class Terrorist implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * allocationSize 100 means each TABLEIDGEN update reserves 100 ids. Ids left unused in a block
	 * become gaps.
	 */
	@Id
	@TableGenerator(name = "TerroristIdGenerator", table = "TABLEIDGEN", pkColumnName = "CLASSNAME",
			valueColumnName = "LASTID", pkColumnValue = "ru.welvatec.entity.Terrorist", initialValue = 1, allocationSize = 100)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "TerroristIdGenerator")
	private Long id;

	@Column(length = 500)
	private String fullName;

	/**
	 * Only the date part is stored; any time of day is dropped.
	 */
	@Temporal(TemporalType.DATE)
	private Date birthDate;

	@Column(length = 20)
	private String docSeries;

	@Column(length = 30)
	private String docNumber;

	@Column(length = 12)
	private String inn;

	@Column(length = 2000)
	private String description;

	public Terrorist() {
	}

	public Terrorist(String fullName, Date birthDate, String docSeries, String docNumber, String inn, String description) {
		// Normalized here, so callers may pass raw text.
		this.fullName = normalizeName(fullName);
		this.birthDate = birthDate;
		this.docSeries = docSeries;
		this.docNumber = docNumber;
		this.inn = inn;
		this.description = description;
	}

	/** The name in capitals, Ё as Е, with single spaces. */
	public static String normalizeName(String name) {
		// Null stays null. The steps run as trim, collapse whitespace, upper-case in the Russian
		// locale, then replace Ё. For example, "  ёлка   зелёная " becomes "ёлка зелёная", then
		// "ЁЛКА ЗЕЛЁНАЯ", then "ЕЛКА ЗЕЛЕНАЯ". Upper-casing first is what lets a lower-case ё be
		// replaced as well.
		return name == null ? null : name.trim().replaceAll("\\s+", " ").toUpperCase(Locale.forLanguageTag("ru")).replace('Ё', 'Е');
	}

	public Long getId() {
		return id;
	}

	public String getFullName() {
		return fullName;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public String getDocSeries() {
		return docSeries;
	}

	public String getDocNumber() {
		return docNumber;
	}

	public String getInn() {
		return inn;
	}

	public String getDescription() {
		return description;
	}
}
