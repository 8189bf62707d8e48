/*
 * Checks a number filter: the value's text is parsed into a BigDecimal and compared with the
 * inclusive bounds, where a null bound is open. A null value never passes.
 */
package ru.welvatec.table.filter;

import java.math.BigDecimal;

import javax.faces.convert.Converter;

/**
 * Числовое значение попадает в диапазон фильтра (границы включаются).
 */
public class FilteringLogicNumber extends FilteringLogic {

    private final FilterValueNumber filterValue;

    public FilteringLogicNumber(FilterValue filterValue) {
        this.filterValue = (FilterValueNumber) filterValue;
    }

    @Override
    public boolean check(Object value, Converter<Object> converter) {
        if (value == null) {
            return false;
        }
        // Going through toString lets Integer, Long, Double and BigDecimal values be compared
        // alike. A value whose text is not a number throws NumberFormatException.
        BigDecimal number = new BigDecimal(value.toString());
        // compareTo ignores scale, so a bound of 2 includes a value of 2.00.
        return (filterValue.getFrom() == null || number.compareTo(filterValue.getFrom()) >= 0)
                && (filterValue.getTo() == null || number.compareTo(filterValue.getTo()) <= 0);
    }

}
