package ru.welvatec.web.glossary;

import java.util.Set;

import javax.ejb.Local;

import ru.welvatec.entity.GlossAddFields;

/**
 * The history of the additional field values of glossary records, edited by hand.
 */
@Local
public interface HistoryEditSupport {

	/** Stores the new values, removes the removed ones and stores the changed ones, in one transaction. */
	void save(Set<GlossAddFields> toAdd, Set<GlossAddFields> toRemove, Set<GlossAddFields> toEdit);
}
