/*
 * Backs a license administration page: it shows the installed license, lets an administrator
 * upload and preview a new license file, installs it, and lists aggregated login totals for a
 * chosen period. The installed license is read from system properties and cached in the license
 * field. An upload flows from showUpdateLicensePopup, which clears the previous upload, to
 * onFileAutoSubmit, which reads the file bytes into UploadedLicense. updateLicense(DialogEvent)
 * then runs only on the OK outcome. It copies name, INN or BIC into the head filial record, hands
 * the raw bytes to the application context, re-checks the license and drops the cached license so
 * the next getLicense reads it again. The static parse helpers at the end serve both License and
 * UploadedLicense.
 */
package ru.welvatec.backing;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.faces.application.FacesMessage;
import javax.faces.bean.ApplicationScoped;
import javax.faces.bean.ManagedBean;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.input.RichInputFile;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.myfaces.trinidad.model.UploadedFile;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbModule;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.security.PbUserLog;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.general.Utility;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.security.PbUserController;
import ru.welvatec.system.PbApplicationContext;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * Application scoped, so one instance and all of its mutable fields (uploaded file, cached
 * license, log filter, table model) are shared by every user session of the application.
 */
@ManagedBean
@ApplicationScoped
public class LicenseHandlerMB extends PbAbstractWebBeanWithTransport {

    private final static Logger logger = Logger.getLogger(LicenseHandlerMB.class.getName());

    //--------------- поля бина ---------------

    private final Utility ejbUtility = (Utility) PbUtils.lookupEjb(Utility.class);
    /**
     * EJBs are looked up once, when the bean is constructed, and reused for every request.
     */
    private final PbUserController ejbUsers = (PbUserController) PbUtils.lookupEjb(PbUserController.class);

    /**
     * The application context is captured once at construction; license installation and license
     * checks both go through it.
     */
    private final PbApplicationContext appContext = PbApplicationContext.getCurrent();

    /**
     * Holds the last successfully parsed upload, or null when nothing is uploaded, the popup was
     * just opened or the last upload failed to read or parse.
     */
    private UploadedLicense uploadedLicense;
    /**
     * Cache for getLicense; null forces a rebuild from system properties, and updateLicense sets
     * it back to null after every attempt, successful or not.
     */
    private License license;

    /**
     * Both ends of the login log filter start at the server date; the setters let the page change
     * them.
     */
    private Date datFromLicenseLog = PbSystemData.getServerDate();
    private Date datToLicenseLog = PbSystemData.getServerDate();
    /**
     * Passed unchanged as the grouping argument of findMaxTotalLoginLogs.
     */
    private Integer groupLicenseLog = 3;
    /**
     * Built lazily on first access by getLicenseLogsModel and then reused.
     */
    private PbTableModel<LicenseLogRecord> licenseLogsModel;

    //--------------- ссылки на контролы бина ---------------
    private ComponentReference<RichPanelGroupLayout> cntrPanelLicense;
    /**
     * The popup and the modules table are kept as ComponentReference fields, while the license
     * panel is kept in the request map instead.
     */
    private ComponentReference<RichPopup> cntrUpdatePopup;
    private ComponentReference<RichTable> cntrModulesTable;

    /**
     * Clears the previous upload and every file input inside the popup before showing it, so the
     * popup always opens without a file and with an empty preview.
     */
    public void showUpdateLicensePopup(final ActionEvent event) {
        uploadedLicense = null;
        resetInputFile(getCntrUpdatePopup());
        getCntrUpdatePopup().show(new RichPopup.PopupHints());
    }

    /**
     * Depth-first walk: a RichInputFile is cleared and queued for partial refresh, and its
     * children are not visited. Any other component is only recursed into.
     */
    private void resetInputFile(final UIComponent component) {
        if (component instanceof RichInputFile) {
            ((RichInputFile) component).setValue(null);
            AdfFacesContext.getCurrentInstance().addPartialTarget(component);
        } else {
            for (final UIComponent child : component.getChildren()) {
                resetInputFile(child);
            }
        }
    }

    /**
     * Fires when the file input auto-submits. The whole file is read into memory and parsed. A
     * read or parse failure is wrapped in a BusinessLogicException with its own message, then
     * logged and shown through JSFUtils.logError instead of propagating.
     */
    public void onFileAutoSubmit(final ValueChangeEvent valueChangeEvent) {
        try {
            // Reset first, so a failed upload leaves no earlier file behind for updateLicense to
            // install.
            uploadedLicense = null;
            final UploadedFile uploadedFile = (UploadedFile) valueChangeEvent.getNewValue();
            final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try {
                IOUtils.copy(uploadedFile.getInputStream(), buffer);
            } catch (IOException e) {
                throw new BusinessLogicException("Ошибка при загрузке файла", e);
            }
            try {
               uploadedLicense = new UploadedLicense(buffer.toByteArray());
            } catch (Exception e) {
                throw new BusinessLogicException("Ошибка при разборе файла лицензии", e);
            }
        } catch (Exception e) {
            JSFUtils.logError(e.getMessage(), e.getMessage(), e);            
        } finally {
            // Runs on success and on failure, so the popup repaints with either the new preview or
            // the emptied one.
            AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrUpdatePopup());
        }
    }

    /**
     * Returns an empty placeholder (null fields, empty module list) instead of null, so page
     * expressions such as the module list work before any file is uploaded.
     */
    public UploadedLicense getUploadedLicense() {
        if (uploadedLicense == null) return new UploadedLicense();
        else return uploadedLicense;
    }

    /**
     * Cancel and other outcomes do nothing. The success message is added only when updateLicense
     * returns normally. The finally block repaints the view root, the license panel and the
     * modules table either way.
     */
    public void updateLicense(final DialogEvent event) {
        if (DialogEvent.Outcome.ok == event.getOutcome()) {
            try {
                updateLicense();
                JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "", "Установка лицензии завершена успешно."));
            } catch (final Exception ex) {
                JSFUtils.logError("Ошибка при обновлении лицензии", "Ошибка при обновлении лицензии", ex);
            } finally {
                AdfFacesContext.getCurrentInstance().addPartialTarget(FacesContext.getCurrentInstance().getViewRoot());
                AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrPanelLicense());
                AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrModulesTable());
            }
        }
    }

    /**
     * The order matters: updateHead runs first, then the raw bytes are stored, then checkLicense
     * runs, which throws when the stored license does not pass. If either later step fails, the
     * head record changes have already been passed to ejbGloss.edit.
     */
    public void updateLicense() {
        try {
            updateHead();
            appContext.updateLicense(uploadedLicense.content);
            appContext.checkLicense();
        } finally {
            // Clearing the cache in finally makes the next getLicense read the properties again,
            // even after a failed install.
            license = null;
        }
    }

    /**
     * When getMfoMode is TRUE, the head record's visible name and INN are synced with the upload.
     * When it is false or null, only BIC is synced. Objects.equals also treats a null on either
     * side as a difference, so a key missing from the file writes null into the head record.
     */
    private void updateHead() {
        boolean headChanged = false;
        final Glossary head = ejbMainSingleton.obtainHeadFilialGloss();
        if (Boolean.TRUE.equals(PbSystemData.getMfoMode())) {
            if (!Objects.equals(head.getVisibleValue(), uploadedLicense.getName())) {
                head.setVisibleValue(uploadedLicense.getName());
                headChanged = true;
            }
            if (!Objects.equals(head.obtainAddFieldValue("INN"), uploadedLicense.getInn())) {
                ejbGloss.putAddFieldValue(head, "INN", uploadedLicense.getInn());
                headChanged = true;
            }
        } else {
            if (!Objects.equals(head.obtainAddFieldValue("BIC"), uploadedLicense.getBic())) {
                ejbGloss.putAddFieldValue(head, "BIC", uploadedLicense.getBic());
                headChanged = true;
            }
        }
        // The record is saved at most once, and only if at least one value actually differed.
        if (headChanged) ejbGloss.edit(head, null);
    }

    /**
     * Builds the license view from the license.* system properties together with the current check
     * result, and caches it. On any failure, for example an expiration date not in dd.MM.yyyy
     * form, it returns an empty placeholder without caching it, so the next call tries again.
     */
    public License getLicense() {
        if (license == null) {
            try {
                final Boolean status = calcLicenseStatus();
                final String bic = ejbUtility.obtainPbSystemProperty("license.bic");
                final String inn = ejbUtility.obtainPbSystemProperty("license.inn");
                final String name = ejbUtility.obtainPbSystemProperty("license.name");
                final String expirationDate = ejbUtility.obtainPbSystemProperty("license.expiration-date");
                final String maxUsers = ejbUtility.obtainPbSystemProperty("license.max-users");
                final String maxApplications = ejbUtility.obtainPbSystemProperty("license.max-apps");
                final String maxClients = ejbUtility.obtainPbSystemProperty("license.max-clients");
                final String modules = ejbUtility.obtainPbSystemProperty("license.modules");
                license = new License(status, bic, inn, name, expirationDate, maxUsers, maxApplications, maxClients, modules);
            } catch (Exception e) {
                return new License();
            }
        }
        return license;
    }

    /**
     * Maps the outcome of checkLicense to a flag: true when it returns normally, false when it
     * throws anything.
     */
    private Boolean calcLicenseStatus() {
        try {
            appContext.checkLicense();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The model is created once from the list loaded at that moment. The EL expression passed in
     * names getLstLicenseLog as its source, and refreshLicenseLogListener asks the model to
     * refresh.
     */
    public PbTableModel<LicenseLogRecord> getLicenseLogsModel() {
        if (licenseLogsModel == null) {
            licenseLogsModel = new PbTableModel<>("#{licenseHandlerMB.lstLicenseLog}", getLstLicenseLog(), "time", false, false);
        }
        return licenseLogsModel;
    }

    /**
     * Queries login totals for the current filter fields and turns each PbUserLog into a
     * LicenseLogRecord. If the query or the loop throws, an error message is added and the records
     * collected so far are returned, possibly none.
     */
    public List<LicenseLogRecord> getLstLicenseLog() {
        final List<LicenseLogRecord> lstLicenseLog = new ArrayList<>();
        try {
            for (final PbUserLog log : ejbUsers.findMaxTotalLoginLogs(datFromLicenseLog, datToLicenseLog, groupLicenseLog)) {
                lstLicenseLog.add(new LicenseLogRecord(log.getDateTime(), log.getTotal()));
            }
        } catch (Exception ex) {
            final FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", "Не удалось получить информацию");
            JSFUtils.addMessage(null, msg);
        }
        return lstLicenseLog;
    }

    /**
     * Before the model is first built there is nothing to refresh; the first call to
     * getLicenseLogsModel will load with the current filter anyway.
     */
    public void refreshLicenseLogListener(final ActionEvent actionEvent) {
        if (licenseLogsModel != null) {
            licenseLogsModel.refresh();
        }
    }

    public void setDatFromLicenseLog(Date datFromLicenseLog) { this.datFromLicenseLog = datFromLicenseLog; }

    public Date getDatFromLicenseLog() { return datFromLicenseLog; }

    public void setDatToLicenseLog(Date datToLicenseLog) { this.datToLicenseLog = datToLicenseLog; }

    public Date getDatToLicenseLog() { return datToLicenseLog; }

    public void setGroupLicenseLog(Integer groupLicenseLog) { this.groupLicenseLog = groupLicenseLog; }

    public Integer getGroupLicenseLog() { return groupLicenseLog; }

    //--------------- геттеры и сеттеры для ссылок на контролы ---------------

    public RichPanelGroupLayout getCntrPanelLicense() {
        // The panel binding is stored in the request map, so it exists only within the request in
        // which the setter ran. In any other request this getter returns null.
        return (RichPanelGroupLayout) FacesContext.getCurrentInstance().getExternalContext().getRequestMap().get("ru.welvatec.backing.LicenseHandlerMB.PANEL");
    }

    public void setCntrPanelLicense(final RichPanelGroupLayout cntrPanelLicense) {
        FacesContext.getCurrentInstance().getExternalContext().getRequestMap().put("ru.welvatec.backing.LicenseHandlerMB.PANEL", cntrPanelLicense);
    }

    public RichPopup getCntrUpdatePopup() {
        // Returns null until the binding setter has run at least once.
        return cntrUpdatePopup == null ? null : cntrUpdatePopup.getComponent();
    }

    public void setCntrUpdatePopup(final RichPopup cntrUpdatePopup) {
        // Only the first bound component is wrapped, and later binding calls are ignored.
        if (this.cntrUpdatePopup == null) {
            this.cntrUpdatePopup = ComponentReference.newUIComponentReference(cntrUpdatePopup);
        }
    }

    public RichTable getCntrModulesTable() {
        return cntrModulesTable == null ? null : cntrModulesTable.getComponent();
    }

    public void setCntrModulesTable(final RichTable cntrModulesTable) {
        if (this.cntrModulesTable == null) {
            this.cntrModulesTable = ComponentReference.newUIComponentReference(cntrModulesTable);
        }
    }

    //--------------- дополнительные классы и методы ---------------------------

    public static final class LicenseLogRecord implements PbTableModelItem {
        private final Timestamp time;
        private final Long total;
        private final String key;

        private LicenseLogRecord(Timestamp time, Long total) {
            this.total = total;
            this.time = time;
            // The row key joins Timestamp.toString and the total with a semicolon, so two rows
            // with the same time and total get the same key.
            this.key = String.format("%s;%s", time, total);
        }

        public Long getTotal() {
            return total;
        }

        public Timestamp getTime() {
            return time;
        }

        @Override
        public Object getKey() {
            return key;
        }
    }

    /**
     * Read-only snapshot of the installed license for display. Its setters exist but throw
     * UnsupportedOperationException, so any attempt to write a value through them fails.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static final class License {
        private final Boolean status;
        private final String bic;
        private final String inn;
        private final String name;
        private final Date expirationDate;
        private final Integer maxUsers;
        private final Integer maxApplications;
        private final Integer maxClients;
        private final List<PbModule> modules;

        // Empty placeholder used when reading the license fails: status false, all values null,
        // empty module list.
        private License() {
            this.status = false;
            this.bic = null;
            this.inn = null;
            this.name = null;
            this.expirationDate = null;
            this.maxUsers = null;
            this.maxApplications = null;
            this.maxClients = null;
            this.modules = Collections.emptyList();
        }

        @SuppressWarnings("ConstantConditions")
        private License(Boolean status, String bic, String inn, String name, String expirationDate, String maxUsers, String maxApplications, String maxClients, String modules) {
            try {
                this.status = status;
                this.bic = bic;
                this.inn = inn;
                this.name = name;
                this.expirationDate = parseDate(expirationDate);
                this.maxUsers = parseInteger(maxUsers);
                this.maxApplications = parseInteger(maxApplications);
                this.maxClients = parseInteger(maxClients);
                this.modules = parseModules(modules);
            } catch (Exception e) {
                throw new BusinessLogicException("Ошибка при разборе параметров лицензии", e);
            }
        }

        public Boolean getStatus() {
            return status;
        }

        public void setStatus(Boolean status) {
            throw new UnsupportedOperationException();
        }

        public String getBic() {
            return bic;
        }

        public void setBic(String bic) {
            throw new UnsupportedOperationException();
        }

        public String getInn() {
            return inn;
        }

        public void setInn(String inn) {
            throw new UnsupportedOperationException();
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            throw new UnsupportedOperationException();
        }

        public Date getExpirationDate() {
            return expirationDate;
        }

        public void setExpirationDate(Date expirationDate) {
            throw new UnsupportedOperationException();
        }

        public Integer getMaxUsers() {
            return maxUsers;
        }

        public void setMaxUsers(Integer maxUsers) {
            throw new UnsupportedOperationException();
        }

        public Integer getMaxApplications() {
            return maxApplications;
        }

        public void setMaxApplications(Integer maxApplications) {
            throw new UnsupportedOperationException();
        }

        public Integer getMaxClients() {
            return maxClients;
        }

        public void setMaxClients(Integer maxClients) {
            throw new UnsupportedOperationException();
        }

        public List<PbModule> getModules() {
            return modules;
        }

        public void setModules(List<PbModule> modules) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * An uploaded license file. The raw bytes are kept as they are for installation, and the
     * parsed fields drive the preview and updateHead. Its setters throw like those of License.
     */
    public static final class UploadedLicense {

        private final byte[] content;
        private final String bic;
        private final String inn;
        private final String name;
        private final Date expirationDate;
        private final Integer maxUsers;
        private final Integer maxApplications;
        private final Integer maxClients;
        private final List<PbModule> modules;

        /**
         * Placeholder returned by getUploadedLicense when nothing is uploaded; content is null
         * here.
         */
        private UploadedLicense() {
            this.content = null;
            this.bic = null;
            this.inn = null;
            this.name = null;
            this.expirationDate = null;
            this.maxUsers = null;
            this.maxApplications = null;
            this.maxClients = null;
            this.modules = Collections.emptyList();
        }

        @SuppressWarnings("ConstantConditions")
        private UploadedLicense(byte[] content) {
            this.content = content;
            try {
                // The file is decoded as UTF-8 and split into lines on LF or CRLF, and each line
                // is split on colons. For example "MAXUSERS:25" gives the entry MAXUSERS -> "25".
                // Only the text between the first and the second colon becomes the value. A line
                // without a value, including a blank line or "KEY:", fails on line[1], and a
                // repeated key makes toMap throw. Both failures surface as the
                // BusinessLogicException below.
                final String fileContent = new String(content, StandardCharsets.UTF_8);
                final Map<String, String> licenseData =
                        Arrays.stream(fileContent.split("\\r?\\n")).map(line -> line.split(":")).collect(
                                Collectors.<String[], String, String>toMap(line -> line[0], line -> line[1]));
                // Keys that are absent yield null. BIC, INN and NAME stay null, the limits become
                // null through parseInteger, and EXPDATE is passed to parseDate as null.
                this.bic = licenseData.get("BIC");
                this.inn = licenseData.get("INN");
                this.name = licenseData.get("NAME");
                this.expirationDate = parseDate(licenseData.get("EXPDATE"));
                this.maxUsers = parseInteger(licenseData.get("MAXUSERS"));
                this.maxApplications = parseInteger(licenseData.get("MAXAPPS"));
                this.maxClients = parseInteger(licenseData.get("MAXCLIENTS"));
                this.modules = parseModules(licenseData.get("MODULES"));
            } catch (Exception e) {
                throw new BusinessLogicException("Ошибка при разборе файла лицензии", e);
            }
        }

        public String getBic() {
            return bic;
        }

        public void setBic(String bic) {
            throw new UnsupportedOperationException();
        }

        public String getInn() {
            return inn;
        }

        public void setInn(String inn) {
            throw new UnsupportedOperationException();
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            throw new UnsupportedOperationException();
        }

        public Date getExpirationDate() {
            return expirationDate;
        }

        public void setExpirationDate(Date expirationDate) {
            throw new UnsupportedOperationException();
        }

        public Integer getMaxUsers() {
            return maxUsers;
        }

        public void setMaxUsers(Integer maxUsers) {
            throw new UnsupportedOperationException();
        }

        public Integer getMaxApplications() {
            return maxApplications;
        }

        public void setMaxApplications(Integer maxApplications) {
            throw new UnsupportedOperationException();
        }

        public Integer getMaxClients() {
            return maxClients;
        }

        public void setMaxClients(Integer maxClients) {
            throw new UnsupportedOperationException();
        }

        public List<PbModule> getModules() {
            return modules;
        }

        public void setModules(List<PbModule> modules) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Parses day.month.four-digit-year with a new, default lenient SimpleDateFormat on each call,
     * so out-of-range days roll over into the next month. The result is a java.sql.Date at
     * midnight of the parsed day in the server's default time zone.
     */
    private static java.sql.Date parseDate(final String str) throws ParseException {
        return new java.sql.Date(new SimpleDateFormat("dd.MM.yyyy").parse(str).getTime());
    }

    /**
     * Null or whitespace-only text becomes null, and anything else goes to Integer.valueOf. For
     * example "25" gives 25, while "25 " or "abc" throws NumberFormatException.
     */
    private static Integer parseInteger(final String str) {
        return StringUtils.isBlank(str) ? null : Integer.valueOf(str);
    }

    /**
     * Reads a flag string in which '1' enables the module at the same position in
     * PbModule.values() and any other character disables it. Only positions before the last
     * character are read. For example, "1011" gives the modules at positions 0 and 2, and the
     * final '1' is not read. A null or blank string gives an empty list.
     */
    private static List<PbModule> parseModules(final String modulesString) {
        final List<PbModule> modules = new ArrayList<>();
        if (StringUtils.isNoneBlank(modulesString)) {
            final boolean[] moduleFlags = new boolean[modulesString.length()];
            for (int ind = 0; ind < modulesString.toCharArray().length; ind++) {
                moduleFlags[ind] = modulesString.toCharArray()[ind] == '1';
            }
            for (int ind = 0; ind < PbModule.values().length; ind++) {
                if (ind < moduleFlags.length - 1) {
                    if (moduleFlags[ind]) modules.add(PbModule.values()[ind]);
                }
            }
        }
        // The chosen modules are then ordered by their getIndex value, not by their position in
        // the flag string.
        Collections.sort(modules, new Comparator<PbModule>() {
            @Override
            public int compare(PbModule module1, PbModule module2) {
                return module1.getIndex().compareTo(module2.getIndex());
            }
        });
        // The list is wrapped as unmodifiable, so callers of getModules cannot change it.
        return Collections.unmodifiableList(modules);
    }
    
}
