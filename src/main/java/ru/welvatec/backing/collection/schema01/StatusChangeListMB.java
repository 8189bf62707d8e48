/*
 * Backs a list page of status-change items. The constructor seeds the page-flow current date,
 * builds filter parameters with two null criteria and both dates at the server date, and loads the
 * first rows into a table model. Role flags are queried from the main singleton. The state
 * dropdown is filled once from all states of the credit document type. prepareEditOld and
 * prepareViewOld both go through prepare, which requires a selected row and loads the document's
 * fields into editItem, or posts an info message otherwise. Both lead to "EditView" and differ
 * only in the readOnlyMode flag they set.
 */
package ru.welvatec.backing.collection.schema01;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowses;
import ru.welvatec.collection.schema1.TemporalEntity.StatusChangeItem;
import ru.welvatec.entity.State;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.pbTable.PbTableModelUtils;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.web.collection.TemporalEntity.StatusChangeSearchParameters01;

public class StatusChangeListMB extends PbAbstractWebBeanWithTransport {
    private CollectionBrowses ejbBrowse = (CollectionBrowses) PbUtils.lookupEjb(CollectionBrowses.class);
    private StatusChangeSearchParameters01 filterParams;
    private PbTableModel<StatusChangeItem> tableModel;
    /**
     * Holds the last document loaded by prepare. If rows are selected but getEditItem returns
     * null, prepare returns whatever value was stored here earlier.
     */
    protected PbDocument editItem;
    private List<SelectItem> states;

    public StatusChangeListMB() {
        // Установка текущей даты, если она ещё не задана
        if (JSFUtils.getELValue("#{pageFlowScope.currentDate}", java.sql.Date.class) == null) {
            JSFUtils.setELValue("#{pageFlowScope.currentDate}", PbSystemData.getServerDate());
        }
        // Конструирование формы
        filterParams = new StatusChangeSearchParameters01(
                null, null, PbSystemData.getServerDate(), PbSystemData.getServerDate(),
                ejbDocType
        );

        // filterParams must be set first because getData reads it; note the third argument here is
        // true.
        tableModel = new PbTableModel<StatusChangeItem>("#{pageFlowScope.StatusChangeListMB.data}",
                getData(),
                "datChangeState", true, false
        );
    }


    public Boolean getIsSchema05Mode() {
        // Compares two configuration constants, so the result is the same for every request in a
        // running application.
        return PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA05_CODE);
    }

    public void setTableModel(PbTableModel<StatusChangeItem> tableModel) {
        this.tableModel = tableModel;
    }

    public PbTableModel<StatusChangeItem> getTableModel() {
        return tableModel;
    }

    public List<StatusChangeItem> getData() {
        return ejbBrowse.listChangeStatus(getFilterParams());
    }

    public void setFilterParams(StatusChangeSearchParameters01 filterParams) {
        this.filterParams = filterParams;
    }

    public StatusChangeSearchParameters01 getFilterParams() {
        return filterParams;
    }

    public PbDocument getEditItem() {
        return PbTableModelUtils.getSelectedDoc(tableModel);
    }

    /**
     * Возвращает последний момент текущего серверного дня
     */
    public java.sql.Date getTomorrow() {
        return new java.sql.Date(PbUtils.obtainLastMilliSecondOfDay(PbSystemData.getServerDate()).getTime());
    }

    /**
     * Обновление данных
     */
    public void doRefresh() {
        // Unlike the restructuring list, no component is marked for partial repaint here.
        tableModel.clearSelection();
        tableModel.refresh();
    }

    /**
     * Обработчик выбора кнопки фильтра
     */
    public void selectFilterListener(ActionEvent actionEvent) {
        doRefresh();
    }

    public List<SelectItem> getStates() {
        // Loaded once per bean instance, so states added to the document type later only appear in
        // a new bean.
        if (states == null) {
            states = obtainListStates();
        }
        return states;
    }

    protected List<SelectItem> obtainListStates() {
        List<SelectItem> ret = new ArrayList<SelectItem>();
        // Finds the credit document type by its code, then lists all of its states. Each state
        // becomes an item whose value is the state id and whose label is its visible value.
        for (State state : ejbDocType.findAllStates(ejbDocType.find(PreloanConfig.DOC_CODE_CREDIT).getId())) {
            SelectItem itm = new SelectItem();
            itm.setValue(state.getId());
            itm.setLabel(state.getVisibleValue());
            ret.add(itm);
        }
        return ret;
    }

    /**
     * Возвращает признак привелегированности пользователя
     */
    public Boolean getIsPrivilegedUser() { // Доступ к историческим кнопкам
        return ejbMainSingleton.canViewHistoryButtons();
    }

    /**
     * Возвращает признак визитера Collection
     */
    public Boolean getIsCollectionVisitor() { // ты визитер?
        return ejbMainSingleton.isUserInRoles("CollectionVisitor");
    }

    /**
     * Возвращает признак коллектора
     */
    public Boolean getIsCollector() {
        return ejbMainSingleton.isUserInRoles("Collector");
    }

    /**
     * Возвращает признак руководителя Collection
     */
    public Boolean getIsCollectionRuk() {
        // All three role names are passed as one comma-separated string, and isUserInRoles
        // interprets it.
        return ejbMainSingleton.isUserInRoles("CollectionRUK, TORUK, CollectionUSRRBOOSRUK");
    }

    /**
     * Возвращает признак "есть отмеченные в списке"
     *
     * @return - признак
     */
    public Boolean getIsSelected() {
        // True when at least one row key is selected; an empty key list gives false.
        return tableModel.getSelectedRowKeyList().size() > 0;
    }

    /**
     * Переход к редактированию исторического документа
     */
    public String prepareEditOld() {
        PbDocument selItem = prepare();
        if (selItem == null) return "";
        // readOnlyMode is set only after prepare returned a document, so a failed prepare leaves
        // the flag unchanged.
        JSFUtils.setELValue("#{pageFlowScope.readOnlyMode}", false);
        return "EditView";
    }

    /**
     * Переход к просмотру исторического документа
     */
    public String prepareViewOld() {
        PbDocument selItem = prepare();
        if (selItem == null) return "";
        JSFUtils.setELValue("#{pageFlowScope.readOnlyMode}", true);
        return "EditView";
    }

    public Boolean getCanEdit() {
        if (getEditItem() == null) return false;
        // The selected document's state is passed as both arguments.
        return ejbWorkFlow.hasStepAccess(getEditItem().getState(), getEditItem().getState());
    }

    private PbDocument prepare() {
        // The decision is based on the selected keys, not on getEditItem, so the message is shown
        // only when nothing at all is selected.
        if (getIsSelected()) {
            // нужны pbDocuments
            if (getEditItem() != null) {
                editItem = ejbDoc.obtainFields(getEditItem());
            }
            return editItem;
        }
        FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO,
                "Требуется выбрать строку в списке", "Требуется выбрать строку в списке");
        // A null client id makes this a global message rather than one attached to a component.
        FacesContext.getCurrentInstance().addMessage(null, msg);
        return null;
    }
}
