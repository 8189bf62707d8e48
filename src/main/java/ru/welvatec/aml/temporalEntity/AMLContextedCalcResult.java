package ru.welvatec.aml.temporalEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.config.entity.AmlRule;

/**
 * The result of an AML check of a document under a version of the settings: the result of each
 * enabled rule, the points of the rules that hold and the status the check gives.
 */
public class AMLContextedCalcResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The result of one rule. */
	public static class RuleResult implements Serializable {

		private static final long serialVersionUID = 1L;

		private final AmlRule rule;
		private final Object value;
		private final boolean holds;

		public RuleResult(AmlRule rule, Object value, boolean holds) {
			this.rule = rule;
			this.value = value;
			this.holds = holds;
		}

		public AmlRule getRule() {
			return rule;
		}

		/** The value of the rule's field the rule was checked on. */
		public Object getValue() {
			return value;
		}

		public boolean isHolds() {
			return holds;
		}
	}

	private final PbDocument doc;
	private final String checkCode;
	private final Long configVersionId;
	private final List<RuleResult> ruleResults = new ArrayList<>();
	private String statusCode;
	private String errorMessage;

	public AMLContextedCalcResult(PbDocument doc, String checkCode, Long configVersionId) {
		this.doc = doc;
		this.checkCode = checkCode;
		this.configVersionId = configVersionId;
	}

	public void addRuleResult(RuleResult result) {
		ruleResults.add(result);
	}

	public PbDocument getDoc() {
		return doc;
	}

	public String getCheckCode() {
		return checkCode;
	}

	public Long getConfigVersionId() {
		return configVersionId;
	}

	public List<RuleResult> getRuleResults() {
		return ruleResults;
	}

	/** The rules that hold. */
	public List<AmlRule> obtainTriggeredRules() {
		List<AmlRule> ret = new ArrayList<>();
		for (RuleResult result : ruleResults)
			if (result.isHolds())
				ret.add(result.getRule());
		return ret;
	}

	/** The sum of the points of the rules that hold. */
	public int getPoints() {
		int points = 0;
		for (AmlRule rule : obtainTriggeredRules())
			points += rule.obtainPoints();
		return points;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	/** Why the check could not be made; null when it was. */
	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
