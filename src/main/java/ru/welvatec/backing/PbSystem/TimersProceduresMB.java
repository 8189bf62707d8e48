/*
 * A JSF backing bean for a table of scheduled procedures (timers). It loads the timer glossary
 * entries valid on a date and pairs each with its latest status document to build table rows,
 * permission flags and actions for the page. getTimersDictData replaces the shared
 * lastTimerStatusDocsByTimerRec map on each call. getCanInitTimer, getCanStartTimer and
 * findLastTimerStatusDoc read that map, so their answers reflect the last table load. Each action
 * either runs a task through TimersSupport or creates a timer through PbService, then refreshes
 * the table model and repaints the toolbar.
 */
package ru.welvatec.backing.PbSystem;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;

import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.commons.lang.StringUtils;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.GlossaryController;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.aml.AntiMoneyLaunderingLogic;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.control.metric.PbMetricImplCacheService;
import ru.welvatec.control.metric.impl.payment.PbMetricPaymentLogic;
import ru.welvatec.deutsche.DeutscheCommonLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.general.TimerAbstract;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.service.PbService;
import ru.welvatec.timer.PbTimerTask;
import ru.welvatec.timer.PbTimerTaskStorage;
import ru.welvatec.backing.PbSystem.temporalEntity.TimerStatusWeb;
import ru.welvatec.web.timers.TemporalEntity.TimerRecItem;
import ru.welvatec.web.timers.TimersSupport;
import ru.welvatec.web.timers.TimersSupportBean;

public class TimersProceduresMB extends PbAbstractWebBeanWithTransport {
    protected PbTableModel<TimerRecItem> timersDictModel;
    protected Date datTimers;
    protected Long idGlossTimers;
    protected ComponentReference<RichToolbar> cntrToolbarTimers;
    /**
     * Latest status document per timer glossary id. A missing key means the timer has no status
     * document yet, which the status and button checks treat as never run.
     */
    protected Map<Long,PbDocument> lastTimerStatusDocsByTimerRec = new HashMap();
    protected String timersGlossCode = "Timers";
    /**
     * Filled lazily by getTimerEditRoles. While the general option is blank this stays null, so
     * the option is read again on every call.
     */
    private List<String> timerEditRoles = null;

    protected GlossaryController ejbGloss = PbUtils.lookupEjb(GlossaryController.class);
    protected PbService ejbService = PbUtils.lookupEjb(PbService.class);
    protected DeutscheCommonLogic ejbDeutscheCommonLogic = PbUtils.lookupEjb(DeutscheCommonLogic.class);
    protected AntiMoneyLaunderingLogic ejbAMLLogic = PbUtils.lookupEjb(AntiMoneyLaunderingLogic.class);
    protected PbMetricImplCacheService ejbMerticCache = PbUtils.lookupEjb(PbMetricImplCacheService.class);
    protected ClientsGeneralLogic ejbClientLogic = PbUtils.lookupEjb(ClientsGeneralLogic.class);
    protected PbMetricPaymentLogic ejbPaymentLogic = PbUtils.lookupEjb(PbMetricPaymentLogic.class);
    protected TimersSupport ejbTimers = PbUtils.lookupEjb(TimersSupport.class);

    public TimersProceduresMB() {
        // The server date is taken once per bean instance and selects which timer glossary entries
        // getTimersDictData loads.
        datTimers = PbSystemData.getServerDate();
        // Идентификатор справочника Timers
        idGlossTimers = ejbGlossList.find("Timers").getId();

    }

    public List<TimerRecItem> getTimersDictData() {
        // Reloaded here rather than once in the constructor, so every table fetch also refreshes
        // the status map that the button checks depend on.
        lastTimerStatusDocsByTimerRec = ejbTimers.findAllLastTimerStatusDocs();

        List<TimerRecItem> ret = new ArrayList<TimerRecItem>();
        // все коды импл таймеров в базе
        for(Glossary gl : ejbTimers.findAllTimers(datTimers)) {
            String timerCode = gl.getCode();
            TimerStatusWeb status = buildTimerStatus(timerCode,lastTimerStatusDocsByTimerRec.get(gl.getId()));
            // The active flag is cast from the "00_active" additional field, so a missing value
            // stays null in the row rather than becoming false.
            ret.add(new TimerRecItem(gl.getId(),gl.getDescription(),(Boolean)gl.obtainAddFieldValue("00_active"),timerCode,status,gl.getVisibleValue()));
        }
        return ret;
    }

    public List<String> getTimerEditRoles() {
        if (timerEditRoles == null) {
            String timerEditRolesStr = (String)ejbGloss.obtainGeneralOptionVal("ReglamentProceduresTimerEditRoles");
            if(!StringUtils.isBlank(timerEditRolesStr))
                timerEditRoles = Arrays.asList(timerEditRolesStr.split("\\s*,\\s*"));
        }
        return timerEditRoles;
    }

    public Boolean getTimerActiveReadOnly() {
        // The active checkbox is editable only for users holding one of the configured edit roles.
        return !ejbMainSingleton.isUserInRoles(getTimerEditRoles());
    }

    public boolean isTimerImplAvailable(String code) {
        return ejbTimers.isTimerImplAvailable(code);
    }

    public boolean getIsDeutsche() {
        return ejbDeutscheCommonLogic.isDeutscheScheme();
    }

    /**
     * Maps the status document to a display state. With no document, every field stays null and
     * inProgress is false. A null Result means the procedure is running. A Result equal to the
     * "interrupted" or "error" TimerStatusResult ids gives those labels. Any other Result counts
     * as completed.
     */
    private TimerStatusWeb buildTimerStatus(String code, PbDocument lastStatusDoc) {
        String descr = null;
        String info = null;
        java.sql.Timestamp dateStart = null;
        java.sql.Timestamp dateEnd = null;
        java.sql.Timestamp nextTimeout = null;
        boolean inProgress = false;

        if(lastStatusDoc != null) {
            Long procedureResult = (Long) lastStatusDoc.obtainFieldValue("Result");
            if(procedureResult==null) {
                descr = "Выполняется";
                inProgress = true;
            } else if(procedureResult.equals(ejbGloss.find("TimerStatusResult","interrupted").getId())) {
                descr = "Процедура прервана";
            } else if(procedureResult.equals(ejbGloss.find("TimerStatusResult","error").getId())) {
                descr = "Завершена с ошибками";
            } else {
                descr = "Процедура завершена";
            }
            info = (lastStatusDoc==null) ? null : (String)lastStatusDoc.obtainFieldValue("Info");
            dateStart = (lastStatusDoc==null) ? null : lastStatusDoc.obtainDateTimeField("DateStart");
            dateEnd = (lastStatusDoc==null) ? null : lastStatusDoc.obtainDateTimeField("DateEnd");
            // The next scheduled run is looked up in the in-memory task registry by code, and only
            // when a result is recorded. A running procedure therefore shows no next timeout.
            if (procedureResult != null)
                nextTimeout = PbTimerTaskStorage.getInstance().findByCode(code).getImpl().getNextTimeout();
        }

        return new TimerStatusWeb(descr,info,inProgress,dateStart,dateEnd,nextTimeout);
    }

    protected PbDocument findLastTimerStatusDoc(Long timerRecId) {
        return lastTimerStatusDocsByTimerRec.get(timerRecId);
    }

    public void refreshTimersModel() {
        // Refreshes before repainting so the toolbar's enablement checks run against the newly
        // selected and reloaded data.
        timersDictModel.refresh();
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrToolbarTimers());
    }

    public void setCntrToolbarTimers(RichToolbar cntrToolbarTimers) {
        // Keeps only the first binding. It stores a Trinidad ComponentReference instead of the
        // component itself, and getCntrToolbarTimers resolves it again on each call.
        if(this.cntrToolbarTimers == null)
          this.cntrToolbarTimers = ComponentReference.newUIComponentReference(cntrToolbarTimers);
    }

    public RichToolbar getCntrToolbarTimers() {
        return cntrToolbarTimers == null ? null : cntrToolbarTimers.getComponent();
    }

    public void onChangeTimerActive(ValueChangeEvent valueChangeEvent) {
        UIComponent source = (UIComponent)valueChangeEvent.getSource();
        // The row's TimerRecItem is read from the source component's "row" attribute. A null row
        // makes the change a no-op.
        TimerRecItem selectedTimerItem = (TimerRecItem)source.getAttributes().get("row");
        if(selectedTimerItem != null) {
            Glossary timerRec = ejbGloss.find(selectedTimerItem.getId(),null);
            Boolean isActive = false;
            // Only Boolean.TRUE activates the timer. Any other new value, including null, stores
            // false.
            if(Boolean.TRUE.equals(valueChangeEvent.getNewValue()))
                isActive = true;
            ejbGloss.putAddFieldValue(timerRec,"00_active",isActive);
            // Saves the glossary record effective from the current server date.
            ejbGloss.edit(timerRec, PbSystemData.getServerDate());
        }
    }

    public Boolean getCanInitTimer() {
        TimerRecItem selectedTimer = getTimersDictModel().getSelectedRowData();
        if (selectedTimer != null) {
            PbDocument timerLastStatusDoc = lastTimerStatusDocsByTimerRec.get(selectedTimer.getId());
            // The timer can be started manually when it has no status document or its last run has
            // a Result, meaning it is not running. A document with a null Result blocks the start.
            if(timerLastStatusDoc == null || timerLastStatusDoc.obtainFieldValue("Result") != null)
                return true;
        }
        return false;
    }

    public void doInitTimer(ActionEvent actionEvent) {
        // doTimerTask returns false both when the task was started and when it failed with a
        // logged exception. In either case no "already running" message appears.
        Boolean alreadyRunning = doTimerTask();
        if (alreadyRunning){
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Запуск процедуры", "Процедура уже запущена");
            JSFUtils.addMessage(null, msg);
        }
        refreshTimersModel();
    }

    public Boolean doTimerTask() {
        Boolean alreadyRunning = false;
        // The lock is on the TimersSupportBean class, so launches from all bean instances in this
        // class loader run one at a time.
        synchronized (TimersSupportBean.class) {
            try {
                TimerRecItem selectedTimer = getTimersDictModel().getSelectedRowData();
                if (selectedTimer != null) {
                    alreadyRunning = ejbTimers.runTimerTask(selectedTimer.getCode());
                }
            } catch (Exception ex) {
                Throwable exx = PbUtils.obtainCause(ex);
                JSFUtils.logError("Ошибка в запуске процедуры",
                                  "Ошибка в запуске процедуры", exx);
            }
        }
        return alreadyRunning;
    }

    // Проверка доступности кнопки запуска таймера
    public Boolean getCanStartTimer() {
        TimerRecItem selectedTimer = getTimersDictModel().getSelectedRowData();
        if (selectedTimer != null) {
            // Only the registered task whose code matches the selected row decides the result. If
            // no task matches, or the matching timer is already active, the loop falls through to
            // false.
            for (PbTimerTask taskIml : ejbService.obtainTimerList()) {
            String timerCode = taskIml.getCode();
              Glossary timerRec = ejbService.findTimerRec(selectedTimer.getCode()) ;
              Boolean isTimerActive = ejbService.isTimerActive(timerRec);

              if (selectedTimer.getCode().equals(timerCode)) {
                 if (!isTimerActive) {
                     // For an inactive timer the button is disabled only while the last run is
                     // still in progress, that is, when its status document has a null Result.
                     PbDocument timerLastStatusDoc = findLastTimerStatusDoc(timerRec.getId());
                     if (timerLastStatusDoc != null && timerLastStatusDoc.obtainFieldValue("Result") == null)
                         return false;
                     else
                         return true;
                 }
              }
            }
        }
        return false;
    }

    // Запуск таймера
    public void startTimer(ActionEvent actionEvent) {
        TimerRecItem selectedTimer = getTimersDictModel().getSelectedRowData();
        if (selectedTimer != null) {
            for (PbTimerTask taskIml : ejbService.obtainTimerList()) {
            TimerAbstract timerIml = taskIml.getImpl();
              // The registered implementation is matched through obtainTimerCode, and its timer
              // service is the one used to create the scheduled timer.
              if (selectedTimer.getCode().equals(timerIml.obtainTimerCode())) {
                  Glossary timerRec = ejbService.findTimerRec(selectedTimer.getCode()) ;
                  if (timerRec != null) {
                      Boolean isTimerActive = ejbService.isTimerActive(timerRec);
                      if (!isTimerActive) {
                          // The scheduled timer is created first. The record is then marked active
                          // and saved, and the task is run once immediately; that immediate run's
                          // "already running" result is discarded.
                          ejbService.createTimer(timerRec, timerIml.obtainTimerService());
                          ejbGloss.putAddFieldValue(timerRec,"00_active",true);
                          ejbGloss.edit(timerRec, PbSystemData.getServerDate());
                          doTimerTask();
                      } else {
                          FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Запуск таймер", "Таймер уже запущен");
                          JSFUtils.addMessage(null, msg);
                      }
                  }
              }
            }
        }
        // The table is refreshed even when nothing was selected or matched, so the toolbar state
        // stays current.
        refreshTimersModel();
    }

    // основная таблица таймеров
    public PbTableModel<TimerRecItem> getTimersDictModel() {
        return timersDictModel;
    }



    public String getTimersGlossCode() {
        return timersGlossCode;
    }

}
