/*
 * Holds the from and to bounds of a date filter. Either bound may be null, which leaves that side
 * open. The filter counts as empty only when both bounds are null.
 */
package ru.welvatec.table.filter;

import java.util.Date;

/**
 * Фильтр по периоду дат (границы включаются).
 */
public class FilterValueDate extends FilterValue {

    private static final long serialVersionUID = 1L;

    private Date from;
    private Date to;

    public Date getFrom() {
        return from;
    }

    public void setFrom(Date from) {
        this.from = from;
    }

    public Date getTo() {
        return to;
    }

    public void setTo(Date to) {
        this.to = to;
    }

    @Override
    public boolean isEmpty() {
        return from == null && to == null;
    }

}
