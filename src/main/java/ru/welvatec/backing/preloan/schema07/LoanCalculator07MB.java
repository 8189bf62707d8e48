/*
 * Backing bean for a loan calculator tied to one product. The constructor reads the minimum and
 * maximum term, sum and rate for that product and uses them for the starting values, the border
 * texts and the validators, which read the same limits again. doCalc sends the entered values to
 * the calculation service and copies the results into fields. doChange clears those results, and
 * showReport builds a PDF from the last calculation, so doCalc must run before showReport.
 * addApplication creates an application document and a client (an existing one or a new one built
 * from the entered name and document) and saves them together.
 */
package ru.welvatec.backing.preloan.schema07;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.faces.validator.ValidatorException;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.context.AdfFacesContext;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.preloan.LoanCalculatorMB;
import ru.welvatec.entity.Glossary;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.schema1.TemporalEntity.PreLoanCalcResults;
import ru.welvatec.preloan.schema7.TemporalEntity.PreLoanCalcEnteredData07;
import ru.welvatec.reports.SsudaGraph;
import ru.welvatec.service.PbService;
import ru.welvatec.servlet.ReportViewerPDF;

/**
 * Extends the general calculator bean; every limit lookup here passes the same glossary code and
 * product code, with null as the third argument.
 */
public class LoanCalculator07MB extends LoanCalculatorMB {

    /**
     * Glossary code and product code sent to every minimum and maximum lookup; the product code
     * also goes into the calculation input.
     */
    private static final String PRODUCT_GLOSS_CODE = "LOANPROD";
    private static final String ONLY_PRODUCT_CODE = "ACTIVEUNIVERSAL";

    /**
     * "От min до max" text for the rate, built once in the constructor and reused in the
     * validateRate error message.
     */
    private String rateBorders;
    private BigDecimal totalInterest;
    private Boolean isNewClient = false;
    private String paymentType;
    private BigDecimal sumAnnuitet;
    private BigDecimal minPayment;
    private BigDecimal sumProvision;
    /**
     * Result of the last doCalc; showReport reads the effective rate and the schedule from it, so
     * it stays null until doCalc has run once.
     */
    private PreLoanCalcResults calculatedDetails;

    /**
     * Entered for a client with no id yet; addApplication sends these fields only when idClient is
     * null.
     */
    private String newClientFamilyName;
    private String newClientGivenName;
    private String newClientPatronic;
    private Long newClientDocType;
    private String newClientDocSeries;
    private String newClientDocNumber;

    /**
     * Input masks for the document series and number, recomputed from the document type in
     * changeDocType and on the first getNewClientDocType.
     */
    private String maskDocSeries;
    private String maskDocNumber;

    /**
     * Component bindings, so the change listeners below can re-render one field when another
     * changes.
     */
    private RichInputText cntrlSumLoan;
    private RichInputText cntrlSumProvision;

    /**
     * Both EJBs are looked up when the bean is created, before any page call.
     */
    private PbService ejbService = (PbService) PbUtils.lookupEjb(PbService.class);
    private SsudaGraph ejbReport = (SsudaGraph) PbUtils.lookupEjb(SsudaGraph.class);

    /**
     * Конструктор бина
     */
    public LoanCalculator07MB() {
        // The maxima go into locals because each is used twice: as the starting field value and as
        // the upper bound in the border text. The minima are fetched only for the text.
        Integer maxTerm = ejbLogic.obtainMaximumTerm(PRODUCT_GLOSS_CODE, ONLY_PRODUCT_CODE, null);
        BigDecimal maxSum = ejbLogic.obtainMaximumSum(PRODUCT_GLOSS_CODE, ONLY_PRODUCT_CODE, null);
        BigDecimal maxRate = ejbLogic.obtainMaximumPrcStav(PRODUCT_GLOSS_CODE, ONLY_PRODUCT_CODE, null);
        sumLoan = maxSum;
        termLoan = maxTerm;
        prcStav = maxRate;
        sumBorders =
                "От " + ejbUtility.formatMoney(ejbLogic.obtainMinimumSum(PRODUCT_GLOSS_CODE, ONLY_PRODUCT_CODE, null)) +
                        " до " + ejbUtility.formatMoney(maxSum);
        rateBorders =
                "От " + ejbUtility.formatRate(ejbLogic.obtainMinimumPrcStav(PRODUCT_GLOSS_CODE, ONLY_PRODUCT_CODE, null)) +
                        " до " + ejbUtility.formatRate(maxRate);
        termBorders =
                "От " + ejbLogic.obtainMinimumTerm(PRODUCT_GLOSS_CODE, ONLY_PRODUCT_CODE, null).toString() +
                        " до " + maxTerm.toString();

        // The page flow value is read twice, once to test it and once to assign it. clientFromPars
        // records that the client came from flow parameters, and listenChangeIdClient here just
        // stores the same id again.
        if (idClient == null && JSFUtils.getELValue("#{pageFlowScope.idClient}", Long.class) != null) {
            idClient = (Long) JSFUtils.getELValue("#{pageFlowScope.idClient}", Long.class);
            clientFromPars = true;
            listenChangeIdClient(idClient);
        }
    }

    public void setSumAnnuitet(BigDecimal sumAnnuitet) {
    }

    public BigDecimal getSumAnnuitet() {
        return sumAnnuitet;
    }

    public void setMinPayment(BigDecimal minPayment) {
    }

    public BigDecimal getMinPayment() {
        return minPayment;
    }

    public void setTotalInterest(BigDecimal totalInterest) {
    }

    public BigDecimal getTotalInterest() {
        return totalInterest;
    }

    /**
     * Задает тип платежа по кредиту (Аннуитетный, Дифиринцированный)
     * @param paymentType
     */
    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setIsNewClient(Boolean isNewClient) {
        this.isNewClient = isNewClient;
    }

    public Boolean getIsNewClient() {
        return isNewClient;
    }

    /**
     * Задает сумму обеспечения
     * @param sumProvision
     */
    public void setSumProvision(BigDecimal sumProvision) {
        this.sumProvision = sumProvision;
    }

    public BigDecimal getSumProvision() {
        return sumProvision;
    }

    /**
     * Clearing resultsReady and every result field keeps old figures off the page once an input
     * changes. A null reportURL makes the next showReport build a new PDF.
     */
    @Override
    public String doChange() {
        resultsReady = false;
        sumAnnuitet = null;
        maxPayment = null;
        minPayment = null;
        totalInterest = null;
        effStav = null;
        reportURL = null;
        return null;
    }

    /**
     * Builds the calculation input from payment type, server date, term, product code, sum, the
     * period code "MONTH", a null argument and the credit program. The rate is not part of it and
     * goes separately in doCalc.
     */
    private PreLoanCalcEnteredData07 prepareParametersForCalc() {
        return new PreLoanCalcEnteredData07(paymentType, PbSystemData.getServerDate(), termLoan,
                ONLY_PRODUCT_CODE, sumLoan, "MONTH", null, kredProgram);
    }

    @Override
    public String doCalc() throws JRException, IOException {
        // The rate is passed next to the input object. All result fields are then filled from the
        // one returned object, and reportURL is reset so the report matches the new figures.
        calculatedDetails = ejbLogic.calcLoanParameters(prepareParametersForCalc(), prcStav);
        resultsReady = true;
        sumAnnuitet = calculatedDetails.getSumAnnuitet();
        maxPayment = calculatedDetails.getMaxPayment();
        minPayment = calculatedDetails.getMinPayment();
        totalInterest = calculatedDetails.getTotalSumPrc();
        effStav = calculatedDetails.getEffStav();
        reportURL = null;
        return null;
    }

    @Override
    public String addApplication() {
        try {
            // One map is used for the document fields and then, after clear, for the client
            // fields. For an existing client it reaches initiateClientFromCalc empty.
            Map<String, Object> fldValues = new TreeMap<String, Object>();
            fldValues.put("SumLoan", getSumLoan());
            fldValues.put("TermLoan", getTermLoan());
            fldValues.put("PrcStav", getPrcStav());
            // Payment type and credit program are stored as glossary ids, found by their codes.
            // Any exception from these lookups or later steps is handled by the catch below.
            fldValues.put("GashType", ejbGloss.find("GASHTYPE", paymentType).getId());
            fldValues.put("LoanProgram",
                          ejbGloss.find("LOANPROG", kredProgram).getId());
            // The application must exist before the client is initiated, because
            // initiateClientFromCalc takes it as its first argument.
            application = ejbDoc.initiate(PreloanConfig.DOC_CODE_APPLICATION, null, fldValues, PbSystemData.getServerDate());
            fldValues.clear();
            if (idClient == null) {
                fldValues.put("FamilyName", newClientFamilyName);
                fldValues.put("GivenName", newClientGivenName);
                fldValues.put("Patronic", newClientPatronic);
                fldValues.put("DocTypemain", newClientDocType);
                fldValues.put("PassportSeries", newClientDocSeries);
                fldValues.put("PassportNumber", newClientDocNumber);
            }
            mainApplicant = ejbLogic.initiateClientFromCalc(application, idClient, PbSystemData.getServerDate(),
                                                            fldValues);
            // Extra fields saved with the application; the collateral sum goes in only for the
            // AUTO and IPOT programs, so other programs save an empty map.
            Map<String, Object> fldAddValues = new HashMap<String, Object>();
            if (getIsProvisionLoanType()) {
                fldAddValues.put("SumProvision", sumProvision);
            }
            ejbLogic.saveApplication(application, mainApplicant, fldAddValues, false);
            return "AddApplication";
        } catch (Exception ex) {
            JSFUtils.logError(ex);
            return "";
        }
    }

    /**
     * Without a selected client, navigation goes to identification first instead of creating the
     * application.
     */
    public String addApplicationFromCalc() {
        if (idClient == null) {
            return "identification";
        }
        return addApplication();
    }

    /**
     * True only for the exact code "Annuitet"; a null payment type gives false.
     */
    public Boolean getIsAnnuitet() {
        return "Annuitet".equals(paymentType);
    }

    /**
     * Switching to a new client drops the selected id, so addApplication builds the client from
     * the entered fields, and clears the old name and document data. The document type is kept, so
     * its masks stay in step.
     */
    public void listenIsChangeNewClient(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue().equals(true)) {
            idClient = null;

            newClientFamilyName = null;
            newClientGivenName = null;
            newClientPatronic = null;
            newClientDocSeries = null;
            newClientDocNumber = null;
        }
    }

    /**
     * Reads the series or number pattern from the additional fields of the document-type glossary
     * entry that is valid on the server date, and turns it into an input mask. A field code other
     * than the two cases leaves the pattern null, and it is still passed to the converter. A null
     * type gives a null mask.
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
                default:
                    break;
            }
            return ejbService.convertDocSeriesNumberPatternToInputMask(pattern);
        } else {
            return null;
        }
    }

    /**
     * compareTo of -1 and 1 mean below and above, so both bounds are inclusive. With limits 10000
     * and 500000, 500000 passes and 9999 fails. The limits are fetched again on every call, not
     * taken from the constructor.
     */
    @Override
    public void validateSumLoan(FacesContext facesContext, UIComponent component, Object value) {
        BigDecimal val = (BigDecimal) value;
        if (val.compareTo(ejbLogic.obtainMinimumSum(PRODUCT_GLOSS_CODE, ONLY_PRODUCT_CODE, null)) == -1 ||
                val.compareTo(ejbLogic.obtainMaximumSum(PRODUCT_GLOSS_CODE, ONLY_PRODUCT_CODE, null)) == 1) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Неверная сумма кредита",
                                                          "Сумма кредита должна составлять " + sumBorders));
        }
    }

    /**
     * Inclusive range check. With limits 3 and 60, a term of 60 returns early and 61 falls through
     * to the exception.
     */
    @Override
    public void validateTermLoan(FacesContext facesContext, UIComponent component, Object value) {
        Integer val = (Integer) value;
        if (val >= ejbLogic.obtainMinimumTerm(PRODUCT_GLOSS_CODE, ONLY_PRODUCT_CODE, null) &&
                val <= ejbLogic.obtainMaximumTerm(PRODUCT_GLOSS_CODE, ONLY_PRODUCT_CODE, null)) {
            return;
        }
        throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Неверный срок кредита",
                                                      "Срок кредита должен составлять " + termBorders));
    }

    /**
     * "!= -1" means at least the minimum and "!= 1" means at most the maximum, so a rate equal to
     * either bound is accepted.
     */
    public void validateRate(FacesContext facesContext, UIComponent component, Object value) {
        BigDecimal val = (BigDecimal) value;
        if (val.compareTo(ejbLogic.obtainMinimumPrcStav(PRODUCT_GLOSS_CODE, ONLY_PRODUCT_CODE, null)) != -1 &&
                val.compareTo(ejbLogic.obtainMaximumPrcStav(PRODUCT_GLOSS_CODE, ONLY_PRODUCT_CODE, null)) != 1) {
            return;
        }
        throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Неверная ставка",
                                                      "Ставка должна составлять " + rateBorders));
    }

    /**
     * Two checks in order: a negative value fails first, then a value below the current loan sum
     * fails. With a sum of 300000, 250000 is rejected and 300000 is accepted. If sumLoan is null,
     * only the first check applies.
     */
    public void validateSumProvision(FacesContext facesContext, UIComponent component, Object value) {
        BigDecimal val = (BigDecimal) value;
        if (val.compareTo(BigDecimal.ZERO) == -1) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Неверная стоимость",
                                                          "Стоимость залога должна быть больше 0"));
        }
        if (sumLoan != null && val.compareTo(sumLoan) == -1) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Неверная стоимость",
                                                          "Стоимость залога не может быть меньше суммы кредита"));
        }
    }

    /**
     * The PDF is built only when no URL is cached, so repeated calls after one doCalc reuse the
     * same report. It takes the effective rate and schedule from calculatedDetails, and "NOINS" is
     * passed as it stands.
     */
    @Override
    public String showReport() throws JRException, IOException {
        if (reportURL == null) {
            JasperPrint report =
                ejbReport.obtainReport(sumLoan, prcStav, PbSystemData.getServerDate(),
                                       "NOINS", calculatedDetails.getEffStav(),
                                       calculatedDetails.getIspolnen());
            reportURL = ReportViewerPDF.obtainReportUrl(report, "PreloanCalcResults", null);
        }
        // The popup opens on every call, whether or not the report was just built.
        RichPopup.PopupHints hints = new RichPopup.PopupHints();
        reportPopup.show(hints);
        return null;
    }

    public String getRateBorders() {
        return rateBorders;
    }

    /**
     * Overrides the base listener to only store the id; the constructor relies on this when it
     * takes the id from the page flow.
     */
    @Override
    public void listenChangeIdClient(Long newVal) {
        idClient = newVal;
    }

    /**
     * Drops the collateral sum when the current program is not AUTO or IPOT, so a value entered
     * for another program is not saved by addApplication.
     */
    public void changeKredProgram(ValueChangeEvent valueChangeEvent) {
        if (!getIsProvisionLoanType()) {
            sumProvision = null;
        }
    }

    /**
     * AUTO and IPOT are the programs that carry a collateral sum; this decides if the sum is
     * saved, cleared and re-rendered.
     */
    public Boolean getIsProvisionLoanType() {
        return "AUTO".equals(kredProgram) ||
                "IPOT".equals(kredProgram);
    }

    public void setCntrlSumLoan(RichInputText cntrlSumLoan) {
        this.cntrlSumLoan = cntrlSumLoan;
    }

    public RichInputText getCntrlSumLoan() {
        return cntrlSumLoan;
    }

    public void setCntrlSumProvision(RichInputText cntrlSumProvision) {
        this.cntrlSumProvision = cntrlSumProvision;
    }

    public RichInputText getCntrlSumProvision() {
        return cntrlSumProvision;
    }

    /**
     * The sum is stored at once so validateSumProvision compares against the new amount. For
     * collateral programs the collateral field is shown and re-rendered so it can be checked
     * again.
     */
    public void listenChangeSumLoan(ValueChangeEvent valueChangeEvent) {
        sumLoan = (BigDecimal) valueChangeEvent.getNewValue();
        if (getIsProvisionLoanType()) {
            cntrlSumProvision.setRendered(true);
            AdfFacesContext.getCurrentInstance().addPartialTarget(cntrlSumProvision);
        }
    }

    public void listenChangeSumProvision(ValueChangeEvent valueChangeEvent) {
        sumProvision = (BigDecimal) valueChangeEvent.getNewValue();
        //Этот метод нужен что бы обновлялась сумма кредита
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrlSumLoan);
    }

    /**
     * Задает Фамилмю клиента
     * @param newClientFamilyName
     */
    public void setNewClientFamilyName(String newClientFamilyName) {
        this.newClientFamilyName = newClientFamilyName;
    }

    public String getNewClientFamilyName() {
        return newClientFamilyName;
    }

    /**
     * Задает Имя клиета
     * @param newClientGivenName
     */
    public void setNewClientGivenName(String newClientGivenName) {
        this.newClientGivenName = newClientGivenName;
    }

    public String getNewClientGivenName() {
        return newClientGivenName;
    }

    /**
     * Задает Отчество клиета
     * @param newClientPatronic
     */
    public void setNewClientPatronic(String newClientPatronic) {
        this.newClientPatronic = newClientPatronic;
    }

    public String getNewClientPatronic() {
        return newClientPatronic;
    }

    /**
     * Задает Тип документа клиента
     * @param newClientDocType
     */
    public void setNewClientDocType(Long newClientDocType) {
        this.newClientDocType = newClientDocType;
    }

    /**
     * The first read sets the Passport glossary id as the default type and fills both masks, so
     * the series and number fields have masks before any type change.
     */
    public Long getNewClientDocType() {
        if (newClientDocType == null) {
            newClientDocType = ejbGloss.find("DocType", "Passport").getId();
            setMaskDocSeries(getMaskDoc("SeriesPattern", newClientDocType));
            setMaskDocNumber(getMaskDoc("NumberPattern", newClientDocType));
        }
        return newClientDocType;
    }

    /**
     * Задает СЕрия документа клиента
     * @param newClientDocSeries
     */
    public void setNewClientDocSeries(String newClientDocSeries) {
        this.newClientDocSeries = newClientDocSeries;
    }

    public String getNewClientDocSeries() {
        return newClientDocSeries;
    }

    /**
     * Задает Номер документа клиента
     * @param newClientDocNumber
     */
    public void setNewClientDocNumber(String newClientDocNumber) {
        this.newClientDocNumber = newClientDocNumber;
    }

    public String getNewClientDocNumber() {
        return newClientDocNumber;
    }

    public void listenChangeIdClientPostIdentification(ValueChangeEvent valueChangeEvent) {
        Long newVal = (Long) valueChangeEvent.getNewValue();
    }

    /**
     * Слушает изменение поля Тип документа клиента
     * @param valueChangeEvent
     */
    public void changeDocType(ValueChangeEvent valueChangeEvent) {
        // A null type leaves the previous masks in place; otherwise both masks are rebuilt from
        // the chosen type's patterns.
        Long newVal = (Long) valueChangeEvent.getNewValue();
        if (newVal != null) {
            setMaskDocSeries(getMaskDoc("SeriesPattern", newVal));
            setMaskDocNumber(getMaskDoc("NumberPattern", newVal));
        }
    }

    /**
     * Задает Маску для Серия документа
     * @param maskDocSeries
     */
    public void setMaskDocSeries(String maskDocSeries) {
        this.maskDocSeries = maskDocSeries;
    }

    public String getMaskDocSeries() {
        return maskDocSeries;
    }

    /**
     * Задает Маску для Номера документа
     * @param maskDocNumber
     */
    public void setMaskDocNumber(String maskDocNumber) {
        this.maskDocNumber = maskDocNumber;
    }

    public String getMaskDocNumber() {
        return maskDocNumber;
    }

}
