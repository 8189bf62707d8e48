/*
 * Serializable wrapper around a column component id, used as a map key; equality and hash follow
 * the id, and two null ids are equal.
 */
package ru.welvatec.composite.data.table;

import java.io.Serializable;
import java.util.Objects;

/**
 * Ключ колонки таблицы (id компонента колонки) для хранения ширин, сортировок и фильтров.
 */
public final class ColumnKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;

    public ColumnKey(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ColumnKey && Objects.equals(id, ((ColumnKey) obj).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        // Returns the raw id, null included.
        return id;
    }

}
