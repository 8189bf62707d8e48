/*
 * Backing bean for a client whose type code equals PreloanConfig.DOC_CODE_CLIENT, extending the
 * schema05 client bean. It adds tab selection, overrides for income and death status, a death-date
 * edit dialog, and the set of documents offered for scan lists. The constructor preselects a tab
 * from the page navigation helper, and the choice is kept in the navigation transport. The
 * refusal-of-interaction permission is cached both in a field and in this object's transport. The
 * death-date popup and the date component are bound through their setters and used together by
 * listenChangeDeathDate.
 */
package ru.welvatec.backing.clients.schema06;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.JSFUtils;
import ru.welvatec.PageNavigationHelper;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.backing.clients.schema05.MainClient05MB;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.transport.PbTransportUtils;

public class MainClient06MB extends MainClient05MB {

    public enum Tab {
        MAIN, PROPERTY, PHOTO, INCOME_OUTCOME, OTHER_LOANS, RELATIVES, IP, COLLECTION;
    }

    private Boolean isEditableMainInfo;
    
    private PageNavigationHelper pageNavigationHelper;
    
    private Tab selectedTab;
    
    public MainClient06MB() {
        getClient();
        // Preselection happens only for a saved client of this type that has a rendering
        // component. pageNavigationHelper is assigned before setSelectedTab runs, so that call
        // also clears the navigation data.
        if(getComp()!= null && client!= null && client.getId() != null &&
            client.getType().getCode().equals(PreloanConfig.DOC_CODE_CLIENT)) {
            pageNavigationHelper = (PageNavigationHelper)getComp().getAttributes().get("pageNavigationHelper");
            if(pageNavigationHelper!= null) {
                PbDocument documentToGo = pageNavigationHelper.getDocumentToGo();
                if(documentToGo != null) {
                    PbDocumentType documentType = ejbDocType.find(documentToGo.getTypD());
                    // Any of these five document type codes selects PROPERTY; other targets keep
                    // the default from getSelectedTab.
                    if (Arrays.asList("ClientAuto", "ClientEquipment", "ClientMachinery", "ClientProperty", "ClientRealty").contains(documentType.getCode()))
                        setSelectedTab(Tab.PROPERTY);
                }
            }
        }
    }

    public Boolean getIsEditableMainInfo() {
        if(isEditableMainInfo == null) {
            // Editable only when there is no state or the state is CREATED; computed once per
            // bean.
            isEditableMainInfo = (client.getState() == null || client.getState().getCode().equals("CREATED"));
        }
        return isEditableMainInfo;
    }
    
    public Date getJobEndDate() {
        return getDebtorRoleDoc()==null?null:(Date)getDebtorRoleDoc().obtainFieldValue("JobEndDate");
    }
    
    public Date getBusinessStopDate(){
        return getDebtorRoleDoc()==null?null:(Date)getDebtorRoleDoc().obtainFieldValue("BusinessStopDate");
    }
    
    @Override
    public Boolean getIsDead() {
        // Unlike the inherited version, this one judges death by the DeathCertificate field rather
        // than DeathDate; a missing debtor document gives false.
        return getDebtorRoleDoc()==null?false:getDebtorRoleDoc().obtainFieldValue("DeathCertificate")!=null;
    }

    public Boolean getIsUserSB() {
        return ejbMainSingleton.isUserInRoles("SB");
    }
    
    public Boolean getRelativeReadOnly() {
        // Read-only unless the user has the SB role and ejbDocType grants access to the CREATED
        // state of the ClientRelative type; for a user without SB, the lookups are skipped.
        return !getIsUserSB() || !ejbDocType.hasStateAccess(ejbDocType.findState(ejbDocType.find("ClientRelative").getId(), "CREATED").getId(), true);
    }
    
    @Override
    protected Map<PbDocument,List<Long>> obtainDocsRelatedForScanList() {
        Map<PbDocument,List<Long>> ret = new HashMap<PbDocument,List<Long>>();
        // With no related document, the map collects the debts, their legal cases and instances,
        // documents of five connected types, all properties and, when getIsIP() is true, the IP
        // role document. With a related document, only that IP role document can be added.
        if (getRelatedDoc()==null) {
            for (PbDocument debt : ejbCollLogic.findDebts(client,null, new String[]{"DELETED"} , new String[]{"NOMDOG"} ,true)) {
                // Debts map to an empty list, while every other document added here maps to null.
                ret.put(debt, Collections.<Long>emptyList());
                for (PbDocument legalCase : ejbCollLogic.obtainLegalCaseList(debt.getId(), null, new String[]{"DELETED"}, new String[]{})) {
                    // The containsKey check keeps an entry that is already present, such as a
                    // legal case reached through an earlier debt.
                    if (!ret.containsKey(legalCase))
                        ret.put(legalCase, null);
                    for (PbDocument instance : ejbCollLogic.obtainInstanceList(legalCase.getId(), debt.getId(), null, new String[]{"DELETED"}, true)) {
                        if (!ret.containsKey(instance))
                            ret.put(instance, null);
                    }                
                }
            }
            
            List<String> listConnectedTypes = Arrays.asList("CollectionPhoneCall", "CollectionVisit", "CollectionLetter", "CollectionTask", "CollectionBailiffExecution");
            for (String typeCode : listConnectedTypes) {
                // Only non-deleted documents whose IdClient equals the client id are read; these
                // puts overwrite any earlier value for the same key.
                for (PbDocument connected : ejbDoc.find(typeCode).where().state().ne(new String[]{"DELETED"} ).and()
                                            .field("IdClient").eq(new Object[]{client.getId()}).readFields(new String[]{"IdClient"}).getAll()) {
                    ret.put(connected, null);
                }
            }

            for (PbDocument property : ejbClientLogic.findAllProperties(client)) {
                ret.put(property, null);
            }
            
            if (getIsIP())
                ret.put(getIpRoleDoc(), null);
        } else {
            if (getIsIP())
                ret.put(getIpRoleDoc(), null);
        }

        return ret;
    }

    @Override
    public BigDecimal getTotalIncome() {
        BigDecimal totalIncome = super.getTotalIncome();
        // IncomeBusiness is added only when BusinessStopDate is set, which also means the debtor
        // document is non-null here. For example, a base of 1000 plus IncomeBusiness 200 gives
        // 1200, and a null IncomeBusiness leaves 1000.
        if (getBusinessStopDate() != null) {
            BigDecimal wrk = (BigDecimal)getDebtorRoleDoc().obtainFieldValue("IncomeBusiness");
            if (wrk!=null) {
                totalIncome = totalIncome.add(wrk);
            }
        }
        return totalIncome;
    }

    @Override
    public PbDocument getRelatedDocForProperty() {
        return getRelatedDoc();
    }

    public void setSelectedTab(Tab selectedTab) {
        this.selectedTab = selectedTab;
        // Navigation data is cleared only when the constructor found a navigation helper; the tab
        // is stored in the transport either way.
        if (pageNavigationHelper!= null)
            PbTransportUtils.clearNavigationData();
        getNavigationTransport().put("selectedTab", selectedTab);
            
    }

    public Tab getSelectedTab() {
        if(selectedTab == null) {
            // A new bean restores the tab stored by setSelectedTab and falls back to MAIN.
            selectedTab = (Tab)getNavigationTransport().get("selectedTab");
            if(selectedTab == null) {
                selectedTab = Tab.MAIN;
            }
        }
        return selectedTab;
    }

    public PageNavigationHelper getPageNavigationHelper() {
        return pageNavigationHelper;
    }
    
    /**
     * Bound popup; it is cancelled when saving the edited death date throws.
     */
    private RichPopup cntrEditDeathDatePopup;
    
    public void listenChangeDeathDate(DialogEvent dialogEvent) {
        // Only the OK outcome acts, and when no debtor field has changed, nothing is moved or
        // repainted.
        if(dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            try {
                 if (getDebtorRoleDoc().isAnyFieldChanged()) {
                    // The target passed is the document's own current state code; the death-date
                    // component is repainted only if this call returns without an exception.
                    ejbDocWorkFlow.moveState(getDebtorRoleDoc(), getDebtorRoleDoc().getState().getCode(), null);
                    AdfFacesContext.getCurrentInstance().addPartialTarget(cntrDeathDate);
                 } 
             } catch (Exception ex) {
                // A failure is logged and the popup is cancelled; the exception is not rethrown to
                // the caller.
                JSFUtils.logError(ex);
                cntrEditDeathDatePopup.cancel();
            }
        }
    }

    public void setCntrEditDeathDatePopup(RichPopup cntrEditDeathDatePopup) {
        this.cntrEditDeathDatePopup = cntrEditDeathDatePopup;
    }

    public RichPopup getCntrEditDeathDatePopup() {
        return cntrEditDeathDatePopup;
    }
    
    private RichDeclarativeComponent cntrDeathDate;

    public void setCntrDeathDate(RichDeclarativeComponent cntrDeathDate) {
        this.cntrDeathDate = cntrDeathDate;
    }

    public RichDeclarativeComponent getCntrDeathDate() {
        return cntrDeathDate;
    }

    @Override
    public Boolean getCanEditRefusalOfInteraction() {
        // The answer is cached in the field and in this object's transport, so a newly created
        // bean reuses it without repeating the role check.
        if (canEditRefusalOfInteraction == null) {
            canEditRefusalOfInteraction = (Boolean)getTransportThisObject().get("canEditRefusalOfInteraction");
            if (canEditRefusalOfInteraction == null) {
               // The user needs one of these roles, then a related document in the SOFT, LEGAL,
               // EXECUTIVE or ZABALANS state, then getIsMainInRelated must be true; without a
               // related document the answer is false. For example, a Collector whose related
               // document is in LEGAL and whose connector status is 0Zaem may edit, while the same
               // user with the related document in any other state may not.
               canEditRefusalOfInteraction = ejbMainSingleton.isUserInRoles(Arrays.asList ("PbAdmin", "CollectionRUK", "CollectionUSRRBOOSRUKPORTF", "CollectionUSRRBOOSRUK", "Collector", "TORUK", "SB"));
               if (getRelatedDoc()!=null) {
                   if (canEditRefusalOfInteraction)
                       canEditRefusalOfInteraction = Arrays.asList("SOFT", "LEGAL", "EXECUTIVE", "ZABALANS").contains(getRelatedDoc().getState().getCode());
                   if (canEditRefusalOfInteraction)
                       canEditRefusalOfInteraction = getIsMainInRelated();
               }
               else
                   canEditRefusalOfInteraction = false;
                getTransportThisObject().put("canEditRefusalOfInteraction",canEditRefusalOfInteraction);
            }
        }
        return canEditRefusalOfInteraction;
    }

}
