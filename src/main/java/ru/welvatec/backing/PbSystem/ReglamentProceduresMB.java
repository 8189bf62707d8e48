/*
 * Backs a two-tab page for scheduled procedures: a table of timer records from the Timers
 * dictionary and a table of day-finish actions, each with its own edit and view form. Edit and
 * view handlers load the selected row's Glossary record into a field and switch the form through
 * edit-mode and read-only flags. Save handlers write add-field values through GlossaryController,
 * refresh the table model and re-render a container bound through a ComponentReference. The
 * day-finish tab keeps allActionItems (table rows with selection flags) and allActionsMap (action
 * code to DayFinishAction) in step, and the run handlers turn selected or active rows back into
 * actions through that map. Validators check the seven schedule fields against a regular
 * expression built for each field.
 */
package ru.welvatec.backing.PbSystem;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.validator.ValidatorException;

import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.myfaces.trinidad.component.UIXGroup;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.GlossaryController;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.temporalEntity.DayFinishRecItem;
import ru.welvatec.entity.GlossAddFields;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.general.DayFinishActionsRunner;
import ru.welvatec.general.dayFinish.DayFinishAction;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.web.timers.TemporalEntity.TimerRecItem;

/**
 * Процедуры регламента
 */
public class ReglamentProceduresMB extends TimersProceduresMB {

    /** Основная группа таймеров */
    private ComponentReference<UIXGroup> cntrMainGroupTimers;

    /** Состояние редактирования таймера */
    private Boolean timerEditMode = false;

    /** Редактируемый механизм таймеров */
    private Glossary editItemTimer;

    /** Редактируемый механизм Окончание дня (таймер) */
    private Glossary dayFinishTimer;

    /** Доп. атрибуты таймера */
    private List<GlossAddFields> timerEditItemAddFieldsCommon;

    /** Доп. атрибуты таймера окончания дня */
    private List<GlossAddFields> dftimerEditItemAddFieldsCommon;

    /** если интервал задается X минут */
    private Boolean isIntervalSetInMinutes = false;

    /** не запускать таймер в выходные */
    private Boolean dontStartTimerOnWeekend;

    /** если интервал задается X минут */
    private Boolean isdfIntervalSetInMinutes = false;

    /** Значение интервала в минутах */
    private Integer intervalInMinutes = 1;

    /** Группа ноды (интервал) - минуты или строка */
    private ComponentReference<UIXGroup> cntrTimeGroup;

    /** Группа ноды день - минуты или строка */
    private ComponentReference<UIXGroup> cntrdfTimeGroup;

    /** Режим только просмотр таймера */
    private Boolean pbReadOnlyTimer = false;

    public ReglamentProceduresMB() {
        // Field initializers, including ejbGloss, ejbActions, allActionItems and allActionsMap,
        // run before this body even though they are declared further down, so the lookups and
        // collections used here are already set. The model is bound by an EL path whose last
        // segment resolves to getTimersDictData by the bean getter convention.
        timersDictModel =
                new PbTableModel<TimerRecItem>("#{pageFlowScope.ReglamentProceduresMB.timersDictData}",
                                               getTimersDictData(), null, true, true);
        // Server date taken once per bean instance; every find and edit of a day-finish record
        // uses it.
        datDayFinish = PbSystemData.getServerDate();
        idGlossDayFinish = ejbGlossList.find("DayFinishActions").getId();
        // Building this model calls getDayFinishDictData, which clears allActionItems and
        // allActionsMap and fills them from all actions.
        dayFinishDictModel =
                new PbTableModel<DayFinishRecItem>("#{pageFlowScope.ReglamentProceduresMB.dayFinishDictData}",
                                                   getDayFinishDictData(), null, true, true);

        List<DayFinishAction> allActions;
        // Without the GENERALOPTIONS list no actions are loaded here, and getDayFinishDictData
        // applies the same check, so the map stays empty.
        if (ejbGlossList.existsList("GENERALOPTIONS")) {
            // With the DayFinishServiceOnlyActive option set to "true" only active actions are
            // requested; otherwise all of them.
            if (getIsDayFinishOnlyActive()) {
                allActions = ejbActions.obtainActiveActions();
            } else {
                allActions = ejbActions.obtainAllActions();
            }
        } else {
            allActions = Collections.emptyList();
        }

        // The map is not cleared first, so these entries overwrite those with the same code and
        // entries with other codes stay.
        for (DayFinishAction action : allActions) {
            allActionsMap.put(action.obtainActionCode(), action);
        }
    }

    // Обработчики таймеров
    public void onEditTimerRec(ActionEvent actionEvent) {
        // Requires a selected timer row, because getSelectedTimerRecItem returns null otherwise
        // and getId then fails. The record is loaded with a null date argument.
        editItemTimer = ejbGloss.find(getSelectedTimerRecItem().getId(), null);
        timerEditMode = true;
        pbReadOnlyTimer = false;
        isIntervalSetInMinutes = false;
        // Null makes getDontStartTimerOnWeekend re-read the flag from the newly loaded record
        // instead of keeping the previous record's value; minutes mode is reset so the form opens
        // with the plain schedule fields.
        dontStartTimerOnWeekend = null;

        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrMainGroupTimers());
    }

    public void onViewTimerRec(ActionEvent actionEvent) {
        // Loads the record the same way as onEditTimerRec; only pbReadOnlyTimer differs, so one
        // form serves both modes.
        editItemTimer = ejbGloss.find(getSelectedTimerRecItem().getId(), null);
        timerEditMode = true;
        pbReadOnlyTimer = true;
        isIntervalSetInMinutes = false;
        dontStartTimerOnWeekend = null;

        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrMainGroupTimers());
    }

    public void onSaveTimerRec(ActionEvent actionEvent) {
        try {

            if (getIsIntervalSetInMinutes()) {
                ejbGloss.putAddFieldValue(editItemTimer, "05_hour", "*");
                ejbGloss.putAddFieldValue(editItemTimer, "06_minute",
                                          String.format("*/%s", Integer.toString(getIntervalInMinutes())));
            }

            // Written on every save; the getter gives false when the record held no true value.
            ejbGloss.putAddFieldValue(editItemTimer, "13_dontStartTimerOnWeekend", getDontStartTimerOnWeekend());

            // Edit mode is left only after a successful edit; on an exception the error is logged
            // and the form stays open with the entered values.
            ejbGloss.edit(editItemTimer, datTimers);
            timerEditMode = false;
            timersDictModel.refresh();
            AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrMainGroupTimers());
        } catch (Exception e) {
            JSFUtils.logError(e);
        }
    }

    public void onSaveDayFinishTimerRec(ActionEvent actionEvent) {
        try {

            // Uses the same intervalInMinutes as the general timer form, so both forms share one
            // minutes input value.
            if (getIsdfIntervalSetInMinutes()) {
                ejbGloss.putAddFieldValue(dayFinishTimer, "05_hour", "*");
                ejbGloss.putAddFieldValue(dayFinishTimer, "06_minute",
                                          String.format("*/%s", Integer.toString(getIntervalInMinutes())));
            }

            // Saved against datTimers like other timer records, since the day-finish timer is read
            // from the Timers list; the timers table is refreshed for the same reason.
            ejbGloss.edit(dayFinishTimer, datTimers);
            timerEditMode = false;
            timersDictModel.refresh();
            AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrMainGroupTimers());
        } catch (Exception e) {
            JSFUtils.logError(e);
        }
    }

    public void onCancelTimerRec(ActionEvent actionEvent) {
        // Only leaves edit mode; editItemTimer keeps any unsaved changes in memory until the next
        // edit or view replaces it.
        timerEditMode = false;
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrMainGroupTimers());
    }

    public void onCancelDayFinishTimerRec(ActionEvent actionEvent) {
        // Clearing both makes getDayFinishTimer reload the record and
        // getDayFinishTimerEditItemAddFieldsCommon rebuild its list, so unsaved edits are dropped.
        dayFinishTimer = null;
        dftimerEditItemAddFieldsCommon = null;
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrMainGroupDayFinish());
    }

    public Long obtainFieldOtherDictId(String fieldCode, Long idGloss, Glossary editIem) {
        // With no record being edited the result is null, so bound page expressions get no value.
        if (editIem == null)
            return null;
        // Per-record field metadata wins; when it has no linked dictionary id, the
        // dictionary-level field definition under idGloss is asked. fieldCode must be a key of the
        // record's add-field map, otherwise get returns null and the call chain fails.
        Long ret = editIem.getMapAddFields().get(fieldCode).getMetaData().getOtherDictId();
        return ((ret != null) ? ret : ejbGlossList.findField(fieldCode, idGloss).getOtherDictId());
    }

    public String obtainFieldVisibleValue(String fieldCode, Long idGloss, Glossary editIem) {
        if (editIem == null)
            return null;
        // Same precedence as obtainFieldOtherDictId, applied to the display name of the field.
        String ret = editIem.getMapAddFields().get(fieldCode).getMetaData().getFieldName();
        return ((ret != null) ? ret : ejbGlossList.findField(fieldCode, idGloss).getFieldName());
    }

    public Long obtainTimerFieldOtherDictId(String fieldCode) {
        return obtainFieldOtherDictId(fieldCode, idGlossTimers,getEditItemTimer());
    }

    public Long obtainDayFinishFieldOtherDictId(String fieldCode) {
        return obtainFieldOtherDictId(fieldCode, idGlossDayFinish,getEditItemDayFinish());
    }

    public String obtainTimerFieldVisibleValue(String fieldCode) {
        return obtainFieldVisibleValue(fieldCode, idGlossTimers, getEditItemTimer());
    }
    
    public String obtainDFTimerFieldVisibleValue(String fieldCode) {
        // Uses idGlossTimers rather than idGlossDayFinish because getDayFinishTimer loads the
        // DayFinishTimer record from the Timers list; calling it also triggers that lazy load.
        return obtainFieldVisibleValue(fieldCode, idGlossTimers, getDayFinishTimer());
    }

    public String obtainDayFinishFieldVisibleValue(String fieldCode) {
        return obtainFieldVisibleValue(fieldCode, idGlossDayFinish, getEditItemDayFinish());
    }

    public TimerRecItem getSelectedTimerRecItem() {
        // Null when the table has no selected row; the edit, view and status handlers depend on a
        // non-null result.
        return getTimersDictModel().getSelectedRowData();
    }

    public Boolean getIsTimerRecSelected() {
        return getSelectedTimerRecItem() != null;
    }

    public void setCntrMainGroupTimers(UIXGroup cntrMainGroupTimers) {
        // Only the first binding is stored and later calls with a new component are ignored. The
        // ComponentReference lets the component be looked up again on later requests instead of
        // holding the component object.
        if (this.cntrMainGroupTimers == null) {
            this.cntrMainGroupTimers =
                    ComponentReference.newUIComponentReference(cntrMainGroupTimers);
        }
    }

    public UIXGroup getCntrMainGroupTimers() {
        // Null until the page has bound the group; addPartialTarget receives whatever this
        // returns.
        return cntrMainGroupTimers == null ? null : cntrMainGroupTimers.getComponent();
    }

    public void setCntrTimeGroup(UIXGroup cntrTimeGroup) {
        if (this.cntrTimeGroup == null) {
            this.cntrTimeGroup = ComponentReference.newUIComponentReference(cntrTimeGroup);
        }
    }

    /**
     * Время ноды (интервал) - минуты или поле ввода
     */
    public UIXGroup getCntrTimeGroup() {
        return cntrTimeGroup == null ? null : cntrTimeGroup.getComponent();
    }

    public void setCntrdfTimeGroup(UIXGroup cntrdfTimeGroup) {
        if (this.cntrdfTimeGroup == null) {
            this.cntrdfTimeGroup = ComponentReference.newUIComponentReference(cntrdfTimeGroup);
        }
    }

    public UIXGroup getCntrdfTimeGroup() {
        return cntrdfTimeGroup == null ? null : cntrdfTimeGroup.getComponent();
    }

    // геттеры сеттеры
    public Boolean getTimerEditMode() {
        return timerEditMode;
    }

    public Glossary getEditItemTimer() {
        return editItemTimer;
    }

    public Glossary getDayFinishTimer() {
        // Loaded lazily and kept until onCancelDayFinishTimerRec clears it, so values entered
        // through page bindings survive across requests to the same bean.
        if (dayFinishTimer == null) {
            dayFinishTimer = new Glossary(ejbGloss.find("Timers", "DayFinishTimer"));
        }
        return dayFinishTimer;
    }

    public void setIsIntervalSetInMinutes(Boolean isIntervalSetInMinutes) {
        this.isIntervalSetInMinutes = isIntervalSetInMinutes;
    }

    public Boolean getIsIntervalSetInMinutes() {
        return isIntervalSetInMinutes;
    }

    public void setIsdfIntervalSetInMinutes(Boolean isdfIntervalSetInMinutes) {
        this.isdfIntervalSetInMinutes = isdfIntervalSetInMinutes;
    }

    public Boolean getIsdfIntervalSetInMinutes() {
        return isdfIntervalSetInMinutes;
    }

    /**
     * значение интервала в минутах
     */
    public void setIntervalInMinutes(Integer intervalInMinutes) {
        this.intervalInMinutes = intervalInMinutes;
    }

    public Integer getIntervalInMinutes() {
        return intervalInMinutes;
    }

    /**
     * Спрятать/раскрыть поле для интервала (выбирать строку или список)
     */
    public void changeIntervalSetInMinutes(ValueChangeEvent valueChangeEvent) {
        // Any value other than Boolean.TRUE, including null, turns minutes mode off; the time
        // group is re-rendered so it switches between the minutes input and the separate schedule
        // fields.
        if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
            this.isIntervalSetInMinutes = true;
        } else {
            this.isIntervalSetInMinutes = false;
        }
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrTimeGroup());
    }

    public void changedfIntervalSetInMinutes(ValueChangeEvent valueChangeEvent) {
        // Same switch for the day-finish timer form, re-rendering that form's own time group.
        if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
            this.isdfIntervalSetInMinutes = true;
        } else {
            this.isdfIntervalSetInMinutes = false;
        }
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrdfTimeGroup());
    }

    public List<GlossAddFields> getTimerEditItemAddFieldsCommon() {
        // Rebuilt on every call from the current record, so the list always reflects the loaded
        // timer; with no record an immutable empty list is returned.
        if (getEditItemTimer() == null)
            return Collections.emptyList();

        timerEditItemAddFieldsCommon = new ArrayList<GlossAddFields>();
        List<String> timeFieldCodes = obtainTimeFieldCodes();

        for (GlossAddFields fld : getEditItemTimer().getAddFields()) {
            // The seven schedule fields from obtainTimeFieldCodes have their own inputs and
            // validators, so only the remaining fields go into the common list.
            boolean ownDatesField = timeFieldCodes.contains(fld.getMetaData().getFieldCode());
            if (!ownDatesField) {
                timerEditItemAddFieldsCommon.add(fld);
            }
        }
        // Sorted by display name with String.compareTo, which is case-sensitive, so names starting
        // with an uppercase letter come before lowercase ones.
        Collections.sort(timerEditItemAddFieldsCommon, new Comparator<GlossAddFields>() {
            @Override
            public int compare(GlossAddFields o1, GlossAddFields o2) {
                return o1.getMetaData().getFieldName().compareTo(o2.getMetaData().getFieldName());
            }
        });
        return timerEditItemAddFieldsCommon;
    }

    public List<GlossAddFields> getDayFinishTimerEditItemAddFieldsCommon() {
        if (getDayFinishTimer() == null)
            return Collections.emptyList();

        // чтобы не пересоздавать каждый раз коллекцию
        if (dftimerEditItemAddFieldsCommon != null)
            return dftimerEditItemAddFieldsCommon;
        // Built once and cached until onCancelDayFinishTimerRec resets it, unlike the general
        // timer list, which is rebuilt on every call; the filter and sort are the same.
        dftimerEditItemAddFieldsCommon = new ArrayList<GlossAddFields>();
        List<String> timeFieldCodes = obtainTimeFieldCodes();

        for (GlossAddFields fld : getDayFinishTimer().getAddFields()) {
            boolean ownDatesField = timeFieldCodes.contains(fld.getMetaData().getFieldCode());
            if (!ownDatesField) {
                dftimerEditItemAddFieldsCommon.add(fld);
            }
        }
        Collections.sort(dftimerEditItemAddFieldsCommon, new Comparator<GlossAddFields>() {
            @Override
            public int compare(GlossAddFields o1, GlossAddFields o2) {
                return o1.getMetaData().getFieldName().compareTo(o2.getMetaData().getFieldName());
            }
        });
        return dftimerEditItemAddFieldsCommon;
    }

    private List<String> obtainTimeFieldCodes() {
        // Codes of the schedule parts checked by validateTimeField; the same list keeps these
        // fields out of both common add-field lists.
        return Arrays.asList("01_year", "02_month", "03_dayOfMonth", "04_dayOfWeek", "05_hour", "06_minute",
                             "07_second");
    }

    public void setPbReadOnlyTimer(Boolean pbReadOnly) {
        this.pbReadOnlyTimer = pbReadOnly;
    }

    public Boolean getPbReadOnlyTimer() {
        return pbReadOnlyTimer;
    }

    // Валидаторы полей
    public void validateYear(FacesContext facesContext, UIComponent uIComponent, Object object) {
        // Each validator only supplies its field code; the JSF arguments other than the value are
        // not used.
        validateTimeField("01_year", object);
    }

    public void validateMonth(FacesContext facesContext, UIComponent uIComponent, Object object) {
        validateTimeField("02_month", object);
    }

    public void validateDayOfMonth(FacesContext facesContext, UIComponent uIComponent, Object object) {
        validateTimeField("03_dayOfMonth", object);
    }

    public void validateDayOfWeek(FacesContext facesContext, UIComponent uIComponent, Object object) {
        validateTimeField("04_dayOfWeek", object);
    }

    public void validateHour(FacesContext facesContext, UIComponent uIComponent, Object object) {
        validateTimeField("05_hour", object);
    }

    public void validateMinute(FacesContext facesContext, UIComponent uIComponent, Object object) {
        validateTimeField("06_minute", object);
    }

    public void validateSecond(FacesContext facesContext, UIComponent uIComponent, Object object) {
        validateTimeField("07_second", object);
    }

    private void validateTimeField(String fieldCode, Object object) {
        //убираем все пробелы и пробельные символы
        String value = ((String)object).replaceAll("\\s+", "").trim();
        // allowInterval adds the slash forms (hour, minute, second) and allowNegative adds a
        // leading minus (day of month); both start off for every field.
        boolean allowInterval = false;
        boolean allowNegative = false;
        String numeric;
        String wildcard = "([*])"; // put * inside parentheses
        String errComent = "";
        switch (fieldCode) {
        case "01_year":
            // Four digits starting with 1 or 2, so years 1000 to 2999 pass.
            numeric = "([1-2][0-9]{3})";
            errComent =
                    "Введите корректный год, диапазон (через - ), несколько значений через запятую, или знак '*'";
            break;
        case "02_month":
            // The optional leading zero lets both "07" and "7" pass for July.
            numeric = "((0?[1-9])|(1[0-2]))";
            errComent =
                    "Введите корректный порядковый номер месяца от 1 до 12, диапазон (через - ), несколько значений через запятую, или знак '*'";
            break;
        case "03_dayOfMonth":
            allowNegative = true;
            numeric = "((0?[1-9])|(1[0-9]|2[0-9]|3[0-1]))";
            errComent =
                    "Введите корректное число месяца, диапазон (числа через - ), несколько значений через запятую, отрицательное корректное число месяца, или знак '*'";
            break;
        case "04_dayOfWeek":
            numeric = "([1-7])";
            errComent =
                    "Введите день недели(от 1 до 7), диапазон (числа через - ), несколько значений через запятую, или знак '*' (каждый день недели)";
            break;
        case "05_hour":
            allowInterval = true;
            // Because matches() needs the whole string to fit, "23" passes through 2[0-3] while
            // "24" fits none of the three branches.
            numeric = "(0?[0-9]|1[0-9]|2[0-3])";
            errComent =
                    "Введите число в допустимом диапазоне (от 0 до 23), диапазон ( числа через - ), несколько значений через запятую, знак '*'(каждый час), или интервал через '/' (начало интервала - число или * перед разделителем, периодичность - число после разделителя)";
            break;
        case "06_minute":
            allowInterval = true;
            numeric = "([0-5]?[0-9])";
            errComent =
                    "Введите число в допустимом диапазоне (от 0 до 59), диапазон (числа через - ), несколько значений через запятую, знак '*'(каждую минуту), или интервал через '/' (начало интервала - число или * перед разделителем, периодичность - число после разделителя)";
            break;
        case "07_second":
            allowInterval = true;
            numeric = "([0-5]?[0-9])";
            errComent =
                    "Введите число в допустимом диапазоне (от 0 до 59), диапазон (числа через - ), несколько значений через запятую, знак '*'" +
                    "(каждую секунду), или интервал через '/' (начало интервала - число или * перед разделителем, периодичность - число после разделителя)";
            break;
        // An unknown code is a programming error, reported as BusinessLogicException rather than
        // as a validation message.
        default:
            throw new BusinessLogicException("Неучтенный тип поля в справочнике \"Таймеры\"  - '%s'",
                                             fieldCode);
        }

        List<String> possibilities = new ArrayList<String>();
        possibilities.add(numeric);
        possibilities.add(wildcard);
        if (allowInterval) {
            possibilities.add(wildcard + "/" + numeric);
            possibilities.add(numeric + "/" + numeric);
        }

        if (allowNegative) {
            // Only a single negative value is added: "-1" passes for day of month, but "-1,-2" and
            // "-3-5" do not, since lists and ranges are built from non-negative numbers.
            possibilities.add("-" + numeric);
        }

        // A comma list of single numbers or ranges; "1-5,10,20-25" matches, and one plain number
        // also matches this branch. Range ends are not compared, so "9-3" passes.
        String diapason = numeric + "(-" + numeric + ")?";
        String listOfValues = diapason + "(," + diapason + ")*";
        possibilities.add(listOfValues);

        String regex = StringUtils.join(possibilities, "|");
        Pattern pattern = Pattern.compile(regex);
        Matcher matcherFieldValue = pattern.matcher(value);
        // matches() tests the whole value, so a trailing character such as in "5," fails. The
        // detail text adds the field's display name and the field-specific hint.
        if (!matcherFieldValue.matches()) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                                          "Введен недействительный символ в поле или число вне диапазона",
                                                          "В поле с кодом' " + obtainTimerFieldVisibleValue(fieldCode) +
                                                          "' введен недействительный символ или число вне диапазона. " +
                                                          errComent));
        }
    }

    public String getShortDescForField(String fieldCode) {
        // Only the 11_no_error_stop field has a short description; every other code gets null.
        if ("11_no_error_stop".equals(fieldCode)) { //в справочнике "Таймеры" "11_no_error_stop" - код
            return "Не останавливать таймер при ошибках";
        }
        return null;
    }

    @Override
    public boolean isTimerImplAvailable(String code) {
        // Delegates the availability check for the given implementation code to ejbTimers.
        return ejbTimers.isTimerImplAvailable(code);
    }

    /**
     * Looked up once per bean instance when field initializers run, which is before the
     * constructor body.
     */
    private GlossaryController ejbGloss =
        (GlossaryController)PbUtils.lookupEjb(GlossaryController.class);

    private DayFinishActionsRunner ejbActions =
        (DayFinishActionsRunner)PbUtils.lookupEjb(DayFinishActionsRunner.class);

    public List<DayFinishRecItem> getDayFinishDictData() {
        // Unlike the constructor, this always loads every action, active or not, so the table
        // shows all of them.
        List<DayFinishAction> allActions;
        if (ejbGlossList.existsList("GENERALOPTIONS")) {
            allActions = ejbActions.obtainAllActions();
        } else {
            allActions = Collections.emptyList();
        }

        // The map is rebuilt from the same list, so row codes and map keys stay in step for
        // obtainSelectedActions and obtainActiveActions.
        allActionsMap.clear();
        for (DayFinishAction action : allActions) {
            allActionsMap.put(action.obtainActionCode(), action);
        }

        // Rows are recreated here, so selection flags set on earlier rows are lost whenever this
        // getter runs.
        allActionItems.clear();
        for (DayFinishAction action : allActions) {
            Glossary gl = action.obtainActionGloss();
            // Called on each action's record before its IsActive add-field is read below.
            ejbGloss.obtainAllFields(gl);

            //Документ с результатом последнего выполнения
            PbDocument lastDayFinishResultDoc = findDayFinishResultLastDoc(gl.getId());
            Boolean successfull = null;
            Timestamp timeFinish = null;
            // With no previous result document the row's success flag and finish time stay null.
            if (lastDayFinishResultDoc != null) {
                successfull =
                        (Boolean)lastDayFinishResultDoc.obtainFieldValue("Successfull");
                timeFinish =
                        (Timestamp)lastDayFinishResultDoc.obtainFieldValue("TimeFinish");
            }

            allActionItems.add(new DayFinishRecItem(gl.getId(), gl.getDescription(),
                                                    action.obtainSortCode(),
                                                    (Boolean)gl.obtainAddFieldValue("IsActive"),
                                                    gl.getCode(), successfull, timeFinish));
        }

        // Sorted by each action's sort code; the sorted list replaces allActionItems, so later
        // selection reads follow this order.
        List<DayFinishRecItem> sortedActions =
            allActionItems.stream().sorted(Comparator.comparing(DayFinishRecItem::getSortOrder)).collect(Collectors.toList());
        allActionItems = sortedActions;
        return allActionItems;
    }

    /**
     * Server date of bean creation, passed to every find and edit of day-finish records.
     */
    private Date datDayFinish;
    /**
     * Id of the DayFinishActions list, used when field metadata is resolved for day-finish
     * records.
     */
    private Long idGlossDayFinish;

    private ComponentReference<UIXGroup> cntrMainGroupDayFinish;
    private ComponentReference<RichToolbar> cntrToolbarDayFinish;

    //для редактирования
    private Boolean editModeDayFinish = false;
    /**
     * Record loaded by onEditDayFinishRec or onViewDayFinishRec and saved by onSaveDayFinishRec.
     */
    private Glossary editItemDayFinish;
    /**
     * Dependance chosen in the drop-down; written to the record only when non-null and cleared on
     * cancel.
     */
    private Long editItemDependance;
    private Boolean pbReadOnlyDayFinish = false;

    public void onEditDayFinishRec(ActionEvent actionEvent) {
        editModeDayFinish = true;
        pbReadOnlyDayFinish = false;
        // Requires a selected day-finish row; the record is read as of datDayFinish.
        editItemDayFinish = ejbGloss.find(getSelectedDayFinishRecItem().getId(), datDayFinish);
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrMainGroupDayFinish());
    }

    public void onViewDayFinishRec(ActionEvent actionEvent) {
        editModeDayFinish = true;
        pbReadOnlyDayFinish = true;
        editItemDayFinish = ejbGloss.find(getSelectedDayFinishRecItem().getId(), datDayFinish);
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrMainGroupDayFinish());
    }

    public void onSaveDayFinishRec(ActionEvent actionEvent) {
        try {
            // Dependance is copied into the record before edit so both are saved in one call; with
            // no choice the stored value stays as it was.
            fillEditItemFields();
            ejbGloss.edit(editItemDayFinish, datDayFinish);
            // Edit mode ends only on success; failures are logged and the form stays open.
            editModeDayFinish = false;
            dayFinishDictModel.refresh();
            AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrMainGroupDayFinish());
        } catch (Exception e) {
            JSFUtils.logError(e);
        }
    }

    public void onCancelDayFinishRec(ActionEvent actionEvent) {
        editModeDayFinish = false;
        // Clears the drop-down choice so it does not carry over into the next record's edit.
        clearChoices();
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrMainGroupDayFinish());
    }

    public DayFinishRecItem getSelectedDayFinishRecItem() {
        return getDayFinishDictModel().getSelectedRowData();
    }

    public Boolean getIsDayFinishRecSelected() {
        return getSelectedDayFinishRecItem() != null;
    }

    /**
     * Bound through the pageFlowScope path to getDayFinishDictData; refresh after a save reloads
     * the rows through that getter.
     */
    private PbTableModel<DayFinishRecItem> dayFinishDictModel;

    public PbTableModel<DayFinishRecItem> getDayFinishDictModel() {
        return dayFinishDictModel;
    }

    public void setCntrMainGroupDayFinish(UIXGroup cntrMainGroupDayFinish) {
        // Only the first binding is kept, as for the timer containers.
        if (this.cntrMainGroupDayFinish == null) {
            this.cntrMainGroupDayFinish =
                    ComponentReference.newUIComponentReference(cntrMainGroupDayFinish);
        }
    }

    public UIXGroup getCntrMainGroupDayFinish() {
        return cntrMainGroupDayFinish == null ? null :
               cntrMainGroupDayFinish.getComponent();
    }

    public void setCntrToolbarDayFinish(RichToolbar richToolbar) {
        // The toolbar is re-rendered on selection changes so the getCan... button states are
        // evaluated again.
        if (this.cntrToolbarDayFinish == null) {
            this.cntrToolbarDayFinish = ComponentReference.newUIComponentReference(richToolbar);
        }
    }

    public RichToolbar getCntrToolbarDayFinish() {
        return cntrToolbarDayFinish == null ? null :
               cntrToolbarDayFinish.getComponent();
    }

    public Boolean getEditModeDayFinish() {
        return editModeDayFinish;
    }

    public Glossary getEditItemDayFinish() {
        return editItemDayFinish;
    }

    public void setEditItemDependance(Long editItemDependance) {
        this.editItemDependance = editItemDependance;
    }

    public Long getEditItemDependance() {
        return editItemDependance;
    }

    // обработка значений полей выпадающих списков
    private void clearChoices() {
        editItemDependance = null;
    }

    private void fillEditItemFields() {
        if (editItemDayFinish != null) {
            if (getEditItemDependance() != null) {
                ejbGloss.putAddFieldValue(editItemDayFinish, "Dependance", getEditItemDependance());
            }
        }
    }
    
    public void setPbReadOnlyDayFinish(Boolean pbReadOnly) {
        this.pbReadOnlyDayFinish = pbReadOnly;
    }

    public Boolean getPbReadOnlyDayFinish() {
        return pbReadOnlyDayFinish;
    }

    // Пункты окончания дня

    List<DayFinishRecItem> allActionItems = new ArrayList<DayFinishRecItem>();
    /**
     * Maps action code to action and is rebuilt together with allActionItems; rows whose code is
     * not a key are skipped when actions are collected.
     */
    Map<String, DayFinishAction> allActionsMap = new HashMap<String, DayFinishAction>();
    /**
     * Select-all checkbox state; onSelectAction clears it when a single row is unchecked.
     */
    private Boolean flagAllActionsSelected = false;

    // активная вкладка
    private Tab selectedTab;

    public enum Tab {
        TIMER_PROCEDURES, DAYFINISH_PROCEDURES
    }

    public void setSelectedTab(Tab selectedTab) {
        this.selectedTab = selectedTab;
    }

    public Tab getSelectedTab() {
        // Defaults to the timers tab on first access.
        if (selectedTab == null) {
            selectedTab = Tab.TIMER_PROCEDURES;
        }
        return selectedTab;
    }
    
    /**
     * Выполнение выбранных действий в окончании дня
     */
    public void doDayFinishSelected(ActionEvent actionEvent) {
        // Selected rows are read from allActionItems, the rows the table shows.
        List<DayFinishAction> selectedActions = obtainSelectedActions();
        doDayFinish(selectedActions);

    }

    public void doDayFinishActive(ActionEvent actionEvent) {
        List<DayFinishAction> activeActions = obtainActiveActions();
        doDayFinish(activeActions);
    }

    private void doDayFinish(List<DayFinishAction> actions) {
        FacesMessage msg = null;
        try {
            // Only administrators may start the run; other users only get an info message.
            if (getIsAdmin()) {
                // A null or empty list gets a "nothing selected" message instead of a call.
                if (actions != null && actions.size() > 0) {
                    // Actions are handed over first; the preparation-time option only shapes the
                    // message afterwards.
                    ejbActions.doFinishDayManually(actions, null);

                    String minutesStr =
                        ejbGloss.obtainGeneralOptionVal("DayFinishPreparationTime");
                    // A blank option counts as 0 minutes for the word form. A non-numeric value
                    // throws NumberFormatException, which the catch below logs, so no message is
                    // added although the call above has already run. For example "5" gives "минут"
                    // and "2" gives "минуты".
                    long minutes = StringUtils.isBlank(minutesStr) ? 0 : Long.parseLong(minutesStr);

                    msg =
                            new FacesMessage(FacesMessage.SEVERITY_INFO, "Запланировано закрытие дня.",
                                             "Запуск отложен на " + minutesStr + " " +
                                             matchCase(minutes) + ".");
                } else {
                    msg =
                            new FacesMessage(FacesMessage.SEVERITY_INFO, "Ничего не выбрано",
                                             "Выберите пункты из списка.");
                }
            } else {
                msg =
                        new FacesMessage(FacesMessage.SEVERITY_INFO, "Ручное закрытие дня может осуществлять только администратор",
                                         "Ручное закрытие дня может осуществлять только администратор");
            }

            // A null client id adds the message to the page as a whole.
            JSFUtils.addMessage(null, msg);
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка в запуске процедуры закрытия дня",
                              "Ошибка в запуске процедуры закрытия дня", ex);
        }
    }

    /**
     * Получить список выбранных пунктов ДЗ
     */
    private List<DayFinishAction> obtainSelectedActions() {
        List<DayFinishAction> ret = new ArrayList<DayFinishAction>();
        // Iterates rows, not actions, so the result follows row sort order; selected rows with no
        // matching map entry are dropped.
        for (DayFinishRecItem actionItem : allActionItems) {
            if (actionItem.getSelected()) {
                DayFinishAction action = allActionsMap.get(actionItem.getCode());
                if (action != null) {
                    ret.add(action);
                }
            }
        }
        return ret;
    }

    /**
     * Получить список активных пунктов ДЗ
     */

    private List<DayFinishAction> obtainActiveActions() {
        List<DayFinishAction> ret = new ArrayList<DayFinishAction>();
        for (DayFinishRecItem actionItem : allActionItems) {
            // Uses the IsActive value each row got when the rows were built, not a fresh read of
            // the record.
            if (actionItem.getIsActive()) {
                DayFinishAction action = allActionsMap.get(actionItem.getCode());
                if (action != null) {
                    ret.add(action);
                }
            }
        }
        return ret;
    }

    public Boolean getIsDayFinishOnlyActive() {
        // Read again on every call; only the exact string "true" enables the mode, so "TRUE" or a
        // missing option gives false.
        Glossary glSetting =
            ejbGloss.findOrNull("GENERALOPTIONS", "DayFinishServiceOnlyActive");
        if (glSetting != null && glSetting.obtainAddFieldValue("OPTIONVALUE") != null &&
            "true".equals(glSetting.obtainAddFieldValue("OPTIONVALUE"))) {
            return true;
        }
        return false;
    }


    public Boolean getFlagAllActionsSelected() {
        return flagAllActionsSelected;
    }

    public void setFlagAllActionsSelected(Boolean flagAllActionsSelected) {
        this.flagAllActionsSelected = flagAllActionsSelected;
    }

    public void onSelectAction(ValueChangeEvent valueChangeEvent) {
        // Unchecking any row clears the select-all flag; checking a row never sets it, even when
        // every row ends up checked.
        if (Boolean.FALSE.equals(valueChangeEvent.getNewValue()) &&
            Boolean.TRUE.equals(flagAllActionsSelected)) {
            flagAllActionsSelected = false;
        }
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrToolbarDayFinish());
    }

    public void onSelectAllActions(ValueChangeEvent valueChangeEvent) {
        // The option is re-read for each row. In active-only mode, inactive rows keep their
        // current selection.
        for (DayFinishRecItem actionItem : allActionItems) {
            if (getIsDayFinishOnlyActive()) {
                if (actionItem.getIsActive()) {
                    // The new value is cast to Boolean and stored as is, null included.
                    actionItem.setSelected((Boolean)valueChangeEvent.getNewValue());
                }
            } else {
                actionItem.setSelected((Boolean)valueChangeEvent.getNewValue());
            }
        }

        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrToolbarDayFinish());
    }

    public Boolean getCanDayFinishSelected() {
        List<DayFinishAction> selectedActions = obtainSelectedActions();
        // The list from obtainSelectedActions is never null, so only emptiness decides the button
        // state.
        return selectedActions != null && selectedActions.size() != 0;
    }

    public Boolean getCanDayFinishActive() {
        // Enabled when at least one row has IsActive true and its code is in allActionsMap.
        List<DayFinishAction> activeActions = obtainActiveActions();
        return activeActions != null && activeActions.size() != 0;
    }

    public Boolean getCanViewDayFinishResult() {
        List<DayFinishAction> selectedActions = obtainSelectedActions();
        return selectedActions != null && selectedActions.size() != 0;
    }

    public String onViewDayFinishResult() {
        List<Long> actionIdList = new ArrayList<Long>();
        // Uses the table's selected row and passes a one-element id list through pageFlowScope
        // before navigating.
        actionIdList.add(getSelectedDayFinishRecItem().getId());

        JSFUtils.setELValue("#{pageFlowScope.actionId}", actionIdList);
        return "viewDayFinishResult";
    }

    public String onViewAllDayFinishResult() {
        // Stores null instead of an id list before navigating to the same outcome.
        JSFUtils.setELValue("#{pageFlowScope.actionId}", null);
        return "viewDayFinishResult";
    }

    /**
     * toolbar по таймерам
     */
    public String onViewTimerStatus() {
        List<Long> timersIdList = new ArrayList<Long>();
        // Same pattern as onViewDayFinishResult, with the selected timer row's id under timerRec.
        timersIdList.add(getSelectedTimerRecItem().getId());

        JSFUtils.setELValue("#{pageFlowScope.timerRec}", timersIdList);
        return "viewTimerStatus";
    }

    public String onViewAllTimerStatuses() {
        JSFUtils.setELValue("#{pageFlowScope.timerRec}", null);
        return "viewTimerStatus";
    }

    private PbDocument findDayFinishResultLastDoc(Long actionId) {
        // DayFinishResult documents that are not DELETED and whose Action field equals the action
        // id, read with all fields; the last one is taken, and the caller treats null as no
        // previous run.
        return ejbDoc.find("DayFinishResult").where().state().ne("DELETED").and().field("Action").eq(actionId).readAllFields().getLast();
    }


    @Override
    public void onChangeTimerActive(ValueChangeEvent valueChangeEvent) {
        // The row comes from the component's "row" attribute rather than the table selection, so
        // toggling the checkbox on any row changes that row's timer.
        UIComponent source = (UIComponent)valueChangeEvent.getSource();
        TimerRecItem selectedTimerItem = (TimerRecItem)source.getAttributes().get("row");
        if (selectedTimerItem != null) {
            Glossary timerRec = ejbGloss.find(selectedTimerItem.getId(), null);
            // Anything but Boolean.TRUE, including null, stores false.
            Boolean isActive = false;
            if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
                isActive = true;
            }
            ejbGloss.putAddFieldValue(timerRec, "00_active", isActive);
            // Saved at once with the current server date; no separate save step follows.
            ejbGloss.edit(timerRec, PbSystemData.getServerDate());
        }
    }

    private String matchCase(long number) {
        final String matchCaseDefault = "минут";
        // Picks the Russian plural of "minute": 1, 21 and 101 give "минуту"; 2 to 4 and 22 to 24
        // give "минуты"; 0, 5 to 20 and 111 to 114 give "минут".
        long remainder100 = number % 100;
        long remainder10 = remainder100 % 10;
        if (remainder100 == 0) {
            return matchCaseDefault;
        }
        // Remainders 11 to 19 are checked before the last digit, so 12 gets "минут" instead of the
        // form used for 2.
        if (remainder100 > 10 && remainder100 < 20) {
            return matchCaseDefault;
        }
        if (remainder10 > 1 && remainder10 < 5) {
            return "минуты";
        }
        if (remainder10 == 1) {
            return "минуту";
        }

        // Last digits 0 and 5 to 9 fall through to the default, and so do negative numbers, whose
        // remainders are negative.
        return matchCaseDefault;
    }

    public Boolean getDontStartTimerOnWeekend() {
        // Read lazily once per loaded record, since the edit and view handlers reset it to null;
        // editItemTimer must be set before the first call. A missing or non-true value gives
        // false.
        if (dontStartTimerOnWeekend == null) {
            dontStartTimerOnWeekend = Boolean.TRUE.equals(editItemTimer.obtainAddFieldValue("13_dontStartTimerOnWeekend"));
        }
        return dontStartTimerOnWeekend;
    }

    public void setDontStartTimerOnWeekend(Boolean dontStartTimerOnWeekend) {
        this.dontStartTimerOnWeekend = dontStartTimerOnWeekend;
    }
}
