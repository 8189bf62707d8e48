package ru.welvatec.findDoc;

import java.util.List;
import java.util.Map;

import ru.welvatec.PbDoc.PbDocument;

/**
 * The end of a document search: what to read and how many documents to take.
 */
public interface FindDocParsOpts {

	/** Reads the given fields of the documents found. */
	FindDocParsOpts readFields(String... fieldCodes);

	/** Reads every field of the documents found. */
	FindDocParsOpts readAllFields();

	/** The documents are only read, not changed: the user's read access is enough. */
	FindDocParsOpts readOnlyQuery();

	/** Every document found, in the order they were created. */
	List<PbDocument> getAll();

	/** The only document found; null when none; SeveralDocsFoundException when several. */
	PbDocument getSingle();

	/** The first document created; null when none. */
	PbDocument getFirst();

	/** The last document created; null when none. */
	PbDocument getLast();

	/** The number of documents found. */
	int count();

	/** True when a document is found. */
	boolean exists();

	/** The documents found, by their parent's id. */
	Map<Long, List<PbDocument>> getAllMapByParent();

	/** The documents found, by the value of the field (read with them). */
	<K> Map<K, List<PbDocument>> getAllMapByField(String fieldCode);

	/** The user's read access is not checked. */
	FindDocParsOpts dontCheckAccess();

	/** The search runs in a transaction of its own. */
	FindDocParsOpts searchInNewTransaction();
}
