package ru.welvatec.aml.temporalEntity;

/**
 * The kinds of AML checks of payments: online before execution, offline after it, of cash
 * operations and of payments of correspondent banks.
 */
public enum AMLCheckPaymentType {
	BANKCORR, CASH, OFFLINE, ONLINE;
}
