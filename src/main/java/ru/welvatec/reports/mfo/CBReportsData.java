package ru.welvatec.reports.mfo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.preloan.PreloanConfig;

/**
 * The loans (documents PrelCredit) the reports to the Bank of Russia count: those dated in a period,
 * with their number and sum (field SumDog, the contract's sum).
 */
final class CBReportsData {

	private final PbDocumentController ejbDoc;

	CBReportsData(PbDocumentController ejbDoc) {
		this.ejbDoc = ejbDoc;
	}

	List<PbDocument> credits(Date from, Date to) {
		return ejbDoc.find(PreloanConfig.DOC_CODE_CREDIT).where().state().ne("DELETED").and().date().between(from, to)
				.readAllFields().getAll();
	}

	static BigDecimal sum(List<PbDocument> credits) {
		BigDecimal sum = BigDecimal.ZERO;
		for (PbDocument credit : credits)
			if (credit.isValidFieldCode("SumDog") && credit.obtainMoneyField("SumDog") != null)
				sum = sum.add(credit.obtainMoneyField("SumDog"));
		return sum;
	}

	static String day(Date date) {
		return new SimpleDateFormat("dd.MM.yyyy").format(date);
	}
}
