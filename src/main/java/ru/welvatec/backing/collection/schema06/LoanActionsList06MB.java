/*
 * Backs a JSF browse of RestructItem rows for one document type, whose code each concrete subclass
 * supplies through getDocTypeCode. The constructor seeds the page-flow current date, resolves the
 * document type, builds the filter parameters and then a PbTableModel whose first rows come from
 * getData, so filterParams must exist before the model does. Filter listeners change filterParams
 * and call doRefresh, and the selected row, read through getEditItem, drives the access checks and
 * navigation outcomes.
 */
package ru.welvatec.backing.collection.schema06;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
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
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowses;
import ru.welvatec.collection.schema1.TemporalEntity.RestructItem;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.pbTable.PbTableModelUtils;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.web.collection.TemporalEntity.RestructuringSearchParameters01;

public abstract class LoanActionsList06MB extends PbAbstractWebBeanWithTransport {

	/**
	 * Initialised as a field so it is already set when the constructor body calls getData.
	 */
	protected CollectionBrowses ejbBrowse = (CollectionBrowses) PbUtils.lookupEjb(CollectionBrowses.class);

	protected RestructuringSearchParameters01 filterParams;
	protected PbTableModel<RestructItem> tableModel;
	protected ComponentReference<RichToolbar> toolbar;
	protected List<SelectItem> restructuringTypeList;

	protected List<SelectItem> clientTypes;

	protected PbDocumentType docType;

	public LoanActionsList06MB() {
		if (JSFUtils.getELValue("#{pageFlowScope.currentDate}", Date.class) == null)
			JSFUtils.setELValue("#{pageFlowScope.currentDate}", PbSystemData.getServerDate());

		docType = ejbDocType.find(getDocTypeCode());

		this.filterParams = new RestructuringSearchParameters01(getDocTypeCode(), false, null, null, null, null, null,
				null, null, ejbDocType, ejbGloss);

		// Bound to the data property through EL, sorted on the dat column, with the direction flag
		// taken from getIsAscending.
		this.tableModel = new PbTableModel<RestructItem>("#{pageFlowScope.LoanActionsListMB.data}", getData(),
				"dat", getIsAscending(), false);
	}

	public List<RestructItem> getData() {
		return ejbBrowse.listRestruct(getFilterParams());
	}

	public void listenChangeDateImportant(ValueChangeEvent valueChangeEvent) {
		// A null or false value clears both date bounds; true sets both to the server date, so the
		// filter covers that single day.
		Boolean newVal = (Boolean) valueChangeEvent.getNewValue();
		if (newVal == null || Boolean.FALSE.equals(newVal)) {
			filterParams.setDatFrom(null);
			filterParams.setDatTo(null);
		} else {
			filterParams.setDatFrom(PbSystemData.getServerDate());
			filterParams.setDatTo(PbSystemData.getServerDate());
		}
	}

	public abstract String getDocTypeCode();

	public PbDocumentType getDocType() {
		return docType;
	}

	public void setTableModel(PbTableModel<RestructItem> tableModel) {
		this.tableModel = tableModel;
	}

	public PbTableModel<RestructItem> getTableModel() {
		return tableModel;
	}

	public void setFilterParams(RestructuringSearchParameters01 filterParams) {
		this.filterParams = filterParams;
	}

	public RestructuringSearchParameters01 getFilterParams() {
		return filterParams;
	}

	public PbDocument getEditItem() {
		return PbTableModelUtils.getSelectedDoc(this.tableModel);
	}

	public Date getTomorrow() {
		return new Date(PbUtils.obtainLastMilliSecondOfDay(PbSystemData.getServerDate()).getTime());
	}

	private Boolean getIsAscending() {
		// Only the option value "1" yields true; any other value, null included, yields false.
		return "1".equals(ejbGloss.obtainGeneralOptionVal("LIST_SORT_ORDER")) ? true : false;
	}

	public void doRefresh() {
		// The selection is cleared before the reload so no row from the previous data stays
		// selected; the toolbar is a partial target only when setToolbar has bound one.
		tableModel.clearSelection();
		tableModel.refresh();
		if (getToolbar() != null) {
			AdfFacesContext.getCurrentInstance().addPartialTarget(getToolbar());
		}
	}

	public abstract String getBrowseHeader();

	public String getDocStateColumnHeader() {
		return "Состояние заявления";
	}
	
	public void setToolbar(RichToolbar toolbar) {
		// Only the first toolbar bound is kept, and it is held through a ComponentReference rather
		// than as the component itself.
		if (this.toolbar == null) {
			this.toolbar = ComponentReference.newUIComponentReference(toolbar);
		}
	}

	public RichToolbar getToolbar() {
		return this.toolbar == null ? null : this.toolbar.getComponent();
	}
	
	public Boolean getIsPrivilegedUser() {
		return ejbMainSingleton.canViewHistoryButtons();
	}

	public String prepareEditOld() {
		return this.getEditItem() == null ? "" : "editOld";
	}

	public String prepareViewOld() {
		return this.getEditItem() == null ? "" : "view";
	}

	public PbDocument getEditDebt() {
		return ejbDoc.find(this.getEditItem().getParentId());
	}

	public Boolean getCanView() {
		// Without a selection the answer is false; otherwise access is checked on the selected
		// item's parent document.
		if (this.getEditItem() == null)
			return false;
		return ejbWorkFlow.hasAccess(this.getEditItem().getParentId());
	}

	public Boolean getCanEdit() {
		Boolean canView = getCanView();
		// Edit rights require view rights first, which also ensures an item is selected before
		// getParentId is called.
		if (!canView)
			return false;

		// Loads the parent document with an empty field list and checks step access, passing its
		// state as both arguments.
		PbDocument debt = ejbDoc.find(this.getEditItem().getParentId(), Collections.<String>emptyList());
		return ejbWorkFlow.hasStepAccess(debt.getState(), debt.getState());
	}

	public void selectFilterListener(ActionEvent actionEvent) {
		this.doRefresh();
	}

    public String getDebtTypeCode() {
        return PreloanConfig.DOC_CODE_CREDIT;
    }
    
    public List<SelectItem> getClientTypes() {
		if (clientTypes == null) {
			this.clientTypes = new ArrayList<>();
			for (ClientType type : ClientType.values()) {
				this.clientTypes.add(new SelectItem(type, type.getVisibleValue()));
			}
		}
		return this.clientTypes;
	}

	public Boolean getIsOnlyJudicalFilter() {
		// True only when the list is exactly the single JUDICAL entry: [JUDICAL] gives true, while
		// [JUDICAL, another type] or an empty list gives false.
		return getFilterParams() != null && getFilterParams().getListClientType() != null
				&& getFilterParams().getListClientType().contains(ClientType.JUDICAL)
				&& getFilterParams().getListClientType().size() == 1;
	}

	public Boolean getIsNotJudicalFilter() {
		// A non-null list without JUDICAL gives true, so an empty list counts; a null list or null
		// filter gives false.
		return getFilterParams() != null && getFilterParams().getListClientType() != null
				&& !getFilterParams().getListClientType().contains(ClientType.JUDICAL);
	}

}
