/*
 * Pairs a text with a BigDecimal value. PrcStavExtendedData adds that value to its rate, and skips
 * the change when the value is null, as the no-argument constructor leaves it.
 */
package ru.welvatec.preloan.schema4.TemporalEntity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A change of the rate (in percentage points) with what it is for.
 */
public class PrcStavModifierDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private String definition;
	private BigDecimal value;

	public PrcStavModifierDef() {
	}

	public PrcStavModifierDef(String definition, BigDecimal value) {
		this.definition = definition;
		this.value = value;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public BigDecimal getValue() {
		return value;
	}

	public void setValue(BigDecimal value) {
		this.value = value;
	}
}
