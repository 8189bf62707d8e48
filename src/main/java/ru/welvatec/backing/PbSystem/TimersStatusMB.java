/*
 * Backing bean for a page that lists timer status documents in a table, filtered by timer, result
 * and start/end dates. The constructor reads the timer ids from page flow scope, sets a default
 * filter covering the last seven days, and builds the table model from getTimerStatusData. That
 * method runs findByFilter with the current filterParams on each call. findByFilter queries
 * "TimerStatus" documents, groups them by timer, drops timers the user has no role for, and
 * converts the rest to TimerStatusItem rows. getFilterDescription summarises the active filter for
 * display, and refresh reloads the model.
 */
package ru.welvatec.backing.PbSystem;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.faces.event.ActionEvent;

import org.apache.myfaces.trinidad.component.UIXGroup;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.GlossaryController;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;
import ru.welvatec.findDoc.FindDocParsAnd;
import ru.welvatec.findDoc.PbFindUtils;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.web.general.TemporalEntity.TimerStatusItem;
import ru.welvatec.web.general.TemporalEntity.TimerStatusSearchParameters;
import ru.welvatec.web.timers.TimersSupport;

public class TimersStatusMB extends PbAbstractWebBeanWithTransport {

    /**
     * Rows of the table, keyed by the "id" property and bound to the timerStatusData expression.
     */
    private PbTableModel<TimerStatusItem> timerStatusModel;
    /**
     * Server date captured once at construction and used as the validity date for glossary
     * lookups.
     */
    private Date dat;
    private ComponentReference<UIXGroup> cntrMainGroup;
    /**
     * Placeholder with all parts null; the constructor replaces it before any query runs.
     */
    private TimerStatusSearchParameters filterParams = new TimerStatusSearchParameters(null,
            null, null, null, null,null);
    private String timersGlossCode = "Timers";
    private String timersResultGlossCode = "TimerStatusResult";
    /**
     * Used only by individualTimersOtbor to list all timers for a date.
     */
    protected TimersSupport ejbTimers = PbUtils.lookupEjb(TimersSupport.class);
    private GlossaryController ejbGloss = PbUtils.lookupEjb(GlossaryController.class);

    /**
     * Order matters: filterParams must be set before the table model is built, because the model
     * reads getTimerStatusData, which queries with filterParams. With a server time on day D, the
     * second and third arguments become D minus seven days and D.
     */
    public TimersStatusMB() {
        dat = PbSystemData.getServerDate();
        List<Long> timersIdList = getTimersIdList();
        // by default show the last week up to the server's current time
        filterParams = new TimerStatusSearchParameters(timersIdList,
                PbUtils.addDay(new Date(PbSystemData.getServerTime().getTime()), -7),
                new Date(PbSystemData.getServerTime().getTime()), null, null, null);
        timerStatusModel = new PbTableModel<TimerStatusItem>("#{pageFlowScope.TimersStatusMB.timerStatusData}",
                getTimerStatusData(), "id", true, true);
    }

    public List<TimerStatusItem> getTimerStatusData() {
        return findByFilter(filterParams);
    }

    public TimerStatusItem getSelectedRecItem() {
        return (TimerStatusItem) getTimerStatusModel().getSelectedRowData();
    }

    public Boolean getIsDayFinishDocSelected() {
        return getSelectedRecItem() != null;
    }

    /**
     * Exceptions are logged and swallowed, so the action always returns normally and the table
     * keeps its previous rows.
     */
    public void refresh(ActionEvent actionEvent) {
        try {
            timerStatusModel.refresh();
        } catch (Exception e) {
            JSFUtils.logError(e);
        }
    }

    public PbTableModel<TimerStatusItem> getTimerStatusModel() {
        return timerStatusModel;
    }
    

    /**
     * Only the first bound component is kept; later calls are ignored. It is stored as a
     * ComponentReference rather than the component itself.
     */
    public void setCntrMainGroup(UIXGroup cntrMainGroup) {
        if (this.cntrMainGroup == null)
            this.cntrMainGroup = ComponentReference.newUIComponentReference(cntrMainGroup);
    }

    public UIXGroup getCntrMainGroup() {
        return cntrMainGroup == null ? null : cntrMainGroup.getComponent();
    }

    /**
     * Always null.
     */
    public String getUserResponsiblePositionAllowed() {
        return null;
    }

    /**
     * Returns "Не заданы" when the filter equals a default-built one. Otherwise it joins a label
     * for each set part with "; ", for example "Таймеры; Дата старта от dd.MM.yyyy". Empty lists
     * count as unset, and a filter that differs from the default but has no set parts gives "".
     */
    public String getFilterDescription() {
        if (new TimerStatusSearchParameters().equals(filterParams))
            return "Не заданы";
        StringBuffer ret = new StringBuffer();
        if (filterParams.getTimersIdList() != null && filterParams.getTimersIdList().size() > 0) {
            if (ret.length() > 0)
                ret.append("; ");
            ret.append("Таймеры");
        }
        if (filterParams.getResult() != null && filterParams.getResult().size() > 0) {
            if (ret.length() > 0)
                ret.append("; ");
            ret.append("Результат");
        }
        if (filterParams.getDateStartFrom() != null) {
            if (ret.length() > 0)
                ret.append("; ");
            ret.append("Дата старта от " + new java.text.SimpleDateFormat("dd.MM.yyyy").format(filterParams.getDateStartFrom()));
        }
        if (filterParams.getDateStartTo() != null) {
            if (ret.length() > 0)
                ret.append("; ");
            ret.append("Дата старта до " + new java.text.SimpleDateFormat("dd.MM.yyyy").format(filterParams.getDateStartTo()));
        }
        if (filterParams.getDateEndFrom() != null) {
            if (ret.length() > 0)
                ret.append("; ");
            ret.append("Дата окончания от " + new java.text.SimpleDateFormat("dd.MM.yyyy").format(filterParams.getDateEndFrom()));
        }
        if (filterParams.getDateEndTo() != null) {
            if (ret.length() > 0)
                ret.append("; ");
            ret.append("Дата окончания до " + new java.text.SimpleDateFormat("dd.MM.yyyy").format(filterParams.getDateEndTo()));
        }
        return ret.toString();
    }

    public void setFilterParams(TimerStatusSearchParameters filterParams) {
        this.filterParams = filterParams;
    }

    public TimerStatusSearchParameters getFilterParams() {
        return filterParams;
    }

    /**
     * Resolves the "DayFinishActions" glossary list to its id, then copies every entry valid on
     * dat into a new list.
     */
    private List<Glossary> obtainDayFinishGlossaryList() {
        List<Glossary> ret = new ArrayList<Glossary>();
        Long idGlossDayFinish = ejbGlossList.find("DayFinishActions").getId();
        for (Glossary gl : ejbGloss.findAll(idGlossDayFinish, dat))
            ret.add(gl);
        return ret;
    }

    public String getTimersGlossCode() {
        return timersGlossCode;
    }

    public String getTimersResultGlossCode() {
        return timersResultGlossCode;
    }
    
    /**
     * pars must be non-null. Each non-null part adds an AND condition, so with all parts null only
     * the state filter applies.
     */
    public List<TimerStatusItem> findByFilter(TimerStatusSearchParameters pars) {
        List<TimerStatusItem> ret = new ArrayList<TimerStatusItem>();
        FindDocParsAnd findOptsTimerStatus = ejbDoc.find("TimerStatus").where().state().ne("DELETED");
        if (pars.getTimersIdList() != null)
            findOptsTimerStatus = findOptsTimerStatus.and().field("TimerRec").eq(pars.getTimersIdList());
        if (pars.getResult() != null)
            findOptsTimerStatus = findOptsTimerStatus.and().field("Result").eq(pars.getResult());
        // Date bounds are widened to the start or end of their day, so both the from and to days
        // are included.
        if (pars.getDateStartFrom() != null)
            findOptsTimerStatus = findOptsTimerStatus.and().field("DateStart").ge(new java.sql.Timestamp(PbUtils.setMinTime(pars.getDateStartFrom()).getTime()));
        if (pars.getDateStartTo() != null)
            findOptsTimerStatus = findOptsTimerStatus.and().field("DateStart").le(new java.sql.Timestamp(PbUtils.setMaxTime(pars.getDateStartTo()).getTime()));
        if (pars.getDateEndFrom() != null)
            findOptsTimerStatus = findOptsTimerStatus.and().field("DateEnd").ge(new java.sql.Timestamp(PbUtils.setMinTime(pars.getDateEndFrom()).getTime()));
        if (pars.getDateEndTo() != null)
            findOptsTimerStatus = findOptsTimerStatus.and().field("DateEnd").le(new java.sql.Timestamp(PbUtils.setMaxTime(pars.getDateEndTo()).getTime()));

        // readAllFields loads the field values that obtainFieldValue reads below.
        List<PbDocument> listOfTimersStatusDoc = findOptsTimerStatus.readAllFields().getAll();
        // Grouping by timer lets the role check run once per timer rather than once per document;
        // rows then come out in map key order, not query order.
        Map<Long, List<PbDocument>> timersStatusDocByTimerRec = PbFindUtils.mapByFieldValue(listOfTimersStatusDoc, "TimerRec");
        for (Long timerRec : timersStatusDocByTimerRec.keySet()) {
            // skip timers the current user has no role access to
            Boolean isUserInRoles = ejbMainSingleton.isUserInRoles(ejbGloss.findAllRolesHavingAccess(timerRec));
            // A null answer is treated the same as false, and the whole timer's group is skipped.
            if (!Boolean.TRUE.equals(isUserInRoles))
                continue;
            List<PbDocument> timerStatusDocs = timersStatusDocByTimerRec.get(timerRec);
            for (PbDocument timersStatusDoc : timerStatusDocs) {
                // The casts assume these field types; any other stored type throws
                // ClassCastException.
                ret.add(new TimerStatusItem(timersStatusDoc.getId(), (Long) timersStatusDoc.obtainFieldValue("TimerRec"),
                                                (String) timersStatusDoc.obtainFieldValue("Info"),
                                                (Long) timersStatusDoc.obtainFieldValue("StartUserId"),
                                                (Timestamp) timersStatusDoc.obtainFieldValue("DateStart"),
                                                (Timestamp) timersStatusDoc.obtainFieldValue("DateEnd"),
                                                timersStatusDoc.getStateId(),
                                                (Long) timersStatusDoc.obtainFieldValue("Result")));
            }
        }
        return ret;
    }

    /**
     * Unchecked cast of the page flow value. When it is null, findByFilter adds no timer
     * condition.
     */
    public List<Long> getTimersIdList() {
        return (List<Long>)JSFUtils.getELValue("#{pageFlowScope.timerRec}", List.class);
    }

    /**
     * Appends every timer found for date to the caller's list and always returns true.
     */
    public Boolean individualTimersOtbor(List list, Date date, String code) {
        list.addAll(ejbTimers.findAllTimers(date));
        return true;
    }
}
