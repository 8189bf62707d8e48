/*
 * String column whose filter type can be overridden by its filterType attribute, which the
 * checkbox column also reads through this class's key.
 */
package ru.welvatec.composite.data;

import javax.faces.component.FacesComponent;

import ru.welvatec.table.ColumnFilterType;
import ru.welvatec.table.ColumnType;

/**
 * Компонент для создания String-колонки
 */
@FacesComponent(value = "ru.welvatec.composite.data.AdfColumnStringComp")
public class AdfColumnStringComp extends AdfColumnCompBase {

    public enum PropertyKeys {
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
        // An unset filterType falls back to the String type's default filter type. A None type
        // turns off sorting and filtering in the base class.
        return obtainAttrValue(PropertyKeys.filterType, getColumnType().getDefaultFilterType());
    }

}
