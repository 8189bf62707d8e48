/*
 * State column whose per-column filter value, created and stored by AdfColumnCompBase, is narrowed
 * to FilterValueList.
 */
package ru.welvatec.composite.data;

import javax.faces.component.FacesComponent;

import ru.welvatec.table.ColumnType;
import ru.welvatec.table.filter.FilterValueList;

/**
 * Компонент для создания State-колонки
 */
@FacesComponent(value = "ru.welvatec.composite.data.AdfColumnStateComp")
public class AdfColumnStateComp extends AdfColumnCompBase {

    @Override
    public ColumnType getColumnType() {
        return ColumnType.State;
    }

    @Override
    public FilterValueList getFilterValue() {
        // The cast yields null when the column sits outside an AdfTableComp.
        return (FilterValueList) super.getFilterValue();
    }

}
