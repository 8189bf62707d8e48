/*
 * Table row wrapping a document field description, keyed by the description's id.
 */
package ru.welvatec.backing.PbDocument.temporalEntity;

import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * Обертка для описания поля документа.
 */
public class PbDocumentFieldDescriptionModelItem implements PbTableModelItem {
    private final PbDocumentFieldDescription fieldMetadata;

    public PbDocumentFieldDescriptionModelItem(PbDocumentFieldDescription fieldMetadata) {
        super();
        this.fieldMetadata = fieldMetadata;
    }

    public PbDocumentFieldDescription getFieldMetadata() {
        return fieldMetadata;
    }

    @Override
    public Object getKey() {
        // The key depends on the id, so rows for unsaved descriptions without an id cannot be told
        // apart.
        return fieldMetadata.getId();
    }
}
