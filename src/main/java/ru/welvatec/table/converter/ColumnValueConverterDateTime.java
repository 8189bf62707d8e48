package ru.welvatec.table.converter;

/**
 * Значение колонки - дата со временем (dd.MM.yyyy HH:mm).
 */
public class ColumnValueConverterDateTime extends ColumnValueConverterDate {

    public ColumnValueConverterDateTime() {
        super("dd.MM.yyyy HH:mm");
    }

}
