package ru.welvatec.preloan.schema1.TemporalEntity;

import ru.welvatec.preloan.schema4.TemporalEntity.BkiItem04;

/**
 * An answer of a credit bureau to a request about a client (schema 01): the same row as schema 04's, so that
 * a list read for either schema can be taken as BkiItem04 (the client card does so).
 */
public class BkiItem01 extends BkiItem04 {

	private static final long serialVersionUID = 1L;
}
