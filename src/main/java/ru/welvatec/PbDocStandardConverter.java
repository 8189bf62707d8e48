/*
 * Shows a document id as text chosen by the document's type. The document is found first, then its
 * type record, whose code decides the output. A client-type document gives its FamilyName,
 * GivenName and Patronic field values separated by spaces. Any other type gives a notice that no
 * converter is defined for that code. Failures are logged and rethrown as a converter error that
 * names the id.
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

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;

/**
 * Конвертирует переданный id документа в его текстовое представление
 *
 */
public class PbDocStandardConverter implements Converter {

	private PbDocumentController ejbDoc=(PbDocumentController) PbUtils.lookupEjb(PbDocumentController.class);
	private PbDocumentTypeController ejbDocType=(PbDocumentTypeController) PbUtils.lookupEjb(PbDocumentTypeController.class); 
	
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

		Long id = (Long)value;
		
		try {
			PbDocument doc=ejbDoc.find(id);
			String docTypeCode = ejbDocType.find(doc.getTypD()).getCode();
			// Only a code equal to ClientsGeneralLogic.DocTypes.CLIENT produces a name. A null
			// code throws here and is reported through the catch block.
			if (docTypeCode.equals(ClientsGeneralLogic.DocTypes.CLIENT.getCode()))
				return doc.obtainStringFieldValue("FamilyName")+" "+doc.obtainStringFieldValue("GivenName")+" "+doc.obtainStringFieldValue("Patronic");
			else return "Конвертер для "+docTypeCode+" не определен.";
		} catch (Exception ex) {
			JSFUtils.logError(ex, false);
			throw new ConverterException(new FacesMessage(FacesMessage.SEVERITY_ERROR, 
					"Запись не найдена ID = "+id, PbUtils.obtainCause(ex).getMessage()));
		}
	}
}
