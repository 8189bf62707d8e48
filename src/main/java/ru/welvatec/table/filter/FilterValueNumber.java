/*
 * Holds the inclusive BigDecimal bounds of a number filter. A null bound leaves that side
 * unlimited, and the filter is empty only when both bounds are null.
 */
package ru.welvatec.table.filter;

import java.math.BigDecimal;

/**
 * Фильтр по диапазону чисел (границы включаются).
 */
public class FilterValueNumber extends FilterValue {

    private static final long serialVersionUID = 1L;

    private BigDecimal from;
    private BigDecimal to;

    public BigDecimal getFrom() {
        return from;
    }

    public void setFrom(BigDecimal from) {
        this.from = from;
    }

    public BigDecimal getTo() {
        return to;
    }

    public void setTo(BigDecimal to) {
        this.to = to;
    }

    @Override
    public boolean isEmpty() {
        return from == null && to == null;
    }

}
