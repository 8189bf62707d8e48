/*
 * Shows a glossary record id as that record's visible value, looked up as of
 * pageFlowScope.currentDate. The component attribute "useCache" picks the facade: false selects
 * the internal controller, and absent or true selects the regular one. A failed lookup is logged
 * and rethrown as a converter error that names the id. getAsObject returns null.
 */
package ru.welvatec;

import java.sql.Date;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.el.ValueExpression;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import ru.welvatec.entity.Glossary;

/**
 * Класс для представления id записи глоссария в представлении  
 * 
 *
 */
public class GlossaryIdConverter implements Converter {

	private GlossaryControllerUni ejbFacade=(GlossaryControllerUni) PbUtils.lookupEjb(GlossaryController.class);
	private GlossaryControllerUni ejbFacadeInternal=(GlossaryControllerUni) PbUtils.lookupEjb(GlossaryControllerInternal.class);
	private GlossaryControllerUni ejbFacadeToUse;
	
	@Override
	public Object getAsObject(FacesContext facesContext, UIComponent component, String value) {
		return null;
	}
	
	@Override
	public String getAsString(FacesContext facesContext, UIComponent component, Object value) {
		// The choice is written to a field on every call, so it follows the component being
		// rendered at that moment.
		Boolean useCache = (Boolean) component.getAttributes().get("useCache");
		if (useCache != null && useCache==false) ejbFacadeToUse = ejbFacadeInternal;
		else ejbFacadeToUse = ejbFacade;
		
		ELContext elctx = facesContext.getELContext();		
		ExpressionFactory elFactory = facesContext.getApplication().getExpressionFactory();
		// The lookup date comes from the page flow, so the same id can show different values for
		// different flow dates.
		ValueExpression valueExpr = elFactory.createValueExpression(elctx, "#{pageFlowScope.currentDate}", Date.class);
		Date dat = (Date) valueExpr.getValue(elctx);

		Long id = (Long)value;
		
		try {
			Glossary gl=ejbFacadeToUse.find(id, dat);
			return gl.getVisibleValue();
		} catch (Exception ex) {
			JSFUtils.logError(ex, false);
			throw new ConverterException(new FacesMessage(FacesMessage.SEVERITY_ERROR, 
					"Запись не найдена ID = "+id, PbUtils.obtainCause(ex).getMessage()));
		}
	}
}
