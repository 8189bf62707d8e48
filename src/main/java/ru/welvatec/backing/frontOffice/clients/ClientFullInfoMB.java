/*
 * Backs a client card page: it loads a client document from the page flow, keeps a snapshot of its
 * fields, phone and registration address, and serves three tables of that client's loan
 * applications, debts and savings. The constructor reads the client and works out whether a new
 * loan application may be created; the @PostConstruct step then reloads the client and builds the
 * three table models from the FrontOfficeMain bean. Selection events update the models and pass
 * the selected debts on to the bound LoanActionsMB. Rendering getters turn the selected document's
 * state into view, edit or delete rights through the document type and workflow beans. Report
 * actions build a PDF URL and open a bound popup, and the telephony actions redirect an active
 * call about this client to another user.
 */
package ru.welvatec.backing.frontOffice.clients;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.component.rich.nav.RichButton;
import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.ReportHelper;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.backing.frontOffice.loans.LoanActionsMB;
import ru.welvatec.backing.frontOffice.savings.SavingActionsMB;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.entity.PbAddress;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.State;
import ru.welvatec.esia.EsiaReports;
import ru.welvatec.loans.LoanGeneralLogic;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.pbTable.PbTableModelUtils;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.servlet.PbMultimediaServlet;
import ru.welvatec.servlet.ReportViewerPDF;
import ru.welvatec.telephony.Telephony;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.collection.backing.schema01.ColMBSupport01;
import ru.welvatec.web.frontOffice.FrontOfficeMain;
import ru.welvatec.web.frontOffice.collection.temporalEntity.DebtSearchResultItem;
import ru.welvatec.web.frontOffice.preloan.temporalEntity.LoanAppSearchResultItem;
import ru.welvatec.web.frontOffice.savings.temporalEntity.SavingCurrencySearchResultItem;
import ru.welvatec.web.frontOffice.savings.temporalEntity.SavingSearchResultItem;

/**
 * The page reaches this bean through pageFlowScope.ClientFullInfoMB, as the EL paths in init show.
 * The inherited beans ejbDoc, ejbDocType, ejbWorkFlow, ejbGloss and ejbMainSingleton are used
 * alongside the ones looked up below.
 */
public class ClientFullInfoMB extends PbAbstractWebBeanWithTransport {
	/**
	 * Field initializers run after super() and before the constructor body, so every bean looked
	 * up here is ready when the constructor queries states and access.
	 */
	private FrontOfficeMain ejbFrontOfficeMain = (FrontOfficeMain) PbUtils.lookupEjb(FrontOfficeMain.class);
	private ReportHelper ejbReportHelper = (ReportHelper) PbUtils.lookupEjb(ReportHelper.class);
	private ClientsGeneralLogic ejbClientsLogic = (ClientsGeneralLogic) PbUtils.lookupEjb(ClientsGeneralLogic.class);
	private ColMBSupport01 ejbSupport = (ColMBSupport01) PbUtils.lookupEjb(ColMBSupport01.class);
	private LoanGeneralLogic ejbLoanLogic = (LoanGeneralLogic) PbUtils.lookupEjb(LoanGeneralLogic.class);
	private preloanGeneralLogic ejbPreloan = (preloanGeneralLogic) PbUtils.lookupEjb(preloanGeneralLogic.class);
	private CollectionGeneralLogic ejbCollection = (CollectionGeneralLogic) PbUtils.lookupEjb(CollectionGeneralLogic.class);
	private Telephony ejbTelephony = (Telephony) PbUtils.lookupEjb(Telephony.class);
	private final EsiaReports ejbEsiaReports = (EsiaReports) PbTransportUtils.getEjb(EsiaReports.class);
	/**
	 * Set from pageFlowScope in the constructor, then replaced by a freshly loaded copy each time
	 * refreshClientFields runs.
	 */
	private PbDocument client;

	// Побочные данные клиента
	private Map<String, Object> realClientFields = new HashMap<>();
	/**
	 * The view has no storage of its own: entrySet hands back realClientFields' entries, so every
	 * read, including get, sees the latest refresh.
	 */
	private Map<String, Object> clientFields = new AbstractMap<String, Object>() {
		// Данные только для чтения. Пустышка
		public Set<Map.Entry<String, Object>> entrySet() {
			return realClientFields.entrySet();
		}

		// Storing nothing and returning null means an EL write from the page leaves
		// realClientFields as it was.
		public Object put(String key, Object value) {
			return null;
		};
	};
	private String clientPhone;
	private PbAddress clientAddr;

	private PbTableModel<LoanAppSearchResultItem> loanAppsModel;
	private PbTableModel<SavingSearchResultItem> savingsModel;
	private PbTableModel<DebtSearchResultItem> debtsModel;

	private SavingSearchResultItem infoItem;

	private static final String MULTIMEDIA_VIEWER_ID = "mm1";

	private static final String SAVING_ACTIONS_ID = "sa1";

	/**
	 * Starts false; only refreshClientPhoto switches it to true, and only when the viewer
	 * component is found.
	 */
	private Boolean refreshPhotos;

	private RichToolbar debtsListToolbar;

	private String reportURL;
	private String reportName;
	private RichPopup repPopup;
	private String btnName;

	/**
	 * Worked out once in the constructor, so later access changes are not seen during this bean's
	 * life.
	 */
	private Boolean canAddLoanApp;

	private RichTable debtsTable;

	private RichDeclarativeComponent cntrSavingActions;
	private RichDeclarativeComponent cntrLoanActions;
	private SavingActionsMB savingActionsMB;
	private LoanActionsMB loanActionsMB;

	private BlackListClientsHelper blackListHelper;
	
	private SavingActionsMB savingActionsBean;
	
	/**
	 * Null until getIsJudicalMode first runs, then cached for the rest of the bean's life.
	 */
	private Boolean isJudicalMode;

	private String redirectionUserCode;

	/**
	 * Holding a ComponentReference rather than the button lets a bean that outlives one request
	 * still find the current button instance.
	 */
	private ComponentReference<RichButton> redirectCallButton;
	
	public ClientFullInfoMB() {
		super();
		// Every later step dereferences client, so the flow must put a client document under this
		// name before the page opens.
		client = JSFUtils.getELValue("#{pageFlowScope.client}", PbDocument.class);

		refreshPhotos = false;

		// The refreshReports field is declared further down with a false initializer, but
		// initializers run before this body, so the bean starts with true.
		setRefreshReports(true);

		// Picks the application document type by the client's judicial mode (that first call fills
		// the cache) and checks the step from CREATED to CREATED, passing the same state as both
		// ends.
		State loanAppCreated = ejbDocType.findState(ejbDocType.find(
				getIsJudicalMode() ? PreloanConfig.DOC_CODE_APPLICATION_JUDICAL : PreloanConfig.DOC_CODE_APPLICATION).getId(),
				"CREATED");
		canAddLoanApp = ejbWorkFlow.hasStepAccess(loanAppCreated, loanAppCreated);

		// A message left in the page flow is shown once as an info message and then cleared, so a
		// later read finds null and shows nothing.
		if (!(JSFUtils.getELValue("#{pageFlowScope.infoMessage}", String.class) == null || 
				PbUtils.isStringEmpty(JSFUtils.getELValue("#{pageFlowScope.infoMessage}", String.class)))) {
			JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Внимание",
					JSFUtils.getELValue("#{pageFlowScope.infoMessage}", String.class)));
			JSFUtils.setELValue("#{pageFlowScope.infoMessage}", null);
		}
	}

	/**
	 * Runs after the constructor; refreshClientFields goes first so the models below are built for
	 * the freshly loaded client.
	 */
	@PostConstruct	
	private void init() {
		refreshClientFields();

		refreshClientPhoto();

		// Each model gets the EL path of the matching list getter on this bean together with the
		// first list loaded for it.
		loanAppsModel = new PbTableModel<>("#{pageFlowScope.ClientFullInfoMB.loanApps}", getLoanApps());
		debtsModel = new PbTableModel<>("#{pageFlowScope.ClientFullInfoMB.debts}", getDebts());
		savingsModel = new PbTableModel<>("#{pageFlowScope.ClientFullInfoMB.savings}", getSavings(), "datEnd");
	}

	/**
	 * Nothing is cached, so each call queries the bean again for the current client.
	 */
	public List<LoanAppSearchResultItem> getLoanApps() {
		return ejbFrontOfficeMain.findLoanApps(client);
	}

	public List<DebtSearchResultItem> getDebts() {
		return ejbFrontOfficeMain.findDebts(client);
	}

	public List<SavingSearchResultItem> getSavings()
	{
		return ejbFrontOfficeMain.findSavings(client);
	}

	/**
	 * Edit wins when both rights hold; with no selected saving neither holds and no navigation
	 * happens.
	 */
	public void editOrViewSaving(ActionEvent actionEvent) {
		if (getSavingEditButtonRendered()) {
			JSFUtils.handleNavigation("editSaving");
		} else if (getSavingViewButtonRendered()) {
			JSFUtils.handleNavigation("viewSaving");
		}
	}

	public void setDebtsListToolbar(RichToolbar debtsListToolbar) {
		this.debtsListToolbar = debtsListToolbar;
	}

	public RichToolbar getDebtsListToolbar() {
		return debtsListToolbar;
	}

	/**
	 * The client is reloaded by id, then only fields the loaded document reports as fetched are
	 * copied. The map is never cleared, so a key copied earlier but not fetched now keeps its
	 * earlier value.
	 */
	public void refreshClientFields() {
		client = ejbDoc.find(client.getId());
		for (PbDocumentFieldDescription fd : ejbDocType.findAllFields(client.getTypD())) {
			String fieldCode = fd.getFieldCode();
			if (client.isFieldFetched(fieldCode)) {
				realClientFields.put(fieldCode, client.obtainFieldValue(fieldCode));
			}
		}
		clientPhone = ejbClientsLogic.obtainClientPhone(client.getId(), false);
		clientAddr = ejbClientsLogic.obtainClientAddrReg(client);
	}

	public void setRefreshPhotos(Boolean refreshPhotos) {
		this.refreshPhotos = refreshPhotos;
	}

	public Boolean getRefreshPhotos() {
		return refreshPhotos;
	}

	/**
	 * When no component with the viewer id is in the current tree, neither the flag nor the page
	 * changes; otherwise the viewer's parent is re-rendered.
	 */
	public void refreshClientPhoto() {
		UIComponent mmedia = JSFUtils.findComponent(MULTIMEDIA_VIEWER_ID);
		if (mmedia != null) {
			refreshPhotos = true;
			AdfFacesContext.getCurrentInstance().addPartialTarget(mmedia.getParent());
		}
	}

	/**
	 * Debts are reloaded before the selection is handed on, so the loan actions bean gets the
	 * selection of the reloaded debts model.
	 */
	public void refreshLoanAppsModel() {
		loanAppsModel.refresh();
		
		refreshDebtsTable();
		
		if (loanActionsMB != null)
			loanActionsMB.onSelectLoans(PbTableModelUtils.getSelectedDocs(debtsModel));
	}

	public void refreshLoanAppsTable(ActionEvent actionEvent) {
		refreshLoanAppsModel();
	}

	public void refresDebtsModel() {
		debtsModel.refresh();
	}

	/**
	 * Only works while the container is bound; it notifies the bound savingActionsMB and then
	 * re-renders the container.
	 */
	public void refreshSavingActions() {
		if (cntrSavingActions != null) {
			savingActionsMB.onChangeSaving();
			AdfFacesContext.getCurrentInstance().addPartialTarget(cntrSavingActions);
		}
	}

	public void refreshSavingsModel() {
		savingsModel.refresh();
	}

	/**
	 * Selection is cleared first so no selected key from the old rows survives the reload.
	 */
	public void refreshSavingsTable(ActionEvent actionEvent) {
		savingsModel.clearSelection();
		refreshSavingsModel();
	} 

	/**
	 * The action type is ignored; every action leads to the same full reload.
	 */
	public void refreshSavingsTableFromComp(SavingActionsMB.ActionType actionType) {
		refreshSavingsTable(null);
	}
	
	// Getters & Setters
	public PbDocument getClient() {
		return client;
	}

	public Map<String, Object> getClientFields() {
		return clientFields;
	}

	public String getClientPhone() {
		return clientPhone;
	}

	public void setClientPhone(String clientPhone) {
		this.clientPhone = clientPhone;
	}

	public void setClientAddr(PbAddress clientAddr) {

	}

	public PbAddress getClientAddr() {
		return clientAddr;
	}

	public void initializer() {

	}

	public void finalizer() {

	}

	public PbTableModel<LoanAppSearchResultItem> getLoanAppsModel() {
		return loanAppsModel;
	}

	public PbTableModel<DebtSearchResultItem> getDebtsModel() {
		return debtsModel;
	}

	public PbTableModel<SavingSearchResultItem> getSavingsModel() {
		return savingsModel;
	}

	/**
	 * The wrapped key is cast, so loan application rows must be keyed by Long.
	 */
	public Long getSelectedLoanAppId() {
		return (Long) loanAppsModel.getSelectedWrappedKey();
	}

	public void setInfoItem(SavingSearchResultItem infoItem) {
		this.infoItem = infoItem;
	}

	public SavingSearchResultItem getInfoItem() {
		return infoItem;
	}

	public PbDocument getSelectedSaving() {
		return PbTableModelUtils.getSelectedDoc(savingsModel);
	}

	public void onSelectSaving(SelectionEvent selectionEvent) {
		savingsModel.onSelect(selectionEvent);
	}

	/**
	 * After the model takes the selection, all selected debt documents are pushed to the loan
	 * actions bean when one is bound.
	 */
	public void onSelectDebt(SelectionEvent selectionEvent) {
		debtsModel.onSelect(selectionEvent);

		if (loanActionsMB != null)
			loanActionsMB.onSelectLoans(PbTableModelUtils.getSelectedDocs(debtsModel));
	}

	public void onSelectLoanApp(SelectionEvent selectionEvent) {
		loanAppsModel.onSelect(selectionEvent);
		
		// Flags that reports depend on the newly selected application.
		setRefreshReports(true);
	}

	/**
	 * A product with exactly one currency part sorts by the saldo of the first currency line,
	 * which must then exist. Any other count gives the fixed text "Несколько", so those rows group
	 * together. Values compare as text, so "100.00" sorts before "9.00".
	 */
	public String saldoSortProperty(SavingSearchResultItem row) {
		if (row == null)
			return "";
		return row.getProduct().getCurrencyParts().size() == 1 ? ((SavingCurrencySearchResultItem) row.getSavingCurrencyList().get(0)).getSaldo()
				.toString() : "Несколько";
	}

	public String currencySortProperty(SavingSearchResultItem row) {
		if (row == null)
			return "";
		return row.getProduct().getCurrencyParts().size() == 1 ? ((SavingCurrencySearchResultItem) row.getSavingCurrencyList().get(0)).getCurrency()
				.getVisibleValue() : "Несколько";
	}

	public String rateSortProperty(SavingSearchResultItem row) {
		if (row == null)
			return "";
		return row.getProduct().getCurrencyParts().size() == 1 ? ((SavingCurrencySearchResultItem) row.getSavingCurrencyList().get(0)).getRate()
				.toString() : "Несколько";
	}

	/**
	 * The false flag asks for view rights; getSavingEditButtonRendered passes true for edit
	 * rights.
	 */
	public Boolean getSavingViewButtonRendered() {
		PbDocument doc = getSelectedSaving();
		return doc != null && ejbDocType.hasStateAccess(doc.getStateId(), false);
	}
	
	public Boolean getSavingEditButtonRendered() {
		PbDocument doc = getSelectedSaving();
		return doc != null && ejbDocType.hasStateAccess(doc.getStateId(), true);
	}

	/**
	 * The roles are passed as one comma-separated string.
	 */
	public Boolean getIsCollector() {
		return ejbMainSingleton.isUserInRoles("Collector,CollectionRUK,PbAdmin,Lawyer,CollectionVisitor");
	}

	public Boolean getIsPrivilegedUser() {
		return ejbMainSingleton.canViewHistoryButtons();
	}
	
	public void refreshDebtsTable() {
		refresDebtsModel();
		AdfFacesContext.getCurrentInstance().addPartialTarget(debtsListToolbar);
	}

	/**
	 * Null or zero ids give false without a lookup; otherwise the document is loaded without an
	 * access check and only its state's access is tested.
	 */
	public Boolean checkStateAccess(Long id) {
		if (id == null || id.equals(0L))
			return false;
		PbDocument doc = ejbDoc.findNoAccessCheck(id, Collections.emptyList());
		return ejbDocType.hasStateAccess(doc.getStateId());
	}
	
	public Boolean checkStepAccess(Long id) {
		return checkStepAccess(id, null);
	}

	/**
	 * With no target code the step from the current state to itself is tested; otherwise the
	 * target is looked up by code in the document's own type, as getCanDeleteDebt does with
	 * "DELETED".
	 */
	public Boolean checkStepAccess(Long id, String stateToCode) {
		if (id == null || id.equals(0L))
			return false;
		PbDocument doc = ejbDoc.findNoAccessCheck(id, Collections.emptyList());
		State stateFrom = doc.getState();
		State stateTo = stateToCode == null ? stateFrom : ejbDocType.findState(doc.getTypD(), stateToCode);
		return ejbWorkFlow.hasStepAccess(stateFrom, stateTo);
	} 
	
	/**
	 * promiseStateCode must not be null. promisedDate is only read for CONFIRMED or GIVEN, so a
	 * promise confirmed for a date before the server date is red, while one confirmed for a later
	 * date gets "".
	 */
	public String obtainPromiseStyle(String promiseStateCode, Date promisedDate) {
		if (promiseStateCode.equals("FINISHED")) {
			return "green";
		}
		if (promiseStateCode.equals("FAILED")) {
			return "red";
		}
		if ((promiseStateCode.equals("CONFIRMED") || promiseStateCode.equals("GIVEN")) && promisedDate.before(PbSystemData.getServerDate())) {
			return "red";
		}
		return "";
	}

	public void setRepPopup(RichPopup repPopup) {
		this.repPopup = repPopup;
	}

	public RichPopup getRepPopup() {
		return repPopup;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportURL(String reportURL) {
		this.reportURL = reportURL;
	}

	public String getReportURL() {
		return reportURL;
	}

	public PbDocument getSelectedDebt() {
		return PbTableModelUtils.getSelectedDoc(debtsModel);
	}

	public Long getSelectedDebtId() {
		return (Long) debtsModel.getSelectedWrappedKey();
	}

	public Long getSelectedSavingId() {
		return (Long) savingsModel.getSelectedWrappedKey();
	}

	public PbDocument getSelectedLoanApp() {
		return PbTableModelUtils.getSelectedDoc(loanAppsModel);
	}

	public Boolean getCanAddLoanApp() {
		return canAddLoanApp;
	}

	public Boolean getCanViewLoanApp() {
		return getSelectedLoanApp() != null && ejbDocType.hasStateAccess(getSelectedLoanApp().getStateId(), false);
	}

	public Boolean getCanEditLoanApp() {
		return getSelectedLoanApp() != null && ejbDocType.hasStateAccess(getSelectedLoanApp().getStateId(), true);
	}

	public Boolean getCanViewDebt() {
		return getSelectedDebt() != null && ejbDocType.hasStateAccess(getSelectedDebt().getStateId(), false);
	}

	public Boolean getCanEditDebt() {
		return getSelectedDebt() != null && ejbDocType.hasStateAccess(getSelectedDebt().getStateId(), true);
	}

	public Boolean getCanDeleteDebt() {
		// Delete is allowed when the workflow permits the step from the debt's current state to
		// its type's DELETED state.
		return getSelectedDebt() != null && ejbWorkFlow.hasStepAccess(getSelectedDebt().getState(), ejbDocType.findState(getSelectedDebt().getTypD(), "DELETED"));
	}

	public void setSavingActionsMB(SavingActionsMB savingActionsMB) {
		this.savingActionsMB = savingActionsMB;
	}

	public SavingActionsMB getSavingActionsMB() {
		return savingActionsMB;
	}

	public void setDebtsTable(RichTable debtsTable) {
		this.debtsTable = debtsTable;
	}

	public RichTable getDebtsTable() {
		return debtsTable;
	}

	public void setCntrSavingActions(RichDeclarativeComponent cntrSavingActions) {
		this.cntrSavingActions = cntrSavingActions;
	}

	public RichDeclarativeComponent getCntrSavingActions() {
		return cntrSavingActions;
	}

	/**
	 * Unlike refreshLoanAppsModel this checks the container binding, not the bean, so both must be
	 * bound together.
	 */
	public void refreshLoanActions() {
		if (cntrLoanActions != null) {
			loanActionsMB.onSelectLoans(PbTableModelUtils.getSelectedDocs(debtsModel));
			AdfFacesContext.getCurrentInstance().addPartialTarget(cntrLoanActions);
		}
	}

	/**
	 * The action type is ignored; the debts table is reloaded and its toolbar re-rendered.
	 */
	public void refreshLoansTableFromComp(LoanActionsMB.ActionType actionType) {
		refreshDebtsTable();
	}

	public void setLoanActionsMB(LoanActionsMB loanActionsMB) {
		this.loanActionsMB = loanActionsMB;
	}

	public LoanActionsMB getLoanActionsMB() {
		return loanActionsMB;
	}

	public void setCntrLoanActions(RichDeclarativeComponent cntrLoanActions) {
		this.cntrLoanActions = cntrLoanActions;
	}

	public RichDeclarativeComponent getCntrLoanActions() {
		return cntrLoanActions;
	}

	/**
	 * With no helper bound the client counts as not black-listed.
	 */
	public Boolean getIsInBlackList() {
		return blackListHelper == null ? false : blackListHelper.isIn(client);
	}

	public void setBlackListHelper(BlackListClientsHelper blackListHelper) {
		this.blackListHelper = blackListHelper;
	}

	public BlackListClientsHelper getBlackListHelper() {
		return blackListHelper;
	}

	/**
	 * Asks the active skin for the class name of the toolbar separator.
	 */
	public String getToolbarSeparatorStyleClass() {
		return RenderingContext.getCurrentInstance().getStyleClass("af|toolbar::separator");
	}

	public List<PbDocument> getSelectedDebts() {
		return PbTableModelUtils.getSelectedDocs(debtsModel);
	}

	/**
	* Печать кредитного договора
	* @return
	* @throws JRException
	* @throws IOException
	*/
	public String doRepKredDog() throws JRException,IOException {
		// With no selected application nothing happens. Returning null keeps JSF on the current
		// view while the popup shows the report; repPopup must be bound before this runs.
		LoanAppSearchResultItem itm = loanAppsModel.getSelectedRowData();
		if (itm!=null)
		{
			JasperPrint jasperPrint = ejbReportHelper.getKredDog().obtainReport(itm.getDoc().getId());
			reportURL = ReportViewerPDF.obtainReportUrl(jasperPrint, "KredDog", null);
			RichPopup.PopupHints hints = new RichPopup.PopupHints();
			repPopup.show(hints);
		}
		return null;
    }
    
	public Boolean getCanDoRepLoanApp() {
		// True only for users in at least one of the listed roles.
		if (ejbMainSingleton.isUserInRoles("PbAdmin,PreLoanTO,PreLoanJudicalTO")) return true;
		return false;
	}

	public Boolean getCanDoRepKredDog() {
		LoanAppSearchResultItem itm = loanAppsModel.getSelectedRowData();		
		if (itm!=null)
		{
			// Wrapping both sides in commas matches whole codes only: "SIGNED" finds ",SIGNED,",
			// while a code such as "SIGN" gives ",SIGN,", which is not in the list.
			if (",CONFIRMED,SIGNED,FINISHED,".contains(","+itm.getDoc().getState().getCode()+","))
				return true;
			else
				return false;	
		}
		else
		{
			return false;
		}
	}
    
	/**
	* Печать заявки на кредит
	* @return
	* @throws JRException
	* @throws IOException
	*/
	public String doRepLoanApp() throws JRException,IOException {
		// Same flow as the credit agreement report, using the loan application template and report
		// name.
		LoanAppSearchResultItem itm = loanAppsModel.getSelectedRowData();
		if (itm!=null)
		{
			JasperPrint jasperPrint = ejbReportHelper.getLoanApp().obtainReport(itm.getDoc().getId());
			reportURL = ReportViewerPDF.obtainReportUrl(jasperPrint, "LoanApp", null);
			RichPopup.PopupHints hints = new RichPopup.PopupHints();
			repPopup.show(hints);
		}
		return null;
    }
    
	/**
	* для подключения/отключения вкладки Отчеты
	* @return
	*/
	public Boolean getShowReports()
	{
		return true;
	}
    
	/**
	 * получаем название для кредита в зависимости от настройки
	 * @return
	 */
	public String getKredName()
	{
		// Boolean.TRUE.equals treats a null MFO setting as false, which gives the "Кредитный
		// договор" label.
		return Boolean.TRUE.equals(PbSystemData.getMfoMode()) ? "Договор займа" : "Кредитный договор";
	}

	/**
	 * Обновление данных по займу из АБС
	 * @param actionEvent
	 */
	public void refreshFromAbs(ActionEvent actionEvent) 
	{
		PbDocument doc;

		// Any failure, including no selected debt, is logged and swallowed; the debts model is
		// reloaded only when the update succeeds.
		try {
			doc = PbTableModelUtils.getSelectedDoc(debtsModel);
			ejbLoanLogic.updateLoanInfoFromAbs(doc);
			debtsModel.refresh();
		} catch (Exception ex) {
			JSFUtils.logError(ex);
		}
	} 

	/**
	 * Наименоване раздела Займы\Кредиты
	 * @return
	 */
	public String getLoansSectionName()
	{
		return PbSystemData.getMfoMode() ? "Займы" : "Кредиты" ;
	} 
	
	/**
	 * Наименоване раздела заявки на Займы\кредиты
	 * @return
	 */
	public String getLoanAppsSectionName()
	{
		return PbSystemData.getMfoMode() ? "Заявки на займы" : "Заявки на кредит" ;
	}
	
	/**
	 * Наименоване раздела Вклады\Депозиты
	 * @return
	 */
	public String getSavingsSectionName()
	{
		// Chosen by the client's judicial mode, not by the MFO setting used for the loan labels.
		return getIsJudicalMode() ? "Депозиты" : "Вклады" ;
	} 

	public void setSavingActionsBean(SavingActionsMB savingActionsBean) {
		this.savingActionsBean = savingActionsBean;
	}

	public SavingActionsMB getSavingActionsBean() {
		return savingActionsBean;
	}

	/**
	 * Возвращает разновидность беков формы. false - физики, true - юрики
	 * @return
	 */
	public Boolean getIsJudicalMode() {
		// The first call asks the clients bean and later calls reuse the answer, so a change to
		// the client's entity type is not seen by this bean.
		if (isJudicalMode == null)
			isJudicalMode = ejbClientsLogic.obtainClientIsJudicalEntity(client);
		return isJudicalMode;
	}

	/**
	 * возвращает признак выделения заявки типа юрики из реестра заявок
	 */
	public Boolean getIsJudicalAppSelected() {
		// Compares the selected document's type id with the id of the judicial application type.
		return getSelectedLoanApp() != null &&
			getSelectedLoanApp().getTypD().equals(ejbDocType.find(PreloanConfig.DOC_CODE_APPLICATION_JUDICAL).getId());
	}

	/**
	 * Редактирование заявки
	 * @return
	 */
	public String prepareEditLoanApp() {
		// The document is reloaded before its state is tested with edit rights. A failed test, or
		// no selection (which makes getId fail), is logged and returns "" instead of the
		// navigation outcome.
		try {
			ejbDocType.testStateAccess(ejbDoc.find(getSelectedLoanApp().getId()).getStateId(), true);
			return "editLoanApp";
		} catch (Exception e) {
			JSFUtils.logError(e);
			return "";
		}
	} 
	 
	/**
	 * Просмотр заявки
	 * @return
	 */
	public String prepareViewLoanApp() {
		// Same as prepareEditLoanApp, but tests view rights and returns "viewLoanApp" on success.
		try {
			ejbDocType.testStateAccess(ejbDoc.find(getSelectedLoanApp().getId()).getStateId(), false);
			return "viewLoanApp";
		} catch (Exception e) {
			JSFUtils.logError(e);
			return "";
		}
	} 
	
	/**
	 * это схема 07
	 * @return
	 */
	public Boolean getIsSchemeSeven() {
		// Compares two configuration constants; the result does not depend on the client.
		return PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA07_CODE);
	}

	/**
	 * это схема fond
	 * @return
	 */
	public Boolean getIsFondMode() {
		return PbSystemData.getFondMode();
	}

	/**
	 * Возвращает код вида обязательств
	 * @return
	 */
	public String getDebtCode() {
		return PreloanConfig.DOC_CODE_CREDIT;
	} 

	public void setRedirectionUserCode(String redirectionUserCode) {
		this.redirectionUserCode = redirectionUserCode;
	}

	public String getRedirectionUserCode() {
		return redirectionUserCode;
	}
	
	/**
	* Проверяем, звонил ли нашему клиенту?
	* @return
	*/
	private Boolean isActivePhoneClient() {
		// Long.equals is false for a null id, so when there is no current call the panel stays
		// hidden.
		Long callClientId = ejbTelephony.obtainCurrentCallClientId();
		return getClient().getId().equals(callClientId);
	}
	
	/**
	* Показывать контрол с действиями с активным звонком или нет
	* @return
	*/
	public Boolean getIsPhoneActionsPanelRendered() {
		return isActivePhoneClient();
	}

	/**
	 * Определение возможностей пользователей, на кого можно передать клиента
	 * @param items
	 * @param dat - Текущая дата
	 */
	public void filterUsersTransferTo(List items, Date dat, String pbFilterParameter) {
		items.clear();
		items.addAll(ejbClientsLogic.obtainPossibleManagers(getClient()));
	}

	/**
	 * Пытаемся перенаправить звонок на определенного пользователя
	 * @param actionEvent - недоступно
	 */
	public void transferCall(ActionEvent actionEvent) {
		// Only a call about this client is redirected, from the current user's entry to the user
		// entry found by the chosen code. The result is unboxed, and either outcome is reported to
		// the user as a message.
		if (isActivePhoneClient()) {
			Boolean ret = ejbTelephony.redirectPhoneCall(ejbGloss.find(ejbMainSingleton.obtainCurrentUserId(), null), ejbGloss.find("USER", getRedirectionUserCode()));
			if (ret) {
				JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Звонок переадресован", "Звонок успешно переадресован на выбранного пользователя"));
			} else {
				JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Переадресация не удалась", "Произошла ошибка при переадресаци звонка"));
			}
		}
	}

	/**
	 * Only the first bound button is kept; later bindings leave the reference as it was.
	 */
	public void setRedirectCallButton(RichButton redirectCallButton) {
		if (this.redirectCallButton == null) {
			this.redirectCallButton = ComponentReference.newUIComponentReference(redirectCallButton);
		}
	}

	public RichButton getRedirectCallButton() {
		return redirectCallButton == null ? null : this.redirectCallButton.getComponent();
	}

	/**
	 * Включение/выключение кнопки с действием
	 * @param valueChangeEvent
	 */
	public void changeRedirectionUser(ValueChangeEvent valueChangeEvent) {
		// Re-renders the redirect button after a new target user is picked.
		if (getRedirectCallButton() != null) {
			AdfFacesContext.getCurrentInstance().addPartialTarget(getRedirectCallButton());
		}
	} 

	/**
	 * Declared here, but the constructor's setRefreshReports(true) runs after this initializer.
	 */
	private Boolean refreshReports = false;

	public void setRefreshReports(Boolean refreshReports) {
	    this.refreshReports = refreshReports;
	}
	
	public Boolean getRefreshReports() {
		return refreshReports;
	}

	public void refreshDebtsTable(ActionEvent actionEvent) {
		refreshDebtsTable();
	} 

	// Получаем анкету ЕСИА клиента ----------------------------------------------
	protected String reportPdfURL;
	protected String reportPdfTitle;
	protected RichPopup repPdfPopup;

	public String getReportPdfURL() {
		return reportPdfURL;
	}

	public String getReportPdfTitle() {
		return reportPdfTitle;
	}

	public RichPopup getRepPdfPopup() {
		return repPdfPopup;
	}

	public void setRepPdfPopup(RichPopup repPdfPopup) {
		this.repPdfPopup = repPdfPopup;
	}

	public Boolean getCanDoClientEsiaReport() {
		return client != null;
	} 

	/**
	 * Fields are loaded into the client first so the report and the INN lookup can read them. The
	 * file name gets "_<INN>_" only when INN is not empty, e.g. INN "123" gives "EsiaReport_123_".
	 * Any failure is logged, and the null return keeps the current view.
	 */
	public String doClientEsiaReport() {
		try {
			ejbDoc.obtainFields(client);
			ByteArrayOutputStream outPdf = ejbEsiaReports.obtainClientEsiaReport(client);
			String name = "EsiaReport" + 
				(PbUtils.isStringEmpty(client.obtainStringFieldValue("INN")) ? "" : ("_" + client.obtainStringFieldValue("INN") + "_"));
			reportPdfURL = PbMultimediaServlet.urlMergePDFStream(outPdf, name);
			RichPopup.PopupHints hints = new RichPopup.PopupHints();
			repPdfPopup.show(hints);
		} catch (Exception ex) {
			JSFUtils.logError("Ошибка при запуске отчета", "Ошибка при запуске отчета:", ex);
		}					
		return null;
	}

}
