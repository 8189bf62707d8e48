package ru.welvatec.aml.temporalEntity;

public enum AMLMarks {
	ACTIVEMONITORING, RESPECTABLE, SUSPICIOUS;
}
