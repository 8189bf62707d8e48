package ru.welvatec.preloan.bbr.TemporalEntity;

public enum TypeTemplate {
	ANCETA, BALANCE, DETAILS, INEK, NATURAL_PERSON, OSV;
}
