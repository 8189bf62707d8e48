/*
 * Stateless bean that opens control runs and builds the analytic report for one client. The report
 * gathers all payments of the client and groups them by the receiver each payment names. Which
 * field holds the receiver depends on the payment type. It then loads those receivers and pairs
 * each with its payments, adding the client's scoring result.
 */
package ru.welvatec.control;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.aml.AntiMoneyLaunderingLogic;
import ru.welvatec.control.metric.impl.payment.PbMetricPaymentLogic;
import ru.welvatec.control.te.PbAnalyticReportData;

@Stateless
public class PbControlFacadeBean implements PbControlFacade {

	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private AntiMoneyLaunderingLogic ejbAMLLogic;
	@EJB
	private PbMetricPaymentLogic ejbPaymentLogic;

	@Override
	public PbControlContext initiateContext() {
		// A run at the server date whose results are not saved.
		return initiateContext(PbSystemData.getServerDate(), false);
	}

	@Override
	public PbControlContext initiateContext(Date date, boolean saveResults) {
		return new PbControlContext(date, saveResults);
	}

	@Override
	public PbAnalyticReportData doAnalyticReport(PbDocument client) {
		// Maps a payment type code to the code of the field that holds the receiver's id.
		Map<String, String> receiverFields = ejbPaymentLogic.obtainReceiverFieldMap();
		// LinkedHashMap keeps receivers in the order their first payment appears.
		Map<Long, List<PbDocument>> byCounterparty = new LinkedHashMap<>();
		for (PbDocument payment : ejbDoc.obtainFields(ejbAMLLogic.obtainAllClientPayments(client.getId()), null)) {
			String field = receiverFields.get(payment.getType().getCode());
			// A payment is skipped if its type has no mapped field, the field is not valid for
			// that document, or the field is empty.
			Long counterparty = field != null && payment.isValidFieldCode(field) ? payment.get(field) : null;
			if (counterparty != null)
				byCounterparty.computeIfAbsent(counterparty, id -> new java.util.ArrayList<>()).add(payment);
		}
		// The receiver ids are copied into a set, which is then passed to find to load all
		// receiver documents in one call.
		Set<Long> ids = new HashSet<>(byCounterparty.keySet());
		// The entry order follows the order in which find returns the documents.
		Map<PbDocument, List<PbDocument>> graph = new LinkedHashMap<>();
		for (PbDocument counterparty : ejbDoc.find(ids, null))
			graph.put(counterparty, byCounterparty.get(counterparty.getId()));
		return new PbAnalyticReportData(graph, ejbAMLLogic.obtainCalcScoringResult(client));
	}
}
