/*
 * Table row wrapping a transition between two document states, keyed by the pair of state codes.
 */
package ru.welvatec.backing.PbDocument.temporalEntity;

import ru.welvatec.PbDocument.TemporalEntity.PbDocumentStep;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * Обертка для перехода между состояниями документа.
 */
public class PbDocumentStepModelItem implements PbTableModelItem {
    private final PbDocumentStep documentStep;

    public PbDocumentStepModelItem(PbDocumentStep documentStep) {
        super();
        this.documentStep = documentStep;
    }

    public PbDocumentStep getDocumentStep() {
        return documentStep;
    }

    @Override
    public Object getKey() {
        // For example, a from code A and a to code B give the key "A->B", so each pair of states
        // must appear only once in a table.
        return documentStep.getFromCode() + "->" + documentStep.getToCode();
    }
}
