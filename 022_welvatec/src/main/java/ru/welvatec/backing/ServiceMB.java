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

/**
 * Backing bean for the service screen. Most service references are looked up once per bean
 * instance, in field declaration order, before any constructor body runs.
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
         * The argument order (id, main, parentId, purpose) differs from the field order.
         * Positional callers must follow the signature, not the field list.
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
         * The row key is the id. Two items with the same id share a key, and an item with a null
         * id has a null key.
         */
        @Override
        public Object getKey() {
            return id;
        }
    }

    /**
     * The selected tab is kept in selectedTab. Renaming a constant changes the name its value
     * carries, so LISENCE_INFO stays spelled as it is.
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

    private final static String OPT_XSL_PATH = "PATH_XSL";
    private final static String OPT_REPORT_PATH = "PATH_REPORT";
    private final static String OPT_COUNTRIES_PATH = "PATH_COUNTRIES";
    private final static String OPT_XSD_PATH = "PATH_XSD";

    /**
     * Spreadsheet node types only, held apart from the CSV-only list used for calendars.
     */
    private final static MultiMediaTreeNodeType[] ALLOWED_TYPES = {MultiMediaTreeNodeType.XLS,
        MultiMediaTreeNodeType.XLSX};
    private final static MultiMediaTreeNodeType[] ALLOWED_CALENDAR_TYPES = {MultiMediaTreeNodeType.CSV};

    private byte[] uploadedFileContent;
    private byte[] decodedFileContent;

    private String uploadedFileName;

    private String signer;

    private String certificateIssuer;

    private String encryptionAlgorithm;

    /**
     * This final field has no initializer, so Java requires every constructor to assign it exactly
     * once. The same rule applies to the other final references without one below.
     */
    private final InstallLibrary ejbInstalLibrary;
    private final MailSender ejbMail;
    /**
     * Each lookup runs when the bean is created, not on first use. A failed lookup surfaces while
     * the bean is being built.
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

    /**
     * Left to the constructor. Because it is final, it must be assigned on every constructor path
     * or the class will not compile.
     */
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

    private PbDocument doc;

    // Скрипты для выполнения
    private final List<SelectItem> scriptItems = new ArrayList<>();
    /**
     * Starts empty rather than null, so reading it before any selection gives an empty list.
     */
    private List<Script> selectedScripts = new ArrayList<>();
    private Script selectedScriptWithPars;

    // Скрипты таблица с просто необходимыми параметрами
    private List<SelectItem> scriptNewRequiredItems;

    private final preloanGeneralLogic ejbLogic;
    private final InstallLibrary
            ejbLib;

    private GlobalAnnouncementsMB globalAnnouncementsMB;
    private String localAnnouncementText;

    private RichPopup cntrlConfirmPopup;
    private String confirmQwestion;
    private Runnable action;

    private Integer qtyAppsPreviousMonth;
    private Integer qtyAppsCurrentMonth;
    private Integer qtyClients;

    private String qiwiAccountId;
    private BigDecimal qiwiPayInSum;

    private Date yamoneyDate;
    private Boolean yamoneyDifferenceFlag;

    private final YandexMoneyAdapter ejbYandex = (YandexMoneyAdapter) PbUtils
            .lookupEjb(YandexMoneyAdapter.class);

    private RichPopup cntrlTerrUpdatePopup;


    private Long bankPayAccId;
    private Long bankPayLoanId;
    private BigDecimal bankPaySum;

    private List<ClosedBankClientAccountItem01> listClosedBankAccount;
    private ComponentReference<RichTable> cntrTableClosedBankAccount;

    private Tab selectedTab;

    private FiasOperationType fiasOperationType;
    /**
     * Final, so this list object is never replaced after construction. Only its contents can
     * change.
     */
    private final List<SelectItem> fiasUpdateTypeItems;
    private Boolean scanPackJudicalMode;

    private Long scanPackClientId;
    private Long tempDocId;
    private Long tempClientDocId;
    private String calendarCode;

    /**
     * Defaults to true. Auto-verification stays on unless the user turns it off.
     */
    private Boolean calendarAutoVerify = true;

    private Integer versionDAO;
    private Integer versionMultimediaDAO;
    private Integer versionReportsDAO;
    private Integer versionLogDAO;
    private Integer versionExternalData;

    private Integer requiredVersionDAO;
    private Integer requiredVersionMultimediaDAO;
    private Integer requiredVersionReportsDAO;
    private Integer requiredVersionLogDAO;
    private Integer requiredVersionExternalData;

    private String clientIdAbs;

    private String debtIdAbs;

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

    private Date smevDateFrom;
    private Date smevDateTo;

    /**
     * Created up front so readers never see null before the first comparison.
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
     * Final and created empty. The getter returns this same instance, so any changes land directly
     * in the bean's state.
     */
    private final Map<String, Boolean> absReqParsRequired = new HashMap<>();
    private RichPanelGroupLayout absReqGroup;
    private RichPopup popupScriptParameters;
    private ComponentReference<RichTable> cntrNewScriptTable;
    private String testUrl;

    private String amlPaymentXml;

    private RichPanelBox panelBoxNBKI;
    private RichPanelBox panelBoxOKB;
    private String pathNBKIFiles;
    private String pathOKBFiles;
    private final String settingDictCode = "RMSPSetting";
    /**
     * One converter instance, kept for the whole life of the bean.
     */
    private final DateTimeConverter dateConverter = new CrutchSqlDateConverter();
    private Map<String, Object> import550pSettings = new HashMap<>();

    private RichPanelBox panelReadLog;

    private List<SelectItem> listClientTypes;
    private List<ClientType> absImportClientTypes;
    private Long idReceiver;

    private Date datfrom;

    private Double thresholdWord;
    private Double thresholdSentence;

    private List<SelectItem> listPaymentTypes;
    private String selectedPaymentType;

    private RichPanelGroupLayout expiredPassportsCntr;
    /**
     * Starts false, so the poll is not rendered until this flag is set.
     */
    private Boolean isExpiredPassportsUpdatePollRendered = false;
    private ComponentReference<RichPanelGroupLayout> kbkCntr;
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
     * The submitted value must be a Long or null. Any other type throws ClassCastException here.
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

    /**
     * Returns the live map, not a copy. Callers can read and change the per-parameter required
     * flags.
     */
    public Map<String, Boolean> getAbsReqParsRequired() {
        return absReqParsRequired;
    }

    /**
     * Same contract as the client id listener: the new value must be a Long or null.
     */
    public void listenValueChangeAppId(final ValueChangeEvent valueChangeEvent) {
        appId = (Long) valueChangeEvent.getNewValue();
    }

    /**
     * Boolean.TRUE.equals treats a null mode the same as false. Before the mode is set, the plain
     * application code is returned, not the judicial one.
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

    /**
     * A null mode also falls through to the non-judicial client code. The judicial-entity code is
     * returned only when the flag is exactly TRUE.
     */
    public String getAbsReqClientCode() {
        return Boolean.TRUE.equals(absReqJudicalMode) ? PreloanConfig.DOC_CODE_JUDICAL_ENTITY
                : PreloanConfig.DOC_CODE_CLIENT;
    }

    /**
     * A null new value is stored as is. Both code getters above then treat it as non-judicial.
     */
    public void onChangeAbsReqJudicalMode(final ValueChangeEvent valueChangeEvent) {
        absReqJudicalMode = (Boolean) valueChangeEvent.getNewValue();
    }

    /**
     * Built once on first call and reused for the life of the bean. Later calls return the same
     * list, so changes made by a caller persist.
     */
    public List<SelectItem> getAbsRequestCodes() {
        if (absRequestCodes == null) {
            absRequestCodes = new ArrayList<>();
            // A SelectItem built from a value alone uses that value as its label too. The request
            // name is both what is shown and what is submitted. Items appear in the order they are
            // added.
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

}
