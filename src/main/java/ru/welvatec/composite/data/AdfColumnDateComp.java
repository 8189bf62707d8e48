/*
 * Date column without time whose per-column filter value, created and stored by AdfColumnCompBase,
 * is narrowed to FilterValueDate.
 */
package ru.welvatec.composite.data;

import javax.faces.component.FacesComponent;

import ru.welvatec.table.ColumnType;
import ru.welvatec.table.filter.FilterValueDate;

/**
 * Компонент для создания Date-колонки (без времени)
 */
@FacesComponent(value = "ru.welvatec.composite.data.AdfColumnDateComp")
public class AdfColumnDateComp extends AdfColumnCompBase {

    @Override
    public ColumnType getColumnType() {
        return ColumnType.Date;
    }

    @Override
    public FilterValueDate getFilterValue() {
        // The cast yields null when the column sits outside an AdfTableComp.
        return (FilterValueDate) super.getFilterValue();
    }

}
