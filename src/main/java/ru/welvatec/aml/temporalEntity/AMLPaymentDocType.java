package ru.welvatec.aml.temporalEntity;

public enum AMLPaymentDocType {
	BANK_CORR, CASH_ADD, CASH_WITHDRAW, IN, INT, OUT;
}
