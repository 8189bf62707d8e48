package ru.welvatec.service;

import java.util.List;
import java.util.Map;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

/**
 * Writes of the long loads (lists of passports, address objects, refusals...), each in a
 * transaction of its own, so that a load of many rows is committed part by part.
 */
@Stateless
@LocalBean
public class BatchWriter {

	@PersistenceContext(unitName = "PbMainDAO")
	private EntityManager em;

	/** Stores the new entities. */
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void persistAll(List<?> entities) {
		for (Object e : entities)
			em.persist(e);
		em.flush();
		em.clear();
	}

	/** Stores the entities, new or changed (by their id). */
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void mergeAll(List<?> entities) {
		for (Object e : entities)
			em.merge(e);
		em.flush();
		em.clear();
	}

	/** Runs the JPQL update or delete with the named parameters; returns the number of rows. */
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public int execute(String jpql, Map<String, Object> params) {
		Query q = em.createQuery(jpql);
		if (params != null)
			for (Map.Entry<String, Object> e : params.entrySet())
				q.setParameter(e.getKey(), e.getValue());
		return q.executeUpdate();
	}
}
