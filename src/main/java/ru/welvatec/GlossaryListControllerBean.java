/*
 * Reads and writes glossaries and their field descriptions through one EntityManager; the find
 * methods throw ItemNotExistException where findOrNull returns null, and the create-if-absent
 * methods look up by code first and persist only on a miss.
 */
package ru.welvatec;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import ru.welvatec.entity.GlossMetaData;
import ru.welvatec.entity.GlossaryList;
import ru.welvatec.exception.ItemNotExistException;

/**
 * Glossaries and their additional field descriptions over JPA.
 */
@Stateless(name = "GlossaryListController")
public class GlossaryListControllerBean implements GlossaryListController, GlossaryListControllerInternal {

	@PersistenceContext(unitName = GlossaryControllerLogic.UNIT)
	private EntityManager em;

	@Override
	public GlossaryList find(Long id) {
		// A null id becomes the not-found exception instead of reaching em.find, which rejects a
		// null key.
		GlossaryList list = id == null ? null : em.find(GlossaryList.class, id);
		if (list == null)
			throw new ItemNotExistException("Не найден справочник с id = %s", id);
		return list;
	}

	@Override
	public GlossaryList find(String code) {
		GlossaryList list = findOrNull(code);
		if (list == null)
			throw new ItemNotExistException("Не найден справочник %s", code);
		return list;
	}

	@Override
	public GlossaryList findOrNull(String code) {
		List<GlossaryList> lists = em.createQuery("select l from GlossaryList l where l.code = :code", GlossaryList.class)
				.setParameter("code", code).getResultList();
		// Codes are not checked for uniqueness here: with several matches the first row returned
		// is used.
		return lists.isEmpty() ? null : lists.get(0);
	}

	@Override
	public List<GlossaryList> findAll() {
		return em.createQuery("select l from GlossaryList l order by l.code", GlossaryList.class).getResultList();
	}

	@Override
	public boolean existsList(String code) {
		return findOrNull(code) != null;
	}

	@Override
	public GlossaryList createIfAbsent(GlossaryList list) {
		GlossaryList existing = findOrNull(list.getCode());
		if (existing != null)
			return existing;
		// The flush sends the insert now, so store errors surface in this call rather than at
		// commit.
		em.persist(list);
		em.flush();
		return list;
	}

	@Override
	public GlossMetaData addFieldIfAbsent(GlossMetaData field) {
		// A field is identified by its code within one glossary, so the same code may exist in
		// other glossaries.
		GlossMetaData existing = findField(field.getFieldCode(), field.getDictId());
		if (existing != null)
			return existing;
		em.persist(field);
		em.flush();
		// Cleared only when a field was actually stored; returning an existing field leaves
		// GlossaryCache as it was.
		GlossaryCache.clear();
		return field;
	}

	@Override
	public GlossMetaData findField(String fieldCode, Long dictId) {
		List<GlossMetaData> fields = em
				.createQuery("select m from GlossMetaData m where m.dictId = :dictId and m.fieldCode = :code", GlossMetaData.class)
				.setParameter("dictId", dictId).setParameter("code", fieldCode).getResultList();
		return fields.isEmpty() ? null : fields.get(0);
	}

	@Override
	public List<GlossMetaData> findAllFields(Long dictId) {
		return em.createQuery("select m from GlossMetaData m where m.dictId = :dictId order by m.fieldCode", GlossMetaData.class)
				.setParameter("dictId", dictId).getResultList();
	}
}
