/*
 * Holds the criteria of a counterparty search as a mutable, serializable bean, read back through
 * its getters. Two constructors cover two kinds of search: one by AML status, payment dates, check
 * status and rules, the other by name, inn, responsible and a list of IncorrectReasonInn reasons.
 * The rest, such as the score and score date bounds, searchClients, activity statuses and the
 * risk, KYC and priority id lists, is filled only by setters. Lists are kept as the references
 * passed in and returned as they are, so a caller that changes a list afterwards changes the
 * filter too.
 */
package ru.welvatec.web.aml.temporalEntity;

import java.io.Serializable;
import java.sql.Date;
import java.util.List;
import ru.welvatec.aml.IncorrectReasonInn;
import ru.welvatec.aml.temporalEntity.AMLStatus;
import ru.welvatec.clients.TemporalEntity.ClientActivityStatus;

/**
 * The filter of the lists of counterparties (and, with searchClients, clients) under AML control.
 */
public class AMLContragentSearchParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String inn;
	private Long responsibleId;
	private List<AMLStatus> listStatus;
	/**
	 * A Boolean, unlike the primitive flags russianNKO and foreignNKO, so it can be null; unboxing
	 * it in a condition while null throws NullPointerException.
	 */
	private Boolean datePaymentImportant;
	private Date datePaymentToSearchFrom;
	private Date datePaymentToSearchTo;
	/**
	 * A second pair of payment date bounds, kept apart from the search pair above; no constructor
	 * sets it, so it stays null unless its setters are called.
	 */
	private Date datePaymentToShowFrom;
	private Date datePaymentToShowTo;
	private Date dateScoreFrom;
	private Date dateScoreTo;
	private Integer scoreMin;
	private Integer scoreMax;
	private Long checkStatusId;
	private List<String> rules;
	private List<IncorrectReasonInn> listReasons;
	/**
	 * Null by default, since no constructor sets it; a caller unboxing getSearchClients() must
	 * handle that case.
	 */
	private Boolean searchClients;
	private List<ClientActivityStatus> listClientActivityStatus;
	/**
	 * Primitive flags that start false and are changed only by their setters.
	 */
	private boolean russianNKO;
	private boolean foreignNKO;
	/**
	 * Lists of ids, each left null by both constructors; bankRiskCriteria between them is a single
	 * string, not a list.
	 */
	private List<Long> bankRiskLevelId;
	private String bankRiskCriteria;
	private List<Long> kycCheckStatusId;
	private List<Long> priorityId;

	/**
	 * Fills the criteria of a search by status, payment dates, check status and rules; the score
	 * bounds, show dates, listReasons and all later fields stay null or false.
	 */
	public AMLContragentSearchParameters(String name, String inn, Long responsibleId, List<AMLStatus> listStatus, Boolean datePaymentImportant, Date datePaymentToSearchFrom, Date datePaymentToSearchTo, Long checkStatusId, List<String> rules) {
		this.name = name;
		this.inn = inn;
		this.responsibleId = responsibleId;
		this.listStatus = listStatus;
		this.datePaymentImportant = datePaymentImportant;
		this.datePaymentToSearchFrom = datePaymentToSearchFrom;
		this.datePaymentToSearchTo = datePaymentToSearchTo;
		this.checkStatusId = checkStatusId;
		this.rules = rules;
	}

	/**
	 * Fills only the name, inn, responsible and listReasons; listStatus, datePaymentImportant and
	 * every other field stay null or false.
	 */
	public AMLContragentSearchParameters(String name, String inn, Long responsibleId, List<IncorrectReasonInn> listReasons) {
		this.name = name;
		this.inn = inn;
		this.responsibleId = responsibleId;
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

	public Long getResponsibleId() {
		return responsibleId;
	}

	public void setResponsibleId(Long responsibleId) {
		this.responsibleId = responsibleId;
	}

	public List<AMLStatus> getListStatus() {
		return listStatus;
	}

	public void setListStatus(List<AMLStatus> listStatus) {
		this.listStatus = listStatus;
	}

	public Boolean getDatePaymentImportant() {
		return datePaymentImportant;
	}

	public void setDatePaymentImportant(Boolean datePaymentImportant) {
		this.datePaymentImportant = datePaymentImportant;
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

	public Date getDatePaymentToShowFrom() {
		return datePaymentToShowFrom;
	}

	public void setDatePaymentToShowFrom(Date datePaymentToShowFrom) {
		this.datePaymentToShowFrom = datePaymentToShowFrom;
	}

	public Date getDatePaymentToShowTo() {
		return datePaymentToShowTo;
	}

	public void setDatePaymentToShowTo(Date datePaymentToShowTo) {
		this.datePaymentToShowTo = datePaymentToShowTo;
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

	public Long getCheckStatusId() {
		return checkStatusId;
	}

	public void setCheckStatusId(Long checkStatusId) {
		this.checkStatusId = checkStatusId;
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

	public Boolean getSearchClients() {
		return searchClients;
	}

	public void setSearchClients(Boolean searchClients) {
		this.searchClients = searchClients;
	}

	public List<ClientActivityStatus> getListClientActivityStatus() {
		return listClientActivityStatus;
	}

	public void setListClientActivityStatus(List<ClientActivityStatus> listClientActivityStatus) {
		this.listClientActivityStatus = listClientActivityStatus;
	}

	public boolean isRussianNKO() {
		return russianNKO;
	}

	public void setRussianNKO(boolean russianNKO) {
		this.russianNKO = russianNKO;
	}

	public boolean isForeignNKO() {
		return foreignNKO;
	}

	public void setForeignNKO(boolean foreignNKO) {
		this.foreignNKO = foreignNKO;
	}

	public List<Long> getBankRiskLevelId() {
		return bankRiskLevelId;
	}

	public void setBankRiskLevelId(List<Long> bankRiskLevelId) {
		this.bankRiskLevelId = bankRiskLevelId;
	}

	public String getBankRiskCriteria() {
		return bankRiskCriteria;
	}

	public void setBankRiskCriteria(String bankRiskCriteria) {
		this.bankRiskCriteria = bankRiskCriteria;
	}

	public List<Long> getKycCheckStatusId() {
		return kycCheckStatusId;
	}

	public void setKycCheckStatusId(List<Long> kycCheckStatusId) {
		this.kycCheckStatusId = kycCheckStatusId;
	}

	public List<Long> getPriorityId() {
		return priorityId;
	}

	public void setPriorityId(List<Long> priorityId) {
		this.priorityId = priorityId;
	}
}
