package ru.welvatec.control.metric.impl.payment;

import java.util.List;
import java.util.Map;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.temporalEntity.AMLPaymentDirectionType;
import ru.welvatec.entity.Glossary;

/**
 * How the payments of each document type are read: the records of glossary AMLPaymentTypes (code =
 * payment document type) name the fields of the sender, the receiver, the correspondent bank and
 * their accounts (SenderField, ReceiverField, BankCorrField, SenderAccountField,
 * ReceiverAccountField, BankCorrAccountField), and the direction of the payment (Direction: IN,
 * OUT or INT).
 */
@Local
public interface PbMetricPaymentLogic {

	/** Payment type code to the code of its sender field. */
	Map<String, String> obtainSenderFieldMap();

	Map<String, String> obtainAccountSenderFieldMap();

	Map<String, String> obtainReceiverFieldMap();

	Map<String, String> obtainAccountReceiverFieldMap();

	Map<String, String> obtainBankCorrespondentFieldMap();

	Map<String, String> obtainAccountCorrespondentFieldMap();

	/** The direction of the payments of the type (OUT when not set). */
	AMLPaymentDirectionType obtainPaymentDirection(String typeCode);

	AMLPaymentDirectionType obtainPaymentDirection(PbDocument payment);

	/** Whether the payment comes to the bank's client (direction IN). */
	boolean checkIsInPayment(PbDocument payment);

	/** Whether the account number is a sole trader's (balance account 40802). */
	boolean checkAccountIsIp(String accNumber);

	/** The cash symbols (documents OperationKassaSymbol) of the cash operations, by operation id. */
	Map<Long, List<PbDocument>> obtainOperationKassaSymbolDocs(List<Long> paymentIds);

	/** The country (glossary Citizen record) of the bank of the sender's account; null when unknown. */
	Glossary obtainPaymentBankSenderCitizenGloss(PbDocument payment, PbDocument senderAccount);

	Glossary obtainPaymentBankReceiverCitizenGloss(PbDocument payment, PbDocument receiverAccount);
}
