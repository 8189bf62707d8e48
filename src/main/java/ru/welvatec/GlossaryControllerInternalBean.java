package ru.welvatec;

import javax.ejb.Stateless;

/**
 * Glossary records read straight from the database.
 */
@Stateless(name = "GlossaryControllerInternal")
public class GlossaryControllerInternalBean extends GlossaryControllerLogic implements GlossaryControllerInternal {
}
