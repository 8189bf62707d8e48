package ru.welvatec.unfairExporter.temporalEntity;

/**
 * What a file of unfair exporters does to the stored list: brings its organisations in, or takes
 * them out.
 */
public enum UnfairExporterOperationType {
	INCLUDE("Включение в перечень"),
	EXCLUDE("Исключение из перечня");

	private final String label;

	UnfairExporterOperationType(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
