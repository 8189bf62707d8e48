package ru.welvatec;

import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.welvatec.PbDocument.TemporalEntity.PbDocumentStep;
import ru.welvatec.PbDocument.TemporalEntity.StateAccess;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;

/**
 * Document types, their states and fields, and the roles' rights in states and moves.
 */
public interface PbDocumentTypeUni {

	/** ItemNotExistException when absent. */
	PbDocumentType find(Long id);

	/** ItemNotExistException when absent. */
	PbDocumentType find(String code);

	PbDocumentType findOrNull(String code);

	List<PbDocumentType> findAll();

	/** Stores a new type; with createDefaultStates its CREATED and DELETED states are made too. */
	PbDocumentType create(PbDocumentType type, boolean createDefaultStates);

	PbDocumentType edit(PbDocumentType type);

	void remove(PbDocumentType type);

	/** ItemNotExistException when absent. */
	State findState(Long id);

	/** The state of the type with the code; ItemNotExistException when absent. */
	State findState(Long typD, String code);

	State findStateOrNull(Long typD, String code);

	List<State> findAllStates(Long typD);

	State addState(State state);

	State editState(State state);

	void removeState(State state);

	List<PbDocumentFieldDescription> findAllFields(Long typD);

	/** The field of the type with the code; null when the type has no such field (callers test it). */
	PbDocumentFieldDescription findField(String fieldCode, Long typD);

	/** The field of the type (code) with the code; null when the type has no such field. */
	PbDocumentFieldDescription findField(String typeCode, String fieldCode);

	List<PbDocumentFieldDescription> findFields(Long typD, String[] fieldCodes);

	List<PbDocumentFieldDescription> findFields(String typeCode, String[] fieldCodes);

	/** Every field of the type. */
	List<PbDocumentFieldDescription> formListFields(Long typD);

	/** The listed fields of the type (a type id or code). */
	List<PbDocumentFieldDescription> formListFields(Long typD, Set<String> fieldCodes);

	List<PbDocumentFieldDescription> formListFields(String typeCode, String... fieldCodes);

	/** True when the current user may read documents in the state. */
	Boolean hasStateAccess(Long stateId);

	/** True when the current user may read (write false) or change (write true) documents in the state. */
	Boolean hasStateAccess(Long stateId, Boolean write);

	/** As hasStateAccess; BusinessLogicException when the access is missing. */
	void testStateAccess(Long stateId, Boolean readOnly);

	/** For each type id, the states whose documents the current user may read. */
	Map<Long, Set<State>> getReadAccessByCurrentUser();

	/** Sets the roles that may read and those that may change in the state. */
	void updateAccessState(Long stateId, Set<String> readRoles, Set<String> changeRoles);

	/** Sets the roles that may move documents between the states. */
	void updateAccessStep(Long stateFromId, Long stateToId, Set<String> roles);

	List<StateAccess> findAllStatesAndAccessRights(Long typD);

	/** Fills the right of every role (glossary ROLESACC) in the state. */
	void formStateAccessRights(StateAccess stateAccess);

	/** Every move between two different states of the type, with its roles. */
	List<PbDocumentStep> findAllPossibleSteps(Long typD);

	/** The roles that may move documents between the states. */
	Set<String> findStepRoles(Long stateFromId, Long stateToId);
}
