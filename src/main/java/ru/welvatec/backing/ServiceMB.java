package ru.welvatec.backing;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.faces.component.UIComponent;
import javax.faces.convert.DateTimeConverter;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.layout.RichPanelBox;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.GlossaryControllerInternal;
import ru.welvatec.GlossaryListControllerInternal;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentTypeInternal;
import ru.welvatec.PbSystem.GeneralSystemLogic;
import ru.welvatec.PbUtils;
import ru.welvatec.ReportHelper;
import ru.welvatec.Test;
import ru.welvatec.XMLTransformation.XMLTransformer;
import ru.welvatec.aml.AntiMoneyLaunderingLogic;
import ru.welvatec.aml.PurposeLogic;
import ru.welvatec.aml.config.AmlConfigService;
import ru.welvatec.aml.temporalEntity.FuzzyCompareResult;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.calendar.CalendarLogic;
import ru.welvatec.cbr.portal.CbrKycLogic;
import ru.welvatec.clients.ClientType;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.clients.schema1.temporalEntity.ClosedBankClientAccountItem01;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.control.metric.PbMetricImplCacheService;
import ru.welvatec.control.metric.impl.payment.PbMetricPaymentLogic;
import ru.welvatec.converters.CrutchSqlDateConverter;
import ru.welvatec.deutsche.DeutscheCommonLogic;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.expiredPassport.ExpiredPassportController;
import ru.welvatec.fias.FiasOperationType;
import ru.welvatec.fias.PbAddressController;
import ru.welvatec.frontOffice.savings.SavingsGeneralLogic;
import ru.welvatec.general.DayFinishActionsRunner;
import ru.welvatec.general.TerroristUpdateTimer;
import ru.welvatec.general.Utility;
import ru.welvatec.general.generalLogic;
import ru.welvatec.install.Script;
import ru.welvatec.multimediatree.MultiMediaTreeNodeType;
import ru.welvatec.paymentSystem.PaymentSystemGeneralLogic;
import ru.welvatec.paymentSystem.yamoney.YandexMoneyAdapter;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.AutoApprove;
import ru.welvatec.preloan.InstallLibrary;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.bbr.BBRExcelImport;
import ru.welvatec.preloan.bki.BKIFinder;
import ru.welvatec.preloan.bki.BKILibrary;
import ru.welvatec.preloan.bki.BKIUpload;
import ru.welvatec.preloan.bki.adapter.parse.BKIParse;
import ru.welvatec.preloan.fedresurs.FedresursLibrary;
import ru.welvatec.preloan.fns.smev.SmevFNS;
import ru.welvatec.preloan.fsfm.cb550p.rejection.Cb550pRejectionController;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.preloan.schema2.Scoring;
import ru.welvatec.preloan.transport.mail.MailSender;
import ru.welvatec.reports.ReportsController;
import ru.welvatec.security.PbUserController;
import ru.welvatec.service.PbService;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.telephony.Telephony;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;
import oracle.adf.view.rich.context.AdfFacesContext;
import org.apache.commons.lang3.StringUtils;
import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbTechnologicalMode;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.jsf.JSFUtils;
import groovy.json.StringEscapeUtils;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import javax.faces.context.FacesContext;
import javax.sql.rowset.serial.SerialBlob;
import net.sf.jasperreports.engine.JRException;
import ru.welvatec.backing.PbDocument.DefaultViewMB;
import ru.welvatec.doc.util.PbQueryStats;
import ru.welvatec.entity.GlossMetaData;
import ru.welvatec.entity.GlossaryList;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.XMLTransformation.XSLT;
import ru.welvatec.entity.reports.Image;
import ru.welvatec.entity.reports.ReportTemplate;
import ru.welvatec.entity.reports.StyleTemplate;
import ru.welvatec.exception.LogicException;
import ru.welvatec.servlet.PbMultimediaServlet;
import java.util.TreeMap;
import javax.faces.validator.ValidatorException;
import oracle.adf.view.rich.component.rich.input.RichInputFile;
import oracle.adf.view.rich.event.DialogEvent;
import org.apache.myfaces.trinidad.model.UploadedFile;
import ru.welvatec.install.FileType;
import ru.welvatec.install.scriptParams.InputFileParameter;
import ru.welvatec.install.scriptParams.ScriptParameter;
import ru.welvatec.install.scriptParams.SelectParameter;
import java.text.SimpleDateFormat;
import javax.xml.parsers.ParserConfigurationException;
import org.xml.sax.SAXException;
import ru.welvatec.entity.GlossAddFields;
import ru.welvatec.entity.State;
import ru.welvatec.entity.XMLTransformation.XSD;
import ru.welvatec.paymentSystem.qiwi.QiwiLogic;
import ru.welvatec.service.TemporalEntity.TerrStatusUpdate;
import ru.welvatec.system.PbApplicationContext;
import javax.ejb.ConcurrentAccessException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.RowKeySet;
import ru.welvatec.preloan.fsfm.cb550p.rejection.Cb550pLoaderFileRejection;
import java.io.FileOutputStream;
import ru.welvatec.GlossaryRepositoryBean;
import ru.welvatec.install.scripts.ScriptConvertKladrAddressesToFias;
import java.net.URL;
import oracle.adf.view.rich.component.rich.RichDialog;
import ru.welvatec.SystemWorks;
import ru.welvatec.findDoc.FindDocParsAnd;
import ru.welvatec.findDoc.FindDocParsOpts;
import ru.welvatec.preloan.schema2.TemporalEntity.CreditHistoryEstimateResult;
import ru.welvatec.preloan.smev.SmevConnector;
import ru.welvatec.search.GlobalSearchService;
import ru.welvatec.service.PassportReaderClient;
import ru.welvatec.swift.SwiftLibrary;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Random;
import org.apache.myfaces.trinidad.event.PollEvent;
import ru.welvatec.abs.TimeContainer;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.findDoc.PbFindUtils;
import java.io.InputStream;
import java.util.Scanner;
import java.util.stream.Collectors;

/**
 * State is per bean instance; lazily cached lists and counts use null as "not loaded yet", and
 * table and container bindings held as ComponentReference are kept only from the first binding
 * call.
 */
public class ServiceMB extends PbAbstractWebBeanWithTransport {
    // Таблица целей обращений
    private final PbTableModel<PurposeItem> purposesModel;

    // класс для элементов таблицы целей обращений
    public static class PurposeItem implements PbTableModelItem {
        private String purpose;
        private String main;
        private Long id;
        private Long parentId;

        /**
         * The argument order is id, main, parentId, purpose, which differs from the field order;
         * callers pass the label second and the purpose text last.
         */
        public PurposeItem(final Long id, final String main, final Long parentId, final String purpose) {
            this.id = id;
            this.main = main;
            this.purpose = purpose;
            this.parentId = parentId;
        }

        public void setPurpose(final String purpose) {
            this.purpose = purpose;
        }

        public String getPurpose() {
            return purpose;
        }

        public void setMain(final String main) {
            this.main = main;
        }

        public String getMain() {
            return main;
        }

        public void setId(final Long id) {
            this.id = id;
        }

        public Long getId() {
            return id;
        }

        public void setParentId(final Long parentId) {
            this.parentId = parentId;
        }

        public Long getParentId() {
            return parentId;
        }

        /**
         * The table model keys rows by payment id, so a row is found by the id of the payment it
         * shows.
         */
        @Override
        public Object getKey() {
            return id;
        }
    }

    /**
     * The page's tabs; getSelectedTab falls back to APP_UPDATE when nothing was chosen.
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

    /**
     * Option codes naming server folders; loadXSL, saveTemplates, importCountriesListener and
     * loadXSD pass the same strings to obtainFolderPath as literals.
     */
    private final static String OPT_XSL_PATH = "PATH_XSL";
    private final static String OPT_REPORT_PATH = "PATH_REPORT";
    private final static String OPT_COUNTRIES_PATH = "PATH_COUNTRIES";
    private final static String OPT_XSD_PATH = "PATH_XSD";

    private final static MultiMediaTreeNodeType[] ALLOWED_TYPES = {MultiMediaTreeNodeType.XLS,
        MultiMediaTreeNodeType.XLSX};
    /**
     * The only file type validateCalendarFile lets through; its error message lists the visible
     * names of these entries.
     */
    private final static MultiMediaTreeNodeType[] ALLOWED_CALENDAR_TYPES = {MultiMediaTreeNodeType.CSV};

    /**
     * Shared buffer for the last upload: onFileAutoSubmit and onCalendarAutoSubmit both overwrite
     * it, importCalendarListener writes it to a temporary file, and a read failure leaves an empty
     * array.
     */
    private byte[] uploadedFileContent;
    /**
     * Payload returned under key Data by signature verification in onFileAutoSubmit; set to an
     * empty array when verification fails.
     */
    private byte[] decodedFileContent;

    /**
     * Set by onFileAutoSubmit after a successful read and, for signed files, successful
     * verification; reset to an empty string when verification fails.
     */
    private String uploadedFileName;

    /**
     * signer, certificateIssuer and encryptionAlgorithm are written only by onFileAutoSubmit from
     * the verification result; their setters take the bound value without storing it.
     */
    private String signer;

    private String certificateIssuer;

    private String encryptionAlgorithm;

    private final InstallLibrary ejbInstalLibrary;
    private final MailSender ejbMail;
    /**
     * Field initializers run before the constructor body, so these EJB references are already set
     * when the constructor loads scripts and reads the 764-P import status.
     */
    private final PbMainSingleton ejbMainSingleton = (PbMainSingleton) PbUtils
            .lookupEjb(PbMainSingleton.class);
    private final CollectionGeneralLogic ejbCollectionLogic = (CollectionGeneralLogic) PbUtils
            .lookupEjb(CollectionGeneralLogic.class);
    private final PbService ejbService = (PbService) PbUtils
            .lookupEjb(PbService.class);
    private final Test ejbTest = (Test) PbUtils.lookupEjb(Test.class);

    private final ClientsGeneralLogic ejbClientLogic = (ClientsGeneralLogic) PbUtils.lookupEjb(ClientsGeneralLogic.class);

    private final CalendarLogic calLogic = (CalendarLogic) PbUtils.lookupEjb(CalendarLogic.class);
    private final BKIFinder ejbBKIFinder = (BKIFinder) PbUtils.lookupEjb(BKIFinder.class);
    private final PbUserController ejbUserController = (PbUserController) PbUtils.lookupEjb(PbUserController.class);
    private final PbAddressController ejbFias = (PbAddressController) PbUtils
            .lookupEjb(PbAddressController.class);
    private final Telephony ejbTelephony = (Telephony) PbUtils.lookupEjb(Telephony.class);
    private final generalLogic ejbGeneralLogic = (generalLogic) PbUtils.lookupEjb(generalLogic.class);
    private final BBRExcelImport ejbBBRImport = (BBRExcelImport) PbUtils.lookupEjb(BBRExcelImport.class);
    private final Cb550pRejectionController ejbCb550pRejection = (Cb550pRejectionController) PbUtils.lookupEjb(Cb550pRejectionController.class);

    private final AntiMoneyLaunderingLogic ejbAMLLogic = (AntiMoneyLaunderingLogic) PbUtils.lookupEjb(AntiMoneyLaunderingLogic.class);

    private final DeutscheCommonLogic ejbDeutscheCommonLogic = (DeutscheCommonLogic) PbUtils.lookupEjb(DeutscheCommonLogic.class);
    private final PbMetricImplCacheService ejbMerticCache = (PbMetricImplCacheService) PbUtils.lookupEjb(PbMetricImplCacheService.class);

    private final PbMetricPaymentLogic ejbPaymentLogic = (PbMetricPaymentLogic) PbUtils.lookupEjb(PbMetricPaymentLogic.class);
    private final PurposeLogic ejbPurposeLogic = (PurposeLogic) PbUtils.lookupEjb(PurposeLogic.class);
    private final AmlConfigService ejbAmlConfig =
            (AmlConfigService) PbUtils.lookupEjb(AmlConfigService.class);
    private final ExpiredPassportController ejbExpiredPassport = (ExpiredPassportController) PbUtils.lookupEjb(ExpiredPassportController.class);
    private final CbrKycLogic ejbCbrKycLogic = (CbrKycLogic) PbUtils.lookupEjb(CbrKycLogic.class);

    private final BKIParse
            ejbBKIParse = (BKIParse) PbUtils
            .lookupEjb(BKIParse.class);

    private final PbDocumentTypeInternal
            ejbPbDocumentTypeInternal;

    private final GlossaryControllerInternal
            ejbGlossaryControllerInternal;

    private final GlossaryListControllerInternal
            ejbGlossaryListControllerInternal;

    private final SavingsGeneralLogic ejbSaLog = (SavingsGeneralLogic) PbUtils
            .lookupEjb(SavingsGeneralLogic.class);
    private final DayFinishActionsRunner ejbActions = (DayFinishActionsRunner) PbUtils.lookupEjb(DayFinishActionsRunner.class);
    private final PaymentSystemGeneralLogic ejbPaymentSystem = (PaymentSystemGeneralLogic) PbUtils.lookupEjb(PaymentSystemGeneralLogic.class);
    private final GeneralSystemLogic ejbGeneralSystemLogic =
            (GeneralSystemLogic) PbUtils.lookupEjb(GeneralSystemLogic.class);
    private final Utility ejbUtility = (Utility) PbUtils.lookupEjb(Utility.class);
    private final SmevFNS ejbFNS = (SmevFNS) PbUtils.lookupEjb(SmevFNS.class);
    private String listScripts;

    /**
     * Assigned in the constructor; loadXSL and loadXSD use it to find, create or edit stored XSLT
     * and XSD records by code.
     */
    XMLTransformer ejbXMLTransformer;
    private RichPopup reportPopup;
    private String reportURL;

    private final ReportHelper
            ejbReportHelper;

    private final ReportsController
            ejbReportsController;


    private final BKIUpload
            ejbBKIUpload;

    private final BKILibrary
            ejbBKILib;

    private final TerroristUpdateTimer
            ejbTerroristsUpdate;

    private final AutoApprove
            ejbAutoApprove = (AutoApprove) PbUtils
            .lookupEjb(AutoApprove.class);

    private final FedresursLibrary ejbFedresursLibrary = (FedresursLibrary) PbUtils
            .lookupEjb(FedresursLibrary.class);

    private final Scoring ejbScoring = (Scoring) PbUtils
            .lookupEjb(Scoring.class);

    /**
     * Loaded lazily by getDoc and then kept until setDoc replaces it.
     */
    private PbDocument doc;

    // Скрипты для выполнения
    private final List<SelectItem> scriptItems = new ArrayList<>();
    /**
     * Bound to the multi-select of scripts; doUpdateSelected runs exactly these entries, and
     * getCanUpdateSelected enables the action only when the list is non-null and non-empty.
     */
    private List<Script> selectedScripts = new ArrayList<>();
    /**
     * The single script waiting for parameter input: doUpdate sets it before showing the popup,
     * validateScriptParFile and onScriptParFileUpload work on its parameters, and
     * runScriptWithParameters executes it.
     */
    private Script selectedScriptWithPars;

    // Скрипты таблица с просто необходимыми параметрами
    private List<SelectItem> scriptNewRequiredItems;

    private final preloanGeneralLogic ejbLogic;
    private final InstallLibrary
            ejbLib;

    private GlobalAnnouncementsMB globalAnnouncementsMB;
    private String localAnnouncementText;

    /**
     * Popup shared by every confirmed action; runWithConfirm shows it and onConfirm handles its
     * outcome.
     */
    private RichPopup cntrlConfirmPopup;
    private String confirmQwestion;
    /**
     * The pending confirmed action; only one is held, so a second runWithConfirm before the first
     * dialog closes replaces it, and it is not cleared after running.
     */
    private Runnable action;

    /**
     * Cached statistics; each getter queries once and keeps the value, and the matching setters
     * are empty, so the page cannot overwrite them.
     */
    private Integer qtyAppsPreviousMonth;
    private Integer qtyAppsCurrentMonth;
    private Integer qtyClients;

    private String qiwiAccountId;
    private BigDecimal qiwiPayInSum;

    /**
     * Initialised in the constructor to the day before the server date; the two registry actions
     * use it as their registry date.
     */
    private Date yamoneyDate;
    private Boolean yamoneyDifferenceFlag;

    private final YandexMoneyAdapter ejbYandex = (YandexMoneyAdapter) PbUtils
            .lookupEjb(YandexMoneyAdapter.class);

    private RichPopup cntrlTerrUpdatePopup;


    /**
     * Inputs for bankPayListener; bankPayLoanId also decides which accounts clientAccountSelection
     * offers.
     */
    private Long bankPayAccId;
    private Long bankPayLoanId;
    private BigDecimal bankPaySum;

    /**
     * Lazy cache for the closed-bank accounts table; refreshListClosedBankAccount sets it back to
     * null after state moves.
     */
    private List<ClosedBankClientAccountItem01> listClosedBankAccount;
    private ComponentReference<RichTable> cntrTableClosedBankAccount;

    private Tab selectedTab;

    private FiasOperationType fiasOperationType;
    private final List<SelectItem> fiasUpdateTypeItems;
    private Boolean scanPackJudicalMode;

    private Long scanPackClientId;
    private Long tempDocId;
    private Long tempClientDocId;
    private String calendarCode;

    /**
     * Starts true, so calendar imports run with auto-verification unless the user clears the flag.
     */
    private Boolean calendarAutoVerify = true;

    /**
     * Installed versions, each read lazily; a failed lookup keeps null, so the next getter call
     * tries again.
     */
    private Integer versionDAO;
    private Integer versionMultimediaDAO;
    private Integer versionReportsDAO;
    private Integer versionLogDAO;
    private Integer versionExternalData;

    /**
     * Required versions, compared with the installed ones by obtainVersionTextStyle.
     */
    private Integer requiredVersionDAO;
    private Integer requiredVersionMultimediaDAO;
    private Integer requiredVersionReportsDAO;
    private Integer requiredVersionLogDAO;
    private Integer requiredVersionExternalData;

    private String clientIdAbs;

    private String debtIdAbs;

    /**
     * Inputs for testBkiCalcHistory; the bureau code and date getters fill defaults when these are
     * null.
     */
    private Long bkiTestClientId;
    private String bkiTestBuroCode;
    private Date bkiTestDate;
    private String bkiTestFileName;
    private String bkiTestCalculatedHistory;

    /**
     * Inputs for testBkiEstimatecHistory, defaulted the same way as the calculation test.
     */
    private Long bkiEstClientId;
    private String bkiEstBuroCode;
    private Date bkiEstDate;
    private String bkiEstFileName;
    private String bkiTestEstimatedHistory;

    /**
     * Date range for resendSmevRequest; both getters default to the server date.
     */
    private Date smevDateFrom;
    private Date smevDateTo;

    /**
     * Starts as an empty result so the constructor can build purposesModel before any comparison
     * has run.
     */
    FuzzyCompareResult fuzzyCompareResult = new FuzzyCompareResult();
    private String userCodeReadLogStackTrace;
    private String readLogPassw;

    private Timestamp buildTime;

    private ComponentReference<UIComponent> amlDateToCntr;

    private Long clientId;
    private Long appId;
    private Long savingId;
    private Long accId;
    private List<SelectItem> absRequestCodes;
    private String absReqCode;
    private Long loanId;
    private Long loanPoruchConnId;
    private Boolean absReqJudicalMode;
    /**
     * Maps a parameter name to true when the selected ABS request needs it; the final map is only
     * cleared and refilled by onSelectAbsReqCode, so page bindings keep pointing at the same
     * object.
     */
    private final Map<String, Boolean> absReqParsRequired = new HashMap<>();
    /**
     * Partial target refreshed after the request code changes so the required markers follow the
     * new code.
     */
    private RichPanelGroupLayout absReqGroup;
    private RichPopup popupScriptParameters;
    private ComponentReference<RichTable> cntrNewScriptTable;
    private String testUrl;

    private String amlPaymentXml;

    private RichPanelBox panelBoxNBKI;
    private RichPanelBox panelBoxOKB;
    private String pathNBKIFiles;
    private String pathOKBFiles;
    /**
     * Glossary code of the RMSP check profiles; obtainActiveSetting queries the same code as a
     * literal.
     */
    private final String settingDictCode = "RMSPSetting";
    /**
     * Converter exposed by getDateConverter for the page's date inputs.
     */
    private final DateTimeConverter dateConverter = new CrutchSqlDateConverter();
    /**
     * Status view of the 764-P rejection import; refreshStatusImport550p replaces it with the
     * controller settings plus display values under importPath, fileLast and status.
     */
    private Map<String, Object> import550pSettings = new HashMap<>();

    private RichPanelBox panelReadLog;

    /**
     * Lazy list of every ClientType for the ABS re-import selector.
     */
    private List<SelectItem> listClientTypes;
    private List<ClientType> absImportClientTypes;
    /**
     * Inputs of doFuzzyComparation together with datfrom, the thresholds and selectedPaymentType;
     * the end date is always the current date at the time of the call.
     */
    private Long idReceiver;

    private Date datfrom;

    /**
     * Word and sentence thresholds, each limited by validateThreshold to the range 0 to 1
     * inclusive.
     */
    private Double thresholdWord;
    private Double thresholdSentence;

    private List<SelectItem> listPaymentTypes;
    private String selectedPaymentType;

    private RichPanelGroupLayout expiredPassportsCntr;
    /**
     * Controls the poll that watches an expired passports update; set true when an update starts
     * and back to false by checkUpdateExpiredPassports once the controller reports it finished.
     */
    private Boolean isExpiredPassportsUpdatePollRendered = false;
    private ComponentReference<RichPanelGroupLayout> kbkCntr;
    /**
     * Document type chosen for createDicts; null makes createDicts stop with an error message.
     */
    private PbDocumentType selectedType;

    public void setClientId(final Long clientId) {
        this.clientId = clientId;
    }

    public Long getClientId() {
        return clientId;
    }

    public void setAbsReqGroup(final RichPanelGroupLayout absReqGroup) {
        this.absReqGroup = absReqGroup;
    }

    public RichPanelGroupLayout getAbsReqGroup() {
        return absReqGroup;
    }

    public RichPanelGroupLayout getExpiredPassportsCntr() {
        return expiredPassportsCntr;
    }

    public void setExpiredPassportsCntr(RichPanelGroupLayout expiredPassportsCntr) {
        this.expiredPassportsCntr = expiredPassportsCntr;
    }

    /**
     * Copies the new id as soon as the change event fires, ahead of the JSF model update phase, so
     * logic in the same request already sees it.
     */
    public void listenValueChangeClientId(final ValueChangeEvent valueChangeEvent) {
        clientId = (Long) valueChangeEvent.getNewValue();
    }

    public void setAppId(final Long appId) {
        this.appId = appId;
    }

    public Long getAppId() {
        return appId;
    }

    public void setSavingId(final Long savingId) {
        this.savingId = savingId;
    }

    public Long getSavingId() {
        return savingId;
    }

    public void setAccId(final Long accId) {
        this.accId = accId;
    }

    public Long getAccId() {
        return accId;
    }

    public Map<String, Boolean> getAbsReqParsRequired() {
        return absReqParsRequired;
    }

    public void listenValueChangeAppId(final ValueChangeEvent valueChangeEvent) {
        appId = (Long) valueChangeEvent.getNewValue();
    }

    /**
     * TRUE selects the judicial application code; null and false both select the regular one.
     */
    public String getLoanAppTypeCode() {
        return Boolean.TRUE.equals(absReqJudicalMode) ? PreloanConfig.DOC_CODE_APPLICATION_JUDICAL
                : PreloanConfig.DOC_CODE_APPLICATION;
    }

    public void setAbsReqCode(final String absReqCode) {
        this.absReqCode = absReqCode;
    }

    public String getAbsReqCode() {
        return absReqCode;
    }

    public void setLoanId(final Long loanId) {
        this.loanId = loanId;
    }

    public Long getLoanId() {
        return loanId;
    }

    public void setLoanPoruchConnId(final Long loanPoruchConnId) {
        this.loanPoruchConnId = loanPoruchConnId;
    }

    public Long getLoanPoruchConnId() {
        return loanPoruchConnId;
    }

    public Boolean getAbsReqJudicalMode() {
        return absReqJudicalMode;
    }

    public void setAbsReqJudicalMode(final Boolean absReqJudicalMode) {
        this.absReqJudicalMode = absReqJudicalMode;
    }

    public String getAbsReqClientCode() {
        return Boolean.TRUE.equals(absReqJudicalMode) ? PreloanConfig.DOC_CODE_JUDICAL_ENTITY
                : PreloanConfig.DOC_CODE_CLIENT;
    }

    public void onChangeAbsReqJudicalMode(final ValueChangeEvent valueChangeEvent) {
        absReqJudicalMode = (Boolean) valueChangeEvent.getNewValue();
    }

    /**
     * Built once; each SelectItem uses the request code as both value and label, and each of these
     * 20 codes has a branch in onSelectAbsReqCode, so a new code must be added in both places.
     */
    public List<SelectItem> getAbsRequestCodes() {
        if (absRequestCodes == null) {
            absRequestCodes = new ArrayList<>();
            absRequestCodes.add(new SelectItem("getNecessaryAmounts"));
            absRequestCodes.add(new SelectItem("getSaldosHistory"));
            absRequestCodes.add(new SelectItem("getLoanPayments"));
            absRequestCodes.add(new SelectItem("getPlanLoanPayments"));
            absRequestCodes.add(new SelectItem("createGuarantee"));
            absRequestCodes.add(new SelectItem("createLoan"));
            absRequestCodes.add(new SelectItem("getSavingInfo"));
            absRequestCodes.add(new SelectItem("echo"));
            absRequestCodes.add(new SelectItem("findUpdatedAccounts"));
            absRequestCodes.add(new SelectItem("findUpdatedClients"));
            absRequestCodes.add(new SelectItem("getTaxData"));
            absRequestCodes.add(new SelectItem("obtainExtract"));
            absRequestCodes.add(new SelectItem("getShortages"));
            absRequestCodes.add(new SelectItem("getStateOfLoans"));
            absRequestCodes.add(new SelectItem("findUpdatedLoans"));
            absRequestCodes.add(new SelectItem("createClient"));
            absRequestCodes.add(new SelectItem("updateClient"));
            absRequestCodes.add(new SelectItem("findAccounts"));
            absRequestCodes.add(new SelectItem("findClientsByIds"));
            absRequestCodes.add(new SelectItem("blockAccounts"));
        }
        return absRequestCodes;
    }



    /**
     * Order matters: EJB references are resolved first, then scripts and day-finish actions are
     * loaded, and the purposes table is built last because it reads fuzzyCompareResult through
     * getPurposeItems.
     */
    public ServiceMB() {
        ejbInstalLibrary = (InstallLibrary) PbUtils.lookupEjb(InstallLibrary.class);
        ejbMail = (MailSender) PbUtils.lookupEjb(MailSender.class);
        ejbXMLTransformer = (XMLTransformer) PbUtils.lookupEjb(XMLTransformer.class);
        ejbReportHelper = (ReportHelper) PbUtils.lookupEjb(ReportHelper.class);
        ejbReportsController = (ReportsController) PbUtils.lookupEjb(ReportsController.class);
        // Puts the server date into pageFlowScope.currentDate only when the flow has none yet, so
        // a value already set in the same flow is kept.
        if (JSFUtils.getELValue("#{pageFlowScope.currentDate}",java.util.Date.class) == null) JSFUtils.setELValue("#{pageFlowScope.currentDate}", PbSystemData.getServerDate());
        ejbPbDocumentTypeInternal = (PbDocumentTypeInternal) PbUtils.lookupEjb(PbDocumentTypeInternal.class);
        ejbGlossaryControllerInternal = (GlossaryControllerInternal) PbUtils.lookupEjb(GlossaryControllerInternal.class);
        ejbGlossaryListControllerInternal = (GlossaryListControllerInternal) PbUtils.lookupEjb(GlossaryListControllerInternal.class);
        List<Script> allScripts;
        // Scripts and day-finish actions are read only when the GENERALOPTIONS glossary list
        // exists; otherwise the script list stays empty and getScriptItems retries on a later
        // render.
        if (ejbGlossList.existsList("GENERALOPTIONS")) {
            allScripts = ejbInstalLibrary.obtainAllScripts();
            // dayFinishOnlyActive decides between loading only the active or all day-finish
            // actions.
            if (dayFinishOnlyActive())
                ejbActions.obtainActiveActions();
            else
                ejbActions.obtainAllActions();
        } else {
            allScripts = Collections.emptyList();
        }
        for (Script script : allScripts) {
            // Each item's value is the Script object itself, its label the script name and its
            // description the short description.
            SelectItem scriptItem = new SelectItem(script, script.obtainName(), script.obtainShortDescription());
            scriptItems.add(scriptItem);
        }
        Collections.sort(scriptItems, new Comparator() {
            // Сортировка по убыванию названия скрипта
            public int compare(Object o1, Object o2) {
                return ((SelectItem) o2).getLabel().compareTo(((SelectItem) o1).getLabel());
            }
        });
        ejbBKIUpload = (BKIUpload) PbUtils.lookupEjb(BKIUpload.class);
        ejbBKILib = (BKILibrary) PbUtils.lookupEjb(BKILibrary.class);
        ejbTerroristsUpdate = (TerroristUpdateTimer) PbUtils.lookupEjb(TerroristUpdateTimer.class);
        yamoneyDate = PbUtils.addDay(PbSystemData.getServerDate(),-1);
        ejbLogic = (preloanGeneralLogic) PbUtils.lookupEjb(preloanGeneralLogic.class);

        ejbLib = (InstallLibrary) PbUtils.lookupEjb(InstallLibrary.class);

        fiasUpdateTypeItems = new ArrayList<>();
        // One item per FiasOperationType in enum order, labelled by its description.
        for (FiasOperationType operationType : FiasOperationType.values()) {
            fiasUpdateTypeItems.add(new SelectItem(operationType, operationType.getDescr()));
        }
        // Fills import550pSettings for the first render; its failures become page messages instead
        // of breaking construction.
        refreshStatusImport550p();
        // The EL path given here points back at getPurposeItems on this bean, so refreshing the
        // model re-reads the current comparison result.
        purposesModel = new PbTableModel("#{pageFlowScope.ServiceMB.purposeItems}",getPurposeItems(),null,Boolean.TRUE,Boolean.FALSE);
    }

    public void doUpdate(ActionEvent actionEvent) {
        doUpdateSomeScripts(false);
    }

    public void doUpdateRequired(ActionEvent actionEvent) {
        doUpdateSomeScripts(true);
    }

    /**
     * Only admins may run scripts; onlyRequired chooses between the new required scripts and all
     * new scripts, an empty result only posts an info message, and any exception from doUpdate,
     * including the technological mode check, is logged through JSFUtils.logError.
     */
    public void doUpdateSomeScripts(Boolean onlyRequired) {
        try {
            if (getIsAdmin()) {
                List<Script> newScripts = onlyRequired?ejbInstalLibrary.obtainOnlyNewRequiredScripts():ejbInstalLibrary.obtainOnlyNewScripts();
                if (newScripts.size() > 0)
                    doUpdate(newScripts);
                else
                    JSFUtils.addMessage(FacesMessage.SEVERITY_INFO,"Нечего прогонять","Все скрипты уже прогнаны");
            } else
                JSFUtils.addMessage(FacesMessage.SEVERITY_INFO,"Прогон скриптов может осуществлять только администратор");
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }

    /**
     * Runs in two modes. When no script has parameters, each script runs through its own
     * ejbInstalLibrary.doUpdate call in list order, so a failure stops the rest while earlier
     * scripts stay applied. When any script has parameters, exactly one script may be selected; it
     * is only prepared here and shown in the parameter popup, and runScriptWithParameters runs it.
     * Example: selecting ScriptA without and ScriptB with parameters throws, naming [ScriptB].
     */
    private void doUpdate(List<Script> scripts) {
        // Throws before any parameter initialisation, so nothing runs outside technological mode.
        if (!PbTechnologicalMode.isOn())
            throw new BusinessLogicException("Запуск скриптов возможен только в технологическом режиме");
        Set<String> scriptsWithPars = new HashSet<>();
        for (Script script : scripts) {
            // initParameters must come before getParameters so scripts with parameters can be told
            // apart from the rest.
            script.initParameters();
            if ((script.getParameters() != null) && (script.getParameters().getAll().size() > 0))
                scriptsWithPars.add(script.getClass().getSimpleName());
        }
        // An empty list does nothing at all, not even a message.
        if (scripts.size() != 0) {
            if (scriptsWithPars.size() == 0) {
                for (Script script : scripts) {
                    try {
                        ejbInstalLibrary.doUpdate(Arrays.asList(script));
                        String msg = script.obtainRetMessage();
                        msg = "Скрипт '"+script.getClass().getSimpleName()+"' успешно прогнан."+ (StringUtils.isBlank(msg)?"":" "+msg);
                        JSFUtils.addMessage(FacesMessage.SEVERITY_INFO,msg);
                    } catch (Exception e) {
                        // The root cause is attached so the logged error carries the real failure
                        // while the text names the failing script.
                        Throwable cause = BusinessLogicException.obtainCause(e);
                        throw new BusinessLogicException("Ошибка при прогоне скрипта '"+script.getClass().getSimpleName()+"'.", cause);
                    }
                }
                // Reached only when every script succeeded; the required-scripts table is then
                // rebuilt on its next read.
                refreshListScriptNewRequired();
            } else {
                if (scripts.size() > 1)
                    throw new BusinessLogicException("Выделено несколько скриптов, среди которых есть скрипты с параметрами - "+scriptsWithPars+". Чтобы прогнать скрипт с параметрами выберите только его.");
                this.selectedScriptWithPars = scripts.get(0);
                // getCanBeRun is false when the script's parameters did not load, and the popup is
                // not shown in that case.
                if (!this.selectedScriptWithPars.getCanBeRun())
                    throw new BusinessLogicException("Скрипт не может быть прогнан, так как не были корректно загружены его параметры.");
                // Clears values left from an earlier popup so a previous file or selection is not
                // reused.
                this.selectedScriptWithPars.getParameters().clearValues();
                popupScriptParameters.show(new RichPopup.PopupHints());
            }
        }
    }

    /**
     * Queries the install library on every call instead of caching, so the flag follows scripts
     * already run.
     */
    public Boolean getNeedUpdate() {
        if (getIsAdmin() && ejbGlossList.existsList("GENERALOPTIONS"))
            return (ejbInstalLibrary.obtainOnlyNewScripts().size()>0);
        else
            return false;
    }

    /**
     * Uses the cached required-script list, which refreshListScriptNewRequired resets after
     * successful runs.
     */
    public Boolean getNeedUpdateRequired() {
        if (!getIsAdmin())
            return false;
        else
            return (getScriptNewRequiredItems().size()>0);
    }

    public Boolean getCanUpdateSelected() {
        return ((this.selectedScripts != null) && (this.selectedScripts.size()!=0));
    }

    public void doUpdateSelected(ActionEvent actionEvent) {
        FacesMessage msg = null;
        try {
            if (this.selectedScripts.size()>0)
                doUpdate(this.selectedScripts);
            else
                msg = new FacesMessage(FacesMessage.SEVERITY_INFO,"Нечего прогонять","Не выбран ни один скрипт");
            if (msg != null) JSFUtils.addMessage(msg);
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }

    public void doGenerateScript(ActionEvent actionEvent) {
        System.out.println("doGenerateScript "+ejbInstalLibrary);
        try {
            if (getIsAdmin())
                ejbInstalLibrary.doGenerateScript();
            else
                JSFUtils.addMessage(FacesMessage.SEVERITY_INFO,"Генерацию скриптов может осуществлять только администратор");
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при генерации скрипта","Ошибка при генерации скрипта",ex);
        }
    }

    /**
     * Recomputes which inputs the chosen request code needs: the map is cleared, one parameter is
     * marked required for codes that take one, codes without parameters leave it empty, and an
     * unknown code posts an error. The new value must be non-null for the equals calls. Example:
     * switching from createLoan to obtainExtract leaves only accId marked.
     */
    public void onSelectAbsReqCode(ValueChangeEvent valueChangeEvent) {
        absReqParsRequired.clear();
        if (valueChangeEvent.getNewValue().equals("getNecessaryAmounts")) {
            absReqParsRequired.put("loanId",true);
        } else if (valueChangeEvent.getNewValue().equals("getSaldosHistory")) {
            absReqParsRequired.put("loanId",true);
        } else if (valueChangeEvent.getNewValue().equals("getLoanPayments")) {
            absReqParsRequired.put("loanId",true);
        } else if (valueChangeEvent.getNewValue().equals("getPlanLoanPayments")) {
            absReqParsRequired.put("loanId",true);
        } else if (valueChangeEvent.getNewValue().equals("createGuarantee")) {
            absReqParsRequired.put("loanPoruchConnId",true);
        } else if (valueChangeEvent.getNewValue().equals("createLoan")) {
            absReqParsRequired.put("appId",true);
        } else if (valueChangeEvent.getNewValue().equals("getSavingInfo")) {
            absReqParsRequired.put("savingId",true);
        } else if (valueChangeEvent.getNewValue().equals("echo") ||
                valueChangeEvent.getNewValue().equals("findUpdatedAccounts") ||
                valueChangeEvent.getNewValue().equals("findUpdatedClients")) {
            // параметры не требуются
        } else if (valueChangeEvent.getNewValue().equals("getTaxData")) {
            absReqParsRequired.put("savingId",true);
        } else if (valueChangeEvent.getNewValue().equals("obtainExtract")) {
            absReqParsRequired.put("accId",true);
        } else if (valueChangeEvent.getNewValue().equals("getShortages") ||
                valueChangeEvent.getNewValue().equals("findUpdatedLoans")){
            // параметры не требуются
        } else if (valueChangeEvent.getNewValue().equals("getStateOfLoans")) {
            absReqParsRequired.put("loanId",true);
        } else if (valueChangeEvent.getNewValue().equals("createClient")) {
            absReqParsRequired.put("clientId",true);
        } else if (valueChangeEvent.getNewValue().equals("updateClient")) {
            absReqParsRequired.put("clientId",true);
        } else if (valueChangeEvent.getNewValue().equals("findAccounts")) {
            absReqParsRequired.put("accId",true);
        } else if (valueChangeEvent.getNewValue().equals("findClientsByIds")) {
            absReqParsRequired.put("clientId",true);
        } else if (valueChangeEvent.getNewValue().equals("blockAccounts")) {
            absReqParsRequired.put("clientId",true);
        } else {
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR,"Неизвестный код запроса - "+valueChangeEvent.getNewValue(),"Неизвестный код запроса - "+valueChangeEvent.getNewValue());
        }
        // Re-renders the request group so the required markers reflect the refilled map.
        AdfFacesContext.getCurrentInstance().addPartialTarget(absReqGroup);
    }

    /**
     * Sends every request parameter field; the request code decides which of them the ABS query
     * uses, and the trailing amount is null because only bankPayListener sends a sum.
     */
    public void executeAbsReq(ActionEvent actionEvent) {
        try {
            ejbSaLog.executeAbsQuery(absReqCode,loanId,loanPoruchConnId,appId,savingId,accId,clientId, PbSystemData.getServerDate(),null);
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }

    /**
     * Appends to lst every connector, not DELETED, whose Status glossary entry, as of the server
     * date, has code "2Poruchitel". Only Status is read first; full fields are loaded only for
     * those matches.
     */
    public void obtainCreditPoruchConnLst(List lst, Date dateBeg, PbDocFilterParameters filterParams, Object o) {
        PbDocumentType connectorType = ejbDocType.find("CreditClientConnector");
        Set<Long> stateExcludeIdSet = new HashSet<>();
        // Connectors in DELETED state are excluded by that state's id.
        stateExcludeIdSet.add(ejbDocType.findState(connectorType.getId(), "DELETED").getId());
        // Only the Status field is read at this stage; full fields are read later for the matches.
        List<PbDocument> lstClientConnectors = ejbDoc.findAll(connectorType.getId(), null, null, null, null, stateExcludeIdSet,
                null, ejbDocType.formListFields(connectorType.getCode(), "Status"));
        for (PbDocument conn : lstClientConnectors) {
            // The status glossary entry is resolved as of the server date, so an entry not valid
            // on that date is not matched.
            Glossary status = ejbGloss.find((Long) conn.obtainFieldValue("Status"),PbSystemData.getServerDate());
            if (status.getCode().equals("2Poruchitel")) {
                ejbDoc.obtainFields(conn);
                lst.add(conn);
            }
        }
    }

    /**
     * Builds a label from the parent loan's NOMDOG and the client's FamilyName, GivenName and
     * Patronic separated by single spaces, as in "<NOMDOG> <FamilyName> <GivenName> <Patronic>"; a
     * null field shows as the text null through string concatenation. Only those fields are read
     * for each document.
     */
    public String obtainCreditPoruchConnVisVal(PbDocument conn) {
        PbDocument loan = ejbDoc.find(conn.getParentId(),ejbDocType.formListFields(PreloanConfig.DOC_CODE_CREDIT,new String[]{"NOMDOG"}));
        PbDocument client = ejbDoc.find((Long)conn.obtainFieldValue("IdClient"),ejbDocType.formListFields("FrontOfficeClient",new String[]{"FamilyName","GivenName","Patronic"}));
        return loan.obtainFieldValue("NOMDOG")+" "+client.obtainFieldValue("FamilyName")+" "+client.obtainFieldValue("GivenName")+" "+client.obtainFieldValue("Patronic");
    }

    /**
     * Reads IdDebt from the document that getDoc returns.
     */
    public String getSelected() {
        return getDoc().obtainStringFieldValue("IdDebt");
    }

    public void setDoc(PbDocument doc) {
        this.doc = doc;
    }

    /**
     * Loaded once by the fixed id and then reused.
     */
    public PbDocument getDoc() {
        if (doc == null) {
            doc = ejbDoc.find(Long.valueOf(9954L));
        }
        return doc;
    }

    /**
     * Picks the first client whose state is not CREATED, DELETED or FINISHED and that has a Snils
     * value, forms a bankruptcy check document for it and prints the new document's id and state
     * code to standard output.
     */
    public void doSomething(ActionEvent actionEvent) {

        PbDocument client = ejbDoc.find(PreloanConfig.DOC_CODE_CLIENT).where().state().ne("CREATED","DELETED","FINISHED").and().field("Snils").isNotNull().readAllFields().getFirst();
        PbDocument doc = ejbFedresursLibrary.formBankruptcyCheckDoc(client);

        System.out.println(doc.getId()+" "+doc.getState().getCode());

    }


    public void printStats(ActionEvent actionEvent) {
        // Escaped for a JavaScript string because the text is placed between single quotes inside
        // console.log.
        String message = StringEscapeUtils.escapeJavaScript(PbQueryStats.print());
        JSFUtils.executeScript("console.log('" + message + "')");
        // Reset after printing so the next call reports only queries made since this one.
        PbQueryStats.reset();
    }

    /**
     * Builds the LOANPRODFILIALS glossary from every active LOANPRODBBR product crossed with every
     * active FILIALS entry. The list and its three fields are created only if absent, and a record
     * is added only when its code is not present yet, so repeated runs add only new combinations.
     * Example: product code P1 and filial code F2 give code P1F2, visible value "<product>
     * <filial>", IdABS from the product's ABSCODE and references to both records.
     */
    public void doMakeFilialCodesBBR(ActionEvent actionEvent) {
        try {
            String glossListCode = "LOANPRODFILIALS";
            GlossaryList loanProdFils = ejbGlossList.createIfAbsent(new GlossaryList("Кредитные продукты по филиалам",
                    glossListCode, false));
            ejbGlossList.addFieldIfAbsent(new GlossMetaData(false, loanProdFils.getId(), "Код в АБС", "String", "IdABS", false, null));
            ejbGlossList.addFieldIfAbsent(new GlossMetaData(false, loanProdFils.getId(), "Продукт", "OtherDict", "ProductId", false, ejbGlossList.find("LOANPRODBBR").getId()));
            ejbGlossList.addFieldIfAbsent(new GlossMetaData(false, loanProdFils.getId(), "Филиал", "OtherDict", "FilialId", false, ejbGlossList.find("FILIALS").getId()));
            for (Glossary product : ejbGloss.findAllActive("LOANPRODBBR", PbSystemData.getServerDate())) {
                for (Glossary filial : ejbGloss.findAllActive("FILIALS", PbSystemData.getServerDate())) {
                    // Existing combinations are skipped entirely; their field values are not
                    // updated.
                    if (ejbGloss.findOrNull("LOANPRODFILIALS", product.getCode() + filial.getCode()) == null) {                        
                        Glossary loanProdFilGloss = new Glossary(product.getCode() + filial.getCode(), loanProdFils.getId(), null,
                                product.getVisibleValue() + " " + filial.getVisibleValue());
                        // The record has no id yet, so addValueToGlossaryRecord only attaches the
                        // fields in memory and createIfAbsent stores them together with the
                        // record.
                        addValueToGlossaryRecord(loanProdFilGloss, loanProdFils, "IdABS", PbSystemData.getServerDate(), null, null, null, null,
                                null, (String) product.obtainAddFieldValue("ABSCODE"), null);
                        addValueToGlossaryRecord(loanProdFilGloss, loanProdFils, "ProductId", PbSystemData.getServerDate(), null, null, null, null,
                                null, null, product.getId());
                        addValueToGlossaryRecord(loanProdFilGloss, loanProdFils, "FilialId", PbSystemData.getServerDate(), null, null, null, null,
                                null, null, filial.getId());
                        ejbGloss.createIfAbsent(loanProdFilGloss, PbSystemData.getServerDate());
                    }
                }
            }
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при обработке", "При обработке возникла ошибка: ", ex);
        }
    }

    /**
     * Sends a fixed test message to a fixed recipient and reports success only when sendEmail did
     * not throw.
     */
    public void doSomethingMore(ActionEvent actionEvent) {
        try {
            ejbMail.sendEmail("TEST JAVA MAIL",
                    "TEST JAVA MAIL",
                    "test.recipient@mail.example", null, null);
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Письмо отправлено");
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        }

    }

    /**
     * Imports XSLT templates from the PATH_XSL folder. A template whose code already exists is
     * edited, otherwise created. Per-file failures become error messages and the loop goes on; the
     * summary counts imported pairs against every file in the folder, so three pairs give "3 из
     * 6".
     */
    public void loadXSL(ActionEvent actionEvent) {
        try {
            String dirPath = ejbService.obtainFolderPath("PATH_XSL");
            File dir = new File(dirPath);
            // listFiles returns null when the path is not a readable directory; the loop then
            // throws and the outer catch reports the failure.
            File[] fds = dir.listFiles();
            List<String> importedFiles = new ArrayList<String>();
            for (File f : fds) {
                // contains matches .xml anywhere in the file name, not only at its end.
                if (f.getName().contains(".xml")) {
                    try {
                        // the .xml file names the XSLT code, its .xslt neighbour holds the template itself
                        String fxslPath = f.getPath().replace(".xml", ".xslt");
                        File fxsl = new File(fxslPath);
                        BufferedInputStream in = new BufferedInputStream(new FileInputStream(fxsl));
                        long lngth = fxsl.length();
                        int len = (int) lngth;
                        byte arr[] = new byte[len];
                        int cnt = 0;
                        int nmb = 1;
                        // Reads until the buffer is full, when read with zero remaining length
                        // returns 0, or until end of stream, when it returns -1; the buffer size
                        // comes from File.length.
                        while (nmb > 0) {
                            nmb = in.read(arr, cnt, len - cnt);
                            cnt += nmb;
                        }
                        in.close();
                        SerialBlob sb = new SerialBlob(arr);
                        String code;
                        // The XSLT code is parsed from the .xml file's content by findXSLTCode,
                        // not taken from the file name.
                        try (FileInputStream xmlIn = new FileInputStream(f)) {
                            code = ejbXMLTransformer.findXSLTCode(xmlIn);
                        }
                        XSLT xslt = ejbXMLTransformer.findXSLT(code);
                        if (xslt == null) {
                            xslt = new XSLT();
                            xslt.setData(sb);
                            xslt.setCode(code);
                            ejbXMLTransformer.createXSLT(xslt);
                        } else {
                            xslt.setData(sb);
                            ejbXMLTransformer.editXSLT(xslt);
                        }
                        importedFiles.add(f.getName());
                    } catch (Exception ex) {
                        FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка при импорте файла " + f.getName(), ex.getMessage());
                        FacesContext.getCurrentInstance().addMessage(null, msg);
                    }
                }
            }
            String str = "Залиты файлы(" + importedFiles.size() + " из " + fds.length + "): " + importedFiles.toString();
            PbMultimediaServlet.clearCache();
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, str, str);
            FacesContext.getCurrentInstance().addMessage(null, msg);
        } catch (Exception ex) {
            Throwable exx = PbUtils.obtainCause(ex);
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка при импорте файлов ", "Ошибка при импорте файлов " + exx.getMessage());
            FacesContext.getCurrentInstance().addMessage(null, msg);
            JSFUtils.logError(ex);
        }

    }

    /**
     * Reads one fixed local audio file fully into memory and stores it as multimedia of type
     * audio/mp3 named test.mp3, attached to a fixed document id.
     */
    private void loadMP3(ActionEvent actionEvent) throws IOException, SQLException {
            File fxsl = new File("c:\\a\\a.mp3");
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(fxsl));
            long lngth = fxsl.length();
            int len = (int) lngth;
            byte arr[] = new byte[len];
            int cnt = 0;
            int nmb = 1;
            while (nmb > 0) {
                nmb = in.read(arr, cnt, len - cnt);
                cnt += nmb;
            }
            SerialBlob sb = new SerialBlob(arr);
            ejbDoc.createMultiMedia(sb, 701L, "audio/mp3", "test.mp3");
            cnt = 1;
    }

    /**
     * Imports the countries list from countries.dbf in the PATH_COUNTRIES folder into the CITIZEN
     * glossary as of the server date.
     */
    public void importCountriesListener(ActionEvent actionEvent) {
        try {
            // The folder path is joined directly to the file name, so the configured path must end
            // with a separator.
            String path = ejbService.obtainFolderPath("PATH_COUNTRIES") + "countries.dbf";
            File f = new File(path);
            // Throws LogicException when the file is absent; the catch below turns it into an
            // error message with the root cause text.
            if (!f.isFile() && !f.exists()) {
                throw new LogicException("Не найден файл countries.dbf в папке " + ejbService.obtainFolderPath("PATH_COUNTRIES"));
            }
            Map<String, String> newAndOldCodesEquivalency = new HashMap<>();
            ejbService.importCountriesOfTheWorld(path, "CITIZEN", null, true, newAndOldCodesEquivalency, "Гражданство", PbSystemData.getServerDate());
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Успешно закачан справочник стран");
        } catch (Exception ex) {
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", PbUtils.obtainCause(ex).getMessage());
        }
    }


    /**
     * Loads every regular file from the PATH_REPORT folder: .jrtx files become style templates,
     * .jrxml files report templates and .jpg files images, each keyed by the file name without
     * that extension and edited when the code exists, created otherwise. Files of other kinds are
     * read and counted as imported but not stored. The first failing file stops the whole import,
     * while files handled before it stay saved.
     */
    public void saveTemplates(ActionEvent actionEvent) {
        try {
            String dirPath = ejbService.obtainFolderPath("PATH_REPORT");
            File dir = new File(dirPath);
            File[] fds = dir.listFiles();
            List<String> importedFiles = new ArrayList<>();
            for (File f : fds) {
                try {
                    if (f.isFile() && f.exists()) {
                        FileInputStream fin = new FileInputStream(f);
                        BufferedInputStream in = new BufferedInputStream(fin);
                        long lngth = f.length();
                        int len = (int) lngth;
                        byte arr[] = new byte[len];
                        int cnt = 0;
                        int nmb = 1;
                        while (nmb > 0) {
                            nmb = in.read(arr, cnt, len - cnt);
                            cnt += nmb;
                        }
                        SerialBlob data = new SerialBlob(arr);
                        fin.close();
                        // The checks run in this order and use contains, so the first matching
                        // extension decides the record kind. Example: invoice.jrxml gives a report
                        // template with code invoice.
                        if (f.getName().contains(".jrtx")) {
                            String code = f.getName().replace(".jrtx", "");
                            StyleTemplate st = ejbReportsController.findStyleTemplate(code);
                            if (st != null) {
                                st.setData(data);
                                ejbReportsController.editStyleTemplate(st);
                            } else {
                                st = new StyleTemplate(code, data);
                                ejbReportsController.createStyleTemplate(st);
                            }
                        } else if (f.getName().contains(".jrxml")) {
                            String code = f.getName().replace(".jrxml", "");
                            ReportTemplate rt = ejbReportsController.findReportTemplate(code);
                            if (rt != null) {
                                rt.setData(data);
                                ejbReportsController.editReportTemplate(rt);
                            } else {
                                rt = new ReportTemplate();
                                rt.setCode(code);
                                rt.setData(data);
                                ejbReportsController.createReportTemplate(rt);
                            }
                        } else if (f.getName().contains(".jpg")) {
                            String code = f.getName().replace(".jpg", "");
                            Image img = ejbReportsController.findImage(code);
                            if (img != null) {
                                img.setData(data);
                                ejbReportsController.editImage(img);
                            } else {
                                img = new Image(code, data);
                                ejbReportsController.createImage(img);
                            }

                        }
                        importedFiles.add(f.getName());
                    }
                } catch (Exception ex) {
                    // Rethrown, so unlike loadXSL a single bad file ends the loop and the outer
                    // catch logs it.
                    throw new BusinessLogicException("Ошибка при импорте файла " + f.getName() + ": " + ex.getMessage(), ex);
                }
            }
            String str = "Залиты файлы(" + importedFiles.size() + " из " + fds.length + "): " + importedFiles.toString();
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, str);
        } catch (Exception e) {
            JSFUtils.logError(e);
        }
    }

    /**
     * Runs a client-side alert of window.myValue and returns null so navigation stays on the
     * current view.
     */
    public String testRep() throws JRException, IOException {
        JSFUtils.executeScript("alert(window.myValue)");
        return null;
    }

    public void setReportPopup(RichPopup reportPopup) {
        this.reportPopup = reportPopup;
    }

    public RichPopup getReportPopup() {
        return reportPopup;
    }

    public void setReportURL(String reportURL) {
        this.reportURL = reportURL;
    }

    public String getReportURL() {
        return reportURL;
    }

    public void setListScripts(String listScripts) {
        this.listScripts = listScripts;
    }

    public String getListScripts() {
        return listScripts;
    }

    /**
     * Delegates the TABLEIDGEN check to the Test EJB and reports completion or the failure.
     */
    public void doFixIdGen(ActionEvent actionEvent) {
        try {
            ejbTest.checkTableIdGen();
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Готово", "Обработка завершена.");
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка", "Не удалось проверить таблицу TABLEIDGEN: ", ex);
        }
    }

    /* Методы для корректной загрузки данных в инсталляции типовых документов */
    public List<SelectItem> obtainDocTypes() {
        List<SelectItem> ret = new ArrayList<>();
        List<PbDocumentType> lst = ejbDocType.findAll();
        for (PbDocumentType type : lst) {
            ret.add(new SelectItem(type, type.getVisibleValue()));
        }
        return ret;
    }

    public void setSelectedType(PbDocumentType selectedType) {
        this.selectedType = selectedType;
    }

    public PbDocumentType getSelectedType() {
        return selectedType;
    }

    /**
     * Creates the field-layout glossaries for the selected document type. If either the groups or
     * the fields glossary already exists, it posts an error and creates nothing. Otherwise it
     * creates the groups glossary with SortCode, Disclosed and QtyItemsInRow, a single group
     * "default" (SortCode z, disclosed, two items per row), then the fields glossary with Group
     * and Number, and one record per document field assigned to the default group.
     */
    public void createDicts(ActionEvent actionEvent) {
        if (selectedType == null) {
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", "Не выбран тип документа");
            return;
        }
        String groupsDictCode = DefaultViewMB.buildGroupsDictCode(selectedType);
        // Both existence checks run before anything is created, so a refused call leaves no
        // partial glossaries.
        GlossaryList groupsDict = ejbGlossList.findOrNull(groupsDictCode);
        if (groupsDict != null) {
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", "Справочник " + groupsDictCode + " уже существует");
            return;
        }
        String fieldsDictCode = DefaultViewMB.buildFieldsDictCode(selectedType);
        GlossaryList fieldsDict = ejbGlossList.findOrNull(fieldsDictCode);
        if (fieldsDict != null) {
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", "Справочник " + fieldsDictCode + " уже существует");
            return;
        }

        groupsDict = ejbGlossList.createIfAbsent(new GlossaryList("Группы полей " + selectedType.getCode(), groupsDictCode, false));
        ejbGlossList.addFieldIfAbsent(new GlossMetaData(false, groupsDict.getId(), "Код для сортировки", "String", "SortCode", false, null));
        ejbGlossList.addFieldIfAbsent(new GlossMetaData(false, groupsDict.getId(), "Раскрыта ли группа изначально", "Boolean", "Disclosed", false, null));
        ejbGlossList.addFieldIfAbsent(new GlossMetaData(false, groupsDict.getId(), "Количество столбцов в группе", "Integer", "QtyItemsInRow", false, null));

        Glossary defaultGroup = new Glossary("default", groupsDict.getId(), null, "Все поля документа");
        addValueToGlossaryRecord(defaultGroup, groupsDict, "SortCode", PbSystemData.getServerDate(), null, null, null, null, null, "z", null);
        addValueToGlossaryRecord(defaultGroup, groupsDict, "Disclosed", PbSystemData.getServerDate(), null, null, null, true, null, null, null);
        addValueToGlossaryRecord(defaultGroup, groupsDict, "QtyItemsInRow", PbSystemData.getServerDate(), null, null, 2, null, null, null, null);
        // Must run before the field loop, which reads defaultGroup.getId() for every field record.
        ejbGloss.createIfAbsent(defaultGroup, PbSystemData.getServerDate());

        fieldsDict = ejbGlossList.createIfAbsent(new GlossaryList("Поля " + selectedType.getCode(), fieldsDictCode, false));
        ejbGlossList.addFieldIfAbsent(new GlossMetaData(false, fieldsDict.getId(), "Группа", "OtherDict", "Group", false, groupsDict.getId()));
        ejbGlossList.addFieldIfAbsent(new GlossMetaData(false, fieldsDict.getId(), "Номер в группе", "Integer", "Number", false, null));

        // Every field of the type gets a record whose code is the field code and whose visible
        // value is the field name.
        List<PbDocumentFieldDescription> lstFlds = ejbDocType.findAllFields(selectedType.getId());
        for (PbDocumentFieldDescription fld : lstFlds) {
            Glossary fldRec = new Glossary(fld.getFieldCode(), fieldsDict.getId(), null, fld.getFieldName());
            // Only Group is filled; Number stays empty for each generated record.
            addValueToGlossaryRecord(fldRec, fieldsDict, "Group", PbSystemData.getServerDate(), null, null, null, null, null, null, defaultGroup.getId());
            ejbGloss.createIfAbsent(fldRec, PbSystemData.getServerDate());
        }
    }


    public void setSelectedScripts(List<Script> selectedScripts) {
        this.selectedScripts = selectedScripts;
    }

    public List<Script> getSelectedScripts() {
        return selectedScripts;
    }

    /**
     * Rebuilds the list only while it is empty and the GENERALOPTIONS list exists; this branch
     * sorts ascending by label, while the constructor sorts the same list descending.
     */
    public List<SelectItem> getScriptItems() {
        if (scriptItems.isEmpty() && ejbGlossList.existsList("GENERALOPTIONS")) {
            for (Script script : ejbInstalLibrary.obtainAllScripts()) {
                SelectItem scriptItem = new SelectItem(script, script.obtainName(), script.obtainShortDescription());

                scriptItems.add(scriptItem);
            }
            Collections.sort(scriptItems, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return ((SelectItem)o1).getLabel().compareTo(((SelectItem)o2).getLabel());
                }
            });
        }
        return scriptItems;
    }

    /**
     * Accepts only a path naming an existing regular file; a directory or an absent path fails
     * validation with the path in the message.
     */
    public void validateServerFilePath(FacesContext facesContext, UIComponent uIComponent, Object object) {
        File file = new File((String) object);
        if (file.exists() && file.isFile()) {
            return;
        }
        throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", "Не найден файл " + object));
    }    
    
    /**
     * Catches Throwable, so even errors from the sync are logged rather than propagated to the
     * page.
     */
    public void syncDictsWithAbs (ActionEvent actionEvent) {
        try {
            ejbInstalLibrary.syncDictsWithAbs();
        } catch (Throwable e) {
            JSFUtils.logError(e);
        }
    }    
    
    public void clearCache(ActionEvent actionEvent) {
        ejbService.clearCache();
    } 
    
    public void setPopupScriptParameters(RichPopup popupScriptParameters) {
        this.popupScriptParameters = popupScriptParameters;
    }

    public RichPopup getPopupScriptParameters() {
        return popupScriptParameters;
    }    
    
    /**
     * Runs selectedScriptWithPars only on OK; a cancelled dialog runs nothing. On success the
     * required-scripts table is refreshed; on failure the popup is hidden and the error is logged
     * with the root cause text appended.
     */
    public void runScriptWithParameters (DialogEvent dialogEvent) {
        if (DialogEvent.Outcome.ok.equals(dialogEvent.getOutcome())) {
            try {
                ejbInstalLibrary.doUpdate(Arrays.asList(selectedScriptWithPars));
                String msg = selectedScriptWithPars.obtainRetMessage();
                msg = "Скрипт '" + selectedScriptWithPars.getClass().getSimpleName() + "' успешно прогнан." + (StringUtils.isBlank(msg) ? "" : (" " + msg));
                JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, msg );
                refreshListScriptNewRequired();
            } catch (Exception e) {
                popupScriptParameters.hide();
                Throwable cause = BusinessLogicException.obtainCause(e);
                JSFUtils.logError(new BusinessLogicException("Ошибка при прогоне скрипта '" + selectedScriptWithPars.getClass().getSimpleName() + "'. " + cause.getMessage(), e));
            }
        }
    }    
    
    public Script getSelectedScriptWithPars() {
        return selectedScriptWithPars;
    }    
    
    /**
     * Only a SelectParameter yields choices, one item per possible value with name and description
     * supplied by the parameter; every other parameter kind gets an empty list.
     */
    public List<SelectItem> obtainScriptParSelectItems (ScriptParameter parameter) {
        if (parameter instanceof SelectParameter) { 
            List<SelectItem> ret = new ArrayList<>();
            SelectParameter selectParameter = (SelectParameter) parameter;
            for (Object posibleValue : selectParameter.getPossibleValues()) {
                ret.add(new SelectItem(posibleValue, selectParameter.obtainSelectItemName(posibleValue), selectParameter.obtainSelectItemDescr(posibleValue)));
            }
            return ret;
        }
        return Collections.emptyList();
    }    
    
    /**
     * Only an InputFileParameter has allowed types; any other kind returns an empty list, which
     * validateScriptParFile treats as accepting every file.
     */
    public List<FileType> obtainScriptParAllowedTypes (ScriptParameter parameter) {
        if (parameter instanceof InputFileParameter) { 
            InputFileParameter selectParameter = (InputFileParameter) parameter;
            return selectParameter.getAllowedTypes();
        }
        return Collections.emptyList();
    }
    
    /**
     * Looks up the parameter by the input component's label, so each file input's label must equal
     * its parameter name. The file's type is derived from its name and its code compared with the
     * MIME of each allowed type; the error lists the allowed extensions joined by commas, such as
     * "xls, xlsx".
     */
    public void validateScriptParFile(FacesContext facesContext, UIComponent uIComponent, Object object) {
        String paramName = ((RichInputFile)uIComponent).getLabel();
        ScriptParameter par = getSelectedScriptWithPars().getParameters().getParameterByName(paramName);        
        UploadedFile uploadedFile = (UploadedFile) object;
        MultiMediaTreeNodeType type = MultiMediaTreeNodeType.obtainTypeByFileName(uploadedFile.getFilename());
            
            // No allowed types configured means any file is accepted
            if (obtainScriptParAllowedTypes(par).size() == 0) {
                return;
            }
            
            boolean ok = false;
            for (FileType t : obtainScriptParAllowedTypes(par)) {
                if (t.getMime().equals(type.getCode())) {
                    ok = true;
                    break;
                }
            }
            if (!ok) {
                String typesForMess = "";
                for (FileType t : obtainScriptParAllowedTypes(par)) {
                    typesForMess += (typesForMess.equals("") ? "" : ", ") + t.getExtension();
                }
                throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Неверный тип файла", "Загружать можно только файлы следующих типов: " + typesForMess + "."));
            }
    } 

    /**
     * Reads the whole upload into memory and stores a map with ContentType, Data and FileName as
     * the value of the parameter named by the component's label; a failure is logged and leaves
     * the parameter value as it was.
     */
    public void onScriptParFileUpload(ValueChangeEvent valueChangeEvent) {                
         String paramName = ((RichInputFile)valueChangeEvent.getComponent()).getLabel();
         UploadedFile file = (UploadedFile) valueChangeEvent.getNewValue();
         try (BufferedInputStream in = new BufferedInputStream(file.getInputStream())) {
            String uploadedFileName = file.getFilename();
            // The content type comes from the servlet context's MIME mapping of the file name, not
            // from the upload itself.
            String uploadedFileContentType = FacesContext.getCurrentInstance().getExternalContext().getMimeType(uploadedFileName);
            long lngth = file.getLength();
            int len = (int)lngth;
            byte[] uploadedFileContent = new byte[len];
            int cnt = 0, nmb =1;
            // Read the whole upload into memory
            while(nmb > 0) {
                nmb = in.read(uploadedFileContent, cnt, len - cnt);
                cnt+=nmb;
            }  
            Map<String, Object> mp = new TreeMap<>();
            mp.put("ContentType", uploadedFileContentType);
            mp.put("Data", new SerialBlob(uploadedFileContent));
            mp.put("FileName", uploadedFileName);
            getSelectedScriptWithPars().getParameters().getParameterByName(paramName).setValue(mp);
         } catch (Exception ex) {
            JSFUtils.logError("Ошибка при загрузке файла", "Ошибка при загрузке файла", ex);
        }        
    }
    
    /**
     * Ignores its argument; signer is written only by onFileAutoSubmit.
     */
    public void setSigner(String signer) {
    }
    
    public String getSigner() {
        return signer;
    }
    
    public void setCertificateIssuer(String certificateIssuer) {
    }

    public String getCertificateIssuer() {
        return certificateIssuer;
    }
    
    public void setEncryptionAlgorithm(String encryptionAlgorithm) {
    
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }
    
    /**
     * Wraps a log document for display: type, message and time are read from its Type, Message and
     * Time fields, and an icon path is chosen from the type.
     */
    public class LogRecord {
        private final GeneralSystemLogic.PbMessageType type;
        private final String message;
        private final Timestamp time;
        private final String imagePath;   
        private final PbDocument doc;
        
        private LogRecord(PbDocument doc) {
            // valueOf throws IllegalArgumentException when the Type text is not a PbMessageType
            // constant, so such a document cannot be wrapped.
            type = GeneralSystemLogic.PbMessageType.valueOf((String) doc.obtainFieldValue("Type"));
            message = (String) doc.obtainFieldValue("Message");
            time = (Timestamp) doc.obtainFieldValue("Time");
            this.doc = doc;
            // ERROR and WARNING have their own icons; every other type shows the info icon.
            if (type.equals(GeneralSystemLogic.PbMessageType.ERROR)) this.imagePath = "/resources/icon/error.png";
            else if (type.equals(GeneralSystemLogic.PbMessageType.WARNING)) this.imagePath = "/resources/icon/warning.png";
            else this.imagePath = "/resources/icon/info.png";
        }

        public GeneralSystemLogic.PbMessageType getType() {
            return type;
        }

        public String getMessage() {
            return message;
        }

        public Timestamp getTime() {
            return time;
        }

        public String getImagePath() {
            return imagePath;
        }

        public PbDocument getDoc() {
            return doc;
        }
        
    }
    
    public void listenLoadExcelDialog(DialogEvent dialogEvent) {

        Long parentId = null;

        FileType fileType = null;
    }   
    
    /**
     * Accepts only names ending in .xls.sig or .xlsx.sig; report.xlsx.sig passes, while
     * report.xlsx and REPORT.XLSX.SIG fail because the check is case-sensitive.
     */
    public void validateExcelFile(FacesContext facesContext, UIComponent uIComponent, Object object) {
        UploadedFile uf = (UploadedFile) object;
        String fileName = uf.getFilename();
        if (fileName.endsWith(".xls.sig") || fileName.endsWith(".xlsx.sig")) {
            return;
        }
        throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Неверный тип файла", "Загружать можно только файлы c расширением sig. Концовка имени файла должна быть .xls или .xlsx"));
    }    


    /**
     * Reads the upload into uploadedFileContent; names ending in sig are then verified and
     * unwrapped, other names are only recorded. A read failure empties the buffer and returns
     * before the name is touched, and a verification failure resets the buffer, payload, name and
     * all signature fields to empty values. For an unsigned file, decodedFileContent and the
     * signature fields keep what the previous upload left.
     */
    public void onFileAutoSubmit(ValueChangeEvent valueChangeEvent) {
         UploadedFile uf = (UploadedFile) valueChangeEvent.getNewValue();
         try (BufferedInputStream in = new BufferedInputStream(uf.getInputStream())) {
            long lngth = uf.getLength();
            int len = (int)lngth;
            uploadedFileContent = new byte[len];
            int cnt = 0, nmb =1;
            while(nmb > 0) {
                nmb = in.read(uploadedFileContent, cnt, len - cnt);
                cnt+=nmb;
            }  
         } catch (IOException ex) {
            JSFUtils.logError("Ошибка при загрузке файла", "Ошибка при загрузке файла", ex);
            uploadedFileContent = new byte[0];
            return;
        }        
        // Signed files are verified and unwrapped; the signature details are kept for display
        if (uf.getFilename().endsWith("sig")) {
            try {
                // The verification result is a map read under the keys Data, Subject, Issuer and
                // Algorithm.
                Map<String, Object> fileData = ejbGeneralLogic.verifySignature(uploadedFileContent);
                decodedFileContent = (byte[])fileData.get("Data");
                signer = (String)fileData.get("Subject");
                certificateIssuer = (String)fileData.get("Issuer");
                encryptionAlgorithm = (String)fileData.get("Algorithm");
                uploadedFileName = uf.getFilename();
            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при проверке подписи", "Ошибка при проверке подписи", ex);
                decodedFileContent = new byte[0];
                signer = "";
                certificateIssuer = "";
                encryptionAlgorithm = "";
                uploadedFileName = "";
                uploadedFileContent = new byte[0];
            }
        } else {
            uploadedFileName = uf.getFilename();
        }
    }

    /**
     * Does nothing when no user code is entered; otherwise removes that user from extended read
     * logging and names the user by its USER glossary entry.
     */
    public void stopUserLogReadStackTrace(ActionEvent actionEvent) {
        if (userCodeReadLogStackTrace != null) {
            ejbMainSingleton.stopUserToLogReadStackTrace(userCodeReadLogStackTrace);
            String ms = "Прекращено расширенное протоколирование доступа к чувствительным данным для " + ejbGloss.find("USER", userCodeReadLogStackTrace).getVisibleValue();
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, ms);
        }
    }   
    
    /**
     * Mirrors stopUserLogReadStackTrace but adds the user; nothing happens without a user code.
     */
    public void addUserLogReadStackTrace(ActionEvent actionEvent) {
        if (userCodeReadLogStackTrace != null) {
            ejbMainSingleton.addUserToLogReadStackTrace(userCodeReadLogStackTrace);
            String ms = "Включено расширенное протоколирование доступа к чувствительным данным для " + ejbGloss.find("USER", userCodeReadLogStackTrace).getVisibleValue();
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, ms);
        }
    }   
    
    public void clearUserLogReadStackTrace(ActionEvent actionEvent) {
        ejbMainSingleton.clearUserToLogReadStackTrace();
        String ms = "Прекращено расширенное протоколирование доступа к чувствительным данным для всех пользователей";
        JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, ms);
    }      
    
    /**
     * Admin only; flips read logging to the opposite of its current state, passing readLogPassw to
     * the logic, and re-renders the read-log panel so its state display updates.
     */
    public void switchReadLog(ActionEvent actionEvent) {
        try {
            if (getIsAdmin()) {
                // getReadLogOn is read first and its negation passed, so each call toggles.
                ejbGeneralSystemLogic.switchReadLogOn(!ejbGeneralSystemLogic.getReadLogOn(), readLogPassw);
                AdfFacesContext.getCurrentInstance().addPartialTarget(getPanelReadLog());
            } else {
                String str = "Данную операцию может осуществлять только администратор";
                JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, str);
            }
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при переключении протоколирования чтения", "Ошибка при переключении протоколирования чтения", ex);
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Ошибка при переключении", ex.getMessage());
        }
    

    }

    public void setPanelReadLog(RichPanelBox panelReadLog) {
        this.panelReadLog = panelReadLog;
    }
    
    public RichPanelBox getPanelReadLog() {
        return panelReadLog;
    }


    /**
     * Sets one additional field on a glossary record, placing the value in the typed slot that
     * matches the field: dat is the validity date, and usually only one of datevalue, flt, intgr,
     * logical, money, string or otherDictReference is given. A record with a null id only gets the
     * field attached in memory, to be stored when the record is created. A saved record is written
     * through putAddFieldValue only when the value changes. The field code must exist in the
     * list's metadata.
     */
    private Glossary addValueToGlossaryRecord(Glossary gloss, GlossaryList glSprav, String fieldCode, Date dat, Date datevalue, BigDecimal flt, Integer intgr, Boolean logical, BigDecimal money, String string, Long otherDictReference) {
        GlossMetaData metaData = ejbGlossaryListControllerInternal.findField(fieldCode, glSprav.getId());
        // The GlossAddFields constructor takes its values in another order than this method's
        // parameters, with the metadata id and record id interleaved.
        GlossAddFields fld = new GlossAddFields(dat, datevalue, metaData.getId(), flt, gloss.getId(), intgr, logical, money, string, null, otherDictReference);
        fld.setMetaData(metaData);
        Object newVal = fld.obtainValue();
        boolean needAdd = true;
        // Change detection: old null and new null skip; old A and new A skip; old null and new B
        // write; old A and new null also write, since A.equals(null) is false.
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

    /**
     * Opens the multimedia servlet in a new browser window for the document id carried in the
     * clicked component's idsourceshow attribute, giving for id 42 the path
     * pbmultimediaservlet?pbid=42 under the application URL.
     */
    public void showMultimedia(ActionEvent actionEvent) {
        Long idDoc = (Long) actionEvent.getComponent().getAttributes().get("idsourceshow");
        String url = JSFUtils.obtainUrl() + "pbmultimediaservlet?pbid=" + idDoc;
        StringBuilder script = new StringBuilder();
        script.append("window.open(\"" + url + "\"").append(",\"\",\"location=0,status=1,scrollbars=1,menubar=1\");");
        JSFUtils.executeScript(script.toString());
    }


    /**
     * True only when GENERALOPTIONS holds DayFinishServiceOnlyActive and its OPTIONVALUE equals
     * the string "true" exactly; a Boolean value or the text "TRUE" gives false.
     */
    private Boolean dayFinishOnlyActive() {
        Glossary glSetting = ejbGloss.findOrNull("GENERALOPTIONS", "DayFinishServiceOnlyActive");
        return glSetting != null && glSetting.obtainAddFieldValue("OPTIONVALUE") != null &&
                "true".equals(glSetting.obtainAddFieldValue("OPTIONVALUE"));
    }

    /**
     * Runs the list update only on OK and shows the returned status text; a failure is logged and
     * the update popup cancelled.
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

    /**
     * Needs cntrlConfirmPopup to be bound; the message becomes the dialog question and the action
     * runs later in onConfirm.
     */
    private void runWithConfirm(String message, Runnable action) {
        confirmQwestion = message;
        this.action = action;
        cntrlConfirmPopup.show(new RichPopup.PopupHints());
    }

    /**
     * Runs the stored action only on OK; an exception from it is logged and the popup cancelled.
     * The action is not cleared, so it stays stored until the next runWithConfirm.
     */
    public void onConfirm(DialogEvent dialogEvent) {
        if (DialogEvent.Outcome.ok.equals(dialogEvent.getOutcome())) {
            try {
                action.run();
            } catch (Exception ex) {
                JSFUtils.logError(ex);
                cntrlConfirmPopup.cancel();
            }
        }
    }

    public void setCntrlConfirmPopup(RichPopup cntrlConfirmPopup) {
        this.cntrlConfirmPopup = cntrlConfirmPopup;
    }

    public RichPopup getCntrlConfirmPopup() {
        return cntrlConfirmPopup;
    }

    public String getConfirmQwestion() {
        return confirmQwestion;
    }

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

    /**
     * Looks up the payment logic on each call and creates a test incoming payment for the account,
     * then clears the amount while keeping the account id.
     */
    public void payThroughQiwi(ActionEvent actionEvent) {
        try {
            QiwiLogic ejbLogic = PbUtils.lookupEjb(QiwiLogic.class);
            ejbLogic.createFakePayment(qiwiAccountId, qiwiPayInSum);
            qiwiPayInSum = null;
            String msg = "Платеж успешно проведен";
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, msg);
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }

    /**
     * Deletes the test payments and registry of the current day, naming the server date in the
     * message through ERRMESS_DATE_FORMATTER.
     */
    public void removeQiwiPayments(ActionEvent actionEvent) {
        try {
            QiwiLogic ejbLogic = PbUtils.lookupEjb(QiwiLogic.class);
            ejbLogic.removeTodaysFakePaymentsAndRegistry();
            String msg = "Все платежи и реестр за " + ((SimpleDateFormat) QiwiLogic.ERRMESS_DATE_FORMATTER.get()).format(PbSystemData.getServerDate()) + " удалены";
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, msg);
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }

    /**
     * Builds the test registry and reports the server date it was formed for.
     */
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

    /**
     * Forms the demo registry for yamoneyDate, passing yamoneyDifferenceFlag through, and names
     * that date in the message.
     */
    public void doFormYaMoneyDemoRegistry(ActionEvent actionEvent) {
        try {
            ejbYandex.formDemoRegistry(yamoneyDate, yamoneyDifferenceFlag);
            String msg = "Реестр за " + ((SimpleDateFormat) QiwiLogic.ERRMESS_DATE_FORMATTER.get()).format(yamoneyDate) + " сформирован и отправлен на электронную почту. ";
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, msg);
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }

    /**
     * Removes the stored registries for yamoneyDate and names that date in the message.
     */
    public void doClearYaMoneyDemoRegustry(ActionEvent actionEvent) {
        try {
            ejbYandex.clearRegistryBase(yamoneyDate);
            String msg = "Реестры за " + ((SimpleDateFormat) QiwiLogic.ERRMESS_DATE_FORMATTER.get()).format(yamoneyDate) + " успешно удалены из базы.";
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, msg);
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }


    /**
     * Imports XSD files from the PATH_XSD folder, keyed by the file name without its last four
     * characters, so schema.xsd gets code schema. A stored code is edited, a new one created.
     * Failures per file become messages, the stream is closed in finally either way, and a folder
     * error produces one message through the outer catch.
     */
    public void loadXSD(ActionEvent actionEvent) throws IOException, SQLException, ParserConfigurationException, SAXException {
        List<String> importedFiles = new ArrayList<>();
        try {
            String dirPath = ejbService.obtainFolderPath("PATH_XSD");
            File dir = new File(dirPath);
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
                        while (nmb > 0) {
                            nmb = in.read(arr, cnt, len - cnt);
                            cnt += nmb;
                        }
                        SerialBlob sb = new SerialBlob(arr);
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
            String str = "Залиты файлы(" + importedFiles.size() + " из " + fds.length + "): " + importedFiles.toString();
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, str);
        } catch (Exception ex) {
            Throwable exx = PbUtils.obtainCause(ex);
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Ошибка при импорте файлов ", "Ошибка при импорте файлов " + exx.getMessage());
        }
    }

    /**
     * Marks FINISHED, DELETED and OUTDATED as terminal in every state of every document type,
     * saving and counting only states not yet terminal, so a second run reports 0.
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
     * Clears checkFields for CREATED, DELETED, REJCLIENT, ERROR and CANCELLED in every document
     * type, counting only states where it was set, so repeated runs report 0.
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

    public void setAnnouncementText(String announcementText) {
        this.localAnnouncementText = announcementText;
    }

    public String getAnnouncementText() {
        return localAnnouncementText;
    }

    /**
     * Publishes the text application-wide and empties the local field so the input is blank
     * afterwards.
     */
    public void confirmAnnouncementText(ActionEvent actionEvent) {
        PbApplicationContext.getCurrent().setGlobalAnnouncement(localAnnouncementText);
        localAnnouncementText = "";
    }

    /**
     * True when the configured schema code equals the schema-4 code.
     */
    public Boolean getIsSchema4() {
        return PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA04_CODE);

    }


    /**
     * After confirmation, destroys every session, logs out the current request and invalidates its
     * session, then redirects to the login page. An IllegalStateException from logout or
     * invalidate is printed and the redirect still follows.
     */
    public void killAllSession(ActionEvent actionEvent) {
        runWithConfirm("Завершить все сессии", () -> {
            try {
                PbApplicationContext.getCurrent().destroyAllSessions();
                FacesContext ctx = FacesContext.getCurrentInstance();
                HttpServletRequest request = (HttpServletRequest) ctx.getExternalContext().getRequest();
                HttpSession session = (HttpSession) ctx.getExternalContext().getSession(false);
                try {
                    request.logout();
                    session.invalidate();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // responseComplete stops the JSF lifecycle so no view is rendered after the
                // redirect.
                ctx.getExternalContext().redirect(JSFUtils.getLoginPageName());
                ctx.responseComplete();
            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при завершении сессий", "Ошибка при завершении сессий", ex);
            }
        });
    }

    /**
     * A null mode counts as false here, while getMfoOk reports whether a mode is configured at
     * all.
     */
    public Boolean getMfoMode() {
        return Boolean.TRUE.equals(PbSystemData.getMfoMode());
    }

    public Boolean getMfoOk() {
        return (PbSystemData.getMfoMode() != null);
    }

    public void setQtyAppsPreviousMonth(Integer qtyAppsPreviousMonth) {
    }

    /**
     * Computed once per bean instance and then cached. A null result from obtainAppsQty is queried
     * again on the next call. The range ends on the day before the first day of the current month,
     * and its start is the first day of that previous month.
     */
    public Integer getQtyAppsPreviousMonth() {
        if (qtyAppsPreviousMonth == null) {
            // Steps one day back from the start of the current month, so for any current date in
            // March the range runs from the first to the last day of February, whatever February's
            // length.
            Date begCurrentMonth = PbUtils.bom(PbUtils.obtainCurrentDate());
            Date endPreviousMonth = PbUtils.addDay(begCurrentMonth, -1);
            Date begPreviousMonth = PbUtils.bom(endPreviousMonth);
            qtyAppsPreviousMonth = ejbMainSingleton.obtainAppsQty(begPreviousMonth, endPreviousMonth);
        }
        return qtyAppsPreviousMonth;
    }

    public void setQtyAppsCurrentMonth(Integer qtyAppsCurrentMonth) {
    }

    /**
     * Counts from the first day of the current month up to the current date, both read at the
     * first call, and caches the result.
     */
    public Integer getQtyAppsCurrentMonth() {
        if (qtyAppsCurrentMonth == null) {
            Date begCurrentMonth = PbUtils.bom(PbUtils.obtainCurrentDate());
            qtyAppsCurrentMonth = ejbMainSingleton.obtainAppsQty(begCurrentMonth, PbUtils.obtainCurrentDate());
        }
        return qtyAppsCurrentMonth;
    }

    public void setQtyClients(Integer qtyClients) {
    }

    /**
     * Total client count, cached after the first call.
     */
    public Integer getQtyClients() {
        if (qtyClients == null) {
            qtyClients = ejbMainSingleton.obtainClientsQty();
        }
        return qtyClients;
    }

    public void setBankPayAccId(Long bankPayAccId) {
        this.bankPayAccId = bankPayAccId;
    }

    public Long getBankPayAccId() {
        return bankPayAccId;
    }

    public void setBankPayLoanId(Long bankPayLoanId) {
        this.bankPayLoanId = bankPayLoanId;
    }

    public Long getBankPayLoanId() {
        return bankPayLoanId;
    }

    public void setBankPaySum(BigDecimal bankPaySum) {
        this.bankPaySum = bankPaySum;
    }

    public BigDecimal getBankPaySum() {
        return bankPaySum;
    }

    /**
     * Builds "<Account> (<short name>)" for an account document; the short name comes from
     * ejbUtility.obtainFIOshort for the client id chosen below.
     */
    public String obtainBankAccountInfo(PbDocument client) {
        // the client is taken from the ClientId field when the document type has one, otherwise from the parent
        boolean hasClientId = ejbDocType.findField("ClientId", client.getTypD()) != null;

        return client.obtainFieldValue("Account") + " (" + ejbUtility.obtainFIOshort(hasClientId ? (Long) client.obtainFieldValue("ClientId") : client.getParentId()) + ")";
    }

    /**
     * Sends a makeBankLoanPayment request with the loan id, account id, server date and amount;
     * the other request fields are null.
     */
    public void bankPayListener(ActionEvent actionEvent) {
        try {
            ejbSaLog.executeAbsQuery("makeBankLoanPayment",
                    bankPayLoanId,
                    null,
                    null,
                    null,
                    bankPayAccId,
                    null,
                    PbSystemData.getServerDate(),
                    bankPaySum);
            String msg = "Платеж успешно проведен";

            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, msg);
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }

    /**
     * Stores the loan id and makes the chAcc component visible, then re-renders it so it lists the
     * accounts of the new loan's clients.
     */
    public void listenValueChangeBankPayLoanId(ValueChangeEvent valueChangeEvent) {
        bankPayLoanId = (Long) valueChangeEvent.getNewValue();
        UIComponent comp = ru.welvatec.JSFUtils.findComponent("chAcc");
        comp.setRendered(true);
        AdfFacesContext.getCurrentInstance().addPartialTarget(comp);
    }

    /**
     * Callback that fills an account list: for each client of the selected loan it adds that
     * client's bank accounts; with no loan selected the list is left as it is. The date and filter
     * arguments are not read.
     */
    public void clientAccountSelection(List list, Date date, PbDocFilterParameters pbDocFilterParameters, Object object) {
        if (bankPayLoanId != null) {
            // Clients are found from the loan document read with an empty field list, so only its
            // identity is needed here.
            for (PbDocument docClient : ejbCollectionLogic.findClients(ejbDoc.find(bankPayLoanId, Collections.emptyList()), Collections.emptyList())) {
                list.addAll(ejbClientLogic.obtainClientBankAccounts(docClient.getId(), null, true));
            }
        }
    }

    /**
     * Loads each ClientBankAccount in state CLOSEDBANK once, pairing it with its bank's ShortName
     * as of the server date, its account number and the owner's full name from the parent
     * document.
     */
    public List<ClosedBankClientAccountItem01> getListClosedBankAccount() {
        if (listClosedBankAccount == null) {
            listClosedBankAccount = new ArrayList<ClosedBankClientAccountItem01>();

            for (PbDocument account : ejbDoc
                    .find("ClientBankAccount")
                    .where()
                    .state().eq("CLOSEDBANK")
                    .readAllFields()
                    .getAll()) {

                Glossary glbank = ejbGloss.find((Long) account.obtainFieldValue("Bank"), PbSystemData.getServerDate());
                String bankName = (String) glbank.obtainAddFieldValue("ShortName");

                listClosedBankAccount.add(
                        new ClosedBankClientAccountItem01(
                                account.getId(),
                                bankName,
                                null,
                                (String) account.obtainFieldValue("Account"),
                                ejbUtility.obtainFIO(account.getParentId())));
            }
        }
        return listClosedBankAccount;
    }

    public void doClosedBankAccountClose(ActionEvent actionEvent) {
        doClosedBankAccountAction(actionEvent, "FINISHED");
    }

    public void doClosedBankAccountDelete(ActionEvent actionEvent) {
        doClosedBankAccountAction(actionEvent, "DELETED");
    }

    /**
     * Moves each selected row's account document to stateTo. The loop sits inside one try, so a
     * failure stops the remaining rows while earlier moves stay; the finally block drops the
     * cached list and re-renders the table either way.
     */
    public void doClosedBankAccountAction(ActionEvent actionEvent, String stateTo) {
        try {
            // Row data is read back through the table binding, so the selected keys must belong to
            // the current list.
            for (Object selected : getCntrTableClosedBankAccount().getSelectedRowKeys()) {
                ClosedBankClientAccountItem01 item = (ClosedBankClientAccountItem01) getCntrTableClosedBankAccount().getRowData(selected);
                ejbWorkFlow.moveState(ejbDoc.find(item.getId()), stateTo, true);
            }
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        } finally {
            refreshListClosedBankAccount();
        }
    }

    public void listenSelectClosedBankAccount(SelectionEvent selectionEvent) {
    }

    private void refreshListClosedBankAccount() {
        listClosedBankAccount = null;
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrTableClosedBankAccount());

    }

    /**
     * False when nothing is selected; otherwise true only if the table resolves a row for the
     * selection.
     */
    public Boolean getIsClosedBankAccountSelected() {
        RowKeySet rowKeySet = getCntrTableClosedBankAccount().getSelectedRowKeys();
        if (rowKeySet == null) {
            return false;
        }
        if (rowKeySet.size() < 1) {
            return false;
        }
        return getCntrTableClosedBankAccount().getSelectedRowData() != null;
    }

    /**
     * Only the first binding is kept as a ComponentReference; getCntrTableClosedBankAccount
     * resolves the component through it on every call.
     */
    public void setCntrTableClosedBankAccount(RichTable cntrTableClosedBankAccount) {
        if (this.cntrTableClosedBankAccount == null) {
            this.cntrTableClosedBankAccount = ComponentReference.newUIComponentReference(cntrTableClosedBankAccount);
        }
    }

    public RichTable getCntrTableClosedBankAccount() {
        return this.cntrTableClosedBankAccount == null ? null : this.cntrTableClosedBankAccount.getComponent();
    }

    /**
     * Drops the cached required-script list and re-renders the script table so the list is rebuilt
     * on its next read.
     */
    private void refreshListScriptNewRequired() {
        scriptNewRequiredItems = null;
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrNewScriptTable());
    }

    public void setCntrNewScriptTable(RichTable cntrNewScriptTable) {
        if (this.cntrNewScriptTable == null) {
            this.cntrNewScriptTable = ComponentReference.newUIComponentReference(cntrNewScriptTable);
        }
    }

    public RichTable getCntrNewScriptTable() {
        return this.cntrNewScriptTable == null ? null : this.cntrNewScriptTable.getComponent();
    }

    /**
     * Each item's value is the script class's simple name, unlike scriptItems, which holds Script
     * objects. The description says whether the script runs before or after the update of
     * documents and dictionaries, or gives the script's own comment when that flag is null.
     */
    public List<SelectItem> getScriptNewRequiredItems() {
        if (scriptNewRequiredItems == null) {
            scriptNewRequiredItems = new ArrayList<SelectItem>();
            if (ejbGlossList.existsList("GENERALOPTIONS")) {
                for (Script script : ejbInstalLibrary.obtainOnlyNewRequiredScripts()) {
                    String runComment = Boolean.TRUE.equals(script.obtainMustRunBeforeLoadDocsAndDictionaries()) ? "До обновления документов и справочников"
                            : (Boolean.FALSE.equals(script.obtainMustRunBeforeLoadDocsAndDictionaries()) ? "После обновления документов и справочников" : script.obtainMustRunComment());
                    scriptNewRequiredItems.add(new SelectItem(
                            script.getClass().getSimpleName(),
                            script.obtainShortDescription(),
                            runComment));
                }
            }
        }
        return scriptNewRequiredItems;
    }

    /**
     * Reads the import settings and status and adds display values: an empty importPath becomes a
     * placeholder text, a null fileLast becomes an empty string, and the status enum becomes a
     * text under status. A null settings map ends the method and leaves the field null. Any
     * exception is printed and shown as a page message.
     */
    private void refreshStatusImport550p() {
        try {
            import550pSettings = ejbCb550pRejection.getSettings();

            if (import550pSettings == null) {
                return;
            }

            String importPath = (String) import550pSettings.get("importPath");
            if (PbUtils.isStringEmpty(importPath)) {
                import550pSettings.put("importPath", "<каталог для импорта файлов не задан>");
            }
            String fileLast = (String) import550pSettings.get("fileLast");
            if (fileLast == null) {
                fileLast = "";
            }
            import550pSettings.put("fileLast", fileLast);

            String status;

            Cb550pLoaderFileRejection.StatusImport statusImport = ejbCb550pRejection.getStatusImport();
            // Each import status has a fixed display text; the default branch covers any constant
            // not listed.
            switch (statusImport) {
                case RUNNING:
                    status = "Выполняется импорт...";
                    break;
                case CANCELLED:
                    status = "Импорт был Отменен пользователем";
                    break;
                case CANCEL_PROCESS:
                    status = "В процессе Отмены: завершается импорт текущего файла..";
                    break;
                case INTERRUPTED:
                    status = "Поток импорта был Прерван";
                    break;
                case ERROR:
                    status = "Импорт завершился Ошибкой. Подробности в логе";
                    break;
                case SUCCESS:
                    status = "Импорт завершен Успешно";
                    break;
                case DID_NOT_START:
                    status = "Импорт не проводился с момента последнего старта Приложения";
                    break;
                default:
                    status = "<статус неизвестен>";
            }
            import550pSettings.put("status", status);

        } catch (Exception ex) {
            ex.printStackTrace();
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Ошибка определения настроек импорта 764-П", ex.getMessage());
        }
    }

    public void refreshStatusImport550p(ActionEvent actionEvent) {
        refreshStatusImport550p();
    }

    /**
     * Starts the import with false as its argument. A ConcurrentAccessException means an earlier
     * import is still running and becomes an info message; the status is refreshed only when the
     * start call returns normally.
     */
    public void import550p(ActionEvent actionEvent) {
        try {
            ejbCb550pRejection.import550p(false);
            refreshStatusImport550p();
        } catch (ConcurrentAccessException ex) {
            FacesMessage fm = new FacesMessage(FacesMessage.SEVERITY_INFO,
                    "Импорт 764-П уже инициирован",
                    "В данный момент выполняется ранее запущенный импорт файлов по 764-П. Инициировать новый импорт возможно после окончания предыдущего");
            JSFUtils.addMessage(fm);

        } catch (Exception ex) {
            ex.printStackTrace();
            FacesMessage fm = new FacesMessage(FacesMessage.SEVERITY_ERROR,
                    "Ошибка импорта 764-П",
                    ex.getMessage());
            JSFUtils.addMessage(fm);
        }
    }

    /**
     * Cancelling an import that is not running only posts an info message; otherwise the cancel is
     * requested and the status text refreshed.
     */
    public void cancelImport550p(ActionEvent actionEvent) {
        if (!ejbCb550pRejection.isImportRunning()) {
            FacesMessage fm = new FacesMessage(FacesMessage.SEVERITY_INFO,
                    "Отмена импорта файлов по 764-П не выполнена",
                    "Импорт не находился в активном состоянии");
            ru.welvatec.JSFUtils.addMessageAlt(fm);
            return;
        }

        ejbCb550pRejection.cancelImport550p();
        refreshStatusImport550p();
    }

    public void setImport550pSettings(Map<String, Object> import550pSettings) {
        this.import550pSettings = import550pSettings;
    }

    public Map<String, Object> getImport550pSettings() {
        return import550pSettings;
    }

    public void setFiasOperationType(FiasOperationType fiasOperationType) {
        this.fiasOperationType = fiasOperationType;
    }

    public FiasOperationType getFiasOperationType() {
        return fiasOperationType;
    }


    /**
     * Empty setter; getFiasDateUpdate reads the date from the address controller on every call.
     */
    public void setFiasDateUpdate(java.util.Date dateUpdate) {
    }

    public java.util.Date getFiasDateUpdate() {
        return ejbFias.obtainDateLastUpdate();
    }

    /**
     * Requires an operation type; perfrormUpdate returning false means an update is already
     * running, which is reported as an error.
     */
    public void updateFias(ActionEvent actionEvent) {
        if (getFiasOperationType() != null) {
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

    /**
     * interruptUpdate returning false means no update was running.
     */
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
     * Converts the addresses of one document by reusing ScriptConvertKladrAddressesToFias: the
     * script is found among all scripts by name, its address field codes are computed for the
     * document's type and only that document is processed. Without an id or without the script it
     * throws BusinessLogicException.
     */
    public void tempConvertAddresses(ActionEvent actionEvent) {
        if (tempDocId == null) {
            throw new BusinessLogicException("Не введен ID документа");
        }
        ScriptConvertKladrAddressesToFias scriptKladr = null;
        for (Script script : ejbInstalLibrary.obtainAllScripts()) {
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

    /**
     * Defaults to the only active calendar type when exactly one exists; with zero or several the
     * code stays null until the user chooses.
     */
    public String getCalendarCode() {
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
     * Fills the shared upload buffer for the calendar import; a read failure leaves an empty
     * buffer, which importCalendarListener then writes as an empty file.
     */
    public void onCalendarAutoSubmit(ValueChangeEvent valueChangeEvent) {
        UploadedFile uf = (UploadedFile) valueChangeEvent.getNewValue();
        try (BufferedInputStream in = new BufferedInputStream(uf.getInputStream())) {
            long lngth = uf.getLength();
            int len = (int) lngth;
            uploadedFileContent = new byte[len];
            int cnt = 0;
            int nmb = 1;
            while (nmb > 0) {
                nmb = in.read(uploadedFileContent, cnt, len - cnt);
                cnt += nmb;
            }
        } catch (IOException ex) {
            JSFUtils.logError("Ошибка при загрузке файла",
                    "Ошибка при загрузке файла", ex);
            uploadedFileContent = new byte[0];
        }
    }

    /**
     * Writes the buffered upload to a temporary .csv file and imports it with the selected
     * calendar code and auto-verify flag.
     */
    public void importCalendarListener(DialogEvent dialogEvent) {
        try {
            File importFile = File.createTempFile("PbTempFile" + "importCalendar", ".csv");
            try {
                try (FileOutputStream fos = new FileOutputStream(importFile)) {
                    fos.write(uploadedFileContent);
                }
                // getCalendarCode may fill its default here when the user never chose a code.
                calLogic.importCalendarCSV(getCalendarCode(), importFile, getCalendarAutoVerify());
            } finally {
                // Deletes the temporary file whether or not the import succeeded.
                importFile.delete();
            }
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при загрузке файла",
                    "Ошибка при загрузке файла", ex);
        }
    }

    /**
     * Only CSV, by the type derived from the file name, passes; the message lists the allowed
     * visible names.
     */
    public void validateCalendarFile(FacesContext facesContext, UIComponent uIComponent, Object object) {
        UploadedFile uploadedFile = (UploadedFile) object;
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
     * A failure is logged without rethrowing and leaves null, so the page shows an empty value and
     * the next render tries again; the other installed-version getters work the same way.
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

    /**
     * Unlike the installed versions, required-version lookups have no try, so an exception reaches
     * the page.
     */
    public Integer getRequiredVersionDAO() {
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

    /**
     * Returns a red bold style when installed and required versions differ. Cases: null and null
     * give no style; null and 5 red; 5 and null red; 4 and 5 red; 5 and 5 no style.
     */
    public String obtainVersionTextStyle(Integer version, Integer requiredVersion) {
        if ((version == null && requiredVersion != null) || (version != null && !version.equals(requiredVersion))) {
            return "font-weight: bold; color:Red; border-color:Red;";
        } else {
            return null;
        }
    }

    public void setDeployedDate(Timestamp deployedDate) {
    }

    /**
     * Reports GlossaryRepositoryBean.APPROX_DEPLOY_DATE; setDeployedDate ignores its argument.
     */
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

    /**
     * Imports one ABS client by id as a single-element list; a blank id throws before any call.
     */
    public void importClientFromAbs(ActionEvent event) {
        if (StringUtils.isBlank(clientIdAbs)) {
            throw new BusinessLogicException("Не указан ID клиента в АБС");
        }
        List<String> ids = new ArrayList<>();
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

    /**
     * Updates one loan from the ABS as of the server date; a blank id throws before any call.
     */
    public void importDebtFromAbs(ActionEvent event) {
        if (StringUtils.isBlank(debtIdAbs)) {
            throw new BusinessLogicException("Не указан ID договора в АБС");
        }
        ejbCollectionLogic.updateLoanABS(debtIdAbs, PbSystemData.getServerDate());
        JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Договор загружен");
    }


    public void setBkiTestClientId(Long bkiTestClientId) {
        this.bkiTestClientId = bkiTestClientId;
    }

    public Long getBkiTestClientId() {
        return bkiTestClientId;
    }

    public void setBkiTestBuroCode(String bkiTestBuroCode) {
        this.bkiTestBuroCode = bkiTestBuroCode;
    }

    /**
     * Falls back to a fixed bureau code when none is set, as getBkiEstBuroCode does.
     */
    public String getBkiTestBuroCode() {
        if (bkiTestBuroCode == null)
            bkiTestBuroCode = "NBKI";

        return bkiTestBuroCode;
    }

    public void setBkiTestDate(Date bkiTestDate) {
        this.bkiTestDate = bkiTestDate;
    }

    public Date getBkiTestDate() {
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
        if (bkiEstBuroCode == null)
            bkiEstBuroCode = "NBKI";

        return bkiEstBuroCode;
    }

    public void setBkiEstDate(Date bkiEstDate) {
        this.bkiEstDate = bkiEstDate;
    }

    public Date getBkiEstDate() {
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
     * Computes a score from the given bureau file, maps it to a credit-history status code and
     * shows that code's visible value from the LoanHistory glossary. On failure the previous
     * result is cleared so it is not shown as current.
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
            bkiTestCalculatedHistory = null;
            JSFUtils.logError(ex);
        }
    }

    /**
     * Estimates the client's credit history from the file and shows the result's visible value; a
     * failure clears it.
     */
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
            bkiTestEstimatedHistory = null;
            JSFUtils.logError(ex);
        }
    }

    public void setSmevDateFrom(Date smevDateFrom) {
        this.smevDateFrom = smevDateFrom;
    }

    public Date getSmevDateFrom() {
        if (smevDateFrom == null)
            smevDateFrom = PbSystemData.getServerDate();

        return smevDateFrom;
    }

    public void setSmevDateTo(Date smevDateTo) {
        this.smevDateTo = smevDateTo;
    }

    public Date getSmevDateTo() {
        if (smevDateTo == null)
            smevDateTo = PbSystemData.getServerDate();

        return smevDateTo;
    }

    /**
     * Resends ERROR requests flagged with DMQueueError; the next two methods resend all ERROR
     * requests and all PROCESSED requests.
     */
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
     * Finds SmevRequest documents in targState with a MessageId, only those with DMQueueError true
     * when allErrors is false, within the date range, and resends each by id. Because both date
     * getters fill in the server date, the range is always applied and, without user input, covers
     * only the current date. A failure on one request stops the rest and the error is logged.
     */
    private void resendSmevRequest(String targState, Boolean allErrors) {
        try {
            SmevConnector ejbSmevConnector =
                (SmevConnector) PbUtils.lookupEjb(SmevConnector.class);

            FindDocParsAnd notNull =
                ejbDoc.find("SmevRequest").where().state().eq(targState).and().field("MessageId").isNotNull();

            if (!allErrors)
                notNull = notNull.and().field("DMQueueError").eq(true);

            if ((getSmevDateFrom() != null) || (getSmevDateTo() != null))
                notNull = 
                        notNull.and().date().between(getSmevDateFrom(),
                                                     getSmevDateTo());

            // The chained query is cast to FindDocParsOpts to reach readAllFields.
            List<PbDocument> listSmev = ((FindDocParsOpts) notNull).readAllFields().getAll();

            if (listSmev.size() > 0) {
                for (PbDocument request : listSmev) {
                    // Requests are resent one at a time, and the count message is posted only when
                    // all of them went through.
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

    public void setTestUrl(String testUrl) {
        this.testUrl = testUrl;
    }

    public String getTestUrl() {
        if (testUrl == null)
            testUrl = "http://testhost.example";

        return testUrl;
    }

    /**
     * On OK, requests the test URL and reports the HTTP response code, as info for 200 and as a
     * warning otherwise. A failure cancels the popup that contains the dialog and rethrows the
     * root cause wrapped in BusinessLogicException.
     */
    public void testConnection(DialogEvent event) {
        if (DialogEvent.Outcome.ok.equals(event.getOutcome())) {
            try {
                URL url = new URL(getTestUrl());
                int responseCode = ejbTest.testConnection(url);

                FacesMessage message =
                    new FacesMessage((responseCode == 200) ?
                                     FacesMessage.SEVERITY_INFO :
                                     FacesMessage.SEVERITY_WARN,
                                     "Соединение установлено",
                                     String.format("Соединение установлено. Код ответа - %s",
                                     responseCode));

                FacesContext.getCurrentInstance().addMessage(null, message);
            } catch (Exception e) {
                // The dialog's parent is taken as the popup so it is closed before the exception
                // reaches the page.
                RichPopup popup =
                    (RichPopup)((RichDialog)event.getSource()).getParent();
                popup.cancel();
                Throwable cause = BusinessLogicException.obtainCause(e);
                throw new BusinessLogicException(cause);
            }
        }
    }

    public PbTableModel<PurposeItem> getPurposesModel() {
        return purposesModel;
    }

    /**
     * Resolves the shared bean through EL on every call instead of holding a reference.
     */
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
    public void setUserCodeReadLogStackTrace(String userCodeReadLogStackTrace) {
        this.userCodeReadLogStackTrace = userCodeReadLogStackTrace;
    }

    public String getUserCodeReadLogStackTrace() {
        return userCodeReadLogStackTrace;
    }

    public Boolean getReadLogOn() {
        return ejbGeneralSystemLogic.getReadLogOn();
    }
    public void setReadLogPassw(String readLogPassw) {
        this.readLogPassw = readLogPassw;
    }

    public String getReadLogPassw() {
        return readLogPassw;
    }
    
    /**
     * Posts one message with the scanner count and one per scanner id, or a single message when
     * none are available.
     */
    public void showAvailableScanners(ActionEvent actionEvent){
        PassportReaderClient passportReaderClient = ejbService.obtainPassportReaderClient();
        List<String> scannerIds = passportReaderClient.getAvailableScanners();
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
        // Reloads the page after the confirmation so the menu shows the new state.
        AdmMenuMB.refreshPage();
    }
    
    /**
     *Выключение технологического режима
     * 
     * @param event
     */
    public void turnOffTechnologicalMode(ActionEvent event) {
        PbTechnologicalMode.turnOff();
        AdmMenuMB.refreshPage();
    }

    /**
     *Включение технологического режима
     * 
     * @param event
     */
    public void turnOnTechnologicalMode(ActionEvent event) {
        PbTechnologicalMode.turnOn();
        AdmMenuMB.refreshPage();
    }
    
    /**
     * The type list is checked before the confirmation popup opens, so an empty choice fails at
     * once. The Runnable reads absImportClientTypes when it runs, after OK, and passes true along
     * with it to importListClientsByType.
     */
    public void importClientsByTypesFromAbs(ActionEvent event) {
        if (absImportClientTypes == null || absImportClientTypes.size() == 0)
            throw new BusinessLogicException("Не указан тип клиентов для перезагрузки из АБС");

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
    
    public List<SelectItem> getListClientTypes() {
        if (listClientTypes == null) {
            listClientTypes = new ArrayList<SelectItem>();

            for (ClientType type : ClientType.values()) 
                listClientTypes.add(new SelectItem(type, type.getVisibleValue()));
        }

        return listClientTypes;
    }
    
    /**
     * Built once from a HashMap, so the order of the two items is not fixed.
     */
    public List<SelectItem> getListPaymentTypes() {
        if (listPaymentTypes == null) {
            listPaymentTypes = new ArrayList<SelectItem>();
            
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


    public void setAmlPaymentXml(String amlPaymentXml) {
        this.amlPaymentXml = amlPaymentXml;
    }

    public String getAmlPaymentXml() {
        return amlPaymentXml;
    }

    public void amlPaymentCheck(ActionEvent event) {
        ejbTest.checkAmlPayment(amlPaymentXml);
    }

    public void setBuildTime(Timestamp buildTime) {
        // значение только для чтения, вычисляется в getBuildTime
    }

    /**
     * Read once from PbUtils.obtainBuildTime and cached; setBuildTime ignores its argument.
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

    /**
     * Falls back to APP_UPDATE so a tab is selected on the first render.
     */
    public Tab getSelectedTab() {
        if (selectedTab==null)
            selectedTab = Tab.APP_UPDATE;
        return selectedTab;
    }
    
    public void setIdReceiver(Long idReceiver) {
        this.idReceiver = idReceiver;
    }

    public Long getIdReceiver() {
        return idReceiver;
    }

    public void setDatfrom(Date datfrom) {
        this.datfrom = datfrom;
    }

    public Date getDatfrom() {
        return datfrom;
    }

    public void setThresholdWord(Double thresholdWord) {
        this.thresholdWord = thresholdWord;
    }

    public Double getThresholdWord() {
        return thresholdWord;
    }

    public void setThresholdSentence(Double thresholdSentence) {
        this.thresholdSentence = thresholdSentence;
    }

    public Double getThresholdSentence() {
        return thresholdSentence;
    }

    /**
     * Accepts a Double from 0 to 1 inclusive; 0.85 and 0 pass, 1.2 and -0.1 fail, and any
     * non-Double value fails with the same message.
     */
    public void validateThreshold(FacesContext facesContext, 
                                           UIComponent uIComponent, 
                                           Object object) {
        if (object instanceof Double) {
            double wordThreshold = (Double)object;
            if (wordThreshold < 0 || wordThreshold > 1) {
                throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                                      "Ошибка",
                                                      "Введите число с плавающей точкой меньше 1  и больше 0"));
            }
        } else {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                                      "Ошибка",
                                                      "Введите число с плавающей точкой меньше 1 и больше 0"));
        }
    } 

    public void setListPaymentTypes(List<SelectItem> listPaymentTypes) {
        this.listPaymentTypes = listPaymentTypes;
    }

    public void setSelectedPaymentType(String selectedPaymentType) {
        this.selectedPaymentType = selectedPaymentType;
    }

    public String getSelectedPaymentType() {
        return selectedPaymentType;
    }
    
    /**
     * Compares payments of the selected receiver and type from datfrom to the current date using
     * both thresholds, replaces the result and refreshes the table. If the comparison throws, the
     * previous result stays. The file dump runs after the try either way, so it writes whatever
     * result is current.
     */
    public void doFuzzyComparation(ActionEvent actionEvent) {
        Date dateTo = PbUtils.obtainCurrentDate();
        try {
            this.fuzzyCompareResult = ejbPurposeLogic.obtainFuzzyEqualPayments(this.idReceiver, this.selectedPaymentType, this.datfrom, dateTo, this.thresholdSentence, this.thresholdWord);
            this.purposesModel.refresh();
        } catch (Exception ex) {
            JSFUtils.logError("Нечеткое сравнение строк в назначении платежа", "Ошибка при сравнении назначений платежей: ", ex);
        }
        writeFuzzyResultToFile();
    }
    
    /**
     * Flattens the comparison result into rows: for each compared payment, a row labelled as
     * compared whose parentId is its own id, then one unlabelled row per similar payment with the
     * compared id as parent. Example: {10: [11, 12]} gives rows 10, 11 and 12, all with parent 10.
     */
    public List<PurposeItem> getPurposeItems() {
        List<PurposeItem> ret = new ArrayList<PurposeItem>();
        // Purpose texts come from the purposes map by payment id, so an id without an entry shows
        // a null purpose.
        for (Map.Entry<Long, List<Long>> entry : fuzzyCompareResult.getSimilarPaymentsMap().entrySet()) {
            Long comparedPaymentId = entry.getKey();
            ret.add(new PurposeItem(comparedPaymentId, "Сравниваемый платеж", comparedPaymentId, fuzzyCompareResult.getPurposesMap().get(comparedPaymentId)));
            for (Long similarPaymentId : entry.getValue()) {
                ret.add(new PurposeItem(similarPaymentId, "", comparedPaymentId, fuzzyCompareResult.getPurposesMap().get(similarPaymentId)));                 
            }
        }
        return ret;
    }

    /**
     * Appends one block per compared payment to a single text file named test plus the server time
     * in yyyy-MM-dd_HH-mm-ss, under a fixed local folder. Each block holds the compared payment's
     * id and purpose, then each similar payment's id and purpose between separator lines. With no
     * entries nothing is written.
     */
    private void writeFuzzyResultToFile() {
        String ls = System.getProperty("line.separator");
        String filePath = "c:\\test\\";
        String fileName = "test" + new java.text.SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(PbSystemData.getServerTime()) + ".txt";
        File file = new File(filePath + fileName);
        for (Map.Entry<Long, List<Long>> entry : fuzzyCompareResult.getSimilarPaymentsMap().entrySet()) {
            StringBuilder paymentPurpose = new StringBuilder();
            Long comparedPaymentId = entry.getKey();
            paymentPurpose.append("====================================================================================");
            paymentPurpose.append(ls);
            paymentPurpose.append(String.format("Сравниваемый платеж(главный) ID '%s':", comparedPaymentId));
            paymentPurpose.append(ls);
            paymentPurpose.append(String.format("Назначение платежа :%n%s",fuzzyCompareResult.getPurposesMap().get(comparedPaymentId)));
            paymentPurpose.append(ls);
            paymentPurpose.append(ls);
            paymentPurpose.append("----------------------------------------------------------------------------------");
            paymentPurpose.append(ls);
            for (Long similarPaymentId : entry.getValue()) {
                paymentPurpose.append(String.format("Платеж ID '%s':", similarPaymentId));
                paymentPurpose.append(ls);
                paymentPurpose.append(String.format("Назначение платежа :%n%s", fuzzyCompareResult.getPurposesMap().get(similarPaymentId)));
                paymentPurpose.append(ls);
                paymentPurpose.append("----------------------------------------------------------------------------------");
                paymentPurpose.append(ls);
            }
            writeFuzzyResultRecordToFile(paymentPurpose.toString(), file);
        }
    }
    
    /**
     * Opens the file in append mode for each record, so blocks accumulate; a write failure posts
     * an error message for that record and the next one is still tried.
     */
    private void writeFuzzyResultRecordToFile(String resulRecord,File file) {
        try (FileWriter fr = new FileWriter(file, true)) {
            fr.write(resulRecord);
        } catch (IOException ex) {
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Нечеткое сравнение строк в назначении платежа", "Ошибка записи в файл результатов сравнения назначений платежей!");
        }
    }

    // Creates a test AML config version from a local XML file
    public void createTestAmlConfigVersion11889(ActionEvent event) throws IOException, SQLException {
        // The version number is 99.0. followed by a random integer below 1000000, and the
        // multimedia file name repeats it. The document gets its id from initiate and the first
        // moveState, the XML is attached under that id, and the fields, including IdXml, are set
        // before moveState is called again.
        Path configPath = Paths.get("C:/Temp/11889/aml-config.xml");
        PbDocument doc = ejbDoc.initiate("AmlConfigVersion", null, null);
        ejbWorkFlow.moveState(doc, "CREATED", null);
        String versionNumber = "99.0." + new Random().nextInt(1000000);
        String fileName = "aml-config-" + versionNumber + ".xml";
        MultiMedia mm = ejbDoc.createMultiMedia(new SerialBlob(Files.readAllBytes(configPath)), doc.getId(), "application/xml", fileName);
        doc.put("VersionNumber", versionNumber);
        doc.put("Description", "Тестовая версия");
        doc.put("IdXml", mm.getId());
        ejbWorkFlow.moveState(doc, "CREATED", null);
    }

    /**
     * The label follows TimeContainer.isEnabled, so the same button turns recording off or on.
     */
    public String getTimeContainerSwitchLabel() {
        return TimeContainer.isEnabled() ? "Выключить запись" : "Включить запись";
    }

    public void switchTimeContainerOnOff(ActionEvent event) {
        if (TimeContainer.isEnabled())
            TimeContainer.disable();
        else
            TimeContainer.enable();
    }

    public String getTimeContainerMedianSwitchLabel() {
        return TimeContainer.isMedianEnabled() ? "Выключить запись медианы" : "Включить запись медианы";
    }

    public void switchTimeContainerMedianOnOff(ActionEvent event) {
        if (TimeContainer.isMedianEnabled())
            TimeContainer.disableMedian();
        else
            TimeContainer.enableMedian();
    }

    public void clearTimeContainerStat(ActionEvent event) {
        TimeContainer.clear();
    }

    public void logTimeContainerStat(ActionEvent event) {
        TimeContainer.statHierarchySingleLog();
    }
    
    /**
     * err[0] holds the summary and err[1] the detail; a null or empty summary means the value is
     * valid.
     */
    public void validateNumberNonZero(FacesContext facesContext, UIComponent uIComponent, Object object) {
        String[] err = ejbValidators.validateNumberNonZero(object);
        if (err[0]!=null && !err[0].equals("")) {
            FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1]);
            throw new ValidatorException(message);
        }
    }

    public Long getTempClientDocId() {
        return tempClientDocId;
    }

    public void setTempClientDocId(Long tempClientDocId) {
        this.tempClientDocId = tempClientDocId;
    }

    /**
     * Forms an RMSP check for one client. The active profile's CheckPeriod gives the age limit in
     * days, and roles of code IP in ACTIVE or CREATED state are collected when their last check is
     * at least that old or was never done. Example: a period of 30 takes roles whose RMSPCheckDate
     * is on or before the server date minus 30 days, plus roles without a date. With no such roles
     * nothing is formed.
     */
    public void formRMSPCheckDoc(ActionEvent actionEvent) {
        if (tempClientDocId==null)
            throw new BusinessLogicException("Не введен ID документа клиента");
        Glossary glSetting = obtainActiveSetting();
        Integer period = (Integer)glSetting.obtainAddFieldValue("CheckPeriod");
        Date minCheckDate = PbUtils.addDay(PbSystemData.getServerDate(),-1*period);
        Map<Long, PbDocument> mapRoleByParent = null;
        // Two queries are merged: one for an old check date and one for no check date at all; both
        // read only RMSPCheckDate and SizeCategory.
        List<PbDocument> listIpRoles = ejbDoc.find(ejbClientLogic.obtainClientRoleDocumentCode("IP"))
            .where().state().eq("ACTIVE","CREATED").and().field("RMSPCheckDate").le(minCheckDate).readFields("RMSPCheckDate","SizeCategory").getAll();
        listIpRoles.addAll(ejbDoc.find(ejbClientLogic.obtainClientRoleDocumentCode("IP"))
            .where().state().eq("ACTIVE","CREATED").and().field("RMSPCheckDate").isNull().readFields("RMSPCheckDate","SizeCategory").getAll());
        if (listIpRoles.size()>0) {
                mapRoleByParent = PbFindUtils.mapSingleChildByParentId(listIpRoles);
                PbDocument client = null;
                if (tempClientDocId!=null)
                    client = ejbDoc.find(tempClientDocId);
                if (client!=null) {
                    // The client's role is taken from the collected roles by parent id; a client
                    // without a qualifying role gets null, and formCheckDoc receives null as the
                    // role.
                    PbDocument role = mapRoleByParent==null?null:mapRoleByParent.get(client.getId());
                    ejbRMSPLogic.formCheckDoc(client, role);
                }
        }
    }
    
    /**
     * Starts the tax-number check for the single client given by id.
     */
    public void formInnSingularCheck(ActionEvent actionEvent) {
        if (tempClientDocId==null)
            throw new BusinessLogicException("Не введен ID документа клиента");
        PbDocument client = ejbDoc.find(tempClientDocId);
        ejbFNS.initCheckNPINN(Arrays.asList(client));
    }
    
    public void formPassportValidityCheck(ActionEvent actionEvent) {
        if (tempClientDocId != null) {
            ejbDoc.find(tempClientDocId);
        } else {
            throw new BusinessLogicException("Не введен ID документа клиента");
        }
    }

    /**
     * Starts the initEGRULIPExcCheckDoc check for the client together with its IP role document.
     */
    public void formEGRULIPExcCheck(ActionEvent actionEvent) {
        if (tempClientDocId!=null) {
            PbDocument client = ejbDoc.find(tempClientDocId);
            PbDocument role = ejbClientLogic.obtainIPRoleDocument(client);
            ejbFNS.initEGRULIPExcCheckDoc(client, role);
        } else {
            throw new BusinessLogicException("Не введен ID документа клиента");
        }
    }
    
    /**
     * Returns the first active RMSPSetting record whose Activity is TRUE, in the order
     * findAllActive returns them; throws when there is none.
     */
    private Glossary obtainActiveSetting() {
        List<Glossary> list = ejbGloss.findAllActive("RMSPSetting",PbSystemData.getServerDate());
        for (Glossary gl : list) {
            if (gl.obtainAddFieldValue("Activity")!=null && Boolean.TRUE.equals(gl.obtainAddFieldValue("Activity")))
                return gl;
        }
        throw new BusinessLogicException("Не найдено активных профилей проверки по РМСП в справочнике RMSPSetting.");
    }    

    /**
     * Delegates the update to the shared bean, then shows the poll and re-renders the container so
     * checkUpdateExpiredPassports starts being called.
     */
    public void updateExpiredPassportsFromFile(ActionEvent actionEvent) {
       obtainSharedServiceMB().updateExpiredPassportsFromFile(actionEvent);
       isExpiredPassportsUpdatePollRendered = true;
       AdfFacesContext.getCurrentInstance().addPartialTarget(expiredPassportsCntr);
    }

    public void updateExpiredPassportsFromWebServicee(ActionEvent actionEvent) {
       obtainSharedServiceMB().updateExpiredPassportsFromWebServicee(actionEvent);
       isExpiredPassportsUpdatePollRendered = true;
       AdfFacesContext.getCurrentInstance().addPartialTarget(expiredPassportsCntr);
    }

    /**
     * The poll ends only once the controller reports no update running, and the date of the update is read
     * again. Re-rendering the container then hides it.
     */
    public void checkUpdateExpiredPassports(PollEvent pollEvent) {
        if (!ejbExpiredPassport.obtainIsUpdateRunning()) {
            isExpiredPassportsUpdatePollRendered = false;
            obtainSharedServiceMB().refreshDatesUpdate();
            AdfFacesContext.getCurrentInstance().addPartialTarget(expiredPassportsCntr);
        }
    }
   
    /**
     * Delegates the update to the shared bean and re-renders the KBK container.
     */
    public void updateKbkFromFiles(ActionEvent actionEvent) {        
        obtainSharedServiceMB().updateKbkFromFiles(actionEvent);
        AdfFacesContext.getCurrentInstance().addPartialTarget(getKbkCntr());
    }
    
    public Boolean getIsExpiredPassportsUpdatePollRendered() {
        return isExpiredPassportsUpdatePollRendered;
    }

    public void setIsExpiredPassportsUpdatePollRendered(Boolean expiredPassportsUpdatePollRendered) {
        this.isExpiredPassportsUpdatePollRendered = expiredPassportsUpdatePollRendered;
    }


    public RichPanelGroupLayout getKbkCntr() {
        return kbkCntr == null ? null : kbkCntr.getComponent();
    }

    public void setKbkCntr(RichPanelGroupLayout kbkCntr) {
        if (this.kbkCntr == null)
            this.kbkCntr = ComponentReference.newUIComponentReference(kbkCntr);
    }

    /**
     * Loads RequiredLicensingActivity glossary records from a pipe-separated UTF-8 text file. The
     * first line carries an actuality value in its second field; each later line is
     * code|descr|name|okogu|cause|dateStart with an optional dateFinish, dates as dd.MM.yyyy.
     * Codes still in force or closed within the last 60 months are created along with their
     * parents, and records already in the glossary are left as they are. Counts go to standard
     * output; any error, including a bad date, is logged once and ends the run.
     */
    private void generateRequiredLicensingActivityGlossary(String path) {
        int count = 0;
        int countWrk = 0;
        int countNewClosed = 0;

        int countCodesToWrk = 0;

        Map<String, Map<String, String>> mapByCode = new HashMap<>();
        Map<String, Date> mapDateStart = new HashMap<>();
        Map<String, Date> mapDateFinish = new HashMap<>();
        Map<String, String> mapNamesByCode = new HashMap<>();
        Map<String, String> mapDescrByCode = new HashMap<>();
        Map<String, String> mapCauseByCode = new HashMap<>();
        Map<String, String> mapOkoguByCode = new HashMap<>();

        try {
            File fileSLVD = new File(path);
            SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
            // The cut-off is 60 months before the server date; only codes finishing after it are
            // processed.
            Date checkDate = PbUtils.addMonth(PbSystemData.getServerDate(), -60);

            try (InputStream in = new FileInputStream(fileSLVD); ) {

                Scanner scanner = new Scanner(in, "UTF-8");
                // Lines are split on CRLF only, so a file with bare LF line ends is read as a
                // single token.
                scanner.useDelimiter("\r\n");

                // first line holds the actuality date of the file
                String actual = "";
                if (scanner.hasNext()) {
                    String tmp = scanner.next();
                    String arrActual[] = tmp.split("\\|");
                    // The first line must contain a pipe, otherwise indexing [1] throws and the
                    // outer catch logs it.
                    actual = arrActual[1];
                }

                while (scanner.hasNext()) {
                    String str_line = scanner.next();
                    if (!StringUtils.isBlank(str_line)) {

                        // split drops trailing empty fields, so a line ending with a pipe after
                        // dateStart has six elements and counts as open-ended.
                        String arrLine[] = str_line.split("\\|");

                        String code = arrLine[0];
                        String descr = arrLine[1];
                        String name = arrLine[2];
                        String okogu = arrLine[3];
                        String cause = arrLine[4];
                        String dateStart = arrLine[5];
                        java.sql.Date dateDateStart = new java.sql.Date(formatter.parse(dateStart).getTime());

                        count++;

                        java.sql.Date dateDateFinish = null;
                        String dateFinish;
                        if (arrLine.length > 6) {
                            dateFinish = arrLine[6];
                        } else {
                            dateFinish = null;
                        }

                        Boolean wrk = false;

                        // An empty or absent finish date marks the line as in force; a finish
                        // after the cut-off marks it as recently closed; both kinds are kept.
                        if (StringUtils.isEmpty(dateFinish)) {
                            countWrk++;
                            wrk = true;
                        } else {
                            dateDateFinish = new java.sql.Date(formatter.parse(dateFinish).getTime());
                            if (dateDateFinish.after(checkDate)) {
                                countNewClosed++;
                                wrk = true;
                            }
                        }

                        // Keeps the earliest start seen for the code across all its lines.
                        if (mapDateStart.get(code) == null || (dateDateStart != null && dateDateStart.before(mapDateStart.get(code)))) {
                            mapDateStart.put(code, dateDateStart);
                        }
                        // The start map was just filled, so this stores the finish whenever it is
                        // null or later than the earliest start; the value kept comes from the
                        // last such line. Example: a line finishing at some date followed by one
                        // without a finish leaves null, so the code counts as open.
                        if (dateDateFinish == null || (mapDateStart.get(code) != null && dateDateFinish.after(mapDateStart.get(code)))) {
                            mapDateFinish.put(code, dateDateFinish);
                        }


                        // Name, description, cause and OKOGU are overwritten by each line, so the
                        // last line of a code supplies them.
                        mapNamesByCode.put(code, name);
                        mapDescrByCode.put(code, descr);
                        mapCauseByCode.put(code, cause);
                        mapOkoguByCode.put(code, okogu);

                        if (wrk) {

                            if (mapByCode.get(code) == null) {
                                mapByCode.put(code, new HashMap<>());
                            }
                            mapByCode.get(code).put(dateStart, dateFinish);
                        }
                    }
                }

                Long idGlossList = ejbGlossList.find("RequiredLicensingActivity").getId();

                // Codes are processed in ascending order, which places a parent such as 1230000
                // before its children 1234500 and 1234567.
                List<String> listCodes = new ArrayList<>(mapNamesByCode.keySet());
                List<String> listSortedCodes = listCodes.stream().
                        sorted().
                        collect(Collectors.toList());

                for (String code : listSortedCodes) {
                    Date dateFinish = mapDateFinish.get(code);
                    // Open codes and codes closed after the cut-off pass; older closed codes are
                    // skipped here but may still be created as a parent below.
                    if (dateFinish == null || dateFinish.after(checkDate)) {
                        String name = mapNamesByCode.get(code);
                        // Upper-cases the first character; the name must be non-empty, since
                        // substring(0,1) on an empty string throws and ends the run through the
                        // outer catch.
                        name = name.substring(0,1).toUpperCase() + name.substring(1);
                        String descr = mapDescrByCode.get(code);
                        Date dateStart = mapDateStart.get(code);
                        String cause = mapCauseByCode.get(code);
                        String okogu = mapOkoguByCode.get(code);

                        String parentCode;
                        // Parent derivation for seven-character codes: 1230000 has none; 1234500
                        // has 1230000; 1234567 has 1234500 when that code appears in the file,
                        // otherwise 1230000.
                        if (code.endsWith("0000")) {
                            parentCode = null;
                        } else if (code.endsWith("00")) {
                            parentCode = code.substring(0, 3) + "0000";
                        } else {
                            parentCode = code.substring(0, 5) + "00";
                            if (mapNamesByCode.get(parentCode) == null) {
                                parentCode = code.substring(0, 3) + "0000";
                            }
                        }

                        // A parent absent from the file throws a RuntimeException naming both
                        // codes; records created before it stay.
                        if (parentCode != null && mapNamesByCode.get(parentCode) == null) {
                            throw new RuntimeException(code + " - " + parentCode);
                        }

                        countCodesToWrk++;

                        // Only absent codes are created; existing ones keep their stored fields.
                        Glossary gloss = ejbGloss.findOrNull("RequiredLicensingActivity", code);
                        if (gloss == null) {

                            gloss = new Glossary(code, idGlossList, null, code + " " + name);
                            gloss.setDescription(descr);

                            ejbGlossaryControllerInternal.putAddFieldValue(gloss, "DateStart", dateStart);
                            ejbGlossaryControllerInternal.putAddFieldValue(gloss, "DateFinish", dateFinish);
                            ejbGlossaryControllerInternal.putAddFieldValue(gloss, "Cause", cause);
                            ejbGlossaryControllerInternal.putAddFieldValue(gloss, "RegOrgOKOGU", okogu);

                            if (parentCode != null) {
                                Glossary glParent = ejbGloss.findOrNull("RequiredLicensingActivity", parentCode);
                                // A parent not yet in the glossary is built from the file's data
                                // and created first so its id can go into the child's Parent
                                // field; the check above guarantees the file has it.
                                if (glParent == null && mapNamesByCode.get(parentCode) != null) {

                                    String parentName = mapNamesByCode.get(parentCode);
                                    parentName = parentName.substring(0,1).toUpperCase() + parentName.substring(1);
                                    String parentdescr = mapDescrByCode.get(parentCode);
                                    Date parentdateStart = mapDateStart.get(parentCode);
                                    Date parentdateFinish = mapDateFinish.get(parentCode);
                                    String parentcause = mapCauseByCode.get(parentCode);
                                    String parentokogu = mapOkoguByCode.get(parentCode);

                                    glParent = new Glossary(parentCode, idGlossList, null, parentCode + " " + parentName);
                                    glParent.setDescription(parentdescr);

                                    ejbGlossaryControllerInternal.putAddFieldValue(glParent, "DateStart", parentdateStart);
                                    ejbGlossaryControllerInternal.putAddFieldValue(glParent, "DateFinish", parentdateFinish);
                                    ejbGlossaryControllerInternal.putAddFieldValue(glParent, "Cause", parentcause);
                                    ejbGlossaryControllerInternal.putAddFieldValue(glParent, "RegOrgOKOGU", parentokogu);

                                    glParent = ejbGloss.create(glParent, null);
                                }

                                Long parentId = glParent.getId();

                                ejbGlossaryControllerInternal.putAddFieldValue(gloss, "Parent", parentId);

                            }

                            // Created with a null date argument, like the parent.
                            ejbGloss.create(gloss, null);

                        }
                    }


                }


                System.out.println("АКТУАЛЬНОСТЬ:" + actual);
                System.out.println("ВСЕГО:" + count);
                System.out.println("ДЕЙСТВУЮЩИХ:" + countWrk);
                System.out.println("НЕДАВНО ЗАКРЫТЫХ:" + countNewClosed);
                System.out.println("ВСЕГО кодов к обработке:" + countCodesToWrk);

            }

        } catch (Exception ex) {
            JSFUtils.logError("Ошибка", "Ошибка", ex);
        }
    }

    /**
     * Technological mode only; starts the removal asynchronously and only reports that it started,
     * with details in the log.
     */
    public void cbrRemoveRiskDocs(ActionEvent event) {
        if (!PbTechnologicalMode.isOn()) {
            throw new BusinessLogicException("Запуск процедуры возможен только в технологическом режиме");
        }
        ejbCbrKycLogic.removeDeletedCbrRiskDocsAsync();

        FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_INFO,
                "Процедура запущена. Подробности в логе",
                "Процедура запущена. Подробности в логе");

        JSFUtils.addMessage(message);
    }

    public void cbrDeleteRiskDocs(ActionEvent event) {
        if (!PbTechnologicalMode.isOn()) {
            throw new BusinessLogicException("Запуск процедуры возможен только в технологическом режиме");
        }

        // Clears LastMessageDate of CBRPortalTask record 130, when present, before the
        // asynchronous deletion starts.
        Glossary gloss = ejbGloss.findOrNull("CBRPortalTask", "130");
        if (gloss != null) {
            ejbGlossaryControllerInternal.putAddFieldValue(gloss, "LastMessageDate", null);
            ejbGloss.edit(gloss, null);
        }

        ejbCbrKycLogic.deleteAllCbrRiskDocsAsync();

        FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_INFO,
                "Процедура запущена. Подробности в логе",
                "Процедура запущена. Подробности в логе");

        JSFUtils.addMessage(message);
    }

    /**
     * Technological mode only; starts the asynchronous deletion and reports only that it started.
     */
    public void bankDeleteRiskDocs(ActionEvent event) {
        if (!PbTechnologicalMode.isOn()) {
            throw new BusinessLogicException("Запуск процедуры возможен только в технологическом режиме");
        }
        ejbCbrKycLogic.deleteAllBankRiskDocsAsync();

        FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_INFO,
                "Процедура запущена. Подробности в логе",
                "Процедура запущена. Подробности в логе");

        JSFUtils.addMessage(message);
    }

    /**
     * Cached from the Path field of the ParseBKI record; with no record the value stays null and
     * is looked up again on the next call.
     */
    public String getPathNBKIFiles() {
        if (pathNBKIFiles == null) {
            pathNBKIFiles = getPath("NBKI");
        }
        return pathNBKIFiles;
    }

    public void setPathNBKIFiles(String pathNBKIFiles) {
        this.pathNBKIFiles = pathNBKIFiles;
    }

    public String getPathOKBFiles() {
        if (pathOKBFiles == null) {
            pathOKBFiles = getPath("OKB");
        }
        return pathOKBFiles;
    }

    public void setPathOKBFiles(String pathOKBFiles) {
        this.pathOKBFiles = pathOKBFiles;
    }

    private String getPath(String codeBKI) {
        Glossary parseBKIGloss = ejbGloss.findOrNull("ParseBKI", codeBKI);
        return parseBKIGloss == null ? null : (String) parseBKIGloss.obtainAddFieldValue("Path");
    }

    public Boolean getEnabledParseNBKI() {
        return getEnabledParseBKI("NBKI");
    }

    public Boolean getEnabledParseOKB() {
        return getEnabledParseBKI("OKB");
    }

    /**
     * True only when the ParseBKI record exists and its Enable value equals Boolean.TRUE.
     */
    private Boolean getEnabledParseBKI(String codeBKI) {
        Glossary parseBKIGloss = ejbGloss.findOrNull("ParseBKI", codeBKI);
        if (parseBKIGloss != null && Boolean.TRUE.equals(parseBKIGloss.obtainAddFieldValue("Enable"))) return true;
        else return false;
    }

    /**
     * Parses the responses found in the bureau's configured ParseBKI path and writes them to the
     * database under the same code; only the two codes shown are parsed.
     */
    public void startParse(String codeBKI) {
        switch (codeBKI) {
            case "NBKI":
                ejbBKIParse.writeToBase(ejbBKIParse.parseNBKIResponses(getPath("NBKI")), "NBKI");
                break;
            case "OKB":
                ejbBKIParse.writeToBase(ejbBKIParse.parseOKBResponses(getPath("OKB")), "OKB");
                break;
            default:
                break;
        }

        JSFUtils.addMessage(FacesMessage.SEVERITY_INFO,
                "Выполнение загрузки данных из ответов БКИ " + codeBKI + " успешно завершено.");

    }

    public RichPanelBox getPanelBoxNBKI() {
        return panelBoxNBKI;
    }

    public void setPanelBoxNBKI(RichPanelBox panelBoxNBKI) {
        this.panelBoxNBKI = panelBoxNBKI;
    }

    public RichPanelBox getPanelBoxOKB() {
        return panelBoxOKB;
    }

    public void setPanelBoxOKB(RichPanelBox panelBoxOKB) {
        this.panelBoxOKB = panelBoxOKB;
    }

    /**
     * After confirmation, posts one info message per CRYPTSTORE record in the form "code
     * (STOREALIAS)".
     */
    public void showStoreInfo(ActionEvent event) {
        runWithConfirm("ВНИМАНИЕ! Будет запущена полная переиндексация полей", new Runnable() {
            @Override
            public void run() {
                for (Glossary gloss : ejbGloss.findAll("CRYPTSTORE")) {
                    JSFUtils.addMessage(
                            FacesMessage.SEVERITY_INFO,
                            String.format("%s (%s)", gloss.getCode(), gloss.obtainAddFieldValue("STOREALIAS")));
                }
            }
        });
    }
}
