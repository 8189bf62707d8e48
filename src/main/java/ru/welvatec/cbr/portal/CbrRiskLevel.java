package ru.welvatec.cbr.portal;

public enum CbrRiskLevel {
	;
}
