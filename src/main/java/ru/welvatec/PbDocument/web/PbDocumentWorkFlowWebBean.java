/*
 * Carries out every document save as a move to a state. move finds the target state and the
 * document's stored current state, checks the step unless the move is automatic, and checks
 * required fields when the target state asks for it. It then writes the document head, one new
 * field row for each changed field and a log row on a real change of state, flushes, updates the
 * in-memory document and calls the type's logic. The moveState overloads, the automatic moves, the
 * batch and the writer all end in move, and every rights check goes through hasStepAccess.
 */
package ru.welvatec.PbDocument.web;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.literal.NamedLiteral;
import javax.enterprise.inject.spi.CDI;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.PbDocumentLogic;
import ru.welvatec.PbDocument.TemporalEntity.PbDocumentTreeSettings;
import ru.welvatec.PbDocument.writer.PbDocWriter;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.entity.PbDocumentEntity;
import ru.welvatec.entity.PbDocumentField;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentLog;
import ru.welvatec.entity.State;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.system01.PbMainSingleton;

/**
 * The work flow over JPA. A move is allowed when the current user's roles may make the step
 * (glossary of steps ACCESSSTEP) or, within one state, may change documents in it; administrators
 * may make every move. Entering a state that checks fields needs every required field filled.
 */
@Stateless(name = "PbDocumentWorkFlowWeb")
public class PbDocumentWorkFlowWebBean implements PbDocumentWorkFlowWeb {

	@PersistenceContext(unitName = "PbMainDAO")
	private EntityManager em;

	@Resource
	private SessionContext sessionContext;

	@EJB
	private PbDocumentController ejbDoc;

	@EJB
	private PbDocumentTypeController ejbDocType;

	@EJB
	private PbMainSingleton ejbMainSingleton;

	@Override
	public PbDocument moveState(PbDocument doc, String stateCode, Object additionalParameter) {
		return move(doc, stateCode, additionalParameter, null, true);
	}

	@Override
	public PbDocument moveState(PbDocument doc, String stateCode, Object additionalParameter, String comment) {
		return move(doc, stateCode, additionalParameter, comment, true);
	}

	@Override
	public PbDocument moveState(MoveStatePars pars) {
		return move(pars.getDoc(), pars.getStateCode(), pars.getAdditionalParameter(), null, true);
	}

	@Override
	public List<PbDocument> moveState(List<MoveStatePars> pars) {
		// Each move is a plain call on this instance, so all of them run in the caller's
		// transaction. The first one that throws stops the rest.
		List<PbDocument> ret = new ArrayList<>();
		for (MoveStatePars p : pars)
			ret.add(moveState(p));
		return ret;
	}

	@Override
	public PbDocument moveStateAutomat(PbDocument doc, String stateCode, Object additionalParameter) {
		return move(doc, stateCode, additionalParameter, null, false);
	}

	@Override
	public PbDocument moveStateNoStepAccessCheck(PbDocument doc, String stateCode, Object additionalParameter) {
		// Delegates unchanged, so it behaves exactly as moveStateAutomat with no rights check at
		// all.
		return moveStateAutomat(doc, stateCode, additionalParameter);
	}

	private PbDocument move(PbDocument doc, String stateCode, Object additionalParameter, String comment,
			boolean checkAccess) {
		if (doc == null || stateCode == null)
			throw new WrongParametersException("Не переданы документ или состояние");
		State to = ejbDocType.findState(doc.getTypD(), stateCode);
		// The source state is taken from the stored row, not from doc.getState(), so the saved
		// state decides the rights. A new document has no source (null).
		State from = doc.getId() == null ? null : ejbDocType.findState(em.find(PbDocumentEntity.class, doc.getId()).getStateId());
		// With from null or equal to to, hasStepAccess checks the right to change documents in the
		// target state instead of step roles.
		if (checkAccess && !hasStepAccess(from, to))
			throw new BusinessLogicException("Нет прав на перевод документа \"%s\" в состояние \"%s\"",
					doc.getType().getVisibleValue(), to.getVisibleValue());
		if (Boolean.TRUE.equals(to.getCheckFields()))
			checkRequiredFields(doc);

		Long userId = ejbMainSingleton.obtainCurrentUserId();
		Timestamp now = PbSystemData.getServerTime();
		PbDocumentEntity entity;
		if (doc.getId() == null) {
			entity = new PbDocumentEntity(doc.getTypD(), doc.getParentId(), to.getId(), doc.getDat());
			entity.setCreateTime(now);
			entity.setCreatorId(userId);
			em.persist(entity);
			// The flush sends the insert now, so the entity's id is read back and the field rows
			// below can carry it.
			em.flush();
			doc.setId(entity.getId());
		} else {
			// An existing document's state, parent and date are overwritten from the in-memory
			// document on every save.
			entity = em.find(PbDocumentEntity.class, doc.getId());
			entity.setStateId(to.getId());
			entity.setParentId(doc.getParentId());
			entity.setDat(doc.getDat());
		}
		List<PbDocumentField> saved = new ArrayList<>();
		// Only changed fields are written, each as a new row stamped with the time and user rather
		// than an update, so earlier values stay as history.
		for (String code : doc.obtainChangedFields()) {
			PbDocumentFieldDescription d = doc.getFieldsIndexes().get(code);
			PbDocumentField f = new PbDocumentField(doc.getId(), d, now, PbSystemData.getServerDate(), userId);
			f.putValue(doc.obtainFieldValue(code));
			em.persist(f);
			saved.add(f);
		}
		// A save within the same state writes no log row. A new document logs a move from null.
		if (from == null || !from.getId().equals(to.getId())) {
			PbDocumentLog log = new PbDocumentLog(doc.getId(), from == null ? null : from.getId(), to.getId(), userId, now,
					PbSystemData.getServerDate(), comment);
			// the states it maps over those ids, which the log read back from the cache holds as persisted
			log.setStateFrom(from);
			log.setState(to);
			em.persist(log);
		}
		// Flushing before acceptChanges makes constraint failures surface while the in-memory
		// document still holds its pending changes.
		em.flush();
		doc.acceptChanges(saved);
		doc.setState(to);
		obtainDocumentLogic(doc.getType().getCode()).onMoveState(doc, from, to, additionalParameter);
		// Re-read without an access check, so the result comes back even when the user can no
		// longer read the document in its new state.
		return ejbDoc.findNoAccessCheck(doc.getId(), null);
	}

	/**
	 * Required fields not read into the document are looked up in the stored copy; for a new
	 * document these are not checked. Example: required A read as null is missing, required B not
	 * read but stored with a value passes.
	 */
	private void checkRequiredFields(PbDocument doc) {
		List<String> missing = new ArrayList<>();
		List<String> notRead = new ArrayList<>();
		for (PbDocumentFieldDescription d : doc.getFieldsIndexes().values())
			if (Boolean.TRUE.equals(d.getRequired()) && !doc.isFieldFetched(d.getFieldCode()))
				notRead.add(d.getFieldCode());
		if (!notRead.isEmpty() && doc.getId() != null) {
			PbDocument stored = ejbDoc.findNoAccessCheck(doc.getId(), notRead);
			for (String code : notRead)
				if (stored.obtainFieldValue(code) == null)
					missing.add(doc.getFieldsIndexes().get(code).getFieldName());
		}
		for (PbDocumentFieldDescription d : doc.getFieldsIndexes().values())
			if (Boolean.TRUE.equals(d.getRequired()) && doc.isFieldFetched(d.getFieldCode())
					&& doc.obtainFieldValue(d.getFieldCode()) == null)
				missing.add(d.getFieldName());
		if (!missing.isEmpty())
			throw new BusinessLogicException("Не заполнены обязательные поля: %s", String.join(", ", missing));
	}

	@Override
	public Boolean hasStepAccess(State from, State to) {
		if (Boolean.TRUE.equals(ejbMainSingleton.isAdmin()))
			return true;
		// From null or the same state means a new document or a save in place: the right to change
		// in the target state decides.
		if (from == null || from.getId().equals(to.getId()))
			return ejbDocType.hasStateAccess(to.getId(), true);
		Set<String> roles = ejbDocType.findStepRoles(from.getId(), to.getId());
		Set<String> userRoles = ejbMainSingleton.obtainUserRoles();
		// An empty set of step roles gives false.
		return roles.stream().anyMatch(userRoles::contains);
	}

	@Override
	public Boolean hasStepAccess(Long typD, String fromStateCode, String toStateCode) {
		return hasStepAccess(ejbDocType.findState(typD, fromStateCode), ejbDocType.findState(typD, toStateCode));
	}

	@Override
	public Boolean hasAccess(Long docId) {
		// A null id or a missing document gives false.
		PbDocumentEntity e = docId == null ? null : em.find(PbDocumentEntity.class, docId);
		return e != null && ejbDocType.hasStateAccess(e.getStateId());
	}

	@Override
	public List<PbDocument> obtainAccessable(List<Long> ids, String stateCode, List<?> fields) {
		List<PbDocument> ret = new ArrayList<>();
		for (PbDocument doc : ejbDoc.find(ids == null ? Collections.<Long>emptyList() : ids, fields)) {
			// With stateCode null each document is checked against its own state, so only those
			// the user may change in place are kept. An unknown code for a type skips its
			// documents.
			State to = stateCode == null ? doc.getState() : ejbDocType.findStateOrNull(doc.getTypD(), stateCode);
			if (to != null && hasStepAccess(doc.getState(), to))
				ret.add(doc);
		}
		return ret;
	}

	@Override
	public PbDocWriter newDocWriter() {
		// The business object routes the writer's batch call through the container, so the
		// transaction rules of this bean apply to it.
		return new PbDocWriter(sessionContext.getBusinessObject(PbDocumentWorkFlowWeb.class));
	}

	@Override
	public PbDocumentTreeSettings obtainTreeSettings(PbDocument doc) {
		return obtainDocumentLogic(doc.getType().getCode()).obtainTreeSettings(doc);
	}

	@Override
	public PbDocumentLogic obtainDocumentLogic(String typeCode) {
		Instance<PbDocumentLogic> logics = CDI.current().select(PbDocumentLogic.class, NamedLiteral.of(typeCode));
		// Unresolvable covers no bean and more than one bean with that name; either way a new
		// DefaultLogic is made on each call.
		return logics.isResolvable() ? logics.get() : new DefaultLogic();
	}

	/** The logic of a type without its own: the type's name and the document's number. */
	static class DefaultLogic implements PbDocumentLogic {

		@Override
		public String obtainDescription(PbDocument doc) {
			// For a type shown as "Contract" and id 42 this gives "Contract № 42".
			return doc.getType().getVisibleValue() + " № " + doc.getId();
		}

		/**
		 * Types without their own logic do nothing on a move.
		 */
		@Override
		public void onMoveState(PbDocument doc, State from, State to, Object additionalParameter) {
		}
	}
}
