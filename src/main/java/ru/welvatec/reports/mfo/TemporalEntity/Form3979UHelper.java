/*
 * Holds the section 2 figures of form 3979-U as one map from field code to value, the codes being
 * those of MONEY and COUNTS. fromDocToHelper rebuilds section 2 from a document's fields, leaving
 * zero where a figure is absent, and fromHelperToMap copies the figures out in fixed order. The
 * typed getters and setters of Section2 read and write the same map, so an edit through them shows
 * in the next copy.
 */
package ru.welvatec.reports.mfo.TemporalEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.welvatec.PbDoc.PbDocument;

/**
 * The figures of form 3979-U entered by hand (document Form3979InputData, a field of the same name
 * for each figure of section 2), held while they are edited.
 */
public class Form3979UHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Section 2: the revenue, the cost and the number of the acquired and conceded debts. */
	public static class Section2 implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Insertion order, MONEY codes first and then COUNTS, fixes the order of fromHelperToMap
		 * and so of the report lines; the type of each starting value also tells fromDocToHelper
		 * how to convert the figure.
		 */
		private final Map<String, Object> values = new LinkedHashMap<>();

		/**
		 * Every code starts at zero, BigDecimal for money and Integer for counts, so a new section
		 * has no missing keys.
		 */
		Section2() {
			for (String code : MONEY)
				values.put(code, BigDecimal.ZERO);
			for (String code : COUNTS)
				values.put(code, 0);
		}

		/**
		 * The cast holds while values are set only through the typed setters; a setter given null
		 * makes its getter return null.
		 */
		private BigDecimal money(String code) {
			return (BigDecimal) values.get(code);
		}

		private Integer count(String code) {
			return (Integer) values.get(code);
		}

		/**
		 * Each getter and setter pair reads and writes one key of values; the key must match a
		 * code in MONEY or COUNTS and the document's field code.
		 */
		public BigDecimal getRevenueFromMicroActions() {
			return money("RevenueFromMicroActions");
		}

		public void setRevenueFromMicroActions(BigDecimal value) {
			values.put("RevenueFromMicroActions", value);
		}

		public BigDecimal getRevenueFromCession() {
			return money("RevenueFromCession");
		}

		public void setRevenueFromCession(BigDecimal value) {
			values.put("RevenueFromCession", value);
		}

		public BigDecimal getRevenueOther() {
			return money("RevenueOther");
		}

		public void setRevenueOther(BigDecimal value) {
			values.put("RevenueOther", value);
		}

		public BigDecimal getRevenueTotalNonVAT() {
			return money("RevenueTotalNonVAT");
		}

		public void setRevenueTotalNonVAT(BigDecimal value) {
			values.put("RevenueTotalNonVAT", value);
		}

		public BigDecimal getProfitLossMicroActions() {
			return money("ProfitLossMicroActions");
		}

		public void setProfitLossMicroActions(BigDecimal value) {
			values.put("ProfitLossMicroActions", value);
		}

		public BigDecimal getProfitLossTotal() {
			return money("ProfitLossTotal");
		}

		public void setProfitLossTotal(BigDecimal value) {
			values.put("ProfitLossTotal", value);
		}

		public Integer getNumberAcquisitedMicroDebts() {
			return count("NumberAcquisitedMicroDebts");
		}

		public void setNumberAcquisitedMicroDebts(Integer value) {
			values.put("NumberAcquisitedMicroDebts", value);
		}

		public Integer getNumberAcquisitedDebts() {
			return count("NumberAcquisitedDebts");
		}

		public void setNumberAcquisitedDebts(Integer value) {
			values.put("NumberAcquisitedDebts", value);
		}

		public BigDecimal getCostOfAcquisitionTotalMicro() {
			return money("CostOfAcquisitionTotalMicro");
		}

		public void setCostOfAcquisitionTotalMicro(BigDecimal value) {
			values.put("CostOfAcquisitionTotalMicro", value);
		}

		public BigDecimal getCostOfAcquisitionTotal() {
			return money("CostOfAcquisitionTotal");
		}

		public void setCostOfAcquisitionTotal(BigDecimal value) {
			values.put("CostOfAcquisitionTotal", value);
		}

		public BigDecimal getCostOfAcquisitionNewMicro() {
			return money("CostOfAcquisitionNewMicro");
		}

		public void setCostOfAcquisitionNewMicro(BigDecimal value) {
			values.put("CostOfAcquisitionNewMicro", value);
		}

		public BigDecimal getCostOfAcquisitionNew() {
			return money("CostOfAcquisitionNew");
		}

		public void setCostOfAcquisitionNew(BigDecimal value) {
			values.put("CostOfAcquisitionNew", value);
		}

		public BigDecimal getAcquisitedDebtMicro() {
			return money("AcquisitedDebtMicro");
		}

		public void setAcquisitedDebtMicro(BigDecimal value) {
			values.put("AcquisitedDebtMicro", value);
		}

		public BigDecimal getAcquisitedDebtMicroMain() {
			return money("AcquisitedDebtMicroMain");
		}

		public void setAcquisitedDebtMicroMain(BigDecimal value) {
			values.put("AcquisitedDebtMicroMain", value);
		}

		public BigDecimal getAcquisitedDebtTotal() {
			return money("AcquisitedDebtTotal");
		}

		public void setAcquisitedDebtTotal(BigDecimal value) {
			values.put("AcquisitedDebtTotal", value);
		}

		public BigDecimal getConcessedDebtRevenueMicro() {
			return money("ConcessedDebtRevenueMicro");
		}

		public void setConcessedDebtRevenueMicro(BigDecimal value) {
			values.put("ConcessedDebtRevenueMicro", value);
		}

		public BigDecimal getConcessedDebtRevenueTotal() {
			return money("ConcessedDebtRevenueTotal");
		}

		public void setConcessedDebtRevenueTotal(BigDecimal value) {
			values.put("ConcessedDebtRevenueTotal", value);
		}

		public BigDecimal getAcquisitedDecommDebtMicro() {
			return money("AcquisitedDecommDebtMicro");
		}

		public void setAcquisitedDecommDebtMicro(BigDecimal value) {
			values.put("AcquisitedDecommDebtMicro", value);
		}

		public BigDecimal getAcquisitedDecommDebtMicroMain() {
			return money("AcquisitedDecommDebtMicroMain");
		}

		public void setAcquisitedDecommDebtMicroMain(BigDecimal value) {
			values.put("AcquisitedDecommDebtMicroMain", value);
		}

		public BigDecimal getAcquisitedDecommDebtTotal() {
			return money("AcquisitedDecommDebtTotal");
		}

		public void setAcquisitedDecommDebtTotal(BigDecimal value) {
			values.put("AcquisitedDecommDebtTotal", value);
		}
	}

	/**
	 * Codes of the money figures, read as BigDecimal; adding a figure needs its code here and a
	 * getter and setter pair in Section2.
	 */
	static final String[] MONEY = { "RevenueFromMicroActions", "RevenueFromCession", "RevenueOther", "RevenueTotalNonVAT",
			"ProfitLossMicroActions", "ProfitLossTotal", "CostOfAcquisitionTotalMicro", "CostOfAcquisitionTotal",
			"CostOfAcquisitionNewMicro", "CostOfAcquisitionNew", "AcquisitedDebtMicro", "AcquisitedDebtMicroMain",
			"AcquisitedDebtTotal", "ConcessedDebtRevenueMicro", "ConcessedDebtRevenueTotal", "AcquisitedDecommDebtMicro",
			"AcquisitedDecommDebtMicroMain", "AcquisitedDecommDebtTotal" };
	/**
	 * Codes of the count figures, read as Integer.
	 */
	static final String[] COUNTS = { "NumberAcquisitedMicroDebts", "NumberAcquisitedDebts" };

	/**
	 * Replaced whole by fromDocToHelper, so a Section2 taken from getSection2 before that call no
	 * longer reflects the helper.
	 */
	private Section2 section2 = new Section2();

	public Section2 getSection2() {
		return section2;
	}

	/** Takes the figures of the document (an empty one gives zero); a null document gives zeros. */
	public void fromDocToHelper(PbDocument doc) {
		// Starting from a fresh section resets every figure to zero before reading, so nothing
		// from a previous document is left.
		section2 = new Section2();
		if (doc == null)
			return;
		for (String code : section2.values.keySet()) {
			// A code the document lacks, or a value that is null or not a Number, leaves the
			// figure at zero.
			Object value = doc.isValidFieldCode(code) ? doc.get(code) : null;
			// Count figures take intValue, so 3.7 becomes 3; money figures go through toString, so
			// a Double 0.1 becomes BigDecimal 0.1, not its binary expansion.
			if (value instanceof Number)
				section2.values.put(code, section2.values.get(code) instanceof Integer ? Integer.valueOf(((Number) value).intValue())
						: new BigDecimal(value.toString()));
		}
	}

	/** The figures as field values of the document. */
	public Map<String, Object> fromHelperToMap() {
		// A copy, so changes to the returned map do not reach the helper; the BigDecimal and
		// Integer values inside are immutable.
		return new LinkedHashMap<>(section2.values);
	}
}
