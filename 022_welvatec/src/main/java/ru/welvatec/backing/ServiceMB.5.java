package ru.welvatec.backing;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;
import javax.sql.rowset.serial.SerialBlob;
import javax.xml.parsers.ParserConfigurationException;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.event.DialogEvent;
import org.xml.sax.SAXException;

import ru.welvatec.GlossaryControllerInternal;
import ru.welvatec.GlossaryListControllerInternal;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.XMLTransformation.XMLTransformer;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.calendar.CalendarLogic;
import ru.welvatec.entity.GlossAddFields;
import ru.welvatec.entity.GlossMetaData;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.GlossaryList;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.entity.XMLTransformation.XSD;
import ru.welvatec.general.TerroristUpdateTimer;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.paymentSystem.qiwi.QiwiLogic;
import ru.welvatec.paymentSystem.yamoney.YandexMoneyAdapter;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.service.PbService;
import ru.welvatec.service.TemporalEntity.TerrStatusUpdate;
import ru.welvatec.system.PbApplicationContext;

/**
 * Backing bean for service-page actions. Each action catches its own errors and reports the
 * outcome as a faces message instead of rethrowing.
 */
public class ServiceMB extends PbAbstractWebBeanWithTransport {

    private final PbService ejbService = PbUtils.lookupEjb(PbService.class);
    private final CalendarLogic calLogic = PbUtils.lookupEjb(CalendarLogic.class);
    private final GlossaryControllerInternal ejbGlossaryControllerInternal;
    private final GlossaryListControllerInternal ejbGlossaryListControllerInternal;
    XMLTransformer ejbXMLTransformer;
    private final TerroristUpdateTimer ejbTerroristsUpdate;
    private final preloanGeneralLogic ejbLogic;

    /**
     * For a saved record (id not null), the value is written through the controller only when it
     * differs from the stored one. Null against null counts as unchanged. A new record only gets
     * the field attached in memory.
     */
    private Glossary addValueToGlossaryRecord(Glossary gloss, GlossaryList glSprav, String fieldCode, Date dat, Date datevalue, BigDecimal flt, Integer intgr, Boolean logical, BigDecimal money, String string, Long otherDictReference) {
        GlossMetaData metaData = ejbGlossaryListControllerInternal.findField(fieldCode, glSprav.getId());
        // The record id is null here for an unsaved record, so the field is created without an
        // owner id.
        GlossAddFields fld = new GlossAddFields(dat, datevalue, metaData.getId(), flt, gloss.getId(), intgr, logical, money, string, null, otherDictReference);
        fld.setMetaData(metaData);
        Object newVal = fld.obtainValue();
        boolean needAdd = true;
        if (gloss.getId() != null) {
            GlossAddFields gfld = gloss.obtainAddField(fieldCode);
            Object oldVal = gfld.obtainValue();
            if (oldVal == null) {
                if (newVal == null) {
                    needAdd = false;
                }
            } else if (oldVal.equals(newVal)) {
                needAdd = false;
            }
            if (needAdd) {
                ejbGlossaryControllerInternal.putAddFieldValue(gloss, fieldCode, newVal);
            }
        } else {
            gloss.putAddField(fieldCode, fld);
        }
        return gloss;
    }

    public void showMultimedia(ActionEvent actionEvent) {
        // The component attribute must hold a Long, or the cast throws.
        Long idDoc = (Long) actionEvent.getComponent().getAttributes().get("idsourceshow");
        // Opens the multimedia servlet for the given document in a new browser window.
        String url = JSFUtils.obtainUrl() + "pbmultimediaservlet?pbid=" + idDoc;
        StringBuilder script = new StringBuilder();
        script.append("window.open(\"" + url + "\"").append(",\"\",\"location=0,status=1,scrollbars=1,menubar=1\");");
        JSFUtils.executeScript(script.toString());
    }


    /**
     * True only when the GENERALOPTIONS record exists and its OPTIONVALUE is exactly "true". A
     * missing record, a missing value or any other text gives false.
     */
    private Boolean dayFinishOnlyActive() {
        Glossary glSetting = ejbGloss.findOrNull("GENERALOPTIONS", "DayFinishServiceOnlyActive");
        return glSetting != null && glSetting.obtainAddFieldValue("OPTIONVALUE") != null &&
                "true".equals(glSetting.obtainAddFieldValue("OPTIONVALUE"));
    }

    /**
     * Runs the list update only on an ok answer and shows the resulting status. The popup is
     * cancelled only when the update fails.
     */
    public void updateTerroristsList(DialogEvent dialogEvent) {
        if (DialogEvent.Outcome.ok.equals(dialogEvent.getOutcome())) {
            try {
                TerrStatusUpdate statusUpdate = ejbTerroristsUpdate.update();
                JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Импорт справочник", statusUpdate.getVisibleValue());

            } catch (Exception ex) {
                JSFUtils.logError("Ошибка импорта", "Ошибка импорта.", ex);
                cntrlTerrUpdatePopup.cancel();
            }
        }
    }

    private RichPopup cntrlTerrUpdatePopup;

    public void setCntrlTerrUpdatePopup(RichPopup cntrlTerrUpdatePopup) {
        this.cntrlTerrUpdatePopup = cntrlTerrUpdatePopup;
    }

    public RichPopup getCntrlTerrUpdatePopup() {
        return cntrlTerrUpdatePopup;
    }

    public void createCalendars(ActionEvent actionEvent) {
        try {
            calLogic.prepareCalendar();
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при генерации календаря", "Ошибка при генерации календаря", ex);
        }
    }

    private String confirmQwestion;
    private Runnable action;

    /**
     * Stores the question and the action, then opens the confirm popup. The action runs later in
     * onConfirm, and only if the user answers ok.
     */
    private void runWithConfirm(String message, Runnable action) {
        confirmQwestion = message;
        this.action = action;
        cntrlConfirmPopup.show(new RichPopup.PopupHints());
    }

    public void onConfirm(DialogEvent dialogEvent) {
        if (DialogEvent.Outcome.ok.equals(dialogEvent.getOutcome())) {
            try {
                // Runs the action stored by the latest runWithConfirm call. The popup is cancelled
                // only when that action throws.
                action.run();
            } catch (Exception ex) {
                JSFUtils.logError(ex);
                cntrlConfirmPopup.cancel();
            }
        }
    }

    private RichPopup cntrlConfirmPopup;

    public void setCntrlConfirmPopup(RichPopup cntrlConfirmPopup) {
        this.cntrlConfirmPopup = cntrlConfirmPopup;
    }

    public RichPopup getCntrlConfirmPopup() {
        return cntrlConfirmPopup;
    }

    public String getConfirmQwestion() {
        return confirmQwestion;
    }

    //*********************************************************QIWI******************************************************

    private String qiwiAccountId;
    private BigDecimal qiwiPayInSum;

    public void setQiwiAccountId(String qiwiAccountId) {
        this.qiwiAccountId = qiwiAccountId;
    }

    public String getQiwiAccountId() {
        return qiwiAccountId;
    }

    public void setQiwiPayInSum(BigDecimal qiwiPayInSum) {
        this.qiwiPayInSum = qiwiPayInSum;
    }

    public BigDecimal getQiwiPayInSum() {
        return qiwiPayInSum;
    }

    public void payThroughQiwi(ActionEvent actionEvent) {
        try {
            QiwiLogic ejbLogic = PbUtils.lookupEjb(QiwiLogic.class);
            ejbLogic.createFakePayment(qiwiAccountId, qiwiPayInSum);
            // The sum is cleared only after a successful payment, so a failed attempt keeps the
            // entered value.
            qiwiPayInSum = null;
            String msg = "Платеж успешно проведен";
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, msg);
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }

    public void removeQiwiPayments(ActionEvent actionEvent) {
        try {
            QiwiLogic ejbLogic = PbUtils.lookupEjb(QiwiLogic.class);
            ejbLogic.removeTodaysFakePaymentsAndRegistry();
            // The date in the message is the server date, which matches the "today's" removal.
            String msg = "Все платежи и реестр за " + ((SimpleDateFormat) QiwiLogic.ERRMESS_DATE_FORMATTER.get()).format(PbSystemData.getServerDate()) + " удалены";
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, msg);
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }

    public void sendQiwiRegistry(ActionEvent actionEvent) {
        try {
            QiwiLogic ejbLogic = PbUtils.lookupEjb(QiwiLogic.class);
            ejbLogic.sendFakeRegistry();
            String msg = "Реестр за " + ((SimpleDateFormat) QiwiLogic.ERRMESS_DATE_FORMATTER.get()).format(PbSystemData.getServerDate()) + " успешно сформирован";
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, msg);
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }

    public Boolean getIsProductionMode() {
        return PbSystemData.getProductionMode();
    }

    //*******************************************************ЯНДЕКС.ДЕНЬГИ***********************************************
    private final YandexMoneyAdapter ejbYandex = PbUtils.lookupEjb(YandexMoneyAdapter.class);
    private Date yamoneyDate;
    private Boolean yamoneyDifferenceFlag;

    public Date getYamoneyDate() {
        return yamoneyDate;
    }

    public void setYamoneyDate(Date yamoneyDate) {
        this.yamoneyDate = yamoneyDate;
    }

    public void setYamoneyDifferenceFlag(Boolean yamoneyDifferenceFlag) {
        this.yamoneyDifferenceFlag = yamoneyDifferenceFlag;
    }

    public Boolean getYamoneyDifferenceFlag() {
        return yamoneyDifferenceFlag;
    }

    public void doFormYaMoneyDemoRegistry(ActionEvent actionEvent) {
        try {
            // The registry is formed for the chosen date. The flag is passed to the adapter as
            // entered.
            ejbYandex.formDemoRegistry(yamoneyDate, yamoneyDifferenceFlag);
            String msg = "Реестр за " + yamoneyDate.toString() + " сформирован и отправлен на электронную почту. ";
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, msg);
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }

    public void doClearYaMoneyDemoRegustry(ActionEvent actionEvent) {
        try {
            // Removes every registry stored for the chosen date.
            ejbYandex.clearRegistryBase(yamoneyDate);
            String msg = "Реестры за " + yamoneyDate.toString() + " успешно удалены из базы.";
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, msg);
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }


    /**
     * Reads every file in the PATH_XSD folder whose name contains ".xsd" and stores it as an XSD
     * record, creating or replacing it by code. Each file gets its own error message, so one bad
     * file does not stop the rest.
     */
    public void loadXSD(ActionEvent actionEvent) throws IOException, SQLException, ParserConfigurationException, SAXException {
        List<String> importedFiles = new ArrayList<>();
        try {
            String dirPath = ejbService.obtainFolderPath("PATH_XSD");
            File dir = new File(dirPath);
            // If the folder does not exist, listFiles returns null and the loop throws, which
            // lands in the outer catch as a single error message.
            File[] fds = dir.listFiles();
            for (File fxsd : fds) {
                if (fxsd.getName().contains(".xsd")) {
                    String path;
                    BufferedInputStream in = null;
                    try {

                        path = fxsd.getPath();
                        in = new BufferedInputStream(new FileInputStream(fxsd));
                        long lngth = fxsd.length();
                        final int len = (int) lngth;
                        byte[] arr = new byte[len];
                        int cnt = 0;
                        int nmb = 1;
                        // Reads until a call returns no bytes. Once the buffer is full, the
                        // requested length is zero and read returns 0, which ends the loop.
                        while (nmb > 0) {
                            nmb = in.read(arr, cnt, len - cnt);
                            cnt += nmb;
                        }
                        SerialBlob sb = new SerialBlob(arr);
                        // The record code is the file name minus its last four characters, e.g.
                        // "order.xsd" gives "order".
                        String code = fxsd.getName().substring(0, fxsd.getName().length() - 4);
                        XSD xsd = ejbXMLTransformer.findXSD(code);
                        if (xsd == null) {
                            xsd = new XSD();
                            xsd.setData(sb);
                            xsd.setCode(code);
                            ejbXMLTransformer.createXSD(xsd);
                        } else {
                            xsd.setData(sb);
                            ejbXMLTransformer.editXSD(xsd);
                        }
                        importedFiles.add(fxsd.getName());
                    } catch (Exception ex) {
                        JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Ошибка при импорте файла " + fxsd.getName(), ex.getMessage());
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException closeEx) {
                                // a failed close does not affect the import result
                            }
                        }
                    }
                }
            }
            // The total counts every entry in the folder, not only XSD files. Two XSDs imported
            // from a folder of five entries reads "2 из 5".
            String str = "Залиты файлы(" + importedFiles.size() + " из " + fds.length + "): " + importedFiles.toString();
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, str);
        } catch (Exception ex) {
            Throwable exx = PbUtils.obtainCause(ex);
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Ошибка при импорте файлов ", "Ошибка при импорте файлов " + exx.getMessage());
        }
    }

    /**
     * Marks FINISHED, DELETED and OUTDATED states of every document type as terminal. States that
     * are already terminal are skipped, so the count covers only changed states and a rerun
     * reports 0.
     */
    public void putDefaultTerminalState() {
        try {
            int intStates = 0;
            for (PbDocumentType type : ejbDocType.findAll()) {
                for (State state : ejbDocType.findAllStates(type.getId())) {
                    if (!state.getTerminal()
                            && (state.getCode().equals("FINISHED")
                            || state.getCode().equals("DELETED")
                            || state.getCode().equals("OUTDATED"))
                            ) {
                        state.setTerminal(true);
                        ejbDocType.editState(state);
                        intStates++;
                    }
                }
            }
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Операция завершена успешно", "Признак терминальности был проставлен у " + intStates + " состояний");
        } catch (Exception ex) {
            JSFUtils.logError("Операция завершена с ошибкой", "Операция завершена с ошибкой", ex);
        }
    }

    /**
     * Clears the required-field check on CREATED, DELETED, REJCLIENT, ERROR and CANCELLED states
     * of every document type. States without the check are skipped, so a rerun reports 0.
     */
    public void putDefaultStateCheckFields() {
        try {
            int intStates = 0;
            for (PbDocumentType type : ejbDocType.findAll()) {
                for (State state : ejbDocType.findAllStates(type.getId())) {
                    if (state.getCheckFields()
                            && (state.getCode().equals("CREATED")
                            || state.getCode().equals("DELETED")
                            || state.getCode().equals("REJCLIENT")
                            || state.getCode().equals("ERROR")
                            || state.getCode().equals("CANCELLED"))
                            ) {
                        state.setCheckFields(false);
                        ejbDocType.editState(state);
                        intStates++;
                    }
                }
            }
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Операция завершена успешно", "Признак проверки обязательности заполнения полей был снят у " + intStates + " состояний");
        } catch (Exception ex) {
            JSFUtils.logError("Операция завершена с ошибкой", "Операция завершена с ошибкой", ex);
        }
    }

    public void goGenerateDocRealtedXml(ActionEvent actionEvent) {
        try {
            ejbService.generateDocRelatedXml();
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Генерация успешно завершена");
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при генерации", "Ошибка при генерации", ex);
        }
    }


    private String localAnnouncementText;

    public void setAnnouncementText(String announcementText) {
        this.localAnnouncementText = announcementText;
    }

    public String getAnnouncementText() {
        return localAnnouncementText;
    }

    public void confirmAnnouncementText(ActionEvent actionEvent) {
        // Publishes the text as the application-wide announcement, then clears the input for the
        // next entry.
        PbApplicationContext.getCurrent().setGlobalAnnouncement(localAnnouncementText);
        localAnnouncementText = "";
    }

    public Boolean getIsSchema4() {
        // True when the configured preloan schema code equals the schema 04 code.
        return PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA04_CODE);

    }



}
