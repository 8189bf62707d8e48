/*
 * Backs a log-viewer page. It offers level and support-address choices, defaults the date range to
 * the current date and the file range to the last log file of that day, and loads records from the
 * chosen files into a table model. Every file lookup goes through obtainListLogFiles, which finds
 * the PbFileHandler attached to the "ru.welvatec" logger. Changes to the dates or the start file
 * clear the cached file lists, and their getters rebuild them on the next read. The original text
 * of the selected rows can be emailed to a support address or downloaded.
 */
package ru.welvatec.backing.PbSystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Logger;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichPanelFormLayout;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.commons.lang3.StringUtils;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.GlossaryController;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.temporalEntity.LogLvl;
import ru.welvatec.backing.PbSystem.temporalEntity.LogRec;
import ru.welvatec.backing.PbSystem.temporalEntity.LogRecReader;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.logging.PbFileHandler;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.transport.mail.MailSender;

public class LogsMB {

    //ejb
    private GlossaryController ejbGloss = (GlossaryController) PbUtils.lookupEjb(GlossaryController.class);
    /**
     * Both EJBs are looked up when the bean is constructed, before the constructor body runs, so
     * the constructor can use ejbGloss.
     */
    private MailSender ejbMail = (MailSender) PbUtils.lookupEjb(MailSender.class);

    //page
    private List<SelectItem> levelItems;
    /**
     * Filled from the general option "SupportEmails". The list stays empty when that option is
     * blank.
     */
    private List<SelectItem> supportEmailItems;
    /**
     * Defaults to the first configured address and stays null when none is configured.
     */
    private String selectedSupportEmail;
    private Date dateFrom;
    private Date dateTo;

    //table
    private PbTableModel<LogRec> tableModel;
    /**
     * Cached choices for the file drop-downs. Null means the getter rebuilds the list on its next
     * call.
     */
    private List<SelectItem> listFilesFrom;
    private List<SelectItem> listFilesTo;
    /**
     * File names that bound the range inside the date span. A null bound means that end is open.
     */
    private String fileFrom;
    private String fileTo;

    //records
    private LogRec selectedRecord;
    
    /**
     * Held through a ComponentReference, and only the first layout passed to the setter is kept.
     */
    private ComponentReference<RichPanelFormLayout> dateFormLayout;

    public LogsMB() {
        // Any failure is logged and the constructor stops there, so tableModel can stay null.
        try {
            //init level
            levelItems = new ArrayList<SelectItem>();
            for (LogLvl level : new LogLvl[] {LogLvl.SEVERE, LogLvl.WARNING, LogLvl.INFO, LogLvl.FINE, LogLvl.FINER, LogLvl.FINEST}) {
                levelItems.add(new SelectItem(level, level.getDescription()));
            }

            //init support emails
            supportEmailItems = new ArrayList<SelectItem>();
            String supportEmailsStr = ejbGloss.obtainGeneralOptionVal("SupportEmails");
            if (StringUtils.isNoneBlank(supportEmailsStr)) {
                for (String supportEmail : supportEmailsStr.split("\\s*,\\s*")) {                    
                    supportEmailItems.add(new SelectItem(supportEmail));
                }
                selectedSupportEmail = (String) supportEmailItems.get(0).getValue();
            }

            dateFrom = PbUtils.obtainCurrentDate();
            dateTo = dateFrom;

            //init file
            List<File> listTodayFiles = obtainListLogFiles(dateFrom, dateTo, null, null);
            // The file list is sorted by name, so both bounds point at the last name. With a.log
            // and b.log, both become b.log and the table first shows only that file.
            if (listTodayFiles.size() > 0) {
                fileFrom = listTodayFiles.get(listTodayFiles.size()-1).getName();
                fileTo = listTodayFiles.get(listTodayFiles.size()-1).getName();
            }

            //init table
            tableModel = new PbTableModel<LogRec>("#{pageFlowScope.LogsMB.obtainTableData()}", obtainTableData(), null, false, true);                        
        } catch (Exception e) {
            JSFUtils.logError(e);
        }
    }

    public PbTableModel<LogRec> getTableModel() {
        return tableModel;
    }

    public List<LogRec> obtainTableData(){
        try {
            List<LogRec> ret = new ArrayList<>();
            // Files come in name order, and every record of each file is read.
            for (File logFile : obtainListLogFiles(dateFrom, dateTo, fileFrom, fileTo)) {
                // try-with-resources closes each reader before the next file is opened.
                try (LogRecReader reader = new LogRecReader(logFile, false)) {
                    LogRec rec;
                    while((rec = reader.read()) != null) {
                        ret.add(rec);
                    }
                }
            }
            // The list is reversed, so the last record of the last file is shown first.
            Collections.reverse(ret);
            return ret;
        } catch (Exception e) {
            JSFUtils.logError(e);
        }
        // On any failure the partly read records are dropped and an empty, immutable list is
        // returned.
        return Collections.emptyList();
    }

    public void refresh(ActionEvent actionEvent) {
        try {
            tableModel.refresh();            
        } catch (Exception e) {
            JSFUtils.logError(e);
        }
    }

    public void sendEmail(ActionEvent actionEvent) {
        // A direct send happens only with exactly one address. With zero or several addresses the
        // selection popup is shown instead.
        if (supportEmailItems.size() == 1) {
            sendEmail();
        } else {
            LogsBindingsMB bundings = (LogsBindingsMB) JSFUtils.getELValue("#{LogsBindingsMB}", LogsBindingsMB.class);
            bundings.getPopupSelectEmailFromList().show(new RichPopup.PopupHints());
        }
    }

    public void sendEmail(DialogEvent dialogEvent) {
        // Only the OK outcome of the popup dialog sends the mail.
        if (DialogEvent.Outcome.ok.equals(dialogEvent.getOutcome())) {
            sendEmail();
        }
    }

    private void sendEmail() {
        String body = null;       
        for (LogRec logRecord : (List<LogRec>) tableModel.getSelectedRowDataList()) {
            // Original lines are joined with the platform line separator. The body stays null when
            // no rows are selected.
            body = (body == null) ? logRecord.getOriginal() : body + System.lineSeparator() + logRecord.getOriginal();
        }
        ejbMail.sendEmail("Логи", body, selectedSupportEmail, null, null);
        JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Письмо добавлено в очередь на отправку");
    }

    public List<SelectItem> getSupportEmailItems() {
        return supportEmailItems;
    }

    public List<SelectItem> getLevelItems() {
        return levelItems;
    }

    public void setDateFrom(Date dateFrom) {
        this.dateFrom = dateFrom;
    }

    public Date getDateFrom() {
        return dateFrom;
    }

    public void setDateTo(Date dateTo) {
        this.dateTo = dateTo;
    }

    public Date getDateTo() {
        return dateTo;
    }

    public void setSelectedRecord(LogRec selectedRecord) {
        this.selectedRecord = selectedRecord;
    }

    public LogRec getSelectedRecord() {
        return selectedRecord;
    }

    public void setSelectedSupportEmail(String selectedSupportEmail) {
        this.selectedSupportEmail = selectedSupportEmail;
    }

    public String getSelectedSupportEmail() {
        return selectedSupportEmail;
    }

    public void onDownload(FacesContext facesContext, OutputStream outputStream) throws FileNotFoundException, IOException {
        try {
            String logTxt = null;
            // The text is joined the same way as in sendEmail.
            for (LogRec logRecord : (List<LogRec>) tableModel.getSelectedRowDataList()) {
                logTxt = (logTxt == null) ? logRecord.getOriginal() : logTxt + System.lineSeparator() + logRecord.getOriginal();
            }
            // With no selected rows nothing is written, but the stream is still flushed and
            // closed.
            if (logTxt != null) {
                // getBytes uses the platform default charset.
                outputStream.write(logTxt.getBytes());
            }
            outputStream.flush();
        } finally {
            // The stream is closed in finally, even when the write fails.
            outputStream.close();
        }
    }

    public void setFileFrom(String fileFrom) {
        this.fileFrom = fileFrom;
    }

    public String getFileFrom() {
        return fileFrom;
    }

    public void setFileTo(String fileTo) {
        this.fileTo = fileTo;
    }

    public String getFileTo() {
        return fileTo;
    }

    public List<SelectItem> getListFilesFrom() {
        // The list is built once per reset. It stays empty while either date is null.
        if (listFilesFrom == null) {
            listFilesFrom = new ArrayList<>();
            if (dateFrom != null && dateTo != null) {
                for (File logFile : obtainListLogFiles(dateFrom, dateTo, null, null)) {
                    listFilesFrom.add(prepareLogSelectItem(logFile));
                }
            }
        }
        return listFilesFrom;
    }

    public List<SelectItem> getListFilesTo() {
        if (listFilesTo == null) {
            listFilesTo = new ArrayList<>();
            if (dateFrom != null && dateTo != null) {
                // The list starts from the selected fileFrom, so the end file cannot be chosen
                // before the start file.
                for (File logFile : obtainListLogFiles(dateFrom, dateTo, fileFrom, null)) {
                    listFilesTo.add(prepareLogSelectItem(logFile));
                }
            }
        }
        return listFilesTo;
    }

    private SelectItem prepareLogSelectItem(File logFile) {
        String visibleValue = logFile.getName();
        // The label keeps only the text before the first dot, e.g. "pb.0.log" shows as "pb". The
        // value stays the full name.
        visibleValue = visibleValue.split("\\.")[0];
        return new SelectItem(logFile.getName(), visibleValue);
    }

    private List<File> obtainListLogFiles(Date dateFrom, Date dateTo, String fileFrom, String fileTo) {
        // This flag tells apart a handler whose class has the same name but is not the same Class
        // object as the one this bean sees.
        Boolean existClassPbFileHandler = false;
        List<File> ret = new ArrayList<>();

        //найти pbFileHandler
        final Logger pbRootLogger = Logger.getLogger("ru.welvatec");
        PbFileHandler pbFileHandler = null;
        for (Handler handler : pbRootLogger.getHandlers()) {
            // The name match sets the flag. Only an identical class allows the cast.
            if (handler.getClass().getName().equals(PbFileHandler.class.getName())) {
                existClassPbFileHandler = true;
                if (handler.getClass().equals(PbFileHandler.class)) {
                    pbFileHandler = (PbFileHandler) handler;
                }
            }
        }
        // Without a usable handler this method throws BusinessLogicException, which is not caught
        // here. The constructor and obtainTableData catch it, but the file-list getters do not.
        if (pbFileHandler == null) {
            String msgExcept = "К логгеру '" + pbRootLogger.getName() +
                               "' не присоединен  хэндлер '" + PbFileHandler.class.getName() + "'";
            if (existClassPbFileHandler) {
                // This variant applies when the names match but the classes differ.
                msgExcept += ": т.к. не совпадают их версии в данном Приложении и в PbLogging.jar";
            } else {
                msgExcept += ": проверьте наличие PbLogging.jar и настройки логирования в <домен>\\config\\logging.properties";
            }
            throw new BusinessLogicException(msgExcept);
        }

        //сформировать список файлов
        try {     
            List<File> files = pbFileHandler.obtainListLogFiles(dateFrom, dateTo, fileFrom, fileTo);
            // Sorting by name sets the table order and decides which file the constructor treats
            // as last.
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File  o1, File  o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
            for (File logFile : files) {
                ret.add(logFile);
            }
        } catch (Exception e) {
            // Failures while listing or sorting are only logged, and an empty list is returned.
            JSFUtils.logError(e);
        }
        
        return ret;
    }

    public void listenChangeDateFrom(ValueChangeEvent valueChangeEvent) {
        // The method reacts only to a real, non-null change, so re-submitting the same date keeps
        // the cached lists.
        if (valueChangeEvent.getNewValue() != null
            && !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            //сброс listFilesTo и listFilesFrom
            listFilesTo = null;
            listFilesFrom = null;
            // A new start date also re-renders the date form so the file drop-downs refresh. A new
            // end date does not trigger this.
            AdfFacesContext.getCurrentInstance().addPartialTarget(getDateFormLayout());
        }
    }

    public void listenChangeDateTo(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue() != null
            && !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            //сброс listFilesTo и listFilesFrom
            listFilesTo = null;
            listFilesFrom = null;
        }
    }

    public void listenChangeFileFrom(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue() != null &&
            !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            // Only the end list depends on fileFrom, so the start list stays cached.
            listFilesTo = null;
        }
    }

    public void setDateFormLayout(RichPanelFormLayout dateFormLayout) {
        // Later bindings are ignored once a reference exists.
        if (this.dateFormLayout == null) {
            this.dateFormLayout = ComponentReference.newUIComponentReference(dateFormLayout);
        }
    }

    public RichPanelFormLayout getDateFormLayout() {
        // Returns null until the page has bound the layout.
        return (dateFormLayout == null)? null : dateFormLayout.getComponent();
    }
}
