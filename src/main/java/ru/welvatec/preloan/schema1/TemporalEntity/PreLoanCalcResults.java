package ru.welvatec.preloan.schema1.TemporalEntity;

import java.io.Serializable;

public class PreLoanCalcResults implements Serializable {

	private static final long serialVersionUID = 1L;
}
