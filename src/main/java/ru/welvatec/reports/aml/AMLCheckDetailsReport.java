package ru.welvatec.reports.aml;

import java.util.HashMap;
import java.util.Map;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.temporalEntity.AMLContextedCalcResult;

/**
 * The data of the Word report of the result of an AML check of a payment (template AMLCalcDetails).
 */
public class AMLCheckDetailsReport {

	/** The payment, the check, its status and each rule with its value (the ones that did not hold for an administrator). */
	public Map<String, Object> obtainReportData(PbDocument payment, AMLContextedCalcResult result, Boolean isAdmin) {
		Map<String, Object> ret = new HashMap<>();
		ret.put("payment", payment.getType().getVisibleValue() + " № "
				+ (payment.isValidFieldCode("DocNumber") ? payment.get("DocNumber") : payment.getId()));
		ret.put("check", result.getCheckCode());
		ret.put("status", result.getStatusCode());
		StringBuilder rules = new StringBuilder();
		if (result.getErrorMessage() != null)
			rules.append(result.getErrorMessage());
		for (AMLContextedCalcResult.RuleResult rule : result.getRuleResults())
			if (rule.isHolds() || Boolean.TRUE.equals(isAdmin))
				rules.append(rule.isHolds() ? "Сработало: " : "Не сработало: ").append(rule.getRule().getName()).append(" (")
						.append(rule.getValue()).append(")\n");
		ret.put("rules", rules.toString());
		return ret;
	}
}
