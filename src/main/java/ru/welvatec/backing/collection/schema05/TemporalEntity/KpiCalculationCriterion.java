package ru.welvatec.backing.collection.schema05.TemporalEntity;

import java.io.Serializable;
import java.math.BigDecimal;

import ru.welvatec.entity.Glossary;

/**
 * A criterion of a KPI calculation (record of the KPI criteria glossary) and its value: entered by the
 * user when the criterion is manual (additional field Manual), calculated otherwise.
 */
public class KpiCalculationCriterion implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Glossary criterion;
	private BigDecimal value;

	public KpiCalculationCriterion(Glossary criterion) {
		this.criterion = criterion;
	}

	public Glossary getCriterion() {
		return criterion;
	}

	public Boolean getIsCriterionManual() {
		return Boolean.TRUE.equals(criterion.obtainAddFieldValue("Manual"));
	}

	public BigDecimal getValue() {
		return value;
	}

	public void setValue(BigDecimal value) {
		this.value = value;
	}
}
