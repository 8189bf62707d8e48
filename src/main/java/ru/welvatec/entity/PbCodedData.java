/*
 * Provides the base mapping for entities that store file content under a unique code; each
 * subclass supplies its own table. The content is held as a byte array, but the accessors exchange
 * it as a java.sql.Blob. setData copies the Blob's bytes in, getData wraps the held bytes in a new
 * SerialBlob on each call, and obtainBytes returns the held array itself.
 */
package ru.welvatec.entity;

import java.io.Serializable;
import java.sql.Blob;
import java.sql.SQLException;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.MappedSuperclass;
import javax.persistence.TableGenerator;
import javax.sql.rowset.serial.SerialBlob;

import ru.welvatec.exception.BusinessLogicException;

/**
 * A file stored under a code (templates of reports and transformations, images...).
 */
@MappedSuperclass
public abstract class PbCodedData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The generator is declared on this mapped superclass with its name as the row key, so every
	 * subclass draws ids from one shared sequence. allocationSize 10 lets the provider reserve ten
	 * ids per update of TABLEIDGEN.
	 */
	@Id
	@TableGenerator(name = "PbCodedDataIdGenerator", table = "TABLEIDGEN", pkColumnName = "CLASSNAME", valueColumnName = "LASTID",
			pkColumnValue = "ru.welvatec.entity.PbCodedData", initialValue = 1, allocationSize = 10)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "PbCodedDataIdGenerator")
	private Long id;

	@Column(name = "CODE", length = 255, unique = true, nullable = false)
	private String code;

	/**
	 * Lazy fetch lets a load of the entity skip the content until it is read, where the provider
	 * supports lazy basic attributes.
	 */
	@Lob
	@Basic(fetch = FetchType.LAZY)
	@Column(name = "DATA")
	private byte[] data;

	protected PbCodedData() {
	}

	/**
	 * Goes through setData, so the Blob is read into bytes during construction. A failing read
	 * throws there.
	 */
	protected PbCodedData(String code, Blob data) {
		this.code = code;
		setData(data);
	}

	public Long getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/** The file's content; null when there is none. */
	public Blob getData() {
		try {
			return data == null ? null : new SerialBlob(data);
		} catch (SQLException e) {
			// The checked SQLException is wrapped in the unchecked BusinessLogicException, with
			// the code added to the message.
			throw new BusinessLogicException("Не удалось прочитать данные " + code, e);
		}
	}

	public void setData(Blob data) {
		try {
			// Blob positions start at 1, so reading from 1 for length bytes takes the whole
			// content. A null Blob clears the content.
			this.data = data == null ? null : data.getBytes(1, (int) data.length());
		} catch (SQLException e) {
			throw new BusinessLogicException("Не удалось прочитать данные " + code, e);
		}
	}

	/** The file's content as bytes; null when there is none. */
	public byte[] obtainBytes() {
		// Returns the held array rather than a copy, so a caller who changes it changes the
		// entity's content.
		return data;
	}
}
