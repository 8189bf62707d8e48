/*
 * Shows a user id as a user name from the utility facade, passing the component's "Roles" and
 * "Positions" attributes as strings.
 */
package ru.welvatec;

import java.sql.Date;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

import ru.welvatec.general.Utility;

/**
 * Класс для представления id пользователя в табличном представлении 
 * 
 *
 */
public class UserIdConverter implements Converter {

	/**
	 * The date is read once, when the converter instance is built, so later changes to
	 * pageFlowScope.currentDate are not seen by this instance.
	 */
	private Date date=(Date)JSFUtils.getELValue("#{pageFlowScope.currentDate}", Date.class);
	private Utility ejbUtility=(Utility) PbUtils.lookupEjb(Utility.class); 
	
	@Override
	public Object getAsObject(FacesContext facesContext, UIComponent component, String value) {
		return null;
	}
	
	@Override
	public String getAsString(FacesContext facesContext, UIComponent component, Object value) {

		return ejbUtility.obtainUserName((Long)value, date, 
				(String)component.getAttributes().get("Roles"), (String)component.getAttributes().get("Positions"));
	}
	
}
