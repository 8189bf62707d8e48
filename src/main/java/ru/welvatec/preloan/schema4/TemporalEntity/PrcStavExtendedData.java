package ru.welvatec.preloan.schema4.TemporalEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The rate of a loan with the changes that made it from the product's rate, by their codes, in the
 * order they were applied.
 */
public class PrcStavExtendedData implements Serializable {

	private static final long serialVersionUID = 1L;

	private BigDecimal prcStav;
	private Map<String, PrcStavModifierDef> prcStavModifiers;

	{
		prcStavModifiers = new LinkedHashMap<>();
	}

	public void clearPrcStavModifiers() {
		prcStavModifiers.clear();
	}

	/** Applies the change to the rate and keeps it under its code. */
	public void addPrcStavModifier(String code, PrcStavModifierDef modifier) {
		PrcStavModifierDef previous = prcStavModifiers.put(code, modifier);
		if (prcStav != null && previous != null && previous.getValue() != null)
			prcStav = prcStav.subtract(previous.getValue());
		if (prcStav != null && modifier.getValue() != null)
			prcStav = prcStav.add(modifier.getValue());
	}

	public BigDecimal getPrcStav() {
		return prcStav;
	}

	public void setPrcStav(BigDecimal prcStav) {
		this.prcStav = prcStav;
	}

	public Map<String, PrcStavModifierDef> getPrcStavModifiers() {
		return prcStavModifiers;
	}

	public void setPrcStavModifiers(Map<String, PrcStavModifierDef> prcStavModifiers) {
		this.prcStavModifiers = prcStavModifiers;
	}
}
