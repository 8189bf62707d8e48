/*
 * Prints a plain-text list of credit documents not in state DELETED, filtered by the optional
 * states, responsible, groups, promise kind and involved flag. For each debt kept, it sums the
 * finished payments of the period, counts its promises and writes one line with the current
 * balance. A closing line gives the count and the total paid.
 */
package ru.welvatec.reports.schema03;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.jasperreports.engine.JasperPrint;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.State;
import ru.welvatec.general.PromiseKeeping;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.reports.TextPrint;

/**
 * The list of debts in the states and groups (of the responsible), with what was paid in the period and
 * their clients' promises; with involved, only the debts that had a payment or a promise in the period.
 */
public class DebtsListReport {

	private final CollectionReportData data;

	public DebtsListReport(CollectionReportData data) {
		this.data = data;
	}

	public JasperPrint obtainReport(Date dateBeg, Date dateEnd, Glossary responsible, Boolean involved, List<State> states,
			PromiseKeeping promise, List<Glossary> groups) {
		// An empty or null list of states means no state filter; groups below work the same way.
		Set<Long> stateIds = new HashSet<>();
		if (states != null)
			for (State state : states)
				stateIds.add(state.getId());
		Set<Long> groupIds = new HashSet<>();
		if (groups != null)
			for (Glossary group : groups)
				groupIds.add(group.getId());
		List<String> lines = new ArrayList<>();
		lines.add("Список долгов за период с " + CollectionReportData.day(dateBeg) + " по " + CollectionReportData.day(dateEnd)
				+ (responsible == null ? "" : ", ответственный " + responsible.getVisibleValue()));
		BigDecimal totalPaid = BigDecimal.ZERO;
		int count = 0;
		for (PbDocument debt : data.ejbDoc.find(PreloanConfig.DOC_CODE_CREDIT).where().state().ne("DELETED").readAllFields()
				.getAll()) {
			if (!stateIds.isEmpty() && !stateIds.contains(debt.getStateId()))
				continue;
			// The debt is kept only when its Responsible field equals the glossary record's id.
			if (responsible != null && !responsible.getId().equals(debt.obtainDictField("Responsible")))
				continue;
			// Requires at least one CREATED or FINISHED CreditGroupConnector child that links the
			// debt to a chosen group.
			if (!groupIds.isEmpty() && data.ejbDoc.find("CreditGroupConnector").where().parent().eq(debt.getId()).and().state()
					.eq("CREATED", "FINISHED").and().field("Group").eq(groupIds.toArray()).getAll().isEmpty())
				continue;
			BigDecimal paid = BigDecimal.ZERO;
			// Sums the Total of FINISHED payments in the period, skipping those without one:
			// 100.00 and 50.50 give 150.50.
			for (PbDocument payment : data.ejbLogic.findPayments(debt, dateBeg, dateEnd, new String[] { "Total" },
					new String[] { "FINISHED" }, null, true, false))
				if (payment.obtainMoneyField("Total") != null)
					paid = paid.add(payment.obtainMoneyField("Total"));
			List<PbDocument> promises = data.ejbDoc.findChildren(debt.getId(), new String[0], "CollectionPromise",
					promise == null || promise.getStateCode() == null ? null : new String[] { promise.getStateCode() },
					new String[] { "DELETED" }, true, false, dateBeg, dateEnd, null);
			// With a promise filter other than ALL, debts with no promise of that state in the
			// period are dropped; a null filter keeps them.
			if (promise != null && promise != PromiseKeeping.ALL && promises.isEmpty())
				continue;
			// When involved is true, a debt with nothing paid and no promises is dropped.
			if (Boolean.TRUE.equals(involved) && paid.signum() == 0 && promises.isEmpty())
				continue;
			// The balance is taken at the server date, not at dateEnd, while payments cover the
			// period.
			Map<String, Object> d = data.debt(debt, null, PbSystemData.getServerDate());
			lines.add("№" + d.get("nomdog") + " " + d.get("fio") + "; " + debt.getState().getVisibleValue() + "; долг " + d.get("total")
					+ "; оплачено " + CollectionReportData.money(paid) + "; обещаний " + promises.size());
			totalPaid = totalPaid.add(paid);
			count++;
		}
		lines.add("Итого долгов " + count + ", оплачено " + CollectionReportData.money(totalPaid));
		return TextPrint.print("debtsList", lines);
	}
}
