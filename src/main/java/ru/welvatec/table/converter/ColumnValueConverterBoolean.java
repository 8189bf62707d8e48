/*
 * JSF converter between the column text Да/Нет and Boolean. Input is trimmed and matched ignoring
 * case, and blank input means no value. Any other text fails conversion with an error message that
 * carries the rejected value.
 */
package ru.welvatec.table.converter;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import org.apache.commons.lang3.StringUtils;

/**
 * Значение колонки - признак (Да/Нет).
 */
public class ColumnValueConverterBoolean implements Converter<Object> {

    private static final String YES = "Да";
    private static final String NO = "Нет";

    @Override
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        if (StringUtils.isBlank(value)) {
            return null;
        }
        if (YES.equalsIgnoreCase(value.trim())) {
            return Boolean.TRUE;
        }
        if (NO.equalsIgnoreCase(value.trim())) {
            return Boolean.FALSE;
        }
        // For example, " нет " gives FALSE, while "1" or "true" throws ConverterException.
        throw new ConverterException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Неверное значение", value));
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, Object value) {
        if (value == null) {
            return null;
        }
        // Any non-null value is cast to Boolean, so the column must hold Boolean values.
        return (Boolean) value ? YES : NO;
    }

}
