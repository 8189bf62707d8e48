package ru.welvatec.collection.schema5.TemporalEntity;

import java.io.Serializable;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * A user (record of glossary USER) of a position and one KPI calculation of his (document
 * KPICalculation; none when he has not been evaluated yet).
 */
public class KpiResultItem implements PbTableModelItem, Serializable {

	private static final long serialVersionUID = 1L;

	private final Long userId;
	private final Long positionId;
	private final PbDocument calculation;

	public KpiResultItem(Long userId, Long positionId, PbDocument calculation) {
		this.userId = userId;
		this.positionId = positionId;
		this.calculation = calculation;
	}

	@Override
	public Object getKey() {
		return calculation == null ? "user" + userId : "calc" + calculation.getId();
	}

	/** The calculation's id; null when there is none. */
	public Long getId() {
		return calculation == null ? null : calculation.getId();
	}

	public PbDocument getCalculation() {
		return calculation;
	}

	public Long getUserId() {
		return userId;
	}

	public Long getPositionId() {
		return positionId;
	}
}
