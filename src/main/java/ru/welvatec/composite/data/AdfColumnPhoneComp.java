/*
 * Phone column whose value is treated as a string; its per-column filter value from
 * AdfColumnCompBase is narrowed to FilterValueString.
 */
package ru.welvatec.composite.data;

import javax.faces.component.FacesComponent;

import ru.welvatec.table.ColumnType;
import ru.welvatec.table.filter.FilterValueString;

/**
 * Компонент для создания Phone-колонки. 
 * Номер телефона представляем как String
 */
@FacesComponent(value = "ru.welvatec.composite.data.ColumnPhoneComp")
public class AdfColumnPhoneComp extends AdfColumnCompBase {

    @Override
    public ColumnType getColumnType() {
        return ColumnType.Phone;
    }

    @Override
    public FilterValueString getFilterValue() {
        // The cast yields null when the column sits outside an AdfTableComp.
        return (FilterValueString) super.getFilterValue();
    }

}
