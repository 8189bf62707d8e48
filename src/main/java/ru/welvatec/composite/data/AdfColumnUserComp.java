/*
 * Registers a JSF column component of the User column type, whose inherited filter value is
 * returned narrowed to a FilterValueList.
 */
package ru.welvatec.composite.data;

import javax.faces.component.FacesComponent;

import ru.welvatec.table.ColumnType;
import ru.welvatec.table.filter.FilterValueList;

@FacesComponent("ru.welvatec.composite.data.AdfColumnUserComp")
public class AdfColumnUserComp extends AdfColumnCompBase {
    @Override
    public ColumnType getColumnType() {
        return ColumnType.User;
    }

    @Override
    public FilterValueList getFilterValue() {
        // Cast fails with ClassCastException if the stored filter value is another type.
        return (FilterValueList) super.getFilterValue();
    }
}
