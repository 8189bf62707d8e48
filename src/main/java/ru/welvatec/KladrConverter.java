package ru.welvatec;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

import ru.welvatec.entity.PbAddress;
import ru.welvatec.fias.PbAddressController;

/**
 * Shows the address of an id (the value of a KLADR field) as its text. Display only: reading a text
 * back gives null.
 */
public class KladrConverter implements Converter {

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {
		return null;
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		if (value == null)
			return "";
		PbAddress address = PbUtils.lookupEjb(PbAddressController.class).find(((Number) value).longValue());
		return address == null ? "" : address.obtainAddressStringShort();
	}
}
