/*
 * Backs an analytic page for payment control, in which a date-range search fills an upper table of
 * statistics rows and clicking a status cell of the selected row loads that cell's payments into a
 * lower table. getData queries the AML support service only after a refresh listener has set
 * manualSearch, so the first render shows an empty upper table. The lower table is rebuilt from
 * the payments set through getDataPayments, and every call receives the same cachePaymentItems
 * map. When a cell holds more than maxRecord payments, the whole set stays in paymentsForSelect
 * and an additional filter over status-change history picks the subset to show. A selected payment
 * can be viewed, opened in a new tab or shown on a tree page, and its account documents load
 * lazily.
 */
package ru.welvatec.backing.aml;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.application.NavigationHandler;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.render.ClientEvent;

import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.aml.config.AmlConfigService;
import ru.welvatec.aml.config.entity.AmlRule;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.backing.UIManager;
import ru.welvatec.backing.navigation.PbNavigationTarget;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.web.aml.AMLSupport;
import ru.welvatec.web.aml.temporalEntity.AMLControlOperationStatisticItem;
import ru.welvatec.web.aml.temporalEntity.AMLFieldChangeHistoryItem;
import ru.welvatec.web.aml.temporalEntity.AMLPaymentItem;
import ru.welvatec.web.aml.temporalEntity.AMLStatisticSearchParameters;

public class AMLControlOperationAnalyticMB extends PbAbstractWebBeanWithTransport {
 
	/**
	 * Field initializers run before the constructor body, so both services exist when
	 * initialization calls fillRuleItems and getCheckSaveResult.
	 */
	protected AmlConfigService ejbAmlConfig = PbUtils.lookupEjb(AmlConfigService.class);
	protected AMLSupport ejbAMLSupport = PbUtils.lookupEjb(AMLSupport.class);
	
	protected PbTableModel<AMLControlOperationStatisticItem> model;
	protected PbTableModel<AMLPaymentItem> modelPayments;
	/**
	 * The payments set feeds the lower table. paymentsForSelect keeps the clicked cell's full set,
	 * so the additional filter can narrow it again without another click.
	 */
	protected Set<AMLFieldChangeHistoryItem> payments = new HashSet<>();
	protected Set<AMLFieldChangeHistoryItem> paymentsForSelect = new HashSet<>(); 
	protected String statusCode; // код статуса отобранных платежей
	protected AMLStatisticSearchParameters filterParams; // параметры поиска
	protected AMLStatisticSearchParameters addFilterParams; // параметры поиска доп.фильтрации
	/**
	 * Server date taken at construction and used as both bounds of the two initial filters.
	 */
	protected java.sql.Date dat;
	
	/**
	 * Components are bound once by their setters and are reached through ComponentReference. The
	 * getters return null until the page binds them, and the refresh methods check for that before
	 * adding a partial target.
	 */
	protected ComponentReference<RichPanelGroupLayout> cntrListPaymentsGroup;
	protected ComponentReference<RichToolbar> toolbar;
	
	protected Long idPaymentDoc;
	
	protected PbDocument senderAccountDoc;
	protected PbDocument receiverAccountDoc;
	protected String headerPaymentsText;
	/**
	 * Stays null until the first getCheckSaveResult call, which caches the service answer for the
	 * life of the bean.
	 */
	protected Boolean checkSaveResults = null;
	
	/**
	 * While false, getData returns an empty list instead of querying. Each refresh listener sets
	 * it to true.
	 */
	protected Boolean manualSearch =false;
	
	/**
	 * Parsed once when the bean is built, and Integer.parseInt throws NumberFormatException on a
	 * non-numeric option value. It caps both the additional-filter result and the size at which
	 * the additional filter is offered.
	 */
	protected Integer maxRecord = Integer.parseInt(ejbGloss.obtainGeneralOptionVal("AML_MAX_RECORDS_ANALYTIC"));
	/**
	 * The same map instance is handed to every getDataPayments call, so whatever it holds persists
	 * for the bean's lifetime.
	 */
	protected Map<Long, AMLPaymentItem> cachePaymentItems = new HashMap<Long, AMLPaymentItem>();
		
	protected List<SelectItem> ruleItems;

    /**
     * initialization runs after both filters exist. At this point getData returns an empty list
     * because manualSearch is still false, and getDataPayments works on the empty payments set.
     */
    public AMLControlOperationAnalyticMB() {
    	dat = PbSystemData.getServerDate();
		filterParams = new AMLStatisticSearchParameters(dat, dat);
		addFilterParams = new AMLStatisticSearchParameters(dat, dat);
    	initialization();
    }
	
	/**
	 * The EL strings point each table model at this bean's data and dataPayments properties in
	 * pageFlowScope. The rule list is filled last.
	 */
	protected void initialization() {
		model = new PbTableModel<AMLControlOperationStatisticItem>("#{pageFlowScope.AMLControlOperationAnalyticMB.data}", getData(), null, true, false);
		modelPayments = new PbTableModel<AMLPaymentItem>("#{pageFlowScope.AMLControlOperationAnalyticMB.dataPayments}", getDataPayments(), null, true, true);
		fillRuleItems();
	}
	
	/**
	 * Joins the class name and the selected row key with "|". With no selected row, the key part
	 * is empty and the result ends in "|".
	 */
	protected String getSessionStorageKey() {
		return AMLControlOperationAnalyticMB.class.getName()+"|"+getKeySelectedRow();
	}
	
	/**
	 * Rules are loaded only when the control saves results. Otherwise ruleItems stays an empty
	 * list, not null.
	 */
	@SuppressWarnings("unchecked")
	protected void fillRuleItems() {
		ruleItems = new ArrayList<SelectItem>();
		if (getCheckSaveResult()) {
			for (AmlRule rule : ejbAmlConfig.obtainRulesForFilters(getControlCheckCode()))
				ruleItems.add(new SelectItem(rule.getCode(), rule.getName(), rule.getDescription()));
		}
	}
	
	/**
	 * Each of column2 to column5 maps to one status of the selected row: its payment set, status
	 * code and header text. column1 and any other value clear all four. The header text acts as
	 * the change detector, so clicking the same cell again does not rebuild the lower table.
	 */
	public void handleTableCellSelection(ClientEvent event) {
		UIComponent ui = (UIComponent) event.getParameters().get("level");
		String column	= (String) event.getParameters().get("column");
		String lastHeaderText = getHeaderPaymentsText(); 
		
		switch (column) {
			case "column2":
				// Both fields get the same set object. Later calls replace the payments reference
				// and do not modify this set.
				setPayments(getSelectedItem().getLstOnCheck());
				setPaymentsForSelect(getSelectedItem().getLstOnCheck());
				setStatusCode(getSelectedItem().getOnCheckStatusCode());
				setHeaderPaymentsText("Уровень расследования "+getSelectedItem().getId()+". Поступил на проверку");
				break;
			case "column3":
				setPayments(getSelectedItem().getLstChecked());
				setPaymentsForSelect(getSelectedItem().getLstChecked());
				setStatusCode(getSelectedItem().getCheckedStatusCode());
				setHeaderPaymentsText("Уровень расследования "+getSelectedItem().getId()+". Контроль пройден");
				break;
			case "column4":
				setPayments(getSelectedItem().getLstAdditionalCheck());
				setPaymentsForSelect(getSelectedItem().getLstAdditionalCheck());
				setStatusCode(getSelectedItem().getAdditionalCheckStatusCode());
				setHeaderPaymentsText("Уровень расследования "+getSelectedItem().getId()+". Требует дополнительной проверки / признан сомнительным");
				break;
			case "column5":
				setPayments(getSelectedItem().getLstNoNeedCheck());
				setPaymentsForSelect(getSelectedItem().getLstNoNeedCheck());
				setStatusCode(getSelectedItem().getNoNeedCheckStatusCode());
				setHeaderPaymentsText("Уровень расследования " + getSelectedItem().getId()+ ". Не требует контроля");
				break;
			case "column1" :
			default :
				setPayments(new HashSet<AMLFieldChangeHistoryItem>());
				setPaymentsForSelect(new HashSet<AMLFieldChangeHistoryItem>());
				setHeaderPaymentsText("");
				setStatusCode("");
				break;
		}
		// getShowAddFilter reads the paymentsForSelect just set. For example, with maxRecord 500
		// and a cell of 800 payments, payments is emptied and the table stays blank until the
		// additional filter picks a subset.
		if (!getHeaderPaymentsText().equals(lastHeaderText)) {
			if (getShowAddFilter()) setPayments(new HashSet<AMLFieldChangeHistoryItem>());
			createNewModelPayments();
			AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrListPaymentsGroup());
		}
	}

	/**
	 * A new model is built from getDataPayments, so any payment selection in the previous model is
	 * dropped.
	 */
	protected void createNewModelPayments() {
		modelPayments = new PbTableModel<AMLPaymentItem>("#{pageFlowScope.AMLControlOperationAnalyticMB.dataPayments}", getDataPayments(), null, true, false);
	}

	public void setPayments(Set<AMLFieldChangeHistoryItem> payments) {
		this.payments = payments;
	}

	public Set<AMLFieldChangeHistoryItem> getPayments() {
		return payments;
	}
	
	public void setHeaderPaymentsText(String headerContragentText) {
		this.headerPaymentsText = headerContragentText;
	}

	public String getHeaderPaymentsText() {
		if (headerPaymentsText == null) return "";
		return headerPaymentsText;
	}

	public void setModelPayments(PbTableModel<AMLPaymentItem> modelPayments) {
		this.modelPayments = modelPayments;
	}

	public PbTableModel<AMLPaymentItem> getModelPayments() {
		return modelPayments;
	}

	protected String getKeySelectedRow() {
		if (getModel() != null && getModel().getSelectedRowData() != null) {
			return (String) ((AMLControlOperationStatisticItem) getModel().getSelectedRowData()).getKey();
		}
		return "";
	}

	@SuppressWarnings("unchecked")
	public List<AMLPaymentItem> getDataPayments() {
		// Resolves the payments set into table rows, passing the save-results flag and the shared
		// cache map.
		return ejbAMLSupport.findFinTransBankCorrespondentByPaymentItem(getPayments(), getCheckSaveResult(), getCachePaymentItems());
	}

	/**
	 * Setting manualSearch before model.refresh lets getData run the real query. Payments and
	 * header are cleared so the lower table does not keep rows from the previous search.
	 */
	public void refreshListListener(ActionEvent actionEvent) {
		manualSearch =true;
		model.refresh();
		setPayments(new HashSet<AMLFieldChangeHistoryItem>());
		setHeaderPaymentsText("");
		modelPayments.refresh();
		if ( getCntrListPaymentsGroup() != null) {
			AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrListPaymentsGroup());
		}
	}

	/**
	 * Looks up the glossary id for the current status code, then keeps each item of
	 * paymentsForSelect whose history records that status id at a time strictly between the
	 * additional filter's dates. A change exactly at either bound is excluded.
	 */
	public void refreshAddListListener(ActionEvent actionEvent) {
		manualSearch =true;	
		Set<AMLFieldChangeHistoryItem> selectedPayments = new HashSet<AMLFieldChangeHistoryItem>();
		Long idStatus = ejbGloss.find(getGlossaryStatusName(), getStatusCode()).getId();
		for (AMLFieldChangeHistoryItem item : getPaymentsForSelect()) {
			Map<Timestamp, Object> fieldHistory = item.getFieldHistory();
			for (Map.Entry<Timestamp, Object> fieldValue : fieldHistory.entrySet()) { 
				// Each history value is cast to Long, so a value of another type throws
				// ClassCastException.
				Long value = (Long) fieldValue.getValue();
				if (idStatus.equals(value)) {
					Timestamp changeTime = fieldValue.getKey();
					if(changeTime.after(addFilterParams.getDateFrom()) &&
							changeTime.before(addFilterParams.getDateTo())) {
						// Because this is a Set, a second matching change of the same item does
						// not raise the size.
						selectedPayments.add(item);	
						// Once the subset passes maxRecord, the scan of this item's history stops.
						// The check below then drops the whole subset.
						if (selectedPayments.size() > maxRecord) break;
					}
				}
			}
		}
		// When the subset exceeds maxRecord, the table stays empty and the page can show
		// getErrorMaxCounts, asking for a shorter period.
		if (selectedPayments.size() > maxRecord ) 
			setPayments(new HashSet<AMLFieldChangeHistoryItem>());
		else
			setPayments(selectedPayments);
		modelPayments.refresh();
		if ( getCntrListPaymentsGroup() != null) {
			AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrListPaymentsGroup());
		}
	}
	
	/**
	 * Glossary that maps status codes to the ids stored in field history. It is kept in a method,
	 * like getControlCheckCode, so it can be overridden.
	 */
	protected String getGlossaryStatusName() {
		return "AMLBankCorrPaymentStatus";
	}

	public void onSelect(SelectionEvent selectionEvent) {
		this.model.onSelect(selectionEvent);
	}

	/**
	 * If validation fails, an error message has already been queued on the component, and
	 * refuseValue rejects the new value.
	 */
	public void changeFilterDateFromListener(ValueChangeEvent valueChangeEvent) {
		if (!validateFilterDateFrom((java.sql.Date) valueChangeEvent.getNewValue(), getFilterParams(), valueChangeEvent.getComponent())) {
			refuseValue(valueChangeEvent);
		}
	}
	
	public void changeFilterDateToListener(ValueChangeEvent valueChangeEvent) {
		if (!validateFilterDateTo((java.sql.Date) valueChangeEvent.getNewValue(), getFilterParams(), valueChangeEvent.getComponent())) {
			refuseValue(valueChangeEvent);
		}
	}
	
	public void changeAddFilterDateFromListener(ValueChangeEvent valueChangeEvent) {
		if (!validateFilterDateFrom((java.sql.Date) valueChangeEvent.getNewValue(), getAddFilterParams(), valueChangeEvent.getComponent())) {
			refuseValue(valueChangeEvent);
		}
	}
	
	public void changeAddFilterDateToListener(ValueChangeEvent valueChangeEvent) {
		if (!validateFilterDateTo((java.sql.Date) valueChangeEvent.getNewValue(), getAddFilterParams(), valueChangeEvent.getComponent())) {
			refuseValue(valueChangeEvent);
		}
	}
	
	/**
	 * Accepts null and any date up to the value of getTomorrow. A later date queues an error on
	 * the component and returns false.
	 */
	private Boolean validateFilterDateFrom(java.sql.Date dat, AMLStatisticSearchParameters filter, UIComponent comp) {
		if (dat != null && dat.compareTo(getTomorrow()) > 0) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
			String errMsg = "Дата не попадает в допустимый диапазон";
			String errMsgDesc = "Дата должна предшествовать или попадать на "+ dateFormat.format(getTomorrow()); 
			FacesContext.getCurrentInstance().addMessage(comp.getClientId(), new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg, errMsgDesc));
			return false;
		}
		return true;
	}
	
	/**
	 * When a from-date is set, the to-date must lie between it and getTomorrow. For example, a
	 * to-date before the from-date fails, and the message gives both bounds. Without a from-date,
	 * only the upper bound applies. Null always passes.
	 */
	private Boolean validateFilterDateTo(java.sql.Date dat, AMLStatisticSearchParameters filter, UIComponent comp) {
		if (dat != null) {
			if (filter.getDateFrom() != null
					&& (dat.compareTo(getTomorrow()) > 0 || dat.compareTo(filter.getDateFrom()) < 0)) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
				String errMsg = "Дата не попадает в допустимый диапазон";
				String errMsgDesc = "Дата должна быть в диапазоне от " + dateFormat.format(filter.getDateFrom()) + " до " + dateFormat.format(getTomorrow());
				FacesContext.getCurrentInstance().addMessage(comp.getClientId(), new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg, errMsgDesc));
				return false;				
			} else if (filter.getDateFrom() == null && dat.compareTo(getTomorrow()) > 0) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
				String errMsg = "Дата не попадает в допустимый диапазон";
				String errMsgDesc = "Дата должна быть меньше " + dateFormat.format(getTomorrow());
				FacesContext.getCurrentInstance().addMessage(comp.getClientId(), new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg, errMsgDesc));				
				return false;								
			}
		}
		return true;
	}	
	
	/**
	 * Returns the last millisecond of the server's current day, so every time on that day passes
	 * the "compareTo > 0" checks and the next day does not.
	 */
	public  java.sql.Date getTomorrow() {
		return new java.sql.Date(PbUtils.obtainLastMilliSecondOfDay(PbSystemData.getServerDate()).getTime());
	}

	public void setFilterParams(AMLStatisticSearchParameters filterParams) {
		this.filterParams = filterParams;
	}

	public AMLStatisticSearchParameters getFilterParams() {
		return filterParams;
	}
	
	public void setDat(Date dat) {
		this.dat = dat;
	}

	public Date getDat() {
		return dat;
	}

	public void setModel(PbTableModel<AMLControlOperationStatisticItem> model) {
		this.model = model;
	}

	public PbTableModel<AMLControlOperationStatisticItem> getModel() {
		return model;
	}

	@SuppressWarnings("unchecked")
	public List<AMLControlOperationStatisticItem> getData() {
		// Until a manual search, the upper table stays empty without calling the service.
		if (!manualSearch) 
			return Collections.emptyList();
		return ejbAMLSupport.findFinTransBankCorrespondentForAnalitic(filterParams);
	}

	public Boolean getIsSelected() {
		return getSelectedItem() != null;
	}
	
	/**
	 * Returns null when no row is selected, which getIsSelected reports to the page.
	 */
	public AMLControlOperationStatisticItem getSelectedItem() {
		return (AMLControlOperationStatisticItem) model.getSelectedRowData();
	}
	
	/**
	 * Loads the fields of the payment document and, where present, of the client and receiver
	 * documents before firing the "view" outcome. It needs a selected payment.
	 */
	public void onViewPayment() {
		ejbDoc.obtainFields(getSelectedItemPayment().getDoc());
		if (getSelectedItemPayment().getClientDoc() != null) {
			ejbDoc.obtainFields(getSelectedItemPayment().getClientDoc());
		}
		if (getSelectedItemPayment().getReceiverDoc() != null) {
			ejbDoc.obtainFields(getSelectedItemPayment().getReceiverDoc());
		}
		NavigationHandler navHndlr = FacesContext.getCurrentInstance().getApplication().getNavigationHandler();
    	navHndlr.handleNavigation(FacesContext.getCurrentInstance(), null, "view");
	}
	
	/**
	 * Reloads the payment by id and passes it, the client and receiver documents and both account
	 * documents to the edit page in a new tab. canGoBack is false because the tab has no page to
	 * return to.
	 */
	public void openNewTab() {
		PbDocument payment = ejbDoc.find(getSelectedItemPayment().getDoc().getId());
		
		if (getSelectedItemPayment().getClientDoc() != null) {
			ejbDoc.obtainFields(getSelectedItemPayment().getClientDoc());
		}
		if (getSelectedItemPayment().getReceiverDoc() != null) {
			ejbDoc.obtainFields(getSelectedItemPayment().getReceiverDoc());
		}
		if (getSenderAccountDoc() != null) {
			ejbDoc.obtainFields(getSenderAccountDoc());
		}
		if (getReceiverAccountDoc() != null) {
			ejbDoc.obtainFields(getReceiverAccountDoc());
		}
		
		Map<String, Object> properties = new HashMap<>();
		properties.put("payment", payment);
		properties.put("client", getSelectedItemPayment().getClientDoc());
		properties.put("receiver", getSelectedItemPayment().getReceiverDoc());
		properties.put("senderAccount", getSenderAccountDoc());
		properties.put("receiverAccount", getReceiverAccountDoc());
		properties.put("canGoBack", false);
		
		JSFUtils.openInNewTab(new PbNavigationTarget(UIManager.Page.AMLPAYMENTEDIT.toString(), properties));
	}
	
	/**
	 * Stores the payment document id, which the tree page can read through getIdPaymentDoc, then
	 * fires "viewTree".
	 */
	public void onTreePage() {
		setIdPaymentDoc(getSelectedItemPayment().getDoc().getId());
		NavigationHandler navHndlr = FacesContext.getCurrentInstance().getApplication().getNavigationHandler();
    	navHndlr.handleNavigation(FacesContext.getCurrentInstance(), null, "viewTree");
	}

	public void setIdPaymentDoc(Long idPaymentDoc) {
		this.idPaymentDoc = idPaymentDoc;
	}

	public Long getIdPaymentDoc() {
		return idPaymentDoc;
	}
	
	public void setSenderAccountDoc(PbDocument senderAccountDoc) {
		this.senderAccountDoc = senderAccountDoc;
	}

	/**
	 * Lazily loads the sender account by the id on the selected payment and keeps it until
	 * onSelectPayment resets it to null. It reads getSelectedItemPayment, so a payment must be
	 * selected.
	 */
	public PbDocument getSenderAccountDoc() {
		if (senderAccountDoc == null && getSelectedItemPayment().getClientAccountId() != null) { // Расчетный счет клиента
			senderAccountDoc = ejbDoc.find(getSelectedItemPayment().getClientAccountId());
		}
		return senderAccountDoc;
	}

	public void setReceiverAccountDoc(PbDocument receiverAccountDoc) {
		this.receiverAccountDoc = receiverAccountDoc;
	}

	/**
	 * Same lazy load and reset rule as getSenderAccountDoc, using the receiver account id.
	 */
	public PbDocument getReceiverAccountDoc() {
		if (receiverAccountDoc == null && getSelectedItemPayment().getReceiverAccountId() != null) { // Расчетный счет получателя
			receiverAccountDoc = ejbDoc.find(getSelectedItemPayment().getReceiverAccountId());
		}
		return receiverAccountDoc;
	}
	
	/**
	 * Reloads the lower table from the current payments set and redraws its container once that
	 * container is bound.
	 */
	public void doRefresh() {
		modelPayments.refresh();
		if ( getCntrListPaymentsGroup() != null) {
			AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrListPaymentsGroup());
		}
	}
	
	/**
	 * Only the first binding is kept, and later calls with another component are ignored.
	 */
	public void setCntrListPaymentsGroup(RichPanelGroupLayout cntrListPaymentsGroup) {
		if (this.cntrListPaymentsGroup == null)
			this.cntrListPaymentsGroup = ComponentReference.newUIComponentReference(cntrListPaymentsGroup);
	}

	public RichPanelGroupLayout getCntrListPaymentsGroup() {
		return cntrListPaymentsGroup == null ? null : cntrListPaymentsGroup.getComponent();
	}
	
	public String getControlCheckCode() {
		return "CheckBankCorrespondentPayments";
	}
	
	/**
	 * Asks the config service once and caches the answer in checkSaveResults.
	 */
	public Boolean getCheckSaveResult() {
		if (checkSaveResults == null) {
			checkSaveResults = ejbAmlConfig.needSaveResults(getControlCheckCode());
		}
		return checkSaveResults;
	}
	
	/**
	 * Account documents are reset so their getters reload them for the newly selected payment. The
	 * toolbar is redrawn so the actions that depend on the selection update.
	 */
	public void onSelectPayment(SelectionEvent selectionEvent) {
		getModelPayments().onSelect(selectionEvent);
		setSenderAccountDoc(null);
		setReceiverAccountDoc(null);
		if (getToolbar() != null) {
			AdfFacesContext.getCurrentInstance().addPartialTarget(getToolbar());
		}		
	}
	
	public void setToolbar(RichToolbar toolbar) {
		if (this.toolbar == null)
			this.toolbar = ComponentReference.newUIComponentReference(toolbar);
	}

	public RichToolbar getToolbar() {
		return toolbar == null ? null : toolbar.getComponent();
	}
	
	public Boolean getCanEdit() {
		return false;
	}
	
	public Boolean getIsSelectedPayment() {
		return getSelectedItemPayment() != null;
	}

	public AMLPaymentItem getSelectedItemPayment() {
		return (AMLPaymentItem) modelPayments.getSelectedRowData();
	}
	
	public List<SelectItem> getRuleItems() {
		return ruleItems;
	}
	
	public String getHeaderText() {
    	return "Контроль операций (корр.счета)";
    }	
	
	public Map<Long, AMLPaymentItem> getCachePaymentItems() {
		return cachePaymentItems;
	}
	
	/**
	 * The additional filter is offered only when the clicked cell holds more than maxRecord
	 * payments. For example, 501 payments with maxRecord 500 shows it, and 500 does not.
	 */
	public Boolean getShowAddFilter() {
		return getPaymentsForSelect() == null ? false : getPaymentsForSelect().size() > maxRecord;
	}

	public AMLStatisticSearchParameters getAddFilterParams() {
		return addFilterParams;
	}
	
	public void setAddFilterParams(AMLStatisticSearchParameters addFilterParams) {
		this.addFilterParams = addFilterParams;
	}

	public Set<AMLFieldChangeHistoryItem> getPaymentsForSelect() {
		return paymentsForSelect;
	}

	public void setPaymentsForSelect(Set<AMLFieldChangeHistoryItem> paymentsForSelect) {
		this.paymentsForSelect = paymentsForSelect;
	}

	public String getStatusCode() {
		return statusCode;
	}
	
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}	
	
	/**
	 * Includes the current maxRecord value in the text of the message.
	 */
	public String getErrorMaxCounts() {
		return "Превышено максимальное количество выводимых элементов (" + maxRecord + "), сократите период отбора";
	}
}
