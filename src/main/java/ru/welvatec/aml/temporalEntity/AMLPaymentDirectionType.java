package ru.welvatec.aml.temporalEntity;

/**
 * The direction of a payment for the bank's client: incoming, outgoing or between its accounts.
 */
public enum AMLPaymentDirectionType {
	IN, OUT, INT;
}
