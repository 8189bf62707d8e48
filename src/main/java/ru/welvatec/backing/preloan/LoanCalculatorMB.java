/*
 * Backs a loan pre-calculation page. The bean holds client and loan inputs and copies them into a
 * PreLoanCalcEnteredData through prepareParametersForCalc, which feeds the preloan EJB at each
 * stage. The stages are choosing candidate products (doPodbor), loading the chosen product's
 * limits and rate (installNewProduct), and computing the results (doCalc). After that it can build
 * a schedule report (showReport), or create an application document and its client document
 * (addApplication). The flags canAlterUnput, resultsReady, preSaveReady and reportReady track
 * progress through these stages, and doChange resets them. doCalc must run before showReport,
 * because the report reads the stored result.
 */
package ru.welvatec.backing.preloan;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.faces.validator.ValidatorException;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.component.rich.input.RichSelectBooleanCheckbox;
import oracle.adf.view.rich.component.rich.layout.RichPanelLabelAndMessage;
import oracle.adf.view.rich.component.rich.output.RichOutputText;
import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.backing.UIManager;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.schema1.TemporalEntity.PreLoanCalcEnteredData;
import ru.welvatec.preloan.schema1.TemporalEntity.PreLoanCalcResults;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.reports.SsudaGraph;
import ru.welvatec.service.PbService;
import ru.welvatec.servlet.ReportViewerPDF;
import ru.welvatec.web.preloan.PlSchema01EJB;

public class LoanCalculatorMB extends PbAbstractWebBeanWithTransport {
    /**
     * Server date taken once when the bean is built; it is the reference date for every limit
     * lookup, the birth date bounds, the filters and document creation.
     */
    private Date dat = PbSystemData.getServerDate();
    protected String kredProgram;
    private String clientCateg;
    private Date birthDate;
    private Boolean insuranceIncludedInLoan = false;
    private String insurancePayment;
    private String insuranceType;
    private String provision;
    private int nmbPoruchitels = 0;
    private RichInputText controlPoruch;
    private RichDeclarativeComponent controlZalog;
    private Boolean kredInPartner = false;
    private BigDecimal discount=BigDecimal.ZERO;
    
    private BigDecimal incomeMain=BigDecimal.ZERO;
    private BigDecimal incomeSum=BigDecimal.ZERO;
    protected BigDecimal sumLoan=BigDecimal.ZERO;
    protected Integer termLoan=0;
    protected BigDecimal prcStav=BigDecimal.ZERO;
    private Long prcStavTypeId;
    private String prcStavTypeName;
    private String loanProduct;
    private BigDecimal incomeAdditional=BigDecimal.ZERO;
    private BigDecimal incomeSpouse=BigDecimal.ZERO;
    private BigDecimal spendingAlymony=BigDecimal.ZERO;
    private BigDecimal spendingOtherLoans=BigDecimal.ZERO;
    private BigDecimal spendingOther=BigDecimal.ZERO;
    protected BigDecimal effStav;
    private BigDecimal maxLoan;
    protected BigDecimal maxPayment;
    private BigDecimal totalPayment;
    private BigDecimal insStav;
    private BigDecimal insPremia;
    private Integer spendingIzdNmb=0;
    /**
     * True while inputs may be edited; doPodbor sets it false and doChange sets it back, and
     * getClientReadOnly reads it.
     */
    private Boolean canAlterUnput = true;
    /**
     * Set by doCalc and cleared by doChange.
     */
    protected Boolean resultsReady = false;
    /**
     * Set in installNewProduct from getIsContractGashType and cleared by doChange.
     */
    protected Boolean preSaveReady = false;
    private RichSelectBooleanCheckbox controlInsuranceIncludedInLoan;
    private RichDeclarativeComponent controlInsurancePayment;
    private RichSelectBooleanCheckbox controlIsClientIsIp;
    /**
     * The three border strings are rebuilt by installNewProduct each time the product changes.
     */
    protected String sumBorders;
    protected String termBorders;
    protected String prcStavBorders;
    /**
     * Number of products found by the last doPodbor; 0 before the first run.
     */
    private Integer productsAvailable = 0;
    
    private String valutaVisibleName = "руб.";

   
    /**
     * Both documents are created by addApplication.
     */
    protected PbDocument application;
    protected PbDocument mainApplicant;

    private Long nDFLSprav;
    
    private Long bancSprav;
    
    /**
     * Result of the last doCalc; showReport passes it to doReport, which reads getIspolnen from
     * it, so it is null until doCalc has run.
     */
    protected PreLoanCalcResults ret;

    /**
     * Glossary code under which loan products are looked up; every min/max lookup and the product
     * record lookup in addApplication use it.
     */
    protected String productGlossCode = "LOANPROD";
    private String typeTermLoanName;
    private Long typeTermLoanId;

    /**
     * Read by filterProgramsAdditionally for IP-only programs and passed to saveApplication.
     */
    private Boolean isClientIsIp = false;
    /**
     * Mirrors isClientIsIp when a client is loaded, and is cleared when the client is cleared.
     */
    private Boolean lockClientIsIp = false;


    /**
     * Code of the product's gash type glossary entry, or null with no product; "Contract" switches
     * contract handling on.
     */
    private String gashTypeCode;


    /**
     * Comma-wrapped id list such as ",12,15,", built by doPodbor. The commas at both ends let
     * filterProductsAdditionally search for ",5," so that id 5 never matches inside 15.
     */
    protected String availableProducts = "";

    /**
     * EJB references are looked up once, when each bean instance is created.
     */
    protected preloanGeneralLogic ejbLogic = (preloanGeneralLogic)PbUtils.lookupEjb(preloanGeneralLogic.class);
    protected ClientsGeneralLogic ejbClientLogic = (ClientsGeneralLogic)PbUtils.lookupEjb(ClientsGeneralLogic.class);
    protected CollectionGeneralLogic ejbCollLogic = (CollectionGeneralLogic)PbUtils.lookupEjb(CollectionGeneralLogic.class);
    private PlSchema01EJB ejbPlSchema = (PlSchema01EJB)PbUtils.lookupEjb(PlSchema01EJB.class);

    protected PbService ejbService = (PbService)PbUtils.lookupEjb(PbService.class);
    /**
     * Held through a ComponentReference rather than a direct component field; getControlSumLimits
     * resolves it on each call.
     */
    private ComponentReference<RichOutputText> controlSumLimits;
    private RichOutputText controlTermLimits;
    private RichPanelLabelAndMessage cntrTerm;
    private RichPanelLabelAndMessage cntrSum;
    private SsudaGraph ssudaGraphFacade = (SsudaGraph)PbUtils.lookupEjb(SsudaGraph.class);
    protected String reportURL;
    /**
     * Lets showReport reuse a report already built until doChange clears it.
     */
    private Boolean reportReady = false;
    private Integer reportId = null;
    protected  RichPopup reportPopup;
    /**
     * Null means not yet asked; getUseClientBase fetches it once from the EJB.
     */
    private Boolean useClientBase;

    protected Long idClient;
    /**
     * Task flow id saved by initializer so that finalizer can restore it.
     */
    protected String oldTaskFlowId;
    protected UIManager uiManager;
    /**
     * True when the client id came from the page flow scope, which keeps the client part
     * read-only.
     */
    protected Boolean clientFromPars = false;

    /**
     * When the page flow scope holds an idClient, the client's data is preloaded through
     * listenChangeIdClient and the client is marked as coming from parameters. No component is
     * bound yet at this point, so listenChangeIdClient skips its partial refresh.
     */
    public LoanCalculatorMB() {
        if (idClient == null && JSFUtils.getELValue("#{pageFlowScope.idClient}", Long.class) != null) {
            idClient = (Long)JSFUtils.getELValue("#{pageFlowScope.idClient}", Long.class);
            clientFromPars = true;
            listenChangeIdClient(idClient);
        }
    }
    
    public Date getDat() {
        return dat;
    }

    /**
     * The minimum age gives the latest allowed birth date: dat minus 12*minAge months, pushed to
     * the end of that day. For example, minAge 18 subtracts 216 months.
     */
    public Date getMaximumBirthDate() {
        Integer minAge = ejbLogic.obtainClientMinimumAge(ejbGloss.find("ZAYAVSTAT", "0Zaem").getId());
        return PbUtils.setMaxTime(PbUtils.addMonth(dat,-12 * minAge));
    }

    /**
     * The maximum age gives the earliest allowed birth date: dat minus 12*maxAge months, at the
     * start of that day.
     */
    public Date getMinimumBirthDate() {
        Integer maxAge = ejbLogic.obtainClientMaximumAge(ejbGloss.find("ZAYAVSTAT", "0Zaem").getId());
        return PbUtils.setMinTime(PbUtils.addMonth(dat,-12 * maxAge));
    }

    public void setKredProgram(String kredProgram) {
        this.kredProgram = kredProgram;
    }

    public String getKredProgram() {
        return kredProgram;
    }

    public void setClientCateg(String clientCateg) {
        this.clientCateg = clientCateg;
    }

    public String getClientCateg() {
        return clientCateg;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setInsuranceIncludedInLoan(Boolean insuranceIncludedInLoan) {
        this.insuranceIncludedInLoan = insuranceIncludedInLoan;
    }

    public Boolean getInsuranceIncludedInLoan() {
        return insuranceIncludedInLoan;
    }

    public void setInsurancePayment(String insurancePayment) {
        this.insurancePayment = insurancePayment;
    }

    public String getInsurancePayment() {
        return insurancePayment;
    }

    public void setInsuranceType(String insuranceType) {
        this.insuranceType = insuranceType;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public void setProvision(String provision) {
        this.provision = provision;
    }

    public String getProvision() {
        return provision;
    }

    public void setNmbPoruchitels(int nmbPoruchitels) {
        this.nmbPoruchitels = nmbPoruchitels;
    }

    public int getNmbPoruchitels() {
        return nmbPoruchitels;
    }

    /**
     * Checking the box sets the payment mode "ALLDOG" and unchecking clears it; getInsInLoan reads
     * the same code back.
     */
    public void listenChangeInsInLoan(ValueChangeEvent valueChangeEvent) {
        Boolean newVal = (Boolean)valueChangeEvent.getNewValue();
        if (newVal) {
            insurancePayment = "ALLDOG";
        } else {
            insurancePayment = null;
        }
    }
    
    public Boolean getInsInLoan() {
        return "ALLDOG".equals(insurancePayment);
    }

    public Boolean getPotreb() {
        return "POTREB".equals(kredProgram);
    }

    /**
     * Guarantor and collateral inputs are hidden for the "POTREB" program. Both bindings must be
     * set, and the partial targets make ADF repaint them without a full page reload.
     */
    public void changeProgram(ValueChangeEvent valueChangeEvent) {
        String newVal = (String)valueChangeEvent.getNewValue() ;
        this.controlPoruch.setRendered(!"POTREB".equals(newVal));
        this.controlZalog.setRendered(!"POTREB".equals(newVal));
        AdfFacesContext.getCurrentInstance().addPartialTarget(controlPoruch);
        AdfFacesContext.getCurrentInstance().addPartialTarget(controlZalog);
    }

    /**
     * Hides the insurance payment inputs when the insurance type is "NOINS", and repaints them the
     * same way changeProgram does.
     */
    public void changeInsurance(ValueChangeEvent valueChangeEvent) {
        String newVal = (String)valueChangeEvent.getNewValue() ;
        this.controlInsurancePayment.setRendered(!"NOINS".equals(newVal));
        this.controlInsuranceIncludedInLoan.setRendered(!"NOINS".equals(newVal));
        AdfFacesContext.getCurrentInstance().addPartialTarget(controlInsurancePayment);
        AdfFacesContext.getCurrentInstance().addPartialTarget(controlInsuranceIncludedInLoan);
    }

    public void setControlPoruch(RichInputText controlPoruch) {
        this.controlPoruch = controlPoruch;
    }

    public RichInputText getControlPoruch() {
        return controlPoruch;
    }

    public void setControlZalog(RichDeclarativeComponent controlZalog) {
        this.controlZalog = controlZalog;
    }

    public RichDeclarativeComponent getControlZalog() {
        return controlZalog;
    }

    public void setKredInPartner(Boolean kredInPartner) {
        this.kredInPartner = kredInPartner;
    }

    public Boolean getKredInPartner() {
        return kredInPartner;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    /**
     * Zero passes and only values below zero fail. The label comes from the parent, so the input
     * must sit directly in a panelLabelAndMessage or the cast throws.
     */
    public void validateNotNegativeBigDecimal(FacesContext facesContext,
                                   UIComponent uIComponent,
                                   Object object) {
        BigDecimal val = (BigDecimal)object;
        
        String lab = ((RichPanelLabelAndMessage)uIComponent.getParent()).getLabel();
        if (val.compareTo(new BigDecimal(0)) < 0) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                                          "Сумма не может быть отрицательной",
                                                          lab + " не может быть меньше нуля"));
        }
    }

    /**
     * Integer version of the check above, with the same parent requirement.
     */
    public void validateNotNegative(FacesContext facesContext,
                                   UIComponent uIComponent,
                                   Object object) {
        Integer val = (Integer)object;
        String lab = ((RichPanelLabelAndMessage)uIComponent.getParent()).getLabel();
        if (val < 0) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                                          "Число не может быть отрицательным",
                                                          lab + " не может быть меньше нуля"));
        }
    }

    public void setIncomeMain(BigDecimal incomeMain) {
        this.incomeMain = incomeMain;
    }

    public BigDecimal getIncomeMain() {
        return incomeMain;
    }

    public void setIncomeSum(BigDecimal incomeSum) {
        this.incomeSum = incomeSum;
    }

    /**
     * Computed on every call from the three income parts, e.g. 50000 + 10000 + 20000 = 80000.
     */
    public BigDecimal getIncomeSum() {
        return this.incomeMain.add(this.incomeAdditional).add(this.incomeSpouse);
    }

    public void setIncomeAdditional(BigDecimal incomeAdditional) {
        this.incomeAdditional = incomeAdditional;
    }

    public BigDecimal getIncomeAdditional() {
        return incomeAdditional;
    }

    public void setIncomeSpouse(BigDecimal incomeSpouse) {
        this.incomeSpouse = incomeSpouse;
    }

    public BigDecimal getIncomeSpouse() {
        return incomeSpouse;
    }

    public void setSpendingAlymony(BigDecimal spendingAlymony) {
        this.spendingAlymony = spendingAlymony;
    }

    public BigDecimal getSpendingAlymony() { 
        return spendingAlymony;
    }

    public void setSpendingOtherLoans(BigDecimal spendingOtherLoans) {
        this.spendingOtherLoans = spendingOtherLoans;
    }

    public BigDecimal getSpendingOtherLoans() {
        return spendingOtherLoans;
    }

    public void setSpendingOther(BigDecimal spendingOther) {
        this.spendingOther = spendingOther;
    }

    public BigDecimal getSpendingOther() {
        return spendingOther;
    }

    public void setSpendingIzdNmb(Integer spendingIzdNmb) {
        this.spendingIzdNmb = spendingIzdNmb;
    }

    public Integer getSpendingIzdNmb() {
        return spendingIzdNmb;
    }

    /**
     * Asks the EJB for the products matching the current inputs and records their ids in
     * availableProducts. It keeps the current product only if it is still in the list. With
     * current "A" and result [A, B] nothing changes. With [B, C] the product is cleared. With [B]
     * alone, B is installed. An empty result clears any product and leaves productsAvailable at 0.
     * Inputs are then locked.
     */
    public String doPodbor() {
        // Starts true only when a product was already chosen; finding it in the result turns it
        // off.
        boolean needClearProduct = loanProduct != null;
        List <Glossary> arr = ejbLogic.findAvailable(prepareParametersForCalc());
        // Starts with a comma so that each id added below is wrapped by commas on both sides.
        this.availableProducts = ",";
        for (Glossary item : arr) {
            availableProducts = availableProducts + item.getId() + ","; 
            if (item.getCode().equals(this.loanProduct))
                needClearProduct = false;
        }
        // A single match is installed whether or not the previous product survived.
        if (arr.size() == 1) {
            installNewProduct(arr.get(0).getCode());
        } else if (needClearProduct) {
            installNewProduct(null);
        }
        productsAvailable = arr.size();
        this.canAlterUnput = false;
        return null;
        
    }

    /**
     * Returns to edit mode and drops the results, the save readiness and the cached report, so the
     * next showReport builds a new report.
     */
    public String doChange() {
        this.canAlterUnput = true;
        this.resultsReady = false;
        this.preSaveReady = false;
        this.reportReady = false;
        this.reportId = null;
        return null;
    }

    /**
     * Copies every input into a new parameter object. The term type is resolved last, from this
     * already filled object, and only when a product is chosen; without a product it stays unset.
     */
    private PreLoanCalcEnteredData prepareParametersForCalc () {
        PreLoanCalcEnteredData ret = new PreLoanCalcEnteredData();
        ret.setBirthDate(this.birthDate);
        ret.setLoanProgram(this.kredProgram);
        ret.setClientCateg(this.clientCateg);
        ret.setDat(this.dat);
        ret.setDiscount(this.discount);
        ret.setIncomeAdditional(this.incomeAdditional);
        ret.setIncomeMain(this.incomeMain);
        ret.setIncomeSpouse(this.incomeSpouse);
        ret.setInsuranceIncludedInLoan(this.insuranceIncludedInLoan);
        ret.setInsurancePayment(this.insurancePayment);
        ret.setInsuranceType(this.insuranceType);
        ret.setKredInPartner(this.kredInPartner);
        ret.setLoanProduct(this.loanProduct);
        ret.setNmbPoruchitels(this.nmbPoruchitels);
        ret.setProvision(this.provision);
        ret.setSpendingAlymony(this.spendingAlymony);
        ret.setSpendingIzdNmb(this.spendingIzdNmb);
        ret.setSpendingOther(this.spendingOther);
        ret.setSumLoan(this.sumLoan);
        ret.setSpendingOtherLoans(this.spendingOtherLoans);
        ret.setTermLoan(this.termLoan);
        // обработка поля "тип срока"
        if (this.loanProduct != null)
            ret.setTermLoanType(ejbLogic.obtainLoanTermType(ret).getCode());
        return ret;
    }

    /**
     * Sends the inputs together with the current rate, which may have been edited, and copies the
     * result values into the bean. The full result is kept for the report.
     */
    public String doCalc() throws JRException, IOException  {
        ret = ejbLogic.calcLoanParameters(prepareParametersForCalc(),prcStav);
        effStav = ret.getEffStav();
        maxLoan = ret.getMaxLoan();
        maxPayment = ret.getMaxPayment();
        totalPayment = ret.getTotalPayment();
        insStav = ret.getInsStav();
        insPremia = ret.getInsPremia();
        this.resultsReady = true;
        return null;
    }

    public void setCanAlterUnput(Boolean canAlterUnput) {
        this.canAlterUnput = canAlterUnput;
    }

    public Boolean getCanAlterUnput() {
        return canAlterUnput;
    }

    public void setControlInsuranceIncludedInLoan(RichSelectBooleanCheckbox controlInsuranceIncludedInLoan) {
        this.controlInsuranceIncludedInLoan = controlInsuranceIncludedInLoan;
    }

    public RichSelectBooleanCheckbox getControlInsuranceIncludedInLoan() {
        return controlInsuranceIncludedInLoan;
    }

    public void setControlInsurancePayment(RichDeclarativeComponent controlInsurancePayment) {
        this.controlInsurancePayment = controlInsurancePayment;
    }

    public RichDeclarativeComponent getControlInsurancePayment() {
        return controlInsurancePayment;
    }

    /**
     * Both bounds are inclusive: with limits 10000..500000, 500000 passes and 500001 fails.
     * Checking compareTo against -1 and 1 relies on BigDecimal.compareTo returning exactly -1, 0
     * or 1.
     */
    public void validateSumLoan(FacesContext facesContext,
                                UIComponent uIComponent,
                                Object object) {
        BigDecimal val = (BigDecimal)object;
        BigDecimal minSum = ejbLogic.obtainMinimumSum(this.productGlossCode, this.loanProduct, dat);
        BigDecimal maxSum = ejbLogic.obtainMaximumSum(this.productGlossCode, this.loanProduct, dat);
        ((RichPanelLabelAndMessage)uIComponent.getParent()).getLabel(); 
        if (val.compareTo(minSum) == -1 || val.compareTo(maxSum) == 1) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                                          "Неверная сумма кредита",
                                                          "Сумма кредита должна быть от " + minSum.toPlainString() + " до " + maxSum.toPlainString()));
        }
    }

    /**
     * Inclusive term bounds for the current product; the message appends the term unit name stored
     * by installNewProduct.
     */
    public void validateTermLoan(FacesContext facesContext,
                                UIComponent uIComponent,
                                Object object) {
        Integer val = (Integer)object;
        Integer maxTerm = ejbLogic.obtainMaximumTerm(this.productGlossCode, this.loanProduct, dat);
        Integer minTerm = ejbLogic.obtainMinimumTerm(this.productGlossCode, this.loanProduct, dat);
        ((RichPanelLabelAndMessage)uIComponent.getParent()).getLabel(); 
        if (val < minTerm || val > maxTerm) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                                          "Неверный срок кредита",
                                                          "Срок кредита должен быть от " + minTerm + " до " + maxTerm + " " + typeTermLoanName));
        }
    }


    public void setSumLoan(BigDecimal sumLoan) {
        this.sumLoan = sumLoan;
    }

    public BigDecimal getSumLoan() {
        return sumLoan;
    }

    public void setTermLoan(Integer termLoan) {
        this.termLoan = termLoan;
    }

    public Integer getTermLoan() {
        return termLoan;
    }

    public void setPrcStav(BigDecimal prcStav) {
        this.prcStav = prcStav;
    }

    public BigDecimal getPrcStav() {
        return prcStav;
    }

    public void setLoanProduct(String loanProduct) {
        this.loanProduct = loanProduct;
    }

    public String getLoanProduct() {
        return loanProduct;
    }

    /**
     * Product picked by hand goes through the same setup as a product chosen automatically in
     * doPodbor.
     */
    public void changeProduct(ValueChangeEvent valueChangeEvent) {
        String newVal = (String)valueChangeEvent.getNewValue(); 
        installNewProduct(newVal);
    }

    /**
     * Returns early when the product is unchanged, including null to null, so the user's sum and
     * term are not overwritten. A real change resets the sum and term to the product's maxima and
     * rebuilds the borders and the rate.
     */
    private void installNewProduct(String productCode) {
        if (productCode == null) {
            if (this.loanProduct == null) return;
            this.loanProduct = productCode;
        } else {
            if (productCode.equals(this.loanProduct)) return;
            this.loanProduct = productCode;
        }
    
        // These zero defaults apply when the product is cleared: the borders read "От 0 до 0", and
        // the sum and term become 0.
        BigDecimal maxSum = BigDecimal.ZERO;
        BigDecimal minSum = BigDecimal.ZERO;
        Integer maxTerm = 0;
        Integer minTerm = 0;
        BigDecimal minPrcStav = BigDecimal.ZERO;
        BigDecimal maxPrcStav = BigDecimal.ZERO;
        this.gashTypeCode = null;
        if (this.loanProduct != null) {
            minSum = ejbLogic.obtainMinimumSum(this.productGlossCode, this.loanProduct, dat);
            maxSum = ejbLogic.obtainMaximumSum(this.productGlossCode, this.loanProduct, dat);
            maxTerm = ejbLogic.obtainMaximumTerm(this.productGlossCode, this.loanProduct, dat);
            minTerm = ejbLogic.obtainMinimumTerm(this.productGlossCode, this.loanProduct, dat);
            minPrcStav = ejbLogic.obtainMinimumPrcStav(this.productGlossCode, this.loanProduct, dat);
            maxPrcStav = ejbLogic.obtainMaximumPrcStav(this.productGlossCode, this.loanProduct, dat);
           // The product's "GashType" additional field holds a glossary id, which is resolved to
           // its code. preSaveReady becomes true only for "Contract".
           this.gashTypeCode = ejbGloss.find((Long)ejbGloss.find(this.productGlossCode, this.loanProduct).obtainAddFieldValue("GashType"), null).getCode();
           preSaveReady = getIsContractGashType();
        }
        // The four limit controls must be bound; they are shown only while a product is set.
        getControlSumLimits().setRendered(this.loanProduct != null);
        controlTermLimits.setRendered(this.loanProduct != null);
        cntrTerm.setRendered(this.loanProduct != null);
        cntrSum.setRendered(this.loanProduct != null);
        sumBorders = "От " + minSum.toPlainString() + " до " + maxSum.toPlainString();
        termBorders = "От " + minTerm + " до " + maxTerm;
        // A missing end is dropped, e.g. min null and max 20 gives " до 20.0000". setScale(4) has
        // no rounding mode, so a rate with more than four decimals throws ArithmeticException.
        prcStavBorders = (minPrcStav == null ? "" : "От " + minPrcStav.setScale(4).toPlainString()) + (maxPrcStav == null ? "" : " до " + maxPrcStav.setScale(4).toPlainString());
        // Defaults the sum and term to the product maxima; these values feed the rate lookups
        // below.
        this.sumLoan = maxSum;
        this.termLoan = maxTerm;
        if (this.loanProduct != null) {
            // Each lookup builds a new parameter object, so it sees the new product, sum and term.
            this.prcStav = ejbLogic.obtainPrcStav(prepareParametersForCalc());
            Glossary prcStavType = ejbLogic.obtainPrcStavType(prepareParametersForCalc());
            this.prcStavTypeId = (prcStavType == null ? null : prcStavType.getId());
            this.prcStavTypeName = ejbPlSchema.obtainRateTypeName(prcStavType);
            Glossary termType = ejbLogic.obtainLoanTermType(prepareParametersForCalc());
            this.typeTermLoanId = (termType == null ? null : termType.getId());
    
            this.typeTermLoanName = (termType == null ? "" : (String)termType.obtainAddFieldValue("ShortName"));
            // Appends the unit name, giving e.g. "От 3 до 24 " followed by the ShortName value.
            this.termBorders = this.termBorders + " " + this.typeTermLoanName;
        }
    
    }

    public String getAvailableProducts () {
        return availableProducts;
    }

    /**
     * Drops any item whose id is not in the comma list, e.g. id 5 is looked up as ",5," in
     * ",12,15,". "MFO PDL POVTORN" also needs a chosen client, and findDebts for that client's
     * document with "FINISHED" must return at least one entry.
     */
    public void filterProductsAdditionally(List items, Date dat, String pbFilterParameter) {
        Iterator<Glossary> itr = items.iterator();
        while (itr.hasNext()) {
            Glossary item = itr.next();
            if (pbFilterParameter.indexOf("," + item.getId() + ",") == -1) {
                itr.remove();
                continue;
            }
            if ("MFO PDL POVTORN".equals(item.getCode())) {
                if (getIdClient() == null) {
                    itr.remove();
                    continue;
                }
                if (ejbCollLogic.findDebts(ejbDoc.find(idClient, Collections.emptyList()), 
                                           new String[] {"FINISHED"}, 
                                           null, new String[0], false).size() < 1)
                    itr.remove();
            }
        }
    }

    /**
     * Checks run in order and the first match removes the item: judicial-only, then the MFO or
     * Banc flag being FALSE for the current mode, then IP-only programs for a non-IP client. A
     * missing flag is not Boolean.FALSE, so an item without the flag is kept.
     */
    public void filterProgramsAdditionally(List items, Date dat, String pbFilterParameter) {
        Iterator<Glossary> itr = items.iterator();
        // A null mode counts as bank mode.
        Boolean mfo = Boolean.TRUE.equals(PbSystemData.getMfoMode());
        while (itr.hasNext()) {
            Glossary item = itr.next();
            if (Boolean.TRUE.equals(item.obtainAddFieldValue("JudicalUseOnly"))) itr.remove();
            else if (mfo && Boolean.FALSE.equals(item.obtainAddFieldValue("MFO"))) itr.remove();
            else if (!mfo && Boolean.FALSE.equals(item.obtainAddFieldValue("Banc"))) itr.remove();
            else if (!Boolean.TRUE.equals(this.isClientIsIp) && Boolean.TRUE.equals(item.obtainAddFieldValue("IPUseOnly"))) itr.remove();
        }    
    }

    public Boolean getMfoMode() {
        return PbSystemData.getMfoMode();
    }

    public String getSumBorders() {
        return sumBorders;
    }

    public String getTermBorders() {
        return termBorders;
    }

    /**
     * Only the first binding is stored; later calls leave the reference unchanged.
     */
    public void setControlSumLimits(RichOutputText controlSumLimits) {
        if (this.controlSumLimits == null)
            this.controlSumLimits = ComponentReference.newUIComponentReference(controlSumLimits);
    }

    /**
     * Null when nothing has been bound yet.
     */
    public RichOutputText getControlSumLimits() {
        return this.controlSumLimits == null ? null : this.controlSumLimits.getComponent();
    }

    public void setControlTermLimits(RichOutputText controlTermLimits) {
        this.controlTermLimits = controlTermLimits;
    }

    public RichOutputText getControlTermLimits() {
        return controlTermLimits;
    }

    public Integer getProductsAvailable() {
        return productsAvailable;
    }

    public BigDecimal getEffStav() {
        return effStav;
    }

    public BigDecimal getMaxLoan() {
        return maxLoan;
    }

    public BigDecimal getMaxPayment() {
        return maxPayment;
    }

    public BigDecimal getTotalPayment() {
        return totalPayment;
    }

    public BigDecimal getInsStav() {
        return insStav;
    }

    public BigDecimal getInsPremia() {
        return insPremia;
    }

    public void setResultsReady(Boolean resultsReady) {
        this.resultsReady = resultsReady;
    }

    public Boolean getResultsReady() {
        return resultsReady;
    }

    public void setValutaVisibleName(String valutaVisibleName) {
        this.valutaVisibleName = valutaVisibleName;
    }

    public String getValutaVisibleName() {
        return valutaVisibleName;
    }

    public void setCntrTerm(RichPanelLabelAndMessage cntrTerm) {
        this.cntrTerm = cntrTerm;
    }

    public RichPanelLabelAndMessage getCntrTerm() {
        return cntrTerm;
    }

    public void setCntrSum(RichPanelLabelAndMessage cntrSum) {
        this.cntrSum = cntrSum;
    }

    public RichPanelLabelAndMessage getCntrSum() {
        return cntrSum;
    }

    /**
     * The one map is filled twice. The first pass supplies the application fields; it is then
     * cleared and refilled with the client fields for the client document and the save. The
     * discount goes to the application when the client base is off, and to the client otherwise.
     * Any exception is logged and null is returned, so navigation stays on the page.
     */
    public String addApplication() {
        try {
            Map <String,Object> fldValues = new HashMap <String,Object>();
            // Contract products store zero insurance rate and premium, whatever doCalc produced.
            if (this.getIsContractGashType()) {
                this.insStav = BigDecimal.ZERO;
                this.insPremia = BigDecimal.ZERO;
            }
            if (!this.getUseClientBase())
                fldValues.put("Discount", this.discount);
            fldValues.put("ClientCateg", this.clientCateg);
            fldValues.put("SumLoan", this.sumLoan);
            fldValues.put("TermLoan", this.termLoan);
            fldValues.put("InsuranceType", this.insuranceType);
            fldValues.put("InsurancePayment", this.insurancePayment);
            fldValues.put("KredInPartner", this.kredInPartner);
            fldValues.put("InsuranceIncludedInLoan", this.insuranceIncludedInLoan);
            fldValues.put("NmbPoruchitels", this.nmbPoruchitels);
            fldValues.put("Provision", this.provision);
            // Needs a chosen product; otherwise the lookup result is dereferenced below and the
            // failure lands in the catch block.
            Glossary prodRec = ejbGloss.find(this.productGlossCode, this.loanProduct);
            fldValues.put("LoanProduct", prodRec.getId());
            fldValues.put("PrcStav", this.prcStav);
            fldValues.put("insStav", this.insStav);
            fldValues.put("InsPremia", this.insPremia);
            fldValues.put("GashType", (Long)prodRec.obtainAddFieldValue("GashType"));
            fldValues.put("RateInterestType", this.prcStavTypeId);
            fldValues.put("TermType", this.typeTermLoanId);
            // The application must exist first, because the client document is built from it.
            application = ejbDoc.initiate(PreloanConfig.DOC_CODE_APPLICATION, null, fldValues, dat);
            fldValues.clear();
            if (getUseClientBase())
                fldValues.put("Discount", this.discount);
            fldValues.put("SpendingIzdNmb", this.spendingIzdNmb);
            fldValues.put("NDFLSprav", this.nDFLSprav);
            fldValues.put("BancSprav", this.bancSprav);
            fldValues.put("BirthDate", this.birthDate);
            fldValues.put("IncomeSpouse", this.incomeSpouse);
            fldValues.put("IncomeAdditional", this.incomeAdditional);
            fldValues.put("SpendAlymony", this.spendingAlymony);
            fldValues.put("SpendOther", this.spendingOther);
            fldValues.put("SpendOtherLoans", this.spendingOtherLoans);
            fldValues.put("IncomeMain", this.incomeMain);
            fldValues.put("Status",ejbGloss.find("ZAYAVSTAT", "0Zaem").getId());
            // Passes the selected client id, or null when none was selected.
            mainApplicant = ejbLogic.initiateClientFromCalc(application, idClient, dat, fldValues);
            ejbLogic.saveApplication(application, mainApplicant, fldValues, this.isClientIsIp);
            return "AddApplication";
        } catch (Exception e) {
            e.printStackTrace();
            JSFUtils.logError("Ошибка в процессе создания заявки", "Ошибка в процессе создания заявки: ", e);
            return null;
        }
    }


    /**
     * Builds the schedule from the current sum, rate, date, insurance type and effective rate,
     * plus the result's getIspolnen value, so ret must be non-null.
     */
    protected void doReport(PreLoanCalcResults ret) throws JRException, IOException {
            JasperPrint report = ssudaGraphFacade.obtainReport(sumLoan, prcStav, dat, insuranceType, effStav,ret.getIspolnen());
            this.reportURL = ReportViewerPDF.obtainReportUrl(report, "PreloanCalcResults", null);
            this.reportReady = true;

    }

    public String getReportURL() {
        return reportURL;
    }

    public Boolean getReportReady() {
        return reportReady;
    }

    public void setApplication(PbDocument application) {
        this.application = application;
    }

    public PbDocument getApplication() {
        return application;
    }

    public void setMainApplicant(PbDocument mainApplicant) {
        this.mainApplicant = mainApplicant;
    }

    public PbDocument getMainApplicant() {
        return mainApplicant;
    }

    public void setEffStav(BigDecimal effStav) {
    }

    public void setMaxLoan(BigDecimal maxLoan) {
        this.maxLoan = maxLoan;
    }

    public void setMaxPayment(BigDecimal maxPayment) {
    }

    public void setTotalPayment(BigDecimal totalPayment) {
        this.totalPayment = totalPayment;
    }

    public void setInsStav(BigDecimal insStav) {
        this.insStav = insStav;
    }

    public void setInsPremia(BigDecimal insPremia) {
        this.insPremia = insPremia;
    }

    public void setNDFLSprav(Long nDFLSprav) {
        this.nDFLSprav = nDFLSprav;
    }

    public Long getNDFLSprav() {
        return nDFLSprav;
    }

    public void setBancSprav(Long bancSprav) {
        this.bancSprav = bancSprav;
    }

    public Long getBancSprav() {
        return bancSprav;
    }

    /**
     * Builds the report only once per calculation, until doChange clears reportReady, then opens
     * the bound popup.
     */
    public String showReport() throws JRException, IOException  {
        if (!this.reportReady) {
            doReport(ret);
        }
        RichPopup.PopupHints hints = new RichPopup.PopupHints();
        this.reportPopup.show(hints);
        return null;
    }

    public void setReportPopup(RichPopup reportPopup) {
        this.reportPopup = reportPopup;
    }

    public RichPopup getReportPopup() {
        return reportPopup;
    }

    public void setUseClientBase(Boolean useClientBase) {
        this.useClientBase = useClientBase;
    }

    /**
     * The value from the EJB is cached; a value set through the setter takes precedence.
     */
    public Boolean getUseClientBase() {
        if (useClientBase == null)
            useClientBase = ejbLogic.useClientBase();
        return useClientBase;
    }

    public void listenChangeIdClient(ValueChangeEvent valueChangeEvent) {
        listenChangeIdClient((Long)valueChangeEvent.getNewValue());
    }

    /**
     * Loads the client's birth date, the debtor role's income, spending and discount, and the
     * spouse's income. Each missing value, or a missing role or spouse, becomes zero. A null id
     * clears the same fields and releases the IP lock, while isClientIsIp keeps its value.
     */
    public void listenChangeIdClient(Long newVal) {
        idClient = newVal;
        if (newVal != null) {
            this.idClient = newVal;
            PbDocument tmpClient = ejbDoc.find(this.idClient, ejbDocType.formListFields(PreloanConfig.DOC_CODE_CLIENT, new String[] {"BirthDate"}));
            this.birthDate = (Date)tmpClient.obtainFieldValue("BirthDate");
            PbDocument tmpRole = ejbClientLogic.obtainDebtorRoleDocument(tmpClient);
            if (tmpRole != null) {
                this.incomeMain = (tmpRole.obtainFieldValue("IncomeMain") == null ? BigDecimal.ZERO : (BigDecimal)tmpRole.obtainFieldValue("IncomeMain"));
                // A stored Integer is unboxed; a missing value becomes 0 dependents.
                this.spendingIzdNmb = (tmpRole.obtainFieldValue("SpendingIzdNmb") == null ? 0 : ((Integer)tmpRole.obtainFieldValue("SpendingIzdNmb")).intValue());
                this.spendingAlymony = (tmpRole.obtainFieldValue("SpendAlymony") == null ? BigDecimal.ZERO : (BigDecimal)tmpRole.obtainFieldValue("SpendAlymony"));
                this.spendingOther = (tmpRole.obtainFieldValue("SpendOther") == null ? BigDecimal.ZERO : (BigDecimal)tmpRole.obtainFieldValue("SpendOther"));
                this.spendingOtherLoans = (tmpRole.obtainFieldValue("SpendOtherLoans") == null ? BigDecimal.ZERO : (BigDecimal)tmpRole.obtainFieldValue("SpendOtherLoans"));
                this.discount = (tmpRole.obtainFieldValue("Discount") == null ? BigDecimal.ZERO : (BigDecimal)tmpRole.obtainFieldValue("Discount"));
            } else {
                this.incomeMain = BigDecimal.ZERO;
                this.spendingIzdNmb = 0;
                this.spendingAlymony = BigDecimal.ZERO;
                this.spendingOther = BigDecimal.ZERO;
                this.spendingOtherLoans = BigDecimal.ZERO;
                this.discount = BigDecimal.ZERO;
            }
            PbDocument spouse = ejbClientLogic.obtainClientSpouse(idClient, null, false, PreloanConfig.DOC_CODE_RELATIVE);
            if (spouse != null) {
                this.incomeSpouse = (spouse.obtainFieldValue("Income") == null ? BigDecimal.ZERO : (BigDecimal)spouse.obtainFieldValue("Income"));
            } else this.incomeSpouse = BigDecimal.ZERO;
            isClientIsIp = ejbClientLogic.obtainClientIsIP(tmpClient);
            // Locks the IP checkbox to the value loaded for this client.
            lockClientIsIp = isClientIsIp;
        } else {
            idClient = newVal;
            this.birthDate = null;
            this.incomeMain = BigDecimal.ZERO;
            this.spendingIzdNmb = 0;
            this.spendingAlymony = BigDecimal.ZERO;
            this.spendingOther = BigDecimal.ZERO;
            this.spendingOtherLoans = BigDecimal.ZERO;
            this.discount = BigDecimal.ZERO;
            this.incomeSpouse = BigDecimal.ZERO;
            this.lockClientIsIp = false;
        }
        // The checkbox is repainted only once it is bound.
        if (this.controlIsClientIsIp != null)
            AdfFacesContext.getCurrentInstance().addPartialTarget(controlIsClientIsIp);
    }

    public void setIdClient(Long idClient) {
        this.idClient = idClient;
    }

    public Long getIdClient() {
        return idClient;
    }

    public String getClientTypeCode() {
        return PreloanConfig.DOC_CODE_CLIENT;
    }

    public void setUiManager(UIManager uiManager) {
        this.uiManager = uiManager;
    }

    public UIManager getUiManager() {
        if (uiManager == null)
            uiManager = (UIManager)JSFUtils.getELValue("#{pageFlowScope.uiManager}", UIManager.class);
        return uiManager;
    }

    /**
     * Must be paired with finalizer: it saves the current user task flow id and sets
     * "LoanCalculator" in its place.
     */
    public void initializer() {
        if (this.getUiManager() != null) {
            this.oldTaskFlowId = this.uiManager.getUserTaskFlowId();
            this.uiManager.setUserTaskFlowId("LoanCalculator");
        }
    }

    /**
     * Restores the id saved by initializer; it does nothing when no UIManager is in the page flow
     * scope.
     */
    public void finalizer() {
        if (this.getUiManager() != null)
            this.uiManager.setUserTaskFlowId(this.oldTaskFlowId);
    }
    
    /**
     * Read fresh on every call, unlike dat, and pushed to the end of the day.
     */
    public Date getCurrentDate() {
        return PbUtils.setMaxTime(PbSystemData.getServerDate());
    }

    /**
     * Read-only when the client came from page flow parameters, or while inputs are locked after
     * doPodbor.
     */
    public Boolean getClientReadOnly() {
        return clientFromPars || !canAlterUnput;
    }

    public String getPrcStavTypeName() {
        return prcStavTypeName;
    }

    public String getTypeTermLoanName() {
        return typeTermLoanName;
    }
    
    public Boolean getIsPrivilegedUser() {
        return ejbMainSingleton.canViewHistoryButtons();
    }

    public void setIsClientIsIp(Boolean isClientIsIp) {
        this.isClientIsIp = isClientIsIp;
    }

    public Boolean getIsClientIsIp() {
        return isClientIsIp;
    }

    public void setControlIsClientIsIp(RichSelectBooleanCheckbox controlIsClientIsIp) {
        this.controlIsClientIsIp = controlIsClientIsIp;
    }

    public RichSelectBooleanCheckbox getControlIsClientIsIp() {
        return controlIsClientIsIp;
    }

    public Boolean getLockClientIsIp() {
        return lockClientIsIp;
    }

    public void listenChangeClientIsIp(ValueChangeEvent valueChangeEvent) {
        this.isClientIsIp = (Boolean)valueChangeEvent.getNewValue();
    }

    public void setPrcStavBorders(String prcStavBorders) {
        this.prcStavBorders = prcStavBorders;
    }

    public String getPrcStavBorders() {
        return prcStavBorders;
    }

    /**
     * Editable only when a product is chosen and the EJB reports the product's rate as variable.
     */
    public Boolean getPrcStavEditable() {
        if (loanProduct == null) return false;
        return ejbLogic.obtainPrcStavIsVariable(this.productGlossCode, this.loanProduct, dat);
    }

    /**
     * Rejects the value when either rate bound is missing for the product; otherwise the bounds
     * are inclusive, as in validateSumLoan.
     */
    public void validatePrcStav(FacesContext facesContext,
                                UIComponent uIComponent,
                                Object object) {
        BigDecimal val = (BigDecimal)object;
        BigDecimal minSum = ejbLogic.obtainMinimumPrcStav(this.productGlossCode, this.loanProduct, dat);
        BigDecimal maxSum = ejbLogic.obtainMaximumPrcStav(this.productGlossCode, this.loanProduct, dat);
        if (minSum == null) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                                          "Неверная процентная ставка",
                                                          "Для продукта " + loanProduct + " не указана минимальная процентная ставка"));
        }
        if (maxSum == null) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                                          "Неверная процентная ставка",
                                                          "Для продукта " + loanProduct + " не указана максимальная процентная ставка"));
        }
        if (val.compareTo(minSum) == -1 || val.compareTo(maxSum) == 1) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                                          "Неверная процентная ставка",
                                                          "Ставка по кредиту должна быть от " + minSum.toPlainString() + " до " + maxSum.toPlainString()));
        }
    }

    public void setPreSaveReady(Boolean preSaveReady) {
        this.preSaveReady = preSaveReady;
    }

    public Boolean getPreSaveReady() {
        return preSaveReady;
    }

    /**
     * Null-safe, because the literal is the receiver: a null gash type gives false.
     */
    public Boolean getIsContractGashType() {
        return "Contract".equals(this.gashTypeCode); 
    }
    
    /**
     * Looks up the glossary entry at the bean date, reads the additional field named codeType as a
     * number pattern, and returns it converted to an input mask; returns null when no id is given.
     */
    protected String getMaskDoc(String codeType, Long docTypeMainId) {
        if (docTypeMainId != null) {
            String numberPattern = (String) ejbGloss.find(docTypeMainId, getDat()).obtainAddFieldValue(codeType);
            return ejbService.convertDocSeriesNumberPatternToInputMask(numberPattern);
        }
        return null;
    }

}
