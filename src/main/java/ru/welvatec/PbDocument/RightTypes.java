package ru.welvatec.PbDocument;

/**
 * A role's right in a document state.
 */
public enum RightTypes {
	NONE,
	READ,
	CHANGE
}
