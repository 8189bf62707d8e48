/*
 * Backs a page that lists clients with differences from an external service and shows a detail
 * area for the selected client's document. The client list comes from the browse bean through a
 * lazily built table model. Selecting a row loads the full document into editItem, which the
 * detail composite, the edit and view navigation and the workflow access check all read. doRefresh
 * re-reads the list and reloads the selected document. It then repaints the toolbar, the table and
 * the differences components and clears the cached transport data of the differences component.
 */
package ru.welvatec.backing.collection.schema06;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;

import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.clients.ClientType;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.clients.schema1.DataCtrl.ClientsBrowse01;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.collection.schema1.TemporalEntity.BasicClientItem;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.collection.TemporalEntity.DebtSearchParameters01;

public class ExternalServiceDifferencesList06MB extends PbAbstractWebBeanWithTransport {

    //<editor-fold defaultstate="collapsed" desc="***поле ejbLogic">
    private CollectionGeneralLogic ejbLogic;
    //</editor-fold>

    public Boolean getIsJudicalEntity(PbDocument doc) {
        // True when the document type code equals the configured legal-entity code; prepareViewOld
        // and prepareEditOld use it to choose the judicial variant of their navigation outcome.
        return PreloanConfig.DOC_CODE_JUDICAL_ENTITY.equals(doc.getType().getCode());
    }

    @Override
    protected String obtainPageSizeCookieName() {
        // The page size of this list is remembered under a cookie name of its own.
        return PAGE_SIZE_COOKIE_NAME;
    }

    //<editor-fold defaultstate="collapsed" desc="***поле ejbBrowse">
    private ClientsBrowse01 ejbBrowse = (ClientsBrowse01) PbUtils.lookupEjb(ClientsBrowse01.class);
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="***поле filterParams">
    private DebtSearchParameters01 filterParams;

    public DebtSearchParameters01 getFilterParams() {
        return filterParams;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="***поле clientType">
    private PbDocumentType clientType;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="***поле toolbar">
    private ComponentReference<RichToolbar> toolbar;
    //</editor-fold>

    public ExternalServiceDifferencesList06MB() {
        super();
        ejbLogic = (CollectionGeneralLogic) PbUtils.lookupEjb(CollectionGeneralLogic.class);
        // The client document type and the filter are set up once per bean. The filter gets only
        // the inherited glossary and document-type beans and one true flag; every other criterion
        // is null.
        clientType = ejbDocType.find(ClientsGeneralLogic.DocTypes.CLIENT.getCode());
        filterParams = new DebtSearchParameters01(null, null, null, null, null, null,
                null, null, null, this.ejbGloss,
                null, null, null, null,
                true, null, null, null,
                null, null,
                ejbDocType, null);

    }

    //<editor-fold defaultstate="collapsed" desc="***поле collectionModel">
    private PbTableModel<BasicClientItem> collectionModel;

    public PbTableModel<BasicClientItem> getCollectionModel() {
        if (collectionModel == null) {
            // Built only on first access, so later calls reuse the same model and its selection.
            // It gets the EL path to collectionData, the current query result and "id" as the row
            // key, which prepare later reads back through getId.
            collectionModel = new PbTableModel("#{pageFlowScope.ExternalServiceDifferencesList06MB.collectionData}",
                    getCollectionData(), "id");
        }
        return collectionModel;
    }

    public List<BasicClientItem> getCollectionData() {
        // Each call runs the query again with the current filter; nothing is cached here.
        return ejbBrowse.findClientsWithDifferences(getFilterParams());
    }
    //</editor-fold>

    public void reSelect(ActionEvent actionEvent) {
        doRefresh();
    }

    public void onSelect(SelectionEvent selectionEvent) {
        // The model's selection must be updated first, because prepare reads the selected row from
        // the model to load the new document.
        getCollectionModel().onSelect(selectionEvent);
        setEditItem(prepare(false));
    }

    public void setToolbar(RichToolbar toolbar) {
        // Only the first bound toolbar is kept, held through a ComponentReference rather than as
        // the component itself; getToolbar returns null until one is bound.
        if (this.toolbar == null) {
            this.toolbar = ComponentReference.newUIComponentReference(toolbar);
        }
    }

    public RichToolbar getToolbar() {
        return this.toolbar == null ? null : this.toolbar.getComponent();
    }

    public void validateName(FacesContext facesContext, UIComponent uIComponent, Object object) {
        // The validator returns a pair of the error summary and its detail, and a null summary
        // means the name is valid. The component's label attribute is passed so that the message
        // can name the field.
        String[] err = ejbValidators.validateName((String) object, (String) uIComponent.getAttributes().get("label"));
        if (err[0] != null) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1]));
        }
    }

    public Date getMaxDateBirth() {
        // 18 * 12 = 216 months are subtracted from the server date.
        return PbUtils.addMonth(PbSystemData.getServerDate(), -18 * 12);
    }

    public void doRefresh() {
        collectionModel.refresh();

        // The current document is dropped and read again from the refreshed selection. The detail
        // area then shows the selected row's document, or nothing if no row is selected.
        setEditItem(null);
        setEditItem(prepare(false));

        if (getToolbar() != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(getToolbar());
        }
        
        // Besides the toolbar, this repaints the table and the differences components and resets
        // the differences composite's cached data.
        onExternalDiffDocChange();
    }

    public Boolean getIsCollectionRUKOrAdmin() {
        // The roles are passed to the singleton bean as one comma-separated string.
        return ejbMainSingleton.isUserInRoles("CollectionRUK,PbAdmin,PbFilialAdmin");
    }

    public Boolean getIsPrivilegedUser() {
        return ejbMainSingleton.canViewHistoryButtons();
    }

    //<editor-fold defaultstate="collapsed" desc="***поле editItem">
    private PbDocument editItem;

    public void setEditItem(PbDocument editItem) {
        this.editItem = editItem;
    }

    public Boolean getIsDifferencesCompositeRendered() {
        // Calling getEditItem here loads the document on demand. The composite is therefore
        // rendered only when a row is selected and its document was found.
        return this.getEditItem() != null;   
    }
    
    public PbDocument getEditItem() {
        // Lazy load without an error message. If nothing is selected, the field stays null and
        // each later call tries again.
        if (editItem == null) {
            setEditItem(prepare(false));
        }
        return editItem;
    }
    //</editor-fold>

    public Boolean getIsSelected() {
        return collectionModel.getSelectedRowKeyList().size() > 0;
    }

    public String prepareViewOld() {
        // prepare(true) adds a message when no row is selected. In that case an empty outcome is
        // returned instead of a navigation case, and editItem keeps its old value.
        PbDocument wrk = prepare(true);
        if (wrk == null) {
            return "";
        }
        editItem = wrk;
        return getIsJudicalEntity(editItem) ? "viewJudical" : "view";
    }

    public String prepareEditOld() {
        // Works like prepareViewOld but leads to the edit outcomes.
        PbDocument wrk = prepare(true);
        if (wrk == null) {
            return "";
        }
        editItem = wrk;
        return getIsJudicalEntity(editItem) ? "editJudical" : "edit";
    }

    public Boolean getCanEdit() {
        return testCanMove(null);
    }

    private Boolean testCanMove(State state) {
        PbDocument doc = getEditItem();
        if (doc == null) {
            return false;
        }
        // With no target state, the check is whether the user may step from the document's current
        // state to that same state; getCanEdit relies on this.
        if (state == null) {
            state = doc.getState();
        }
        return this.ejbWorkFlow.hasStepAccess(doc.getState(), state);
    }

    private PbDocument prepare(Boolean showError) {
        PbDocument ret = null;
        // The selected row is mapped to its document id and the full document is loaded. A lookup
        // failure is logged and returns null, just like having no selection.
        BasicClientItem itm = collectionModel.getSelectedRowData();
        if (itm != null) {
            Long id = itm.getId();
            try {
                ret = ejbDoc.find(id);
            } catch (Exception ex) {
                JSFUtils.logError(ex);
            }
        } else {
            if (showError) {
                // The message asking for a document to be selected appears only when called from
                // prepareViewOld or prepareEditOld, not on the silent loads after a selection or
                // refresh.
                FacesMessage msg =
                    new FacesMessage(FacesMessage.SEVERITY_INFO, "Требуется выбрать документ",
                                     "Требуется выбрать документ");
                JSFUtils.addMessage(null, msg);
            }
        }
        return ret;
    }
    
    private Integer pageSize;
    private static final String PAGE_SIZE_COOKIE_NAME = "ClientDifferencesListPageSize";

    private List<SelectItem> clientTypes;

    public List<SelectItem> getClientTypes() {
        if (clientTypes == null) {
            clientTypes = new ArrayList<SelectItem>();
            // Only the JUDICAL and IP client types are offered, in that order, and the list is
            // built once per bean.
            for (ClientType type : new ClientType[] { ClientType.JUDICAL, ClientType.IP }) {
                clientTypes.add(new SelectItem(type, type.getVisibleValue()));
            }
        }
        return clientTypes;
    }

    protected void updateClientsTable() {
        // Each component is looked up by its id and added as a partial target only when found. A
        // page without one of them still refreshes the others.
        RichTable table = (RichTable) JSFUtils.findComponent("t1");
        if (table != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(table);
        }
                
        UIComponent diffListComp = JSFUtils.findComponent("esd1");
        if (diffListComp != null) 
            AdfFacesContext.getCurrentInstance().addPartialTarget(diffListComp);
        UIComponent diffListPanel = JSFUtils.findComponent("pgl2");
        if (diffListPanel != null) 
            AdfFacesContext.getCurrentInstance().addPartialTarget(diffListPanel);        
    }

    public void onExternalDiffDocChange() {
        updateClientsTable();
        
        // обновить composites
        PbTransportUtils.clear("ru.welvatec.lowerlevel.ExternalServiceDifferencesComponent");
    }
}
