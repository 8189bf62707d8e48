package ru.welvatec.general;

import javax.ejb.Local;

import ru.welvatec.entity.Glossary;

/**
 * General settings of the program's devices and services.
 */
@Local
public interface generalLogic {

	/** The settings of the passport reader: record Default of glossary PassportReaderSettings. */
	Glossary obtainPassportReaderSettings();

	/** The scanner used unless another is chosen: the active record of PassportScanners marked IsDefault; null when none. */
	Glossary obtainDefaultScanner();
}
