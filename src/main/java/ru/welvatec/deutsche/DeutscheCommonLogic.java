package ru.welvatec.deutsche;

import javax.ejb.Local;

/**
 * The installation's scheme of the German bank: it is on while the glossary DeutscheSettings
 * exists.
 */
@Local
public interface DeutscheCommonLogic {

	Boolean isDeutscheScheme();
}
