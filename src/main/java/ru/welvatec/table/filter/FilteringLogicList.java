/*
 * Checks a list filter: the value passes when it equals any value of any item, and with no items
 * nothing passes. The converter argument is not used.
 */
package ru.welvatec.table.filter;

import javax.faces.convert.Converter;

/**
 * Значение входит в значения одного из выбранных элементов списка.
 */
public class FilteringLogicList extends FilteringLogic {

    private final FilterValueList filterValue;

    public FilteringLogicList(FilterValue filterValue) {
        this.filterValue = (FilterValueList) filterValue;
    }

    @Override
    public boolean check(Object value, Converter<Object> converter) {
        for (FilterValueList.Item item : filterValue.getItems()) {
            // contains compares with equals, so the value's type must match the stored values. For
            // example, a Long 5 does not match an Integer 5.
            if (item.getValue().contains(value)) {
                return true;
            }
        }
        return false;
    }

}
