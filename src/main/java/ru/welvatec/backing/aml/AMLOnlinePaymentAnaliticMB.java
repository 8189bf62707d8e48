/*
 * Backs an ADF page for online AML payment analytics with two linked tables. The upper table
 * (model) holds per-status statistics rows from findPaymentsInPeriodByStatus, driven by
 * filterParams. The lower table (modelPayments) shows the payments behind the history items in
 * payments. Selecting a status row copies that row's items into payments; when there are more than
 * maxRecord of them, payments starts empty and the user narrows them by period with
 * addFilterParams and refreshAddListListener. manualSearch holds back the statistics query until
 * the first refresh. Selecting a payment clears the cached account documents, which the navigation
 * actions then reload for the new payment.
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

import org.apache.commons.lang3.StringUtils;
import org.apache.myfaces.trinidad.event.SelectionEvent;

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
import ru.welvatec.web.aml.temporalEntity.AMLFieldChangeHistoryItem;
import ru.welvatec.web.aml.temporalEntity.AMLPaymentItem;
import ru.welvatec.web.aml.temporalEntity.AMLPaymentStatisticItem;
import ru.welvatec.web.aml.temporalEntity.AMLStatisticSearchParameters;

public class AMLOnlinePaymentAnaliticMB
        extends PbAbstractWebBeanWithTransport {

    protected AmlConfigService ejbAmlConfig;

    protected AMLSupport ejbAMLSupport;

    /**
     * Upper table of status statistics rows; its selected row decides what payments and
     * getShowAddFilter hold.
     */
    protected PbTableModel<AMLPaymentStatisticItem> model;
    /**
     * Lower table; its rows come from getDataPayments, so they follow whatever set is in payments
     * at refresh time.
     */
    protected PbTableModel<AMLPaymentItem> modelPayments;

    /**
     * History items whose payments the lower table lists; onSelect and refreshAddListListener
     * replace the whole set rather than changing it in place.
     */
    protected Set<AMLFieldChangeHistoryItem> payments = new HashSet<>();

    /**
     * Period for the statistics query in getData; both bounds start at the server date read in the
     * constructor.
     */
    protected AMLStatisticSearchParameters filterParams;
    /**
     * Second period, used only to narrow the payments of the selected status row when there are
     * more than maxRecord of them.
     */
    protected AMLStatisticSearchParameters addFilterParams;
    protected Date dat;

    protected RichPanelGroupLayout cntrListPaymentsGroup;

    protected RichToolbar toolbar;

    /**
     * Written by onTreePage just before it navigates with outcome "viewTree".
     */
    protected Long idPaymentDoc;
    protected PbDocument senderAccountDoc;
    protected PbDocument receiverAccountDoc;

    /**
     * Null until getCheckSaveResult first asks the config service; after that the answer is kept
     * for the bean's lifetime.
     */
    protected Boolean checkSaveResults = null;

    /**
     * Created once and passed to every findPaymentsByPaymentItems call, so whatever the service
     * puts in it lasts as long as the bean.
     */
    protected Map<Long, AMLPaymentItem> cachePaymentItems;

    /**
     * False until a refresh listener runs; while false, getData returns an empty list without
     * querying.
     */
    protected Boolean manualSearch = false;
    
    /**
     * Upper limit on payments shown for one status row; compared with a strict greater-than, so
     * exactly maxRecord items are still shown.
     */
    private Integer maxRecord ;

    public AMLOnlinePaymentAnaliticMB() {
        super();
        ejbAmlConfig = (AmlConfigService) PbUtils.lookupEjb(AmlConfigService.class);
        ejbAMLSupport = (AMLSupport) PbUtils.lookupEjb(AMLSupport.class);

        // A blank or missing option falls back to 6500. A non-numeric value makes Integer.parseInt
        // throw, and the bean is not created.
        String maxRecordSetting = ejbGloss.obtainGeneralOptionVal("AML_MAX_RECORDS_ANALYTIC");
       
        if (!StringUtils.isBlank(maxRecordSetting)) 
            maxRecord = Integer.parseInt(maxRecordSetting);
        else
            maxRecord = 6500;
        
        // The cache, maxRecord and both filters must be set before the table models are built,
        // because the model constructors call getData and getDataPayments.
        cachePaymentItems = new HashMap<>();
        dat = PbSystemData.getServerDate();
        filterParams = new AMLStatisticSearchParameters(dat, dat);
        addFilterParams = new AMLStatisticSearchParameters(dat, dat);
        // manualSearch is still false here, so getData returns an empty list and no statistics
        // query runs when the page opens.
        model = new PbTableModel("#{pageFlowScope.AMLOnlinePaymentAnaliticMB.data}", getData(), null, true, false);
        // payments is still the empty set from its initializer at this point, so the first
        // payments lookup gets no items.
        modelPayments =
                new PbTableModel("#{pageFlowScope.AMLOnlinePaymentAnaliticMB.dataPayments}", getDataPayments(),
                                 null, true, true);
        // Needs ejbAmlConfig; it calls getCheckSaveResult, which also fills the checkSaveResults
        // cache.
        fillRuleItems();
    }

    /**
     * Joins the class name and the selected row's key with "|", so each status row gets its own
     * key; with no row selected the key ends in a bare "|".
     */
    protected String getSessionStorageKey() {
        return AMLOnlinePaymentAnaliticMB.class.getName() + "|" + getKeySelectedRow();
    }

    private void fillRuleItems() {
        ruleItems = new ArrayList<>();
        // Rule choices are offered only when the check saves results; otherwise ruleItems stays an
        // empty list, not null.
        if (getCheckSaveResult()) {
            for (AmlRule rule : ejbAmlConfig.obtainRulesForFilters(getControlCheckCode())) {
                // Each rule becomes an option whose value is its code, whose label is its name and
                // whose description is its description.
                ruleItems.add(new SelectItem(rule.getCode(), rule.getName(), rule.getDescription()));
            }
        }
    }

    public String getHeaderText() {
        return "Онлайн контроль операций (аналитика)";
    }

    public void setModelPayments(PbTableModel<AMLPaymentItem> modelPayments) {
        this.modelPayments = modelPayments;
    }

    public PbTableModel<AMLPaymentItem> getModelPayments() {
        return modelPayments;
    }

    public String getHeaderPaymentsText() {
        if (getModel() != null && getModel().getSelectedRowData() != null)
            return ((AMLPaymentStatisticItem) getModel().getSelectedRowData()).getVisibleValue();
        else
            return "";
    }

    protected String getKeySelectedRow() {
        // Returns an empty string rather than null when nothing is selected, so
        // getSessionStorageKey always has a suffix.
        if (getModel() != null && getModel().getSelectedRowData() != null)
            return (String) ((AMLPaymentStatisticItem) getModel().getSelectedRowData()).getKey();
        else
            return "";
    }

    public List<AMLPaymentItem> getDataPayments() {
        // Runs the service lookup again on each call with the current payments set, the
        // save-results flag and the shared cache.
        return ejbAMLSupport.findPaymentsByPaymentItems(getPayments(), true, getCheckSaveResult(),
                                                        getCachePaymentItems());
    }

    public void refreshListListener(ActionEvent actionEvent) {
        // Setting manualSearch before the refresh lets getData run the real query for this refresh
        // and every later one.
        manualSearch = true;
        model.refresh();
        modelPayments.refresh();
        if (getCntrListPaymentsGroup() != null)
            AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrListPaymentsGroup());
    }

    public void refreshAddListListener(ActionEvent actionEvent) {
        manualSearch = true;
        Set<AMLFieldChangeHistoryItem> selectedPayments = new HashSet<>();
        // Needs a selected status row; the row's status id is matched against values in each
        // item's field history.
        Long idStatus = ((AMLPaymentStatisticItem) getModel().getSelectedRowData()).getStatus().getId();
        for (AMLFieldChangeHistoryItem item : getSelectedItem().getLstPayments()) {
            Map<Timestamp, Object> fieldHistory = item.getFieldHistory();
            for (Map.Entry<Timestamp, Object> fieldValue : fieldHistory.entrySet()) {
                // Each history value is cast to Long, so the field history must hold Long ids.
                Long value = (Long) fieldValue.getValue();
                if (idStatus.equals(value)) {
                    Timestamp changeTime =
                        fieldValue.getKey();
                    // Both bounds are exclusive: a change at exactly dateFrom or dateTo does not
                    // select the item.
                    if (changeTime.after(addFilterParams.getDateFrom()) &&
                        changeTime.before(addFilterParams.getDateTo())) {
                        // The set keeps each item at most once, even when its history shows the
                        // status several times inside the period.
                        selectedPayments.add(item);
                        // The break ends only the scan of the current item's history; the outer
                        // loop still goes on to the remaining items.
                        if (selectedPayments.size() > maxRecord){
                            break;
                        }
                    }
                }
            }
        }
        // When more than maxRecord items match, the list is cleared instead of cut short. With the
        // default 6500, 6500 matches are shown and 6501 give an empty list.
        if (selectedPayments.size() > maxRecord){
            setPayments(new HashSet<AMLFieldChangeHistoryItem>());
        } else {
            setPayments(selectedPayments);
        }
        modelPayments.refresh();
        if (getCntrListPaymentsGroup() != null)
            AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrListPaymentsGroup());
    }

    public void onSelect(SelectionEvent selectionEvent) {
        model.onSelect(selectionEvent);
        // A row with more than maxRecord payments opens with an empty list; the user then narrows
        // it by period through refreshAddListListener.
        if (getShowAddFilter()){
            setPayments(new HashSet<AMLFieldChangeHistoryItem>());
        } else {
            setPayments(getSelectedItem().getLstPayments());
        }
        modelPayments.refresh();
        if (getCntrListPaymentsGroup() != null)
            AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrListPaymentsGroup());
    }

    /**
     * The four date listeners share the two validators and differ only in which parameter object
     * they check: filterParams for the statistics period, addFilterParams for narrowing the
     * selected row.
     */
    public void changeFilterDateFromListener(ValueChangeEvent valueChangeEvent) {
        if (!validateFilterDateFrom((Date) valueChangeEvent.getNewValue(), getFilterParams(),
                                   valueChangeEvent.getComponent())) {
            refuseValue(valueChangeEvent);
        }
    }

    public void changeFilterDateToListener(ValueChangeEvent valueChangeEvent) {
        if (!validateFilterDateTo((Date) valueChangeEvent.getNewValue(), getFilterParams(),
                                 valueChangeEvent.getComponent())) {
            refuseValue(valueChangeEvent);
        }
    }

    public void changeAddFilterDateFromListener(ValueChangeEvent valueChangeEvent) {
        if (!validateFilterDateFrom((Date) valueChangeEvent.getNewValue(), getAddFilterParams(),
                                   valueChangeEvent.getComponent())) {
            refuseValue(valueChangeEvent);
        }
    }

    public void changeAddFilterDateToListener(ValueChangeEvent valueChangeEvent) {
        if (!validateFilterDateTo((Date) valueChangeEvent.getNewValue(), getAddFilterParams(),
                                 valueChangeEvent.getComponent())) {
            refuseValue(valueChangeEvent);
        }
    }

    /**
     * On false the listeners mark the component invalid, so the rejected date is not applied to
     * the filter; the error message is bound to the component.
     */
    private Boolean validateFilterDateFrom(Date dat, AMLStatisticSearchParameters filter, UIComponent comp) {
        //  Контроль даты "Дата с"
        if (dat != null && dat.compareTo(getTomorrow()) > 0) {
            // Reached only for a non-null date later than getTomorrow(); a null date passes, so
            // the field can be cleared.
            SimpleDateFormat dateFormat =
                new SimpleDateFormat("dd.MM.yyyy");
            String errMsg = "Дата не попадает в допустимый диапазон";
            String errMsgDesc =
                "Дата должна предшествовать или попадать на " + dateFormat.format(getTomorrow());
            FacesContext fc =
                FacesContext.getCurrentInstance();
            FacesMessage msg =
                new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg, errMsgDesc);
            fc.addMessage(comp.getClientId(), msg);
            return false;
        } else
            return true;
    }

    /**
     * Accepts null. When the parameter object has a From date, the To date must lie between that
     * date and getTomorrow(); otherwise it only must not be later than getTomorrow().
     */
    private Boolean validateFilterDateTo(Date dat, AMLStatisticSearchParameters filter, UIComponent comp) {
        //  Контроль даты "Дата по"
        if (dat != null) {
            // Example: if From is day 10 and today is day 15, day 9 fails as too early, day 16
            // fails as too late and day 12 passes.
            if (filter.getDateFrom() != null &&
                (dat.compareTo(getTomorrow()) > 0 || dat.compareTo(filter.getDateFrom()) < 0)) {
                SimpleDateFormat dateFormat =
                    new SimpleDateFormat("dd.MM.yyyy");
                String errMsg = "Дата не попадает в допустимый диапазон";
                String errMsgDesc =
                    "Дата должна быть в диапазоне от " + dateFormat.format(filter.getDateFrom()) + " до " +
                    dateFormat.format(getTomorrow());
                FacesContext fc =
                    FacesContext.getCurrentInstance();
                FacesMessage msg =
                    new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg, errMsgDesc);
                fc.addMessage(comp.getClientId(), msg);
                return false;
            } else if (filter.getDateFrom() == null && dat.compareTo(getTomorrow()) > 0) {
                SimpleDateFormat dateFormat =
                    new SimpleDateFormat("dd.MM.yyyy");
                String errMsg = "Дата не попадает в допустимый диапазон";
                String errMsgDesc = "Дата должна быть меньше " + dateFormat.format(getTomorrow());
                FacesContext fc =
                    FacesContext.getCurrentInstance();
                FacesMessage msg =
                    new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg, errMsgDesc);
                fc.addMessage(comp.getClientId(), msg);
                return false;
            } else
                return true;
        } else
            return true;
    }

    /**
     * Returns the instant PbUtils.obtainLastMilliSecondOfDay gives for the server date, as a
     * java.sql.Date. The validators reject only dates strictly after it.
     */
    public Date getTomorrow() {
        return new Date(PbUtils.obtainLastMilliSecondOfDay(PbSystemData.getServerDate()).getTime());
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

    public void setModel(PbTableModel<AMLPaymentStatisticItem> model) {
        this.model = model;
    }

    public PbTableModel<AMLPaymentStatisticItem> getModel() {
        return model;
    }

    public List<AMLPaymentStatisticItem> getData() {

        // Empty until manualSearch is set, which keeps the table models from running a query while
        // they are being built.
        if (!manualSearch) {
            return Collections.emptyList();
        }

        List<AMLPaymentStatisticItem> lst =
            ejbAMLSupport.findPaymentsInPeriodByStatus(filterParams, true, getStatusCodes());

        for (AMLPaymentStatisticItem status : lst) {
            // Maps each requested status code to its Russian label; a code outside these five
            // keeps whatever visible value the item already had.
            switch (status.getStatus().getCode()) {
            case "STOPPED":
                status.setVisibleValue("Поступил на проверку");
                break;
            case "APPROVED":
                status.setVisibleValue("Контроль пройден");
                break;
            case "WAITDOCS":
                status.setVisibleValue("Требует дополнительной проверки");
                break;
            case "REJECTED":
                status.setVisibleValue("Признан сомнительным");
                break;
            case "CHECKED":
                status.setVisibleValue("Не требует контроля");
                break;

            }
        }

        return lst;
    }

    public String[] getStatusCodes() {
        // The five codes passed to the statistics query; each has a matching label case in
        // getData.
        return new String[] { "STOPPED", "APPROVED", "WAITDOCS", "REJECTED", "CHECKED" };
    }

    public Boolean getIsSelected() {
        return getSelectedItem() != null;
    }

    public AMLPaymentStatisticItem getSelectedItem() {
        return (AMLPaymentStatisticItem) model.getSelectedRowData();
    }

    public void onViewPayment() {
        // Needs a selected payment. Fields are loaded for the payment document and, when present,
        // the client and receiver documents, then the "view" outcome is navigated.
        ejbDoc.obtainFields(getSelectedItemPayment().getDoc());
        if (getSelectedItemPayment().getClientDoc() != null)
            ejbDoc.obtainFields(getSelectedItemPayment().getClientDoc());
        if (getSelectedItemPayment().getReceiverDoc() != null)
            ejbDoc.obtainFields(getSelectedItemPayment().getReceiverDoc());
        NavigationHandler navHndlr = FacesContext.getCurrentInstance().getApplication().getNavigationHandler();
        navHndlr.handleNavigation(FacesContext.getCurrentInstance(), null, "view");
    }

    public void openNewTab() {
        //  Обнавляем объект документ на самый актульный
        PbDocument payment = ejbDoc.find(getSelectedItemPayment().getDoc().getId());
        if (getSelectedItemPayment().getClientDoc() != null)
            ejbDoc.obtainFields(getSelectedItemPayment().getClientDoc());
        if (getSelectedItemPayment().getReceiverDoc() != null)
            ejbDoc.obtainFields(getSelectedItemPayment().getReceiverDoc());
        if (getSenderAccountDoc() != null)
            ejbDoc.obtainFields(getSenderAccountDoc());
        if (getReceiverAccountDoc() != null)
            ejbDoc.obtainFields(getReceiverAccountDoc());
        // The keys are read by the AMLPAYMENTEDIT page. canGoBack false is passed because the page
        // opens in a separate tab.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("payment", payment);
        properties.put("client", getSelectedItemPayment().getClientDoc());
        properties.put("receiver", getSelectedItemPayment().getReceiverDoc());
        // getSenderAccountDoc and getReceiverAccountDoc load the account documents on first use,
        // so these entries may cause lookups if the getters were not called before.
        properties.put("senderAccount", getSenderAccountDoc());
        properties.put("receiverAccount", getReceiverAccountDoc());
        properties.put("canGoBack", false);
        JSFUtils.openInNewTab(new PbNavigationTarget(UIManager.Page.AMLPAYMENTEDIT.toString(),
                                                     properties));
    }

    public void onTreePage() {
        // Only the payment document id is kept; it has to be stored before navigation so the bean
        // holds it when the "viewTree" page renders.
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
     * Loaded on the first call and kept until set again or another payment is selected.
     */
    public PbDocument getSenderAccountDoc() {
        // Reading a payment's account id needs a selected payment. When the id is null, nothing is
        // loaded and null is returned on every call.
        if (senderAccountDoc == null && getSelectedItemPayment().getClientAccountId() != null) {
            senderAccountDoc = ejbDoc.find(getSelectedItemPayment().getClientAccountId());
        }
        return senderAccountDoc;
    }

    public void setReceiverAccountDoc(PbDocument receiverAccountDoc) {
        this.receiverAccountDoc = receiverAccountDoc;
    }

    /**
     * Loaded on the first call and kept until set again or another payment is selected.
     */
    public PbDocument getReceiverAccountDoc() {
        if (receiverAccountDoc == null && getSelectedItemPayment().getReceiverAccountId() != null) {
            receiverAccountDoc = ejbDoc.find(getSelectedItemPayment().getReceiverAccountId());
        }
        return receiverAccountDoc;
    }

    public void doRefresh() {
        // Reloads only the payments table; the statistics table and the payments set stay as they
        // are.
        modelPayments.refresh();
        if (getCntrListPaymentsGroup() != null)
            AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrListPaymentsGroup());

    }

    public void setCntrListPaymentsGroup(RichPanelGroupLayout cntrListPaymentsGroup) {
        this.cntrListPaymentsGroup = cntrListPaymentsGroup;
    }

    public RichPanelGroupLayout getCntrListPaymentsGroup() {
        return cntrListPaymentsGroup;
    }

    public String getControlCheckCode() {
        return "OnlineCheckPayments";
    }

    public Boolean getCheckSaveResult() {
        // The config service is asked at most once per bean, because the answer replaces the null
        // marker.
        if (checkSaveResults == null) {
            checkSaveResults = ejbAmlConfig.needSaveResults(getControlCheckCode());
        }
        return checkSaveResults;
    }

    public void onSelectPayment(SelectionEvent selectionEvent) {
        getModelPayments().onSelect(selectionEvent);
        // Clearing both account documents makes the lazy getters load the accounts of the newly
        // selected payment.
        senderAccountDoc = null;
        receiverAccountDoc = null;
        // Repaints the toolbar so parts of it that depend on the payment selection are rendered
        // for the new selection.
        if (getToolbar() != null)
            AdfFacesContext.getCurrentInstance().addPartialTarget(getToolbar());
    }

    public void setToolbar(RichToolbar toolbar) {
        this.toolbar = toolbar;
    }

    public RichToolbar getToolbar() {
        return toolbar;
    }

    public Boolean getCanEdit() {
        // Always false, so this page never allows editing.
        return false;
    }

    public Boolean getIsSelectedPayment() {
        return getSelectedItemPayment() != null;
    }

    public AMLPaymentItem getSelectedItemPayment() {
        return (AMLPaymentItem) modelPayments.getSelectedRowData();
    }

    private List<SelectItem> ruleItems;

    public List<SelectItem> getRuleItems() {
        return ruleItems;
    }

    public Map<Long, AMLPaymentItem> getCachePaymentItems() {
        return cachePaymentItems;
    }

    public Boolean getShowAddFilter() {
        // True only when a status row is selected and its payment list has more than maxRecord
        // entries. With the default 6500, a row with 6501 payments switches to the period filter.
        return getSelectedItem() != null && getSelectedItem().getLstPayments() != null? getSelectedItem().getLstPayments().size() > maxRecord: false;
    }
    
    public Set<AMLFieldChangeHistoryItem> getPayments() {
        return payments;
    }

    public void setPayments(Set<AMLFieldChangeHistoryItem> payments) {
        this.payments = payments;
    }
    
    public String getErrorMaxCounts() {
        // The message shows the current limit so the user knows how far to shorten the period.
        return "Превышено максимальное количество выводимых элементов ("+maxRecord+"), сократите период отбора";
    }

    public void setAddFilterParams(AMLStatisticSearchParameters addFilterParams) {
        this.addFilterParams = addFilterParams;
    }

    public AMLStatisticSearchParameters getAddFilterParams() {
        return addFilterParams;
    }
}
