package ru.welvatec.aml.temporalEntity;

public enum AMLCheckPaymentType {
	BANKCORR, CASH, OFFLINE, ONLINE;
}
