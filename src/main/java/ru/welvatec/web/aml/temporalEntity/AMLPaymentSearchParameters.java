/*
 * Carries the filter of a list of payments under AML check: a date range with a flag saying
 * whether it applies, the payment number, client and receiver ids, lists of type, status and state
 * ids and of state codes, rule names, the AML responsible, a check type and a client type. The
 * constructor stores each argument as given, and every field has a plain getter and setter. Only
 * obtainListStatusIds changes state on read: it creates the status list when it is null so callers
 * can add to it.
 */
package ru.welvatec.web.aml.temporalEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.sql.Date;
import java.util.List;
import ru.welvatec.GlossaryController;
import ru.welvatec.clients.ClientType;

/**
 * The filter of a list of payments under AML check.
 */
public class AMLPaymentSearchParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date date;
	private Date date2;
	/**
	 * Boxed flag, so null, true or false; both dates stay stored whichever it is.
	 */
	private Boolean dateImportant;
	private String nomer;
	private Long clientId;
	private Long receiverId;
	/**
	 * The lists are assigned by reference, not copied, so later changes a caller makes to a list
	 * it passed in show up in this filter.
	 */
	private List<Long> listTypeIds;
	private List<Long> listStatusIds;
	private List<String> rules;
	private Long amlResponsible;
	private List<Long> listStateIds;
	private String checkType;
	private ClientType clientType;
	private List<String> listStateCodes;

	/**
	 * The glossary controller argument is neither stored nor read; every other argument goes into
	 * the field of the same name.
	 */
	public AMLPaymentSearchParameters(GlossaryController gloss, Date date, Date date2, Boolean dateImportant, String nomer, Long clientId, Long receiverId, List<Long> listTypeIds, List<Long> listStatusIds, List<String> rules, Long amlResponsible, List<Long> listStateIds, String checkType, ClientType clientType, List<String> listStateCodes) {
		this.date = date;
		this.date2 = date2;
		this.dateImportant = dateImportant;
		this.nomer = nomer;
		this.clientId = clientId;
		this.receiverId = receiverId;
		this.listTypeIds = listTypeIds;
		this.listStatusIds = listStatusIds;
		this.rules = rules;
		this.amlResponsible = amlResponsible;
		this.listStateIds = listStateIds;
		this.checkType = checkType;
		this.clientType = clientType;
		this.listStateCodes = listStateCodes;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Date getDate2() {
		return date2;
	}

	public void setDate2(Date date2) {
		this.date2 = date2;
	}

	public Boolean getDateImportant() {
		return dateImportant;
	}

	public void setDateImportant(Boolean dateImportant) {
		this.dateImportant = dateImportant;
	}

	public String getNomer() {
		return nomer;
	}

	public void setNomer(String nomer) {
		this.nomer = nomer;
	}

	public Long getClientId() {
		return clientId;
	}

	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}

	public Long getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(Long receiverId) {
		this.receiverId = receiverId;
	}

	public List<Long> getListTypeIds() {
		return listTypeIds;
	}

	public void setListTypeIds(List<Long> listTypeIds) {
		this.listTypeIds = listTypeIds;
	}

	public List<Long> getListStatusIds() {
		return listStatusIds;
	}

	public void setListStatusIds(List<Long> listStatusIds) {
		this.listStatusIds = listStatusIds;
	}

	public List<String> getRules() {
		return rules;
	}

	public void setRules(List<String> rules) {
		this.rules = rules;
	}

	public Long getAmlResponsible() {
		return amlResponsible;
	}

	public void setAmlResponsible(Long amlResponsible) {
		this.amlResponsible = amlResponsible;
	}

	public List<Long> getListStateIds() {
		return listStateIds;
	}

	public void setListStateIds(List<Long> listStateIds) {
		this.listStateIds = listStateIds;
	}

	public String getCheckType() {
		return checkType;
	}

	public void setCheckType(String checkType) {
		this.checkType = checkType;
	}

	public ClientType getClientType() {
		return clientType;
	}

	public void setClientType(ClientType clientType) {
		this.clientType = clientType;
	}

	public List<String> getListStateCodes() {
		return listStateCodes;
	}

	public void setListStateCodes(List<String> listStateCodes) {
		this.listStateCodes = listStateCodes;
	}

	/** The chosen status ids (a list to fill when none is chosen yet). */
	public List<Long> obtainListStatusIds() {
		// Creates the list once and stores it in the field, so later calls and getListStatusIds
		// return that same list with anything added to it, and getListStatusIds no longer returns
		// null after the first call.
		if (listStatusIds == null)
			listStatusIds = new ArrayList<>();
		return listStatusIds;
	}
}
