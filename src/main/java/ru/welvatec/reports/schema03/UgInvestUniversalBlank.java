package ru.welvatec.reports.schema03;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.State;
import ru.welvatec.preloan.PreloanConfig;

/**
 * The data of the debt card's and the debt list's Word and spreadsheet reports: each a map of the values
 * the report's template names.
 */
public class UgInvestUniversalBlank {

	private final CollectionReportData data;

	public UgInvestUniversalBlank(CollectionReportData data) {
		this.data = data;
	}

	private Date today() {
		return PbSystemData.getServerDate();
	}

	/** The debt and its last loan action (restructuring...) of the report. */
	public Map<String, Object> fillRestuct(String repCode, PbDocument client, PbDocument debt) {
		Map<String, Object> ret = data.debt(debt, client, today());
		PbDocument last = null;
		for (String type : new String[] { "LoanRestructuring", "LoanRestructuringJudical", "LoanProlongation", "LoanPostpone",
				"LoanFreeze" })
			for (PbDocument action : data.ejbDoc.findChildren(debt.getId(), null, type, null, new String[] { "DELETED" }, true,
					true, null, null, null))
				if (last == null || PbDocument.BY_DATE.compare(action, last) > 0)
					last = action;
		ret.putAll(data.fields(last, "restruct"));
		ret.put("report", repCode);
		return ret;
	}

	/** The debt with its fines and fine rate. */
	public Map<String, Object> obtainDecisionPenalty(PbDocument debt, PbDocument client) {
		Map<String, Object> ret = data.debt(debt, client, today());
		ret.put("fineRate", data.ejbDoc.find(new String[] { "FineRate" }, debt.getId()).obtainFieldValue("FineRate"));
		return ret;
	}

	/** The debt and its client's data. */
	public Map<String, Object> obtainReportOffice(String repCode, PbDocument client, PbDocument debt, Object params) {
		Map<String, Object> ret = data.debt(debt, client, today());
		ret.putAll(data.fields(client, "client"));
		ret.put("report", repCode);
		if (params instanceof Map)
			for (Map.Entry<?, ?> e : ((Map<?, ?>) params).entrySet())
				ret.put(String.valueOf(e.getKey()), e.getValue());
		return ret;
	}

	/** The debt and the events (contacts, payments, promises, letters) of the period, one a line. */
	public Map<String, Object> obtainEvents(PbDocument client, PbDocument debt, Date dateBeg, Date dateEnd) {
		Map<String, Object> ret = data.debt(debt, client, today());
		StringBuilder events = new StringBuilder();
		for (String type : new String[] { "CollectionPhoneCall", "CollectionVisit", "CollectionPayment", "CollectionPromise",
				"CollectionLetter" }) {
			for (PbDocument event : data.ejbDoc.findChildren(debt.getId(), new String[0], type, null, new String[] { "DELETED" },
					true, false, dateBeg, dateEnd, null))
				events.append(CollectionReportData.day(event.getDat())).append(' ').append(event.getType().getVisibleValue())
						.append(" (").append(event.getState().getVisibleValue()).append(")\n");
		}
		ret.put("dateBeg", CollectionReportData.day(dateBeg));
		ret.put("dateEnd", CollectionReportData.day(dateEnd));
		ret.put("events", events.toString().trim());
		return ret;
	}

	/** The debt and the legal case with its instances' decisions. */
	public Map<String, Object> obtainCourtAct(PbDocument client, PbDocument debt, Long legalCaseId) {
		Map<String, Object> ret = data.debt(debt, client, today());
		ret.putAll(data.fields(data.ejbDoc.find(legalCaseId), "case"));
		List<PbDocument> instances = data.ejbLogic.obtainInstanceList(legalCaseId, debt.getId(), null, new String[] { "DELETED" },
				true);
		if (!instances.isEmpty())
			ret.putAll(data.fields(instances.get(instances.size() - 1), "instance"));
		return ret;
	}

	/** The debt and the legal case of the statement of claim. */
	public Map<String, Object> fillDeclarations(PbDocument debt, PbDocument legalCase) {
		Map<String, Object> ret = data.debt(debt, null, today());
		ret.putAll(data.fields(legalCase, "case"));
		return ret;
	}

	/** The debt, the pledge agreement and its pledger. */
	public Map<String, Object> claimPropertyPledger(PbDocument debt, PbDocument pledge) {
		Map<String, Object> ret = data.debt(debt, null, today());
		ret.putAll(data.fields(pledge, "pledge"));
		Long client = pledge.obtainPbDocIdField("IdClient");
		ret.put("pledger", client == null ? "" : data.fio(data.ejbDoc.find(client)));
		return ret;
	}

	/** The debt, the guarantee agreement and its guarantor. */
	public Map<String, Object> claimPropertyGuarantor(PbDocument debt, PbDocument guarantee) {
		Map<String, Object> ret = data.debt(debt, null, today());
		ret.putAll(data.fields(guarantee, "guarantee"));
		Long client = guarantee.obtainPbDocIdField("IdClient");
		ret.put("guarantor", client == null ? "" : data.fio(data.ejbDoc.find(client)));
		return ret;
	}

	/** The debt and its deceased borrower. */
	public Map<String, Object> claimPropertyDebtor(PbDocument debt, PbDocument debtor) {
		Map<String, Object> ret = data.debt(debt, debtor, today());
		ret.putAll(data.fields(debtor, "debtor"));
		return ret;
	}

	/** The debt, the deceased client and the heir, with the notice's details. */
	public Map<String, Object> notificationHeir(PbDocument debt, PbDocument clientDead, PbDocument heir,
			Map<String, Object> params) {
		Map<String, Object> ret = data.debt(debt, clientDead, today());
		ret.put("heir", data.fio(heir));
		if (params != null)
			for (Map.Entry<String, Object> e : params.entrySet())
				ret.put(e.getKey(), e.getValue() instanceof Date ? CollectionReportData.day((Date) e.getValue()) : e.getValue());
		return ret;
	}

	/** The debt passing from the deceased client to the heir. */
	public Map<String, Object> succession(PbDocument debt, PbDocument clientDead, PbDocument heir) {
		Map<String, Object> ret = data.debt(debt, clientDead, today());
		ret.put("heir", data.fio(heir));
		ret.putAll(data.fields(heir, "heir"));
		return ret;
	}

	/** The debts written off (LoanDiscard, LoanDiscardJudical finished) in the period: their count and balance. */
	public Map<String, Object> obtainLossDataReport(Date dateBeg, Date dateEnd) {
		int count = 0;
		BigDecimal sum = BigDecimal.ZERO;
		for (String type : new String[] { "LoanDiscard", "LoanDiscardJudical" })
			for (PbDocument discard : data.ejbDoc.find(type).where().state().eq("FINISHED").getAll())
				if (!discard.getDat().before(PbUtils.setMinTime(dateBeg)) && !discard.getDat().after(PbUtils.setMaxTime(dateEnd))) {
					count++;
					sum = sum.add(data.ejbLogic.obtainSaldoField(data.ejbDoc.find(discard.getParentId()), discard.getDat(), "Total"));
				}
		Map<String, Object> ret = new LinkedHashMap<>();
		ret.put("dateBeg", CollectionReportData.day(dateBeg));
		ret.put("dateEnd", CollectionReportData.day(dateEnd));
		ret.put("lossCount", count);
		ret.put("lossSum", CollectionReportData.money(sum));
		return ret;
	}

	/** For each state of the debts: how many are in it and their balance (0 in a state with none); and the payments of the period. */
	public Map<String, Object> obtainConsolAnaliticalReport(Date dateBeg, Date dateEnd) {
		Map<String, Object> ret = new LinkedHashMap<>();
		ret.put("dateBeg", CollectionReportData.day(dateBeg));
		ret.put("dateEnd", CollectionReportData.day(dateEnd));
		Map<String, Integer> counts = new LinkedHashMap<>();
		Map<String, BigDecimal> sums = new LinkedHashMap<>();
		PbDocumentTypeController ejbDocType = PbUtils.lookupEjb(PbDocumentTypeController.class);
		for (State state : ejbDocType.findAllStates(ejbDocType.find(PreloanConfig.DOC_CODE_CREDIT).getId())) {
			counts.put(state.getCode(), 0);
			sums.put(state.getCode(), BigDecimal.ZERO);
		}
		BigDecimal paid = BigDecimal.ZERO;
		for (PbDocument debt : data.ejbDoc.find(PreloanConfig.DOC_CODE_CREDIT).where().state().ne("DELETED").getAll()) {
			String state = debt.getState().getCode();
			counts.merge(state, 1, Integer::sum);
			sums.merge(state, data.ejbLogic.obtainSaldoField(debt, dateEnd, "Total"), BigDecimal::add);
			for (PbDocument payment : data.ejbLogic.findPayments(debt, dateBeg, dateEnd, new String[] { "Total" },
					new String[] { "FINISHED" }, null, true, false))
				if (payment.obtainMoneyField("Total") != null)
					paid = paid.add(payment.obtainMoneyField("Total"));
		}
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			ret.put("count" + e.getKey(), e.getValue());
			ret.put("sum" + e.getKey(), CollectionReportData.money(sums.get(e.getKey())));
		}
		ret.put("paid", CollectionReportData.money(paid));
		return ret;
	}

	/** The debts of the subdivision overdue at the end of the quarter of the year: their count and balance. */
	public Map<String, Object> obtainOverdueDebts(Integer quartal, String year, Long subdivisionId) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(Integer.parseInt(year.trim()), (quartal == null ? 1 : quartal) * 3 - 3, 1);
		Date begin = cal.getTime();
		cal.add(Calendar.MONTH, 3);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		Date end = cal.getTime();
		int count = 0;
		BigDecimal sum = BigDecimal.ZERO;
		for (PbDocument debt : data.ejbDoc.find(PreloanConfig.DOC_CODE_CREDIT).where().state().ne("DELETED").readAllFields()
				.getAll()) {
			if (subdivisionId != null && !(debt.isValidFieldCode("Subdivision")
					&& subdivisionId.equals(debt.obtainDictField("Subdivision"))))
				continue;
			BigDecimal total = data.ejbLogic.obtainSaldoField(debt, end, "Total");
			if (total.signum() > 0) {
				count++;
				sum = sum.add(total);
			}
		}
		Map<String, Object> ret = new LinkedHashMap<>();
		ret.put("dateBeg", CollectionReportData.day(begin));
		ret.put("dateEnd", CollectionReportData.day(end));
		ret.put("count", count);
		ret.put("sum", CollectionReportData.money(sum));
		return ret;
	}
}
