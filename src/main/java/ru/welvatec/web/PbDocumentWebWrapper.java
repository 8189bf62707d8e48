package ru.welvatec.web;

import ru.welvatec.PbDoc.PbDocument;

/**
 * A row or item of a screen that stands for a document.
 */
public interface PbDocumentWebWrapper {

	PbDocument getDoc();
}
