package ru.welvatec.table.filter;

import java.io.Serializable;

/**
 * Значение фильтра колонки таблицы.
 */
public abstract class FilterValue implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * @return фильтр не задан
     */
    public abstract boolean isEmpty();

}
