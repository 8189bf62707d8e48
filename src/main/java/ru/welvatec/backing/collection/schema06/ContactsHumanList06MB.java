/*
 * Backing bean for a list of payments with contact data. The constructor sets a default
 * pageFlowScope currentDate, builds a plan-only filter for the current server date and loads the
 * first rows into a table model keyed by nomdog. The selected row, read through PbTableModelUtils,
 * is the edit item, and its parent id names the debt that decides the view and edit rights. The
 * toolbar is held as a component reference so that doRefresh can repaint it.
 */
package ru.welvatec.backing.collection.schema06;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.clients.ClientType;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowse01;
import ru.welvatec.collection.schema1.TemporalEntity.PaymentWithContactItem;
import ru.welvatec.general.PlanOrFact;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.pbTable.PbTableModelUtils;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.web.collection.TemporalEntity.ContactsHumanSearchParameters01;

public class ContactsHumanList06MB extends PbAbstractWebBeanWithTransport {

	protected CollectionBrowse01 ejbBrowse;
	protected CollectionGeneralLogic ejbLogic;
	
	protected ComponentReference<RichToolbar> toolbar;
	
	protected PbTableModel<PaymentWithContactItem> collectionModel;
	protected PbDocument editItem;
	protected ContactsHumanSearchParameters01 filterParams;
	
	protected List<SelectItem> clientTypes;
	

	public ContactsHumanList06MB() {
		super();
		this.ejbBrowse = (CollectionBrowse01)PbUtils.lookupEjb(CollectionBrowse01.class);
		this.ejbLogic = (CollectionGeneralLogic)PbUtils.lookupEjb(CollectionGeneralLogic.class);
		// currentDate is set only when it is absent, so a value already set earlier in the same
		// page flow is kept.
		if (JSFUtils.getELValue("#{pageFlowScope.currentDate}", Date.class) == null)
			JSFUtils.setELValue("#{pageFlowScope.currentDate}", PbSystemData.getServerDate());
		// Both date bounds are the server date, so the first list covers a single day.
		filterParams = new ContactsHumanSearchParameters01(null,
				PbSystemData.getServerDate(), PbSystemData.getServerDate(), PlanOrFact.PLANONLY, 
				ejbGloss,
				null, null);
		
		// ejbBrowse and filterParams must be set first, because the model's constructor call runs
		// getCollectionData, which reads both.
		collectionModel = new PbTableModel("#{pageFlowScope.ContactsHumanList06MB.collectionData}", getCollectionData(), "nomdog");
	}
	
	
	public void setCollectionModel(PbTableModel<PaymentWithContactItem> collectionModel) {
		this.collectionModel = collectionModel;
	}

	public PbTableModel<PaymentWithContactItem> getCollectionModel() {
		return collectionModel;
	}

	public List<PaymentWithContactItem> getCollectionData() {
		// The date range, subdivision ids and client types are read from the current filter on
		// each call.
		return ejbBrowse.listPaymentsWithContact(getFilterParams().getDatFrom(), getFilterParams().getDatTo(), getFilterParams().getListSubdivisionId(), getFilterParams().getListClientType());
	}
	
	public PbDocument getEditItem() {
		// Not cached, so every caller, for example getCanEdit, resolves the selected row again.
		return PbTableModelUtils.getSelectedDoc(collectionModel);
	}
	
	public Date getTomorrow() {
		// Builds a java.sql.Date from the last millisecond of the current server date.
		return new Date(PbUtils.obtainLastMilliSecondOfDay(PbSystemData.getServerDate()).getTime());
	}

    public void doRefresh() {
    	// The selection is cleared before the refresh, so no row from the old result stays
    	// selected.
    	collectionModel.clearSelection();
    	collectionModel.refresh();
		if (getToolbar() != null)
			AdfFacesContext.getCurrentInstance().addPartialTarget(getToolbar());
    }

	public void setToolbar(RichToolbar toolbar) {
		// Only the first binding is kept and later calls are ignored; the component is wrapped in
		// a Trinidad ComponentReference instead of being stored directly.
		if (this.toolbar == null)
			this.toolbar = ComponentReference.newUIComponentReference(toolbar);
	}

	public RichToolbar getToolbar() {
		// Null until the page has bound the toolbar.
		return toolbar == null ? null : toolbar.getComponent();
	}
	
	public Boolean getIsPrivilegedUser() {
		return ejbMainSingleton.canViewHistoryButtons();
	}

	/**
	 * Gives an empty outcome when no row is selected, otherwise "editOld".
	 */
	public String prepareEditOld() {
		return getEditItem() == null ? "" : "editOld";
	}

	public String prepareViewOld() {
		return getEditItem() == null ? "" : "view";
	}

	public PbDocument getEditDebt() {
		// The debt is the parent document of the selected payment row.
		return ejbDoc.find(getEditItem().getParentId());
	}
	
	public Boolean getCanView() {
		// Nothing selected means no view right; otherwise the right depends on workflow access to
		// the parent debt.
		if (getEditItem() == null)
			return false;
		return ejbWorkFlow.hasAccess(getEditItem().getParentId());
	}
	
	public Boolean getCanEdit() {
		// Edit needs the view right first, then step access for the debt's current state, given as
		// both arguments.
		if (!getCanView())
			return false;
		PbDocument debt = ejbDoc.find(getEditItem().getParentId(),
				Collections.<String> emptyList());
		return ejbWorkFlow.hasStepAccess(debt.getState(), debt.getState());
	}
	
	public void selectFilterListener(ActionEvent actionEvent) {
        // Any filter change simply reruns doRefresh, which also drops the selection.
        doRefresh();
    }
	
	public void setFilterParams(ContactsHumanSearchParameters01 filterParams) {
		this.filterParams = filterParams;
	}

	public ContactsHumanSearchParameters01 getFilterParams() {
		return filterParams;
	}

	public String getDebtCode() {
		return PreloanConfig.DOC_CODE_CREDIT;
	}
	
	public List<SelectItem> getClientTypes() {
		// Built lazily once, with one item per ClientType constant in declaration order.
		if (clientTypes == null) {
			clientTypes = new ArrayList<SelectItem>();
			for (ClientType type : ClientType.values())
				clientTypes.add(new SelectItem(type, type.getVisibleValue()));
		}
		return clientTypes;
	}
	
}
