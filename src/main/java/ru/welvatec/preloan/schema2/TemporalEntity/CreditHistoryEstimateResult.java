package ru.welvatec.preloan.schema2.TemporalEntity;

import java.io.Serializable;

public class CreditHistoryEstimateResult implements Serializable {

	private static final long serialVersionUID = 1L;
}
