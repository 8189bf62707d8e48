/*
 * Display-only converter for user ids. Parsing text always throws. A Long id is shown as the user
 * name returned by the Utility bean, which is looked up on every call.
 */
package ru.welvatec.table.converter;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import ru.welvatec.PbUtils;
import ru.welvatec.general.Utility;

/**
 * Значение колонки - id пользователя; показывается имя пользователя. Только для показа.
 */
public class ColumnValueConverterUser implements Converter<Object> {

    @Override
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        throw new ConverterException("Пользователь по имени не определяется");
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, Object value) {
        // The value must be a Long. The three remaining arguments to obtainUserName are passed as
        // null.
        return value == null ? null : PbUtils.lookupEjb(Utility.class).obtainUserName((Long) value, null, null, null);
    }

}
