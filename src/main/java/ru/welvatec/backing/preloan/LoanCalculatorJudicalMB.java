/*
 * Backs a loan calculator page for legal-entity borrowers. The user enters an INN or OGRN to find
 * a client, picks a product whose bounds clamp the sum and term, and then addApplication creates
 * and saves an application document for that client. listenChangeINN and listenChangeOGRN clear
 * idClient and call findClientNewParam, which searches local client documents. When nothing
 * matches, it starts an asynchronous load from the first active external service and keeps the
 * pending result in sparkResponseFuture. loadClientDataProgressListener then reads that result in
 * two stages: loadClientStage 1 searches for the company and stage 2 creates the client card. Both
 * stages share loadClientDataModel, docSparkId and typeServiceLoadData, so confirmAndAddClient
 * only works after a search has set them.
 */
package ru.welvatec.backing.preloan;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;

import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.context.AdfFacesContext;

import ru.welvatec.DefaultUpdateModel;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.preloan.spark.TemporalEntity.SparkResponseData;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.clients.ClientsMBSupport;

/**
 * Holds calculator state for one page session, exposed to the page through getters and setters. It
 * uses ejbDoc, ejbDocType, ejbGloss and ejbValidators from PbAbstractWebBeanWithTransport
 * alongside the three business references declared below.
 */
public class LoanCalculatorJudicalMB extends PbAbstractWebBeanWithTransport {

    /**
     * Server date taken once in the constructor. It is the effective date for every product-bound
     * and glossary lookup and for initiating the application.
     */
    protected java.sql.Date dat;

    protected PbDocument application;
    protected PbDocument mainApplicant;
    /**
     * Starts as true and is only stored and returned through its accessors here.
     */
    protected Boolean canAlterUnput = true;

    protected Long idClient;
    protected String clientTypeCode;

    protected String calcInn;
    protected String calcOgrn;
    protected String calcLoanProduct;
    /**
     * The zero sum and zero term act as "not chosen yet": installNewProduct replaces them with the
     * product maximums.
     */
    protected BigDecimal calcLoanSum = BigDecimal.ZERO;
    protected Integer calcLoanTerm = 0;
    /**
     * Display text rebuilt by installNewProduct, for example "От 100 000 до 5 000 000 руб." for
     * the sum, and "От 3 до 36" plus the term unit name for the term.
     */
    private String calcSumBorders;
    private String calcTermBorders;
    private String valutaVisibleName;

    /**
     * Glossary code under which loan products and their add fields are looked up; the constructor
     * sets it to "LOANPROD".
     */
    protected String productGlossCode;
    protected String typeTermLoanName;
    /**
     * Id and short name of the product's term-type glossary record, set by installNewProduct. The
     * name is also the unit shown in validateTermLoan messages.
     */
    protected Long typeTermLoanId;

    protected Boolean canDropDownClientSelector; //признак отображения списка найденных по заданным условиям клиентов
    protected List<PbDocument> listClientsFound; // список найденных по заданным условиям клиентов

    private List<SelectItem> listCompanyInfoFound; //список найденных данных по юрлицу из партнера
    private DefaultUpdateModel loadClientDataModel;
    /**
     * Pending result of the current external-service call. Each stage replaces it, and
     * loadClientDataProgressListener reads it with a blocking get.
     */
    private Future<SparkResponseData> sparkResponseFuture;
    private Boolean loadClientDataProgressRendered;
    private Integer loadClientStage; //1 - идет поиск, 2- идет создание карточки юридического лица
    private String typeServiceLoadData; //тип загрузки данных
    /**
     * Report document id returned by the search stage. It is passed back on the creation call so
     * both stages refer to the same report.
     */
    private Long docSparkId;
    /**
     * Company id chosen by the user from listCompanyInfoFound when the search returned several
     * companies; confirmAndAddClient sends it to the creation call.
     */
    private String newClientSparkId;
    /**
     * True only when the client id came from the page flow scope at construction.
     */
    private Boolean clientFromPars = false;

    //Методы доступа к ЕЖБ
    protected preloanGeneralLogic ejbLogic
            = (preloanGeneralLogic) PbTransportUtils.getEjb(preloanGeneralLogic.class);
    /**
     * Client-side business logic, used here only to attach the borrower role to the legal entity.
     */
    protected ClientsGeneralLogic ejbClientLogic
            = (ClientsGeneralLogic) PbTransportUtils.getEjb(ClientsGeneralLogic.class);

    /**
     * Support logic for checking whether external services are active and for the asynchronous
     * search and client-creation calls.
     */
    protected ClientsMBSupport ejbClMBSupport
            = (ClientsMBSupport) PbTransportUtils.getEjb(ClientsMBSupport.class);

    /**
     * dat and clientTypeCode are set first because updateClientFormInfo needs clientTypeCode to
     * find the INN and OGRN field descriptions.
     */
    public LoanCalculatorJudicalMB() {
        this.dat = PbSystemData.getServerDate();
        clientTypeCode = obtainclientTypeCode();
        JSFUtils.setELValue("#{pageFlowScope.showHistoryButtons}", false);
        // Установим видимую часть названия валюты (руб.)
        setValutaVisibleName("руб.");
        productGlossCode = "LOANPROD";
        canDropDownClientSelector = false;
        // A client id passed through pageFlowScope fills INN and OGRN at once and marks the client
        // as preset through clientFromPars.
        if (idClient == null && (JSFUtils.getELValue("#{pageFlowScope.idClient}", Long.class) != null)){
            // Клиент передан в параметрах потока - сразу подставляем его данные
            this.idClient = (Long) JSFUtils.getELValue("#{pageFlowScope.idClient}", Long.class);
            updateClientFormInfo(idClient);
            refreshClientDetails();
            this.clientFromPars = true;
        }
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

    public void setIdClient(Long idClient) {
        this.idClient = idClient;
    }

    public Long getIdClient() {
        return idClient;
    }

    public void setClientTypeCode(String clientTypeCode) {
        this.clientTypeCode = clientTypeCode;
    }

    public String getClientTypeCode() {
        return clientTypeCode;
    }

    public void setCalcInn(String calcInn) {
        this.calcInn = calcInn;
    }

    public String getCalcInn() {
        return calcInn;
    }

    public void setCalcOgrn(String calcOgrn) {
        this.calcOgrn = calcOgrn;
    }

    public String getCalcOgrn() {
        return calcOgrn;
    }

    public void setCalcSumBorders(String calcSumBorders) {
        this.calcSumBorders = calcSumBorders;
    }

    public String getCalcSumBorders() {
        return calcSumBorders;
    }

    public void setCalcTermBorders(String calcTermBorders) {
        this.calcTermBorders = calcTermBorders;
    }

    public String getCalcTermBorders() {
        return calcTermBorders;
    }

    public String getTypeTermLoanName() {
        return typeTermLoanName;
    }

    public void setCalcLoanProduct(String calcLoanProduct) {
        this.calcLoanProduct = calcLoanProduct;
    }

    public String getCalcLoanProduct() {
        return calcLoanProduct;
    }

    // Отбор юр лиц
    public void otborClient(List items, Date dat, PbDocFilterParameters fpars, Object obParam) {
        // Filter callback for the client selector. It replaces the candidate list with the clients
        // stored by findClientNewParam when several matched; if none are stored, items pass
        // through unchanged.
        if (listClientsFound != null) {
            items.clear();
            items.addAll(listClientsFound);
        }
    }

    public void setCalcLoanSum(BigDecimal calcLoanSum) {
        this.calcLoanSum = calcLoanSum;
    }

    public BigDecimal getCalcLoanSum() {
        return calcLoanSum;
    }

    public void setCalcLoanTerm(Integer calcLoanTerm) {
        this.calcLoanTerm = calcLoanTerm;
    }

    public Integer getCalcLoanTerm() {
        return calcLoanTerm;
    }

    public void setValutaVisibleName(String valutaVisibleName) {
        this.valutaVisibleName = valutaVisibleName;
    }

    public String getValutaVisibleName() {
        return valutaVisibleName;
    }


    public void setCanDropDownClientSelector(Boolean canDropDownClientSelector) {
        this.canDropDownClientSelector = canDropDownClientSelector;
    }

    public Boolean getCanDropDownClientSelector() {
        return canDropDownClientSelector;
    }

    public void listenChangeIdClient(ValueChangeEvent valueChangeEvent) {
        // Choosing a client fills INN and OGRN from its card, and clearing the choice blanks both.
        // The field is assigned after the lookup, which works from its argument.
        Long newVal = (Long) valueChangeEvent.getNewValue();
        if (newVal != null) {
            updateClientFormInfo(newVal);
        } else {
            setCalcInn(null);
            setCalcOgrn(null);
        }
        idClient = newVal;
        refreshClientDetails();
    }

    protected void updateClientFormInfo(Long idDoc) {
        // Loads only the INN and OGRN fields of the client document. A null field leaves the
        // current calcInn or calcOgrn unchanged rather than clearing it.
        List<PbDocumentFieldDescription> lstFields = new ArrayList<PbDocumentFieldDescription>();
        lstFields.add(ejbDocType.findField(clientTypeCode, "INN"));
        lstFields.add(ejbDocType.findField(clientTypeCode, "OGRN"));
        PbDocument client = ejbDoc.find(idDoc, lstFields);
        if (client.obtainFieldValue("INN") != null) {
            setCalcInn((String) (client.obtainFieldValue("INN")));
        }
        if (client.obtainFieldValue("OGRN") != null) {
            setCalcOgrn((String) (client.obtainFieldValue("OGRN")));
        }
    }

    protected void refreshClientDetails() {
        // The three refresh helpers re-render the regions with ids pflDoc (client details),
        // pflMain (main group) and pflCalc (sum and term).
        refreshComponent("pflDoc");
    }

    protected void refreshMainGroup() {
        refreshComponent("pflMain");
    }

    protected void refreshCaclAndTerm() {
        refreshComponent("pflCalc");
    }

    protected void refreshComponent(String compName) {
        // Forces the component to render and registers it as a partial target, so only this region
        // is redrawn in the partial-page response.
        UIComponent comp = JSFUtils.findComponent(compName);
        comp.setRendered(true);
        AdfFacesContext.getCurrentInstance().addPartialTarget(comp);
    }

    public void setCanAlterUnput(Boolean canAlterUnput) {
        this.canAlterUnput = canAlterUnput;
    }

    public Boolean getCanAlterUnput() {
        return canAlterUnput;
    }

    // Смена продукта изменяет границы по сумме и по сроку

    public void changeProduct(ValueChangeEvent valueChangeEvent) {
        // A cleared selection (null) does nothing, so the previous bounds and values stay on
        // screen.
        String newVal = (String) valueChangeEvent.getNewValue();
        if (newVal != null) {
            installNewProduct(newVal);
            refreshCaclAndTerm();
        }
    }

    public void installNewProduct(String productCode) {
        // Returns early when the product is unchanged, including null to null, so the bounds are
        // not fetched again and the user's sum and term are not re-clamped.
        if (productCode == null) {
            if (calcLoanProduct == null) {
                return;
            }
            calcLoanProduct = productCode;
        } else {
            if (productCode.equals(calcLoanProduct)) {
                return;
            }
            calcLoanProduct = productCode;
        }
        // With no product, all bounds stay zero, the borders read "От 0 до 0", and sum and term
        // are clamped to 0.
        BigDecimal maxSum = BigDecimal.ZERO;
        BigDecimal minSum = BigDecimal.ZERO;
        Integer maxTerm = 0;
        Integer minTerm = 0;
        if (calcLoanProduct != null) {
            minSum = (BigDecimal) ejbLogic.obtainMinimumSum(productGlossCode, calcLoanProduct, dat);
            maxSum = (BigDecimal) ejbLogic.obtainMaximumSum(productGlossCode, calcLoanProduct, dat);
            maxTerm = (Integer) ejbLogic.obtainMaximumTerm(productGlossCode, calcLoanProduct, dat);
            minTerm = (Integer) ejbLogic.obtainMinimumTerm(productGlossCode, calcLoanProduct, dat);
        }

        //Форматирование суммы
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
        // Number format of the default locale with a space as grouping separator, so 5000000 is
        // formatted with spaces between thousands groups.
        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(' ');
        formatter.setDecimalFormatSymbols(symbols);

        //Корректировка границ выбранного продукта
        calcSumBorders = "От " + formatter.format(minSum) + " до " + formatter.format(maxSum) + " руб.";
        calcTermBorders = "От " + minTerm + " до " + maxTerm;

        // Корректировка суммы кредита - если сумма выбрана с запасом то ставим граничное значение
        if (calcLoanSum.compareTo(BigDecimal.ZERO) < 1) {
            calcLoanSum = maxSum;
        } else if (calcLoanSum.compareTo(maxSum) == 1) {
            calcLoanSum = maxSum;
        } else if (calcLoanSum.compareTo(minSum) == -1) {
            calcLoanSum = minSum;
        }

        // Корректировка срока - если срок выбран с запасом то ставим граничное значение
        if (calcLoanTerm.equals(0)) {
            calcLoanTerm = maxTerm;
        } else if (calcLoanTerm.intValue() < minTerm) {
            calcLoanTerm = minTerm;
        } else if (calcLoanTerm.intValue() > maxTerm) {
            calcLoanTerm = maxTerm;
        }

        if (calcLoanProduct != null) {
            // The product's TermType add field holds the id of a term-type glossary record. Its
            // ShortName is appended to the term borders; when the record is not found, the id is
            // null and the name is empty.
            Glossary prodRec = ejbGloss.find(productGlossCode, calcLoanProduct);
            Glossary termType = ejbGloss.find((Long) prodRec.obtainAddFieldValue("TermType"), dat);
            typeTermLoanId = termType == null ? null : termType.getId();
            typeTermLoanName = termType == null ? "" : (String) termType.obtainAddFieldValue("ShortName");
            calcTermBorders = calcTermBorders + " " + typeTermLoanName;
        }
    }

    public void filterProductAdditionally(List items, Date dat, String filter) {
        // Removes products in place through the iterator: first any whose PROGRAM record is not
        // flagged JudicalUseOnly, then any not flagged MFO in MFO mode, or not flagged Banc
        // otherwise.
        Iterator<Glossary> itr = items.iterator();
        // A null MFO mode counts as bank mode.
        Boolean mfo = Boolean.TRUE.equals(PbSystemData.getMfoMode());
        while (itr.hasNext()) {
            Glossary item = itr.next();
            Glossary prog = ejbGloss.find((Long) item.obtainAddFieldValue("PROGRAM"), dat);
            if (!Boolean.TRUE.equals(prog.obtainAddFieldValue("JudicalUseOnly"))) {
                itr.remove();
                continue;
            }
            if (mfo) {
                if (!Boolean.TRUE.equals(prog.obtainAddFieldValue("MFO"))) {
                    itr.remove();
                }
            } else {
                if (!Boolean.TRUE.equals(prog.obtainAddFieldValue("Banc"))) {
                    itr.remove();
                }
            }
        }
    }


    public String clearAndExit() {
        // Clears the calculator before returning the "back" navigation outcome.
        clearParams();
        return "back";
    }

    protected void clearParams() {
        // Resets the calculator inputs, borders and client search results. application and
        // mainApplicant keep their values.
        calcInn = null;
        calcOgrn = null;
        idClient = null;
        calcLoanProduct = null;
        calcLoanSum = BigDecimal.ZERO;
        calcLoanTerm = 0;
        calcSumBorders = null;
        calcTermBorders = null;
        canDropDownClientSelector = null;
        listClientsFound = null;
        listCompanyInfoFound = null;
        PbTransportUtils.clear();
    }

    public String addApplication() {
        // Loads the borrower by idClient and builds the application fields from the calculator
        // values and the product glossary record. The rate defaults to the product's BASESTAV
        // value, and the issuing method is the BANKACCOUNT glossary entry.
        try {
            mainApplicant = ejbDoc.find(idClient);
            Map<String, Object> fldValues = new HashMap<String, Object>();
            fldValues.put("SumLoan", calcLoanSum);
            fldValues.put("TermLoan", calcLoanTerm);
            Glossary prodRec = ejbGloss.find(productGlossCode, calcLoanProduct);
            fldValues.put("LoanProduct", prodRec.getId());
            fldValues.put("GashType", ((Long) prodRec.obtainAddFieldValue("GashType")));
            fldValues.put("TermType", ((Long) prodRec.obtainAddFieldValue("TermType")));
            fldValues.put("PrcStav", (BigDecimal) prodRec.obtainAddFieldValue("BASESTAV")); // По умолчанию базовая ставка
            fldValues.put("RateInterestType", prodRec.obtainAddFieldValue("RateBaseType"));
            fldValues.put("IssuingMethod", ejbGloss.find("IssuingMethod", "BANKACCOUNT").getId());
            // The application is saved with its number and the client attached as its borrower.
            application = ejbDoc.initiate(PreloanConfig.DOC_CODE_APPLICATION_JUDICAL, null, fldValues, dat);
            // Привяжем юрлицо как Заемщика
            ejbClientLogic.attachJudicalEntityRole(mainApplicant, ejbGloss.find("JudicalEntityRoles", "Debtor").getId());
            // The new application is handed to LoanApplicationListMB.editItem before clearParams
            // runs. It then returns "addNewApp"; any failure shows a message and returns "", which
            // keeps the user on the page.
            ejbLogic.saveApplication(application, mainApplicant, null, null);
            JSFUtils.setELValue("#{pageFlowScope.LoanApplicationListMB.editItem}", application);
            clearParams();
            return "addNewApp";
        } catch (Exception ex) {
            // Uses the message of the underlying cause, or the cause's class name when that
            // message is null, so the error text is never "null".
            Throwable cause = BusinessLogicException.obtainCause(ex);
            String message = cause.getMessage();
            if (message == null) {
                message = cause.getClass().getName();
            }
            JSFUtils.logError("Ошибка", "В процессе создания заявки произошла ошибка: " + message, ex);
            return "";
        }
    }

    public void validateINN(FacesContext facesContext, UIComponent uIComponent, Object object) {
        String[] err;
        // The validator returns a summary in err[0] and a detail in err[1]; a non-null summary
        // fails validation. The component must be a RichInputText because its label is used in the
        // message.
        err = ejbValidators.validateINN((String) object, ((RichInputText) uIComponent).getLabel(), true, true);
        if (err[0] != null) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1]));
        }
    }

    public void validateOGRN(FacesContext facesContext, UIComponent uIComponent, Object object) {
        String[] err;
        // Same contract as validateINN, with the OGRN check and one flag instead of two.
        err = ejbValidators.validateOGRN((String) object, ((RichInputText) uIComponent).getLabel(), true);
        if (err[0] != null) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1]));
        }
    }

    public void validateSumLoan(FacesContext facesContext, UIComponent uIComponent, Object object) {
        BigDecimal val = (BigDecimal) object;
        BigDecimal minSum, maxSum;
        // Bounds are re-read for the current product and dat rather than taken from
        // calcSumBorders. Both ends are inclusive: with min 100000 and max 5000000, both 100000
        // and 5000000 pass, while 99999.99 fails.
        minSum = (BigDecimal) ejbLogic.obtainMinimumSum(productGlossCode, calcLoanProduct, dat);
        maxSum = (BigDecimal) ejbLogic.obtainMaximumSum(productGlossCode, calcLoanProduct, dat);
        // toPlainString in the message prints the bounds without grouping, unlike calcSumBorders.
        if (val.compareTo(minSum) == -1 || val.compareTo(maxSum) == 1) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                    "Неверная сумма кредита",
                    ((RichInputText) uIComponent).getLabel() + " сумма кредита должна быть от " + minSum.toPlainString() + " до " +
                            maxSum.toPlainString() + " " + valutaVisibleName));
        }
    }

    public void validateTermLoan(FacesContext facesContext, UIComponent uIComponent, Object object) {
        Integer val = (Integer) object;
        Integer maxTerm, minTerm;
        // Inclusive term bounds, as for the sum: with min 3 and max 36, a term of 36 passes and 37
        // fails. The unit in the message is typeTermLoanName from the last installNewProduct.
        maxTerm = (Integer) ejbLogic.obtainMaximumTerm(productGlossCode, calcLoanProduct, dat);
        minTerm = (Integer) ejbLogic.obtainMinimumTerm(productGlossCode, calcLoanProduct, dat);
        if (val < minTerm || val > maxTerm) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                    "Неверный срок кредита",
                    ((RichInputText) uIComponent).getLabel() + " срок кредита должен быть от " + minTerm + " до " +
                            maxTerm + " " + typeTermLoanName));
        }
    }

    public void listenChangeINN(ValueChangeEvent valueChangeEvent) {
        String newVal = (String) valueChangeEvent.getNewValue();
        String oldVal = (String) valueChangeEvent.getOldValue();
        // Blank or unchanged input is ignored. Otherwise idClient is cleared, because
        // findClientNewParam only searches when no client is selected.
        if (PbUtils.isStringEmpty(newVal) || newVal.equals(oldVal)) return;
        calcInn = newVal;
        idClient = null;
        findClientNewParam("INN", newVal);
    }


    public void listenChangeOGRN(ValueChangeEvent valueChangeEvent) {
        String newVal = (String) valueChangeEvent.getNewValue();
        String oldVal = (String) valueChangeEvent.getOldValue();
        // Same flow as listenChangeINN, keyed on OGRN.
        if (PbUtils.isStringEmpty(newVal) || newVal.equals(oldVal)) return;
        calcOgrn = newVal;
        idClient = null;
        findClientNewParam("OGRN", newVal);
    }

    public Boolean getLoadClientDataProgressRendered() {
        // Defaults lazily to false so the page never gets null for the progress indicator.
        if (loadClientDataProgressRendered == null) {
            loadClientDataProgressRendered = false;
        }
        return loadClientDataProgressRendered;
    }

    public void setLoadClientDataModel(DefaultUpdateModel loadClientDataModel) {
        this.loadClientDataModel = loadClientDataModel;
    }

    public DefaultUpdateModel getLoadClientDataModel() {
        return loadClientDataModel;
    }

    public void setListCompanyInfoFound(List<SelectItem> listCompanyInfoFound) {
        this.listCompanyInfoFound = listCompanyInfoFound;
    }

    public List<SelectItem> getListCompanyInfoFound() {
        return listCompanyInfoFound;
    }

    public void setDocSparkId(Long docSparkId) {
        this.docSparkId = docSparkId;
    }

    public Long getDocSparkId() {
        return docSparkId;
    }

    public void setNewClientSparkId(String newClientSparkId) {
        this.newClientSparkId = newClientSparkId;
    }

    public String getNewClientSparkId() {
        return newClientSparkId;
    }

    /**
     * Called repeatedly while the progress indicator is rendered, and blocks on the pending
     * result. An error result ends loading. In stage 2 a created client becomes the selected
     * borrower. In stage 1 no match ends with a message; several matches build a choice list for
     * confirmAndAddClient; exactly one switches to stage 2 and starts creation at once.
     */
    public void loadClientDataProgressListener(ActionEvent actionEvent) {
        try {
            SparkResponseData sparkData = this.sparkResponseFuture.get();
            if (sparkData.getError() != null) {
                // The full error object is logged, while only its text is shown to the user.
                Logger.getLogger(JSFUtils.class.getName())
                        .logp(Level.WARNING, "JudicalEntityListMB", "loadClientDataProgressListener", sparkData.getErrorObj().getMessage(), sparkData.getErrorObj());
                cancelLoadProgressAndViewMsg(FacesMessage.SEVERITY_ERROR,
                                             "В процессе поиска информации по клиенту произошла ошибка: " + sparkData.getError());
            } else if (loadClientStage == 2) {
                PbDocument newClientFromSpark = sparkData.getDocClient();
                if (newClientFromSpark != null) {
                    // Hides the progress indicator and makes the created client the borrower. It
                    // also drops the company choice list and fills INN and OGRN from the new card.
                    this.loadClientDataProgressRendered = false;
                    this.idClient = newClientFromSpark.getId();
                    this.mainApplicant = newClientFromSpark;
                    this.listCompanyInfoFound = null;
                    updateClientFormInfo(idClient);
                    refreshComponent("db1");
                } else {
                    cancelLoadProgressAndViewMsg(FacesMessage.SEVERITY_ERROR,
                                                 "В процессе создания записи о клиенте произошла ошибка.");
                }
            } else {
                Map<String, String> mapCompanies = sparkData.getMapCompanies();
                this.docSparkId = sparkData.getSparkDocId();
                if (mapCompanies == null || mapCompanies.size() == 0) {
                    cancelLoadProgressAndViewMsg(FacesMessage.SEVERITY_INFO,
                                                 "Не найдена информация по юр.лицу с указанными данными");
                } else if (mapCompanies.size() > 1) {
                    listCompanyInfoFound = new ArrayList<SelectItem>();
                    // Each SelectItem uses the company id as its value and the map entry as its
                    // label; the chosen id comes back through setNewClientSparkId.
                    for (String idCompany: mapCompanies.keySet()) {
                        SelectItem itm = new SelectItem();
                        itm.setValue(idCompany);
                        itm.setLabel(mapCompanies.get(idCompany));
                        this.listCompanyInfoFound.add(itm);
                    }
                    cancelLoadProgressAndViewMsg(FacesMessage.SEVERITY_INFO,
                                                 "По указанным данным найдено более одного клиента.");
                } else if (mapCompanies.size() == 1){
                    // The progress model restarts at 60 of 100 for the creation step. The
                    // indicator stays rendered, so this listener runs again for the stage 2
                    // result. The loop runs exactly once because the map has one entry.
                    this.loadClientStage = 2;
                    this.loadClientDataModel.reset();
                    this.loadClientDataModel.setMax(100);
                    this.loadClientDataModel.setVal(60);
                    for (String idCompany: mapCompanies.keySet()) {
                        this.sparkResponseFuture = ejbClMBSupport.complexCreateClientFromExternalReport(typeServiceLoadData, loadClientDataModel,
                                                                              false, clientTypeCode,
                                                                              idCompany, docSparkId,
                                                                              "Обновление данных...");
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a failed or interrupted get, also hides the progress
            // indicator and resets the stage.
            JSFUtils.logError(e, false);
            cancelLoadProgressAndViewMsg(FacesMessage.SEVERITY_ERROR,
                                         "В процессе поиска информации по клиенту произошла ошибка: " + PbUtils.obtainCause(e).getMessage());
        }

    }

    /**
     * Ends a load: hides the progress indicator and sets loadClientStage back to 1 so the next
     * result is read as a search. It refreshes all four regions and shows the message, titled
     * "Ошибка" for error severity and "Внимание" otherwise.
     */
    private void cancelLoadProgressAndViewMsg(FacesMessage.Severity severity, String msg) {
        this.loadClientDataProgressRendered = false;
        this.loadClientStage = 1;
        refreshMainGroup();
        refreshCaclAndTerm();
        refreshClientDetails();
        refreshComponent("db1");
        String title = "Внимание";
        if (FacesMessage.SEVERITY_ERROR.equals(severity)) {
            title = "Ошибка";
        }
        JSFUtils.addMessage(null, new FacesMessage(severity, title, msg));
    }


    public String confirmAndAddClient() {
        // Starts client creation for the company the user picked, reusing docSparkId and
        // loadClientDataModel from the earlier search. The result is handled by
        // loadClientDataProgressListener in stage 2, and "" keeps the current page.
        this.loadClientDataProgressRendered = true;
        this.loadClientStage = 2;
        this.loadClientDataModel.reset();
        this.sparkResponseFuture = ejbClMBSupport.complexCreateClientFromExternalReport(typeServiceLoadData, loadClientDataModel,
                                                              true, clientTypeCode,
                                                              newClientSparkId, docSparkId,
                                                              "Загрузка карточки клиента...");

        return "";
    }

    protected void findClientNewParam(String fldName, String fldValue) {
        try {
            // Searches only when no client is selected; the INN and OGRN listeners clear idClient
            // first. Both INN and OGRN are used as equality filters when both are filled, and
            // documents in the DELETED state are excluded.
            if (idClient == null) {
                Long typeDClient = ejbDocType.find(clientTypeCode).getId();
                Set<Long> stateExcludeIdSet = new HashSet<Long>();
                stateExcludeIdSet.add(ejbDocType.findState(typeDClient, "DELETED").getId());
                Map<String, Set> fldEquals = new HashMap<String, Set>();
                // A new set is created for INN, so each field gets its own value set.
                Set set = new HashSet();
                // Ends as "INN" when INN is filled (even if OGRN is too), "OGRN" when only OGRN is
                // filled, and "" when neither is.
                String firstSearchField = "";
                if (!PbUtils.isStringEmpty(calcOgrn)) {
                    set.add(calcOgrn);
                    fldEquals.put("OGRN", set);
                    firstSearchField = "OGRN";
                }
                if (!PbUtils.isStringEmpty(calcInn)) {
                    set = new HashSet();
                    set.add(calcInn);
                    fldEquals.put("INN", set);
                    firstSearchField = "INN";
                }
                List<PbDocument> lstClientFromBase = ejbDoc.findAll(typeDClient, null, fldEquals, null, null, stateExcludeIdSet, firstSearchField, null);
                if (lstClientFromBase.size() == 0) {
                    this.typeServiceLoadData = null;
                    // The first active service in this fixed order is used; when none is active,
                    // the user gets an error message instead.
                    if (ejbClMBSupport.obtainExternalServiceActivity("SPARK")) {
                        this.typeServiceLoadData = "SPARK";
                    } else if (ejbClMBSupport.obtainExternalServiceActivity("INTEGRUM")) {
                        this.typeServiceLoadData = "INTEGRUM";
                    } else if (ejbClMBSupport.obtainExternalServiceActivity("KONTUR")) {
                        this.typeServiceLoadData = "KONTUR";
                    }

                    if (typeServiceLoadData != null) {
                        loadClientStage = 1;
                        loadClientDataProgressRendered = true;
                        // A new progress model is created for each search; the single-match path
                        // and confirmAndAddClient reuse it.
                        loadClientDataModel = new DefaultUpdateModel();
                        // Blank INN or OGRN values are passed as null.
                        sparkResponseFuture = ejbClMBSupport.loadExternalServiceClientData(typeServiceLoadData, loadClientDataModel, true, null, !PbUtils.isStringEmpty(calcInn) ? calcInn : null, !PbUtils.isStringEmpty(calcOgrn) ? calcOgrn : null);
                    } else {
                        JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Внимание", "Не найдена информация в системе по клиенту с указанными данными"));
                    }
                } else if (lstClientFromBase.size() == 1) {
                    // A single match becomes the borrower directly and hides the client drop-down.
                    idClient = lstClientFromBase.get(0).getId();
                    mainApplicant = lstClientFromBase.get(0);
                    this.canDropDownClientSelector = false;
                    this.listClientsFound = null;
                } else if (lstClientFromBase.size() > 1) {
                    JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Внимание",
                            "По указанным данным в системе найдено более одного клиента."));
                    // Several matches open the drop-down, which gets its items through
                    // otborClient.
                    this.canDropDownClientSelector = true;
                    this.listClientsFound = new ArrayList<>();
                    this.listClientsFound.addAll(lstClientFromBase);
                }

                if (idClient != null) {
                    updateClientFormInfo(idClient);
                }
                refreshMainGroup();
                refreshClientDetails();
            }
            // db1 is refreshed on every call, including when no search was done and when the
            // search failed.
            refreshComponent("db1");
        } catch (Exception ex) {
            refreshComponent("db1");
            JSFUtils.logError("Ошибка", "В процессе поиска информации по клиенту произошла ошибка: ", ex);
        }
    }

    public Boolean getClientFromPars() {
        return clientFromPars;
    }

    public Boolean getMfoMode() {
        return PbSystemData.getMfoMode();
    }

    public List<PbDocument> getListClientsFound() {
        return listClientsFound;
    }

    protected String obtainclientTypeCode() {
        // Protected hook called from the constructor. Its code decides the document type used for
        // client searches and for INN and OGRN field lookups.
        return PreloanConfig.DOC_CODE_JUDICAL_ENTITY;
    }

    public Boolean getBlockOgrn(){
        // Fixed page settings: OGRN is never blocked, names are shown from NameShort, filtering
        // uses NameShort and INN, and the product field label is constant.
        return false;
    }

    public String getNameFieldCodes(){
        return "NameShort";
    }

    public String getFilterFieldCodes(){
        return "NameShort,INN";
    }

    public String getProductLabel(){
        return "Кредитный продукт";
    }
}
