/*
 * Backs a page that lists clients with AML payment purpose data. The constructor builds a filter
 * preset to the server date and a PbTableModel whose rows come from
 * AMLSupport.findPaymentPurposeClients through getData. Value-change listeners keep the payment
 * date range within bounds. The selected row decides which document is opened for view or edit,
 * either in the same tab through navigation outcomes or in a new tab with a property map.
 * doRefresh reloads the model and partially re-renders the bound toolbar and purpose panel.
 */
package ru.welvatec.backing.aml;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.aml.AntiMoneyLaunderingLogic;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.backing.UIManager;
import ru.welvatec.backing.navigation.PbNavigationTarget;
import ru.welvatec.clients.ClientType;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.aml.AMLSupport;
import ru.welvatec.web.aml.temporalEntity.AMLPaymentPurposeClientItem;
import ru.welvatec.web.aml.temporalEntity.AMLPaymentPurposeSearchParameters;

/**
 * Managed bean for AMLPaymentPurposeList page.
 */
public class AMLPaymentPurposeListMB extends PbAbstractWebBeanWithTransport {

    /**
     * Both EJBs are looked up when the bean is created; field initializers run before the
     * constructor body, so getData and includeIPPayments can already use them there.
     */
    private AMLSupport ejbAMLSupport = (AMLSupport)PbUtils.lookupEjb(AMLSupport.class);
    private AntiMoneyLaunderingLogic ejbAMLLogic = (AntiMoneyLaunderingLogic)PbUtils.lookupEjb(AntiMoneyLaunderingLogic.class);
    private PbTableModel<AMLPaymentPurposeClientItem> model;
    private AMLPaymentPurposeSearchParameters filterParams;
    private ComponentReference<RichToolbar> toolbar;
    private ComponentReference<RichPanelGroupLayout> cntrPurposeGroup;
    private String btnName;
    private PbDocument selectedPayment;
    private List<SelectItem> clientTypes;

    /**
     * Server date read once at bean creation and never re-read; it is the default range and the
     * value restored by changeDatePaymentImportant.
     */
    private java.sql.Date dat = PbSystemData.getServerDate();

    public AMLPaymentPurposeListMB() {
        super();

        // filterParams must be assigned before the model is built, because getData reads it. The
        // range starts as [dat, dat]; the client type starts as JUDICAL only when IP payments are
        // included, otherwise as null.
        this.filterParams = new AMLPaymentPurposeSearchParameters(null, null, Boolean.TRUE, dat, dat, null, includeIPPayments() ? ClientType.JUDICAL : null);
        // The expression names this bean's data property, i.e. getData; the initial rows are
        // loaded here.
        this.model = new PbTableModel<AMLPaymentPurposeClientItem>("#{pageFlowScope.AMLPaymentPurposeListMB.data}", getData(), null, Boolean.TRUE, Boolean.FALSE);
    }

    public PbTableModel<AMLPaymentPurposeClientItem> getModel() {
        return model;
    }

    public void setModel(PbTableModel<AMLPaymentPurposeClientItem> model) {
        this.model = model;
    }

    public void setFilterParams(AMLPaymentPurposeSearchParameters filterParams) {
        this.filterParams = filterParams;
    }

    public AMLPaymentPurposeSearchParameters getFilterParams() {
        return filterParams;
    }

    /**
     * When checked, both ends of the range go back to the bean's creation date; when unchecked
     * (false or null), both ends are set to null.
     */
    public void changeDatePaymentImportant(ValueChangeEvent valueChangeEvent) {
        if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
            getFilterParams().setDatePaymentFrom(dat);
            getFilterParams().setDatePaymentTo(dat);
        } else {
          getFilterParams().setDatePaymentFrom(null);
          getFilterParams().setDatePaymentTo(null);
        }
    }

    public void changeFilterDatePaymentFromListener(ValueChangeEvent valueChangeEvent) {
        // The validator has already queued its error message when it returns false; refuseValue is
        // then applied to the event.
        if (!validateFilterDateFrom((Date) valueChangeEvent.getNewValue(), valueChangeEvent.getComponent())) {
            refuseValue(valueChangeEvent);
        }
    }

    public void changeFilterDatePaymentToListener(ValueChangeEvent valueChangeEvent) {
        if (!validateFilterDateTo((Date) valueChangeEvent.getNewValue(), valueChangeEvent.getComponent())) {
            refuseValue(valueChangeEvent);
        }
    }

    /**
     * null passes, and only dates after getTomorrow are rejected. The parameter shadows the field
     * dat, so the incoming value is what is compared. The message is added under the component's
     * client id so it is tied to that input.
     */
    private Boolean validateFilterDateFrom(Date dat, UIComponent comp) {
        if (dat != null && dat.compareTo(getTomorrow()) > 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
            String errMsg = "Дата не попадает в допустимый диапазон";
            String errMsgDesc = "Дата должна предшествовать или попадать на " + dateFormat.format(getTomorrow());
            FacesContext.getCurrentInstance().addMessage(comp.getClientId(), new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg, errMsgDesc));
            return false;
        }
        return true;
    }

    /**
     * Checks against the from value currently held in filterParams. With a from date, the to date
     * must lie within [from, getTomorrow()]. For example, from 10.03 with to 09.03 gives compareTo
     * < 0 and a message naming the range starting at 10.03. Without a from date only the upper
     * bound applies, and null always passes.
     */
    private Boolean validateFilterDateTo(Date dat, UIComponent comp) {
        if (dat != null) {
            if (getFilterParams().getDatePaymentFrom() != null && (dat.compareTo(getTomorrow()) > 0 || dat.compareTo(getFilterParams().getDatePaymentFrom()) < 0)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                String errMsg = "Дата не попадает в допустимый диапазон";
                String errMsgDesc = "Дата должна быть в диапазоне от " + dateFormat.format(getFilterParams().getDatePaymentFrom()) + " до " + dateFormat.format(getTomorrow());
                FacesContext.getCurrentInstance().addMessage(comp.getClientId(), new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg, errMsgDesc));
                return false;
            } else {
                if (getFilterParams().getDatePaymentFrom() == null && dat.compareTo(getTomorrow()) > 0) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                    String errMsg = "Дата не попадает в допустимый диапазон";
                    String errMsgDesc = "Дата должна быть меньше " + dateFormat.format(getTomorrow());
                    FacesContext.getCurrentInstance().addMessage(comp.getClientId(), new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg, errMsgDesc));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs a new query with the current filterParams on every call.
     */
    public List<AMLPaymentPurposeClientItem> getData() {
        return ejbAMLSupport.findPaymentPurposeClients(filterParams);
    }

    public AMLPaymentPurposeClientItem getSelectedItem() {
        return (AMLPaymentPurposeClientItem)model.getSelectedRowData();
    }

    public List<AMLPaymentPurposeClientItem> getSelectedItems() {
        return model.getSelectedRowDataList();
    }

    /**
     * Re-reads the server date on each call, unlike dat, passes it through
     * PbUtils.obtainLastMilliSecondOfDay and converts the result to java.sql.Date.
     */
    public Date getTomorrow() {
        return new Date(PbUtils.obtainLastMilliSecondOfDay(PbSystemData.getServerDate()).getTime());
    }

    public PbDocument getSelectedDoc() {
        AMLPaymentPurposeClientItem item = getSelectedItem();
        return item != null ? item.getDoc() : null;
    }

    public Boolean getIsSelected() {
        return getSelectedItem() != null;
    }

    @Override
    public Boolean getIsAdmin() {
        return ejbMainSingleton.isAdmin();
    }

    public void refreshListListener(ActionEvent actionEvent) {
        doRefresh();
    }

    /**
     * With no selection an empty outcome is returned and nothing is loaded; otherwise the
     * document's fields are loaded before the outcome is returned.
     */
    public String prepareEditOld() {
        if (getSelectedItem() == null) {
               return "";
           }
        ejbDoc.obtainFields(getSelectedDoc());
        return "editOld";
    }

    public String prepareViewOld() {
        if (getSelectedItem() == null) {
               return "";
           }
        ejbDoc.obtainFields(getSelectedDoc());
        return "view";
    }

    /**
     * Does nothing without a selection. The target page gets the loaded document and a read-only
     * flag that negates the same step-access check as getCanEdit. It also gets the history-button
     * flag, the AMLPurpose tab as default, back navigation off, and the current filter date range.
     */
    public void prepareViewOrEditInNewTab(ActionEvent actionEvent) {
        if (getSelectedItem() != null) {
            PbDocument doc = getSelectedItem().getDoc();
            ejbDoc.obtainFields(doc);
            Map<String, Object> properties = new HashMap<String, Object>();
            // hasStepAccess receives the document's state as both arguments; the result is unboxed
            // by !canEdit below.
            Boolean canEdit = ejbWorkFlow.hasStepAccess(getSelectedItem().getDoc().getState(), getSelectedItem().getDoc().getState());
            properties.put("PbReadOnly", !canEdit);
            properties.put("showHistoryButtons", getIsPrivilegedUser());
            properties.put("CreateNew", false);
            properties.put("client", doc);
            properties.put("canGoBack", false);
            properties.put("defaultClientTab", "AMLPurpose");
            properties.put("amlPurposeDatePaymentFrom", filterParams.getDatePaymentFrom());
            properties.put("amlPurposeDatePaymentTo", filterParams.getDatePaymentTo());
            JSFUtils.openInNewTab(new PbNavigationTarget(UIManager.Page.AMLCLIENTEDIT.toString(), properties));
        }
    }

    public Boolean getCanEdit() {
        if (getSelectedItem() == null) {
            return Boolean.FALSE;
        }

        return ejbWorkFlow.hasStepAccess(getSelectedItem().getDoc().getState(), getSelectedItem().getDoc().getState());
    }

    /**
     * Only the first bound toolbar is kept and later calls are ignored. It is held through a
     * ComponentReference, and getToolbar resolves it, giving null until one is bound.
     */
    public void setToolbar(RichToolbar toolbar) {
        if (this.toolbar == null) {
            this.toolbar = ComponentReference.newUIComponentReference(toolbar);
        }
    }

    public RichToolbar getToolbar() {
        return toolbar == null ? null : toolbar.getComponent();
    }

    /**
     * Reloads the model, then queues a partial re-render for each bound component. The two
     * transport clears run only when the purpose panel is bound.
     */
    public void doRefresh() {
        model.refresh();
        if (getToolbar() != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(getToolbar());
        }
        if (getCntrPurposeGroup() != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrPurposeGroup());
            PbTransportUtils.clear(new String[] {"ru.welvatec.aml.AMLPaymentPurposeComponent"});
            PbTransportUtils.clear(new String[] {"ru.welvatec.lowerlevel.ClientPaymentsSimple01Component"});
        }
    }

    public Boolean getIsPrivilegedUser() {
       return ejbMainSingleton.canViewHistoryButtons();
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getBtnName() {
        return btnName;
    }

    /**
     * The model records the selection first, so the purpose panel re-renders for the newly
     * selected row.
     */
    public void onSelect(SelectionEvent selectionEvent) {
        model.onSelect(selectionEvent);
        if (getCntrPurposeGroup() != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrPurposeGroup());
        }
    }

    public void setCntrPurposeGroup(RichPanelGroupLayout cntrPurposeGroup) {
        if (this.cntrPurposeGroup == null) {
            this.cntrPurposeGroup = ComponentReference.newUIComponentReference(cntrPurposeGroup);
        }
    }

    public RichPanelGroupLayout getCntrPurposeGroup() {
        return cntrPurposeGroup == null ? null : cntrPurposeGroup.getComponent();
    }

    /**
     * The document found by id is kept for getSelectedPayment in both branches. inNewTab is
     * unboxed, so it must not be null. The new tab receives the payment with back navigation off;
     * otherwise the viewPayment outcome is handled with no originating action.
     */
    public void onViewPayment(Long idPayment, Boolean inNewTab) {
        selectedPayment = ejbDoc.find(idPayment);
        if (inNewTab) {
            Map<String, Object> properties = new HashMap<String, Object>();
            properties.put("payment", selectedPayment);
            properties.put("canGoBack", false);
            JSFUtils.openInNewTab(new PbNavigationTarget(UIManager.Page.AMLPAYMENTEDIT.toString(), properties));
        } else {
            NavigationHandler navHndlr = FacesContext.getCurrentInstance().getApplication().getNavigationHandler();
            navHndlr.handleNavigation(FacesContext.getCurrentInstance(), null, "viewPayment");
        }
    }

    public PbDocument getSelectedPayment() {
        return selectedPayment;
    }

    /**
     * Built on the first call and cached for the bean's life. JUDICAL is always present, and IP
     * only if includeIPPayments was true at that moment, so later setting changes are not picked
     * up.
     */
    public List<SelectItem> getClientTypes() {
        if (clientTypes == null) {
            clientTypes = new ArrayList<SelectItem>();
            clientTypes.add(new SelectItem(ClientType.JUDICAL, ClientType.JUDICAL.getVisibleValue()));
            if (includeIPPayments()) {
                clientTypes.add(new SelectItem(ClientType.IP, ClientType.IP.getVisibleValue()));
            }
        }
        return clientTypes;
    }

    /**
     * True when either the online or the offline IP-client check setting is on. Both settings are
     * read on every call, including from the constructor.
     */
    protected Boolean includeIPPayments() {
        return ejbAMLLogic.obtainBooleanAMlSetting("OnlineCheckIPClient") ||
               ejbAMLLogic.obtainBooleanAMlSetting("OfflineCheckIPClient");
    }

    public Boolean getNeedRenderClientTypePrefilter() {
        return includeIPPayments();
    }
}
