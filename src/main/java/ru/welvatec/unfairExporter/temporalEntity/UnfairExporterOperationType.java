package ru.welvatec.unfairExporter.temporalEntity;

public enum UnfairExporterOperationType {
	;
}
