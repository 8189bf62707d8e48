package ru.welvatec.backing;
import java.net.URL;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.RichDialog;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.GeneralSystemLogic;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbTechnologicalMode;
import ru.welvatec.PbUtils;
import ru.welvatec.SystemWorks;
import ru.welvatec.Test;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.clients.ClientType;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.deutsche.DeutscheCommonLogic;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.findDoc.FindDocParsAnd;
import ru.welvatec.findDoc.FindDocParsOpts;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.schema2.Scoring;
import ru.welvatec.preloan.schema2.TemporalEntity.CreditHistoryEstimateResult;
import ru.welvatec.preloan.smev.SmevConnector;
import ru.welvatec.search.GlobalSearchService;
import ru.welvatec.service.PassportReaderClient;
import ru.welvatec.service.PbService;
import ru.welvatec.swift.SwiftLibrary;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * Бин класса настроек системы. Обрабатывает действия на форме обработки
 * параметров системы, для которых необходимо обработать сложную логику.
 *
 */
public class ServiceMB extends PbAbstractWebBeanWithTransport {
    private final PbService               ejbService      =
        (PbService)PbUtils.lookupEjb(PbService.class);
    private final Test                    ejbTest        =
        (Test)PbUtils.lookupEjb(Test.class);
    private final ClientsGeneralLogic ejbClientLogic = (ClientsGeneralLogic)PbUtils.lookupEjb(ClientsGeneralLogic.class);
    private final DeutscheCommonLogic ejbDeutscheCommonLogic =
        (DeutscheCommonLogic) PbUtils.lookupEjb(DeutscheCommonLogic.class);
    private final GeneralSystemLogic ejbGeneralSystemLogic =
        (GeneralSystemLogic) PbUtils.lookupEjb(GeneralSystemLogic.class);

    private final Scoring ejbScoring = (Scoring)PbUtils.lookupEjb(Scoring.class);

    private Tab selectedTab;

    //*** Поддержка вкладки "Tecтирование" - начало ***//

    private Long bkiTestClientId;
    private String bkiTestBuroCode;
    private Date bkiTestDate;
    private String bkiTestFileName;
    private String bkiTestCalculatedHistory;

    private Long bkiEstClientId;
    private String bkiEstBuroCode;
    private Date bkiEstDate;
    private String bkiEstFileName;
    private String bkiTestEstimatedHistory;

    public void setBkiTestClientId(Long bkiTestClientId) {
        this.bkiTestClientId = bkiTestClientId;
    }

    public Long getBkiTestClientId() {
        return bkiTestClientId;
    }

    public void setBkiTestBuroCode(String bkiTestBuroCode) {
        this.bkiTestBuroCode = bkiTestBuroCode;
    }

    public String getBkiTestBuroCode() {
        // Defaults to NBKI. The default is stored, so it stays once the field has been read.
        if (bkiTestBuroCode == null)
            bkiTestBuroCode = "NBKI";

        return bkiTestBuroCode;
    }

    public void setBkiTestDate(Date bkiTestDate) {
        this.bkiTestDate = bkiTestDate;
    }

    public Date getBkiTestDate() {
        // Defaults to the server date on first read, and that date is then kept.
        if (bkiTestDate == null)
            bkiTestDate = PbSystemData.getServerDate();

        return bkiTestDate;
    }

    public void setBkiTestFileName(String bkiTestFileName) {
        this.bkiTestFileName = bkiTestFileName;
    }

    public String getBkiTestFileName() {
        return bkiTestFileName;
    }

    public void setBkiTestCalculatedHistory(String bkiTestCalculatedHistory) {
        this.bkiTestCalculatedHistory = bkiTestCalculatedHistory;
    }

    public String getBkiTestCalculatedHistory() {
        return bkiTestCalculatedHistory;
    }

    public String getBkiTestEstimatedHistory() {
        return bkiTestEstimatedHistory;
    }

    public void setBkiTestEstimatedHistory(String bkiTestEstimatedHistory) {
        this.bkiTestEstimatedHistory = bkiTestEstimatedHistory;
    }

    public void setBkiEstClientId(Long bkiEstClientId) {
        this.bkiEstClientId = bkiEstClientId;
    }

    public Long getBkiEstClientId() {
        return bkiEstClientId;
    }

    public void setBkiEstBuroCode(String bkiEstBuroCode) {
        this.bkiEstBuroCode = bkiEstBuroCode;
    }

    public String getBkiEstBuroCode() {
        // Same NBKI default as the calculation tab, kept separately for the estimation tab.
        if (bkiEstBuroCode == null)
            bkiEstBuroCode = "NBKI";

        return bkiEstBuroCode;
    }

    public void setBkiEstDate(Date bkiEstDate) {
        this.bkiEstDate = bkiEstDate;
    }

    public Date getBkiEstDate() {
        // Defaults to the server date on first read, and that date is then kept.
        if (bkiEstDate == null)
            bkiEstDate = PbSystemData.getServerDate();

        return bkiEstDate;
    }

    public void setBkiEstFileName(String bkiEstFileName) {
        this.bkiEstFileName = bkiEstFileName;
    }

    public String getBkiEstFileName() {
        return bkiEstFileName;
    }

    /**
     * Scores the credit bureau file, maps the score to a status code and shows the LoanHistory
     * dictionary text for that code.
     */
    public void testBkiCalcHistory(ActionEvent actionEvent) {
        try {
            Integer score =
                ejbScoring.calcScoringByFile(getBkiTestFileName(),
                                             getBkiTestBuroCode(),
                                             getBkiTestDate(),
                                             getBkiTestClientId());

            String creditHistoryStatusCode =
                ejbScoring.obtainCreditHistoryStatusCode(score);

            bkiTestCalculatedHistory =
                    ejbGloss.find("LoanHistory", creditHistoryStatusCode).
                            getVisibleValue();

            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO,
                                "Расчет завершен успешно");
        } catch (Exception ex) {
            // Any failure clears the previous result, so an old score is never left next to a
            // failed run. A missing LoanHistory entry also ends up here.
            bkiTestCalculatedHistory = null;
            JSFUtils.logError(ex);
        }
    }

    public void testBkiEstimatecHistory(ActionEvent actionEvent) {
        try {
            CreditHistoryEstimateResult result =
                ejbScoring.estimateClientCreditHistoryByFile(getBkiEstFileName(),
                                                       getBkiEstBuroCode(),
                                                       getBkiEstDate(),
                                                       getBkiEstClientId());
            
            bkiTestEstimatedHistory = result.getVisibleValue();

            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, 
                                "Оценка завершена успешно");
        } catch (Exception ex) {
            // A failure clears the earlier estimate in the same way.
            bkiTestEstimatedHistory = null;
            JSFUtils.logError(ex);
        }
    }

    //*** Поддержка вкладки "Tecтирование" - окончание ***//

    private Date smevDateFrom;
    private Date smevDateTo;

    public void setSmevDateFrom(Date smevDateFrom) {
        this.smevDateFrom = smevDateFrom;
    }

    public Date getSmevDateFrom() {
        // Lazily defaults to the server date. Together with getSmevDateTo this makes the range one
        // day.
        if (smevDateFrom == null)
            smevDateFrom = PbSystemData.getServerDate();

        return smevDateFrom;
    }

    public void setSmevDateTo(Date smevDateTo) {
        this.smevDateTo = smevDateTo;
    }

    public Date getSmevDateTo() {
        // Lazily defaults to the server date, like getSmevDateFrom.
        if (smevDateTo == null)
            smevDateTo = PbSystemData.getServerDate();

        return smevDateTo;
    }

    public void resendStoppedSmevRequest(ActionEvent actionEvent) {
        resendSmevRequest("ERROR", false);
    }

    public void resendErrorSmevRequest(ActionEvent actionEvent) {
        resendSmevRequest("ERROR", true);
    }

    public void resendProcessedSmevRequest(ActionEvent actionEvent) {
        resendSmevRequest("PROCESSED", true);
    }
    
    /**
     * targState selects the SmevRequest documents to resend. Only documents with a MessageId are
     * picked up.
     */
    private void resendSmevRequest(String targState, Boolean allErrors) {
        try {
            // Looked up on each call, unlike the services held in fields.
            SmevConnector ejbSmevConnector =
                (SmevConnector) PbUtils.lookupEjb(SmevConnector.class);

            FindDocParsAnd notNull =
                ejbDoc.find("SmevRequest").where().state().eq(targState).and().field("MessageId").isNotNull();

            // Stopped requests are ERROR documents that also carry the DMQueueError flag. The
            // error and processed variants take every document in the state.
            if (!allErrors)
                notNull = notNull.and().field("DMQueueError").eq(true);

            // When no dates are set, both getters fill in the server date and keep it, so the
            // search narrows to that single day rather than running open-ended.
            if ((getSmevDateFrom() != null) || (getSmevDateTo() != null))
                notNull = 
                        notNull.and().date().between(getSmevDateFrom(),
                                                     getSmevDateTo());

            // The cast assumes the builder returned by the last where/and step also implements
            // FindDocParsOpts. A ClassCastException lands in the catch below like any other
            // failure.
            List<PbDocument> listSmev = ((FindDocParsOpts) notNull).readAllFields().getAll();

            // Requests are resent one at a time. If one throws, the rest are skipped, the ones
            // already sent stay sent, and the count message is not shown.
            if (listSmev.size() > 0) {
                for (PbDocument request : listSmev) {
                    ejbSmevConnector.reSendRequestDoc(request.getId());
                }

                JSFUtils.addMessage(FacesMessage.SEVERITY_INFO,
                                    "Обработано документов"+listSmev.size());
            } else
                JSFUtils.addMessage(FacesMessage.SEVERITY_INFO,
                                    "Не найдено документов к переотправке");
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при обработке", "При обработке возникла ошибка: ", ex);
        }
    }

    private String testUrl;

    public void setTestUrl(String testUrl) {
        this.testUrl = testUrl;
    }

    public String getTestUrl() {
        // The default address is stored on first read and is then used by testConnection.
        if (testUrl == null)
            testUrl = "http://testhost.example";

        return testUrl;
    }

    /**
     * Runs only when the dialog is confirmed with OK. Any other outcome does nothing.
     */
    public void testConnection(DialogEvent event) {
        if (DialogEvent.Outcome.ok.equals(event.getOutcome())) {
            try {
                URL url = new URL(getTestUrl());
                int responseCode = ejbTest.testConnection(url);

                // Only a 200 response is reported as INFO. Any other code still counts as a
                // connection and is shown as a warning with the code in the detail.
                FacesMessage message =
                    new FacesMessage((responseCode == 200) ?
                                     FacesMessage.SEVERITY_INFO :
                                     FacesMessage.SEVERITY_WARN,
                                     "Соединение установлено",
                                     String.format("Соединение установлено. Код ответа - %s",
                                     responseCode));

                FacesContext.getCurrentInstance().addMessage(null, message);
            } catch (Exception e) {
                // The popup is closed before rethrowing so the dialog does not stay open over the
                // error message.
                RichPopup popup =
                    (RichPopup)((RichDialog)event.getSource()).getParent();
                popup.cancel();
                Throwable cause = BusinessLogicException.obtainCause(e);
                throw new BusinessLogicException(cause);
            }
        }
    }

    /**
     * One row of purposesModel.
     */
    public static class PurposeItem implements PbTableModelItem {
        private String purpose;
        private String main;
        private Long id;
        private Long parentId;

        public PurposeItem(Long id, String main, Long parentId, String purpose) {
            this.id = id;
            this.main = main;
            this.purpose = purpose;
            this.parentId = parentId;
        }

        public void setPurpose(String purpose) {
            this.purpose = purpose;
        }

        public String getPurpose() {
            return purpose;
        }

        public void setMain(String main) {
            this.main = main;
        }

        public String getMain() {
            return main;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public Long getId() {
            return id;
        }

        public void setParentId(Long parentId) {
            this.parentId = parentId;
        }

        public Long getParentId() {
            return parentId;
        }

        /**
         * The row key is the id, so rows in one model need distinct ids.
         */
        public Object getKey() {
            return id;
        }
    }


    private final PbTableModel<PurposeItem> purposesModel;

    public PbTableModel<PurposeItem> getPurposesModel() {
        return purposesModel;
    }

    private SharedServiceMB obtainSharedServiceMB() {
        return (SharedServiceMB)JSFUtils.getELValue("#{sharedServiceMB}",
                                                    SharedServiceMB.class);
    }

    private LicenseHandlerMB obtainLicenseHandlerMB() {
        return (LicenseHandlerMB)JSFUtils.getELValue("#{licenseHandlerMB}",
                                                    LicenseHandlerMB.class);
    }
    
    
    public boolean getIsDeutsche(){
        return ejbDeutscheCommonLogic.isDeutscheScheme();
    }
    
    private String userCodeReadLogStackTrace;
    public void setUserCodeReadLogStackTrace(String userCodeReadLogStackTrace) {
        this.userCodeReadLogStackTrace = userCodeReadLogStackTrace;
    }

    public String getUserCodeReadLogStackTrace() {
        return userCodeReadLogStackTrace;
    }

    public Boolean getReadLogOn() {
        return ejbGeneralSystemLogic.getReadLogOn();
    }
    
    private String readLogPassw;
    public void setReadLogPassw(String readLogPassw) {
        this.readLogPassw = readLogPassw;
    }

    public String getReadLogPassw() {
        return readLogPassw;
    }
    
    public void showAvailableScanners(ActionEvent actionEvent){
        PassportReaderClient passportReaderClient = ejbService.obtainPassportReaderClient();
        List<String> scannerIds = passportReaderClient.getAvailableScanners();
        // One message gives the count, then one message follows for each scanner code.
        if(scannerIds.size() > 0) { 
            String scannerInfo = "Доступных сканеров: "+scannerIds.size();
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO,scannerInfo);
            for(String id : scannerIds) {
                scannerInfo = "Код сканера: "+id;
                JSFUtils.addMessage(FacesMessage.SEVERITY_INFO,scannerInfo);
            }
        }
        else {
            String scannerInfo = "Доступные сканеры отсутствуют";
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO,scannerInfo);
        }
    }
    
    /**
     *Переключение видимости скрытого меню администрирования
     * 
     * @param e
     */
    public void switchAdmMenuVisibility(ActionEvent e) {
        // The bean is read straight from the session map and is not created here. It must already
        // exist in this session.
        AdmMenuMB admMenuMB =
            (AdmMenuMB)FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("admMenuMB");
        // Меняем флаг видимости 
        admMenuMB.setShowAdminMenuInProductionMode(!admMenuMB.getShowAdminMenuInProductionMode());
        // Перерисовываем меню
        AdfFacesContext.getCurrentInstance().addPartialTarget(FacesContext.getCurrentInstance().getViewRoot());
    }
    
    /**
    *Подтверждение успешного обновления системы
    * 
    */
    public void confirmUpdateComplete(ActionEvent event) {
        SystemWorks ejbSystemWorks =
            (SystemWorks)PbUtils.lookupEjb(SystemWorks.class);
        ejbSystemWorks.confirmUpdateComplete();
        // The page is reloaded so the form reflects the confirmed update.
        AdmMenuMB.refreshPage();
    }
    
    /**
     *Выключение технологического режима
     * 
     * @param event
     */
    public void turnOffTechnologicalMode(ActionEvent event) {
        PbTechnologicalMode.turnOff();
        // The page is reloaded so the form reflects the new mode.
        AdmMenuMB.refreshPage();
    }

    /**
     *Включение технологического режима
     * 
     * @param event
     */
    public void turnOnTechnologicalMode(ActionEvent event) {
        PbTechnologicalMode.turnOn();
        // The page is reloaded so the form reflects the new mode.
        AdmMenuMB.refreshPage();
    }
    
    private List<ClientType> absImportClientTypes;
    
    public void importClientsByTypesFromAbs(ActionEvent event) {
        // Checked before the confirmation is shown, so an empty selection never reaches the
        // dialog.
        if (absImportClientTypes == null || absImportClientTypes.size() == 0)
            throw new BusinessLogicException("Не указан тип клиентов для перезагрузки из АБС");

        // The task reads absImportClientTypes when it runs, not when it is created, so it sees the
        // field as it is at confirmation time.
        runWithConfirm("ВНИМАНИЕ! Будет запущена перезагрузка клиентов из АБС", new Runnable() {
            public void run() {
                try {
                    ejbClientLogic.importListClientsByType(absImportClientTypes,
                                                           true);
                    JSFUtils.addMessage(FacesMessage.SEVERITY_INFO,
                                        "Импорт запущен");
                } catch (Exception ex) {
                    JSFUtils.logError("Ошибка при запуске импорта",
                                      "Ошибка при запуске импорта", ex);
                }
            }
        });
    }

    /**
     * The tabs of the settings form. selectedTab holds one of them.
     */
    public enum Tab {
        APP_UPDATE,
        UPDATE_DIC,
        SYSTEM,
        UTILITIES,
        LISENCE_INFO,
        TESTING,
        PARSEBKI
    }
    
    private List<SelectItem> listClientTypes;
    
    public List<SelectItem> getListClientTypes() {
        // Built once per bean instance, in the declaration order of ClientType.
        if (listClientTypes == null) {
            listClientTypes = new ArrayList<SelectItem>();

            for (ClientType type : ClientType.values()) 
                listClientTypes.add(new SelectItem(type, type.getVisibleValue()));
        }

        return listClientTypes;
    }
    
    private List<SelectItem> listPaymentTypes;
    
    public List<SelectItem> getListPaymentTypes() {
        if (listPaymentTypes == null) {
            listPaymentTypes = new ArrayList<SelectItem>();
            
            // The map is a HashMap, so the order of the options is not fixed. The list is built
            // once and cached for the life of this bean.
            for (Map.Entry<String, String> paymentType : obtainPaymentTypesForFuzzyComparation().entrySet()) {
                String typeCode = paymentType.getKey();
                String visibleValue = paymentType.getValue();

                listPaymentTypes.add(new SelectItem(typeCode, visibleValue));
            }
        }

        return listPaymentTypes;
    }
    
    private Map<String, String> obtainPaymentTypesForFuzzyComparation(){
        Map<String, String> mapPaymentTypes = new HashMap<String, String>();
        mapPaymentTypes.put("FinTransMoveInterior", "Внутренний платеж");
        mapPaymentTypes.put("FinTransMoveOut","Исходящий платеж");
        return mapPaymentTypes;
    }
    
    public void setAbsImportClientTypes(List<ClientType> absImportClientTypes) {
        this.absImportClientTypes = absImportClientTypes;
    }

    public List<ClientType> getAbsImportClientTypes() {
        return absImportClientTypes;
    }
    
    private String amlPaymentXml ;


    public void setAmlPaymentXml(String amlPaymentXml) {
        this.amlPaymentXml = amlPaymentXml;
    }

    public String getAmlPaymentXml() {
        return amlPaymentXml;
    }

    public void amlPaymentCheck(ActionEvent event) {
        ejbTest.checkAmlPayment(amlPaymentXml);
    }
    
    private Timestamp buildTime;

    /**
     * This setter exists only so the property can be bound. Written values are discarded.
     */
    public void setBuildTime(Timestamp buildTime) {
        // значение только для чтения, вычисляется в getBuildTime
    }

    /**
     * Loaded on first read and kept for the life of the bean.
     */
    public Timestamp getBuildTime() {
        if(buildTime == null){
            buildTime = PbUtils.obtainBuildTime();
        }
        return buildTime;
    }
    public void refreshGlobalSearchIndex(ActionEvent event) {
        GlobalSearchService ejbGlobalSearch =
            (GlobalSearchService)PbUtils.lookupEjb(GlobalSearchService.class);

        ejbGlobalSearch.refreshIndex();
    }

    public void dumpAllThreads(ActionEvent event) {
        PbUtils.dumpAllThreads();
    }

    public void updateSwift() {
        SwiftLibrary ejbSwift =
            (SwiftLibrary)PbUtils.lookupEjb(SwiftLibrary.class);

        ejbSwift.updateSwiftDictionary();
    }

    

    public void setSelectedTab(Tab selectedTab) {
        this.selectedTab = selectedTab;
    }


}
