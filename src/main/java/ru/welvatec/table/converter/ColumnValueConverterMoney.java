/*
 * Parses and formats money amounts with the pattern #,##0.00 and Russian-locale separators, so
 * grouping and the decimal comma follow that locale. Parsing returns a BigDecimal. A fresh
 * DecimalFormat is built by newFormat for each call.
 */
package ru.welvatec.table.converter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import org.apache.commons.lang3.StringUtils;

/**
 * Значение колонки - денежная сумма (#,##0.00, разделители русской локали).
 */
public class ColumnValueConverterMoney implements Converter<Object> {

    private static DecimalFormat newFormat() {
        DecimalFormat format = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(new Locale("ru", "RU")));
        // Parsing yields BigDecimal instead of Double, so amounts keep their exact decimal digits.
        format.setParseBigDecimal(true);
        return format;
    }

    @Override
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        if (StringUtils.isBlank(value)) {
            return null;
        }
        String text = value.trim();
        ParsePosition position = new ParsePosition(0);
        Object number = newFormat().parse(text, position);
        // parse stops at the first character it cannot use, so this position check rejects
        // trailing text. For example, parsing "12,5x" ends at index 4 of 5, and the input is
        // refused instead of silently becoming 12.5.
        if (number == null || position.getIndex() != text.length()) {
            throw new ConverterException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Неверная сумма", value));
        }
        return number;
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, Object value) {
        // Formatting always shows two fraction digits and rounds extra digits with DecimalFormat's
        // default HALF_EVEN mode.
        return value == null ? null : newFormat().format(value);
    }

}
