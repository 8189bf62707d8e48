/*
 * Display-only converter for document states. Text is never turned back into a State, and a
 * non-null value is cast to State and shown by its visible value.
 */
package ru.welvatec.table.converter;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import ru.welvatec.entity.State;

/**
 * Значение колонки - состояние документа; показывается его наименование. Только для показа.
 */
public class ColumnValueConverterState implements Converter<Object> {

    @Override
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        throw new ConverterException("Состояние по наименованию не определяется");
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, Object value) {
        // A non-null value of any other type fails with ClassCastException.
        return value == null ? null : ((State) value).getVisibleValue();
    }

}
