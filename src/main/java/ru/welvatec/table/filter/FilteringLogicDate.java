/*
 * Checks a date filter by calendar day only. The value and both bounds are truncated to midnight
 * before comparing, so each bound includes its whole day.
 */
package ru.welvatec.table.filter;

import java.util.Calendar;
import java.util.Date;

import javax.faces.convert.Converter;

import org.apache.commons.lang3.time.DateUtils;

/**
 * День значения попадает в период фильтра (время не учитывается, границы включаются).
 */
public class FilteringLogicDate extends FilteringLogic {

    private final FilterValueDate filterValue;

    public FilteringLogicDate(FilterValue filterValue) {
        // The cast means the logic accepts only a FilterValueDate; any other FilterValue throws
        // ClassCastException here.
        this.filterValue = (FilterValueDate) filterValue;
    }

    @Override
    public boolean check(Object value, Converter<Object> converter) {
        if (value == null) {
            return false;
        }
        // For example, a value at 18:30 on the day of the upper bound truncates to that day and
        // passes, although it is later than a bound stored at midnight.
        Date day = DateUtils.truncate((Date) value, Calendar.DATE);
        Date from = filterValue.getFrom();
        Date to = filterValue.getTo();
        return (from == null || !day.before(DateUtils.truncate(from, Calendar.DATE)))
                && (to == null || !day.after(DateUtils.truncate(to, Calendar.DATE)));
    }

}
