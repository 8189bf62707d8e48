package ru.welvatec.backing.cbr;

import ru.welvatec.backing.aml.AMLGlossaryTabModel;

/**
 * The tab of the low-liquidity securities (glossary LowLiquidSecurities).
 */
public class LowLiquidSecuritiesModel extends AMLGlossaryTabModel {

	private static final long serialVersionUID = 1L;

	public LowLiquidSecuritiesModel() {
		super("LowLiquidSecurities");
	}
}
