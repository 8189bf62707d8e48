package ru.welvatec;

import java.io.Serializable;

import ru.welvatec.PbDoc.PbDocument;

/**
 * Handed by a page to its components: opens a document on the page (for example by switching to
 * the tab that shows it). The document to open is kept until the tab reads it.
 */
public interface PageNavigationHelper extends Serializable {

	Boolean canGoToDocument(PbDocument document);

	void goToDocument(PbDocument document);

	PbDocument getDocumentToGo();
}
