/*
 * Backs the edit screen of a loan application whose main applicant is a legal-entity client,
 * building on ApplicationEditMB. The constructor loads co-applicants, applies the current loan
 * product's limits, fills the addable client types and then builds the tab model, whose callbacks
 * read getAllApplicants. Many getters compute a value on first read and cache it in a field; the
 * add and delete listeners clear those caches (clearAddClientVars sets refreshRoles, refreshTabs
 * refreshes the tab model) so the next render rebuilds them. Other handlers send requests to the
 * SparkRecord and IntegrumRecord services, list their finished records for viewing, and render
 * JasperReports PDFs shown in repPopup.
 */
package ru.welvatec.backing.preloan.schema01;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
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
import javax.sql.rowset.serial.SerialException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.myfaces.trinidad.util.ComponentReference;
import org.xml.sax.SAXException;

import padeg.lib.Padeg;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.backing.MultiMediaBrowseMB;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.TemporalEntity.CoApplicant;
import ru.welvatec.preloan.kontur.KonturReqType;
import ru.welvatec.servlet.PbMultimediaServlet;
import ru.welvatec.servlet.ReportViewerPDF;
import ru.welvatec.tabs.preloan.LoanAppJudicalTabsModel;

/**
 * Many Boolean and List fields below stay null until their getter first runs, then hold the cached
 * result; setting one back to null makes the next read compute it again.
 */
public class AppJudicalEditMB extends ApplicationEditMB {
    /**
     * Display text of the allowed PrcStav range, written by installNewProduct. Because it starts
     * null, installNewProduct does not take its early return for an unchanged product on first
     * load.
     */
    private String prcStavBorders;
    /**
     * Cached by getCanViewButtonResponsible; doSaveNewResponsible sets it to false after a
     * successful save so the button hides.
     */
    private Boolean canViewButtonResponsible;
    
    /**
     * Id of the existing client picked in the add dialog; null means a new client is being
     * entered, which listenAddClient passes on as addClientId == null.
     */
    protected Long addClientId;
    protected String clientTypeCode; //код типа самого клента - юрлицо или физлицо    
    /**
     * Id of the document type for the legal-entity code, looked up once in the constructor.
     */
    protected Long clientTypD; //код типа самого клента - юрлицо или физлицо
    protected Boolean canAddClient;
    private Boolean canAddSparkRecord;
    private Boolean canAddIntegrumRecord;
    private Boolean canAddKonturRecord;
    private Boolean canViewSparkRecord;
    private Boolean canViewIntegrumRecord;
    private Boolean canViewKonturRecord;    
    /**
     * Popup for external-service reports; doStartSpark and doStartIntegrum either cancel it or
     * keep it rendered and repaint it.
     */
    private RichPopup cntrPopSparkRep;
    /**
     * Null means unknown; getSparkRecordExist then runs getSparkList, which sets it to false or
     * true.
     */
    private Boolean sparkRecordExist;
    private Boolean integrumRecordExist;
    /**
     * Record picked for viewing; getSparkList presets it to the newest finished record in its
     * sorted list.
     */
    private Long sparkDocId;
    /**
     * Finished service records as select items, newest first; null means getSparkList rebuilds it
     * on the next read.
     */
    private List<SelectItem> sparkList;
    private Date sparkDateStartSelectHistory; // дата начала периода для которой берем историю клиента    

    private String reportURL;
    private RichPopup repPopup;
    private String reportName;    

    private PbDocument similarClientDoc; //документ клиента, для которого проводится поиск похожих

    private Long similarParentClientDocId; //Id клиента-файлового шкафа, где расположен файл, выбранный для прикрепления

    private MultiMediaBrowseMB mmBean;
    protected List<PbDocument> allApplicantDocs;

    /**
     * Cache for getAllJudicalApplicants, rebuilt when null or when refreshJudicalApplicants is
     * set.
     */
    private List<CoApplicant> allJudicalApplicants;

    /**
     * Applicant that the service and report dialogs act on; getSparkList, doStartSpark and
     * doStartIntegrum dereference it, so it must be set before they run.
     */
    private CoApplicant repChoosenApplicant;
    /**
     * Report type code from the page. It drives obtainSparkReportCode, the switch in doRep, the
     * title chosen in doReportSparkListen and the specialviewer rule in
     * obtainMultimediaUrlSpecial.
     */
    private String reptype;
    private String reptypeKontur;

    /**
     * Service availability flags, each fetched from its service once and then cached for the
     * bean's life.
     */
    private Boolean sparkActivity;
    private Boolean integrumActivity;
    private Boolean konturActivity;

    /**
     * True when the new client comes from one of the main applicant's representatives;
     * listenChangeAddNewClient and listenChangeAddFromRepresentative keep it exclusive with
     * addNewClientSelected.
     */
    private Boolean addNewFromRepresentative;
    private Long addClientIdFromRepresentative;
    private Long addClientEmployerId;

    /**
     * Read from the product glossary's "MaxPoruchitels" add field by getMaxPoruch and refreshed by
     * installNewProduct.
     */
    private Integer maxPoruch;

    /**
     * Client id to a map from connector type code to connector document, built by
     * getMapClientsConnectors and flattened for saving by obtainListClientsConnectors.
     */
    protected Map<Long, Map<String, PbDocument>> mapClientsConnectors;
    /**
     * Client id to that client's role documents, built by getMapClientsRoles and read per client
     * by obtainListClientRoles when co-applicants are built.
     */
    protected Map<Long, List<PbDocument>> mapClientsRoles;

    /**
     * Set by clearAddClientVars so that getMapClientsRoles reloads the map on its next read; the
     * getter clears it again.
     */
    protected Boolean refreshRoles = false;

    /**
     * Popup letting the user pick one representative when getAgentData returns more than one.
     */
    private RichPopup agentJudicalRep;
    private Long selectedAgent;
    /**
     * Returned as is by getAgentData only once set through setAgentData; otherwise getAgentData
     * builds a fresh list on every call.
     */
    private List<SelectItem> agentData;
    
    protected LoanAppJudicalTabsModel tabsModel; //модель табов в редактировании заявки
    
    /**
     * The controls are held through ComponentReference rather than as components, and their
     * setters keep only the first binding.
     */
    private ComponentReference<RichDeclarativeComponent> cntrCurrency;
    private ComponentReference<RichDeclarativeComponent> cntrRate;

    /**
     * The order matters: clientTypeCode and clientTypD are set first, getCoApplicants then fills
     * coApplicants, and initiateTabsModel runs last because the model's callbacks read
     * getAllApplicants. installNewProduct is called with the current loanProduct, so it takes its
     * "same product" or "no product" path and never recalculates TermType or forces PrcStav to the
     * maximum on load.
     */
    public AppJudicalEditMB() {
        clientTypeCode = PreloanConfig.DOC_CODE_JUDICAL_ENTITY; //код типа самого клента - юрлицо
        clientTypD = ejbDocType.find(PreloanConfig.DOC_CODE_JUDICAL_ENTITY).getId();
        prcStavBorders = null;        
        getCoApplicants();
        installNewProduct(loanProduct);
        initClientTypes();
        initiateTabsModel();        
    }
    
    protected void initiateTabsModel() {
        // The anonymous subclass supplies the model's client list, tab icon, header and
        // description from this bean's data.
        tabsModel = new LoanAppJudicalTabsModel(getTabsTaskFlowId(), this, pbReadOnly) {
            @Override
            public Collection<CoApplicant> getAllClientData() {
                return getAllApplicants();
            }

            @Override
            public String getClientTabIcon(CoApplicant clientData) {
                // The icon is chosen in priority order: a failed check with (true, false) gives
                // the error icon, else a failed check with (false, true) gives the info icon, else
                // a co-applicant not marked good gets the exception icon, and an empty string
                // means no icon.
                if (!ejbLogic.checkTerrorApplicantAndRealted(clientData.getDoc(), true, false)) {
                    return "/resources/icon/error.png";
                } else if (!ejbLogic.checkTerrorApplicantAndRealted(clientData.getDoc(), false, true)) {
                    return "/resources/icon/info.png";
                } else {
                    return clientData.getIsGoodCoApplicant() ? "" : "/resources/icon/exception.png";
                }                
            }

            @Override
            public String getClientTabHeader(CoApplicant clientData) {
                // The tab whose document equals mainApplicant is titled "Заемщик"; every other tab
                // uses the applicant's visible value.
                return clientData.getDoc().equals(mainApplicant) ? "Заемщик" : clientData.getVisibleValue();
            }

            @Override
            public String getClientTabDescr(CoApplicant clientData) {
                // No description is shown under any client tab.
                return null;
            }
        };
    }

    protected String getTabsTaskFlowId() {
        return "/WEB-INF/taskflows/PreLoan/LoanAppJudicalEditTabs.xml#LoanAppJudicalEditTabs";
    }   

    /**
     * Rebuilds addClientTypes from the "JudicalOwnerType" glossary entries active on the server
     * date, using each code as the value and its visible value as the label.
     */
    protected void initClientTypes() {
        addClientTypes = new ArrayList<SelectItem>();

        for (Glossary gl : ejbGloss.findAllActive("JudicalOwnerType", PbSystemData.getServerDate())) {
            addClientTypes.add(new SelectItem(gl.getCode(), gl.getVisibleValue()));

        }
    }

    public void setCanViewButtonResponsible(Boolean canViewButtonResponsible) {
        this.canViewButtonResponsible = canViewButtonResponsible;
    }

    public Boolean getCanViewButtonResponsible() {
        if (canViewButtonResponsible == null) {
            // True only when the application has no "UnderWrighter" field value yet and getIsTar()
            // holds; once computed it is not recomputed until the field is set again.
            canViewButtonResponsible = application.obtainFieldValue("UnderWrighter") == null &&  getIsTar();
        }
        return canViewButtonResponsible;
    }


    @Override
    public void setPrcStavBorders(String prcStavBorders) {
        this.prcStavBorders = prcStavBorders;
    }

    @Override
    public String getPrcStavBorders() {
        return prcStavBorders;
    }

    public void setClientTypeCode(String clientTypeCode) {
        this.clientTypeCode = clientTypeCode;
    }

    public String getClientTypeCode() {
        return clientTypeCode;
    }

     public Long getClientTypD() {
       return clientTypD;
    }

    public Integer getMaxPoruch() {
     // Without a product it returns 0 and caches nothing, so a later product change is picked up;
     // with a product the glossary value is cached.
     if (maxPoruch == null) {
          if (loanProduct == null) return 0;
          maxPoruch = (Integer)ejbGloss.find(productGlossCode, loanProduct).obtainAddFieldValue("MaxPoruchitels");
      }
        return maxPoruch;
    }
    
    @Override
    public String getApplicationHeader() {
        // An application without a "Nomer" field value has not been numbered yet and gets the
        // new-application header.
        if (application.obtainFieldValue("Nomer") == null) //новая заявка
            return "Новая заявка";
        else
            return "Заявка номер " + obtainNomerAndFio(application, mainApplicant);
    }
    
    @Override    
    public Boolean getCanForward() {
        // Cached once computed. It is false when the next step is automatic, when no next state
        // exists or when that state is "ELC"; otherwise the result of testCanMove on that state of
        // the application's document type decides.
        if (canForward == null) {
            if (ejbLogic.obtainNextStepIsAuto(application))
                canForward = false;
            else {
                String nextStateCode = ejbLogic.obtainNextStateCodeApplication(application);
                if (nextStateCode == null)
                    canForward = false;
                else {
                    if (nextStateCode.equals("ELC"))
                        canForward = false;
                    else
                        canForward = testCanMove(ejbDocType.findState(application.getTypD(), nextStateCode));
                }
            }
        }
        return canForward;
    }
     
    public void doSaveNewResponsible(ActionEvent actionEvent) {
        // Delegates to the inherited overload with the field code "UnderWrighter" and hides the
        // button only on a true result.
        Boolean ret = doSaveNewResponsible("UnderWrighter");
        if (ret) {
            canViewButtonResponsible = false;
        }
    }

    @Override
    public String obtainNomerAndFio(PbDocument app, PbDocument client) {
        String ret = (String) app.obtainFieldValue("Nomer") + ".";
        String wrk = (String)client.obtainFieldValue("NameShort");
        if (wrk != null)
            ret += " " + wrk;
        return ret;
    }

    @Override
    protected void installNewProduct(String productCode) {

        //если продукт первый раз или перешли к другому продукту - пересчитаем став

        boolean needReCalcStav = true;

        Date dat = application.getDat();

        // With no product requested there is nothing to recalculate; if the application had no
        // product either, nothing changes and the method returns at once, otherwise the product is
        // cleared and the borders fall back to zero.
        if (productCode == null) {
            needReCalcStav = false;
            if (loanProduct == null) return; //продукт и так ничей
            loanProduct = productCode;
        } else if (productCode.equals(loanProduct)) {
            needReCalcStav = false;
            if (sumBorders != null && termBorders != null && prcStavBorders != null) return; //продукт не изменился, но он раньше уже был присвоен (граничные условия расчитаны)
        } else {
            loanProduct = productCode;
        }

        // The application stores the glossary id of the product, not its code.
        if (loanProduct == null) {
            ejbDoc.putFieldValue(application, "LoanProduct", null);            
        } else {
            ejbDoc.putFieldValue(application, "LoanProduct", ejbGloss.find(productGlossCode, loanProduct).getId());
        }

        // Clearing these inherited limits for the new product happens before any product data is
        // read.
        maxLastPaymentDate = null;
        minLastPaymentDate = null;

        // Zero defaults make a product-less application show "От 0 до 0" for sums and terms and
        // "0.0000" for the rate.
        BigDecimal maxSum = BigDecimal.ZERO;
        BigDecimal minSum = BigDecimal.ZERO;
        BigDecimal minPrcStav = BigDecimal.ZERO;
        BigDecimal maxPrcStav = BigDecimal.ZERO;
        Integer maxTerm = 0;
        Integer minTerm = 0;
        Long idCurrency = null;

        if (loanProduct != null) {
            // Every limit is taken for the application's date dat, so the same product can give
            // other borders for an application dated differently.
            minSum = ejbLogic.obtainMinimumSum(productGlossCode, loanProduct, dat);
            maxSum = ejbLogic.obtainMaximumSum(productGlossCode, loanProduct, dat);
            minTerm = ejbLogic.obtainMinimumTerm(productGlossCode, loanProduct, dat);
            maxTerm = ejbLogic.obtainMaximumTerm(productGlossCode, loanProduct, dat);
            minPrcStav = ejbLogic.obtainMinimumPrcStav(productGlossCode, loanProduct, dat);
            maxPrcStav = ejbLogic.obtainMaximumPrcStav(productGlossCode, loanProduct, dat);
            idCurrency = ejbLogic.obtainDefaultCurrency(productGlossCode, loanProduct, dat);
            maxPoruch = (Integer)ejbGloss.find(productGlossCode, loanProduct).obtainAddFieldValue("MaxPoruchitels");            
        }

        // Uses the default-locale number format with a space as grouping separator, so for example
        // 1500000 is shown as "1 500 000".
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(' ');
        formatter.setDecimalFormatSymbols(symbols);

        sumBorders = "От " + formatter.format(minSum) + " до " + formatter.format(maxSum);

        // Cleared before TermType is written below, ahead of the getLoanTermTypeName() call that
        // builds termBorders.
        loanTermTypeName = null;

        // Rates are shown with four decimals, for example 12.5 becomes "12.5000", and a null limit
        // from the service is shown as "-".
        prcStavBorders = "От " + (minPrcStav == null ? "-" : minPrcStav.setScale(4).toPlainString()) +
            " до " + (maxPrcStav == null ? "-" : maxPrcStav.setScale(4).toPlainString());

        // The currency is only overwritten when the product defines a default, and the currency
        // control is repainted only if it has been bound.
        if (idCurrency != null) {
            ejbDoc.putFieldValue(application, "Currency", idCurrency);            
            if (cntrCurrency != null) AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrCurrency());
        }

        updateGashType();

        // The product's own TermType is written only on a product change, so a term type already
        // chosen for the same product is kept.
        if (needReCalcStav) ejbDoc.putFieldValue(application, "TermType", (Long)ejbGloss.find(productGlossCode, loanProduct).obtainAddFieldValue("TermType"));
        termBorders = "От " + minTerm + " до " + maxTerm + " " + getLoanTermTypeName();

        // The rate is set to the product's maximum on a product change, or when the application
        // has no PrcStav yet, for example an older application opened for the first time.
        if (needReCalcStav || application.obtainFieldValue("PrcStav") == null) {
            ejbDoc.putFieldValue(application, "PrcStav", maxPrcStav);
            if (getControlPrcStav() != null) AdfFacesContext.getCurrentInstance().addPartialTarget(getControlPrcStav());
        }
    }

    @Override
    protected void refreshControlPrcStav(){
        if (getCntrRate() != null) AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrRate());
    }

    @Override
    public Boolean getIsGoodMainApplicant() {
        // Checks the first connector between this application and the main applicant, so at least
        // one connector must exist; users for whom canSeeScoring is false always get true.
        return ejbLogic.isGoodClient(ejbLogic.obtainDocumentConnectors(
            ejbClientsLogic.obtainConnectorDocType(application, Boolean.TRUE).getCode(),
            applicationId,
            mainApplicant.getId(),
            "IdClient", null).get(0))
            || !ejbLogic.canSeeScoring();
    }  


    /**
     * Maps a document type id to the name shown in the page, with "CheckBKI" given the fixed label
     * "Андеррайтинг".
     */
    public String visibleDocTypeConverter(Long idType) {
        String ret = "";
         PbDocumentType type = ejbDocType.find(idType);
        if (type.getCode().equals("CheckBKI"))
            return "Андеррайтинг";
        else
            return type.getVisibleValue();
    }

      @Override
        public List<CoApplicant> getCoApplicants() {
            if (coApplicants == null || refreshCoApplicants) {
                coApplicants = new ArrayList<CoApplicant>();

                for (PbDocument doc : getCoApplicantDocs()) {
                        coApplicants.add(new CoApplicant(
                                ejbSupport.obtainCoApplicantCaption(doc, application),
                                doc,
                                obtainClientAppConnector(doc.getId()),
                                obtainClientJobConnector(doc.getId()),
                                obtainListClientRoles(doc.getId()), 
                                ejbLogic, 
                                obtainIsJudicalApplicant(doc), 
                                obtainApplicantStatus(doc)));
                }

                // Sorting by ascending document id gives a stable order, for example id 105 before
                // id 230, which the tabs and getAllJudicalApplicants follow.
                Collections.sort(coApplicants, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        return ((CoApplicant) o1).getDoc().getId().compareTo(((CoApplicant) o2).getDoc().getId());
                    }
                });
                refreshCoApplicants = false;
            }
            return coApplicants;
        }    
    
    @Override
    protected CoApplicant getMainApplicantData () {
        return new CoApplicant("Заемщик", getMainApplicant(), obtainClientAppConnector(getMainApplicant().getId()), ejbClientsLogic.obtainOrInitiateChildrenConnector(getMainApplicant(), "EmployerConnector"), ejbClientsLogic.obtainListAllRolesDocuments(getMainApplicant()), ejbLogic, obtainIsJudicalApplicant(getMainApplicant()), obtainApplicantStatus(getMainApplicant()));
    }    

    @Override
    public void listenAddClient(DialogEvent dialogEvent) {
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            try {
                if (addStatus == null) addStatus = ejbGloss.find("ZAYAVSTAT", "2Poruchitel").getId();

                // The main applicant cannot also be added; a null addClientId, meaning a new
                // client, never matches and passes on.
                if (mainApplicant.getId().equals(addClientId)) {
                    FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Невозможно добавить клиента", "Данный клиент является основным заемщиком в заявке");
                    JSFUtils.addMessage(null, msg);
                    return;
                }

                CoApplicant coApp;
                // A client already attached as a co-applicant is rejected, with its visible value
                // in the message.
                for (Iterator y = getCoApplicants().iterator(); y.hasNext();) {
                    coApp = (CoApplicant) y.next();
                    if (coApp.getDoc().getId().equals(addClientId)) {
                                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Невозможно добавить клиента", "Данный клиент уже присутствует в заявке: " + coApp.getVisibleValue());
                                JSFUtils.addMessage(null, msg);
                                return;
                    }
                }
                
                PbDocument docClientEmployer = null;
                
                // In representative mode the employer document is looked up among the current
                // applicants by addClientEmployerId; if none matches it stays null.
                if (getAddNewFromRepresentative() && addClientEmployerId != null) {
                    for (CoApplicant coApp1 : getAllApplicants()) {
                        if (coApp1.getDoc().getId().equals(addClientEmployerId)) {
                            docClientEmployer = coApp1.getDoc();
                        }
                    }
                }

                // Attaches the client, new or existing, to the application with default role and
                // connector fields for the chosen status; the id of the returned document becomes
                // newCoappId for tab selection.
                newCoappId = ejbSupport.addClientToLoanApp(addClientId, application, ejbGloss.find(getAddStatus(), application.getDat()).getCode(), addClientNewValues, obtainDefaultDebtorRoleFields(addClientId == null, getAddStatus()), obtainDefaultConnectorFields(false, true, getIsJudicalAddClient(), getAddStatus()), getAddNewFromRepresentative() ? ejbDoc.find(addClientIdFromRepresentative): null, docClientEmployer, null).getId();

                firstTimeUseSetter = true;

                AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrButtons());

                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Добавлен " + ejbGloss.find(getAddStatus(), application.getDat()).getVisibleValue(), "Добавлен " + ejbGloss.find(getAddStatus(), application.getDat()).getVisibleValue());
                JSFUtils.addMessage(null, msg);
            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при добавлении", "Ошибка при добавлении ", ex);
                obtainCntrPopAdd().cancel();
            }
            
            clearAddClientVars();
            refreshTabs();
            
            // The tab is selected only after refreshTabs has rebuilt the model, so the new
            // client's tab exists.
            tabsModel.selectClientTab(newCoappId);
        }
    }

    /**
     * Hook returning the add popup to cancel on failure; subclasses may supply another one.
     */
    protected RichPopup obtainCntrPopAdd() {
        return getCntrPopAdd();
    }

    @Override
    public void listenDelClient(DialogEvent dialogEvent) {
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok && idClientForDelete != null) {
            try {
                if (getNmbAddClients() == 1) idClientForDelete = getCoApplicants().get(0).getDoc().getId();

                ejbLogic.detachClientFromApplication(idClientForDelete, application.getId(), getDocumentsToSave());
                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Удаление клиента из заявки", "Клиент удален из заявки"); 
                AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrButtons());

                JSFUtils.addMessage(null, msg);
            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при удалении", "Ошибка при удалении ", ex);
                getCntrPopDel().cancel();
            }
        }
        clearAfterClientDelete(idClientForDelete);
        refreshTabs();
    }

    @Override
    protected void clearAddClientVars() {
        super.clearAddClientVars();
        addClientId = null;
        canAddClient = null;
        addClientEmployerId = null;
        addClientIdFromRepresentative = null;
        refreshRoles = true;
    }

    @Override
    protected void clearAfterClientDelete(Long idDeleted) {
        super.clearAfterClientDelete(idDeleted);

        clearAddClientVars();

        addClientId = null;
        canAddClient = null;
    }

    @Override
    public void filterStatus(List items, Date dat, String pbFilterParameter) {
        Glossary item;
        for (Iterator itr = items.iterator(); itr.hasNext();) {
            item = (Glossary) itr.next();
            if (item.getCode().equals("0Zaem") ||
                "4SBD".equals(item.getCode()))
                itr.remove();
            if (item.getCode().equals("1Sozaem")) { //удаляем созаемщика
                itr.remove();
            }
        }
    }

      /**
       * Stores the client picked in the add dialog.
       */
      public void listenChangeAddClientId(ValueChangeEvent valueChangeEvent) {
        addClientId = (Long)(valueChangeEvent.getNewValue());
    }

    public void setCntrPopSparkRep(RichPopup cntrPopSparkRep) {
        this.cntrPopSparkRep = cntrPopSparkRep;
    }

    public RichPopup getCntrPopSparkRep() {
        return cntrPopSparkRep;
    }

    public void setSparkRecordExist(Boolean sparkRecordExist) {
        this.sparkRecordExist = sparkRecordExist;
    }

    public Boolean getSparkRecordExist() {
        // A null flag triggers getSparkList, which sets both record flags as it builds the list.
        if (sparkRecordExist == null) getSparkList();
        return sparkRecordExist;
    }

    public void setIntegrumRecordExist(Boolean integrumRecordExist) {
        this.integrumRecordExist = integrumRecordExist;
    }

    public Boolean getIntegrumRecordExist() {
        // Same as getSparkRecordExist: a null flag is filled in by getSparkList.
        if (integrumRecordExist == null) getSparkList();
        return integrumRecordExist;
    }

    public void setSparkDateStartSelectHistory(Date sparkDateStartSelectHistory) {
        this.sparkDateStartSelectHistory = sparkDateStartSelectHistory;
    }

    public Date getSparkDateStartSelectHistory() {
        return sparkDateStartSelectHistory;
    }

    public void listenSparkReport(DialogEvent dialogEvent
                                 ) throws ParserConfigurationException, SAXException, IOException,
                                          JRException, TransformerConfigurationException,
                                          TransformerException, SerialException {


    }

    @Override
    public String getKredName(){
        return Boolean.TRUE.equals(PbSystemData.getMfoMode()) ?
                "Договор займа" : "Кредитный договор";
    }

    /**
     * Sends a request of the selected report code for the chosen applicant. needClosePopup stays
     * true on failure, so the popup closes; after success it takes the value of
     * ejbSpark.checkUseOrder, and a false result keeps the popup open with the record list and
     * flag cleared so the list is rebuilt.
     */
    public void doStartSpark(ActionEvent actionEvent) {
        FacesMessage msg = null;
        Boolean needClosePopup = true;
        try {
            Long idClient = getRepChoosenApplicant().getDoc().getId();
            String reportCode = obtainSparkReportCode();
            manualStartSpark(idClient, reportCode);

            msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Запрос " + obtainSparkReportName(), "Запрос " + obtainSparkReportName() + " успешно отправлен");
            JSFUtils.addMessage(null, msg);
            needClosePopup = ejbSpark.checkUseOrder(reportCode);
        } catch (Exception ex) {
             JSFUtils.logError("Ошибка при обработке",  "Ошибка при запуске запроса "  + obtainSparkReportName() + ": ",  ex, needClosePopup);
        } finally {
            if (needClosePopup) {
                cntrPopSparkRep.cancel();
            } else {
                sparkList = null;
                sparkRecordExist = null;

                AdfFacesContext.getCurrentInstance().addPartialTarget( cntrPopSparkRep);
                cntrPopSparkRep.setRendered(true);
            }
        }
    }

    /**
     * Sends the request to the Integrum service. After success the popup always stays open and the
     * list and Integrum flag are cleared for a rebuild; a failure leaves needClosePopup true and
     * closes it.
     */
    public void doStartIntegrum(ActionEvent actionEvent) {
        FacesMessage msg = null;
        Boolean needClosePopup = true;
        try {
            PbDocument client = getRepChoosenApplicant().getDoc();
            String reportCode = obtainSparkReportCode();
            manualStartIntegrum(client, reportCode);

            msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Запрос " + obtainIntegrumReportName(), "Запрос " + obtainIntegrumReportName() + " успешно отправлен");
            JSFUtils.addMessage(null, msg);
            needClosePopup = false;
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при обработке",  "Ошибка при запуске запроса " + obtainIntegrumReportName() + ": ",  ex);
        } finally {
            if (needClosePopup) {
                cntrPopSparkRep.cancel();
            } else {
                sparkList = null;
                integrumRecordExist = null;

                 AdfFacesContext.getCurrentInstance().addPartialTarget( cntrPopSparkRep);
                cntrPopSparkRep.setRendered(true);
            }
        }
    }

    /**
     * Quoted title such as "'СПАРК. <visible value>'" taken from the "SparkRecordType" glossary
     * for the mapped code; null when no report type is selected.
     */
    private String obtainSparkReportName() {
        return obtainSparkReportCode() == null ? null :
                "'СПАРК. " + ejbGloss.find("SparkRecordType", obtainSparkReportCode()).getVisibleValue() + "'";
    }

    /**
     * Both accounting forms share one request code: "AccountingReport1" and "AccountingReport2"
     * map to "AccountingReport", any other code such as "ExtendedReport" passes through, and null
     * stays null. doReportSparkListen still uses the raw reptype to title the two forms apart.
     */
    private String obtainSparkReportCode() {
        return reptype == null ? null : (reptype.equals("AccountingReport1") || reptype.equals("AccountingReport2") ? "AccountingReport" : reptype);
    }

    private String obtainIntegrumReportName() {
        return obtainSparkReportCode() == null ? null :
                "'Интегрум. " + ejbGloss.find("SparkRecordType", obtainSparkReportCode()).getVisibleValue() + "'";
    }

    private String obtainKonturReportName() {
        return obtainSparkReportCode() == null ? null :
                "'Контур-Фокус. " + ejbGloss.find("KonturRecordType", obtainKonturReportCode()).getVisibleValue() + "'";
    }

    private String obtainKonturReportCode() {
        return reptypeKontur == null ? null :
                reptypeKontur;
    }

    /**
     * Finds the applicant with idClient and stops at the first match. A legal entity is requested
     * by id and code; a client for which obtainIsIPApplicant holds is requested with the SparkID
     * and OGRN of its first role of the "IP" role document type and the client's INN; any other
     * client gets no request. An "ErrMsg" on the returned document becomes a
     * BusinessLogicException, which doStartSpark catches and reports.
     */
    private void manualStartSpark(Long idClient, String typeSparkReport){
        PbDocument docSpark = null;
        for (CoApplicant applicant : getAllApplicants()) {
            PbDocument clientDoc = applicant.getDoc();
            if (!clientDoc.getId().equals(idClient)) {
                continue;
            } else {
                if (obtainIsJudicalApplicant(clientDoc)) { //юр. лицо
                    docSpark = ejbSpark.initSparkDocument(idClient, typeSparkReport);
                } else if (obtainIsIPApplicant(clientDoc)) {
                    PbDocument ipRoleDoc = null;
                    for (PbDocument roleDoc : applicant.getClientRoles()) {
                        // A role matches when its document type id equals the id of the type for
                        // the "IP" role code; the first match wins, and without one SparkID and
                        // OGRN are passed as null.
                        if (roleDoc.getTypD().equals(ejbDocType.find(ejbClientsLogic.obtainClientRoleDocumentCode("IP")).getId())) {
                            ipRoleDoc = roleDoc;
                            break;
                        }
                    }
                    docSpark = ejbSpark.initSparkDocument(idClient,
                                                          ipRoleDoc == null ? null : (String) ipRoleDoc.obtainFieldValue("SparkID"),
                                                          (String) clientDoc.obtainFieldValue("INN"),
                                                          ipRoleDoc == null ? null : (String) ipRoleDoc.obtainFieldValue("OGRN"),
                                                          typeSparkReport,
                                                          null);
                } //else - физлицо
                break;
            }
        }

        if (docSpark != null && docSpark.obtainFieldValue("ErrMsg") != null){
            throw new BusinessLogicException((String) docSpark.obtainFieldValue("ErrMsg"));
        }
    }

    /**
     * Unlike manualStartSpark, it expects a document back and turns its "ErrMsg" into a
     * BusinessLogicException.
     */
    private void manualStartIntegrum(PbDocument client, String typeSparkReport){
        PbDocument docSpark = ejbIntegrum.initIntegrumDocument(client, typeSparkReport);

        if (docSpark.obtainFieldValue("ErrMsg") != null){
            throw new BusinessLogicException((String) docSpark.obtainFieldValue("ErrMsg"));
        }
    }

    private void manualStartKontur(PbDocument client, KonturReqType typeKonturReport){
        PbDocument docKontur = ejbKontur.initKonturDocument(client, typeKonturReport, false);

        if (docKontur.obtainFieldValue("ErrMsg") != null){
            throw new BusinessLogicException((String) docKontur.obtainFieldValue("ErrMsg"));
        }
    }

    public void setSparkDocId(Long sparkDocId) {
        this.sparkDocId = sparkDocId;
    }

    public Long getSparkDocId() {
        return sparkDocId;
    }

    public void setSparkList(List<SelectItem> sparkList) {
        this.sparkList = sparkList;
    }

    /**
     * True when the user may view finished records of either service.
     */
    public Boolean canViewSparkAndIntegrumRecords() {
        return getCanViewIntegrumRecord() || getCanViewSparkRecord();
    }

    /**
     * Merges finished records of both services for the chosen applicant and report code, sorts
     * them newest first and turns each into a labelled item. Records of a type the user may not
     * view are left out, and each flag turns true only when one of its records is listed. With no
     * records the list stays empty, both flags are false and sparkDocId is left as it was.
     */
    public List<SelectItem> getSparkList() {
        if (sparkList == null) {
            sparkList = new ArrayList<SelectItem>();
            List<PbDocument> lst = ejbSpark.listServiceRecord(getRepChoosenApplicant().getDoc(), obtainSparkReportCode(), "FINISHED", null);
            lst.addAll(ejbIntegrum.listServiceRecord(getRepChoosenApplicant().getDoc(), obtainSparkReportCode(), "FINISHED", null));
            sparkRecordExist = false;
            integrumRecordExist = false;

            if (lst.size() > 0) {
                // Comparing o2 with o1 orders by descending FINISHED time; each comparison fetches
                // both times from ejbDoc again.
                Collections.sort(lst, new Comparator() {
                   public int compare(Object o1, Object o2) {
                        return ejbDoc.obtainActionTime(((PbDocument)o2).getId(), null, "FINISHED", true).compareTo(ejbDoc.obtainActionTime(((PbDocument)o1).getId(), null, "FINISHED", true));
                    }
                });

                // Labels use the "dd.MM.yyyy HH:mm" pattern followed by the source name.
                SimpleDateFormat formatDat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
                for (PbDocument docRecord : lst) {
                    SelectItem itm = new SelectItem();
                    itm.setValue(docRecord.getId());

                    // SparkRecord items need the Spark view right and end in " СПАРК";
                    // IntegrumRecord items need the Integrum right.
                    if (docRecord.getTypD().equals(ejbDocType.find("SparkRecord").getId())) {
                         if (!getCanViewSparkRecord()) continue;
                         itm.setLabel(formatDat.format(ejbDoc.obtainActionTime(docRecord.getId(), null, "FINISHED", true)) + " СПАРК");
                         sparkRecordExist = true;
                    } else if (docRecord.getTypD().equals(ejbDocType.find("IntegrumRecord").getId())) {
                        if (!getCanViewIntegrumRecord()) continue;
                        itm.setLabel(formatDat.format(ejbDoc.obtainActionTime(docRecord.getId(), null, "FINISHED", true)) + " Интегрум");
                        integrumRecordExist = true;
                    } else {
                        if (!getCanViewIntegrumRecord()) continue;
                        itm.setLabel(formatDat.format(ejbDoc.obtainActionTime(docRecord.getId(), null, "FINISHED", true)) + " Контур-Фокус");
                        integrumRecordExist = true;
                    }
                    sparkList.add(itm);
                }
                // Preselects the newest record of the sorted list, whether or not it was added as
                // an item.
                sparkDocId = lst.get(0).getId();
            }
        }

        return sparkList;
    }

    public Boolean getSparkListEditable() {
        // The selector is editable only with a choice to make: one record gives false, two or more
        // give true.
        return getSparkList().size() > 1 ;
    }


    public Boolean getCanAddSparkRecord() {
        // Cached: the user must be allowed to add SparkRecord documents and the service must be
        // active.
        if (canAddSparkRecord == null){
            canAddSparkRecord = canAddDocument("SparkRecord") && getSparkActivity(); //getSparkActivity() - доступность сервиса
        }
        return canAddSparkRecord;
    }

    public Boolean getCanAddIntegrumRecord() {
        if (canAddIntegrumRecord == null){
            canAddIntegrumRecord = canAddDocument("IntegrumRecord") && getIntegrumActivity(); //getIntegrumActivity() - доступность сервиса
        }
        // The cached right is combined on each call with the current reptype, which must be
        // non-null, and is false for "OrderEGRUL" and "OrderEGRIP".
        return canAddIntegrumRecord && !reptype.equals("OrderEGRUL") && !reptype.equals("OrderEGRIP");
    }

    public Boolean getCanAddKonturRecord() {
        if (canAddKonturRecord == null){
            canAddKonturRecord = canAddDocument("KonturRecord") && getKonturActivity();
        }
        return canAddKonturRecord;
    }

    public Boolean getCanViewSparkRecord() {
        if (canViewSparkRecord == null){
            // Viewing means access to the "FINISHED" state of the SparkRecord document type,
            // checked once and cached.
            canViewSparkRecord = ejbDocType.hasStateAccess(ejbDocType.findState(ejbDocType.find("SparkRecord").getId(), "FINISHED").getId(), false);
        }
        return canViewSparkRecord;
    }

    public Boolean getCanViewIntegrumRecord() {
        if (canViewIntegrumRecord == null){
            // Same rule for IntegrumRecord: access to its "FINISHED" state, cached after the first
            // check.
            canViewIntegrumRecord = ejbDocType.hasStateAccess(ejbDocType.findState(ejbDocType.find("IntegrumRecord").getId(), "FINISHED").getId(), false);
        }
        return canViewIntegrumRecord;
    }

    public Boolean getCanViewKonturRecord() {
        if (canViewKonturRecord == null){
            // Same rule for KonturRecord documents in the "FINISHED" state.
            canViewKonturRecord = ejbDocType.hasStateAccess(ejbDocType.findState(ejbDocType.find("KonturRecord").getId(), "FINISHED").getId(), false);
        }
        return canViewKonturRecord;
    }

    public Date getMaxDateSparkSelectHistory() {
        // Date of the selected record, used as the latest date for choosing history; null while no
        // record is selected.
        return sparkDocId == null ? null : ejbDoc.find(sparkDocId, Collections.emptyList()).getDat();
    }

    public void setSimilarClientDoc(PbDocument similarClientDoc) {
        this.similarClientDoc = similarClientDoc;
    }

    public PbDocument getSimilarClientDoc() {
        return similarClientDoc;
    }

    public void setSimilarParentClientDocId(Long similarParentClientDocId) {
        this.similarParentClientDocId = similarParentClientDocId;
    }

    public Long getSimilarParentClientDocId() {
        return similarParentClientDocId;
    }

    public void setMmBean(MultiMediaBrowseMB mmBean) {
        this.mmBean = mmBean;
    }

    public MultiMediaBrowseMB getMmBean() {
        return mmBean;
    }

    /**
     * Refreshes the file tree of the injected mmBean after a file is added, so mmBean must be set
     * first.
     */
    public void addFileToClientListener() {
            mmBean.updateTreeModel();
    }

    @Override
    public Boolean getCanDoRepKredDog() {
         // Wrapping both sides in commas matches whole codes only: "SIGNED" gives ",SIGNED," which
         // is found, while a code such as "SIGN" gives ",SIGN," which is not.
         if (",CONFIRMED,SIGNED,FINISHED,".contains("," + application.getState().getCode() + ",")) {
             return true;
         } else {
             return false;
         }
    }

    /**
     * With several representatives the chooser popup opens and listenAgentJudical prints later;
     * with exactly one it is selected and doRep runs at once; with none an error message is shown.
     * getAgentData is rebuilt on each of these calls unless agentData was set through
     * setAgentData.
     */
    public String doStartJudicalRep() throws JRException, IOException, SerialException {
        if (getAgentData().size() > 1) {
            RichPopup.PopupHints hints = new RichPopup.PopupHints();
            agentJudicalRep.show(hints);
        } else if (getAgentData().size() == 1) {
            selectedAgent = (Long) getAgentData().get(0).getValue();  
            doRep();
        } else {
            JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка при обработке",  "Отсутствуют представители юридического лица"));
        }  
        
        return null;
    }

    /**
     * Collects the report parameters (agent name in two forms, application id and server date) and
     * renders the report chosen by reptype into reportURL. The popup opens only when reportURL is
     * non-null.
     */
    public String doRep() throws JRException, IOException, SerialException {
        Map<String, Object> params = new HashMap<>();  
        
        if (selectedAgent != null) {
            PbDocument agent = ejbDoc.find(new String[] {"FamilyName", "GivenName", "Patronic"}, selectedAgent);
            
            String familyName = (String)agent.obtainFieldValue("FamilyName");
            String name = (String)agent.obtainFieldValue("GivenName");
            String patronic = (String)agent.obtainFieldValue("Patronic");
            
            // Missing given name or patronymic become empty parts, so family "A", given "B" and no
            // patronymic give "A B " with a trailing space.
            String fio = familyName + " " + (name == null ? "" : name) + " " + (patronic == null ? "" : patronic);

            
            params.put("agentName", fio);
            // The declined form of the same name comes from Padeg.getFIOPadegFSAS.
            params.put("agentNameRod", Padeg.getFIOPadegFSAS(fio, 2));
        }

        params.put("docID", application.getId());
        params.put("date", PbSystemData.getServerDate());

        switch (reptype){
            case "KredDog":
                net.sf.jasperreports.engine.JasperPrint report1 = ejbReportHelper.getKredDog().obtainReport(application.getId(), params);
                reportURL = ReportViewerPDF.obtainReportUrl(report1, "KredDog", null);
                break;
            case "AppDog":
                net.sf.jasperreports.engine.JasperPrint report2 = ejbReportHelper.getLoanApp().obtainReport(application.getId(), params);
                reportURL = ReportViewerPDF.obtainReportUrl(report2, "LoanApp", params);
                break;
            // The package merges into one PDF the main contract, one contract for each applicant
            // with status "2Poruchitel", and the collateral contract only when listZalog returns
            // at least one entry.
            case "Package":
                List<net.sf.jasperreports.engine.JasperPrint> listReports = new ArrayList<>();

                net.sf.jasperreports.engine.JasperPrint report3 = ejbReportHelper.getKredDog().obtainReport(application.getId(), params);
                listReports.add(report3);

                List<CoApplicant> lstCoAppl = getAllApplicants();

                for (CoApplicant oneCoAppl : lstCoAppl) {
                    if (!"2Poruchitel".equals(oneCoAppl.getClientStatus())) continue;

                    net.sf.jasperreports.engine.JasperPrint report4 = ejbReportHelper.getKredDog().obtainReportPoruch(application.getId(), oneCoAppl.getDoc().getId());
                    listReports.add(report4);
                }

                if (ejbLogic.listZalog(application, null, true).size() > 0) {
                    net.sf.jasperreports.engine.JasperPrint report5 = ejbReportHelper.getKredDog().obtainReportZalog(application.getId(), params);
                    listReports.add(report5);
                }
                reportURL = PbMultimediaServlet.urlMergeReportsToOnePDF(listReports);
                break;
            case "DogZalog":
                net.sf.jasperreports.engine.JasperPrint report6 = ejbReportHelper.getKredDog().obtainReportZalog(application.getId(), params);
                reportURL = ReportViewerPDF.obtainReportUrl(report6, "ZalogDogUrLic", params);
                break;
        }  

        if (reportURL == null) return null;
        RichPopup.PopupHints hints = new RichPopup.PopupHints();
        repPopup.show(hints);
        return null;
    }

    /**
     * Renders the contract for a single client and shows it in repPopup.
     */
    public String doRepDogPoruch(PbDocument client) throws JRException, IOException {
        net.sf.jasperreports.engine.JasperPrint report = ejbReportHelper.getKredDog().obtainReportPoruch(application.getId(), client.getId());
        reportURL = ReportViewerPDF.obtainReportUrl(report, "PoruchDog", null);
        RichPopup.PopupHints hints = new RichPopup.PopupHints();
        repPopup.show(hints);
        return null;
    }

    public Boolean statusIsPoruch(PbDocument client) {
        // Only CONFIRMED, SIGNED or FINISHED applications count; then the client's status glossary
        // code must be "2Poruchitel", and a client without a status id gives false.
        if (",CONFIRMED,SIGNED,FINISHED,".contains("," + application.getState().getCode() + ",")) {
            Long idClientStatus = ejbLogic.obtainApplicantStatusId(client, application);

            return idClientStatus != null ? ejbGloss.find(idClientStatus, PbSystemData.getServerDate()).getCode()
                                                                                                       .equals("2Poruchitel") :
                   false;
        }
        return false;
    }

    public void setRepChoosenApplicant(CoApplicant repChoosenApplicant) {
        this.repChoosenApplicant = repChoosenApplicant;
    }

    public CoApplicant getRepChoosenApplicant() {
        return repChoosenApplicant;
    }

    public void setReptype(String reptype) {
        this.reptype = reptype;
    }

    public String getReptype() {
        return reptype;
    }

    @Override
    public Timestamp getTimeInfo2() {
        if (timeInfo2 == null) {
            Timestamp timeSigned = ejbDoc.obtainActionTime(application.getId(), "CONFIRMED", "SIGNED");
            Timestamp timeRejInformed = ejbDoc.obtainActionTime(application.getId(), "REJECTED", "REJINFORMED");
            if (timeSigned != null) {
                timeInfo2 = timeSigned;
            } else if (timeRejInformed != null) {
                timeInfo2 = timeRejInformed;
            }
        }
       return timeInfo2;
    }

    @Override
    public Long getUserInformed2() {
        if (userInformed2 == null) {
            Timestamp timeSigned = ejbDoc.obtainActionTime(application.getId(), "CONFIRMED", "SIGNED");
            Timestamp timeRejInformed = ejbDoc.obtainActionTime(application.getId(), "REJECTED", "REJINFORMED");
            if (timeSigned != null) {
                userInformed2 = ejbDoc.obtainActionUserId(applicationId, "CONFIRMED", "SIGNED");
            } else if (timeRejInformed != null) {
                userInformed2 = ejbDoc.obtainActionUserId(applicationId, "REJECTED", "REJINFORMED");
            }
        }
        return userInformed2;
    }

    @Override
    public Timestamp getTimeApply2() {
        if (timeApply2 == null) {
            timeApply2 = ejbDoc.obtainActionTime(application.getId(), null, "SUBMITTED");
        }
        return timeApply2;
    }

    @Override
    public Timestamp getTimeDecide2() {
        if (timeDecide2 == null) {
            Timestamp timeConfirmed = ejbDoc.obtainActionTime(application.getId(), null, "CONFIRMED");
            Timestamp timeRejected = ejbDoc.obtainActionTime(application.getId(), null, "REJECTED");
            if (timeConfirmed != null) {
                timeDecide2 = timeConfirmed;
            } else if (timeRejected != null) {
                timeDecide2 = timeRejected;
            }
        }
       return timeDecide2;
    }

    public Boolean getCanViewServiceInfo() {
         // Hidden on CREATED applications; otherwise shown to users holding at least one of the
         // five checked roles.
         return  ! application.getState().getCode().equals("CREATED") &&
                     (getIsTar() || getIsLawyer() || getIsTarRuk() || getIsTo() || getIsAdmin());
    }

    public Boolean getSparkActivity() {
        if (sparkActivity == null) {
            sparkActivity = ejbSpark.obtainServiceActivity();
        }
        return sparkActivity;
    }

    public Boolean getIntegrumActivity() {
        if (integrumActivity == null) {
            integrumActivity = ejbIntegrum.obtainServiceActivity();
        }
        return integrumActivity;
    }

    public Boolean getKonturActivity() {
        if (konturActivity == null) {
            konturActivity = ejbKontur.obtainServiceActivity();
        }
        return konturActivity;
    }

    public String getActiveExternalServiceName() {
        // Joins the names of active services with " / ": with the first and third active and the
        // second not, the first part gives "СПАРК / ", the second is empty and the third adds
        // "КОНТУР-ФОКУС"; with none active the result is "".
        return (getSparkActivity() ? "СПАРК" + ((getIntegrumActivity() || getKonturActivity()) ? " / " : "") : "") +
               (getIntegrumActivity() ? "ИНТЕГРУМ" + (getKonturActivity()? " / ": "") : "") +
               (getKonturActivity() ? "КОНТУР-ФОКУС" : "");
    }

    @Override
    public void setRepPopup(RichPopup repPopup) {
        this.repPopup = repPopup;
    }

    @Override
    public RichPopup getRepPopup() {
        return repPopup;
    }

    @Override
    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    @Override
    public String getReportName() {
        return reportName;
    }

    @Override
    public String getReportURL() {
        return reportURL;
    }

    public void listenChangeAddClientFromRepresentative(ValueChangeEvent valueChangeEvent) {
        addClientIdFromRepresentative = (Long)(valueChangeEvent.getNewValue());
    }

    public void setAddNewFromRepresentative(Boolean addNewFromRepresentative) {
        this.addNewFromRepresentative = addNewFromRepresentative;
    }

    public Boolean getAddNewFromRepresentative() {
        // A null value, for example after listenChangeAddClientType, becomes and stays false on
        // the next read.
        if (addNewFromRepresentative == null) {
            addNewFromRepresentative = false;
        }
        return addNewFromRepresentative;
    }

    public void setAddClientIdFromRepresentative(Long addClientIdFromRepresentative) {
        this.addClientIdFromRepresentative = addClientIdFromRepresentative;
    }

    public Long getAddClientIdFromRepresentative() {
        return addClientIdFromRepresentative;
    }

    /**
     * Document type code of the main applicant's representatives used by representativeChoice;
     * subclasses may return another.
     */
    public String getRepresentativeCode() {
        return "PrelUrLicRepresentative";
    }

    /**
     * Filter callback that refills the list in place with the main applicant's non-DELETED
     * representatives whose "SaveDeliberateWas" is TRUE. A representative is left out when its
     * "IdClientInCollectionBase" points at a client already in the application; one without that
     * id is always offered. The result is sorted by the name from ejbUtility.obtainFIO.
     */
    public void representativeChoice(List list, Date date, PbDocFilterParameters pbDocFilterParameters, Object object) {
        list.clear();

        for (PbDocument repr : ejbDoc.findChildren(mainApplicant.getId(), null, getRepresentativeCode(), null, new String[]{"DELETED"}, true, false, null, null, null)) {
            if (Boolean.TRUE.equals(repr.obtainFieldValue("SaveDeliberateWas"))) {
                Long idInBase = (Long)repr.obtainFieldValue("IdClientInCollectionBase");

                Boolean neddAdd = true;
                if (idInBase != null) {

                    for (CoApplicant coapp : getAllApplicants()) {
                        if (coapp.getDoc().getId().equals(idInBase)) {
                            neddAdd = false;
                        }
                    }
                }
                if (neddAdd) list.add(repr);
            }
        }

        Collections.sort(list, new Comparator() {
           public int compare(Object o1, Object o2) {
                return ejbUtility.obtainFIO((PbDocument)o1).compareTo(ejbUtility.obtainFIO((PbDocument)o2));
            }
        });
    }

    /**
     * Choosing to add from a representative switches off the new-client option; null or false
     * changes nothing.
     */
    public void listenChangeAddFromRepresentative(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue() == null)
            return;
        else {
            if (Boolean.TRUE.equals((Boolean)(valueChangeEvent.getNewValue()))) {
                addNewClientSelected = false;
            }
        }
    }

    /**
     * The reverse rule: choosing a new client switches off the representative option.
     */
    public void listenChangeAddNewClient(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue() == null)
            return;
        else {
            if (Boolean.TRUE.equals((Boolean)(valueChangeEvent.getNewValue()))) {
                addNewFromRepresentative = false;
            }
        }
    }

    @Override
    public void filterIssuingMethod(List items, Date dat, String pbFilterParameter) {
        Glossary item;
        for (Iterator itr = items.iterator(); itr.hasNext();) {
            item = (Glossary) itr.next();
            if (Boolean.TRUE.equals(PbSystemData.getMfoMode())){
                if (!item.getCode().equals("BANKACCOUNT")) itr.remove();
            }
            else {
                if (!item.getCode().equals("INTERNAL") && !item.getCode().equals("BANKACCOUNT"))
                    itr.remove();
            }
        }
    }    

    @Override
    protected void doSave () {
        ejbSupport.saveApplicationWithConnectors(application, mainApplicant, getCoApplicants(),
                obtainListClientsConnectors(), obtainListClientsRoles(), getDocumentsToSave());
    } /*end save*/


    @Override
    public List<PbDocument> obtainListClientsConnectors() {
        List<PbDocument> ret = new ArrayList<PbDocument>();
        for (Long idClient : getMapClientsConnectors().keySet()) {
            for (String typeCode : getMapClientsConnectors().get(idClient).keySet())
                ret.add(getMapClientsConnectors().get(idClient).get(typeCode));
        }
        return ret;
    }


    public void setMapClientsConnectors(Map<Long, Map<String, PbDocument>> mapClientsConnectors) {
        this.mapClientsConnectors = mapClientsConnectors;
    }

    @Override
    public Map<Long, Map<String, PbDocument>> getMapClientsConnectors() {
        if (mapClientsConnectors == null || refreshConnectors) {
            Map<Long, Map<String, PbDocument>> newMapClientsConnectors = new HashMap<Long, Map<String, PbDocument>>();
            
            for(PbDocument client : getAllClients()) {
                newMapClientsConnectors.put(client.getId(), formOneClientConnectors(client));
            }
            
            if (mapClientsConnectors != null) {
                for (Long idClient : mapClientsConnectors.keySet()) {
                    if (newMapClientsConnectors.containsKey(idClient)) {//на случай когда удалили клиента из списка
                        newMapClientsConnectors.remove(idClient);
                        newMapClientsConnectors.put(idClient, mapClientsConnectors.get(idClient));
                    }
                }
            }
            
            mapClientsConnectors = new HashMap<Long, Map<String, PbDocument>>();
            for (Long idClient : newMapClientsConnectors.keySet()) {
                mapClientsConnectors.put(idClient, newMapClientsConnectors.get(idClient));
            }
            
            refreshConnectors = false;
        }
        return mapClientsConnectors;
    } /*end getMapClientsConnectors*/

    /**
     * Keys the client's application connector by its type code, taking the first connector found
     * for this application and client. Clients that are not legal entities also get an
     * "EmployerConnector", obtained or newly initiated.
     */
    protected Map<String, PbDocument> formOneClientConnectors(PbDocument client) {
        Map<String, PbDocument> mapDocs = new HashMap<String, PbDocument>();

        String codeAppConnector = ejbClientsLogic.obtainConnectorDocType(client, application).getCode();
        
        mapDocs.put(codeAppConnector,
                ejbLogic.obtainDocumentConnectors(codeAppConnector,
                application.getId(),
                client.getId(),
                "IdClient", null).get(0));
        
        
        if (!ejbClientsLogic.obtainClientIsJudicalEntity(client)) {
            mapDocs.put("EmployerConnector",
                        ejbClientsLogic.obtainOrInitiateChildrenConnector(client, "EmployerConnector"));
        }

        return mapDocs;
    } /*end formOneClientConnectors*/


    @Override
    public Boolean getCanDoRepLoanApp() {
         if (ejbMainSingleton.isUserInRoles("PbAdmin,PreLoanTO,PreLoanJudicalTO")) {
             return application != null &&
                         (application.getState().getCode().equals("CREATED") ||
                          application.getState().getCode().equals("CORRECT"));
         } else {
             return false;
         }
    } /*end getCanDoRepLoanApp*/

    @Override
    public List<PbDocument> obtainListClientsRoles() {
        List<PbDocument> ret = new ArrayList<PbDocument>();
        for (CoApplicant applicant : getAllApplicants()) {
            if (applicant.getClientRoles() != null && applicant.getClientRoles().size() > 0)
                ret.addAll(applicant.getClientRoles());
        }
        return ret;
    } /*end obtainListClientsRoles*/   
    
    @Override
    public void listenChangeAddClientType(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue() != null && !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
          setAddClientId(null);
          getAddClientNewValues().clear();
          addNewFromRepresentative = null;
      }
    }

    /**
     * Works only while at least one record flag is true, on the record held in sparkDocId.
     * "OrderEGRUL" is shown as stored multimedia; any other type is rendered as a report titled by
     * reptype, and a null report closes the popup and shows that the data are in an old format.
     * The flag of the shown record's source is then reset to null.
     */
    public void doReportSparkListen(ActionEvent actionEvent) throws ParserConfigurationException,
                                                                    SAXException, IOException,
                                                                    JRException, TransformerConfigurationException,
                                                                    TransformerException, SerialException {
        FacesMessage msg = null;
        if (getSparkRecordExist() || getIntegrumRecordExist()) {
            PbDocument documentInfo = ejbDoc.find(getSparkDocId());
            if (reptype.equals("OrderEGRUL")) {
                PbMultimediaServlet.simpleMultimediaShow(documentInfo.getId(), "SPARK", true);
            } else {
                // Titles by reptype, for example "AccountingReport1" gives "Бухгалтерский баланс
                // (форма 1)"; any code not listed, such as "OrderEGRUL", falls through to "Выписка
                // из ЕГРЮЛ".
                setReportName(reptype.equals("ExtendedReport") ? "Расширенная справка" : (reptype.equals("AccountingReport1") ? "Бухгалтерский баланс (форма 1)" : (reptype.equals("AccountingReport2") ? "Отчет о прибылях и убытках (форма 2)" : (reptype.equals("CompanyShortReport") ? "Краткий отчет о компании" : (reptype.equals("OrderEGRIP") ? "Выписка из ЕГРИП" : "Выписка из ЕГРЮЛ")))));
                net.sf.jasperreports.engine.JasperPrint report = ejbReportHelper.getFullUrInformation().obtainReport(getSparkDocId(), reptype, mainApplicant);
                if (report !=null) {
                    reportURL = ReportViewerPDF.obtainReportUrl(report, reptype, null);
                    RichPopup.PopupHints hints = new RichPopup.PopupHints();
                    repPopup.show(hints);
                } else {
                    cntrPopSparkRep.cancel();
                    msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Невозможно вывести отчет", "Данные для отчета получены в устаревшем формате, вывод отчета по ним невозможен.");
                    JSFUtils.addMessage(null, msg);
                }
            }

            if (documentInfo.getTypD().equals(ejbDocType.find("IntegrumRecord").getId())) {
                integrumRecordExist = null;
            } else {
                sparkRecordExist = null;
            }
        }
    }

    public void setAddClientEmployerId(Long addClientEmployerId) {
        this.addClientEmployerId = addClientEmployerId;
    }

    public Long getAddClientEmployerId() {
        // In representative mode with a representative picked and no employer set, the employer is
        // filled in only when employerChoice yields exactly one candidate; with two legal-entity
        // applicants it stays null for the user to choose.
        if (addClientEmployerId == null && getAddNewFromRepresentative() && addClientIdFromRepresentative != null) {
            List<PbDocument> possibleEmployers = new ArrayList<PbDocument>();
            employerChoice(possibleEmployers, null, null, null);
            if (possibleEmployers.size() == 1) {
                addClientEmployerId = possibleEmployers.get(0).getId();
            }
        }
        return addClientEmployerId;
    }

    public void listenChangeAddClientEmployerId(ValueChangeEvent valueChangeEvent) {
        addClientEmployerId = (Long)(valueChangeEvent.getNewValue());
    }

    /**
     * Filter callback that refills the list with the document of each applicant from
     * getAllApplicants whose getIsJudicalEntity is true.
     */
    public void employerChoice(List list, Date date, PbDocFilterParameters pbDocFilterParameters, Object object) {
        list.clear();
        for (CoApplicant coapp : getAllApplicants()) {
            if (coapp.getIsJudicalEntity()) {
               list.add(coapp.getDoc());
            }
        }
    }

    @Override
    protected String obtainMultimediaUrlSpecial(String url, ActionEvent actionEvent) {
        // Adds parameters only when the component has a "bkicode" attribute. "specialviewer" is
        // added only when reptype is null, "OrderEGRUL" or "OrderEGRIP"; for example url "x?id=1",
        // bkicode "B" and reptype "ExtendedReport" give "x?id=1&bkicode=B".
        if (actionEvent.getComponent().getAttributes().get("bkicode") != null) {
            String bkiCode = (String) actionEvent.getComponent().getAttributes().get("bkicode");
            url += "&bkicode=" + bkiCode;

            String specialviewer = actionEvent.getComponent().getAttributes().get("specialviewer") != null ?
                (String) actionEvent.getComponent().getAttributes().get("specialviewer") : null;

            specialviewer = (getReptype() != null && !"OrderEGRUL".equals(getReptype()) && !"OrderEGRIP".equals(getReptype())) ?
                             null : specialviewer;
            if (specialviewer != null) {
                url += "&specialviewer=" + specialviewer;
            }

        }
        return url;
    }

    public void setAgentJudicalRep(RichPopup agentJudicalRep) {
        this.agentJudicalRep = agentJudicalRep;
    }

    public RichPopup getAgentJudicalRep() {
        return agentJudicalRep;
    }

    /**
     * On OK the chooser closes first and the report is then built for the agent bound to
     * selectedAgent.
     */
    public void listenAgentJudical(DialogEvent dialogEvent) throws JRException, IOException, SerialException {
        DialogEvent.Outcome outcome = dialogEvent.getOutcome();
        if (outcome == DialogEvent.Outcome.ok) {
            agentJudicalRep.cancel();
            doRep();
        }
    }

    public void setSelectedAgent(Long selectedAgent) {
        this.selectedAgent = selectedAgent;
    }

    public Long getSelectedAgent() {
        return selectedAgent;
    }

    /**
     * Builds the chooser from the main applicant's PrelUrLicRepresentative children outside the
     * DELETED state. A missing family name concatenates as "null", so the contains("null") test
     * drops such agents, as well as any whose name contains that text; missing given names or
     * patronymics become empty parts.
     */
    public List<SelectItem> getAgentData() {
        if (agentData != null)
            return agentData;

        List<SelectItem> ret = new ArrayList<SelectItem>();
        List<PbDocument> listAgent = new ArrayList<PbDocument>();
        Set<Long> stateExcludeIdSet = new HashSet<Long>();
        Long typDRepres = ejbDocType.find("PrelUrLicRepresentative").getId();

        stateExcludeIdSet.add(ejbDocType.findState(typDRepres, "DELETED").getId());

        listAgent = ejbDoc.findChildren(getMainApplicant(),
                                          ejbDocType.formListFields("PrelUrLicRepresentative",
                                                                    new String[] {"FamilyName", "GivenName",
                                                                                  "Patronic"}),
                                          typDRepres, null, stateExcludeIdSet, false, false);

        for (PbDocument agent : listAgent) {
            String familyName = (String) agent.obtainFieldValue("FamilyName");
            String name = (String) agent.obtainFieldValue("GivenName");
            String patronic = (String) agent.obtainFieldValue("Patronic");
            String fio = familyName + " " + (name == null ? "" : name) + " " + (patronic == null ? "" : patronic);
            if (fio.contains("null"))
                continue;
            ret.add(new SelectItem(agent.getId(), fio));
        }

        return ret;
    }

    public void setAgentData(List<SelectItem> agentData) {
        this.agentData = agentData;
    }
    
    public LoanAppJudicalTabsModel getTabsModel() {
        return tabsModel;
    }

    /**
     * The tab getters return null, or an empty role list, while no client tab is selected.
     */
    public PbDocument getTabClient() {
        return tabsModel.getSelectedClientData() == null ?
            null :
            tabsModel.getSelectedClientData().getDoc();
    }

    public CoApplicant getTabClientData() {
        return tabsModel.getSelectedClientData();
    }

    public List<PbDocument> getTabClientRoles() {
        return tabsModel.getSelectedClientData() == null ?
                Collections.emptyList() :
                tabsModel.getSelectedClientData().getClientRoles();
    }

    public PbDocument getTabClientJobConnector() {
        return tabsModel.getSelectedClientData() == null ?
                null :
                tabsModel.getSelectedClientData().getJobConnector();
    }

    public PbDocument getTabClientAppConnector() {
        return tabsModel.getSelectedClientData() == null ?
                null :
                tabsModel.getSelectedClientData().getAppConnector();
    }
    
    @Override
    protected void refreshTabs() {
        super.refreshTabs();
        tabsModel.refresh();
    }    
    
    @Override
    protected void discloseNewCoapp(Long coappId) {
        tabsModel.selectClientTab(coappId);
    }

    public Map<Long, List<PbDocument>> getMapClientsRoles() {
        // Rebuilt when null or when refreshRoles is set: clients still present keep their current
        // role lists, new clients get roles loaded from ejbClientsLogic and removed clients drop
        // out, then the flag is cleared.
        if (mapClientsRoles == null || refreshRoles) {
            HashMap<Long, List<PbDocument>> tmp = new HashMap<Long, List<PbDocument>>();
            if (mapClientsRoles != null)
                tmp.putAll(mapClientsRoles);

            mapClientsRoles = new HashMap<Long, List<PbDocument>>();
            for (PbDocument client : getAllClients()) {
                List<PbDocument> lst = tmp.get(client.getId());
                if (lst != null)
                    mapClientsRoles.put(client.getId(), lst);
                else
                    mapClientsRoles.put(client.getId(),
                                        ejbClientsLogic.obtainListAllRolesDocuments(client));
            }
            refreshRoles = false;
        }
        return mapClientsRoles;
    }

    /**
     * Returns null for an id that is not among getAllClients.
     */
    public List<PbDocument> obtainListClientRoles(Long idClient) {
        return getMapClientsRoles().get(idClient);
    }

    public void setCntrCurrency(RichDeclarativeComponent cntrCurrency) {
        // Only the first bound component is kept, wrapped in a ComponentReference; later calls are
        // ignored.
        if (this.cntrCurrency == null) this.cntrCurrency = ComponentReference.newUIComponentReference(cntrCurrency);
    }

    /**
     * Null until a currency control has been bound.
     */
    public RichDeclarativeComponent getCntrCurrency() {
        return cntrCurrency == null ? null : cntrCurrency.getComponent();
    }

    /**
     * Like setCntrCurrency, keeps only the first bound rate control.
     */
    public void setCntrRate(RichDeclarativeComponent cntrCurrency) {
        if (cntrRate == null) cntrRate = ComponentReference.newUIComponentReference(cntrCurrency);
    }

    public RichDeclarativeComponent getCntrRate() {
        return cntrRate == null ? null : cntrRate.getComponent();
    }

    public List<CoApplicant> getAllJudicalApplicants() {
        // Rebuilt when null or when refreshJudicalApplicants is set: the main applicant comes
        // first without a type check, followed by the co-applicants that are legal entities in
        // ascending id order.
        if (allJudicalApplicants == null || refreshJudicalApplicants) {
            allJudicalApplicants = new ArrayList<CoApplicant>();
            
            allJudicalApplicants.add(getMainApplicantData());
            
            for (CoApplicant coApp : getCoApplicants()) {
                if (coApp.getIsJudicalEntity()) {
                    allJudicalApplicants.add(coApp);
                }
            }
            refreshJudicalApplicants = false;
        }
        return allJudicalApplicants;
    }
}
