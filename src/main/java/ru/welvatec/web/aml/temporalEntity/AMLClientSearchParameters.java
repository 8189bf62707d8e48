/*
 * Holds the criteria of a client search as a mutable, serializable bean, read back through its
 * getters. Two constructors cover two kinds of search: one by AML status, score range, client
 * type, activity statuses and roles, the other by client type and a list of IncorrectReasonInn
 * reasons. The score date and payment date bounds and rules are filled only by setters, so a
 * reader of the getters must be ready for null. Lists are kept as the references passed in and
 * returned as they are, so changing a list afterwards changes the filter too.
 */
package ru.welvatec.web.aml.temporalEntity;

import java.io.Serializable;
import java.sql.Date;
import java.util.List;
import ru.welvatec.aml.IncorrectReasonInn;
import ru.welvatec.aml.temporalEntity.AMLStatus;
import ru.welvatec.clients.ClientType;
import ru.welvatec.clients.TemporalEntity.ClientActivityStatus;

/**
 * The filter of the list of the bank's clients under AML control.
 */
public class AMLClientSearchParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String inn;
	private List<AMLStatus> listStatus;
	/**
	 * Primitive, so it is false whenever the second constructor is used or nothing sets it; the
	 * Integer bounds below, unlike it, can be null.
	 */
	private boolean scoreImportant;
	private Integer scoreMin;
	private Integer scoreMax;
	/**
	 * These dates are java.sql.Date, so the setters take that type rather than java.util.Date;
	 * neither constructor sets these four bounds.
	 */
	private Date dateScoreFrom;
	private Date dateScoreTo;
	private Date datePaymentToSearchFrom;
	private Date datePaymentToSearchTo;
	private ClientType clientType;
	private List<ClientActivityStatus> listClientActivityStatus;
	private List<String> listRoles;
	/**
	 * Set only through setRules; both constructors leave it null.
	 */
	private List<String> rules;
	private List<IncorrectReasonInn> listReasons;

	/**
	 * Fills the criteria of a search by AML status and score; the date bounds, rules and
	 * listReasons stay null.
	 */
	public AMLClientSearchParameters(String name, String inn, List<AMLStatus> listStatus, boolean scoreImportant, Integer scoreMin, Integer scoreMax, ClientType clientType, List<ClientActivityStatus> listClientActivityStatus, List<String> listRoles) {
		this.name = name;
		this.inn = inn;
		this.listStatus = listStatus;
		this.scoreImportant = scoreImportant;
		this.scoreMin = scoreMin;
		this.scoreMax = scoreMax;
		this.clientType = clientType;
		this.listClientActivityStatus = listClientActivityStatus;
		this.listRoles = listRoles;
	}

	/**
	 * Fills the criteria of a search by reasons; listStatus, the score bounds and the other lists
	 * stay null and scoreImportant is false.
	 */
	public AMLClientSearchParameters(String name, String inn, ClientType clientType, List<IncorrectReasonInn> listReasons) {
		this.name = name;
		this.inn = inn;
		this.clientType = clientType;
		this.listReasons = listReasons;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInn() {
		return inn;
	}

	public void setInn(String inn) {
		this.inn = inn;
	}

	public List<AMLStatus> getListStatus() {
		return listStatus;
	}

	public void setListStatus(List<AMLStatus> listStatus) {
		this.listStatus = listStatus;
	}

	public boolean isScoreImportant() {
		return scoreImportant;
	}

	public void setScoreImportant(boolean scoreImportant) {
		this.scoreImportant = scoreImportant;
	}

	public Integer getScoreMin() {
		return scoreMin;
	}

	public void setScoreMin(Integer scoreMin) {
		this.scoreMin = scoreMin;
	}

	public Integer getScoreMax() {
		return scoreMax;
	}

	public void setScoreMax(Integer scoreMax) {
		this.scoreMax = scoreMax;
	}

	public Date getDateScoreFrom() {
		return dateScoreFrom;
	}

	public void setDateScoreFrom(Date dateScoreFrom) {
		this.dateScoreFrom = dateScoreFrom;
	}

	public Date getDateScoreTo() {
		return dateScoreTo;
	}

	public void setDateScoreTo(Date dateScoreTo) {
		this.dateScoreTo = dateScoreTo;
	}

	public Date getDatePaymentToSearchFrom() {
		return datePaymentToSearchFrom;
	}

	public void setDatePaymentToSearchFrom(Date datePaymentToSearchFrom) {
		this.datePaymentToSearchFrom = datePaymentToSearchFrom;
	}

	public Date getDatePaymentToSearchTo() {
		return datePaymentToSearchTo;
	}

	public void setDatePaymentToSearchTo(Date datePaymentToSearchTo) {
		this.datePaymentToSearchTo = datePaymentToSearchTo;
	}

	public ClientType getClientType() {
		return clientType;
	}

	public void setClientType(ClientType clientType) {
		this.clientType = clientType;
	}

	public List<ClientActivityStatus> getListClientActivityStatus() {
		return listClientActivityStatus;
	}

	public void setListClientActivityStatus(List<ClientActivityStatus> listClientActivityStatus) {
		this.listClientActivityStatus = listClientActivityStatus;
	}

	public List<String> getListRoles() {
		return listRoles;
	}

	public void setListRoles(List<String> listRoles) {
		this.listRoles = listRoles;
	}

	public List<String> getRules() {
		return rules;
	}

	public void setRules(List<String> rules) {
		this.rules = rules;
	}

	public List<IncorrectReasonInn> getListReasons() {
		return listReasons;
	}

	public void setListReasons(List<IncorrectReasonInn> listReasons) {
		this.listReasons = listReasons;
	}
}
