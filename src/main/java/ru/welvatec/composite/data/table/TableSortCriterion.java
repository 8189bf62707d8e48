/*
 * Compares two table rows by one column's sort expression, passing each value through the
 * converter first; the result is negated for descending order.
 */
package ru.welvatec.composite.data.table;

import java.util.function.Function;

import javax.el.ValueExpression;

/**
 * Условие сортировки по колонке: значения строк (после преобразования) сравниваются, пустые - первыми.
 */
public class TableSortCriterion extends TableCriterion {

    private final Function<Object, Object> converter;
    private final boolean ascending;

    public TableSortCriterion(ValueExpression itemExpression, ValueExpression sortExpression,
                              Function<Object, Object> converter, boolean ascending) {
        super(itemExpression, sortExpression);
        this.converter = converter;
        this.ascending = ascending;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public int compare(Object item1, Object item2) {
        Object value1 = converter.apply(obtainProperty(item1));
        Object value2 = converter.apply(obtainProperty(item2));
        int result;
        if (value1 == null || value2 == null) {
            // Nulls come before non-nulls: in ascending order, null against 5 gives -1 and 5
            // against null gives 1; descending order flips this so nulls come last.
            result = value1 == null ? (value2 == null ? 0 : -1) : 1;
        } else if (value1 instanceof Comparable && value1.getClass().isInstance(value2)) {
            result = ((Comparable) value1).compareTo(value2);
        } else {
            // Values of differing types, such as Integer 10 and String "9", are compared as text,
            // where "10" sorts before "9".
            result = value1.toString().compareTo(value2.toString());
        }
        return ascending ? result : -result;
    }

}
