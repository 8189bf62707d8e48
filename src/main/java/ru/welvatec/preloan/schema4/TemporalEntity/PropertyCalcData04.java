/*
 * Holds one property of a debtor for the loan calculation: an id, a document id, the property's
 * type, price and description, and whether it counts as an income asset. It is a serializable bean
 * with no logic, whose values are set through the full constructor or the setters and read back
 * exactly as stored.
 */
package ru.welvatec.preloan.schema4.TemporalEntity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A property of a debtor that may be counted as an asset for the income (incomeActiv).
 */
public class PropertyCalcData04 implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private Long docId;
	private String propertyType;
	private BigDecimal price;
	/**
	 * This is a boxed Boolean, so it can be null, which is not the same as false, and readers must
	 * handle that case.
	 */
	private Boolean incomeActiv;
	private String description;

	public PropertyCalcData04() {
	}

	/**
	 * Each argument is stored as given, with no checks, and nulls are kept.
	 */
	public PropertyCalcData04(Integer id, Long docId, String propertyType, BigDecimal price, Boolean incomeActiv, String description) {
		this.id = id;
		this.docId = docId;
		this.propertyType = propertyType;
		this.price = price;
		this.incomeActiv = incomeActiv;
		this.description = description;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Long getDocId() {
		return docId;
	}

	public void setDocId(Long docId) {
		this.docId = docId;
	}

	public String getPropertyType() {
		return propertyType;
	}

	public void setPropertyType(String propertyType) {
		this.propertyType = propertyType;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public Boolean getIncomeActiv() {
		return incomeActiv;
	}

	public void setIncomeActiv(Boolean incomeActiv) {
		this.incomeActiv = incomeActiv;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
