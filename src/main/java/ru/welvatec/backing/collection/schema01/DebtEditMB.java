/*
 * Backs the debt card of the collection workflow. The constructor reads the debt and the view
 * flags from pageFlowScope, finds the main borrower and builds a tab model over all debtors. Most
 * getters load their data once from the session beans and keep it in a field. Handlers that change
 * documents set those fields back to null, so the next render reloads them, and add the changed
 * components as partial targets. Saldos, payments, executions, restructurings and restructuring
 * checks each pair a table with an edit panel switched by PbCompositeUtils.switchEditMode, holding
 * the document being edited in an editItem field.
 */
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
import java.util.Collections;
import java.util.HashMap;
import javax.faces.application.NavigationHandler;
import javax.faces.context.FacesContext;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.SortSelectItemsByVisibleValue;
import ru.welvatec.backing.general.PbCompositeUtils;
import ru.welvatec.entity.State;
import java.util.HashSet;
import java.util.Set;
import javax.faces.event.ValueChangeEvent;
import javax.faces.validator.ValidatorException;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import ru.welvatec.entity.PbDocumentType;
import java.io.IOException;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.servlet.ReportViewerPDF;
import ru.welvatec.PbDoc.enums.DocDateSearchType;
import java.util.Iterator;
import ru.welvatec.exception.LogicException;
import java.util.Comparator;
import ru.welvatec.PbDoc.PbDocumentMergeType;
import ru.welvatec.tabs.TabsModel;
import java.util.Arrays;
import javax.sql.rowset.serial.SerialException;
import oracle.adf.view.rich.event.PopupFetchEvent;
import oracle.adf.view.rich.util.ResetUtils;
import ru.welvatec.entity.PbDocumentFieldDescription;

public class DebtEditMB extends PbAbstractWebBeanWithTransport {

	/**
	 * Session beans are looked up once per bean instance through PbTransportUtils.getEjb; every
	 * data read and state change on the card goes through them or the inherited ejbDoc,
	 * ejbWorkFlow and ejbDocType.
	 */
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
	
	/**
	 * Code of the button that opened a confirmation popup; getMsgBox, getMsgConfBox and onConfirm
	 * all branch on it, so the page must set it before the popup renders.
	 */
	protected String btnName;
	/**
	 * The debt document shown by the card; set in the constructor and replaced by the document
	 * that moveState returns after a transition.
	 */
	protected PbDocument debt;
	protected PbDocument mainDebitor;
	protected PbDocument mainDebitorJobConnector;
	/**
	 * The read-only flags below are computed lazily; null means not computed yet, and once
	 * computed they keep their value for the life of the bean.
	 */
	protected Boolean readOnlyModeCourt;
	protected Boolean readOnlyModeAddCourt;
	protected Boolean readOnlyModeRestruct;
	/**
	 * One-element list holding debt, filled in the constructor for components that expect a list
	 * of debts.
	 */
	protected List<PbDocument> debts;
	private Boolean wasLegal;
	private Boolean wasExecutive;
	/**
	 * Filter on IdBailiffOffice for the bailiff lookup of the edited execution; set to null
	 * whenever another execution is opened so it is rebuilt for that execution's office.
	 */
	private PbDocFilterParameters bailiffFilter;
	/**
	 * Address of the last generated report; doReport and listenBkiReport set it right before
	 * showing repPopup, which reads it.
	 */
	protected String reportURL;
	protected String reportName;
	/**
	 * Co-debitors of the debt, loaded lazily; allDebitors is the main borrower followed by these
	 * same entries.
	 */
	protected List<CoDebitor> coDebitors;
	protected List<CoDebitor> allDebitors;
	/**
	 * Text typed for a new comment; sendComment clears it after posting.
	 */
	private String newComment;
	private List<CommentItem> lstComments;
	private String backButtonCaption;
	/**
	 * Id chosen in the delete-client popup; listenDelClient ignores the dialog while it is null.
	 */
	private Long idClientForDelete;
	private List<SelectItem> selectItems;
	/**
	 * Read from pageFlowScope in the constructor; when true the card saves nothing on moves and
	 * blocks adding and deleting clients.
	 */
	protected boolean pbReadOnly;
	/**
	 * Cached answers of testCanMove for each named target state; null until first read.
	 */
	protected Boolean canMoveSoft;
	protected Boolean canMoveHard;
	protected Boolean canMoveLegal;
	private Boolean canMoveMonitoring;
	private Boolean canMoveExecution;
	private Boolean isMultiTranche;
	/**
	 * Responsible user chosen in the change-responsible popup; initialised from the debt's
	 * Responsible field on first read.
	 */
	private Long responsible;
	/**
	 * Date of the item open in an edit panel; the setEditItem setters copy it from the item, and
	 * the save handlers write it back with setDat before moving the item.
	 */
	private Date wrkDate;
	private Date dateOfWork;
	private Date restructMinEnd;
	private Date restructMaxEnd;
	private Integer restructMaxPeriods;
	private Boolean restructNoRegularGash;
	/**
	 * Bindings of the saldo table and its panels; switchEditMode toggles between the table panel
	 * and the edit panel.
	 */
	private RichTable cntrTableSaldo;
	private RichPanelGroupLayout cntrPanelEditSaldo;
	private RichPanelGroupLayout cntrPanelVneshnSaldo;
	private RichPanelGroupLayout cntrPanelForTableSaldo;
	/**
	 * Documents open in the edit panels; the getters for saldo, payment and execution initiate a
	 * fresh document when these are null.
	 */
	private PbDocument editItemSaldo;
	private PbDocument editItemPayment;
	private PbDocument editItemExecution;
	private PbDocument editItemExecutionInstance;
	private PbDocument editItemRestruct;
	private PbDocument editItemRestructClient;
	private PbDocument editItemRestructContract;
	/**
	 * Whether the edit panel of each kind was opened for viewing only; set by the editOrView
	 * helpers and the add handlers.
	 */
	private Boolean readOnlyModeSaldo;
	private Boolean readOnlyModePayment;
	private Boolean readOnlyModeExecution;
	/**
	 * Lazily loaded table rows; each refresh method replaces the whole list from ejbBrowse.
	 */
	private List<PaymentItem> paymentList;
	private List<SaldoItem> saldoList;
	private List<RestructItem> restructList;
	/**
	 * Checks of each restructuring keyed by the restructuring document id; rebuilt together with
	 * restructList.
	 */
	private Map<Long, List<CheckItem>> restructCheckMap;
	private List<ExecutionItem> executionList;
	private List<PbDocument> allClients;
	private List<PbDocument> allRelatives;
	private List<PbDocument> allClientsForContacts;
	/**
	 * Cached permission flags; null means not asked yet.
	 */
	private Boolean canAddCheckBKI;
	private Boolean canChangeResponsible;
	/**
	 * Popup bindings that the handlers close with cancel() when an operation fails.
	 */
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
	/**
	 * Client picked in the add-client dialog; addSecondaryDebitor and addMainDebitor consume it
	 * and then set it back to null.
	 */
	protected Long addedClientId;
	private Long addedClientStatusId;
	private RichPopup cntrPopConfSmth;
	private Boolean canAddSaldo;
	private Boolean canAddExecution;
	protected Boolean canAddNonPropertyClaim;
	protected Boolean canAddNewLegal;
	private RichToolbar toolbar;
	/**
	 * Figures of the current-situation panel, loaded lazily; reloadSaldo, reloadLastPayment,
	 * reloadNextPayment and refreshFromAbs set them to null so the next render reads them again.
	 */
	protected BigDecimal currentSaldo;
	protected BigDecimal nextPayment;
	protected BigDecimal lastPayment;
	protected Date dateNextPayment;
	protected Date dateLastPayment;
	protected Date dateLastFormProsr;
	/**
	 * Held through a Trinidad ComponentReference rather than as the component itself; its setter
	 * keeps only the first binding it receives.
	 */
	protected ComponentReference<RichPanelFormLayout> cntrCurrentSituation;
	protected RichPopup repPopup;
	protected RichToolbar cntrHeaderBar;
	/**
	 * Reference to the contact list component, kept the same way as cntrCurrentSituation.
	 */
	protected ComponentReference<RichDeclarativeComponent> cntrContactList;
	private RichPanelGroupLayout cntrPanelVneshnExecution;
	private RichPanelGroupLayout cntrPanelEditExecution;
	private RichPanelGroupLayout cntrPanelForTableExecution;
	private RichTable cntrTableExecution;
	private RichDeclarativeComponent cntrDateEndRestruct;
	/**
	 * Report parameters: the agreement date and the date to pay default to the server date on
	 * first read.
	 */
	private Date repDateSogl;
	private Date repDateToPay;
	private CoDebitor repChoosenDebitor;
	private RichPopup cntrPopBkiRep;
	/**
	 * Whether the chosen debitor has a finished credit bureau check with records; reset to null
	 * after each report dialog.
	 */
	private Boolean bkiRecordExist;
	private Long bkiDocCheckId;
	private List<SelectItem> bkiListCheck;
	private Date bkiDateStartSelectHistory;
	/**
	 * Client id to that client's role documents; doSave saves every document in it, and
	 * addSecondaryDebitor resets it.
	 */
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
	/**
	 * Visibility flags of the restructuring buttons; their getters turn null into false, and
	 * cancelling or refreshing restructuring data sets them back to null.
	 */
	private Boolean canViewRestructButtonLawyer;
	private Boolean canViewRestructButtonCurator;
	private Boolean canViewRestructContractChecked;
	private BlackListClientsHelper blackListHelper = new BlackListClientsHelper();
	private Boolean responsibleRendered;
	private RichToolbar restrToolbar;
	/**
	 * Category ids of the main borrower, shared with its CoDebitor entry in allDebitors.
	 */
	private List<Long> mainDebitorGroups;
	
	/**
	 * Collection tactic of the debt's product, read once.
	 */
	protected Long tacticId;
	private Boolean isJudicalEntityDebt;
	/**
	 * Scanned documents of the debt keyed by document, each with the ids its scans relate to; the
	 * refresh flag forces a rebuild on the next read.
	 */
	protected Map<PbDocument, List<Long>> docsRelatedForScanList;
	protected Boolean refreshRelatedForScanList = false;
	protected List<PbDocument> docsRelatedForCommentList;
	protected Boolean refreshRelatedForCommentList = false;
	
	/**
	 * Tabs per client of the debt; refreshed after any change to the set of clients, to the legal
	 * cases or to the debt's state.
	 */
	protected DebtTabsModel tabsModel;
	private LoanActionsMB loanActions;
	private RichDeclarativeComponent loanActionsBinding;
	private Long selectedAgent;
	private List<SelectItem> agentData;
	private RichPopup agentJudicalRep;
	private RichPopup discpu;
	/**
	 * Legal cases, additional (non-property) legal cases, and both merged; each reset to null when
	 * its kind changes.
	 */
	protected List<PbDocument> lstLegalCases;
	protected List<PbDocument> lstAddLegalCases;
	protected List<PbDocument> lstAllLegalCases;
	/**
	 * Whether the legal and executive sections open expanded; computed once from roles and debt
	 * state.
	 */
	protected Boolean legalDisclosed;
	protected Boolean executiveDisclosed;
	/**
	 * Reference to the state field, repainted when updateChangedDebt finds a new state.
	 */
	protected ComponentReference<RichInputText> cntrState;
	private Boolean canJoinBankruptcyLegal;
	private Long joinBankruptId;
	private RichTable cntrTableLegalCaseDebtConnected;
	/**
	 * Debts of the chosen bankrupt for the join popup; reset when another bankrupt is chosen.
	 */
	private List<DebtSelectorItem> listBankruptClientDebts;
	/*признак, что мы находимся в режиме просмотра перед выходом в родительский договор*/
	protected List<Long> parentDebtIds;
	/**
	 * Formatter with the dd.MM.yyyy pattern used in headers, messages and labels.
	 */
	protected SimpleDateFormat sdf;
	private Boolean allLoanAsOverdue;
	private RichPanelFormLayout cntrCurrentSituationDetail;
	/**
	 * Components of the detailed current balance, loaded lazily for getDateOfWork.
	 */
	private BigDecimal currentLoan;
	private BigDecimal currentInterest;
	private BigDecimal currentComission;
	private BigDecimal currentFines;
	private BigDecimal currentDuty;
	private BigDecimal currentInterestOnOverdueLoan;
	private BigDecimal currentLoanOverdue;
	private BigDecimal currentTotalSaldo;
	private Date dateEnd;
	/**
	 * Set once getDateEnd has searched, so a null result is not searched again.
	 */
	private Boolean dateEndFound = false;


	public DebtEditMB() {
		super();

		// Created before anything else because the header and tab descriptions format dates with
		// it.
		sdf = new SimpleDateFormat("dd.MM.yyyy");

		debts = new ArrayList<PbDocument>();

			
		// A non-empty list means this card was opened from another debt's card; the back button
		// then returns to that debt.
		parentDebtIds = (List<Long>)JSFUtils.getELValue("#{pageFlowScope.parentDebtIds}", List.class);
		//принудительно отключение редактирования, если мы просто смотрим, загруженное в другом месте
		pbReadOnly = (Boolean)JSFUtils.getELValue("#{pageFlowScope.PbReadOnly}", Boolean.class);
		// Caption precedence: return to parent debt, then exit without saving in edit mode, then
		// plain exit in read-only mode.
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
		// Calls are allowed only in the read-only view and only for the listed roles;
		// pageFlowScope receives the negation, as a block flag.
		if (pbReadOnly) {
			canCallPhones = ejbMainSingleton.isUserInRoles("Caller,Collector,CollectionRUK,PbAdmin,PbFilialAdmin");
		}
		JSFUtils.setELValue("#{pageFlowScope.blockPhoneCalls}", !canCallPhones);		
		
		// Шаг 1 - Инициализация основного документа
		Boolean createNew = (Boolean) JSFUtils.getELValue("#{pageFlowScope.CreateNew}", Boolean.class);

		// A new card initiates a fresh credit document with no parent and publishes it both as
		// debt and for the client adder; its main borrower is set later by addMainDebitor.
		if (createNew) {
			debt = ejbDoc.initiate(PreloanConfig.DOC_CODE_CREDIT, null, null);
			JSFUtils.setELValue("#{pageFlowScope.debt}", debt);
			JSFUtils.setELValue("#{pageFlowScope.debtToClientAdder}", debt);
		} else {
			// An existing card takes the debt from pageFlowScope and must find its borrower, or
			// opening fails with InconsistentDataException.
			debt = (PbDocument) JSFUtils.getELValue("#{pageFlowScope.debt}", PbDocument.class);
			setMainDebitor(ejbLogic.findZaemschik(debt, null));
			
			if(mainDebitor==null){
				throw new InconsistentDataException("Отсутствует информация о заемщике");
			}
		}

		// Covers both branches: initiate returning nothing, or no debt in pageFlowScope.
		if (debt == null) {
			throw new InconsistentDataException("Отсутствует информация о долге");
		}
		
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
				// Icon precedence: black list, then a client marked by the collection logic, then
				// a client the outdated-client hook reports; otherwise no icon.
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
				// Tooltip follows the same precedence as the icon, so the text always explains the
				// icon shown.
				if (blackListHelper.isIn(clientData.getDoc())) {
					return "Клиент в черном списке";
				}
				if (ejbLogic.needMarkClient(clientData.getDoc())) {
					return ejbLogic.getMarkedClientDescr(clientData);
				}
				if (getIsOutdatedClient(clientData)) {
					// Pledgers get a wording about the encumbrance being lifted; other roles get
					// one about leaving the debt, both with the end date.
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
	 * Hook: the base card never treats a client as outdated, so the stop icon and its tooltip only
	 * appear in subclasses that override this and getOutdatedClientDateEnd.
	 */
	protected Boolean getIsOutdatedClient(CoDebitor clientData) {
		return false;
	}
	
	/**
	 * Hook paired with getIsOutdatedClient; it is only read when that returns true.
	 */
	protected Date getOutdatedClientDateEnd(CoDebitor clientData) {
		return null;
	}
	
	
	/** Вернуть заголовок страницы */
	public String getDebtHeader() {
		// A document without NOMDOG is new; otherwise the header joins number, contract date or
		// two quotes when missing, the borrower's full name, and a not-in-work suffix while the
		// debt is in CREATED.
		if (this.debt.obtainFieldValue("NOMDOG") == null)
			return "Новый документ";

		Date dateDog = (Date) this.debt.obtainFieldValue("DateDog");
		return "Долг №" + (String) this.debt.obtainFieldValue("NOMDOG") + " от " + (dateDog == null ? "''" : sdf.format(dateDog)) + ". "
				+ ejbUtility.obtainFIO(mainDebitor)
				+ ("CREATED".equals(this.debt.getState().getCode()) ? ". НЕ ПЕРЕДАН В РАБОТУ" : ".");
	}

	public void setDebt(PbDocument debt) {
		this.debt = debt;
	}

	/**
	 * Exposes the shared debt document; changes made by the page go to this same object and are
	 * saved by doSave.
	 */
	public PbDocument getDebt() {
		return debt;
	}
	
	public Boolean getIsLawyer(){
		// Checked on each call; no caching.
		return ejbMainSingleton.isUserInRoles("Lawyer");
	}

	/**
	 * Список созаемщиков
	 */
	public List<CoDebitor> getCoDebitors() {
		// Loaded on first use and reused; listenDelClient and addSecondaryDebitor reset it so the
		// next call reloads.
		if (this.coDebitors == null) {
			this.coDebitors = ejbLogic.findCoDebitors(debt);
		}
		return this.coDebitors;
	}
	
	/**
	 * Keeps co-debitors whose status code equals the given one, in load order; for example the
	 * code 2Poruchitel yields the guarantors only.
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
	
	/**
	 * The main borrower comes first with status 0Zaem and its active job connector, then every
	 * co-debitor; the tab model and the scan list both build from this order.
	 */
	public List<CoDebitor> getAllDebitors(){
		if (this.allDebitors == null) {
			this.allDebitors = new ArrayList<CoDebitor>();
			allDebitors.add(new CoDebitor(ejbUtility, ejbGloss, getMainDebitor(), "0Zaem", ejbLogic.obtainActiveJobConnector(getMainDebitor()), null, null));
			allDebitors.addAll(getCoDebitors());
		}
		return this.allDebitors;
		
	}
	

	/**
	 * A non-empty preSaveCheck message stops saving and is shown as an error; any exception from
	 * saving is logged and shown, not rethrown.
	 */
	public void doSaveIntermidiate(ActionEvent actionEvent) {
		try {
			String chechErr = preSaveCheck();
			if(!PbUtils.isStringEmpty(chechErr)){
				JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Договор не может быть сохранен", chechErr);
				return;
			}
			
			doSave();

			JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, null, "Документ сохранен");
		} catch (Exception ex) {
			JSFUtils.logError("Ошибка при сохранении.", "Ошибка при сохранении ", ex);
		}
	}

	/**
	 * Caption is the glossary name of the status from ZAYAVSTAT followed by the short name of the
	 * client.
	 */
	protected String obtainCoDebitorCaption(PbDocument coDebitor, String statusCode) {
		String stat = ejbGloss.find("ZAYAVSTAT", statusCode).getVisibleValue();
		return stat + " " + ejbUtility.obtainFIOshort(coDebitor);
	}


    /**
     * Gathers every client role document, plus the legal cases and additional legal cases the user
     * may still edit, and hands them to saveDebt with the debt, borrower, job connector and
     * co-debitors.
     */
    protected void doSave() {
        
        List<PbDocument> docsToSave = new ArrayList<PbDocument>();
        
        for(List<PbDocument> clientRoles:getMapClientsRoles().values()) {
            docsToSave.addAll(clientRoles);
        }
        
        for(PbDocument legalCaseToSave:getLstLegalCases()) {
            if (!obtainLegalCaseReadOnly(legalCaseToSave))
                docsToSave.add(legalCaseToSave);
        }
        
        for(PbDocument legalCaseToSave:getLstAddLegalCases()) {
            if (!obtainAddLegalCaseReadOnly(legalCaseToSave))
                docsToSave.add(legalCaseToSave);
        }
        
        // After saving, captions, legal case lists, the contact list cache, the tabs and the
        // header are refreshed so the page shows the saved values.
        ejbSupport.saveDebt(debt, mainDebitor, getMainDebitorJobConnector(),  getCoDebitors(), docsToSave);
        
        for(CoDebitor coDebitor:getCoDebitors()) {            
            coDebitor.refreshVisibleValue(ejbUtility);
        }
        refreshLegalCaseList();
        refreshAddLegalCaseList();
        PbTransportUtils.clear(new String[] {"ru.welvatec.collection.ContactListComponent"});
        
        tabsModel.refresh();
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrHeaderBar);
    }      
    
    /**
     * Each getCanMove getter asks testCanMove once for the named state of this document type and
     * keeps the answer.
     */
    public Boolean getCanMoveSoft() {
        if (canMoveSoft == null) 
            canMoveSoft = testCanMove(ejbDocType.findState(debt.getTypD(), "SOFT"), debt);
        return canMoveSoft;
    } 

    public Boolean getCanMoveHard() {
        if (canMoveHard == null) 
            canMoveHard = testCanMove(ejbDocType.findState(debt.getTypD(), "HARD"), debt);
        return canMoveHard;
    }     

    public Boolean getCanMoveLegal() {
        if (canMoveLegal == null) 
            canMoveLegal = testCanMove(ejbDocType.findState(debt.getTypD(), "LEGAL"), debt);
        return canMoveLegal;
    }
    
    /**
     * Moving to EXECUTIVE also needs at least one execution returned by obtainExecutionList when
     * DELETED is passed as its third argument.
     */
    public Boolean getCanMoveExecution() {
        if (canMoveExecution == null) 
            canMoveExecution = (testCanMove(ejbDocType.findState(debt.getTypD(), "EXECUTIVE"), debt) &&
                                (ejbLogic.obtainExecutionList(debt.getId(), null, 
                                              new String[] {"DELETED"}, new String[] {}, false, false).size() > 0)) ;
        return canMoveExecution;
    }     
    
    public Boolean getCanMoveMonitoring() {
        if (canMoveMonitoring == null) 
            canMoveMonitoring = testCanMove(ejbDocType.findState(debt.getTypD(), "MONITORING"), debt);
        return canMoveMonitoring;
    }  
    
    /**
     * A null target means staying in the current state, that is edit access; a target equal to the
     * current state returns false, so a button never offers a move to where the document already
     * is.
     */
    protected Boolean testCanMove(State state, PbDocument doc) {
        if (state == null) {
            state = doc.getState();
        }
        else {
            if (doc.getState().equals(state)) {
                return false;
            }
        }
        return ejbWorkFlow.hasStepAccess(doc.getState(), state);        
    }

    public String moveSoft() {
        return move("SOFT");
    } 
    
    public String moveHard() {
        return move("HARD");
    }  
    
    public String moveLegal() { 
        return move("LEGAL");
    }
    
    public String moveExecutive() { 
        return move("EXECUTIVE");
    }  
    
    public String moveMonitoring() { 
        return move("MONITORING");
    }  
    
    /**
     * Returns back on success, which leaves the card, and an empty outcome when validation fails
     * or the move throws, which keeps it open.
     */
    protected String move(String stateCode) {
        String ret = "";
        List<String> err;
        // In the read-only view, and for a move to CREATED, validation is skipped with an empty
        // error list.
        if(pbReadOnly || "CREATED".equals(stateCode)){
            err=Collections.emptyList();
        }
        else { 
            // A debt still in CREATED gets the full validateDebt with its co-debitors; a debt
            // already in work only has its scans checked for the target state.
            if("CREATED".equals(debt.getState().getCode())){
                err=ejbLogic.validateDebt(debt, mainDebitor, coDebitors, stateCode);
            }
            else{
                err =  ejbLogic.validateScans(debt, mainDebitor, stateCode);
            }
        }

        // Every message is shown and nothing is saved or moved while any error remains.
        if (err.size() > 0) {
            for(String str:err) {
                JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Проверка долга", str);
            }            
            return ret;
        }
        // The card's edits are saved before the move so the transition sees them; a read-only card
        // has nothing to save.
        if(!pbReadOnly){
            doSave();
        }
        try {
            // The move's parameter (the move popup's comment, retComment, of the cards that give one) is kept as
            // the comment of the status history.
            Object parameter = obtainMoveAdditionalParameter(stateCode);
            debt = ejbWorkFlow.moveState(debt, stateCode, parameter, parameter == null ? null : parameter.toString());
            tabsModel.refresh();

            AdfFacesContext.getCurrentInstance().addPartialTarget(cntrHeaderBar);

            ret = "back"; 
        }
        catch(Exception ex) {
            JSFUtils.logError("Ошибка при обработке", "Документ сохранен, но при его обработке возникла ошибка. ", ex);
        }           

        return ret;
    }  
    
    public String getBackButtonCaption() {
        return backButtonCaption;
    }
    
    /**
     * Loaded once; sendComment sets it to null so the new comment appears on the next render.
     */
    public List<CommentItem> getLstComments() {
        if (lstComments == null) {
            lstComments = ejbGeneralBrowse.listComments(debt);
        }
        return lstComments;
    }

    /**
     * A Comment child of the debt is created with the current user, server time and text, and
     * moved straight to FINISHED.
     */
    public void sendComment(ActionEvent actionEvent) {
        PbDocument comment;
        Map<String, Object> fldValues = new HashMap<String, Object>();
        fldValues.put("Author", ejbMainSingleton.obtainCurrentUserId());
        fldValues.put("Time", PbSystemData.getServerTime());
        fldValues.put("Comment", newComment);        
        comment = ejbDoc.initiate("Comment", debt.getId(), fldValues);
        comment = ejbWorkFlow.moveState(comment, "FINISHED", null);
        lstComments = null;
        newComment = null;
    }

    /**
     * Gates the send button: null and the empty string give false, any other text, even spaces,
     * gives true.
     */
    public Boolean getCanSendComment() {
        if (newComment == null) {
            return false;
        }
        else {
            if (newComment.equals("")) {
                return false;
            }
            else {
                return true;
            }
        }
    }

    public void setNewComment(String newComment) {
        this.newComment = newComment;
    }

    public String getNewComment() {
        return newComment;
    }
    
    /**
     * Counts co-debitors only; the main borrower is not included.
     */
    public int getNmbAddClients() {
        return getCoDebitors().size(); 
    }
    
    /**
     * Only an OK with a chosen client deletes; removal is a call to removeClientFromDebt with
     * false as its last argument.
     */
    public void listenDelClient(DialogEvent dialogEvent) {
        if ((dialogEvent.getOutcome() == DialogEvent.Outcome.ok) && (idClientForDelete != null)) {
            try {
                // with a single co-debitor that one is removed
                if (getNmbAddClients() == 1) {
                    idClientForDelete = getCoDebitors().get(0).getDoc().getId();
                }
                // The name is read before removal so the message can still show it.
                String fio = ejbUtility.obtainFIO(idClientForDelete);
                ejbLogic.removeClientFromDebt(debt.getId(), idClientForDelete, false);
                FacesMessage msg =  new FacesMessage(FacesMessage.SEVERITY_INFO, "Удаление клиента из информации о долге", "Удален "+fio);
                // Every cache that lists clients is reset so tabs, delete choices and contact
                // lists rebuild without the removed client.
                coDebitors = null;
                selectItems = null;
                allDebitors = null;
                allClients = null;

                refreshDocsScanList();
                tabsModel.refresh();
                
                AdfFacesContext.getCurrentInstance().addPartialTarget(cntrHeaderBar);
                JSFUtils.addMessage(msg);
            }
            catch (Exception ex) {
                JSFUtils.logError("Ошибка при удалении", "Ошибка при удалении ", ex);
                cntrPopDel.cancel();
            }                
        }
    }
    
    /**
     * The new responsible is written into the debt, and a move into the debt's own current state
     * persists it; the page then navigates back.
     */
    public void listenChangeResponsible(DialogEvent dialogEvent) {
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            try {            
                ejbDoc.putFieldValue(debt, "Responsible", responsible);
                String targState = debt.getState().getCode();
                ejbWorkFlow.moveState(debt, targState, null);
                JSFUtils.addMessage(new FacesMessage(FacesMessage.SEVERITY_INFO, "Обработка документа", "Обработан документ номер "+debt.obtainFieldValue("NOMDOG")));
                NavigationHandler navHndlr = FacesContext.getCurrentInstance().getApplication().getNavigationHandler();
                navHndlr.handleNavigation(FacesContext.getCurrentInstance(),null,"back");                
            }
            catch (Exception ex) {
                JSFUtils.logError("Ошибка при обработке", "Ошибка при обработке", ex);
                cntrPopChangeResponsible.cancel();                
            }
        }
    }

    /**
     * Used when exactly one co-debitor exists; with none, get(0) throws IndexOutOfBoundsException.
     */
    public String getOnlyCoDebitorFio() {
        return getCoDebitors().get(0).getVisibleValue();
    }

    public Long getOnlyCoDebitorId() {
        return getCoDebitors().get(0).getDoc().getId();
    }
    public void setIdClientForDelete(Long idClientForDelete) {
        this.idClientForDelete = idClientForDelete;
    }

    public Long getIdClientForDelete() {
        return idClientForDelete;
    }

    /**
     * Built once; listenDelClient resets it after a deletion.
     */
    public List<SelectItem> getSelectItems() {
        if (selectItems == null) {
            formArrayClinetsForDelete();
        }
        return selectItems;
    }
    
    /**
     * Lists co-debitors whose current state may step to DELETED of the client document type,
     * labelled by full name and sorted by label.
     */
    private void formArrayClinetsForDelete() {
        State deleted = ejbDocType.findState(ejbDocType.find("FrontOfficeClient").getId(), "DELETED");
        selectItems = new ArrayList<SelectItem>();
        for(CoDebitor coDebitor:getCoDebitors()) {
            if (ejbWorkFlow.hasStepAccess(coDebitor.getDoc().getState(), deleted)) {
                SelectItem selectItem = new SelectItem();
                PbDocument doc = coDebitor.getDoc();
                selectItem.setLabel(ejbUtility.obtainFIO(doc));
                selectItem.setValue(doc.getId());
                selectItems.add(selectItem);
            }
        }
        Collections.sort(selectItems, new SortSelectItemsByVisibleValue());   
    }

    public void setCntrPopDel(RichPopup cntrPopDel) {
        this.cntrPopDel = cntrPopDel;
    }

    public RichPopup getCntrPopDel() {
        return cntrPopDel;
    }

    /**
     * A payment still in CREATED goes to PENDING on save; one in any other state is saved in that
     * state.
     */
    public void doSavePayment(ActionEvent actionEvent) {
        getEditItemPayment().setDat(wrkDate);
        String stateCode = editItemPayment.getState().getCode();
        if (stateCode.equals("CREATED")) {
            stateCode = "PENDING";
        }
        ejbWorkFlow.moveState(getEditItemPayment(), stateCode, null);
        // Saving a payment changes the payment list, the schedule, the last payment shown and, in
        // fake mode, the saldos, so all are refreshed.
        refreshPaymentList();
        refreshPaymentGraph();
        PbCompositeUtils.switchEditMode(false, cntrPanelVneshnPayment, cntrPanelEditPayment, cntrPanelForTablePayment);
        reloadLastPayment();
        refreshSaldos();
    }

    public void doSaveExecution(ActionEvent actionEvent) {
        // a new execution takes the parent of its instance document
        if (getEditItemExecution().getId() == null) {
            getEditItemExecution().setParentId(ejbDoc.find((Long)getEditItemExecution().obtainFieldValue("IdInstance"), Collections.emptyList()).getParentId());
        }
        getEditItemExecution().setDat(wrkDate);
        String stateCode = editItemExecution.getState().getCode();
        // The extra parameter comes from the obtainExecutionAdditionalParameter hook; the move
        // keeps the execution's current state.
        ejbWorkFlow.moveState(getEditItemExecution(), stateCode, obtainExecutionAdditionalParameter());
        refreshExecutionList();
        PbCompositeUtils.switchEditMode(false, cntrPanelVneshnExecution, cntrPanelEditExecution, cntrPanelForTableExecution);

    }
    
    /**
     * Hook for subclasses; the base passes no extra parameter to the execution's move.
     */
    protected Object obtainExecutionAdditionalParameter() { 
        return null;
    }

    /**
     * The next state comes from obtainNextStateCodeExecution; when it is FINISHED the outcome and
     * finish date must be filled or the move is refused with a message.
     */
    public void doSaveAndConfirmExecution(ActionEvent actionEvent) {
        String err = checkConfirmExecution();
        if  (err != null) {
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Не полные данные", err);
            return;
        }
        ejbWorkFlow.moveState(getEditItemExecution(), ejbLogic.obtainNextStateCodeExecution(getEditItemExecution()), null);        
        refreshExecutionList();
        PbCompositeUtils.switchEditMode(false, cntrPanelVneshnExecution, cntrPanelEditExecution, cntrPanelForTableExecution);
    }

    /**
     * Sends the execution back to CORRECT from the editor and closes it.
     */
    public void doSaveAndCorrectExecution(ActionEvent actionEvent) {
        ejbWorkFlow.moveState(getEditItemExecution(), "CORRECT", null);        
        refreshExecutionList();
        PbCompositeUtils.switchEditMode(false, cntrPanelVneshnExecution, cntrPanelEditExecution, cntrPanelForTableExecution);
    }

    /**
     * Confirming moves the payment straight to FINISHED whatever state it was in.
     */
    public void doSaveAndConfirmPayment(ActionEvent actionEvent) {
        getEditItemPayment().setDat(wrkDate);
        ejbWorkFlow.moveState(getEditItemPayment(), "FINISHED", null);        
        // the payment's logic (CollectionPaymentLogic) wrote the debt's date of its last payment; the card reads it anew
        debt.putFetchedField(ejbDoc.find(new String[] { "DateLastFactPayment" }, debt.getId()).obtainField("DateLastFactPayment"));
        refreshPaymentList();
        refreshPaymentGraph();
        PbCompositeUtils.switchEditMode(false, cntrPanelVneshnPayment, cntrPanelEditPayment, cntrPanelForTablePayment);
        
        reloadLastPayment();
        refreshSaldos();
    }

    /**
     * Saldos are always saved as FINISHED, with the debt passed as the move's parameter.
     */
    public void doSaveSaldo(ActionEvent actionEvent) {
        getEditItemSaldo().setDat(wrkDate);
        ejbWorkFlow.moveState(getEditItemSaldo(), "FINISHED",debt);
        refreshSaldoList();
        refreshPaymentGraph();
        PbCompositeUtils.switchEditMode(false, cntrPanelVneshnSaldo, cntrPanelEditSaldo, cntrPanelForTableSaldo);
        
        // Only the current saldo is reloaded; the last and next payments are left as cached.
        reloadSaldo();
    }
    
    /**
     * Cancel drops the edited item and returns to the table view without saving. The press is immediate, so the
     * form's inputs keep what they sent; they are reset, else they would show it over the next item opened.
     */
    public void doCancelSaldo(ActionEvent actionEvent) {
        setEditItemSaldo(null);
        ResetUtils.reset(cntrPanelEditSaldo);
        PbCompositeUtils.switchEditMode(false, cntrPanelVneshnSaldo, cntrPanelEditSaldo, cntrPanelForTableSaldo);
    }

    /**
     * Same pattern as doCancelSaldo for the payment editor.
     */
    public void doCancelPayment(ActionEvent actionEvent) {
        setEditItemPayment(null);
        ResetUtils.reset(cntrPanelEditPayment);
        PbCompositeUtils.switchEditMode(false, cntrPanelVneshnPayment, cntrPanelEditPayment, cntrPanelForTablePayment);
    }

    /**
     * Same pattern as doCancelSaldo for the execution editor.
     */
    public void doCancelExecution(ActionEvent actionEvent) {
        setEditItemExecution(null);
        ResetUtils.reset(cntrPanelEditExecution);
        PbCompositeUtils.switchEditMode(false, cntrPanelVneshnExecution, cntrPanelEditExecution, cntrPanelForTableExecution);
    }
    
    public void editSaldo(ActionEvent actionEvent) {
        editOrViewSaldo(true);
    }

    public void viewSaldo(ActionEvent actionEvent) {
        editOrViewSaldo(false);
    }

    public void editPayment(ActionEvent actionEvent) {
        editOrViewPayment(true);
    }
    
    public void viewPayment(ActionEvent actionEvent) {
        editOrViewPayment(false);
    }
    
    public void editExecution(ActionEvent actionEvent) {
        editOrViewExecution(true);
    }
    
    public void viewExecution(ActionEvent actionEvent) {
        editOrViewExecution(false);
    }
    
    /**
     * The read-only flag is set before the document is opened, so the panel renders in the right
     * mode at once.
     */
    private void editOrViewSaldo(boolean edit) {
        setReadOnlyModeSaldo(!edit);
        setEditItemSaldo(ejbDoc.find(getSelectedSaldoId()));
        PbCompositeUtils.switchEditMode(true, cntrPanelVneshnSaldo, cntrPanelEditSaldo, cntrPanelForTableSaldo);
    }
    
    private void editOrViewPayment(boolean edit) {
        setReadOnlyModePayment(!edit);
        setEditItemPayment(ejbDoc.find(getSelectedPaymentId()));
        PbCompositeUtils.switchEditMode(true, cntrPanelVneshnPayment, cntrPanelEditPayment, cntrPanelForTablePayment);
    }
    
    private void editOrViewExecution(boolean edit) {
        // The bailiff filter belongs to the previously opened execution, so it is dropped and
        // rebuilt for this one.
        bailiffFilter = null;
        setReadOnlyModeExecution(!edit);
        setEditItemExecution(ejbDoc.find(getSelectedExecutionId()));
        PbCompositeUtils.switchEditMode(true, cntrPanelVneshnExecution, cntrPanelEditExecution, cntrPanelForTableExecution);
        
    }

    /**
     * Edit access is tested as a move to the current state, that is testCanMove with a null state
     * code.
     */
    public Boolean getCanEditSaldo() {
        return testCanMove(getSelectedSaldoId(), null);
    }    
    
    /**
     * These getters test whether the selected row's document may move to the named state; no
     * selection gives false.
     */
    public Boolean getCanDeleteSaldo() {
        return testCanMove(getSelectedSaldoId(), "DELETED");
    }

    public Boolean getCanDeletePayment() {
        return testCanMove(getSelectedPaymentId(), "DELETED");
    }

    public Boolean getCanDeleteExecution() {
        return testCanMove(getSelectedExecutionId(), "DELETED");
    }

    public Boolean getCanCorrectExecution() {
        return testCanMove(getSelectedExecutionId(), "CORRECT");
    }

    // ********************* ИСПОЛНИТЕЛЬНЫЕ ЛИСТЫ *******************************************

    // можно ли перевести выбранный ИЛ в следующее состояние
    public Boolean getCanFinishExecution() {
        Long idExecution = getSelectedExecutionId();
        if (idExecution != null) {
            // Reads the selected execution without fields to ask for its next state; a null next
            // state gives false.
            String nextStateCode = ejbLogic.obtainNextStateCodeExecution(ejbDoc.find(new String[0], idExecution));
            return nextStateCode != null && testCanMove(getSelectedExecutionId(), nextStateCode);
        } else {
            return false;
        }
    }

    /**
     * The previous execution is linked through IdPreviousExecution; only a FINISHED or COMPLETED
     * execution under a FINISHED legal case that no live execution points back to can be renewed.
     */
    public Boolean getCanReNewExecution() {
        Long idExecution = getSelectedExecutionId();
        //ИЛ должен быть в состоянии FINISHED или COMPLETED
        if (idExecution != null) {
            PbDocument executionDoc = ejbDoc.find(idExecution, Collections.EMPTY_LIST);
            if ("FINISHED".equals(executionDoc.getState().getCode()) ||
                    "COMPLETED".equals(executionDoc.getState().getCode())) {
                PbDocument laCase = ejbDoc.find(executionDoc.getParentId(), Collections.EMPTY_LIST);
                if ("FINISHED".equals(laCase.getState().getCode())) {
                    //и нет повторно возбужденного ИЛ на основе этого
                    if (ejbDoc.find(executionDoc.getType().getCode()).where().
                            state().ne("DELETED").
                            and().parent().eq(executionDoc.getParentId()).
                            and().field("IdPreviousExecution").eq(executionDoc.getId()).getAll().size() == 0) {
                        //можно добавить ИЛ
                        return getCanAddExecution();
                    }
                }
            }
        }
        return false;
    }

    // можно ли перевести документ в состояние с указанным кодом
    private Boolean testCanMove(Long idDoc, String stateCode) {
        //пустой код перехода означает признак просто заглянуть в карточку
        if (idDoc == null) return false;
        PbDocument doc = ejbDoc.find(idDoc, Collections.EMPTY_LIST);
        State stateTo = null;
        if (stateCode != null) {
            stateTo = ejbDocType.findStateOrNull(doc.getTypD(), stateCode);
            if (stateTo==null) return false; //состояние не найдено
        }
        return testCanMove(stateTo, doc);
    }

    public Boolean getCanEditExecution() {
        return testCanMove(getSelectedExecutionId(), null);
    }

    public Boolean getIsSelectedExecution() {
        // An empty list answers false without touching the table binding.
        if (getExecutionList().size() == 0) return false;
        return isSelected(cntrTableExecution);
    }

    /**
     * PbCompositeUtils.isSelected checks the table's selection; the row itself is read by the
     * getSelected...Id helpers.
     */
    private Boolean isSelected(RichTable cntrTable) {
        return PbCompositeUtils.isSelected(cntrTable, null);
    }

    public Boolean getIsSelectedPayment() {
        if (getPaymentList().size() == 0) return false;
        return isSelected(cntrTablePayment);
    }

    // ----------------- общее ------------------------

    public List<ExecutionItem> getExecutionList() {
        if (executionList == null) {
            refreshExecutionList();
        }
        return executionList;
    }

    // ----------------------------------------------------

    public void doFinishExecution(ActionEvent actionEvent) {
        // Works on the selected row without opening the editor; when required fields are missing
        // it opens the editor in edit mode instead of moving.
        setEditItemExecution(ejbDoc.find(getSelectedExecutionId()));
        boolean allFilled = checkConfirmExecution() == null;
        if (allFilled) {
            ejbWorkFlow.moveState(getEditItemExecution(), ejbLogic.obtainNextStateCodeExecution(getEditItemExecution()), null);
            //возвращаемся в "таблицу"
            cntrPanelEditExecution.setRendered(false);
            cntrPanelForTableExecution.setRendered(true);
            refreshExecutionList();
            AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelForTableExecution);
        } else {
            editOrViewExecution(true);
        }
    }

    // переводит выбранный ИЛ в состояние CORRECT
    public void doCorrectExecution(ActionEvent actionEvent) {
        // Moves the selected execution to CORRECT directly from the table, without opening it.
        setEditItemExecution(ejbDoc.find(getSelectedExecutionId()));
        ejbWorkFlow.moveState(getEditItemExecution(), "CORRECT", null);
        //возвращаемся в "таблицу"
        refreshExecutionList();
        setEditItemExecution(null);
        PbCompositeUtils.switchEditMode(false,
                cntrPanelVneshnExecution, cntrPanelEditExecution, cntrPanelForTableExecution);
    }

    public List<PaymentItem> getPaymentList() {
        if (paymentList == null) {
            refreshPaymentList();
        }
        return paymentList;
    }

    public List<SaldoItem> getSaldoList() {
        if (saldoList == null) {
            refreshSaldoList();
        }
        return saldoList;
    }

    /**
     * Only acts when ejbAbs reports fake mode; otherwise saldos come from elsewhere and nothing is
     * reloaded.
     */
    public void refreshSaldos() {
        if (ejbAbs.getFakeMode()) {
            reloadSaldo();
            refreshSaldoList();
            if (cntrPanelVneshnSaldo != null) {
                AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelVneshnSaldo);
            }
        }
    }

    protected void refreshPaymentList() {
        // Replaces the whole list; callers add the table as a partial target themselves.
        paymentList = ejbBrowse.listPayment(debt);
    }

    /**
     * Получить id выбранного сальдо. Если нет, то null.
     */
    private Long getSelectedSaldoId() {
        // The cast below relies on the saldo table holding SaldoItem rows.
        if (!getIsSelectedSaldo()) {
            return null;
        }
        // Находим выделенную строку в таблице
        Object object = cntrTableSaldo.getSelectedRowData();
        return ((SaldoItem) object).getId();
    }

    private Long getSelectedPaymentId() {
        if (!getIsSelectedPayment()) {
            return null;
        }
        // Находим выделенную строку в таблице
        Object object = cntrTablePayment.getSelectedRowData();
        return ((PaymentItem) object).getId();
    }

    /**
     * Protected so subclasses can read the selected execution the same way.
     */
    protected Long getSelectedExecutionId() {
        if (!getIsSelectedExecution()) {
            return null;
        }
        // Находим выделенную строку в таблице
        Object object = cntrTableExecution.getSelectedRowData();
        return ((ExecutionItem) object).getId();
    }

    private void refreshExecutionList() {
        executionList = ejbBrowse.listExecutiveOrders(debt);
    }

    private void refreshSaldoList() {
        saldoList = ejbBrowse.listSaldo(debt);
    }

    /**
     * Keeps the selected restructuring so editRestruct and viewRestruct open this document.
     */
    public void listenSelectRestruct(SelectionEvent selectionEvent) {
        editItemRestruct = ((RestructItem) cntrTableRestruct.getSelectedRowData()).getDoc();
    }

    /**
     * No-op selection listener for tables that need one bound but react to nothing.
     */
    public void listenSelectEmpty(SelectionEvent selectionEvent) {}

    public void setCntrTableSaldo(RichTable cntrTableSaldo) {
        this.cntrTableSaldo = cntrTableSaldo;
    }

    public RichTable getCntrTableSaldo() {
        return cntrTableSaldo;
    }

    public Boolean getIsSelectedSaldo() {
        if (getSaldoList().size() == 0) return false;
        return isSelected(cntrTableSaldo);
    }

    public void setCntrPanelEditSaldo(RichPanelGroupLayout cntrPanelEditSaldo) {
        this.cntrPanelEditSaldo = cntrPanelEditSaldo;
    }

    public RichPanelGroupLayout getCntrPanelEditSaldo() {
        return cntrPanelEditSaldo;
    }

    public void setCntrPanelVneshnSaldo(RichPanelGroupLayout cntrPanelVneshnSaldo) {
        this.cntrPanelVneshnSaldo = cntrPanelVneshnSaldo;
    }

    public RichPanelGroupLayout getCntrPanelVneshnSaldo() {
        return cntrPanelVneshnSaldo;
    }

    public void setCntrPanelForTableSaldo(RichPanelGroupLayout cntrPanelForTableSaldo) {
        this.cntrPanelForTableSaldo = cntrPanelForTableSaldo;
    }

    public RichPanelGroupLayout getCntrPanelForTableSaldo() {
        return cntrPanelForTableSaldo;
    }

    /**
     * The working date follows the item: null when the editor is cleared, otherwise the item's own
     * date.
     */
    public void setEditItemSaldo(PbDocument editItemSaldo) {
        this.editItemSaldo = editItemSaldo;
        if (editItemSaldo == null) {
            wrkDate = null;
        } else {
            wrkDate = editItemSaldo.getDat();
        }
    }

    /**
     * With no item chosen, a fresh CollectionSaldo child of the debt is initiated so the form
     * always has a document.
     */
    public PbDocument getEditItemSaldo() {
        if (editItemSaldo == null) {
            editItemSaldo = ejbDoc.initiate("CollectionSaldo", debt.getId(), null, null);
        }
        return editItemSaldo;
    }

    public void setEditItemPayment(PbDocument editItemPayment) {
        this.editItemPayment = editItemPayment;
        if (editItemPayment == null) {
            wrkDate = null;
        } else {
            wrkDate = editItemPayment.getDat();
        }
    }

    /**
     * Changing the execution also drops its cached instance document so getCourtDateDecide reads
     * the new one.
     */
    public void setEditItemExecution(PbDocument editItemExecution) {
        this.editItemExecution = editItemExecution;
        setEditItemExecutionInstance(null);
        if (editItemExecution == null) {
            wrkDate = null;
        } else {
            wrkDate = editItemExecution.getDat();
        }
    }

    /**
     * Same fallback as getEditItemSaldo, with a fresh CollectionPayment.
     */
    public PbDocument getEditItemPayment() {
        if (editItemPayment == null) {
            editItemPayment = ejbDoc.initiate("CollectionPayment", debt.getId(), null, null);
        }
        return editItemPayment;
    }

    /**
     * Same fallback, with a fresh execution built by makeNewExecution.
     */
    public PbDocument getEditItemExecution() {
        if (editItemExecution == null) {
            editItemExecution = makeNewExecution();
        }
        return editItemExecution;
    }

    public void setEditItemExecutionInstance(PbDocument editItemExecutionInstance) {
        this.editItemExecutionInstance = editItemExecutionInstance;
    }

    public PbDocument getEditItemExecutionInstance() {
        return editItemExecutionInstance;
    }

    /**
     * Finds the execution's IdClient among the debt's clients; null when no client is set or it is
     * not among them.
     */
    public PbDocument getEditItemExecutionClient() {
        if (getEditItemExecution().obtainPbDocIdField("IdClient") == null) return null;
        for (PbDocument child : getAllClients()) {
            if (child.getId().equals(getEditItemExecution().obtainPbDocIdField("IdClient"))) {
                return child;
            }
        }
        return null;
    }

    public void setReadOnlyModeSaldo(Boolean readOnlyModeSaldo) {
        this.readOnlyModeSaldo = readOnlyModeSaldo;
    }

    public Boolean getReadOnlyModeSaldo() {
        return readOnlyModeSaldo;
    }

    public Boolean getIsCollectionRuk() {
        return ejbMainSingleton.isUserInRoles("CollectionRUK");
    }

    /**
     * Asked once: whether the user may create a saldo document.
     */
    public Boolean getCanAddSaldo() {
        if (canAddSaldo == null) {
            canAddSaldo = canAddDocument("CollectionSaldo");
        }
        return canAddSaldo;
    }

    public Boolean getCanAddExecution() {
        if (canAddExecution == null) {
            canAddExecution = canAddDocument("CollectionBailiffExecution");
        }
        return canAddExecution;
    }

    /**
     * The user may add a document of a type when allowed into that type's CREATED state.
     */
    protected Boolean canAddDocument(String typDCode) {
        PbDocumentType type = ejbDocType.find(typDCode);
        return ejbDocType.hasStateAccess(ejbDocType.findState(type.getId(), "CREATED").getId());
    }

    public void setCntrTablePhones(RichTable cntrTablePhones) {
        this.cntrTablePhones = cntrTablePhones;
    }

    public RichTable getCntrTablePhones() {
        return cntrTablePhones;
    }

    public void setResponsible(Long responsible) {
        this.responsible = responsible;
    }

    /**
     * Taken from the debt only on first read, so a choice made in the popup survives until
     * listenChangeResponsible saves it.
     */
    public Long getResponsible() {
        if (responsible == null) {
            responsible = (Long) debt.obtainFieldValue("Responsible");
        }
        return responsible;
    }

    // текст подтверждения в зависимости от нажатой кнопки
    public String getMsgBox() {
        // Maps the button code to its confirmation text; an unknown code yields the cancel prompt.
        if (btnName.equals("chButton")) {
            return "Подтвердите смену ответственного за долг";
        }
        if (btnName.equals("retButton")) {
            return "Подтвердите возврат на корректировку заявки";
        }
        return "Ошибка! Нажмите отмена!";
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getBtnName() {
        return btnName;
    }

    /**
     * Only a CollectionRUK user may change the responsible, and only with edit access to the debt
     * in its current state.
     */
    public Boolean getCanChangeResponsible() {
        if (canChangeResponsible == null) {
            if (!getIsCollectionRuk()) {
                canChangeResponsible = false;
            } else {
                canChangeResponsible = testCanMove(null, debt);
            }
        }
        return canChangeResponsible;
    }

    /**
     * Asks the collection logic on each call; no caching.
     */
    public Boolean getNeedMarkMainDebitor() {
        return ejbLogic.needMarkClient(mainDebitor);
    }

    public PbDocument getMainDebitor() {
        return mainDebitor;
    }

    public void setCntrPopChangeResponsible(RichPopup cntrPopChangeResponsible) {
        this.cntrPopChangeResponsible = cntrPopChangeResponsible;
    }

    public RichPopup getCntrPopChangeResponsible() {
        return cntrPopChangeResponsible;
    }

    /**
     * Selection callback: replaces the list's contents with all clients of the debt, ignoring the
     * date, filter and parameter.
     */
    public void otborClientForContact(List list, Date dat, PbDocFilterParameters filter,Object otborParam) {
        list.clear();
        list.addAll(getAllClients());
    }

    /**
     * Получить список всех клиентов.
     */
    public List<PbDocument> getAllClients() {
        // Loaded once; deleting or adding a client resets it.
        if (allClients == null) {
            allClients = ejbLogic.findAllClients(debt, null);
        }
        return allClients;
    }

    /**
     * Получить родственников
     */
    private List<PbDocument> getRelatives(List<PbDocument> clients) {
        // Collects ACTIVE relative documents under each client; built once on the first call's
        // client list, and clearRelatives resets it.
        if (allRelatives == null) {
            allRelatives = new ArrayList<>();
            Set<Long> stateIdSet = new HashSet<>();
            Long idClientRelativeType = ejbDocType.find(PreloanConfig.DOC_CODE_RELATIVE).getId();
            stateIdSet.add(ejbDocType.findState(idClientRelativeType, "ACTIVE").getId());
            for (PbDocument client : clients) {
                allRelatives.addAll(ejbDoc.findChildren(client, null, idClientRelativeType, stateIdSet, null, true, false));
            }
        }
        return allRelatives;
    }

    public void listenChangeSaldo(ValueChangeEvent valueChangeEvent) {
        // The event comes before the model is updated: the value typed is put into the saldo first, so
        // that the total counts it.
        valueChangeEvent.getComponent().processUpdates(FacesContext.getCurrentInstance());
        // The total is recomputed from the saldo's parts and written into its Total field, and
        // only the total component is repainted.
        PbDocument doc = getEditItemSaldo();
        BigDecimal total = ejbLogic.calcSaldoTotal(doc);
        ejbDoc.putFieldValue(doc, "Total", total);
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrTotalSaldo());;
    }

    public void setCntrTotalSaldo(UIComponent cntrTotalSaldo) {
        this.cntrTotalSaldo = cntrTotalSaldo;
    }

    public UIComponent getCntrTotalSaldo() {
        return cntrTotalSaldo;
    }

    public void setCntrPanelVneshnPayment(RichPanelGroupLayout cntrPanelVneshnPayment) {
        this.cntrPanelVneshnPayment = cntrPanelVneshnPayment;
    }

    public RichPanelGroupLayout getCntrPanelVneshnPayment() {
        return cntrPanelVneshnPayment;
    }

    public void setCntrPanelEditPayment(RichPanelGroupLayout cntrPanelEditPayment) {
        this.cntrPanelEditPayment = cntrPanelEditPayment;
    }

    public RichPanelGroupLayout getCntrPanelEditPayment() {
        return cntrPanelEditPayment;
    }

    public void setWrkDate(Date wrkDate) {
        this.wrkDate = wrkDate;
    }

    public Date getWrkDate() {
        return wrkDate;
    }

    public void setReadOnlyModePayment(Boolean readOnlyModePayment) {
        this.readOnlyModePayment = readOnlyModePayment;
    }

    public Boolean getReadOnlyModePayment() {
        return readOnlyModePayment;
    }

    public void setCntrPanelForTablePayment(RichPanelGroupLayout cntrPanelForTablePayment) {
        this.cntrPanelForTablePayment = cntrPanelForTablePayment;
    }

    public RichPanelGroupLayout getCntrPanelForTablePayment() {
        return cntrPanelForTablePayment;
    }

    public void setCntrTablePayment(RichTable cntrTablePayment) {
        this.cntrTablePayment = cntrTablePayment;
    }

    public RichTable getCntrTablePayment() {
        return cntrTablePayment;
    }

    /**
     * Empty hook for the phone component.
     */
    public void callPhone(PbDocument client, String email, String phoneType) {
    }

    /**
     * validateEMail returns a pair of summary and detail; a non-null summary turns into a
     * ValidatorException with both texts.
     */
    public void validateEMail(FacesContext context, UIComponent uIComponent, Object object, String someStr, Object obj) {
        String[] err=ejbValidators.validateEMail((String)object, (String) uIComponent.getAttributes().get("label"));
        if (err[0]!=null) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,err[0],err[1]));
        }
    }

    public void setMainDebitorJobConnector(PbDocument mainDebitorJobConnector) {
        this.mainDebitorJobConnector = mainDebitorJobConnector;
    }

    /**
     * Found on first use for the current main borrower; setMainDebitor clears it.
     */
    public PbDocument getMainDebitorJobConnector() {
        if (mainDebitorJobConnector == null) {
            mainDebitorJobConnector = ejbLogic.obtainActiveJobConnector(mainDebitor);
        }
        return mainDebitorJobConnector;
    }

    public void setAddedClientId(Long addedClientId) {
        this.addedClientId = addedClientId;
    }

    public Long getAddedClientId() {
        return addedClientId;
    }

    /**
     * True while a client picked in the adder is still waiting to be added.
     */
    public Boolean getWasClientAdded() {
        return addedClientId != null;
    }

	/**
	 * Links the picked client to the debt through a CreditClientConnector with the chosen status,
	 * moved into the debt's own state code so the link follows the debt's stage.
	 */
	public void addSecondaryDebitor() {
		Map<String, Object> fldValues = new HashMap<String,Object>();
		fldValues.put("IdClient",addedClientId);
		fldValues.put("Status",addedClientStatusId);
		PbDocument connector = ejbDoc.initiate("CreditClientConnector",debt.getId(),fldValues);
		ejbWorkFlow.moveState(connector, debt.getState().getCode(), null);
		// Every client cache is reset, including the role map, so tabs, scans and role lists
		// include the new client.
		coDebitors = null;
		allClients = null;
		allDebitors = null;
		mapClientsRoles=null;
		refreshDocsScanList();
		tabsModel.refresh();
		AdfFacesContext.getCurrentInstance().addPartialTarget(cntrHeaderBar);
		JSFUtils.addMessage(FacesMessage.SEVERITY_INFO,"Добавлен клиент","Добавлен "+ejbUtility.obtainFIO(ejbDoc.find(addedClientId)));
		setAddedClientId(null);
		// the adder's choice is empty again, so no client is chosen (AddClientMB.isClientSelected)
		JSFUtils.setELValue("#{pageFlowScope.clientId}", null);
		// The new client may allow deletion, so the delete permission is recomputed at once
		// instead of lazily.
		refreshCanDelClient();
	}

	/**
	 * Copies the contract fields entered in pageFlowScope into the debt before the support bean
	 * attaches the borrower; a missing term stays null.
	 */
	public void addMainDebitor() {
		ejbDoc.putFieldValue(debt, "NOMDOG", JSFUtils.getELValue("#{pageFlowScope.nomdog}", String.class));
		ejbDoc.putFieldValue(debt, "DateDog", JSFUtils.getELValue("#{pageFlowScope.dateDog}", Date.class));
		ejbDoc.putFieldValue(debt, "InterestRate", JSFUtils.getELValue("#{pageFlowScope.interestRate}", BigDecimal.class));
		ejbDoc.putFieldValue(debt, "SumDog", JSFUtils.getELValue("#{pageFlowScope.sumDog}", BigDecimal.class));
		ejbDoc.putFieldValue(debt, "FineRate", JSFUtils.getELValue("#{pageFlowScope.fineRate}", BigDecimal.class));
		ejbDoc.putFieldValue(debt, "IdProduct", JSFUtils.getELValue("#{pageFlowScope.productId}", Long.class));
		Long termL = (Long) JSFUtils.getELValue("#{pageFlowScope.termLoan}", Long.class);
		Integer term = termL==null?null:termL.intValue();
		ejbSupport.addMainDebitor(debt,addedClientId,term);
		// The main borrower is reloaded by id so its derived caches are rebuilt for the new
		// client.
		setMainDebitor(ejbDoc.find(addedClientId));
		setAddedClientId(null);
	}

	public void setAddedClientStatusId(Long addedClientStatusId) {
		this.addedClientStatusId = addedClientStatusId;
	}

	public Long getAddedClientStatusId() {
		return addedClientStatusId;
	}

	/**
	 * Switching borrower clears the job connector and the groups, which both belong to the
	 * borrower.
	 */
	protected void setMainDebitor(PbDocument mainDebitor) {
		this.mainDebitor = mainDebitor;
		mainDebitorJobConnector = null;
		mainDebitorGroups = null;
	}

	/**
	 * Shorthand with the server date and no extra parameters.
	 */
	public String doReport(CoDebitor debitor, String reportCode) throws JRException, IOException {
		return doReport(debitor, reportCode, PbSystemData.getServerDate(), null);
	}

	public String doReport(CoDebitor debitor, String reportCode, Date date, Map<String, Object> params) throws JRException, IOException {
		// The report pattern is the ReportBlank glossary entry for the code.
		Glossary pattern = ejbGloss.find("ReportBlank", reportCode);
		// без выбранного содолжника отчёт строится по основному должнику
		JasperPrint report = ejbCollectionReport.obtainUniversalBlanc(debt, debitor!=null?debitor.getDoc():mainDebitor, date, pattern, params);
		// The viewer gets the debt id, debitor id and date along with the printed report; the
		// popup shows the URL stored in reportURL.
		Map<String, Object> repParams = new HashMap<String,Object>();
		repParams.put("debtID", debt.getId());
		repParams.put("debitorID", debitor!=null?debitor.getDoc().getId():mainDebitor.getId());
		repParams.put("date", date);
		reportURL = ReportViewerPDF.obtainReportUrl(report, reportCode, repParams);
		RichPopup.PopupHints hints = new RichPopup.PopupHints();
		repPopup.show(hints);
		// Null outcome keeps the page in place while the popup opens.
		return null;
	}

	/**
	 * Resolves the document and target state from btnName before looking at the outcome, so an
	 * unknown code throws even when the dialog is cancelled.
	 */
	public void onConfirm(DialogEvent dialogEvent) {
		FacesMessage msg = null;
		PbDocument doc = null;
		Long id = null;
		String targetState;
		if (btnName.equals("delSaldo")) {
			doc = ejbDoc.find(getSelectedSaldoId());
			id = doc.getId();
			targetState = "DELETED";
		} else if (btnName.equals("delPayment")) {
			doc = ejbDoc.find(getSelectedPaymentId());
			id = doc.getId();
			targetState = "DELETED";
		} else if (btnName.equals("delExecution")) {
			doc = ejbDoc.find(getSelectedExecutionId());
			id = doc.getId();
			targetState = "DELETED";
		} 
			else if (btnName.equals("reNewExecution")) {
			doc = ejbDoc.find(getSelectedExecutionId());
			id = doc.getId();
			// Renewal creates a new execution instead of moving this one, so no target state is
			// needed.
			targetState = null;
		} else if (btnName.equals("confirmRestruct")) {
			doc = ejbDoc.find(getSelectedRestructId());
			id = doc.getId();
			// The approved state depends on the document and comes from the loan-action logic.
			targetState = obtainApprovedRestructuringState(doc);
		} else if (btnName.equals("rejectRestruct")) {
			doc = ejbDoc.find(getSelectedRestructId());
			id = doc.getId();
			targetState = "REJECTED";
		} else if (btnName.equals("clientRejectRestruct")) {
			doc = ejbDoc.find(getSelectedRestructId());
			id = doc.getId();
			targetState = "REJCLIENT";
		} else if (btnName.equals("delRestruct")) {
			doc = ejbDoc.find(getSelectedRestructId());
			id = doc.getId();
			targetState = "DELETED";
		} else if (btnName.equals("doneRestruct")) {
			doc = ejbDoc.find(getSelectedRestructId());
			id = doc.getId();
			// LoanFreeze documents finish in DONE, all others in FINISHED.
			targetState = obtainRestructDoneStateCode();
		} else if (btnName.equals("confirmRestructCheck")) {
			doc = ejbDoc.find(getSelectedRestructCheckId());
			id = doc.getId();
			targetState = "ESTIMATED";
		} else {
			throw new WrongParametersException("Значение парамтра btnName может быть только delContact, delPayment, delExecution или delSaldo. А оно передано "+btnName);
		}
		if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
			try {
				if (btnName.equals("delContact")) {
					msg = new FacesMessage(FacesMessage.SEVERITY_INFO,"Удаление контакта","Удалена информация о контакте  '"+ejbDocType.find(doc.getTypD()).getVisibleValue()+"'.");
				} else if (btnName.equals("delSaldo")) {
					msg = new FacesMessage(FacesMessage.SEVERITY_INFO,"Удаление остатка","Удалена информации об остатке за "+sdf.format(doc.getDat()));
				} else if (btnName.equals("delPayment")) {
					msg = new FacesMessage(FacesMessage.SEVERITY_INFO,"Удаление информации о погашении","Удалена информации о погашении за "+sdf.format(doc.getDat()));
				} else if (btnName.equals("delExecution")) {
					msg = new FacesMessage(FacesMessage.SEVERITY_INFO,"Удаление информации об исполнительном производстве","Удалена информации об исполнительном производстве в отношении "+ejbUtility.obtainFIO((Long)doc.obtainFieldValue("IdClient")));
				} else if (btnName.equals("confirmRestruct")) {
					msg = new FacesMessage(FacesMessage.SEVERITY_INFO,"Одобрение "+obtainRestructDocName(doc,sdf,false,true),"Одобрена "+obtainRestructDocName(doc,sdf,false,false));
				} else if (btnName.equals("rejectRestruct")) {
					msg = new FacesMessage(FacesMessage.SEVERITY_INFO,"Отклонение "+obtainRestructDocName(doc,sdf,false,true),"Отклонена "+obtainRestructDocName(doc,sdf,false,false));
				} else if (btnName.equals("clientRejectRestruct")) {
					msg = new FacesMessage(FacesMessage.SEVERITY_INFO,"Отказ клиента по заявке на реструктуризацию","Отказ клиента по заявке на реструктуризацию от "+sdf.format(doc.getDat()));
				} else if (btnName.equals("delRestruct")) {
					msg = new FacesMessage(FacesMessage.SEVERITY_INFO,"Удаление "+obtainRestructDocName(doc,sdf,false,true),"Удалена "+obtainRestructDocName(doc,sdf,false,false));
				} else if (btnName.equals("doneRestruct")) {
					msg = new FacesMessage(FacesMessage.SEVERITY_INFO,"Установка реструктуризации","Установка реструктуризации от "+sdf.format(doc.getDat()));
				} else if (btnName.equals("confirmRestructCheck")) {
					msg = new FacesMessage(FacesMessage.SEVERITY_INFO,"Утверждение заключение","Утверждено заключение по согласованию от "+sdf.format(doc.getDat()));
				}
				// For reNewExecution no message is built; the new execution opens in the editor,
				// read-only unless the user may work in its state.
				if (doc!=null) {
				if ("reNewExecution".equals(btnName))
				{
					PbDocument newExecution = ejbSupport.reNewBailiffExecution(id);
					bailiffFilter = null;

					setReadOnlyModeExecution(!ejbDocType.hasStateAccess(newExecution.getStateId(), true));
					setEditItemExecution(newExecution);
					refreshExecutionList();
					PbCompositeUtils.switchEditMode(true, cntrPanelVneshnExecution, cntrPanelEditExecution, cntrPanelForTableExecution);
				} else {
					// The move result replaces doc; the table, graph and current-situation values
					// each kind depends on are refreshed.
					doc = ejbWorkFlow.moveState(doc,targetState,null);
					JSFUtils.addMessage(msg);
					if (btnName.equals("delSaldo")) {
						refreshSaldoList();
						AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelForTableSaldo);
					} else if (btnName.equals("delPayment")) {
						refreshPaymentList();
						refreshSaldos();
						reloadLastPayment();
						AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelForTablePayment);
					} else if (btnName.equals("confirmRestruct")||
							btnName.equals("rejectRestruct")||
							btnName.equals("delRestruct")||
							btnName.equals("doneRestruct")
							|| btnName.equals("confirmRestructCheck")
							|| btnName.equals("clientRejectRestruct")) {
						this.refreshRestruct();
						if (btnName.equals("doneRestruct")||
								btnName.equals("confirmRestruct")) {
							refreshPaymentGraph();
						}
					}
				}
				// Saldo and payment deletions also reload their current-situation values and the
				// schedule.
				if (btnName.equals("delSaldo")) {
					reloadSaldo();
					refreshPaymentGraph();
				} else if (btnName.equals("delPayment")) {
					reloadLastPayment();
					refreshPaymentGraph();
				} 
				// The card binds no loan actions component (nothing sets loanActions), so they are repainted only when present.
				if (loanActions != null) {
					loanActions.refreshReports();
					AdfFacesContext.getCurrentInstance().addPartialTarget(getLoanActionsBinding());
				}
			} } catch (Exception ex) {
				JSFUtils.logError("Ошибка при обработке","Ошибка при обработке документа  id = "+id.toString(),ex);
				cntrPopConfSmth.cancel();
			}
		}
	}

	/**
	 * Builds a Russian noun phrase in the requested grammatical case; accusative wins over
	 * genitive, and the date is formatted with the given formatter.
	 */
	private String obtainRestructDocName(PbDocument doc,SimpleDateFormat sdf,Boolean isAccusative,Boolean isGenitive) {
		String docTypeCode = doc.getType().getCode();
		String strDate = " от "+sdf.format(doc.getDat());
		if ("TrancheIssuance".equals(docTypeCode)) {
			// это выдача транша
			return (isAccusative?"выдачу":isGenitive?"выдачи":"выдача")+" транша"+strDate;			
		} else {
			// это заявка на реструктуризацию
			return (isAccusative?"заявку":isGenitive?"заявки":"заявка")+" на реструктуризацию"+strDate;
		}
	}

	/**
	 * Confirmation text for the current btnName; each branch loads the selected row of its table.
	 */
	public String getMsgConfBox() {

		PbDocument doc = null;
		SimpleDateFormat formatDat = new SimpleDateFormat("dd.MM.yyy");

		if (btnName.equals("delSaldo")) {
			doc = ejbDoc.find(getSelectedSaldoId());
			return "Подтвердите удаление информации о остатке за  '" + formatDat.format(doc.getDat());
		}

		if (btnName.equals("delPayment")) {
			doc = ejbDoc.find(getSelectedPaymentId());
			return "Подтвердите удаление информации о погашении за  '" + formatDat.format(doc.getDat());
		}
		if (btnName.equals("delExecution")) {
			doc = ejbDoc.find(getSelectedExecutionId());
			return "Подтвердите удаление информации об исполнительном производстве в отношении " + ejbUtility.obtainFIO((Long)doc.obtainFieldValue("IdClient"));
		}

		if (btnName.equals("reNewExecution")) {
			doc = ejbDoc.find(getSelectedExecutionId());
			return "Подтвердите возобновление исполнительного производства в отношении " + ejbUtility.obtainFIO((Long)doc.obtainFieldValue("IdClient"));
		}



		if (btnName.equals("confirmRestruct")) {
			doc = ejbDoc.find(getSelectedRestructId());
			return "Подтвердите одобрение " + obtainRestructDocName(doc,formatDat, false, true) + ".";
		}

		if (btnName.equals("rejectRestruct")) {
			doc = ejbDoc.find(getSelectedRestructId());
			return "Подтвердите отверждение " + obtainRestructDocName(doc,formatDat, false, true) + ".";
		}

		if (btnName.equals("clientRejectRestruct")) {
			doc = ejbDoc.find(getSelectedRestructId());
			return "Подтвердите отказ клиента по заявке на реструктуризацию от  " + formatDat.format(doc.getDat()) + ".";
		}


		if (btnName.equals("delRestruct")) {
			doc = ejbDoc.find(getSelectedRestructId());
			return "Подтвердите удаление" + obtainRestructDocName(doc,formatDat, false, true) + ".";
		}

		if (btnName.equals("doneRestruct")) {
			doc = ejbDoc.find(getSelectedRestructId());
			return "Подтвердите установку реструктуризации от  " + formatDat.format(doc.getDat()) + ".";
		}

		if (btnName.equals("confirmRestructCheck")) {
			doc = ejbDoc.find(getSelectedRestructCheckId());
			return "Утвердить заключение по согласованию реструктуризации от  " + formatDat.format(doc.getDat())  + ".";
		}

		return "Ошибка! Нажмите отмена!";
	}

	public void setCntrPopConfSmth(RichPopup cntrPopConfSmth) {
		this.cntrPopConfSmth = cntrPopConfSmth;
	}

	public RichPopup getCntrPopConfSmth() {
		return cntrPopConfSmth;
	}

	public void setToolbar(RichToolbar toolbar) {
		this.toolbar = toolbar;
	}

	public RichToolbar getToolbar() {
		return toolbar;
	}



	/*===============================================================
	 *                     остатки и кнопки текущий остаток
	 *===============================================================*/

	// новый остаток
	public void addSaldo(ActionEvent actionEvent) {
		// A new saldo starts with every amount at zero, so the total calculation has numbers to
		// add.
		setReadOnlyModeSaldo(false);

		Map<String, Object> fldValues = new HashMap<>();
		fldValues.put("Duty", BigDecimal.ZERO);
		fldValues.put("Loan", BigDecimal.ZERO);
		fldValues.put("Interest", BigDecimal.ZERO);
		fldValues.put("Fines", BigDecimal.ZERO);
		fldValues.put("Comission", BigDecimal.ZERO);
		fldValues.put("Total", BigDecimal.ZERO);

		setEditItemSaldo(ejbDoc.initiate("CollectionSaldo", debt.getId(), fldValues));
		PbCompositeUtils.switchEditMode(true, cntrPanelVneshnSaldo, cntrPanelEditSaldo, cntrPanelForTableSaldo);
	}

	// новый факт платежа
	public void addPayment(ActionEvent actionEvent) {
		// A new payment starts with a zero total.
		setReadOnlyModePayment(false);

		Map<String,Object> fldValues = new HashMap<String,Object>();
		fldValues.put("Total", BigDecimal.ZERO);

		setEditItemPayment(ejbDoc.initiate("CollectionPayment", debt.getId(), fldValues));
		PbCompositeUtils.switchEditMode(true, cntrPanelVneshnPayment, cntrPanelEditPayment, cntrPanelForTablePayment);
	}

	// новое исполнительное производство
	public void addExecution(ActionEvent actionEvent) {
		setReadOnlyModeExecution(false);

		setEditItemExecution(makeNewExecution());

		PbCompositeUtils.switchEditMode(true, cntrPanelVneshnExecution, cntrPanelEditExecution, cntrPanelForTableExecution);
	}

	/**
	 * With no co-debitors the execution defaults to the main borrower; with any, the user picks
	 * the client. Its parent is set on save from the chosen instance.
	 */
	private PbDocument makeNewExecution() {
		Map<String, Object> fldValues = new HashMap<String, Object>();

		if (coDebitors.size() == 0) {
			fldValues.put("IdClient",mainDebitor.getId());
		}

		return ejbDoc.initiate("CollectionBailiffExecution", null, fldValues);
	}

	/**
	 * The current-situation setters ignore input: the values are computed, and the page binds them
	 * only to display.
	 */
	public void setCurrentSaldo(BigDecimal currentSaldo) {
	}

	public BigDecimal getCurrentSaldo() {

		if (currentSaldo == null) {
			// Total saldo of the debt with a null date argument, read once until reloadSaldo.
			currentSaldo = ejbLogic.obtainDebtSaldoSum(debt, null);
		}

		return currentSaldo;
	}

	public void setNextPayment(BigDecimal nextPayment) {
	}

	public BigDecimal getNextPayment() {

		if (nextPayment == null) {
			// The next payment's amount is the Total of the graph payment dated
			// DateNextGraphPayment; null when there is no such date or entry.
			PbDocument payment = findGraphPaymentDoc(getDateNextPayment());

			if (payment != null) {
				nextPayment = (BigDecimal) payment.obtainFieldValue("Total");
			}

		}

		return nextPayment;
	}

	/**
	 * Clears the cached saldo and overdue date and repaints the current-situation panel.
	 */
	protected void reloadSaldo() {
		currentSaldo = null;
		dateLastFormProsr = null;
		AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrCurrentSituation());
	}

	protected void reloadLastPayment() {
		lastPayment = null;
		dateLastPayment = null;
		AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrCurrentSituation());
	}


	protected void reloadNextPayment() {
		nextPayment = null;
		dateNextPayment = null;
		AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrCurrentSituation());
	}

	private PbDocument obtainNextGraphPayment() {
		return ejbLogic.findNextGraphPayment( debt);
	}

	public void setLastPayment(BigDecimal lastPayment) {
	}

	public BigDecimal getLastPayment() {

		if (lastPayment == null) {
			// Sums the Total of every FINISHED payment dated DateLastFactPayment: two payments of
			// 100 and 50 on that date give 150. No date, or no such payment, leaves null.
			dateLastPayment = (Date) debt.obtainFieldValue("DateLastFactPayment");

			if (dateLastPayment != null) {
				List<PbDocument> payments = ejbDoc.find("CollectionPayment").where().parent().eq(debt.getId()).and()
						.state().eq("FINISHED").and().date().eq(dateLastPayment).readFields("Total").getAll();

				for (PbDocument payment : payments) {

					if (lastPayment == null) {
						if (payment != null) {
							lastPayment = (BigDecimal) payment.obtainFieldValue("Total");
						}
					} else {
						if (payment != null) {
							lastPayment = lastPayment.add((BigDecimal) payment.obtainFieldValue("Total"));
						}
					}
				}
			}
		}

		return lastPayment;
	}

	/**
	 * First non-deleted schedule entry of this debt dated exactly on date; null for a null date.
	 */
	private PbDocument findGraphPaymentDoc(Date date) {
		if (date != null) {
			PbDocument payment = ejbDoc.find("CollectionGraphPayment").where().parent().eq(debt.getId()).and().date()
					.eq(date).and().state().ne("DELETED").readFields("Total").getFirst();

			return payment;
		}

		return null;
	}

	/**
	 * Same lookup over actual payments rather than the schedule.
	 */
	private PbDocument findPaymentDoc(Date date) {
		if (date != null) {
			PbDocument payment = ejbDoc.find("CollectionPayment").where().parent().eq(debt.getId()).and().date()
					.eq(date).and().state().ne("DELETED").readFields("Total").getFirst();

			return payment;
		}

		return null;
	}

	/**
	 * The payment search runs with the FINISHED state, reads only Total and uses
	 * DocDateSearchType.LASTANY; null when it returns nothing.
	 */
	private PbDocument obtainLastPayment() {
		List<PbDocument> lst = ejbLogic.findPayments( debt, null, null,
				new String[] { "Total" }, new String[] { "FINISHED" }, DocDateSearchType.LASTANY, false, false);

		return lst.size() == 0 ? null : lst.get(0);
	}

	public void setDateNextPayment(Date dateNextPayment) {
	}

	public Date getDateNextPayment() {

		if (dateNextPayment == null) {
			// Taken from the debt's DateNextGraphPayment field once, until reloadNextPayment.
			dateNextPayment = (Date) debt.obtainFieldValue("DateNextGraphPayment");
		}

		return dateNextPayment;
	}

	public void setDateLastPayment(Date dateLastPayment) {
	}

	public Date getDateLastPayment() {

		if (dateLastPayment == null) {
			dateLastPayment = (Date) debt.obtainFieldValue("DateLastFactPayment");
		}


		return dateLastPayment;
	}

	public void setDateLastFormProsr(Date dateLastFormProsr) {
		this.dateLastFormProsr = dateLastFormProsr;
	}

	public Date getDateLastFormProsr() {

		if (dateLastFormProsr == null) {
			// Passes true to findDatLastNonZeroSaldo and keeps the date until reloadSaldo.
			dateLastFormProsr = ejbLogic.findDatLastNonZeroSaldo(debt, true);
		}

		return dateLastFormProsr;
	}

	public Long getStateRecommendedId() {

		// Read straight from the debt field on every call; the setter below ignores input.
		return (Long) debt.obtainFieldValue("StateRecommended");
	}

	public void setStateRecommendedId(Long stateRecommendedId) {
	}

	/**
	 * Only the first binding is kept; later bindings of the same page are ignored.
	 */
	public void setCntrCurrentSituation(RichPanelFormLayout cntrCurrentSituation) {
		if (this.cntrCurrentSituation == null) {
			this.cntrCurrentSituation = ComponentReference.newUIComponentReference(cntrCurrentSituation);
		}
	}

	public RichPanelFormLayout getCntrCurrentSituation() {
		return cntrCurrentSituation == null ? null
				: cntrCurrentSituation.getComponent();
	}

	/**
	 * Fixed at the server date on first read, so every current figure on the card uses the same
	 * day.
	 */
	public Date getDateOfWork() {
		if (dateOfWork == null) {
			dateOfWork = PbSystemData.getServerDate();
		}
		return dateOfWork;
	}

	public void setRepPopup(RichPopup repPopup) {
		this.repPopup = repPopup;
	}

	public RichPopup getRepPopup() {
		return repPopup;
	}

	public String getReportURL() {
		return reportURL;
	}

	public String getReportName() {
		return reportName;
	}

	public void setCntrHeaderBar(RichToolbar cntrHeaderBar) {
		this.cntrHeaderBar = cntrHeaderBar;
	}

	public RichToolbar getCntrHeaderBar() {
		return cntrHeaderBar;
	}

	public Boolean getReadOnlyModeCourt() {

		if (readOnlyModeCourt == null) {
			// Court data is editable only outside read-only mode and while the debt is in LEGAL.
			readOnlyModeCourt = pbReadOnly || !debt.getState().getCode().equals("LEGAL");
		}

		return readOnlyModeCourt;
	}

	public Boolean getReadOnlyModeAddCourt() {

		if (readOnlyModeAddCourt == null) {
			// Additional court data stays editable in LEGAL and in EXECUTIVE.
			readOnlyModeAddCourt = pbReadOnly || !(debt.getState().getCode().equals("LEGAL")
					|| debt.getState().getCode().equals("EXECUTIVE"));
		}

		return readOnlyModeAddCourt;
	}

	/**
	 * была ли судебная стадия.
	 * debt должно быть заполнено
	 */
	protected Boolean getWasLegal() {

		// Looks in the debt's state log for entries into LEGAL; a debt without id has no log and
		// counts as never legal.
		if (wasLegal == null) {
			if (debt.getId() == null) {
				wasLegal = false;
			} else {
				wasLegal = ejbDoc.obtainLog(debt.getId(), null,
						ejbDocType.findState(debt.getTypD(), "LEGAL").getId(), true).size() > 0;
			}
		}

		return wasLegal;
	}

	/**
	 * Same log check for EXECUTIVE.
	 */
	public Boolean getWasExecutive() {
		if (wasExecutive == null) {
			if (debt.getId() == null) {
				wasExecutive = false;
			} else {
				wasExecutive = ejbDoc.obtainLog(debt.getId(), null,
						ejbDocType.findState(debt.getTypD(), "EXECUTIVE").getId(), true).size() > 0;
			}
		}

		return wasExecutive;
	}

	/**
	 * The legal section shows once the debt has ever been in LEGAL or is in it now.
	 */
	public Boolean getShowLegal() {
		if (getWasLegal()) {
			return true;
		}

		if (debt.getState().getCode().equals("LEGAL")) {
			return true;
		}

		return false;
	}

	/**
	 * The executive section shows for a debt ever or now in EXECUTIVE, or, with the legal section
	 * shown, when some legal case or additional legal case is WON, EXECUTIVE, AGREEMENT or
	 * FINISHED.
	 */
	public Boolean getShowExecutive() {
		if (getWasExecutive()) {
			return true;
		}

		if (debt.getState().getCode().equals("EXECUTIVE")) {
			return true;
		}

		if (getShowLegal()
				&& ejbLogic.obtainLegalCaseList(debt.getId(),
				new String[] { "WON", "EXECUTIVE", "AGREEMENT", "FINISHED" }, null, new String[0]).size() > 0) {
			return true;
		}

		if (getShowLegal()
				&& ejbLogic.obtainAdditionalLegalCaseList(debt.getId(),
				new String[] { "WON", "EXECUTIVE", "AGREEMENT", "FINISHED" }, null, new String[0]).size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * A missing amount is stored in the debt as zero, so later reads and sums find a number.
	 */
	private BigDecimal obtainSueSumElement(String fieldCode) {
		BigDecimal ret = (BigDecimal) debt.obtainFieldValue(fieldCode);

		if (ret == null) {
			ret = BigDecimal.ZERO;
			ejbDoc.putFieldValue(debt, fieldCode, ret);
		}

		return ret;
	}

	public void listenChangeSSP(ValueChangeEvent valueChangeEvent) {
		// The event comes before the model is updated: the office chosen is put into the execution first.
		valueChangeEvent.getComponent().processUpdates(FacesContext.getCurrentInstance());
		((Set) getBailiffFilter().getFldEquals().get("IdBailiffOffice")).clear();
		((Set) getBailiffFilter().getFldEquals().get("IdBailiffOffice")).add(getBailiffOfficeId());
	}

	/**
	 * Built on first use from the edited execution's office, with ACTIVE passed as a parameter;
	 * listenChangeSSP rewrites the office set in place.
	 */
	public PbDocFilterParameters getBailiffFilter() {

		if (bailiffFilter == null) {
			@SuppressWarnings("rawtypes")
			Map<String, Set> fldEquals = new HashMap<String, Set>();
			@SuppressWarnings("rawtypes")
			Set set = new HashSet();
			fldEquals.put("IdBailiffOffice", set);
			set.add(getBailiffOfficeId());
			bailiffFilter = new PbDocFilterParameters(fldEquals, null, "ACTIVE", "", "IdBailiffOffice", null, null);
		}

		return bailiffFilter;
	}

	public Long getBailiffOfficeId() {
		return (Long) getEditItemExecution().obtainFieldValue("IdBailiffOffice");
	}

	/**
	 * Edit access to the client in the selected tab; no selected tab gives false.
	 */
	public Boolean getCanEditCoDebitor() {

		return testCanMove(getCoDebitorSelectedId(), null);
	}

	public Boolean getCanEditMainDebitor() {
		return testCanMove(getMainDebitor().getId(), null);
	}

    public Long getCoDebitorSelectedId() {
        return tabsModel.getSelectedClientData() == null ? null : tabsModel.getSelectedClientData().getDoc().getId();
    }

    /**
     * Clearing the component's cache makes the schedule reload on its next render.
     */
    public void refreshPaymentGraph() {
        PbTransportUtils.clear("ru.welvatec.collection.ColPaymentGraphComponent");
    }

    public void setCntrPanelVneshnExecution(RichPanelGroupLayout cntrPanelVneshnExecution) {
        this.cntrPanelVneshnExecution = cntrPanelVneshnExecution;
    }

    public RichPanelGroupLayout getCntrPanelVneshnExecution() {
        return cntrPanelVneshnExecution;
    }

    public void setCntrPanelEditExecution(RichPanelGroupLayout cntrPanelEditExecution) {
        this.cntrPanelEditExecution = cntrPanelEditExecution;
    }

    public RichPanelGroupLayout getCntrPanelEditExecution() {
        return cntrPanelEditExecution;
    }

    public void setCntrPanelForTableExecution(RichPanelGroupLayout cntrPanelForTableExecution) {
        this.cntrPanelForTableExecution = cntrPanelForTableExecution;
    }

    public RichPanelGroupLayout getCntrPanelForTableExecution() {
        return cntrPanelForTableExecution;
    }

    public void setCntrTableExecution(RichTable cntrTableExecution) {
        this.cntrTableExecution = cntrTableExecution;
    }

    public RichTable getCntrTableExecution() {
        return cntrTableExecution;
    }

    public void setReadOnlyModeExecution(Boolean readOnlyModeExecution) {
        this.readOnlyModeExecution = readOnlyModeExecution;
    }

    public Boolean getReadOnlyModeExecution() {
        return readOnlyModeExecution;
    }

    /**
     * Date of the order of the execution being edited.
     */
    public Date getDateOrder() {
        return (Date) getEditItemExecution().obtainFieldValue("DateOrder");
    }

    public void setRepDateSogl(Date repDateSogl) {
        this.repDateSogl = repDateSogl;
    }

    public Date getRepDateSogl() {
        if (repDateSogl == null) {
            repDateSogl = PbSystemData.getServerDate();
        }
        return repDateSogl;
    }

    public void setRepDateToPay(Date repDateToPay) {
        this.repDateToPay = repDateToPay;
    }

    public Date getRepDateToPay() {
        if (repDateToPay == null) {
            repDateToPay = PbSystemData.getServerDate();
        }
        return repDateToPay;
    }

    public void setRepChoosenDebitor(CoDebitor repChoosenDebitor) {
        this.repChoosenDebitor = repChoosenDebitor;
    }

    public CoDebitor getRepChoosenDebitor() {
        return repChoosenDebitor;
    }

    /**
     * On OK, builds the Discount report for the chosen debitor dated on the agreement date, with
     * the date to pay and, when an agent is chosen, the agent's full name.
     */
    public void onRep01ParamsInput(DialogEvent dialogEvent) throws JRException, IOException {
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("dateToPay", repDateToPay);

            if (selectedAgent != null) {
                PbDocument agent = ejbDoc.find(new String[]{"FamilyName", "GivenName", "Patronic"}, selectedAgent);
                String familyName = (String) agent.obtainFieldValue("FamilyName");
                String name = (String) agent.obtainFieldValue("GivenName");
                String patronic = (String) agent.obtainFieldValue("Patronic");
                // Missing given name or patronymic become empty strings, so the name is family
                // name plus two spaced parts.
                String fio = familyName + " " + (name == null ? "" : name) + " " + (patronic == null ? "" : patronic);
                params.put("agentName", fio);
            }

            doReport(repChoosenDebitor, "Discount", repDateSogl, params);
        }
    }

    /**
     * Признак отображения кнопки печати исп документа постановления
     */
    public Boolean isBailiffExecutionRepRendered(CoDebitor debitor) {
        // Only a debt in EXECUTIVE with an active execution against this debitor shows the print
        // button.
        if (!debt.getState().getCode().equals("EXECUTIVE")) {
            return false;
        } else {
            return findBailiffExecution(debt, debitor.getDoc()) != null;
        }
    }

    /**
     * Метод опрашивает список постановлений судебных приставов исполнителей и
     * возвращает первое найденное по данной задолженности и данному должнику
     *
     * @param debt
     * @param client
     */
    private PbDocument findBailiffExecution(PbDocument debt, PbDocument client) {
        // Scans the debt's executions obtained with ACTIVE as the state argument and returns the
        // first whose IdClient is this client.
        for (PbDocument doc : ejbLogic.obtainExecutionList(debt.getId(),
                new String[]{"ACTIVE"}, null, null, true, true)) {

            if (client.getId().equals(doc.obtainFieldValue("IdClient"))) {
                return doc;
            }
        }
        return null;
    }

    public Date getCourtDateDecide() {
        // The instance document is read once per edited execution, only with its final decision
        // date; setEditItemExecution drops it.
        if (getEditItemExecution().obtainFieldValue("IdInstance") == null) {
            return null;
        } else {
            PbDocumentType instanceType = ejbDoc.findTypeOfDocument(
                    getEditItemExecution().obtainPbDocIdField("IdInstance"));
            if (getEditItemExecutionInstance() == null) {
                setEditItemExecutionInstance(ejbDoc.find((Long) getEditItemExecution().obtainFieldValue(
                        "IdInstance"), ejbDocType.formListFields(instanceType.getCode(), new String[]{
                        "DateDecideFinal"})));
            }

            return getEditItemExecutionInstance().obtainDateField("DateDecideFinal");

        }
    }

    public void setCntrPopBkiRep(RichPopup cntrPopBkiRep) {
        this.cntrPopBkiRep = cntrPopBkiRep;
    }

    public RichPopup getCntrPopBkiRep() {
        return cntrPopBkiRep;
    }

    public void setBkiRecordExist(Boolean bkiRecordExist) {
        this.bkiRecordExist = bkiRecordExist;
    }

    public Boolean getBkiRecordExist() {
        // Derived from getBkiListCheck: true when the chosen debitor has at least one check with
        // records.
        if (bkiRecordExist == null) {
            List<SelectItem> listCheck = getBkiListCheck();
            bkiRecordExist = listCheck!=null && listCheck.size() > 0;
        }
        return bkiRecordExist;
    }

    public void setBkiDateStartSelectHistory(Date bkiDateStartSelectHistory) {
        this.bkiDateStartSelectHistory = bkiDateStartSelectHistory;
    }

    public Date getBkiDateStartSelectHistory() {
        return bkiDateStartSelectHistory;
    }

    /**
     * Обработчик диалога отчета по кредитной истории БКИ
     *
     * @param dialogEvent
     * @throws JRException
     * @throws IOException
     */
    public void listenBkiReport(DialogEvent dialogEvent) throws JRException, IOException {
        // Nothing is printed unless the dialog was confirmed and checks exist; the report covers
        // the chosen check from the chosen start date.
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok && getBkiRecordExist()) {

            PbDocument checkBKI = ejbDoc.find(getBkiDocCheckId());

            JasperPrint report = ejbReportHelper.getCreditBureauPaymentHistory().obtainReport(checkBKI,
                    bkiDateStartSelectHistory);

            reportURL = ReportViewerPDF.obtainReportUrl(report, "bkiRep", null);

            RichPopup.PopupHints hints = new RichPopup.PopupHints();
            repPopup.show(hints);
        }

        // Reset on every outcome so the next opening looks at the chosen debitor again.
        bkiRecordExist = null;
    }

    public void doStartBKI(ActionEvent actionEvent) {
        FacesMessage msg = null;
        try {
            // Starts a bureau check for the debitor chosen in the report popup; the popup closes
            // whether it succeeds or not.
            Long idDebitor = getRepChoosenDebitor().getDoc().getId();
            manualStartBKI(idDebitor, "OKB");

            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Опрос БКИ",
                    "Опрос БКИ успешно запущен");
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при обработке",
                    "Ошибка при запуске опроса БКИ. ", ex);
        } finally {
            cntrPopBkiRep.cancel();
        }
    }

    /**
     * Ручной запуск опроса БКИ
     */
    private void manualStartBKI(Long idDebitor, String codeBKI) {

        // The check is a child of the debitor, owned by the current user, and moved first to
        // CREATED and then to PROCESSED; the second move is what runs it.
        Map<String, Object> fldMap = new HashMap<String, Object>();
        fldMap.put("Responsible", ejbMainSingleton.obtainCurrentUserId());
        fldMap.put("ManualBkiList", codeBKI);

        PbDocument doc = ejbDoc.initiate("CollectionCheckBKI", idDebitor, fldMap, PbSystemData.getServerDate());
        ejbWorkFlow.moveState(doc, "CREATED", null);
        ejbWorkFlow.moveState(doc, "PROCESSED", null);

    }

    public void setBkiDocCheckId(Long bkiDocCheckId) {
        this.bkiDocCheckId = bkiDocCheckId;
    }

    public Long getBkiDocCheckId() {
        return bkiDocCheckId;
    }

    public void setBkiListCheck(List<SelectItem> bkiListCheck) {
        this.bkiListCheck = bkiListCheck;
    }

    /**
     * Last FINISHED BkiRecord under the chosen check, in the order findChildren returns them; null
     * with no check or no record.
     */
    public Long getBkiRecordId() {
        if (getBkiDocCheckId() == null) {
            return null;
        }

        Long typD = ejbDocType.find("BkiRecord").getId();

        Long finishedStateId = ejbDocType.findState(typD, "FINISHED").getId();

        Set<Long> inc = new HashSet<Long>();
        inc.add(finishedStateId);

        List<PbDocument> lst = ejbDoc.findChildren(ejbDoc.find(getBkiDocCheckId()),
                null, typD, inc, null, true, false);

        return lst.size() > 0 ? lst.get(lst.size() - 1).getId() : null;
    }

    public List<SelectItem> getBkiListCheck() {
        if (bkiListCheck == null) {

            // Lists the FINISHED checks of the chosen debitor that have at least one FINISHED
            // BkiRecord, labelled by date; the chosen debitor must be set first.
            bkiListCheck = new ArrayList<SelectItem>();
            Long typD = ejbDocType.find("CollectionCheckBKI").getId();

            Set<Long> inc = new HashSet<Long>();
            inc.add(ejbDocType.findState(typD, "FINISHED").getId());

            List<PbDocument> lst = ejbDoc.findChildren(getRepChoosenDebitor().getDoc(),
                    null, typD, inc, null, false, false);

            if (lst.size() > 0) {
                Long typRec = ejbDocType.find("BkiRecord").getId();

                Long finishedStateId = ejbDocType.findState(typRec, "FINISHED").getId();

                Set<Long> incRec = new HashSet<Long>();
                incRec.add(finishedStateId);

                SimpleDateFormat formatDat = new SimpleDateFormat("dd.MM.yyyy");
                for (PbDocument docCheck : lst) {
                    List<PbDocument> lstRec = ejbDoc.findChildren(docCheck,
                            null, typRec, incRec, null, true, false);

                    if (lstRec.size() > 0) {
                        SelectItem itm = new SelectItem();
                        itm.setValue(docCheck.getId());
                        // The label is the date of the check, formatted by the dd.MM.yyyy pattern
                        // above.
                        itm.setLabel(formatDat.format(docCheck.getDat()));
                        bkiListCheck.add(itm);
                    }
                }
            }

            // When nothing is chosen yet, the last check in the list becomes the default choice.
            if (bkiDocCheckId == null && bkiListCheck.size() > 0) {
                bkiDocCheckId = (Long) bkiListCheck.get(bkiListCheck.size() - 1).getValue();
            }

        }
        return bkiListCheck;
    }

    /**
     * Asked once: whether the user may create a bureau check.
     */
    public Boolean getCanAddCheckBKI() {
        if (canAddCheckBKI == null) {
            canAddCheckBKI = canAddDocument("CollectionCheckBKI");
        }
        return canAddCheckBKI;
    }

    /**
     * Возвращает максимальную дату, с которой можно взять кредитную историю
     * БКИ.
     */
    public Date getMaxDateBkiSelectHistory() {
        // A history can start no later than the chosen check's date; null when no check is chosen.
        return bkiDocCheckId == null ? null : ejbDoc.find(bkiDocCheckId, Collections.<String>emptyList()).getDat();
    }

    public Boolean getLegalDisclosed() {
        if (legalDisclosed == null) {
            // The legal section opens expanded for lawyers, heads of collection and the president,
            // and only while the debt is in LEGAL.
            if (ejbMainSingleton.isUserInRoles("Lawyer,CollectionRUK,President") && debt.getState().getCode().equals("LEGAL")) {
                legalDisclosed = true;
            } else {
                legalDisclosed = false;
            }
        }
        return legalDisclosed;
    }

    public void filterResponsible(List items, Date dat, String pbFilterParameter) {
        // Removes in place every glossary item whose POSITION is not among the positions permitted
        // for the filter parameter.
        Iterator<Glossary> itr = items.iterator();
        Set<Long> positions = ejbLogic.obtainPermissibleResponsiblePositions(pbFilterParameter);
        while (itr.hasNext()) {
            Glossary item = itr.next();
            if (!positions.contains(item.obtainAddFieldValue("POSITION"))) {
                itr.remove();
            }
        }
    }

    public Boolean getExecutiveDisclosed() {
        if (executiveDisclosed == null) {
            // Expanded for the same roles in EXECUTIVE, or for executive collectors in LEGAL or
            // EXECUTIVE when the executive section is shown at all.
            if (ejbMainSingleton.isUserInRoles("Lawyer,CollectionRUK,President") && debt.getState().getCode().equals("EXECUTIVE")) {
                executiveDisclosed = true;
            } else if (ejbMainSingleton.isUserInRoles("CollectionExecutive") && (debt.getState().getCode().equals("LEGAL") || debt.getState().getCode().equals("EXECUTIVE")) && getShowExecutive()) {
                executiveDisclosed = true;
            } else {
                executiveDisclosed = false;
            }
        }
        return executiveDisclosed;
    }

    public Map<Long, List<PbDocument>> getMapClientsRoles() {
        if (mapClientsRoles == null) {
            mapClientsRoles = new HashMap<Long, List<PbDocument>>();
            // One role list per client of the debt, built once; a client missing from
            // getAllClients has no entry.
            for (PbDocument client : getAllClients()) {
                mapClientsRoles.put(client.getId(), ejbClientsLogic.obtainListAllRolesDocuments(client));
            }
        }
        return mapClientsRoles;
    }

    /**
     * Null for a client that is not one of the debt's clients.
     */
    public List<PbDocument> obtainListClientRoles(Long idClient) {
        return getMapClientsRoles().get(idClient);
    }

    public PbDocument obtainDebtorRole(PbDocument client) {
        return obtainClientRole(client, "Debtor");
    }

    /**
     * The groups are also pushed into the main borrower's CoDebitor entry, so the tab and this
     * field share one list.
     */
    public void setMainDebitorGroups(List<Long> mainDebitorGroups) {
        this.mainDebitorGroups = mainDebitorGroups;
        for (CoDebitor coDebitor : getAllDebitors()) {
            if (coDebitor.getDoc().getId().equals(getMainDebitor().getId())) {
                coDebitor.setListIdCategories(mainDebitorGroups);
                break;
            }
        }
    }

    public List<Long> getMainDebitorGroups() {
        // Read from the main borrower's CoDebitor entry on first use.
        if (mainDebitorGroups == null) {
            for (CoDebitor coDebitor : getAllDebitors()) {
                if (coDebitor.getDoc().getId().equals(getMainDebitor().getId())) {
                    mainDebitorGroups = coDebitor.getListIdCategories();
                    break;
                }
            }
        }
        return mainDebitorGroups;
    }

    /**
     * The client must be one of getAllClients, since its roles come from the cached map. The first
     * role of the wanted type wins; when none is cached the logic bean supplies one.
     */
    public PbDocument obtainClientRole(PbDocument client, String roleCode) {
        PbDocument role;
        List<PbDocument> roles = getMapClientsRoles().get(client.getId());
        Long roleTypeId = ejbDocType.find(ejbClientsLogic.obtainClientRoleDocumentCode(roleCode)).getId();
        role = null;
        for (PbDocument r : roles) {
            if (r.getTypD().equals(roleTypeId)) {
                role = r;
                break;
            }
        }
        return role != null ? role : (PbDocument) ejbClientsLogic.obtainRoleDocument(client, roleCode);
    }

    public void clearRelatives() {
        allRelatives = null;
        allClientsForContacts = null;
    }

    /**
     * Метод предназначен для получения визуального отображения телефона
     * клиента: номер, тип и комментарий
     *
     * @param pbDocument документ телефона клиента
     * @return строка отображения информации о телефоне
     */
    public String obtainPhoneVisibleValue(PbDocument pbDocument) {
        // Formatted number, glossary name of the phone type as of today, and the comment when not
        // empty.
        String phoneNumber = ejbUtility.formatPhone((String) pbDocument.obtainFieldValue("Number"));
        String phoneType = ejbGloss.find((Long) pbDocument.
                obtainFieldValue("PhoneNumberType"), PbSystemData.getServerDate()).getVisibleValue();
        String comment = (String) pbDocument.obtainFieldValue("Comment");
        return phoneNumber + " " + phoneType + (PbUtils.isStringEmpty(comment) ? "" : " " + comment);
    }

    /**
     * No clients can be added in read-only mode, to a debt of a judicial entity, or without access
     * to the client type's CREATED state.
     */
    public Boolean getCanAddClient() {
        if (canAddClient == null) {
            if (pbReadOnly) {
                canAddClient = false;
                return canAddClient;
            }

            if (getIsJudicalEntityDebt()) {
                canAddClient = false;
                return canAddClient;
            }

            State created = ejbDocType.findState(ejbDocType.find("FrontOfficeClient").getId(), "CREATED");

            if (!ejbWorkFlow.hasStepAccess(created, created)) {
                canAddClient = false;
                return canAddClient;
            }

            canAddClient = true;
        }

        return canAddClient;
    }

    public Boolean getCanDelClient() {
        if (canDelClient == null) {
            refreshCanDelClient();
        }

        return canDelClient;
    }

    /**
     * Deletion is possible when any of the main borrower and co-debitors may move to the client
     * type's DELETED state; read-only mode answers false at once.
     */
    private void refreshCanDelClient() {
        if (pbReadOnly) {
            canDelClient = false;
            return;
        }

        List<PbDocument> clients = new ArrayList<PbDocument>();
        clients.add(mainDebitor);
        for (CoDebitor coDeb : coDebitors) {
            clients.add(coDeb.getDoc());
        }
        State deleted = ejbDocType.findState(ejbDocType.find("FrontOfficeClient").getId(), "DELETED");

        for (PbDocument client : clients) {
            if (ejbWorkFlow.hasStepAccess(client.getState(), deleted)) {
                canDelClient = true;
                return;
            }
        }

        canDelClient = false;
    }

    public List<PbDocument> getDebts() {
        return debts;
    }

    public void setCntrPanelVneshnRestruct(RichPanelGroupLayout cntrPanelVneshnRestruct) {
        this.cntrPanelVneshnRestruct = cntrPanelVneshnRestruct;
    }

    public RichPanelGroupLayout getCntrPanelVneshnRestruct() {
        return cntrPanelVneshnRestruct;
    }

    public void setCntrPanelEditRestruct(RichPanelGroupLayout cntrPanelEditRestruct) {
        this.cntrPanelEditRestruct = cntrPanelEditRestruct;
    }

    public RichPanelGroupLayout getCntrPanelEditRestruct() {
        return cntrPanelEditRestruct;
    }

    public void setEditItemRestruct(PbDocument editItemRestruct) {
        this.editItemRestruct = editItemRestruct;
    }


//region реструктуризация
  public PbDocument getEditItemRestruct() {
    // Falls back to the table's selected row when no restructuring is held.
    if (editItemRestruct == null && cntrTableRestruct != null && cntrTableRestruct.getSelectedRowKeys() != null) {
      RestructItem itm = (RestructItem)cntrTableRestruct.getSelectedRowData();
      editItemRestruct = itm == null ? null : itm.getDoc();
    }
    return editItemRestruct;
  }

  public PbDocument getEditItemRestructClient() {
    // Reloaded when nothing is held yet, or when the restructuring's IdClient names a different
    // client than the held one.
    if (editItemRestructClient == null ||
        getEditItemRestruct() != null && getEditItemRestruct().obtainPbDocIdField("IdClient") != null &&
        !editItemRestructClient.getId().equals(getEditItemRestruct().obtainPbDocIdField("IdClient"))) {
      if (getEditItemRestruct().obtainPbDocIdField("IdClient") != null)
        editItemRestructClient = ejbDoc.find(getEditItemRestruct().obtainPbDocIdField("IdClient"));
    }
    return editItemRestructClient;
  }

  public PbDocument getEditItemRestructContract() {
    // Same rule for the contract referenced by IdContract.
    if (editItemRestructContract == null ||
        getEditItemRestruct() != null && getEditItemRestruct().obtainPbDocIdField("IdContract") != null &&
        !editItemRestructContract.getId().equals(getEditItemRestruct().obtainPbDocIdField("IdContract"))) {
      if (getEditItemRestruct().obtainPbDocIdField("IdContract") != null)
        editItemRestructContract = ejbDoc.find(getEditItemRestruct().obtainPbDocIdField("IdContract"));
    }
    return editItemRestructContract;
  }
  /**
   * True when the restructuring refers to a contract.
   */
  public Boolean getRestructOnlyZalog() {
    return this.getEditItemRestructContract() != null;
  }

  public Boolean getReadOnlyModeRestruct() {
    return readOnlyModeRestruct;
  }

  public Date getRestructMinEnd() {
    return restructMinEnd;
  }

  public Date getRestructMaxEnd() {
    return restructMaxEnd;
  }

  /** Определяем максимальную дату, доступную для редактирования пользователю */
  private Date obtainMaxRestructDate() {
    // No upper bound in view mode and for tranche issuances and general restructurings; other
    // types ask the loan logic, and any other type throws LogicException.
    if (readOnlyModeRestruct)
      return null;

    String typDCode = ejbDocType.find(editItemRestruct.getTypD()).getCode();

    if (typDCode.equals("TrancheIssuance") || typDCode.equals("LoanRestructuring")) {
      return null;
    }
    else if (typDCode.equals("LoanFreeze"))
      return ejbLoanLogic.maxFreezeDate(debt, PbSystemData.getServerDate());
    else if (typDCode.equals("LoanPostpone"))
      return getDateNextPayment() == null ? null : ejbLoanLogic.maxPostponementDate(debt, getDateNextPayment());
    else if (typDCode.equals("LoanProlongation"))
      return ejbLoanLogic.maxProlongationDate(debt, PbSystemData.getServerDate());
    else throw new LogicException("Значение typDCode = " + typDCode + ". а должно быть одно из следующих LoanProlongation, LoanPostpone, LoanFreeze.");
  }

  private Date obtainMinRestructDate() {
    String typDCode = ejbDocType.find(editItemRestruct.getTypD()).getCode();
    // A postponement cannot end before the next payment date; other types cannot end before today.
    return typDCode.equals("LoanPostpone") ? getDateNextPayment() : PbSystemData.getServerDate();
  }

  /** определяем нужно ли показывать дату начала */
  public Boolean getNeedDatStartRestruct() {
    // The start date shows for freezes, and for general restructurings whose type changes the
    // rate, the schedule or the equal payment.
    String restructType = ejbDocType.find(editItemRestruct.getTypD()).getCode();
    String typeCode = null;
    if ("LoanRestructuring".equals(restructType)) {
      typeCode = ejbGloss.find((Long)editItemRestruct.obtainFieldValue("Type"), editItemRestruct.getDat()).getCode();
    }
    return "LoanFreeze".equals(restructType) ||
           typeCode != null &&
           ("ChangePrcStav".equals(typeCode) ||
            "ChangeGraph".equals(typeCode) ||
            "ChangeEqualPayment".equals(typeCode));
  }

  /** определяем нужно ли показывать дату окончания */
  public Boolean getNeedDatEndRestruct() {
    // For any type other than LoanRestructuring the type code stays null, so the end date always
    // shows.
    String restructType = ejbDocType.find(editItemRestruct.getTypD()).getCode();
    String typeCode = null;
    if ("LoanRestructuring".equals(restructType)) {
      typeCode = ejbGloss.find((Long)editItemRestruct.obtainFieldValue("Type"), editItemRestruct.getDat()).getCode();
    }
    return typeCode == null || "ChangeAnnuitet".equals(typeCode) || "LoanProlongation".equals(typeCode);
  }

  /** сохранение и подтверждение документа реструктуризации */
  public void doSaveAndConfirmRestruct(ActionEvent actionEvent) {
    moveRestruct(this.obtainApprovedRestructuringState(editItemRestruct));
  }

  /** сохранение с отклонением реструктуризации */
  public void doSaveAndRejectRestruct(ActionEvent actionEvent) {
    moveRestruct("REJECTED");
  }

  /** сохранение с отказом клиента от реструктуризации */
  public void doSaveAndClientRejectRestruct(ActionEvent actionEvent) {
    moveRestruct("REJCLIENT");
  }

  /** сохранение реструктуризации в текущем статусе */
  public void doSaveRestruct(ActionEvent actionEvent) {
    moveRestruct(null);
  }

  /** перевод реструктуризации в указанный статус; при null остаётся текущий статус */
  private void moveRestruct(String stateCode) {
    // A null code keeps the current state, so the move only saves the document.
    if (stateCode == null) stateCode = editItemRestruct.getState().getCode();

    // A failed move is logged and the editor stays open with the user's input.
    try {
      ejbWorkFlow.moveState(editItemRestruct, stateCode, null);
    } catch (Exception ex) {
      JSFUtils.logError("Ошибка при обработке","Ошибка при обработке документа по реструктуризации. ", ex);
      return;
    }

    // Restructuring affects the schedule, so the graph is refreshed along with the lists, and the
    // editor closes.
    refreshRestructionData();
    PbCompositeUtils.switchEditMode(false, cntrPanelVneshnRestruct, cntrPanelEditRestruct, cntrPanelForRestructTable);
  }

  /** выход из редактирования к списку реструктуризаций */
  public void doCancelRestruct(ActionEvent actionEvent) {
    // Drops the document and the button flags, and resets the inputs so they do not carry over to
    // the next document.
    setEditItemRestruct(null);
    canViewRestructButtonLawyer = null;
    canViewRestructButtonCurator = null;
    canViewRestructContractChecked = null;
    ResetUtils.reset(cntrPanelEditRestruct);
    PbCompositeUtils.switchEditMode(false, cntrPanelVneshnRestruct, cntrPanelEditRestruct, cntrPanelForRestructTable);
  }

  /**
   * UI-управляющиеся компоненты "Реструктуризация"
   */
  public void setCntrPanelForRestructTable(RichPanelGroupLayout cntrPanelForRestructTable) {
    this.cntrPanelForRestructTable = cntrPanelForRestructTable;
  }

  public RichPanelGroupLayout getCntrPanelForRestructTable() {
    return cntrPanelForRestructTable;
  }

  public void setCntrTableRestruct(RichTable cntrTableRestruct) {
    this.cntrTableRestruct = cntrTableRestruct;
  }

  public RichTable getCntrTableRestruct() {
    return cntrTableRestruct;
  }


  public Boolean getCanDeleteRestruct() {
    return testCanMove(getSelectedRestructId(), "DELETED");
  }

  public Boolean getCanConfirmRestruct() {
    // The approval state comes from the loan-action logic for the selected row; null, also with no
    // selection, gives false.
    String stateCode = this.obtainApprovedRestructuringState(getSelectedRestructId() == null ? null :
                                                        ejbDoc.find(new String[0], getSelectedRestructId()));
    return stateCode != null && testCanMove(getSelectedRestructId(), stateCode);
  }

  public Boolean getCanRejectRestruct() {
    return testCanMove(getSelectedRestructId(), "REJECTED");
  }

  public Boolean getCanClientRejectRestruct() {
    return testCanMove(getSelectedRestructId(), "REJCLIENT");
  }

  public Boolean getCanDoneRestruct() {
    // Null when nothing is selected; tranche issuances and general restructurings never offer the
    // done action.
    if (getSelectedRestructId() == null) return null;

    PbDocument docRestruct = ejbDoc.find(getSelectedRestructId(), Collections.emptyList());
    String typeDRestruct = ejbDocType.find(docRestruct.getTypD()).getCode();
    if (typeDRestruct.equals("TrancheIssuance") || typeDRestruct.equals("LoanRestructuring")) return false;

    return testCanMove(getSelectedRestructId(), this.obtainRestructDoneStateCode());
  }

  /** Возвращает код статуса для действия ВЫПОЛНЕНО */
  private String obtainRestructDoneStateCode() {
    // LoanFreeze documents finish in DONE, all others in FINISHED; null without a selection.
    if (this.getSelectedRestructId() == null) return null;

    PbDocument docRestruct = ejbDoc.find(getSelectedRestructId(), Collections.emptyList());
    return ejbDocType.find(docRestruct.getTypD()).getCode().equals("LoanFreeze") ? "DONE" : "FINISHED";
  }

  /**
   * Same checks as the selected-row versions, but for the document open in the editor.
   */
  public Boolean getCanConfirmThisRestruct() {
    String stateCode = this.obtainApprovedRestructuringState(editItemRestruct);
    return stateCode != null && testCanMove(editItemRestruct.getId(), stateCode);
  }

  public Boolean getCanRejectThisRestruct() {
    return testCanMove(editItemRestruct.getId(), "REJECTED");
  }

  public Boolean getCanClientRejectThisRestruct() {
    return testCanMove(editItemRestruct.getId(), "REJCLIENT");
  }

  public Boolean getCanEditRestruct() {
    return testCanMove(getSelectedRestructId(), null);
  }

  public void editRestruct(ActionEvent actionEvent) {
    editOrViewRestruct(true/*edit*/);
  }

  public void viewRestruct(ActionEvent actionEvent) {
    editOrViewRestruct(false/*edit*/);
  }

  public Boolean getIsSelectedRestruct() {
    // An empty list answers false without touching the table binding.
    if (getRestructList().size() == 0)
      return false;
    return isSelected(cntrTableRestruct);
  }

  public List<RestructItem> getRestructList() {
    if (restructList == null) {
      refreshRestructList();
    }
    return restructList;
  }

  /** строка реструктуризации: выбрана ли? если да, вытаскиваем id */
  private Long getSelectedRestructId() {
    // The cast relies on the restructuring table holding RestructItem rows.
    if (!getIsSelectedRestruct())
      return null;
    Object selectedRowData = cntrTableRestruct.getSelectedRowData();
    return ((RestructItem)selectedRowData).getDoc().getId();
  }

  /**
   * открытие имеющегося документа реструктуризации на редактирование или просмотр
   * @param edit true - редактирование, false - просмотр
   */
  private void editOrViewRestruct(boolean edit) {
    // Opens editItemRestruct, the one held from the selection, and computes its date range and
    // period limit before showing the panel; errors are logged and the panel stays closed.
    try {
      docsRelatedForRestructScanList = null;
      readOnlyModeRestruct = !edit;
      restructMinEnd = obtainMinRestructDate();
      restructMaxEnd = obtainMaxRestructDate();
      restructMaxPeriods = (Integer)ejbLoanLogic.obtainProductField(debt, "ProlongMaxPeriods");
      // Stored as the negation: true when the loan logic reports no regular repayment.
      restructNoRegularGash = !ejbLoanLogic.obtainIsRegularGash(debt);
      PbCompositeUtils.switchEditMode(true, cntrPanelVneshnRestruct, cntrPanelEditRestruct, cntrPanelForRestructTable);
    } catch (Exception ex) {
      JSFUtils.logError("Ошибка при обработке","Ошибка при попытке редактирования документа по реструктуризации. ", ex);
    }
  }

  /** Обновляем список документов по реструктуризации для договора */
  private void refreshRestructList() {
    // Loads the checks of every restructuring with one call each, so switching rows later needs no
    // more reads.
    restructList = ejbBrowse.listRestruct(debt);

    // Проверки по каждому документу реструктуризации
    restructCheckMap = new HashMap<>();
    for (RestructItem item : restructList)
      restructCheckMap.put(item.getDoc().getId(), ejbBrowse.listRestructChecks(item.getDoc()));

    this.docsRelatedForRestructScanList = null;
  }

  public String getRestructType() {
    // Visible name of the restructuring's document type; the setter below ignores input.
    return ejbDocType.find(editItemRestruct.getTypD()).getVisibleValue();
  }

  // Значение только для чтения, сеттер ничего не делает
  public void setRestructType(String restructType) {
  }
  //endregion

  public void setBlackListHelper(BlackListClientsHelper blackListHelper) {
    this.blackListHelper = blackListHelper;
  }

  public BlackListClientsHelper getBlackListHelper() {
    return blackListHelper;
  }

  public String getMainDebitorIcon() {
    // Same precedence as the tab icons, without the outdated-client case.
    if (blackListHelper.isIn(mainDebitor)) {
      return "/resources/icon/blackListIsClientIn.png";
    }
    else if (getNeedMarkMainDebitor()) {
      return "/resources/icon/exception.png";
    }
    return null;
  }

  public String getMainDebitorShortDesc() {
    if (blackListHelper.isIn(mainDebitor)) {
      return "Клиент в черном списке";
    }
    return null;
  }

  public Boolean getResponsibleRendered() { // Показывать ответственного только пользователям с указанными ролями
    // The responsible field shows only for the listed roles; computed once.
    if (responsibleRendered == null) responsibleRendered = ejbMainSingleton.isUserInRoles("PbAdmin,Collector,CollectionRUK,President");
    return responsibleRendered;
  }

  /**
   * Reloads restructurings and their checks and repaints both tables and the restructuring
   * toolbar.
   */
  public void refreshRestruct() {
    refreshRestructList();
    AdfFacesContext.getCurrentInstance().addPartialTarget(cntrTableRestruct);
    AdfFacesContext.getCurrentInstance().addPartialTarget(cntrTableRestructCheck);
    AdfFacesContext.getCurrentInstance().addPartialTarget(getRestrToolbar());
  }

  /** Обработчик событий из кредитных действий */
  public void onLoanActions(LoanActionsMB.ActionType actionType) {
    // Restructuring actions and one-time payments change restructurings; every other loan action
    // only changes payments and the schedule.
    if ((actionType instanceof LoanActionsMB.RestrActionType) ||
        ((actionType instanceof LoanActionsMB.PaymentActionType) &&
        actionType.getCode().equals(LoanActionsMB.PaymentActionType.ONETIMEPAYMENT.getCode()))) {

      refreshRestruct();
    }
    else {
      refreshPaymentList();
      refreshPaymentGraph();
      AdfFacesContext.getCurrentInstance().addPartialTarget(cntrTablePayment);
    }
  }

  public Boolean getNeedRestructPeriods() {
    // Periods are asked for prolongations with regular repayments, and for general restructurings
    // that change the equal payment or the annuity.
    return ejbDocType.find(getEditItemRestruct().getTypD()).getCode().equals("LoanProlongation") && !this.restructNoRegularGash ||
           (ejbDocType.find(getEditItemRestruct().getTypD()).getCode().equals("LoanRestructuring") &&
            (this.getIsChangeEqualPaymentRestructuring() ||  this.getIsChangeAnnuitetRestructuring()));
  }

  public Boolean getRequiredRestructDateEnd() {
    return ejbDocType.find(getEditItemRestruct().getTypD()).getCode().equals("LoanProlongation");
  }

  public Boolean getNeedRestructOption() {
    return ejbDocType.find(getEditItemRestruct().getTypD()).getCode().equals("LoanFreeze");
  }

  public Boolean getNeedRestructSum() {
    return ejbDocType.find(getEditItemRestruct().getTypD()).getCode().equals("TrancheIssuance");
  }

  public Boolean getNeedRestructPaymentSum() {
    // These getters show a field only for the matching document type and, for general
    // restructurings, the matching glossary type code.
    return ejbDocType.find(getEditItemRestruct().getTypD()).getCode().equals("LoanRestructuring") &&
           getIsChangeEqualPaymentRestructuring();
  }

  public Boolean getNeedRestructRate() {
    return ejbDocType.find(getEditItemRestruct().getTypD()).getCode().equals("LoanRestructuring") &&
           getIsChangePrcStavRestructuring();
  }

  public Boolean getNeedRestructGraph() {
    return ejbDocType.find(getEditItemRestruct().getTypD()).getCode().equals("LoanRestructuring") &&
           getIsChangeGraphRestructuring();
  }

  public Boolean getNeedRestructPropertyList() {
    return ejbDocType.find(getEditItemRestruct().getTypD()).getCode().equals("LoanRestructuring") &&
           getIsProvisionRestructuring();
  }

  public Boolean getIsChangePrcStavRestructuring() {
    return getEditItemRestruct().obtainFieldValue("Type") != null &&
           "ChangePrcStav".equals(ejbGloss.find((Long)getEditItemRestruct().obtainFieldValue("Type"), getEditItemRestruct().getDat()).getCode());
  }

  /**
   * True for the provision types: cancelling or closing, creating, or adding a provision.
   */
  public Boolean getIsProvisionRestructuring() {
    if (getEditItemRestruct().obtainFieldValue("Type") == null) return false;

    String restructCode = ejbGloss.find((Long)getEditItemRestruct().obtainFieldValue("Type"), getEditItemRestruct().getDat()).getCode();
    Boolean ret = "CancelCloseProvisions".equals(restructCode) ||
                  "CreateProvisions".equals(restructCode) ||
                  "AddProvision".equals(restructCode);

    return ret;
  }

  /**
   * Three-valued: true for cancelling provisions, false for creating or adding, null for any other
   * type or when no type is set.
   */
  public Boolean getIsRestructuringOnlyZalog() {
    if (getEditItemRestruct().obtainFieldValue("Type") == null) return null;

    String restructCode = ejbGloss.find((Long)getEditItemRestruct().obtainFieldValue("Type"), getEditItemRestruct().getDat()).getCode();

    if ("CancelCloseProvisions".equals(restructCode)) return true;

    if ("CreateProvisions".equals(restructCode) ||
        "AddProvision".equals(restructCode)) return false;

    return null;
  }

  public Boolean getIsChangeAnnuitetRestructuring() {
    return getEditItemRestruct().obtainFieldValue("Type") != null &&
           "ChangeAnnuitet".equals(ejbGloss.find((Long)getEditItemRestruct().obtainFieldValue("Type"), getEditItemRestruct().getDat()).getCode());
  }

  public Boolean getIsChangeEqualPaymentRestructuring() {

    return getEditItemRestruct().obtainFieldValue("Type") != null &&
           "ChangeEqualPayment".equals(ejbGloss.find((Long)getEditItemRestruct().obtainFieldValue("Type"), getEditItemRestruct().getDat()).getCode());
  }

  public Boolean getIsChangeGraphRestructuring() {
    return getEditItemRestruct().obtainFieldValue("Type") != null &&
           "ChangeGraph".equals(ejbGloss.find((Long)getEditItemRestruct().obtainFieldValue("Type"), getEditItemRestruct().getDat()).getCode());
  }

  public void setCntrDateEndRestruct(RichDeclarativeComponent cntrDateEndRestruct) {
    this.cntrDateEndRestruct = cntrDateEndRestruct;
  }

  public RichDeclarativeComponent getCntrDateEndRestruct() {
    return cntrDateEndRestruct;
  }

    public String[] validateRestructPeriods(FacesContext facesContext, UIComponent uIComponent, Object object, String label,
                                            Object additionalParameter) {
        String[] err = new String[2];

        // Long and Integer are narrowed to int; any other value becomes -1, which fails the lower
        // bound. For example a maximum of 12 rejects 0 and 13 and accepts 1 to 12.
        Integer val = new Integer(object instanceof Long ?
                                             ((Long)object).intValue() : object instanceof Integer ?
                                                                         ((Integer)object).intValue() : -1);
        
        Integer minPeriods = 1;
        // The valid range is 1 to restructMaxPeriods, both inclusive (no upper bound when the debt's
        // product gives none). When the value is in range, both entries of the returned array stay null.
        if (val < minPeriods || restructMaxPeriods != null && val > restructMaxPeriods) {
            err[0] = "Неверный период пролонгации";
            err[1] = "Период пролонгации по данному кредитном продукту быть от " + minPeriods + " до " + restructMaxPeriods;
        }
        return err;
    }

    public String[] validateRestructHolidays(FacesContext facesContext, UIComponent uIComponent, Object object, String label,
                                            Object additionalParameter) {
        String[] err = new String[2];

        // Holidays range from 0 to the restructuring's own Periods, or to the product maximum when
        // Periods is empty. With Periods of 6, a value of 7 is rejected.
        Integer val = new Integer(object instanceof Long ?
                                             ((Long)object).intValue() : object instanceof Integer ?
                                                                         ((Integer)object).intValue() : -1);
        
        Integer minPeriods = 0;
        Integer maxPeriods = getEditItemRestruct().obtainFieldValue("Periods") != null ? 
                             (Integer)editItemRestruct.obtainFieldValue("Periods") : restructMaxPeriods;
        if (val < minPeriods || maxPeriods != null && val > maxPeriods) {
            err[0] = "Неверный период кредитных каникул";
            err[1] = "Период кредитных каникул быть от " + minPeriods + " до " + maxPeriods;
        }
        return err;
    }

    public void listenChangeRestructPeriods(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue() != null) {
            // Same narrowing as the validators, with -1 for other value types.
            Integer val = new Integer((valueChangeEvent.getNewValue() instanceof Long ?
                                             ((Long)valueChangeEvent.getNewValue()).intValue() : 
                                       valueChangeEvent.getNewValue() instanceof Integer ?
                                                                   ((Integer)valueChangeEvent.getNewValue()).intValue() : -1));
            // When the period count changes and the type has a DateEnd field, the end date is
            // recomputed from today and the count, and its component repainted.
            if (!val.equals(valueChangeEvent.getOldValue()) && 
                    ejbDocType.findField("DateEnd", getEditItemRestruct().getTypD()) != null) {
                ejbDoc.putFieldValue(getEditItemRestruct(), "DateEnd", 
                                     ejbLoanLogic.obtainProlongationDateByPeriod(debt, PbSystemData.getServerDate(), val));
                AdfFacesContext.getCurrentInstance().addPartialTarget(cntrDateEndRestruct);
            }
        }
    }

    public void setRestrToolbar(RichToolbar restrToolbar) {
        this.restrToolbar = restrToolbar;
    }

    public RichToolbar getRestrToolbar() {
        return restrToolbar;
    }

    public Boolean getCanRefreshFromAbs() {
        // Refresh is offered unless the card was opened directly or for a new debt; a missing flag
        // counts as false.
        return !Boolean.TRUE.equals(((Boolean)JSFUtils.getELValue("#{pageFlowScope.DirectCall}", Boolean.class))) && 
               !Boolean.TRUE.equals((Boolean)JSFUtils.getELValue("#{pageFlowScope.CreateNew}", Boolean.class));
    }

    public void refreshFromAbs(ActionEvent actionEvent) {
        try {
            // After the update every cached current figure is dropped and the whole view
            // repainted, since any of them may have changed.
            ejbLoanLogic.updateLoanInfoFromAbs(debt);
            currentSaldo = null;


            lastPayment = null;
            dateLastPayment = null;
            nextPayment = null;
            dateNextPayment = null;
            dateLastFormProsr = null;
            
            refreshPaymentList();
            refreshPaymentGraph();
            
            AdfFacesContext.getCurrentInstance().addPartialTarget(FacesContext.getCurrentInstance().getViewRoot());
        } catch (Exception e) {
            JSFUtils.logError(e);
        }
    }

    public void setCntrContactList(RichDeclarativeComponent cntrContactList) {
        if (this.cntrContactList == null)
        this.cntrContactList = ComponentReference.newUIComponentReference(cntrContactList);
    }

    public RichDeclarativeComponent getCntrContactList() {
        return cntrContactList == null ? null : cntrContactList.getComponent();
    }

    /**
     * Contacts affect promises, so the promise component's cache is cleared.
     */
    public void onDocContactChange() {
        PbTransportUtils.clear(new String[]{"ru.welvatec.lowerlevel.PromiseComponent"});
    }

    /**
     * Hook: the base passes no parameter with a debt move, so no status history comment is kept.
     */
    protected Object obtainMoveAdditionalParameter(String stateCode) {
        return null;
    }

    private String checkConfirmExecution() {
        String ret = null;
        
        // Only a move to FINISHED requires fields; any other next state passes with null.
        if (!"FINISHED".equals(ejbLogic.obtainNextStateCodeExecution(getEditItemExecution()))) {
            return ret;
        }
        
        ret = "";
        String[] fields = {"Outcome", "DateFinish"};
        // Names of missing fields are joined with commas, each quoted: with both empty the text
        // lists both field names, with none missing the result is null.
        for (String fldCode : fields) {
            if (getEditItemExecution().obtainFieldValue(fldCode) == null) {
                ret += (ret.equals("") ? "" : ",") + " '" + getEditItemExecution().obtainField(fldCode).getMetaData().getFieldName() + "'";
            }
        }
        
        if (!ret.equals(""))
        ret = "В документе 'Исполнительное производство' не заполнены обязательные поля " + ret;
        else
        ret = null;
        
        return ret;
    }

    public List<PbDocument> getAllClientsForContacts() {
        // Clients first, then their active relatives, built once until clearRelatives.
        if (allClientsForContacts == null) {
            allClientsForContacts = new ArrayList<>();
            allClientsForContacts.addAll(getAllClients());
            allClientsForContacts.addAll(getRelatives(getAllClients()));
        }
        return allClientsForContacts;
    }

    public Boolean getCanEditTabClient() {
        // Edit access to the client in the selected tab; no selected tab gives false.
        CoDebitor selectedClientData = tabsModel.getSelectedClientData();
        
        if (selectedClientData == null) {
            return false;
        }
        
        return testCanMove(null, selectedClientData.getDoc());
    }

    /**
     * The selected tab's categories, or an empty list with no tab selected; the setter writes into
     * that tab's client.
     */
    public List<Long> getTabClientGroups() {
        return tabsModel.getSelectedClientData() == null ? Collections.emptyList() :
               tabsModel.getSelectedClientData().getListIdCategories();
    }

    public List<PbDocument> getTabClientRoles() {
        return tabsModel.getSelectedClientData() == null ? Collections.emptyList() :
               obtainListClientRoles(tabsModel.getSelectedClientData().getDoc().getId());
    }

    public void setTabClientGroups(List<Long> tabClientGroups) {
        if (tabsModel.getSelectedClientData() != null) {
            tabsModel.getSelectedClientData().setListIdCategories(tabClientGroups);            
        }
    }

    public PbDocument getTabClientJobConnector() {
        return tabsModel.getSelectedClientData() == null ? null :
               tabsModel.getSelectedClientData().getJobConnector();
    }

    public PbDocument getTabClient() {
        return tabsModel.getSelectedClientData() == null ? null :
               tabsModel.getSelectedClientData().getDoc();
    }

    public CoDebitor getTabClientData() {
        return tabsModel.getSelectedClientData();
    }

    public String customClientVisibleValue(PbDocument doc) {
        return ejbUtility.obtainFIOshort(doc);
    }

    public TabsModel getTabsModel() {
        return tabsModel;
    }

    /**
     * Task flow of the client tabs; subclasses may name another.
     */
    protected String getTabsTaskFlowId() {
        return "/WEB-INF/taskflows/Collection/DebtEditTabs.xml#DebtEditTabs";
    }

    public Boolean getIsJudicalEntityDebt() {
        // Whether the main borrower is a judicial entity, asked once.
        if (isJudicalEntityDebt == null) {
            isJudicalEntityDebt = ejbClientsLogic.obtainClientIsJudicalEntity(getMainDebitor());
        }
        return isJudicalEntityDebt;
    }
    public List<PbDocument> getLstLegalCases() {
        if (lstLegalCases == null) {
            // Legal cases with DELETED passed as the exclusion argument, newest date first.
            lstLegalCases = ejbLogic.obtainLegalCaseList(debt.getId(), null, new String[]{"DELETED"}, null);
            Collections.sort(lstLegalCases, 
                             new Comparator<PbDocument>() {
                                 @Override
                                 public int compare(PbDocument o1, PbDocument o2) {
                                     return o2.getDat().compareTo(o1.getDat());
                                 }
                             });
        }
        return lstLegalCases;
    }

    public List<PbDocument> getLstAddLegalCases() {
        if (lstAddLegalCases == null) {
            // Same order for additional legal cases.
            lstAddLegalCases = ejbLogic.obtainAdditionalLegalCaseList(debt.getId(), null, new String[]{"DELETED"}, null);
            Collections.sort(lstAddLegalCases, 
                             new Comparator<PbDocument>() {
                                 @Override
                                 public int compare(PbDocument o1, PbDocument o2) {
                                     return o2.getDat().compareTo(o1.getDat());
                                 }
                             });
        }
        return lstAddLegalCases;
    }

    public List<PbDocument> getLstAllLegalCases() {
        // Both kinds merged and sorted by PbDocument.BY_DATE; reset whenever either kind changes.
        if (lstAllLegalCases == null) {
            lstAllLegalCases = new ArrayList();
            lstAllLegalCases.addAll(getLstLegalCases());
            lstAllLegalCases.addAll(getLstAddLegalCases());
            Collections.sort(lstAllLegalCases, PbDocument.BY_DATE);
        }
        return lstAllLegalCases;
    }

    public void listDefendants(List list, Date date, PbDocFilterParameters pbDocFilterParameters,
                               Object individualOtborParameter) {
        // The list is filled in place. It is cleared first, so it stays empty when no instance is
        // chosen. The executions' table gives its row's instance; the execution's card gives none.
        list.clear();
        // The row's instance comes as the extra parameter, otherwise the edited execution's
        // instance is used.
        Long idInstance = (Long) (individualOtborParameter != null ? individualOtborParameter
                : editItemExecution.obtainFieldValue("IdInstance"));
        if (idInstance == null) {
            return;
        }
        
        PbDocument instanceDoc = ejbDoc.find(idInstance, Collections.emptyList());
        // Defendants of an additional instance are its non-deleted CollectionDefendant children; a
        // main instance takes the clients from getClientsForMainExecutions.
        if ("CollectionAddInstance".equals(ejbDocType.find(instanceDoc.getTypD()).getCode())) {
            list.addAll(ejbDoc.find("CollectionDefendant").where().parent().eq(new Long[]{idInstance}).and().state().ne(new String[]{"DELETED"}).getAll());
        } else {
            list.addAll(getClientsForMainExecutions());
        }
    }
    
    /**
     * Hook: the base lets every client of the debt be a defendant.
     */
    protected List<PbDocument> getClientsForMainExecutions() {
        return getAllClients();
    }

    /**
     * Hook: the base keeps every client in the inheritor list.
     */
    protected Boolean checkClientInheritance(PbDocument client) {
        return true;
    }

    /**
     * Clients passing the hook, followed by active relatives flagged as inheritors; a relative
     * linked to a client record is replaced by that client's document.
     */
    public List<PbDocument> getClientAndInheritorList() {
        List<PbDocument> ret = new ArrayList();
        
        for (PbDocument client : getAllClients()) {
            if (checkClientInheritance(client)) {
                ret.add(client);
            }
        }
        
        for (PbDocument relative : ejbClientsLogic.findRelatives(getAllClients(), new String[]{"ACTIVE"})) {
            if (ejbClientsLogic.obtainRelativeCanBeInheritor(relative)) {
                if (Boolean.TRUE.equals(relative.obtainFieldValue("Inheritor"))) {
                    if (relative.obtainFieldValue("IdClientInBase") != null) {
                        ret.add(ejbDoc.find(relative.obtainPbDocIdField("IdClientInBase")));
                    } else {
                        ret.add(relative);
                    }
                }
            }
        }
        return ret;
    }
    
    public void otborInstance(List list, Date date, PbDocFilterParameters pbDocFilterParameters,
                              Object individualOtborParameter) {
        // Only instances in WON can back an execution, from both the main and the additional legal
        // cases.
        list.clear();
        
        String[] instanceStates = {"WON"};
        list.addAll(ejbLogic.obtainInstanceList(null, debt.getId(), instanceStates, null, false));
        list.addAll(ejbLogic.obtainAdditionalInstanceList(null, debt.getId(), instanceStates, null, false));
    }

    public String instanceVisibleValue(PbDocument instance) {
        // Label is the instance glossary name as of the instance date, then its case number, then
        // the final decision date or a note that it is missing.
        String ret = ejbGloss.find((Long)instance.obtainFieldValue("Instance"), instance.getDat()).getVisibleValue();
        Boolean dateIsNull = instance.obtainFieldValue("DateDecideFinal") == null;
        // An instance with no case number yet shows none.
        String sueNmb = (String)instance.obtainFieldValue("SueNmb");
        ret += (sueNmb == null ? "" : " №" + sueNmb) +
               (dateIsNull ? ", (дата не указана)" : 
                " от " + sdf.format((Date)instance.obtainFieldValue("DateDecideFinal")));
        return ret;
    }

    public void listenChangeExecutionInstance(ValueChangeEvent valueChangeEvent) {
        // Choosing an instance copies its court, and for main instances its notary, into the
        // edited execution.
        if (valueChangeEvent.getNewValue() != null) {
            PbDocument instanceDoc = ejbDoc.find(new String[]{"IdCourt"}, 
                                                 (Long)valueChangeEvent.getNewValue());
            if (instanceDoc.obtainFieldValue("IdCourt") != null) {
                ejbDoc.putFieldValue(getEditItemExecution(), "IdCourt", (Long)instanceDoc.obtainFieldValue("IdCourt"));
            }
            
            Long idType;
            // Additional instances always count as the Sue type; main instances use their own
            // Type. The execution document type is read from the ExecutionDocType extra field of
            // that glossary entry.
            if ("CollectionAddInstance".equals(ejbDocType.find(instanceDoc.getTypD()).getCode())) {
                idType = ejbGloss.find("LegalSueType", "Sue").getId(); 
            } else {
                ejbDoc.obtainFields(instanceDoc, new String[]{"Type", "Notary"});
                if (instanceDoc.obtainFieldValue("Notary") != null) {
                    ejbDoc.putFieldValue(getEditItemExecution(), "Notary", (Long)instanceDoc.obtainFieldValue("Notary"));
                }
                idType = (Long)instanceDoc.obtainFieldValue("Type");
            }
            ejbDoc.putFieldValue(getEditItemExecution(), "TypeOrder", 
                                 (Long)ejbGloss.find(idType, instanceDoc.getDat()).obtainAddFieldValue("ExecutionDocType"));
            refreshRelatedForScanList = false;
        }
    }
    public void setCntrState(RichInputText cntrState) {
        if (this.cntrState == null)
        this.cntrState = ComponentReference.newUIComponentReference(cntrState);
    }

    public RichInputText getCntrState() {
        return cntrState == null ? null : this.cntrState.getComponent();
    }

    public void setLoanActions(LoanActionsMB loanActions) {
        this.loanActions = loanActions;
    }

    public LoanActionsMB getLoanActions() {
        return loanActions;
    }
    
    /**
     * Reloads the debt and merges it in only when its state changed, then repaints the state
     * field.
     */
    protected void updateChangedDebt() {
        PbDocument newDebt = ejbDoc.find(debt.getId());
        if (!newDebt.getStateId().equals(debt.getStateId())) {
            debt.merge(newDebt, PbDocumentMergeType.OverwriteChanges);
            AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrState());
        }
    }
    
    public void setLoanActionsBinding(RichDeclarativeComponent loanActionsBinding) {
        this.loanActionsBinding = loanActionsBinding;
    }

    /**
     * A legal case change may move the debt, so its state is checked and the header and tabs
     * refreshed.
     */
    public void onLegalCaseDocChange() {
        updateChangedDebt();
        lstLegalCases = null;
        lstAllLegalCases = null;
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrHeaderBar);
        tabsModel.refresh();
    }

    public void onAddLegalCaseDocChange() {
        updateChangedDebt();
        lstAddLegalCases = null;
        lstAllLegalCases = null;
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrHeaderBar);
        tabsModel.refresh();
    }

    public RichDeclarativeComponent getLoanActionsBinding() {
        return loanActionsBinding;
    }

    /**
     * A case is read-only when court data is, or when the user lacks edit access to the case in
     * its current state.
     */
    public Boolean obtainLegalCaseReadOnly(PbDocument legalCase) {
        return getReadOnlyModeCourt() || 
               !ejbWorkFlow.hasStepAccess(legalCase.getState(), legalCase.getState());
    }

    public Boolean obtainAddLegalCaseReadOnly(PbDocument legalCase) {
        return getReadOnlyModeAddCourt() || 
               !ejbWorkFlow.hasStepAccess(legalCase.getState(), legalCase.getState());
    }

    /**
     * With fewer than two cases the plain label is used; otherwise bankruptcy cases name the
     * bankrupt, and every label ends with the case state.
     */
    public String obtainLegalCaseLabel(PbDocument legalCase) {
        String ret = "Судебное производство";
        
        if (getLstLegalCases().size() < 2) {
            return ret;
        }
        
        if (Boolean.TRUE.equals(legalCase.obtainFieldValue("IsBankruptcy"))) {
            ret = "Банкротство (" + ejbUtility.obtainFIOshort((Long)legalCase.obtainFieldValue("BankruptId")) + ")";            
        }
        ret += " (" + legalCase.getState().getVisibleValue() + ")";
        return ret;
    }

    /**
     * Same rule for additional cases, adding the state only when there are two or more.
     */
    public String obtainAddLegalCaseLabel(PbDocument legalCase) {
        String ret = "Судебное производство (неимущественные треб-я";
        
        if (getLstAddLegalCases().size() < 2) {
            ret += ")";
            return ret;
        }
        
        ret += " - " + legalCase.getState().getVisibleValue() + ")";
        return ret;
    }


	public void setSelectedAgent(Long selectedAgent) {
		this.selectedAgent = selectedAgent;
	}

	/**
	 * Drops the case lists and the instance component's cache, and refreshes the tabs.
	 */
	protected void refreshLegalCaseList(){
		lstLegalCases=null;
        lstAllLegalCases = null;
		PbTransportUtils.clear("ru.welvatec.collection.ColInstance01Component");
        tabsModel.refresh();
	}
	
    protected void refreshAddLegalCaseList(){
		lstAddLegalCases=null;
        lstAllLegalCases = null;
		PbTransportUtils.clear("ru.welvatec.collection.ColInstance01Component");
        tabsModel.refresh();
	}
	
	public Long getSelectedAgent() {
		return selectedAgent;
	}

    public void setParentDebtIds(List<Long> parentDebtIds) {
        this.parentDebtIds = parentDebtIds;
    }

    public void setAgentData(List<SelectItem> agentData) {
        this.agentData = agentData;
    }

	public List<Long> getParentDebtIds() {
		// Created empty on first use so callers can push ids.
		if (parentDebtIds == null){
			setParentDebtIds(new ArrayList<Long>());
		}
		return parentDebtIds;
	}

	public List<SelectItem> getAgentData() {
		// A list set from outside wins; otherwise the main borrower's non-deleted representatives
		// are listed anew on each call.
		if (agentData != null){
			return agentData;
		}else{
		    List<SelectItem> ret = new ArrayList<SelectItem>();
	        List<PbDocument> listAgent = new ArrayList<PbDocument>();
	        Set<Long> stateExcludeIdSet = new HashSet<>();
	        Long typDRepres = ejbDocType.find("PrelUrLicRepresentative").getId();
	        stateExcludeIdSet.add(ejbDocType.findState(typDRepres, "DELETED").getId());
	        
	    	listAgent =  ejbDoc.findChildren(mainDebitor.getId(), ejbDocType.formListFields("PrelUrLicRepresentative",
	    			new  String[]{"FamilyName","GivenName","Patronic"}),
	    			typDRepres, null, stateExcludeIdSet, false, false);

	    	for (PbDocument agent : listAgent) {
				String familyName = (String) agent.obtainFieldValue("FamilyName");
				String name = (String) agent.obtainFieldValue("GivenName");
				String patronic = (String) agent.obtainFieldValue("Patronic");

				String fio = familyName + " " + (name == null ? "" : name) + " " + (patronic == null ? "" : patronic);
				// skip representatives without a family name
				if (fio.contains("null")) {
					continue;
				}
				
				ret.add(new SelectItem(agent.getId(), fio));
	    	};

    	   return ret;
		}
	}
	
	/**
	 * Pushes the current debt before opening another one, so back can return here.
	 */
	public String addToParentList(){
		getParentDebtIds().add(debt.getId());
		return "viewOthers";
	}
	
	public Boolean getCanViewPredstav(){
		
		// Representatives are offered only when the chosen debitor is a judicial entity.
		if(PreloanConfig.DOC_CODE_JUDICAL_ENTITY.equals(ejbDocType.find(repChoosenDebitor.getDoc().getTypD()).getCode())
				){ 
			return true;
		}else{
			return false;
		}
	}
	
	public void listenAgentJudical(DialogEvent dialogEvent) throws JRException, IOException, SerialException {
        DialogEvent.Outcome outcome = dialogEvent.getOutcome();

        // On OK the popup closes and the Sue report is built for the main borrower, with the
        // agent's name when one is chosen.
        if (outcome == DialogEvent.Outcome.ok) {
        	agentJudicalRep.cancel();
        	Map<String, Object> params = new HashMap<>();
        	
        	if (selectedAgent != null){
				PbDocument agent = ejbDoc.find(new String[] { "FamilyName", "GivenName", "Patronic" }, selectedAgent);

				String familyName = (String) agent.obtainFieldValue("FamilyName");
				String name = (String) agent.obtainFieldValue("GivenName");
				String patronic = (String) agent.obtainFieldValue("Patronic");

				String fio = familyName + " " + (name == null ? "" : name) + " " + (patronic == null ? "" : patronic);
				params.put("agentName", fio);
    		}
    		doReport(null,"Sue", PbSystemData.getServerDate(), params);
        }
	}
	
	public void setAgentJudicalRep(RichPopup agentJudicalRep) {
		this.agentJudicalRep = agentJudicalRep;
	}

	public RichPopup getAgentJudicalRep() {
		return agentJudicalRep;
	}
	/**
	 * Sue report for the main borrower with today's date and no parameters.
	 */
	public String doReportSue() throws JRException, IOException {
		doReport(null, "Sue");
		return "";
	}
	/**
	 * Only opens the discount popup; onRep01ParamsInput builds the report.
	 */
	public String doRepDiscount(){
		  RichPopup.PopupHints hints = new RichPopup.PopupHints();
       	  discpu.show(hints);
       	  return "";
	}
	public void setDiscpu(RichPopup discpu) {
		this.discpu = discpu;
	}

	public RichPopup getDiscpu() {
		return discpu;
	}
	
	 public Boolean getStateFondMode() {
        return PbSystemData.getFondMode();
    }

    public Long getTacticId() {
        // Read once from the debt's product field CollectionTactic.
        if (tacticId == null) {
            tacticId = (Long) ejbLoanLogic.obtainProductField(debt, "CollectionTactic");
        }
        return tacticId;
    }

    public List<PbDocument> getDocsRelatedForCommentList() {
        // Rebuilt when missing or when refreshDocsCommentList raised the flag; the flag is lowered
        // after rebuilding.
        if (docsRelatedForCommentList == null || refreshRelatedForCommentList) {
        	docsRelatedForCommentList = obtainDocsRelatedForCommentList();
        	refreshRelatedForCommentList = false;
        }
        return docsRelatedForCommentList;
    }

   
    /**
     * Hook: the base has no related documents for comments.
     */
    protected List<PbDocument> obtainDocsRelatedForCommentList() {
        return new ArrayList<PbDocument>();
    }

    protected void refreshDocsCommentList() {
        refreshCommentList();
        refreshRelatedForCommentList = true;
    }

    protected void refreshCommentList() {
        PbTransportUtils.clear("ru.welvatec.lowerlevel.CommentListComponent");
    }

public Boolean getIsParentDebtIdsOdd() {
	// True for an odd number of parent debts: 3 gives true, 2 and 0 give false, and a missing list
	// gives false.
	if (parentDebtIds == null){
		return false;
	}
	return parentDebtIds.size() == 0 ? false : (parentDebtIds.size() % 2 == 0 ? false : true);
	}

    public Map<PbDocument, List<Long>>  getDocsRelatedForScanList() {
        // Same rebuild rule as the comment list, driven by refreshDocsScanList.
        if (docsRelatedForScanList == null || refreshRelatedForScanList) {
        	docsRelatedForScanList = obtainDocsRelatedForScanList();
        	refreshRelatedForScanList = false;
        }
        return docsRelatedForScanList;
    }

    // debtors with their credit-client connectors, plus pledged property
    protected Map<PbDocument, List<Long>> obtainDocsRelatedForScanList() {
        Map<PbDocument, List<Long>> ret = new HashMap<>();

        for (CoDebitor coDebitor : getAllDebitors()){
        	// Each debtor maps to null, and its live connector to the debtor's id; each debtor
        	// must have a non-deleted connector, or get(0) throws.
        	ret.put(coDebitor.getDoc(), null);
        	
        	List<Long> lst = new ArrayList<>();
        	lst.add(coDebitor.getDoc().getId());
        	ret.put(ejbDoc.find("CreditClientConnector")
            		.where().parent().eq(debt.getId()).and().field("IdClient")
            			.eq(coDebitor.getDoc()).and().state().ne("DELETED").getAll().get(0), lst);
        }
		// Each pledged property maps to its parent's id.
		for (PbDocument zalog : ejbLogic.findProperty(debt, Collections.emptyList())) {
    		ret.put(zalog, Arrays.asList(zalog.getParentId()));
	    }
        return ret;
    }

public String removeFromParentList(){
	// Pops the last parent debt; an already empty list is replaced with null and recreated empty
	// on the next read.
	if(getParentDebtIds().size() > 0){
		getParentDebtIds().remove(getParentDebtIds().size() - 1);
	}else{
		setParentDebtIds(null);
	}
	return "back";
}

    /**
     * Hook: the base check finds no problems.
     */
    protected String preSaveCheck() {
        return null;
    }

    /**
     * Clears the scan component's cache and makes the related-document map rebuild on its next
     * read.
     */
    protected void refreshDocsScanList() {
        refreshScanList();
        refreshRelatedForScanList = true;
    }

    protected void refreshScanList() {
        PbTransportUtils.clear("ru.welvatec.lowerlevel.MultiMediaBrowseComponent");
    }
	
	public Date getMinDateFinishExecution(){
		// Finishing cannot precede the proceedings date, or the order date when no proceedings
		// date is set.
		return (getEditItemExecution().obtainFieldValue("DateProizvodstvo") == null)?
				(Date)getEditItemExecution().obtainFieldValue("DateOrder") : 
				(Date)getEditItemExecution().obtainFieldValue("DateProizvodstvo");
	}
	
	/**
	 * Clients whose Debtor role has Bankruptcy set to true.
	 */
	public List<PbDocument> getListBankrupts(){
		List<PbDocument> ret = new ArrayList<>();
		for (PbDocument client : getAllClients()){
			PbDocument debtorRole = obtainDebtorRole(client);
			if (debtorRole != null && Boolean.TRUE.equals(debtorRole.obtainFieldValue("Bankruptcy"))){
				ret.add(client);
			}
		}
		return ret;
	}
	
	public void otborBankruptClient(List list, Date date, PbDocFilterParameters pbDocFilterParameters, Object individualOtborParameter){
		list.clear();
		list.addAll(getListBankrupts());
	}

	public void setCntrTableLegalCaseDebtConnected(RichTable cntrTableLegalCaseDebtConnected) {
		this.cntrTableLegalCaseDebtConnected = cntrTableLegalCaseDebtConnected;
	}

	public RichTable getCntrTableLegalCaseDebtConnected() {
		return cntrTableLegalCaseDebtConnected;
	}
	
	public void listenFetchJoinLegalPopup(PopupFetchEvent popupFetchEvent) {
	}
	

	public Boolean getCanJoinBankruptcyLegal() {
		if (canJoinBankruptcyLegal == null){
			// Joining a bankruptcy case needs a debt in LEGAL, access to create a legal case, and
			// at least one bankrupt client.
			canJoinBankruptcyLegal = 
				"LEGAL".equals(debt.getState().getCode()) && 
				ejbDocType.hasStateAccess(ejbDocType.findState(ejbDocType.find("CollectionLegalCase").getId(), "CREATED").getId(),
						true) &&
				getListBankrupts().size() > 0;
		}
		return canJoinBankruptcyLegal;
	}

	public void setListBankruptClientDebts(List<DebtSelectorItem> listBankruptClientDebts) {
		this.listBankruptClientDebts = listBankruptClientDebts;
	}

	public List<DebtSelectorItem> getListBankruptClientDebts() {
		// Lists debts linked to the chosen bankrupt through connectors in the listed collection
		// states, keeping only debts the user can access; the current debt's entry is passed true
		// in the last argument.
		if (listBankruptClientDebts == null){
			listBankruptClientDebts = new ArrayList<>();
			if (joinBankruptId != null){
				List<PbDocumentFieldDescription> fieldsToReadFIO = ejbDocType.formListFields(PreloanConfig.DOC_CODE_CLIENT, 
						new String[] {"FamilyName","GivenName","Patronic"});
		        List<PbDocumentFieldDescription> fieldsToRead = ejbDocType.formListFields(PreloanConfig.DOC_CODE_CREDIT, 
		        		new  String[]{"DateDog","NOMDOG"});
		        
		        Map<String, Set> fldEquals = ejbDoc.formFldSearchMap("IdClient", joinBankruptId, null);
				List<PbDocument> connectors = ejbDoc.findAll("CreditClientConnector", null, true,
						null, null, fldEquals, null, new String[] {"MONITORING","SOFT","HARD","PREPARATION","LEGAL"}, null,
						false, "IdClient", new String[]{"Status"});
				
				for (PbDocument connector: connectors) {
					if (ejbWorkFlow.hasAccess(connector.getParentId()) ){
						PbDocument otherDebt = ejbDoc.find(connector.getParentId(), fieldsToRead);
						String status = ejbGloss.find((Long) connector.obtainFieldValue("Status"), 
				    			connector.getDat()).getVisibleValue();
						String fioZaem = ejbUtility.obtainFIOshort(ejbLogic.findZaemschik(otherDebt, fieldsToReadFIO));
						listBankruptClientDebts.add(new DebtSelectorItem(
								otherDebt.getId(), 
								(String) otherDebt.obtainFieldValue("NOMDOG"),
								(Date) otherDebt.obtainFieldValue("DateDog"), 
				        		otherDebt.getStateId(),
								ejbLogic.obtainSaldoField(otherDebt, null, "Total"),
								ejbLogic.findDatLastNonZeroSaldo(otherDebt, true), 
								fioZaem, 
								status, 
								connector.getParentId().equals(debt.getId())));
					}
				}
			}
		}
		return listBankruptClientDebts;
	}
	
	/**
	 * Choosing another bankrupt drops the debt list so it is rebuilt for that client.
	 */
	public void listenChangeBankruptClient(ValueChangeEvent valueChangeEvent){
		Long val = (Long) valueChangeEvent.getNewValue();
		if (val != null && !val.equals(valueChangeEvent.getOldValue())){
			listBankruptClientDebts = null;
		}
	}

	public void setJoinBankruptId(Long joinBankruptId) {
		this.joinBankruptId = joinBankruptId;
	}

	public Long getJoinBankruptId() {
		return joinBankruptId;
	}

	/**
	 * The debt table shows only with a bankrupt chosen who has listed debts.
	 */
	public Boolean getJoinBankruptDebtsRendered() {
		return joinBankruptId != null && getListBankruptClientDebts().size() > 0;
	}

	public void setCntrJoinLegalPopup(RichPopup cntrJoinLegalPopup) {
		this.cntrJoinLegalPopup = cntrJoinLegalPopup;
	}

	public RichPopup getCntrJoinLegalPopup() {
		return cntrJoinLegalPopup;
	}
	
	public void listenJoinBankruptcyLegal (DialogEvent dialogEvent) {
		if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
			// Creates one bankruptcy legal case with the bank as plaintiff, attaches every checked
			// debt in the PREPARE state, and refreshes the case list.
			try {
				Map<String, Object> fldValues = new HashMap<String, Object>();
				fldValues.put("BankruptId", joinBankruptId);
				fldValues.put("IsBankruptcy", true);
				fldValues.put("BankRole", ejbGloss.find("LegalParticipants", "Plaintiff").getId());
				// The responsible lawyer is copied only when the hook names a debt field for it.
				if (obtainResponsibleLawyerInDebtCode() != null) {
					fldValues.put("Responsible", debt.obtainFieldValue("ResponsibleLawyer"));
				}
				List<Long> debtIds = new ArrayList<>();
				for(DebtSelectorItem debtItem: listBankruptClientDebts){
					if (debtItem.getChecked()){
						debtIds.add(debtItem.getId());
					}
				}
				
				ejbLogic.createAndAttachDebtToLegalCase(debtIds, fldValues, null, "PREPARE");
	    		cntrJoinLegalPopup.cancel();
	    		refreshLegalCaseList();
	      		FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, 
        				"Документ создан", "Документ создан"));
			} catch (Exception ex) {
				JSFUtils.logError("Ошибка при создании судебного дела", null, PbUtils.obtainCause(ex));
				cntrJoinLegalPopup.cancel();
			}			
		}
	}

	public void setCntrPopupNonPropertyClaim(RichPopup cntrPopupNonPropertyClaim) {
		this.cntrPopupNonPropertyClaim = cntrPopupNonPropertyClaim;
	}

	public RichPopup getCntrPopupNonPropertyClaim() {
		return cntrPopupNonPropertyClaim;
	}
	
	public void listenAddNonPropertyClaim(DialogEvent dialogEvent){
		if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
			// Creates an additional legal case for this debt in CREATED, with a first-instance
			// court started by the bank.
			try {
				Map<String, Object> fldValues = new HashMap<String, Object>();
				fldValues.put("BankRole", ejbGloss.find("LegalParticipants", "Plaintiff").getId());
				if (obtainResponsibleLawyerInDebtCode() != null) {
					fldValues.put("Responsible", debt.obtainFieldValue(obtainResponsibleLawyerInDebtCode()));	
				}
				Map<String, Object> fldInstanceValues = new HashMap<String, Object>();
				fldInstanceValues.put("Instance", ejbGloss.find("JudicialAuthorities", "FIRST").getId());
				
				fldInstanceValues.put("Initiator", ejbGloss.find("Judicalinitiator", "Bank").getId());
				
				ejbLogic.createAndAttachDebtToAdditionalLegalCase(debt.getId(), fldValues, fldInstanceValues, "CREATED");
	    		cntrPopupNonPropertyClaim.cancel();
	    		// The section is collapsed after adding, since the new case is added to the list.
	    		executiveDisclosed = false;
	    		refreshAddLegalCaseList();
			} catch (Exception ex) {
				JSFUtils.logError("Ошибка при добавлении неимущественных требований", null, PbUtils.obtainCause(ex));
				cntrPopupNonPropertyClaim.cancel();
			}			
		}
	}
	
	/**
	 * Hook: the base names no debt field holding the responsible lawyer.
	 */
	protected String obtainResponsibleLawyerInDebtCode() {
		return null;
	}
	
	public Boolean getCanAddNonPropertyClaim() {
		if (canAddNonPropertyClaim == null){
			// Offered only in LEGAL or EXECUTIVE and with access to create an additional legal
			// case.
			canAddNonPropertyClaim = (debt.getState().getCode().equals("LEGAL") || debt.getState().getCode().equals("EXECUTIVE")) && 
					ejbWorkFlow.hasStepAccess(
							ejbDocType.findState(ejbDocType.find("CollectionAddLegalCase").getId(), "CREATED"),
							ejbDocType.findState(ejbDocType.find("CollectionAddLegalCase").getId(), "CREATED"));
		}
		return canAddNonPropertyClaim;
	}

	public Boolean obtainLegalCaseDisclosed(PbDocument legalCase) {
		// With the section expanded, a single case is open; among several, only the last in date
		// order is.
		if (getLegalDisclosed()){
			if (getLstAllLegalCases().size() == 1){
				return true;	
			}
			return getLstAllLegalCases().get(getLstAllLegalCases().size() - 1).getId().equals(legalCase.getId());	
		}else{
			return false;
		}
	}

	/**
	 * Null for no document; otherwise the next state the loan-action logic gives.
	 */
	private String obtainApprovedRestructuringState(PbDocument restructuring) {
		if (restructuring != null){
			return ejbLogic.obtainNextStateCodeLoanAction(restructuring);	
		}
		return null;
	}

	/**
	 * The base never treats a debt as multi-tranche.
	 */
	public Boolean getIsMultiTranche() {
		if (isMultiTranche == null){
			isMultiTranche = false;
		}
		return isMultiTranche;
	}
	
	/**
	 * The base has no restructuring checks to show.
	 */
	public Boolean getNeedChecksRestruct(){
		return false;
	}

	public void setCntrPanelVneshnRestructCheck(RichPanelGroupLayout cntrPanelVneshnRestructCheck) {
		this.cntrPanelVneshnRestructCheck = cntrPanelVneshnRestructCheck;
	}

	public RichPanelGroupLayout getCntrPanelVneshnRestructCheck() {
		return cntrPanelVneshnRestructCheck;
	}
        
    public void setCntrPanelEditRestructCheck(RichPanelGroupLayout cntrPanelEditRestructCheck) {
        this.cntrPanelEditRestructCheck = cntrPanelEditRestructCheck;
    }

    public RichPanelGroupLayout getCntrPanelEditRestructCheck() {
        return cntrPanelEditRestructCheck;
    }

    public void setCntrPanelForRestructCheckTable(RichPanelGroupLayout cntrPanelForRestructCheckTable) {
        this.cntrPanelForRestructCheckTable = cntrPanelForRestructCheckTable;
    }

    public RichPanelGroupLayout getCntrPanelForRestructCheckTable() {
        return cntrPanelForRestructCheckTable;
    }

    public void setRestrCheckToolbar(RichToolbar restrCheckToolbar) {
        this.restrCheckToolbar = restrCheckToolbar;
    }

    public RichToolbar getRestrCheckToolbar() {
        return restrCheckToolbar;
    }

    public void setCntrTableRestructCheck(RichTable cntrTableRestructCheck) {
        this.cntrTableRestructCheck = cntrTableRestructCheck;
    }

    public RichTable getCntrTableRestructCheck() {
        return cntrTableRestructCheck;
    }

    public void setEditItemRestructCheck(PbDocument editItemRestructCheck) {
        this.editItemRestructCheck = editItemRestructCheck;
    }

    public PbDocument getEditItemRestructCheck() {
        // Falls back to the check table's selected row, but only while a restructuring is open.
        if (editItemRestructCheck == null && getEditItemRestruct() != null && cntrTableRestructCheck != null && cntrTableRestructCheck.getSelectedRowKeys() != null) {
            CheckItem itm = (CheckItem)cntrTableRestructCheck.getSelectedRowData();
            editItemRestructCheck = (itm == null) ? null : ejbDoc.find(itm.getId());
        }
        return editItemRestructCheck;
    }

    public Boolean getReadOnlyModeRestructCheck() {
        return readOnlyModeRestructCheck;
    }

    public void editRestructCheck(ActionEvent actionEvent) {
        editOrViewRestructCheck(true);
    }

    public void viewRestructCheck(ActionEvent actionEvent) {
        editOrViewRestructCheck(false);
    }

    public Boolean getIsSelectedRestructCheck() {
        if (getRestructCheckList().size() == 0)
            return false;
        return isSelected(cntrTableRestructCheck);
    }

    public List<PbDocument> getDocsRelatedForRestructScanList() {
        // Built once from the checks of the selected restructuring; opening or cancelling a check
        // resets it.
        if (docsRelatedForRestructScanList == null) {
            docsRelatedForRestructScanList = new ArrayList<PbDocument>();
            for (CheckItem checkItem : getRestructCheckList())
                docsRelatedForRestructScanList.add(ejbDoc.find(new String[] {}, checkItem.getId()));
        }
        return docsRelatedForRestructScanList;
    }
  
    public List<CheckItem> getRestructCheckList() {
        // Empty with no restructuring selected; loads the lists on first use and returns the
        // checks kept for the selection.
        if (getSelectedRestructId() == null)
            return Collections.emptyList();
        if (restructList == null)
            refreshRestructList();        
        return restructCheckMap.get(getSelectedRestructId());
    }

    /**
     * Same checks as testCanMove, after the responsible-user rule of getCanMoveRestructCheck.
     */
    public Boolean getCanEditRestructCheck() {
        return getCanMoveRestructCheck(getSelectedRestructCheckId(), null);
    }

    public Boolean getCanConfirmRestructCheck() {
        return getCanMoveRestructCheck(getSelectedRestructCheckId(), "ESTIMATED");
    }

    public Boolean getCanConfirmThisRestructCheck() {
        return getCanMoveRestructCheck(getEditItemRestructCheck().getId(), "ESTIMATED");
    }

    // A check assigned to another user cannot be moved; a null stateCode tests moving within the current state
    private Boolean getCanMoveRestructCheck(Long selectedId, String stateCode) {
        if (selectedId == null)
            return false;
        PbDocument doc = ejbDoc.find(new String[] { "Responsible" }, selectedId);
        if (doc.obtainFieldValue("Responsible") != null && !ejbMainSingleton.obtainCurrentUserId().equals((Long) doc.obtainFieldValue("Responsible")))
            return false;
        State stateTo = null;
        if (stateCode != null) {
            stateTo = ejbDocType.findStateOrNull(doc.getTypD(), stateCode);
            if (stateTo == null)
                return false;
        }
        return testCanMove(stateTo, doc);
    }

    /**
     * Loads the full check document for the selected row.
     */
    public void listenSelectRestructCheck(SelectionEvent selectionEvent) {
        editItemRestructCheck = ejbDoc.find(((CheckItem)cntrTableRestructCheck.getSelectedRowData()).getId());
    }

    public void doSaveAndConfirmRestructCheck(ActionEvent actionEvent) {
        moveRestructCheck("ESTIMATED");
    }

    public void doSaveRestructCheck(ActionEvent actionEvent) {
        moveRestructCheck(null);
    }

    private void moveRestructCheck(String stateCode) {
        // A null code keeps the current state; an unassigned check is assigned to the current user
        // before moving.
        if (stateCode == null)
            stateCode = getEditItemRestructCheck().getState().getCode();
        if (getEditItemRestructCheck().obtainFieldValue("Responsible") == null)
            ejbDoc.putFieldValue(getEditItemRestructCheck(), "Responsible", ejbMainSingleton.obtainCurrentUserId());
        // A failed move is logged and the editor stays open.
        try {
            ejbWorkFlow.moveState(getEditItemRestructCheck(), stateCode, null);
        }
        catch (Exception ex) {
            JSFUtils.logError("Ошибка при обработке документа по реструктуризации",
                "Ошибка при обработке документа по реструктуризации", ex);
            return;
        }
        // On success the lists reload and the editor closes without a held check.
        refreshRestructList();
        setEditItemRestructCheck(null);
        PbCompositeUtils.switchEditMode(false, cntrPanelVneshnRestructCheck, cntrPanelEditRestructCheck, cntrPanelForRestructCheckTable);
    }

    public void doCancelRestructCheck(ActionEvent actionEvent) {
        setEditItemRestructCheck(null);
        docsRelatedForRestructScanList = null;
        PbCompositeUtils.switchEditMode(false, cntrPanelVneshnRestructCheck, cntrPanelEditRestructCheck, cntrPanelForRestructCheckTable);
    }
    
    private Long getSelectedRestructCheckId() {
        if (!getIsSelectedRestructCheck())
            return null;
        Object selectedRowData = cntrTableRestructCheck.getSelectedRowData();
        return ((CheckItem)selectedRowData).getId();
    }

    /**
     * The panel opens on the check already held from the selection; only the mode is set here.
     */
    private void editOrViewRestructCheck(boolean edit) {
        try {
            docsRelatedForRestructScanList = null;
            readOnlyModeRestructCheck = ! edit;
            PbCompositeUtils.switchEditMode(true, cntrPanelVneshnRestructCheck, cntrPanelEditRestructCheck, cntrPanelForRestructCheckTable);
        }
        catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }

    /**
     * Reloads restructurings and the schedule and drops the held document and the button flags.
     */
    private void refreshRestructionData() {
        refreshRestructList();
        refreshPaymentGraph();
        setEditItemRestruct(null);
        canViewRestructButtonLawyer = null;
        canViewRestructButtonCurator = null;
        canViewRestructContractChecked = null;
    }

    /**
     * Saves the legal check through the support bean and closes the editor; the empty outcome
     * keeps the page.
     */
    public String doSaveRestructLegalChecked() {
        try {
            ejbSupport.saveRestructLegalChecked(getEditItemRestruct());
            refreshRestructionData();
            PbCompositeUtils.switchEditMode(false, cntrPanelVneshnRestruct, cntrPanelEditRestruct, cntrPanelForRestructTable);
        }
        catch (Exception ex) {
            JSFUtils.logError(ex);
        }
        return "";
    }
    
    public String doSaveRestructContractChecked() {
        try {
            ejbSupport.saveRestructContractChecked(getEditItemRestruct());
            refreshRestructionData();
            PbCompositeUtils.switchEditMode(false, cntrPanelVneshnRestruct, cntrPanelEditRestruct, cntrPanelForRestructTable);
        }
        catch (Exception ex) {
            JSFUtils.logError(ex);
        }
        return "";
    }
    
    public Boolean getCanViewRestructButtonLawyer() {
        // The base never shows these buttons; a null flag is turned into false.
        if (canViewRestructButtonLawyer == null)
            canViewRestructButtonLawyer = false;
        return canViewRestructButtonLawyer;
    }

    public Boolean getcanViewRestructButtonCurator() {
        if (canViewRestructButtonCurator == null)
            canViewRestructButtonCurator = false;
        return canViewRestructButtonCurator;
    }
    
    public Boolean getCanViewRestructContractChecked() {
        if (canViewRestructContractChecked == null)
            canViewRestructContractChecked = false;
        return canViewRestructContractChecked;
    }

    public String getActionNameExecution() {
        // Action name for the selected execution's next step; empty with no selection.
        if (getSelectedExecutionId() == null) {
            return "";
        }
        return ejbLogic.obtainActionNameExecution(ejbDoc.find(new String[] {}, getSelectedExecutionId()));
    }

    public String getActionNameRestruct() {
        if (getSelectedRestructId() == null) {
            return "";
        }
        return ejbLogic.obtainActionNameLoanAction(ejbDoc.find(new String[] {}, getSelectedRestructId()));
    }

    /**
     * Same name with a lowercase first letter, for use inside a sentence: a name starting Approve
     * becomes approve.
     */
    public String getActionNameThisRestruct() {
        if (getSelectedRestructId() == null) {
            return "";
        }
        String ret = ejbLogic.obtainActionNameLoanAction(ejbDoc.find(new String[] {}, getSelectedRestructId()));
        return ret.substring(0, 1).toLowerCase() + ret.substring(1);
    }
    
    // The new payment sum may not exceed the loan part of the next scheduled payment
    public String[] validateRestructNewPaymentSum(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        String[] err = new String[2];
        BigDecimal val = (BigDecimal) object;
        // The limit is the Loan field of the schedule entry dated on the next payment date, or
        // zero with no entry; with a limit of 1000, 1200 is rejected and 900 accepted.
        PbDocument payment = ejbDoc.find("CollectionGraphPayment").where().parent().eq(debt.getId()).and().date().eq(getDateNextPayment()).and().state().ne("DELETED").readFields("Loan").getFirst();
        BigDecimal maxPaymentSum = BigDecimal.ZERO;
        if (payment != null)
            maxPaymentSum = payment.obtainFieldValue("Loan");
        // Only an excess fails; an equal amount passes with both entries left null.
        if (val.compareTo(maxPaymentSum) > 0) {
            err[0] = "Неверная сумма платежа";
            err[1] = "Сумма платежа не может превышать " + maxPaymentSum;
        }
        return err;
    }

    /**
     * The contract date and sum are read from the debt on each call.
     */
    public Date getDateStartLoan() {
        return debt.obtainFieldValue("DateDog");
    }

    public Date getDateFinishLoan() {
        // Contract end date comes from the collection logic on each call.
        return ejbLogic.obtainDateEndDog(debt.getId());
    }

    public BigDecimal getSumLoan() {
        return debt.obtainFieldValue("SumDog");
    }

    /**
     * The base never offers adding a legal case; listenAddLegal also sets the flag to false after
     * adding.
     */
    public Boolean getCanAddNewLegal() {
        if (canAddNewLegal == null)
            canAddNewLegal = false;
        return canAddNewLegal;
    }

    public void setCntrPopupAddLegal(RichPopup cntrPopupAddLegal) {
        this.cntrPopupAddLegal = cntrPopupAddLegal;
    }

    public RichPopup getCntrPopupAddLegal() {
        return cntrPopupAddLegal;
    }

    public void listenAddLegal(DialogEvent dialogEvent) {
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            // Creates and attaches a new legal case in CREATED, with the bank as plaintiff in a
            // first-instance court.
            try {
                Map<String, Object> fldValues = new HashMap<String, Object>();
                fldValues.put("BankRole", ejbGloss.find("LegalParticipants", "Plaintiff").getId());
                Map<String, Object> fldInstanceValues = new HashMap<String, Object>();
                fldInstanceValues.put("Instance", ejbGloss.find("JudicialAuthorities", "FIRST").getId());
                fldInstanceValues.put("Initiator", ejbGloss.find("Judicalinitiator", "Bank").getId());
                ejbLogic.createAndAttachDebtToLegalCase(debt.getId(), fldValues, fldInstanceValues, "CREATED");
                cntrPopupAddLegal.cancel();
                canAddNewLegal = false;
                refreshLegalCaseList();
            }
            catch (Exception ex) {
                JSFUtils.logError("Ошибка при добавлении судебного дела", null, PbUtils.obtainCause(ex));
                cntrPopupAddLegal.cancel();
            }
        }
    }

    public void setCntrCurrentSituationDetail(RichPanelFormLayout cntrCurrentSituationDetail) {
        this.cntrCurrentSituationDetail = cntrCurrentSituationDetail;
    }

    public RichPanelFormLayout getCntrCurrentSituationDetail() {
        return cntrCurrentSituationDetail;
    }

    // The end date is computed, so the value set from the page is ignored
    public void setDateEnd(Date dateEnd) {
        
    }
    
    // Latest date among the non-deleted payment graph entries of the debt
    public Date getDateEnd() {
        if (! dateEndFound) {
            // Scans every non-deleted schedule entry of the debt once and keeps the latest date;
            // with no entries the result stays null.
            List<PbDocument> graphPayments = ejbDoc.find("CollectionGraphPayment").where().state().ne("DELETED").and().parent().eq(debt).getAll(); 
            dateEnd = null;
            for (PbDocument payment : graphPayments) {
                if (dateEnd == null || dateEnd.before(payment.getDat()))
                    dateEnd = payment.getDat();
            }
            dateEndFound = true;
        }
        return dateEnd;
    }
    
    
    public void setCurrentLoan(BigDecimal currentLoan) {
        this.currentLoan = currentLoan;
    }

    public BigDecimal getCurrentLoan() {
        // When the whole loan counts as overdue, the current principal is zero, since it all shows
        // as overdue instead.
        if (currentLoan == null) {
            if (getAllLoanAsOverdue())
                currentLoan = BigDecimal.ZERO;
            else
                currentLoan = ejbLoanLogic.obtainSaldoField(debt, getDateOfWork(), "Loan");
        }
        return currentLoan;
    }

    public void setCurrentInterest(BigDecimal currentInterest) {
        this.currentInterest = currentInterest;
    }

    public BigDecimal getCurrentInterest() {
        if (currentInterest == null) {
            // Each component is loaded once for getDateOfWork and kept; the setters replace the
            // cached value.
            currentInterest = ejbLogic.obtainDebtSaldoSumInterest(debt, getDateOfWork());
        }
        return currentInterest;
    }

    public void setCurrentComission(BigDecimal currentComission) {
        this.currentComission = currentComission;
    }

    public BigDecimal getCurrentComission() {
        if (currentComission == null) {
            currentComission = ejbLogic.obtainDebtSaldoSumComission(debt, getDateOfWork());
        }
        return currentComission;
    }

    public void setCurrentFines(BigDecimal currentFines) {
        this.currentFines = currentFines;
    }

    public BigDecimal getCurrentFines() {
        if (currentFines == null) {
            currentFines = ejbLogic.obtainSaldoField(debt, getDateOfWork(), "Fines");
        }
        return currentFines;
    }

    public void setCurrentDuty(BigDecimal currentDuty) {
        this.currentDuty = currentDuty;
    }

    public BigDecimal getCurrentDuty() {
        if (currentDuty == null) {
            currentDuty = ejbLogic.obtainSaldoField(debt, getDateOfWork(), "Duty");
        }
        return currentDuty;
    }

    public void setCurrentInterestOnOverdueLoan(BigDecimal currentInterestOnOverdueLoan) {
        this.currentInterestOnOverdueLoan = currentInterestOnOverdueLoan;
    }

    public BigDecimal getCurrentInterestOnOverdueLoan() {
        // When the whole loan counts as overdue, interest on the overdue loan also includes the
        // InterestOnOverdueLoan field.
        if (currentInterestOnOverdueLoan == null) {
            currentInterestOnOverdueLoan = ejbLogic.obtainSaldoField(debt, getDateOfWork(), "OverdueInterestOnOverdueLoan");
            if (getAllLoanAsOverdue())
                currentInterestOnOverdueLoan = currentInterestOnOverdueLoan.add(ejbLoanLogic.obtainSaldoField(debt, getDateOfWork(), "InterestOnOverdueLoan"));
        }
        return currentInterestOnOverdueLoan;
    }

    public void setCurrentLoanOverdue(BigDecimal currentLoanOverdue) {
        this.currentLoanOverdue = currentLoanOverdue;
    }

    public BigDecimal getCurrentLoanOverdue() {
        if (currentLoanOverdue == null) {
            currentLoanOverdue = ejbLogic.obtainDebtSaldoSumLoan(debt, getDateOfWork());
        }
        return currentLoanOverdue;
    }
    
    /**
     * Asked once for the date of work; getCurrentLoan and getCurrentInterestOnOverdueLoan both
     * depend on it.
     */
    private Boolean getAllLoanAsOverdue() {
        if (allLoanAsOverdue == null) {
            allLoanAsOverdue = ejbLogic.considerLoanSaldoAsOverdue(debt, getDateOfWork());
        }
        return allLoanAsOverdue;
    }
    
    public void setCurrentTotalSaldo(BigDecimal currentOffBalance) {
        this.currentTotalSaldo = currentOffBalance;
    }

    /**
     * Total saldo of the debt for the date of work.
     */
    public BigDecimal getCurrentTotalSaldo() {
        if (currentTotalSaldo == null) {
            currentTotalSaldo = ejbLogic.obtainSaldoField(debt, getDateOfWork(), "Total");
        }
        return currentTotalSaldo;
    }
}
