/*
 * Holds the criteria of one search of debts and clients as plain fields, filled by the constructor
 * and changed by the setters. Nothing here checks or normalises a value. Every getter except
 * getActive returns its field exactly as stored, so an unset criterion reads back as null. A list
 * criterion is the very object the caller passed, not a copy.
 */
package ru.welvatec.web.collection.TemporalEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.clients.ClientType;
import ru.welvatec.general.PromiseKeeping;

/**
 * The filter of the debt and client lists: client data, debt number, activity, debt group, client
 * group, states, client types, promises, responsible and subdivision. judicalEntityMode: true only
 * debts of legal entities, false only those of natural persons, null both; generalMode: the list is
 * the general list of contracts.
 */
public class DebtSearchParameters01 implements Serializable {

	/**
	 * An explicit version id, so Java serialization of a stored filter does not depend on the id
	 * the runtime would otherwise compute from the class's shape. Change it only when a field
	 * change makes old serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The name parts, birth date and passport data are kept exactly as given, with no trimming or
	 * case change, so any matching rule lives with the code that reads them.
	 */
	private String familyName;
	private String givenName;
	private String patronic;
	private Date birthDate;
	private String passportSeries;
	private String passportNumber;
	private String nomer;
	private String inn;
	private Boolean active;
	private Long groupId;
	/**
	 * The list passed to the constructor or setter is kept by reference, so changing that list
	 * afterwards changes this filter too.
	 */
	private List<Long> debtStateIds;
	private String orgName;
	private Boolean judicalEntityMode;
	private Boolean generalMode;
	/**
	 * As with debtStateIds, the caller's list itself is stored.
	 */
	private List<ClientType> listClientType;
	private PromiseKeeping promiseKeeping;
	/**
	 * Each of these three ids stays null unless the caller gives one.
	 */
	private Long responsibleId;
	private Long subdivisionId;
	private Long clientGroupId;
	private String ogrn;

	/**
	 * The controllers are those the filter form was built with; they are not kept.
	 */
	public DebtSearchParameters01(String familyName, String givenName, String patronic, Date birthDate,
			String passportSeries, String passportNumber, String nomer, String inn, Boolean active,
			GlossaryController ejbGloss, Long groupId, List<Long> debtStateIds, String orgName, Boolean judicalEntityMode,
			Boolean generalMode, List<ClientType> listClientType, PromiseKeeping promiseKeeping, Long responsibleId,
			Long subdivisionId, Long clientGroupId, PbDocumentTypeController ejbDocType, String ogrn) {
		// Each argument goes to the field of the same name with no defaulting, so a null argument
		// leaves that criterion unset and active may stay null.
		this.familyName = familyName;
		this.givenName = givenName;
		this.patronic = patronic;
		this.birthDate = birthDate;
		this.passportSeries = passportSeries;
		this.passportNumber = passportNumber;
		this.nomer = nomer;
		this.inn = inn;
		this.active = active;
		this.groupId = groupId;
		this.debtStateIds = debtStateIds;
		this.orgName = orgName;
		this.judicalEntityMode = judicalEntityMode;
		this.generalMode = generalMode;
		this.listClientType = listClientType;
		this.promiseKeeping = promiseKeeping;
		this.responsibleId = responsibleId;
		this.subdivisionId = subdivisionId;
		this.clientGroupId = clientGroupId;
		this.ogrn = ogrn;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public String getPatronic() {
		return patronic;
	}

	public void setPatronic(String patronic) {
		this.patronic = patronic;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}

	public String getPassportSeries() {
		return passportSeries;
	}

	public void setPassportSeries(String passportSeries) {
		this.passportSeries = passportSeries;
	}

	public String getPassportNumber() {
		return passportNumber;
	}

	public void setPassportNumber(String passportNumber) {
		this.passportNumber = passportNumber;
	}

	public String getNomer() {
		return nomer;
	}

	public void setNomer(String nomer) {
		this.nomer = nomer;
	}

	public String getInn() {
		return inn;
	}

	public void setInn(String inn) {
		this.inn = inn;
	}

	/** Only active debts (not CREATED, DELETED or in a terminal state); unset counts as false. */
	public Boolean getActive() {
		// Boolean.TRUE is put first so that a null field gives false instead of a
		// NullPointerException from unboxing. The result is therefore never null, unlike
		// getJudicalEntityMode and getGeneralMode, which return their fields as stored.
		return Boolean.TRUE.equals(active);
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public List<Long> getDebtStateIds() {
		return debtStateIds;
	}

	public void setDebtStateIds(List<Long> debtStateIds) {
		this.debtStateIds = debtStateIds;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public Boolean getJudicalEntityMode() {
		return judicalEntityMode;
	}

	public void setJudicalEntityMode(Boolean judicalEntityMode) {
		this.judicalEntityMode = judicalEntityMode;
	}

	public Boolean getGeneralMode() {
		return generalMode;
	}

	public void setGeneralMode(Boolean generalMode) {
		this.generalMode = generalMode;
	}

	public List<ClientType> getListClientType() {
		return listClientType;
	}

	public void setListClientType(List<ClientType> listClientType) {
		this.listClientType = listClientType;
	}

	public PromiseKeeping getPromiseKeeping() {
		return promiseKeeping;
	}

	public void setPromiseKeeping(PromiseKeeping promiseKeeping) {
		this.promiseKeeping = promiseKeeping;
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

	public Long getClientGroupId() {
		return clientGroupId;
	}

	public void setClientGroupId(Long clientGroupId) {
		this.clientGroupId = clientGroupId;
	}

	public String getOgrn() {
		return ogrn;
	}

	public void setOgrn(String ogrn) {
		this.ogrn = ogrn;
	}
}
