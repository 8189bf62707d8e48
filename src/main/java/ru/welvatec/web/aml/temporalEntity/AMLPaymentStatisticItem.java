package ru.welvatec.web.aml.temporalEntity;

import java.io.Serializable;
import java.util.Set;
import ru.welvatec.entity.Glossary;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * A row of the statistic of payments by status: the status, its caption and the payments that took it in the period.
 */
public class AMLPaymentStatisticItem implements PbTableModelItem, Serializable {

	private static final long serialVersionUID = 1L;

	private Glossary status;
	private String visibleValue;
	private Set<AMLFieldChangeHistoryItem> lstPayments;

	public AMLPaymentStatisticItem(Glossary status, String visibleValue, Set<AMLFieldChangeHistoryItem> lstPayments) {
		this.status = status;
		this.visibleValue = visibleValue;
		this.lstPayments = lstPayments;
	}

	public Glossary getStatus() {
		return status;
	}

	public String getVisibleValue() {
		return visibleValue;
	}

	public void setVisibleValue(String visibleValue) {
		this.visibleValue = visibleValue;
	}

	public Set<AMLFieldChangeHistoryItem> getLstPayments() {
		return lstPayments;
	}

	@Override
	public Object getKey() {
		return status.getCode();
	}
}
