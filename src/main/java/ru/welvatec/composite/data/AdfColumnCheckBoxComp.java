/*
 * Checkbox column that reports ColumnType.String for sorting and filtering. On a value change it
 * rebuilds the event with this composite as source and reads the Ctrl flag from the request-scoped
 * helper. It also takes the current row's data from the table's var expression, passes all three
 * to the changeListener method expression, and then processes the update expression.
 * getValueDescription supplies a Ctrl hint only when monitorControlPressed is set.
 */
package ru.welvatec.composite.data;

import javax.el.MethodExpression;
import javax.faces.component.FacesComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;

import ru.welvatec.ajax.ExecuteTrigger;
import ru.welvatec.composite.HasEditableValue;
import ru.welvatec.composite.HasReadOnly;
import ru.welvatec.composite.data.tree.AdfTreeNode;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.table.ColumnFilterType;
import ru.welvatec.table.ColumnType;

/**
 * Компонент для создания колонки с флажком
 */
@FacesComponent(value = "ru.welvatec.composite.data.AdfColumnCheckboxComp")
public class AdfColumnCheckBoxComp extends AdfColumnCompBase implements HasReadOnly, HasEditableValue, ExecuteTrigger {

    private static final String CTRL_MESSAGE = "Нажмите Ctrl, чтобы поставить/снять галочку в дочерних узлах";

    enum PropertyKeys {
        /**
         * Отслеживать клавишу Ctrl для установки флага в дочерних узлах
         */
        monitorControlPressed,
        /**
         * Метод - обработчик выбора.<br>
         * Сигнатура метода: <i><b>public methodName(final ValueChangeEvent valueChangeEvent, final Boolean ctrlPressed, final Object item)</b></i>
         */
        changeListener,
        /**
         * тип фильтра для текстовой выборки
         */
        filterType
    }

    @Override
    public ColumnType getColumnType() {
        return ColumnType.String;
    }

    @Override
    public ColumnFilterType getColumnFilterType() {
        // Reads the filterType attribute through AdfColumnStringComp's key and falls back to the
        // String type's default filter type.
        return obtainAttrValue(AdfColumnStringComp.PropertyKeys.filterType, getColumnType().getDefaultFilterType());
    }

    public void onValueChange(ValueChangeEvent valueChangeEvent) {
        // Null when no listener was given; in that case only the update expression at the end
        // runs.
        MethodExpression methodExpression = (MethodExpression) getAttributes().get(PropertyKeys.changeListener.toString());
        if (methodExpression != null) {
            ValueChangeEvent pbEvent = new ValueChangeEvent(this, valueChangeEvent.getOldValue(), valueChangeEvent.getNewValue());
            AdfTableBase<?> tableOrTreeTable = findTableOrTreeTable();
            // Stays false unless the helper's ctrlListener ran earlier in the same request.
            Boolean ctrlPressed = (Boolean) JSFUtils.getELValue("#{adfColumnCheckBoxHelper.ctrlPressed}");
            // The row variable must hold an AdfTreeNode; the listener receives the node's data,
            // not the node.
            AdfTreeNode<?> node = (AdfTreeNode<?>) JSFUtils.getELValue(tableOrTreeTable.getVarExpression());
            Object item = node.getData();
            methodExpression.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] { pbEvent, ctrlPressed, item });
        }
        JSFUtils.processUpdateExpression(this);
    }

    public String getValueDescription() {
        return obtainAttrBoolean(PropertyKeys.monitorControlPressed) ? CTRL_MESSAGE : "";
    }

}
