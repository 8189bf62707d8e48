/*
 * Renders a collection of strings as one line joined by ", " for display. Turning text back into a
 * collection is not supported.
 */
package ru.welvatec;

import java.util.Collection;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

public class CollectionOfStringsConverter implements Converter {

	private final static String SEP=", ";
	
	public Object getAsObject(FacesContext facesContext, UIComponent component, String value) {
		throw new RuntimeException("Метод не реализован");
	}

	@SuppressWarnings("unchecked")
	public String getAsString(FacesContext facesContext, UIComponent component, Object value) {
		if (value == null) return null;
		StringBuilder strBld=new StringBuilder();
		for (String str : (Collection<String>) value) {
			strBld.append(str); strBld.append(SEP);
		}
		String tmp=strBld.toString();
		// This drops the trailing separator, so ["a", "b"] becomes "a, b, " and then "a, b". An
		// empty collection leaves only "" and yields null.
		return tmp.length() > SEP.length() ? tmp.substring(0, tmp.length() - SEP.length()) : null;
	}	

}
