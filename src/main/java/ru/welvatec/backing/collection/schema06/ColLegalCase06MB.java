/*
 * Backs a page fragment that lists the legal cases of one debt document and lets the user create
 * main or additional cases, edit and save them, and move them through workflow states using the
 * button-to-state table given to the superclass constructor. Most getCan... getters come in pairs:
 * a table variant keyed by getSelectedId() and an ...Int variant keyed by the item in the edit
 * form. Both first call PbCompositeUtils.testCanMove and then apply state-specific checks. Several
 * values are cached in fields and mirrored into a transport map, so a getter falls back to the map
 * and then to the EJBs when its field is null. A separate attach mode links the debt to an
 * existing case with chosen instances, and onConfirm submits, rejects or accepts the legal
 * document transfer that belongs to a case.
 */
package ru.welvatec.backing.collection.schema06;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.GlossaryController;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.backing.general.PbCompositeUtils;
import ru.welvatec.clients.ClientType;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.collection.TemporalEntity.BankruptcyPetition;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowses;
import ru.welvatec.collection.schema1.TemporalEntity.InstanceItem;
import ru.welvatec.collection.schema6.TemporalEntity.LegalCaseItem;
import ru.welvatec.compositebacking.CompositeWithNavigationHelperMB;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.general.Utility;
import ru.welvatec.general.generalLogic;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.collection.backing.schema01.ColMBSupport01;

/**
 * Extends the navigation-aware composite bean. The inherited fields ejbDoc, ejbDocType,
 * ejbWorkFlow, docType and pageNavigationHelper are used throughout, alongside the EJB handles
 * declared below.
 */
public class ColLegalCase06MB extends CompositeWithNavigationHelperMB {
    
    /**
     * EJB handles are looked up once per bean instance through PbTransportUtils.getEjb, and each
     * is cast to the interface it was requested for.
     */
    private CollectionBrowses ejbBrowse = (CollectionBrowses) PbTransportUtils.getEjb(CollectionBrowses.class);
    private CollectionGeneralLogic ejbLogic = (CollectionGeneralLogic) PbTransportUtils.getEjb(CollectionGeneralLogic.class);
    private PbMainSingleton ejbMainSingleton = (PbMainSingleton)PbTransportUtils.getEjb(PbMainSingleton.class);
    private GlossaryController ejbGloss = (GlossaryController)PbTransportUtils.getEjb(GlossaryController.class);
    private ColMBSupport01 ejbSupport = (ColMBSupport01) PbTransportUtils.getEjb(ColMBSupport01.class);    
    private Utility ejbUtility = (Utility)PbTransportUtils.getEjb(Utility.class);
    private ClientsGeneralLogic ejbClientsLogic = (ClientsGeneralLogic)PbTransportUtils.getEjb(ClientsGeneralLogic.class);
    private generalLogic ejbGeneralLogic = (generalLogic)PbTransportUtils.getEjb(generalLogic.class);
    
    /**
     * Filled lazily from the #{attrs.debtDoc} attribute in getDebtDoc. Every list, check and save
     * in this bean is scoped to this debt.
     */
    private PbDocument debtDoc;
    private String txtMessage;
    private List<PbDocument> docsRelatedForScanList;
    /**
     * When true, the next call to getDocsRelatedForScanList rebuilds the list and then sets this
     * flag back to false.
     */
    private Boolean refreshRelatedForScanList = false;

    private RichPanelGroupLayout cntrPanelAttach;
    /**
     * The case picked in attach mode. It is mirrored in the transport map under the key
     * idLegalCaseForAttach.
     */
    private Long idLegalCaseForAttach;
    private List<SelectItem> listLegalCasesForAttach;
    private RichTable cntrTableInstanceConnectedAttach;
    private List<InstanceItem> listInstanceForAttach;
    /**
     * Ids of the terminal states of the CollectionInstance type, built once on first use by
     * getListDisabledInstanceStateId.
     */
    private List<Long> listDisabledInstanceStateId;
    private RichDeclarativeComponent cntrMultimediaBrowse;
    private Boolean panelAttachRendered;
    /**
     * Stays true until checkNavigation has opened the case a navigation target points to, so that
     * the jump happens at most once per bean.
     */
    private Boolean goToDocumentFlag = true;
    /**
     * Cached permission part of getCanAddAdditional. It is null until the first read.
     */
    private Boolean canAddAdditional;
    
    /**
     * Resolved in the constructor. addNew and addNewAdditional copy one of them into the inherited
     * docType before a document is created, and getIsAdditionalType compares the edit item's type
     * id against docTypeAdditional.
     */
    protected PbDocumentType docTypeMain;
    protected PbDocumentType docTypeAdditional;
    /**
     * Each panel flag below is computed on its first read and then kept for the life of the bean.
     * Nothing in the shown getters resets them.
     */
    private Boolean panelSittingsRendered;
    private Boolean panelAgreementRendered;
    private Boolean panelBankruptcyRendered;
    private Boolean panelBankruptcyDisclosed;
    private List<PbDocument> docsClientForInitBankruptcyList;
    private List<BankruptcyPetition> listBankruptcyPetition;
    /**
     * Cached client kind of the debt: true when the client type of the debt's product is anything
     * other than ClientType.MAIN.
     */
    private Boolean isJudicalEntity;    
    
    /**
     * Document type codes that, as a navigation target, make checkNavigation open the owning legal
     * case. Instance types have the case as their parent; the remaining types sit one level lower,
     * under an instance.
     */
    private static final Set<String> DOCTYPES_TO_OPEN = new HashSet<String>(Arrays.asList(
        new String[] {"CollectionInstance", "CollectionAddInstance", 
                      "CollectionLegalAgreement", "CourtSitting", "CollectionLegalAgreement"}));

    /**
     * Passes the type code, the EL path of the list, the initial state CREATED, and a table that
     * maps each action button to its target state. returnButton shares PROCESS with processButton,
     * and getCanProcess and getCanReturn tell the two apart by the current state.
     */
    public ColLegalCase06MB() {
        super("CollectionLegalCase", null, "#{backingBeanScope.ColLegalCase06MB.docsList}", "CREATED",
              new String[][] {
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
        // When the bean is used inside a composite but no debtDoc attribute was supplied,
        // construction fails with WrongParametersException.
        if (getComp() != null && getDebtDoc() == null) {
            throw new WrongParametersException("Параметр debtDoc должен быть задан!");
        }    
        docTypeMain = ejbDocType.find("CollectionLegalCase"); 
        docTypeAdditional = ejbDocType.find("CollectionAddLegalCase"); 
        // Runs last, so a pending navigation jump is handled once the document types above are
        // known.
        checkNavigation();
    }

    /**
     * Finds the legal case that owns the navigation target and selects it. Example: a CourtSitting
     * whose parent is instance 42, whose parent in turn is case 7, selects row 7 and calls editOld
     * when getCanEdit() is TRUE, otherwise viewOld.
     */
    @Override
    protected void checkNavigation() {
        if (goToDocumentFlag) {
            super.checkNavigation();
            if (pageNavigationHelper != null) {
                PbDocument documentToGo = pageNavigationHelper.getDocumentToGo();
                if (documentToGo != null) {
                    PbDocumentType documentType = ejbDocType.find(documentToGo.getTypD());
                    // Targets of any other type are ignored, and the flag stays true.
                    if (DOCTYPES_TO_OPEN.contains(documentType.getCode())) {
                        Long legalCaseId;        
                        if ("CollectionInstance".equals(documentType.getCode()) || 
                            "CollectionAddInstance".equals(documentType.getCode())) {
                            legalCaseId = documentToGo.getParentId();    
                        } else {
                            // Agreement and sitting targets hang under an instance, so one extra
                            // lookup climbs from the instance to its case.
                            Long instanceId = documentToGo.getParentId();
                            PbDocument instance = ejbDoc.find(instanceId, Collections.<String>emptyList());
                            legalCaseId = instance.getParentId();
                        }               
                        // If the case is not in this debt's list, goToDocumentFlag stays true and
                        // a later call may try again.
                        if (getDocsListModel().containsKey(legalCaseId)) {
                            getDocsListModel().setSelectedRowKey(legalCaseId, false);
                            if (Boolean.TRUE.equals(getCanEdit())) {
                                editOld(null);
                            } else {
                                viewOld(null);                                                        
                            }
                            goToDocumentFlag = false;
                        }
                    }
                }
            }            
        }        
    }
    
    /**
     * Row source for the legal case table, limited to cases of the current debt.
     */
    protected List<LegalCaseItem> obtainDocsList() {
        return ejbBrowse.listLegalCase(getDebtDoc());
    }

    /**
     * Maps the button name saved for the confirmation dialog to its prompt text. Any unlisted name
     * gets a fallback prompt that asks the user to cancel. btnName must not be null, because
     * equals is called on it.
     */
    protected String obtainConfirmMsg(Long id, String btnName) {
        if (btnName.equals("delButton")) {
            return "Подтвердите удаление судебного дела";
        } else if (btnName.equals("submitLegalDocButton")) {
            return "Подтвердите передачу документов юристу";
        } else if (btnName.equals("correctLegalDocButton")) {
            return "Подтвердите отказ в приеме документов";
        } else if (btnName.equals("finishLegalDocButton")) {
            return "Подтвердите прием документов";
        } else if (btnName.equals("processButton")) {
            return "Подтвердите рассмотрение судебного дела в суде";
        } else if (btnName.equals("returnButton")) {
            return "Подтвердите пересмотр судебного решения";
        } else if (btnName.equals("agreementButton")) {
            return "Подтвердите заключение мирового соглашения";
        } else if (btnName.equals("wonButton")) {
            return "Подтвердите, что суд встал на сторону истца";
        } else if (btnName.equals("lostButton")) {
            return "Подтвердите, что суд встал на сторону ответчика";
        } else if (btnName.equals("executiveButton")) {
            return "Подтвердите получение исполнительных документов";
        } else if (btnName.equals("finishButton")) {
            return "Подтвердите завершение исполнительного производства";
        } else if (btnName.equals("cancelButton")) {
            return "Подтвердите отмену судебного производства";
        } else {
            return "Ошибка! Нажмите 'Отмена'!";
        }
    }  

    /**
     * Reads the attribute only while the field is null, so later calls return the first document
     * found even if the attribute changes.
     */
    public PbDocument getDebtDoc() {
        if (debtDoc == null) {
            debtDoc = 
                (PbDocument) JSFUtils.getELValue("#{attrs.debtDoc}", PbDocument.class);
        }
        return debtDoc;        
    }

    /**
     * Writes both the field and the transport map, so a later bean instance can recover the value
     * through the getter.
     */
    public void setIsJudicalEntity(Boolean isJudicalEntity) {
        this.isJudicalEntity = isJudicalEntity;
        getTransportThisObject().put("isJudicalEntity", isJudicalEntity);   
    }

    /**
     * Resolution order is: field, then the transport map, then a product lookup. Example: a
     * product whose client type is MAIN yields false, while any other type, including null, yields
     * true, because MAIN.equals(null) is false.
     */
    public Boolean getIsJudicalEntity() {
        if (isJudicalEntity == null) {
            isJudicalEntity = 
                (Boolean)getTransportThisObject().get("isJudicalEntity");
            if (isJudicalEntity == null) {
                ClientType clientType = 
                    ejbGeneralLogic.obtainClientTypeByProduct(getDebtDoc().obtainDictField("IdProduct"));
                setIsJudicalEntity(!ClientType.MAIN.equals(clientType));
            }
        }
        return isJudicalEntity;      
    }

    /**
     * Saves the edit item under the debt and passes bankruptcy petitions only when that panel is
     * shown. It then reloads the table, returns to table mode and fires the document-change hook.
     * If saving throws, the error goes to workAroundErr and the form stays in edit mode, because
     * switchEditMode is never reached.
     */
    public void doSave(ActionEvent actionEvent) {
        try {
            ejbSupport.saveLegalCase(
                getEditItem(), getDebtDoc().getId(), 
                getPanelBankruptcyRendered() ? getListBankruptcyPetition() : null);
            refreshDocsList();
            switchEditMode(false, false);
            doOnDocChange();
        } catch (Exception ex) {
            PbCompositeUtils.workAroundErr(ex, "CompositeMB", getEditItem().getId(), null, "doSave");
        }                            
    }

    /**
     * Performs the same save as doSave but keeps the form open. Afterwards it clears the transport
     * entries of the instance component that matches the case type, additional or main.
     */
    public void doSaveNoExit(ActionEvent actionEvent) {
        try {
            ejbSupport.saveLegalCase(
                getEditItem(), getDebtDoc().getId(), 
                getPanelBankruptcyRendered() ? getListBankruptcyPetition() : null);
            refreshDocsList();        
            doOnDocChange();
            
            if (getIsAdditionalType()) {
                PbTransportUtils.clear(
                    new String[] {"ru.welvatec.collection.ColAddInstance06Component"});            
            } else {
                PbTransportUtils.clear(
                    new String[] {"ru.welvatec.collection.ColInstance06Component"});
            }        
        } catch (Exception ex) {
            PbCompositeUtils.workAroundErr(ex, "CompositeMB", getEditItem().getId(), null, "doSaveNoExit");
        }                                    
    }

    /**
     * A case with no state yet counts as not terminal.
     */
    public Boolean getInTerminalState() {
        return getEditItem().getState() != null && 
               getEditItem().getState().getTerminal();
    }
    
    public Boolean getInProcessState() {
        return getEditItem().getState() != null && "PROCESS".equals(getEditItem().getState().getCode());
    }
    
    /**
     * BankRole holds a glossary id, which is resolved at the document date. An unset role means
     * the bank is not the plaintiff.
     */
    public Boolean getIsRolePlaintiff() {
        return getEditItem().obtainFieldValue("BankRole") != null && 
               "Plaintiff".equals(ejbGloss.find((Long)getEditItem().obtainFieldValue("BankRole"), 
               getEditItem().getDat()).getCode());
    }

    /**
     * isFieldFetched is checked first, so a field that was never loaded counts as false instead of
     * being read.
     */
    public Boolean getIsBankruptcy() {
        return getEditItem().isFieldFetched("IsBankruptcy") &&
               Boolean.TRUE.equals((Boolean)getEditItem().obtainFieldValue("IsBankruptcy"));
    }

    /**
     * Table variant. The Int variant below asks the same question for the item in the edit form.
     */
    public Boolean getCanAgreement() {
        return PbCompositeUtils.testCanMove(
            getPbReadOnly(), ejbDoc, getSelectedId(), ejbWorkFlow, "AGREEMENT");
    }

    public Boolean getCanAgreementInt() {
        return PbCompositeUtils.testCanMove(
            getPbReadOnly(), ejbDoc, getEditItem().getId(), ejbWorkFlow, "AGREEMENT");
    }

    public Boolean getCanLost() {
        return PbCompositeUtils.testCanMove(
            getPbReadOnly(), ejbDoc, getSelectedId(), ejbWorkFlow, "LOST");
    }

    public Boolean getCanLostInt() {
        return PbCompositeUtils.testCanMove(
            getPbReadOnly(), ejbDoc, getEditItem().getId(), ejbWorkFlow, "LOST");
    }
    
    /**
     * Cancelling requires both the workflow step and no ACTIVE instance under the case. The
     * selected document's type chooses which list is counted. Example: an additional case with one
     * ACTIVE additional instance gives size 1, so the result is false.
     */
    public Boolean getCanCancel() {
        Boolean ret = PbCompositeUtils.testCanMove(getPbReadOnly(), ejbDoc, getSelectedId(), ejbWorkFlow, "CANCELLED");           
        if (ret) {
            Boolean isAdditionalSelected = 
                ejbDoc.find(getSelectedId(), Collections.<String>emptyList()).getTypD().equals(docTypeAdditional.getId());
            ret =                 (isAdditionalSelected ? 
                    ejbLogic.obtainAdditionalInstanceList(getSelectedId(), null, new String[] {"ACTIVE"}, null, false) : 
                    ejbLogic.obtainInstanceList(getSelectedId(), null, new String[] {"ACTIVE"}, null, false)).size() < 1;
            
        }
        return ret;
    }
    
    /**
     * Same rule as getCanCancel, but it uses the edit item and getIsAdditionalType instead of
     * reloading the selected row.
     */
    public Boolean getCanCancelInt() {
        Boolean ret = PbCompositeUtils.testCanMove(getPbReadOnly(), ejbDoc, getEditItem().getId(), ejbWorkFlow, "CANCELLED");           
        if (ret) {
            ret = (getIsAdditionalType() ? 
                    ejbLogic.obtainAdditionalInstanceList(getEditItem().getId(), null, new String[] {"ACTIVE"}, null, false) : 
                    ejbLogic.obtainInstanceList(getEditItem().getId(), null, new String[] {"ACTIVE"}, null, false)).size() < 1;
        }
        return ret;
    }    

    public Boolean getCanWon() {
        return PbCompositeUtils.testCanMove(
             getPbReadOnly(), ejbDoc, getSelectedId(), ejbWorkFlow, "WON");
    }

    public Boolean getCanWonInt() {
        return PbCompositeUtils.testCanMove(
             getPbReadOnly(), ejbDoc, getEditItem().getId(), ejbWorkFlow, "WON");
    }

    /**
     * Beyond the workflow check, PROCESS is offered only from CREATED or PREPAREJUDICAL. The
     * selected row's state is read again from ejbDoc.
     */
    public Boolean getCanProcess() {
        Boolean ret = PbCompositeUtils.testCanMove(
            getPbReadOnly(), ejbDoc, getSelectedId(), ejbWorkFlow, "PROCESS");
        if (ret) {
            String stateCode = 
                ejbDoc.find(getSelectedId(), Collections.<String>emptyList()).getState().getCode();
            ret = "CREATED".equals(stateCode) || "PREPAREJUDICAL".equals(stateCode);
        }
        return ret;
    }

    /**
     * Uses the state of the in-memory edit item instead of reloading the document, so this variant
     * sees any change the form has not saved.
     */
    public Boolean getCanProcessInt() {
        Boolean ret = PbCompositeUtils.testCanMove(
            getPbReadOnly(), ejbDoc, getEditItem().getId(), ejbWorkFlow, "PROCESS");
        if (ret) {
            String stateCode = getEditItem().getState().getCode();
            ret = "CREATED".equals(stateCode) || "PREPAREJUDICAL".equals(stateCode); 
        }
        return ret;
    }

    /**
     * returnButton also targets PROCESS, so the same workflow check runs and the current state
     * picks the button. EXECUTIVE or WON shows return, while CREATED or PREPAREJUDICAL shows
     * process.
     */
    public Boolean getCanReturn() {
        Boolean ret = PbCompositeUtils.testCanMove(
            getPbReadOnly(), ejbDoc, getSelectedId(), ejbWorkFlow, "PROCESS");
        if (ret) {
            String stateCode = 
                ejbDoc.find(getSelectedId(), Collections.<String>emptyList()).getState().getCode();
            ret = "EXECUTIVE".equals(stateCode) || "WON".equals(stateCode);
        }
        return ret;
    }

    public Boolean getCanReturnInt() {
        Boolean ret = PbCompositeUtils.testCanMove(
            getPbReadOnly(), ejbDoc, getEditItem().getId(), ejbWorkFlow, "PROCESS");
        if (ret) {
            String stateCode = getEditItem().getState().getCode();
            ret = "EXECUTIVE".equals(stateCode) || "WON".equals(stateCode);
        }
        return ret;
    }

    /**
     * Executive documents can be recorded only after a WON decision, even when the workflow would
     * allow the step from another state.
     */
    public Boolean getCanExecutive() {
        Boolean ret = PbCompositeUtils.testCanMove(
            getPbReadOnly(), ejbDoc, getSelectedId(), ejbWorkFlow, "EXECUTIVE");
        if (ret) {
            String stateCode = 
                ejbDoc.find(getSelectedId(), Collections.<String>emptyList()).getState().getCode();
            ret = "WON".equals(stateCode);
        }
        return ret;
    }
    public Boolean getCanExecutiveInt() {
        Boolean ret = PbCompositeUtils.testCanMove(
            getPbReadOnly(), ejbDoc, getEditItem().getId(), ejbWorkFlow, "EXECUTIVE");
        if (ret) {
            String stateCode = getEditItem().getState().getCode();
            ret = "WON".equals(stateCode);
        }
        return ret;
    }
    
    /**
     * Loads the selected case with its BankruptId field, because the shared check reads that field
     * for non-MAIN clients.
     */
    public Boolean getCanSubmitLegalDoc() {
        if (!getPbReadOnly() && getSelectedId() != null) {
            PbDocument selectedDoc = 
                ejbDoc.find(new String[] {"BankruptId"}, getSelectedId(), true);
            return getCanSubmitLegalDoc(selectedDoc);
        } else {
            return false;
        }
    }

    public Boolean getCanSubmitLegalDocInt() {
        if (!getPbReadOnly() && getEditItem().getId() != null) {
            return getCanSubmitLegalDoc(getEditItem());
        } else {
            return false;
        }
    }
    
    /**
     * For non-MAIN clients, when isUserInRoles rejects the listed collection roles, the case must
     * have a BankruptId and the user must also hold TO; otherwise the result is false. The case
     * must then be in PREPARE. With no transfer yet, the answer is whether the user may create a
     * CollectionLegalDocTransfer in CREATED. With an existing transfer, it must be in CORRECT or
     * belong to a non-MAIN client, and the step to SUBMITTED must be allowed.
     */
    private Boolean getCanSubmitLegalDoc(PbDocument legalCase) {
        if (getIsJudicalEntity() && 
            !ejbMainSingleton.isUserInRoles("CollectionUSRRBOOS, CollectionUSRRBOOSRUK, CollectionUSRRBOOSRUKPORTF")) {
            if (legalCase.isValidFieldCode("BankruptId")) {            
                if (legalCase.obtainPbDocIdField("BankruptId") != null && 
                    !ejbMainSingleton.isUserInRoles("TO")) {
                    return false;
                }
            }
            if (!legalCase.isValidFieldCode("BankruptId") || legalCase.obtainPbDocIdField("BankruptId") == null ) {
                return false;
            }            
        }
        if ("PREPARE".equals(legalCase.getState().getCode())) {
            // A null state code finds the first non-deleted transfer for the case, whatever its
            // state.
            PbDocument docTransfer = obtainDocTransfer(legalCase.getId(), null);
            if (docTransfer == null) {
                return ejbDocType.hasStateAccess(ejbDocType.findState(
                                ejbDocType.find("CollectionLegalDocTransfer").getId(), 
                                "CREATED").getId(), 
                                true);
            } else {
                if ("CORRECT".equals(docTransfer.getState().getCode()) || getIsJudicalEntity()) {
                    return ejbWorkFlow.hasStepAccess(docTransfer.getState(), 
                                ejbDocType.findState(docTransfer.getTypD(), "SUBMITTED"));
                }
            }
        } 
        return false;
    }

    /**
     * Only the user stored in the case's Responsible field may reject the documents. A SUBMITTED
     * transfer must exist for the case, and the step from it to CORRECT must be allowed.
     */
    public Boolean getCanCorrectLegalDoc() {
        if (!getPbReadOnly() && getSelectedId() != null) {
            if (ejbMainSingleton.obtainCurrentUserId().equals(
                        ejbDoc.find(getSelectedId()).obtainFieldValue("Responsible"))) {
                PbDocument docTransfer = obtainDocTransfer(getSelectedId(), "SUBMITTED");
                if (docTransfer != null) {
                    return ejbWorkFlow.hasStepAccess(docTransfer.getState(), 
                        ejbDocType.findState(docTransfer.getTypD(), "CORRECT"));
                }
            } 
            return false;
        } else {
            return false;
        }   
    }

    /**
     * Same check as getCanCorrectLegalDoc, keyed by the edit item's id. The case is still reloaded
     * to read Responsible.
     */
    public Boolean getCanCorrectLegalDocInt() {
        if (!getPbReadOnly() && getEditItem().getId() != null) {
            if (ejbMainSingleton.obtainCurrentUserId().equals(
                        ejbDoc.find(getEditItem().getId()).obtainFieldValue("Responsible"))) {
                PbDocument docTransfer = obtainDocTransfer(getEditItem().getId(), "SUBMITTED");
                if (docTransfer != null) {
                    return ejbWorkFlow.hasStepAccess(docTransfer.getState(), 
                        ejbDocType.findState(docTransfer.getTypD(), "CORRECT"));
                }
            } 
            return false;
        } else {
            return false;
        }
    }
    
    /**
     * Accepting the documents follows the same rule as rejecting them, except the target step is
     * FINISHED.
     */
    public Boolean getCanFinishLegalDoc() {
        if (!getPbReadOnly() && getSelectedId() != null) {
            if (ejbMainSingleton.obtainCurrentUserId().equals(
                        ejbDoc.find(getSelectedId()).obtainFieldValue("Responsible"))) {            
                PbDocument docTransfer = obtainDocTransfer(getSelectedId(), "SUBMITTED");
                if (docTransfer != null) {
                    return ejbWorkFlow.hasStepAccess(docTransfer.getState(), 
                        ejbDocType.findState(docTransfer.getTypD(), "FINISHED"));
                }
            } 
            return false;
        } else {
            return false;
        }
    }

    public Boolean getCanFinishLegalDocInt() {
        if (!getPbReadOnly() && getEditItem().getId() != null) {
            if (ejbMainSingleton.obtainCurrentUserId().equals(
                        ejbDoc.find(getEditItem().getId()).obtainFieldValue("Responsible"))) {            
                PbDocument docTransfer = obtainDocTransfer(getEditItem().getId(), "SUBMITTED");
                if (docTransfer != null) {
                    return ejbWorkFlow.hasStepAccess(docTransfer.getState(), 
                        ejbDocType.findState(docTransfer.getTypD(), "FINISHED"));
                }
            } 
            return false;
        } else {
            return false;
        }
    }


    /**
     * No state filter is applied here, so the workflow alone decides whether the case can be
     * finished from the form.
     */
    public Boolean getCanFinishInt() {
        return PbCompositeUtils.testCanMove(
                getPbReadOnly(), ejbDoc, getEditItem().getId(), ejbWorkFlow, "FINISHED");
    }
    
    /**
     * Adds a debt-level rule on top of the inherited permission. ejbLogic must agree that this
     * debt may be attached to a case.
     */
    @Override
    public Boolean getCanAdd() {
        Boolean ret = super.getCanAdd();
        if (ret) {
            ret = ejbLogic.canAttachDebtToLegalCase(null, getDebtDoc());
        }
        return ret;
    }

    /**
     * The permission part is computed once and then cached, while getComp() is checked on every
     * call. Outside a composite the result is always false.
     */
    public Boolean getCanAddAdditional() {
        if (canAddAdditional == null) { 
            canAddAdditional = ejbDocType.hasStateAccess(
                           ejbDocType.findState(docTypeAdditional.getId(), "CREATED").getId(), true) &&
                           !getProhibitCreateNew();
        }
        return canAddAdditional && getComp() != null;
    }
    
    /**
     * Each role is tested in a separate isUserInRoles call, so holding any one of the four roles
     * is enough before the debt-level check.
     */
    public Boolean getCanAttachLegalCase() {
        return (ejbMainSingleton.isUserInRoles("PbAdmin") ||
                ejbMainSingleton.isUserInRoles("CollectionRUK") ||
                ejbMainSingleton.isUserInRoles("Lawyer") ||
                ejbMainSingleton.isUserInRoles("TO")) && 
               ejbLogic.canAttachDebtToLegalCase(null, getDebtDoc());  
    }
    
    public void setTxtMessage(String txtMessage) {
        this.txtMessage = txtMessage;
    }
    
    public String getTxtMessage() {
        return txtMessage;
    }
    
    /**
     * The comment input appears only for the reject action, whose text is passed to moveState as
     * the transition comment.
     */
    public Boolean getMessageInputRendered() {
        String btnName = (String) JSFUtils.getELValue("#{pageFlowScope.btnName}", String.class);    
        return "correctLegalDocButton".equals(btnName);
    }

    /**
     * Transfers are children of the debt, not of the case. The method lists the debt's non-deleted
     * CollectionLegalDocTransfer children, limited to stateCode when it is given, and returns the
     * first one whose IdLegalCase equals the case id. A null id or no match returns null.
     */
    private PbDocument obtainDocTransfer(Long idLegalCase, String stateCode) {
        if (idLegalCase == null) {
            return null;
        }
        List<PbDocument> listTransfer = 
            ejbDoc.findChildren(getDebtDoc().getId(), 
                new String[] {"IdLegalCase","LoadFromAbs","TransferDate","RejectDate"}, 
                "CollectionLegalDocTransfer", 
                stateCode == null ? null : new String[] {stateCode}, 
                new String[] {"DELETED"}, false, false, null, null, null);
        for (PbDocument docTransfer : listTransfer) {
            if (idLegalCase.equals((Long)docTransfer.obtainFieldValue("IdLegalCase"))) {
                return docTransfer;
            }
        }
        return null;
    } 

    /**
     * Handles the three transfer buttons here and hands every other button to the superclass. The
     * button name and document id come from pageFlowScope, where they were stored when the dialog
     * opened.
     */
    @Override
    public void onConfirm(DialogEvent dialogEvent) {
        String btnName = (String) JSFUtils.getELValue("#{pageFlowScope.btnName}", String.class);    
        Long id = (Long) JSFUtils.getELValue("#{pageFlowScope.idForDeleteGlobal}", Long.class);   
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            if ("submitLegalDocButton".equals(btnName) || "correctLegalDocButton".equals(btnName) || "finishLegalDocButton".equals(btnName)) {
                try {
                    if ("submitLegalDocButton".equals(btnName)) {
                        // Submitting reuses a transfer that was rejected earlier (CORRECT). If
                        // there is none, MAIN clients get a new transfer initiated under the debt
                        // with the case id and the debt's ResponsibleTO. Other clients use a
                        // transfer already in CREATED, and if none exists nothing is moved.
                        PbDocument docTransfer = obtainDocTransfer(id, "CORRECT");
                        ClientType clientType = 
                            ejbGeneralLogic.obtainClientTypeByProduct(getDebtDoc().obtainDictField("IdProduct"));
                        if (docTransfer == null) {
                            if (ClientType.MAIN.equals(clientType)) {
                                Map<String, Object> fldConnectorValues = new HashMap<String, Object>();
                                fldConnectorValues.put("IdLegalCase", id);
                                fldConnectorValues.put(
                                    "Responsible", getDebtDoc().obtainDictField("ResponsibleTO"));
                                docTransfer = 
                                    ejbDoc.initiate("CollectionLegalDocTransfer", 
                                        getDebtDoc().getId(), fldConnectorValues);
                            } else {
                                docTransfer = obtainDocTransfer(id, "CREATED");
                            }
                        } 
                        if (docTransfer != null) {
                            ejbWorkFlow.moveState(docTransfer, "SUBMITTED", null);
                        }
                    } else if ("correctLegalDocButton".equals(btnName)) {
                        // The rejection text typed into txtMessage becomes the transition comment,
                        // and onDocChangeComment runs only for this action.
                        ejbWorkFlow.moveState(obtainDocTransfer(id, "SUBMITTED"), "CORRECT", getTxtMessage());
                        onDocChangeComment();
                    } else if ("finishLegalDocButton".equals(btnName)) {
                        ejbWorkFlow.moveState(obtainDocTransfer(id, "SUBMITTED"), "FINISHED", null);
                    }
                    doOnDocChange();
                    refreshDocsList();
                    // Returns to whichever mode the user was in before the dialog, after the list
                    // has been reloaded.
                    if (Boolean.TRUE.equals(getIsEditMode())) {
                        switchToEditMode();
                    } else {
                        switchToTableMode();
                    }                    
                    // Picks the detail line for the info message. The empty fallback can't occur
                    // in this branch, since only the three names reach it.
                    String infoMsg =
                        (btnName.equals("submitLegalDocButton")) ? "Передача документов юристу подтверждена" :
                            (btnName.equals("correctLegalDocButton")) ? "Отказ в приеме документов подтвержден" :
                                (btnName.equals("finishLegalDocButton")) ? "Прием документов подтвержден" : "";
                    JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, 
                        "Документ успешно обработан", infoMsg));
                    AdfFacesContext.getCurrentInstance().addPartialTarget(getDocsListModel().getTableComp());                    
                } catch (Exception ex) {
                    PbCompositeUtils.workAroundErr(ex, "CompositeMB", id, controlPopUp, "onConfirm");
                }            
            } else {
                super.onConfirm(dialogEvent);
            }
            // Runs for every OK outcome, including those handled by the superclass. It clears the
            // transport entries of the instance component that matches the edit item's type.
            if (getIsAdditionalType()) {
                PbTransportUtils.clear(
                    new String[] {"ru.welvatec.collection.ColAddInstance06Component"});            
            } else {
                PbTransportUtils.clear(
                    new String[] {"ru.welvatec.collection.ColInstance06Component"});
            }
        }
    }

    /**
     * Offered only when the case has no state or is in SPRBOSS, and never for non-MAIN clients.
     * After that, the workflow step to PREPAREJUDICAL decides.
     */
    public Boolean getCanDoPrepare() {
        if (getEditItem().getState() != null && !getEditItem().getState().getCode().equals("SPRBOSS")) {
            return false;
        } else if (getIsJudicalEntity()) {
            return false;
        }
        return ejbWorkFlow.hasStepAccess(getEditItem().getState(), 
                                ejbDocType.findState(getEditItem().getTypD(), "PREPAREJUDICAL"));        
    }

    /**
     * Hidden once the case is already in INFORM. Otherwise the workflow step to INFORM decides.
     */
    public Boolean getCanDoInform() {
        if (getEditItem().getState() != null && getEditItem().getState().getCode().equals("INFORM")) {
            return false;
        }
        return ejbWorkFlow.hasStepAccess(getEditItem().getState(), 
                                ejbDocType.findState(getEditItem().getTypD(), "INFORM"));        
    }
    
    public void doPrepare(ActionEvent actionEvent) {
        doAction(actionEvent, "PREPAREJUDICAL");
    }
    
    public void doInform(ActionEvent actionEvent) {
        doAction(actionEvent, "INFORM");
    }
    
    /**
     * Saves the case first unless the bean is read-only, then moves it to stateCode. The nested
     * try separates failures: a failed move is logged as saved-but-not-processed and leaves the
     * form open, while a failed save skips the move entirely.
     */
    private void doAction(ActionEvent actionEvent, String stateCode) {
        try {
                if (!getPbReadOnly()) {
                    ejbSupport.saveLegalCase(
                        getEditItem(), getDebtDoc().getId(), 
                        getPanelBankruptcyRendered() ? getListBankruptcyPetition() : null);
                }        
                try {
                    ejbWorkFlow.moveState(getEditItem(), stateCode, null);                        
                    refreshDocsList();
                    switchEditMode(false, false);
                } catch (Exception ex) {
                    JSFUtils.logError("Ошибка при сохранении", 
                            "Документ сохранен, но при его обработке возникла ошибка: id = " + 
                            getEditItem().getId(), ex);
                }        
            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при сохранении", 
                        "Ошибка при сохранении id = " + getEditItem().getId(), ex);
            }      
    }

    public void setDocsRelatedForScanList(List<PbDocument> docsRelatedForScanList) {
        this.docsRelatedForScanList = docsRelatedForScanList;
    }

    /**
     * Rebuilds only when the list is empty-null or a refresh was requested. Otherwise it returns
     * the list built earlier, even if the edit item has changed since.
     */
    public List<PbDocument> getDocsRelatedForScanList() {
        if (docsRelatedForScanList == null || refreshRelatedForScanList) {
            docsRelatedForScanList = obtainDocsRelatedForScanList();
            refreshRelatedForScanList = false;
        }
        return docsRelatedForScanList;
    }
    
    /**
     * Collects documents that scans can be linked to: the case's instances, its additional
     * instances, non-deleted agreements under any of those instances, and non-deleted letters
     * whose IdLegalCase is the case. Example: two instances with one agreement under the first
     * give three entries plus the letters. An unsaved case yields an empty list.
     */
    protected List<PbDocument> obtainDocsRelatedForScanList() {
        List<PbDocument> ret = new ArrayList<PbDocument>();
        if (getEditItem().getId() != null) {
            List<PbDocument> lstInstances = new ArrayList<PbDocument>();
            for (PbDocument instance : 
                 ejbLogic.obtainInstanceList(
                    getEditItem().getId(), getDebtDoc().getId(), null, null, true)) {
                ret.add(instance);
                lstInstances.add(instance);
            }
            for (PbDocument instance : 
                 ejbLogic.obtainAdditionalInstanceList(
                    getEditItem().getId(), getDebtDoc().getId(), null, null, true)) {
                ret.add(instance);
                lstInstances.add(instance);
            }
            // Agreement lookup is keyed by the instances gathered above, so agreements under
            // instances of other cases are not included.
            for (PbDocument agreement : ejbDoc.find("CollectionLegalAgreement")
                                              .where().parent().eq(lstInstances).and().state().ne(new String[] {"DELETED"}).getAll()) {
                ret.add(agreement);
            }                           
            for (PbDocument letter : ejbDoc.find("CollectionLetter")
                                           .where().state().ne(new String[] {"DELETED"}).and().field("IdLegalCase").eq(getEditItem().getId())
                                           .readFields(new String[] {"IdLegalCase"}).getAll()) {
                ret.add(letter);
            }
        }    
        return ret;        
    }

    /**
     * Besides the inherited cancel, it clears the attach selection and returns to table mode.
     * Navigation entries read before clearNavigationData are put back into the navigation map
     * obtained afterwards, so a pending navigation target is kept.
     */
    @Override
    public void doCancel(ActionEvent actionEvent) {
        super.doCancel(actionEvent);
        setIdLegalCaseForAttach(null);
        switchEditMode(false, false);
        
        if (pageNavigationHelper != null) {
            Map<String, Object> navTransport = getNavigationTransport();
            PbTransportUtils.clearNavigationData();
            getNavigationTransport().putAll(navTransport);
        }        
    }      
     
    /**
     * Enters attach mode with no edit item and drops the instance list, so that it is rebuilt for
     * whichever case is picked next.
     */
    public void attachDebtToLegalCase(ActionEvent actionEvent) {
        setReadOnlyMode(false);
        setEditItem(null);
        setListInstanceForAttach(null);
        switchEditMode(false, true);
    }    
      
    /**
     * Sends the ids of the checked instances, which may be an empty list, together with the chosen
     * case and the debt. With no case chosen, nothing happens and the attach panel stays open. On
     * error, a missing edit item is reported with id 0.
     */
    public void doAttachDebtToLegalCase(ActionEvent actionEvent) {
        try {
            if (idLegalCaseForAttach != null) {
                List<Long> listIdInstance = new ArrayList<Long>();
                for (InstanceItem item : getListInstanceForAttach()) {
                    if (item.getChecked()) {
                        listIdInstance.add(item.getId());
                    }
                }
                ejbLogic.attachDebtToLegalCase(idLegalCaseForAttach, getDebtDoc().getId(), listIdInstance);
                refreshDocsList();
                switchEditMode(false, false);
            }
        } catch (Exception ex) {
            PbCompositeUtils.workAroundErr(
                ex, "ColLegalCase06MB", 
                getEditItem() == null ? 0 : getEditItem().getId(), 
                controlPopUp, "doAttachDebtToLegalCase");
        }
    }
    
    
    /**
     * True when an instance in the given state is in a terminal state of CollectionInstance.
     */
    public Boolean disableInstanceState(Long idState) {
        return getListDisabledInstanceStateId().contains(idState);
    }

    public List<Long> getListDisabledInstanceStateId() {
        if (listDisabledInstanceStateId == null) {
            listDisabledInstanceStateId = new ArrayList<Long>();
           // Only terminal states are collected; an instance in any other state stays selectable.
           for (State state : ejbDocType.findAllStates(ejbDocType.find("CollectionInstance").getId())) {
             if (state.getTerminal()) {
                       listDisabledInstanceStateId.add(state.getId());
             }    
           } 
        }
        return listDisabledInstanceStateId;
    }
    
    /**
     * Exactly one of the three panels is shown. Attach mode wins over the edit flag, and the outer
     * container is repainted so that the change becomes visible.
     */
    private void switchEditMode(Boolean turnOnEditMode, Boolean turnAttachMode) {
        if (turnAttachMode) {
            setPanelEditRendered(false);
            setPanelForTableRendered(false);
            setPanelAttachRendered(true);
        } else {
            setPanelEditRendered(turnOnEditMode);
            setPanelForTableRendered(!turnOnEditMode);
            setPanelAttachRendered(false);
        }
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelVneshn);
    }

    public void setCntrPanelAttach(RichPanelGroupLayout cntrPanelAttach) {
        this.cntrPanelAttach = cntrPanelAttach;
    }

    public RichPanelGroupLayout getCntrPanelAttach() {
        return cntrPanelAttach;
    }

    /**
     * Mirrored into the transport map so the getter can recover the selection when the field is
     * null.
     */
    public void setIdLegalCaseForAttach(Long idLegalCaseForAttach) {
        this.idLegalCaseForAttach = idLegalCaseForAttach;
        getTransportThisObject().put("idLegalCaseForAttach", idLegalCaseForAttach);    
    }

    public Long getIdLegalCaseForAttach() {
        if (idLegalCaseForAttach == null) {
            idLegalCaseForAttach = 
                (Long)getTransportThisObject().get("idLegalCaseForAttach");
        }
        return idLegalCaseForAttach;
    }
    
    /**
     * Selecting a different case drops the cached instance list, so the repainted table asks the
     * getter and gets the instances of the new case.
     */
    public void listenChangetIdLegalCaseForAttach(ValueChangeEvent valueChangeEvent) {
        setListInstanceForAttach(null);
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrTableInstanceConnectedAttach());        
    }
    
    public void setListLegalCasesForAttach(List<SelectItem> listLegalCasesForAttach) {
        this.listLegalCasesForAttach = listLegalCasesForAttach;
    }

    /**
     * Builds one choice per attachable case. The value is the case id, and the label joins the
     * bank role's visible value, a short bankrupt name when BankruptId is set, the visible state,
     * and the description when it is present. refreshDocsList resets this cache.
     */
    public List<SelectItem> getListLegalCasesForAttach() {
        if (listLegalCasesForAttach == null) {
            listLegalCasesForAttach = new ArrayList<SelectItem>();
            for (PbDocument legalCase : 
                 ejbLogic.obtainLegalCaseForAttachList(getDebtDoc(), 
                    new String[] {"BankRole","Description","IsBankruptcy","BankruptId"})) {
                String legalCaseInfo = 
                    ("Роль банка: " + 
                     ejbGloss.find((Long)legalCase.obtainFieldValue("BankRole"), 
                     legalCase.getDat()).getVisibleValue() + ". ") +
                    ((legalCase.obtainFieldValue("BankruptId") != null ? 
                      ("Банкротство: " + 
                       ejbUtility.obtainFIOshort((Long)legalCase.obtainFieldValue("BankruptId")) + ". ") : "")) +
                    ("Состояние: " + 
                     ejbDocType.findState(legalCase.getState().getId()).getVisibleValue() + ". ") +
                    (legalCase.obtainFieldValue("Description") == null ? "" : 
                     (String) legalCase.obtainFieldValue("Description"));
                listLegalCasesForAttach.add(
                    new SelectItem(legalCase.getId(), legalCaseInfo));
            }
        }
        return listLegalCasesForAttach;
    }
    
    /**
     * Drops the attach choices before the inherited reload, so the next read reflects cases that
     * were created or changed.
     */
    @Override
    protected void refreshDocsList() {
        listLegalCasesForAttach = null;
        super.refreshDocsList();
    }

    /**
     * Writes both the field and the transport map; passing null clears both, which makes the
     * getter rebuild the list.
     */
    public void setListInstanceForAttach(List<InstanceItem> listInstanceForAttach) {
        this.listInstanceForAttach = listInstanceForAttach;
        getTransportThisObject().put("listInstanceForAttach", listInstanceForAttach);
    }

    /**
     * Resolution order is: field, then the transport map, then a fresh list built from the chosen
     * case's instances. Instances in terminal states start unchecked and all others start checked.
     * With no case chosen, the list is empty.
     */
    public List<InstanceItem> getListInstanceForAttach() {
        if (listInstanceForAttach == null) {
            listInstanceForAttach = 
                (List<InstanceItem>) getTransportThisObject().get("listInstanceForAttach");
            if (listInstanceForAttach == null) {
                listInstanceForAttach = new ArrayList<InstanceItem>();
                if (getIdLegalCaseForAttach() != null) {
                    PbDocument docLegalCaseForAttach = 
                        ejbDoc.find(getIdLegalCaseForAttach(), Collections.<String>emptyList());
                    for (InstanceItem item : 
                         ejbBrowse.listInstance(docLegalCaseForAttach, null)) {
                        item.setChecked(
                            !getListDisabledInstanceStateId().contains(item.getStateId()));
                        listInstanceForAttach.add(item);
                    } 
                }
            }
        } 
        return listInstanceForAttach;        
    }

    public void setCntrTableInstanceConnectedAttach(RichTable cntrTableInstanceConnectedAttach) {
        this.cntrTableInstanceConnectedAttach = cntrTableInstanceConnectedAttach;
    }

    public RichTable getCntrTableInstanceConnectedAttach() {
        return cntrTableInstanceConnectedAttach;
    }

    /**
     * PbAdmin users need only the workflow step. Everyone else may delete a case only while it is
     * in CREATED and only if they are the user who created it.
     */
    public Boolean getCanDelete() {
        Boolean ret = PbCompositeUtils.testCanMove(
            getPbReadOnly(), ejbDoc, getSelectedId(), ejbWorkFlow, "DELETED");
        if (ret && !ejbMainSingleton.isUserInRoles("PbAdmin")) {
            PbDocument selectedDoc = 
                ejbDoc.find(getSelectedId(), Collections.<String>emptyList());
            ret = "CREATED".equals(selectedDoc.getState().getCode()) &&
                  ejbMainSingleton.obtainCurrentUserId().equals(ejbDoc.obtainDocCreatotUserId(
                      ejbDoc.find(getSelectedId(), Collections.<String>emptyList())));
        }    
        return ret;
    }
    
    /**
     * Clears the multimedia browse component's transport entries, then fires the document-change
     * hook.
     */
    public void doChangeRelatedDoc() {
        PbTransportUtils.clear(new String[] {"ru.welvatec.lowerlevel.MultiMediaBrowseComponent"});
        doOnDocChange();
    }
    
    /**
     * A change to an instance can alter the case rows as well, so the table is reloaded after the
     * related-document reset.
     */
    public void doChangeInstanceDoc() {
        doChangeRelatedDoc();
        refreshDocsList();
    }

    public void setCntrMultimediaBrowse(RichDeclarativeComponent cntrMultimediaBrowse) {
        this.cntrMultimediaBrowse = cntrMultimediaBrowse;
    }

    public RichDeclarativeComponent getCntrMultimediaBrowse() {
        return cntrMultimediaBrowse;
    }
    
    /** Фильтрует значения поля «роль банка» нового дела по доступным переходам из состояния CREATED */
    public void filterBankRole(List items, Date dat, String pbFilterParameter) {
        // Filters only for an unsaved case. Plaintiff stays when the type has no TOINFORM state,
        // when the case is additional, or when the step CREATED to TOINFORM is allowed. Every
        // other role needs CREATED to PROCESS. Example: an additional case where CREATED to
        // PROCESS is denied keeps only Plaintiff. Items are removed from the caller's list in
        // place.
        if (getEditItem().getId() == null) {
            State stCreated = ejbDocType.findState(docType.getId(), "CREATED");
            State stToInform = ejbDocType.findStateOrNull(docType.getId(), "TOINFORM");
            State stProcess = ejbDocType.findState(docType.getId(), "PROCESS");
            Boolean canChoosePlaintiff = 
                stToInform == null || getIsAdditionalType() ? true : ejbWorkFlow.hasStepAccess(stCreated, stToInform);
            Boolean canChooseNoPlaintiff = ejbWorkFlow.hasStepAccess(stCreated, stProcess);
            Iterator<Glossary> itr = items.iterator();
            while (itr.hasNext()) {  
                Glossary item = itr.next();
                if ("Plaintiff".equals(item.getCode())) {
                    if (!canChoosePlaintiff) {
                        itr.remove();
                    }
                } else if (!canChooseNoPlaintiff) {
                    itr.remove();
                }
            }    
        }
    }
    
    /**
     * A description is required when the bank is not the plaintiff and the case is in a court or
     * decision state. PREPAREJUDICAL counts only for users in the Lawyer role. The edit item must
     * have a state, because getCode is called on it directly.
     */
    public Boolean getDescriptionRequired() {
        String stateCode = getEditItem().getState().getCode();
        Boolean ret = !getIsRolePlaintiff() && 
               ("PROCESS".equals(stateCode) || 
                ("PREPAREJUDICAL".equals(stateCode) && ejbMainSingleton.isUserInRoles("Lawyer")) || 
                "EXECUTIVE".equals(stateCode) || 
                "WON".equals(stateCode) || 
                "AGREEMENT".equals(stateCode) ||
                "LOST".equals(stateCode));
        return ret;
    }


    /**
     * Kept in the navigation transport rather than this object's transport, alongside the data
     * that doCancel preserves.
     */
    public void setPanelAttachRendered(Boolean panelAttachRendered) {
        this.panelAttachRendered = panelAttachRendered;
        getNavigationTransport().put("panelAttachRendered", panelAttachRendered);
    }

    /**
     * Falls back to the navigation map, and to false when no value was ever stored.
     */
    public Boolean getPanelAttachRendered() {
        if (panelAttachRendered == null) {
            panelAttachRendered = 
                (Boolean) getNavigationTransport().get("panelAttachRendered");
            if (panelAttachRendered == null) {
                panelAttachRendered = false;                
            }
        }
        return panelAttachRendered;
    }

    /**
     * True when the saved case has a non-deleted instance of glossary type LegalSueType/Sue, or
     * any non-deleted additional instance. A new case gives false, and the result is cached once.
     */
    public Boolean getPanelSittingsRendered() {
        if (panelSittingsRendered == null) {
            panelSittingsRendered = false;
            PbDocument editItem = getEditItem();
            if (editItem != null && editItem.getId() != null) {
                Glossary checkType = ejbGloss.find("LegalSueType", "Sue");
                for (PbDocument instance : ejbLogic.obtainInstanceList(editItem.getId(), getDebtDoc().getId(), 
                                                                       null, new String[] {"DELETED"}, true)) {
                    if (checkType.getId().equals(instance.obtainFieldValue("Type"))) {
                        panelSittingsRendered = true;
                        break;
                    }
                }
                if (!panelSittingsRendered) {
                    for (PbDocument instance : ejbLogic.obtainAdditionalInstanceList(editItem.getId(), getDebtDoc().getId(), 
                                                                                     null, new String[] {"DELETED"}, true)) {
                        panelSittingsRendered = true;
                        break;
                    }    
                }
            }
        }
        return panelSittingsRendered; 
    }
    
    /**
     * Switches the working type to the main case type before the inherited create, so that the new
     * document gets that type.
     */
    @Override
    public void addNew(ActionEvent actionEvent) {
        switchDocTypeWrk(docTypeMain);
        super.addNew(actionEvent);    
    }


    /**
     * Same as addNew but creates a CollectionAddLegalCase document.
     */
    public void addNewAdditional(ActionEvent actionEvent) {
        switchDocTypeWrk(docTypeAdditional);
        super.addNew(actionEvent);    
    }

    private void switchDocTypeWrk(PbDocumentType docTypeWrk) {
        docType = docTypeWrk;
    }

    /**
     * Compares type ids, so the edit item must already carry a type.
     */
    public Boolean getIsAdditionalType() {
        return getEditItem().getTypD().equals(docTypeAdditional.getId());
    }
    
    /**
     * Letters belong only to saved main cases, so the panel is hidden for new and additional
     * cases.
     */
    public Boolean getPanelLettersRendered() {
        Boolean ret = getEditItem().getId() != null &&
                          !getIsAdditionalType();
        return ret;
    }

    /**
     * Shown only while the debt is in LEGAL or EXECUTIVE. The answer is cached, so a later change
     * of debt state is not picked up.
     */
    public Boolean getPanelAgreementRendered() {
        if (panelAgreementRendered == null) {
            if (!"LEGAL".equals(getDebtDoc().getState().getCode()) && 
                !"EXECUTIVE".equals(getDebtDoc().getState().getCode())) {
                panelAgreementRendered = false;
            } else {
                panelAgreementRendered = true;
            }            
        }
        return panelAgreementRendered;
    }   

    /**
     * Shown when at least one client qualifies for a bankruptcy petition on this case and debt.
     */
    public Boolean getPanelBankruptcyRendered() {
        if (panelBankruptcyRendered == null) {
            panelBankruptcyRendered = getDocsClientForInitBankruptcyList().size() > 0;
        }    
        return panelBankruptcyRendered;
    }    
                 
    /**
     * Opened by default when any petition in the list is flagged as bankruptcy.
     */
    public Boolean getPanelBankruptcyDisclosed() {
        if (panelBankruptcyDisclosed == null) {
            panelBankruptcyDisclosed = false;
            for (BankruptcyPetition bankruptcy : getListBankruptcyPetition()) {
                if (bankruptcy.getIsBankruptcy()) {
                    panelBankruptcyDisclosed = true;
                }
            }                
        }    
        return panelBankruptcyDisclosed;
    } 

    public List<PbDocument> getDocsClientForInitBankruptcyList() {
        if (docsClientForInitBankruptcyList == null) {
            docsClientForInitBankruptcyList = 
                ejbLogic.obtainListClientsForBankruptcy(getEditItem(), getDebtDoc());            
        }
        return docsClientForInitBankruptcyList;
    }

    /**
     * Stores the new edit item in the transport map and clears the petition list, so the petitions
     * are recomputed for the new item on the next read.
     */
    protected void setEditItem(PbDocument editItem) {
        getTransportThisObject().put("editItem", editItem);
        setListBankruptcyPetition(null);
    }

    public void setListBankruptcyPetition(List<BankruptcyPetition> listBankruptcyPetition) {
        this.listBankruptcyPetition = listBankruptcyPetition;
        getTransportThisObject().put("listBankruptcyPetition", listBankruptcyPetition);
    }

    /**
     * Resolution order is: field, then the transport map, then ejbLogic. A computed list goes
     * through the setter, so it is stored in the map as well. After setEditItem has stored null
     * there, the next read computes the list again.
     */
    public List<BankruptcyPetition> getListBankruptcyPetition() {
        if (listBankruptcyPetition == null) {
            listBankruptcyPetition = 
                (List<BankruptcyPetition>)getTransportThisObject().get("listBankruptcyPetition");
            if (listBankruptcyPetition == null) {
                setListBankruptcyPetition(
                    ejbLogic.obtainListBankruptcyPetition(
                        getEditItem(), getDocsClientForInitBankruptcyList()));
            }
        }
        return listBankruptcyPetition;
    }
}
