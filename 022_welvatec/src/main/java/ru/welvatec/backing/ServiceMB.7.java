package ru.welvatec.backing;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.DateTimeConverter;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.commons.lang3.StringUtils;
import org.apache.myfaces.trinidad.model.UploadedFile;
import ru.welvatec.GlossaryRepositoryBean;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.calendar.CalendarLogic;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.converters.CrutchSqlDateConverter;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.fias.PbAddressController;
import ru.welvatec.install.Script;
import ru.welvatec.install.scripts.ScriptConvertKladrAddressesToFias;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.multimediatree.MultiMediaTreeNodeType;
import ru.welvatec.preloan.InstallLibrary;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.reports.ReportsController;
import ru.welvatec.service.PbService;
import ru.welvatec.telephony.Telephony;

/**
 * Backing bean for the service page. It starts a FIAS update, imports scans, imports a calendar
 * CSV, shows schema versions against the required ones, and loads single records from ABS.
 */
public class ServiceMB extends PbAbstractWebBeanWithTransport {

    private final static MultiMediaTreeNodeType[] ALLOWED_CALENDAR_TYPES = {MultiMediaTreeNodeType.CSV};

    /**
     * Holds the uploaded calendar file between the upload event and the dialog confirmation. It is
     * null until the first upload and an empty array after a failed read.
     */
    private byte[] uploadedFileContent;

    private final InstallLibrary ejbInstalLibrary;
    private final CollectionGeneralLogic ejbCollectionLogic = (CollectionGeneralLogic) PbUtils.lookupEjb(CollectionGeneralLogic.class);
    private final PbService ejbService = (PbService) PbUtils.lookupEjb(PbService.class);
    private final ClientsGeneralLogic ejbClientLogic = (ClientsGeneralLogic) PbUtils.lookupEjb(ClientsGeneralLogic.class);
    private final CalendarLogic calLogic = (CalendarLogic) PbUtils.lookupEjb(CalendarLogic.class);
    private final PbAddressController ejbFias = (PbAddressController) PbUtils.lookupEjb(PbAddressController.class);
    private final Telephony ejbTelephony = (Telephony) PbUtils.lookupEjb(Telephony.class);
    private final ReportsController ejbReportsController;

    private final List<SelectItem> fiasUpdateTypeItems;
    private Boolean scanPackJudicalMode;
    private Long scanPackClientId;
    private Long tempDocId;
    private String calendarCode;
    /**
     * Auto-verify is on unless the user turns it off.
     */
    private Boolean calendarAutoVerify = true;
    private Integer versionDAO, versionMultimediaDAO, versionReportsDAO, versionLogDAO, versionExternalData;
    private Integer requiredVersionDAO, requiredVersionMultimediaDAO, requiredVersionReportsDAO, requiredVersionLogDAO,
            requiredVersionExternalData;
    private String clientIdAbs;
    private String debtIdAbs;

    private final DateTimeConverter dateConverter = new CrutchSqlDateConverter();

    /**
     * This setter ignores its value, so the bound field is writable for JSF while the date is
     * always read from ejbFias.
     */
    public void setFiasDateUpdate(java.util.Date dateUpdate) {
    }

    public java.util.Date getFiasDateUpdate() {
        return ejbFias.obtainDateLastUpdate();
    }

    public void updateFias(ActionEvent actionEvent) {
        if (getFiasOperationType() != null) {
            // A false result is shown to the user as an update that is already running.
            boolean ret = ejbFias.perfrormUpdate(getFiasOperationType());
            if (ret) {
                JSFUtils.addMessage(new FacesMessage(FacesMessage.SEVERITY_INFO, "Обновление ФИАС запущено",
                        "Запущено обновление в режиме" + getFiasOperationType().getDescr()));
            } else {
                JSFUtils.addMessage(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Обновление ФИАС уже запущено",
                        "Обновление уже в процессе"));
            }
        } else {
            JSFUtils.addMessage(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                    "Ошибка",
                    "Не указан тип операции обновления"));
        }
    }

    public void interruptUpdateFias(ActionEvent actionEvent) {
        boolean ret = ejbFias.interruptUpdate();
        if (ret) {
            JSFUtils.addMessage(new FacesMessage(FacesMessage.SEVERITY_INFO, "Обновление ФИАС прервано", "Остановлено обновление в режиме" + getFiasOperationType().getDescr()));
        } else {
            JSFUtils.addMessage(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Обновление ФИАС не запущено", "Невозможно прервать процесс, так как обновление не происходит"));
        }
    }

    public List<SelectItem> getFiasUpdateTypeItems() {
        return fiasUpdateTypeItems;
    }

    public Boolean getScanPackJudicalMode() {
        return scanPackJudicalMode;
    }

    public void setScanPackJudicalMode(Boolean absReqJudicalMode) {
        this.scanPackJudicalMode = absReqJudicalMode;
    }

    /**
     * A null mode counts as non-judicial.
     */
    public String getScanPackClientCode() {
        return Boolean.TRUE.equals(scanPackJudicalMode) ? PreloanConfig.DOC_CODE_JUDICAL_ENTITY
                : PreloanConfig.DOC_CODE_CLIENT;
    }

    public void setScanPackClientId(Long scanPackClientId) {
        this.scanPackClientId = scanPackClientId;
    }

    public Long getScanPackClientId() {
        return scanPackClientId;
    }

    /**
     * On failure the exception is only logged and no success message is added.
     */
    public void importPackScans(ActionEvent actionEvent) {
        try {
            ejbClientLogic.importPackScans(scanPackClientId);
            String msg = "Неразобранные сканы успешно сохранены";
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, msg);
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }

    public DateTimeConverter getDateConverter() {
        return dateConverter;
    }

    public void clearCacheDocxReportTemplates(ActionEvent actionEvent) {
        ejbReportsController.clearDocxReportTemplatesCache();
    }

    public void clearPhoneSessions(ActionEvent actionEvent) {
        ejbTelephony.clearActiveCahce();
    }

    public void setTempDocId(Long tempDocId) {
        this.tempDocId = tempDocId;
    }

    public Long getTempDocId() {
        return tempDocId;
    }

    /**
     * Runs the KLADR-to-FIAS conversion script on one document only. Fails fast when no ID is
     * entered or the script is not registered.
     */
    public void tempConvertAddresses(ActionEvent actionEvent) {
        if (tempDocId == null) {
            throw new BusinessLogicException("Не введен ID документа");
        }
        ScriptConvertKladrAddressesToFias scriptKladr = null;
        for (Script script : ejbInstalLibrary.obtainAllScripts()) {
            // The script is matched by its simple class name. The first match is cast to the
            // script class.
            if (ScriptConvertKladrAddressesToFias.class.getSimpleName().equals(script.obtainName())) {
                scriptKladr = (ScriptConvertKladrAddressesToFias) script;
                break;
            }
        }
        if (scriptKladr == null) {
            throw new BusinessLogicException("Не найден скрипт 'ScriptConvertKladrAddressesToFias'");
        }
        PbDocument doc = ejbDoc.find(tempDocId);
        PbDocumentType docType = ejbDocType.find(doc.getTypD());
        Set<String> kladrFieldCodes = scriptKladr.obtainKladrFieldCodes(docType);
        scriptKladr.processOneDoc(docType, doc, kladrFieldCodes);
    }

    public void setCalendarCode(String calendarCode) {
        this.calendarCode = calendarCode;
    }

    public String getCalendarCode() {
        // When exactly one active calendar type exists, it becomes the default. With zero or
        // several types, the code stays null until the user picks one.
        if (calendarCode == null && ejbGloss.findAllActive("CalendarTypes", null).size() == 1) {
            calendarCode = ((Glossary) ejbGloss.findAllActive("CalendarTypes", null).get(0)).getCode();
        }
        return calendarCode;
    }

    public void setCalendarAutoVerify(Boolean calendarAutoVerify) {
        this.calendarAutoVerify = calendarAutoVerify;
    }

    public Boolean getCalendarAutoVerify() {
        return calendarAutoVerify;
    }

    /**
     * Reads the whole upload into memory as soon as the file is chosen, so the later dialog
     * handler can write it out.
     */
    public void onCalendarAutoSubmit(ValueChangeEvent valueChangeEvent) {
        UploadedFile uf = (UploadedFile) valueChangeEvent.getNewValue();
        try {
            BufferedInputStream in = new BufferedInputStream(uf.getInputStream());
            long lngth = uf.getLength();
            // The length is narrowed to int to size the buffer.
            int len = (int) lngth;
            uploadedFileContent = new byte[len];
            int cnt = 0;
            int nmb = 1;
            // read may return fewer bytes than asked, so the loop keeps going. It stops when read
            // returns 0 because the buffer is full, or -1 at end of stream.
            while (nmb > 0) {
                nmb = in.read(uploadedFileContent, cnt, len - cnt);
                cnt += nmb;
            }
        } catch (IOException ex) {
            JSFUtils.logError("Ошибка при загрузке файла",
                    "Ошибка при загрузке файла", ex);
            // An empty array makes a later import write an empty file.
            uploadedFileContent = new byte[0];
        }
    }

    /**
     * The calendar logic takes a File, so the buffered upload is written to a temp file first. If
     * nothing was uploaded, the write throws and the error is logged like any other.
     */
    public void importCalendarListener(DialogEvent dialogEvent) {
        try {
            File importFile = File.createTempFile("PbTempFile" + "importCalendar", ".csv");
            try (FileOutputStream fos = new FileOutputStream(importFile)) {
                fos.write(uploadedFileContent);
            }
            calLogic.importCalendarCSV(getCalendarCode(), importFile, getCalendarAutoVerify());
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при загрузке файла",
                    "Ошибка при загрузке файла", ex);
        }
    }

    public void validateCalendarFile(FacesContext facesContext, UIComponent uIComponent, Object object) {
        UploadedFile uploadedFile = (UploadedFile) object;
        // The type comes from the file name alone, so only the extension is checked.
        MultiMediaTreeNodeType type = MultiMediaTreeNodeType.obtainTypeByFileName(uploadedFile.getFilename());
        boolean ok = false;
        for (MultiMediaTreeNodeType t : ALLOWED_CALENDAR_TYPES) {
            if (t.equals(type)) {
                ok = true;
                break;
            }
        }
        if (!ok) {
            String typesForMess = "";
            for (MultiMediaTreeNodeType t : ALLOWED_CALENDAR_TYPES) {
                // Joins the visible names with ", ". With only CSV allowed, the message lists just
                // its one name.
                typesForMess += (typesForMess.equals("") ? "" : ", ") + t.getVisibleName();
            }
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Неверный тип файла",
                    "Загружать можно только файлы следующих типов: " + typesForMess + "."));
        }
    }

    public void setVersionDAO(Integer versionDAO) {
        this.versionDAO = versionDAO;
    }

    /**
     * Cached after the first successful lookup. On failure the field stays null, so the next call
     * retries. The other version getters follow the same pattern.
     */
    public Integer getVersionDAO() {
        if (versionDAO == null) {
            try {
                versionDAO = ejbService.obtainVersionDAO();
            } catch (Exception ex) {
                JSFUtils.logError(ex, false);
                versionDAO = null;
            }
        }
        return versionDAO;
    }

    public void setVersionMultimediaDAO(Integer versionMultimediaDAO) {
        this.versionMultimediaDAO = versionMultimediaDAO;
    }

    public Integer getVersionMultimediaDAO() {
        if (versionMultimediaDAO == null) {
            try {
                versionMultimediaDAO = ejbService.obtainVersionMultimediaDAO();
            } catch (Exception ex) {
                JSFUtils.logError(ex, false);
                versionMultimediaDAO = null;
            }
        }
        return versionMultimediaDAO;
    }

    public void setVersionReportsDAO(Integer versionReportsDAO) {
        this.versionReportsDAO = versionReportsDAO;
    }

    public Integer getVersionReportsDAO() {
        if (versionReportsDAO == null) {
            try {
                versionReportsDAO = ejbService.obtainVersionReportsDAO();
            } catch (Exception ex) {
                JSFUtils.logError(ex, false);
                versionReportsDAO = null;
            }
        }
        return versionReportsDAO;
    }

    public Integer getVersionLogDAO() {
        if (versionLogDAO == null) {
            try {
                versionLogDAO = ejbService.obtainVersionLogDAO();
            } catch (Exception ex) {
                JSFUtils.logError(ex, false);
                versionLogDAO = null;
            }
        }
        return versionLogDAO;
    }

    public void setVersionLogDAO(Integer versionLogDAO) {
        this.versionLogDAO = versionLogDAO;
    }

    public void setVersionExternalData(Integer versionExternalData) {
        this.versionExternalData = versionExternalData;
    }

    public Integer getVersionExternalData() {
        if (versionExternalData == null) {
            try {
                versionExternalData = ejbService.obtainVersionExternalData();
            } catch (Exception ex) {
                JSFUtils.logError(ex, false);
                versionExternalData = null;
            }
        }
        return versionExternalData;
    }

    public void setRequiredVersionDAO(Integer requiredVersionDAO) {
        this.requiredVersionDAO = requiredVersionDAO;
    }

    public Integer getRequiredVersionDAO() {
        // Unlike the version getters, this has no catch, so a lookup failure propagates to the
        // page. The other required-version getters behave the same way.
        if (requiredVersionDAO == null) {
            requiredVersionDAO = ejbService.obtainRequiredVersionDAO();
        }
        return requiredVersionDAO;
    }

    public void setRequiredVersionMultimediaDAO(Integer requiredVersionMultimediaDAO) {
        this.requiredVersionMultimediaDAO = requiredVersionMultimediaDAO;
    }

    public Integer getRequiredVersionMultimediaDAO() {
        if (requiredVersionMultimediaDAO == null) {
            requiredVersionMultimediaDAO = ejbService.obtainRequiredVersionMultimediaDAO();
        }
        return requiredVersionMultimediaDAO;
    }

    public void setRequiredVersionReportsDAO(Integer requiredVersionReportsDAO) {
        this.requiredVersionReportsDAO = requiredVersionReportsDAO;
    }

    public Integer getRequiredVersionReportsDAO() {
        if (requiredVersionReportsDAO == null) {
            requiredVersionReportsDAO = ejbService.obtainRequiredVersionReportsDAO();
        }
        return requiredVersionReportsDAO;
    }

    public void setRequiredVersionLogDAO(Integer requiredVersionLogDAO) {
        this.requiredVersionLogDAO = requiredVersionLogDAO;
    }

    public Integer getRequiredVersionLogDAO() {
        if (requiredVersionLogDAO == null) {
            requiredVersionLogDAO = ejbService.obtainRequiredVersionLogDAO();
        }
        return requiredVersionLogDAO;
    }

    public void setRequiredVersionExternalData(Integer requiredVersionExternalData) {
        this.requiredVersionExternalData = requiredVersionExternalData;
    }

    public Integer getRequiredVersionExternalData() {
        if (requiredVersionExternalData == null) {
            requiredVersionExternalData = ejbService.obtainRequiredVersionExternalData();
        }
        return requiredVersionExternalData;
    }

    public String obtainVersionTextStyle(Integer version, Integer requiredVersion) {
        // The version is flagged red when it differs from the required one. One null and one set
        // counts as a difference. Two nulls do not.
        if ((version == null && requiredVersion != null) || (version != null && !version.equals(requiredVersion))) {
            return "font-weight: bold; color:Red; border-color:Red;";
        } else {
            // A null style leaves the component's default look.
            return null;
        }
    }

    /**
     * This setter ignores its value, so the bound field stays writable. The getter always returns
     * the constant.
     */
    public void setDeployedDate(Timestamp deployedDate) {
    }

    public Timestamp getDeployedDate() {
        return GlossaryRepositoryBean.APPROX_DEPLOY_DATE;
    }

    public void setSchemaCode(String schemaCode) {
    }

    public String getSchemaCode() {
        return PreloanConfig.SCHEMA_CODE;
    }

    public void setClientIdAbs(String clientIdAbs) {
        this.clientIdAbs = clientIdAbs;
    }

    public String getClientIdAbs() {
        return clientIdAbs;
    }

    public void importClientFromAbs(ActionEvent event) {
        // A blank ID is rejected before any call to the client logic.
        if (StringUtils.isBlank(clientIdAbs)) {
            throw new BusinessLogicException("Не указан ID клиента в АБС");
        }
        List<String> ids = new ArrayList<>();
        // The import takes a list, so the single ID is wrapped in one.
        ids.add(clientIdAbs);
        ejbClientLogic.importListClients(ids);
        JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Клиент загружен");
    }

    public void setDebtIdAbs(String debtIdAbs) {
        this.debtIdAbs = debtIdAbs;
    }

    public String getDebtIdAbs() {
        return debtIdAbs;
    }

    public void importDebtFromAbs(ActionEvent event) {
        if (StringUtils.isBlank(debtIdAbs)) {
            throw new BusinessLogicException("Не указан ID договора в АБС");
        }
        // The loan is updated as of the server date, not the client's clock.
        ejbCollectionLogic.updateLoanABS(debtIdAbs, PbSystemData.getServerDate());
        JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Договор загружен");
    }

}
