/*
 * Implements the document-type service as a stateless session bean over one JPA persistence
 * context. Types, states and field descriptions are read with JPQL queries and changed through
 * persist, merge and bulk deletes, and every write ends with a flush so database errors are raised
 * within the call. Removal goes from type to states to access rows, and each level first counts
 * the documents still using it and refuses with BusinessLogicException. Access checks compare the
 * current user's roles from PbMainSingleton with AccessState rows, read through rightsState so a
 * type with a rights parent borrows the parent's rows; move rights are AccessStep rows keyed by a
 * pair of state ids.
 */
package ru.welvatec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import ru.welvatec.PbDocument.RightTypes;
import ru.welvatec.PbDocument.TemporalEntity.PbDocumentStep;
import ru.welvatec.PbDocument.TemporalEntity.StateAccess;
import ru.welvatec.entity.AccessState;
import ru.welvatec.entity.AccessStep;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.enums.DocSensitivity;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.exception.ItemNotExistException;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.system01.PbMainSingleton;

/**
 * Document types, states and fields over JPA, and the current user's rights in states. A type with
 * a rights parent takes the rights of the parent type's state of the same code. Administrators may
 * read and change in every state.
 */
@Stateless(name = "PbDocumentTypeController")
public class PbDocumentTypeControllerBean implements PbDocumentTypeController, PbDocumentTypeInternal {

	@PersistenceContext(unitName = GlossaryControllerLogic.UNIT)
	private EntityManager em;

	/**
	 * Supplies the current user's admin flag and role codes for the access checks.
	 */
	@EJB
	private PbMainSingleton ejbMainSingleton;

	@EJB
	private GlossaryController ejbGloss;

	@Override
	public PbDocumentType find(Long id) {
		// A null id skips em.find, which rejects a null key, so null and an unknown id both end in
		// ItemNotExistException.
		PbDocumentType type = id == null ? null : em.find(PbDocumentType.class, id);
		if (type == null)
			throw new ItemNotExistException("Не найден тип документа с id = %s", id);
		return type;
	}

	@Override
	public PbDocumentType find(String code) {
		PbDocumentType type = findOrNull(code);
		if (type == null)
			throw new ItemNotExistException("Не найден тип документа %s", code);
		return type;
	}

	@Override
	public PbDocumentType findOrNull(String code) {
		List<PbDocumentType> types = em.createQuery("select t from PbDocumentType t where t.code = :code", PbDocumentType.class)
				.setParameter("code", code).getResultList();
		// Takes the first row; create refuses a second type with an existing code, so at most one
		// match is expected.
		return types.isEmpty() ? null : types.get(0);
	}

	@Override
	public List<PbDocumentType> findAll() {
		return em.createQuery("select t from PbDocumentType t order by t.code", PbDocumentType.class).getResultList();
	}

	@Override
	public PbDocumentType create(PbDocumentType type, boolean createDefaultStates) {
		if (findOrNull(type.getCode()) != null)
			throw new BusinessLogicException("Тип документа %s уже существует", type.getCode());
		if (type.getSensitivity() == null)
			type.setSensitivity(DocSensitivity.NONE);
		em.persist(type);
		// Flushes before the default states are made, because they take type.getId().
		em.flush();
		if (createDefaultStates) {
			addState(new State("CREATED", "Создан", type.getId(), false, false));
			addState(new State("DELETED", "Удален", type.getId(), true, false));
		}
		return type;
	}

	@Override
	public PbDocumentType edit(PbDocumentType type) {
		// The merged, managed copy is returned; the argument itself stays detached, so callers
		// must go on with the result.
		PbDocumentType merged = em.merge(type);
		em.flush();
		return merged;
	}

	@Override
	public void remove(PbDocumentType type) {
		// Any document of the type stops the removal before anything is deleted.
		Long count = em.createQuery("select count(d) from PbDocumentEntity d where d.typD = :typD", Long.class)
				.setParameter("typD", type.getId()).getSingleResult();
		if (count > 0)
			throw new BusinessLogicException("Есть документы типа %s: %s", type.getCode(), count);
		// Each state goes through removeState, which also deletes its AccessState and AccessStep
		// rows.
		for (State state : findAllStates(type.getId()))
			removeState(state);
		em.createQuery("delete from PbDocumentFieldDescription f where f.typD = :typD").setParameter("typD", type.getId())
				.executeUpdate();
		// The type is fetched again because em.remove accepts only a managed entity and the
		// argument may be detached.
		em.remove(em.find(PbDocumentType.class, type.getId()));
		em.flush();
	}

	@Override
	public State findState(Long id) {
		State state = id == null ? null : em.find(State.class, id);
		if (state == null)
			throw new ItemNotExistException("Не найдено состояние с id = %s", id);
		return state;
	}

	@Override
	public State findState(Long typD, String code) {
		State state = findStateOrNull(typD, code);
		if (state == null)
			throw new ItemNotExistException("Не найдено состояние %s у типа документа %s", code, typD);
		return state;
	}

	@Override
	public State findStateOrNull(Long typD, String code) {
		List<State> states = em.createQuery("select s from State s where s.typD = :typD and s.code = :code", State.class)
				.setParameter("typD", typD).setParameter("code", code).getResultList();
		return states.isEmpty() ? null : states.get(0);
	}

	@Override
	public List<State> findAllStates(Long typD) {
		return em.createQuery("select s from State s where s.typD = :typD order by s.id", State.class)
				.setParameter("typD", typD).getResultList();
	}

	@Override
	public State addState(State state) {
		// A code may occur once per type; the same code in another type is allowed, and
		// rightsState matches states across types by it.
		if (findStateOrNull(state.getTypD(), state.getCode()) != null)
			throw new BusinessLogicException("Состояние %s уже есть у типа документа", state.getCode());
		em.persist(state);
		em.flush();
		return state;
	}

	@Override
	public State editState(State state) {
		State merged = em.merge(state);
		em.flush();
		return merged;
	}

	@Override
	public void removeState(State state) {
		// Refuses while any document is in the state; only then are its role rows and every step
		// into or out of it deleted.
		Long count = em.createQuery("select count(d) from PbDocumentEntity d where d.stateId = :id", Long.class)
				.setParameter("id", state.getId()).getSingleResult();
		if (count > 0)
			throw new BusinessLogicException("Есть документы в состоянии %s: %s", state.getCode(), count);
		em.createQuery("delete from AccessState a where a.stateId = :id").setParameter("id", state.getId()).executeUpdate();
		em.createQuery("delete from AccessStep a where a.stateFromId = :id or a.stateToId = :id").setParameter("id", state.getId())
				.executeUpdate();
		em.remove(em.find(State.class, state.getId()));
		em.flush();
	}

	@Override
	public List<PbDocumentFieldDescription> findAllFields(Long typD) {
		return em.createQuery("select f from PbDocumentFieldDescription f where f.typD = :typD order by f.id",
				PbDocumentFieldDescription.class).setParameter("typD", typD).getResultList();
	}

	@Override
	public PbDocumentFieldDescription findField(String fieldCode, Long typD) {
		// Passes the arguments in findFieldOrNull's order, type id first; null when the field is
		// absent.
		return findFieldOrNull(typD, fieldCode);
	}

	@Override
	public PbDocumentFieldDescription findField(String typeCode, String fieldCode) {
		PbDocumentType type = findOrNull(typeCode);
		// An unknown type code gives null here, whereas findFields(String, String[]) throws
		// through find.
		return type == null ? null : findFieldOrNull(type.getId(), fieldCode);
	}

	private PbDocumentFieldDescription findFieldOrNull(Long typD, String fieldCode) {
		List<PbDocumentFieldDescription> fields = em.createQuery(
				"select f from PbDocumentFieldDescription f where f.typD = :typD and f.fieldCode = :code",
				PbDocumentFieldDescription.class).setParameter("typD", typD).setParameter("code", fieldCode).getResultList();
		return fields.isEmpty() ? null : fields.get(0);
	}

	@Override
	public List<PbDocumentFieldDescription> findFields(Long typD, String[] fieldCodes) {
		// Indexes the type's fields by code once, so each requested code costs a map lookup rather
		// than a query.
		Map<String, PbDocumentFieldDescription> all = new HashMap<>();
		for (PbDocumentFieldDescription f : findAllFields(typD))
			all.put(f.getFieldCode(), f);
		List<PbDocumentFieldDescription> ret = new ArrayList<>();
		// The result follows the order of fieldCodes: a repeated code gives a repeated entry, an
		// empty array an empty list, and any unknown code aborts with WrongParametersException.
		for (String code : fieldCodes) {
			PbDocumentFieldDescription f = all.get(code);
			if (f == null)
				throw new WrongParametersException("Нет поля %s у типа документа %s", code, typD);
			ret.add(f);
		}
		return ret;
	}

	@Override
	public List<PbDocumentFieldDescription> findFields(String typeCode, String[] fieldCodes) {
		return findFields(find(typeCode).getId(), fieldCodes);
	}

	@Override
	public List<PbDocumentFieldDescription> formListFields(Long typD) {
		return findAllFields(typD);
	}

	@Override
	public List<PbDocumentFieldDescription> formListFields(Long typD, Set<String> fieldCodes) {
		return findFields(typD, fieldCodes.toArray(new String[0]));
	}

	@Override
	public List<PbDocumentFieldDescription> formListFields(String typeCode, String... fieldCodes) {
		return findFields(typeCode, fieldCodes);
	}

	/** The state whose role rights apply: the rights parent type's state of the same code, if any. */
	private State rightsState(State state) {
		// Only a type that names a rights parent, and whose parent has a state with the same code,
		// is redirected. Example: asked for its own CREATED, such a type gets the parent's
		// CREATED; for a code the parent lacks, its own state is kept.
		PbDocumentType type = em.find(PbDocumentType.class, state.getTypD());
		if (type != null && type.getRightsParentId() != null) {
			State parentState = findStateOrNull(type.getRightsParentId(), state.getCode());
			if (parentState != null)
				return parentState;
		}
		return state;
	}

	private List<AccessState> accessRows(Long stateId) {
		return em.createQuery("select a from AccessState a where a.stateId = :id", AccessState.class).setParameter("id", stateId)
				.getResultList();
	}

	@Override
	public Boolean hasStateAccess(Long stateId) {
		return hasStateAccess(stateId, false);
	}

	@Override
	public Boolean hasStateAccess(Long stateId, Boolean write) {
		// Administrators pass before any lookup, so for them even an unknown stateId yields true;
		// for others findState throws ItemNotExistException.
		if (Boolean.TRUE.equals(ejbMainSingleton.isAdmin()))
			return true;
		Set<String> roles = ejbMainSingleton.obtainUserRoles();
		// Rows come from rightsState, so a type with a rights parent is judged by the parent
		// state's rows, not its own.
		for (AccessState row : accessRows(rightsState(findState(stateId)).getId())) {
			// Reading needs a row for any of the user's roles; writing also needs canChange true
			// on that row. Example: roles {A} and a single row A with canChange false give true
			// for read and false for write; a null write counts as read.
			if (roles.contains(row.getRoleCode()) && (!Boolean.TRUE.equals(write) || Boolean.TRUE.equals(row.getCanChange())))
				return true;
		}
		return false;
	}

	@Override
	public void testStateAccess(Long stateId, Boolean readOnly) {
		// readOnly true asks for read access; false or null asks for change access.
		if (!hasStateAccess(stateId, !Boolean.TRUE.equals(readOnly)))
			throw new BusinessLogicException("Нет доступа к документам в состоянии %s", findState(stateId).getVisibleValue());
	}

	@Override
	public Map<Long, Set<State>> getReadAccessByCurrentUser() {
		Map<Long, Set<State>> ret = new HashMap<>();
		// Checks every state of every type one by one, so administrators get all states;
		// LinkedHashSet keeps the query's id order within each type.
		for (State state : em.createQuery("select s from State s order by s.id", State.class).getResultList()) {
			if (hasStateAccess(state.getId()))
				ret.computeIfAbsent(state.getTypD(), k -> new LinkedHashSet<>()).add(state);
		}
		return ret;
	}

	@Override
	public void updateAccessState(Long stateId, Set<String> readRoles, Set<String> changeRoles) {
		// Deleting first makes the call a replacement: a role in neither set loses all access to
		// the state.
		em.createQuery("delete from AccessState a where a.stateId = :id").setParameter("id", stateId).executeUpdate();
		// Null changeRoles counts as empty; null readRoles adds nothing.
		Set<String> change = changeRoles == null ? new HashSet<>() : changeRoles;
		for (String role : change)
			em.persist(new AccessState(stateId, role, true));
		// A role in both sets gets only its change row, so each role has at most one row. Example:
		// read {A, B} and change {B} store A read-only and B with canChange true.
		if (readRoles != null)
			for (String role : readRoles)
				if (!change.contains(role))
					em.persist(new AccessState(stateId, role, false));
		em.flush();
	}

	@Override
	public void updateAccessStep(Long stateFromId, Long stateToId, Set<String> roles) {
		// Replaces every role of this from-to pair; an empty set leaves the move with no roles.
		em.createQuery("delete from AccessStep a where a.stateFromId = :from and a.stateToId = :to")
				.setParameter("from", stateFromId).setParameter("to", stateToId).executeUpdate();
		for (String role : roles)
			em.persist(new AccessStep(stateFromId, stateToId, role));
		em.flush();
	}

	@Override
	public List<StateAccess> findAllStatesAndAccessRights(Long typD) {
		List<StateAccess> ret = new ArrayList<>();
		for (State s : findAllStates(typD)) {
			StateAccess sa = new StateAccess(s.getCode(), s.getVisibleValue(), s.getTypD(), s.getId(), s.getTerminal(),
					s.getCheckFields());
			formStateAccessRights(sa);
			ret.add(sa);
		}
		return ret;
	}

	@Override
	public void formStateAccessRights(StateAccess stateAccess) {
		Map<String, RightTypes> rights = stateAccess.obtainRolesRights();
		// Clears the map first so that rights from an earlier call do not remain.
		rights.clear();
		// Every active ROLESACC role starts at NONE, so it is listed even without a row.
		for (Glossary role : ejbGloss.findAllActive("ROLESACC", null))
			rights.put(role.getCode(), RightTypes.NONE);
		// A StateAccess without an id keeps every role at NONE. The rows read are the state's own,
		// not those of rightsState, and a row for a role missing from the glossary still adds an
		// entry.
		if (stateAccess.getId() != null) {
			for (AccessState row : accessRows(stateAccess.getId()))
				rights.put(row.getRoleCode(), Boolean.TRUE.equals(row.getCanChange()) ? RightTypes.CHANGE : RightTypes.READ);
		}
	}

	@Override
	public List<PbDocumentStep> findAllPossibleSteps(Long typD) {
		List<State> states = findAllStates(typD);
		List<PbDocumentStep> ret = new ArrayList<>();
		// Every ordered pair of different states, with one role query per pair. Example: 3 states
		// give 3 × 2 = 6 steps, A→B and B→A counted separately.
		for (State from : states)
			for (State to : states)
				if (!from.getId().equals(to.getId())) {
					PbDocumentStep step = new PbDocumentStep(from, to);
					step.setRoles(new ArrayList<>(findStepRoles(from.getId(), to.getId())));
					ret.add(step);
				}
		return ret;
	}

	@Override
	public Set<String> findStepRoles(Long stateFromId, Long stateToId) {
		// The query sorts by role code, and LinkedHashSet keeps that order while dropping
		// duplicates.
		return new LinkedHashSet<>(em.createQuery(
				"select a.roleCode from AccessStep a where a.stateFromId = :from and a.stateToId = :to order by a.roleCode",
				String.class).setParameter("from", stateFromId).setParameter("to", stateToId).getResultList());
	}
}
