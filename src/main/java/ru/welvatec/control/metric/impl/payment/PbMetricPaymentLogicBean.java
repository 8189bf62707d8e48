/*
 * Reads the payment-type settings from the active records of glossary AMLPaymentTypes. Each
 * mapping method turns one additional field into a map from type code to field value, and the
 * direction check looks up field Direction the same way. The other methods follow documents: the
 * cash symbols under each payment, and the country of an account's bank through two glossary
 * records.
 */
package ru.welvatec.control.metric.impl.payment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.aml.temporalEntity.AMLPaymentDirectionType;
import ru.welvatec.entity.Glossary;

@Stateless
public class PbMetricPaymentLogicBean implements PbMetricPaymentLogic {

	/** The glossary of the payment types the AML checks read. */
	public static final String PAYMENT_TYPES = "AMLPaymentTypes";

	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private PbDocumentController ejbDoc;

	/** The codes of the payment types whose logical field (CheckOnline, CheckPost, Cash, BankCorr, Incoming) is set. */
	public static List<String> obtainTypesWith(GlossaryController gloss, String flag) {
		// The method is static, so callers pass their own glossary controller. Only a value equal
		// to Boolean.TRUE counts; null or false leave the type out.
		List<String> ret = new ArrayList<>();
		for (Glossary type : gloss.findAllActive(PAYMENT_TYPES))
			if (Boolean.TRUE.equals(type.obtainAddFieldValue(flag)))
				ret.add(type.getCode());
		return ret;
	}

	/**
	 * Reads every active payment type on each call. A type whose field is null or empty text gets
	 * no key, so get returns null for it.
	 */
	private Map<String, String> fieldMap(String field) {
		Map<String, String> ret = new HashMap<>();
		for (Glossary type : ejbGloss.findAllActive(PAYMENT_TYPES)) {
			Object value = type.obtainAddFieldValue(field);
			if (value != null && !value.toString().isEmpty())
				ret.put(type.getCode(), value.toString());
		}
		return ret;
	}

	@Override
	public Map<String, String> obtainSenderFieldMap() {
		return fieldMap("SenderField");
	}

	@Override
	public Map<String, String> obtainAccountSenderFieldMap() {
		return fieldMap("SenderAccountField");
	}

	@Override
	public Map<String, String> obtainReceiverFieldMap() {
		return fieldMap("ReceiverField");
	}

	@Override
	public Map<String, String> obtainAccountReceiverFieldMap() {
		return fieldMap("ReceiverAccountField");
	}

	@Override
	public Map<String, String> obtainBankCorrespondentFieldMap() {
		return fieldMap("BankCorrField");
	}

	@Override
	public Map<String, String> obtainAccountCorrespondentFieldMap() {
		return fieldMap("BankCorrAccountField");
	}

	@Override
	public AMLPaymentDirectionType obtainPaymentDirection(String typeCode) {
		// Example: Direction " IN " gives IN after trimming, and a type without Direction gives
		// OUT. Text that names no constant makes valueOf throw IllegalArgumentException.
		String direction = fieldMap("Direction").get(typeCode);
		return direction == null ? AMLPaymentDirectionType.OUT : AMLPaymentDirectionType.valueOf(direction.trim());
	}

	@Override
	public AMLPaymentDirectionType obtainPaymentDirection(PbDocument payment) {
		return obtainPaymentDirection(payment.getType().getCode());
	}

	@Override
	public boolean checkIsInPayment(PbDocument payment) {
		return obtainPaymentDirection(payment) == AMLPaymentDirectionType.IN;
	}

	@Override
	public boolean checkAccountIsIp(String accNumber) {
		// Leading spaces are trimmed, so " 40802810..." counts, and null gives false.
		return accNumber != null && accNumber.trim().startsWith("40802");
	}

	@Override
	public Map<Long, List<PbDocument>> obtainOperationKassaSymbolDocs(List<Long> paymentIds) {
		Map<Long, List<PbDocument>> ret = new HashMap<>();
		// Runs one findChildren query per id, asking for fields Symbol and Sum. An id with no
		// symbols gets no key, and an id listed twice has its symbols added twice.
		for (Long paymentId : paymentIds)
			for (PbDocument symbol : ejbDoc.findChildren(paymentId, new String[] { "Symbol", "Sum" }, "OperationKassaSymbol",
					null, new String[] { "DELETED" }, false, false, null, null, null))
				ret.computeIfAbsent(paymentId, id -> new ArrayList<>()).add(symbol);
		return ret;
	}

	/**
	 * Follows account field Bank to the bank's glossary record, then that record's Citizen field
	 * to the country record. A null at any step gives null.
	 */
	private Glossary bankCitizen(PbDocument account) {
		if (account == null || !account.isValidFieldCode("Bank"))
			return null;
		Long bankId = account.get("Bank");
		if (bankId == null)
			return null;
		Long citizenId = ejbGloss.find(bankId).obtainAddFieldValue("Citizen");
		return citizenId == null ? null : ejbGloss.find(citizenId);
	}

	@Override
	public Glossary obtainPaymentBankSenderCitizenGloss(PbDocument payment, PbDocument senderAccount) {
		return bankCitizen(senderAccount);
	}

	@Override
	public Glossary obtainPaymentBankReceiverCitizenGloss(PbDocument payment, PbDocument receiverAccount) {
		return bankCitizen(receiverAccount);
	}
}
