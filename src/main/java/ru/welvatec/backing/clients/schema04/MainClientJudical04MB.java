/*
 * Schema 04 bean for an organisation applicant page, where the client always holds the
 * JudicalDebtor role and never counts as main borrower or co-borrower in the related document. It
 * derives income and spending totals from the application connector's fields, counting missing
 * values as zero. It also finds or creates the spouse relative document, sets birth-date bounds
 * and trims the glossary lists shown on the page. The debtor role, spouse and multimedia list are
 * computed on first read and kept for the life of the bean.
 */
package ru.welvatec.backing.clients.schema04;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.el.ELContext;
import javax.el.MethodExpression;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;

public class MainClientJudical04MB extends MainClient04MB {

    /**
     * Filled by getClientSpouse on first read.
     */
    PbDocument clientSpouse;
    /**
     * Filled by getIncludeToMultimedia on first read.
     */
    List<PbDocument> includeToMultimedia;

    public MainClientJudical04MB() {
    }

    @Override
    public PbDocument getDebtorRoleDoc() {
        // Loaded once; a null result is looked up again on the next call.
        if (debtorRoleDoc == null) {
            debtorRoleDoc = obtainOneRoleDocument("JudicalDebtor");
        }
        return debtorRoleDoc;
    }

    public Boolean getIsUserTo() {
        // Users in the PreLoanJudicalTO role also count, on top of the inherited check.
        return super.getIsUserTo() || ejbMainSingleton.isUserInRoles("PreLoanJudicalTO");
    }

    @Override
    public PbDocument getRelatedDocForProperty() {
        return getRelatedDoc();
    }

    @Override
    public Boolean getIsMainInRelated() {
        return false;
    }

    @Override
    public Boolean getIsSozaemInRelated() {
        return false;
    }

    public Boolean obtainIsJudicalDebtorRole() {
        return true;
    }

    public Boolean obtainIsJudicalApplicant(PbDocument client) {
        return ejbClientLogic.obtainClientIsJudicalEntity(client);
    }

    public void onChangeDocType(ValueChangeEvent valueChangeEvent) {
        // The inherited doc-type handling runs only for a loaded client that is not an
        // organisation.
        if (getClient() != null && !ejbClientLogic.obtainClientIsJudicalEntity(getClient()))
            super.onChangeDocType(valueChangeEvent);
    }

    @Override
    public Boolean isCommentRendered(String fieldCode) {

        // Only a Boolean field value can show the comment; null or any other type hides it.
        PbDocument pbDocComment = obtainDocumentFieldInclusive(fieldCode);
        Object fieldValueObj = pbDocComment.obtainFieldValue(fieldCode);
        if (fieldValueObj != null) {
            if (fieldValueObj instanceof Boolean) 
                return (Boolean)fieldValueObj;
            else
                return false;
        } else {
            return false;
        }
    }


    /**
     * Lookup order is the transport cache, then attrs.spouseDoc, then the first non-deleted
     * ClientRelative with relation SPOUSE under the application connector. If none is found, a new
     * one is initiated.
     */
    public PbDocument getClientSpouse() {
        if (clientSpouse == null) {
            clientSpouse = (PbDocument)getTransportThisObject().get("clientSpouse");
            if (clientSpouse == null) {
                clientSpouse = (PbDocument) JSFUtils.getELValue("#{attrs.spouseDoc}", PbDocument.class);
                if (clientSpouse == null) {
                    Set<Long> spouseRelationIds = new HashSet<>();
                    spouseRelationIds.add(ejbGloss.find("Relation","SPOUSE").getId());
                    clientSpouse = ejbDoc.find("ClientRelative").where()
                        .state().ne("DELETED").and()
                        .field("Relation").eq(spouseRelationIds).and()
                        .parent().eq(getAppConnector().getId())
                        .readAllFields().getFirst();
                    if (clientSpouse == null) {
                        clientSpouse = ejbDoc.initiate("ClientRelative", getAppConnector().getId(), null);
                    }
                    // Storing the document back in attrs.spouseDoc lets other readers of that
                    // attribute get the same document, including a newly initiated one.
                    JSFUtils.setELValue("#{attrs.spouseDoc}", clientSpouse);
                }
            }
            // Whatever source supplied it, the document also goes into the transport cache, so the
            // first lookup finds it next time.
            getTransportThisObject().put("clientSpouse", clientSpouse);
        }
        return clientSpouse;
    }

    private BigDecimal valueOrZero(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    public BigDecimal getTotalIncome() {
        // The nested adds sum six income fields, with missing values as zero. For example,
        // IncomeMain 100 and IncomeOther 20 with the rest empty give 120.
        return valueOrZero((BigDecimal)getAppConnector().obtainFieldValue("IncomeMain")).add(
            valueOrZero((BigDecimal)getAppConnector().obtainFieldValue("IncomeOffHour")).add(
                valueOrZero((BigDecimal)getAppConnector().obtainFieldValue("IncomePension")).add(
                    valueOrZero((BigDecimal)getAppConnector().obtainFieldValue("IncomeDividends")).add(
                        valueOrZero((BigDecimal)getAppConnector().obtainFieldValue("IncomeInsurance")).add(
                            valueOrZero((BigDecimal)getAppConnector().obtainFieldValue("IncomeOther")))))));
    }

    /**
     * The total is derived, so a value written through the binding is discarded. The same holds
     * for the two setters below.
     */
    public void setTotalIncome(BigDecimal value) {
    }

    public BigDecimal getFreeIncome() {
        // Income left after IncomeTax. For example, a total of 120 and a tax of 20 give 100, and
        // an empty tax leaves the total unchanged.
        return getTotalIncome().subtract(
            valueOrZero((BigDecimal)getAppConnector().obtainFieldValue("IncomeTax")));
    }

    public void setFreeIncome(BigDecimal value) {
    }

    public BigDecimal getTotalSpend() {
        // Sums nine spending fields, SpendTax included, with each missing value counted as zero.
        return valueOrZero((BigDecimal)getAppConnector().obtainFieldValue("SpendAlymony")).add(
            valueOrZero((BigDecimal)getAppConnector().obtainFieldValue("SpendIzd")).add(
                valueOrZero((BigDecimal)getAppConnector().obtainFieldValue("SpendMaterialAid")).add(
                    valueOrZero((BigDecimal)getAppConnector().obtainFieldValue("SpendRent")).add(
                        valueOrZero((BigDecimal)getAppConnector().obtainFieldValue("SpendPhone")).add(
                            valueOrZero((BigDecimal)getAppConnector().obtainFieldValue("SpendEducation")).add(
                                valueOrZero((BigDecimal)getAppConnector().obtainFieldValue("SpendProperty")).add(
                                    valueOrZero((BigDecimal)getAppConnector().obtainFieldValue("SpendOther")).add(
                                        valueOrZero((BigDecimal)getAppConnector().obtainFieldValue("SpendTax"))))))))));

    }

    public void setTotalSpend(BigDecimal value) {
    }

    @Override
    public Date getMaxBirthDate() {
        Integer minAge = 18;
        // Goes eighteen years back from the related document's date, or from getDat() when there
        // is none: -12*18 is -216 months.
        return PbUtils.addMonth(
            getRelatedDoc() == null ?
                getDat() :
                getRelatedDoc().getDat(),-12*minAge);
    }

    @Override
    public Date getMinBirthDate() throws ParseException {

        // A fixed lower bound parsed from a literal that matches the yyyy-MM-dd pattern.
        SimpleDateFormat formatDat = new SimpleDateFormat("yyyy-MM-dd");
        return new Date(formatDat.parse("1900-01-01").getTime());
    }

    @Override
    public void doChangeOtherLoans() {

        // Runs the page's optional pbDoOnChangeOtherLoans handler only when a debtor role document
        // exists; with no handler, nothing happens.
        if (getDebtorRoleDoc() != null) {
            MethodExpression me = (MethodExpression) JSFUtils.getELValue("#{attrs.pbDoOnChangeOtherLoans}", MethodExpression.class);
            if (me != null) {
                ELContext elContext = FacesContext.getCurrentInstance().getELContext();
                me.invoke(elContext, new Object[]{});
            }
        }
    }

    public void filterLoanHistory(List items, Date dat, String pbFilterParameter) {
        // Removes entries in place through the iterator, which avoids a
        // ConcurrentModificationException. The items must be Glossary entries.
        Iterator<Glossary> itr = items.iterator();
        while (itr.hasNext()) {
            Glossary item = itr.next();
            if ("Automat".equals(item.getCode())) {
                itr.remove();
            }
        }

    }

    public void filterPropertyOwnType(List items, Date dat, String pbFilterParameter) {
        Iterator<Glossary> itr = items.iterator();
        while (itr.hasNext()) {
            Glossary item = itr.next();
            // Drops the State and Relatives entries from the list shown.
            if ("State".equals(item.getCode()) || "Relatives".equals(item.getCode())) {
                itr.remove();
            }
        }
    }

    public Set<Glossary> getExcludeCategories(){

        // A new set is built on each call from two ImageTopic entries.
        Set<Glossary> ret = new HashSet<>();
        ret.add(ejbGloss.find("ImageTopic", "LoanHistoryRebuttal"));
        ret.add(ejbGloss.find("ImageTopic", "Military"));

        return ret;
    }

    public List<PbDocument> getIncludeToMultimedia() {

        if (includeToMultimedia == null) {
            includeToMultimedia = (List)JSFUtils.getELValue("#{attrs.pbDoOnChangeOtherLoans}", List.class);
            if (includeToMultimedia == null) {
                // When the page supplies no list, the application connector alone is used.
                includeToMultimedia = new ArrayList<>();
                includeToMultimedia.add(getAppConnector());
            }

        }
        return includeToMultimedia;
    }

    public void updateFIO(ValueChangeEvent valueChangeEvent) {

        // Passes the new and old values to the listener along with the client and the field codes
        // FamilyName, GivenName, Patronic and Gender; the last three arguments are null.
        ejbListener.updateFIO(valueChangeEvent.getNewValue(), valueChangeEvent.getOldValue(),
            getClient(),
            "FamilyName",
            "GivenName",
            "Patronic",
            "Gender",
            null,
            null,
            null);
    }

}
