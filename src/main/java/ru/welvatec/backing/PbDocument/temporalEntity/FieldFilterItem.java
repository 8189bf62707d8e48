/*
 * Table row that pairs a document field description with one filter value for it. The row key is
 * built from the field's type and code only, while equals and hashCode also compare the value. Two
 * items for the same field with different values therefore share a key but are not equal.
 */
package ru.welvatec.backing.PbDocument.temporalEntity;

import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

public class FieldFilterItem implements PbTableModelItem {

    private Object value;
    private PbDocumentFieldDescription fieldDescription;

    public FieldFilterItem(PbDocumentFieldDescription fieldDescription, Object value) {
        this.value = value;
        this.fieldDescription = fieldDescription;
    }

    @Override
    public Object getKey() {
        // For example, a typD that prints as 5 and a field code NAME give the key "5|NAME".
        return fieldDescription.getTypD().toString() + "|" + fieldDescription.getFieldCode();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof FieldFilterItem)) {
            return false;
        }
        FieldFilterItem other = (FieldFilterItem) object;

        // Both fields are compared null-safely: two nulls match, while null against non-null
        // fails.
        if (this.value == null ?
                other.value != null :
                !this.value.equals(other.value)) {
            return false;
        }
        if (this.fieldDescription == null ?
                other.fieldDescription != null :
                !this.fieldDescription.equals(other.fieldDescription)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 37;
        int result = 1;
        // With a null value and a description hash of h, the result is 37 * (37 * 1 + 0) + h =
        // 1369 + h.
        result = PRIME * result + ((this.value == null) ? 0 : this.value.hashCode());
        result = PRIME * result + ((this.fieldDescription == null) ? 0 : this.fieldDescription.hashCode());
        return result;
    }

    public Object getValue() {
        return value;
    }

    public PbDocumentFieldDescription getFieldDescription() {
        return fieldDescription;
    }
}
