package ru.welvatec.aml;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.config.AmlConfigVersion;
import ru.welvatec.aml.temporalEntity.AMLContextedCalcResult;
import ru.welvatec.aml.temporalEntity.AMLPaymentDirectionType;
import ru.welvatec.aml.temporalEntity.AMLScoringResult;
import ru.welvatec.control.PbControlContext;
import ru.welvatec.control.te.check.PbControlCheckCalcResult;
import ru.welvatec.preloan.PreloanConfig;

/**
 * The AML checks of payments and the scoring of participants, by the checks of the actual version
 * of the AML settings, and the AML settings of the installation (glossary AMLSettings: record code
 * = setting, add field Value).
 */
@Local
public interface AntiMoneyLaunderingLogic {

	/** The fields of a correspondent bank's role document that mark its risks. */
	String[] BANKCORR_RISK_TRIGGERS = { "RiskOffshore", "RiskSanctions", "RiskNoLicense", "RiskShellBank" };

	/** The offline check of payments by the client's document type and the payment's direction. */
	Map<String, Map<AMLPaymentDirectionType, String>> CONTROL_OFFLINE_CHECK_PAYMENTS_BY_TYPE = Collections
			.unmodifiableMap(new HashMap<String, Map<AMLPaymentDirectionType, String>>() {
				private static final long serialVersionUID = 1L;
				{
					Map<AMLPaymentDirectionType, String> judical = new EnumMap<>(AMLPaymentDirectionType.class);
					judical.put(AMLPaymentDirectionType.OUT, "OfflineCheckPayments");
					judical.put(AMLPaymentDirectionType.IN, "CheckIncomingPayments");
					put(PreloanConfig.DOC_CODE_JUDICAL_ENTITY, Collections.unmodifiableMap(judical));
					Map<AMLPaymentDirectionType, String> ip = new EnumMap<>(AMLPaymentDirectionType.class);
					ip.put(AMLPaymentDirectionType.OUT, "OfflineCheckIPPayments");
					ip.put(AMLPaymentDirectionType.IN, "CheckIncomingPayments");
					put(PreloanConfig.DOC_CODE_CLIENT, Collections.unmodifiableMap(ip));
				}
			});

	/** The check of the scoring of a participant by its document type: legal entities, persons (sole traders), counterparties. */
	Map<String, String> CONTROL_CALC_SCORING_BY_TYPE = Collections.unmodifiableMap(new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;
		{
			put(PreloanConfig.DOC_CODE_JUDICAL_ENTITY, "CalcClientScoring");
			put(PreloanConfig.DOC_CODE_CLIENT, "CalcClientIPScoring");
			put("ClientContragent", "CalcContragentScoring");
		}
	});

	/** True when the setting's value is "true". */
	Boolean obtainBooleanAMlSetting(String code);

	/** The setting's value; null when it is not set. */
	String obtainStringAMlSetting(String code);

	/** The payment types checked online (AMLPaymentTypes with CheckOnline). */
	List<String> obtainPaymentTypesForCheckOnline();

	/** The payment types checked after execution (CheckPost). */
	List<String> obtainPaymentTypesForCheckPost();

	/** The cash operation types (Cash). */
	List<String> obtainPaymentCashTypes();

	/** The cash operation types that are checked (Cash and CheckCash). */
	List<String> obtainCashPaymentTypesForCheck();

	/** The payment types of correspondent banks (BankCorr). */
	List<String> obtainPaymentBankCorrespondentTypes();

	/** Whether cash operations are checked before execution (setting CheckCashPaymentsOnline). */
	Boolean obtainCheckCashPaymentIsOnline();

	/** Every payment of the client (field ClientId) of the checked types. */
	List<PbDocument> obtainAllClientPayments(Long clientId);

	/** Runs the online check of the payment and saves its status. */
	void onlineCheckPayment(PbDocument payment);

	/** Runs the offline check of the payments and saves their statuses. */
	void offlineCheckPayments(List<PbDocument> payments);

	/** Runs the check of the cash operations and saves their statuses. */
	void checkCashPayments(List<PbDocument> payments);

	/** Runs the check of the correspondent banks' clients' payments and saves their statuses. */
	void checkBankCorrespondentPayments(List<PbDocument> payments);

	AMLContextedCalcResult obtainOnlineCheckPaymentResult(PbDocument payment);

	AMLContextedCalcResult obtainOfflineCheckPaymentResult(PbDocument payment, AmlConfigVersion version);

	AMLContextedCalcResult obtainCheckCashPaymentResult(PbDocument payment);

	AMLContextedCalcResult obtainCheckCashPaymentResult(PbDocument payment, AmlConfigVersion version);

	AMLContextedCalcResult obtainCheckBankCorrespondentPaymentResult(PbDocument payment, AmlConfigVersion version);

	/** Scores the client and saves its AML status, points and scoring date. */
	AMLScoringResult initCalcScoring(PbDocument client);

	AMLScoringResult initCalcScoring(PbDocument client, Long userId);

	AMLScoringResult initCalcScoring(List<PbDocument> clients, Long userId, PbControlContext context);

	AMLScoringResult initCalcContragentScoring(PbDocument contragent, Long userId);

	AMLScoringResult initCalcContragentScoring(List<PbDocument> contragents, Long userId);

	AMLScoringResult initCalcBankCorrespondentClientScoring(List<PbDocument> clients, Long userId, PbControlContext context);

	AMLScoringResult initCalcBankCorrespondentClientScoring(PbDocument client, Long userId);

	/** The scoring of the clients at the context's date, not saved; null when the list is empty. */
	Map<PbDocument, PbControlCheckCalcResult> obtainCalcScoringResult(List<PbDocument> clients, PbControlContext context);

	PbControlCheckCalcResult obtainCalcScoringResult(PbDocument client);

	PbControlCheckCalcResult obtainCalcContragentScoringResult(PbDocument contragent);

	PbControlCheckCalcResult obtainCalcBankCorrespondentClientScoringResult(PbDocument client);

	/** Whether the results of the rules of the clients' scoring are kept. */
	Boolean obtainSaveClientScoringResultDocs();

	Boolean obtainSaveClientIPScoringResultDocs();

	Boolean obtainSaveContragentScoringResultDocs();

	Boolean obtainSaveBankCorrespondentClientScoringResultDocs();

	/** Sets an AML status field of the participant and saves it in its state (a new one is saved by its card). */
	void changeStatusFieldPostAction(PbDocument participant, String fieldCode, Object value);
}
