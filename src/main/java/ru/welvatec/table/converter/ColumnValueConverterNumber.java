/*
 * Converts between text and BigDecimal, accepting either a comma or a dot as the decimal
 * separator. Blank input becomes null.
 */
package ru.welvatec.table.converter;

import java.math.BigDecimal;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import org.apache.commons.lang3.StringUtils;

/**
 * Значение колонки - число.
 */
public class ColumnValueConverterNumber implements Converter<Object> {

    @Override
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        if (StringUtils.isBlank(value)) {
            return null;
        }
        try {
            // The comma is replaced by a dot, so "1,5" parses as 1.5. Grouping characters or a
            // second separator make BigDecimal throw, and that becomes a ConverterException.
            return new BigDecimal(value.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            throw new ConverterException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Неверное число", value), e);
        }
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, Object value) {
        if (value == null) {
            return null;
        }
        // toPlainString avoids exponent notation, so a BigDecimal of 1E+3 is shown as "1000".
        // Other number types use their own toString.
        return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
    }

}
