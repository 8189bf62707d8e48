/*
 * Backs a list page of restructuring items. The constructor stores a current date in the page flow
 * if none is there yet, builds filter parameters that default to "ALL" with both dates set to the
 * server date, and loads the first rows into a table model. The filter button calls doRefresh,
 * which clears the selection, reloads the table model and, once a toolbar is bound, marks it for
 * partial repaint. The edit item, the parent debt and the view and edit access flags are all
 * derived from the currently selected row, so their values follow the selection.
 */
package ru.welvatec.backing.collection.schema01;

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
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowses;
import ru.welvatec.collection.schema1.TemporalEntity.RestructItem;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.pbTable.PbTableModelUtils;
import ru.welvatec.web.collection.TemporalEntity.RestructuringSearchParameters01;

public class RestructuringListMB extends PbAbstractWebBeanWithTransport {
    /**
     * Looked up at field initialization, before the constructor body runs, which is why the
     * constructor can already call getData.
     */
    protected CollectionBrowses ejbBrowse = (CollectionBrowses) PbUtils.lookupEjb(CollectionBrowses.class);
    /**
     * Read by getData on every load, so a value replaced through setFilterParams only takes effect
     * on the next refresh.
     */
    protected RestructuringSearchParameters01 filterParams;
    protected PbTableModel<RestructItem> tableModel;
    protected ComponentReference<RichToolbar> toolbar;
    protected List<SelectItem> restructuringTypeList;

    public RestructuringListMB() {
        // Установка текущей даты, если она ещё не задана
        if (JSFUtils.getELValue("#{pageFlowScope.currentDate}", java.sql.Date.class) == null) {
            // Set only when absent, so a date already stored in the same page flow is kept.
            JSFUtils.setELValue("#{pageFlowScope.currentDate}", PbSystemData.getServerDate());
        }
        // Конструирование формы
        filterParams = new RestructuringSearchParameters01("ALL", PbSystemData.getServerDate(), PbSystemData.getServerDate(), ejbDocType);

        // filterParams must already be assigned here because getData reads it to fetch the initial
        // rows.
        tableModel = new PbTableModel<RestructItem>("#{pageFlowScope.RestructuringListMB.data}",
                getData(), "dat", false, false);
    }

    public void setTableModel(PbTableModel<RestructItem> tableModel) {
        this.tableModel = tableModel;
    }

    public PbTableModel<RestructItem> getTableModel() {
        return tableModel;
    }

    public List<RestructItem> getData() {
        return ejbBrowse.listRestruct(getFilterParams());
    }

    public void setFilterParams(RestructuringSearchParameters01 filterParams) {
        this.filterParams = filterParams;
    }

    public RestructuringSearchParameters01 getFilterParams() {
        return filterParams;
    }

    public PbDocument getEditItem() {
        return PbTableModelUtils.getSelectedDoc(tableModel);
    }

    /**
     * Возвращает последний момент текущего серверного дня
     */
    public java.sql.Date getTomorrow() {
        // This returns the last millisecond of the current server day rather than the start of the
        // next day, converted to java.sql.Date.
        return new java.sql.Date(PbUtils.obtainLastMilliSecondOfDay(PbSystemData.getServerDate()).getTime());
    }

    /**
     * Обновление данных
     */
    public void doRefresh() {
        // The selection is cleared before reloading so that getEditItem and the access getters do
        // not refer to a row that may be gone after the reload.
        tableModel.clearSelection();
        tableModel.refresh();
        // The toolbar stays null until JSF binds it through setToolbar; until then the refresh
        // skips the repaint.
        if (getToolbar() != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(getToolbar());
        }
    }

    public void setToolbar(RichToolbar toolbar) {
        // Only the first binding is kept and later calls are ignored; the bean holds a
        // ComponentReference rather than the component itself.
        if (this.toolbar == null) {
            this.toolbar = ComponentReference.newUIComponentReference(toolbar);
        }
    }

    public RichToolbar getToolbar() {
        return this.toolbar == null ? null : this.toolbar.getComponent();
    }

    public List<SelectItem> getRestructuringTypeList() {
        // Built lazily once per bean. The values are the codes sent to the filter and the labels
        // are the displayed text.
        if (restructuringTypeList == null) {
            restructuringTypeList = new ArrayList<>();
            restructuringTypeList.add(new SelectItem("ALL", "Все"));
            restructuringTypeList.add(new SelectItem("LoanProlongation", "Пролонгация"));
            restructuringTypeList.add(new SelectItem("LoanPostpone", "Отсрочка платежа"));
            restructuringTypeList.add(new SelectItem("LoanFreeze", "Заморозка начислений"));
        }
        return restructuringTypeList;
    }

    public void setRestructuringTypeList(List<SelectItem> restructuringTypeList) {
        this.restructuringTypeList = restructuringTypeList;
    }

    /**
     * Возвращает признак привелегированности пользователя
     */
    public Boolean getIsPrivilegedUser() { // Доступ к историческим кнопкам
        return ejbMainSingleton.canViewHistoryButtons();
    }

    /**
     * Переход к редактированию исторического документа
     */
    public String prepareEditOld() {
        // Returns an empty outcome instead of "editOld" when no row is selected.
        return getEditItem() == null ? "" : "editOld";
    }

    /**
     * Переход к просмотру исторического документа
     */
    public String prepareViewOld() {
        return (getEditItem() == null) ? "" : "view";
    }

    /**
     * Возвращает договор кредитный, по которому идет реструктуризация
     */
    public PbDocument getEditDebt() {
        // getEditItem is not null-checked here, so a row must be selected before this getter is
        // evaluated.
        return ejbDoc.find(getEditItem().getParentId());
    }

    /**
     * Возвращает доступность документа по ссылке из списка
     */
    public Boolean getCanView() {
        // Access is checked on the selected row's parent document, not on the row itself.
        if (getEditItem() == null) return false;
        return ejbWorkFlow.hasAccess(getEditItem().getParentId());
    }

    /**
     * Возвращает доступность документа для редактирования
     */
    public Boolean getCanEdit() {
        // Going through getCanView means a row that cannot be viewed is never editable, and it
        // also guarantees a selection exists, so the getEditItem calls below are non-null.
        if (!getCanView()) return false;
        PbDocument debt = ejbDoc.find(getEditItem().getParentId(), Collections.emptyList());
        // The debt's current state is passed as both arguments.
        return ejbWorkFlow.hasStepAccess(debt.getState(), debt.getState());
    }

    /**
     * Обработчик выбора кнопки фильтра
     */
    public void selectFilterListener(ActionEvent actionEvent) {
        // The event itself is ignored; the filter values are already bound to filterParams.
        doRefresh();
    }
}
