package ru.welvatec.backing.collection.schema01;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDoc.PbDocumentMergeType;
import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.backing.frontOffice.loans.LoanActionsMB;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.collection.TemporalEntity.CoDebitor;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.loans.LoanGeneralLogic;
import ru.welvatec.tabs.TabsModel;
import ru.welvatec.tabs.collection.DebtTabsModel;
import ru.welvatec.transport.PbTransportUtils;

public class DebtEditMB extends PbAbstractWebBeanWithTransport {
    protected CollectionGeneralLogic ejbLogic = (CollectionGeneralLogic)PbTransportUtils.getEjb(CollectionGeneralLogic.class);
    protected ClientsGeneralLogic ejbClientsLogic = (ClientsGeneralLogic)PbTransportUtils.getEjb(ClientsGeneralLogic.class);
    protected LoanGeneralLogic ejbLoanLogic = (LoanGeneralLogic)PbTransportUtils.getEjb(LoanGeneralLogic.class);
    protected PbDocument debt;
    private Integer restructMaxPeriods = null;
    
    private PbDocument editItemExecution;
    private PbDocument editItemRestruct;
    
    private List<PbDocument> allClientsForContacts;

    protected BigDecimal currentSaldo;
    protected BigDecimal nextPayment;
    protected BigDecimal lastPayment;
    protected Date dateNextPayment;
    protected Date dateLastPayment;
    protected Date dateLastFormProsr;

    protected RichToolbar cntrHeaderBar;
    protected ComponentReference<RichDeclarativeComponent> cntrContactList;
    private RichDeclarativeComponent cntrDateEndRestruct;
    private RichToolbar restrToolbar;
    private Boolean isJudicalEntityDebt;
    protected Boolean refreshRelatedForScanList =  false;

    protected DebtTabsModel tabsModel;
    private LoanActionsMB loanActions;
    private RichDeclarativeComponent loanActionsBinding;

    public String[] validateRestructPeriods(FacesContext facesContext, UIComponent uIComponent, Object object, String label,
                                            Object additionalParameter) {
        String[] err = new String[2];

        // Only Long and Integer values are read. Null or any other type becomes -1, which is below
        // the minimum and so is reported as an error.
        Integer val = new Integer(object instanceof Long ?
                                             ((Long)object).intValue() : object instanceof Integer ?
                                                                         ((Integer)object).intValue() : -1);
        
        Integer minPeriods = 1;
        // The valid range is 1 to restructMaxPeriods, both inclusive. When the value is in range,
        // both entries of the returned array stay null.
        if (val < minPeriods || val > restructMaxPeriods) {
            err[0] = "Неверный период пролонгации";
            err[1] = "Период пролонгации по данному кредитном продукту быть от " + minPeriods + " до " + restructMaxPeriods;
        }
        return err;
    }

    public String[] validateRestructHolidays(FacesContext facesContext, UIComponent uIComponent, Object object, String label,
                                            Object additionalParameter) {
        String[] err = new String[2];

        // Anything other than a Long or Integer becomes -1, which always fails the lower bound of
        // 0.
        Integer val = new Integer(object instanceof Long ?
                                             ((Long)object).intValue() : object instanceof Integer ?
                                                                         ((Integer)object).intValue() : -1);
        
        Integer minPeriods = 0;
        // The restructuring's own Periods value, when set, caps the holidays. For example, Periods
        // = 6 allows 0 to 6. Without it, the product maximum applies.
        Integer maxPeriods = getEditItemRestruct().obtainFieldValue("Periods") != null ? 
                             (Integer)editItemRestruct.obtainFieldValue("Periods") : restructMaxPeriods;
        if (val < minPeriods || val > maxPeriods) {
            err[0] = "Неверный период кредитных каникул";
            err[1] = "Период кредитных каникул быть от " + minPeriods + " до " + maxPeriods;
        }
        return err;
    }

    public void listenChangeRestructPeriods(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue() != null) {
            Integer val = new Integer((valueChangeEvent.getNewValue() instanceof Long ?
                                             ((Long)valueChangeEvent.getNewValue()).intValue() : 
                                       valueChangeEvent.getNewValue() instanceof Integer ?
                                                                   ((Integer)valueChangeEvent.getNewValue()).intValue() : -1));
            // An Integer never equals a Long, so when the old value arrives as a Long the end date
            // is recalculated even if the number is unchanged. DateEnd is written only when the
            // restructuring's document type has that field.
            if (!val.equals(valueChangeEvent.getOldValue()) && 
                    ejbDocType.findField("DateEnd", getEditItemRestruct().getTypD()) != null) {
                // The end date is counted from the server date, not the client's clock.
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
        // A null page-flow flag counts as false, so refresh is offered unless DirectCall or
        // CreateNew is TRUE.
        return !Boolean.TRUE.equals(((Boolean)JSFUtils.getELValue("#{pageFlowScope.DirectCall}", Boolean.class))) && 
               !Boolean.TRUE.equals((Boolean)JSFUtils.getELValue("#{pageFlowScope.CreateNew}", Boolean.class));
    }

    public void refreshFromAbs(ActionEvent actionEvent) {
        try {
            ejbLoanLogic.updateLoanInfoFromAbs(debt);
            // The cached payment figures are dropped so that values from before the update do not
            // remain.
            currentSaldo = null;


            lastPayment = null;
            dateLastPayment = null;
            nextPayment = null;
            dateNextPayment = null;
            dateLastFormProsr = null;
            
            refreshPaymentList();
            refreshPaymentGraph();
            
            // The whole view is re-rendered because the update can change data shown anywhere on
            // the page.
            AdfFacesContext.getCurrentInstance().addPartialTarget(FacesContext.getCurrentInstance().getViewRoot());
        } catch (Exception e) {
            JSFUtils.logError(e);
        }
    }

    public void setCntrContactList(RichDeclarativeComponent cntrContactList) {
        // Only the first bound component is kept. It is held through a ComponentReference rather
        // than as the component itself.
        if (this.cntrContactList == null)
        this.cntrContactList = ComponentReference.newUIComponentReference(cntrContactList);
    }

    public RichDeclarativeComponent getCntrContactList() {
        return cntrContactList == null ? null : (RichDeclarativeComponent)cntrContactList.getComponent();
    }

    public void onDocContactChange() {
        PbTransportUtils.clear(new String[]{"ru.welvatec.lowerlevel.PromiseComponent"});
    }

    /**
     * This is a hook for subclasses. The default supplies no extra parameter.
     */
    protected Object obtainMoveAdditionalParameter(String stateCode) {
        return null;
    }

    /**
     * Returns null when the next state is not FINISHED or when all required fields are filled.
     * Otherwise it returns a message listing the display names of the empty fields. For example,
     * with both fields empty the list reads " 'X', 'Y'".
     */
    private String checkConfirmExecution() {
        String ret = null;
        
        if (!"FINISHED".equals(ejbLogic.obtainNextStateCodeExecution(getEditItemExecution()))) {
            return ret;
        }
        
        ret = "";
        String[] fields = {"Outcome", "DateFinish"};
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
        // The list is built once, as clients first and then their relatives. Nothing shown here
        // resets it.
        if (allClientsForContacts == null) {
            allClientsForContacts = new ArrayList<>();
            allClientsForContacts.addAll(getAllClients());
            allClientsForContacts.addAll(getRelatives(getAllClients()));
        }
        return allClientsForContacts;
    }

    public Boolean getCanEditTabClient() {
        CoDebitor selectedClientData = tabsModel.getSelectedClientData();
        
        // With no selected client the tab cannot be edited.
        if (selectedClientData == null) {
            return false;
        }
        
        return testCanMove(null, selectedClientData.getDoc());
    }

    public List<Long> getTabClientGroups() {
        // An empty list is returned when no client is selected.
        return tabsModel.getSelectedClientData() == null ? Collections.emptyList() :
               tabsModel.getSelectedClientData().getListIdCategories();
    }

    public List<PbDocument> getTabClientRoles() {
        return tabsModel.getSelectedClientData() == null ? Collections.emptyList() :
               obtainListClientRoles(tabsModel.getSelectedClientData().getDoc().getId());
    }

    public void setTabClientGroups(List<Long> tabClientGroups) {
        // The call is ignored when no client is selected.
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

    protected String getTabsTaskFlowId() {
        return "/WEB-INF/taskflows/Collection/DebtEditTabs.xml#DebtEditTabs";
    }

    public Boolean getIsJudicalEntityDebt() {
        // The result is cached after the first lookup. A null result is looked up again on the
        // next call.
        if (isJudicalEntityDebt == null) {
            isJudicalEntityDebt = ejbClientsLogic.obtainClientIsJudicalEntity(getMainDebitor());
        }
        return isJudicalEntityDebt;
    }
    
    
    protected List<PbDocument> lstLegalCases;
    protected List<PbDocument> lstAddLegalCases;
    protected List<PbDocument> lstAllLegalCases;
    public List<PbDocument> getLstLegalCases() {
        // DELETED cases are excluded, and the list is sorted newest first by document date.
        if (lstLegalCases == null) {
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
        if (lstAllLegalCases == null) {
            // This list is built from the two cached lists, so the on*Change handlers clear it
            // together with the list they refresh. It is then re-sorted with PbDocument.BY_DATE.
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
        // chosen.
        list.clear();
        Long idInstance = (Long)editItemExecution.obtainFieldValue("IdInstance");
        if (idInstance == null) {
            return;
        }
        
        PbDocument instanceDoc = ejbDoc.find(idInstance, Collections.emptyList());
        // For an additional instance the defendants are its own non-deleted CollectionDefendant
        // children. Otherwise the defendants are the clients for main executions.
        if ("CollectionAddInstance".equals(ejbDocType.find(instanceDoc.getTypD()).getCode())) {
            list.addAll(ejbDoc.find("CollectionDefendant").where().parent().eq(new Long[]{idInstance}).and().state().ne(new String[]{"DELETED"}).getAll());
        } else {
            list.addAll(getClientsForMainExecutions());
        }
    }
    
    /**
     * This is a hook for subclasses. By default every client takes part in main executions.
     */
    protected List<PbDocument> getClientsForMainExecutions() {
        return getAllClients();
    }

    /**
     * This is a hook for subclasses. By default every client counts as an inheritor.
     */
    protected Boolean checkClientInheritance(PbDocument client) {
        return true;
    }

    /**
     * First come the clients accepted by checkClientInheritance. Then come active relatives who
     * may be inheritors and are flagged Inheritor. A relative linked to a client in the base is
     * replaced by that client's document. No duplicate check is made.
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
        list.clear();
        
        // Only instances in state WON are offered, from both the main and the additional lists.
        String[] instanceStates = {"WON"};
        list.addAll(ejbLogic.obtainInstanceList(null, debt.getId(), instanceStates, null, false));
        list.addAll(ejbLogic.obtainAdditionalInstanceList(null, debt.getId(), instanceStates, null, false));
    }

    public String instanceVisibleValue(PbDocument instance) {
        String ret = ejbGloss.find((Long)instance.obtainFieldValue("Instance"), instance.getDat()).getVisibleValue();
        // When the final decision date is missing, a placeholder is shown instead of the date.
        Boolean dateIsNull = instance.obtainFieldValue("DateDecideFinal") == null;
        ret += " №" + (String)instance.obtainFieldValue("SueNmb") +
               (dateIsNull ? ", (дата не указана)" : 
                " от " + ((Date)instance.obtainFieldValue("DateDecideFinal")).toString());
        return ret;
    }

    public void listenChangeExecutionInstance(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue() != null) {
            // Only IdCourt is loaded here. The court is copied only when set, so an existing value
            // is not replaced with null.
            PbDocument instanceDoc = ejbDoc.find(new String[]{"IdCourt"}, 
                                                 (Long)valueChangeEvent.getNewValue());
            if (instanceDoc.obtainFieldValue("IdCourt") != null) {
                ejbDoc.putFieldValue(getEditItemExecution(), "IdCourt", (Long)instanceDoc.obtainFieldValue("IdCourt"));
            }
            
            Long idType;
            // An additional instance always uses the "Sue" entry of LegalSueType. A main instance
            // supplies its own Type, and its Notary is copied when set.
            if ("CollectionAddInstance".equals(ejbDocType.find(instanceDoc.getTypD()).getCode())) {
                idType = ejbGloss.find("LegalSueType", "Sue").getId(); 
            } else {
                ejbDoc.obtainFields(instanceDoc, new String[]{"Type", "Notary"});
                if (instanceDoc.obtainFieldValue("Notary") != null) {
                    ejbDoc.putFieldValue(getEditItemExecution(), "Notary", (Long)instanceDoc.obtainFieldValue("Notary"));
                }
                idType = (Long)instanceDoc.obtainFieldValue("Type");
            }
            // The execution document type is read from the gloss entry as of the instance date.
            ejbDoc.putFieldValue(getEditItemExecution(), "TypeOrder", 
                                 (Long)ejbGloss.find(idType, instanceDoc.getDat()).obtainAddFieldValue("ExecutionDocType"));
            // Choosing an instance clears the scan-list refresh flag.
            refreshRelatedForScanList = false;
        }
    }
    
    protected ComponentReference<RichInputText> cntrState;
    public void setCntrState(RichInputText cntrState) {
        if (this.cntrState == null)
        this.cntrState = ComponentReference.newUIComponentReference(cntrState);
    }

    public RichInputText getCntrState() {
        return cntrState == null ? null : (RichInputText)this.cntrState.getComponent();
    }

    public void setLoanActions(LoanActionsMB loanActions) {
        this.loanActions = loanActions;
    }

    public LoanActionsMB getLoanActions() {
        return loanActions;
    }
    
    protected void updateChangedDebt() {
        PbDocument newDebt = ejbDoc.find(debt.getId());
        // The debt is merged and its state field re-rendered only when the stored state differs.
        // Other changed fields alone do not trigger a merge.
        if (!newDebt.getStateId().equals(debt.getStateId())) {
            debt.merge(newDebt, PbDocumentMergeType.OverwriteChanges);
            AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrState());
        }
    }
    
    public void setLoanActionsBinding(RichDeclarativeComponent loanActionsBinding) {
        this.loanActionsBinding = loanActionsBinding;
    }

    public void onLegalCaseDocChange() {
        updateChangedDebt();
        // Only the main list and the combined list are reset; the additional list stays cached.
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

    public Boolean obtainLegalCaseReadOnly(PbDocument legalCase) {
        // Read-only applies when court mode is read-only or when the user lacks access to the step
        // from the current state to itself.
        return getReadOnlyModeCourt() || 
               !ejbWorkFlow.hasStepAccess(legalCase.getState(), legalCase.getState());
    }

    public Boolean obtainAddLegalCaseReadOnly(PbDocument legalCase) {
        return getReadOnlyModeAddCourt() || 
               !ejbWorkFlow.hasStepAccess(legalCase.getState(), legalCase.getState());
    }

    public String obtainLegalCaseLabel(PbDocument legalCase) {
        String ret = "Судебное производство";
        
        // With fewer than two cases the plain label is used. Otherwise the bankrupt's name, when
        // applicable, and the state are added.
        if (getLstLegalCases().size() < 2) {
            return ret;
        }
        
        if (Boolean.TRUE.equals(legalCase.obtainFieldValue("IsBankruptcy"))) {
            ret = "Банкротство (" + ejbUtility.obtainFIOshort((Long)legalCase.obtainFieldValue("BankruptId")) + ")";            
        }
        ret += " (" + legalCase.getState().getVisibleValue() + ")";
        return ret;
    }

    public String obtainAddLegalCaseLabel(PbDocument legalCase) {
        String ret = "Судебное производство (неимущественные треб-я";
        
        // The parenthesis opened in the base label is closed on both paths.
        if (getLstAddLegalCases().size() < 2) {
            ret += ")";
            return ret;
        }
        
        ret += " - " + legalCase.getState().getVisibleValue() + ")";
        return ret;
    }

}
