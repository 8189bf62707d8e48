/*
 * Boolean table column whose per-column filter value, created and stored by AdfColumnCompBase, is
 * narrowed to FilterValueList.
 */
package ru.welvatec.composite.data;

import javax.faces.component.FacesComponent;

import ru.welvatec.table.ColumnType;
import ru.welvatec.table.filter.FilterValueList;

/**
 * Компонент для создания boolean-колонки
 */
@FacesComponent(value = "ru.welvatec.composite.data.AdfColumnBooleanComp")
public class AdfColumnBooleanComp extends AdfColumnCompBase {

    @Override
    public ColumnType getColumnType() {
        return ColumnType.Boolean;
    }

    @Override
    public FilterValueList getFilterValue() {
        // The cast yields null when the column sits outside an AdfTableComp.
        return (FilterValueList) super.getFilterValue();
    }

}
