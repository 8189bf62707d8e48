/*
 * Applies one batch of edits to additional glossary field records inside the stateless bean's
 * container transaction. It removes records first, then merges the edited ones, then inserts the
 * new ones, flushes once, and finally clears the glossary cache.
 */
package ru.welvatec.web.glossary;

import java.util.Set;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import ru.welvatec.GlossaryCache;
import ru.welvatec.entity.GlossAddFields;

@Stateless
public class HistoryEditSupportBean implements HistoryEditSupport {

	@PersistenceContext(unitName = "PbMainDAO")
	private EntityManager em;

	@Override
	public void save(Set<GlossAddFields> toAdd, Set<GlossAddFields> toRemove, Set<GlossAddFields> toEdit) {
		for (GlossAddFields field : toRemove) {
			// A record without an id, or one no longer stored, is skipped instead of failing.
			GlossAddFields stored = field.getId() == null ? null : em.find(GlossAddFields.class, field.getId());
			if (stored != null)
				em.remove(stored);
		}
		for (GlossAddFields field : toEdit)
			if (field.getId() != null)
				em.merge(field);
		for (GlossAddFields field : toAdd)
			em.persist(field);
		em.flush();
		// Reached only if the flush succeeds, so a failing flush leaves the cache as it was.
		GlossaryCache.clear();
	}
}
