package ru.welvatec.web.paymentSystem.qiwi.temporalEntity;

public enum QiwiRegistryStatus {
	;
}
