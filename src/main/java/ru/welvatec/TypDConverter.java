/*
 * Shows a document type id as that type's visible value, found through the document type facade
 * without any date. A failed lookup is logged and rethrown as a converter error that names the id.
 * getAsObject returns null.
 */
package ru.welvatec;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import ru.welvatec.entity.PbDocumentType;

/**
 * Класс для представления typd id в представлении 
 * 
 */
public class TypDConverter implements Converter {

	private PbDocumentTypeController ejbFacade=(PbDocumentTypeController) PbUtils.lookupEjb(PbDocumentTypeController.class);
	
	@Override
	public Object getAsObject(FacesContext facesContext, UIComponent component, String value) {
		return null;
	}
	
	@Override
	public String getAsString(FacesContext facesContext, UIComponent component, Object value) {
		// The cast happens outside the try block, so a value that is not a Long throws
		// ClassCastException directly instead of becoming a converter message.
		Long id = (Long)value;
		
		try {
			PbDocumentType gl=ejbFacade.find(id);
			return gl.getVisibleValue();
		} catch (Exception ex) {
			JSFUtils.logError(ex, false);
			throw new ConverterException(new FacesMessage(FacesMessage.SEVERITY_ERROR, 
					"Не найден тип документа TypD = "+id, PbUtils.obtainCause(ex).getMessage()));
		}
	}
	
}
