/*
 * Row of a legal entity's revenue for an application: a name and one amount for each of five
 * report dates, keyed by the id that goes to ItemParent.
 */
package ru.welvatec.preloan.schema1.TemporalEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import ru.welvatec.compositeitem.ItemParent;

/**
 * The revenue of a legal entity of an application (keyed by its connector) at five report dates.
 */
public class RevenueItem extends ItemParent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private BigDecimal lastDate;
	private BigDecimal secondDate;
	private BigDecimal thirdDate;
	private BigDecimal fourthDate;
	private BigDecimal fifthDate;

	/**
	 * The only constructor takes the id and all six values, so a row is always built whole, though
	 * its setters can change any value later. The id goes to ItemParent through super(id), and the
	 * class declares no no-argument constructor.
	 */
	public RevenueItem(Long id, String name, BigDecimal lastDate, BigDecimal secondDate, BigDecimal thirdDate,
			BigDecimal fourthDate, BigDecimal fifthDate) {
		super(id);
		this.name = name;
		this.lastDate = lastDate;
		this.secondDate = secondDate;
		this.thirdDate = thirdDate;
		this.fourthDate = fourthDate;
		this.fifthDate = fifthDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public BigDecimal getThirdDate() {
		return thirdDate;
	}

	public void setThirdDate(BigDecimal thirdDate) {
		this.thirdDate = thirdDate;
	}

	public BigDecimal getFourthDate() {
		return fourthDate;
	}

	public void setFourthDate(BigDecimal fourthDate) {
		this.fourthDate = fourthDate;
	}

	public BigDecimal getFifthDate() {
		return fifthDate;
	}

	public void setFifthDate(BigDecimal fifthDate) {
		this.fifthDate = fifthDate;
	}
}
