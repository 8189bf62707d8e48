package ru.welvatec.preloan.TemporalEntity;

import java.io.Serializable;

public class PreLoanAbstractCalcEnteredData implements Serializable {

	private static final long serialVersionUID = 1L;
}
