package ru.welvatec.preloan.schema4.TemporalEntity;

import java.io.Serializable;

public class IncomeCalcData04 implements Serializable {

	private static final long serialVersionUID = 1L;
}
