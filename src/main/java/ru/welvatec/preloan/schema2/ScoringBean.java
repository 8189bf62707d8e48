/*
 * The score and the estimate both come from one private read, which checks its inputs, parses the
 * bureau file and counts its loan records. The status code is chosen apart from that, from the
 * active LoanHistory glossary records, so the caller passes the score it got into it.
 */
package ru.welvatec.preloan.schema2;

import java.io.File;
import java.math.BigDecimal;
import java.util.Date;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.preloan.bki.adapter.parse.BKIAnswerFile;
import ru.welvatec.preloan.schema2.TemporalEntity.CreditHistoryEstimateResult;

@Stateless
public class ScoringBean implements Scoring {

	static final int PER_LOAN = 10;
	static final int PER_OVERDUE = 30;

	@EJB
	private GlossaryController ejbGloss;

	private CreditHistoryEstimateResult read(String fileName, String bkiCode, Date date, Long clientId) {
		if (PbUtils.isStringEmpty(fileName))
			throw new BusinessLogicException("Не указан файл ответа бюро");
		if (ejbGloss.findOrNull("BKI", bkiCode) == null)
			throw new BusinessLogicException("Неизвестное бюро %s", bkiCode);
		BKIAnswerFile a = new BKIAnswerFile(new File(fileName));
		String fileClient = a.getAnswer().getProperty("clientId");
		// The client check runs only when both ids are present; the file's value is trimmed and
		// compared as text with the Long's decimal form.
		if (clientId != null && fileClient != null && !fileClient.trim().equals(clientId.toString()))
			throw new BusinessLogicException("Файл %s - ответ о другом клиенте (%s)", fileName, fileClient);
		int loans = 0;
		int overdue = 0;
		for (int i = 0; i < a.obtainRecords(); i++) {
			String d = a.obtainRecordValue(i, "date");
			// The record date must parse as yyyy-mm-dd or valueOf throws; a record dated the same
			// day as the limit is not after it, so it counts.
			if (date != null && d != null && java.sql.Date.valueOf(d.trim()).after(date))
				continue;
			loans++;
			// A missing state becomes the text null, so that record is not counted as overdue.
			if ("OVERDUE".equalsIgnoreCase(String.valueOf(a.obtainRecordValue(i, "state")).trim()))
				overdue++;
		}
		return new CreditHistoryEstimateResult(loans, overdue);
	}

	@Override
	public Integer calcScoringByFile(String fileName, String bkiCode, Date date, Long clientId) {
		CreditHistoryEstimateResult r = read(fileName, bkiCode, date, clientId);
		// For example, 3 loans with 1 overdue give 30 - 30 = 0, and 1 loan with 1 overdue gives
		// -20, so the score can be negative.
		return r.getLoans() * PER_LOAN - r.getOverdue() * PER_OVERDUE;
	}

	@Override
	public String obtainCreditHistoryStatusCode(Integer score) {
		if (score == null)
			throw new BusinessLogicException("Не рассчитан балл");
		Glossary best = null;
		BigDecimal bestMin = null;
		for (Glossary g : ejbGloss.findAllActive("LoanHistory")) {
			Object v = g.obtainAddFieldValue("MinScore");
			if (v == null)
				continue;
			BigDecimal min = new BigDecimal(v.toString());
			// On a tie the first record found is kept, because a later one must be strictly
			// greater. For example, MinScore values 0, 20 and 50 with a score of 35 pick 20.
			if (min.compareTo(BigDecimal.valueOf(score)) <= 0 && (bestMin == null || min.compareTo(bestMin) > 0)) {
				best = g;
				bestMin = min;
			}
		}
		if (best == null)
			throw new BusinessLogicException("В справочнике LoanHistory нет записи для балла %s", score);
		return best.getCode();
	}

	@Override
	public CreditHistoryEstimateResult estimateClientCreditHistoryByFile(String fileName, String bkiCode, Date date, Long clientId) {
		return read(fileName, bkiCode, date, clientId);
	}
}
