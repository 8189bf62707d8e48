/*
 * JPA entity holding one refusal row in table CB550PREJECTION, indexed on INN for lookups by
 * taxpayer number. Rows are built through the full constructor and exposed only through getters.
 * fileName ties each row to the file it came from, and the import uses it to replace a file's rows
 * when that file is read again.
 */
package ru.welvatec.preloan.fsfm.cb550p.rejection;

import java.io.Serializable;
import java.sql.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

/**
 * A refusal the Bank of Russia has told of (764-P, formerly 550-P): whom a bank refused (INN and
 * name), when, on what ground, and the file it came in.
 */
@Entity
@Table(name = "CB550PREJECTION", indexes = @Index(name = "CB550PREJECTION_INN", columnList = "INN"))
public class Cb550pRejection implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Ids come from the shared TABLEIDGEN table under this class's key and are reserved a hundred
	 * at a time. Ids can therefore jump by up to 100 between restarts.
	 */
	@Id
	@TableGenerator(name = "Cb550pRejectionIdGenerator", table = "TABLEIDGEN", pkColumnName = "CLASSNAME", valueColumnName = "LASTID",
			pkColumnValue = "ru.welvatec.Cb550pRejection", initialValue = 1, allocationSize = 100)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "Cb550pRejectionIdGenerator")
	private Long id;

	@Column(name = "INN", length = 12)
	private String inn;

	@Column(name = "NAME", length = 1000)
	private String name;

	@Column(name = "REJECTIONDATE")
	private Date rejectionDate;

	@Column(name = "REASON", length = 200)
	private String reason;

	@Column(name = "FILENAME", length = 255)
	private String fileName;

	/**
	 * No-argument constructor required by JPA for loading rows.
	 */
	public Cb550pRejection() {
	}

	public Cb550pRejection(String inn, String name, Date rejectionDate, String reason, String fileName) {
		this.inn = inn;
		this.name = name;
		this.rejectionDate = rejectionDate;
		this.reason = reason;
		this.fileName = fileName;
	}

	public Long getId() {
		return id;
	}

	public String getInn() {
		return inn;
	}

	public String getName() {
		return name;
	}

	public Date getRejectionDate() {
		return rejectionDate;
	}

	public String getReason() {
		return reason;
	}

	public String getFileName() {
		return fileName;
	}
}
