/*
 * Holds one credit of a legal entity's loan application as a serializable screen item. It carries
 * the credit document, order number, amount, currency, term and rate, the borrower's connector id
 * and name, and the client ids of the guarantors. PlMBSupport01Bean.saveOneGuarantorConn adds to
 * the guarantor list after it saves a guarantor's connector.
 */
package ru.welvatec.web.preloan.TemporalEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.compositeitem.ItemParent;

/**
 * A credit (PrelCredit04) of a legal entity's loan application with its borrower's connector and its
 * guarantors (ids of their clients).
 */
public class JudicalAppCreditItem extends ItemParent implements Serializable {

	private static final long serialVersionUID = 1L;

	private PbDocument doc;
	private String orderNumber;
	private BigDecimal sumLoan;
	private String currency;
	private Integer termLoan;
	private BigDecimal prcStav;
	private Long mainClientConnId;
	private String mainClientName;
	private List<Long> guarantorIds;

	{
		// Runs for every constructor, so the guarantor list starts empty rather than null and
		// callers can add to it at once.
		guarantorIds = new ArrayList<>();
	}

	public PbDocument getDoc() {
		return doc;
	}

	public void setDoc(PbDocument doc) {
		this.doc = doc;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public BigDecimal getSumLoan() {
		return sumLoan;
	}

	public void setSumLoan(BigDecimal sumLoan) {
		this.sumLoan = sumLoan;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public Integer getTermLoan() {
		return termLoan;
	}

	public void setTermLoan(Integer termLoan) {
		this.termLoan = termLoan;
	}

	public BigDecimal getPrcStav() {
		return prcStav;
	}

	public void setPrcStav(BigDecimal prcStav) {
		this.prcStav = prcStav;
	}

	public Long getMainClientConnId() {
		return mainClientConnId;
	}

	public void setMainClientConnId(Long mainClientConnId) {
		this.mainClientConnId = mainClientConnId;
	}

	public String getMainClientName() {
		return mainClientName;
	}

	public void setMainClientName(String mainClientName) {
		this.mainClientName = mainClientName;
	}

	/**
	 * Returns the live list, not a copy, so additions through it change this item.
	 */
	public List<Long> getGuarantorIds() {
		return guarantorIds;
	}

	/**
	 * Stores the given list itself in place of the initial empty one; null is accepted and is then
	 * what getGuarantorIds returns.
	 */
	public void setGuarantorIds(List<Long> guarantorIds) {
		this.guarantorIds = guarantorIds;
	}
}
