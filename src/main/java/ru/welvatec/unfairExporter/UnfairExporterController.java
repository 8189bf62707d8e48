package ru.welvatec.unfairExporter;

import java.io.File;

import javax.ejb.Local;

import ru.welvatec.unfairExporter.temporalEntity.UnfairExporterOperationType;

/**
 * The list of unfair exporters (glossary UnfairExporters: a record an organisation, its code the
 * INN, its visible value the name).
 */
@Local
public interface UnfairExporterController {

	/**
	 * Brings the organisations of the file into the list or takes them out of it, by the operation (in
	 * the background): a text file of lines "INN;name" (lines without an INN of 10 or 12 digits are
	 * skipped).
	 */
	void update(File file, UnfairExporterOperationType operationType);

	/** Stops the running update after the line being written. */
	void interruptUpdate();

	/** True while an update runs. */
	Boolean obtainIsUpdateRunning();
}
