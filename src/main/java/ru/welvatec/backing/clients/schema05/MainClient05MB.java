/*
 * Backing bean for a client page that derives display flags and values from the client, its debtor
 * role document and its debt connector document, mostly by reading a named field and, where the
 * field holds a glossary id, comparing the looked-up code. Several getters cache their result in a
 * field, inherited or declared here, so the first call computes it and later calls on the same
 * bean reuse it. The client category list is kept in step with the component attribute
 * listIdCategories, and doChangeInfringements resets it. The additional-income total is cached in
 * page-flow scope.
 */
package ru.welvatec.backing.clients.schema05;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.context.AdfFacesContext;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.clients.MainClientMB;
import ru.welvatec.entity.Glossary;

public class MainClient05MB extends MainClientMB {
    
    private List<Long> listClientCategories;
    
    private Boolean canChangeClientCategory;
    
    private RichDeclarativeComponent cntrGroups;
    
    /**
     * Built lazily by getClientCategoryExcl and then reused for the life of the bean.
     */
    private Set<Glossary> poruchClientCategories;
    
    /**
     * Cached answer of getIsPoruchInRelated; null means not yet computed.
     */
    private Boolean isPoruchInRelated;
    
    public MainClient05MB() {
        // fill in the declined forms of the full name when they are missing
        if (client!=null && getDebtorRoleDoc()!=null) {
            // Either declined form being empty is enough to trigger the update, so a client with
            // only one of the two filled is also passed to updateFIO.
            if (PbUtils.isStringEmpty((String)getDebtorRoleDoc().obtainFieldValue("FIORoditel"))||
                PbUtils.isStringEmpty((String)getDebtorRoleDoc().obtainFieldValue("FIODatel"))) {
                ejbListener.updateFIO(true, false, client, "FamilyName", "GivenName", "Patronic", "Gender", "FIORoditel", "FIODatel", getDebtorRoleDoc());
            }
        }
    }
    
    public Boolean getIsDead() {
        // Judged only by the presence of DeathDate; a missing debtor document gives a null date
        // and therefore false.
        return getDeathDate()!=null;
    }
    
    @Override
    public Boolean getIsMainInRelated() {
        if (isMainInRelated == null) {
            // A missing connector or a connector without Status yields false; otherwise Status
            // holds a glossary id whose code must be exactly 0Zaem. The result is computed once
            // per bean and then reused.
            isMainInRelated = getDebtConnector()==null?false
                : getDebtConnector().obtainFieldValue("Status")==null?false
                  : "0Zaem".equals(ejbGloss.find((Long)getDebtConnector().obtainFieldValue("Status"), null).getCode());
        }
        return isMainInRelated;
    }
    
    @Override
    public Boolean getIsSozaemInRelated() {
        if (isSozaemInRelated == null) {
            // Same pattern as getIsMainInRelated, but matching the code 1Sozaem.
            isSozaemInRelated = getDebtConnector()==null?false
                : getDebtConnector().obtainFieldValue("Status")==null?false
                  : "1Sozaem".equals(ejbGloss.find((Long)getDebtConnector().obtainFieldValue("Status"), null).getCode());
        }
        return isSozaemInRelated;
    }
    
    public void setIsPruchInRelated(Boolean isPoruchInRelated) {
        // Replaces the cached value that getIsPoruchInRelated would otherwise compute; passing
        // null makes the next call compute it again.
        this.isPoruchInRelated = isPoruchInRelated;
    }
    
    public Boolean getIsPoruchInRelated() {
        if (isPoruchInRelated == null) {
            // Same pattern, matching 2Poruchitel; getClientCategoryExcl depends on this value.
            isPoruchInRelated = getDebtConnector()==null?false
                : getDebtConnector().obtainFieldValue("Status")==null?false
                  : "2Poruchitel".equals(ejbGloss.find((Long)getDebtConnector().obtainFieldValue("Status"), null).getCode());
        }
        return isPoruchInRelated;
    }

    public void setListClientCategories(List<Long> listClientCategories) {
        // Only a non-null list is pushed to the listIdCategories attribute, so passing null clears
        // the field but leaves the attribute, and the next getter call may read the old attribute
        // value back.
        this.listClientCategories = listClientCategories;
        if (listClientCategories!=null)
            JSFUtils.setELValue("#{attrs.listIdCategories}", listClientCategories, List.class);
    }

    public List<Long> getListClientCategories() {
        if (listClientCategories==null) {
           // A client without an id gets an empty list; otherwise the component attribute is
           // preferred, and the ejbClientLogic lookup by client id is used only when the attribute
           // is unset.
           if (client.getId()==null)
               listClientCategories = new ArrayList<Long>();
           else {
               listClientCategories = (List<Long>)JSFUtils.getELValue("#{attrs.listIdCategories}", List.class);
               if (listClientCategories==null)
                   listClientCategories = ejbClientLogic.obtainClientGroupIdList(client.getId());
           }
        }
        return listClientCategories;
    }

    public void setCanChangeClientCategory(Boolean canChangeClientCategory) {
        this.canChangeClientCategory = canChangeClientCategory;
    }

    public Boolean getCanChangeClientCategory() {
        // Stays false unless a caller sets it; a null passed to the setter is turned back into
        // false here.
        if (canChangeClientCategory==null)
            canChangeClientCategory = false;
        return canChangeClientCategory;
    }

    public Boolean getIsUserURPA() {
        // True if the user holds either the CollectionVisitor or the Collector role.
        return ejbMainSingleton.isUserInRoles("CollectionVisitor")||ejbMainSingleton.isUserInRoles("Collector");
    }
   
    @Override
    public PbDocument getJobConnector() {
        return jobConnector;
    }

    public Date getDeathDate() {
        return getDebtorRoleDoc()==null?null:(Date)getDebtorRoleDoc().obtainFieldValue("DeathDate");
    }

    public Date getInheritanceCertificateDate() {
        return getDebtorRoleDoc()==null?null:(Date)getDebtorRoleDoc().obtainFieldValue("InheritanceCertificateDate");
    }
    
    public Boolean getHasInsuranceCompany() {
        return getDebtorRoleDoc()!=null&&getDebtorRoleDoc().obtainFieldValue("InsuranceCompany")!=null;
    }
    
    public Boolean getIsBankrupt() {
        if (getDebtorRoleDoc()!=null && getDebtorRoleDoc().obtainFieldValue("Bankruptcy")!=null) {
           // The Bankruptcy field holds a glossary id that is looked up with the debtor document's
           // getDat() value; only the codes 2Filed and 3Declared count as bankrupt.
           String codeBankruptcy = ejbGloss.find((Long)getDebtorRoleDoc().obtainFieldValue("Bankruptcy"), getDebtorRoleDoc().getDat()).getCode();
           return "2Filed".equals(codeBankruptcy) || "3Declared".equals(codeBankruptcy);
        } else
            return false;
    }
    
    public Boolean getIsLoadFromAbs() {
        // Boolean.TRUE.equals makes a null LoadFromAbs value count as false.
        return Boolean.TRUE.equals((Boolean)client.obtainFieldValue("LoadFromAbs"));
    }

    public void setCntrGroups(RichDeclarativeComponent cntrGroups) {
        this.cntrGroups = cntrGroups;
    }

    public RichDeclarativeComponent getCntrGroups() {
        return cntrGroups;
    }
    
    public void doChangeInfringements() {
        // Clearing both the field and the attribute makes the next getListClientCategories call
        // fall through to ejbClientLogic, and the partial target repaints the groups component so
        // it shows the reloaded list.
        listClientCategories = null;
        JSFUtils.setELValue("#{attrs.listIdCategories}", listClientCategories, List.class);
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrGroups);
    }

    // guarantor image topics are excluded unless the client is a guarantor
    public Set<Glossary> getClientCategoryExcl() {
        Set<Glossary> ret = null;
        // For a client whose connector status is the guarantor code, nothing is excluded and null
        // is returned rather than an empty set, so callers must accept null.
        if (!getIsPoruchInRelated()) {
            // The two glossary entries are looked up once, and later calls return the same set.
            if (poruchClientCategories == null) {
                poruchClientCategories = new HashSet<Glossary>();
                poruchClientCategories.add(ejbGloss.find("ImageTopic", "GuarantorContract"));
                poruchClientCategories.add(ejbGloss.find("ImageTopic", "GuarantorQuestionary"));
                ret = poruchClientCategories;
            } else
                ret = poruchClientCategories;
        }
        return ret;
    }
    
    @Override
    protected BigDecimal obtainTotalAdditionalIncome() {
        // The total is cached in pageFlowScope, so the query runs once per page flow; a zero total
        // is cached as well and also stops re-querying.
        BigDecimal ret = (BigDecimal)JSFUtils.getELValue("#{pageFlowScope.totalAddIncome}", BigDecimal.class);
        if (ret==null) {
            List<PbDocument> docs = ejbDoc.find("CollectionAdditionalIncome").where().state().ne(new String[]{"DELETED"})
                                                                              .and().parent().eq(new Long[]{getClient().getId()})
                                                                              .readFields(new String[]{"Sum"}).getAll();
            // Null Sum values are skipped: for example, sums of 100, null and 50 give 150, and no
            // documents at all give BigDecimal.ZERO.
            ret = BigDecimal.ZERO;
            for (PbDocument doc : docs) {
                BigDecimal sum = (BigDecimal)doc.obtainFieldValue("Sum");
                if (sum != null)
                    ret = ret.add(sum);
            }
            JSFUtils.setELValue("#{pageFlowScope.totalAddIncome}", ret);
        }
        return ret;
    }

    public Boolean getCanViewAccountsTab() {
        Boolean ret = false;
        // Without a related document the tab is always shown; with one, it is hidden in the
        // MONITORING state and otherwise follows getCanViewAccounts.
        if (getRelatedDoc()!=null) {
            ret = !"MONITORING".equals(getRelatedDoc().getState().getCode()) && getCanViewAccounts();
        } else
            ret = true;
        return ret;
    }

    public Boolean getCanViewAccounts() {
        // True for admins and for users for whom the inherited getIsCollectionRUK is true.
        return  ejbMainSingleton.isAdmin() || getIsCollectionRUK();
    }


}
