/*
 * Holds the filter of the lists of contacts and contact tasks. The constructor sets the user, the
 * period, plan or fact, contact type ids and subdivision ids; the glossary controller it takes is
 * not used. The overdue flag and the client types are left null by the constructor and are set
 * only through their setters. Every field is stored by reference with no checks.
 */
package ru.welvatec.web.collection.TemporalEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import ru.welvatec.GlossaryController;
import ru.welvatec.clients.ClientType;
import ru.welvatec.general.PlanOrFact;

/**
 * The filter of the lists of contacts and contact tasks: the user, the period, planned or done, contact types,
 * subdivisions, only overdue, client types.
 */
public class ContactsHumanSearchParameters01 implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long userId;
	/**
	 * java.util.Date, unlike the java.sql.Date of the other filters, so the bounds can carry a
	 * time of day.
	 */
	private Date datFrom;
	private Date datTo;
	private PlanOrFact planOrFact;
	private List<Long> listTypeId;
	private List<Long> listSubdivisionId;
	/**
	 * Null until setOnlyOverdue is called, so readers see null rather than false by default.
	 */
	private Boolean onlyOverdue;
	private List<ClientType> listClientType;

	public ContactsHumanSearchParameters01(Long userId, Date datFrom, Date datTo, PlanOrFact planOrFact,
			GlossaryController ejbGloss, List<Long> listTypeId, List<Long> listSubdivisionId) {
		this.userId = userId;
		this.datFrom = datFrom;
		this.datTo = datTo;
		this.planOrFact = planOrFact;
		this.listTypeId = listTypeId;
		this.listSubdivisionId = listSubdivisionId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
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

	public List<Long> getListTypeId() {
		return listTypeId;
	}

	public void setListTypeId(List<Long> listTypeId) {
		this.listTypeId = listTypeId;
	}

	public List<Long> getListSubdivisionId() {
		return listSubdivisionId;
	}

	public void setListSubdivisionId(List<Long> listSubdivisionId) {
		this.listSubdivisionId = listSubdivisionId;
	}

	public Boolean getOnlyOverdue() {
		return onlyOverdue;
	}

	public void setOnlyOverdue(Boolean onlyOverdue) {
		this.onlyOverdue = onlyOverdue;
	}

	public List<ClientType> getListClientType() {
		return listClientType;
	}

	public void setListClientType(List<ClientType> listClientType) {
		this.listClientType = listClientType;
	}
}
