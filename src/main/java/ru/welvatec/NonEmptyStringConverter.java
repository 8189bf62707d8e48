/*
 * Turns an empty submitted string into null so blank inputs store no value. Rendering only casts
 * the value to String.
 */
package ru.welvatec;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

/**
 * Преобразует пустые строки в null
 *
 */
public class NonEmptyStringConverter implements Converter {

	public Object getAsObject(FacesContext facesContext, UIComponent component, String value) {
		return "".equals(value) ? null : value;
	}

	public String getAsString(FacesContext facesContext, UIComponent component, Object value) {
		return (String)value;
	}

}
