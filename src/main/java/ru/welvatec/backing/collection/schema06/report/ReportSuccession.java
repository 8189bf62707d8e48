/*
 * Report of a dead client's debt passing to an heir. getVisible offers it when any co-debtor is
 * dead. The popup fills the selection maps, the chosen dead client and the heir through the
 * setters. fetchReportData builds the data only once an heir is set, and clear resets the choices
 * so the popup can be opened again.
 */
package ru.welvatec.backing.collection.schema06.report;

import java.util.List;
import java.util.Map;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.ReportHelper;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.collection.TemporalEntity.CoDebitor;

/**
 * Report of the succession of a deceased client's debt to his heir: the dead client and the heir are
 * chosen in a popup before the report is made.
 */
public class ReportSuccession extends Report {

	public static final String REPORT_CODE = "succession";

	private final ReportHelper ejbReportHelper = PbUtils.lookupEjb(ReportHelper.class);
	private final ClientsGeneralLogic ejbClientsLogic = PbUtils.lookupEjb(ClientsGeneralLogic.class);

	private final PbDocument debt;
	private final List<CoDebitor> debitors;
	private Map<String, PbDocument> clientDeadSelections;
	private PbDocument clientDead;
	private Map<String, PbDocument> heirSelections;
	private PbDocument heir;
	/**
	 * Heir choices grouped under a Long key; filled and read only through the accessors.
	 */
	private Map<Long, Map<String, PbDocument>> heirsByClient;

	public ReportSuccession(PbDocument debt, List<CoDebitor> debitors) {
		this.debt = debt;
		this.debitors = debitors;
	}

	@Override
	public String getReportCode() {
		return REPORT_CODE;
	}

	/** Offered when a client of the debt is dead. */
	@Override
	public Boolean getVisible() {
		// Returns true at the first dead co-debtor; an empty list gives false, so the report is
		// hidden.
		for (CoDebitor coDebitor : debitors)
			if (ejbClientsLogic.isClientDead(coDebitor.getDoc()))
				return true;
		return false;
	}

	/** Nothing until an heir is chosen. */
	@Override
	public Object fetchReportData() {
		// No heir yet means null data, and showReport then makes nothing instead of a report
		// without an heir.
		if (heir == null)
			return null;
		return ejbReportHelper.getUgInvestUniversalBlank().succession(debt, clientDead, heir);
	}

	/** Forgets the choices. */
	public void clear() {
		// Resets all five choice fields but keeps the debt and co-debtors, so the same object can
		// serve the popup again.
		clientDead = null;
		clientDeadSelections = null;
		heir = null;
		heirSelections = null;
		heirsByClient = null;
	}

	public Map<String, PbDocument> getClientDeadSelections() {
		return clientDeadSelections;
	}

	public void setClientDeadSelections(Map<String, PbDocument> clientDeadSelections) {
		this.clientDeadSelections = clientDeadSelections;
	}

	public PbDocument getClientDead() {
		return clientDead;
	}

	public void setClientDead(PbDocument clientDead) {
		this.clientDead = clientDead;
	}

	public Map<String, PbDocument> getHeirSelections() {
		return heirSelections;
	}

	public void setHeirSelections(Map<String, PbDocument> heirSelections) {
		this.heirSelections = heirSelections;
	}

	public PbDocument getHeir() {
		return heir;
	}

	public void setHeir(PbDocument heir) {
		this.heir = heir;
	}

	public Map<Long, Map<String, PbDocument>> getHeirsByClient() {
		return heirsByClient;
	}

	public void setHeirsByClient(Map<Long, Map<String, PbDocument>> heirsByClient) {
		this.heirsByClient = heirsByClient;
	}
}
