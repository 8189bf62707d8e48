package ru.welvatec.backing.collection.schema01;
import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.component.rich.layout.RichPanelFormLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.PbUtils;
import ru.welvatec.ReportHelper;
import ru.welvatec.abs.ABSUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.backing.frontOffice.clients.BlackListClientsHelper;
import ru.welvatec.backing.frontOffice.loans.LoanActionsMB;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.collection.TemporalEntity.CoDebitor;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowse01;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowses;
import ru.welvatec.collection.schema1.TemporalEntity.DebtSelectorItem;
import ru.welvatec.collection.schema1.TemporalEntity.ExecutionItem;
import ru.welvatec.collection.schema1.TemporalEntity.PaymentItem;
import ru.welvatec.collection.schema1.TemporalEntity.RestructItem;
import ru.welvatec.collection.schema1.TemporalEntity.SaldoItem;
import ru.welvatec.exception.InconsistentDataException;
import ru.welvatec.general.DataCtrl.GeneralBrowses;
import ru.welvatec.general.TemporalEntity.CommentItem;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.loans.LoanGeneralLogic;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.reports.ReportsController;
import ru.welvatec.reports.schema03.CollectionReport;
import ru.welvatec.tabs.collection.DebtTabsModel;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.collection.backing.schema01.ColMBSupport01;
import ru.welvatec.web.preloan.TemporalEntity.CheckItem;

public class DebtEditMB extends PbAbstractWebBeanWithTransport {

	protected CollectionGeneralLogic ejbLogic = PbTransportUtils.getEjb(CollectionGeneralLogic.class);

	protected CollectionBrowses ejbBrowse = PbTransportUtils.getEjb(CollectionBrowses.class);

	protected GeneralBrowses ejbGeneralBrowse = PbTransportUtils.getEjb(GeneralBrowses.class);
	
	protected ReportHelper ejbReportHelper = PbTransportUtils.getEjb(ReportHelper.class);

	protected ColMBSupport01 ejbSupport = PbTransportUtils.getEjb(ColMBSupport01.class);
	
	protected CollectionReport ejbCollectionReport = PbTransportUtils.getEjb(CollectionReport.class);
	
	protected ClientsGeneralLogic ejbClientsLogic = PbTransportUtils.getEjb(ClientsGeneralLogic.class);
	
	protected LoanGeneralLogic ejbLoanLogic = PbTransportUtils.getEjb(LoanGeneralLogic.class);
	
	protected CollectionBrowse01 ejbCollBrowse = PbTransportUtils.getEjb(CollectionBrowse01.class);
	
	protected ABSUtils ejbAbs = PbTransportUtils.getEjb(ABSUtils.class);
	
	protected ReportsController ejbReportsController = PbTransportUtils.getEjb(ReportsController.class);

	protected preloanGeneralLogic ejbPreloanLogic = PbTransportUtils.getEjb(preloanGeneralLogic.class);
	
	protected String btnName;
	protected PbDocument debt;
	protected PbDocument mainDebitor;
	protected PbDocument mainDebitorJobConnector;
	protected Boolean readOnlyModeCourt;
	protected Boolean readOnlyModeAddCourt;
	protected Boolean readOnlyModeRestruct;
	protected List<PbDocument> debts;
	private Boolean wasLegal;
	private Boolean wasExecutive;
	private PbDocFilterParameters bailiffFilter;
	protected String reportURL;
	protected String reportName;
	protected List<CoDebitor> coDebitors;
	protected List<CoDebitor> allDebitors;
	private String newComment;
	private List<CommentItem> lstComments;
	private String backButtonCaption;
	private Long idClientForDelete;
	private List<SelectItem> selectItems;
	protected boolean pbReadOnly;
	protected Boolean canMoveSoft;
	protected Boolean canMoveHard;
	protected Boolean canMoveLegal;
	private Boolean canMoveMonitoring;
	private Boolean canMoveExecution;
	private Boolean isMultiTranche;
	private Long responsible;
	private Date wrkDate;
	private Date dateOfWork;
	private Date restructMinEnd;
	private Date restructMaxEnd;
	private Integer restructMaxPeriods;
	private Boolean restructNoRegularGash;
	private RichTable cntrTableSaldo;
	private RichPanelGroupLayout cntrPanelEditSaldo;
	private RichPanelGroupLayout cntrPanelVneshnSaldo;
	private RichPanelGroupLayout cntrPanelForTableSaldo;
	private PbDocument editItemSaldo;
	private PbDocument editItemPayment;
	private PbDocument editItemExecution;
	private PbDocument editItemExecutionInstance;
	private PbDocument editItemRestruct;
	private PbDocument editItemRestructClient;
	private PbDocument editItemRestructContract;
	private Boolean readOnlyModeSaldo;
	private Boolean readOnlyModePayment;
	private Boolean readOnlyModeExecution;
	private List<PaymentItem> paymentList;
	private List<SaldoItem> saldoList;
	private List<RestructItem> restructList;
	private Map<Long, List<CheckItem>> restructCheckMap;
	private List<ExecutionItem> executionList;
	private List<PbDocument> allClients;
	private List<PbDocument> allRelatives;
	private List<PbDocument> allClientsForContacts;
	private Boolean canAddCheckBKI;
	private Boolean canChangeResponsible;
	protected RichPopup cntrPopDel;
	protected RichTable cntrTablePhones;
	protected RichPopup cntrPopChangeResponsible;
	protected UIComponent cntrTotalSaldo;
	protected RichPanelGroupLayout cntrPanelVneshnPayment;
	protected RichPanelGroupLayout cntrPanelEditPayment;
	protected RichPanelGroupLayout cntrPanelForTablePayment;
	protected RichTable cntrTablePayment;
	protected RichPopup cntrPopupNonPropertyClaim;
	protected RichPopup cntrJoinLegalPopup;
	protected RichPopup cntrPopupAddLegal;
	protected Long addedClientId;
	private Long addedClientStatusId;
	private RichPopup cntrPopConfSmth;
	private Boolean canAddSaldo;
	private Boolean canAddExecution;
	protected Boolean canAddNonPropertyClaim;
	protected Boolean canAddNewLegal;
	private RichToolbar toolbar;
	protected BigDecimal currentSaldo;
	protected BigDecimal nextPayment;
	protected BigDecimal lastPayment;
	protected Date dateNextPayment;
	protected Date dateLastPayment;
	protected Date dateLastFormProsr;
	protected ComponentReference<RichPanelFormLayout> cntrCurrentSituation;
	protected RichPopup repPopup;
	protected RichToolbar cntrHeaderBar;
	protected ComponentReference<RichDeclarativeComponent> cntrContactList;
	private RichPanelGroupLayout cntrPanelVneshnExecution;
	private RichPanelGroupLayout cntrPanelEditExecution;
	private RichPanelGroupLayout cntrPanelForTableExecution;
	private RichTable cntrTableExecution;
	private RichDeclarativeComponent cntrDateEndRestruct;
	private Date repDateSogl;
	private Date repDateToPay;
	private CoDebitor repChoosenDebitor;
	private RichPopup cntrPopBkiRep;
	private Boolean bkiRecordExist;
	private Long bkiDocCheckId;
	private List<SelectItem> bkiListCheck;
	private Date bkiDateStartSelectHistory;
	private Map<Long, List<PbDocument>> mapClientsRoles;
	private Boolean canAddClient;
	private Boolean canDelClient;
	private RichPanelGroupLayout cntrPanelVneshnRestruct;
	private RichPanelGroupLayout cntrPanelEditRestruct;
	private RichPanelGroupLayout cntrPanelForRestructTable;
	private RichTable cntrTableRestruct;
	private RichPanelGroupLayout cntrPanelVneshnRestructCheck;
	private RichPanelGroupLayout cntrPanelEditRestructCheck;
	private RichPanelGroupLayout cntrPanelForRestructCheckTable;
	private RichTable cntrTableRestructCheck;
	private RichToolbar restrCheckToolbar;
	private PbDocument editItemRestructCheck;
	private Boolean readOnlyModeRestructCheck;
	private List<PbDocument> docsRelatedForRestructScanList;
	private Boolean canViewRestructButtonLawyer;
	private Boolean canViewRestructButtonCurator;
	private Boolean canViewRestructContractChecked;
	private BlackListClientsHelper blackListHelper = new BlackListClientsHelper();
	private Boolean responsibleRendered;
	private RichToolbar restrToolbar;
	private List<Long> mainDebitorGroups;
	
	protected Long tacticId;
	private Boolean isJudicalEntityDebt;
	protected Map<PbDocument, List<Long>> docsRelatedForScanList;
	protected Boolean refreshRelatedForScanList = false;
	protected List<PbDocument> docsRelatedForCommentList;
	protected Boolean refreshRelatedForCommentList = false;
	
	protected DebtTabsModel tabsModel;
	private LoanActionsMB loanActions;
	private RichDeclarativeComponent loanActionsBinding;
	private Long selectedAgent;
	private List<SelectItem> agentData;
	private RichPopup agentJudicalRep;
	private RichPopup discpu;
	protected List<PbDocument> lstLegalCases;
	protected List<PbDocument> lstAddLegalCases;
	protected List<PbDocument> lstAllLegalCases;
	protected Boolean legalDisclosed;
	protected Boolean executiveDisclosed;
	protected ComponentReference<RichInputText> cntrState;
	private Boolean canJoinBankruptcyLegal;
	private Long joinBankruptId;
	private RichTable cntrTableLegalCaseDebtConnected;
	private List<DebtSelectorItem> listBankruptClientDebts;
	/*признак, что мы находимся в режиме просмотра перед выходом в родительский договор*/
	protected List<Long> parentDebtIds;
	protected SimpleDateFormat sdf;
	private Boolean allLoanAsOverdue;
	private RichPanelFormLayout cntrCurrentSituationDetail;
	private BigDecimal currentLoan;
	private BigDecimal currentInterest;
	private BigDecimal currentComission;
	private BigDecimal currentFines;
	private BigDecimal currentDuty;
	private BigDecimal currentInterestOnOverdueLoan;
	private BigDecimal currentLoanOverdue;
	private BigDecimal currentTotalSaldo;
	private Date dateEnd;
	private Boolean dateEndFound = false;


	public DebtEditMB() {
		super();

		sdf = new SimpleDateFormat("dd.MM.yyyy");

		debts = new ArrayList<PbDocument>();

			
		// The flow passes this list only when the page opens from another debt; a non-empty list
		// means the user can return to the debt they started from.
		parentDebtIds = (List<Long>)JSFUtils.getELValue("#{pageFlowScope.parentDebtIds}", List.class);
		//принудительно отключение редактирования, если мы просто смотрим, загруженное в другом месте
		pbReadOnly = (Boolean)JSFUtils.getELValue("#{pageFlowScope.PbReadOnly}", Boolean.class);
		// A parent debt takes priority over read-only mode in choosing the exit caption, so a
		// read-only view opened from another debt still offers the way back.
		if(parentDebtIds != null && parentDebtIds.size()>0){
			backButtonCaption = "Вернуться в исходный договор";
		}
		else if (!pbReadOnly){
			backButtonCaption = "Выйти без сохранения";
		}
		else {
			backButtonCaption = "Выйти"; 
		}
		
		// Шаг 0 - Устанавливаем признак возможности звонить по телефону
		boolean canCallPhones = false;
		// Calls are allowed only in read-only mode and only for the listed roles; in edit mode
		// phone calls are always blocked.
		if (pbReadOnly) {
			canCallPhones = ejbMainSingleton.isUserInRoles("Caller,Collector,CollectionRUK,PbAdmin,PbFilialAdmin");
		}
		// The page flow stores the inverse flag, so true here means calls are blocked.
		JSFUtils.setELValue("#{pageFlowScope.blockPhoneCalls}", !canCallPhones);		
		
		// Шаг 1 - Инициализация основного документа
		Boolean createNew = (Boolean) JSFUtils.getELValue("#{pageFlowScope.CreateNew}", Boolean.class);

		// CreateNew must be set by the flow, because a null value fails on unboxing.
		if (createNew) {
			// A new document has no borrower yet, so mainDebitor stays null on this path.
			debt = ejbDoc.initiate(PreloanConfig.DOC_CODE_CREDIT, null, null);
			JSFUtils.setELValue("#{pageFlowScope.debt}", debt);
		} else {
			debt = (PbDocument) JSFUtils.getELValue("#{pageFlowScope.debt}", PbDocument.class);
			// An existing debt must have a borrower; without one the page cannot be built and
			// opening stops with an exception.
			setMainDebitor(ejbLogic.findZaemschik(debt, null));
			
			if(mainDebitor==null){
				throw new InconsistentDataException("Отсутствует информация о заемщике");
			}
		}

		// This check covers both branches, including a debt missing from pageFlowScope.
		if (debt == null) {
			throw new InconsistentDataException("Отсутствует информация о долге");
		}
		
		// The current debt is always the first element of debts.
		debts.add(debt);
		
		blackListHelper = new BlackListClientsHelper();

		/* Модель вкладок по клиентам долга */ 
		tabsModel = new DebtTabsModel(getTabsTaskFlowId(), this, this.pbReadOnly) {
			@Override
			public Collection<CoDebitor> getAllClientData() {				
				return getAllDebitors();
			}

			@Override
			public String getClientTabIcon(CoDebitor clientData) {
				// Only one icon is shown, in this priority: black list, then a marked client, then
				// an outdated client. A null result means the tab has no icon.
				if (blackListHelper.isIn(clientData.getDoc())) {
					return "/resources/icon/blackListIsClientIn.png";
				}
				else if (ejbLogic.needMarkClient(clientData.getDoc())) {
					return "/resources/icon/exception.png";
				}
				else {
					if (getIsOutdatedClient(clientData)) {
						return "/resources/icon/stop.png";
						}
				}
				return null;
			}

			@Override
			public String getClientTabHeader(CoDebitor clientData) {
				return clientData.getVisibleValue();
			}

			@Override
			public String getClientTabDescr(CoDebitor clientData) {
				// The description uses the same priority as the icon, so the text always matches
				// the icon shown.
				if (blackListHelper.isIn(clientData.getDoc())) {
					return "Клиент в черном списке";
				}
				if (ejbLogic.needMarkClient(clientData.getDoc())) {
					return ejbLogic.getMarkedClientDescr(clientData);
				}
				if (getIsOutdatedClient(clientData)) {
					// A pledger gets the wording about a removed encumbrance; every other status
					// is described as removed from the debt.
					if ("5Zalog".equals(clientData.getStatus().getCode())) {
						return clientData.getStatus().getVisibleValue() + ". Обременение снято с " + sdf.format(getOutdatedClientDateEnd(clientData)) + " г.";
					}
					return clientData.getStatus().getVisibleValue() + " выведен с " + sdf.format(getOutdatedClientDateEnd(clientData)) + " г.";
				}
				return null;
			}
		};
	}
	
	
	/**
	 * This hook always returns false here, so no client is shown as outdated unless a subclass
	 * overrides it.
	 */
	protected Boolean getIsOutdatedClient(CoDebitor clientData) {
		return false;
	}
	
	/**
	 * This is only called when getIsOutdatedClient returns true. An override must return a
	 * non-null date for those clients, because the date is passed straight to
	 * SimpleDateFormat.format.
	 */
	protected Date getOutdatedClientDateEnd(CoDebitor clientData) {
		return null;
	}
	
	
	/** Вернуть заголовок страницы */
	public String getDebtHeader() {
		// A null NOMDOG is what marks the document as new, regardless of its other fields.
		if (this.debt.obtainFieldValue("NOMDOG") == null)
			return "Новый документ";

		Date dateDog = (Date) this.debt.obtainFieldValue("DateDog");
		// The result reads "Долг №<NOMDOG> от <dd.MM.yyyy>. <FIO>." with two single quotes in
		// place of a missing date. In the CREATED state the final dot is replaced by the "not
		// passed into work" note.
		return "Долг №" + (String) this.debt.obtainFieldValue("NOMDOG") + " от " + (dateDog == null ? "''" : sdf.format(dateDog)) + ". "
				+ ejbUtility.obtainFIO(mainDebitor)
				+ ("CREATED".equals(this.debt.getState().getCode()) ? ". НЕ ПЕРЕДАН В РАБОТУ" : ".");
	}

	public void setDebt(PbDocument debt) {
		this.debt = debt;
	}

	public PbDocument getDebt() {
		return debt;
	}
	
	public Boolean getIsLawyer(){
		return ejbMainSingleton.isUserInRoles("Lawyer");
	}

	/**
	 * Список созаемщиков
	 */
	public List<CoDebitor> getCoDebitors() {
		// The list is loaded once per bean and is not reloaded after co-debtors change, unless the
		// field is reset to null.
		if (this.coDebitors == null) {
			this.coDebitors = ejbLogic.findCoDebitors(debt);
		}
		return this.coDebitors;
	}
	
	/**
	 * Filters the cached list by exact status code; a status missing from the list gives an empty
	 * result, not null.
	 */
	private List<CoDebitor> getCoDebitors(String statusCoDebitor){
		List<CoDebitor> result = new ArrayList<CoDebitor>();
		for(CoDebitor coDebitor : getCoDebitors()){
			if(statusCoDebitor.equals(coDebitor.getStatus().getCode())){
				result.add(coDebitor);
			}
		}
		return result;
	}
	
	public List<CoDebitor> getCoBorrowers(){
		return this.getCoDebitors("1Sozaem");
	}
	
	public List<CoDebitor> getGuarantors(){
		return this.getCoDebitors("2Poruchitel");
	}
	
	public List<CoDebitor> getPledgers(){
		return this.getCoDebitors("5Zalog");
	}
	
	public List<CoDebitor> getAllDebitors(){
		// The list is built once. The main borrower goes first with status "0Zaem" and its active
		// job link, followed by the co-debtors in the order getCoDebitors returns them.
		if (this.allDebitors == null) {
			this.allDebitors = new ArrayList<CoDebitor>();
			allDebitors.add(new CoDebitor(ejbUtility, ejbGloss, getMainDebitor(), "0Zaem", ejbLogic.obtainActiveJobConnector(getMainDebitor()), null, null));
			allDebitors.addAll(getCoDebitors());
		}
		return this.allDebitors;
		
	}
	

	/**
	 * Saving runs only when preSaveCheck returns an empty message; otherwise that message is shown
	 * and nothing is saved.
	 */
	public void doSaveIntermidiate(ActionEvent actionEvent) {
		try {
			String chechErr = preSaveCheck();
			if(!PbUtils.isStringEmpty(chechErr)){
				JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Договор не может быть сохранен", chechErr);
				return;
			}
			
			doSave();

			// The success message appears only if doSave finishes without an exception. Exceptions
			// are logged and not rethrown, so the action itself never fails.
			JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, null, "Документ сохранен");
		} catch (Exception ex) {
			JSFUtils.logError("Ошибка при сохранении.", "Ошибка при сохранении ", ex);
		}
	}

	protected String obtainCoDebitorCaption(PbDocument coDebitor, String statusCode) {
		// The caption is the visible value of the ZAYAVSTAT glossary entry followed by the short
		// FIO, with one space between them.
		String stat = ejbGloss.find("ZAYAVSTAT", statusCode).getVisibleValue();
		return stat + " " + ejbUtility.obtainFIOshort(coDebitor);
	}

}
