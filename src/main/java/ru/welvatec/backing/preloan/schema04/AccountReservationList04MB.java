package ru.welvatec.backing.preloan.schema04;

import java.util.Date;
import java.util.List;

import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;

import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.pbTable.PbTableModelUtils;
import ru.welvatec.preloan.TemporalEntity.AccountReservationItem;
import ru.welvatec.preloan.schema1.DataCtrl.Application01BrowseEJB;
import ru.welvatec.web.preloan.TemporalEntity.ApplcationSearchParameters01;

/**
 * Backing bean for the list of account reservation applications. Rows come from ejbBrowse filtered
 * by filterParams.
 */
public class AccountReservationList04MB extends PbAbstractWebBeanWithTransport {
    protected Application01BrowseEJB ejbBrowse;

    /**
     * Параметры отбора заявок
     */
    protected ApplcationSearchParameters01 filterParams;

    protected PbTableModel<AccountReservationItem> tableModel;

    protected ComponentReference<RichToolbar> toolbar;


    /**
     * Конструктор
     */    
    public AccountReservationList04MB() {
        ejbBrowse = (Application01BrowseEJB)PbUtils.lookupEjb(Application01BrowseEJB.class);
        // Set only when absent, so a date already in the page flow is kept when the bean is
        // recreated.
        if (JSFUtils.getELValue("#{pageFlowScope.currentDate}", Date.class) == null) {
            JSFUtils.setELValue("#{pageFlowScope.currentDate}", PbSystemData.getServerDate());
        }
        // filterParams must be assigned before the table model is built, because getData passes it
        // to the service in the next statement.
        filterParams = new ApplcationSearchParameters01();
        // The expression points back at getData through this bean's page-flow name. It must change
        // if the bean is registered under another name.
        tableModel = new PbTableModel<>("#{pageFlowScope.AccountReservationList04MB.data}", 
                getData(), "dat", false, false);
    }


    public List<AccountReservationItem> getData() {
        return ejbBrowse.findAccountReservationsByFilter(getFilterParams());
    }


    /**
     * Unchecked or null clears both bounds. Checked sets both to the server date, a one-day range.
     * The table is not refreshed here.
     */
    public void listenChangeDateImportant(ValueChangeEvent valueChangeEvent) {
        Boolean newVal = (Boolean)valueChangeEvent.getNewValue();
        if (newVal == null || Boolean.FALSE.equals(newVal)) {
            filterParams.setDat(null);
            filterParams.setDat2(null);
        }
        else {
            filterParams.setDat(PbSystemData.getServerDate());
            filterParams.setDat2(PbSystemData.getServerDate());
        }
    }


    /**
     * Установка модели таблицы с данными
     * @param tableModel
     */
    public void setTableModel(PbTableModel<AccountReservationItem> tableModel) {
        this.tableModel = tableModel;
    }

    /**
     * Получение модели таблицы с данными
     * @return
     */
    public PbTableModel<AccountReservationItem> getTableModel() {
        return tableModel;
    }

    /**
     * Установка параметров отбора заявок
     * @param filterParams 
     */
    public void setFilterParams(ApplcationSearchParameters01 filterParams) {
        this.filterParams = filterParams;
    }

    /**
     * Получение параметров отбора заявок
     * @return (ApplcationSearchParameters) Параметры отбора заявок
     */
    public ApplcationSearchParameters01 getFilterParams() {
        return filterParams;
    }

    /**
     * Получение выбранной интерфейсом заявки
     * @return (PbDocument) Выбранная заявка
     */
    public PbDocument getEditItem() {
        return PbTableModelUtils.getSelectedDoc(tableModel);
    }


    /**
     * Предоставляет последний момент текущего дня
     * @return (Date) последняя миллисекунда текущей серверной даты
     */
    public Date getTomorrow() {
        return new Date(PbUtils.obtainLastMilliSecondOfDay(PbSystemData.getServerDate()).getTime());
    }


    /**
     * Выполняется после нажатия кнопки "Обновить"
     */
    public void doRefresh() {
        // The selection is cleared before reloading so no stale row stays selected. The toolbar is
        // repainted because its buttons depend on the selection.
        tableModel.clearSelection();
        tableModel.refresh();
        if (getToolbar() != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(getToolbar());
        }
    }

    public void setToolbar(RichToolbar toolbar) {
        // Only the first binding is kept. The toolbar is held through a ComponentReference rather
        // than as a component instance.
        if (this.toolbar == null) {
            this.toolbar = ComponentReference.newUIComponentReference(toolbar);
        }
    }

    public RichToolbar getToolbar() {
        return toolbar == null ? null : toolbar.getComponent();
    }


    /**
     * Признак вхождения пользователей в список привилегированных 
     * @return (Boolean) список привилегированный
     */
    public Boolean getIsPrivilegedUser() {
        return ejbMainSingleton.canViewHistoryButtons();
    }

    /**
     * Проверяет выбор заявки и возвращает идентификатор перехода на форму редактирования уже существующей заявки
     * @return (String) результат контроля
     * 
     */
    public String prepareEditOld() {
        if (getEditItem() == null) {
            // An empty outcome leaves the user on the list when no row is selected.
            return "";
        }
        // Fields are loaded into the selected document before the form opens.
        ejbDoc.obtainFields(getEditItem());

        return "editOld";
    }

    /**
     * Проверяет выбор заявки и возвращает идентификатор перехода на форму просмотра уже существующей заявки
     * @return (String) результат контроля
     * 
     */
    public String prepareViewOld() {
        if (getEditItem() == null) {
            return "";
        }
        ejbDoc.obtainFields(getEditItem());
        return "view";
    }
 
    public PbDocument getEditDebt() {
        // Requires a selected row; with none, getEditItem() returns null and the call fails.
        return ejbDoc.find(getEditItem().getParentId());
    }

    /**
     * Проверяет что запись для просмотра - выбрана
     * @return (Boolean) результат проверки прав на просмотр
     */
    public Boolean getCanView() {
        return getEditItem() != null; 
    }

    /**
     * Проверяет что запись для редактирования - выбрана, и что на ней есть право редактирования
     * @return (Boolean) результат проверки прав на редактирование
     */
    public Boolean getCanEdit() {
        // Editing is allowed when the workflow grants the step from the current state to itself,
        // the same-state move used for saving.
        return getEditItem() != null
            && ejbWorkFlow.hasStepAccess(getEditItem().getState(), getEditItem().getState());
    }


    /**
     * Обработчик нажатия на кнопку в левой панели фильтра
     * @param actionEvent
     */
    public void selectFilterListener(ActionEvent actionEvent) {
        // Filter values are already bound to filterParams, so a refresh is enough.
        doRefresh();
    }


    public String getDocTypeCode() {
        return "PrelAccountReservation";
    }

}
