package ru.welvatec.composite.data.table;

import javax.el.ELContext;
import javax.el.ValueExpression;
import javax.faces.context.FacesContext;

/**
 * Вычисляет значение колонки для строки таблицы: переменная строки (var) получает строку, затем
 * вычисляется выражение колонки.
 */
public class TableCriterion {

    private final ValueExpression itemExpression;
    private final ValueExpression valueExpression;

    public TableCriterion(ValueExpression itemExpression, ValueExpression valueExpression) {
        this.itemExpression = itemExpression;
        this.valueExpression = valueExpression;
    }

    /**
     * @return значение колонки для строки item; прежнее значение переменной строки восстанавливается
     */
    public Object obtainProperty(Object item) {
        ELContext elContext = FacesContext.getCurrentInstance().getELContext();
        Object previous = itemExpression.getValue(elContext);
        try {
            itemExpression.setValue(elContext, item);
            return valueExpression.getValue(elContext);
        } finally {
            itemExpression.setValue(elContext, previous);
        }
    }

}
