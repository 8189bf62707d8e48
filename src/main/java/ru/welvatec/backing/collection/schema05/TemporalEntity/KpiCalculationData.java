/*
 * Holds what the KPI calculation popup asks for: the period, template, evaluated user, loan plans
 * and the criteria with their values. The popup adds each criterion with addCriterion, and the map
 * then gives them back in that order.
 */
package ru.welvatec.backing.collection.schema05.TemporalEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.welvatec.entity.Glossary;

/**
 * What the KPI calculation popup asks: the period, the template, the evaluated user, the plans and the
 * criteria (by their code) with their values.
 */
public class KpiCalculationData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date dateStart;
	private Date dateEnd;
	private Long templateId;
	private Long evaluatedUser;
	private BigDecimal planLoanSum;
	private Integer planLoanCount;
	/**
	 * LinkedHashMap keyed by glossary code, so iteration follows the order of addCriterion calls.
	 */
	private final Map<String, KpiCalculationCriterion> criterionsMap = new LinkedHashMap<>();
	/**
	 * Whether a calculation has been done with the current data; it changes only through its
	 * setter.
	 */
	private boolean wasCalculated;

	/**
	 * Wraps the glossary record in a fresh criterion with no value; a second criterion with the
	 * same code replaces the first, and the first one's value is lost.
	 */
	public void addCriterion(Glossary criterion) {
		criterionsMap.put(criterion.getCode(), new KpiCalculationCriterion(criterion));
	}

	public Map<String, KpiCalculationCriterion> getCriterionsMap() {
		return criterionsMap;
	}

	public Date getDateStart() {
		return dateStart;
	}

	public void setDateStart(Date dateStart) {
		this.dateStart = dateStart;
	}

	public Date getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(Date dateEnd) {
		this.dateEnd = dateEnd;
	}

	public Long getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}

	public Long getEvaluatedUser() {
		return evaluatedUser;
	}

	public void setEvaluatedUser(Long evaluatedUser) {
		this.evaluatedUser = evaluatedUser;
	}

	public BigDecimal getPlanLoanSum() {
		return planLoanSum;
	}

	public void setPlanLoanSum(BigDecimal planLoanSum) {
		this.planLoanSum = planLoanSum;
	}

	public Integer getPlanLoanCount() {
		return planLoanCount;
	}

	public void setPlanLoanCount(Integer planLoanCount) {
		this.planLoanCount = planLoanCount;
	}

	public boolean getWasCalculated() {
		return wasCalculated;
	}

	public void setWasCalculated(boolean wasCalculated) {
		this.wasCalculated = wasCalculated;
	}
}
