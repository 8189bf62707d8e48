/*
 * Value key for PbTableFilterStorage, built from a tag's Location text and an extra code; two keys
 * match when both parts are equal.
 */
package ru.welvatec.composite.data;

import java.io.Serializable;
import java.util.Objects;

import javax.faces.view.Location;

/**
 * Ключ хранилища фильтров: место тега таблицы в исходном файле и дополнительный код.
 */
public final class PbTableFilterStorageKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String location;
    private final String code;

    public PbTableFilterStorageKey(Location location, String code) {
        // The Location is kept as its toString text, so equality depends on that text. A null
        // location or a null code is allowed, and two nulls count as equal.
        this.location = location == null ? null : location.toString();
        this.code = code;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PbTableFilterStorageKey)) {
            return false;
        }
        PbTableFilterStorageKey other = (PbTableFilterStorageKey) obj;
        return Objects.equals(location, other.location) && Objects.equals(code, other.code);
    }

    @Override
    public int hashCode() {
        return Objects.hash(location, code);
    }

}
