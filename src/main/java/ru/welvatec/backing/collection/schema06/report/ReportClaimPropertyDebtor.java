/*
 * Report of a claim against a dead borrower's property, offered only when the debtor is dead. Its
 * data comes from the universal blank, and doReport then hands it to showReport.
 */
package ru.welvatec.backing.collection.schema06.report;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.ReportHelper;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;

/**
 * Report of a claim against the property of the debt's deceased borrower.
 */
public class ReportClaimPropertyDebtor extends Report {

	public static final String REPORT_CODE = "claimPropertyDebtor";

	/**
	 * Both EJBs are looked up once, when the report object is built.
	 */
	private final ReportHelper ejbReportHelper = PbUtils.lookupEjb(ReportHelper.class);
	private final ClientsGeneralLogic ejbClientsLogic = PbUtils.lookupEjb(ClientsGeneralLogic.class);

	private final PbDocument debt;
	private final PbDocument debtor;

	public ReportClaimPropertyDebtor(PbDocument debt, PbDocument debtor) {
		this.debt = debt;
		this.debtor = debtor;
	}

	@Override
	public String getReportCode() {
		return REPORT_CODE;
	}

	/** Offered when the borrower is dead. */
	@Override
	public Boolean getVisible() {
		// The null check short-circuits, so a missing debtor hides the report without calling the
		// EJB.
		return debtor != null && ejbClientsLogic.isClientDead(debtor);
	}

	@Override
	public Object fetchReportData() {
		return ejbReportHelper.getUgInvestUniversalBlank().claimPropertyDebtor(debt, debtor);
	}

	public void doReport() {
		showReport();
	}
}
