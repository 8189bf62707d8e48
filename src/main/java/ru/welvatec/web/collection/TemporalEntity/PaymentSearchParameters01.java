/*
 * Holds the criteria of a payments search as plain fields set by the constructor and the setters.
 * Nothing here validates them, so a negative sumMin or a period that ends before it starts is
 * stored as given.
 */
package ru.welvatec.web.collection.TemporalEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import ru.welvatec.GlossaryController;
import ru.welvatec.clients.ClientType;
import ru.welvatec.general.PlanOrFact;

/**
 * The filter of the payments list: the smallest sum, the period, planned or actual payments, the responsible,
 * the subdivision and client types.
 */
public class PaymentSearchParameters01 implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as an exact BigDecimal rather than a floating type, so an amount such as 0.10 carries
	 * no binary rounding.
	 */
	private BigDecimal sumMin;
	private Date datFrom;
	private Date datTo;
	private PlanOrFact planOrFact;
	private Long responsibleId;
	private Long subdivisionId;
	/**
	 * The constructor takes no client types, so this list stays null until setListClientType is
	 * called.
	 */
	private List<ClientType> listClientType;

	/**
	 * ejbGloss is accepted but not stored; every other argument goes to the field of the same
	 * name.
	 */
	public PaymentSearchParameters01(BigDecimal sumMin, Date datFrom, Date datTo, PlanOrFact planOrFact,
			Long responsibleId, GlossaryController ejbGloss, Long subdivisionId) {
		this.sumMin = sumMin;
		this.datFrom = datFrom;
		this.datTo = datTo;
		this.planOrFact = planOrFact;
		this.responsibleId = responsibleId;
		this.subdivisionId = subdivisionId;
	}

	public BigDecimal getSumMin() {
		return sumMin;
	}

	public void setSumMin(BigDecimal sumMin) {
		this.sumMin = sumMin;
	}

	public Date getDatFrom() {
		return datFrom;
	}

	public void setDatFrom(Date datFrom) {
		this.datFrom = datFrom;
	}

	public Date getDatTo() {
		return datTo;
	}

	public void setDatTo(Date datTo) {
		this.datTo = datTo;
	}

	public PlanOrFact getPlanOrFact() {
		return planOrFact;
	}

	public void setPlanOrFact(PlanOrFact planOrFact) {
		this.planOrFact = planOrFact;
	}

	public Long getResponsibleId() {
		return responsibleId;
	}

	public void setResponsibleId(Long responsibleId) {
		this.responsibleId = responsibleId;
	}

	public Long getSubdivisionId() {
		return subdivisionId;
	}

	public void setSubdivisionId(Long subdivisionId) {
		this.subdivisionId = subdivisionId;
	}

	public List<ClientType> getListClientType() {
		return listClientType;
	}

	public void setListClientType(List<ClientType> listClientType) {
		this.listClientType = listClientType;
	}
}
