/*
 * Adapts the general task list in TasksMB to collection work: the list shows collection tasks from
 * ejbBrowse followed by checks from ejbPreloanBrowse. Sort field and direction come from
 * additional fields on the user's position glossary entry, with defaults when these are absent.
 * Role getters decide what the page shows. takeTask writes the current user into the responsible
 * field that ejbLogic picks for the selected document and then reopens it through prepareEditOld.
 * prepareUpdateOld can refresh the debt's clients and loans via doUpdateDataFromAbs, but only
 * while getCanUpdateFromAbsAndOpen returns true.
 */
package ru.welvatec.backing.collection.schema01;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.TasksMB;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowse01;
import ru.welvatec.entity.Glossary;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.web.general.TemporalEntity.TaskItem;
import ru.welvatec.web.preloan.PlSchema01EJB;

public class CollectionTasksMB extends TasksMB {
    
    /**
     * The EJBs are looked up when the bean is constructed. getCollectionData repeats the lookups
     * for any reference that is null.
     */
    private CollectionBrowse01 ejbBrowse = 
        (CollectionBrowse01) PbUtils.lookupEjb(CollectionBrowse01.class);
    protected CollectionGeneralLogic ejbLogic = 
        (CollectionGeneralLogic) PbUtils.lookupEjb(CollectionGeneralLogic.class);
    private PlSchema01EJB ejbPreloanBrowse =
        (PlSchema01EJB) PbUtils.lookupEjb(PlSchema01EJB.class);
    private String filterTypes;
    
    public Boolean getIsCollectionRuk(){
        return ejbMainSingleton.isUserInRoles("CollectionRUK");
    }
    
    public Boolean getShowTime(){
      return ejbMainSingleton.isUserInRoles("CollectionRUK,Collector,PbAdmin,CollectionVisitor");
    }
    
    public Boolean getIsCollectionVisitor(){
        return ejbMainSingleton.isUserInRoles("CollectionVisitor");
    }
    
    public Boolean getIsCollector(){
        return ejbMainSingleton.isUserInRoles("Collector");
    }
    
    @Override
    public String getCollectionDataExpression(){
        return "#{pageFlowScope.CollectionTasksMB.collectionData}";
    }

    /**
     * Tasks come first and checks after. Any exception is logged and the rows gathered so far are
     * returned, so if findAllChecks fails the list still holds the tasks.
     */
    @Override
    public List<? extends TaskItem> getCollectionData() {
        List<TaskItem> ret = new ArrayList<>();
        try {
            if (ejbBrowse == null) {
                ejbBrowse = 
                    (CollectionBrowse01) PbUtils.lookupEjb(CollectionBrowse01.class);
            }
            if (ejbPreloanBrowse == null) {
                ejbPreloanBrowse =
                    (PlSchema01EJB) PbUtils.lookupEjb(PlSchema01EJB.class);
            }
            ret.addAll(ejbBrowse.findAllTasks());
            ret.addAll(ejbPreloanBrowse.findAllChecks());

            return ret;
        } catch (Exception ex) {
            JSFUtils.logError(ex);
            return ret;
        }
    }

    /**
     * Reads "TasksSortFieldName" from the user's position. A missing position, or a null or blank
     * value, falls back to "dateTime".
     */
    @Override
    protected String getSortFieldName() {
        Glossary position = obtainUserPosition();
        String ret = position == null ? null 
          : (String)obtainUserPosition().obtainAddFieldValue("TasksSortFieldName");
        if(StringUtils.isNoneBlank(ret)) 
            return ret;
        else 
            return "dateTime";
    }

    /**
     * Reads "TasksSortDirection" from the user's position. A missing position or field gives
     * false.
     */
    @Override
    protected Boolean getSortDirection() {
        Glossary position = obtainUserPosition();
        Boolean ret = position == null ? null
          : position.obtainAddFieldValue("TasksSortDirection") == null ? null
              : (Boolean)obtainUserPosition().obtainAddFieldValue("TasksSortDirection");
        if(ret == null)
            return false;
        else
            return ret;
    }

  @Override
    protected List<String> getDocumentTypeCode() {
        return Arrays.asList(PreloanConfig.DOC_CODE_CREDIT,
                             PreloanConfig.DOC_CODE_CLIENT,
                             PreloanConfig.DOC_CODE_JUDICAL_ENTITY);
    }
    
    /**
     * Built once and cached: a comma-separated list of the three preloan document codes followed
     * by the collection document type codes.
     */
    public String getFilterTypes() {
        if(filterTypes == null){
            filterTypes = PreloanConfig.DOC_CODE_CREDIT + "," +
                          PreloanConfig.DOC_CODE_CLIENT + "," +
                          PreloanConfig.DOC_CODE_JUDICAL_ENTITY + "," +
                          "CollectionPromise,CollectionPayment,CollectionPhoneCall," +
                          "CollectionVisit,CollectionLetter,CourtSitting,CollectionEMail," +
                          "CollectionSMS"; 
        }
        return filterTypes;
    }
    
    /**
     * False when obtainEditItem() finds nothing. Otherwise ejbLogic decides, using the document
     * freshly loaded by selectedId together with editItem.
     */
    public Boolean getCanTakeTask(){
        if(obtainEditItem() == null) 
            return false;
        
        return ejbLogic.canTakeTask(ejbDoc.find(selectedId, 
            Collections.emptyList()), editItem);
    }
    
    /**
     * The current user id is written into whichever responsible field ejbLogic names for this
     * document. A workflow step from the document's state into that same state code then runs
     * before the normal edit preparation.
     */
    public String takeTask(){
        if(obtainEditItem() == null) 
            return "";
        
        ejbDoc.putFieldValue(
          editItem, 
          ejbLogic.obtainResponsibleFieldCode(editItem), 
          ejbMainSingleton.obtainCurrentUserId());
        ejbWorkFlow.moveState(editItem, editItem.getState().getCode(), null);
        return super.prepareEditOld();
    }
    
    public Boolean getShowPlanDate(){
        return false;
    }
        
    @Override
    protected PbDocument obtainRelatedDoc(Long idDocItem){
        TaskItem selectedItem = (TaskItem) collectionModel.getSelectedRowData();
        if (selectedItem != null) {
            Long mainDocId = selectedItem.getMainDocId();
            if (mainDocId != null) {
                return ejbDoc.find(mainDocId);
            }
        }
        
        return null;
    }
    
    public String getResponsibleRoles(){
        return "CollectionRUK, CollectionVisitor, Collector, Lawyer, Cleric";
    }
    
    public Boolean getShowDate(){
        return true;
    }
    
    /**
     * An empty outcome keeps the page when prepare() fails. readOnlyMode is written on every call
     * from getCanEdit(), so a value left from an earlier document never carries over.
     */
    public String prepareUpdateOld() {
        if(prepare() == null) 
            return "";
        if (getCanUpdateFromAbsAndOpen())
            setEditItem(doUpdateDataFromAbs(getEditItem()));
        if (getCanEdit()) {
            JSFUtils.setELValue("#{pageFlowScope.readOnlyMode}", false);
        } else {
            JSFUtils.setELValue("#{pageFlowScope.readOnlyMode}", true);
        }
        return "EditView";
    }
    
    /**
     * Gathers every client tied to the debt, passes them to updateClientsABS and continues with
     * the list it returns. It then updates all debts of those clients as of the server date and
     * reloads the debt by id, so the caller gets its updated state.
     */
    public PbDocument doUpdateDataFromAbs(PbDocument debt) {
        List<PbDocument> clients = new ArrayList<>();
        clients.add(ejbLogic.findZaemschik(debt, null));
        clients.addAll(ejbLogic.findSoZaemschiks(debt, null));
        clients.addAll(ejbLogic.findPoruchitels(debt, null));
        
        List<PbDocument> debts = new ArrayList<>();
        clients = ejbLogic.updateClientsABS(clients);
        for (PbDocument client:clients) {
            debts.addAll(ejbLogic.findDebts(client, null, false));
        }
        ejbLogic.updateLoansABS(debts, PbSystemData.getServerDate());
        
        return ejbDoc.find(debt.getId());
    }
    
    public Boolean getCanUpdateFromAbsAndOpen(){
        return false;
    }

    public Boolean getColumnSaldoRendered(){
        return true;
    }
    
    /**
     * Null when nothing is selected. Otherwise true for the client and judicial-entity document
     * codes and false for any other type.
     */
    public Boolean getIsClient(){
        if(getIsSelected()) {
            String type = getEditItem().getType().getCode();
            return PreloanConfig.DOC_CODE_CLIENT.equals(type) ||
                   PreloanConfig.DOC_CODE_JUDICAL_ENTITY.equals(type);
        }
        return null;
    }
    
    /**
     * Three results: null unless getIsClient() is true, false for a plain client and true for a
     * judicial entity.
     */
    public Boolean getIsJudicalClient(){
        // getIsClient() yields null when nothing is selected
        if(Boolean.TRUE.equals(getIsClient())) {
            String type = getEditItem().getType().getCode();
            return PreloanConfig.DOC_CODE_JUDICAL_ENTITY.equals(type);
        }
        return null;
    }
}
