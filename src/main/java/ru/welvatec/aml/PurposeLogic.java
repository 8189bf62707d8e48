package ru.welvatec.aml;

import java.util.Date;

import javax.ejb.Local;

import ru.welvatec.aml.temporalEntity.FuzzyCompareResult;

/**
 * Fuzzy comparison of the purposes of payments.
 */
@Local
public interface PurposeLogic {

	/**
	 * The payments of the type to the receiver dated in the period whose purposes are alike: two
	 * words are alike when their similarity (1 - edit distance / longer length) reaches
	 * thresholdWord, two purposes when the share of the words of the first alike a word of the
	 * second reaches thresholdSentence.
	 */
	FuzzyCompareResult obtainFuzzyEqualPayments(Long receiverId, String paymentTypeCode, Date dateFrom, Date dateTo,
			Double thresholdSentence, Double thresholdWord);
}
