package ru.welvatec;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

/**
 * Shows a logical value as "Да" or "Нет" (an empty value as nothing) and reads them back.
 */
public class BooleanConverter implements Converter {

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {
		if (value == null || value.trim().isEmpty())
			return null;
		return "Да".equalsIgnoreCase(value.trim()) || "true".equalsIgnoreCase(value.trim());
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		if (value == null)
			return "";
		return Boolean.TRUE.equals(value) || "true".equalsIgnoreCase(value.toString()) ? "Да" : "Нет";
	}
}
