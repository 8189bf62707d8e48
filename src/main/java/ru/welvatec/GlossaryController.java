package ru.welvatec;

import javax.ejb.Local;

/**
 * Glossary records, read through the server-wide cache.
 */
@Local
public interface GlossaryController extends GlossaryControllerUni {
}
