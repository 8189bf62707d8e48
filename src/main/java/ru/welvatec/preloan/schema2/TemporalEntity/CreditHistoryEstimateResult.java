package ru.welvatec.preloan.schema2.TemporalEntity;

import java.io.Serializable;

/**
 * The estimate of a client's credit history from a bureau's answer: how many loans the bureau knows
 * of, how many of them are overdue (state OVERDUE), and its text.
 */
public class CreditHistoryEstimateResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int loans;
	private final int overdue;

	public CreditHistoryEstimateResult(int loans, int overdue) {
		this.loans = loans;
		this.overdue = overdue;
	}

	public int getLoans() {
		return loans;
	}

	public int getOverdue() {
		return overdue;
	}

	/** True when the bureau knows of loans and none is overdue. */
	public boolean isPositive() {
		return loans > 0 && overdue == 0;
	}

	public String getVisibleValue() {
		if (loans == 0)
			return "Кредитная история отсутствует";
		return (overdue == 0 ? "Положительная" : "Отрицательная") + ": кредитов " + loans + ", просроченных " + overdue;
	}
}
