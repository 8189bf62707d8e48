/*
 * Holds one income row through plain get/set pairs with no checks or defaults, so each field stays
 * null until it is set.
 */
package ru.welvatec.preloan.schema4.TemporalEntity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An additional income of a debtor in the calculation of schema 04.
 */
public class IncomeCalcData04 implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * incomeType and confirmType are Long values that this class never looks up or checks, and sum
	 * is kept with whatever sign and scale it is given.
	 */
	private Long incomeType;
	private BigDecimal sum;
	private Long confirmType;
	private String description;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Long getIncomeType() {
		return incomeType;
	}

	public void setIncomeType(Long incomeType) {
		this.incomeType = incomeType;
	}

	public BigDecimal getSum() {
		return sum;
	}

	public void setSum(BigDecimal sum) {
		this.sum = sum;
	}

	public Long getConfirmType() {
		return confirmType;
	}

	public void setConfirmType(Long confirmType) {
		this.confirmType = confirmType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
