/*
 * Pairs a column's filter expression with a FilteringLogic and a converter; check evaluates the
 * expression for a row through obtainProperty and lets the logic decide.
 */
package ru.welvatec.composite.data.table;

import javax.el.ValueExpression;
import javax.faces.convert.Converter;

import ru.welvatec.table.filter.FilteringLogic;

/**
 * Условие фильтра колонки для строки таблицы.
 */
public class TableFilterCriterion extends TableCriterion {

    private final FilteringLogic filteringLogic;
    private final Converter<Object> converter;

    public TableFilterCriterion(ValueExpression itemExpression, ValueExpression filterExpression,
                                FilteringLogic filteringLogic, Converter<Object> converter) {
        super(itemExpression, filterExpression);
        this.filteringLogic = filteringLogic;
        this.converter = converter;
    }

    /**
     * @return проходит ли строка фильтр колонки
     */
    public boolean check(Object item) {
        // The row variable is restored after the expression is evaluated, so check can run over
        // many rows without disturbing the page's var.
        return filteringLogic.check(obtainProperty(item), converter);
    }

}
