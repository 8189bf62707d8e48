package ru.welvatec.aml.temporalEntity;

/**
 * The document types of the payments the AML checks know.
 */
public enum AMLPaymentDocType {
	BANK_CORR("PaymentBankCorr"), CASH_ADD("CashAdd"), CASH_WITHDRAW("CashWithdraw"), IN("PaymentIn"),
	INT("PaymentInt"), OUT("PaymentOut");

	private final String code;

	AMLPaymentDocType(String code) {
		this.code = code;
	}

	/** The code of the document type. */
	public String getCode() {
		return code;
	}

	public boolean codeEquals(String typeCode) {
		return code.equals(typeCode);
	}
}
