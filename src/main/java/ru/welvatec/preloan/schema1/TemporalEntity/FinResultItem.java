/*
 * Row of a legal entity's financial results: a line name and its amounts at two report dates.
 */
package ru.welvatec.preloan.schema1.TemporalEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import ru.welvatec.compositeitem.ItemParent;

/**
 * A line of the financial results of a legal entity: its values at the last and the second report date.
 */
public class FinResultItem extends ItemParent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String typeName;
	private BigDecimal lastDate;
	private BigDecimal secondDate;

	/**
	 * Leaves every field null and sets no id here.
	 */
	public FinResultItem() {
	}

	/**
	 * Builds a row without an id; the id stays as ItemParent's no-argument constructor leaves it.
	 */
	public FinResultItem(String typeName, BigDecimal lastDate, BigDecimal secondDate) {
		this.typeName = typeName;
		this.lastDate = lastDate;
		this.secondDate = secondDate;
	}

	/**
	 * The id is handed to ItemParent through super(id).
	 */
	public FinResultItem(Long id, String typeName, BigDecimal lastDate, BigDecimal secondDate) {
		super(id);
		this.typeName = typeName;
		this.lastDate = lastDate;
		this.secondDate = secondDate;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public BigDecimal getLastDate() {
		return lastDate;
	}

	public void setLastDate(BigDecimal lastDate) {
		this.lastDate = lastDate;
	}

	public BigDecimal getSecondDate() {
		return secondDate;
	}

	public void setSecondDate(BigDecimal secondDate) {
		this.secondDate = secondDate;
	}
}
