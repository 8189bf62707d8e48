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

/**
 * Backing bean for editing a schema 01 application together with its main applicant, coapplicants,
 * checks and reports.
 */
public class ApplicationEditMB extends PbAbstractWebBeanWithTransport {
	private final static Logger logger = Logger.getLogger(ApplicationEditMB.class.getName());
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

	private Boolean canRejectClient;
	protected String btnName;
	protected Boolean canSendElc;
	protected Boolean canSendHeads;
	private String kredProgram;	
	private String clientCategSave; // Вспомогательное поле для единственного клиента заемщика
	private String kredProgramSave; // Вспомогательное поле для единственного клиента заемщика
	protected String loanProduct;
	protected PbDocument application;
	protected Long applicationId;
	protected PbDocument mainApplicant;
	protected List<PbDocument> coApplicantDocs;
	protected List<CoApplicant> coApplicants;
	protected String sumBorders;
	protected String termBorders;
	protected String prcStavBorders;
	private Integer productsAvailable;
	/**
	 * The list is taken from the page current at construction; documents added to it are saved
	 * along with that page.
	 */
	protected final List<PbDocument> documentsToSave = PbPage.getCurrentInstance().getDocumentsToSave();	
	private List<Application01> lstSimilarDocs;
	private String newComment;
	protected PbTableModel<CommentItem> commentsModel;
	private RichToolbar cntrCommentsToolbar;
	private Long idSimilar;
	private String parentApplicationForHeader="";
	protected String backButtonCaption;
	protected Long idClientForDelete;
	protected List<SelectItem> selectItems;
	protected Long addStatus;//CB Приостановка Возобновление добавляем статус
	protected String addSnils;//CB Приостановка Возобновление добавляем СНИЛС
	protected boolean pbReadOnly;
	private String forwardButton;

	protected Timestamp timeApply1, timeApply2, timeDecide1, timeDecide2, timeInfo1, timeInfo2;
	protected Long userInformed1, userInformed2;
	protected Boolean canForward, canReject, canReturn, canReturnApproved, canAddClient, canDeleteClient, canEditZalog, canEditDateSign;
	protected List<String> listAddAvailableStates, listZalogAvailableStates;
	protected String productGlossCode, programGlossCode;
	protected Long underWrighter2;
	protected Date dateFinishLoan;
	private Boolean isSchemeSeven;
	private Boolean isSchemeFour;
	private Boolean isSchemeThree;
	private Boolean isSchemeOne;
	private Boolean onlyAutoType, onlyRealtyType;
	private ComponentReference<RichTable> cntrTableElc;
	private ComponentReference<RichPanelGroupLayout> cntrPanelEditElc;
	private ComponentReference<RichPanelGroupLayout> cntrPanelVneshnElc;
	private ComponentReference<RichPanelGroupLayout> cntrPanelForTableElc;
	private PbDocument editItemElc;
	private Boolean readOnlyModeElc;
	private List<ElcItem> elcList;
	private PbDocumentType docTypeElc;
	private List<PbDocumentFieldDescription> emptyFldDescrList = new ArrayList<PbDocumentFieldDescription>();
	protected List<CheckItem> checkList;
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
	private String availableProducts;
	protected RichDeclarativeComponent controlProduct;
	protected UIComponent controlPrcStav;
	private RichTable cntrTableSimilar;
	private RichPopup cntrPopDel;
	protected RichPopup cntrPopAdd;
	protected ComponentReference<RichPanelTabbed> cntrTopPanel;
	protected UIXGroup cntrButtons;
	private RichTable cntrTableChecks;
	private RichTable cntrTableBKI;
	private RichTable cntrTableCronos;
	private RichTable cntrTablePhones;
	protected RichPopup cntrPopReturn;
	private String similarity;
	private Boolean isSimilar;
	/**
	 * The refresh flags ask the matching getters to reload on their next call; each getter clears
	 * its own flag.
	 */
	protected Boolean refreshCoApplicants = false;
	protected Boolean refreshClientDocs = false;
	protected Boolean refreshConnectors = false;
	protected Boolean refreshAllApplicants = false;
	protected Boolean refreshCoApplicantDocs = false;
	private Boolean refreshReports = false;//обновление списка отчетов после добавления либо изменения отчета/связи
	protected Boolean refreshJudicalApplicants = false;
	protected Long newCoappId;

	protected Boolean firstTimeUseSetter;
	protected RichPopup repPopup;
	protected String reportURL;
	protected String reportName;
	private RichPopup repParsPopup;
	private Date repLoanListDateBeg = PbUtils.obtainCurrentDate();
	private Date repLoanListDateEnd = PbUtils.obtainCurrentDate();
	private String repLoanAppListManagerCode;
	protected List<SelectItem>  listResponsibleRole; 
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
	protected List<String> errorLst = new ArrayList<String>();
	private ComponentReference<RichPanelBox> errorMessagesBox;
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
	private Boolean isApplicationOfIP;
	/**
	 * Список заявок заемщиков (кредитных и сопутствующих), на основе которых сформированы отчеты в рамках
	 * данной заявки.
	 * Используется для обновления списков отчетов после добавления отчета или при удалении связи
	 */
	protected Map<PbDocument, List<Long>> docsRelatedForScanList;
	protected Boolean refreshRelatedForScanList = false;
	protected Boolean forceMultiMediaRefresh = false;
	private ComponentReference<RichDeclarativeComponent> cntrlBankCard;
	private ComponentReference<RichDeclarativeComponent> cntrlBankAccount;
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
	private List<PbDocument> allClients;
	private List<CoApplicant> allApplicants;
	private RichPanelGroupLayout cntrMainData;
	/**
	 * Для вывода диалоговой формы с вопросом о необходимости 
	 * создания нового БКИ.
	 */
	protected RichPopup cntrInitBKI;
	private String seriesMask;
	private String numberMask;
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
	 * The bean takes its state from pageFlowScope: the application (by id or object), the main
	 * applicant and the read-only flag. If the application or the applicant cannot be found, it
	 * throws InconsistentDataException.
	 */
	public ApplicationEditMB() {		
		Long parentApplicationId = (Long) JSFUtils.getELValue("#{pageFlowScope.parentApplicationId}", Long.class);
		// The phone map is published into pageFlowScope so other parts of the flow can read the
		// numbers for Connectors.
		JSFUtils.setELValue("#{pageFlowScope.phoneRecordsMap}", phoneRecordsMap);		
		// The value is unboxed into a boolean, so pageFlowScope.PbReadOnly must be set. A missing
		// value throws a NullPointerException here.
		this.pbReadOnly = (Boolean) JSFUtils.getELValue("#{pageFlowScope.PbReadOnly}", Boolean.class);

		// A parent id means this application was opened from another one as similar. The header
		// then gets a suffix and the back button returns to the parent.
		this.isSimilar = (parentApplicationId != null);
		if (parentApplicationId != null) {
			PbDocument app = ejbDoc.find(parentApplicationId);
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
		// Calls are allowed only in read-only mode and only when ejbLogic permits them. An
		// editable application always blocks them.
		if (this.pbReadOnly) {canCallPhones = ejbLogic.canCallPhones();}
		// The negated flag is stored because the flow reads a block flag, not a permission.
		JSFUtils.setELValue("#{pageFlowScope.blockPhoneCalls}", !canCallPhones);
		
		this.applicationId = (Long) JSFUtils.getELValue("#{pageFlowScope.applicationId}", Long.class);
		this.application = (PbDocument) JSFUtils.getELValue("#{pageFlowScope.application}", PbDocument.class);
		this.mainApplicant = (PbDocument) JSFUtils.getELValue("#{pageFlowScope.mainApplicant}", PbDocument.class);
		// A passed applicationId wins: the document is reloaded by id even when an application
		// object was also passed.
		if (applicationId != null) {
			this.application = ejbDoc.find(applicationId);
		} else if (application != null) {
			this.applicationId = application.getId();
		}
		// The main applicant is looked up only when none was passed. This runs before the null
		// check, so both objects are verified together below.
		if (mainApplicant == null) {
			this.mainApplicant = ejbLogic.obtainApplicant(application, true, true);
		}
		// Both the application and the main applicant are required; every getter below uses them
		// without null checks.
		if ((application == null) || (mainApplicant == null)) {
			throw new InconsistentDataException("Не передан объект заявка или объект заемщик");
		}
		// Product and program codes are filled only in one-loan mode. Otherwise loanProduct and
		// kredProgram stay null.
		if (getIsOneLoanMode()) {			
			Long productId = (Long) application.obtainFieldValue("LoanProduct");
			if (productId != null) {
				Glossary product = ejbGloss.find(productId, application.getDat());
				this.loanProduct = product.getCode();
				Long dictReference = (Long) product.obtainAddFieldValue("PROGRAM");
				// The program comes from the product's PROGRAM additional field, read as of the
				// application date.
				this.kredProgram = ejbGloss.find(dictReference, application.getDat()).getCode();
			} else {
				loanProduct = null;
				kredProgram = null;
			}
			// в седьмой схеме кредитная программа берется из параметра "Кредит. программа" заявки
			if (getIsSchemeSeven() && application.obtainFieldValue("LoanProgram")!=null){
				kredProgram = ejbGloss.find((Long)application.obtainFieldValue("LoanProgram"), application.getDat()).getCode(); 
			}
			this.productGlossCode = "LOANPROD";
			this.programGlossCode = "LOANPROG";
			// обновим поля ставки анкеты кредитной заявки, если тип заявки не судебный
			if(!PreloanConfig.DOC_CODE_APPLICATION_JUDICAL.equals(this.ejbDocType.find(this.application.getTypD()).getCode()))
				refreshRateFields();
		}
		// The report list is loaded on its first request.
		this.refreshReports = true;
	}

	public String getApplicationHeader() {
		// A missing SaveDeliberateWas counts as false, so an application shows as new until it has
		// been deliberately saved once.
		Object saved = application.obtainFieldValue("SaveDeliberateWas");
		if (saved == null)
			saved = false;
		if ((Boolean) saved == false)
			return "Новая заявка";

		return "Заявка номер " + obtainNomerAndFio(application, mainApplicant) + parentApplicationForHeader;
	}

	/**
	 * The result is the number, a dot, and the non-null name parts, each preceded by a space. For
	 * Nomer "123", FamilyName "Ivanov" and a null GivenName, it gives "123. Ivanov". A null number
	 * yields "null.".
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
		// popUpExchangeString selects the source. "image" takes the BKI glossary value of the
		// document in popUpExchangeLong as of the server date. Anything else, including null,
		// returns popUpExchangeString2.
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
		// This reads the same exchange slot as the image branch of getDescriptionForShow.
		return (Long)JSFUtils.getELValue("#{pageFlowScope.popUpExchangeLong}", Long.class);
	}

	/**
	 * The list is cached and reloaded only when it is empty or refreshCoApplicantDocs is set.
	 */
	public List<PbDocument> getCoApplicantDocs() {
		// On a reload, documents that were already cached move to the end in their old order and
		// newly found ones stay in front. With a cache of [A,B] and a fetch of [C,A,B], the result
		// is [C,A,B].
		if (coApplicantDocs == null || this.refreshCoApplicantDocs) {
			List<PbDocument> lst = ejbLogic.obtainCoApplicants(application, null, true, true);
			if (coApplicantDocs != null) {
				for (PbDocument doc : coApplicantDocs) {
					if (lst.contains(doc)) {
						lst.remove(doc);
						lst.add(doc);
					}
				}
			}
			coApplicantDocs = lst;
			// The flag is cleared so later getter calls reuse the cached list until someone sets
			// it again.
			this.refreshCoApplicantDocs = false;
		}
		return coApplicantDocs;
	}

	/**
	 * The list is rebuilt from getCoApplicantDocs, so setting refreshCoApplicantDocs as well also
	 * reloads the documents themselves.
	 */
	public List<CoApplicant> getCoApplicants() {
		if (coApplicants == null || this.refreshCoApplicants) {
			coApplicants = new ArrayList<CoApplicant>();
			for (PbDocument doc : getCoApplicantDocs())
				coApplicants.add(new CoApplicant(obtainApplicantCaption(doc), doc, ejbLogic, obtainApplicantStatus(doc), obtainIsJudicalApplicant(doc)));
			// Coapplicants are shown in ascending order of document id, whatever order the
			// documents list has. Every document id must be non-null, or the sort throws.
			Collections.sort(coApplicants, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					return ((CoApplicant) o1).getDoc().getId().compareTo(((CoApplicant) o2).getDoc().getId());
				}
			});
			// Clearing the flag keeps the list built once per refresh request, not on every EL
			// evaluation.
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
		// Delegates to ejbSupport, so the caption always depends on this bean's application.
		return ejbSupport.obtainCoApplicantCaption(doc, application);
	}
	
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
		// Removal goes through the iterator so the list can shrink while it is walked. The raw
		// list must hold only Glossary items, or the loop fails with a ClassCastException.
		Iterator<Glossary> itr = items.iterator();
		while (itr.hasNext()) {
			Glossary item = itr.next();
			// The match looks for ",id," so the parameter must start and end with a comma: with
			// ",12,45," the products with ids 12 and 45 stay. An id in the first or last position
			// without a surrounding comma is dropped, and a null parameter throws a
			// NullPointerException.
			if (pbFilterParameter.indexOf("," + item.getId() + ",") == -1) {
				itr.remove();
			}
		}

	}
}
