/*
 * Pass-through converter: submitted text is returned unchanged, and a value is shown through its
 * toString.
 */
package ru.welvatec.table.converter;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

/**
 * Значение колонки - текст.
 */
public class ColumnValueConverterString implements Converter<Object> {

    @Override
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        // Unlike the number, money and date converters, blank input is returned as is and not
        // turned into null.
        return value;
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, Object value) {
        return value == null ? null : value.toString();
    }

}
