/*
 * Backs the schema 05 page that lists collection task executions. The constructor fills in
 * defaults in pageFlowScope and filterParams and builds the contact-type choices. It then creates
 * the table model, whose data comes from getCollectionData, so filterParams has to be set before
 * the model is created. reSelect and doRefresh clear the selection, refresh the model and
 * re-render the toolbar. The selected row feeds getEditItem, which the view and edit checks and
 * the prepare-based navigation methods all use.
 */
package ru.welvatec.backing.collection.schema05;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowse01;
import ru.welvatec.collection.schema1.TemporalEntity.ColTaskExecutionItem;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.general.PlanOrFact;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.web.collection.TemporalEntity.ContactsHumanSearchParameters01;

public class CollectionTasksExecution05MB extends PbAbstractWebBeanWithTransport {
    /**
     * The browse EJB is looked up when the bean is created, and every table load goes through it.
     */
    protected CollectionBrowse01 ejbBrowse = (CollectionBrowse01)PbUtils.lookupEjb(CollectionBrowse01.class);
    private RichToolbar toolbar;
    private PbTableModel<ColTaskExecutionItem> collectionModel;
    private ContactsHumanSearchParameters01 filterParams;
    private List<SelectItem> planOrFacts;
    private List<SelectItem> contactTypes = new ArrayList<>();;

    public CollectionTasksExecution05MB() {
        // The current date is set only when pageFlowScope has none, so a date already there
        // survives when the bean is created again.
        if (JSFUtils.getELValue("#{pageFlowScope.currentDate}", Date.class) == null) {
            JSFUtils.setELValue("#{pageFlowScope.currentDate}", PbSystemData.getServerDate());
        }
        // The default filter has no user, uses the server date for both the start and the end, and
        // shows plan only. Every other criterion is null.
        filterParams = new ContactsHumanSearchParameters01(null, PbSystemData.getServerDate(), PbSystemData.getServerDate(), PlanOrFact.PLANONLY, ejbGloss, null, null);
        // The empty first item lets the contact-type selector show that no type is chosen, ahead
        // of the phone-call and visit types.
        contactTypes.add(new SelectItem("", ""));
        PbDocumentType type = ejbDocType.find("CollectionPhoneCall");
        contactTypes.add(new SelectItem(type.getId(), type.getVisibleValue()));
        type = ejbDocType.find("CollectionVisit");
        contactTypes.add(new SelectItem(type.getId(), type.getVisibleValue()));
        // The EL path is built from the runtime class's simple name, so here it reads
        // #{pageFlowScope.CollectionTasksExecution05MB.collectionData}. The first rows come from
        // getCollectionData, which reads filterParams, and that is why this line comes last.
        collectionModel = new PbTableModel<ColTaskExecutionItem>("#{pageFlowScope." + this.getClass().getSimpleName() + ".collectionData}", getCollectionData(), "id", true, false);
    }

    //===============================================
    // включена ли схема 05
    //===============================================
    public Boolean getIsSchema05Mode() {
        // This compares the configured schema code with the schema 05 code.
        return PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA05_CODE);
    }

    //===============================================
    // имеет ли привилегированный доступ
    //===============================================
    public Boolean getIsPrivilegedUser() {
        return ejbMainSingleton.canViewHistoryButtons();
    }

    //===============================================
    // визитёр
    //===============================================
    public Boolean getIsCollectionVisitor() {
        return ejbMainSingleton.isUserInRoles("CollectionVisitor");
    }

    //===============================================
    // мягач
    //===============================================
    public Boolean getIsCollector() {
        return ejbMainSingleton.isUserInRoles("Collector");
    }

    //===============================================
    // Руководитель
    //===============================================
    public Boolean getIsCollectionRuk() {
        return ejbMainSingleton.isUserInRoles("CollectionRUK, TORUK, CollectionUSRRBOOSRUK");
    }

    public void setCollectionModel(PbTableModel<ColTaskExecutionItem> collectionModel) {
        this.collectionModel = collectionModel;
    }

    public PbTableModel<ColTaskExecutionItem> getCollectionModel() {
        return collectionModel;
    }

    public List<ColTaskExecutionItem> getCollectionData() {
        try {
            // Every filter field is passed to the browse EJB as it currently stands. Any exception
            // is logged and an empty list is returned, so the table shows no rows instead of
            // failing the page.
            return ejbBrowse.listTasksExecution(getFilterParams().getUserId(), getFilterParams().getDatFrom(),
                                                getFilterParams().getDatTo(), getFilterParams().getPlanOrFact(), getFilterParams().getListSubdivisionId(),
                                                getFilterParams().getListTypeId(), getFilterParams().getOnlyOverdue(), getFilterParams().getListClientType());
        } catch (Exception ex) {
            JSFUtils.logError(ex);
            return new ArrayList<>();
        }
    }

    public void setToolbar(RichToolbar toolbar) {
        this.toolbar = toolbar;
    }

    public RichToolbar getToolbar() {
        return toolbar;
    }

    public void doRefresh() {
        // The selection is cleared before the reload so that no row stays selected once the list
        // is reloaded. Re-rendering the toolbar then updates the buttons that depend on
        // getIsSelected and getEditItem.
        collectionModel.clearSelection();
        collectionModel.refresh();
        AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
    }

    public List<SelectItem> getContactTypes() {
        return contactTypes;
    }

    public void reSelect(ActionEvent actionEvent) {
        collectionModel.clearSelection();
        collectionModel.refresh();

        // Because of the null check, this action still clears and refreshes when no toolbar is
        // bound to the bean.
        if (toolbar != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
        }
    }

    public void setFilterParams(ContactsHumanSearchParameters01 filterParams) {
        this.filterParams = filterParams;
    }

    public ContactsHumanSearchParameters01 getFilterParams() {
        return filterParams;
    }

    public List<SelectItem> getPlanOrFacts() {
        // The list is built lazily on the first call and then reused for the bean's life, in the
        // order plan, fact, all.
        if (planOrFacts == null) {
            planOrFacts = new ArrayList<>();
            planOrFacts.add(new SelectItem(PlanOrFact.PLANONLY, PlanOrFact.PLANONLY.getVisibleValue()));
            planOrFacts.add(new SelectItem(PlanOrFact.FACTONLY, PlanOrFact.FACTONLY.getVisibleValue()));
            planOrFacts.add(new SelectItem(PlanOrFact.ALL, PlanOrFact.ALL.getVisibleValue()));
        }
        return planOrFacts;
    }
    //===============================================
    // метод подготовки формы к редактированию
    //===============================================
    public String prepareEditOld() {
        // prepare returns null when no row is selected, but also when the selected row has no debt
        // id. An empty outcome is returned in both cases. Only the first case adds a message.
        if (prepare() == null) {
            return "";
        }
        // The readOnlyMode flag is the only difference between editing and viewing, since both
        // return the same EditView outcome.
        JSFUtils.setELValue("#{pageFlowScope.readOnlyMode}", false);
        return "EditView";
    }
    //===============================================
    // метод подготовки формы к просмотру
    //===============================================
    public String prepareViewOld() {
        if (prepare() == null) {
            return "";
        }
        JSFUtils.setELValue("#{pageFlowScope.readOnlyMode}", true);
        return "EditView";
    }

    public PbDocument getEditItem() {
        ColTaskExecutionItem itm = (ColTaskExecutionItem) collectionModel.getSelectedRowData();
        // The selected row is turned into its debt document. The result is null when nothing is
        // selected or idDebt is null. Otherwise ejbDoc finds the document by id, and each call
        // runs a new lookup.
        return itm == null ? null : itm.getIdDebt() == null ? null : ejbDoc.find(itm.getIdDebt());
    }

    public Boolean getIsSelected() {
        // This is true for one or more selected row keys. It does not require exactly one.
        return collectionModel.getSelectedRowKeyList().size() > 0;
    }
    //===============================================
    // Возможен ли просмотр
    //===============================================
    public Boolean getCanView() {
        if (getEditItem() == null) return false;
        return true;
    }
    //===============================================
    // Возможно ли редактирование
    //===============================================
    public Boolean getCanEdit() {
        if (getEditItem() == null) return false;
        // The document's current state is passed as both arguments to hasStepAccess. getEditItem
        // runs twice here, so the document is looked up twice.
        return ejbWorkFlow.hasStepAccess(getEditItem().getState(), getEditItem().getState());
    }
    //===============================================
    // подготовка - контроль наличия набора данных, с которым надо будет работать
    //===============================================
    private PbDocument prepare() {
        // When a row is selected, the document is returned as is, even if it is null. The info
        // message is added only when no row is selected.
        if (getIsSelected()) return getEditItem();
        FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Требуется выбрать строку в списке", "Требуется выбрать строку в списке");
        FacesContext.getCurrentInstance().addMessage(null, msg);
        return null;
    }


}
