package ru.welvatec.doc.migration;

import javax.ejb.Local;

import ru.welvatec.entity.PbDocumentType;

/**
 * Moves the documents of a type from the universal storage to the flat one (a tool for test
 * systems; the screen offers it only outside production mode).
 */
@Local
public interface PbDocUniToFlatConverter {

	/** Converts the documents of the type and marks the type flat; the log tells the details. */
	void convert(PbDocumentType type);
}
