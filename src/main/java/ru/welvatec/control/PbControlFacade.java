package ru.welvatec.control;

import java.util.Date;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.control.te.PbAnalyticReportData;

/**
 * The entry to the control runs (AML checks and scoring over the payments).
 */
@Local
public interface PbControlFacade {

	/** A run at the server date whose results are not saved. */
	PbControlContext initiateContext();

	PbControlContext initiateContext(Date date, boolean saveResults);

	/** The client's counterparties with their payments (field ClientId) and the client's scoring. */
	PbAnalyticReportData doAnalyticReport(PbDocument client);
}
