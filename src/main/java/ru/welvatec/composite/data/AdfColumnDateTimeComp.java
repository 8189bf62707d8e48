/*
 * Date-time column whose filter type can be overridden by its filterType attribute. Its filter
 * value is narrowed to FilterValueDate.
 */
package ru.welvatec.composite.data;

import javax.faces.component.FacesComponent;

import ru.welvatec.table.ColumnFilterType;
import ru.welvatec.table.ColumnType;
import ru.welvatec.table.filter.FilterValueDate;

/**
 * Компонент для создания DateTime-колонки (с временем)
 */
@FacesComponent(value = "ru.welvatec.composite.data.AdfColumnDateTimeComp")
public class AdfColumnDateTimeComp extends AdfColumnCompBase {

    public enum PropertyKeys {
        /**
         * тип фильтра для текстовой выборки
         */
        filterType
    }

    @Override
    public ColumnType getColumnType() {
        return ColumnType.DateTime;
    }

    @Override
    public ColumnFilterType getColumnFilterType() {
        // The chosen type decides which filter value object the base class creates. A None type
        // also turns off sorting and filtering.
        return obtainAttrValue(PropertyKeys.filterType, getColumnType().getDefaultFilterType());
    }

    @Override
    public FilterValueDate getFilterValue() {
        return (FilterValueDate) super.getFilterValue();
    }

}
