/*
 * Stores one dated value of a glossary record's additional field, with a column for each value
 * type. obtainValue and putValue pick the column from the type code of the linked field
 * description, through GlossaryAddFieldTypes. Without a description, putValue writes the string
 * column and obtainValue returns the first filled column. putValue clears every column before it
 * writes, so a row holds at most one value afterwards.
 */
package ru.welvatec.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

import ru.welvatec.GlossaryAddFieldTypes;

/**
 * A value of an additional field of a glossary record, valid from the date dat. A chronical field
 * has one row per date; the value in force at a date is the row with the latest dat not after it.
 * Only the column that matches the field's type is filled.
 */
@Entity
@Table(name = "GLOSSADDFIELDS")
public class GlossAddFields implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Ids come from the TABLEIDGEN row keyed by this class name, starting at 1.
	 */
	@Id
	@TableGenerator(name = "GlossAddFieldsIdGenerator", table = "TABLEIDGEN", pkColumnName = "CLASSNAME",
			valueColumnName = "LASTID", pkColumnValue = "ru.welvatec.entity.GlossAddFields", initialValue = 1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "GlossAddFieldsIdGenerator")
	private Long id;

	/**
	 * This is the date the value takes effect from and is required; datevalue holds the value
	 * itself when the field is of type DATE.
	 */
	@Column(nullable = false)
	private Date dat;

	@Column
	private Date datevalue;

	@Column(nullable = false)
	private Long metaDataId;

	/**
	 * This is a read-only view of column METADATAID. metaDataId is the column that gets written,
	 * and setMetaData keeps the two in step.
	 */
	@ManyToOne
	@JoinColumn(name = "METADATAID", insertable = false, updatable = false)
	private GlossMetaData metaData;

	/**
	 * Allows up to 12 digits before the point and 8 after; money allows 15 and 2.
	 */
	@Column(precision = 20, scale = 8)
	private BigDecimal flt;

	@Column(nullable = false)
	private Long glossaryId;

	@Column
	private Integer intgr;

	@Column
	private Boolean logical;

	@Column(precision = 17, scale = 2)
	private BigDecimal money;

	@Column(length = 500)
	private String string;

	@Column(length = 5000)
	private String longString;

	@Column
	private Long otherDictReference;

	public GlossAddFields() {
	}

	/**
	 * Sets the columns as given, with no type check and no clearing, unlike putValue.
	 */
	public GlossAddFields(Date dat, Date datevalue, Long metaDataId, BigDecimal flt, Long glossaryId, Integer intgr,
			Boolean logical, BigDecimal money, String string, String longString, Long otherDictReference) {
		this.dat = dat;
		this.datevalue = datevalue;
		this.metaDataId = metaDataId;
		this.flt = flt;
		this.glossaryId = glossaryId;
		this.intgr = intgr;
		this.logical = logical;
		this.money = money;
		this.string = string;
		this.longString = longString;
		this.otherDictReference = otherDictReference;
	}

	/**
	 * The value in the column of the field's type.
	 */
	public Object obtainValue() {
		// A null description, or a type code that fromCode maps to null, is handled as no
		// description.
		GlossaryAddFieldTypes type = metaData == null ? null : GlossaryAddFieldTypes.fromCode(metaData.getType());
		if (type == null) {
			// No description: the one filled column is the value.
			for (Object value : new Object[] { string, longString, intgr, flt, money, logical, datevalue, otherDictReference }) {
				if (value != null)
					return value;
			}
			return null;
		}
		switch (type) {
		case INTEGER:
			return intgr;
		case FLOAT:
			return flt;
		case MONEY:
			return money;
		case BOOLEAN:
			return logical;
		case DATE:
			return datevalue;
		case OTHERDICT:
			return otherDictReference;
		case LONGSTRING:
			return longString;
		// STRING, and any type without a case of its own, reads the string column.
		default:
			return string;
		}
	}

	/**
	 * Puts the value into the column of the field's type and clears the others.
	 */
	public void putValue(Object value) {
		// Clearing first leaves only the new value, which the fallback in obtainValue relies on
		// since it reads the first filled column.
		string = null;
		longString = null;
		intgr = null;
		flt = null;
		money = null;
		logical = null;
		datevalue = null;
		otherDictReference = null;
		// A null value leaves every column empty, and obtainValue then gives null.
		if (value == null)
			return;
		GlossaryAddFieldTypes type = metaData == null ? null : GlossaryAddFieldTypes.fromCode(metaData.getType());
		// No description: the value goes to the string column, which obtainValue then reads.
		switch (type == null ? GlossaryAddFieldTypes.STRING : type) {
		case INTEGER:
			// Example: Double 12.7 gives 12 through intValue, and the text "42" gives 42. Text
			// that is not an integer throws NumberFormatException.
			intgr = value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString());
			break;
		case FLOAT:
			// A value that is not a BigDecimal goes through its text, so Double 0.1 becomes
			// exactly 0.1 rather than its binary expansion.
			flt = value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
			break;
		case MONEY:
			money = value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
			break;
		case BOOLEAN:
			// Text gives true only for "true" in any case; "yes" gives false.
			logical = value instanceof Boolean ? (Boolean) value : Boolean.valueOf(value.toString());
			break;
		case DATE:
			// A java.util.Date is copied by its milliseconds; any other type fails the cast.
			datevalue = value instanceof Date ? (Date) value : new Date(((java.util.Date) value).getTime());
			break;
		case OTHERDICT:
			// A number is narrowed with longValue; text must parse as a long.
			otherDictReference = value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
			break;
		case LONGSTRING:
			longString = value.toString();
			break;
		default:
			string = value.toString();
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getDat() {
		return dat;
	}

	public void setDat(Date dat) {
		this.dat = dat;
	}

	public Date getDatevalue() {
		return datevalue;
	}

	public void setDatevalue(Date datevalue) {
		this.datevalue = datevalue;
	}

	public Long getMetaDataId() {
		return metaDataId;
	}

	public void setMetaDataId(Long metaDataId) {
		this.metaDataId = metaDataId;
	}

	public GlossMetaData getMetaData() {
		return metaData;
	}

	public void setMetaData(GlossMetaData metaData) {
		this.metaData = metaData;
		// Keeps the written id column in step with the description; a null description clears the
		// id too.
		this.metaDataId = metaData == null ? null : metaData.getId();
	}

	public BigDecimal getFlt() {
		return flt;
	}

	public void setFlt(BigDecimal flt) {
		this.flt = flt;
	}

	public Long getGlossaryId() {
		return glossaryId;
	}

	public void setGlossaryId(Long glossaryId) {
		this.glossaryId = glossaryId;
	}

	public Integer getIntgr() {
		return intgr;
	}

	public void setIntgr(Integer intgr) {
		this.intgr = intgr;
	}

	public Boolean getLogical() {
		return logical;
	}

	public void setLogical(Boolean logical) {
		this.logical = logical;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public String getString() {
		return string;
	}

	public void setString(String string) {
		this.string = string;
	}

	public String getLongString() {
		return longString;
	}

	public void setLongString(String longString) {
		this.longString = longString;
	}

	public Long getOtherDictReference() {
		return otherDictReference;
	}

	public void setOtherDictReference(Long otherDictReference) {
		this.otherDictReference = otherDictReference;
	}
}
