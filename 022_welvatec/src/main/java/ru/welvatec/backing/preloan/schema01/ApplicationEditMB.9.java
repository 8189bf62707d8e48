package ru.welvatec.backing.preloan.schema01;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDoc.PbDocumentMergeType;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.entity.Glossary;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.reports.system.ReportLifecycleListener;
import ru.welvatec.service.PbService;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.preloan.backing.PlMBSupport01;

/**
 * Backing bean for editing a preloan application: check status, document
 * series and number masks, confirmation dialogs, client addition, editing
 * permissions, and tranche and annuity validation.
 */
public class ApplicationEditMB extends PbAbstractWebBeanWithTransport {
    
    protected PbDocument application;
    
    protected preloanGeneralLogic ejbLogic = (preloanGeneralLogic)PbTransportUtils.getEjb(preloanGeneralLogic.class);
    protected PbDocumentTypeController ejbDocType = (PbDocumentTypeController)PbTransportUtils.getEjb(PbDocumentTypeController.class);
    protected PlMBSupport01 ejbSupport = (PlMBSupport01)PbTransportUtils.getEjb(PlMBSupport01.class);
    protected PbService ejbService = (PbService)PbTransportUtils.getEjb(PbService.class);

    protected Boolean canAddClient, canDeleteClient, canEditZalog, canEditDateSign;
    protected List<String> listAddAvailableStates, listZalogAvailableStates;

    private PbDocument editItemCheck;

    private Boolean canChangeMainAppParameters;
        
    private Boolean canIssueInPast;
        
    private Boolean canChangeOffice;
    
    private Boolean canViewButtonLawyer;
        
    private Boolean canViewButtonCurator;
    
    private Boolean canViewContractChecked;

    private ComponentReference<RichDeclarativeComponent> cntrFirstTrancheSum;

    private ComponentReference<RichDeclarativeComponent> cntrSumAnnuitet;
    
    protected Boolean forceMultiMediaRefresh = false;

    private String seriesMask;
    private String numberMask;
    
    private ReportLifecycleListener repListener;

    protected Map<String, Object> addClientNewValues = new HashMap<>();
    protected Boolean addNewClientSelected;

    protected Long addClientId;

    protected List<SelectItem> addClientTypes;

    protected String addClientType;

    protected RichPopup cntrlConfirmPopup;

    protected String confirmQwestion;
    protected Runnable action;
    
    /**
     * Returns the first CREATED CKKI record under the given check, or null when there is none. Any
     * further matches are ignored.
     */
    private PbDocument obtainProcessedCkkiRecord(Long idCheck) {

        List<PbDocument> listRecords = this.ejbDoc.find("BkiRecord").where()
                .state().eq("CREATED")
                .and().field("BKI").eq(this.ejbGloss.find("BKI", "CKKI").getId())
                .and().parent().eq(idCheck)
                .getAll();

        return listRecords.size() == 0 ? null : listRecords.get(0);
    }


    public Boolean getCanReSendCKKI() {

        if (!getIsSelectedCheck()) return false;

        PbDocument check = this.ejbDoc.find(new String[0], getSelectedCheckId());
        if (!this.ejbDocType.find(check.getTypD()).getCode().equals("CheckBKI")) return false;

        // Only a PROCESSED check qualifies. Any other state, a missing CREATED CKKI record, or no
        // step access falls through to false.
        if (check.getState().getCode().equals("PROCESSED")) {
            PbDocument ckkiRecord = obtainProcessedCkkiRecord(check.getId());
            if (ckkiRecord != null && this.ejbWorkFlow.hasStepAccess(
                    this.ejbDocType.findState(ckkiRecord.getTypD(), "CREATED"),
                    this.ejbDocType.findState(ckkiRecord.getTypD(), "CREATED"))) {

                Timestamp timeCkki = this.ejbDoc.obtainActionTime(ckkiRecord.getId(), null, "CREATED", Boolean.TRUE);
                String timeControl = this.ejbGloss.obtainGeneralOptionVal("CKKINORMALTIME");

                // An empty CKKINORMALTIME option means resending is never offered.
                if (!PbUtils.isStringEmpty(timeControl)) {

                    // the option holds hours; convert to milliseconds
                    BigDecimal timeControlMiliSecondValue = (new BigDecimal(timeControl)).multiply(new BigDecimal(60 * 60 * 1000));

                    // True only once the configured normal time has passed since the CKKI record
                    // reached CREATED. For example, option "2" gives 2 × 3,600,000 = 7,200,000 ms,
                    // so a record created at 10:00 may be resent after 12:00. With "1.5" the wait
                    // is 5,400,000 ms.
                    return PbUtils.addMiliSeconds(timeCkki, timeControlMiliSecondValue.longValue()).before(PbSystemData.getServerTime());

                }

            }
        }

        return false;
    }
    
    public Boolean getIsOneLoanMode() {
        return true;
    }

    
    /**
     * A cleared document type leaves the current masks unchanged. Otherwise both masks are rebuilt
     * from the type's patterns.
     */
    public void listenChangeDocType(ValueChangeEvent valueChangeEvent) {
       Long docTypeMainId =  (Long)valueChangeEvent.getNewValue();
       if (docTypeMainId != null){
           Glossary docTypeMain = this.ejbGloss.find(docTypeMainId, PbSystemData.getServerDate());
           String seriesPattern = (String)docTypeMain.obtainAddFieldValue("SeriesPattern");
           this.seriesMask = this.ejbService.convertDocSeriesNumberPatternToInputMask(seriesPattern);
           String numberPattern = (String)docTypeMain.obtainAddFieldValue("NumberPattern");
           this.numberMask = this.ejbService.convertDocSeriesNumberPatternToInputMask(numberPattern);
       }
    }    
    
    /**
     * Falls back to the Passport pattern only in scheme seven and only while no document type has
     * set a mask. Outside scheme seven it may stay null.
     */
    public String getSeriesMask() {
        if (this.seriesMask == null && getIsSchemeSeven()) {
            String seriesPattern = (String)this.ejbGloss.find("DocType", "Passport").obtainAddFieldValue("SeriesPattern");
            this.seriesMask = this.ejbService.convertDocSeriesNumberPatternToInputMask(seriesPattern);
        }
        return this.seriesMask;
    }

    public String getNumberMask() {
        if (this.numberMask == null && getIsSchemeSeven()) {
            String numberPattern = (String)this.ejbGloss.find("DocType", "Passport").obtainAddFieldValue("NumberPattern");
            this.numberMask = this.ejbService.convertDocSeriesNumberPatternToInputMask(numberPattern);
        }
        return this.numberMask;
    }

    /**
     * Requires cntrlConfirmPopup to be bound. The message and action wait for onConfirm, and a
     * second call before the answer replaces the pending action.
     */
    protected void runWithConfirm(String message, Runnable action) {
        this.confirmQwestion = message;
        this.action = action;
        this.cntrlConfirmPopup.show(new  RichPopup.PopupHints());
    }

    /**
     * The action runs only on OK, and any other outcome does nothing. On an exception the error is
     * logged and the popup cancelled. On success the popup is not closed here.
     */
    public void onConfirm(DialogEvent dialogEvent) {
        if (DialogEvent.Outcome.ok.equals(dialogEvent.getOutcome())){
            try {
                action.run();
            } catch (Exception ex) {
                JSFUtils.logError(ex);
                this.cntrlConfirmPopup.cancel();
            }
        }

    }

    public void setCntrlConfirmPopup(RichPopup cntrlConfirmPopup) {
        this.cntrlConfirmPopup = cntrlConfirmPopup;
    }

    public RichPopup getCntrlConfirmPopup() {
        return cntrlConfirmPopup;
    }

    public void setConfirmQwestion(String confirmQwestion) {
        this.confirmQwestion = confirmQwestion;
    }

    public String getConfirmQwestion() {
        return confirmQwestion;
    }

    public Boolean getCanIssueInPast() {
        if (this.canIssueInPast == null) {
            this.canIssueInPast = this.ejbGloss.obtainGeneralOptionBooleanVal("ApplicationIssueInPast");
        }
        return this.canIssueInPast;
    }    
    
    /**
     * A null minimum means no lower bound, which happens when issuing in the past is allowed.
     * Otherwise the application date is the earliest plan date.
     */
    public Date getMinPlanIssueDate() {
        return getCanIssueInPast().booleanValue() ? null : this.application.getDat();
    }

    /**
     * The application's own merge result decides whether its client connectors are reloaded. When
     * the application is unchanged on the server, the connectors are not refetched.
     */
    protected void updateChangedApplication() {
        Boolean needUpdate = updateChangedOneDoc(this.application);
        if (needUpdate) {
            for (PbDocument connector : obtainListClientsConnectors()) {
                updateChangedOneDoc(connector, needUpdate);
            }
        }
    }

    protected Boolean updateChangedOneDoc(PbDocument doc) {
        return updateChangedOneDoc(doc,null);
    }

    /**
     * With needUpdate null, the result is whatever the merge reports for this document. TRUE
     * forces a merge and is returned unchanged. FALSE skips the merge, though the document is
     * still fetched. KeepChanges keeps local edits.
     */
    protected Boolean updateChangedOneDoc(PbDocument doc, Boolean needUpdate) {
        PbDocument newDoc = this.ejbDoc.find(doc.getId());
        if (needUpdate == null) {
            needUpdate = doc.merge(newDoc, PbDocumentMergeType.KeepChanges);
        } else if (needUpdate){
            doc.merge(newDoc, PbDocumentMergeType.KeepChanges);
        }

        return needUpdate;
    }

    public ReportLifecycleListener getRepListener() {
        if (this.repListener == null) {

            // Created once per bean. After every report it reloads the application and, if that
            // changed, its client connectors.
            this.repListener = new ReportLifecycleListener() {

                public void doAfterReport() {
                    updateChangedApplication();
                }
            };
        }

        return this.repListener;
    }

    public Boolean getNeedAddClientIdentification() {
        return getIsSchemeSeven();
    }

    /**
     * Requires editItemCheck to be set. For applications that are not from a judical entity this
     * is always false.
     */
    public Boolean getCheckMediaBrowseRenered(){
        
        String typCheckCode = this.ejbDocType.find(editItemCheck.getTypD()).getCode();
        
        return this.ejbLogic.isApplicationOfJudicalEntity(this.application) ? typCheckCode.equals("CheckBKI") : false;
    }    
    
    /**
     * An empty outcome keeps the user on the page. On success the tab action is set to "back"
     * before navigating with "action".
     */
    public String doSaveLegalChecked() {
        
        String getActionName = "";
        
        try {
              
            this.ejbSupport.saveLegalChecked(application);
            
            JSFUtils.setELValue("#{pageFlowScope.pbTabsActionName}", "back");
            
            getActionName = "action"; 
            
        } catch (Exception ex) {
            
            JSFUtils.logError(ex);
            
        }

        return getActionName;
            
    }

    /**
     * Same outcome rules as doSaveLegalChecked.
     */
    public String doSaveContractChecked() {
        
        String getActionName = "";
        
        try {
              
            this.ejbSupport.saveContractChecked(application);
            
            JSFUtils.setELValue("#{pageFlowScope.pbTabsActionName}", "back");
            
            getActionName = "action"; 
            
        } catch (Exception ex) {
            
            JSFUtils.logError(ex);
            
        }

        return getActionName;
            
    }

    /**
     * This class assigns the field only false, so the button stays hidden unless a subclass
     * overrides the getter.
     */
    public Boolean getCanViewButtonLawyer() {
        if (this.canViewButtonLawyer == null) {
            this.canViewButtonLawyer = false;
        }
        return this.canViewButtonLawyer;
    }

    public Boolean getCanViewButtonCurator() {
        if (this.canViewButtonCurator == null) {
            this.canViewButtonCurator = false;
        }
        return this.canViewButtonCurator;
    }
        
    public Boolean getCanViewContractChecked() {
        if (this.canViewContractChecked == null) {
            this.canViewContractChecked = false;
        }
        return this.canViewContractChecked;
    }    
    
    /**
     * Stores the current user in the given responsible field, then re-runs the state automaton
     * from the current state. Failure is logged and reported as false.
     */
    protected Boolean doSaveNewResponsible(String responsibleCode) {
        try {
            
            this.ejbDoc.putFieldValue(application, responsibleCode, this.ejbMainSingleton.obtainCurrentUserId());            

            application = this.ejbWorkFlow.moveStateAutomat(application, application.getState().getCode(), null);
            
            return true;
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при смене ответственного",null, ex);
            
            return false;
        }
    }
    

    public List<String> getListAddAvailableStates() {
        if (this.listAddAvailableStates == null) {
            this.listAddAvailableStates = this.ejbLogic.obtainListClientMoveAvailableStates(this.application);
        }
        return this.listAddAvailableStates;
    }
    
    public List<String> getListZalogAvailableStates() {
        if (this.listZalogAvailableStates == null) {
            this.listZalogAvailableStates = this.ejbLogic.obtainListZalogCorrectAvailableStates(this.application);
        }
        return this.listZalogAvailableStates;
    }

    /**
     * Computed once from the state at first access, so a later state change within this bean is
     * not reflected. getCanDeleteClient applies the identical rule.
     */
    public Boolean getCanAddClient() {
        if (this.canAddClient == null) {
            this.canAddClient = getListAddAvailableStates().contains(this.application.getState().getCode());
        }
        return this.canAddClient;
    }
    
    public Boolean getCanDeleteClient() {
        if (this.canDeleteClient == null) {
            this.canDeleteClient = getListAddAvailableStates().contains(this.application.getState().getCode());
        }
        return this.canDeleteClient;
    }
    
    
    public Boolean getCanEditZalog() {
        if (this.canEditZalog == null) {
            this.canEditZalog = getListZalogAvailableStates().contains(this.application.getState().getCode());
        }
        return this.canEditZalog;
    }
    
    public RichDeclarativeComponent getCntrFirstTrancheSum() {
        return this.cntrFirstTrancheSum == null ? null : (RichDeclarativeComponent)this.cntrFirstTrancheSum.getComponent();
    }

    /**
     * Only the first bound component is kept, and later calls are ignored. The reference wrapper
     * stands in for a direct component field.
     */
    public void setCntrFirstTrancheSum(RichDeclarativeComponent cntrFirstTrancheSum) {
        if (this.cntrFirstTrancheSum == null) {
            this.cntrFirstTrancheSum = ComponentReference.newUIComponentReference(cntrFirstTrancheSum);
        }
    }

    public Boolean getIsMultiTrancheAllowed() {
        return Boolean.TRUE.equals(obtainProductProperty("MultiTranche"));
    }

    public Boolean getIsMultiTranche() {
        // The field index is checked first, so an application without a MultiTranche field yields
        // false rather than a field lookup.
        return this.application.getFieldsIndexes().containsKey("MultiTranche") && Boolean.TRUE.equals(this.application.obtainFieldValue("MultiTranche"));
    }

    /**
     * A null new value or an unchanged value does nothing. Switching multi-tranche off clears
     * FirstTrancheSum so no stale amount stays on the application.
     */
    public void changeMultiTranche(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue() != null && !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            if (Boolean.FALSE.equals(valueChangeEvent.getNewValue())) {
               this.ejbDoc.putFieldValue(this.application, "FirstTrancheSum", null);
            }
            if (getCntrFirstTrancheSum() != null) {              
              AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrFirstTrancheSum());
            }
        }
    }
    
    /**
     * Returns a two-element array in which both elements null means valid. The tranche may equal
     * the loan: with SumLoan 100000, a tranche of 100000 passes and 100000.01 fails. A missing
     * tranche or loan sum skips the check.
     */
    public String[] validateSumTranche(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        String[] err = new String[2];
        BigDecimal sumTranche = (BigDecimal)object;
        BigDecimal sumLoan = (BigDecimal)this.application.obtainFieldValue("SumLoan");
        if (sumTranche != null && sumLoan != null && sumTranche.compareTo(sumLoan) > 0) {

            err[0] = "Неверная сумма транша";
            err[1] = "Cумма первого транша должна быть меньше общей суммы займа";
            
        }
        return err;
    }    

    /**
     * Unlike changeMultiTranche, a null new value also triggers the refresh of the schedule, last
     * payment date and annuity fields.
     */
    public void changeGashType(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue() == null || !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            if (getCntrPanelContractGraph() != null) {
              AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrPanelContractGraph());
            }
            if (getCntrLastPaymentDate() != null) {
                AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrLastPaymentDate());
            }
            if (getCntrSumAnnuitet() != null) {
                AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrSumAnnuitet());
            }
        }
    }
    
    public Boolean getForceMultiMediaRefresh() {
        return forceMultiMediaRefresh;
    }

    public void setForceMultiMediaRefresh(Boolean forceMultiMediaRefresh) {
        this.forceMultiMediaRefresh = forceMultiMediaRefresh;
    }

    public void onScanRelatedChange() {
        forceMultiMediaRefresh = true;
    }
    
    
    /**
     * Cached on first use. Allowed in the client-move states, or for admins and the PreLoanTARRUK
     * or President roles.
     */
    public Boolean getCanChangeMainAppParameters() {
        if (this.canChangeMainAppParameters == null) {
            this.canChangeMainAppParameters = this.getListAddAvailableStates().contains(application.getState().getCode()) ||
                   this.ejbMainSingleton.isAdmin() || this.ejbMainSingleton.isUserInRoles("PreLoanTARRUK") || this.ejbMainSingleton.isUserInRoles("President");
        }
        return this.canChangeMainAppParameters;
    }    

    public void setAddClientNewValues(Map<String, Object> addClientNewValues) {
        this.addClientNewValues = addClientNewValues;
    }

    public Map<String, Object> getAddClientNewValues() {
        return addClientNewValues;
    }

    public void setAddNewClientSelected(Boolean addNewClientSelected) {
        this.addNewClientSelected = addNewClientSelected;
    }

    public Boolean getAddNewClientSelected() {
        return addNewClientSelected;
    }

    public void setAddClientTypes(List<SelectItem> addClientTypes) {
        this.addClientTypes = addClientTypes;
    }

    /**
     * Built once per bean. In scheme seven the "02Judical" type is left out, so the judical client
     * panel cannot be chosen there.
     */
    public List<SelectItem> getAddClientTypes() {
        if (this.addClientTypes == null) {
            this.addClientTypes = new ArrayList<SelectItem>();
            for (Glossary gl : this.ejbGloss.findAllActive("JudicalOwnerType", PbSystemData.getServerDate())) {
                if (getIsSchemeSeven() && "02Judical".equals(gl.getCode())) continue;

                this.addClientTypes.add(new SelectItem(gl.getCode(),gl.getVisibleValue()));
            }
        }
        return this.addClientTypes;
    }

    public void setAddClientType(String addClientType) {
        this.addClientType = addClientType;
    }

    public String getAddClientType() {
        return addClientType;
    }

    public Boolean getRenderJudicalClient() {
        return addClientType == null ? false : addClientType.equals("02Judical");
    }

    public Boolean getRenderPhysicalClient() {
        return addClientType == null ? false : addClientType.equals("01Natural");
    }

    /**
     * Changing the client type drops the selected client and any entered values, so input for one
     * type never carries over to the other.
     */
    public void listenChangeAddClientType(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue() != null && !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            setAddClientId(null);
            getAddClientNewValues().clear();
        }
    }

    /**
     * For a chosen existing client, the answer depends on its document type code. For a client
     * being entered, it depends on whether a FamilyName value is present.
     */
    protected Boolean getIsJudicalAddClient() {
        if (this.addClientId != null) {
            return PreloanConfig.DOC_CODE_CLIENT.equals(this.ejbDocType.find(
                      this.ejbDoc.find(this.addClientId, Collections.emptyList()).getTypD()).getCode());
        } else {
            return getAddClientNewValues() != null && getAddClientNewValues().containsKey("FamilyName");
        }
    }

    public void setAddClientId(Long addClientId) {
        this.addClientId = addClientId;
    }

    public Long getAddClientId() {
        return addClientId;
    }

    public String getPhysicalClientTypeCode() {
        return PreloanConfig.DOC_CODE_CLIENT;
    }

    public String getJudicalClientTypeCode() {
        return PreloanConfig.DOC_CODE_JUDICAL_ENTITY;
    }

    /**
     * The injected validator signals failure through a non-null err[0]. That element becomes the
     * summary and err[1] the detail.
     */
    public void validateINN(FacesContext facesContext, UIComponent uIComponent, Object object) {
        String[] err = this.ejbValidators.validateINN((String)object, ((RichInputText)uIComponent).getLabel(),Boolean.TRUE,Boolean.TRUE);
        if (err[0] != null) {
           throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0] ,err[1]));
        }
    }


    public Boolean getCanChangeOffice() {
        if (this.canChangeOffice == null) {
            this.canChangeOffice = this.application.getState().getCode().equals("CREATED");
        }
        return this.canChangeOffice;
    }

    /**
     * Same rule as validateSumTranche, applied to the annuity amount against SumLoan.
     */
    public String[] validateSumAnnuitet(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        String[] err = new String[2];
        BigDecimal sumTranche = (BigDecimal)object;
        BigDecimal sumLoan = (BigDecimal)this.application.obtainFieldValue("SumLoan");
        if (sumTranche != null && sumLoan != null && sumTranche.compareTo(sumLoan) > 0) {

            err[0] = "Неверная сумма аннуитета";
            err[1] = "Cумма аннутитета не может превышать сумму займа";

        }
            return err;
    }   
    
    public RichDeclarativeComponent getCntrSumAnnuitet() {
    return this.cntrSumAnnuitet == null ? null : (RichDeclarativeComponent)this.cntrSumAnnuitet.getComponent();
    }

    /**
     * Same rule as setCntrFirstTrancheSum: the first binding wins.
     */
    public void setCntrSumAnnuitet(RichDeclarativeComponent cntrSumAnnuitet) {
    
    if (this.cntrSumAnnuitet == null) {
        this.cntrSumAnnuitet = ComponentReference.newUIComponentReference(cntrSumAnnuitet);
        }
    }

    /**
     * A missing GashType means not annuity. The glossary entry is resolved as of the application
     * date.
     */
    public Boolean getIsAnnuitetGashType() {
        return this.application.obtainFieldValue("GashType") != null && "Annuitet".equals(
                this.ejbGloss.find((Long)this.application.obtainFieldValue("GashType"), application.getDat()).getCode());
    }

    public Boolean getCanEditDateSign() {
        if (this.canEditDateSign == null) {
            this.canEditDateSign = getIsAdmin();
        }
        return this.canEditDateSign;
    }
    
}
