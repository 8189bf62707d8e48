/*
 * Number column whose per-column filter value, created and stored by AdfColumnCompBase, is
 * narrowed to FilterValueNumber.
 */
package ru.welvatec.composite.data;

import javax.faces.component.FacesComponent;

import ru.welvatec.table.ColumnType;
import ru.welvatec.table.filter.FilterValueNumber;

/**
 * Компонент для создания Number-колонки
 */
@FacesComponent(value = "ru.welvatec.composite.data.AdfColumnNumberComp")
public class AdfColumnNumberComp extends AdfColumnCompBase {

    @Override
    public ColumnType getColumnType() {
        return ColumnType.Number;
    }

    @Override
    public FilterValueNumber getFilterValue() {
        // The cast yields null when the column sits outside an AdfTableComp.
        return (FilterValueNumber) super.getFilterValue();
    }

}
