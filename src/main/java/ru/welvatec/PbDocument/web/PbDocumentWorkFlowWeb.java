package ru.welvatec.PbDocument.web;

import java.util.List;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.PbDocumentLogic;
import ru.welvatec.PbDocument.TemporalEntity.PbDocumentTreeSettings;
import ru.welvatec.PbDocument.writer.PbDocWriter;
import ru.welvatec.entity.State;

/**
 * The documents' work flow: saving a document while moving it to a state (the same state saves
 * only its changed fields), with the current user's rights checked, the move logged and the
 * type's logic called.
 */
@Local
public interface PbDocumentWorkFlowWeb {

	/**
	 * Saves the document (a new one is stored) in the state; the additional parameter goes to the
	 * type's logic. Returns the document as stored.
	 */
	PbDocument moveState(PbDocument doc, String stateCode, Object additionalParameter);

	/** As moveState; the comment is written in the log of the move. */
	PbDocument moveState(PbDocument doc, String stateCode, Object additionalParameter, String comment);

	PbDocument moveState(MoveStatePars pars);

	/** Every move in one transaction. */
	List<PbDocument> moveState(List<MoveStatePars> pars);

	/** A move made by the system: the user's rights are not checked. */
	PbDocument moveStateAutomat(PbDocument doc, String stateCode, Object additionalParameter);

	/** A move whose step the user's rights are not checked for (as moveStateAutomat). */
	PbDocument moveStateNoStepAccessCheck(PbDocument doc, String stateCode, Object additionalParameter);

	/** True when the current user may move documents from one state to the other (or change them in it). */
	Boolean hasStepAccess(State from, State to);

	/** As hasStepAccess, the states given by the type and their codes. */
	Boolean hasStepAccess(Long typD, String fromStateCode, String toStateCode);

	/** True when the current user may read the document. */
	Boolean hasAccess(Long docId);

	/** The documents among the ids that the current user may move to the state (null: each one's own), with the fields. */
	List<PbDocument> obtainAccessable(List<Long> ids, String stateCode, List<?> fields);

	PbDocWriter newDocWriter();

	/** How the document's type is shown in the documents tree (by the type's logic). */
	PbDocumentTreeSettings obtainTreeSettings(PbDocument doc);

	/** The logic of the document type (the default one when the type has none). */
	PbDocumentLogic obtainDocumentLogic(String typeCode);
}
