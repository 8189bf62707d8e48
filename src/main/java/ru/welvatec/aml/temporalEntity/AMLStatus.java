package ru.welvatec.aml.temporalEntity;

public enum AMLStatus {
	CONTROL, NODATA, RESPECTABLE, SUSPICIOUS;
}
