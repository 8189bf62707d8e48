/*
 * Backing bean behind a table of day-closing result documents, filtered by action ids, a
 * close-date range, success values and a selected flag. The constructor reads action ids from the
 * page flow scope and, when there are none, limits the date range to the server date. It then
 * builds the filter and a table model whose data comes from findByFilter. The filter can be
 * replaced through setFilterParams and is shown as text by getFilterDescription. The current
 * selection comes from the table model's selected row.
 */
package ru.welvatec.backing.PbSystem;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import org.apache.myfaces.trinidad.component.UIXGroup;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.GlossaryController;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;
import ru.welvatec.findDoc.FindDocParsAnd;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.web.general.TemporalEntity.DayFinishResultItem;
import ru.welvatec.web.general.TemporalEntity.DayFinishResultSearchParameters;

/**
 * Список документов с результатами закрытия дня
 */
public class DayFinishResultMB extends PbAbstractWebBeanWithTransport {

    private PbTableModel<DayFinishResultItem> dayFinishResultModel;
    private Date dat;
    private ComponentReference<UIXGroup> cntrMainGroup;
    private DayFinishResultSearchParameters filterParams = 
        new DayFinishResultSearchParameters(null, null, null, null, null);
    private String dayFinishGlossCode = "DayFinishActions";

    /**
     * Looked up when the field is initialised, so each bean instance gets it before the
     * constructor body runs.
     */
    private GlossaryController ejbGloss = (GlossaryController)PbUtils.lookupEjb(GlossaryController.class);

    public DayFinishResultMB() {
        // Server date captured once at construction and used as the as-of date for glossary
        // lookups.
        dat = PbSystemData.getServerDate();
        List<Long> actionIdList = getActionIdList();
        Date dateToCloseFrom = null;
        Date dateToCloseTo = null;
        // With no action ids passed in, only closings dated on the server date are shown; when ids
        // are passed, both dates stay null, so every date matches for those actions.
        if (actionIdList == null) {
            dateToCloseFrom = PbSystemData.getServerDate();
            dateToCloseTo = PbSystemData.getServerDate();
        }

        filterParams = 
                new DayFinishResultSearchParameters(actionIdList, dateToCloseFrom, dateToCloseTo, null, null);

        // filterParams must already be set here, because getDayFinishResultData reads it to supply
        // the initial rows; the EL path points the model back at that same getter.
        this.dayFinishResultModel = 
                new PbTableModel("#{pageFlowScope.DayFinishResultMB.dayFinishResultData}", getDayFinishResultData(),
                                 "id", Boolean.valueOf(true), Boolean.valueOf(true));
    }

    /**
     * Данные по результатам закрытия дня
     *
     * @return
     */
    public List<DayFinishResultItem> getDayFinishResultData() {

        return findByFilter(this.filterParams);

    }

    /**
     * Данные по текущему выбранному результату закрытия дня
     *
     * @return
     */
    public DayFinishResultItem getSelectedRecItem() {
        
        // getIsDayFinishDocSelected treats a null result here as no selection.
        return ((DayFinishResultItem)getDayFinishResultModel().getSelectedRowData());
        
    }

    /**
     * Текущий выбранный результат закрытия дня
     *
     * @return
     */
    public Boolean getIsDayFinishDocSelected() {

        return (getSelectedRecItem() != null);

    }

    public void refresh(ActionEvent actionEvent) {
        try {
            // Any exception is logged through JSFUtils and swallowed, so the action itself never
            // fails.
            dayFinishResultModel.refresh();
        } catch (Exception e) {
            JSFUtils.logError(e);
        }
    }

    public PbTableModel<DayFinishResultItem> getDayFinishResultModel() {
        
        return this.dayFinishResultModel;
        
    }

    public void setCntrMainGroup(UIXGroup cntrMainGroup) {
        
        // Only the first binding is kept; later calls leave the stored reference unchanged.
        if (this.cntrMainGroup == null) {
            this.cntrMainGroup = ComponentReference.newUIComponentReference(cntrMainGroup);
        }
        
    }

    public UIXGroup getCntrMainGroup() {
        // Null until the setter has been called once.
        return cntrMainGroup == null ? null : cntrMainGroup.getComponent();
    }

    public String getDayFinishGlossCode() {
        return dayFinishGlossCode;
    }

    public String getUserResponsiblePositionAllowed() {
        return null;
    }

    public String getFilterDescription() {
        // Заполнено ли хоть одно поле фильтра?
        if ((new DayFinishResultSearchParameters()).equals(filterParams)) {
            return "Не заданы";
        } else {
            // Each criterion that is present adds a label, with "; " in front once text exists;
            // for example, action ids plus a success list of [false] give "Процедуры; Успешность:
            // Нет".
            StringBuffer ret = new StringBuffer();
            if (filterParams.getActionIdList() != null && filterParams.getActionIdList().size() > 0) {
                if (ret.length() > 0) {
                    ret.append("; ");
                }
                ret.append("Процедуры");
            }
            if (filterParams.getDateToCloseFrom() != null) {
                if (ret.length() > 0) {
                    ret.append("; ");
                }
                ret.append("Дата закрытия от " + new java.text.SimpleDateFormat("dd.MM.yyyy").format(filterParams.getDateToCloseFrom()));
            }
            if (filterParams.getDateToCloseTo() != null) {
                if (ret.length() > 0) {
                    ret.append("; ");
                }
                ret.append("Дата закрытия до " + new java.text.SimpleDateFormat("dd.MM.yyyy").format(filterParams.getDateToCloseTo()));
            }
            if (filterParams.getSuccessfullList() != null) {
                if (ret.length() > 0) {
                    ret.append("; ");
                }
                // Two values means both Да and Нет were chosen, shown as "Все"; one value is shown
                // as Да or Нет; any other size adds no label.
                if (filterParams.getSuccessfullList().size() == 2){
                    ret.append("Успешность: Все");
                }
                else if (filterParams.getSuccessfullList().size() == 1){
                    ret.append("Успешность: "+(Boolean.TRUE.equals(filterParams.getSuccessfullList().get(0)) ? "Да" : "Нет"));
                }
            }
            return ret.toString();
        }
    }

    public void setFilterParams(DayFinishResultSearchParameters filterParams) {
        this.filterParams = filterParams;
    }

    public DayFinishResultSearchParameters getFilterParams() {
        return filterParams;
    }

    /**
     * Получить список значений справочника закрытия дня
     *
     * @return
     */
    private List<Glossary> obtainDayFinishGlossaryList() {
        List<Glossary> ret = new ArrayList<Glossary>();
        Long idGlossDayFinish = ejbGlossList.find("DayFinishActions").getId();
        // Each entry of the glossary that is valid on dat is copied into the returned list.
        for (Glossary gl : ejbGloss.findAll(idGlossDayFinish, dat)) {
            ret.add(gl);
        }
        return ret;
    }

    /**
     * Список значений для поля "Успешность"
     *
     * @return
     */
    public List<SelectItem> getSuccessfullItems() {
        List<SelectItem> items = new ArrayList<SelectItem>();
        // Values are Boolean objects, so the chosen items can form the success list used by the
        // filter; the description is the simple class name "Boolean".
        items.add(new SelectItem(Boolean.TRUE, "Да", Boolean.class.getSimpleName()));
        items.add(new SelectItem(Boolean.FALSE, "Нет", Boolean.class.getSimpleName()));
        return items;
    }

    public String getDayFinishActionsDictCode() {
        return "DayFinishActions";
    }

    /**
     * Поиск по заданным параметрам
     *
     * @param pars - фильтр поиска
     * @return
     */
    public List<DayFinishResultItem> findByFilter(DayFinishResultSearchParameters pars) {
        List<DayFinishResultItem> ret = new ArrayList<DayFinishResultItem>();
        // Starts from every DayFinishResult document whose state is not DELETED; each criterion
        // that is set narrows the result with AND.
        FindDocParsAnd findOptsDayFinishResult = ejbDoc.find("DayFinishResult").where().state().ne("DELETED");
        if (pars.getActionIdList() != null) {
            // The whole id list is wrapped in one Object[] and passed to eq.
            findOptsDayFinishResult =
                    findOptsDayFinishResult.and().field("Action").eq(new Object[] { pars.getActionIdList() });
        }
        if (pars.getSuccessfullList() != null) {
            findOptsDayFinishResult =
                    findOptsDayFinishResult.and().field("Successfull").eq(new Object[] { pars.getSuccessfullList() });
        }
        if (pars.getDateToCloseFrom() != null) {
            findOptsDayFinishResult = 
                    findOptsDayFinishResult.and().field("DateToClose").ge(pars.getDateToCloseFrom());
        }

        if (pars.getDateToCloseTo() != null) {
            findOptsDayFinishResult = 
                    findOptsDayFinishResult.and().field("DateToClose").le(pars.getDateToCloseTo());
        }

        // Applied only when explicitly TRUE; FALSE or null puts no restriction on Selected.
        if (pars.getSelected() != null && Boolean.TRUE.equals(pars.getSelected())) {
            findOptsDayFinishResult = findOptsDayFinishResult.and().field("Selected").eq(new Object[] {true});
        }

        // readAllFields is needed so that the obtainFieldValue calls below can read the values.
        List<PbDocument> listOfDayFinishResultDoc = findOptsDayFinishResult.readAllFields().getAll();
        for (PbDocument dayFinishResultDoc : listOfDayFinishResultDoc) {
            // The casts require the stored field types to match; a value of another type throws
            // ClassCastException.
            ret.add(new DayFinishResultItem(dayFinishResultDoc.getId(),
                    (Long) dayFinishResultDoc.obtainFieldValue("Action"),
                    (String) dayFinishResultDoc.obtainFieldValue("Comment"),
                    (Date) dayFinishResultDoc.obtainFieldValue("DateToClose"),
                    (Long) dayFinishResultDoc.obtainFieldValue("Responsible"),
                    (Boolean) dayFinishResultDoc.obtainFieldValue("Successfull"),
                    (Boolean) dayFinishResultDoc.obtainFieldValue("Selected"),
                    (Timestamp) dayFinishResultDoc.obtainFieldValue("TimeStart"),
                    (Timestamp) dayFinishResultDoc.obtainFieldValue("TimeFinish"), dayFinishResultDoc.getStateId()));
        }
        return ret;
    }

    public List<Long> getActionIdList() {
        // The constructor treats a null result as meaning no action filter.
        return (List<Long>) JSFUtils.getELValue("#{pageFlowScope.actionId}", List.class);
    }
}
