/*
 * Holds one correction row for the registry screens: the correction document with its status,
 * payment id, account and two sums. All of these are set once in the constructor and only read
 * afterwards. getKey hands the table the document's id, so doc must not be null.
 */
package ru.welvatec.web.paymentSystem.qiwi.temporalEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.web.PbDocumentWebWrapper;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * A difference between a payment of the base and the registry of a payment system (a correction document under the registry).
 */
public class QiwiPmntInItem implements PbTableModelItem, PbDocumentWebWrapper, Serializable {

	private static final long serialVersionUID = 1L;

	private PbDocument doc;
	private QiwiPmntInStatus status;
	private String paymentId;
	private String account;
	/**
	 * sumBase and sumRegistry are the two amounts being compared, read from the correction's
	 * SumBase and SumRegistry fields by QiwiBrowsesLogicBean.corrections.
	 */
	private BigDecimal sumBase;
	private BigDecimal sumRegistry;

	public QiwiPmntInItem(PbDocument doc, QiwiPmntInStatus status, String paymentId, String account, BigDecimal sumBase, BigDecimal sumRegistry) {
		this.doc = doc;
		this.status = status;
		this.paymentId = paymentId;
		this.account = account;
		this.sumBase = sumBase;
		this.sumRegistry = sumRegistry;
	}

	public PbDocument getDoc() {
		return doc;
	}

	public QiwiPmntInStatus getStatus() {
		return status;
	}

	public String getPaymentId() {
		return paymentId;
	}

	public String getAccount() {
		return account;
	}

	public BigDecimal getSumBase() {
		return sumBase;
	}

	public BigDecimal getSumRegistry() {
		return sumRegistry;
	}

	@Override
	public Object getKey() {
		return doc.getId();
	}
}
