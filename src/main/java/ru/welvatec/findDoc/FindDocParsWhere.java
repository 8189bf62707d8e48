package ru.welvatec.findDoc;

/**
 * Chooses what the next condition of a document search is about.
 */
public interface FindDocParsWhere {

	FindDocParsCondition id();

	FindDocParsCondition parent();

	FindDocParsCondition state();

	/** The document's date. */
	FindDocParsCondition date();

	FindDocParsCondition field(String fieldCode);
}
