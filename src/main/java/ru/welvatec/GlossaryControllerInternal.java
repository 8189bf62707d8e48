package ru.welvatec;

import javax.ejb.Local;

/**
 * Glossary records, read from the database without the cache.
 */
@Local
public interface GlossaryControllerInternal extends GlossaryControllerUni {
}
