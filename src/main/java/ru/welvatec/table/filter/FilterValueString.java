/*
 * Holds the text of a text filter. Text that is null, empty or only whitespace makes the filter
 * empty.
 */
package ru.welvatec.table.filter;

import org.apache.commons.lang3.StringUtils;

/**
 * Текстовый фильтр.
 */
public class FilterValueString extends FilterValue {

    private static final long serialVersionUID = 1L;

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean isEmpty() {
        return StringUtils.isBlank(value);
    }

}
