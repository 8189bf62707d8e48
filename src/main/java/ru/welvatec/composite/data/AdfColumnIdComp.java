/*
 * Id column whose per-column filter value, created and stored by AdfColumnCompBase, is narrowed to
 * FilterValueString.
 */
package ru.welvatec.composite.data;

import javax.faces.component.FacesComponent;

import ru.welvatec.table.ColumnType;
import ru.welvatec.table.filter.FilterValueString;

/**
 * Компонент для создания Id-колонки
 */
@FacesComponent(value = "ru.welvatec.composite.data.AdfColumnIdComp")
public class AdfColumnIdComp extends AdfColumnCompBase {

    @Override
    public ColumnType getColumnType() {
        return ColumnType.Id;
    }

    @Override
    public FilterValueString getFilterValue() {
        // The cast yields null when the column sits outside an AdfTableComp.
        return (FilterValueString) super.getFilterValue();
    }

}
