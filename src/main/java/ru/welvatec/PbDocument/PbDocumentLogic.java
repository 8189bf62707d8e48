package ru.welvatec.PbDocument;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.TemporalEntity.PbDocumentTreeSettings;
import ru.welvatec.entity.State;

/**
 * The logic a document type adds to the work flow: its documents' description, and what is done
 * when a document moves to a state (with the additional parameter given to moveState). A type's
 * logic is a CDI bean implementing this interface named (@Named) after the type's code; a type
 * without one gets the default logic.
 */
public interface PbDocumentLogic {

	String obtainDescription(PbDocument doc);

	/** Called after the document was saved in its new state, in the same transaction. */
	void onMoveState(PbDocument doc, State from, State to, Object additionalParameter);

	/**
	 * How the type's documents are shown in the documents tree: by default newest first, 50 at a
	 * time, in a folder named after the type, with the documents that refer to them.
	 */
	default PbDocumentTreeSettings obtainTreeSettings(PbDocument doc) {
		String name = doc.getType().getVisibleValue();
		return new PbDocumentTreeSettings(PbDocument.BY_DATE.reversed(), name, name, 50, true, true, true);
	}
}
