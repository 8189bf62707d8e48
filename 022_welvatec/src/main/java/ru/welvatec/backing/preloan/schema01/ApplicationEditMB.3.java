package ru.welvatec.backing.preloan.schema01;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.faces.application.FacesMessage;
import javax.faces.application.NavigationHandler;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.myfaces.trinidad.component.UIXGroup;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.RowKeySet;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbPage;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.entity.State;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.general.DataCtrl.GeneralBrowses;
import ru.welvatec.general.TemporalEntity.CommentItem;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.TemporalEntity.CoApplicant;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.preloan.PlSchema01EJB;
import ru.welvatec.web.preloan.TemporalEntity.Application01;
import ru.welvatec.web.preloan.TemporalEntity.CheckItem;

/**
 * Backing bean for editing a preloan application. The Boolean can* fields cache permission checks:
 * null means not yet computed, and once set a value is kept for the bean's lifetime.
 */
public class ApplicationEditMB extends PbAbstractWebBeanWithTransport {

    /**
     * Service handles are looked up once, when the bean is constructed.
     */
    protected preloanGeneralLogic ejbLogic = (preloanGeneralLogic)(PbTransportUtils.getEjb(preloanGeneralLogic.class));

    protected PlSchema01EJB ejbPlSchema = (PlSchema01EJB)(PbTransportUtils.getEjb(PlSchema01EJB.class));
    protected PbDocumentTypeController ejbDocType = (PbDocumentTypeController)(PbTransportUtils.getEjb(PbDocumentTypeController.class));
    private GeneralBrowses ejbGeneralBrowse = (GeneralBrowses)(PbTransportUtils.getEjb(GeneralBrowses.class));


    private Boolean canRejectClient;
    protected String btnName;

    public Boolean getCanSendHeads() {
        // Computed once; later changes to the application state do not refresh this flag.
        if(canSendHeads==null){
            if(getIsSchemeSeven()){
                String nextStateCode = ejbLogic.obtainNextStateCodeApplication(application);
                State heads = ejbDocType.findState(application.getTypD(), "HEADS");
                // Hidden when the ordinary next step already leads to HEADS, so the separate
                // button would duplicate moveFurther.
                canSendHeads = !"HEADS".equals(nextStateCode) && testCanMove(heads);
            } else {
              canSendHeads = false;
            }
        }
        return canSendHeads;
    }

    public Boolean getCanReject() {
        if(canReject==null){
            // In SUBMITTED2 only an admin or a PreLoanTAR user may reject; everyone else is
            // refused without asking the workflow.
            if(application.getState().getCode().equals("SUBMITTED2") && !ejbMainSingleton.isAdmin() && !ejbMainSingleton.isUserInRoles("PreLoanTAR")){
                canReject = false;
            }else{
                String wrk = ejbLogic.obtainRejectStateCodeApplication(application);
                // No reject state for the current state means rejection is not offered.
                canReject = wrk == null ? false : testCanMove(ejbDocType.findState(application.getTypD(), wrk));
            }

        }
        return canReject;
    }

    public Boolean getCanRejectClient() {
        if(canRejectClient==null){
            canRejectClient = testCanMove(ejbDocType.findState(application.getTypD(), "REJCLIENT"));
        }
        return canRejectClient;
    }

    public Boolean getCanReturn() {
        if(canReturn==null){
            // Return from APPROVED2 is offered by getCanReturnApproved instead; the two flags are
            // never true together.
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
        return move(ejbLogic.obtainReturnStateCodeApplication(application), false);
    }

    /**
     * A null target checks access to the current state itself. A target equal to the current state
     * is refused, since it would not be a move.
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

            String nextStateCode = ejbLogic.obtainNextStateCodeApplication(application);
            if(getIsSchemeSeven()){
                // Scheme seven is validated against the next state before move, which validates
                // again with the full client data. Any error keeps the user on the page.
                List<String> err = ejbLogic.validateApplication(application, nextStateCode, false);

                if (err.size() > 0) {
                    for (String strErr : err) {
                        FacesMessage facesMsg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                                                 "Ошибка при валидации заявки",
                                                                 strErr);
                        FacesContext.getCurrentInstance().addMessage(null, facesMsg);
                    }
                    // An empty outcome means no navigation.
                    return "";
                }
            }
            return move(nextStateCode, true);
        } catch (Exception ex) {
            throw new BusinessLogicException("Проверка заявки " + applicationId.toString(), BusinessLogicException.obtainCause(ex));
        }
    }

    public String sendElc() {
        return move("ELC", true);
    }

    public String sendHeads() {
        return move("HEADS", true);
    }



    protected String move(String stateCode, boolean needValidate) {
        return move(stateCode, needValidate, null, false);
    }

    /**
     * Returns "back" after a successful state change and "" otherwise. Validation runs if
     * needValidate or onlyCheckScan is set; its errors go to the error list and nothing is saved
     * or moved.
     */
    protected String move(String stateCode, boolean needValidate, Object additionalParameter, Boolean onlyCheckScan) {
        clearErrorLst();

        String ret = "";
        List<String> err;
        if(needValidate || onlyCheckScan){
            err = ejbLogic.validateApplication(application, mainApplicant, coApplicants, stateCode,  obtainListClientsConnectors(), obtainListClientsRoles(), null, obtainCheckDoc(), null, onlyCheckScan);
        }else{
            // An empty list lets the error loop below run safely when validation is skipped.
            err = Collections.<String>emptyList();
        }


        if ((!needValidate && !onlyCheckScan) || err.size() <= 0) {
            if (!pbReadOnly) {
                try {
                    // Unsaved edits are saved before the state change so the workflow sees them.
                    // In read-only mode nothing is saved.
                    doSave();
                } catch (Exception ex) {
                    JSFUtils.logError("Ошибка при сохранении заявки",
                                    "Ошибка при сохранении заявки",
                                    ex);
                    // A failed save stops here and the state is not changed.
                    return ret;
                }
            }
            try {
                application = (PbDocument)ejbWorkFlow.moveState(application, stateCode, additionalParameter);
                ret = "back";
            } catch (Exception ex) {
                throw new BusinessLogicException("Заявка сохранена, но при ее обработке возникла ошибка.",
                                                 BusinessLogicException.obtainCause(ex));
            }
        } else {
            for (String str : err) {
                addErrorToLst(str);
            }
        }


        return ret;
    }

    public String reject() {
        // Full validation is skipped, but onlyCheckScan still runs the scan check, which can block
        // the rejection.
        return move(ejbLogic.obtainRejectStateCodeApplication(application), false, null, true);
    }

    public String rejectClient() {
        // Navigation happens inside the confirm callback, so this action returns null and stays on
        // the page.
        runWithConfirm("Перевести заявку в состояние 'Отказ Клиента'?", new Runnable(){
            public void run() {
                JSFUtils.handleNavigation(move("REJCLIENT", false));
            }
        });
        return null;
    }

    /**
     * Taken from the page current at construction; the bean and the page share this list.
     */
    protected final List<PbDocument> documentsToSave = PbPage.getCurrentInstance().getDocumentsToSave();

    public List<PbDocument> getDocumentsToSave() {
        return documentsToSave;
    }

    private List<Application01> lstSimilarDocs;

    public List<Application01> getLstSimilarDocs() {
        if(this.lstSimilarDocs == null){
            this.lstSimilarDocs = ejbPlSchema.findSimilar(this.application);
        }
        return this.lstSimilarDocs;
    }

    public void listenSelectSimilar(SelectionEvent selectionEvent) {
    }

    public void refreshSimilar(ActionEvent actionEvent) {
        // The next getLstSimilarDocs call reloads from the service.
        lstSimilarDocs = null;
    }

    public void refreshCheks(ActionEvent actionEvent) {
      // Clearing checkList first makes refreshCheckList rebuild it. The partial target re-renders
      // only the checks panel.
      checkList = null;
      refreshCheckList();
      getCntrPanelForTableChecks().setRendered(true);
      AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrPanelForTableChecks());
    }

    protected Long transportSelectedSimilarId;

    public Long getSelectedSimilarId() {
        // Precedence: cached id, then the id kept in pageFlowScope, then the table selection. Once
        // an id is known, later table selections are not read here.
        if(transportSelectedSimilarId==null){
            transportSelectedSimilarId = (Long)JSFUtils.getELValue("#{pageFlowScope.transportSelectedSimilarId}", Long.class);
        }

        if(transportSelectedSimilarId !=null){
            return transportSelectedSimilarId;
        }

        if(!getIsSelectedSimilar()){
            return null;
        }

        // Row is non-null here, because getIsSelectedSimilar returned true.
        Application01 row=(Application01)cntrTableSimilar.getSelectedRowData();
        return row.getId();
    }

    /**
     * Side effect: a selected row's id is cached and written to pageFlowScope, so it survives into
     * getSelectedSimilarId.
     */
    public Boolean getIsSelectedSimilar() {
        if (getLstSimilarDocs().size() == 0) return false;
        if (cntrTableSimilar == null) return false;
        RowKeySet rowKeySetSelected = cntrTableSimilar.getSelectedRowKeys();
        if (rowKeySetSelected == null) return false;
        if(rowKeySetSelected.size() < 1) return false;

        Application01 row=(Application01)cntrTableSimilar.getSelectedRowData();
        Boolean ret = row != null;
        if(ret){
            transportSelectedSimilarId = row.getId();
            JSFUtils.setELValue("#{pageFlowScope.transportSelectedSimilarId}", transportSelectedSimilarId);
        }

        return ret;
    }

    private Long idSimilar;

    public void setIdSimilar(Long idSimilar) {
        this.idSimilar = idSimilar;
    }

    public Long getIdSimilar() {
        return idSimilar;
    }

    private RichTable cntrTableSimilar;

    public void setCntrTableSimilar(RichTable cntrTableSimilar) {
        this.cntrTableSimilar = cntrTableSimilar;
    }

    public RichTable getCntrTableSimilar() {
        return cntrTableSimilar;
    }

    protected String backButtonCaption;

    public String getBackButtonCaption() {
        return backButtonCaption;
    }

    protected PbTableModel<CommentItem> commentsModel;

    public PbTableModel<CommentItem> getCommentsModel() {
        if(commentsModel==null){
            // Built once; later comment changes reach it through refresh().
            commentsModel = new PbTableModel<CommentItem>(obtainCommentsEL(), getComments(), "time", true, true);
        }
        return commentsModel;
    }

    public List<CommentItem> getComments() {
        // Not cached: every call queries the service.
        List<CommentItem> ret = ejbGeneralBrowse.listComments(this.application);
        return ret;
    }

    protected String obtainCommentsEL(){
        return "#{pageFlowScope.ApplicationEditMB.comments}";
    }


    private RichPanelGroupLayout cntrMainData;

    public void setCntrMainData(RichPanelGroupLayout cntrMainData) {
        this.cntrMainData = cntrMainData;
    }

    public RichPanelGroupLayout getCntrMainData() {
        return cntrMainData;
    }

    private class SortCommentItemByDateDesc implements Comparator{
           public int compare(Object o1, Object o2){
               // Arguments are swapped to sort newest first. A null time throws.
               return  ((CommentItem)o2).getTime().compareTo(((CommentItem)o1).getTime());
           }
    }

    public void sendComment(ActionEvent actionEvent) {
        addComment(newComment);
    }

    /**
     * Assumes getCommentsModel has already built commentsModel; otherwise refresh() below fails on
     * null.
     */
    protected void addComment(String commentText){
        Map<String, Object> fldValues = new HashMap<String, Object>();
        fldValues.put("Author", this.ejbMainSingleton.obtainCurrentUserId());
        fldValues.put("Time", PbSystemData.getServerTime());
        fldValues.put("Comment", commentText);
        // A comment is its own document linked to the application by id. It becomes visible only
        // after moving to FINISHED.
        PbDocument comment = ejbDoc.initiate("Comment", this.application.getId(), fldValues);
        comment = (PbDocument)ejbWorkFlow.moveState(comment, "FINISHED", null);
        commentsModel.refresh();
        // Clearing the text also disables the send button through getCanSendComment.
        newComment = null;
    }


    public String obtainFullCommentText(Long commentDocId){
        return (String)ejbDoc.find(commentDocId).obtainFieldValue("Comment");
    }

    public Boolean getCanSendComment() {
        // Whitespace-only text is still accepted.
        if (newComment == null)
            return false;

        if (newComment.equals(""))
            return false;

        return true;
    }

    public Boolean getCanDeleteComment() {
        if(commentsModel.getSelectedRowKey()!=null){
            CommentItem item = (CommentItem)commentsModel.getSelectedRowData();
            Long authorId = item.getAuthorId();
            // Only the comment's author may delete it.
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
        CommentItem item = (CommentItem)commentsModel.getSelectedRowData();
        Long commentId = item.getCommentDocId();
        PbDocument comment = ejbDoc.find(commentId);
        // Deleting moves the comment document to the DELETED state rather than removing it.
        ejbWorkFlow.moveState(comment, "DELETED", null);
        commentsModel.refresh();

        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrCommentsToolbar);
    }

    private RichToolbar cntrCommentsToolbar;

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
        return getCoApplicants().size();
    }

    protected Boolean refreshCoApplicants = false;
    protected Boolean refreshClientDocs = false;
    protected Boolean refreshConnectors = false;
    protected Boolean refreshAllApplicants = false;
    protected Boolean refreshCoApplicantDocs = false;
    private Boolean refreshReports = false;
    protected Boolean refreshJudicalApplicants = false;
    protected Boolean refreshRelatedForScanList = false;

    protected void clearAfterClientDelete(Long idDeleted){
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
        // With several co-applicants, idClientForDelete must already hold the chosen id. With
        // exactly one, it is replaced by that co-applicant's id.
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok && idClientForDelete != null) {
            try {
                if (getNmbAddClients() == 1) {
                    idClientForDelete = getCoApplicants().get(0).getDoc().getId();
                }

                // Returns null if the id matches no loaded co-applicant.
                PbDocument client = obtainCoApplicantById(idClientForDelete);
                String fio = ejbUtility.obtainFIO(client);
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
                // On failure the confirmation popup is closed.
                cntrPopDel.cancel();
            }
        }
        // Runs whatever the outcome was, so dependent tabs and lists are reloaded even after a
        // cancel.
        clearAfterClientDelete(idClientForDelete);
    }


    protected Long idClientForDelete;

    public void listenReturn(DialogEvent dialogEvent) {
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            try {
                // The second underwriter is stored before the state change, so the new state sees
                // it.
                ejbDoc.putFieldValue(application, "UnderWrighter2", underWrighter2);
                FacesMessage msg =
                    new FacesMessage(FacesMessage.SEVERITY_INFO, "Обработка заявки", "Обработана заявка номер " +
                                                                                 application.obtainFieldValue("Nomer"));
                // Only retButton moves back to the return state; any other button re-enters the
                // current state. btnName must be set before the dialog opens.
                String targState = btnName.equals("retButton")? (String)ejbLogic.obtainReturnStateCodeApplication(application): application.getState().getCode();
                ejbWorkFlow.moveState(application, targState, null);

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

    /**
     * Precondition: at least one co-applicant; an empty list throws.
     */
    public String getOnlyCoApplicantFio(){
        return getCoApplicants().get(0).getVisibleValue();
    }

    /**
     * Same precondition as getOnlyCoApplicantFio.
     */
    public Long getOnlyCoApplicantId(){
        return getCoApplicants().get(0).getDoc().getId();
    }

    protected PbDocument obtainCoApplicantById(Long id){
        PbDocument ret = null;
        CoApplicant coApplicant;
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
        // Resets the add-client form and marks every dependent view for reload, as
        // clearAfterClientDelete does.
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
        // For example, id 42 gives "coApp42".
        return "coApp" + coAppId;
    }

    protected Boolean canSendHeads;
    protected PbDocument application;
    protected Long applicationId;

    protected PbDocument mainApplicant;

    protected List<CoApplicant> coApplicants;
    protected List<SelectItem> selectItems;
    protected Long addStatus;
    protected boolean pbReadOnly;

    protected Boolean canReturnApproved;
    protected Boolean canReject;
    protected Boolean canReturn;
    protected Long underWrighter2;
    protected List<CheckItem> checkList;
    protected Boolean canViewElc;
    private String newComment;

    private RichPopup cntrPopDel;
    protected UIXGroup cntrButtons;
    protected RichPopup cntrPopReturn;
    protected Map<String, Object> addClientNewValues = new HashMap<>();

}
