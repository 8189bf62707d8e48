package ru.welvatec.web.paymentSystem.qiwi.temporalEntity;

public enum QiwiPmntInStatus {
	;
}
