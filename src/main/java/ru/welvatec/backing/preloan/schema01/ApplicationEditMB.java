/*
 * Backs the pre-loan application edit page. The constructor loads the application and its main
 * applicant from page flow scope, and the getters then serve the form, tabs and buttons from that
 * document through the injected service references. Choosing a product runs through doPodbor and
 * installNewProduct, which write the product, rate, term type and repayment type fields and
 * rebuild the bound texts shown beside the inputs. State changes go through move, which validates,
 * saves unless the page is read-only, and then asks the workflow service for the new state; ELC
 * and check sub-documents have their own save routines that reload the application afterwards.
 * Most permission flags and lists are cached in fields that stay null until first read, and the
 * refresh flags set after a client is added or deleted make the client getters rebuild on their
 * next call.
 */
package ru.welvatec.backing.preloan.schema01;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import javax.faces.component.EditableValueHolder;
import javax.faces.component.UIComponent;
import javax.faces.model.SelectItem;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.component.rich.layout.RichPanelBox;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelTabbed;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import org.apache.myfaces.trinidad.component.UIXGroup;
import org.apache.myfaces.trinidad.util.ComponentReference;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbPage;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.ReportHelper;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.backing.UIManager;
import ru.welvatec.clients.schema1.ClientsBrowses;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.esia.EsiaReports;
import ru.welvatec.exception.InconsistentDataException;
import ru.welvatec.general.DataCtrl.GeneralBrowses;
import ru.welvatec.general.TemporalEntity.CommentItem;
import ru.welvatec.general.generalLogic;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.TemporalEntity.CoApplicant;
import ru.welvatec.preloan.cb.calc.CalculatePdn;
import ru.welvatec.preloan.integrum.IntegrumLibrary;
import ru.welvatec.preloan.kontur.KonturLibrary;
import ru.welvatec.preloan.schema1.DataCtrl.Application01BrowseEJB;
import ru.welvatec.preloan.schema1.TemporalEntity.BkiItem01;
import ru.welvatec.preloan.schema1.TemporalEntity.ElcItem;
import ru.welvatec.preloan.schema1.TemporalEntity.PhonesItem01;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.preloan.spark.SparkLibrary;
import ru.welvatec.reports.system.ReportLifecycleListener;
import ru.welvatec.service.PbService;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.preloan.PlSchema01EJB;
import ru.welvatec.web.preloan.TemporalEntity.Application01;
import ru.welvatec.web.preloan.TemporalEntity.CheckItem;
import ru.welvatec.web.preloan.backing.PlMBSupport01;
import javax.ejb.EJBException;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import oracle.adf.view.rich.context.AdfFacesContext;
import ru.welvatec.entity.State;
import ru.welvatec.exception.ItemNotExistException;
import ru.welvatec.exception.SnilsException;
import javax.faces.application.NavigationHandler;
import oracle.adf.view.rich.event.DialogEvent;
import oracle.adf.view.rich.util.ResetUtils;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.RowKeySet;
import ru.welvatec.exception.BusinessLogicException;
import javax.faces.validator.ValidatorException;
import oracle.adf.view.rich.component.rich.layout.RichShowDetailItem;
import ru.welvatec.PbDoc.PbDocumentMergeType;
import ru.welvatec.SortSelectItemsByVisibleValue;
import java.util.logging.Level;
import ru.welvatec.compositeitem.ItemParent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashSet;
import javax.sql.rowset.serial.SerialException;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import ru.welvatec.findDoc.exception.SeveralDocsFoundException;
import ru.welvatec.reports.ReportHelperWeb;
import ru.welvatec.servlet.PbMultimediaServlet;
import ru.welvatec.servlet.ReportViewerPDF;
import java.util.Arrays;
import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.preloan.TemporalEntity.PreLoanAbstractCalcEnteredData;

/**
 * State lives as long as this bean does. Cached flags, lists and component references are reset
 * only where the methods below reset them, so a cached answer is not recomputed on its own.
 */
public class ApplicationEditMB extends PbAbstractWebBeanWithTransport {
	/**
	 * Used only by saveCheck, which logs a failed check save here with its stack before showing
	 * the cause's message.
	 */
	private final static Logger logger = Logger.getLogger(ApplicationEditMB.class.getName());
	/**
	 * Each service reference is looked up through the transport utility when the bean is
	 * constructed. All data, glossary and workflow work below goes through these references.
	 */
	protected preloanGeneralLogic ejbLogic = (preloanGeneralLogic) PbTransportUtils.getEjb(preloanGeneralLogic.class);
	protected generalLogic ejbGeneralLogic = (generalLogic) PbTransportUtils.getEjb(generalLogic.class);
	protected CollectionGeneralLogic ejbCollLogic = (CollectionGeneralLogic) PbTransportUtils.getEjb(CollectionGeneralLogic.class);
	protected PlSchema01EJB ejbPlSchema = (PlSchema01EJB) PbTransportUtils.getEjb(PlSchema01EJB.class);
	protected Application01BrowseEJB ejbBrowse = (Application01BrowseEJB) PbTransportUtils.getEjb(Application01BrowseEJB.class);
	protected PbDocumentTypeController ejbDocType = (PbDocumentTypeController) PbTransportUtils.getEjb(PbDocumentTypeController.class);
	private GeneralBrowses ejbGeneralBrowse = (GeneralBrowses) PbTransportUtils.getEjb(GeneralBrowses.class);
	protected PlMBSupport01 ejbSupport = (PlMBSupport01) PbTransportUtils.getEjb(PlMBSupport01.class);
	protected ReportHelper ejbReportHelper = (ReportHelper) PbTransportUtils.getEjb(ReportHelper.class);
	protected SparkLibrary ejbSpark = (SparkLibrary) PbTransportUtils.getEjb(SparkLibrary.class);
    protected IntegrumLibrary ejbIntegrum = (IntegrumLibrary) PbTransportUtils.getEjb(IntegrumLibrary.class);
    protected KonturLibrary ejbKontur = (KonturLibrary) PbTransportUtils.getEjb(KonturLibrary.class);
    protected ClientsGeneralLogic ejbClientsLogic = (ClientsGeneralLogic) PbTransportUtils.getEjb(ClientsGeneralLogic.class);
    protected ClientsBrowses ejbClientsBrows = (ClientsBrowses)PbTransportUtils.getEjb(ClientsBrowses.class);
	protected PbService ejbService = (PbService) PbTransportUtils.getEjb(PbService.class);
	protected CalculatePdn ejbCalcPdn = (CalculatePdn) PbTransportUtils.getEjb(CalculatePdn.class);
	protected final EsiaReports ejbEsiaReports = (EsiaReports) PbTransportUtils.getEjb(EsiaReports.class);

	/**
	 * Like the other Boolean permission fields, null means "not yet computed". The matching getter
	 * fills it on first read and never resets it.
	 */
	private Boolean canRejectClient;
	/**
	 * Set by the page before a confirmation dialog opens. getMsgBox, listenReturn and
	 * listenInitBKI call equals on it, so it must hold a value before any of them runs.
	 */
	protected String btnName;
	protected Boolean canSendElc;
	protected Boolean canSendHeads;
	/**
	 * Code of the credit program passed to the product search. listenKredProgram replaces it, and
	 * in scheme 7 the constructor takes it from the LoanProgram field.
	 */
	private String kredProgram;	
	/**
	 * Together with kredProgramSave, a snapshot taken by doPodbor. The two listeners compare
	 * against these so the product search reruns only when category or program really changes.
	 */
	private String clientCategSave; // Вспомогательное поле для единственного клиента заемщика
	private String kredProgramSave; // Вспомогательное поле для единственного клиента заемщика
	/**
	 * Glossary code of the chosen loan product, or null when there is none. installNewProduct
	 * keeps it in step with the LoanProduct field, which stores the glossary id instead.
	 */
	protected String loanProduct;
	/**
	 * The application document the page edits. Field writes go through ejbDoc.putFieldValue on
	 * this instance, and move or the merge after a sub-document save replace or refresh it.
	 */
	protected PbDocument application;
	protected Long applicationId;
	/**
	 * Main applicant document. The constructor guarantees it is non-null; getAllClients and
	 * getAllApplicants always list it first.
	 */
	protected PbDocument mainApplicant;
	/**
	 * Cached co-applicant documents. getCoApplicantDocs rebuilds it when it is null or when
	 * refreshCoApplicantDocs is set.
	 */
	protected List<PbDocument> coApplicantDocs;
	/**
	 * Cached wrappers around coApplicantDocs, sorted by document id. move and
	 * obtainCoApplicantById read this field directly, not through the getter.
	 */
	protected List<CoApplicant> coApplicants;
	/**
	 * Display text built by formBorders. Both installNewProduct and doPodbor treat a null sum or
	 * term text as "bounds not yet formed".
	 */
	protected String sumBorders;
	protected String termBorders;
	protected String prcStavBorders;
	/**
	 * Number of products found by the last doPodbor. null makes getProductsAvailable run the
	 * search.
	 */
	private Integer productsAvailable;
	/**
	 * The page's shared list of documents still to be saved. doSave hands it to saveApplication
	 * with the application and clients.
	 */
	protected final List<PbDocument> documentsToSave = PbPage.getCurrentInstance().getDocumentsToSave();	
	/**
	 * Similar applications, loaded on first read and dropped by refreshSimilar so the next read
	 * queries again.
	 */
	private List<Application01> lstSimilarDocs;
	private String newComment;
	/**
	 * Comments table model, built once by getCommentsModel. addComment and deleteComment refresh
	 * it and so rely on it already existing.
	 */
	protected PbTableModel<CommentItem> commentsModel;
	private RichToolbar cntrCommentsToolbar;
	private Long idSimilar;
	/**
	 * Empty unless the page shows an application similar to a parent; then the constructor sets
	 * the suffix that getApplicationHeader appends.
	 */
	private String parentApplicationForHeader="";
	protected String backButtonCaption;
	/**
	 * Id chosen in the delete dialog. listenDelClient overrides it when there is only one
	 * co-applicant.
	 */
	protected Long idClientForDelete;
	/**
	 * Delete-dialog choices, rebuilt by formArrayClinetsForDelete after the client-changing
	 * routines set it to null.
	 */
	protected List<SelectItem> selectItems;
	protected Long addStatus;//CB Приостановка Возобновление добавляем статус
	protected String addSnils;//CB Приостановка Возобновление добавляем СНИЛС
	/**
	 * Read from page flow scope in the constructor. When true, move skips the save, doConfirmCheck
	 * skips the intermediate save, and the back button reads "Выйти".
	 */
	protected boolean pbReadOnly;
	/**
	 * Caption of the forward button, cached on first read.
	 */
	private String forwardButton;

	/**
	 * Timestamps read from the application's action log on first access. A getter re-queries only
	 * while its value is still null.
	 */
	protected Timestamp timeApply1, timeApply2, timeDecide1, timeDecide2, timeInfo1, timeInfo2;
	/**
	 * Users who performed the informing steps, resolved by the getters from whichever of two
	 * actions came later.
	 */
	protected Long userInformed1, userInformed2;
	/**
	 * Cached permission answers for the action buttons. null until their getters run, then kept.
	 */
	protected Boolean canForward, canReject, canReturn, canReturnApproved, canAddClient, canDeleteClient, canEditZalog, canEditDateSign;
	/**
	 * State codes, from the logic service, in which clients may be added or removed and collateral
	 * corrected.
	 */
	protected List<String> listAddAvailableStates, listZalogAvailableStates;
	/**
	 * Glossary codes under which products and programs are looked up. The constructor sets them
	 * before any product work.
	 */
	protected String productGlossCode, programGlossCode;
	/**
	 * Second underwriter chosen in the return dialog. listenReturn writes it into the
	 * UnderWrighter2 field.
	 */
	protected Long underWrighter2;
	/**
	 * Loan end date, cached. Term and date listeners null it so it is recomputed.
	 */
	protected Date dateFinishLoan;
	/**
	 * Scheme flags compare the configured schema code once and keep the result.
	 */
	private Boolean isSchemeSeven;
	private Boolean isSchemeFour;
	private Boolean isSchemeThree;
	private Boolean isSchemeOne;
	/**
	 * Scheme 7 only: whether LoanProgram restricts collateral to one kind. Computed once.
	 */
	private Boolean onlyAutoType, onlyRealtyType;
	/**
	 * Component references are stored once from the first binding call, and the getters look the
	 * live component up each time.
	 */
	private ComponentReference<RichTable> cntrTableElc;
	private ComponentReference<RichPanelGroupLayout> cntrPanelEditElc;
	private ComponentReference<RichPanelGroupLayout> cntrPanelVneshnElc;
	private ComponentReference<RichPanelGroupLayout> cntrPanelForTableElc;
	/**
	 * ELC document open in the edit panel. A null value makes getEditItemElc create a new unsaved
	 * one.
	 */
	private PbDocument editItemElc;
	private Boolean readOnlyModeElc;
	/**
	 * ELC rows of this application, loaded on first read and reloaded after each save or finish.
	 */
	private List<ElcItem> elcList;
	private PbDocumentType docTypeElc;
	/**
	 * Empty field-description list passed to ejbDoc.find when only the check's type is needed.
	 */
	private List<PbDocumentFieldDescription> emptyFldDescrList = new ArrayList<PbDocumentFieldDescription>();
	/**
	 * Check rows, sorted by state priority and then type name by refreshCheckList.
	 */
	protected List<CheckItem> checkList;
	/**
	 * Check document open in the edit panel. Table selection loads it, and a null value makes
	 * getEditItemCheck start a new SB check.
	 */
	private PbDocument editItemCheck;
	private RichPanelGroupLayout cntPanelVneshnChecks;
	private RichPanelGroupLayout cntrPanelEditChecks;
	private RichPanelGroupLayout cntrBKI;
	private RichPanelGroupLayout cntrCronos;
	private RichPanelGroupLayout cntrSB;
	private RichPanelGroupLayout cntrPhones;
	private RichPanelGroupLayout cntrRisks;
	private RichPanelGroupLayout cntrBankrupt;
	private RichPanelGroupLayout cntrLegal;
	private RichPanelGroupLayout cntrPanelForTableChecks;
	private Boolean readOnlyModeCheck;
	/**
	 * Keyed by check document id. The constructor puts this same map instance into page flow
	 * scope, so entries added later by getPhoneRecordsList are visible there as well.
	 */
	protected Map<Long, List<PhonesItem01>> phoneRecordsMap = new HashMap<Long, List<PhonesItem01>>(); //справочник номеров телефона для Connectors
	private List<BkiItem01> bkiRecordsList;
	private Boolean canChangeResponsible;
	private Boolean canChangeMainAppParameters;
	private Boolean isTar;
	private Boolean isTarRuk;
	private Boolean isElc;
	private Boolean isCaller;
	private Boolean isTpvd;
	protected Boolean canViewElc;
	private Boolean isSB;
	private Boolean isPrivilegedUser;
	private Boolean isSuperVisor;
	private Boolean isTo;
	private Boolean isTarBoss;
	private Boolean isLawyer;
	private Boolean canViewChecks;
	private Boolean canViewSimilar;
	private Boolean canIssueInPast;
	private Boolean canChangeOffice;
	private Boolean canViewButtonLawyer;
	private Boolean canViewButtonCurator;
	private Boolean canViewContractChecked;
	/**
	 * Comma-wrapped ids of the products found by doPodbor, such as ",12,15,".
	 * filterProductsAdditionally matches against it.
	 */
	private String availableProducts;
	/**
	 * Product input component. The product search adds it as a partial target after it changes the
	 * product on its own.
	 */
	protected RichDeclarativeComponent controlProduct;
	protected UIComponent controlPrcStav;
	private RichTable cntrTableSimilar;
	private RichPopup cntrPopDel;
	protected RichPopup cntrPopAdd;
	/**
	 * The top tab panel whose children are the per-client tabs that discloseNewCoapp switches
	 * between.
	 */
	protected ComponentReference<RichPanelTabbed> cntrTopPanel;
	/**
	 * Button group added as a partial target after clients change, so buttons that depend on the
	 * client count redraw.
	 */
	protected UIXGroup cntrButtons;
	private RichTable cntrTableChecks;
	private RichTable cntrTableBKI;
	private RichTable cntrTableCronos;
	private RichTable cntrTablePhones;
	protected RichPopup cntrPopReturn;
	private String similarity;
	private Boolean isSimilar;
	/**
	 * Setting one of these flags makes the matching getter rebuild its cached data on the next
	 * call and clear the flag. clearAfterClientDelete and clearAddClientVars set them all
	 * together.
	 */
	protected Boolean refreshCoApplicants = false;
	protected Boolean refreshClientDocs = false;
	protected Boolean refreshConnectors = false;
	protected Boolean refreshAllApplicants = false;
	protected Boolean refreshCoApplicantDocs = false;
	private Boolean refreshReports = false;//обновление списка отчетов после добавления либо изменения отчета/связи
	protected Boolean refreshJudicalApplicants = false;
	/**
	 * Id of the client just added. setCntrTopPanel uses it to disclose that client's tab, and
	 * discloseNewCoapp clears it afterwards.
	 */
	protected Long newCoappId;

	/**
	 * Set true after an add so setCntrTopPanel ignores one binding call before it discloses the
	 * new client's tab.
	 */
	protected Boolean firstTimeUseSetter;
	protected RichPopup repPopup;
	protected String reportURL;
	protected String reportName;
	private RichPopup repParsPopup;
	/**
	 * Report period parameters default to the current date when the bean is created.
	 */
	private Date repLoanListDateBeg = PbUtils.obtainCurrentDate();
	private Date repLoanListDateEnd = PbUtils.obtainCurrentDate();
	private String repLoanAppListManagerCode;
	/**
	 * Responsible-role choices for the page.
	 */
	protected List<SelectItem>  listResponsibleRole; 
	/**
	 * Id of the chosen similar application, shared with page flow scope so it survives where the
	 * table selection does not.
	 */
	protected Long transportSelectedSimilarId;
	private UIManager uiManager;
	protected ComponentReference<RichDeclarativeComponent> cntrGashType;
	private ComponentReference<RichPanelGroupLayout> cntrPanelContractGraph;
	private ComponentReference<RichDeclarativeComponent> cntrNomDog;
	private ComponentReference<RichDeclarativeComponent> cntrPlanIssueDate;
	private ComponentReference<RichDeclarativeComponent> cntrLastPaymentDate;
	private ComponentReference<RichDeclarativeComponent> cntrTermLoan;
	private ComponentReference<RichDeclarativeComponent> cntrFirstTrancheSum;
	private ComponentReference<RichDeclarativeComponent> cntrSumAnnuitet;
	/**
	 * Validation messages from the last move. They are cleared at the start of each move and shown
	 * in errorMessagesBox.
	 */
	protected List<String> errorLst = new ArrayList<String>();
	private ComponentReference<RichPanelBox> errorMessagesBox;
	/**
	 * SNILS input bound from the add-client form. listenAddClient attaches its validation message
	 * to this component's client id.
	 */
	protected RichInputText snilsComp;
	/**
	 * Процентная ставка
	 */
	private BigDecimal prcStav;
	/**
	 * Тип процентной ставки
	 */
	protected String prcStavTypeName;
	/**
	 * Тип срока кредита
	 */
	protected String loanTermTypeName;
	/**
	 * Cached answer from isApplicationOfIP, used by filterIssuingMethod for each item it checks.
	 */
	private Boolean isApplicationOfIP;
	/**
	 * Список заявок заемщиков (кредитных и сопутствующих), на основе которых сформированы отчеты в рамках
	 * данной заявки.
	 * Используется для обновления списков отчетов после добавления отчета или при удалении связи
	 */
	protected Map<PbDocument, List<Long>> docsRelatedForScanList;
	/**
	 * Makes getDocsRelatedForScanList rebuild its map on the next read.
	 */
	protected Boolean refreshRelatedForScanList = false;
	/**
	 * Turned on by onScanRelatedChange and read by the page through its getter.
	 */
	protected Boolean forceMultiMediaRefresh = false;
	private ComponentReference<RichDeclarativeComponent> cntrlBankCard;
	private ComponentReference<RichDeclarativeComponent> cntrlBankAccount;
	/**
	 * Client bank cards and accounts, loaded for the main applicant on first read. They are nulled
	 * after a new card or account is saved.
	 */
	protected List<PbDocument> listClientBankCards;
	protected List<PbDocument> listClientBankAccounts;
	/**
	 * список внутренних счетов клиента
	 */
	protected List<PbDocument> listClientInternalAccounts;
		
	/**
	 * Граничные значения параметров заемщика (клиента) для обновления отображаемых полей анкеты
	 */
	protected Date minLastPaymentDate, maxLastPaymentDate;
	/**
	 * Main applicant followed by the co-applicant documents, rebuilt when refreshClientDocs is
	 * set.
	 */
	private List<PbDocument> allClients;
	/**
	 * Main applicant wrapper followed by the co-applicant wrappers, rebuilt when
	 * refreshAllApplicants is set.
	 */
	private List<CoApplicant> allApplicants;
	private RichPanelGroupLayout cntrMainData;
	/**
	 * Для вывода диалоговой формы с вопросом о необходимости 
	 * создания нового БКИ.
	 */
	protected RichPopup cntrInitBKI;
	/**
	 * Input masks for document series and number. They are rebuilt when the document type changes
	 * and default to the passport masks in scheme 7.
	 */
	private String seriesMask;
	private String numberMask;
	/**
	 * Report listener created on first read. After a report it merges server changes into the
	 * application.
	 */
	private ReportLifecycleListener repListener;
	/**
	 * Здесь запоминаем ввденные значения в таблице добавления клиента на случай, когда
	 * пользователь решит указать уже имеющегося в базе клиента.
	 */
	protected Map<String, Object> addClientNewValues = new HashMap<String, Object>();
	/**
	 * Свойство true если пользователь указал нового клиента при добавлении
	 * клиента на предзаемщика или созаемщика. 
	 * Свойство false, если из имеющихся в базе клиент.
	 */
	protected Boolean addNewClientSelected;
	/**
	 * Идентификатор существующего в базе клиента, который хотим добавить на предзаемщика или созаемщика.
	 */
	protected Long addClientId;
	/**
	 * Доступные типы добавляемого клиента.
	 */
	protected List<SelectItem> addClientTypes;
	/**
	 * Тип добавляемого клиента.
	 */
	protected String addClientType;
	/**
	 * Для подтверждения пользователем продолжить или отменить операцию.
	 */
	protected RichPopup cntrlConfirmPopup;
	/**
	 * Текст для вопроса в диалоговом окне подтверждения решения пользователя.
	 */
	protected String confirmQwestion;
	/**
	 * Для хранения ссылки на код выполнения по кнопке ОК в диалоговом окне.
	 */
	protected Runnable action;

	
	/**
	 * All page context comes from page flow scope. The order matters because later steps need the
	 * application and main applicant resolved.
	 */
	public ApplicationEditMB() {		
		// A non-null parent id marks this page as showing an application similar to that parent.
		// It decides isSimilar, the header suffix and the back caption.
		Long parentApplicationId = (Long) JSFUtils.getELValue("#{pageFlowScope.parentApplicationId}", Long.class);
		JSFUtils.setELValue("#{pageFlowScope.phoneRecordsMap}", phoneRecordsMap);		
		// PbReadOnly must be present in page flow scope, since assigning a null Boolean to the
		// primitive field throws.
		this.pbReadOnly = (Boolean) JSFUtils.getELValue("#{pageFlowScope.PbReadOnly}", Boolean.class);

		this.isSimilar = (parentApplicationId != null);
		if (parentApplicationId != null) {
			PbDocument app = ejbDoc.find(parentApplicationId);
			// The suffix carries the parent's number and its main applicant's name as built by
			// obtainNomerAndFio.
			this.parentApplicationForHeader = ". Сходная с заявкой номер " + obtainNomerAndFio(app, ejbLogic.obtainApplicant(app, true, true));
			this.backButtonCaption = "Вернуться в исходную заявку";
		} else {
			// обновим заголовок кнопки
			if (!this.pbReadOnly)
				this.backButtonCaption = "Выйти без сохранения";
			else
				this.backButtonCaption = "Выйти"; 
		}
			
		//зададим псевдостатус фоновым процессам, вызываемым из этой вкладки, чтобы они не автоматически звонили из элементов ПУ
		boolean canCallPhones = false;
		// Only a read-only view asks the logic service whether calls are allowed; an editable view
		// always publishes blockPhoneCalls as true.
		if (this.pbReadOnly) {canCallPhones = ejbLogic.canCallPhones();}
		JSFUtils.setELValue("#{pageFlowScope.blockPhoneCalls}", !canCallPhones);
		
		// Both the id and the document may be passed in. A passed id wins and the document is
		// reloaded by it; otherwise the id is taken from the passed document.
		this.applicationId = (Long) JSFUtils.getELValue("#{pageFlowScope.applicationId}", Long.class);
		this.application = (PbDocument) JSFUtils.getELValue("#{pageFlowScope.application}", PbDocument.class);
		this.mainApplicant = (PbDocument) JSFUtils.getELValue("#{pageFlowScope.mainApplicant}", PbDocument.class);
		if (applicationId != null) {
			this.application = ejbDoc.find(applicationId);
		} else if (application != null) {
			this.applicationId = application.getId();
		}
		// Without a passed main applicant, it is obtained from the application.
		if (mainApplicant == null) {
			this.mainApplicant = ejbLogic.obtainApplicant(application, true, true);
		}
		// Everything below and every getter relies on both documents being set, so missing context
		// fails here and not later.
		if ((application == null) || (mainApplicant == null)) {
			throw new InconsistentDataException("Не передан объект заявка или объект заемщик");
		}
		// getIsOneLoanMode returns true in this class, so the product and program are always
		// resolved here.
		if (getIsOneLoanMode()) {			
			// LoanProduct holds a glossary id. Its code becomes loanProduct, and the product's
			// PROGRAM additional field names the program whose code becomes kredProgram.
			Long productId = (Long) application.obtainFieldValue("LoanProduct");
			if (productId != null) {
				Glossary product = ejbGloss.find(productId, application.getDat());
				this.loanProduct = product.getCode();
				Long dictReference = (Long) product.obtainAddFieldValue("PROGRAM");
				this.kredProgram = ejbGloss.find(dictReference, application.getDat()).getCode();
			} else {
				loanProduct = null;
				kredProgram = null;
			}
			// в седьмой схеме кредитная программа берется из параметра "Кредит. программа" заявки
			if (getIsSchemeSeven() && application.obtainFieldValue("LoanProgram")!=null){
				kredProgram = ejbGloss.find((Long)application.obtainFieldValue("LoanProgram"), application.getDat()).getCode(); 
			}
			// These codes must be set before refreshRateFields and any later product lookup,
			// because every product and program query uses them.
			this.productGlossCode = "LOANPROD";
			this.programGlossCode = "LOANPROG";
			// обновим поля ставки анкеты кредитной заявки, если тип заявки не судебный
			if(!PreloanConfig.DOC_CODE_APPLICATION_JUDICAL.equals(this.ejbDocType.find(this.application.getTypD()).getCode()))
				refreshRateFields();
		}
		// The reports list is built on the first render.
		this.refreshReports = true;
	}

	/**
	 * Until the application has been saved deliberately (flag SaveDeliberateWas, where a missing
	 * value counts as false) the header says it is new. After that it shows the number and name
	 * and, when opened as similar, the parent suffix.
	 */
	public String getApplicationHeader() {
		Object saved = application.obtainFieldValue("SaveDeliberateWas");
		if (saved == null)
			saved = false;
		if ((Boolean) saved == false)
			return "Новая заявка";

		return "Заявка номер " + obtainNomerAndFio(application, mainApplicant) + parentApplicationForHeader;
	}

	/**
	 * Builds "<Nomer>." followed by the family, given and patronymic names, each with a leading
	 * space, and skips null parts. Number 17 with only a family and a given name yields "17.
	 * Family Given".
	 */
	public String obtainNomerAndFio(PbDocument app, PbDocument client) {
		String ret = (String) app.obtainFieldValue("Nomer") + ".";
		String wrk = (String) client.obtainFieldValue("FamilyName");
		if (wrk != null)
			ret += " " + wrk;
		wrk = (String) client.obtainFieldValue("GivenName");
		if (wrk != null)
			ret += " " + wrk;
		wrk = (String) client.obtainFieldValue("Patronic");
		if (wrk != null)
			ret += " " + wrk;
		return ret;
	}

	public PbDocument getApplication() {
		return application;
	}

	public PbDocument getMainApplicant() {
		return mainApplicant;
	}
	
	public String getDescriptionForShow(){
		// The popup's exchange values in page flow scope decide the text. An "image" link names a
		// document whose BKI field is a glossary id, shown by its visible value at the server
		// date.
		if ("image".equals(JSFUtils.getELValue("#{pageFlowScope.popUpExchangeString}", String.class))){
			// ссылка на <изображение>
			Long id = (Long) JSFUtils.getELValue("#{pageFlowScope.popUpExchangeLong}", Long.class);
			return ejbGloss.find((Long) ejbDoc.find(id).obtainFieldValue("BKI"), PbSystemData.getServerDate()).getVisibleValue();
		} else
			// ссылка на текстовый отчет
			return (String) JSFUtils.getELValue("#{pageFlowScope.popUpExchangeString2}", String.class);
	}
	/**
	 * Возвращает идентификатор документа, мультимедиа данных которого 
	 * нужно просмотреть.
	 * @return идентификатор документа, мультимедиа данные которого 
	 * нужно просмотреть.
	 */
	public Long getMultiMediaDocId(){
		// The same page flow value getDescriptionForShow reads for image links.
		return (Long)JSFUtils.getELValue("#{pageFlowScope.popUpExchangeLong}", Long.class);
	}

	public List<PbDocument> getCoApplicantDocs() {
		// Rebuilt when it has never been loaded or after a client change.
		if (coApplicantDocs == null || this.refreshCoApplicantDocs) {
			List<PbDocument> lst = ejbLogic.obtainCoApplicants(application, null, true, true);
			// Documents already held in memory replace the freshly loaded equal ones and move to
			// the end. With old [A, B] and a reload giving [A', B', C], where A' equals A, the
			// result is [C, A, B], so any unsaved edits on A and B are kept.
			if (coApplicantDocs != null) {
				for (PbDocument doc : coApplicantDocs) {
					if (lst.contains(doc)) {
						lst.remove(doc);
						lst.add(doc);
					}
				}
			}
			coApplicantDocs = lst;
			this.refreshCoApplicantDocs = false;
		}
		return coApplicantDocs;
	}

	public List<CoApplicant> getCoApplicants() {
		// Each wrapper gets its caption, status and judicial flag from the current application.
		if (coApplicants == null || this.refreshCoApplicants) {
			coApplicants = new ArrayList<CoApplicant>();
			for (PbDocument doc : getCoApplicantDocs())
				coApplicants.add(new CoApplicant(obtainApplicantCaption(doc), doc, ejbLogic, obtainApplicantStatus(doc), obtainIsJudicalApplicant(doc)));
			// Sorting by document id gives a stable tab order whatever order getCoApplicantDocs
			// returned. Every document must therefore have an id.
			Collections.sort(coApplicants, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					return ((CoApplicant) o1).getDoc().getId().compareTo(((CoApplicant) o2).getDoc().getId());
				}
			});
			this.refreshCoApplicants = false;
		}

		return coApplicants;
	}
	/**
	 * Подпись заемщика или созаемщика в рамках заявки.
	 * @param doc документ-представитель клиента.
	 * @return подпись клиента.
	 */
	public String obtainApplicantCaption(PbDocument doc) {
		return ejbSupport.obtainCoApplicantCaption(doc, application);
	}
	
	/**
	 * Status of the client within this application, passed into each CoApplicant wrapper.
	 */
	public String obtainApplicantStatus(PbDocument doc) {
		return ejbLogic.obtainApplicantStatus(doc, application);
	}	

	/**
	 * Оставляет в списке только те продукты, идентификаторы которых
	 * перечислены через запятую в параметре фильтра.
	 * @param items все продукты
	 * @param dat текущая дата
	 * @param pbFilterParameter параметр, по которому фильтруем
	 */
	public void filterProductsAdditionally(List items, Date dat, String pbFilterParameter) {
		// pbFilterParameter must not be null and must be comma-wrapped as doPodbor builds it.
		Iterator<Glossary> itr = items.iterator();
		while (itr.hasNext()) {
			Glossary item = itr.next();
			// The commas on both sides make the match exact. With ",12,15," the item with id 15
			// stays, and an item with id 1 is removed because ",1," is not found even though "12"
			// contains a 1.
			if (pbFilterParameter.indexOf("," + item.getId() + ",") == -1) {
				itr.remove();
			}
		}

	}

    /** Бизнес-логика дополнительной фильтрации программ (чтобы например для МФО была одна, для стандартной - другая) */
    public void filterProgramsAdditionally(List arr, Date dat, String pbFilterParameter) {
        Iterator<Glossary> itr = arr.iterator();
        // A null MFO mode counts as the standard mode.
        Boolean mfo = Boolean.TRUE.equals(PbSystemData.getMfoMode());
        // для заявки на юр лицо признак ИП не определяется
        Boolean isJudical = ejbLogic.isApplicationOfJudicalEntity(application);
        // IP status is looked up only for non-judicial applications; a judicial application counts
        // as not IP.
        Boolean isIp = isJudical ? false : ejbClientsLogic.obtainClientIsIP(getMainApplicant());
        // Rules apply in order and the first match removes the item. Only an explicit false in MFO
        // or Banc removes it, so a missing flag keeps it. A missing JudicalUseOnly counts as "not
        // judicial-only", so such a product is kept for ordinary applications and removed for
        // judicial ones.
        while (itr.hasNext()) {
            Glossary item = itr.next();
            // в режиме МФО убираем продукты, не предназначенные для МФО
            if (mfo && Boolean.FALSE.equals(item.obtainAddFieldValue("MFO"))) {
                itr.remove();
            } // в стандартном режиме убираем продукты, не предназначенные для банка
            else if (!mfo && Boolean.FALSE.equals(item.obtainAddFieldValue("Banc"))) {
                itr.remove();
            } // для юр лица оставляем только продукты для юр лиц, для остальных - убираем их
            else if (!isJudical && Boolean.TRUE.equals(item.obtainAddFieldValue("JudicalUseOnly"))
                    || isJudical && !Boolean.TRUE.equals(item.obtainAddFieldValue("JudicalUseOnly"))) {
                itr.remove();
            } // если заемщик не ИП - отключаем продукты с отметкой IPUseOnly (т.е. только для контрагента-ИП)
            else if (!isIp && Boolean.TRUE.equals(item.obtainAddFieldValue("IPUseOnly"))) {
                itr.remove();
            }
        }
    }

    /** Установка в поле кредитного продукта нового (то что получили из компоненты кред-прода) */
    protected void installNewProduct(String productCode) {
        // Three cases. A null code clears the product, or does nothing if none was set. The same
        // code only forms the bounds if they are missing. A new code sets the product and
        // recalculates the rate and term type. Only the new-code case keeps needReCalcStav true.
        boolean needReCalcStav = true;
        if (productCode == null) {
            needReCalcStav = false;
            if (loanProduct == null) {
                return;
            }
            loanProduct = productCode;
        } else if (productCode.equals(loanProduct)) {
            needReCalcStav = false;
            // The same product with bounds already formed means nothing changed and nothing is
            // redone.
            if (sumBorders != null && termBorders != null) {
                return;
            }
        } else {
            loanProduct = productCode;
        }
        // The last-payment date limits depend on the product, so they are nulled for their getters
        // to recompute.
        maxLastPaymentDate = null;
        minLastPaymentDate = null;
        // The field stores the glossary id of the product, found by its code; null clears it.
        if (loanProduct == null) {
            ejbDoc.putFieldValue(application, "LoanProduct", null);
        } else {
            ejbDoc.putFieldValue(application, "LoanProduct", ejbGloss.find(productGlossCode, loanProduct).getId());
        }
        // Outside scheme 7, the rate comes from the entered data with no program code and its
        // control is redrawn. In every scheme the product's TermType is copied into the
        // application.
        if (needReCalcStav) {
            if (!getIsSchemeSeven()) {
                BigDecimal prcStav = ejbLogic.obtainPrcStav(formMBEnteredData(null));
                ejbDoc.putFieldValue(application, "PrcStav", prcStav);
                refreshControlPrcStav();
            }
            ejbDoc.putFieldValue(application, "TermType",
                    (Long) ejbGloss.find(productGlossCode, loanProduct).obtainAddFieldValue("TermType"));
        } else if (!getIsSchemeSeven() && loanProduct == null) {
            ejbDoc.putFieldValue(application, "PrcStav", null);
            refreshControlPrcStav();
        }

        // The order matters. GashType follows the product, the cached term-type name is dropped so
        // formBorders reads the TermType just written, and refreshRateFields then picks up the
        // PrcStav written above.
        updateGashType();
        loanTermTypeName = null;
        formBorders(false);
        refreshRateFields();
    }

    protected void refreshRateFields() {
        // Copies the stored rate into the bound prcStav and turns RateInterestType into its
        // display name at the server date; a missing type gives a null name.
        prcStav = (BigDecimal) application.obtainFieldValue("PrcStav");
        Long prcStavTypeId = (Long) application.obtainFieldValue("RateInterestType");
        if( prcStavTypeId == null ) {
            prcStavTypeName = null;            
        } else {
            Glossary prcStavType = ejbGloss.find(prcStavTypeId, PbSystemData.getServerDate());
            prcStavTypeName = ejbPlSchema.obtainRateTypeName(prcStavType);
        }
    }

    /** Возвращает код справочника, на который ссылается переданное поле документа.
	Используется для получения кода кред-продукта, категории заемщика и проч.
	Если значение не задано - возвращает null.
	@param doc Документ аля application
	@param fieldCode Поле типа LoanProduct */
    protected String obtainDictCode(PbDocument doc, String fieldCode) {
        // The glossary lookup uses the application's date even when doc is a different document.
        Long dictReference = (Long) doc.obtainFieldValue(fieldCode);
        if (dictReference == null) {
            return null;
        }
        return ejbGloss.find(dictReference, application.getDat()).getCode();
    }

    /** The value of the input id as this post has it (checked before the one that asks), else the field stored. */
    protected Object obtainSentValue(String id, String fieldCode) {
        EditableValueHolder input = JSFUtils.findComponent(id, EditableValueHolder.class);
        // When the input exists, its value is used even if null, so a cleared input gives null
        // rather than the stored field.
        return input == null ? application.obtainFieldValue(fieldCode) : input.getValue();
    }

    /** The code of the product as this post has it (its choice is checked before the sum and term). */
    protected String obtainSentProduct() {
        Long id = (Long) obtainSentValue("loanProduct", "LoanProduct");
        // The id is resolved to its code at the application date; no choice gives null.
        return id == null ? null : ejbGloss.find(id, application.getDat()).getCode();
    }

    public String getSumBorders() {
        return sumBorders;
    }

    public String getTermBorders() {
        return termBorders;
    }

    /** Количество доступных продуктов; при первом обращении выполняет подбор */
    public Integer getProductsAvailable() {
        if (productsAvailable == null) {
            // The search may install or clear the product as a side effect, so the first read of
            // this value can change the LoanProduct field.
            doPodbor();
        }
        return productsAvailable;
    }

    /** Обработчик обновления значения кредитного продукта */
    public void changeProduct(ValueChangeEvent valueChangeEvent) {
        Long newVal = (Long) valueChangeEvent.getNewValue();
        if (newVal == null) {
            installNewProduct(null);
        } else {
            // The new value is a glossary id. It is turned into a code with no date given before
            // installNewProduct compares codes.
            installNewProduct(ejbGloss.find(newVal, null).getCode());
        }
    }

    /** Подбор доступных кредитных продуктов. */
    private String doPodbor() {
        // Assume a set product must be cleared unless the search returns it again.
        boolean needClearProduct = loanProduct != null;
        // The search is built from the main applicant and application data together with the
        // current program code.
        List<Glossary> arr = ejbLogic.findAvailable(formMBEnteredData(kredProgram));
        // With no field named application in this application's type, the category snapshot is
        // null; otherwise it is the current ClientCateg code.
        if (ejbDocType.findField("application", application.getTypD()) == null) {
            clientCategSave = null;
        } else {
            clientCategSave = obtainDictCode(application, "ClientCateg");
        }
        // The snapshots let listenClientCateg and listenKredProgram skip repeat searches.
        kredProgramSave = kredProgram;
        // The list starts and ends with a comma, so ids 12 and 15 give ",12,15," and no results
        // give ",". The comma on both sides is what makes filterProductsAdditionally match exact
        // ids.
        availableProducts = ",";
        for (Glossary item : arr) {
            availableProducts += item.getId() + ",";
            // Finding the current product among the results cancels the clearing.
            if (item.getCode().equals(loanProduct)) {
                needClearProduct = false;
            }
        }

        // A single result is selected automatically. installNewProduct forms the bounds then, so
        // formBorders is called here only when that product was already chosen and bounds are
        // missing.
        if( arr.size() == 1 ) {
            if (!arr.get(0).getCode().equals(loanProduct)) {
                installNewProduct(arr.get(0).getCode());
                AdfFacesContext.getCurrentInstance().addPartialTarget(getCorrectControlProduct());
                // сам вызовет formBorders
            } else if (sumBorders == null && termBorders == null) {
                formBorders(false);
            }
        } else if (needClearProduct) {
            // ранее выбранный продукт больше не подходит - сбрасываем его
            installNewProduct(null);
            // Reached when a product was set but is not among the results, for example product X
            // with results [Y, Z].
            AdfFacesContext.getCurrentInstance().addPartialTarget(getCorrectControlProduct());
        } else if (sumBorders == null && termBorders == null) {
            formBorders(false);
        }
        // The count is stored last, so getProductsAvailable sees the result of this run.
        productsAvailable = arr.size();
        return null;
    }

    /** Формирует описания ограничений по сумме, сроку и ставке выбранного продукта. Ошибки не выдает */
    protected void formBorders(Boolean needPutSumValue) {
        // With no product, every bound stays zero, and the texts read "От 0 до 0" followed by the
        // term type name.
        Date dat = application.getDat();
        BigDecimal maxSum = BigDecimal.ZERO;
        BigDecimal minSum = BigDecimal.ZERO;
        BigDecimal minPrcStav = BigDecimal.ZERO;
        BigDecimal maxPrcStav = BigDecimal.ZERO;
        Integer maxTerm = 0;
        Integer minTerm = 0;
        if (loanProduct != null) {
            minSum = ejbLogic.obtainMinimumSum(productGlossCode, loanProduct, dat);
            maxSum = ejbLogic.obtainMaximumSum(productGlossCode, loanProduct, dat);
            maxTerm = ejbLogic.obtainMaximumTerm(productGlossCode, loanProduct, dat);
            minTerm = ejbLogic.obtainMinimumTerm(productGlossCode, loanProduct, dat);
            minPrcStav = ejbLogic.obtainMinimumPrcStav(productGlossCode, loanProduct, dat);
            maxPrcStav = ejbLogic.obtainMaximumPrcStav(productGlossCode, loanProduct, dat);
        }
        // toPlainString avoids exponent notation, so a maximum of 1E+6 prints as 1000000.
        sumBorders = "От " + minSum.toPlainString() + " до " + maxSum.toPlainString();
        // getLoanTermTypeName may query the term type here if its cached name was reset.
        termBorders = "От " + minTerm + " до " + maxTerm + " " + getLoanTermTypeName();
        // setScale(4) with no rounding mode pads the rate, so 12.5 prints as "12.5000", and it
        // throws ArithmeticException for a rate with more than four decimal places. A null bound
        // drops its part of the text.
        prcStavBorders = (minPrcStav == null ? "" : "От " + minPrcStav.setScale(4).toPlainString())
            + (maxPrcStav == null ? "" : " до " + maxPrcStav.setScale(4).toPlainString());
    }

    /**
     * Both the sum and the bounds are checked against the product sent with this post, so a
     * product changed in the same request is the one applied.
     */
    public String[] validateSumLoan(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        String[] err = new String[2];
        // The product is the one sent with the sum, not the bean field it shadows. An empty
        // two-element array means the value passed.
        String loanProduct = obtainSentProduct();
        Date dat = application.getDat();
        BigDecimal val = (BigDecimal) object;
        BigDecimal minSum = ejbLogic.obtainMinimumSum(productGlossCode, loanProduct, dat);
        BigDecimal maxSum = ejbLogic.obtainMaximumSum(productGlossCode, loanProduct, dat);
        // BigDecimal.compareTo ignores scale, so 100.00 matches a bound of 100. With no product
        // there are no bounds and the sum passes.
        if (minSum != null && maxSum != null && (val.compareTo(minSum) == -1 || val.compareTo(maxSum) == 1)) {
            // With bounds 10000 to 500000, a sum of 9999 compares as -1 against the minimum and
            // gets this error. The detail text starts with the field label.
            err[0] = "Неверная сумма кредита";
            err[1] = label + " сумма кредита должна быть от " + minSum.toPlainString() + " до " + maxSum.toPlainString();
        }
        return err;
    }

    public String[] validateTermLoan(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        String[] err = new String[2];
        String loanProduct = obtainSentProduct();
        Date dat = application.getDat();
        // A Long is narrowed to int, and an Integer is used as is. Any other value, null included,
        // becomes -1 and so fails any product whose minimum term is zero or more: a Long of 36
        // gives 36.
        Integer val = new Integer(object instanceof Long ? (int) ((long) (Long) object)
            : object instanceof Integer ? (Integer) object : -1);
        Integer maxTerm = ejbLogic.obtainMaximumTerm(productGlossCode, loanProduct, dat);
        Integer minTerm = ejbLogic.obtainMinimumTerm(productGlossCode, loanProduct, dat);
        // With no product there are no bounds and the term passes.
        if (minTerm != null && maxTerm != null && (val < minTerm || val > maxTerm)) {
            // The detail ends with the term type's short name from getLoanTermTypeName.
            err[0] = "Неверный срок кредита";
            err[1] = label + " срок кредита должен быть от "
                + minTerm + " до " + maxTerm + " " + getLoanTermTypeName();
        }
        return err;
    }

    /** Обработчик обновления значения категории заемщика - при изменении повторяет подбор продукта */
    public void listenClientCateg(ValueChangeEvent valueChangeEvent) {
        // The category is read from the application field, not from the event, and compared with
        // the snapshot from the last search.
        String newVal = obtainDictCode(application, "ClientCateg");
        // null to null does nothing, a change from a value to null reruns the search, and any
        // change in code reruns it.
        if (newVal == null) {
            if (clientCategSave != null) {
                doPodbor();
            }
        } else {
            if (!newVal.equals(clientCategSave)) {
                doPodbor();
            }
        }
    }

    /** Обработчик обновления значения кредитной программы - при изменении повторяет подбор продукта */
    public void listenKredProgram(ValueChangeEvent valueChangeEvent) {
        // The new program code is stored before the comparison, so the search that follows uses
        // it.
        kredProgram = (String) valueChangeEvent.getNewValue();
        if (kredProgram == null) {
            if (kredProgramSave != null) {
                doPodbor();
            }
        } else if (!kredProgram.equals(kredProgramSave)) {
            doPodbor();
        }
    }

    public void setApplication(PbDocument application) {
        this.application = application;
    }

    public void setMainApplicant(PbDocument mainApplicant) {
        this.mainApplicant = mainApplicant;
    }

    public void setApplicationId(Long applicationId) {
        this.applicationId = applicationId;
    }

    public Long getApplicationId() {
        return applicationId;
    }

    public void setKredProgram(String kredProgram) {
        this.kredProgram = kredProgram;
    }

    public String getKredProgram() {
        return kredProgram;
    }

    public String getLoanProduct() {
        return loanProduct;
    }

    /** возвращает {@code availableProducts} - идентификаторы (id справочника) кредитных продуктов
	через запятую, которые можно выбрать для данной заявки. При первом обращении выполняет подбор. */
    public String getAvailableProducts() {
        // doPodbor always leaves at least ",", so the search runs only once through this getter.
        if (availableProducts == null) {
            doPodbor();
        }
        return availableProducts;
    }

    public void setControlProduct(RichDeclarativeComponent controlProduct) {
        this.controlProduct = controlProduct;
    }

    public RichDeclarativeComponent getControlProduct() {
        return controlProduct;
    }

    /** Был ли выбран кредитный продукт */
    public Boolean getProductSelected() {
        // An empty code counts as no product, the same as null.
        Boolean ret = true;
        if (loanProduct == null) {
            ret = false;
        } else if (loanProduct.equals("")) {
            ret = false;
        }
        return ret;
    }

    public void setControlPrcStav(UIComponent controlPrcStav) {
        this.controlPrcStav = controlPrcStav;
    }

    public UIComponent getControlPrcStav() {
        return controlPrcStav;
    }

    protected void refreshControlPrcStav() {
        AdfFacesContext.getCurrentInstance().addPartialTarget(controlPrcStav);
    }

    /** Выбран ли вид страхования, отличный от NOINS */
    public Boolean getIsInsurance() {
        // A missing InsuranceType gives a null code, which is not "NOINS", so this returns true.
        return !"NOINS".equals(obtainDictCode(application, "InsuranceType"));
    }

    /** Промежуточное сохранение заявки */
    public void doSaveIntermidiate(ActionEvent actionEvent) {
        // Failures are logged and shown, not rethrown. Callers such as rebuildGraphAction and
        // doConfirmCheck therefore go on whether the save worked or not.
        try {
            doSave();
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Заявка сохранена", "Заявка сохранена");
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при сохранении", "Ошибка при сохранении", ex);
        }
    }

    /** "Сохранить и проработать" доступно только для схемы 3 */
    public Boolean getCanSaveAndWorkOut() {
        // Only scheme 3 offers this action.
        return getIsSchemeThree();
    }

    /**
     * Saves first, then processes the clients, then runs the field check on every client and after
     * that on their related documents. Only the first failure found is shown.
     */
    public void doSaveAndWorkOut(ActionEvent actionEvent) {

        try {

            // A failed save is logged and ends the action; clients are not processed.
            doSave();

        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при сохранении", "Ошибка при сохранении", ex);
            return;
        }
        try {
            // Uses the cached co-applicant wrappers, which the save above may already have
            // rebuilt.
            ejbSupport.doWorkOutApplicationClients(application, mainApplicant, getCoApplicants());

            /*
             * Проверяет всех клиентов заявки, а затем их представителей;
             * при первой найденной ошибке проверки выставляем ошибку
             */
            String errorText = null;
            // The first client that fails ends the loop, and its name goes into the message.
            for (PbDocument client : getAllClients()) {
                errorText = ejbClientsLogic.checkTerrorFields(client, false, false);
                if (errorText != null) {
                    errorText = "Клиент " + ejbUtility.obtainFIO(client) 
                            + ": не пройдена проверка " + errorText;
                    break;
                }
            }
            // The guard ends the second pass at once if a client already failed. Otherwise each
            // client's related documents are checked, and the message names both the
            // representative and the client.
            for (PbDocument client : getAllClients()) {
                if( errorText != null ) break;
                for (PbDocument docRelated : ejbLogic.listRelatedForCheckTerror(client)) {
                    errorText = ejbClientsLogic.checkTerrorFields(docRelated, false, false);
                    if (errorText != null) {
                        errorText = "Клиент " + ejbUtility.obtainFIO(docRelated) +
                                " (представитель клиента " + ejbUtility.obtainFIO(client)
                                + "): не пройдена проверка " + errorText;
                        break;
                    }
                }
            }
            if( errorText != null ) {
                JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, errorText, errorText);
            } else {
                JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Заявка сохранена, клиенты проверены",
                    "Заявка сохранена, клиенты проверены");
            }
            
        } catch (Exception ex) {
            // This handler runs only after a successful save, which is why the message says the
            // application was saved.
            JSFUtils.logError("Заявка сохранена, но при обработке клиентов возникла ошибка.",
                "Заявка сохранена, но при обработке клиентов возникла ошибка.", ex);
        }
    }

    /** Выводит сообщение об ошибке; для SnilsException - только текст исключения */
    protected void addMessage(String shortDescr, String prefix, Throwable e) {
        // A SnilsException shows its own message as both summary and detail. Any other error puts
        // shortDescr as the summary and prefix plus the exception message as the detail.
        if ((Object) e instanceof SnilsException) {
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, e.getMessage(), e.getMessage());
        } else {
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, shortDescr, prefix + e.getMessage());
        }
    }

    /** Производит сохранение заявки, заемщиков и связанных документов. */
    protected void doSave() {
        // getCoApplicants may rebuild the wrapper list first if a refresh flag is set, so the save
        // sees the current clients.
        ejbSupport.saveApplication(application, mainApplicant, getCoApplicants(), getDocumentsToSave());
    }

    /** Можно ли перейти на следующий шаг. Определяется по следующему состоянию заявки
	и праву перехода в него. */
    public Boolean getCanForward() {
        // Computed once. An automatic next step or no next state means no forward button;
        // otherwise the user needs step access into the next state.
        if (canForward == null) {
            if (ejbLogic.obtainNextStepIsAuto(application)) {
                // следующий шаг выполняется автоматически
                canForward = false;
            } else {
                String nextStateCode = ejbLogic.obtainNextStateCodeApplication(application);
                if (nextStateCode == null) {
                    canForward = false;
                } else {
                    canForward = testCanMove(ejbDocType.findState(application.getTypD(), nextStateCode));
                }
            }
        }
        return canForward;
    }

    /**
     * Проверяет - можно ли отправить заявку в ЕЦП
     */
    public Boolean getCanSendElc() {
        // Cached after the first call. If the application's type has no ELC state, the lookup
        // fails with an EJBException whose cause is ItemNotExistException, and the answer is
        // false; other failures are rethrown.
        if (canSendElc == null) {
            State elc;
            try {
                elc = ejbDocType.findState(application.getTypD(), "ELC");
            } catch (EJBException ex) {
                if (ex.getCause().getClass().equals(ItemNotExistException.class)) {
                    canSendElc=false;
                    return canSendElc;
                } else {
                    throw ex;
                }
            }

            // The next state is needed to avoid offering two buttons for the same move.
            String nextStateCode = ejbLogic.obtainNextStateCodeApplication(application);

            // True only when ELC is not the next state or forward is not allowed, the scheme is
            // not 7, and the user may move into ELC. If ELC is next and forward is allowed, the
            // forward button already covers it and this gives false.
            canSendElc = (!elc.getCode().equals(nextStateCode) || !getCanForward()) &&
                !getIsSchemeSeven() && testCanMove(elc);
        }
        return canSendElc;
    }

    public Boolean getCanSendHeads() {
        if(canSendHeads==null){
            // Only scheme 7 has this button. It is offered when HEADS is not already the next
            // state and the user may move there.
            if(getIsSchemeSeven()){
                String nextStateCode = ejbLogic.obtainNextStateCodeApplication(application);
                State heads = ejbDocType.findState(application.getTypD(), "HEADS");
                canSendHeads = !"HEADS".equals(nextStateCode) && testCanMove(heads);
            } else {
              canSendHeads = false;
            }
        }
        return canSendHeads;
    }

    public Boolean getCanReject() {
        if(canReject==null){
            // In SUBMITTED2 only an admin or a PreLoanTAR user may reject. Otherwise the reject
            // target comes from the logic service, and no target means false.
            if(application.getState().getCode().equals("SUBMITTED2") && !ejbMainSingleton.isAdmin() && !ejbMainSingleton.isUserInRoles("PreLoanTAR")){
                canReject = false;
            }else{
                String wrk = ejbLogic.obtainRejectStateCodeApplication(application);
                canReject = wrk == null ? false : testCanMove(ejbDocType.findState(application.getTypD(), wrk));
            }

        }
        return canReject;
    }

    public Boolean getCanRejectClient() {
        if(canRejectClient==null){
            // Rejection by the client always targets the REJCLIENT state.
            canRejectClient = testCanMove(ejbDocType.findState(application.getTypD(), "REJCLIENT"));
        }
        return canRejectClient;
    }

    public Boolean getCanReturn() {
        if(canReturn==null){
            // In APPROVED2 the plain return is hidden and getCanReturnApproved covers that state,
            // so the two answers never hold together.
            if(application.getState().getCode().equals("APPROVED2")){
                canReturn = false;
            }else{
                String wrk = ejbLogic.obtainReturnStateCodeApplication(application);
                canReturn = wrk == null ? false : testCanMove(ejbDocType.findState(application.getTypD(), wrk));
            }
        }
        return canReturn;
    }

    public Boolean getCanReturnApproved() {
        if(canReturnApproved==null){
            if(!application.getState().getCode().equals("APPROVED2")){
                canReturnApproved = false;
            }else{
                String wrk = ejbLogic.obtainReturnStateCodeApplication(application);
                canReturnApproved = wrk == null ? false : testCanMove(ejbDocType.findState(application.getTypD(), wrk));
            }
        }
        return canReturnApproved;
    }

    public String returnApplication(){
        // A return moves without validation.
        return move(ejbLogic.obtainReturnStateCodeApplication(application), false);
    }

    /**
     * A null state asks whether the user may stay in the current state, which the permission
     * getters use as "may edit". A target equal to the current state gives false.
     */
    protected Boolean testCanMove(State state){
        if(state==null){
             state = application.getState();
        }else if(application.getState().equals(state)){
            return false;
        }
        return ejbWorkFlow.hasStepAccess(application.getState(), state);
    }

    /*Задвинуть заявку дальше.
    Здесь проводить валидацию заявки.*/
    public String moveFurther() {
        try {

            // Scheme 7 first runs the short validation and shows each error as a separate page
            // message, returning "" so the page stays.
            String nextStateCode = ejbLogic.obtainNextStateCodeApplication(application);
            if(getIsSchemeSeven()){
                List<String> err = ejbLogic.validateApplication(application, nextStateCode, false);

                if (err.size() > 0) {
                    for (String strErr : err) {
                        FacesMessage facesMsg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                                                 "Ошибка при валидации заявки",
                                                                 strErr);
                        FacesContext.getCurrentInstance().addMessage(null, facesMsg);
                    }
                    return "";
                }
            }
            // Full validation then runs inside move.
            return move(nextStateCode, true);
        } catch (Exception ex) {
            // Any failure, including one already wrapped by move, is rewrapped with the
            // application id in its message.
            throw new BusinessLogicException("Проверка заявки " + applicationId.toString(), BusinessLogicException.obtainCause(ex));
        }
    }

    public String sendElc() {
        // ELC and HEADS moves are always validated.
        return move("ELC", true);
    }

    public String sendHeads() {
        return move("HEADS", true);
    }



    protected String move(String stateCode, boolean needValidate) {
        // Defaults to no extra workflow parameter and a full rather than scan-only check.
        return move(stateCode, needValidate, null, false);
    }

    protected String move(String stateCode, boolean needValidate, Object additionalParameter, Boolean onlyCheckScan) {
        // Clearing first, and queuing the box for redraw, means errors added later in this request
        // show without stale ones.
        clearErrorLst();

        String ret = "";
        List<String> err;
        // Validation runs when asked or when only scans are to be checked; the last argument tells
        // the logic service which. In this class the connector, role and check arguments come from
        // methods that give empty lists or null.
        if(needValidate || onlyCheckScan){
            err = ejbLogic.validateApplication(application, mainApplicant, coApplicants, stateCode,  obtainListClientsConnectors(), obtainListClientsRoles(), null, obtainCheckDoc(), null, onlyCheckScan);
        }else{
            err = Collections.<String>emptyList();
        }


        // The move goes ahead when no check was asked for, or when the check found nothing.
        if ((!needValidate && !onlyCheckScan) || err.size() <= 0) {
            // A read-only page skips the save and only changes state.
            if (!pbReadOnly) {
                try {
                    doSave();
                } catch (Exception ex) {
                    JSFUtils.logError("Ошибка при сохранении заявки",
                                    "Ошибка при сохранении заявки",
                                    ex);
                    // A failed save returns "", so the page stays and the state is untouched.
                    return ret;
                }
            }
            try {
                // The workflow call returns the updated document, which replaces the field. "back"
                // then leaves the page.
                application = (PbDocument)ejbWorkFlow.moveState(application, stateCode, additionalParameter);
                ret = "back";
            } catch (Exception ex) {
                throw new BusinessLogicException("Заявка сохранена, но при ее обработке возникла ошибка.",
                                                 BusinessLogicException.obtainCause(ex));
            }
        } else {
            // Errors go to errorLst for the error box, and ret stays "" so the page stays.
            for (String str : err) {
                addErrorToLst(str);
            }
        }


        return ret;
    }

    public String reject() {
        // A rejection skips the full validation but still checks the scans.
        return move(ejbLogic.obtainRejectStateCodeApplication(application), false, null, true);
    }

    public String rejectClient() {
        // The move does not run now. The popup stores it, and onConfirm runs it after OK, passing
        // move's outcome to navigation. Returning null keeps the page for the dialog.
        runWithConfirm("Перевести заявку в состояние 'Отказ Клиента'?", new Runnable(){
            public void run() {
                JSFUtils.handleNavigation(move("REJCLIENT", false));
            }
        });
        return null;
    }

    public List<PbDocument> getDocumentsToSave() {
        return documentsToSave;
    }

    public List<Application01> getLstSimilarDocs() {
        // Loaded on first read and kept until refreshSimilar drops it.
        if(this.lstSimilarDocs == null){
            this.lstSimilarDocs = ejbPlSchema.findSimilar(this.application);
        }
        return this.lstSimilarDocs;
    }

    public void listenSelectSimilar(SelectionEvent selectionEvent) {
    }

    public void refreshSimilar(ActionEvent actionEvent) {
        lstSimilarDocs = null;
    }

    public void refreshCheks(ActionEvent actionEvent) {
      // refreshCheckList reloads the list, and the table panel is shown and queued for redraw.
      checkList = null;
      refreshCheckList();
      getCntrPanelForTableChecks().setRendered(true);
      AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrPanelForTableChecks());
    }

    public Long getSelectedSimilarId() {
        // Once an id is known, from this bean or from page flow scope, it is returned without
        // reading the table again.
        if(transportSelectedSimilarId==null){
            transportSelectedSimilarId = (Long)JSFUtils.getELValue("#{pageFlowScope.transportSelectedSimilarId}", Long.class);
        }

        if(transportSelectedSimilarId !=null){
            return transportSelectedSimilarId;
        }

        if(!getIsSelectedSimilar()){
            return null;
        }

        // Reached only when getIsSelectedSimilar found a row, which has also stored its id.
        Application01 row=(Application01)cntrTableSimilar.getSelectedRowData();
        return row.getId();
    }

    public Boolean getIsSelectedSimilar() {
        // Any missing piece (no rows, an unbound table, no selection) means nothing is selected.
        if (getLstSimilarDocs().size() == 0) return false;
        if (cntrTableSimilar == null) return false;
        RowKeySet rowKeySetSelected = cntrTableSimilar.getSelectedRowKeys();
        if (rowKeySetSelected == null) return false;
        if(rowKeySetSelected.size() < 1) return false;

        Application01 row=(Application01)cntrTableSimilar.getSelectedRowData();
        Boolean ret = row != null;
        if(ret){
            // Storing the id here and in page flow scope is what later calls to
            // getSelectedSimilarId return.
            transportSelectedSimilarId = row.getId();
            JSFUtils.setELValue("#{pageFlowScope.transportSelectedSimilarId}", transportSelectedSimilarId);
        }

        return ret;
    }

    public void setIdSimilar(Long idSimilar) {
        this.idSimilar = idSimilar;
    }

    public Long getIdSimilar() {
        return idSimilar;
    }

    public void setCntrTableSimilar(RichTable cntrTableSimilar) {
        this.cntrTableSimilar = cntrTableSimilar;
    }

    public RichTable getCntrTableSimilar() {
        return cntrTableSimilar;
    }

    public String getBackButtonCaption() {
        return backButtonCaption;
    }

    public PbTableModel<CommentItem> getCommentsModel() {
        // Built once and bound to the comments EL path, so the model's refresh reads the list
        // again through getComments.
        if(commentsModel==null){
            commentsModel = new PbTableModel<CommentItem>(obtainCommentsEL(), getComments(), "time", true, true);
        }
        return commentsModel;
    }

    public List<CommentItem> getComments() {
        // Queried on every call with no caching; the table model decides when to call it.
        return ejbGeneralBrowse.listComments(this.application);
    }

    protected String obtainCommentsEL(){
        // The bean must be registered as ApplicationEditMB in page flow scope for this path to
        // reach getComments.
        return "#{pageFlowScope.ApplicationEditMB.comments}";
    }

    public void setCntrMainData(RichPanelGroupLayout cntrMainData) {
        this.cntrMainData = cntrMainData;
    }

    public RichPanelGroupLayout getCntrMainData() {
        return cntrMainData;
    }

    /**
     * Orders newest first by comparing the second item's time with the first.
     */
    private class SortCommentItemByDateDesc implements Comparator{
           public int compare(Object o1, Object o2){
               return  ((CommentItem)o2).getTime().compareTo(((CommentItem)o1).getTime());
           }
    }

    public void sendComment(ActionEvent actionEvent) {
        addComment(newComment);
    }

    protected void addComment(String commentText){
        // The comment is a child document of the application, with the current user as author and
        // the server time.
        Map<String, Object> fldValues = new HashMap<String, Object>();
        fldValues.put("Author", this.ejbMainSingleton.obtainCurrentUserId());
        fldValues.put("Time", PbSystemData.getServerTime());
        fldValues.put("Comment", commentText);
        PbDocument comment = ejbDoc.initiate("Comment", this.application.getId(), fldValues);
        // A comment is moved straight to FINISHED after it is created.
        comment = (PbDocument)ejbWorkFlow.moveState(comment, "FINISHED", null);
        // commentsModel must already exist, so the page has to have read getCommentsModel first.
        // The input is then cleared, which also turns off getCanSendComment.
        commentsModel.refresh();
        newComment = null;
    }


    public String obtainFullCommentText(Long commentDocId){
        // Loads the comment document by id and reads its Comment field.
        return (String)ejbDoc.find(commentDocId).obtainFieldValue("Comment");
    }

    public Boolean getCanSendComment() {
        // null and "" count as nothing to send; text made only of spaces is accepted.
        if (newComment == null)
            return false;

        if (newComment.equals(""))
            return false;

        return true;
    }

    public Boolean getCanDeleteComment() {
        // Only the author of the selected comment may delete it, and no selection means false.
        if(commentsModel.getSelectedRowKey()!=null){
            CommentItem item = (CommentItem)commentsModel.getSelectedRowData();
            Long authorId = item.getAuthorId();
            if (this.ejbMainSingleton.obtainCurrentUserId().equals(authorId))
                return true;
        }

        return false;
    }

    public String getSelectedCommentText() {
        if(commentsModel.getSelectedRowKey()!=null){
            CommentItem item = (CommentItem)commentsModel.getSelectedRowData();
            return item.getComment();
        }

        return null;
    }

    public void deleteComment(DialogEvent event) {
        // Deletion moves the comment to DELETED rather than removing it. The model and toolbar are
        // refreshed so the buttons recompute for the new selection.
        CommentItem item = (CommentItem)commentsModel.getSelectedRowData();
        Long commentId = item.getCommentDocId();
        PbDocument comment = ejbDoc.find(commentId);
        ejbWorkFlow.moveState(comment, "DELETED", null);
        commentsModel.refresh();

        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrCommentsToolbar);
    }

    public void setCntrCommentsToolbar(RichToolbar cntrCommentsToolbar) {
        this.cntrCommentsToolbar = cntrCommentsToolbar;
    }

    public RichToolbar getCntrCommentsToolbar() {
        return cntrCommentsToolbar;
    }

    public Boolean getCanViewElc() {
        if(canViewElc==null){
            canViewElc = ejbLogic.canViewElc();
        }
        return canViewElc;
    }


    public void setNewComment(String newComment) {
        this.newComment = newComment;
    }

    public String getNewComment() {
        return newComment;
    }

    public int getNmbAddClients() {
        // Counts the co-applicants only; the main applicant is not included.
        return getCoApplicants().size();
    }

    protected void clearAfterClientDelete(Long idDeleted){
        // Every cached client-derived list and map is marked stale, so the tabs, dialogs and scan
        // lists rebuild on their next read.
        refreshCoApplicants = true;
        refreshConnectors = true;
        refreshClientDocs = true;
        refreshAllApplicants = true;
        refreshCoApplicantDocs = true;
        refreshJudicalApplicants = true;
        selectItems = null;
        refreshRelatedForScanList = true;
        refreshReports = true;
    }

    public void listenDelClient(DialogEvent dialogEvent) {
        // Only OK with a chosen id deletes anything.
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok && idClientForDelete != null) {
            try {
                // With exactly one co-applicant, that one is deleted whatever id was chosen.
                if (getNmbAddClients() == 1) {
                    idClientForDelete = getCoApplicants().get(0).getDoc().getId();
                }

                // Searches the cached wrappers, so an id not among them gives a null client.
                PbDocument client = obtainCoApplicantById(idClientForDelete);
                String fio = ejbUtility.obtainFIO(client);
                // A client is removed by moving it to DELETED.
                ejbWorkFlow.moveState(client, "DELETED", null);
                FacesMessage msg =
                    new FacesMessage(FacesMessage.SEVERITY_INFO, "Удаление клиента из заявки", "Удален " + fio);

                refreshTabs();
                AdfFacesContext.getCurrentInstance().addPartialTarget(cntrButtons);
                JSFUtils.addMessage(msg);
            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при удалении",
                                "Ошибка при удалении ",
                                ex);
                // On failure the dialog is closed after the error is shown.
                cntrPopDel.cancel();
            }
        }
        // The stale-marking runs after any outcome, Cancel included.
        clearAfterClientDelete(idClientForDelete);
    }

    public void listenReturn(DialogEvent dialogEvent) {
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            try {
                // The chosen second underwriter is written before the move, so the transition sees
                // it.
                ejbDoc.putFieldValue(application, "UnderWrighter2", underWrighter2);
                FacesMessage msg =
                    new FacesMessage(FacesMessage.SEVERITY_INFO, "Обработка заявки", "Обработана заявка номер " +
                                                                                 application.obtainFieldValue("Nomer"));
                // retButton moves to the return state. Any other button, such as chButton, moves
                // to the current state's code, so only the new underwriter is applied.
                String targState = btnName.equals("retButton")? (String)ejbLogic.obtainReturnStateCodeApplication(application): application.getState().getCode();
                ejbWorkFlow.moveState(application, targState, null);

                // Navigation to "back" is started directly here because a dialog listener has no
                // outcome to return.
                NavigationHandler navHndlr = FacesContext.getCurrentInstance().getApplication().getNavigationHandler();
                navHndlr.handleNavigation(FacesContext.getCurrentInstance(), null, "back");
            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при обработке",
                                "Ошибка при обработке ",
                                ex);
                cntrPopReturn.cancel();
            }
        }
    }

    public String getOnlyCoApplicantFio(){
        // Needs at least one co-applicant. Since the list is sorted by id, this is the one with
        // the lowest id.
        return getCoApplicants().get(0).getVisibleValue();
    }

    public Long getOnlyCoApplicantId(){
        return getCoApplicants().get(0).getDoc().getId();
    }

    protected PbDocument obtainCoApplicantById(Long id){
        PbDocument ret = null;
        CoApplicant coApplicant;
        // A linear search over the cached wrappers, returning the first whose document id equals
        // id, or null.
        for(Iterator i = coApplicants.iterator(); i.hasNext();){
            coApplicant = (CoApplicant)i.next();
            if(coApplicant.getDoc().getId().equals(id)){
                ret = coApplicant.getDoc();
                break;
            }
        }
        return ret;
    }

    protected void clearAddClientVars(){
        // Drops the values entered in the add form and the status, and marks all client-derived
        // data stale.
        addClientNewValues.clear();
        addStatus=null;
        refreshCoApplicants = true;
        refreshConnectors = true;
        refreshClientDocs = true;
        refreshAllApplicants = true;
        refreshCoApplicantDocs = true;
        refreshJudicalApplicants = true;
        refreshRelatedForScanList = true;
        selectItems = null;
        refreshReports = true;
    }

    public String obtainComradId(Long coAppId){
        // Prefix plus id, so co-applicant 42 gives "coApp42".
        return "coApp" + coAppId;
    }
           
    public void listenAddClient(DialogEvent dialogEvent) {
        // Only OK adds a client.
        if (dialogEvent.getOutcome()==DialogEvent.Outcome.ok) {
          try {
             // The SNILS is checked against the entered names before anything is created.
             String[] err = ejbValidators.validateClientSnilsPFR((String)addClientNewValues.get("Snils"), (String)addClientNewValues.get("FamilyName"),
                                         (String)addClientNewValues.get("GivenName"), (String)addClientNewValues.get("Patronic"), null, null);
             if (err[0] != null) {
                 FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "", err[1]);
                 ru.welvatec.JSFUtils.addMessage(snilsComp.getClientId(), msg);
                 // A SNILS error returns before clearAddClientVars, so the entered values stay in
                 // the form for correction.
                 return; 
             }    
             
             // The chosen status is stored with the entered values, and scheme 7 adds the default
             // identification document type.
             addClientNewValues.put("Status", getAddStatus());
             addDefaultClientFields(addClientNewValues, getAddStatus());
             // The new client is a child document of the application, created at the application's
             // date and then moved to CREATED.
             PbDocument client = ejbDoc.initiate(PreloanConfig.DOC_CODE_CLIENT, application.getId(), addClientNewValues, application.getDat()); 
             client = ejbWorkFlow.moveState(client, "CREATED", null);
        
             // The id and the flag make the next two top panel bindings skip once and then
             // disclose the new client's tab.
             newCoappId =client.getId();
             firstTimeUseSetter = true;
             refreshTabs();
             AdfFacesContext.getCurrentInstance().addPartialTarget(cntrButtons);
             FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO,"Добавлен клиент","Добавлен "+ejbUtility.obtainFIO(client));
             JSFUtils.addMessage(msg);
          }
          catch (Exception ex) {
              JSFUtils.logError("Ошибка при добавлении","Ошибка при добавлении", ex);
              // On failure the dialog is closed after the error is shown.
              cntrPopAdd.cancel();
          }
        }
        // Clearing runs after OK or Cancel, but not after a SNILS error.
        clearAddClientVars();
    }        
    
    protected void discloseNewCoapp(Long coappId) {
        // Every child of the top panel must be a RichShowDetailItem, and a client's tab id is
        // "sdi" plus the client id, so client 42 has tab "sdi42".
        List<UIComponent> topTabUICs = getCntrTopPanel().getChildren();
        List<RichShowDetailItem> topTabs = new ArrayList<>();
        List<String> topTabIds = new ArrayList<>();
        Integer indexNow = 0; 
        for (UIComponent topTabUIC:topTabUICs) {
             topTabs.add((RichShowDetailItem)topTabUIC);                    
             topTabIds.add(((RichShowDetailItem)topTabUIC).getId());                    
             // Remembers the disclosed tab; if several are disclosed, the last one wins.
             if (topTabs.get(topTabs.size()-1).isDisclosed()) {
                 indexNow = topTabs.size()-1;     
             }
        }
        // When the new client's tab exists, the current tab is closed and that one opened.
        // Otherwise nothing changes.
        if (topTabIds.contains("sdi"+coappId)) {
            Integer index = topTabIds.indexOf("sdi"+coappId);                
            topTabs.get(indexNow).setDisclosed(false);
            topTabs.get(index).setDisclosed(true);                    
            refreshTabs();
        }       
        // Cleared either way, so disclosure happens once per added client.
        newCoappId = null;
    }

    public void setIdClientForDelete(Long idClientForDelete) {
        this.idClientForDelete = idClientForDelete;
    }

    public Long getIdClientForDelete() {
        return idClientForDelete;
    }

    public List<SelectItem> getSelectItems() {
        // Rebuilt after client changes null it.
        if (selectItems == null) {
            formArrayClinetsForDelete();
        }
        return selectItems;
    }

    
    protected void formArrayClinetsForDelete() {
        // Each choice has the client's full name as label and the document id as value, sorted by
        // label.
        selectItems = new ArrayList<>();
        for (CoApplicant coApplicant:getCoApplicants()) {
            SelectItem selectItem = new SelectItem();
            PbDocument doc = coApplicant.getDoc();
            selectItem.setLabel(ejbUtility.obtainFIO(doc));
            selectItem.setValue(doc.getId());
            selectItems.add(selectItem);
        }
        Collections.sort(selectItems, new SortSelectItemsByVisibleValue());
    }

    public void setCntrPopDel(RichPopup cntrPopDel) {
        this.cntrPopDel = cntrPopDel;
    }

    public RichPopup getCntrPopDel() {
        return cntrPopDel;
    }

    public void setAddStatus(Long addStatus) {
        this.addStatus = addStatus;
    }

    public Long getAddStatus() {
        return addStatus;
    }

    public void filterStatus(List items, java.sql.Date dat, String pbFilterParameter) {
        // Drops the status with code 0Zaem and keeps every other status.
        Iterator<Glossary> itr = items.iterator();
        while (itr.hasNext()) {
            Glossary item = itr.next();
            if (item.getCode().equals("0Zaem"))
                itr.remove();
        }
    }

    public void setCntrPopAdd(RichPopup cntrPopAdd) {
        this.cntrPopAdd = cntrPopAdd;
    }

    public RichPopup getCntrPopAdd() {
        return cntrPopAdd;
    }

    public void setCntrTopPanel(RichPanelTabbed cntrTopPanel) {
        // Only the first component passed is kept as a reference. Later calls still matter because
        // they trigger disclosure of a newly added client.
        if (this.cntrTopPanel == null)
            this.cntrTopPanel = ComponentReference.newUIComponentReference(cntrTopPanel);
        if (newCoappId != null ) {
            // The first binding call after an add only clears the flag. The next call discloses
            // the tab, once the new tab exists in the panel.
            if (firstTimeUseSetter) {
                firstTimeUseSetter = false;
            }
            else 
                discloseNewCoapp(newCoappId);
        }
    }

    public RichPanelTabbed getCntrTopPanel() {
        return cntrTopPanel == null ? null : cntrTopPanel.getComponent();
    }
    
    public void validateName(FacesContext facesContext, UIComponent uIComponent, Object object){
        // The label goes into the error text. A null result or a null summary means the name is
        // valid.
        String label = ((RichInputText)uIComponent).getLabel();
        String[] err = ejbValidators.validateName((String)object, label);
        if (err == null)
            return;
        if (err[0] == null)
            return;
        
        throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1])); 
    }
    
    public void validateSnils(FacesContext facesContext, UIComponent uIComponent, Object object){
        String label = ((RichInputText)uIComponent).getLabel();
        // A non-null summary blocks the value with the validator's summary and detail.
        String[] err = ejbValidators.validateSnils((String)object, label);
        if (err[0] != null)
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1])); 
    }

    public void setCntrButtons(UIXGroup cntrButtons) {
        this.cntrButtons = cntrButtons;
    }

    public UIXGroup getCntrButtons() {
        return cntrButtons;
    }
    
    private void saveElc(Boolean confirm) {
        // The target state depends on the action. A confirm moves to the ELC finished state named
        // by the logic service, a new document moves to CREATED, and a saved one moves to its own
        // state, which saves it in place.
        try {

            String stateToCode;
                if (confirm)
                    stateToCode = ejbLogic.obtainStateFinishedElc();
                else if (getEditItemElc().getId() == null)
                    stateToCode = "CREATED";
                else stateToCode = getEditItemElc().getState().getCode();
                // The application is passed as the workflow's extra parameter.
                ejbWorkFlow.moveState(getEditItemElc(), stateToCode, application);
            // The application is reloaded without an access check because the move may have moved
            // it too.
            PbDocument newApp = ejbDoc.findNoAccessCheck(new String[0], application.getId());    
            // If the user may no longer see the application's new state, or the state changed, the
            // page leaves through the tab action "back".
            if (!ejbDocType.hasStateAccess(newApp.getStateId()) ||
                !application.getStateId().equals(newApp.getStateId())) {
                JSFUtils.setELValue("#{pageFlowScope.pbTabsActionName}", "back");
                JSFUtils.handleNavigation("action");
            } else {
            newApp = ejbDoc.obtainFields(newApp);

                // Otherwise the fresh fields overwrite local ones, the list reloads and the table
                // returns in place of the edit panel.
                application.merge(newApp, PbDocumentMergeType.OverwriteChanges);
            refreshElcList();
            getCntrPanelEditElc().setRendered(false);
            getCntrPanelForTableElc().setRendered(true);
            AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrPanelVneshnElc());
            }
        } catch (Throwable e) {
            JSFUtils.logError(e);
        }
    }

    
    public void doSaveElc(ActionEvent actionEvent) {
        saveElc(false);
    }

    public void doConfirmElc(ActionEvent actionEvent) {
        saveElc(true);
    }

    public void doCancelElc(ActionEvent actionEvent) {
        // Dropping the item makes the next getEditItemElc start a new document.
        setEditItemElc(null);
        // the press is immediate: the inputs drop what they sent, else they would show it over the next vote opened
        ResetUtils.reset(getCntrPanelEditElc());
        getCntrPanelEditElc().setRendered(false);
        getCntrPanelForTableElc().setRendered(true);
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrPanelVneshnElc());
    }

    public void editElc(ActionEvent actionEvent) {
        editOrViewElc(true);
    }

    public void viewElc(ActionEvent actionEvent) {
        editOrViewElc(false);
    }
    
    private void editOrViewElc(boolean edit) {
        // Edit and view share one panel, and only the read-only flag tells them apart.
        setReadOnlyModeElc(!edit);
        setEditItemElc(ejbDoc.find(getSelectedElcId()));
        getCntrPanelEditElc().setRendered(true);
        getCntrPanelForTableElc().setRendered(false);
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrPanelVneshnElc());
    }
    
    public void doFinishElc(ActionEvent actionEvent) {
            try {
                // A finish skips the edit panel and moves the selected ELC document to the
                // finished state directly.
                setEditItemElc(ejbDoc.find(getSelectedElcId()));
                ejbWorkFlow.moveState(getEditItemElc(), ejbLogic.obtainStateFinishedElc(), null);
                refreshElcList();
                getCntrPanelEditElc().setRendered(false);
                getCntrPanelForTableElc().setRendered(true);
                AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrPanelForTableElc());
            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при обработке", "При обработке документа возникла ошибка: ", ex);
            }
    }
    
    public Boolean getCanEditElc() {
        // A null target asks whether the current responsible user may stay in the current state.
        return testCanMoveElc(null);
    }
    
    public Boolean getIsSelectedElc() {
        // Any missing piece (no rows, an unbound table, no selection keys) means nothing is
        // selected.
        if (getElcList().size() == 0)
            return false;
        if (getCntrTableElc() == null)
            return false;
        RowKeySet rowKeySet = getCntrTableElc().getSelectedRowKeys();
        if (rowKeySet == null)
            return false;
        if (rowKeySet.size() < 1)
            return false;
        return getCntrTableElc().getSelectedRowData() != null;
    }
     
    public Boolean getCanFinishElc() {
        // The target is the finished state of the ELC document type.
        return testCanMoveElc(ejbDocType.findState(getDocTypeElc().getId(), ejbLogic.obtainStateFinishedElc()));
    }
    
    protected Boolean testCanMoveElc(State state) {
        // Needs a selected row. The target must differ from the current state, and only the
        // document's Responsible user passes.
        if (!getIsSelectedElc())
            return false;
        PbDocument doc = ejbDoc.find(getSelectedElcId(), null);
        if (state == null)
            state = doc.getState();
        else if (doc.getState().equals(state))
            return false;
        if (!ejbMainSingleton.obtainCurrentUserId().equals((Long) doc.obtainFieldValue("Responsible")))
             return false;
        return ejbWorkFlow.hasStepAccess(doc.getState(), state);
    }
    
    public List<ElcItem> getElcList() {
        // Loaded on first read; saves and finishes reload it through refreshElcList.
        if (elcList == null)
            refreshElcList();
        return elcList;
    }
    
    public List<CheckItem> getChecksList() {
        if (checkList == null)
            refreshCheckList();
        return checkList;
    }
        
    private void refreshElcList() {
        // The rows are reloaded for the current application, with no caching in between.
        elcList = ejbBrowse.listElc(application);
    }
    
    protected void refreshCheckList() {
        checkList = ejbBrowse.listChecks(application);
        // Sorted on every reload with compareByStateAndType.
        Collections.sort(checkList, new Comparator<CheckItem>() {
            @Override
            public int compare(CheckItem o1, CheckItem o2) {
                return compareByStateAndType(o1, o2);
            }
        });
    }
    
    protected int compareByStateAndType (CheckItem o1, CheckItem o2) {
        int ret;
        // Each comparison looks up both types and both states, so sorting n checks makes these
        // calls on the order of n log n times.
        String docTypeName[] = new String [] {ejbDocType.find(o1.getTypD()).getVisibleValue(),ejbDocType.find(o2.getTypD()).getVisibleValue()};
        String state[] = new String [] {ejbDocType.findState(o1.getStateId()).getCode(),ejbDocType.findState(o2.getStateId()).getCode()};
        // Priorities run ESTIMATED 0, PROCESSED 1, CREATED 2, FINISHED 3, OUTDATED 4, DELETED 5,
        // and any other state 99. An ESTIMATED check therefore sorts before a CREATED one.
        Integer prior[] = new Integer[2];
        for (int i=0; i<=1; i++) {
            switch (state[i]) {
                case "ESTIMATED":
                    prior[i] = 0;
                    break;
                case "PROCESSED":
                    prior[i] = 1;
                    break;
                case "CREATED":
                    prior[i] = 2;
                    break;
                case "FINISHED":
                    prior[i] = 3;
                    break;
                case "OUTDATED":
                    prior[i] = 4;
                    break;
                case "DELETED":
                    prior[i] = 5;
                    break;
                default:
                    prior[i] = 99;
            }
        }
        // Checks in the same priority are ordered by their type's visible name.
        ret = prior[0].compareTo(prior[1]);
        if (ret != 0) {
            return ret;
        }
        return docTypeName[0].compareTo(docTypeName[1]);
    }
    
    public Long getSelectedElcId() {
        // Gives null when no row is selected, so callers that pass it to ejbDoc.find must have
        // checked the selection first.
        if (!getIsSelectedElc())
            return null;
        Object selectedRowData=getCntrTableElc().getSelectedRowData();
        return ((ElcItem)selectedRowData).getId();
    }
    
    public void listenSelectElc(SelectionEvent selectionEvent) {
    }
    
    public void setCntrTableElc(RichTable cntrTableElc) {
        // Keeps a reference to the first table bound, and getCntrTableElc looks up the live
        // component each time.
        if (this.cntrTableElc == null)
            this.cntrTableElc = ComponentReference.newUIComponentReference(cntrTableElc);
    }

    public RichTable getCntrTableElc() {
        return cntrTableElc == null ? null : cntrTableElc.getComponent();
    }

    public void setCntrPanelEditElc(RichPanelGroupLayout cntrPanelEditElc) {
        if (this.cntrPanelEditElc == null)
            this.cntrPanelEditElc = ComponentReference.newUIComponentReference(cntrPanelEditElc);
    }

    public RichPanelGroupLayout getCntrPanelEditElc() {
        return cntrPanelEditElc == null ? null : cntrPanelEditElc.getComponent();
    }

    public void setCntrPanelVneshnElc(RichPanelGroupLayout cntrPanelVneshnElc) {
        if (this.cntrPanelVneshnElc == null)
            this.cntrPanelVneshnElc = ComponentReference.newUIComponentReference(cntrPanelVneshnElc);
    }

    public RichPanelGroupLayout getCntrPanelVneshnElc() {
        return cntrPanelVneshnElc == null ? null : cntrPanelVneshnElc.getComponent();
    }
    
    public void setCntrPanelForTableElc(RichPanelGroupLayout cntrPanelForTableElc) {
        if (this.cntrPanelForTableElc == null)
            this.cntrPanelForTableElc = ComponentReference.newUIComponentReference(cntrPanelForTableElc);
    }

    public RichPanelGroupLayout getCntrPanelForTableElc() {
        return cntrPanelForTableElc == null ? null : cntrPanelForTableElc.getComponent();
    }
    
    public void setEditItemElc(PbDocument editItemElc) {
        this.editItemElc = editItemElc;
    } 
    
    public PbDocument getEditItemElc() {
        // Starts a new ELC child of the application at its date. Its null id is what saveElc
        // treats as a new document.
        if (editItemElc == null)
            editItemElc = ejbDoc.initiate(PreloanConfig.DOC_CODE_ELC, application.getId(), null, application.getDat());
        return editItemElc;
    }
    
    public void setReadOnlyModeElc(Boolean value) {
        readOnlyModeElc = value;
    }
    
    public Boolean getReadOnlyModeElc() {
        return readOnlyModeElc;
    }
    
    public PbDocumentType getDocTypeElc(){
        // The ELC document type is looked up once and kept.
        if (docTypeElc == null)
            docTypeElc = ejbDocType.find(PreloanConfig.DOC_CODE_ELC);
        return docTypeElc;
    }
 
    
  /* Checks */
    
    public void setCntPanelVneshnChecks(RichPanelGroupLayout cntPanelVneshnChecks) {
        this.cntPanelVneshnChecks = cntPanelVneshnChecks;
    }

    public RichPanelGroupLayout getCntPanelVneshnChecks() {
        return cntPanelVneshnChecks;
    }
    
    public void setCntrPanelEditChecks(RichPanelGroupLayout cntrPanelEditChecks) {
        this.cntrPanelEditChecks = cntrPanelEditChecks;
    }

    public RichPanelGroupLayout getCntrPanelEditChecks() {
        return cntrPanelEditChecks;
    } 
    
    public void setCntrBKI(RichPanelGroupLayout cntrBKI) {
        this.cntrBKI = cntrBKI;
    }

    public RichPanelGroupLayout getCntrBKI() {
        return cntrBKI;
    }
    
    public void setCntrCronos(RichPanelGroupLayout cntrCronos) {
        this.cntrCronos = cntrCronos;
    }

    public RichPanelGroupLayout getCntrCronos() {
        return cntrCronos;
    }   
    
    public void setCntrSB(RichPanelGroupLayout cntrSB) {
        this.cntrSB = cntrSB;
    }

    public RichPanelGroupLayout getCntrSB() {
        return cntrSB;
    }  
    
    public void setCntrLegal(RichPanelGroupLayout cntrLegal) {
        this.cntrLegal = cntrLegal;
    }

    public RichPanelGroupLayout getCntrLegal() {
        return cntrLegal;
    } 
    
    public void setCntrPhones(RichPanelGroupLayout cntrPhones) {
        this.cntrPhones = cntrPhones;
    }

    public RichPanelGroupLayout getCntrPhones() {
        return cntrPhones;
    }

  public void setCntrRisks(RichPanelGroupLayout cntrRisks) {
    this.cntrRisks = cntrRisks;
  }

  public RichPanelGroupLayout getCntrRisks() {
    return cntrRisks;
  }

  public void setCntrBankrupt(RichPanelGroupLayout cntrBankrupt) {
    this.cntrBankrupt = cntrBankrupt;
  }

  public RichPanelGroupLayout getCntrBankrupt() {
    return cntrBankrupt;
  }

  public void setCntrPanelForTableChecks(RichPanelGroupLayout cntrPanelForTableChecks) {
    this.cntrPanelForTableChecks = cntrPanelForTableChecks;
  }

  public RichPanelGroupLayout getCntrPanelForTableChecks() {
    return cntrPanelForTableChecks;
  }

  public void setCntrTableChecks(RichTable cntrTableChecks) {
    this.cntrTableChecks = cntrTableChecks;
  }

  public RichTable getCntrTableChecks() {
    return cntrTableChecks;
  }

  public void selectionListenerChecks(SelectionEvent selectionEvent) {
    // Selection loads the chosen check as the open item, which doNewCheckSB later sets aside.
    editItemCheck = ejbDoc.find(getSelectedCheckId());
  }

  public void setEditItemCheck(PbDocument editItemCheck) {
    this.editItemCheck = editItemCheck;
  }

  public PbDocument getEditItemCheck() {
    // With no check open, a new SB check is started under the application at its date.
    if (editItemCheck == null) {
      editItemCheck =
          ejbDoc.initiate(PreloanConfig.DOC_CODE_CHECK_SB, application.getId(), null, application.getDat());
    }
    return editItemCheck;
  }

  public void setReadOnlyModeCheck(Boolean readOnlyModeCheck) {
    this.readOnlyModeCheck = readOnlyModeCheck;
  }

  public Boolean getReadOnlyModeCheck() {
    return readOnlyModeCheck;
  }

  /**
   * Role flags are asked once and kept for the bean's life.
   */
  public Boolean getIsTarRuk() {
    if (isTarRuk == null) {
      isTarRuk = ejbMainSingleton.isUserInRoles("PreLoanTARRUK");
    }
    return isTarRuk;
  }

  public Boolean getIsElc() {
    if (isElc == null) {
      isElc = ejbMainSingleton.isUserInRoles("PreLoanELC");
    }
    return isElc;
  }

  public Boolean getIsTar() {
    if (isTar == null) {
      isTar = ejbMainSingleton.isUserInRoles("PreLoanTAR");
    }
    return isTar;
  }

  public Boolean getIsCaller() {
    if (isCaller == null) {
      isCaller = ejbMainSingleton.isUserInRoles("PreLoanCALLER");
    }
    return isCaller;
  }

  public Boolean getIsTpvd() {
    if (isTpvd == null) {
      isTpvd = ejbMainSingleton.isUserInRoles("PreLoanTPVD");
    }
    return isTpvd;
  }

  public Boolean getIsTo() {
    if (isTo == null) {
      // Either of the two TO roles counts.
      isTo =
          ejbMainSingleton.isUserInRoles("PreLoanTO") || ejbMainSingleton.isUserInRoles("PreLoanJudicalTO");
    }
    return isTo;
  }

  public Boolean getIsTarBoss() {
    if (isTarBoss == null) {
      isTarBoss = ejbMainSingleton.isUserInRoles("PreLoanTARBOSS");
    }
    return isTarBoss;
  }

  public Boolean getIsSupervisor() {
    if (isSuperVisor == null) {
      isSuperVisor = ejbMainSingleton.isUserInRoles("PreLoanSUPERVISOR");
    }
    return isSuperVisor;
  }

  public Boolean getIsSB() {
    if (isSB == null) {
      isSB = ejbMainSingleton.isUserInRoles("PreLoanSB");
    }
    return isSB;
  }

  public Boolean getIsLawyer() {
    if (isLawyer == null) {
      isLawyer = ejbMainSingleton.isUserInRoles("Lawyer");
    }
    return isLawyer;
  }

  public Boolean getIsPrivilegedUser() {
    // A privileged user here is one who may view the history buttons.
    if (isPrivilegedUser == null) {
      isPrivilegedUser = ejbMainSingleton.canViewHistoryButtons();
    }
    return isPrivilegedUser;
  }

  public void setCntrTableBKI(RichTable cntrTableBKI) {
    this.cntrTableBKI = cntrTableBKI;
  }

  public RichTable getCntrTableBKI() {
    return cntrTableBKI;
  }

  public void setCntrTableCronos(RichTable cntrTableCronos) {
    this.cntrTableCronos = cntrTableCronos;
  }

  public RichTable getCntrTableCronos() {
    return cntrTableCronos;
  }

  public List<PhonesItem01> getPhoneRecordsList() {
    // A check must be open. Its phone records are cached in the shared map by check id.
    List<PhonesItem01> phoneRecordsList = phoneRecordsMap.get(editItemCheck.getId());
    // Only a missing entry queries again, so an empty list from the service is cached too.
    if (phoneRecordsList == null) {
      phoneRecordsList = ejbBrowse.listPhoneCalls(editItemCheck);
      phoneRecordsMap.put(editItemCheck.getId(), phoneRecordsList);
    }
    return phoneRecordsList;
  }

  public List<BkiItem01> getBkiRecordsList() {
    // Rebuilt on every call from the open check's responses, with no caching.
    bkiRecordsList = new ArrayList<>();
    for (ItemParent item : ejbBrowse.listBKIResponses(editItemCheck)) {
      // The cast goes through Object because the service returns the parent item type.
      bkiRecordsList.add((BkiItem01)(Object)item);
    }
    // Sorted by id, so the oldest response comes first, assuming ids grow.
    Collections.sort(bkiRecordsList, new Comparator<BkiItem01>() {
        @Override
        public int compare(final BkiItem01 o1, final BkiItem01 o2) {
          return o1.getId().compareTo(o2.getId());
        }
      });
    return bkiRecordsList;
  }

  public void doSaveCheck(ActionEvent actionEvent) {
    saveCheck(false);
  }

  public void doNewCheckSB(ActionEvent actionEvent) {
    // a new SB check, though a row of the table is chosen (its choice, posted with the button, holds that check)
    editItemCheck = null;
    saveCheck(false);
  }

  public void doConfirmCheck(ActionEvent actionEvent) {
    // An editable page saves the application first. That save only logs a failure, so confirming
    // the check goes ahead either way.
    if (!pbReadOnly) {
      this.doSaveIntermidiate(null);
    }
    saveCheck(true);
  }

  public void doCancelCheck(ActionEvent actionEvent) {
    editItemCheck = null;
    // the press is immediate: the inputs drop what they sent, else they would show it over the next check opened
    ResetUtils.reset(cntrPanelEditChecks);
    cntrPanelEditChecks.setRendered(false);
    cntrPanelForTableChecks.setRendered(true);
    AdfFacesContext.getCurrentInstance().addPartialTarget(cntPanelVneshnChecks);
  }

  private void saveCheck(Boolean confirm) {
    try {
      String stateToCode;
      // The target state depends on the action. A confirm estimates the check, a new check is
      // created, and a saved one moves to its own state, which saves it in place.
      if (confirm) {
        stateToCode = "ESTIMATED";
      } else if (getEditItemCheck().getId() == null) {
        stateToCode = "CREATED";
      } else {
        stateToCode = getEditItemCheck().getState().getCode();
      }
      // An unset Responsible becomes the current user before the move.
      if (editItemCheck.obtainFieldValue("Responsible") == null) {
        ejbDoc.putFieldValue(editItemCheck, "Responsible", ejbMainSingleton.obtainCurrentUserId());
      }
      // A new check confirmed (schema 04's tab types it in place) is made first, as "Новая проверка СБ" makes it:
      // a check is made only in CREATED.
      if (confirm && editItemCheck.getId() == null) {
        editItemCheck = ejbWorkFlow.moveState(editItemCheck, "CREATED", null);
      }
      // This is the move into the chosen state; a new check is first created above.
      ejbWorkFlow.moveState(getEditItemCheck(), stateToCode, null);
      // the next "new SB check" starts a new one
      editItemCheck = null;

      //check access to document with new state
      PbDocument newApp = ejbDoc.findNoAccessCheck(new String[0], application.getId());
      // Continues only if the user can still see the application and its state did not change;
      // otherwise the page leaves through the tab action "back".
      if (ejbDocType.hasStateAccess(newApp.getStateId()) &&
          application.getStateId().equals(newApp.getStateId())) {
        //refresh table of checks
        newApp = ejbDoc.obtainFields(newApp);
        // Fresh fields overwrite the local ones because the check's move may have changed the
        // application on the server.
        application.merge(newApp, PbDocumentMergeType.OverwriteChanges);
        refreshCheckList();
        cntrPanelEditChecks.setRendered(false);
        cntrPanelForTableChecks.setRendered(true);
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntPanelVneshnChecks);
      } else {
        JSFUtils.setELValue("#{pageFlowScope.pbTabsActionName}", "back");
        JSFUtils.handleNavigation("action");
      }
    } catch (Exception ex) {
      // The message shows the unwrapped cause, while the log keeps the full exception.
      Throwable cause = BusinessLogicException.obtainCause(ex);
      logger.log(Level.SEVERE, "Ошибка при обработке", ex);
      JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Ошибка при обработке",
                          "Ошибка обработки согласования. " + cause.getMessage());
    }
  }

  public void editChecks(ActionEvent actionEvent) {
    editOrViewChecks(true);
  }

  public void viewChecks(ActionEvent actionEvent) {
    editOrViewChecks(false);
  }

  private void editOrViewChecks(boolean edit) {
    // The open check is reloaded from the selected row, so editing starts from the saved values.
    setReadOnlyModeCheck(!edit);
    setEditItemCheck(ejbDoc.find(getSelectedCheckId()));
    cntrPanelEditChecks.setRendered(true);
    cntrPanelForTableChecks.setRendered(false);
    // The check's type code decides which single sub-panel is shown. The optional panels are
    // null-checked because the page may not bind them, while cntrSB and cntrBKI must be bound.
    String typCheckCode = ejbDocType.find(editItemCheck.getTypD()).getCode();
    cntrSB.setRendered(typCheckCode.equals(PreloanConfig.DOC_CODE_CHECK_SB));
    if (cntrRisks != null) {
      cntrRisks.setRendered(typCheckCode.equals("CheckRisks"));
    }
    if (cntrLegal != null)
      cntrLegal.setRendered(typCheckCode.equals(PreloanConfig.DOC_CODE_CHECK_LEGAL));
    if (typCheckCode.equals("CheckRisks"))
      bkiRecordsList = null;
      // Despite its indentation this line runs for every type; only the reset of bkiRecordsList
      // above depends on CheckRisks.
      cntrBKI.setRendered(typCheckCode.equals("CheckBKI"));
     if (cntrPhones != null)
    cntrPhones.setRendered(typCheckCode.equals("CheckPhones"));
    if (cntrCronos != null)
    cntrCronos.setRendered(typCheckCode.equals("CheckCronos"));
    if (cntrBankrupt != null)
    cntrBankrupt.setRendered(typCheckCode.equals("CheckBankrupt"));
    // Redrawing the outer panel updates both the table and the edit panel at once.
    AdfFacesContext.getCurrentInstance().addPartialTarget(cntPanelVneshnChecks);
  }

  public Long getSelectedCheckId() {
    if (!getIsSelectedCheck()) {
      return null;
    }
    // Only reached with a selected row, so the cast to CheckItem is applied to real data.
    Object selectedRowData = cntrTableChecks.getSelectedRowData();
    return ((CheckItem)selectedRowData).getId();
  }

  public void doFinishCheck(ActionEvent actionEvent) {
    try {
      // A finish moves the selected check to ESTIMATED directly, setting the current user as
      // Responsible if none is set.
      setEditItemCheck(ejbDoc.find(getSelectedCheckId()));
      if (editItemCheck.obtainFieldValue("Responsible") == null) {
        ejbDoc.putFieldValue(editItemCheck, "Responsible", ejbMainSingleton.obtainCurrentUserId());
      }
      ejbWorkFlow.moveState(getEditItemCheck(), "ESTIMATED", null);
      //check access to document with new state
      PbDocument newApp = ejbDoc.findNoAccessCheck(new String[0], application.getId());
      // The same visibility test as saveCheck, but the table is reloaded without merging the
      // application.
      if (ejbDocType.hasStateAccess(newApp.getStateId()) &&
          application.getStateId().equals(newApp.getStateId())) {
        //refresh table of checks
        refreshCheckList();
        cntrPanelEditChecks.setRendered(false);
        cntrPanelForTableChecks.setRendered(true);
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelForTableChecks);
      } else {
        JSFUtils.setELValue("#{pageFlowScope.pbTabsActionName}", "back");
        JSFUtils.handleNavigation("action");
      }
    } catch (Exception ex) {
      PbUtils.obtainCause(ex);
      JSFUtils.logError("Ошибка при обработке",
                        "Ошибка при обработке согласования. ", ex);
    }
  }

  public void reSendBKICheck(ActionEvent actionEvent) {
    // The service returns the resent check, which replaces the open item before the list reloads.
    setEditItemCheck(ejbDoc.find(getSelectedCheckId()));
    setEditItemCheck(ejbSupport.reSendCheck(editItemCheck));
    refreshCheckList();
    cntrPanelEditChecks.setRendered(false);
    cntrPanelForTableChecks.setRendered(true);
    AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelForTableChecks);
  }

  public void reSendCronosCheck(ActionEvent actionEvent) {
    // The same resend as for BKI checks, offered for Cronos checks.
    setEditItemCheck(ejbDoc.find(getSelectedCheckId()));
    setEditItemCheck(ejbSupport.reSendCheck(editItemCheck));
    refreshCheckList();
    cntrPanelEditChecks.setRendered(false);
    cntrPanelForTableChecks.setRendered(true);
    AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelForTableChecks);
  }

  public Boolean getCanFinishCheck() {
    // The target is the ESTIMATED state of the selected check's own type.
    if (!getIsSelectedCheck()) {
      return false;
    }
    return
      testCanMoveCheck(ejbDocType.findState(obtainDocTypeCheck(getSelectedCheckId()).getId(), "ESTIMATED"));
  }

  public Boolean getCanReSendBKICheck() {
    if (!getIsSelectedCheck()) {
      return false;
    }
    // Only CheckBKI checks qualify.
    PbDocument check = ejbDoc.find(getSelectedCheckId(), null);
    if (!(ejbDocType.find(check.getTypD()).getCode().equals("CheckBKI"))) {
      return false;
    }
    State curState = check.getState();
    // The user needs access both from the current state to CREATED and from ANSWERED to CREATED.
    return ejbWorkFlow.hasStepAccess(curState, ejbDocType.findState(check.getTypD(), "CREATED")) &&
        ejbWorkFlow.hasStepAccess(ejbDocType.findState(check.getTypD(), "ANSWERED"),
                                  ejbDocType.findState(check.getTypD(), "CREATED"));
  }

  public Boolean getCanReSendCronosCheck() {
    if (!getIsSelectedCheck()) {
      return false;
    }
    PbDocument check = ejbDoc.find(getSelectedCheckId(), null);
    // The same rule as for BKI checks, applied to CheckCronos checks.
    if (!(ejbDocType.find(check.getTypD()).getCode().equals("CheckCronos"))) {
      return false;
    }
    State curState = check.getState();
    return ejbWorkFlow.hasStepAccess(curState, ejbDocType.findState(check.getTypD(), "CREATED")) &&
        ejbWorkFlow.hasStepAccess(ejbDocType.findState(check.getTypD(), "ANSWERED"),
                                  ejbDocType.findState(check.getTypD(), "CREATED"));
  }

  private PbDocumentType obtainDocTypeCheck(Long docId) {
    // The document is loaded with an empty field list because only its type id is read.
    return ejbDocType.find(ejbDoc.find(docId, emptyFldDescrList).getTypD());
  }

  private Boolean testCanMoveCheck(State state) {
    // Needs a selected row, and the target must differ from the current state.
    if (!getIsSelectedCheck()) {
      return false;
    }
    PbDocument doc = ejbDoc.find(getSelectedCheckId(), null);
    if (state == null) {
      state = doc.getState();
    } else if (doc.getState().equals(state)) {
      return false;
    }
    Long wrk;
    // An unfetched Responsible counts as unset, and an unset one lets any user through this test.
    if (!doc.isFieldFetched("Responsible")) {
      wrk = null;
    } else {
      wrk = (Long)doc.obtainFieldValue("Responsible");
    }
    //ответственный
    if (wrk != null) {
      // A set Responsible must be the current user.
      if (!ejbMainSingleton.obtainCurrentUserId().equals(wrk))
        return false;
    }
    String checkCode = ejbDocType.find(doc.getTypD()).getCode();
    // Bankrupt checks never pass this test.
    if (checkCode.equals("CheckBankrupt")) {
      return false;
    }
    // In scheme 7 a BKI check moves only for an admin or a PreLoanSB user.
    if (getIsSchemeSeven() &&
        checkCode.equals("CheckBKI") //можно менять только через СБ
        &&  !ejbMainSingleton.isAdmin()
        &&  !ejbMainSingleton.isUserInRoles("PreLoanSB")
        ) {
      return false;
    }
    // The workflow decides the rest from the step rules for the current state.
    return ejbWorkFlow.hasStepAccess(doc.getState(), state);
  }

  public Boolean getIsSelectedCheck() {
    // Any missing piece (no rows, an unbound table, no selection keys) means nothing is selected.
    if (getChecksList().size() == 0) {
      return false;
    }
    if (cntrTableChecks == null) {
      return false;
    }
    RowKeySet rowKeySet = cntrTableChecks.getSelectedRowKeys();

    if (rowKeySet == null) {
      return false;
    }
    if (rowKeySet.size() < 1) {
      return false;
    }
    return cntrTableChecks.getSelectedRowData() != null;
  }

  public Boolean getCanEditCheck() {
    return testCanMoveCheck(null);
  }

  public void setCntrTablePhones(RichTable cntrTablePhones) {
    this.cntrTablePhones = cntrTablePhones;
  }

  public RichTable getCntrTablePhones() {
    return cntrTablePhones;
  }

  public String getForwardButton() {
    // The step name is fetched once; getActionForward asks again on every call.
    if (forwardButton == null) {
      forwardButton = ejbLogic.obtainNextStepName(application);
    }
    return forwardButton;
  }

  public Timestamp getTimeApply1() {
    if (timeApply1 == null) {
      // The time the application first entered SUBMITTED1, from any previous state.
      timeApply1 = ejbDoc.obtainActionTime(application.getId(), null,
                                           "SUBMITTED1");
    }
    return timeApply1;
  }

  public Timestamp getTimeApply2() {
    if (timeApply2 == null) {
      // The logic service works out the application time, cached after the first call.
      timeApply2 = ejbLogic.obtainTimeOfApplication(application);
    }
    return timeApply2;
  }

  public Timestamp getTimeDecide1() {
    // The later of the moves into APPROVED1 and REJECTED1. If one is missing, the other is used:
    // approved at 10:00 and rejected at 11:00 gives 11:00.
    if (timeDecide1 == null) {
      timeDecide1 = ejbDoc.obtainActionTime(application.getId(), null,
                                            "APPROVED1");
      Timestamp wrk = ejbDoc.obtainActionTime(application.getId(), null,
                                              "REJECTED1");
      // No approval time means the rejection time is used, which may itself be null.
      if (timeDecide1 == null) {
        timeDecide1 = wrk;
      } else {
        if (wrk != null) {
          if (wrk.after(timeDecide1)) {
            timeDecide1 = wrk;
          }
        }
      }
    }
    return timeDecide1;
  }

  public Timestamp getTimeDecide2() {
    if (timeDecide2 == null) {
      timeDecide2 = ejbLogic.obtainTimeOfDecision(application);
    }
    return timeDecide2;
  }

  public void setTimeApply1(Timestamp timeApply1) {
    this.timeApply1 = timeApply1;
  }
	
	public void setTimeApply2(Timestamp timeApply2) {
		this.timeApply2 = timeApply2;
	}
	
	public void setTimeDecide1(Timestamp timeDecide1) {
		this.timeDecide1 = timeDecide1;
	}
	
	public void setTimeDecide2(Timestamp timeDecide2) {
		this.timeDecide2 = timeDecide2;
	}

	public void setTimeInfo1(Timestamp timeInfo1) {
		this.timeInfo1 = timeInfo1;
	}
	public Timestamp getTimeInfo1() {
		// The later of APPROVED1 to WAIT and REJECTED1 to REJINFORMED, or whichever one exists.
		if (timeInfo1 == null) {
			timeInfo1 = ejbDoc.obtainActionTime(application.getId(), "APPROVED1", "WAIT");
	    	Timestamp rejectTime = ejbDoc.obtainActionTime(application.getId(), "REJECTED1", "REJINFORMED");
	    	// Neither action having happened leaves the time null, so the next call queries again.
	    	if (timeInfo1 == null) 
	    		timeInfo1 = rejectTime;
	    	else if (rejectTime != null && rejectTime.after(timeInfo1)) 
	    		timeInfo1 = rejectTime;
		}
		return timeInfo1;
	}
	
	public void setTimeInfo2(Timestamp timeInfo2) {
		this.timeInfo2 = timeInfo2;
	}
	public Timestamp getTimeInfo2() {
		if (timeInfo2 == null) {
	    	timeInfo2 = ejbDoc.obtainActionTime(application.getId(), "APPROVED2", "SIGNED");
	    	Timestamp rejectTime = ejbDoc.obtainActionTime(application.getId(), "REJECTED2", "REJINFORMED");
	    	if (timeInfo2 == null) 
	    		timeInfo2 = rejectTime;
	    	else if (rejectTime != null && rejectTime.after(timeInfo2)) 
	    		timeInfo2 = rejectTime;
		}
		return timeInfo2;
	}

	public void setUserInformed1(Long userInformed1) {
		this.userInformed1 = userInformed1;
	}
	public Long getUserInformed1() {
		// The user of whichever informing step came later. With no approval at all, the rejection
		// step's user is taken, which may be null.
		if (userInformed1 == null) {
			Timestamp approvedTime = ejbDoc.obtainActionTime(application.getId(), "APPROVED1", "WAIT");
	    	Timestamp rejectedTime = ejbDoc.obtainActionTime(application.getId(), "REJECTED1", "REJINFORMED");
	    	// Approval at 10:00 and rejection at 11:00 select the rejection step's user; rejection
	    	// at 09:00 selects the approval step's user.
	    	if (approvedTime == null) 
	    		userInformed1 = ejbDoc.obtainActionUserId(applicationId, "REJECTED1", "REJINFORMED");
	    	else if (rejectedTime != null && rejectedTime.after(approvedTime)) 
	    		userInformed1 = ejbDoc.obtainActionUserId(application.getId(), "REJECTED1", "REJINFORMED");
	    	else 
	    		userInformed1 = ejbDoc.obtainActionUserId(application.getId(), "APPROVED1", "WAIT");
		}
		return userInformed1;
	}
	
	public void setUserInformed2(Long userInformed2) {
		this.userInformed2 = userInformed2;
	}
	public Long getUserInformed2() {
		// The same choice as getUserInformed1, for the APPROVED2 to SIGNED and REJECTED2 to
		// REJINFORMED steps.
		if (userInformed2 == null) {
	    	Timestamp approvedTime = ejbDoc.obtainActionTime(application.getId(), "APPROVED2", "SIGNED");
	    	Timestamp rejectedTime = ejbDoc.obtainActionTime(application.getId(), "REJECTED2", "REJINFORMED");
	    	if (approvedTime == null) 
	    		userInformed2 = ejbDoc.obtainActionUserId(applicationId, "REJECTED2", "REJINFORMED");
	    	else if (rejectedTime != null && rejectedTime.after(approvedTime)) 
	    		userInformed2 = ejbDoc.obtainActionUserId(applicationId, "REJECTED2", "REJINFORMED");
	    	else 
	    		userInformed2 = ejbDoc.obtainActionUserId(applicationId, "APPROVED2", "SIGNED");
		}		
		return userInformed2;
	}
	
	public String getActionForward() {
		// Asked on every call, unlike getForwardButton.
		return ejbLogic.obtainNextStepName(application);
	}

	public String getActionReturn() {
		return ejbLogic.obtainReturnStepName(application);
	}

	public void setCntrPopReturn(RichPopup cntrPopReturn) {
		this.cntrPopReturn = cntrPopReturn;
	}
	public RichPopup getCntrPopReturn() {
		return cntrPopReturn;
	}	
	
	
	public void setUnderWrighter2(Long underWrighter2) {
		this.underWrighter2 = underWrighter2;
	}
	public Long getUnderWrighter2() {
		// Falls back to the stored field. A null field keeps the cache empty, so the field is read
		// again on each call.
		if (underWrighter2 == null)
			underWrighter2 = (Long) application.obtainFieldValue("UnderWrighter2");
		return underWrighter2;			
	}


	public String getMsgBox() {
		// btnName must be set before the dialog renders. An unknown code gives a prompt to cancel.
		if (btnName.equals("chButton")) 
			return "Подтвердите смену ответственного за рассмотрение заявки";
		else 
			if (btnName.equals("retButton")) 
				return "Подтвердите возврат на корректировку заявки";
			else 
				if (btnName.equals("buttonReSendCKKI")) 
					return "Подтвердите переотправку запроса ЦККИ";
				else
					return "Ошибка! Нажмите отмена!";
	}
	
	public void setBtnName(String btnName) {
		this.btnName = btnName;
	}
	public String getBtnName() {
		return btnName;
	}
	
	
	
	public Boolean getCanChangeResponsible() {
		if (canChangeResponsible == null) {
			// Only a TARRUK user or an admin may change the responsible, and only if allowed to
			// stay in the current state.
			if (getIsTarRuk() || getIsAdmin())
				canChangeResponsible = testCanMove(null);
			else
				canChangeResponsible = false;
		}
		return canChangeResponsible;
	}
	
	public Boolean getIsGoodMainApplicant() {
		// For users who may not see scoring, every main applicant counts as good.
		return ejbLogic.isGoodClient(mainApplicant) || !ejbLogic.canSeeScoring();
	}

	public void addDefaultClientFields(Map<String, Object> fldValues, Long idStatus) {
		// Only scheme 7 adds the passport as the default identification document type.
		if (getNeedAddClientIdentification())
			fldValues.put("DocTypemain", ejbGloss.find("DocType", "Passport").getId());
	}


	public void setCoApplicants(List<CoApplicant> coApplicants) {
		this.coApplicants = coApplicants;
	}


	public Boolean isUserInRoles(String roles) {
		return ejbMainSingleton.isUserInRoles(roles);
	}


	public void setSimilarity(String similarity) {
		this.similarity = similarity;
	}
	public String getSimilarity() {
		// Computed once. Without a parent id it is "", and the parent document is loaded to
		// compare.
		if (similarity == null) {
			Long parentApplicationId = JSFUtils.getELValue("#{pageFlowScope.parentApplicationId}", Long.class);
			if (parentApplicationId != null)
				similarity = ejbLogic.obtainSimilarity (application, ejbDoc.find(parentApplicationId));
			else
				similarity = "";
		}
		return similarity;
	}
	
	public Boolean getIsSimilar() {
		return isSimilar;
	}
	
	
	public void showMultimedia(ActionEvent actionEvent) {
		// The button's attributes idsourceshow and mmid give the document and an optional media
		// id, so 5 and 9 build "pbid=5&mmid=9".
		Long idDocument = (Long) actionEvent.getComponent().getAttributes().get("idsourceshow");
		Long mmId = (Long) actionEvent.getComponent().getAttributes().get("mmid");
		String url = JSFUtils.obtainUrl() + "pbmultimediaservlet?pbid=" + idDocument + (mmId != null ? "&mmid=" + mmId : "");
		url = obtainMultimediaUrlSpecial(url,  actionEvent);
		// The URL opens in a new browser window through a script, without navigating the page.
		JSFUtils.executeScript("window.open(\"" + url + "\",\"\",\"location=0,status=1,scrollbars=1,menubar=1\");");
	}
	protected String obtainMultimediaUrlSpecial(String url, ActionEvent actionEvent){
		// Without a bkicode the URL is returned unchanged; with one, bkicode and an optional
		// specialviewer are appended.
		if (actionEvent.getComponent().getAttributes().get("bkicode")!=null){
			String bkiCode = (String) actionEvent.getComponent().getAttributes().get("bkicode");
			url = url + "&bkicode=" + bkiCode;
			String specialviewer = actionEvent.getComponent().getAttributes().get("specialviewer")==null?null:(String) actionEvent.getComponent().getAttributes().get("specialviewer");
			if (specialviewer!=null) url = url + "&specialviewer="+specialviewer;
		}
		return url;
	}

	public void setRepPopup(RichPopup repPopup) {
		this.repPopup = repPopup;
	}


	public RichPopup getRepPopup() {
		return repPopup;
	}


	public void setReportURL(String reportURL) {
		this.reportURL = reportURL;
	}


	public String getReportURL() {
		return reportURL;
	}
	
	public void setReportName(String reportName) {
		this.reportName = reportName;
	}


	public String getReportName() {
		return reportName;
	}
	
	
	public String doRepLoanApp() throws JRException, IOException, SeveralDocsFoundException {
		// Scheme 7 hands the questionnaire to ReportHelperWeb as a PDF. Other schemes show the
		// loan application PDF in the report popup.
		if (getIsSchemeSeven()){
			JasperPrint report = ejbReportHelper.getUniversalBlankAktiv().obtainReport("Questionary", application.getId());
			ReportHelperWeb.addReport(report, "Questionary.pdf");
		}else{
			JasperPrint report = ejbReportHelper.getLoanApp().obtainReport(application.getId());
			reportURL = ReportViewerPDF.obtainReportUrl(report, "LoanApp", null);
			RichPopup.PopupHints hints = new RichPopup.PopupHints();
			repPopup.show(hints);
		}
		return null;
	}
	
	public String doPackageRep () throws JRException, IOException, SerialException {
		// The package starts with the credit contract.
		List<JasperPrint> listReports = new ArrayList<JasperPrint>();
		JasperPrint report = ejbReportHelper.getKredDog().obtainReport(application.getId());		
		listReports.add(report);
		
		List<CoApplicant> lstCoAppl = getCoApplicants();
		for (CoApplicant oneCoAppl:lstCoAppl){
			// A contract is added for each co-applicant whose client status is 2Poruchitel, in id
			// order.
			if (!"2Poruchitel".equals(oneCoAppl.getClientStatus())) continue;
			report = ejbReportHelper.getKredDog().obtainReportPoruch(application.getId(), oneCoAppl.getDoc().getId());
			listReports.add(report);
		}
		// A collateral contract is added when there is any collateral, so two such co-applicants
		// plus collateral give four reports.
		if (ejbLogic.listZalog(application, new HashSet<PbDocument>(), true).size()>0) {
			report = ejbReportHelper.getKredDog().obtainReportZalog(application.getId());
			listReports.add(report);
		}
		// All reports are merged into one PDF shown in the report popup.
		reportURL = PbMultimediaServlet.urlMergeReportsToOnePDF(listReports);		
		
		RichPopup.PopupHints hints = new RichPopup.PopupHints();
		repPopup.show(hints);
    	return null;
	}
	
	public String doRepKredDog() throws JRException, IOException {
		// Scheme 7 produces a docx from a report model; other schemes show a PDF in the popup.
		if (getIsSchemeSeven()){
			Object report = ejbReportHelper.getKredDog().obtainReportObj(application.getId());
			ReportHelperWeb.addReportXDocReport("CreditDog", "CreditDog.docx",report);			
			
		}else{
			JasperPrint report = ejbReportHelper.getKredDog().obtainReport(application.getId());
			reportURL = ReportViewerPDF.obtainReportUrl(report, "KredDog", null);
		
			RichPopup.PopupHints hints = new RichPopup.PopupHints();
			repPopup.show(hints);
		}
		return null;
	}
	
	public String doRepPoruchDog(CoApplicant poruch) throws JRException, IOException {
		// The contract for one client of the application, shown in the report popup.
		JasperPrint report = ejbReportHelper.getKredDog().obtainReportPoruch(application.getId(), poruch.getDoc().getId());
		reportURL = ReportViewerPDF.obtainReportUrl(report, "PoruchDog", null);
		if (getIsSchemeSeven()){
		}
		RichPopup.PopupHints hints = new RichPopup.PopupHints();
		repPopup.show(hints);
		return null;
	}
	
	public Boolean getCanViewRepByClient() {
		// Per-client reports are hidden in scheme 7.
		if (getIsSchemeSeven())
			return false;
		else
			return true;
	}
		

	public Boolean getCanDoRepLoanApp() {
		// Only admins and the two TO roles may print it. Scheme 7 allows any state; other schemes
		// only CREATED, WAIT or CORRECT.
		if (ejbMainSingleton.isAdmin() || ejbMainSingleton.isUserInRoles("PreLoanTO") || ejbMainSingleton.isUserInRoles("PreLoanJudicalTO")) {
			if (getIsSchemeSeven())
				return true;
			else
				return application.getState().getCode().equals("CREATED") || application.getState().getCode().equals("WAIT") || application.getState().getCode().equals("CORRECT");
		}
		else 
			return false;
	}
	
	public Boolean getCanDoRepActualCalcPDN() {
		// Offered only when the calculation is switched on and this application needs it.
		if (ejbCalcPdn.isCalcPdnActive())
	    	return ejbCalcPdn.isNeedCalcPDN(application);
		return Boolean.FALSE;
	}
	public void doRepActualCalcPDN() {
		try {
			// Uses the latest calculation. None found throws, which is caught below and shown as
			// an error.
			PbDocument pdn = ejbCalcPdn.findLastPDN(application);
			if (pdn == null) 
				throw new IllegalStateException("По заявке " + application + " нет ни одного Расчета ПДН");
			Object modelReport = ejbCalcPdn.makeLogCalcPDN(pdn);
			ReportHelperWeb.addReportXDocReport("CalculatePDN", "CalculatePDN.docx",modelReport);			
		} catch (Throwable e) {
			JSFUtils.logError(e);
		}
	}
	public String doRepZalogDog() throws JRException, IOException {
		if (getIsSchemeSeven())
			ejbLogic.throwExceptionOnUnusedMethod("doRepZalogDog");
		JasperPrint report = ejbReportHelper.getKredDog().obtainReportZalog(application.getId());
		// The same docID and date parameters are passed to the PDF viewer by each protocol report.
		Map<String,Object> repParams = new HashMap<String, Object>();
		repParams.put("docID", application.getId());
		repParams.put("date", PbSystemData.getServerDate());
		reportURL = ReportViewerPDF.obtainReportUrl(report, "ZalogDog", repParams);
		RichPopup.PopupHints hints = new RichPopup.PopupHints();
		repPopup.show(hints);
		return null;
	}
	
	public Boolean getCanDoRepVotingProtEKK() {
		Boolean canViewRep = false;
		// Offered once the application's log holds an ELCDONE record.
		if (application!=null && ejbDoc.obtainLogRecord(application.getId(), null, "ELCDONE", true)!=null) 
			canViewRep=true;
		// Scheme 7 also requires an admin or one of the listed roles, passed as one
		// comma-separated string.
		return getIsSchemeSeven() ? canViewRep && (ejbMainSingleton.isAdmin() || ejbMainSingleton.isUserInRoles("PreLoanELC,PreLoanTAR,PreLoanTARRUK,PreLoanTO")) : canViewRep; 
	}	
	
	public String doRepVotingProtEKK() throws JRException, IOException, SeveralDocsFoundException {
		// Scheme 7 produces a docx and other schemes a PDF in the popup; the ELC protocol name is
		// reused for both protocols in the PDF case.
		if (getIsSchemeSeven()){
			Object report = ejbReportHelper.getVotingProtEKK().obtainReportWord(application.getId());
			ReportHelperWeb.addReportXDocReport("VotingProtEKK", "VotingProtEKK.docx",report);			
		}else{
			JasperPrint report = ejbReportHelper.getVotingProtEKK().obtainReport(application.getId());
			Map<String,Object> repParams = new HashMap<String, Object>();
			repParams.put("docID", application.getId());
			repParams.put("date", PbSystemData.getServerDate());
			reportURL = ReportViewerPDF.obtainReportUrl(report, "ELCProtocol", repParams);
			RichPopup.PopupHints hints = new RichPopup.PopupHints();
			repPopup.show(hints);
		}
		return null;
	}
	
	public void doRepScoring() {
		// Builds the scoring report for the application and main applicant as a docx.
		Object report = ejbReportHelper.getScoringAktiv().obtainReport(application,mainApplicant);
		ReportHelperWeb.addReportXDocReport("Scoring", "Scoring.docx",report);			
	}
	
	
	public Boolean getCanDoRepScoring() {
		if (getIsSchemeSeven()){
			String stateCode=application.getState().getCode();
			// This is a substring search in a space-separated list, so a state such as ELC gives
			// true and CREATED gives false.
			if ("FINISHED CONFIRMED APPROVED2 ELC ELCDONE HEADS".contains(stateCode)){
				return true;
			}
		}
		return false;
	}
	
	
	public Boolean getCanDoClientEsiaReport() {
		// Offered whenever an application is loaded.
		if (application != null )
			return true;
		return false;
	}
	
	public String doClientEsiaReport() {
		try {
		
		// The main applicant is reloaded from the application, not taken from the field.
		PbDocument mainClient = ejbLogic.obtainApplicant(application, true, true);
        ejbDoc.obtainFields(mainClient);
        ByteArrayOutputStream outPdf = ejbEsiaReports.obtainClientEsiaReport(mainClient);
        // The INN, when present, is wrapped in underscores, so INN 7701 gives "EsiaReport_7701_".
        // Any failure shows a generic message.
        String name = "EsiaReport" + (PbUtils.isStringEmpty(mainClient.obtainStringFieldValue("INN")) ? "" : "_" + mainClient.obtainStringFieldValue("INN") + "_");
        reportURL = PbMultimediaServlet.urlMergePDFStream(outPdf, name);
        RichPopup.PopupHints hints = new RichPopup.PopupHints();
        repPopup.show(hints);
		
        } catch(Exception ex) {
        	// ошибка при запуске отчета (вероятно не все поля заявки заполнены)
        	FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
        			"Ошибка при запуске отчета", "Возможно заполнены не все поля заявки");		
			JSFUtils.addMessage(msg);
        }
		return null;
	}
	
	public Boolean getCanDoRepVotingProtADM() {
		if (getIsSchemeSeven()){
			Boolean canViewRep = false;
			// Offered in scheme 7 once the log holds a HEADS record and the user has one of the
			// listed roles.
			if (application!=null && ejbDoc.obtainLogRecord(application.getId(), null, "HEADS", true)!=null) 
				canViewRep=true;
			return (canViewRep && (ejbMainSingleton.isAdmin() || ejbMainSingleton.isUserInRoles("PreLoanELC,PreLoanTAR,PreLoanTARRUK,PreLoanTO")));
		}else{
			return false;
		}
	}	
	
	public String doRepVotingProtADM() throws JRException, IOException, SeveralDocsFoundException {
		if (getIsSchemeSeven()){
			Object report = ejbReportHelper.getVotingProtEKK().obtainReportWord(application.getId(),"VotingProtADM");
			ReportHelperWeb.addReportXDocReport("VotingProtADM", "VotingProtADM.docx",report);			
		}else{
			JasperPrint report = ejbReportHelper.getVotingProtEKK().obtainReport(application.getId(),"VotingProtADM");
			Map<String,Object> repParams = new HashMap<String, Object>();
			repParams.put("docID", application.getId());
			repParams.put("date", PbSystemData.getServerDate());
			reportURL = ReportViewerPDF.obtainReportUrl(report, "ELCProtocol", repParams);
			RichPopup.PopupHints hints = new RichPopup.PopupHints();
			repPopup.show(hints);
		}
		return null;
	}
    
    
    public String getKredName(){
        // The wording follows MFO mode, and a null mode counts as bank wording.
        return Boolean.TRUE.equals(PbSystemData.getMfoMode())?"Договор займа":"Кредитный договор";        
    }
    
    public Boolean getCanDoRepZalogDog(){
        // Never offered in scheme 7.
        if(getIsSchemeSeven())return false;
        // The commas make the match exact: SIGNED is found as ",SIGNED,", while a code that only
        // contains SIGNED would not match.
        if(",CONFIRMED,SIGNED,FINISHED,".contains(","+application.getState().getCode()+",")){
            return ejbLogic.listZalog(application, null, true).size()>0;
        }
        return false;
    }    

    public Boolean getCanDoRepKredDog(){
        // The same exact match as getCanDoRepZalogDog, with no collateral needed.
        if(",CONFIRMED,SIGNED,FINISHED,".contains(","+application.getState().getCode()+",")){
            return true;
        }
        return false;
    }

    public Boolean getShowReports(){
        // Hidden only for an application not yet saved, that is with a null id. A null application
        // still gives true.
        if(application != null){
            if(application.getId()==null){
                return false;
            }
        }
        return true;
    }
    public List<PbDocument> getAllClients(){
        // The main applicant comes first, then the co-applicant documents in getCoApplicantDocs
        // order.
        if(allClients==null || refreshClientDocs){
            allClients = new ArrayList<PbDocument>();
            allClients.add(getMainApplicant());
            for(PbDocument coApplicant:getCoApplicantDocs()){
                allClients.add(coApplicant);
            }
            refreshClientDocs = false;
        }
        return allClients;
    }

    protected Boolean canAddDocument(String typDCode){
        // A document type may be added when the user may enter its CREATED state.
        PbDocumentType type = ejbDocType.find(typDCode);
        return ejbDocType.hasStateAccess(ejbDocType.findState(type.getId(), "CREATED").getId());
    }
    public Boolean getIsSchemeSeven(){
        if(isSchemeSeven==null){
            // Compares the configured schema code once and keeps the result; the three getters
            // below work the same way.
            isSchemeSeven = PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA07_CODE);
        }
        return isSchemeSeven;
    }
    public Boolean getIsSchemeFour(){
        if(isSchemeFour==null){
            isSchemeFour = PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA04_CODE);
        }
        return isSchemeFour;
    }
    public Boolean getIsSchemeThree(){
        if(isSchemeThree==null){
            isSchemeThree = PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA03_CODE);
        }
        return isSchemeThree;
    }
    public Boolean getIsSchemeOne(){
        if(isSchemeOne==null){
            isSchemeOne = PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA01_CODE);
        }
        return isSchemeOne;
    }
    public Boolean getCanViewChecks(){
        if(canViewChecks==null){
            // Asked of the logic service once and kept.
            canViewChecks = ejbLogic.canViewChecks();
        }
        return canViewChecks;
    }
    public Boolean getCanViewSimilar(){
        if(canViewSimilar==null){
            canViewSimilar = ejbLogic.canViewSimilar();
        }
        return canViewSimilar;
    }

    public List<PbDocument> obtainListClientsRoles(){
        // This class has no connectors or roles, so a new empty list goes to validation and
        // updateChangedApplication.
        return new ArrayList<PbDocument>();
    }

    public List<PbDocument> obtainListClientsConnectors(){
        return new ArrayList<PbDocument>();
    }

    protected <T extends PreLoanAbstractCalcEnteredData> T formMBEnteredData(String codeKredProgram){
        // The cast to the caller's type is unchecked. Only the main applicant, the application and
        // the program code are filled.
        return (T)ejbLogic.formEnteredData(mainApplicant, null, null, application, null, null, null, null, codeKredProgram);
    }
    
    public Boolean obtainIsJudicalApplicant(PbDocument client){
        // Decides the judicial flag stored in each CoApplicant wrapper.
        return ejbClientsLogic.obtainClientIsJudicalEntity(client);
    }


    public Boolean obtainIsIPApplicant(PbDocument client){
        return ejbClientsLogic.obtainClientIsIP(client);
    }
    
    public void setUiManager(UIManager uiManager) {
        this.uiManager = uiManager;
    }

    public UIManager getUiManager() {
        if(uiManager==null){
            // Falls back to the manager in page flow scope when none was injected.
            uiManager = (UIManager)JSFUtils.getELValue("#{pageFlowScope.uiManager}", UIManager.class);
        }
        return uiManager;
    }
    
    protected <T>T obtainProgramProperty(String code){
        // null when no program is chosen; otherwise the program's additional field, cast to the
        // caller's type.
        if(kredProgram==null)return null;
        return (T)ejbGloss.find(programGlossCode, kredProgram).obtainAddFieldValue(code);
    }
    
    protected <T>T obtainProductProperty(String code){
        // null when no product is chosen; getIsMultiTrancheAllowed treats that as false.
        if(loanProduct==null)return null;
        return (T)ejbGloss.find(productGlossCode, loanProduct).obtainAddFieldValue(code);
    } // Тип процентной ставки в качестве строки

    public void setPrcStav(BigDecimal prcStav) {
        this.prcStav = prcStav;
    }

    public BigDecimal getPrcStav() {
        return prcStav;
    }

    public String getPrcStavTypeName() {
        return prcStavTypeName;
    }

    public String getLoanTermTypeName() {
        // Cached until installNewProduct resets it. No term type gives "", so the bound texts stay
        // readable.
        if(loanTermTypeName == null){
            Glossary loanTermType = ejbLogic.obtainLoanTermType(application);
            loanTermTypeName = loanTermType==null?"":(String)loanTermType.obtainAddFieldValue("ShortName");
        }
        return loanTermTypeName;
    }


    public String getBankCardIdLabel(){
        // Each of these labels switches on MFO mode, and a null mode counts as bank wording.
        return Boolean.TRUE.equals(PbSystemData.getMfoMode())?"Карта для выдачи займа":"Банковская карта для выдачи кредита";
    }

    public String getBankAccountIdLabel(){
        return Boolean.TRUE.equals(PbSystemData.getMfoMode())?"Счет для выдачи займа":"Банковский счет для выдачи кредита";
    }

    public String getBankCardsInputDetailText(){
        return Boolean.TRUE.equals(PbSystemData.getMfoMode())?"Ввод данных о новой карте":"Ввод данных о новой банковской карте";
    }
    public String getBankAccountsInputDetailText(){
        return Boolean.TRUE.equals(PbSystemData.getMfoMode())?"Ввод данных о новом счете":"Ввод данных о новом банковском счете";
    }

    public String getKredInPartnerLabel(){        
        return "Кредитование в организациях - партнерах"+(Boolean.TRUE.equals(PbSystemData.getMfoMode())?"":" банка");
    }    

    public String getInfoSourceLabel(){
        return "Источник информации об услуге"+(Boolean.TRUE.equals(PbSystemData.getMfoMode())?"":" Банка");
    }


    public Boolean getStateFondMode(){
        // Read from system data on every call.
        return PbSystemData.getFondMode();
    }

    public Map<String,Object> obtainDefaultDebtorRoleFields(Boolean isNewClient, Long idStatus){
        Map<String,Object> fldValues = new HashMap<String,Object>();
        // Only a new client gets zero spending defaults; an existing client gets an empty map, so
        // its stored values stay.
        if(isNewClient){
            fldValues.put("SpendAlymony", BigDecimal.ZERO);
            fldValues.put("SpendOtherLoans", BigDecimal.ZERO);
            fldValues.put("SpendOther", BigDecimal.ZERO);

            fldValues.put("SpendingIzdNmb", 0);
        }
        return fldValues;
    }


    public List<String> getErrorLst() {
        // The live list, which move fills and clears.
        return errorLst;
    }

    public void setErrorMessagesBox(RichPanelBox errorMessagesBox) {
        if(this.errorMessagesBox == null){
            this.errorMessagesBox = ComponentReference.newUIComponentReference(errorMessagesBox);
        }
    }

    public RichPanelBox getErrorMessagesBox() {
        return errorMessagesBox == null ? null : errorMessagesBox.getComponent();
    }
    
    protected void clearErrorLst(){
        // Clearing also opens and redraws the box, so it stops showing old messages.
        errorLst.clear();
        refreshErrorMessages();
    }
    
    protected void addErrorToLst(String strErr){
        errorLst.add(strErr);
    }
    
    protected void refreshErrorMessages(){
         // The box is optional on the page, so an unbound box is skipped.
         if(getErrorMessagesBox()!=null){
             getErrorMessagesBox().setDisclosed(true);
             AdfFacesContext.getCurrentInstance().addPartialTarget(getErrorMessagesBox());
         }
    }

    public Map<String,Object> obtainDefaultConnectorFields(Boolean isNewClient, Boolean isJudicalApp, Boolean isJudicalClient, Long idStatus){
        // Delegates to the logic service unchanged.
        return ejbLogic.obtainDefaultConnectorFields(isNewClient, isJudicalApp, isJudicalClient, idStatus);
    }
    
    public void setSnilsComp(RichInputText snilsComp) {
        this.snilsComp = snilsComp;
    }

    public RichInputText getSnilsComp() {
        return snilsComp;
    }


// Тип ГАШ автоматически определяется по кредитному продукту

    protected void updateGashType(){
        // Copies the product's repayment type into GashType. In scheme 7 an existing GashType is
        // left as it is.
        if(loanProduct!=null){
            if(application.obtainFieldValue("GashType") == null || !getIsSchemeSeven()){ // Не меняем, если уже стоит
                // The product record is looked up at the application date, and a product without a
                // GashType leaves the field unchanged.
                Long idGashType = (Long)ejbLogic.obtainProductrecord(productGlossCode, loanProduct, application.getDat()).obtainAddFieldValue("GashType");
                if(idGashType!=null){
                    ejbDoc.putFieldValue(application, "GashType", idGashType);
                    if(getCntrGashType()!=null){
                        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrGashType());
                    }
                    if(getCntrPanelContractGraph()!=null){
                        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrPanelContractGraph());
                    }
                }
            }
        }
    } // Для ссылки на контрол ввода вида ГАШа

    public void setCntrGashType(RichDeclarativeComponent cntrGashType) {
        // Keeps the first component only; the getter looks the live one up each time.
        if(this.cntrGashType == null){
            this.cntrGashType = ComponentReference.newUIComponentReference(cntrGashType);;
        }
    }

    public RichDeclarativeComponent getCntrGashType() {
        return cntrGashType == null ? null : cntrGashType.getComponent();
    } // Для ссылки на панель графика контракта

    public void setCntrPanelContractGraph(RichPanelGroupLayout cntrPanelContractGraph) {
        if(this.cntrPanelContractGraph == null){
            this.cntrPanelContractGraph = ComponentReference.newUIComponentReference(cntrPanelContractGraph);;
        }
    }

    public RichPanelGroupLayout getCntrPanelContractGraph() {
        return cntrPanelContractGraph == null ? null : cntrPanelContractGraph.getComponent();
    }


    public Boolean getIsContractGashType(){ // Что это договор
        // True only when GashType is set and its glossary code is Contract.
        return application.obtainFieldValue("GashType") == null ? false : "Contract".equals(ejbGloss.find((Long)application.obtainFieldValue("GashType"), application.getDat()).getCode());
    }
    public Date getDateFinishLoan(){
        // Cached until a term or date listener nulls it.
        if(dateFinishLoan==null){
            dateFinishLoan = ejbLogic.obtainLoanDateEnd(application, null);
        }
        return dateFinishLoan;
    }

    public Boolean getIsApplicationOfIP(){
        // Asked once. filterIssuingMethod calls this for each item it checks.
        if(isApplicationOfIP==null){
            isApplicationOfIP = ejbLogic.isApplicationOfIP(application);
        }
        return isApplicationOfIP;
    }

    @SuppressWarnings("unchecked")
    public void filterIssuingMethod(List items, Date dat, String pbFilterParameter){
        // Keeps by case: an IP in MFO mode keeps only BANKACCOUNT; an IP in bank mode keeps
        // INTERNAL and BANKACCOUNT; others in MFO mode lose INTERNAL and BANKACCOUNT; others in
        // bank mode lose CARD, ACCOUNT and BANKACCOUNT. A non-IP bank-mode list [CARD, INTERNAL]
        // becomes [INTERNAL].
        Iterator<Glossary> itr = items.iterator();

        while (itr.hasNext()){
            Glossary item = itr.next();
            if(getIsApplicationOfIP()){
                if(Boolean.TRUE.equals(PbSystemData.getMfoMode())){
                    if(!item.getCode().equals("BANKACCOUNT")){
                        itr.remove();
                    }
                } else {
                if(!item.getCode().equals("INTERNAL") && !item.getCode().equals("BANKACCOUNT")){
                    itr.remove();
                }
                }
            } else {
                if(Boolean.TRUE.equals(PbSystemData.getMfoMode())){
                    if(item.getCode().equals("INTERNAL") || item.getCode().equals("BANKACCOUNT")){
                        itr.remove();
                    }
                } else {
                if(item.getCode().equals("CARD") || item.getCode().equals("ACCOUNT") || item.getCode().equals("BANKACCOUNT")){
                    itr.remove();
                }
                }
            }
        }

    }
    public Map<PbDocument, List<Long>> getDocsRelatedForScanList(){
        // Each key is a document whose scans belong to the application, mapped to the ids of the
        // documents it relates to. The clients themselves map to null.
        if(docsRelatedForScanList==null || refreshRelatedForScanList){
            docsRelatedForScanList = new HashMap<PbDocument, List<Long>>();
            // The main applicant's connector maps to the main applicant's id.
            docsRelatedForScanList.put(getMainApplicant(), null);
// Добавляем связанные с основным заемщиком документы
            docsRelatedForScanList.put(getMainApplicantData().getAppConnector(), Arrays.asList(getMainApplicant().getId()));
            // Each co-applicant adds itself and its connector in the same way.
            for(CoApplicant coApplicant:getCoApplicants()){
                docsRelatedForScanList.put(coApplicant.getDoc(), null);
// Добавляем связанные с созаемщиком документы
                docsRelatedForScanList.put(coApplicant.getAppConnector(), Arrays.asList(coApplicant.getDoc().getId()));
            }
            // Collateral held through a property connector scans the connector, related to the
            // collateral, and the collateral itself with null. Other collateral relates to its
            // parent's id.
            for(PbDocument zalog:ejbLogic.listZalog(application, null, false)){
                PbDocument connector = ejbLogic.obtainApplicationPropertyConnector(application.getId(), zalog.getId());
                if(connector != null){ // Если залог в поручительстве, то сканируем коннектор
                    docsRelatedForScanList.put(connector, Arrays.asList(zalog.getId()));
                    docsRelatedForScanList.put(zalog, null);
                } else {
                    docsRelatedForScanList.put(zalog, Arrays.asList(zalog.getParentId()));
                }
            }
            // The keys live in a HashMap, so iteration order is not defined, and a repeated
            // document keeps the last value put.
            refreshRelatedForScanList = false;
        }
        return docsRelatedForScanList;
    }

    public Boolean getIsCardIssuingMethod(){
        // Scheme 7 has no issuing-method panels, so all four of these checks give false there.
        if(getIsSchemeSeven()) return false;
        Long idIssuingMethod = (Long)application.obtainFieldValue("IssuingMethod");
        return idIssuingMethod != null && "CARD".equals(ejbGloss.find(idIssuingMethod, application.getDat()).getCode());
    }


    public Boolean getIsAccountIssuingMethod(){
        if(getIsSchemeSeven()) return false;
        Long idIssuingMethod = (Long)application.obtainFieldValue("IssuingMethod");
        return idIssuingMethod != null && "ACCOUNT".equals(ejbGloss.find(idIssuingMethod, application.getDat()).getCode());
    }

    public Boolean getIsBankAccountIssuingMethod(){
        if(getIsSchemeSeven()) return false;
        Long idIssuingMethod = (Long)application.obtainFieldValue("IssuingMethod");
        return idIssuingMethod != null && "BANKACCOUNT".equals(ejbGloss.find(idIssuingMethod, application.getDat()).getCode());
    }

    public Boolean getIsInternalAccountIssuingMethod(){
        if(getIsSchemeSeven()) return false;
        Long idIssuingMethod = (Long)application.obtainFieldValue("IssuingMethod");
        return idIssuingMethod != null && "INTERNAL".equals(ejbGloss.find(idIssuingMethod, application.getDat()).getCode());
    }

    @SuppressWarnings("unchecked")
    public void clientBankCardList(List list, Date date, PbDocFilterParameters pbDocFilterParameters, Object object){
        // Replaces the contents of the list the component passed in with the cached client list.
        list.clear();
        list.addAll(getListClientBankCards());
    }

    @SuppressWarnings("unchecked")
    public void clientBankAccountList(List list, Date date, PbDocFilterParameters pbDocFilterParameters, Object object){
        list.clear();
        list.addAll(getListClientBankAccounts());
    }

    @SuppressWarnings("unchecked")
    public void clientInternalAccountList(List list, Date date, PbDocFilterParameters pbDocFilterParameters, Object object){
        list.clear();
        list.addAll(getListClientInternalAccounts());
    }
    public List<PbDocument> getListClientBankCards() {
        // Loaded for the main applicant on first read and nulled after a new card is saved.
        if(listClientBankCards==null){
            listClientBankCards = ejbClientsLogic.obtainClientBankCards(mainApplicant.getId(), null, true);
        }
        return listClientBankCards;
    }
    public List<PbDocument> getListClientBankAccounts() {
        if(listClientBankAccounts==null){
            listClientBankAccounts = ejbClientsLogic.obtainClientBankAccounts(mainApplicant.getId(), null, true);
        }
        return listClientBankAccounts;
    }
    public List<PbDocument> getListClientInternalAccounts() {
        if(listClientInternalAccounts==null){
            listClientInternalAccounts = ejbClientsLogic.findClientAccounts(mainApplicant.getId(), false, null);
        }
        return listClientInternalAccounts;
    }

    public void doSaveNewBankCard(Long idNewDoc){
        // Nulling the cache makes the list include the new card, which also becomes the
        // application's BankCardId.
        listClientBankCards = null;
// Проставляем новую карту заемщику
        ejbDoc.putFieldValue(application, "BankCardId", idNewDoc);

// Уведомляем о необходимости обновления панели        
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrlBankCard());
    }

    public void doSaveNewBankAccount(Long idNewDoc){
        // The new account becomes BankAccountId, and the transport cache for the bank accounts
        // component is cleared so it reloads.
        listClientBankAccounts = null;
// Проставляем новый счет заемщику
        ejbDoc.putFieldValue(application, "BankAccountId", idNewDoc);
        
// Уведомляем о необходимости обновления панели
        PbTransportUtils.clear(new String[]{"ru.welvatec.clients.ClientBankAccounts01Component"});
    }

    public void setCntrlBankCard(RichDeclarativeComponent cntrlBankCard) {
        // Keeps the first component only; the getter looks the live one up each time.
        if (this.cntrlBankCard == null) {
            this.cntrlBankCard = ComponentReference.newUIComponentReference(cntrlBankCard);
        }
    }

    public RichDeclarativeComponent getCntrlBankCard() {
        return cntrlBankCard == null ? null : cntrlBankCard.getComponent();
    }

    public void setCntrlBankAccount(RichDeclarativeComponent cntrlBankAccount) {
        if (this.cntrlBankAccount == null) {
            this.cntrlBankAccount = ComponentReference.newUIComponentReference(cntrlBankAccount);
        }
    }

    public RichDeclarativeComponent getCntrlBankAccount() {
        return cntrlBankAccount == null ? null : cntrlBankAccount.getComponent();
    }

    public void listenChangeIssuingMethod(ValueChangeEvent valueChangeEvent) {
        // Any change, clearing included, drops the chosen bank account because it may not suit the
        // new method.
        if (valueChangeEvent.getNewValue() == null || ! valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            ejbDoc.putFieldValue(application, "BankAccountId", null);
        }
    }

    public void doSaveClientBankAccounts() {
        // The account list reloads on the next read, and the control redraws if bound.
        listClientBankAccounts = null;

        if (getCntrlBankAccount() != null) AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrlBankAccount());
    }

    protected PbDocument obtainCheckDoc() {
        // This class has no check document to pass to validation.
        return null;
    }

    public void filterResponsible(List items, Date dat, String pbFilterParameter) {
        // The two false flags are passed to the schema service unchanged.
        ejbPlSchema.filterApplicationResponsible(items, dat, pbFilterParameter, false, false);
    }

    /** The role whose users the responsible's choice (filterResponsible) offers: the underwriters. */
    public String getFilterResponsibleParam() {
        return "PreLoanTAR";
    }

    public PbDocument obtainClientAppConnector(Long idClient) {
        // Needs an entry for idClient in getMapClientsConnectors; the inner map is keyed by the
        // connector's document type code.
        return getMapClientsConnectors().get(idClient).get(ejbClientsLogic.obtainConnectorDocType(idClient, application).getCode());
    }

    public PbDocument obtainClientJobConnector(Long idClient) {
        return getMapClientsConnectors().get(idClient).get("EmployerConnector");
    }

    public Map<Long, Map<String, PbDocument>> getMapClientsConnectors() {
        // A new empty map is built on every call.
        return new HashMap<>();
    }

    public List<CoApplicant> getAllApplicants() {
        // Rebuilt after client changes: the main applicant's wrapper first, then the co-applicants
        // in id order.
        if (allApplicants == null || refreshAllApplicants) {
            allApplicants = new ArrayList<CoApplicant>();
            allApplicants.add(getMainApplicantData());
            allApplicants.addAll(getCoApplicants());
            refreshAllApplicants = false;
        }

        return allApplicants;
    }

    protected CoApplicant getMainApplicantData() {
        // The main applicant's wrapper carries its connectors and role documents as well, unlike
        // the co-applicant wrappers built in getCoApplicants.
        return new CoApplicant("Заемщик", getMainApplicant(), obtainClientAppConnector(getMainApplicant().getId()), obtainClientJobConnector(getMainApplicant().getId()), ejbClientsLogic.obtainListAllRolesDocuments(getMainApplicant()), ejbLogic, obtainIsJudicalApplicant(getMainApplicant()), obtainApplicantStatus(getMainApplicant()));
    }

    public void setAllApplicants(List<CoApplicant> allApplicants) {
        this.allApplicants = allApplicants;
    }

    protected void refreshTabs() {
        // Redraws the tab panel when it is bound.
        if (getCntrTopPanel() != null) AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrTopPanel());
    }

    public void changeTermLoan(ValueChangeEvent valueChangeEvent) {
        // A changed term drops the cached end date so it is computed again.
        if (valueChangeEvent.getNewValue() == null || ! valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            dateFinishLoan = null;
        }
    }

    protected RichDeclarativeComponent getCorrectControlProduct() {
        // The product control to redraw after doPodbor changes the product on its own.
        return controlProduct;
    }

    public void filterLoanHistory(List items, Date dat, String pbFilterParameter){
        // Drops the loan history entry coded Automat and keeps the others.
        for (Iterator<Glossary> itr = items.iterator();itr.hasNext();) {
            Glossary item = itr.next();

            if ("Automat".equals(item.getCode())) {
                itr.remove();
            }
        }
    }

    public Long getBankruptMultimediaId() {
        // Reads from the open check, so getEditItemCheck may start a new SB check if none is open.
        return (Long) getEditItemCheck().obtainFieldValue("IdMultiMedia");
    }

    public Long getBankruptMultimediaMsgId() {
            return (Long) getEditItemCheck().obtainFieldValue("IdMultiMediaMsg");
    }

    public Boolean getOnlyAutoType() {
        // Only scheme 7 restricts, when the program code is AUTO. LoanProgram must then be set.
        if (onlyAutoType == null) {
            if (getIsSchemeSeven()) {
                onlyAutoType = "AUTO".equals(ejbGloss.find((Long)application.obtainFieldValue("LoanProgram"), application.getDat()).getCode());
            } else {
                onlyAutoType = false;
            }
        }

        return onlyAutoType;
    }

    public Boolean getOnlyRealtyType() {
        if (onlyRealtyType == null) {
            if (getIsSchemeSeven()) {
                onlyRealtyType = "IPOT".equals(ejbGloss.find((Long)application.obtainFieldValue("LoanProgram"), application.getDat()).getCode());
            } else {
                onlyRealtyType = false;
            }
        }

        return onlyRealtyType;
    }

    public String passportFilterMaskProvider(Object maskParameter, String maskedFieldCode) {
        // The document type id picks its series or number pattern, as the masked field code asks.
        if (maskParameter != null) {
            String pattern = null;
            Glossary docTypeMain = ejbGloss.find((Long) maskParameter, PbSystemData.getServerDate());

            // A field code other than these two leaves the pattern null, which is still passed to
            // the converter.
            switch (maskedFieldCode) {
                case "PassportSeries":
                    pattern = (String) docTypeMain.obtainAddFieldValue("SeriesPattern");
                    break;
                case "PassportNumber":
                    pattern = (String) docTypeMain.obtainAddFieldValue("NumberPattern");
                    break;
            }

            return ejbService.convertDocSeriesNumberPatternToInputMask(pattern);
        }

        return null;
    }

    public void setPrcStavBorders(String prcStavBorders) {
        this.prcStavBorders = prcStavBorders;
    }

    public String getPrcStavBorders() {
        return prcStavBorders;
    }

    public Boolean getPrcStavEditable(){
        // With no product the rate is not editable; otherwise the product decides.
        if (loanProduct==null) return false;

        return ejbLogic.obtainPrcStavIsVariable(productGlossCode, loanProduct, application.getDat());
    }

    public String[] validatePrcStav(FacesContext facesContext,UIComponent component, Object additionalParameter, String bindingTarget, Object bindingSource) {
        // Unlike the sum and term validators, a missing bound here is an error.
        String err[] = new String[2];

        // This local takes the product code sent with the form and hides the loanProduct field
        // for the rest of the method.
        String loanProduct = obtainSentProduct();
        Date dat = application.getDat();
        // The value arrives in additionalParameter, and bindingTarget supplies the text that opens
        // the message.
        BigDecimal val = (BigDecimal) additionalParameter;
        BigDecimal minSum = ejbLogic.obtainMinimumPrcStav(productGlossCode, loanProduct, dat);
        BigDecimal maxSum = ejbLogic.obtainMaximumPrcStav(productGlossCode, loanProduct, dat);;

        if (minSum==null) {
            err[0] = "Неверная процентная ставка";
            err[1]="Для продукта " + loanProduct + " не указана минимальная процентная ставка";
        } else if (maxSum==null) {
            err[0] = "Неверная процентная ставка";
            err[1]="Для продукта " + loanProduct + " не указана максимальная процентная ставка";
        } else if (val.compareTo(minSum)==-1||val.compareTo(maxSum)==1) {
            err[0]="Неверная процентная ставка";
            err[1]= bindingTarget + " ставка по кредиту должна быть от " + minSum.toPlainString() + " до " + maxSum.toPlainString() + " " + (prcStavTypeName==null?"":prcStavTypeName);
        }

        return err;
    }

    public Boolean getUseLoanSubsidy() {
        // Needs fund mode and the UseLoanSubsidy general option.
        return getStateFondMode() && ejbGloss.obtainGeneralOptionBooleanVal("UseLoanSubsidy");
    }

    public Boolean getNeedShowNomDog() {
        // Always true in this class.
        return true;
    }

    public RichDeclarativeComponent getCntrNomDog() {
        return cntrNomDog == null ? null : cntrNomDog.getComponent();
    }

    public void setCntrNomDog(RichDeclarativeComponent cntrNomDog) {
        if (this.cntrNomDog == null) {
            this.cntrNomDog = ComponentReference.newUIComponentReference(cntrNomDog);
        }
    }

    /**
     * Falls back to the application date when no planned issue date is stored (the card's date input
     * stores a java.util.Date).
     */
    public Date getDateStartLoan() {
        // The field's value is converted to java.sql.Date by its millisecond time.
        java.util.Date planIssueDate = (java.util.Date) application.obtainFieldValue("PlanIssueDate");
        return planIssueDate != null ? new Date(planIssueDate.getTime()) : application.getDat();
    }

    public Boolean getIssueDateRequired() {
        // A date is required only for a Contract repayment type.
        Long idGashType = (Long) application.obtainFieldValue("GashType");

        return idGashType != null && "Contract".equals(ejbGloss.find(idGashType, application.getDat()).getCode());
    }

    public RichDeclarativeComponent getCntrPlanIssueDate() {
        return cntrPlanIssueDate == null ? null : cntrPlanIssueDate.getComponent();
    }

    public void setCntrPlanIssueDate(RichDeclarativeComponent cntrPlanIssueDate) {
        if (this.cntrPlanIssueDate == null) {
            this.cntrPlanIssueDate = ComponentReference.newUIComponentReference(cntrPlanIssueDate);
        }
    }

    public RichDeclarativeComponent getCntrLastPaymentDate() {
        return cntrLastPaymentDate == null ? null : cntrLastPaymentDate.getComponent();
    }

    public void setCntrLastPaymentDate(RichDeclarativeComponent cntrLastPaymentDate) {
        if (this.cntrLastPaymentDate == null) {
            this.cntrLastPaymentDate = ComponentReference.newUIComponentReference(cntrLastPaymentDate);
        }
    }

    public RichDeclarativeComponent getCntrTermLoan() {
        return cntrTermLoan == null ? null : cntrTermLoan.getComponent();
    }

    public void setCntrTermLoan(RichDeclarativeComponent cntrTermLoan) {
        if (this.cntrTermLoan == null) {
            this.cntrTermLoan = ComponentReference.newUIComponentReference(cntrTermLoan);
        }
    }

    public void rebuildGraphAction(Date issueDate, Date payStartDate, Date payEndDate) {
        // Only the issue date is used. It is stored, and the end date dropped, only when it
        // differs from the stored date or none is stored.
        if (issueDate != null && (application.obtainFieldValue("PlanIssueDate") == null || issueDate.compareTo((java.util.Date) application.obtainFieldValue("PlanIssueDate")) != 0)) {
            ejbDoc.putFieldValue(application, "PlanIssueDate", issueDate);
            dateFinishLoan = null;
            // The application is saved at once, and a failed save is only logged.
            doSaveIntermidiate(null);

            if (getCntrPlanIssueDate() != null) AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrPlanIssueDate());
        }
    }

    public void changePlanIssueDate(ValueChangeEvent valueChangeEvent) {
        // A change drops the cached end date and the last-payment limits so their getters
        // recompute.
        if (valueChangeEvent.getNewValue() == null || ! valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            dateFinishLoan = null;
            maxLastPaymentDate = null;
            minLastPaymentDate = null;
            java.util.Date date1 =(java.util.Date)valueChangeEvent.getNewValue();
            // a cleared field gives no date; calcLoanTerm skips the calculation then
            Date newVal = date1 == null ? null : new Date(date1.getTime());

            java.util.Date lastPaymentDate = (java.util.Date) application.obtainFieldValue("PlanLastPaymentDate");
            // The term is recalculated from the new issue date and the stored last payment date.
            calcLoanTerm(newVal, lastPaymentDate == null ? null : new Date(lastPaymentDate.getTime()));

            if (getCntrPanelContractGraph() != null) AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrPanelContractGraph());
            if (getCntrLastPaymentDate() != null) AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrLastPaymentDate());
        }
    }

    public void changeLastPaymentDate(ValueChangeEvent valueChangeEvent) {
        // The same resets as for the issue date.
        if (valueChangeEvent.getNewValue() == null || ! valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            dateFinishLoan = null;
            maxLastPaymentDate = null;
            minLastPaymentDate = null;
            java.util.Date date1 =(java.util.Date)valueChangeEvent.getNewValue();
            // a cleared field gives no date; calcLoanTerm skips the calculation then
            Date newVal = date1 == null ? null : new Date(date1.getTime());

            // The start is the planned issue date, or the application date if none is stored.
            calcLoanTerm(getDateStartLoan(), newVal);

            if (getCntrPanelContractGraph() != null) AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrPanelContractGraph());
        }
    }

    public void changeIsLastPaymentDateManual(ValueChangeEvent valueChangeEvent) {
        // Only an actual change of a non-null value acts.
        if (valueChangeEvent.getNewValue() != null && ! valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {

            Date newLastPaymentDate = null;

            // Turning the flag on fills the last payment date from the computed loan end; turning
            // it off clears it.
            if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
                newLastPaymentDate = ejbLogic.obtainLoanDateEnd(application, null);
            }

            ejbDoc.putFieldValue(application, "PlanLastPaymentDate", newLastPaymentDate);

            if (getCntrLastPaymentDate() != null) AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrLastPaymentDate());
            if (getCntrTermLoan() != null) AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrTermLoan());
        }
    }

    public Boolean getIsLastPaymentDateManual() {
        // An unfetched field counts as not manual.
        return application.isFieldFetched("IsLastPaymentDateManual") && Boolean.TRUE.equals(application.obtainFieldValue("IsLastPaymentDateManual"));
    }

    protected void calcLoanTerm(Date startDate, Date finishDate) {
        // Needs both dates and a term type. The term is then counted in that type's units and
        // written to TermLoan.
        Glossary loanTermType = ejbLogic.obtainLoanTermType(application);
        if (startDate != null && finishDate != null && loanTermType != null) {
            Integer newTerm = ejbLogic.calcLoanTerm(loanTermType.getCode(), startDate, finishDate);

            ejbDoc.putFieldValue(application, "TermLoan", newTerm);

            if (getCntrTermLoan() != null) AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrTermLoan());
        }
    }

    public Date getMinLastPaymentDate() {
        // Cached until a product or date change nulls it.
        if (minLastPaymentDate == null) {

            // With no product, the earliest date is the day after the start.
            minLastPaymentDate = PbUtils.addDay(getDateStartLoan(), 1);

            if (loanProduct != null && productGlossCode != null) {
                String loanTermType = ejbLogic.obtainLoanTermType(application).getCode();

                Integer minTerm = ejbLogic.obtainMinimumTerm(productGlossCode, loanProduct, application.getDat());
                // With a product, the earliest date is the start plus the product's minimum term
                // in the application's term type.
                minLastPaymentDate = ejbLogic.obtainLoanDateEnd(loanTermType, minTerm, getDateStartLoan());
            }
        }

        return minLastPaymentDate;
    }

    public Date getMaxLastPaymentDate() {
        // Cached until a product or date change nulls it.
        if (maxLastPaymentDate == null) {

            // With no product, the latest date is the loan end worked out from the application.
            maxLastPaymentDate = ejbLogic.obtainLoanDateEnd(application, null);

            if (loanProduct != null && productGlossCode != null) {
                String loanTermType = ejbLogic.obtainLoanTermType(application).getCode();

                Integer maxTerm = ejbLogic.obtainMaximumTerm(productGlossCode, loanProduct, application.getDat());
                // With a product, the latest date is the start plus the product's maximum term.
                maxLastPaymentDate = ejbLogic.obtainLoanDateEnd(loanTermType, maxTerm, getDateStartLoan());
            }
        }

        return maxLastPaymentDate;
    }

    public void setRefreshReports(Boolean refreshReports) {
        this.refreshReports = refreshReports;
    }

    public Boolean getRefreshReports() {
        return refreshReports;
    }

    public void setCntrInitBKI(RichPopup cntrInitBKI) {
        this.cntrInitBKI = cntrInitBKI;
    }

    public RichPopup getCntrInitBKI() {
        return cntrInitBKI;
    }

    public void listenInitBKI(DialogEvent dialogEvent) {
        // Only OK acts, and only buttonReSendCKKI does any work; another code just reports itself
        // in the message.
        FacesMessage msg = null;
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            try {
                String msgTxt;

                if (btnName.equals("buttonReSendCKKI")) {
                    ejbSupport.reSendCkki(getSelectedCheckId());
                    msgTxt = "Переотправлен запрос в ЦККИ  ("+ejbUtility.obtainFIO(getEditItemCheck().getParentId())+")";
                } else {
                    msgTxt = "Неизвестный код кнопки " + btnName;
                }

                // The check list reloads so the resent request shows.
                refreshCheks(null);

                msg = new FacesMessage(FacesMessage.SEVERITY_INFO, msgTxt, msgTxt);
                FacesContext.getCurrentInstance().addMessage(null, msg);

            } catch (Exception ex) {
                // On failure the dialog is closed and the error shown.
                cntrInitBKI.cancel();

                JSFUtils.logError(ex);
            }
        }
    }
    
    private PbDocument obtainProcessedCkkiRecord(Long idCheck) {

        // Finds the check's CKKI records still in CREATED.
        List<PbDocument> listRecords = this.ejbDoc.find("BkiRecord").where()
                .state().eq("CREATED")
                .and().field("BKI").eq(this.ejbGloss.find("BKI", "CKKI").getId())
                .and().parent().eq(idCheck)
                .getAll();

        // None gives null; with several, the first returned is used.
        return listRecords.size() == 0 ? null : listRecords.get(0);
    }


    public Boolean getCanReSendCKKI() {

        // Needs a selected BKI check in PROCESSED that has such a record, and the user must be
        // able to stay in CREATED on that record.
        if (!getIsSelectedCheck()) return false;

        PbDocument check = this.ejbDoc.find(new String[0], getSelectedCheckId());
        if (!this.ejbDocType.find(check.getTypD()).getCode().equals("CheckBKI")) return false;

        if (check.getState().getCode().equals("PROCESSED")) {
            PbDocument ckkiRecord = obtainProcessedCkkiRecord(check.getId());
            if (ckkiRecord != null && this.ejbWorkFlow.hasStepAccess(
                    this.ejbDocType.findState(ckkiRecord.getTypD(), "CREATED"),
                    this.ejbDocType.findState(ckkiRecord.getTypD(), "CREATED"))) {

                // The time the record entered CREATED.
                Timestamp timeCkki = this.ejbDoc.obtainActionTime(ckkiRecord.getId(), null, "CREATED", Boolean.TRUE);
                String timeControl = this.ejbGloss.obtainGeneralOptionVal("CKKINORMALTIME");

                // An empty CKKINORMALTIME option means the resend is never offered.
                if (!PbUtils.isStringEmpty(timeControl)) {

                    // the option holds hours; convert to milliseconds
                    BigDecimal timeControlMiliSecondValue = (new BigDecimal(timeControl)).multiply(new BigDecimal(60 * 60 * 1000));

                    // A value of 2 gives 7,200,000 ms, so a record created at 10:00 can be resent
                    // once the server time passes 12:00.
                    return PbUtils.addMiliSeconds(timeCkki, timeControlMiliSecondValue.longValue()).before(PbSystemData.getServerTime());

                }

            }
        }

        return false;
    }
    
    public Boolean getIsOneLoanMode() {
        // Fixed to true in this class, so the constructor always resolves the product.
        return true;
    }

    
    public void listenChangeDocType(ValueChangeEvent valueChangeEvent) {
       // A new document type rebuilds both masks, while a cleared type keeps the old ones.
       Long docTypeMainId =  (Long)valueChangeEvent.getNewValue();
       if (docTypeMainId != null){
           Glossary docTypeMain = this.ejbGloss.find(docTypeMainId, PbSystemData.getServerDate());
           String seriesPattern = (String)docTypeMain.obtainAddFieldValue("SeriesPattern");
           this.seriesMask = this.ejbService.convertDocSeriesNumberPatternToInputMask(seriesPattern);
           String numberPattern = (String)docTypeMain.obtainAddFieldValue("NumberPattern");
           this.numberMask = this.ejbService.convertDocSeriesNumberPatternToInputMask(numberPattern);
       }
    }    
    
    public String getSeriesMask() {
        // Scheme 7 defaults to the passport masks; other schemes give null until a type is chosen.
        if (this.seriesMask == null && getIsSchemeSeven()) {
            String seriesPattern = (String)this.ejbGloss.find("DocType", "Passport").obtainAddFieldValue("SeriesPattern");
            this.seriesMask = this.ejbService.convertDocSeriesNumberPatternToInputMask(seriesPattern);
        }
        return this.seriesMask;
    }

    public String getNumberMask() {
        if (this.numberMask == null && getIsSchemeSeven()) {
            String numberPattern = (String)this.ejbGloss.find("DocType", "Passport").obtainAddFieldValue("NumberPattern");
            this.numberMask = this.ejbService.convertDocSeriesNumberPatternToInputMask(numberPattern);
        }
        return this.numberMask;
    }

    protected void runWithConfirm(String message, Runnable action) {
        // The popup must be bound. The question and the action are stored for onConfirm, which
        // runs after the user answers.
        this.confirmQwestion = message;
        this.action = action;
        this.cntrlConfirmPopup.show(new  RichPopup.PopupHints());
    }

    public void onConfirm(DialogEvent dialogEvent) {
        // Only OK runs the stored action.
        if (DialogEvent.Outcome.ok.equals(dialogEvent.getOutcome())){
            try {
                action.run();
            } catch (Exception ex) {
                JSFUtils.logError(ex);
                // On failure the error is shown and the popup closed.
                this.cntrlConfirmPopup.cancel();
            }
        }

    }

    public void setCntrlConfirmPopup(RichPopup cntrlConfirmPopup) {
        this.cntrlConfirmPopup = cntrlConfirmPopup;
    }

    public RichPopup getCntrlConfirmPopup() {
        return cntrlConfirmPopup;
    }

    public void setConfirmQwestion(String confirmQwestion) {
        this.confirmQwestion = confirmQwestion;
    }

    public String getConfirmQwestion() {
        return confirmQwestion;
    }

    public Boolean getCanIssueInPast() {
        if (this.canIssueInPast == null) {
            // Read once from the general options.
            this.canIssueInPast = this.ejbGloss.obtainGeneralOptionBooleanVal("ApplicationIssueInPast");
        }
        return this.canIssueInPast;
    }    
    
    public Date getMinPlanIssueDate() {
        // A null minimum means no lower limit, so past dates are allowed.
        return getCanIssueInPast().booleanValue() ? null : this.application.getDat();
    }

    protected void updateChangedApplication() {
        // The application is merged first; its result decides whether the connectors are merged
        // too.
        Boolean needUpdate = updateChangedOneDoc(this.application);
        if (needUpdate) {
            for (PbDocument connector : obtainListClientsConnectors()) {
                updateChangedOneDoc(connector, needUpdate);
            }
        }
    }

    protected Boolean updateChangedOneDoc(PbDocument doc) {
        return updateChangedOneDoc(doc,null);
    }

    protected Boolean updateChangedOneDoc(PbDocument doc, Boolean needUpdate) {
        // The document is reloaded and merged keeping local edits.
        PbDocument newDoc = this.ejbDoc.find(doc.getId());
        // A null flag means merge and return whether anything changed; true means merge; false
        // means skip.
        if (needUpdate == null) {
            needUpdate = doc.merge(newDoc, PbDocumentMergeType.KeepChanges);
        } else if (needUpdate){
            doc.merge(newDoc, PbDocumentMergeType.KeepChanges);
        }

        return needUpdate;
    }

    public ReportLifecycleListener getRepListener() {
        if (this.repListener == null) {

            // After each report, server-side changes are merged into the application without
            // losing unsaved edits.
            this.repListener = new ReportLifecycleListener() {

                public void doAfterReport() {
                    updateChangedApplication();
                }
            };
        }

        return this.repListener;
    }

    public Boolean getNeedAddClientIdentification() {
        // Only scheme 7 asks for an identification document when a client is added.
        return getIsSchemeSeven();
    }

    public Boolean getCheckMediaBrowseRenered(){
        
        // A check must be open.
        String typCheckCode = this.ejbDocType.find(editItemCheck.getTypD()).getCode();
        
        // Shown only for BKI checks on judicial applications.
        return this.ejbLogic.isApplicationOfJudicalEntity(this.application) ? typCheckCode.equals("CheckBKI") : false;
    }    
    
    public String doSaveLegalChecked() {
        
        // Success sets the tab action "back" and returns "action" to leave; failure returns "" to
        // stay.
        String getActionName = "";
        
        try {
              
            // Saves through the support service, passing the application.
            this.ejbSupport.saveLegalChecked(application);
            
            JSFUtils.setELValue("#{pageFlowScope.pbTabsActionName}", "back");
            
            getActionName = "action"; 
            
        } catch (Exception ex) {
            
            JSFUtils.logError(ex);
            
        }

        return getActionName;
            
    }

    public String doSaveContractChecked() {
        
        // The same flow as doSaveLegalChecked, for the contract check.
        String getActionName = "";
        
        try {
              
            this.ejbSupport.saveContractChecked(application);
            
            JSFUtils.setELValue("#{pageFlowScope.pbTabsActionName}", "back");
            
            getActionName = "action"; 
            
        } catch (Exception ex) {
            
            JSFUtils.logError(ex);
            
        }

        return getActionName;
            
    }

    public Boolean getCanViewButtonLawyer() {
        if (this.canViewButtonLawyer == null) {
            // These three button flags are always false in this class.
            this.canViewButtonLawyer = false;
        }
        return this.canViewButtonLawyer;
    }

    public Boolean getCanViewButtonCurator() {
        if (this.canViewButtonCurator == null) {
            this.canViewButtonCurator = false;
        }
        return this.canViewButtonCurator;
    }
        
    public Boolean getCanViewContractChecked() {
        if (this.canViewContractChecked == null) {
            this.canViewContractChecked = false;
        }
        return this.canViewContractChecked;
    }    
    
    protected Boolean doSaveNewResponsible(String responsibleCode) {
        try {
            
            // The current user is written into the field the caller names.
            this.ejbDoc.putFieldValue(application, responsibleCode, this.ejbMainSingleton.obtainCurrentUserId());            

            // Moving into the current state through the automatic workflow applies the change, and
            // the returned document replaces the field.
            application = this.ejbWorkFlow.moveStateAutomat(application, application.getState().getCode(), null);
            
            return true;
        } catch (Exception ex) {
            // A failure is shown and reported to the caller as false.
            JSFUtils.logError("Ошибка при смене ответственного",null, ex);
            
            return false;
        }
    }
    

    public List<String> getListAddAvailableStates() {
        // Asked once, then kept.
        if (this.listAddAvailableStates == null) {
            this.listAddAvailableStates = this.ejbLogic.obtainListClientMoveAvailableStates(this.application);
        }
        return this.listAddAvailableStates;
    }
    
    public List<String> getListZalogAvailableStates() {
        if (this.listZalogAvailableStates == null) {
            this.listZalogAvailableStates = this.ejbLogic.obtainListZalogCorrectAvailableStates(this.application);
        }
        return this.listZalogAvailableStates;
    }

    public Boolean getCanAddClient() {
        if (this.canAddClient == null) {
            // Clients may be added only in the states the logic service lists for this
            // application.
            this.canAddClient = getListAddAvailableStates().contains(this.application.getState().getCode());
        }
        return this.canAddClient;
    }
    
    public Boolean getCanDeleteClient() {
        if (this.canDeleteClient == null) {
            // Removal follows the same state rule as adding.
            this.canDeleteClient = getListAddAvailableStates().contains(this.application.getState().getCode());
        }
        return this.canDeleteClient;
    }
    
    
    public Boolean getCanEditZalog() {
        if (this.canEditZalog == null) {
            // Collateral may be edited only in the states the logic service lists for it.
            this.canEditZalog = getListZalogAvailableStates().contains(this.application.getState().getCode());
        }
        return this.canEditZalog;
    }
    
    public RichDeclarativeComponent getCntrFirstTrancheSum() {
        return this.cntrFirstTrancheSum == null ? null : this.cntrFirstTrancheSum.getComponent();
    }

    public void setCntrFirstTrancheSum(RichDeclarativeComponent cntrFirstTrancheSum) {
        if (this.cntrFirstTrancheSum == null) {
            this.cntrFirstTrancheSum = ComponentReference.newUIComponentReference(cntrFirstTrancheSum);
        }
    }

    public Boolean getIsMultiTrancheAllowed() {
        // The product's MultiTranche flag; no product or no flag gives false.
        return Boolean.TRUE.equals(obtainProductProperty("MultiTranche"));
    }

    public Boolean getIsMultiTranche() {
        // The field must exist in the application's type and hold true.
        return this.application.getFieldsIndexes().containsKey("MultiTranche") && Boolean.TRUE.equals(this.application.obtainFieldValue("MultiTranche"));
    }

    public void changeMultiTranche(ValueChangeEvent valueChangeEvent) {
        // Only an actual change of a non-null value acts.
        if (valueChangeEvent.getNewValue() != null && !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            // Turning tranches off clears the first tranche sum.
            if (Boolean.FALSE.equals(valueChangeEvent.getNewValue())) {
               this.ejbDoc.putFieldValue(this.application, "FirstTrancheSum", null);
            }
            if (getCntrFirstTrancheSum() != null) {              
              AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrFirstTrancheSum());
            }
        }
    }
    
    /**
     * Returns a two-element array in which both elements null means valid. The tranche may equal
     * the loan sent with it: with SumLoan 100000, a tranche of 100000 passes and 100000.01 fails. A missing
     * tranche or loan sum skips the check.
     */
    public String[] validateSumTranche(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        String[] err = new String[2];
        BigDecimal sumTranche = (BigDecimal)object;
        BigDecimal sumLoan = (BigDecimal) obtainSentValue("sumLoan", "SumLoan");
        if (sumTranche != null && sumLoan != null && sumTranche.compareTo(sumLoan) > 0) {

            err[0] = "Неверная сумма транша";
            err[1] = "Cумма первого транша должна быть меньше общей суммы займа";
            
        }
        return err;
    }    

    public void changeGashType(ValueChangeEvent valueChangeEvent) {
        // Any change redraws the panels that depend on the repayment type.
        if (valueChangeEvent.getNewValue() == null || !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            if (getCntrPanelContractGraph() != null) {
              AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrPanelContractGraph());
            }
            if (getCntrLastPaymentDate() != null) {
                AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrLastPaymentDate());
            }
            if (getCntrSumAnnuitet() != null) {
                AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrSumAnnuitet());
            }
        }
    }
    
    public Boolean getForceMultiMediaRefresh() {
        return forceMultiMediaRefresh;
    }

    public void setForceMultiMediaRefresh(Boolean forceMultiMediaRefresh) {
        this.forceMultiMediaRefresh = forceMultiMediaRefresh;
    }

    public void onScanRelatedChange() {
        // Read by the page through getForceMultiMediaRefresh.
        forceMultiMediaRefresh = true;
    }
    
    
    public Boolean getCanChangeMainAppParameters() {
        if (this.canChangeMainAppParameters == null) {
            // Allowed in the client-change states, or for an admin, a TARRUK user or a President
            // user.
            this.canChangeMainAppParameters = this.getListAddAvailableStates().contains(application.getState().getCode()) ||
                   this.ejbMainSingleton.isAdmin() || this.ejbMainSingleton.isUserInRoles("PreLoanTARRUK") || this.ejbMainSingleton.isUserInRoles("President");
        }
        return this.canChangeMainAppParameters;
    }    

    public void setAddClientNewValues(Map<String, Object> addClientNewValues) {
        this.addClientNewValues = addClientNewValues;
    }

    public Map<String, Object> getAddClientNewValues() {
        return addClientNewValues;
    }

    public void setAddNewClientSelected(Boolean addNewClientSelected) {
        this.addNewClientSelected = addNewClientSelected;
    }

    public Boolean getAddNewClientSelected() {
        return addNewClientSelected;
    }

    public void setAddClientTypes(List<SelectItem> addClientTypes) {
        this.addClientTypes = addClientTypes;
    }

    public List<SelectItem> getAddClientTypes() {
        // Built once from the active JudicalOwnerType entries at the server date.
        if (this.addClientTypes == null) {
            this.addClientTypes = new ArrayList<SelectItem>();
            for (Glossary gl : this.ejbGloss.findAllActive("JudicalOwnerType", PbSystemData.getServerDate())) {
                // Scheme 7 drops the 02Judical type.
                if (getIsSchemeSeven() && "02Judical".equals(gl.getCode())) continue;

                this.addClientTypes.add(new SelectItem(gl.getCode(),gl.getVisibleValue()));
            }
        }
        return this.addClientTypes;
    }

    public void setAddClientType(String addClientType) {
        this.addClientType = addClientType;
    }

    public String getAddClientType() {
        return addClientType;
    }

    public Boolean getRenderJudicalClient() {
        // No type chosen shows neither the judicial nor the physical form.
        return addClientType == null ? false : addClientType.equals("02Judical");
    }

    public Boolean getRenderPhysicalClient() {
        return addClientType == null ? false : addClientType.equals("01Natural");
    }

    public void listenChangeAddClientType(ValueChangeEvent valueChangeEvent) {
        // Switching type drops the chosen client and the entered values, which belong to the other
        // form.
        if (valueChangeEvent.getNewValue() != null && !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            setAddClientId(null);
            getAddClientNewValues().clear();
        }
    }

    protected Boolean getIsJudicalAddClient() {
        // With an existing client chosen, true when that document's type code equals
        // DOC_CODE_CLIENT.
        if (this.addClientId != null) {
            return PreloanConfig.DOC_CODE_CLIENT.equals(this.ejbDocType.find(
                      this.ejbDoc.find(this.addClientId, Collections.emptyList()).getTypD()).getCode());
        } else {
            // Without one, true when the entered values hold FamilyName.
            return getAddClientNewValues() != null && getAddClientNewValues().containsKey("FamilyName");
        }
    }

    public void setAddClientId(Long addClientId) {
        this.addClientId = addClientId;
    }

    public Long getAddClientId() {
        return addClientId;
    }

    public String getPhysicalClientTypeCode() {
        return PreloanConfig.DOC_CODE_CLIENT;
    }

    public String getJudicalClientTypeCode() {
        return PreloanConfig.DOC_CODE_JUDICAL_ENTITY;
    }

    public void validateINN(FacesContext facesContext, UIComponent uIComponent, Object object) {
        // Both flags are passed as TRUE, and a non-null summary blocks the value.
        String[] err = this.ejbValidators.validateINN((String)object, ((RichInputText)uIComponent).getLabel(),Boolean.TRUE,Boolean.TRUE);
        if (err[0] != null) {
           throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0] ,err[1]));
        }
    }


    public Boolean getCanChangeOffice() {
        if (this.canChangeOffice == null) {
            // The office may change only in CREATED, which is decided once.
            this.canChangeOffice = this.application.getState().getCode().equals("CREATED");
        }
        return this.canChangeOffice;
    }

    public String[] validateSumAnnuitet(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        String[] err = new String[2];
        // The annuity may equal the loan sum sent with it: with 50000 both, it passes; 50000.01
        // fails.
        BigDecimal sumTranche = (BigDecimal)object;
        BigDecimal sumLoan = (BigDecimal) obtainSentValue("sumLoan", "SumLoan");
        if (sumTranche != null && sumLoan != null && sumTranche.compareTo(sumLoan) > 0) {

            err[0] = "Неверная сумма аннуитета";
            err[1] = "Cумма аннутитета не может превышать сумму займа";

        }
            return err;
    }   
    
    public RichDeclarativeComponent getCntrSumAnnuitet() {
    return this.cntrSumAnnuitet == null ? null : this.cntrSumAnnuitet.getComponent();
    }

    public void setCntrSumAnnuitet(RichDeclarativeComponent cntrSumAnnuitet) {
    
    if (this.cntrSumAnnuitet == null) {
        this.cntrSumAnnuitet = ComponentReference.newUIComponentReference(cntrSumAnnuitet);
        }
    }

    public Boolean getIsAnnuitetGashType() {
        // True only when GashType is set and its glossary code is Annuitet.
        return this.application.obtainFieldValue("GashType") != null && "Annuitet".equals(
                this.ejbGloss.find((Long)this.application.obtainFieldValue("GashType"), application.getDat()).getCode());
    }

    public Boolean getCanEditDateSign() {
        if (this.canEditDateSign == null) {
            // Only admins may edit the signing date, which is decided once.
            this.canEditDateSign = getIsAdmin();
        }
        return this.canEditDateSign;
    }
}
