/*
 * Display-only converter for glossary records. getAsObject always throws. getAsString shows the
 * record's visible value and accepts either a Glossary entity or a Long id, which it looks up
 * through GlossaryController.
 */
package ru.welvatec.table.converter;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;

/**
 * Значение колонки - запись справочника или ее id; показывается наименование записи. Только для показа.
 */
public class ColumnValueConverterGlossary implements Converter<Object> {

    @Override
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        throw new ConverterException("Запись справочника по наименованию не определяется");
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, Object value) {
        if (value == null) {
            return null;
        }
        // Any value that is not a Glossary is cast to Long, so other types fail with
        // ClassCastException. An id is loaded again by a lookup on every call.
        Glossary record = value instanceof Glossary
                ? (Glossary) value
                : PbUtils.lookupEjb(GlossaryController.class).find((Long) value, null);
        return record.getVisibleValue();
    }

}
