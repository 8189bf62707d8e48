package ru.welvatec.backing.collection.schema01;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.application.NavigationHandler;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.SortSelectItemsByVisibleValue;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.backing.general.PbCompositeUtils;
import ru.welvatec.collection.TemporalEntity.CoDebitor;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.entity.State;
import ru.welvatec.general.DataCtrl.GeneralBrowses;
import ru.welvatec.general.TemporalEntity.CommentItem;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.tabs.collection.DebtTabsModel;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.collection.backing.schema01.ColMBSupport01;

/**
 * Backing bean for editing one debt document. Lazily filled fields (move flags, comments,
 * co-debitor lists, select items) stay null until first read, and setting one back to null makes
 * its getter reload it.
 */
public class DebtEditMB extends PbAbstractWebBeanWithTransport {

    protected CollectionGeneralLogic ejbLogic = (CollectionGeneralLogic) PbTransportUtils.getEjb(CollectionGeneralLogic.class);
    protected GeneralBrowses ejbGeneralBrowse = (GeneralBrowses) PbTransportUtils.getEjb(GeneralBrowses.class);
    protected ColMBSupport01 ejbSupport = (ColMBSupport01) PbTransportUtils.getEjb(ColMBSupport01.class);
    
    protected PbDocument debt;
    protected PbDocument mainDebitor;         
    private PbDocFilterParameters bailiffFilter;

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
    private Long responsible;
    private Date wrkDate;
    private RichPanelGroupLayout cntrPanelEditSaldo;
    private RichPanelGroupLayout cntrPanelVneshnSaldo;
    private RichPanelGroupLayout cntrPanelForTableSaldo;
    private PbDocument editItemPayment;
    private PbDocument editItemExecution;
    private List<PbDocument> allClients;    
    protected RichPopup cntrPopDel;
    protected RichPopup cntrPopChangeResponsible;
    protected RichPanelGroupLayout cntrPanelVneshnPayment;
    protected RichPanelGroupLayout cntrPanelEditPayment;
    protected RichPanelGroupLayout cntrPanelForTablePayment;
    protected RichToolbar cntrHeaderBar;
    private RichPanelGroupLayout cntrPanelVneshnExecution;
    private RichPanelGroupLayout cntrPanelEditExecution;
    private RichPanelGroupLayout cntrPanelForTableExecution;
    protected DebtTabsModel tabsModel;

    /**
     * Saves the debt together with every client-role document and only those legal cases the
     * read-only checks allow to be edited.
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
        
        ejbSupport.saveDebt(debt, mainDebitor, getMainDebitorJobConnector(),  getCoDebitors(), docsToSave);
        
        // Visible values are refreshed after saveDebt so the co-debitor labels show the saved
        // data.
        for(CoDebitor coDebitor:getCoDebitors()) {            
            coDebitor.refreshVisibleValue(ejbUtility);
        }
        refreshLegalCaseList();
        refreshAddLegalCaseList();
        // Clears the contact list component's transport data so it is reloaded after the save.
        PbTransportUtils.clear(new String[] {"ru.welvatec.collection.ContactListComponent"});
        
        // The tabs and header bar are redrawn last, once all lists reflect the saved state.
        tabsModel.refresh();
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrHeaderBar);
    }      
    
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
     * Unlike the other move flags, this also needs obtainExecutionList to return at least one
     * entry for this debt.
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
     * With a null target state, access is tested from the current state to itself. A target equal
     * to the current state always gives false, so a debt already in SOFT cannot move to SOFT.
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
     * Returns "back" to navigate after a successful move, or "" to stay on the page after
     * validation errors or a failed move.
     */
    protected String move(String stateCode) {
        String ret = "";
        List<String> err;
        // Validation is skipped in read-only mode and for a move to CREATED.
        if(pbReadOnly || "CREATED".equals(stateCode)){
            err=Collections.emptyList();
        }
        else { 
            // A debt still in CREATED is checked in full, including debitors; later moves only
            // check scans.
            if("CREATED".equals(debt.getState().getCode())){
                err=ejbLogic.validateDebt(debt, mainDebitor, coDebitors, stateCode);
            }
            else{
                err =  ejbLogic.validateScans(debt, mainDebitor, stateCode);
            }
        }

        if (err.size() > 0) {
            for(String str:err) {
                JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Проверка долга", str);
            }            
            return ret;
        }
        // The save happens before the state move, so a failing moveState leaves the edits saved,
        // as the error text says.
        if(!pbReadOnly){
            doSave();
        }
        try {
            debt = ejbWorkFlow.moveState(debt, stateCode, obtainMoveAdditionalParameter(stateCode));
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
     * Loaded once; sendComment nulls it to force a reload.
     */
    public List<CommentItem> getLstComments() {
        if (lstComments == null) {
            lstComments = ejbGeneralBrowse.listComments(debt);
        }
        return lstComments;
    }

    /**
     * The comment is created as a child of the debt and moved straight to FINISHED. Clearing
     * newComment disables sending again until new text is typed.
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
     * False for null or empty text; whitespace-only text still counts as sendable.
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
    
    public int getNmbAddClients() {
        return getCoDebitors().size(); 
    }
    
    /**
     * Acts only on OK with a selected client id. When there is exactly one co-debitor, that one is
     * removed whatever id was selected.
     */
    public void listenDelClient(DialogEvent dialogEvent) {
        if ((dialogEvent.getOutcome() == DialogEvent.Outcome.ok) && (idClientForDelete != null)) {
            try {
                // with a single co-debitor that one is removed
                if (getNmbAddClients() == 1) {
                    idClientForDelete = getCoDebitors().get(0).getDoc().getId();
                }
                // The name is read before removal for the confirmation message.
                String fio = ejbUtility.obtainFIO(idClientForDelete);
                ejbLogic.removeClientFromDebt(debt.getId(), idClientForDelete, false);
                FacesMessage msg =  new FacesMessage(FacesMessage.SEVERITY_INFO, "Удаление клиента из информации о долге", "Удален "+fio);
                // Nulling these caches makes every list of clients reload without the removed one.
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
                // The popup is closed on failure only; on success it is left to the dialog.
                cntrPopDel.cancel();
            }                
        }
    }
    
    /**
     * The responsible user is written and the debt is moved to its own current state to apply the
     * change. Navigation goes through NavigationHandler because a dialog listener cannot return an
     * outcome.
     */
    public void listenChangeResponsible(DialogEvent dialogEvent) {
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            try {            
                ejbDoc.putFieldValue(debt, "Responsible", responsible);
                new FacesMessage(FacesMessage.SEVERITY_INFO, "Обработка документа", "Обработан документ номер "+debt.obtainFieldValue("NOMDOG"));
                String targState = debt.getState().getCode();
                ejbWorkFlow.moveState(debt, targState, null);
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
     * Assumes at least one co-debitor; an empty list throws IndexOutOfBoundsException.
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

    public List<SelectItem> getSelectItems() {
        if (selectItems == null) {
            formArrayClinetsForDelete();
        }
        return selectItems;
    }
    
    /**
     * Lists only co-debitors whose current state has step access to the DELETED state of
     * FrontOfficeClient, sorted by label.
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
     * A CREATED payment is moved to PENDING; any other payment is moved to its own state, which
     * re-saves it. The payment list, graph, last payment and saldos are then refreshed.
     */
    public void doSavePayment(ActionEvent actionEvent) {
        getEditItemPayment().setDat(wrkDate);
        String stateCode = editItemPayment.getState().getCode();
        if (stateCode.equals("CREATED")) {
            stateCode = "PENDING";
        }
        ejbWorkFlow.moveState(getEditItemPayment(), stateCode, null);
        refreshPaymentList();
        refreshPaymentGraph();
        PbCompositeUtils.switchEditMode(false, cntrPanelVneshnPayment, cntrPanelEditPayment, cntrPanelForTablePayment);
        reloadLastPayment();
        refreshSaldos();
    }

    /**
     * A new execution (null id) takes its parent id from the document named by its IdInstance
     * field.
     */
    public void doSaveExecution(ActionEvent actionEvent) {
        // a new execution takes the parent of its instance document
        if (getEditItemExecution().getId() == null) {
            getEditItemExecution().setParentId(ejbDoc.find((Long)getEditItemExecution().obtainFieldValue("IdInstance"), Collections.emptyList()).getParentId());
        }
        getEditItemExecution().setDat(wrkDate);
        String stateCode = editItemExecution.getState().getCode();
        // Moving to the execution's own state saves it with the hook parameter.
        ejbWorkFlow.moveState(getEditItemExecution(), stateCode, obtainExecutionAdditionalParameter());
        refreshExecutionList();
        PbCompositeUtils.switchEditMode(false, cntrPanelVneshnExecution, cntrPanelEditExecution, cntrPanelForTableExecution);

    }
    
    /**
     * Hook for the move parameter of an execution save; null here.
     */
    protected Object obtainExecutionAdditionalParameter() { 
        return null;
    }

    /**
     * checkConfirmExecution returns null when the data is complete. Otherwise an error is shown
     * and nothing is moved.
     */
    public void doSaveAndConfirmExecution(ActionEvent actionEvent) {
        String err = checkConfirmExecution();
        if  (err != null) {
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Не полные данные", err);
            return;
        }
        // The target state is chosen by the logic bean, not fixed here.
        ejbWorkFlow.moveState(getEditItemExecution(), ejbLogic.obtainNextStateCodeExecution(getEditItemExecution()), null);        
        refreshExecutionList();
        PbCompositeUtils.switchEditMode(false, cntrPanelVneshnExecution, cntrPanelEditExecution, cntrPanelForTableExecution);
    }

    public void doSaveAndCorrectExecution(ActionEvent actionEvent) {
        ejbWorkFlow.moveState(getEditItemExecution(), "CORRECT", null);        
        refreshExecutionList();
        PbCompositeUtils.switchEditMode(false, cntrPanelVneshnExecution, cntrPanelEditExecution, cntrPanelForTableExecution);
    }

    public void doSaveAndConfirmPayment(ActionEvent actionEvent) {
        getEditItemPayment().setDat(wrkDate);
        ejbWorkFlow.moveState(getEditItemPayment(), "FINISHED", null);        
        refreshPaymentList();
        refreshPaymentGraph();
        PbCompositeUtils.switchEditMode(false, cntrPanelVneshnPayment, cntrPanelEditPayment, cntrPanelForTablePayment);
        
        reloadLastPayment();
        refreshSaldos();
    }

    public void doSaveSaldo(ActionEvent actionEvent) {
        getEditItemSaldo().setDat(wrkDate);
        // The saldo is finished with the debt passed as the additional move parameter.
        ejbWorkFlow.moveState(getEditItemSaldo(), "FINISHED",debt);
        refreshSaldoList();
        refreshPaymentGraph();
        PbCompositeUtils.switchEditMode(false, cntrPanelVneshnSaldo, cntrPanelEditSaldo, cntrPanelForTableSaldo);
        
        reloadSaldo();
    }
    
    /**
     * Cancel drops the edited item and returns to the table view without saving.
     */
    public void doCancelSaldo(ActionEvent actionEvent) {
        setEditItemSaldo(null);
        PbCompositeUtils.switchEditMode(false, cntrPanelVneshnSaldo, cntrPanelEditSaldo, cntrPanelForTableSaldo);
    }

    public void doCancelPayment(ActionEvent actionEvent) {
        setEditItemPayment(null);
        PbCompositeUtils.switchEditMode(false, cntrPanelVneshnPayment, cntrPanelEditPayment, cntrPanelForTablePayment);
    }

    public void doCancelExecution(ActionEvent actionEvent) {
        setEditItemExecution(null);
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
     * The read-only mode is set before the item is loaded and the edit panel is shown.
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
        // The bailiff filter is reset so it is built again for the newly selected execution.
        bailiffFilter = null;
        setReadOnlyModeExecution(!edit);
        setEditItemExecution(ejbDoc.find(getSelectedExecutionId()));
        PbCompositeUtils.switchEditMode(true, cntrPanelVneshnExecution, cntrPanelEditExecution, cntrPanelForTableExecution);
        
    }

    public Boolean getCanEditSaldo() {
        return testCanMove(getSelectedSaldoId(), null);
    }    
    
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
}
