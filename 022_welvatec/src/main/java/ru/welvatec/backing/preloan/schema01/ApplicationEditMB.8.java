package ru.welvatec.backing.preloan.schema01;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.preloan.TemporalEntity.CoApplicant;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.service.PbService;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.preloan.PlSchema01EJB;
import ru.welvatec.web.preloan.backing.PlMBSupport01;

public class ApplicationEditMB extends PbAbstractWebBeanWithTransport {

	protected preloanGeneralLogic ejbLogic = (preloanGeneralLogic) PbTransportUtils.getEjb(preloanGeneralLogic.class);
	protected PlSchema01EJB ejbPlSchema = (PlSchema01EJB) PbTransportUtils.getEjb(PlSchema01EJB.class);
    protected PlMBSupport01 ejbSupport = (PlMBSupport01) PbTransportUtils.getEjb(PlMBSupport01.class);
    protected ClientsGeneralLogic ejbClientsLogic = (ClientsGeneralLogic) PbTransportUtils.getEjb(ClientsGeneralLogic.class);
	protected PbService ejbService = (PbService) PbTransportUtils.getEjb(PbService.class);
	protected String btnName;
	protected String loanProduct;
	protected PbDocument application;
    protected String prcStavBorders;
    protected String productGlossCode;
    protected Date dateFinishLoan;
    private Boolean onlyAutoType;
    private Boolean onlyRealtyType;
    protected RichDeclarativeComponent controlProduct;
    protected Boolean refreshAllApplicants = false;
    private Boolean refreshReports = false;

    private ComponentReference<RichDeclarativeComponent> cntrNomDog;
    private ComponentReference<RichDeclarativeComponent> cntrPlanIssueDate;
    private ComponentReference<RichDeclarativeComponent> cntrLastPaymentDate;
    private ComponentReference<RichDeclarativeComponent> cntrTermLoan;
    protected String prcStavTypeName;
    private ComponentReference<RichDeclarativeComponent> cntrlBankCard;
    private ComponentReference<RichDeclarativeComponent> cntrlBankAccount;
    protected List<PbDocument> listClientBankAccounts;
    protected Date minLastPaymentDate;
    protected Date maxLastPaymentDate;

    /**
     * Only the first binding is stored and later calls are ignored. ComponentReference is resolved
     * again through getComponent() rather than holding the component instance.
     */
    public void setCntrlBankCard(RichDeclarativeComponent cntrlBankCard) {
        if (this.cntrlBankCard == null) {
            this.cntrlBankCard = ComponentReference.newUIComponentReference(cntrlBankCard);
        }
    }

    public RichDeclarativeComponent getCntrlBankCard() {
        return cntrlBankCard == null ? null : (RichDeclarativeComponent) cntrlBankCard.getComponent();
    }

    public void setCntrlBankAccount(RichDeclarativeComponent cntrlBankAccount) {
        if (this.cntrlBankAccount == null) {
            this.cntrlBankAccount = ComponentReference.newUIComponentReference(cntrlBankAccount);
        }
    }

    public RichDeclarativeComponent getCntrlBankAccount() {
        return cntrlBankAccount == null ? null : (RichDeclarativeComponent) cntrlBankAccount.getComponent();
    }

    public void listenChangeIssuingMethod(ValueChangeEvent valueChangeEvent) {
        // A null new value counts as a change even when the old one was null. The chosen account
        // is cleared so one picked for the previous method does not remain.
        if (valueChangeEvent.getNewValue() == null || ! valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            ejbDoc.putFieldValue(application, "BankAccountId", null);
        }
    }

    /**
     * Dropping the list makes the next read reload the accounts. The account control is then
     * repainted if it is bound.
     */
    public void doSaveClientBankAccounts() {
        listClientBankAccounts = null;

        if (getCntrlBankAccount() != null) AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrlBankAccount());
    }

    protected PbDocument obtainCheckDoc() {
        return null;
    }

    public void filterResponsible(List items, Date dat, String pbFilterParameter) {
        ejbPlSchema.filterApplicationResponsible(items, dat, pbFilterParameter, false, false);
    }

    /**
     * getMapClientsConnectors here returns an empty map, so get(idClient) is null and the chained
     * get throws a NullPointerException. Subclasses must supply the connectors.
     */
    public PbDocument obtainClientAppConnector(Long idClient) {
        return getMapClientsConnectors().get(idClient).get(ejbClientsLogic.obtainConnectorDocType(idClient, application).getCode());
    }

    public PbDocument obtainClientJobConnector(Long idClient) {
        return getMapClientsConnectors().get(idClient).get("EmployerConnector");
    }

    public Map<Long, Map<String, PbDocument>> getMapClientsConnectors() {
        return new HashMap<>();
    }

    /**
     * The list is rebuilt when it is missing or refreshAllApplicants is set. The main applicant
     * always comes first, then the co-applicants, and the flag is reset after the rebuild.
     */
    public List<CoApplicant> getAllApplicants() {
        if (allApplicants == null || refreshAllApplicants) {
            allApplicants = new ArrayList<CoApplicant>();
            allApplicants.add(getMainApplicantData());
            allApplicants.addAll(getCoApplicants());
            refreshAllApplicants = false;
        }

        return allApplicants;
    }

    private List<CoApplicant> allApplicants;

    protected CoApplicant getMainApplicantData() {
        return new CoApplicant("Заемщик", getMainApplicant(), obtainClientAppConnector(getMainApplicant().getId()), obtainClientJobConnector(getMainApplicant().getId()), ejbClientsLogic.obtainListAllRolesDocuments(getMainApplicant()), ejbLogic, obtainIsJudicalApplicant(getMainApplicant()), obtainApplicantStatus(getMainApplicant()));
    }

    public void setAllApplicants(List<CoApplicant> allApplicants) {
        this.allApplicants = allApplicants;
    }

    protected void refreshTabs() {
        if (getCntrTopPanel() != null) AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrTopPanel());
    }

    public void changeTermLoan(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue() == null || ! valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            dateFinishLoan = null;
        }
    }

    protected RichDeclarativeComponent getCorrectControlProduct() {
        return controlProduct;
    }

    /**
     * Items are removed through the iterator because removing them from the list inside the loop
     * would throw ConcurrentModificationException. Every item must be a Glossary.
     */
    public void filterLoanHistory(List items, Date dat, String pbFilterParameter){
        for (Iterator<Glossary> itr = items.iterator();itr.hasNext();) {
            Glossary item = itr.next();

            if ("Automat".equals(item.getCode())) {
                itr.remove();
            }
        }
    }

    public Long getBankruptMultimediaId() {
        return (Long) getEditItemCheck().obtainFieldValue("IdMultiMedia");
    }

    public Long getBankruptMultimediaMsgId() {
            return (Long) getEditItemCheck().obtainFieldValue("IdMultiMediaMsg");
    }

    /**
     * Computed once and kept for the bean's life, so a later change of LoanProgram does not update
     * it. Outside scheme seven it is always false.
     */
    public Boolean getOnlyAutoType() {
        if (onlyAutoType == null) {
            if (getIsSchemeSeven()) {
                onlyAutoType = "AUTO".equals(ejbGloss.find((Long)application.obtainFieldValue("LoanProgram"), application.getDat()).getCode());
            } else {
                onlyAutoType = false;
            }
        }

        return onlyAutoType;
    }

    /**
     * Cached the same way as getOnlyAutoType, and true only for the "IPOT" program under scheme
     * seven.
     */
    public Boolean getOnlyRealtyType() {
        if (onlyRealtyType == null) {
            if (getIsSchemeSeven()) {
                onlyRealtyType = "IPOT".equals(ejbGloss.find((Long)application.obtainFieldValue("LoanProgram"), application.getDat()).getCode());
            } else {
                onlyRealtyType = false;
            }
        }

        return onlyRealtyType;
    }

    /**
     * maskParameter is a glossary id of the document type, looked up at the server date. For any
     * field code other than series or number, the pattern stays null and is still passed to the
     * converter.
     */
    public String passportFilterMaskProvider(Object maskParameter, String maskedFieldCode) {
        if (maskParameter != null) {
            String pattern = null;
            Glossary docTypeMain = ejbGloss.find((Long) maskParameter, PbSystemData.getServerDate());

            switch (maskedFieldCode) {
                case "PassportSeries":
                    pattern = (String) docTypeMain.obtainAddFieldValue("SeriesPattern");
                    break;
                case "PassportNumber":
                    pattern = (String) docTypeMain.obtainAddFieldValue("NumberPattern");
                    break;
            }

            return ejbService.convertDocSeriesNumberPatternToInputMask(pattern);
        }

        return null;
    }

    public void setPrcStavBorders(String prcStavBorders) {
        this.prcStavBorders = prcStavBorders;
    }

    public String getPrcStavBorders() {
        return prcStavBorders;
    }

    /**
     * Not editable until a loan product is chosen.
     */
    public Boolean getPrcStavEditable(){
        if (loanProduct==null) return false;

        return ejbLogic.obtainPrcStavIsVariable(productGlossCode, loanProduct, application.getDat());
    }

    /**
     * Returns a two-element array, with a summary in [0] and a detail in [1]. Both stay null when
     * the rate is valid.
     */
    public String[] validatePrcStav(FacesContext facesContext,UIComponent component, Object additionalParameter, String bindingTarget, Object bindingSource) {
        String err[] = new String[2];

        // This local takes the product code from the application and hides the loanProduct field
        // for the rest of the method.
        String loanProduct = obtainDictCode(application, "LoanProduct");
        Date dat = application.getDat();
        BigDecimal val = (BigDecimal) additionalParameter;
        BigDecimal minSum = ejbLogic.obtainMinimumPrcStav(productGlossCode, loanProduct, dat);
        BigDecimal maxSum = ejbLogic.obtainMaximumPrcStav(productGlossCode, loanProduct, dat);;

        if (minSum==null) {
            err[0] = "Неверная процентная ставка";
            err[1]="Для продукта " + loanProduct + " не указана минимальная процентная ставка";
        } else if (maxSum==null) {
            err[0] = "Неверная процентная ставка";
            err[1]="Для продукта " + loanProduct + " не указана максимальная процентная ставка";
        } else if (val.compareTo(minSum)==-1||val.compareTo(maxSum)==1) {
            err[0]="Неверная процентная ставка";
            err[1]= bindingTarget + " ставка по кредиту должна быть от " + minSum.toPlainString() + " до " + maxSum.toPlainString() + " " + (prcStavTypeName==null?"":prcStavTypeName);
        }

        return err;
    }

    public Boolean getUseLoanSubsidy() {
        return getStateFondMode() && ejbGloss.obtainGeneralOptionBooleanVal("UseLoanSubsidy");
    }

    public Boolean getNeedShowNomDog() {
        return true;
    }

    public RichDeclarativeComponent getCntrNomDog() {
        return cntrNomDog == null ? null : (RichDeclarativeComponent) cntrNomDog.getComponent();
    }

    public void setCntrNomDog(RichDeclarativeComponent cntrNomDog) {
        if (this.cntrNomDog == null) {
            this.cntrNomDog = ComponentReference.newUIComponentReference(cntrNomDog);
        }
    }

    /**
     * Falls back to the application date when no planned issue date is stored.
     */
    public Date getDateStartLoan() {
        return application.obtainFieldValue("PlanIssueDate") != null ? (Date) application.obtainFieldValue("PlanIssueDate") : application.getDat();
    }

    /**
     * Required only when a GashType is set and its glossary code is "Contract".
     */
    public Boolean getIssueDateRequired() {
        Long idGashType = (Long) application.obtainFieldValue("GashType");

        return idGashType != null && "Contract".equals(ejbGloss.find(idGashType, application.getDat()).getCode());
    }

    public RichDeclarativeComponent getCntrPlanIssueDate() {
        return cntrPlanIssueDate == null ? null : (RichDeclarativeComponent) cntrPlanIssueDate.getComponent();
    }

    public void setCntrPlanIssueDate(RichDeclarativeComponent cntrPlanIssueDate) {
        if (this.cntrPlanIssueDate == null) {
            this.cntrPlanIssueDate = ComponentReference.newUIComponentReference(cntrPlanIssueDate);
        }
    }

    public RichDeclarativeComponent getCntrLastPaymentDate() {
        return cntrLastPaymentDate == null ? null : (RichDeclarativeComponent) cntrLastPaymentDate.getComponent();
    }

    public void setCntrLastPaymentDate(RichDeclarativeComponent cntrLastPaymentDate) {
        if (this.cntrLastPaymentDate == null) {
            this.cntrLastPaymentDate = ComponentReference.newUIComponentReference(cntrLastPaymentDate);
        }
    }

    public RichDeclarativeComponent getCntrTermLoan() {
        return cntrTermLoan == null ? null : (RichDeclarativeComponent) cntrTermLoan.getComponent();
    }

    public void setCntrTermLoan(RichDeclarativeComponent cntrTermLoan) {
        if (this.cntrTermLoan == null) {
            this.cntrTermLoan = ComponentReference.newUIComponentReference(cntrTermLoan);
        }
    }

    /**
     * Only issueDate is used. A null date, or one equal to the stored PlanIssueDate, changes
     * nothing.
     */
    public void rebuildGraphAction(Date issueDate, Date payStartDate, Date payEndDate) {
        if (issueDate != null && (application.obtainFieldValue("PlanIssueDate") == null || issueDate.compareTo((Date) application.obtainFieldValue("PlanIssueDate")) != 0)) {
            // The order matters: store the date, drop the cached finish date, save, then repaint
            // the control.
            ejbDoc.putFieldValue(application, "PlanIssueDate", issueDate);
            dateFinishLoan = null;
            doSaveIntermidiate(null);

            if (getCntrPlanIssueDate() != null) AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrPlanIssueDate());
        }
    }

    /**
     * JSF delivers value change events before the model is updated, so the new date is taken from
     * the event. PlanIssueDate on the application may still hold the old value here.
     */
    public void changePlanIssueDate(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue() == null || ! valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            dateFinishLoan = null;
            // Clearing both caches makes getMinLastPaymentDate and getMaxLastPaymentDate recompute
            // from the new start date on their next read.
            maxLastPaymentDate = null;
            minLastPaymentDate = null;
            java.util.Date date1 =(java.util.Date)valueChangeEvent.getNewValue();
            // a cleared field gives no date; calcLoanTerm skips the calculation then
            Date newVal = date1 == null ? null : new Date(date1.getTime());

            // The term is recomputed from the new start and the stored last payment date. It is
            // left unchanged while either is missing.
            calcLoanTerm(newVal, (Date) application.obtainFieldValue("PlanLastPaymentDate"));

            if (getCntrPanelContractGraph() != null) AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrPanelContractGraph());
            if (getCntrLastPaymentDate() != null) AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrLastPaymentDate());
        }
    }

    /**
     * The start date is the stored PlanIssueDate or, if that is unset, the application date, the
     * same as getDateStartLoan.
     */
    public void changeLastPaymentDate(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue() == null || ! valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            dateFinishLoan = null;
            maxLastPaymentDate = null;
            minLastPaymentDate = null;
            java.util.Date date1 =(java.util.Date)valueChangeEvent.getNewValue();
            // a cleared field gives no date; calcLoanTerm skips the calculation then
            Date newVal = date1 == null ? null : new Date(date1.getTime());

            calcLoanTerm(getDateStartLoan(), newVal);

            if (getCntrPanelContractGraph() != null) AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrPanelContractGraph());
        }
    }

    /**
     * Unlike the other change listeners, a null new value is ignored here.
     */
    public void changeIsLastPaymentDateManual(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue() != null && ! valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {

            Date newLastPaymentDate = null;

            if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
                newLastPaymentDate = ejbLogic.obtainLoanDateEnd(application, null);
            }

            // Switching the flag on fills PlanLastPaymentDate with the computed loan end.
            // Switching it off clears the field.
            ejbDoc.putFieldValue(application, "PlanLastPaymentDate", newLastPaymentDate);

            if (getCntrLastPaymentDate() != null) AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrLastPaymentDate());
            if (getCntrTermLoan() != null) AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrTermLoan());
        }
    }

    /**
     * Returns false when the field was not fetched, so the absent value is never read.
     */
    public Boolean getIsLastPaymentDateManual() {
        return application.isFieldFetched("IsLastPaymentDateManual") && Boolean.TRUE.equals(application.obtainFieldValue("IsLastPaymentDateManual"));
    }

    /**
     * Does nothing unless both dates are set. The term is counted in the unit given by the
     * application's loan term type.
     */
    protected void calcLoanTerm(Date startDate, Date finishDate) {
        if (startDate != null && finishDate != null) {
            Integer newTerm = ejbLogic.calcLoanTerm(ejbLogic.obtainLoanTermType(application).getCode(), startDate, finishDate);

            ejbDoc.putFieldValue(application, "TermLoan", newTerm);

            if (getCntrTermLoan() != null) AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrTermLoan());
        }
    }

    /**
     * Cached until a date change handler clears it. Without a product, the earliest date is one
     * day after the start, so a start on the 10th gives the 11th. With a product, it is the start
     * plus the product's minimum term.
     */
    public Date getMinLastPaymentDate() {
        if (minLastPaymentDate == null) {

            minLastPaymentDate = PbUtils.addDay(getDateStartLoan(), 1);

            if (loanProduct != null && productGlossCode != null) {
                String loanTermType = ejbLogic.obtainLoanTermType(application).getCode();

                Integer minTerm = ejbLogic.obtainMinimumTerm(productGlossCode, loanProduct, application.getDat());
                minLastPaymentDate = ejbLogic.obtainLoanDateEnd(loanTermType, minTerm, getDateStartLoan());
            }
        }

        return minLastPaymentDate;
    }

    /**
     * Cached like the minimum. The product's maximum term, when known, replaces the default end
     * computed from the application.
     */
    public Date getMaxLastPaymentDate() {
        if (maxLastPaymentDate == null) {

            maxLastPaymentDate = ejbLogic.obtainLoanDateEnd(application, null);

            if (loanProduct != null && productGlossCode != null) {
                String loanTermType = ejbLogic.obtainLoanTermType(application).getCode();

                Integer maxTerm = ejbLogic.obtainMaximumTerm(productGlossCode, loanProduct, application.getDat());
                maxLastPaymentDate = ejbLogic.obtainLoanDateEnd(loanTermType, maxTerm, getDateStartLoan());
            }
        }

        return maxLastPaymentDate;
    }

    public void setRefreshReports(Boolean refreshReports) {
        this.refreshReports = refreshReports;
    }

    public Boolean getRefreshReports() {
        return refreshReports;
    }

    protected RichPopup cntrInitBKI;

    public void setCntrInitBKI(RichPopup cntrInitBKI) {
        this.cntrInitBKI = cntrInitBKI;
    }

    public RichPopup getCntrInitBKI() {
        return cntrInitBKI;
    }

    /**
     * Acts only on the OK outcome. Any exception inside the try, including a null btnName, closes
     * the popup and is logged, so the user gets no message.
     */
    public void listenInitBKI(DialogEvent dialogEvent) {
        FacesMessage msg = null;
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            try {
                String msgTxt;

                // Only "buttonReSendCKKI" sends anything. Any other button name still reaches the
                // refresh and an info message that names the unknown code.
                if (btnName.equals("buttonReSendCKKI")) {
                    ejbSupport.reSendCkki(getSelectedCheckId());
                    msgTxt = "Переотправлен запрос в ЦККИ  ("+ejbUtility.obtainFIO(getEditItemCheck().getParentId())+")";
                } else {
                    msgTxt = "Неизвестный код кнопки " + btnName;
                }

                // The checks list is refreshed before the message is added, so the message reports
                // a state the user can already see.
                refreshCheks(null);

                msg = new FacesMessage(FacesMessage.SEVERITY_INFO, msgTxt, msgTxt);
                FacesContext.getCurrentInstance().addMessage(null, msg);

            } catch (Exception ex) {
                cntrInitBKI.cancel();

                JSFUtils.logError(ex);
            }
        }
    }
}
