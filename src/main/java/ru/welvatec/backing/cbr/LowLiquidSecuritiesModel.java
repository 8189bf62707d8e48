package ru.welvatec.backing.cbr;

import java.io.Serializable;

public class LowLiquidSecuritiesModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
