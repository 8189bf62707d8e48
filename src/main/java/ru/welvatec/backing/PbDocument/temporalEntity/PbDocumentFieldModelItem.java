/*
 * Table row wrapping a document field, keyed by the field code from the field's metadata.
 */
package ru.welvatec.backing.PbDocument.temporalEntity;

import ru.welvatec.entity.PbDocumentField;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

public class PbDocumentFieldModelItem implements PbTableModelItem {
    private PbDocumentField fld;

    public PbDocumentFieldModelItem(PbDocumentField fld) {
        super();
        this.fld = fld;
    }

    public PbDocumentField getFld() {
        return fld;
    }

    @Override
    public Object getKey() {
        // Rows are distinct only while each field code appears once in the list.
        return fld.getMetaData().getFieldCode();
    }
}
