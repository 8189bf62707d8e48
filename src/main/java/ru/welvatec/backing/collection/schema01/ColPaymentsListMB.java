/*
 * Backs a page that lists collection payments and lets the user open the debt a payment belongs
 * to, or move selected payments to the DELETED or FINISHED state. The constructor builds default
 * filter parameters and wraps ejbBrowse.listPayments in a PbTableModel bound to the collectionData
 * EL expression. The table selection drives prepare() for edit or view navigation and the getCan*
 * getters that enable buttons. Deleting or confirming needs btnName to be set by the pressed
 * button first: getMsgBox and onConfirm both map it to a target state through obtainTargetState
 * and act only on the selected documents the workflow allows to move there.
 */
package ru.welvatec.backing.collection.schema01;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.clients.ClientType;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowse01;
import ru.welvatec.collection.schema1.TemporalEntity.ColPaymentItem;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.general.PlanOrFact;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.web.collection.TemporalEntity.PaymentSearchParameters01;

public class ColPaymentsListMB extends PbAbstractWebBeanWithTransport{

    /**
     * The two state fields below are looked up by this type's id, so this field must stay declared
     * before them; Java runs field initializers in textual order.
     */
    protected final PbDocumentType paymentDocType = ejbDocType.find("CollectionPayment");
    protected final State deletedState =
        ejbDocType.findState(paymentDocType.getId(), "DELETED");
    protected final State finishedState =
        ejbDocType.findState(paymentDocType.getId(), "FINISHED");
    /**
     * Each bean instance does its own EJB lookup when it is constructed.
     */
    protected CollectionBrowse01 ejbBrowse =
        (CollectionBrowse01) PbUtils.lookupEjb(CollectionBrowse01.class);

    private RichToolbar toolbar;
    private PbTableModel<ColPaymentItem> collectionModel;
    private RichPopup controlPopUp;
    private PbDocument editItem;
    private String btnName;
    private PaymentSearchParameters01 filterParams;
    /**
     * The users list is filled once in the constructor and never rebuilt.
     */
    private List<SelectItem> users = new ArrayList<>();
    private List<SelectItem> planOrFacts;
    private List<SelectItem> clientTypes;
    
    public ColPaymentsListMB() {
        super();
        
        // The date is written only when pageFlowScope has none yet, so a date already set in the
        // same page flow is kept.
        if (JSFUtils.getELValue("#{pageFlowScope.currentDate}", Date.class) == null){
            JSFUtils.setELValue("#{pageFlowScope.currentDate}", PbSystemData.getServerDate());
        }
        // filterParams must be assigned before collectionModel is built, because getCollectionData
        // reads every filter value through getFilterParams().
        filterParams = new PaymentSearchParameters01(BigDecimal.ZERO, PbSystemData.getServerDate(), 
                                                     PbSystemData.getServerDate(), PlanOrFact.FACTONLY, null, ejbGloss, null);
        // The model is keyed by the "id" property and seeded with the rows for the default filter.
        collectionModel = new PbTableModel("#{pageFlowScope.ColPaymentsListMB.collectionData}", getCollectionData(), "id");

        // The blank first item lets the filter run with no responsible user. Holders of the listed
        // roles can pick any user that is active in the USER glossary on the server date. Everyone
        // else is offered only themselves.
        users.add(new SelectItem("", ""));
        if(getIsCollectionRUKOrAdmin()) {
            for (Glossary rec : ejbGloss.findAllActive("USER", 
                                                       PbSystemData.getServerDate())) {
                users.add(new SelectItem(rec.getId(), rec.getVisibleValue()));
            }
        } else {
            users.add(new SelectItem(ejbMainSingleton.obtainCurrentUserId(), ejbMainSingleton.obtainCurrentUserName()));
        }
    }

    public void setCollectionModel(PbTableModel<ColPaymentItem> collectionModel) {
        this.collectionModel = collectionModel;
    }

    public PbTableModel<ColPaymentItem> getCollectionModel() {
        return collectionModel;
    }

    /**
     * Each call runs a fresh query built from the current filter values, so changing filterParams
     * affects the next call and nothing cached.
     */
    public List<ColPaymentItem> getCollectionData() {
        return ejbBrowse.listPayments(getFilterParams().getDatFrom(), getFilterParams().getDatTo(), 
            getFilterParams().getSumMin(), getFilterParams().getPlanOrFact(), getFilterParams().getResponsibleId(), 
            getFilterParams().getSubdivisionId(), getFilterParams().getListClientType());
    }

    public void setToolbar(RichToolbar toolbar) {
        this.toolbar = toolbar;
    }

    public RichToolbar getToolbar() {
        return toolbar;
    }

    public void setControlPopUp(RichPopup controlPopUp) {
        this.controlPopUp = controlPopUp;
    }

    public RichPopup getControlPopUp() {
        return controlPopUp;
    }

    /**
     * An empty outcome keeps the user on the page. editItem is replaced only when prepare() found
     * a document, so a failed attempt leaves the previous item in place.
     */
    public String prepareEditOld() {
        PbDocument wrk = prepare();
        if (wrk == null) {
            return "";
        }
        editItem = wrk;
        return "editOld";
    }

    public String prepareViewOld() {
        PbDocument wrk = prepare();
        if (wrk == null) {
            return "";
        }
        editItem = wrk;
        return "view";
    }

    /**
     * Selected rows are copied into a TreeSet, so rows the ColPaymentItem ordering treats as equal
     * count once. The document returned is the debt, loaded through the row's getIdDebt, not the
     * payment itself. With one selected row and no debt id an error message is shown. If the
     * lookup throws, the error is logged and null is returned with no message. A selection of zero
     * rows or more than one row yields an info message and null.
     */
    private PbDocument prepare() {
        PbDocument ret = null;
        SortedSet<ColPaymentItem> lst = new TreeSet<ColPaymentItem>(collectionModel.getSelectedRowDataList());
        if (lst.size() == 1) {
            Long id = lst.first().getIdDebt();
            if (id == null) {
                FacesMessage msg =
                    new FacesMessage(FacesMessage.SEVERITY_ERROR, "Платеж не привязан к долгу", 
                                     "Платеж не привязан к долгу");
                JSFUtils.addMessage(null, msg);
            } else {
                try {
                    ret = ejbDoc.find(id);
                } catch (Exception ex) {
                    JSFUtils.logError(ex);
                }
            }
        } else if (lst.size() > 1) {
            FacesMessage msg =
                new FacesMessage(FacesMessage.SEVERITY_INFO, "Требуется выбрать только один документ", 
                                 "Требуется выбрать только один документ");
            JSFUtils.addMessage(null, msg);
        } else {
            FacesMessage msg =
                new FacesMessage(FacesMessage.SEVERITY_INFO, "Требуется выбрать документ", 
                                 "Требуется выбрать документ");
            JSFUtils.addMessage(null, msg);
        }
        return ret;
    }
    
    /**
     * The toolbar is re-rendered after the refresh so the button getters are evaluated against the
     * new rows.
     */
    public void doRefresh() {
        collectionModel.refresh();
        AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
    }
    
        /**
         * Only the ok outcome does anything. obtainTargetState is called outside the try, so an
         * unknown btnName propagates as WrongParametersException. id is set before each moveState,
         * so the error log names the document whose move threw. It stays 0 if the failure comes
         * before the first document.
         */
        public void onConfirm(DialogEvent dialogEvent) {
        Long id = 0L;
        FacesMessage msg = null;
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            int count = 0;
            String targetState = obtainTargetState();
            try {
                // obtainAccessable narrows the selected keys to the documents the workflow lets
                // this user move to targetState. For example, 3 selected with 2 allowed gives a
                // count of 2 in the message.
                for (PbDocument doc: ejbWorkFlow.obtainAccessable(
                    collectionModel.getSelectedWrappedKeyList(), targetState, null)) {
                    id = doc.getId();
                    ejbWorkFlow.moveState(doc, targetState, null);
                    count++;
                }
                if (btnName.equals("delButton")) {
                    msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Удаление платежей", 
                        "Количество удаленных платежей " + count + ".");
                } else if (btnName.equals("confirmButton")) {
                    msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Подтверждение платежей", 
                        "Количество подтвержденных платежей " + count + ".");
                }
                JSFUtils.addMessage(null, msg);
                collectionModel.refresh();
                AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
            } catch (Exception ex) {
                String errInfo = (btnName.equals("delButton")) ? "Ошибка при удалении" : "Ошибка при обработке";
                JSFUtils.logError(errInfo, errInfo + " " + id.toString(), ex);
                // On error the popup is closed with no success message; the table shows what was moved.
                collectionModel.refresh();
                AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
                controlPopUp.cancel();
            }
        }
    }
    
    /**
     * Builds the confirmation text from the same accessible-document query that onConfirm uses.
     * With more than one document it shows only their number. Otherwise it describes the first one
     * with its type name, its date as dd.MM.yyyy and its "Total" field.
     */
    public String getMsgBox(){
        String mes;
        List<PbDocument> lst = ejbWorkFlow.obtainAccessable(collectionModel.getSelectedWrappedKeyList(), obtainTargetState(), null);
        if (lst.size() > 1) {
            mes = "Количество документов" + lst.size() + ".";
        } else {
            mes = ejbDocType.find(lst.get(0).getTypD()).getVisibleValue() + ". Дата " + new java.text.SimpleDateFormat("dd.MM.yyyy").format(lst.get(0).getDat()) + 
            ". Сумма " + lst.get(0).obtainStringFieldValue("Total");
        }
        
        if (btnName.equals("delButton")) {
            return "Подтвердите удаление. " + mes;
        } else if (btnName.equals("confirmButton")) {
            return "Подтверждение платежей. " + mes;
        } else {
            return "Ошибка! Нажмите отмена!";
        }
    }
    
    /**
     * The roles are passed as one comma-separated string.
     */
    public Boolean getIsCollectionRUKOrAdmin() {
        return ejbMainSingleton.isUserInRoles("PbAdmin,PbFilialAdmin,CollectionRUK");
    }
    
    public Boolean getIsPrivilegedUser() {
        return ejbMainSingleton.canViewHistoryButtons();
    }

    public void setEditItem(PbDocument editItem) {
        this.editItem = editItem;
    }

    public PbDocument getEditItem() {
        return editItem;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getBtnName() {
        return btnName;
    }
    
    /**
     * Editing first needs the view rights from getCanView(). The payment and its parent debt are
     * then reloaded, and edit rights mean the workflow permits a step from the debt's current
     * state to that same state.
     */
    public Boolean getCanEdit(){
        if(getCanView() == false) return false;
        
        PbDocument payment = ejbDoc.find(((ColPaymentItem)collectionModel.getSelectedRowData()).getId(), Collections.emptyList());
        Long idDebt = payment.getParentId();
        PbDocument debt = ejbDoc.find(idDebt, Collections.emptyList());
        return ejbWorkFlow.hasStepAccess(debt.getState(), debt.getState());
    }
    
    /**
     * True only when exactly one row is selected, the payment document has a parent id and the
     * workflow grants access to that parent.
     */
    public Boolean getCanView(){
        if(getIsOneSelected() == false) return false;
        
        PbDocument payment = ejbDoc.find(((ColPaymentItem)collectionModel.getSelectedRowData()).getId(), Collections.emptyList());
        Long idDebt = payment.getParentId();
        if(idDebt == null) {
            return false;
        } else {
            return ejbWorkFlow.hasAccess(idDebt);
        }
    }
    
    public Boolean getCanDelete(){
        return testCanMoveSelected(deletedState);
    }
    
    public Boolean getCanConfirm(){
        return testCanMoveSelected(finishedState);
    }
    
    /**
     * True as soon as one selected document is not already in the given state and the workflow
     * permits a step from its current state into it. For example, with one selected payment
     * already DELETED and another the user may move, delete is enabled. Documents already in the
     * state are skipped, and an empty selection gives false.
     */
    private Boolean testCanMoveSelected(State state){
        Boolean ret = false;
        for (Long id : collectionModel.getSelectedWrappedKeyList()) {
            PbDocument doc = ejbDoc.find(id, Collections.emptyList());
            if (state.equals(doc.getState()))
                continue;
            if (ejbWorkFlow.hasStepAccess(doc.getState(), state)) {
                ret = true;
                break;
            }
        }
        return ret;
    }
    
    /**
     * Counts selected row keys directly, unlike prepare(), which counts rows after de-duplicating
     * them in a TreeSet.
     */
    private Boolean getIsOneSelected(){
        return collectionModel.getSelectedRowKeyList().size() == 1;
    }

    public void reSelect(ActionEvent actionEvent) {
        collectionModel.refresh();
        // The toolbar binding may not exist yet, so it is targeted only when set.
        if(toolbar != null){
            AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
        }
    }

    public void setFilterParams(PaymentSearchParameters01 filterParams) {
        this.filterParams = filterParams;
    }

    public PaymentSearchParameters01 getFilterParams() {
        return filterParams;
    }
    
    /**
     * Built once per bean, in the order plan only, fact only, all.
     */
    public List<SelectItem> getPlanOrFacts(){
        if(planOrFacts == null){
            planOrFacts = new ArrayList<>();
            planOrFacts.add(new SelectItem(PlanOrFact.PLANONLY, PlanOrFact.PLANONLY.getVisibleValue()));
            planOrFacts.add(new SelectItem(PlanOrFact.FACTONLY, PlanOrFact.FACTONLY.getVisibleValue()));
            planOrFacts.add(new SelectItem(PlanOrFact.ALL, PlanOrFact.ALL.getVisibleValue()));
        }
        return planOrFacts;
    }
    
    /**
     * These codes match the deletedState and finishedState lookups used to enable the buttons. Any
     * other btnName throws WrongParametersException, and a null btnName throws
     * NullPointerException from equals.
     */
    private String obtainTargetState(){
        if(btnName.equals("delButton")) return "DELETED";
        if(btnName.equals("confirmButton")) return "FINISHED"; 
    
        throw new WrongParametersException(
          "Значение btnName может быть равно только chButton или confirmButton. Вместо этого передано "
          +btnName);
    }

    public List<SelectItem> getUsers() {
      return users;
    }
    
    /**
     * Fixed answers for this bean: no stage separation, no subdivision or client-type prefilter
     * and no legal responsible.
     */
    public Boolean getResponsibleStagesSeparation(){
        return false;
    }
    
    public Boolean getNeedRenderSubdivisionPrefilter(){
        return false;
    }
    
    public Boolean getShowLegalResponsible(){
        return false;
    }
    
    public String getResponsibleSoftVisibleValue(){
        return "Ответственный Soft";
    }
    
    public String getResponsibleHardVisibleValue(){
        return "Ответственный Hard";
    }
    
    public Boolean getNeedRenderClientTypePrefilter(){
        return false;
    }
    
    /**
     * Built once, with one item per ClientType in declaration order, each keyed by the enum
     * constant itself.
     */
    public List<SelectItem> getClientTypes(){
        if(clientTypes == null){
            clientTypes = new ArrayList<SelectItem>();
            for(ClientType type : ClientType.values()){
                clientTypes.add(new SelectItem(type, type.getVisibleValue()));
            }
        }
        return clientTypes;
    }
    
}
