/*
 * Holds the search parameters that obtainRiskChangeItems applies in turn to each client; an empty
 * list or null value means no filter unless noted.
 */
package ru.welvatec.cbr.portal.items;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import ru.welvatec.clients.TemporalEntity.ClientActivityStatus;

/**
 * The filter of the list of clients with the risk levels the Bank of Russia gave them.
 */
public class RiskChangeFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Compared trimmed and exactly with the client's INN; blank means no filter.
	 */
	private String inn;
	/**
	 * from and to are inclusive bounds on the current level's date, each open when null, used only
	 * when riskChangeInPeriod is TRUE.
	 */
	private Date from;
	private Date to;
	private Boolean riskChangeInPeriod;
	/**
	 * When TRUE, keeps only clients whose two newest levels differ.
	 */
	private Boolean onlyChanged;
	/**
	 * A client with no stored status counts as ACTIVE when this list is matched.
	 */
	private List<ClientActivityStatus> listActivityStatus;
	/**
	 * Only clients of these document types are searched, so an empty list gives no rows.
	 */
	private List<String> clientTypes = new ArrayList<>();
	/**
	 * Glossary ids of levels and of KYC statuses; must not be null, since obtainRiskChangeItems
	 * calls isEmpty on them.
	 */
	private List<Long> riskIdsCBR = new ArrayList<>();
	private List<Long> idsStatusKYC = new ArrayList<>();

	/**
	 * The type and id lists start empty, which searches no types and applies no level or KYC
	 * filter.
	 */
	public RiskChangeFilter(String inn, Date from, Date to, Boolean riskChangeInPeriod, Boolean onlyChanged, List<ClientActivityStatus> listActivityStatus) {
		this.inn = inn;
		this.from = from;
		this.to = to;
		this.riskChangeInPeriod = riskChangeInPeriod;
		this.onlyChanged = onlyChanged;
		this.listActivityStatus = listActivityStatus;
	}

	public String getInn() {
		return inn;
	}

	public void setInn(String inn) {
		this.inn = inn;
	}

	public Date getFrom() {
		return from;
	}

	public void setFrom(Date from) {
		this.from = from;
	}

	public Date getTo() {
		return to;
	}

	public void setTo(Date to) {
		this.to = to;
	}

	public Boolean getRiskChangeInPeriod() {
		return riskChangeInPeriod;
	}

	public void setRiskChangeInPeriod(Boolean riskChangeInPeriod) {
		this.riskChangeInPeriod = riskChangeInPeriod;
	}

	public Boolean getOnlyChanged() {
		return onlyChanged;
	}

	public void setOnlyChanged(Boolean onlyChanged) {
		this.onlyChanged = onlyChanged;
	}

	public List<ClientActivityStatus> getListActivityStatus() {
		return listActivityStatus;
	}

	public void setListActivityStatus(List<ClientActivityStatus> listActivityStatus) {
		this.listActivityStatus = listActivityStatus;
	}

	public List<String> getClientTypes() {
		return clientTypes;
	}

	public void setClientTypes(List<String> clientTypes) {
		this.clientTypes = clientTypes;
	}

	public List<Long> getRiskIdsCBR() {
		return riskIdsCBR;
	}

	public void setRiskIdsCBR(List<Long> riskIdsCBR) {
		this.riskIdsCBR = riskIdsCBR;
	}

	public List<Long> getIdsStatusKYC() {
		return idsStatusKYC;
	}

	public void setIdsStatusKYC(List<Long> idsStatusKYC) {
		this.idsStatusKYC = idsStatusKYC;
	}
}
