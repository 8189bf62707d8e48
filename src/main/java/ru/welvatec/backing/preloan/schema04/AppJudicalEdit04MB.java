/*
 * Backs an ADF edit screen for a loan application whose applicants are legal entities, extending
 * AppJudicalEditMB with its own validation, tabs, contragent handling, report generation and
 * credit and pledge bookkeeping. Most data is loaded lazily into fields, and a null field means
 * "reload on the next read": event handlers such as the onChange methods, clearAddClientVars,
 * updateListCredits and doOnChangeProperty null these caches and then add partial targets, so that
 * JSF re-reads them through the getters. State changes always go through ejbWorkFlow.moveState,
 * whether for the application in move and doOnCreditChange or for contragent documents in the
 * popup listeners. Credit and property editing is handed to embedded declarative components, whose
 * backing beans are reached by running PbCompositeComponentTask objects through
 * JSFUtils.executeTaskInComponentContext.
 */
package ru.welvatec.backing.preloan.schema04;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.faces.application.FacesMessage;
import javax.faces.application.NavigationHandler;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.sql.rowset.serial.SerialException;

import net.sf.jasperreports.engine.JRException;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.component.rich.input.RichSelectOneChoice;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.RowKeySet;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbCompositeComponentTask;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.SortSelectItemsByVisibleValue;
import ru.welvatec.backing.bbr.MapDocsForChoice;
import ru.welvatec.backing.general.PbCompositeUtils;
import ru.welvatec.backing.preloan.schema01.AppJudicalEditMB;
import ru.welvatec.compositeitem.ItemParent;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.ABSInteractionException;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.log.security.SecurityLogController;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.TemporalEntity.CoApplicant;
import ru.welvatec.preloan.schema1.TemporalEntity.FinResultItem;
import ru.welvatec.preloan.schema1.TemporalEntity.RevenueItem;
import ru.welvatec.preloan.schema4.TemporalEntity.BkiItem04;
import ru.welvatec.reports.ReportHelperWeb;
import ru.welvatec.tabs.preloan.schema04.LoanAppJudicalTabsModel04;
import ru.welvatec.transport.PbTransportUtils;

/**
 * Specialises the general application editor. It overrides the tab model, moving between states,
 * client connectors, related scan documents and the error list, and it adds contragent,
 * difference, revenue, credit, pledge and report handling.
 */
public class AppJudicalEdit04MB extends AppJudicalEditMB
{
	/**
	 * Looked up once when the bean is built. Only importExcel uses it, to record the import in the
	 * security log.
	 */
	private SecurityLogController ejbSecurityLog = (SecurityLogController) PbUtils.lookupEjb(SecurityLogController.class);
	/**
	 * The four permission flags below are worked out on the first getter call and then kept. Null
	 * means "not yet computed", not "false".
	 */
	private Boolean canChangeTo;
	private Boolean canAddContragent;
	private Boolean canDelContragent;
	private Boolean canDelClient;    
	/**
	 * Keyed by the id of each judical applicant's client document. Each value lists that client's
	 * ACTIVE ClientContragent child documents.
	 */
	private Map<Long, List<PbDocument>> mapContragent;
	/**
	 * Same keys as mapContragent. Each value keeps only the contragents that no non-deleted
	 * document of the types listed in getMapUnusedContragent points to; these are the ones the
	 * delete popup offers.
	 */
	private Map<Long, List<PbDocument>> mapUnusedContragent;
	/**
	 * Keyed by connector document id. Each value holds six FinResultItem rows built once per
	 * connector.
	 */
	private Map<Long, List<FinResultItem>> mapFinResults;
	/**
	 * The difference maps are keyed by application-connector id and hold validation messages from
	 * ejbLogic. A null value marks an entry to revalidate on the next read; onChangeDifferencesDoc
	 * sets those nulls.
	 */
	private Map<Long, List<String>> mapContractDifferences;
	private Map<Long, List<String>> mapCreditorDifferences;
	private Map<Long, List<String>> mapDebitorDifferences;
	private Map<Long, List<String>> mapAssetDifferences;
	private Map<Long, List<String>> mapFinInvestmentDifferences;
	private Map<Long, List<String>> mapOtherLoanDifferences;
	private Map<Long, List<String>> mapRevenueDifferences;
	private Map<Long, List<String>> mapBalanceDifferences;
	private Map<Long, List<String>> mapFinResReportDifferences;
	/**
	 * Validation messages for the application's pledges. The field is nulled when credits or
	 * properties change.
	 */
	private List<String> listZalogDifferences;
	private List<RevenueItem> revenueList;
	private List<PbDocument> listClientsFound;

	/**
	 * Client chosen in the add or delete contragent popups. The item getters fill it when exactly
	 * one client can be chosen.
	 */
	private Long idClientForContragent;
	private Long idContragentForDelete;
	private Map<String, Object> addContragentNewValues;
	private RichPopup cntrPopAddContr;
	private RichPopup cntrPopDelContr;
	private RichPopup cntrPopAddJudical;
	/**
	 * States in which clients may be added or removed.
	 */
	private List<String> listCorrectStates = Arrays.asList("CREATED", "CORRECT");
	/**
	 * States in which contragents may be added or removed; a wider set than listCorrectStates.
	 */
	private List<String> listPrepareStates = Arrays.asList("CREATED", "CORRECT", "VETTING", "VETTED");
	private RichSelectOneChoice cntrContragentForDelete;
	private List<PbDocument> listCredits;
	/**
	 * Both judicals and naturals are filled only by importExcel, which sorts the applicants by
	 * document type.
	 */
	private MapDocsForChoice judicals; 
	private MapDocsForChoice naturals;
	/**
	 * Property id picked in the pledge check popup. It is reset with zalogData by
	 * doOnChangeProperty.
	 */
	private Long selectedZalog;
	private List<SelectItem> zalogData;
	private RichPopup checkZalogPopup;
	/**
	 * Report code saved by doRepZalog so that listenCheckZalog knows which template to produce
	 * after the popup closes.
	 */
	private String repCode;
	private RichTable cntrTableRevenue;
	private PbDocument editItemRevenue;
	private RichPanelGroupLayout cntPanelVneshnRevenue;
	private RichPanelGroupLayout cntrPanelEditRevenue;
	private RichPanelGroupLayout cntrPanelForTableRevenue;
	private List<PbDocument> listNoZaemClient;
	private List<Declarant> allDeclarants;
	
	/**
	 * Cached result of getChecksDetailRendered.
	 */
	private Boolean checksDetailRendered;
	
	private List<BkiItem04> bkiRecords;
	private String addClientMsg;
	
	private RichDeclarativeComponent compCredits;
	private RichDeclarativeComponent compZalogs;
	
	/**
	 * Each task fetches a component's backing bean inside execute. getReadOnlyModeCredit runs it
	 * through executeTaskInComponentContext with compCredits, so the lookup happens while that
	 * component's context is current.
	 */
	private PbCompositeComponentTask<Boolean> taskCreditCheckReadOnly = new PbCompositeComponentTask<Boolean>() {
		@Override
		public Boolean execute() {
			JudicalAppCredits04MB backingBean = (JudicalAppCredits04MB)JSFUtils.obtainBeanFromBackingBeanScope("JudicalAppCredits04MB");
			return backingBean.getReadOnlyMode();
		}
	};
	
	private PbCompositeComponentTask<Boolean> taskCreditCheckEditMode = new PbCompositeComponentTask<Boolean>() {
		@Override
		public Boolean execute() {
			JudicalAppCredits04MB backingBean = (JudicalAppCredits04MB)JSFUtils.obtainBeanFromBackingBeanScope("JudicalAppCredits04MB");
			return backingBean.getIsEditMode();
		}
	};
	
	/**
	 * Same pattern as the credit tasks, but for the property component bound to compZalogs.
	 */
	private PbCompositeComponentTask<Boolean> taskPropertCheckReadOnly = new PbCompositeComponentTask<Boolean>() {
		@Override
		public Boolean execute() {
			PropertyJudical04MB backingBean = (PropertyJudical04MB)JSFUtils.obtainBeanFromBackingBeanScope("PropertyJudical04MB");
			return backingBean.getReadOnlyMode();
		}
	};

	private PbCompositeComponentTask<Boolean> taskPropertCheckEditMode = new PbCompositeComponentTask<Boolean>() {
		@Override
		public Boolean execute() {
			PropertyJudical04MB backingBean = (PropertyJudical04MB)JSFUtils.obtainBeanFromBackingBeanScope("PropertyJudical04MB");
			return backingBean.getIsEditMode();
		}
	};

	/**
	 * The anonymous tabs model takes its client list from getAllApplicants. It uses the
	 * applicant's visible value as the tab header, an empty icon and no description.
	 */
	@Override
	protected void initiateTabsModel()
	{
		tabsModel = new LoanAppJudicalTabsModel04(getTabsTaskFlowId(), this, pbReadOnly)
		{
			@Override
			public Collection<CoApplicant> getAllClientData()
			{
				return AppJudicalEdit04MB.this.getAllApplicants();
			}

			@Override
			public String getClientTabIcon(CoApplicant clientData)
			{
				return "";
			}

			@Override
			public String getClientTabHeader(CoApplicant clientData)
			{
				return clientData.getVisibleValue();
			}

			@Override
			public String getClientTabDescr(CoApplicant clientData)
			{
				return null;
			}
		};
	}

	@Override
	protected String getTabsTaskFlowId()
	{
		// Task flow that holds the schema04 tab set.
		return "/WEB-INF/taskflows/PreLoan/schema4/LoanAppJudicalEditTabs04.xml#LoanAppJudicalEditTabs04";
	}

	@Override
	protected void installNewProduct(String productCode)
	{
		// for schema04, no actions required
	}

	@Override
	public Boolean getIsOneLoanMode()
	{
		// special case for schema04
		// doesn't need to have context prod code, so just return false
		return false;
	}

	/**
	 * The credit cache is reset and reloaded before the parent refresh. As a result, tabs that
	 * read getListCredits or getListNoZaemClient see current data.
	 */
	@Override
	protected void refreshTabs()
	{
		// for schema04 needs full refresh
		updateListCredits();
		super.refreshTabs();
	}

	/**
	 * Validates only when asked to and the screen is editable; any message stops the move.
	 * Otherwise it saves (unless read-only), then moves the application. The result is "back" only
	 * when moveState succeeds. Example: with needValidate true, not read-only and two messages,
	 * both go to the error list, nothing is saved and "" is returned.
	 */
	@Override
	protected String move(String stateCode, boolean needValidate, Object additionalParameter, Boolean onlyCheckScan)
	{
		// clear error list
		clearErrorLst();
		
		String ret = "";
		
        // When validation is skipped, an empty list stands in, so that the later size check needs
        // no null test.
        List<String> err;
        if(needValidate && !pbReadOnly)
       		err = ejbLogic.validateApplication(application, mainApplicant, coApplicants, stateCode, obtainListClientsConnectors(), obtainListClientsRoles(), null, obtainCheckDoc());
        else
       		err = Collections.emptyList();
        
        // This test repeats the validation condition, so a read-only screen always reaches the
        // else branch. There it skips the save but still attempts the state move.
        if(needValidate && !pbReadOnly && err.size() > 0)
            for (String str : err)
        		addErrorToLst(str);
        else
            {
            // The if covers only the save try statement. The moveState try below runs in every
            // case that reaches this branch.
            if(!pbReadOnly)
	            try
		    		{
		    			doSave();
		    		}
		    		catch (Exception ex) {
		    			JSFUtils.logError("Ошибка при сохранении заявки", "Ошибка при сохранении заявки ", ex);
		    			// A failed save returns "" before any state change, so the application
		    			// keeps its state.
		    			return ret;
		    		}

	            try
	            {
    				// The document returned by the workflow replaces the field, so later reads see
    				// the new state.
    				application = ejbWorkFlow.moveState(application, stateCode, additionalParameter);
                    ret = "back";
	            }
	            catch (Exception ex) {
    				// The real cause is unwrapped first. If it is an ABSInteractionException, move
    				// is called again with state ERRORABS and false; the error is logged in either
    				// case and "" is returned.
    				Throwable exx = BusinessLogicException.obtainCause(ex);
    				if (exx instanceof ABSInteractionException) {
    					move("ERRORABS",  false);
    				}
	            	JSFUtils.logError("Ошибка при обработке", "Заявка сохранена, но при ее обработке возникла ошибка. ", ex);
	            }
            }
		return ret;
	}

	/**
	 * True for users in role PreLoanJudicalTORUK and for admins. The result is computed once per
	 * bean.
	 */
	public Boolean getCanChangeTo() {
		if (canChangeTo == null) {
			canChangeTo = ejbMainSingleton.isUserInRoles("PreLoanJudicalTORUK") || ejbMainSingleton.isAdmin();
		}
		return canChangeTo;		
	}

	/**
	 * No next state means false. Otherwise testCanMove decides using the state definition found
	 * for the application's document type.
	 */
	@Override
	public Boolean getCanForward() {
		if (canForward == null) {
			String nextStateCode = ejbLogic.obtainNextStateCodeApplication(application);
			canForward = nextStateCode == null ? false : testCanMove(ejbDocType.findState(application.getTypD(), nextStateCode));
		}
		return canForward;
	}
    
    @Override
    public Boolean getCanAddClient()
    {
        // Allowed only while the application is CREATED or CORRECT. The value is cached, so a
        // later state change does not update it in this bean.
        if(canAddClient == null) {
            canAddClient = listCorrectStates.contains(application.getState().getCode());
        }
        return canAddClient;
    }
    
    public Boolean getCanDelClient()
    {
        // Uses the same rule and caching as getCanAddClient.
        if(canDelClient == null) {
            canDelClient = listCorrectStates.contains(application.getState().getCode());
        }
        return canDelClient;
    }
    
	public Boolean getCanAddContragent()
    {
        if(canAddContragent == null) {
            // Needs the application to be in one of the four preparation states and the user to be
            // allowed to add a ClientContragent document.
            canAddContragent = listPrepareStates.contains(application.getState().getCode()) && canAddDocument("ClientContragent");
        }
        return canAddContragent;
    }
    
    public Boolean getCanDelContragent()
    {
        if(canDelContragent == null) {
            // Deleting needs the preparation states plus workflow access for the ClientContragent
            // step from ACTIVE to DELETED, which is the same transition listenDelContragent
            // performs.
            canDelContragent = listPrepareStates.contains(application.getState().getCode()) && ejbWorkFlow.hasStepAccess(ejbDocType.findState(ejbDocType.find("ClientContragent").getId(),"ACTIVE"), ejbDocType.findState(ejbDocType.find("ClientContragent").getId(),"DELETED"));
        }
        return canDelContragent;
    }
    
    public Boolean getIsInElcState()
    {
        // True only in state ELC.
        return "ELC".equals(application.getState().getCode());
    }

	@Override
	protected CoApplicant getMainApplicantData()
	{
		// Builds the main applicant's entry from its caption, connector, all role documents,
		// judical flag and status. The fourth constructor argument is passed as null.
		return new CoApplicant(obtainApplicantCaption(getMainApplicant()), getMainApplicant(),
			obtainClientAppConnector(getMainApplicant().getId()), null,
			ejbClientsLogic.obtainListAllRolesDocuments(getMainApplicant()), ejbLogic,
			obtainIsJudicalApplicant(getMainApplicant()), obtainApplicantStatus(getMainApplicant()));
	}

    /**
     * Builds the list once per connector and caches it by connector id. Later edits to the
     * connector's fields are not picked up until mapFinResults is dropped.
     */
    public List<FinResultItem> obtainFinResulList(PbDocument connectorDoc)
    {
        if(mapFinResults == null) {
            mapFinResults = new HashMap<Long, List<FinResultItem>>();}
        
        if(mapFinResults.get(connectorDoc.getId()) == null){
            
            List<FinResultItem> listFinResult =new ArrayList<FinResultItem>();
            int counter = 0;
            // Each code names a field pair, LastDate<code> and SecondDate<code>. For example,
            // NetAssets reads LastDateNetAssets and SecondDateNetAssets, and the six items get ids
            // 0 to 5 from counter.
            for(String fldCode :new String[]{"NetAssets", "NetProfit", "ShortTermReceivables", "ReceivablesTourn", "ShortTermPayables", "PayablesTourn"}){
                String fldName = ejbDocType.findField("LastDate" + fldCode, connectorDoc.getTypD()).getFieldName();
                // The label is the LastDate field's name cut before its first "(": "Net assets
                // (thousands)" gives "Net assets " with the trailing space kept. Because the test
                // is > 0, a name that starts with "(" or has no "(" is used whole.
                String typeName = fldName.indexOf("(") > 0? fldName.substring(0,fldName.indexOf("(")) : fldName;
                listFinResult.add(new FinResultItem(new Long(counter), typeName,(BigDecimal)connectorDoc.obtainFieldValue("LastDate" + fldCode),(BigDecimal)connectorDoc.obtainFieldValue("SecondDate" + fldCode)));
                counter++;
            }
            
            mapFinResults.put(connectorDoc.getId(),listFinResult);
        }

        return mapFinResults.get(connectorDoc.getId());
 
    }
	
	/**
	 * Glossary filter hook: with a null parameter the list is left as it is. Otherwise it keeps
	 * only items whose Type add-field points to a glossary entry whose code equals the parameter,
	 * found for date dat.
	 */
	@SuppressWarnings("unchecked")
	public void filterFinFactors(List items, Date dat, String pbFilterParameter)
	{
		Iterator<Glossary> itr = items.iterator();
		if (pbFilterParameter != null)
		{
			// The UI parameter OtherFinFactors is matched against glossary code ZOther.
			if ("OtherFinFactors".equals(pbFilterParameter)) pbFilterParameter = "ZOther";
			while (itr.hasNext())
			{
				Glossary item = itr.next();
				// Items are removed through the iterator, which avoids the
				// ConcurrentModificationException that a list remove inside the loop would cause.
				if (!pbFilterParameter.equals(ejbGloss.find((Long)item.obtainAddFieldValue("Type"), dat).getCode())) itr.remove();
			}	
		}
	}

	public List<PbDocument> obtainContragentList(PbDocument clientDoc)
	{
		// Returns null for a client that is not among the judical applicants, since
		// getMapContragent has no key for it.
		return getMapContragent().get(clientDoc.getId());
	}

	public Map<Long, List<PbDocument>> getMapContragent() {
	    // Built once from every judical applicant, then kept until clearAddContragentVars nulls
	    // it.
	    if(mapContragent==null) {
	        mapContragent = new HashMap<Long, List<PbDocument>>();
	        for(CoApplicant judicalApplicant: getAllJudicalApplicants()) {
	            mapContragent.put(judicalApplicant.getDoc().getId(), obtainOneClientContragentList(judicalApplicant.getDoc()));
	        }
	    }
		return mapContragent;
	}

	public void setMapUnusedContragent(Map<Long, List<PbDocument>> mapUnusedContragent) {
		this.mapUnusedContragent = mapUnusedContragent;
	}

	/**
	 * A contragent counts as used when any non-deleted document of one of the listed types stores
	 * its id in the matching field. For example, a JudicalPayables document whose IdCreditor
	 * equals the contragent id. The queries run type by type and stop at the first hit, so one
	 * contragent costs between 1 and 10 queries.
	 */
	public Map<Long, List<PbDocument>> getMapUnusedContragent() {
	    if(mapUnusedContragent == null) {
	        mapUnusedContragent = new HashMap<Long, List<PbDocument>>();
    		Map<String, List<String>> mapContrTypeCode = new HashMap<String, List<String>>();
    		// Field name mapped to the document types that carry it: 3 types for IdCreditor, 3 for
    		// IdDebitor and 4 for IdContragent.
    		mapContrTypeCode.put("IdCreditor", Arrays.asList("JudicalPayables", "JudicalOverduePayables", "JudicalOverduePayablesAct"));
    		mapContrTypeCode.put("IdDebitor", Arrays.asList("JudicalReceivables", "JudicalOverdueReceivables", "JudicalOverdueReceivablesAct"));
    		mapContrTypeCode.put("IdContragent", Arrays.asList("JudicalContractDog", "JudicalSaleDog", "JudicalFinanceInvestment", "TurnoverBalanceLine"));
    		
    		for(Long idClient: getMapContragent().keySet()) {
    		    List<PbDocument> listUnusedContragent = new ArrayList<PbDocument>();
    		    for(PbDocument contragentDoc: getMapContragent().get(idClient)) {
    		        Boolean flagUsed = false;
    		        for(String contrFieldCode: mapContrTypeCode.keySet()) {
    		            for(String typeCode: mapContrTypeCode.get(contrFieldCode)) {
    		                // Only the count is needed, so a single field is read per match.
    		                if(ejbDoc.find(typeCode).where().field(contrFieldCode).eq(contragentDoc.getId()).and().state().ne("DELETED").readFields(contrFieldCode).getAll().size() > 0) {
    		                    flagUsed = true;
    		                    break;
    		                }
    		            }
    		            // The inner break leaves only the type loop; this second check also ends
    		            // the field loop once a use is found.
    		            if(flagUsed) {
    		                break;
    		            }
    		        }
    		        if(!flagUsed) {
    		            listUnusedContragent.add(contragentDoc);
    		        }
    		    }
    		    mapUnusedContragent.put(idClient, listUnusedContragent);
    		}
	    }
		return mapUnusedContragent;
	}

	/**
	 * Total unused contragents over all clients. For example, lists of sizes 2 and 0 give 2. It
	 * rebuilds the unused map first if that map was cleared.
	 */
	public Integer getNmbUnusedContragent() {
	    Integer nmb = 0;
	    for(List<PbDocument> list: getMapUnusedContragent().values()) {
	        nmb += list.size();
	    }		
		return nmb;
	}
	
    private List<PbDocument> obtainOneClientContragentList(PbDocument clientDoc)
    {
        // Only children in state ACTIVE are returned, so contragents moved to DELETED drop out
        // when the map is rebuilt.
        return ejbDoc.findChildren(clientDoc.getId(), null, "ClientContragent", new String[] {"ACTIVE"}, null, true, false, null, null, null);
    }

    public void setAddContragentNewValues(Map<String, Object> addContragentNewValues) {
        this.addContragentNewValues = addContragentNewValues;
    }

    /**
     * Created on first access, so that form fields bound to entries of this map have a map to
     * write into before the popup is confirmed.
     */
    public Map<String, Object> getAddContragentNewValues() {
        if(addContragentNewValues == null) {
            addContragentNewValues = new HashMap<String, Object>();
        }
        return addContragentNewValues;
    }

    public void setIdClientForContragent(Long idClientForContragent) {
        this.idClientForContragent = idClientForContragent;
    }

    public Long getIdClientForContragent() {
        return idClientForContragent;
    }
    
    public void setCntrPopAddContr(RichPopup cntrPopAddContr) {
        this.cntrPopAddContr = cntrPopAddContr;
    }

    public RichPopup getCntrPopAddContr() {
        return cntrPopAddContr;
    }

    public void setCntrPopDelContr(RichPopup cntrPopDelContr) {
        this.cntrPopDelContr = cntrPopDelContr;
    }

    public RichPopup getCntrPopDelContr() {
        return cntrPopDelContr;
    }
    
    /**
     * Acts only on OK. It creates a ClientContragent under the chosen client from the values
     * entered in the popup, moves it to ACTIVE, refreshes the buttons and posts an info message
     * with its Name. Success and failure both end by clearing the caches and inputs, so the next
     * read reloads the contragent maps.
     */
    public void listenAddContragent(DialogEvent dialogEvent)
    {
        if(dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            try
            {
                // добавление контрагента
                PbDocument contragent = ejbDoc.initiate("ClientContragent", idClientForContragent, getAddContragentNewValues());
                // перевод в активное состояние
                contragent = ejbWorkFlow.moveState(contragent, "ACTIVE", null);
                AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrButtons());
                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Добавлен контрагент "+ (String)contragent.obtainFieldValue("Name"), "Добавлен контрагент "+ (String)contragent.obtainFieldValue("Name"));
                FacesContext.getCurrentInstance().addMessage(null, msg);
            }
            catch(Exception ex)
            {
                JSFUtils.logError("Ошибка при добавлении", "Ошибка при добавлении ", ex);
                // On failure the error is logged and the popup is closed.
                cntrPopAddContr.cancel();
            }
            // clearing vars
            clearAddContragentVars();
        }
    }

    /**
     * Acts only on OK. The Name is read before the move to DELETED so the message can still quote
     * it; once the caches are cleared, the deleted contragent disappears from the rebuilt ACTIVE
     * lists.
     */
    public void listenDelContragent(DialogEvent dialogEvent)
    {
        if(dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            try
            {
                PbDocument contragent = ejbDoc.find(idContragentForDelete);
                String strInfo = (String)contragent.obtainFieldValue("Name");
                ejbWorkFlow.moveState(contragent, "DELETED", null);
                AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrButtons());
                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Удален контрагент "+ strInfo, "Удален контрагент "+ strInfo);
                FacesContext.getCurrentInstance().addMessage(null, msg);
            }
            catch(Exception ex)
            {
                JSFUtils.logError("Ошибка при удалении", "Ошибка при удалении ", ex);
                cntrPopDelContr.cancel();
            }
            // clearing vars
            clearAddContragentVars();
        }
    }
    
    /**
     * Nulling both maps makes the next getter query again. The values map is cleared in place
     * rather than nulled, so the same instance stays bound to the popup fields.
     */
    private void clearAddContragentVars()
    {
        mapContragent = null;
        mapUnusedContragent = null;
        idClientForContragent = null;
        getAddContragentNewValues().clear();
    }
    
    /**
     * Lists every judical applicant for the add popup. When nothing is chosen yet and there is
     * exactly one applicant, that applicant is preselected.
     */
    public List<SelectItem> getJudicalClientForAddContragentItems()
    {
        List<SelectItem> judicalClientItems = new ArrayList<SelectItem>();
        for (CoApplicant coApplicant : getAllJudicalApplicants()) {
            judicalClientItems.add(new SelectItem(coApplicant.getDoc().getId(), coApplicant.getVisibleValue()));
        }
        if(idClientForContragent == null && judicalClientItems.size() == 1) {
            idClientForContragent = (Long)judicalClientItems.get(0).getValue();
        }
        Collections.sort(judicalClientItems, new SortSelectItemsByVisibleValue());
        return judicalClientItems;
    }
    
    /**
     * Offers only clients that have at least one unused contragent. A client whose contragents are
     * all referenced does not appear, and the single-choice preselection follows the same rule as
     * for adding.
     */
    public List<SelectItem> getJudicalClientForDeleteContragentItems()
    {
        List<SelectItem> judicalClientItems = new ArrayList<SelectItem>();
        for (CoApplicant coApplicant : getAllJudicalApplicants()) {
            if(getMapUnusedContragent().get(coApplicant.getDoc().getId()) != null && getMapUnusedContragent().get(coApplicant.getDoc().getId()).size() > 0) {
                judicalClientItems.add(new SelectItem(coApplicant.getDoc().getId(), coApplicant.getVisibleValue()));
            }
        }
        if(idClientForContragent == null && judicalClientItems.size() == 1) {
            idClientForContragent = (Long)judicalClientItems.get(0).getValue();
        }
        Collections.sort(judicalClientItems, new SortSelectItemsByVisibleValue());
        return judicalClientItems;
    }

    /**
     * Options come from the unused contragents of the chosen client, labelled as Name followed by
     * " ИНН:" and the INN. With no client chosen the list is empty, and a single option is
     * preselected when no id is set yet.
     */
    public List<SelectItem> getContragentForDeleteItems()
    {
        List<SelectItem> contragentItems = new ArrayList<SelectItem>();
        if(getIdClientForContragent() != null && getMapUnusedContragent().get(getIdClientForContragent()) != null) {
            for(PbDocument contragentDoc: getMapUnusedContragent().get(getIdClientForContragent())) {
                contragentItems.add(new SelectItem(contragentDoc.getId(), (String)contragentDoc.obtainFieldValue("Name")+" ИНН:"+(String)contragentDoc.obtainFieldValue("INN")));
            }
        }
        if(idContragentForDelete == null && contragentItems.size() == 1) {
            idContragentForDelete = (Long)contragentItems.get(0).getValue();
        }
        Collections.sort(contragentItems, new SortSelectItemsByVisibleValue());
        return contragentItems;
    }

    /**
     * Contract, debitor and creditor edits invalidate their difference entry and also the
     * unused-contragent map, because these documents can start or stop referring to a contragent.
     */
    public void onChangeContractDog(PbDocument connectorDoc) {
        onChangeDifferencesDoc(getMapContractDifferences(), connectorDoc, "cont");
        onChangeContragentRelatedDoc();
    }

    public void onChangeDebitor(PbDocument connectorDoc) {
        onChangeDifferencesDoc(getMapDebitorDifferences(), connectorDoc, "debt");
        onChangeContragentRelatedDoc();
    }

    public void onChangeCreditor(PbDocument connectorDoc) {
        onChangeDifferencesDoc(getMapCreditorDifferences(), connectorDoc, "cred");
        onChangeContragentRelatedDoc();
    }
    
    /**
     * With a null connector, every connector's investment differences are reset and every judical
     * applicant's panel is refreshed.
     */
    public void onChangeFinInvestment() {
        onChangeDifferencesDoc(getMapFinInvestmentDifferences(), null, "inv");        
        onChangeContragentRelatedDoc();
    }

    /**
     * The percent, asset and other-loan variants reset differences only. They leave the contragent
     * cache alone, since these edits are not treated as changing contragent links.
     */
    public void onChangeFinInvestmentPercent(PbDocument connectorDoc) {
        onChangeDifferencesDoc(getMapFinInvestmentDifferences(), connectorDoc, "inv");        
    }

    public void onChangeAsset() {
        onChangeDifferencesDoc(getMapAssetDifferences(), null, "asset");        
    }

    public void onChangeAssetPercent(PbDocument connectorDoc) {
        onChangeDifferencesDoc(getMapAssetDifferences(), connectorDoc, "asset");        
    }

    public void onChangeOtherLoan(PbDocument connectorDoc) {
        onChangeDifferencesDoc(getMapOtherLoanDifferences(), connectorDoc, "loan");        
    }
    
    /**
     * A balance change touches five difference sets for the same connector, because balance
     * figures feed the asset, investment, creditor and debitor checks as well as the balance
     * check.
     */
    public void onChangeBalance(PbDocument connectorDoc) {
        onChangeDifferencesDoc(getMapBalanceDifferences(), connectorDoc, "frm1");        
        onChangeDifferencesDoc(getMapAssetDifferences(), connectorDoc, "asset");        
        onChangeDifferencesDoc(getMapFinInvestmentDifferences(), connectorDoc, "inv");        
        onChangeDifferencesDoc(getMapCreditorDifferences(), connectorDoc, "cred");        
        onChangeDifferencesDoc(getMapDebitorDifferences(), connectorDoc, "debt");        
    }
    
    /**
     * A financial-results report change resets both the report differences and the revenue
     * differences.
     */
    public void onChangeFinResReport(PbDocument connectorDoc) {
        onChangeDifferencesDoc(getMapFinResReportDifferences(), connectorDoc, "frm2");        
        onChangeDifferencesDoc(getMapRevenueDifferences(), connectorDoc, "rev");        
    }
    
    /**
     * A sale contract has no difference list here; only the contragent usage is invalidated.
     */
    public void onChangeSaleDog() {
        onChangeContragentRelatedDoc();
    }

    /**
     * The next read of getMapUnusedContragent recomputes which contragents are in use, and the
     * buttons bound to cntrButtons are redrawn.
     */
    private void onChangeContragentRelatedDoc() {
        mapUnusedContragent = null;
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrButtons);
    }
    
    /**
     * Entries are set to null rather than removed. The obtain*DifferencesList methods then
     * revalidate when they see null. The null-connector loop only replaces values of existing
     * keys, which is not a structural change, so iterating keySet while putting does not throw.
     */
    private void onChangeDifferencesDoc(Map<Long, List<String>> mapDifferences, PbDocument connectorDoc, String compPreffix) {
        if(connectorDoc != null) {
            mapDifferences.put(connectorDoc.getId(), null);
        }
        else {
            for(Long idConnector: mapDifferences.keySet()) {
                mapDifferences.put(idConnector, null);
            }            
        }
        // The panel id uses the connector's IdClient field. For example, prefix debt and client 42
        // give pgl_diff_debt_42.
        if(connectorDoc != null) {
            updateDifferentPanel(compPreffix, (Long)connectorDoc.obtainFieldValue("IdClient"));
        }
        else {
            for(CoApplicant applicant: getAllJudicalApplicants()) {
                updateDifferentPanel(compPreffix, applicant.getDoc().getId());
            }
        }
    }
    
    /**
     * A panel that is not in the current view tree is not found and is skipped, so refreshing a
     * hidden tab does nothing.
     */
    private void updateDifferentPanel(String compPreffix, Long idDoc) {
        UIComponent diffComp = JSFUtils.findComponent("pgl_diff_"+compPreffix+"_"+idDoc.toString()); 
        if(diffComp != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(diffComp);
        }        
    }
    
	/**
	 * The nine visibility methods show a panel only when its difference list has messages. Each
	 * call may run validation through the matching obtain method.
	 */
	public Boolean obtainContractDifferencesVisible(PbDocument connectorDoc) {
	    return obtainContractDifferencesList(connectorDoc).size() > 0;
	}

	public Boolean obtainDebitorDifferencesVisible(PbDocument connectorDoc) {
	    return obtainDebitorDifferencesList(connectorDoc).size() > 0;
	}

	public Boolean obtainCreditorDifferencesVisible(PbDocument connectorDoc) {
	    return obtainCreditorDifferencesList(connectorDoc).size() > 0;
	}

	public Boolean obtainFinInvestmentDifferencesVisible(PbDocument connectorDoc) {
	    return obtainFinInvestmentDifferencesList(connectorDoc).size() > 0;
	}

	public Boolean obtainAssetDifferencesVisible(PbDocument connectorDoc) {
	    return obtainAssetDifferencesList(connectorDoc).size() > 0;
	}

	public Boolean obtainOtherLoanDifferencesVisible(PbDocument connectorDoc) {
	    return obtainOtherLoanDifferencesList(connectorDoc).size() > 0;
	}

	public Boolean obtainRevenueDifferencesVisible(PbDocument connectorDoc) {
	    return obtainRevenueDifferencesList(connectorDoc).size() > 0;
	}

	public Boolean obtainBalanceDifferencesVisible(PbDocument connectorDoc) {
	    return obtainBalanceDifferencesList(connectorDoc).size() > 0;
	}

	public Boolean obtainFinResReportDifferencesVisible(PbDocument connectorDoc) {
	    return obtainFinResReportDifferencesList(connectorDoc).size() > 0;
	}

	
	/**
	 * Getting the map first may build it for all applicants. After that, a null entry, whether
	 * invalidated or for a connector not yet in the map, is validated for this connector alone and
	 * stored.
	 */
	public List<String> obtainContractDifferencesList(PbDocument connectorDoc) {
	    if(getMapContractDifferences().get(connectorDoc.getId()) == null) {
	        getMapContractDifferences().put(connectorDoc.getId(), ejbLogic.validateJudicalContractDogs(connectorDoc));
	    }
		return getMapContractDifferences().get(connectorDoc.getId());
	}

	public List<String> obtainDebitorDifferencesList(PbDocument connectorDoc) {
        if(getMapDebitorDifferences().get(connectorDoc.getId()) == null) {
            getMapDebitorDifferences().put(connectorDoc.getId(), ejbLogic.validateJudicalDebitors(connectorDoc));
        }
        return getMapDebitorDifferences().get(connectorDoc.getId());
	}

	public List<String> obtainCreditorDifferencesList(PbDocument connectorDoc) {
        if(getMapCreditorDifferences().get(connectorDoc.getId()) == null) {
            getMapCreditorDifferences().put(connectorDoc.getId(), ejbLogic.validateJudicalCreditors(connectorDoc));
        }
        return getMapCreditorDifferences().get(connectorDoc.getId());
	}

	public List<String> obtainFinInvestmentDifferencesList(PbDocument connectorDoc) {
        if(getMapFinInvestmentDifferences().get(connectorDoc.getId()) == null) {
            getMapFinInvestmentDifferences().put(connectorDoc.getId(), ejbLogic.validateJudicalFinInvestments(connectorDoc));
        }
        return getMapFinInvestmentDifferences().get(connectorDoc.getId());
	}

	public List<String> obtainAssetDifferencesList(PbDocument connectorDoc) {
        if(getMapAssetDifferences().get(connectorDoc.getId()) == null) {
            getMapAssetDifferences().put(connectorDoc.getId(), ejbLogic.validateJudicalAssets(connectorDoc));
        }
        return getMapAssetDifferences().get(connectorDoc.getId());
	}

	public List<String> obtainOtherLoanDifferencesList(PbDocument connectorDoc) {
        if(getMapOtherLoanDifferences().get(connectorDoc.getId()) == null) {
            getMapOtherLoanDifferences().put(connectorDoc.getId(), ejbLogic.validateJudicalOtherLoans(connectorDoc));
        }
        return getMapOtherLoanDifferences().get(connectorDoc.getId());
	}

	public List<String> obtainRevenueDifferencesList(PbDocument connectorDoc) {
        if(getMapRevenueDifferences().get(connectorDoc.getId()) == null) {
            getMapRevenueDifferences().put(connectorDoc.getId(), ejbLogic.validateJudicalRevenue(connectorDoc));
        }
        return getMapRevenueDifferences().get(connectorDoc.getId());
	}

	public List<String> obtainBalanceDifferencesList(PbDocument connectorDoc) {
        if(getMapBalanceDifferences().get(connectorDoc.getId()) == null) {
            getMapBalanceDifferences().put(connectorDoc.getId(), ejbLogic.validateJudicalBalance(connectorDoc));
        }
        return getMapBalanceDifferences().get(connectorDoc.getId());
	}

	public List<String> obtainFinResReportDifferencesList(PbDocument connectorDoc) {
        if(getMapFinResReportDifferences().get(connectorDoc.getId()) == null) {
            getMapFinResReportDifferences().put(connectorDoc.getId(), ejbLogic.validateJudicalFinResReport(connectorDoc));
        }
        return getMapFinResReportDifferences().get(connectorDoc.getId());
	}

	/**
	 * The nine map getters below all key by each judical applicant's app connector id and fill
	 * every entry with a fresh validation when the map is first built.
	 */
	public Map<Long, List<String>> getMapContractDifferences() {
	    if(mapContractDifferences == null) {
	        mapContractDifferences = new HashMap<Long, List<String>>();
	        for(CoApplicant judicalApplicant: getAllJudicalApplicants()) {
    	        mapContractDifferences.put(judicalApplicant.getAppConnector().getId(), ejbLogic.validateJudicalContractDogs(judicalApplicant.getAppConnector()));
    	    }
    	}
		return mapContractDifferences;
	}

	public Map<Long, List<String>> getMapDebitorDifferences() {
        if(mapDebitorDifferences == null) {
            mapDebitorDifferences = new HashMap<Long, List<String>>();
            for(CoApplicant judicalApplicant: getAllJudicalApplicants()) {
                mapDebitorDifferences.put(judicalApplicant.getAppConnector().getId(), ejbLogic.validateJudicalDebitors(judicalApplicant.getAppConnector()));
            }
        }
        return mapDebitorDifferences;
    }

    public Map<Long, List<String>> getMapCreditorDifferences() {
        if(mapCreditorDifferences == null) {
            mapCreditorDifferences = new HashMap<Long, List<String>>();
            for(CoApplicant judicalApplicant: getAllJudicalApplicants()) {
                mapCreditorDifferences.put(judicalApplicant.getAppConnector().getId(), ejbLogic.validateJudicalCreditors(judicalApplicant.getAppConnector()));
            }
        }
        return mapCreditorDifferences;
    }

    public Map<Long, List<String>> getMapAssetDifferences() {
        if(mapAssetDifferences == null) {
            mapAssetDifferences = new HashMap<Long, List<String>>();
            for(CoApplicant judicalApplicant: getAllJudicalApplicants()) {
                mapAssetDifferences.put(judicalApplicant.getAppConnector().getId(), ejbLogic.validateJudicalAssets(judicalApplicant.getAppConnector()));
            }
        }
        return mapAssetDifferences;
    }

    public Map<Long, List<String>> getMapFinInvestmentDifferences() {
        if(mapFinInvestmentDifferences == null) {
            mapFinInvestmentDifferences = new HashMap<Long, List<String>>();
            for(CoApplicant judicalApplicant: getAllJudicalApplicants()) {
                mapFinInvestmentDifferences.put(judicalApplicant.getAppConnector().getId(), ejbLogic.validateJudicalFinInvestments(judicalApplicant.getAppConnector()));
            }
        }
        return mapFinInvestmentDifferences;
    }

    public Map<Long, List<String>> getMapOtherLoanDifferences() {
        if(mapOtherLoanDifferences == null) {
            mapOtherLoanDifferences = new HashMap<Long, List<String>>();
            for(CoApplicant judicalApplicant: getAllJudicalApplicants()) {
                mapOtherLoanDifferences.put(judicalApplicant.getAppConnector().getId(), ejbLogic.validateJudicalOtherLoans(judicalApplicant.getAppConnector()));
            }
        }
        return mapOtherLoanDifferences;
    }

    public Map<Long, List<String>> getMapRevenueDifferences() {
        if(mapRevenueDifferences == null) {
            mapRevenueDifferences = new HashMap<Long, List<String>>();
            for(CoApplicant judicalApplicant: getAllJudicalApplicants()) {
                mapRevenueDifferences.put(judicalApplicant.getAppConnector().getId(), ejbLogic.validateJudicalRevenue(judicalApplicant.getAppConnector()));
            }
        }
        return mapRevenueDifferences;
    }

    public Map<Long, List<String>> getMapBalanceDifferences() {
        if(mapBalanceDifferences == null) {
            mapBalanceDifferences = new HashMap<Long, List<String>>();
            for(CoApplicant judicalApplicant: getAllJudicalApplicants()) {
                mapBalanceDifferences.put(judicalApplicant.getAppConnector().getId(), ejbLogic.validateJudicalBalance(judicalApplicant.getAppConnector()));
            }
        }
        return mapBalanceDifferences;
    }

    public Map<Long, List<String>> getMapFinResReportDifferences() {
        if(mapFinResReportDifferences == null) {
            mapFinResReportDifferences = new HashMap<Long, List<String>>();
            for(CoApplicant judicalApplicant: getAllJudicalApplicants()) {
                mapFinResReportDifferences.put(judicalApplicant.getAppConnector().getId(), ejbLogic.validateJudicalFinResReport(judicalApplicant.getAppConnector()));
            }
        }
        return mapFinResReportDifferences;
    }

    /**
     * Validated for the whole application once, then kept until doOnCreditChange or
     * doOnChangeProperty nulls it.
     */
    public List<String> getListZalogDifferences() {
        if(listZalogDifferences == null) {
            listZalogDifferences = ejbLogic.validateJudicalListZalog(application);
        }
        return listZalogDifferences;
    }

    /**
     * Extends the parent reset so that, after clients change, every difference map, the revenue
     * rows, the search results and the no-borrower list are rebuilt. The listed component classes
     * are also cleared through PbTransportUtils.
     */
    @Override
    protected void clearAddClientVars() {
        super.clearAddClientVars(); 
        mapContractDifferences = null;
        mapCreditorDifferences = null;
        mapDebitorDifferences = null;
        mapFinInvestmentDifferences = null;
        mapAssetDifferences = null;
        mapOtherLoanDifferences = null;
        mapRevenueDifferences = null;
        mapBalanceDifferences = null;
        mapFinResReportDifferences = null;
        revenueList = null;
        listClientsFound = null;
        listNoZaemClient=null;
        revenueList = null;
        PbTransportUtils.clear(new String[]{"ru.welvatec.preloan.JudicalAssets04Component",
                                            "ru.welvatec.preloan.JudicalAssetPercents04Component",
                                            "ru.welvatec.preloan.JudicalFinanceInvestments04Component",
                                            "ru.welvatec.preloan.JudicalFinanceInvestmentPercents04Component"});
    }

    public void setRevenueList(List<RevenueItem> revenueList) {
        this.revenueList = revenueList;
    }

    /**
     * One row per judical applicant, keyed by its app connector id, holding five revenue values
     * from the connector. That id is what getSelectedRevenueId returns and what the editing
     * methods match on.
     */
    public List<RevenueItem> getRevenueList() {
        if(revenueList == null) {
            revenueList = new ArrayList<RevenueItem>();
            for(CoApplicant judicalApplicant: getAllJudicalApplicants()) {
                revenueList.add(new RevenueItem(judicalApplicant.getAppConnector().getId(),
                                                judicalApplicant.getVisibleValue(),
                                                (BigDecimal)judicalApplicant.getAppConnector().obtainFieldValue("LastDateRevenue"),
                                                (BigDecimal)judicalApplicant.getAppConnector().obtainFieldValue("SecondDateRevenue"),
                                                (BigDecimal)judicalApplicant.getAppConnector().obtainFieldValue("ThirdDateRevenue"),
                                                (BigDecimal)judicalApplicant.getAppConnector().obtainFieldValue("FourthDateRevenue"),
                                                (BigDecimal)judicalApplicant.getAppConnector().obtainFieldValue("FifthDateRevenue")));
            }
        }
        return revenueList;
    }
    
    /**
     * Returns the client's RegDate field as a java.sql.Date.
     */
    public Date obtainRegDate(PbDocument client) {
        return (Date)client.obtainFieldValue("RegDate");
    }

    public void setIdContragentForDelete(Long idContragentForDelete) {
        this.idContragentForDelete = idContragentForDelete;
    }

    public Long getIdContragentForDelete() {
        return idContragentForDelete;
    }

    /**
     * Redraws the contragent list when the client changes, so its items are rebuilt for the new
     * client.
     */
    public void listenChangeIdClientForDeletedContragent(ValueChangeEvent valueChangeEvent) {
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrContragentForDelete);
    }

    public void setCntrContragentForDelete(RichSelectOneChoice cntrContragentForDelete) {
        this.cntrContragentForDelete = cntrContragentForDelete;
    }

    public RichSelectOneChoice getCntrContragentForDelete() {
        return cntrContragentForDelete;
    }

	@Override
	public void filterResponsible (List items, Date dat, String pbFilterParameter)
	{
		// Delegates to the schema logic with both trailing flags set to true.
		ejbPlSchema.filterApplicationResponsible (items, dat, pbFilterParameter, true, true);
	}
	
    public List<PbDocument> getTabClientContragentList()
    {
        // Contragents of the client in the selected tab, or null when no tab is selected.
        return tabsModel.getSelectedClientData() == null ? null : getMapContragent().get(tabsModel.getSelectedClientData().getDoc().getId());
    }

    /**
     * Selection filter hook. Once an INN search has run, it replaces the list's contents with the
     * clients found. Before any search it leaves the list untouched.
     */
    public void otborJudicalClient(List list, Date date, PbDocFilterParameters pbDocFilterParameters, Object individualOtborParameter) {
        if(listClientsFound != null) {
            list.clear();
            list.addAll(listClientsFound);
        }
    }

    public void setListClientsFound(List<PbDocument> listClientsFound) {
        this.listClientsFound = listClientsFound;
    }

    public List<PbDocument> getListClientsFound() 
    {
        return listClientsFound;
    }

    public void setCntrPopAddJudical(RichPopup cntrPopAddJudical) {
        this.cntrPopAddJudical = cntrPopAddJudical;
    }

    public RichPopup getCntrPopAddJudical() {
        return cntrPopAddJudical;
    }

    @Override
    protected RichPopup obtainCntrPopAdd()
    {
        // Judical clients are added through their own popup; others use the parent's popup.
        if(getIsJudicalAddClient()) {
    	   return getCntrPopAddJudical();
        }
    	return getCntrPopAdd();
    }
    
    /**
     * Status list for non-judical clients, with 0Zaem, 1Sozaem and 4SBD removed.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void filterStatus(List items, Date dat, String pbFilterParameter)
    {
        Iterator<Glossary> itr = items.iterator();
        while (itr.hasNext())
        {
            Glossary item = itr.next();
            if(item.getCode().equals("0Zaem") || item.getCode().equals("1Sozaem") || item.getCode().equals("4SBD") ) {
                itr.remove();
            }
        }
    }

    /**
     * Status list for judical clients, with only 1Sozaem and 4SBD removed, so 0Zaem stays
     * selectable.
     */
    @SuppressWarnings("unchecked")
    public void filterJudicalStatus(List items, Date dat, String pbFilterParameter)
    {
        Iterator<Glossary> itr = items.iterator();
        while (itr.hasNext())
        {
            Glossary item = itr.next();
            if(item.getCode().equals("1Sozaem") || item.getCode().equals("4SBD") ) {
                itr.remove();
            }
        }
    }
    
    /**
     * Searches only when the new INN is non-empty and differs from the old one. Earlier results
     * and the selection are reset first. No match turns on adding a new client with a notice; one
     * match is preselected; several are all listed with a notice and none is selected.
     */
    public void listenChangeAddClientINN(ValueChangeEvent valueChangeEvent)
    {
        String newInn = (String) valueChangeEvent.getNewValue();
        String oldInn = (String) valueChangeEvent.getOldValue();

        if (!PbUtils.isStringEmpty(newInn) && !newInn.equals(oldInn))
        {
            try
            {
                listClientsFound = null;
                addClientId = null;
                addClientMsg = null;
                setAddNewClientSelected(false);
                List<PbDocument> lstClients = ejbClientsLogic.findClientsByInn(clientTypeCode, newInn);
                if(lstClients.size() == 0) 
                {
                    setAddNewClientSelected(true);
                    addClientMsg = "Внимание! По указанным данным клиент в системе не найден. Будет добавлен новый клиент.";
                }
                else
                {
                    listClientsFound = new ArrayList<PbDocument>();
                    if(lstClients.size() == 1) 
                    {
                        addClientId = lstClients.get(0).getId();
                        listClientsFound.add(lstClients.get(0));
                    }
                    else if(lstClients.size() > 1) 
                    {
                        addClientMsg = "Внимание. По указанным данным в системе найдено более одного клиента.";
                        listClientsFound.addAll(lstClients);
                    }
                }
            }
            catch (Exception ex) 
            {
                JSFUtils.logError("Ошибка", "В процессе поиска информации по клиенту произошла ошибка: ", ex);
            }
        }

    }

	/**
	 * Builds the report named by the code and always returns "". A failure is shown as an error
	 * message using the unwrapped cause's text.
	 */
	public String doRep(String repCode) 
	{
		try
		{
			switch (repCode)
			{
				case "ApplicationUrLic":
				{
					// The error list is cleared so that only messages from this check are shown.
					clearErrorLst();
					// The application must pass the checks for a move to ELC, with the
					// ApplicationForElc scan category exempt, before the document is produced.
					if(!preReportCheck("ELC", new String[]{"ApplicationForElc"}))
						return "";
					Object repObject = ejbReportHelper.getApplicationUrLic().getDataApp(getApplication());
					ReportHelperWeb.addReportXDocReport(repCode, repCode+".docx", repObject);
				}
				break;
				case "ReqToOB":
				{
					Object repObject = ejbReportHelper.getApplicationUrLic().getDataAppWithClients(getApplication());
					ReportHelperWeb.addReportXDocReport(repCode, repCode+".docx", repObject);
				}
				break;
				case "DecisionEKK":
				{
					Object repObject = ejbReportHelper.getApplicationUrLic().getDataApp(getApplication());
					ReportHelperWeb.addReportXDocReport(repCode, repCode+".docx", repObject);
				}
				break;
				case "AllAnnex":
				{
					clearErrorLst();
					// On a failed check, break leaves the switch without a report. On success,
					// control runs into the empty cases below and leaves at their break.
					if(!preReportCheck("ELC", new String[]{"ApplicationForElc"}))
						break;
					
					Object repObject = ejbReportHelper.getApplicationUrLic().getAnnexMainData(getApplication());
					ReportHelperWeb.addReportJXLS(repCode, repCode+".xlsx", repObject);
				}
				// These codes produce nothing here. doRepZalog and doRepReqToUYPolnom build those
				// reports from a chosen property or client.
				case "ReqByZalogUY":
				case "CheckProperty":
				case "ReqToUYPolnom":
					break;
			}
		}
		catch (Exception ex)
		{
			Throwable cause = BusinessLogicException.obtainCause(ex);
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка",	"В процессе формирования отчета произошла ошибка: " + cause.getMessage()));
		}

		return "";
	}
	
	/**
	 * Returns false when the application's state does not fit the report. Codes not listed here
	 * are always allowed.
	 */
	public Boolean canDoRep (String repCode)
	{
		switch (repCode)
		{
			case "ApplicationUrLic":
				if(!getApplication().getState().getCode().equals("UNDERWRIGHT")) 
					return false;
				break;
			case "AllAnnex":
				if(!getApplication().getState().getCode().equals("UNDERWRIGHT")) 
					return false;
				break;
			case "ReqByZalogUY":
			case "CheckProperty":
				// Pledge reports need state VETTED and at least one proposed pledge in
				// getZalogData.
				if(!getApplication().getState().getCode().equals("VETTED") 
					|| getZalogData().size() == 0) 
						return false;
				break;
			case "ReqToOB":
				if(!getApplication().getState().getCode().equals("VETTED")) 
					return false;
				break;
			case "ReqToUYPolnom":
				if(!getApplication().getState().getCode().equals("VETTED")) 
						return false;
				break;
			case "DecisionEKK":
				if(!getApplication().getState(). getCode().equals("ELC")) 
					return false;
				break;
	     }
	     return true;
	}
	
	/**
	 * Runs the seven-argument validateApplication for the target state. Any message is added to
	 * the error list and the shown messages are refreshed before false is returned.
	 */
	private Boolean preReportCheck(String stateCodeTo, String[] skipScanCategory)
	{
        List<String> err;
        err = ejbLogic.validateApplication(application, mainApplicant, coApplicants, stateCodeTo, obtainListClientsConnectors(), obtainListClientsRoles(), skipScanCategory);
        if(err.size() > 0) 
        {
    		for (String str : err)
    			addErrorToLst(str);
    		
    		refreshErrorMessages();
    		return false;
        }
        else
        	return true;
	}
	
	/**
	 * Builds the request for the given declarant's client id with a fixed template name. Errors
	 * are reported the same way as in doRep.
	 */
	public void doRepReqToUYPolnom(Declarant client)
	{
		try
		{
			Object repObject = ejbReportHelper.getApplicationUrLic().getRequestToUY(getApplication(), client.getIdClient());
			ReportHelperWeb.addReportXDocReport("ReqToUYPolnom", "ReqToUYPolnom.docx", repObject);
		}
		catch (Exception ex)
		{
			Throwable cause = BusinessLogicException.obtainCause(ex);
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", "В процессе формирования отчета произошла ошибка: " + cause.getMessage()));
		}
	}
	
	/**
	 * Non-deleted PrelCredit04 documents under this application, with all fields, read once until
	 * updateListCredits resets them.
	 */
	public List <PbDocument> getListCredits()
	{
		if (listCredits == null)
			listCredits = ejbDoc.find("PrelCredit04").where().parent().eq(applicationId).and().state().ne("DELETED").readAllFields().getAll();
		
		return listCredits;
	}
	
	/**
	 * Order matters: the cache and the credits component's transport data are cleared before
	 * reloading. The no-borrower list is dropped afterwards because it depends on the credits.
	 */
	private void updateListCredits()
	{
		listCredits = null;
		PbTransportUtils.clear(new String[]{"ru.welvatec.composite.JudicalAppCredits04Component"});
		getListCredits();
		listNoZaemClient = null;
	}
	
	/**
	 * Recomputes the application's main client from the most valuable credit and refreshes the
	 * pledge and difference panels. With no credits, only the panels are refreshed.
	 */
	public void doOnCreditChange()
	{
		listZalogDifferences = null;
		updateListCredits();
		if(listCredits.size() > 0) 
		{
			// Credits are grouped by SumLoan in a sorted map, so lastKey is the largest sum.
			SortedMap<BigDecimal, List<PbDocument>> creditsBySum = new TreeMap<>();
			for(PbDocument creditDoc : listCredits)
			{
				BigDecimal sum = (BigDecimal)creditDoc.obtainFieldValue("SumLoan");
				if (!creditsBySum.containsKey(sum))
					creditsBySum.put(sum, new ArrayList<PbDocument>());
				
				creditsBySum.get(sum).add(creditDoc);
			}
			
			PbDocument mostValuableCredit;
			// A tie on the largest sum is broken by the Priority add-field of each credit's
			// Program glossary entry. The lowest priority wins, and equal priorities keep the
			// later credit because put replaces. Example: sums 100, 250, 250 with priorities 3 and
			// 1 for the 250s choose the priority-1 credit.
			if (creditsBySum.get(creditsBySum.lastKey()).size() > 1)
			{
				SortedMap<Integer, PbDocument> creditsByPriority = new TreeMap<>();
				for(PbDocument creditDoc : creditsBySum.get(creditsBySum.lastKey()))
				{
					Integer priority = (Integer) ejbGloss.find((Long)creditDoc.obtainFieldValue("Program"), null).obtainAddFieldValue("Priority");
					creditsByPriority.put(priority, creditDoc);
				}
				
				mostValuableCredit = creditsByPriority.get(creditsByPriority.firstKey());
			}
			else
				mostValuableCredit = creditsBySum.get(creditsBySum.lastKey()).get(0);
			
			// Looks for that credit's 0Zaem connector whose state matches the application's
			// current state, reading only IdClientJudical. If none is found, the main client is
			// left unchanged.
			PbDocument mainDebtorConnector = ejbDoc.find("PrelCreditClientConnector").where().parent().eq(applicationId).and().
					field("IdCredit").eq(mostValuableCredit.getId()).and().field("Status").eq((ejbGloss.find("ZAYAVSTAT", "0Zaem").getId())).and().state().eq(application.getState().getCode()).
					readFields("IdClientJudical").getFirst();
			
			if (mainDebtorConnector != null)
			{
				Long currentClientId = (Long)application.obtainFieldValue("IdMainClient");
				// The application is written only when the main client actually changes. It is
				// moved to its own current state so the new field value is persisted through the
				// workflow.
				// (an application has no main client before its first credit)
				if (currentClientId == null || !currentClientId.equals(mainDebtorConnector.obtainFieldValue("IdClientJudical")))
				{
					ejbDoc.putFieldValue(application, "IdMainClient", mainDebtorConnector.obtainFieldValue("IdClientJudical"));
					ejbWorkFlow.moveState(application, application.getState().getCode(), null);
				}
			}
		}
		
		AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("zalogs"));
		AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("pl_diff"));
	}

	/**
	 * Resets the pledge choice and list so getZalogData queries again. menu_rep is redrawn because
	 * canDoRep depends on how many pledges there are.
	 */
	public void doOnChangeProperty()
	{
		listZalogDifferences = null;
		
		selectedZalog = null;
		zalogData = null;
		AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("menu_rep"));
		AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("zalogs"));
		AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("pl_diff"));
	}

	public MapDocsForChoice getJudicals() {
		return judicals;
	}

	public MapDocsForChoice getNaturals() {
		return naturals;
	}

	/**
	 * Sorts every applicant into judicals or naturals by document type code, logs the import and
	 * returns the outcome importExcel.
	 */
	public String importExcel()
	{
		judicals = new MapDocsForChoice();
		naturals = new MapDocsForChoice();
		
		for(CoApplicant applicant : getAllApplicants()) 
		{
			PbDocument doc = applicant.getDoc();
			if(ejbDocType.find(doc.getTypD()).getCode().equals(PreloanConfig.DOC_CODE_JUDICAL_ENTITY))
				judicals.add(doc, applicant.getVisibleValue());
			else
				naturals.add(doc, applicant.getVisibleValue());
		}
		
		ejbSecurityLog.logImportExcelBBR();
		return "importExcel";
	}

	/**
	 * On OK the popup is closed first. A report for the selected property is built only if one was
	 * picked, using the code stored by doRepZalog.
	 */
	public void listenCheckZalog(DialogEvent dialogEvent) throws JRException, IOException, SerialException
	{
		DialogEvent.Outcome outcome = dialogEvent.getOutcome();
		if (outcome == DialogEvent.Outcome.ok)
		{
			checkZalogPopup.cancel();
			if (selectedZalog != null)
			{
				Object repObject = ejbReportHelper.getApplicationUrLic().getPropertyZalog(getApplication(), selectedZalog);
				ReportHelperWeb.addReportXDocReport(repCode, repCode+".docx", repObject);
			}
		}
	}

	public void setSelectedZalog(Long selectedZalog) {
		this.selectedZalog = selectedZalog;
	}

	public Long getSelectedZalog() {
		return selectedZalog;
	}

	public void setZalogData(List<SelectItem> zalogData) {
		this.zalogData = zalogData;
	}

	/**
	 * Cached select items for the proposed pledges of this application. Connectors without a
	 * Status, or with a Status whose glossary code at today's server date is not ProposedPledge,
	 * are skipped.
	 */
	public List<SelectItem> getZalogData() 
	{
		if (zalogData != null)
			return zalogData;

		Date dat = PbSystemData.getServerDate();
		zalogData = new ArrayList<>();
		List<PbDocument> listConnectorsAppToProperty = ejbDoc.find("AppJudicalPropertyConnector").where().
			state().ne("DELETED").and().
			parent().eq(getApplicationId()).
			readFields("IdProperty", "Status").getAll();
    	
    	for(PbDocument connector : listConnectorsAppToProperty)
    	{
    		Long idZalogType = (Long) connector.obtainFieldValue("Status");
    		if (idZalogType == null)
    			continue;
    		
    		String codeZalogType =ejbGloss.find(idZalogType, dat).getCode(); 
    		if (!codeZalogType.equals("ProposedPledge"))
    			continue;
    		
    		Long idProperty = (Long) connector.obtainFieldValue("IdProperty");
    		PbDocument property = ejbDoc.find(idProperty);
    		// The owner is the property's parent document.
    		Long idClient = property.getParentId();
    		// The client is fetched with an empty field list, and obtainFields then reads only the
    		// name fields the chosen branch needs.
    		PbDocument client = ejbDoc.find(new String[]{}, idClient);
    		String name = "";
    		// A JudicalEntity owner is shown by Name; any other owner is shown by the FIO built
    		// from family, given and patronymic fields.
    		if(client.getTypD().equals(ejbDocType.find("JudicalEntity").getId()))
    		{
    			ejbDoc.obtainFields(client, new String[]{"Name"});
    			name = (String) client.obtainFieldValue("Name");
    		}
    		else
    		{
    			ejbDoc.obtainFields(client, new String[]{"FamilyName", "GivenName", "Patronic"});
    			name = ejbUtility.obtainFIO(client);
    		}
    		
    		String propertyName = ejbUtility.obtainPropertyDescription(property);
    		// The label is the property description, then "; владелец: " and the owner's name.
    		zalogData.add(new SelectItem(idProperty, propertyName  + "; владелец: " + name));
    	}
    	
		return zalogData;
	}

	public void setCheckZalogPopup(RichPopup checkZalogPopup) {
		this.checkZalogPopup = checkZalogPopup;
	}

	public RichPopup getCheckZalogPopup() {
		return checkZalogPopup;
	}

	/**
	 * Remembers the code for listenCheckZalog and opens the pledge choice popup. With no proposed
	 * pledges it returns "" without showing anything.
	 */
	public String doRepZalog(String repCode)
	{
		try
		{
			setRepCode(repCode);
			if (getZalogData().size() == 0)
				return "";

			getCheckZalogPopup().show(new RichPopup.PopupHints());
 		}
		catch (Exception ex)
		{
			Throwable cause = BusinessLogicException.obtainCause(ex);
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка",	"В процессе формирования отчета произошла ошибка: " + cause.getMessage()));
		}

		return "";
	}

	public void setRepCode(String repCode) {
		this.repCode = repCode;
	}

	public String getRepCode() {
		return repCode;
	}

	public void setCntrTableRevenue(RichTable cntrTableRevenue) {
		this.cntrTableRevenue = cntrTableRevenue;
	}

	public RichTable getCntrTableRevenue() {
		return cntrTableRevenue;
	}

	/**
	 * Maps the selected revenue row back to the judical applicant's connector that has the same
	 * id. If nothing matches, the previous edit item is kept.
	 */
	public void selectionListenerRevenue(SelectionEvent selectionEvent) 
	{
		Long idEditItemRevenue = getSelectedRevenueId();
        for(CoApplicant  judicalApplicant: getAllJudicalApplicants()) 
        {
            if (judicalApplicant.getAppConnector().getId().equals(idEditItemRevenue))
            {
            	setEditItemRevenue(judicalApplicant.getAppConnector());
            	break;
            }
        }
	}

	public void setEditItemRevenue(PbDocument editItemRevenue) {
		this.editItemRevenue = editItemRevenue;
	}

	public PbDocument getEditItemRevenue() {
		return editItemRevenue;
	}

	public void setCntPanelVneshnRevenue(RichPanelGroupLayout cntPanelVneshnRevenue) {
		this.cntPanelVneshnRevenue = cntPanelVneshnRevenue;
	}

	public RichPanelGroupLayout getCntPanelVneshnRevenue() {
		return cntPanelVneshnRevenue;
	}

	public void setCntrPanelEditRevenue(RichPanelGroupLayout cntrPanelEditRevenue) {
		this.cntrPanelEditRevenue = cntrPanelEditRevenue;
	}

	public RichPanelGroupLayout getCntrPanelEditRevenue() {
		return cntrPanelEditRevenue;
	}

	public void setCntrPanelForTableRevenue(RichPanelGroupLayout cntrPanelForTableRevenue) {
		this.cntrPanelForTableRevenue = cntrPanelForTableRevenue;
	}

	public RichPanelGroupLayout getCntrPanelForTableRevenue() {
		return cntrPanelForTableRevenue;
	}

	/**
	 * Null when the table is not bound or no row is selected. Otherwise it returns the id of the
	 * selected RevenueItem, which is an app connector id.
	 */
	public Long getSelectedRevenueId()
    {
        if (cntrTableRevenue == null)
            return null;       
        
        RowKeySet rowKeySet = cntrTableRevenue.getSelectedRowKeys();
        if(rowKeySet == null || rowKeySet.size() < 1)
        	return null;
        
        Object selectedRowData = cntrTableRevenue.getSelectedRowData();
        return ((RevenueItem) selectedRowData).getId();
    }

	/**
	 * Drops the cached rows so the table rereads the saved connector fields and leaves edit mode.
	 * Only the edited connector's revenue differences are revalidated; a null edit item resets
	 * them all.
	 */
	public void doSaveRevenue(ActionEvent actionEvent) 
	{
		revenueList = null;
		PbCompositeUtils.switchEditMode(false, cntPanelVneshnRevenue, cntrPanelEditRevenue, cntrPanelForTableRevenue);
		onChangeDifferencesDoc(getMapRevenueDifferences(), editItemRevenue, "rev");
	}

	/**
	 * Finds the connector for the selected row in the same way as selectionListenerRevenue, then
	 * switches the panels into edit mode.
	 */
	public void editRevenue(ActionEvent actionEvent) 
	{
		Long idEditItemRevenue = getSelectedRevenueId();
        for(CoApplicant  judicalApplicant: getAllJudicalApplicants()) 
        {
            if (judicalApplicant.getAppConnector().getId().equals(idEditItemRevenue))
            {
            	setEditItemRevenue(judicalApplicant.getAppConnector());
            	break;
            }
        }

		PbCompositeUtils.switchEditMode(true, cntPanelVneshnRevenue, cntrPanelEditRevenue, cntrPanelForTableRevenue);
	}

	public void setListNoZaemClient(List<PbDocument> listNoZaemClient) {
		this.listNoZaemClient = listNoZaemClient;
	}

	/**
	 * The applicant and the co-applicants that are not a borrower (status 0Zaem) on any non-deleted
	 * credit's connector (one with IdCredit: the application's own connectors are of the same type),
	 * under either IdClient or IdClientJudical. The list is rebuilt after updateListCredits() clears it.
	 */
	public List<PbDocument> getListNoZaemClient() {
		if (listNoZaemClient == null)
		{
			listNoZaemClient = new ArrayList<>();
			Long idZaemStatus = ejbGloss.find("ZAYAVSTAT", "0Zaem").getId();
			// the applicant (0Zaem of the application, so none of the co-applicants) borrows a credit too
			List<PbDocument> clients = new ArrayList<>();
			clients.add(getMainApplicant());
			for(CoApplicant coApplicant : getCoApplicants())
				clients.add(coApplicant.getDoc());
			for(PbDocument client : clients)
			{ 
				// Two queries per client: a client is dropped as soon as a non-deleted 0Zaem
				// credit connector names it either as IdClient or as IdClientJudical.
				if(ejbDoc.find("PrelCreditClientConnector").where().state().ne("DELETED").and().
					parent().eq(application.getId()).and().field("IdCredit").isNotNull().and().field("Status").eq(idZaemStatus).and().field("IdClient").eq(client.getId()).getLast() == null
					&&ejbDoc.find("PrelCreditClientConnector").where().state().ne("DELETED").and().
					parent().eq(application.getId()).and().field("IdCredit").isNotNull().and().field("Status").eq(idZaemStatus).and().field("IdClientJudical").eq(client.getId()).getLast() == null)
					listNoZaemClient.add(client);
			}
		}
		return listNoZaemClient;
	}

	/**
	 * Only co-applicants without a 0Zaem credit are offered for deletion; the main applicant is
	 * never offered. Labels are sorted by visible value.
	 */
	@Override
	protected void formArrayClinetsForDelete() 
	{
        selectItems = new ArrayList<SelectItem>();
        for(CoApplicant coApplicant : getCoApplicants())
        {
        	if (!getListNoZaemClient().contains(coApplicant.getDoc()))
				continue;
        	
            SelectItem selectItem = new SelectItem();
            PbDocument doc = coApplicant.getDoc();   
            selectItem.setLabel(coApplicant.getVisibleValue());
            selectItem.setValue(doc.getId());
            selectItems.add(selectItem);
        }
        Collections.sort(selectItems, new SortSelectItemsByVisibleValue());
	}

	/**
	 * Rebuilt when empty or when refreshRelatedForScanList is set, and the flag is then cleared.
	 * Each key is a document whose scans matter, and each value lists the ids it relates to, or
	 * null for client documents.
	 */
	@Override
	public Map<PbDocument, List<Long>> getDocsRelatedForScanList()
	{
		if (docsRelatedForScanList == null || refreshRelatedForScanList)
		{
			docsRelatedForScanList = new HashMap<>();
			docsRelatedForScanList.put(getMainApplicant(), null);
			// Each applicant's connector is tied to that applicant's own id.
			docsRelatedForScanList.put(getMainApplicantData().getAppConnector(), Arrays.asList(new Long[]{getMainApplicant().getId()}));
			for(CoApplicant coApplicant : getCoApplicants())
			{
				docsRelatedForScanList.put(coApplicant.getDoc(), null);
				docsRelatedForScanList.put(coApplicant.getAppConnector(), Arrays.asList(new Long[]{coApplicant.getDoc().getId()}));
			}
			// pledged properties; connectors of proposed pledges are added as well
			for(PbDocument docConnector : ejbDoc.findChildren(application.getId(), new String[]{"IdProperty", "Status"}, "AppJudicalPropertyConnector", null, new String[]{"DELETED"}, false, false, null, null, null))
			{
				PbDocument docProperty = ejbDoc.find((Long) docConnector.obtainFieldValue("IdProperty"));
				// Each pledged property is tied to its owner's id, the property's parent.
				docsRelatedForScanList.put(docProperty, Arrays.asList(new Long[]{docProperty.getParentId()}));
				if (docConnector.obtainFieldValue("Status") != null
					&& ejbGloss.find((Long) docConnector.obtainFieldValue("Status"), docConnector.getDat()).getCode().equals("ProposedPledge"))
					docsRelatedForScanList.put(docConnector, Arrays.asList(new Long[]{docProperty.getId()}));
			}
			refreshRelatedForScanList = false;
		}
		return docsRelatedForScanList;
	}

	/**
	 * Returns one entry, the connector type code mapped to the first connector found by IdClient.
	 * At least one connector must exist, since get(0) on an empty list throws
	 * IndexOutOfBoundsException.
	 */
	@Override
	protected Map<String, PbDocument> formOneClientConnectors(PbDocument client)
	{
		Map<String, PbDocument> mapDocs = new HashMap<String, PbDocument>();
		String codeAppConnector = ejbClientsLogic.obtainConnectorDocType(client, application).getCode();
		mapDocs.put(codeAppConnector, ejbLogic.obtainDocumentConnectors(codeAppConnector, application.getId(), client.getId(), "IdClient", null).get(0));
		return mapDocs;
	}
	
	/**
	 * Name and client id of one declarant, used for the per-client report in doRepReqToUYPolnom.
	 * As an inner class, each instance keeps a reference to its enclosing bean.
	 */
	public class Declarant {
	    private String name;
	    private Long idClient;
	    
	    public Declarant(String name, Long idClient){
	        this.name = name;
	        this.idClient = idClient;
	    }
	    
        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setIdClient(Long idClient) {
            this.idClient = idClient;
        }

        public Long getIdClient() {
            return idClient;
        }
	}

    public void setAllDeclarants(List<Declarant> allDeclarants) {
        this.allDeclarants = allDeclarants;
    }


    /**
     * Built once from the non-deleted AppJudicalEntityConnector04 connectors of this application.
     * Each connector's client is loaded with only its Name field.
     */
    public List<Declarant> getAllDeclarants() {
        if(allDeclarants != null){
            return allDeclarants;  
        }

        if(allDeclarants == null) {
            allDeclarants = new ArrayList<Declarant>();
        }

        List<PbDocument> lstAppJudicalEntityConnector04 = ejbDoc.find("AppJudicalEntityConnector04").where().state().ne("DELETED").and().parent().eq(getApplicationId()).readFields("IdClient").getAll();
        for(PbDocument connector : lstAppJudicalEntityConnector04)
        {
            String name = "";
            Long idClient = null;
            idClient = (Long) connector.obtainFieldValue("IdClient");
            PbDocument client = ejbDoc.find(new String[]{"Name"}, idClient);
            name = (String) client.obtainFieldValue("Name");
            allDeclarants.add(new Declarant(name, idClient));
        }
        return allDeclarants;
    }
	
	/**
	 * Shown only outside state CREATED and when at least one BKI response exists. The answer is
	 * cached after the first call.
	 */
	public Boolean getChecksDetailRendered() {
	    if(checksDetailRendered == null) {
	        checksDetailRendered = !"CREATED".equals(application.getState().getCode()) && getBkiRecords().size() > 0; 
	    }
		return checksDetailRendered;		
	}

	/**
	 * Responses are cast through Object to BkiItem04 and sorted by ascending id, then cached for
	 * the bean's life.
	 */
	public List<BkiItem04> getBkiRecords()
	{
		if (bkiRecords == null)
		{
			bkiRecords = new ArrayList<BkiItem04>();
			for(ItemParent item: ejbBrowse.listBKIResponses(application))  
				bkiRecords.add((BkiItem04) (Object) item);
			
			Collections.sort(bkiRecords, new Comparator<BkiItem04>() 
			{
				@Override
				public int compare(BkiItem04 o1, BkiItem04 o2) {
					return o1.getId().compareTo(o2.getId());
				}
			});
		}
			
		return bkiRecords;
	}
	
	/**
	 * Appends the message straight to errorLst; refreshErrorMessages is called separately, as in
	 * preReportCheck.
	 */
	@Override
	protected void addErrorToLst(String strErr)
	{
		errorLst.add(strErr);
	}

	public void setAddClientMsg(String addClientMsg) {
		this.addClientMsg = addClientMsg;
	}

	public String getAddClientMsg() {
		return addClientMsg;
	}

	@Override
	public Map<String, Object> obtainDefaultDebtorRoleFields (Boolean isNewClient, Long idStatus)
	{
		// No default fields are supplied for the debtor role in this schema.
		return new HashMap<String, Object>();
	}

	public void setCompCredits(RichDeclarativeComponent compCredits) {
		this.compCredits = compCredits;
	}

	public RichDeclarativeComponent getCompCredits() {
		return compCredits;
	}

	public void setCompZalogs(RichDeclarativeComponent compZalogs) {
		this.compZalogs = compZalogs;
	}

	public RichDeclarativeComponent getCompZalogs() {
		return compZalogs;
	}
	   
    /**
     * Runs the credits component's save inside that component's context, so its backing bean is
     * the one that saves. Any Throwable is logged instead of being passed on.
     */
    public void doSaveCredit(ActionEvent actionEvent) 
    {
        try
        {
			JSFUtils.executeTaskInComponentContext(compCredits, new PbCompositeComponentTask<Object>()
			{
				public Object execute()
				{
					JudicalAppCredits04MB backingBean = (JudicalAppCredits04MB)JSFUtils.obtainBeanFromBackingBeanScope("JudicalAppCredits04MB");
					backingBean.doSaveFromOutside();
					return null;
				}	    	
			});
		}
        catch (Throwable e)
        {
            JSFUtils.logError(e);
		}
    }

    public void doCancelCredit(ActionEvent actionEvent) 
    {
        try
        {
        	// The event is copied into a final local so the anonymous task can use it.
        	final ActionEvent event = actionEvent;
			JSFUtils.executeTaskInComponentContext(compCredits, new PbCompositeComponentTask<Object>()
			{
				public Object execute()
				{
					JudicalAppCredits04MB backingBean = (JudicalAppCredits04MB)JSFUtils.obtainBeanFromBackingBeanScope("JudicalAppCredits04MB");
					backingBean.doCancel(event);
					return null;
				}	    	
			});
		}
        catch (Throwable e)
        {
            JSFUtils.logError(e);
		}
    }

	/**
	 * Both getters evaluate the shared tasks in the credits component's context on every call;
	 * nothing is cached.
	 */
	public Boolean getReadOnlyModeCredit() {
		return (Boolean)JSFUtils.executeTaskInComponentContext(compCredits, taskCreditCheckReadOnly);		
	}


	public Boolean getButtonsRenderedCredit() {
		return (Boolean)JSFUtils.executeTaskInComponentContext(compCredits, taskCreditCheckEditMode);
	}

	/**
	 * Saves through the property component's bean in that component's context. The captured event
	 * is not used by this task.
	 */
	public void doSaveZalog(ActionEvent actionEvent) 
    {
        try
        {
        	final ActionEvent event = actionEvent;
			JSFUtils.executeTaskInComponentContext(compZalogs, new PbCompositeComponentTask<Object>()
			{
				public Object execute()
				{
					PropertyJudical04MB backingBean = (PropertyJudical04MB)JSFUtils.obtainBeanFromBackingBeanScope("PropertyJudical04MB");
					backingBean.doSaveFromOutside();
					return null;
				}	    	
			});
		}
        catch (Throwable e)
        {
            JSFUtils.logError(e);
		}
    }

    /**
     * The property list is refreshed before cancelling, so the component shows stored data again.
     */
    public void doCancelZalog(ActionEvent actionEvent) 
    {
        try
        {
        	final ActionEvent event = actionEvent;
			JSFUtils.executeTaskInComponentContext(compZalogs, new PbCompositeComponentTask<Object>()
			{
				public Object execute()
				{
					PropertyJudical04MB backingBean = (PropertyJudical04MB)JSFUtils.obtainBeanFromBackingBeanScope("PropertyJudical04MB");
					backingBean.refreshPropertyList();
					backingBean.doCancel(event);
					return null;
				}	    	
			});
		}
        catch (Throwable e)
        {
            JSFUtils.logError(e);
		}
    }
    
	/**
	 * Read-only and edit-mode states come from the property component's bean on every call.
	 */
	public Boolean getReadOnlyModeZalog() {
		return (Boolean)JSFUtils.executeTaskInComponentContext(compZalogs, taskPropertCheckReadOnly);
	}


	public Boolean getButtonsRenderedZalog() {
		return (Boolean)JSFUtils.executeTaskInComponentContext(compZalogs, taskPropertCheckEditMode);
	}

    @Override
    public String getMsgBox()
    {
        // The confirmation text depends on which button opened the popup. Any other button name
        // gets a prompt asking the user to press cancel.
        if(btnName.equals("rejButton")) {
            return "Подтвердите отказ по заявке";
        }
        else if(btnName.equals("rejClientButton")) {
            return "Подтвердите отказ клиента";
        }
        return "Ошибка! Нажмите отмена!";
    }
    
    public void listenGoToAction(DialogEvent dialogEvent)
    {
        if(dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            // rejButton runs reject and rejClientButton runs rejectClient; any other name yields
            // null. A non-empty outcome is passed to the navigation handler, and otherwise the
            // action popup is closed if it is bound.
            String ret = btnName.equals("rejButton") ? reject() : (btnName.equals("rejClientButton") ? rejectClient() : null);
            if(!PbUtils.isStringEmpty(ret))
            {
    			NavigationHandler navHndlr = FacesContext.getCurrentInstance().getApplication().getNavigationHandler();
            	navHndlr.handleNavigation(FacesContext.getCurrentInstance(), null, ret);
            }
            else if(cntrPopAction != null) {
                cntrPopAction.cancel();
            }
        }
    }
    
    /**
     * Popup used by listenGoToAction; it is closed when the action yields no navigation outcome.
     */
    private RichPopup cntrPopAction;

    public void setCntrPopAction(RichPopup cntrPopAction) {
        this.cntrPopAction = cntrPopAction;
    }

    public RichPopup getCntrPopAction() {
        return cntrPopAction;
    }

}
