/*
 * Local EJB view of the glossary and field-description operations.
 */
package ru.welvatec;

import javax.ejb.Local;

@Local
public interface GlossaryListController extends GlossaryListControllerUni {
}
