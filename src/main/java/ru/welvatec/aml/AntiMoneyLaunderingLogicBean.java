package ru.welvatec.aml;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.aml.config.AmlConfigService;
import ru.welvatec.aml.config.AmlConfigVersion;
import ru.welvatec.aml.config.entity.AmlCheck;
import ru.welvatec.aml.config.entity.AmlRule;
import ru.welvatec.aml.config.entity.AmlScoringCategories;
import ru.welvatec.aml.config.entity.AmlScoringCategory;
import ru.welvatec.aml.temporalEntity.AMLContextedCalcResult;
import ru.welvatec.aml.temporalEntity.AMLPaymentDirectionType;
import ru.welvatec.aml.temporalEntity.AMLScoringResult;
import ru.welvatec.aml.temporalEntity.AMLStatus;
import ru.welvatec.control.PbControlContext;
import ru.welvatec.control.metric.impl.payment.PbMetricPaymentLogic;
import ru.welvatec.control.metric.impl.payment.PbMetricPaymentLogicBean;
import ru.welvatec.control.te.check.PbControlCheckCalcResult;
import ru.welvatec.entity.Glossary;
import ru.welvatec.preloan.PreloanConfig;

@Stateless
public class AntiMoneyLaunderingLogicBean implements AntiMoneyLaunderingLogic {

	private static final Logger logger = Logger.getLogger(AntiMoneyLaunderingLogicBean.class.getName());

	static final String SETTINGS = "AMLSettings";
	static final String STOPPED = "STOPPED";
	static final String DATAERROR = "DATAERROR";

	static final String CHECK_ONLINE = "OnlineCheckPayments";
	static final String CHECK_ONLINE_IP = "OnlineCheckIPPayments";
	static final String CHECK_CASH = "CheckCashPayments";
	static final String CHECK_BANKCORR = "CheckBankCorrespondentPayments";
	static final String SCORING_CLIENT = "CalcClientScoring";
	static final String SCORING_CLIENT_IP = "CalcClientIPScoring";
	static final String SCORING_CONTRAGENT = "CalcContragentScoring";
	static final String SCORING_BANKCORR_CLIENT = "CalcClientBankCorrespondentScoring";

	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;
	@EJB
	private AmlConfigService ejbAmlConfig;
	@EJB
	private PbMetricPaymentLogic ejbPaymentLogic;

	@Override
	public Boolean obtainBooleanAMlSetting(String code) {
		return "true".equalsIgnoreCase(obtainStringAMlSetting(code));
	}

	@Override
	public String obtainStringAMlSetting(String code) {
		Object value = ejbGloss.obtainAddFieldValueOrNull(SETTINGS, code, "Value");
		return value == null ? null : value.toString().trim();
	}

	@Override
	public List<String> obtainPaymentTypesForCheckOnline() {
		return PbMetricPaymentLogicBean.obtainTypesWith(ejbGloss, "CheckOnline");
	}

	@Override
	public List<String> obtainPaymentTypesForCheckPost() {
		return PbMetricPaymentLogicBean.obtainTypesWith(ejbGloss, "CheckPost");
	}

	@Override
	public List<String> obtainPaymentCashTypes() {
		return PbMetricPaymentLogicBean.obtainTypesWith(ejbGloss, "Cash");
	}

	@Override
	public List<String> obtainCashPaymentTypesForCheck() {
		List<String> ret = obtainPaymentCashTypes();
		ret.retainAll(PbMetricPaymentLogicBean.obtainTypesWith(ejbGloss, "CheckCash"));
		return ret;
	}

	@Override
	public List<String> obtainPaymentBankCorrespondentTypes() {
		return PbMetricPaymentLogicBean.obtainTypesWith(ejbGloss, "BankCorr");
	}

	@Override
	public Boolean obtainCheckCashPaymentIsOnline() {
		return obtainBooleanAMlSetting("CheckCashPaymentsOnline");
	}

	@Override
	public List<PbDocument> obtainAllClientPayments(Long clientId) {
		Set<String> types = new LinkedHashSet<>();
		for (Glossary type : ejbGloss.findAllActive(PbMetricPaymentLogicBean.PAYMENT_TYPES))
			types.add(type.getCode());
		List<PbDocument> ret = new ArrayList<>();
		for (String type : types)
			ret.addAll(ejbDoc.find(type).where().state().ne("DELETED").and().field("ClientId").eq(clientId).getAll());
		return ret;
	}

	// ---------------------------------------------------------------- checks

	/** The check of the document by the check's enabled rules in the version. */
	private <T extends AMLContextedCalcResult> T calc(T result, PbDocument doc, AmlConfigVersion version) {
		if (version == null) {
			result.setErrorMessage("Нет действующей версии настроек проверок");
		} else {
			ejbAmlConfig.fetchConfig(version);
			AmlCheck check = version.getConfig().getAmlChecks().findByCode(result.getCheckCode());
			if (check == null) {
				result.setErrorMessage("В версии настроек " + version.getVersionNumber() + " нет проверки " + result.getCheckCode());
			} else {
				if (doc.getId() != null)
					ejbDoc.obtainFields(doc);
				for (AmlRule rule : check.getRules().findAll()) {
					if (rule.isRuleDisabled())
						continue;
					Object value = doc.isValidFieldCode(rule.getField()) ? doc.get(rule.getField()) : null;
					result.addRuleResult(new AMLContextedCalcResult.RuleResult(rule, value, rule.holds(value)));
				}
			}
		}
		return result;
	}

	private AMLContextedCalcResult checkPayment(PbDocument payment, String checkCode, AmlConfigVersion version,
			String passedStatus) {
		AMLContextedCalcResult result = calc(
				new AMLContextedCalcResult(payment, checkCode, version == null ? null : version.getId()), payment, version);
		result.setStatusCode(result.getErrorMessage() != null ? DATAERROR
				: result.obtainTriggeredRules().isEmpty() ? passedStatus : STOPPED);
		return result;
	}

	private PbDocument obtainClient(PbDocument payment) {
		Long clientId = payment.isValidFieldCode("ClientId") ? payment.get("ClientId") : null;
		return clientId == null ? null : ejbDoc.find(clientId);
	}

	private boolean isNaturalPerson(PbDocument client) {
		return client != null && PreloanConfig.DOC_CODE_CLIENT.equals(client.getType().getCode());
	}

	private String onlineCheckCode(PbDocument payment) {
		return isNaturalPerson(obtainClient(payment)) ? CHECK_ONLINE_IP : CHECK_ONLINE;
	}

	private String offlineCheckCode(PbDocument payment) {
		String clientType = isNaturalPerson(obtainClient(payment)) ? PreloanConfig.DOC_CODE_CLIENT
				: PreloanConfig.DOC_CODE_JUDICAL_ENTITY;
		AMLPaymentDirectionType direction = ejbPaymentLogic.obtainPaymentDirection(payment);
		String code = CONTROL_OFFLINE_CHECK_PAYMENTS_BY_TYPE.get(clientType).get(direction);
		return code != null ? code : CONTROL_OFFLINE_CHECK_PAYMENTS_BY_TYPE.get(clientType).get(AMLPaymentDirectionType.OUT);
	}

	private static String describe(AMLContextedCalcResult result) {
		if (result.getErrorMessage() != null)
			return result.getErrorMessage();
		StringBuilder sb = new StringBuilder();
		for (AmlRule rule : result.obtainTriggeredRules())
			sb.append(sb.length() == 0 ? "" : "; ").append(rule.getName());
		return sb.length() == 0 ? "Проверка пройдена" : sb.toString();
	}

	private static String triggeredCodes(AMLContextedCalcResult result) {
		StringBuilder sb = new StringBuilder();
		for (AmlRule rule : result.obtainTriggeredRules())
			sb.append(sb.length() == 0 ? "" : ",").append(rule.getCode());
		return sb.length() == 0 ? null : sb.toString();
	}

	private static void putIfValid(PbDocument doc, String field, Object value) {
		if (field != null && doc.isValidFieldCode(field))
			doc.put(field, value);
	}

	/** Writes the check's status and description into the payment and saves it in its state. */
	private void saveCheck(PbDocument payment, AMLContextedCalcResult result, String statusGlossary, String statusField,
			String descriptionField, String checkField) {
		Glossary status = ejbGloss.findOrNull(statusGlossary, result.getStatusCode());
		putIfValid(payment, statusField, status == null ? null : status.getId());
		putIfValid(payment, descriptionField, describe(result));
		putIfValid(payment, checkField, describe(result));
		putIfValid(payment, "AMLTriggeredRuleCode", triggeredCodes(result));
		putIfValid(payment, "AMLStatusDateTime", new Timestamp(PbSystemData.getServerTime().getTime()));
		putIfValid(payment, "AMLStatusUser", null);
		ejbWorkFlow.moveStateAutomat(payment, payment.getState().getCode(), null);
		if (result.getErrorMessage() == null && ejbAmlConfig.needSaveResults(result.getCheckCode()))
			saveResultDocs(payment, result);
	}

	/** Keeps the result of each rule under the checked document; the earlier results are deleted. */
	private void saveResultDocs(PbDocument doc, AMLContextedCalcResult result) {
		for (PbDocument old : ejbDoc.find("AmlCheckResult").where().state().eq("ACTIVE").and().parent().eq(doc.getId())
				.and().field("CheckCode").eq(result.getCheckCode()).getAll())
			ejbWorkFlow.moveStateAutomat(old, "DELETED", null);
		Map<String, Object> values = new LinkedHashMap<>();
		values.put("CheckCode", result.getCheckCode());
		values.put("ConfigVersion", result.getConfigVersionId());
		values.put("Points", result.getPoints());
		PbDocument checkResult = ejbWorkFlow.moveStateAutomat(ejbDoc.initiate("AmlCheckResult", doc.getId(), values),
				"ACTIVE", null);
		for (AMLContextedCalcResult.RuleResult ruleResult : result.getRuleResults()) {
			Map<String, Object> ruleValues = new LinkedHashMap<>();
			ruleValues.put("RuleCode", ruleResult.getRule().getCode());
			ruleValues.put("CheckExpressionBooleanValue", ruleResult.isHolds());
			ruleValues.put("Points", ruleResult.isHolds() ? ruleResult.getRule().obtainPoints() : 0);
			ejbWorkFlow.moveStateAutomat(ejbDoc.initiate("AmlRuleResult", checkResult.getId(), ruleValues), "ACTIVE", null);
		}
	}

	@Override
	public void onlineCheckPayment(PbDocument payment) {
		AMLContextedCalcResult result = obtainOnlineCheckPaymentResult(payment);
		saveCheck(payment, result, "AMLPaymentStatus", "AMLCheckStatus", "AMLDescription", "AMLOnlineCheck");
	}

	@Override
	public void offlineCheckPayments(List<PbDocument> payments) {
		AmlConfigVersion version = ejbAmlConfig.obtainActualConfigOrNull();
		for (PbDocument payment : payments) {
			AMLContextedCalcResult result = obtainOfflineCheckPaymentResult(payment, version);
			saveCheck(payment, result, "AMLPaymentPostStatus", "AMLPostCheckStatus", "AMLPostDescription", "AMLOfflineCheck");
		}
	}

	@Override
	public void checkCashPayments(List<PbDocument> payments) {
		AmlConfigVersion version = ejbAmlConfig.obtainActualConfigOrNull();
		for (PbDocument payment : payments) {
			AMLContextedCalcResult result = obtainCheckCashPaymentResult(payment, version);
			saveCheck(payment, result, "AMLCashPaymentStatus", "AMLCheckStatus", "AMLDescription", null);
		}
	}

	@Override
	public void checkBankCorrespondentPayments(List<PbDocument> payments) {
		AmlConfigVersion version = ejbAmlConfig.obtainActualConfigOrNull();
		for (PbDocument payment : payments) {
			AMLContextedCalcResult result = obtainCheckBankCorrespondentPaymentResult(payment, version);
			saveCheck(payment, result, "AMLBankCorrPaymentStatus", "AMLCheckStatus", "AMLDescription", null);
		}
	}

	@Override
	public AMLContextedCalcResult obtainOnlineCheckPaymentResult(PbDocument payment) {
		return checkPayment(payment, onlineCheckCode(payment), ejbAmlConfig.obtainActualConfigOrNull(), "CHECKED");
	}

	@Override
	public AMLContextedCalcResult obtainOfflineCheckPaymentResult(PbDocument payment, AmlConfigVersion version) {
		return checkPayment(payment, offlineCheckCode(payment), version, "CHECKED");
	}

	@Override
	public AMLContextedCalcResult obtainCheckCashPaymentResult(PbDocument payment) {
		return obtainCheckCashPaymentResult(payment, ejbAmlConfig.obtainActualConfigOrNull());
	}

	@Override
	public AMLContextedCalcResult obtainCheckCashPaymentResult(PbDocument payment, AmlConfigVersion version) {
		return checkPayment(payment, CHECK_CASH, version, "CHECKED");
	}

	@Override
	public AMLContextedCalcResult obtainCheckBankCorrespondentPaymentResult(PbDocument payment, AmlConfigVersion version) {
		return checkPayment(payment, CHECK_BANKCORR, version, "CHECKED");
	}

	// ---------------------------------------------------------------- scoring

	private PbControlCheckCalcResult score(PbDocument participant, String checkCode, AmlConfigVersion version,
			java.util.function.Function<AmlConfigVersion, AmlScoringCategories> categories) {
		PbControlCheckCalcResult result = calc(
				new PbControlCheckCalcResult(participant, checkCode, version == null ? null : version.getId()), participant,
				version);
		if (result.getErrorMessage() == null) {
			AmlScoringCategory category = categories.apply(version).findByPoints(result.getPoints());
			result.setCategory(category);
			result.setStatusCode(category == null ? AMLStatus.NODATA.getCode() : category.getCode());
		}
		return result;
	}

	private String clientScoringCode(PbDocument client) {
		return isNaturalPerson(client) ? SCORING_CLIENT_IP : SCORING_CLIENT;
	}

	private AMLScoringResult scoreAll(List<PbDocument> participants, boolean contragents, boolean bankCorr) {
		AMLScoringResult ret = new AMLScoringResult();
		AmlConfigVersion version = ejbAmlConfig.obtainActualConfigOrNull();
		for (PbDocument participant : participants) {
			try {
				PbControlCheckCalcResult result = contragents
						? score(participant, SCORING_CONTRAGENT, version, v -> v.getConfig().getAmlContragentScoringCategories())
						: bankCorr
								? score(participant, SCORING_BANKCORR_CLIENT, version,
										v -> v.getConfig().getAmlBankCorrespondentClientScoringCategories())
								: score(participant, clientScoringCode(participant), version,
										v -> v.getConfig().getAmlClientScoringCategories());
				if (result.getErrorMessage() != null) {
					ret.getListNotSupported().add(participant);
					continue;
				}
				putIfValid(participant, "AMLStatus", result.getStatusCode());
				putIfValid(participant, "AMLScore", result.getPoints());
				putIfValid(participant, "AMLScoreDate", PbSystemData.getServerDate());
				putIfValid(participant, "AMLTriggeredRuleCode", triggeredCodes(result));
				ejbWorkFlow.moveStateAutomat(participant, participant.getState().getCode(), null);
				if (ejbAmlConfig.needSaveResults(result.getCheckCode()))
					saveResultDocs(participant, result);
				ret.getListCalced().add(participant);
			} catch (RuntimeException e) {
				logger.log(Level.WARNING, "Ошибка расчета скоринга " + participant, e);
				ret.getListError().add(participant);
			}
		}
		return ret;
	}

	@Override
	public AMLScoringResult initCalcScoring(PbDocument client) {
		return scoreAll(java.util.Collections.singletonList(client), false, false);
	}

	@Override
	public AMLScoringResult initCalcScoring(PbDocument client, Long userId) {
		return initCalcScoring(client);
	}

	@Override
	public AMLScoringResult initCalcScoring(List<PbDocument> clients, Long userId, PbControlContext context) {
		return scoreAll(clients, false, false);
	}

	@Override
	public AMLScoringResult initCalcContragentScoring(PbDocument contragent, Long userId) {
		return scoreAll(java.util.Collections.singletonList(contragent), true, false);
	}

	@Override
	public AMLScoringResult initCalcContragentScoring(List<PbDocument> contragents, Long userId) {
		return scoreAll(contragents, true, false);
	}

	@Override
	public AMLScoringResult initCalcBankCorrespondentClientScoring(List<PbDocument> clients, Long userId,
			PbControlContext context) {
		return scoreAll(clients, false, true);
	}

	@Override
	public AMLScoringResult initCalcBankCorrespondentClientScoring(PbDocument client, Long userId) {
		return initCalcBankCorrespondentClientScoring(java.util.Collections.singletonList(client), userId, null);
	}

	@Override
	public Map<PbDocument, PbControlCheckCalcResult> obtainCalcScoringResult(List<PbDocument> clients,
			PbControlContext context) {
		if (clients.isEmpty())
			return null;
		AmlConfigVersion version = ejbAmlConfig.obtainActualConfigOrNull();
		Map<PbDocument, PbControlCheckCalcResult> ret = new LinkedHashMap<>();
		for (PbDocument client : clients)
			ret.put(client, score(client, clientScoringCode(client), version, v -> v.getConfig().getAmlClientScoringCategories()));
		return ret;
	}

	@Override
	public PbControlCheckCalcResult obtainCalcScoringResult(PbDocument client) {
		return score(client, clientScoringCode(client), ejbAmlConfig.obtainActualConfigOrNull(),
				v -> v.getConfig().getAmlClientScoringCategories());
	}

	@Override
	public PbControlCheckCalcResult obtainCalcContragentScoringResult(PbDocument contragent) {
		return score(contragent, SCORING_CONTRAGENT, ejbAmlConfig.obtainActualConfigOrNull(),
				v -> v.getConfig().getAmlContragentScoringCategories());
	}

	@Override
	public PbControlCheckCalcResult obtainCalcBankCorrespondentClientScoringResult(PbDocument client) {
		return score(client, SCORING_BANKCORR_CLIENT, ejbAmlConfig.obtainActualConfigOrNull(),
				v -> v.getConfig().getAmlBankCorrespondentClientScoringCategories());
	}

	@Override
	public Boolean obtainSaveClientScoringResultDocs() {
		return ejbAmlConfig.needSaveResults(SCORING_CLIENT);
	}

	@Override
	public Boolean obtainSaveClientIPScoringResultDocs() {
		return ejbAmlConfig.needSaveResults(SCORING_CLIENT_IP);
	}

	@Override
	public Boolean obtainSaveContragentScoringResultDocs() {
		return ejbAmlConfig.needSaveResults(SCORING_CONTRAGENT);
	}

	@Override
	public Boolean obtainSaveBankCorrespondentClientScoringResultDocs() {
		return ejbAmlConfig.needSaveResults(SCORING_BANKCORR_CLIENT);
	}

	@Override
	public void changeStatusFieldPostAction(PbDocument participant, String fieldCode, Object value) {
		ejbDoc.putFieldValue(participant, fieldCode, value);
		if (participant.getId() != null)
			ejbWorkFlow.moveState(participant, participant.getState().getCode(), null);
	}
}
