package ru.welvatec.aml.temporalEntity;

public enum AMLPaymentDirectionType {
	OUT;
}
