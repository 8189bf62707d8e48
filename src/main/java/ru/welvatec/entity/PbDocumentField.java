/*
 * Holds one value of a document field in PBDOCUMENTFIELD, with a separate column for each kind of
 * value. The description in metaData is resolved through DocumentFieldTypes.fromCode on its type,
 * and that decides which column obtainValue reads and putValue writes. Both methods switch the
 * same way, so a value put is read back from the same column. putValue converts incoming objects,
 * with toBigDecimal and toLong handling numbers and ids. Both methods need metaData to be loaded
 * or set; otherwise they throw a NullPointerException.
 */
package ru.welvatec.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.TableGenerator;
import javax.persistence.Index;

/**
 * A value of a document field. Every change adds a row, so the rows of one field form its
 * history; the value in force is the row with the latest time. Only the column of the field's
 * type is filled.
 */
@Entity
@Table(name = "PBDOCUMENTFIELD", indexes = { @Index(columnList = "DOCID"), @Index(columnList = "METADATAID") })
public class PbDocumentField implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@TableGenerator(name = "PbDocumentFieldIdGenerator", table = "TABLEIDGEN", pkColumnName = "CLASSNAME",
			valueColumnName = "LASTID", pkColumnValue = "ru.welvatec.entity.PbDocumentField", initialValue = 1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "PbDocumentFieldIdGenerator")
	private Long id;

	@Column(nullable = false)
	private Long docId;

	// The column actually written for the link to the description. Set it through setMetaData or
	// setMetaDataId.
	@Column(nullable = false)
	private Long metaDataId;

	// Mapped read-only on the same METADATAID column as metaDataId, so the provider writes only
	// metaDataId. setMetaData keeps the two in step.
	@ManyToOne @JoinColumn(name = "METADATAID", insertable = false, updatable = false)
	private PbDocumentFieldDescription metaData;

	@Column(nullable = false)
	private Timestamp time;

	@Column
	private Date dat;

	@Column
	private Long changerId;

	@Column(length = 4000)
	private String string;

	@Column
	private Boolean logical;

	@Column
	private Integer intgr;

	// Up to 16 integer digits and 8 decimal places.
	@Column(precision = 24, scale = 8)
	private BigDecimal flt;

	// Up to 18 integer digits and 2 decimal places. Both MONEY and THOUSANDS fields use this
	// column.
	@Column(precision = 20, scale = 2)
	private BigDecimal money;

	@Column
	private Date datevalue;

	@Column
	private Timestamp datetimevalue;

	@Column
	private Long dict;

	@Column
	private Long pbDocId;

	@Column
	private Long multiMediaId;

	public PbDocumentField() {
	}

	// Goes through setMetaData, so metaDataId is taken from the description's id. All value
	// columns stay null until putValue is called.
	public PbDocumentField(Long docId, PbDocumentFieldDescription metaData, Timestamp time, Date dat, Long changerId) {
		this.docId = docId;
		setMetaData(metaData);
		this.time = time;
		this.dat = dat;
		this.changerId = changerId;
	}

	/**
	 * The value in the column of the field's type.
	 */
	public Object obtainValue() {
		switch (ru.welvatec.DocumentFieldTypes.fromCode(metaData.getType())) {
		case BOOLEAN:
			return logical;
		case INTEGER:
			return intgr;
		case FLOAT:
			return flt;
		case MONEY:
		case THOUSANDS:
			return money;
		case DATE:
			return datevalue;
		case DATETIME:
			return datetimevalue;
		case DICT:
		// KLADR values are stored as ids in the same column as DICT values.
		case KLADR:
			return dict;
		case PBDOCID:
			return pbDocId;
		case MULTIMEDIAID:
			return multiMediaId;
		// Every type not listed above reads the string column.
		default:
			return string;
		}
	}

	/**
	 * Puts the value, converted to the field's type, into its column.
	 */
	public void putValue(Object value) {
		switch (ru.welvatec.DocumentFieldTypes.fromCode(metaData.getType())) {
		case BOOLEAN:
			// A non-Boolean is parsed from its text, so "TRUE" or "true" gives true and any other
			// text, such as "1", gives false.
			logical = value == null ? null : value instanceof Boolean ? (Boolean) value : Boolean.valueOf(value.toString());
			break;
		case INTEGER:
			// A Number is cut by intValue, so 3.9 gives 3 and a long outside the int range wraps.
			// Any other value is parsed, which throws NumberFormatException for text such as "3.9"
			// or " 3".
			intgr = value == null ? null : value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString());
			break;
		case FLOAT:
			flt = toBigDecimal(value);
			break;
		case MONEY:
		case THOUSANDS:
			money = toBigDecimal(value);
			break;
		case DATE:
			// A java.sql.Date is kept as it is. Any other java.util.Date is rebuilt from its
			// millisecond time, and a value of any other type fails the cast with
			// ClassCastException.
			datevalue = value == null ? null : value instanceof Date ? (Date) value : new Date(((java.util.Date) value).getTime());
			break;
		case DATETIME:
			// Follows the same rule as DATE: a Timestamp is kept, and other java.util.Date values
			// are rebuilt from their milliseconds.
			datetimevalue = value == null ? null : value instanceof Timestamp ? (Timestamp) value : new Timestamp(((java.util.Date) value).getTime());
			break;
		case DICT:
		case KLADR:
			dict = toLong(value);
			break;
		case PBDOCID:
			pbDocId = toLong(value);
			break;
		case MULTIMEDIAID:
			multiMediaId = toLong(value);
			break;
		default:
			// The default branch stores toString of whatever object is given.
			string = value == null ? null : value.toString();
		}
	}

	private static BigDecimal toBigDecimal(Object value) {
		if (value == null)
			return null;
		if (value instanceof BigDecimal)
			return (BigDecimal) value;
		// Other numbers go through their text, so a Double of 0.1 gives exactly 0.1, not the long
		// binary expansion that new BigDecimal(double) would produce.
		if (value instanceof Number)
			return new BigDecimal(value.toString());
		// The text is trimmed first because the BigDecimal constructor rejects surrounding spaces.
		// Text such as "abc" still throws NumberFormatException.
		return new BigDecimal(value.toString().trim());
	}

	private static Long toLong(Object value) {
		if (value == null)
			return null;
		// longValue drops any fraction, so 7.9 becomes 7.
		if (value instanceof Number)
			return ((Number) value).longValue();
		// The text is trimmed before parsing, so " 12 " gives 12. Text that is not an integer
		// throws NumberFormatException.
		return Long.valueOf(value.toString().trim());
	}

	public void setMetaData(PbDocumentFieldDescription metaData) {
		this.metaData = metaData;
		// The id is copied at this moment, so a description that has not been persisted yet leaves
		// metaDataId null. A null description clears both fields.
		this.metaDataId = metaData == null ? null : metaData.getId();
	}

	public PbDocumentFieldDescription getMetaData() {
		return metaData;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getDocId() {
		return docId;
	}

	public void setDocId(Long docId) {
		this.docId = docId;
	}

	public Long getMetaDataId() {
		return metaDataId;
	}

	// Changes only the id column and not metaData, so obtainValue and putValue keep using the
	// previous description's type.
	public void setMetaDataId(Long metaDataId) {
		this.metaDataId = metaDataId;
	}

	public Timestamp getTime() {
		return time;
	}

	public void setTime(Timestamp time) {
		this.time = time;
	}

	public Date getDat() {
		return dat;
	}

	public void setDat(Date dat) {
		this.dat = dat;
	}

	public Long getChangerId() {
		return changerId;
	}

	public void setChangerId(Long changerId) {
		this.changerId = changerId;
	}

	public String getString() {
		return string;
	}

	public void setString(String string) {
		this.string = string;
	}

	public Boolean getLogical() {
		return logical;
	}

	public void setLogical(Boolean logical) {
		this.logical = logical;
	}

	public Integer getIntgr() {
		return intgr;
	}

	public void setIntgr(Integer intgr) {
		this.intgr = intgr;
	}

	public BigDecimal getFlt() {
		return flt;
	}

	public void setFlt(BigDecimal flt) {
		this.flt = flt;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public Date getDatevalue() {
		return datevalue;
	}

	public void setDatevalue(Date datevalue) {
		this.datevalue = datevalue;
	}

	public Timestamp getDatetimevalue() {
		return datetimevalue;
	}

	public void setDatetimevalue(Timestamp datetimevalue) {
		this.datetimevalue = datetimevalue;
	}

	public Long getDict() {
		return dict;
	}

	public void setDict(Long dict) {
		this.dict = dict;
	}

	public Long getPbDocId() {
		return pbDocId;
	}

	public void setPbDocId(Long pbDocId) {
		this.pbDocId = pbDocId;
	}

	public Long getMultiMediaId() {
		return multiMediaId;
	}

	public void setMultiMediaId(Long multiMediaId) {
		this.multiMediaId = multiMediaId;
	}

}

