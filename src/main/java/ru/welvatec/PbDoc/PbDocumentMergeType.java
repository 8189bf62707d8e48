package ru.welvatec.PbDoc;

/**
 * How PbDocument.merge treats the fields changed in the document that receives the values.
 */
public enum PbDocumentMergeType {
	/** Fields changed and not yet saved keep their new values. */
	KeepChanges,
	/** Every field takes the other document's value; no change is left pending. */
	OverwriteChanges
}
