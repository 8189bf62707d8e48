package ru.welvatec.table.filter;

import javax.faces.convert.Converter;

/**
 * Логика проверки значения колонки фильтром.
 */
public abstract class FilteringLogic {

    /**
     * @param value значение колонки
     * @param converter конвертер колонки (значение в текст)
     * @return значение проходит фильтр
     */
    public abstract boolean check(Object value, Converter<Object> converter);

}
