/*
 * Backs a page listing legal agreements filtered by debt search parameters, with rows sorted by
 * document date. The table model is built in the constructor from the first query. The selected
 * row supplies both the agreement item and its debt document; the edit and view actions load
 * fields for that debt, and the workflow check tests its state. doRefresh clears the selection,
 * re-reads the data and repaints the toolbar.
 */
package ru.welvatec.backing.collection.schema06;

import java.sql.Date;
import java.util.ArrayList;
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
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowses;
import ru.welvatec.collection.schema1.TemporalEntity.LegalAgreementBrowseItem;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.pbTable.PbTableModelUtils;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.web.collection.TemporalEntity.DebtSearchParameters01;

public class LegalAgreementList06MB extends PbAbstractWebBeanWithTransport {
    //<editor-fold defaultstate="collapsed" desc="***ejbBrowse">
    protected CollectionBrowses ejbBrowse = (CollectionBrowses) PbUtils.lookupEjb(CollectionBrowses.class);
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="***filterParams">
    protected DebtSearchParameters01 filterParams;

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="***tableModel">
    protected PbTableModel<LegalAgreementBrowseItem> tableModel;

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="***toolbar">
    protected ComponentReference<RichToolbar> toolbar;

    //</editor-fold>

    public LegalAgreementList06MB() {
        // The page-flow current date is set to the server date only when it is not yet set, so a
        // value already there is kept.
        if(JSFUtils.getELValue("#{pageFlowScope.currentDate}", Date.class) == null) {
            JSFUtils.setELValue("#{pageFlowScope.currentDate}", PbSystemData.getServerDate());
        }
        filterParams =
            new DebtSearchParameters01(null, null, null, null, null, null, null, null, null, this.ejbGloss, null, null,
                                       null, null, null, null, null, null, null, null, this.ejbDocType, null);

        // Must come after filterParams is assigned, because getData reads the filter. Rows are
        // sorted by "doc.dat", in ascending order only when the LIST_SORT_ORDER option is "1".
        tableModel =
                new PbTableModel("#{pageFlowScope.LegalAgreementList06MB.data}",
                                 getData(),
                                 "doc.dat", getIsAscending(), false);
    }

    public List<LegalAgreementBrowseItem> getData() {
        // Each call runs the query with whatever the filter holds at that moment.
        return ejbBrowse.listLegalAgreement(getFilterParams());
    }

    public void setTableModel(PbTableModel<LegalAgreementBrowseItem> tableModel) {
        this.tableModel = tableModel;
    }

    public PbTableModel<LegalAgreementBrowseItem> getTableModel() {
        return tableModel;
    }

    public void setFilterParams(DebtSearchParameters01 filterParams) {
        this.filterParams = filterParams;
    }

    public DebtSearchParameters01 getFilterParams() {
        return filterParams;
    }


    public PbDocument getEditDoc() {
        return PbTableModelUtils.getSelectedDoc(tableModel);
    }

    public PbDocument getEditDebt() {
        // Fails when no row is selected, so callers check getEditItem or getCanView first.
        return getEditItem().getDebt();
    }

    public LegalAgreementBrowseItem getEditItem() {
        return getTableModel().getSelectedRowData();
    }

    public Date getTomorrow() {
        // Returns the server date set to its last millisecond, as a java.sql.Date, so the value
        // covers the whole current day.
        return new Date(PbUtils.obtainLastMilliSecondOfDay(PbSystemData.getServerDate()).getTime());
    }

    private Boolean getIsAscending() {
        // Any value other than "1", including a missing option, gives descending order.
        return "1".equals(ejbGloss.obtainGeneralOptionVal("LIST_SORT_ORDER"));
    }

    public void doRefresh() {
        // The selection is cleared before the refresh so that no row from the old result stays
        // selected.
        tableModel.clearSelection();
        tableModel.refresh();

        if (getToolbar() != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(getToolbar());
        }
    }

    public void setToolbar(RichToolbar toolbar) {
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
        if (getEditItem() == null) {
            return "";
        }
        // The debt's fields are loaded before navigating, so the target page finds them filled in.
        ejbDoc.obtainFields(getEditDebt());
        return "editOld";
    }

    public String prepareViewOld() {
        if (getEditItem() == null) {
            return "";
        }
        ejbDoc.obtainFields(getEditDebt());
        return "view";
    }

    public Boolean getCanView() {
        return getEditItem() != null;
    }

    public Boolean getCanEdit() {
        if (!getCanView()) {
            return false;
        }
        // Editing is allowed only when the user may step from the debt's current state to that
        // same state.
        return ejbWorkFlow.hasStepAccess(getEditDebt().getState(), getEditDebt().getState());
    }

    public void selectFilterListener(ActionEvent actionEvent) {
        doRefresh();
    }

    public String getDebtTypeCode() {
        return PreloanConfig.DOC_CODE_CREDIT;
    }

    protected List<SelectItem> clientTypes;

    public List<SelectItem> getClientTypes() {
        if (clientTypes == null) {
            clientTypes = new ArrayList<SelectItem>();
            // All client types are offered in their declaration order, and the list is built once
            // per bean.
            for (ClientType type : ClientType.values()) {
                clientTypes.add(new SelectItem(type, type.getVisibleValue()));
            }
        }
        return clientTypes;
    }

    public Boolean getIsOnlyJudicalFilter() {
        // True only for a list with exactly one entry, JUDICAL: [JUDICAL] gives true, while
        // [JUDICAL, IP] or a null list gives false.
        return getFilterParams() != null && getFilterParams().getListClientType() != null &&
               getFilterParams().getListClientType().contains(ClientType.JUDICAL) &&
               getFilterParams().getListClientType().size() == 1;
    }

    public Boolean getIsNotJudicalFilter() {
        // Any non-null list without JUDICAL gives true, including an empty list.
        return getFilterParams() != null && getFilterParams().getListClientType() != null &&
               !getFilterParams().getListClientType().contains(ClientType.JUDICAL);
    }
}
