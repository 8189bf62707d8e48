package ru.welvatec;

import java.sql.Date;

/**
 * Constants of the glossary store.
 */
public final class GlossaryDAO {

	/** The date before all data: a record or value valid from it is valid at every date. */
	public static final Date DATE_IN_PAST = Date.valueOf("1900-01-01");

	private GlossaryDAO() {
	}
}
