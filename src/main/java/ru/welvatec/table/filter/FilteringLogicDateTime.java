/*
 * Checks a date-time filter by exact milliseconds. The value passes when it lies between the
 * bounds, inclusive, and a null bound leaves that side open. A null value never passes.
 */
package ru.welvatec.table.filter;

import java.util.Date;

import javax.faces.convert.Converter;

/**
 * Значение-дата со временем попадает в период фильтра (границы включаются).
 */
public class FilteringLogicDateTime extends FilteringLogic {

    private final FilterValueDate filterValue;

    public FilteringLogicDateTime(FilterValue filterValue) {
        this.filterValue = (FilterValueDate) filterValue;
    }

    @Override
    public boolean check(Object value, Converter<Object> converter) {
        if (value == null) {
            return false;
        }
        Date from = filterValue.getFrom();
        Date to = filterValue.getTo();
        long time = ((Date) value).getTime();
        // Bounds are not truncated, so an upper bound at midnight excludes every later time on
        // that day.
        return (from == null || time >= from.getTime()) && (to == null || time <= to.getTime());
    }

}
