/*
 * Shows a list of glossary record ids as their visible values joined by ", ", each looked up as of
 * pageFlowScope.currentDate. The first failing lookup is logged and rethrown as a converter error
 * that names that id. getAsObject returns null.
 */
package ru.welvatec;

import java.sql.Date;
import java.util.List;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.el.ValueExpression;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

/**
 * Класс для представления id записей глоссария в представлении
 * 
 *
 */
public class GlossaryIdConverterMultiple implements Converter {

	private GlossaryController ejbFacade=(GlossaryController) PbUtils.lookupEjb(GlossaryController.class);
	
	@Override
	public Object getAsObject(FacesContext facesContext, UIComponent component, String value) {
		return null;
	}
	
	@Override
	public String getAsString(FacesContext facesContext, UIComponent component, Object value) {
		ELContext elctx = facesContext.getELContext();		
		ExpressionFactory elFactory = facesContext.getApplication().getExpressionFactory();
		ValueExpression valueExpr = elFactory.createValueExpression(elctx, "#{pageFlowScope.currentDate}", Date.class);
		Date dat = (Date) valueExpr.getValue(elctx);

		List<Long> lst=(List<Long>)value;
		
		// ord is declared outside the loop so the catch block can report which list element
		// failed.
		int ord=0; String ret = ""; 
		try {
			for (ord=0; ord<lst.size(); ord++) {
				// No separator follows the last element, so ids [5, 7] give "A, B". An empty list
				// returns "".
				ret = ret + ejbFacade.find(lst.get(ord), dat).getVisibleValue() + ((lst.size()-1) == ord ? "" : ", ");
			}	
			return ret;
		} catch (Exception ex) {
			JSFUtils.logError(ex, false);
			throw new ConverterException(new FacesMessage(FacesMessage.SEVERITY_ERROR, 
					"Запись не найдена ID = "+lst.get(ord), PbUtils.obtainCause(ex).getMessage()));
		}
	}
	
}
