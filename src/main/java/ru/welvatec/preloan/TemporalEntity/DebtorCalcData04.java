package ru.welvatec.preloan.TemporalEntity;

import java.io.Serializable;

public class DebtorCalcData04 implements Serializable {

	private static final long serialVersionUID = 1L;
}
