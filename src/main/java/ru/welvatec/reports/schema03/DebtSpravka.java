/*
 * Prints a plain-text debt certificate dated at the server date. For each id, in list order, it
 * loads the debt and takes its contract, borrower and balance parts from
 * CollectionReportData.debt. It writes a blank line and then three lines: the contract, the
 * borrower with the debt's stage, and the balance broken into parts.
 */
package ru.welvatec.reports.schema03;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.reports.TextPrint;

/**
 * The certificate of debts: for each debt its contract, borrower, state and balance today.
 */
public class DebtSpravka {

	private final CollectionReportData data;

	public DebtSpravka(CollectionReportData data) {
		this.data = data;
	}

	public JasperPrint obtainReport(List<Long> debtIds) {
		List<String> lines = new ArrayList<>();
		lines.add("Справка о задолженности на " + CollectionReportData.day(PbSystemData.getServerDate()));
		for (Long id : debtIds) {
			PbDocument debt = data.ejbDoc.find(id);
			// Balances are taken at the server date, the same date the heading shows. The null
			// client lets debt look up the borrower itself.
			java.util.Map<String, Object> d = data.debt(debt, null, PbSystemData.getServerDate());
			lines.add("");
			lines.add("Договор №" + d.get("nomdog") + " от " + d.get("dateDog") + ", сумма " + d.get("sumDog"));
			lines.add("Заемщик: " + d.get("fio") + ". Стадия: " + debt.getState().getVisibleValue());
			lines.add("Задолженность: " + d.get("total") + " (основной долг " + d.get("loan") + ", проценты " + d.get("interest")
					+ ", штрафы " + d.get("fines") + ", комиссии " + d.get("comission") + ", пошлины " + d.get("duty") + ")");
		}
		return TextPrint.print("debtSpravka", lines);
	}
}
