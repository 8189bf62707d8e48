package ru.welvatec.findDoc;

/**
 * A document search with at least one condition: more conditions are joined with and().
 */
public interface FindDocParsAnd extends FindDocParsOpts {

	FindDocParsWhere and();
}
