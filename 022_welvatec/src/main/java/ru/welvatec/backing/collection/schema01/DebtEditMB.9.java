package ru.welvatec.backing.collection.schema01;

import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.sql.rowset.serial.SerialException;

import net.sf.jasperreports.engine.JRException;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.event.DialogEvent;
import oracle.adf.view.rich.event.PopupFetchEvent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.collection.TemporalEntity.CoDebitor;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.collection.schema1.TemporalEntity.DebtSelectorItem;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.loans.LoanGeneralLogic;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.tabs.collection.DebtTabsModel;
import ru.welvatec.transport.PbTransportUtils;

public class DebtEditMB extends PbAbstractWebBeanWithTransport {

    protected CollectionGeneralLogic ejbLogic = (CollectionGeneralLogic) PbTransportUtils.getEjb(CollectionGeneralLogic.class);

    protected LoanGeneralLogic ejbLoanLogic = (LoanGeneralLogic) PbTransportUtils.getEjb(LoanGeneralLogic.class);

    protected PbDocument debt;

    protected PbDocument mainDebitor;

    protected RichPopup cntrPopupNonPropertyClaim;

	protected RichPopup cntrJoinLegalPopup;
	
	protected Boolean canAddNonPropertyClaim;

	private CoDebitor repChoosenDebitor;

	private RichPanelGroupLayout cntrPanelVneshnRestructCheck;

    protected Long tacticId;

    protected DebtTabsModel tabsModel;
    
	private Long selectedAgent;
	
	private List<SelectItem> agentData;
	
	protected List<PbDocument> lstLegalCases;
	
	protected List<PbDocument> lstAddLegalCases;
    
    protected List<PbDocument> lstAllLegalCases;

    protected Boolean executiveDisclosed;
    
	private Boolean canJoinBankruptcyLegal;

	private Long joinBankruptId;
	
	private List<DebtSelectorItem> listBankruptClientDebts;

    protected List<Long> parentDebtIds;


	public void setSelectedAgent(Long selectedAgent) {
		this.selectedAgent = selectedAgent;
	}

	protected void refreshLegalCaseList(){
		// Dropping the cached lists and clearing the component cache makes the next read fetch the
		// new case. The tabs are then refreshed to match.
		lstLegalCases=null;
        lstAllLegalCases = null;
		PbTransportUtils.clear("ru.welvatec.collection.ColInstance01Component");
        tabsModel.refresh();
	}
	
    protected void refreshAddLegalCaseList(){
		lstAddLegalCases=null;
        lstAllLegalCases = null;
		PbTransportUtils.clear("ru.welvatec.collection.ColInstance01Component");
        tabsModel.refresh();
	}
	
	public Long getSelectedAgent() {
		return selectedAgent;
	}

    public void setParentDebtIds(List<Long> parentDebtIds) {
        this.parentDebtIds = parentDebtIds;
    }

    public void setAgentData(List<SelectItem> agentData) {
        this.agentData = agentData;
    }

	public List<Long> getParentDebtIds() {
		if (parentDebtIds == null){
			setParentDebtIds(new ArrayList<Long>());
		}
		return parentDebtIds;
	}

	public List<SelectItem> getAgentData() {
		// Only a list passed to setAgentData is reused; otherwise the representatives are queried
		// again on every call. This needs mainDebitor to be set.
		if (agentData != null){
			return agentData;
		}else{
		    List<SelectItem> ret = new ArrayList<SelectItem>();
	        List<PbDocument> listAgent = new ArrayList<PbDocument>();
	        Set<Long> stateExcludeIdSet = new HashSet<>();
	        // Representatives of the main debtor that are in the DELETED state are left out.
	        Long typDRepres = ejbDocType.find("PrelUrLicRepresentative").getId();
	        stateExcludeIdSet.add(ejbDocType.findState(typDRepres, "DELETED").getId());
	        
	    	listAgent =  ejbDoc.findChildren(mainDebitor.getId(), ejbDocType.formListFields("PrelUrLicRepresentative",
	    			new  String[]{"FamilyName","GivenName","Patronic"}),
	    			typDRepres, null, stateExcludeIdSet, false, false);

	    	for (PbDocument agent : listAgent) {
				String familyName = (String) agent.obtainFieldValue("FamilyName");
				String name = (String) agent.obtainFieldValue("GivenName");
				String patronic = (String) agent.obtainFieldValue("Patronic");

				// A null family name turns into the literal text "null" here, which the check
				// below relies on; a null given name or patronymic becomes empty, leaving doubled
				// or trailing spaces.
				String fio = familyName + " " + (name == null ? "" : name) + " " + (patronic == null ? "" : patronic);
				// skip representatives without a family name
				if (fio.contains("null")) {
					continue;
				}
				
				ret.add(new SelectItem(agent.getId(), fio));
	    	};

    	   return ret;
		}
	}
	
	public String addToParentList(){
		// Pushes the current debt before navigating, so removeFromParentList can return to it.
		getParentDebtIds().add(debt.getId());
		return "viewOthers";
	}
	
	public Boolean getCanViewPredstav(){
		
		// repChoosenDebitor must be set before this getter is evaluated.
		if(PreloanConfig.DOC_CODE_JUDICAL_ENTITY.equals(ejbDocType.find(repChoosenDebitor.getDoc().getTypD()).getCode())
				){ 
			return true;
		}else{
			return false;
		}
	}
	
	private RichPopup agentJudicalRep;
	
	public void listenAgentJudical(DialogEvent dialogEvent) throws JRException, IOException, SerialException {
        DialogEvent.Outcome outcome = dialogEvent.getOutcome();

        if (outcome == DialogEvent.Outcome.ok) {
        	// The popup is closed before the report is generated.
        	agentJudicalRep.cancel();
        	Map<String, Object> params = new HashMap<>();
        	
        	// With no agent selected, the report runs without the agentName parameter.
        	if (selectedAgent != null){
				PbDocument agent = ejbDoc.find(new String[] { "FamilyName", "GivenName", "Patronic" }, selectedAgent);

				String familyName = (String) agent.obtainFieldValue("FamilyName");
				String name = (String) agent.obtainFieldValue("GivenName");
				String patronic = (String) agent.obtainFieldValue("Patronic");

				String fio = familyName + " " + (name == null ? "" : name) + " " + (patronic == null ? "" : patronic);
				params.put("agentName", fio);
    		}
    		doReport(null,"Sue", PbSystemData.getServerDate(), params);
        }
	}
	
	public void setAgentJudicalRep(RichPopup agentJudicalRep) {
		this.agentJudicalRep = agentJudicalRep;
	}

	public RichPopup getAgentJudicalRep() {
		return agentJudicalRep;
	}
	public String doReportSue() throws JRException, IOException {
		doReport(null, "Sue");
		return "";
	}
	
	private RichPopup discpu;
	public String doRepDiscount(){
		  RichPopup.PopupHints hints = new RichPopup.PopupHints();
       	  discpu.show(hints);
       	  return "";
	}
	public void setDiscpu(RichPopup discpu) {
		this.discpu = discpu;
	}

	public RichPopup getDiscpu() {
		return discpu;
	}
	
	 public Boolean getStateFondMode() {
        return PbSystemData.getFondMode();
    }

    public Long getTacticId() {
        // Cached after the first lookup. A null product field is looked up again on each call.
        if (tacticId == null) {
            tacticId = (Long) ejbLoanLogic.obtainProductField(debt, "CollectionTactic");
        }
        return tacticId;
    }
	
	protected List<PbDocument> docsRelatedForCommentList;

    protected Boolean refreshRelatedForCommentList = false;

    /**
     * Built once and reused until refreshDocsCommentList raises the flag; the next call then
     * rebuilds it and lowers the flag.
     */
    public List<PbDocument> getDocsRelatedForCommentList() {
        if (docsRelatedForCommentList == null || refreshRelatedForCommentList) {
        	docsRelatedForCommentList = obtainDocsRelatedForCommentList();
        	refreshRelatedForCommentList = false;
        }
        return docsRelatedForCommentList;
    }

   
    /**
     * Default returns an empty list, so the comment list shows no related documents unless this is
     * overridden.
     */
    protected List<PbDocument> obtainDocsRelatedForCommentList() {
        List<PbDocument> ret = new ArrayList<PbDocument>();
        return ret;
    }

    protected void refreshDocsCommentList() {
        refreshCommentList();
        refreshRelatedForCommentList = true;
    }

    protected void refreshCommentList() {
        PbTransportUtils.clear("ru.welvatec.lowerlevel.CommentListComponent");
    }

public Boolean getIsParentDebtIdsOdd() {
	if (parentDebtIds == null){
		return false;
	}
	// True only for an odd, non-zero size, for example 3 gives true, and 0 or 2 give false.
	return parentDebtIds.size() == 0 ? false : (parentDebtIds.size() % 2 == 0 ? false : true);
	}

protected Map<PbDocument, List<Long>> docsRelatedForScanList;

    protected Boolean refreshRelatedForScanList = false;

    /**
     * Same caching as the comment list; refreshDocsScanList forces the next call to rebuild.
     */
    public Map<PbDocument, List<Long>>  getDocsRelatedForScanList() {
        if (docsRelatedForScanList == null || refreshRelatedForScanList) {
        	docsRelatedForScanList = obtainDocsRelatedForScanList();
        	refreshRelatedForScanList = false;
        }
        return docsRelatedForScanList;
    }

    // debtors with their credit-client connectors, plus pledged property
    protected Map<PbDocument, List<Long>> obtainDocsRelatedForScanList() {
        Map<PbDocument, List<Long>> ret = new HashMap<>();

        // Each debtor maps to null. Its credit-client connector on this debt maps to a list
        // holding the debtor id. get(0) throws if a debtor has no connector that is not DELETED.
        for (CoDebitor coDebitor : getAllDebitors()){
        	ret.put(coDebitor.getDoc(), null);
        	
        	List<Long> lst = new ArrayList<>();
        	lst.add(coDebitor.getDoc().getId());
        	ret.put(ejbDoc.find("CreditClientConnector")
            		.where().parent().eq(debt.getId()).and().field("IdClient")
            			.eq(coDebitor.getDoc()).and().state().ne("DELETED").getAll().get(0), lst);
        }
		// Pledged property maps to a one-element list with its parent id.
		for (PbDocument zalog : ejbLogic.findProperty(debt, Collections.emptyList())) {
    		ret.put(zalog, Arrays.asList(zalog.getParentId()));
	    }
        return ret;
    }

/**
 * parentDebtIds works as a stack of debts opened from one another. This pops the last id, and the
 * "back" outcome is returned even when the list is empty.
 */
public String removeFromParentList(){
	if(getParentDebtIds().size() > 0){
		getParentDebtIds().remove(getParentDebtIds().size() - 1);
	}else{
		// Setting null is harmless: getParentDebtIds replaces null with a new empty list.
		setParentDebtIds(null);
	}
	return "back";
}

    /**
     * Default null returns no message from the pre-save check.
     */
    protected String preSaveCheck() {
        return null;
    }

    protected void refreshDocsScanList() {
        refreshScanList();
        refreshRelatedForScanList = true;
    }

    protected void refreshScanList() {
        PbTransportUtils.clear("ru.welvatec.lowerlevel.MultiMediaBrowseComponent");
    }
	
	public Date getMinDateFinishExecution(){
		// DateProizvodstvo is used when present; otherwise the minimum falls back to DateOrder.
		return (getEditItemExecution().obtainFieldValue("DateProizvodstvo") == null)?
				(Date)getEditItemExecution().obtainFieldValue("DateOrder") : 
				(Date)getEditItemExecution().obtainFieldValue("DateProizvodstvo");
	}
	
	public List<PbDocument> getListBankrupts(){
		List<PbDocument> ret = new ArrayList<>();
		for (PbDocument client : getAllClients()){
			PbDocument debtorRole = obtainDebtorRole(client);
			if (debtorRole != null && Boolean.TRUE.equals(debtorRole.obtainFieldValue("Bankruptcy"))){
				ret.add(client);
			}
		}
		return ret;
	}
	
	public void otborBankruptClient(List list, Date date, PbDocFilterParameters pbDocFilterParameters, Object individualOtborParameter){
		// The caller's list is refilled in place with the bankrupt clients. The date, filter and
		// extra parameter are ignored.
		list.clear();
		list.addAll(getListBankrupts());
	}
	
	private RichTable cntrTableLegalCaseDebtConnected;

	public void setCntrTableLegalCaseDebtConnected(RichTable cntrTableLegalCaseDebtConnected) {
		this.cntrTableLegalCaseDebtConnected = cntrTableLegalCaseDebtConnected;
	}

	public RichTable getCntrTableLegalCaseDebtConnected() {
		return cntrTableLegalCaseDebtConnected;
	}
	
	public void listenFetchJoinLegalPopup(PopupFetchEvent popupFetchEvent) {
	}
	

	public Boolean getCanJoinBankruptcyLegal() {
		if (canJoinBankruptcyLegal == null){
			// Computed once per bean. It needs the debt in LEGAL state, CREATED-state access on
			// CollectionLegalCase, and at least one bankrupt client. Later state changes are not
			// seen.
			canJoinBankruptcyLegal = 
				"LEGAL".equals(debt.getState().getCode()) && 
				ejbDocType.hasStateAccess(ejbDocType.findState(ejbDocType.find("CollectionLegalCase").getId(), "CREATED").getId(),
						true) &&
				getListBankrupts().size() > 0;
		}
		return canJoinBankruptcyLegal;
	}

	public void setListBankruptClientDebts(List<DebtSelectorItem> listBankruptClientDebts) {
		this.listBankruptClientDebts = listBankruptClientDebts;
	}

	public List<DebtSelectorItem> getListBankruptClientDebts() {
		// Built lazily and cached even when empty. If built while joinBankruptId is null, the
		// empty list stays until listenChangeBankruptClient resets it.
		if (listBankruptClientDebts == null){
			listBankruptClientDebts = new ArrayList<>();
			if (joinBankruptId != null){
				List<PbDocumentFieldDescription> fieldsToReadFIO = ejbDocType.formListFields(PreloanConfig.DOC_CODE_CLIENT, 
						new String[] {"FamilyName","GivenName","Patronic"});
		        List<PbDocumentFieldDescription> fieldsToRead = ejbDocType.formListFields(PreloanConfig.DOC_CODE_CREDIT, 
		        		new  String[]{"DateDog","NOMDOG"});
		        
		        Map<String, Set> fldEquals = ejbDoc.formFldSearchMap("IdClient", joinBankruptId, null);
				// Only connectors of the chosen client in the listed statuses are read. Debts the
				// user has no access to are skipped.
				List<PbDocument> connectors = ejbDoc.findAll("CreditClientConnector", null, true,
						null, null, fldEquals, null, new String[] {"MONITORING","SOFT","HARD","PREPARATION","LEGAL"}, null,
						false, "IdClient", new String[]{"Status"});
				
				for (PbDocument connector: connectors) {
					if (ejbWorkFlow.hasAccess(connector.getParentId()) ){
						PbDocument otherDebt = ejbDoc.find(connector.getParentId(), fieldsToRead);
						String status = ejbGloss.find((Long) connector.obtainFieldValue("Status"), 
				    			connector.getDat()).getVisibleValue();
						String fioZaem = ejbUtility.obtainFIOshort(ejbLogic.findZaemschik(otherDebt, fieldsToReadFIO));
						listBankruptClientDebts.add(new DebtSelectorItem(
								otherDebt.getId(), 
								(String) otherDebt.obtainFieldValue("NOMDOG"),
								(Date) otherDebt.obtainFieldValue("DateDog"), 
				        		otherDebt.getStateId(),
								ejbLogic.obtainSaldoField(otherDebt, null, "Total"),
								ejbLogic.findDatLastNonZeroSaldo(otherDebt, true), 
								fioZaem, 
								status, 
								connector.getParentId().equals(debt.getId())));
					}
				}
			}
		}
		return listBankruptClientDebts;
	}
	
	public void listenChangeBankruptClient(ValueChangeEvent valueChangeEvent){
		Long val = (Long) valueChangeEvent.getNewValue();
		// The cache is reset only for a new, different, non-null client. Clearing the selection
		// keeps the previous list.
		if (val != null && !val.equals(valueChangeEvent.getOldValue())){
			listBankruptClientDebts = null;
		}
	}

	public void setJoinBankruptId(Long joinBankruptId) {
		this.joinBankruptId = joinBankruptId;
	}

	public Long getJoinBankruptId() {
		return joinBankruptId;
	}

	public Boolean getJoinBankruptDebtsRendered() {
		return joinBankruptId != null && getListBankruptClientDebts().size() > 0;
	}

	public void setCntrJoinLegalPopup(RichPopup cntrJoinLegalPopup) {
		this.cntrJoinLegalPopup = cntrJoinLegalPopup;
	}

	public RichPopup getCntrJoinLegalPopup() {
		return cntrJoinLegalPopup;
	}
	
	public void listenJoinBankruptcyLegal (DialogEvent dialogEvent) {
		if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
			try {
				Map<String, Object> fldValues = new HashMap<String, Object>();
				fldValues.put("BankruptId", joinBankruptId);
				fldValues.put("IsBankruptcy", true);
				fldValues.put("BankRole", ejbGloss.find("LegalParticipants", "Plaintiff").getId());
				// A Responsible value is set only when the code hook is non-null, and here it is
				// read from the ResponsibleLawyer field.
				if (obtainResponsibleLawyerInDebtCode() != null) {
					fldValues.put("Responsible", debt.obtainFieldValue("ResponsibleLawyer"));
				}
				List<Long> debtIds = new ArrayList<>();
				// Reads the field directly, so the list must have been built by its getter. Only
				// checked debts are attached.
				for(DebtSelectorItem debtItem: listBankruptClientDebts){
					if (debtItem.getChecked()){
						debtIds.add(debtItem.getId());
					}
				}
				
				ejbLogic.createAndAttachDebtToLegalCase(debtIds, fldValues, null, "PREPARE");
	    		cntrJoinLegalPopup.cancel();
	    		refreshLegalCaseList();
	      		FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, 
        				"Документ создан", "Документ создан"));
			} catch (Exception ex) {
				JSFUtils.logError("Ошибка при создании судебного дела", null, PbUtils.obtainCause(ex));
				cntrJoinLegalPopup.cancel();
			}			
		}
	}

	public void setCntrPopupNonPropertyClaim(RichPopup cntrPopupNonPropertyClaim) {
		this.cntrPopupNonPropertyClaim = cntrPopupNonPropertyClaim;
	}

	public RichPopup getCntrPopupNonPropertyClaim() {
		return cntrPopupNonPropertyClaim;
	}
	
	public void listenAddNonPropertyClaim(DialogEvent dialogEvent){
		if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
			try {
				Map<String, Object> fldValues = new HashMap<String, Object>();
				fldValues.put("BankRole", ejbGloss.find("LegalParticipants", "Plaintiff").getId());
				if (obtainResponsibleLawyerInDebtCode() != null) {
					fldValues.put("Responsible", debt.obtainFieldValue(obtainResponsibleLawyerInDebtCode()));	
				}
				Map<String, Object> fldInstanceValues = new HashMap<String, Object>();
				// A non-property claim always opens at the first instance, with the bank as
				// initiator.
				fldInstanceValues.put("Instance", ejbGloss.find("JudicialAuthorities", "FIRST").getId());
				
				fldInstanceValues.put("Initiator", ejbGloss.find("Judicalinitiator", "Bank").getId());
				
				ejbLogic.createAndAttachDebtToAdditionalLegalCase(debt.getId(), fldValues, fldInstanceValues, "CREATED");
	    		cntrPopupNonPropertyClaim.cancel();
	    		// Reset so the new case list is shown collapsed.
	    		executiveDisclosed = false;
	    		refreshAddLegalCaseList();
			} catch (Exception ex) {
				JSFUtils.logError("Ошибка при добавлении неимущественных требований", null, PbUtils.obtainCause(ex));
				cntrPopupNonPropertyClaim.cancel();
			}			
		}
	}
	
	/**
	 * Default null means no Responsible field is filled when cases are created.
	 */
	protected String obtainResponsibleLawyerInDebtCode() {
		return null;
	}
	
	public Boolean getCanAddNonPropertyClaim() {
		if (canAddNonPropertyClaim == null){
			// Computed once per bean: the debt must be in LEGAL or EXECUTIVE state and the user
			// must have CREATED-step access on CollectionAddLegalCase.
			canAddNonPropertyClaim = (debt.getState().getCode().equals("LEGAL") || debt.getState().getCode().equals("EXECUTIVE")) && 
					ejbWorkFlow.hasStepAccess(
							ejbDocType.findState(ejbDocType.find("CollectionAddLegalCase").getId(), "CREATED"),
							ejbDocType.findState(ejbDocType.find("CollectionAddLegalCase").getId(), "CREATED"));
		}
		return canAddNonPropertyClaim;
	}

	public Boolean obtainLegalCaseDisclosed(PbDocument legalCase) {
		if (getLegalDisclosed()){
			// When legal cases are disclosed, only the last case in the list is treated as
			// disclosed. A single case short-circuits to true.
			if (getLstAllLegalCases().size() == 1){
				return true;	
			}
			return getLstAllLegalCases().get(getLstAllLegalCases().size() - 1).getId().equals(legalCase.getId());	
		}else{
			return false;
		}
	}

	private String obtainApprovedRestructuringState(PbDocument restructuring) {
		if (restructuring != null){
			return ejbLogic.obtainNextStateCodeLoanAction(restructuring);	
		}
		return null;
	}
	
	private Boolean isMultiTranche;

	public Boolean getIsMultiTranche() {
		if (isMultiTranche == null){
			isMultiTranche = false;
		}
		return isMultiTranche;
	}
	
	public Boolean getNeedChecksRestruct(){
		return false;
	}

	public void setCntrPanelVneshnRestructCheck(RichPanelGroupLayout cntrPanelVneshnRestructCheck) {
		this.cntrPanelVneshnRestructCheck = cntrPanelVneshnRestructCheck;
	}

	public RichPanelGroupLayout getCntrPanelVneshnRestructCheck() {
		return cntrPanelVneshnRestructCheck;
	}
	
}
