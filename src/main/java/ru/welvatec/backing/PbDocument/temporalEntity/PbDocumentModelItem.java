/*
 * Table row wrapping a document, keyed by the document's id.
 */
package ru.welvatec.backing.PbDocument.temporalEntity;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * Обертка для документов.
 */
public class PbDocumentModelItem implements PbTableModelItem {
    private PbDocument doc;

    public PbDocumentModelItem(PbDocument doc) {
        super();
        this.doc = doc;
    }

    @Override
    public Object getKey() {
        return doc.getId();
    }

    public PbDocument getDoc() {
        return doc;
    }
}
