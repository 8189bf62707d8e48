package ru.welvatec.findDoc;

import java.util.Date;

/**
 * The test of one condition. Values may be given singly, as arrays or collections; a document or a
 * glossary record stands for its id, a state is given by its code. eq of several values means any
 * of them; ne means none of them (a missing value counts as different).
 */
public interface FindDocParsCondition {

	FindDocParsAnd eq(Object... values);

	FindDocParsAnd ne(Object... values);

	FindDocParsAnd ge(Object value);

	FindDocParsAnd le(Object value);

	FindDocParsAnd gt(Object value);

	FindDocParsAnd lt(Object value);

	FindDocParsAnd isNull();

	FindDocParsAnd isNotNull();

	/** From and to inclusive; a null end is open. */
	FindDocParsAnd between(Date from, Date to);
}
