/*
 * Converts between column text and java.util.Date using one SimpleDateFormat pattern, dd.MM.yyyy
 * by default. Subclasses pass their own pattern through the protected constructor. Each call
 * builds a new formatter, so no formatter state is shared between calls.
 */
package ru.welvatec.table.converter;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import org.apache.commons.lang3.StringUtils;

/**
 * Значение колонки - дата (dd.MM.yyyy).
 */
public class ColumnValueConverterDate implements Converter<Object> {

    private final String pattern;

    public ColumnValueConverterDate() {
        this("dd.MM.yyyy");
    }

    protected ColumnValueConverterDate(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        // Blank or whitespace-only input means no value, so null is returned instead of a parse
        // error.
        if (StringUtils.isBlank(value)) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            // Parsing is strict: in lenient mode a day of 32 would roll into the next month, but
            // here it fails and becomes a ConverterException that names the expected pattern.
            format.setLenient(false);
            return format.parse(value.trim());
        } catch (ParseException e) {
            throw new ConverterException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                    "Неверная дата", "Ожидается формат " + pattern + ": " + value), e);
        }
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, Object value) {
        return value == null ? null : new SimpleDateFormat(pattern).format(value);
    }

}
