/*
 * Backs one legal-case composite inside a collection debt page. It reads the case, the debt
 * document, the read-only flag and the bankrupt list from the composite's attributes. The
 * getCan*Int getters ask the workflow whether the case may move to a given target state, and a few
 * add their own checks on the current state. Filter callbacks narrow the bank-role and
 * bankrupt-client choices. The refresh methods mark panels for partial re-rendering and force the
 * nested instance list to reload after a document change.
 */
package ru.welvatec.backing.collection.schema01;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.context.AdfFacesContext;

import ru.welvatec.GlossaryController;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.general.PbCompositeUtils;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.compositebacking.CompositeMB;
import ru.welvatec.compositeitem.ItemParent;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.State;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.transport.PbTransportUtils;

public class ColLegalCase01MB extends CompositeMB
{
    /**
     * The four service lookups run once per bean instance, when the fields are initialised.
     */
    private CollectionGeneralLogic ejbLogic =
        (CollectionGeneralLogic)PbUtils.lookupEjb(CollectionGeneralLogic.class);
    private PbMainSingleton ejbMainSingleton =
        (PbMainSingleton)PbUtils.lookupEjb(PbMainSingleton.class);
    private GlossaryController ejbGloss =
        (GlossaryController)PbUtils.lookupEjb(GlossaryController.class);
    private PbDocumentTypeController ejbDocType =
        (PbDocumentTypeController)PbUtils.lookupEjb(PbDocumentTypeController.class);
    
    /**
     * Filled lazily from #{attrs.debtDoc} on the first getDebtDoc call and kept after that, so a
     * later change of that attribute is not seen by this instance.
     */
    private PbDocument debtDoc;

    private RichDeclarativeComponent cntrMultimediaBrowse;
    /**
     * doChangeInstanceDoc sets this to true; outside that, only the setter changes it.
     */
    private Boolean refreshMultimediaBrowse = false;

    public ColLegalCase01MB()
    {
        // The second argument is null and "CREATED" is the state a new case is saved in.
        // returnButton and processButton both lead to PROCESS.
        super("CollectionLegalCase", null, "#{backingBeanScope.ColLegalCase01MB.docsList}", "CREATED",
            new String[][]
            {
                {"prepareJudicalButton", "PREPAREJUDICAL"},
                {"lostButton", "LOST"},
                {"processButton", "PROCESS"},
                {"wonButton", "WON"},
                {"agreementButton", "AGREEMENT"},
                {"returnButton", "PROCESS"},
                {"executiveButton", "EXECUTIVE"},
                {"delButton", "DELETED"},
                {"cancelButton", "CANCELLED"},
                {"finishButton", "FINISHED"}
            });
            
        // A bound component without a debt document is rejected at construction, so later code may
        // call getDebtDoc().getId() without a null check.
        if (getComp() != null && getDebtDoc() == null)
            throw new WrongParametersException("Параметр debtDoc должен быть задан!");
    }

    public ColLegalCase01MB(String docTypeCode, String elObtainData, String stateCodeSaveNew, 
        String[][] btnNamesStateCodes)
    {
        super(docTypeCode, null, elObtainData, stateCodeSaveNew, btnNamesStateCodes);
            
        if (getComp() != null && getDebtDoc() == null)
            throw new WrongParametersException("Параметр debtDoc должен быть задан!");
    }
    
 
    /**
     * The case bean supplies no table rows of its own.
     */
    protected List<ItemParent> obtainDocsList()
    {
        return Collections.emptyList();
    }

    /**
     * Picks the confirmation text by button name, which must not be null. processButton, delButton
     * and any unknown name fall through to the error text asking the user to cancel.
     */
    protected String obtainConfirmMsg(Long id, String btnName)
    {
        if (btnName.equals("returnButton"))
            return "Подтвердите пересмотр судебного решения";
        else if (btnName.equals("prepareJudicalButton"))
            return "Подтвердите передачу юристу";
        else if (btnName.equals("agreementButton"))
            return "Подтвердите заключение мирового соглашения";
        else if (btnName.equals("wonButton"))
            return "Подтвердите, что суд встал на сторону истца";
        else if (btnName.equals("lostButton"))
            return "Подтвердите, что суд встал на сторону ответчика";
        else if (btnName.equals("executiveButton"))
            return "Подтвердите получение исполнительных документов";
        else if (btnName.equals("finishButton"))
            return "Подтвердите завершение исполнительного производства";
        else if (btnName.equals("cancelButton"))
            return "Подтвердите отмену судебного производства";
            
        return "Ошибка! Нажмите 'Отмена'!";
    }

    @Override
    public Boolean getReadOnlyMode()
    {
        // This is read from the composite attribute on each call, not from the parent's own
        // read-only mode.
        return (Boolean)JSFUtils.getELValue("#{attrs.PbReadOnly}", Boolean.class);
    }

    @Override
    public PbDocument getEditItem()
    {
        // Read from the attribute each time: the bean is one for every legal case the page's iterator stamps.
        return (PbDocument)JSFUtils.getELValue("#{attrs.legalCaseDoc}", PbDocument.class);
    }

    public PbDocument getDebtDoc()
    {
        if (debtDoc == null)
        {
            debtDoc = (PbDocument)JSFUtils.getELValue("#{attrs.debtDoc}", PbDocument.class);
        }
        return debtDoc;
    }
    

    public Boolean getInTerminalState()
    {        
        return getEditItem().getState() != null && getEditItem().getState().getTerminal();
    }
    
    public Boolean getInProcessState()
    {
        return getEditItem().getState() != null && "PROCESS".equals(getEditItem().getState().getCode());
    }
    
    /**
     * BankRole holds a glossary id, resolved as of the case date. The result is true only when the
     * entry's code is "Plaintiff"; an empty field gives false.
     */
    public Boolean getIsRolePlaintiff()
    {
        return getEditItem().obtainFieldValue("BankRole") != null &&
            "Plaintiff".equals(ejbGloss.find((Long)getEditItem().obtainFieldValue("BankRole"), getEditItem().getDat()).getCode());
    }

    public Boolean getIsBankruptcy()
    {
        // An absent IsBankruptcy value counts as false.
        return Boolean.TRUE.equals((Boolean)getEditItem().obtainFieldValue("IsBankruptcy"));
    }

    
    /**
     * Each getCan*Int getter looks up the target state by code for this document type. It passes
     * that state, the read-only flag and the case id to testCanMove.
     */
    public Boolean getCanAgreementInt()
    {
        return PbCompositeUtils.testCanMove(ejbDocType.findState(docType.getId(), "AGREEMENT"),
            getPbReadOnly(), ejbDoc, getEditItem().getId(), ejbWorkFlow);
    }

    public Boolean getCanLostInt()
    {
        return PbCompositeUtils.testCanMove(ejbDocType.findState(docType.getId(), "LOST"),
            getPbReadOnly(), ejbDoc, getEditItem().getId(), ejbWorkFlow);
    }
    
    public Boolean getCanWonInt()
    {
        return PbCompositeUtils.testCanMove(ejbDocType.findState(docType.getId(), "WON"),
            getPbReadOnly(), ejbDoc, getEditItem().getId(), ejbWorkFlow);
    }

    /**
     * Going back to PROCESS also requires the case to be in EXECUTIVE or WON. For example, if the
     * workflow allows the move and the state is WON, the result is true; if the state is LOST, it
     * is false.
     */
    public Boolean getCanReturnInt()
    {
        Boolean ret = PbCompositeUtils.testCanMove(ejbDocType.findState(docType.getId(), "PROCESS"),
            getPbReadOnly(), ejbDoc, getEditItem().getId(), ejbWorkFlow);
        if (ret)
        {
            String stateCode = getEditItem().getState().getCode();
            ret = "EXECUTIVE".equals(stateCode) || "WON".equals(stateCode);
        }
        return ret;
    }
    
    /**
     * Only a WON case may move to EXECUTIVE, even if the workflow allows it from elsewhere.
     */
    public Boolean getCanExecutiveInt()
    {
        Boolean ret = PbCompositeUtils.testCanMove(ejbDocType.findState(docType.getId(), "EXECUTIVE"),
            getPbReadOnly(), ejbDoc, getEditItem().getId(), ejbWorkFlow);
        if (ret)
        {
            String stateCode = getEditItem().getState().getCode();
            ret = "WON".equals(stateCode);
        }
        return ret;
    }

    public Boolean getCanFinishInt()
    {
        return PbCompositeUtils.testCanMove(ejbDocType.findState(docType.getId(), "FINISHED"),
            getPbReadOnly(), ejbDoc, getEditItem().getId(), ejbWorkFlow);
    }
    
    /**
     * Cancelling also needs the case to have no instance in state ACTIVE; size() < 1 means the
     * list is empty.
     */
    public Boolean getCanCancelInt()
    {
        return PbCompositeUtils.testCanMove(ejbDocType.findState(docType.getId(), "CANCELLED"),
            getPbReadOnly(), ejbDoc, getEditItem().getId(), ejbWorkFlow) &&
            ejbLogic.obtainInstanceList(getEditItem().getId(), null,
                new String[]{"ACTIVE"}, null, false).size() < 1;
    }

    /**
     * This is always false, so the prepare-judicial button never becomes available through this
     * getter.
     */
    public Boolean getCanPrepareJudicalInt()
    {
        return false;
    }


    /**
     * Filters the bank-role glossary only for a case not yet saved; a saved case keeps the full
     * list.
     */
    public void filterBankRole(List items, Date dat, String pbFilterParameter)
    {
        if (getEditItem().getId() == null)
        {
            State stCreated = ejbDocType.findState(getEditItem().getTypD(), "CREATED");
            State stPrepare = ejbDocType.findState(getEditItem().getTypD(), "PREPARE");
            State stProcess = ejbDocType.findState(getEditItem().getTypD(), "PROCESS");
            
            // The Plaintiff role is kept only if the user may step from CREATED to PREPARE, and
            // every other role only if they may step from CREATED to PROCESS. For example, with
            // only CREATED→PREPARE allowed, just Plaintiff remains.
            Boolean canChoosePlaintiff = ejbWorkFlow.hasStepAccess(stCreated, stPrepare);
            Boolean canChooseNoPlaintiff = ejbWorkFlow.hasStepAccess(stCreated, stProcess);
            
            Iterator<Glossary> itr = items.iterator();
            while (itr.hasNext())
            {
                Glossary item = itr.next();
                if ("Plaintiff".equals(item.getCode()) && !canChoosePlaintiff ||
                    !"Plaintiff".equals(item.getCode()) && !canChooseNoPlaintiff)
                    itr.remove();
            }
        }
    }


    private void refreshMainPanel()
    {
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrPanelEdit());
    }

    public void doChangeInstanceDoc()
    {
        // The flag and the main panel are set before the parent refresh runs.
        refreshMultimediaBrowse = true;
        refreshMainPanel();
        // the instances keep their state (their list read anew, the row chosen, which the table still shows):
        // the case's own doOnDocChange forgets it
        super.doOnDocChange();
        // The multimedia browser is re-rendered only if its binding has been set.
        if (getCntrMultimediaBrowse() != null)
            AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrMultimediaBrowse());
    }

    protected void switchToTableMode()
    {
        refreshMainPanel();
    }

    protected void switchToEditMode()
    {
        refreshMainPanel();
    }
    
    /**
     * The bankruptcy flag is editable only in PREPARE and when at least one bankrupt client is
     * supplied.
     */
    public Boolean getCanEditBankruptcy()
    {
        return getEditItem().getState() != null && "PREPARE".equals(getEditItem().getState().getCode()) &&
            obtainListBankrupts().size() > 0;
    }
    
    private List<PbDocument> obtainListBankrupts()
    {
        // A missing attribute is treated as an empty list, so callers never get null.
        List<PbDocument> list = (List<PbDocument>)JSFUtils.getELValue("#{attrs.listBankrupts}", List.class);
        return list == null ? Collections.emptyList() : list;
    }

    public void otborBankruptClient(List list, Date date, PbDocFilterParameters pbDocFilterParameters,
        Object individualOtborParameter)
    {
        // The caller's list is emptied first, so the result holds exactly the bankrupt clients
        // from the attribute, in their order.
        list.clear();
        for (PbDocument client : obtainListBankrupts())
            list.add(client); 
    }

    
    public Boolean getCanChangeResponsible()
    {
        // Under schema 05 only an administrator may change the responsible person; otherwise the
        // CollectionRUK role is enough too.
        return PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA05_CODE) ?
            ejbMainSingleton.isAdmin() :
            ejbMainSingleton.isAdmin() || ejbMainSingleton.isUserInRoles("CollectionRUK");
    }


    protected List<String> additionalChecks(PbDocument doc, String targetState)
    {
        // Scan validation runs only on the move to EXECUTIVE, and only for the plain
        // CollectionLegalCase type, not the add variant. It checks the debt document together with
        // its borrower.
        if (targetState.equals("EXECUTIVE") && "CollectionLegalCase".equals(ejbDocType.find(doc.getTypD()).getCode()))
        {
            return ejbLogic.validateScans(getDebtDoc(), ejbLogic.findZaemschik(getDebtDoc(), Collections.emptyList()),
                "EXECUTIVE");
        }
        
        // Other moves and types add no extra check results.
        return Collections.emptyList();
    }
    
    @Override
    public void doOnDocChange()
    {
        // The parent handles the change first. The attribute is then set to true unless it already
        // holds TRUE (a null value is also overwritten), and the transport data kept for the
        // instance component is cleared.
        super.doOnDocChange();
        if (!Boolean.TRUE.equals(JSFUtils.getELValue("#{attrs.forceInstancesRefresh}", Boolean.class)))
            JSFUtils.setELValue("#{attrs.forceInstancesRefresh}", true);
        PbTransportUtils.clear(new String[]{"ru.welvatec.collection.ColInstance01Component"});
    }
    
    
    public List<PbDocument> getDocsRelatedForScanList()
    {
        // Read for its own case each time: the bean is one for every legal case the page's iterator stamps
        // (the files panel keeps the list it read per case).
        return obtainDocsRelatedForScanList();
    }


    protected List<PbDocument> obtainDocsRelatedForScanList()
    {
        // A case that has no id yet gets an empty list.
        List<PbDocument> ret = new ArrayList();
        
        if (getEditItem().getId() != null)
        {
            // Main instances come first, then additional ones, both selected by case id and debt
            // document id.
            for (PbDocument instance : ejbLogic.obtainInstanceList(getEditItem().getId(), getDebtDoc().getId(), 
                null, null, true))
                ret.add(instance);
                
            for (PbDocument instance : ejbLogic.obtainAdditionalInstanceList(getEditItem().getId(), getDebtDoc().getId(),
                null, null, true))
                ret.add(instance);
        }
            
        return ret;
    }
    
    
    /**
     * This is the binding for the multimedia browser that doChangeInstanceDoc adds as a partial
     * target.
     */
    public void setCntrMultimediaBrowse(RichDeclarativeComponent cntrMultimediaBrowse)
    {
        this.cntrMultimediaBrowse = cntrMultimediaBrowse;
    }

    public RichDeclarativeComponent getCntrMultimediaBrowse()
    {
        return cntrMultimediaBrowse;
    }

    public void setRefreshMultimediaBrowse(Boolean refreshMultimediaBrowse)
    {
        this.refreshMultimediaBrowse = refreshMultimediaBrowse;
    }

    public Boolean getRefreshMultimediaBrowse()
    {
        return refreshMultimediaBrowse;
    }

}
