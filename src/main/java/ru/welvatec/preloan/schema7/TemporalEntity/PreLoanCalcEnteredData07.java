package ru.welvatec.preloan.schema7.TemporalEntity;

import java.io.Serializable;

public class PreLoanCalcEnteredData07 implements Serializable {

	private static final long serialVersionUID = 1L;
}
