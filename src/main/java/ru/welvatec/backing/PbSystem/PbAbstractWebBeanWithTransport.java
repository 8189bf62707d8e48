/*
 * Abstract base for ADF page beans. Each instance obtains its EJB references through
 * PbTransportUtils.getEjb and captures the current PbApplicationContext when it is created. It
 * also keeps a table page size, saves it in a cookie named by obtainPageSizeCookieName and pushes
 * it to the sibling table, and offers refuseValue for rejecting an input.
 */
package ru.welvatec.backing.PbSystem;

import javax.faces.component.EditableValueHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;

import oracle.adf.view.rich.component.rich.data.RichTable;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListController;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.control.PbControlFacade;
import ru.welvatec.general.Utility;
import ru.welvatec.preloan.fns.RMSPLogic;
import ru.welvatec.system.PbApplicationContext;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.ValidatorsEJB;

/* Базовый класс веб-бинов ADF-приложения.
EJB получаются через PbTransportUtils вместо PbUtils */
public abstract class PbAbstractWebBeanWithTransport {
	protected final PbDocumentController ejbDoc =
			(PbDocumentController) PbTransportUtils.getEjb(PbDocumentController.class);
	protected final PbDocumentTypeController ejbDocType =
			(PbDocumentTypeController) PbTransportUtils.getEjb(PbDocumentTypeController.class);
	protected final GlossaryController ejbGloss =
			(GlossaryController) PbTransportUtils.getEjb(GlossaryController.class);
	protected final GlossaryListController ejbGlossList =
			(GlossaryListController) PbTransportUtils.getEjb(GlossaryListController.class);
	protected final PbDocumentWorkFlowWeb ejbWorkFlow = 
			(PbDocumentWorkFlowWeb) PbTransportUtils.getEjb(PbDocumentWorkFlowWeb.class);
	protected final PbMainSingleton ejbMainSingleton =
			(PbMainSingleton) PbTransportUtils.getEjb(PbMainSingleton.class);
	protected final Utility ejbUtility =
			(Utility) PbTransportUtils.getEjb(Utility.class);
	protected final ValidatorsEJB ejbValidators =
			(ValidatorsEJB) PbTransportUtils.getEjb(ValidatorsEJB.class);
	protected final PbControlFacade ejbControlFacade =
			(PbControlFacade) PbTransportUtils.getEjb(PbControlFacade.class);
	protected final PbApplicationContext appContext = PbApplicationContext.getCurrent();
	protected RMSPLogic ejbRMSPLogic =
			(RMSPLogic) PbTransportUtils.getEjb(RMSPLogic.class);
	
	private Integer pageSize;
	
	public Boolean getIsAdmin() {
		return ejbMainSingleton.isAdmin();
	}
	
	/**
	 * A null size becomes 25. The value is written to the cookie when a name exists, then applied
	 * as the fetch size of the table beside the input being evaluated.
	 */
	public void setPageSize(Integer pageSize) {
		if(pageSize == null) {
			pageSize = 25;
		}
		this.pageSize = pageSize;
		if(obtainPageSizeCookieName() != null) {
			JSFUtils.setDefaultPageSize(obtainPageSizeCookieName(), pageSize);
		}

		// переустанавливаем новое значение рабочей таблице
		UIComponent input = (UIComponent) JSFUtils.getELValue("#{component}");
		if(input != null) {
			// Assumes the input sits two levels below the container that holds the table; if that
			// container has several RichTable children, the last one wins.
			UIComponent panelCollection = input.getParent().getParent();
			RichTable table = null;
			for(UIComponent child : panelCollection.getChildren()) {
				if(child instanceof RichTable) {
					table = (RichTable) child;
				}
			}
			if(table != null) {
				table.setFetchSize(pageSize);
			}
		}
	}

	public Integer getPageSize() {
		// Read lazily. The default is the "DEFAULTPAGESIZE" general option, and the cookie value
		// wins when a cookie name exists. Without a cookie name, Integer.valueOf throws
		// NumberFormatException on a non-numeric option.
		if(pageSize == null) {
			String defaultValue =
				ejbGloss.obtainGeneralOptionVal("DEFAULTPAGESIZE");
			if(obtainPageSizeCookieName() != null) {
				pageSize = JSFUtils.getDefaultPageSize(obtainPageSizeCookieName(), defaultValue);
			} else {
				pageSize = Integer.valueOf(defaultValue);
			}
		}
		return pageSize;
	}

	// имя cookie для хранения размера страницы; null - не сохранять
	protected String obtainPageSizeCookieName() {
		// Defaults to the fully qualified class name, so each concrete bean keeps its own size;
		// subclasses may return null or share a name.
		return getClass().getName();
	}

	/**
	 * Keeps a refused value out of the model: its input is marked invalid and the request goes
	 * straight to the response.
	 */
	protected void refuseValue(ValueChangeEvent valueChangeEvent) {
		((EditableValueHolder) valueChangeEvent.getComponent()).setValid(false);
		FacesContext.getCurrentInstance().renderResponse();
	}
}
