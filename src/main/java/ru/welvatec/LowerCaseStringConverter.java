/*
 * Lower-cases text both when reading input and when rendering, and null passes through unchanged.
 */
package ru.welvatec;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

/**
 * Приводит строки к нижнему регистру
 *
 */
public class LowerCaseStringConverter implements Converter {

	public Object getAsObject(FacesContext facesContext, UIComponent component, String value) {
		// toLowerCase without arguments uses the JVM default locale.
		return (value == null ? null : value.toLowerCase());
	}

	public String getAsString(FacesContext facesContext, UIComponent component, Object value) {
		String text = (String)value;
		return (text == null ? null : text.toLowerCase());
	}

}
