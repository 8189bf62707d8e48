package ru.welvatec.preloan.schema2;

import java.util.Date;

import javax.ejb.Local;

import ru.welvatec.preloan.schema2.TemporalEntity.CreditHistoryEstimateResult;

/**
 * The score of a client's credit history, from a credit bureau's answer kept in a file (see
 * BKIAnswerFile): only the loans dated on or before the date count (a loan without a date counts).
 */
@Local
public interface Scoring {

	/**
	 * The score: each loan the bureau knows of adds 10, each overdue one (state OVERDUE) takes 30 away.
	 * The bureau must be a record of glossary BKI; an answer naming another client (clientId) is refused.
	 */
	Integer calcScoringByFile(String fileName, String bkiCode, Date date, Long clientId);

	/**
	 * The code of the record of glossary LoanHistory for the score: of the active records, the one
	 * with the greatest MinScore not above the score.
	 */
	String obtainCreditHistoryStatusCode(Integer score);

	/** The estimate of the history of the answer (as calcScoringByFile reads it). */
	CreditHistoryEstimateResult estimateClientCreditHistoryByFile(String fileName, String bkiCode, Date date, Long clientId);
}
