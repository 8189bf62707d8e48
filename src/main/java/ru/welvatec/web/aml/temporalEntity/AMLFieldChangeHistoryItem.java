package ru.welvatec.web.aml.temporalEntity;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Map;

/**
 * A payment of a statistic with the history of its status field (the value set at each time).
 */
public class AMLFieldChangeHistoryItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long paymentId;
	private Map<Timestamp, Object> fieldHistory;

	public AMLFieldChangeHistoryItem(Long paymentId, Map<Timestamp, Object> fieldHistory) {
		this.paymentId = paymentId;
		this.fieldHistory = fieldHistory;
	}

	public Long getPaymentId() {
		return paymentId;
	}

	public Map<Timestamp, Object> getFieldHistory() {
		return fieldHistory;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof AMLFieldChangeHistoryItem && paymentId.equals(((AMLFieldChangeHistoryItem) obj).paymentId);
	}

	@Override
	public int hashCode() {
		return paymentId.hashCode();
	}
}
