/*
 * Password column that only sets ColumnType.Password; its filter, sort and converter defaults come
 * from that type through AdfColumnCompBase.
 */
package ru.welvatec.composite.data;

import javax.faces.component.FacesComponent;

import ru.welvatec.table.ColumnType;

/**
 * Компонент для создания колонки типа Password
 */
@FacesComponent(value = "ru.welvatec.composite.data.AdfColumnPasswordComp")
public class AdfColumnPasswordComp extends AdfColumnCompBase {

    @Override
    public ColumnType getColumnType() {
        return ColumnType.Password;
    }

}
