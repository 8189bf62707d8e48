package ru.welvatec.converters;

import java.util.Date;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.DateTimeConverter;

/**
 * A date converter (pattern dd.MM.yyyy by default) whose values are java.sql.Date: the date fields of
 * documents and glossaries hold java.sql.Date, while the standard converter gives java.util.Date.
 */
public class CrutchSqlDateConverter extends DateTimeConverter {

	public CrutchSqlDateConverter() {
		setPattern("dd.MM.yyyy");
	}

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {
		Object ret = super.getAsObject(context, component, value);
		return ret instanceof Date && !(ret instanceof java.sql.Date) ? new java.sql.Date(((Date) ret).getTime()) : ret;
	}
}
