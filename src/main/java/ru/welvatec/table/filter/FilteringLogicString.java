/*
 * Checks a text filter. The value is rendered through the column converter, or through toString
 * when there is none, and passes when that text contains the trimmed filter text, ignoring case.
 */
package ru.welvatec.table.filter;

import javax.faces.convert.Converter;

/**
 * Текст значения (через конвертер колонки) содержит текст фильтра без учета регистра.
 */
public class FilteringLogicString extends FilteringLogic {

    private final FilterValueString filterValue;

    public FilteringLogicString(FilterValue filterValue) {
        this.filterValue = (FilterValueString) filterValue;
    }

    @Override
    public boolean check(Object value, Converter<Object> converter) {
        String text = converter != null ? converter.getAsString(null, null, value) : (value == null ? null : value.toString());
        if (text == null) {
            return false;
        }
        // Both sides are upper-cased, so the filter " abc " matches a value shown as "xABCy".
        return text.toUpperCase().contains(filterValue.getValue().trim().toUpperCase());
    }

}
