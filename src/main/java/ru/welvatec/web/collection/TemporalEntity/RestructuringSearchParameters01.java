/*
 * Holds the criteria of a search of loan action documents as plain fields. One constructor fills
 * only the document type and the period, the other fills every criterion, and setters change any
 * of them afterwards. The controller arguments of both constructors are not stored.
 */
package ru.welvatec.web.collection.TemporalEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.clients.ClientType;

/**
 * The filter of the lists of loan actions (restructuring requests...): the document type ("ALL": every loan
 * action type), only active ones, the period, states, contract number, responsible, subdivision and client
 * types.
 */
public class RestructuringSearchParameters01 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String docTypeCode;
	private Boolean active;
	private Date datFrom;
	private Date datTo;
	/**
	 * The list passed to the long constructor is kept by reference, not copied.
	 */
	private List<Long> stateIds;
	private String nomDog;
	private Long responsibleId;
	private Long subdivisionId;
	private List<ClientType> listClientType;

	/**
	 * With this form, active, stateIds, nomDog, responsibleId, subdivisionId and listClientType
	 * all stay null.
	 */
	public RestructuringSearchParameters01(String docTypeCode, Date datFrom, Date datTo,
			PbDocumentTypeController ejbDocType) {
		this.docTypeCode = docTypeCode;
		this.datFrom = datFrom;
		this.datTo = datTo;
	}

	/**
	 * Every criterion is assigned one to one; ejbDocType and ejbGloss are dropped.
	 */
	public RestructuringSearchParameters01(String docTypeCode, Boolean active, Date datFrom, Date datTo,
			List<Long> stateIds, String nomDog, Long responsibleId, Long subdivisionId, List<ClientType> listClientType,
			PbDocumentTypeController ejbDocType, GlossaryController ejbGloss) {
		this.docTypeCode = docTypeCode;
		this.active = active;
		this.datFrom = datFrom;
		this.datTo = datTo;
		this.stateIds = stateIds;
		this.nomDog = nomDog;
		this.responsibleId = responsibleId;
		this.subdivisionId = subdivisionId;
		this.listClientType = listClientType;
	}

	public String getDocTypeCode() {
		return docTypeCode;
	}

	public void setDocTypeCode(String docTypeCode) {
		this.docTypeCode = docTypeCode;
	}

	public Boolean getActive() {
		// Unlike DebtSearchParameters01.getActive, this returns the field as stored. It may be
		// null, so a caller that unboxes it must check first.
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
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

	public List<Long> getStateIds() {
		return stateIds;
	}

	public void setStateIds(List<Long> stateIds) {
		this.stateIds = stateIds;
	}

	public String getNomDog() {
		return nomDog;
	}

	public void setNomDog(String nomDog) {
		this.nomDog = nomDog;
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
