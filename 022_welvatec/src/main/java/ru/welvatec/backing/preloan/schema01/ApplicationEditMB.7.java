package ru.welvatec.backing.preloan.schema01;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.component.rich.layout.RichPanelBox;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.context.AdfFacesContext;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.backing.UIManager;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.TemporalEntity.CoApplicant;
import ru.welvatec.preloan.TemporalEntity.PreLoanAbstractCalcEnteredData;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.transport.PbTransportUtils;

/**
 * Backing bean for editing a loan application. Most getters cache their first lookup in a field. A
 * cached value is rebuilt only when its field is set to null or when its refresh flag
 * (refreshClientDocs, refreshRelatedForScanList) is set.
 */
public class ApplicationEditMB extends PbAbstractWebBeanWithTransport {

    protected preloanGeneralLogic ejbLogic = (preloanGeneralLogic)PbTransportUtils.getEjb(preloanGeneralLogic.class);    
    protected PbDocumentTypeController ejbDocType = (PbDocumentTypeController)PbTransportUtils.getEjb(PbDocumentTypeController.class);
    protected ClientsGeneralLogic ejbClientsLogic = (ClientsGeneralLogic)PbTransportUtils.getEjb(ClientsGeneralLogic.class);

    private String kredProgram;
    protected String loanProduct;
    protected PbDocument application;
    protected PbDocument mainApplicant;
    protected String productGlossCode;
    protected String programGlossCode;
    protected Boolean refreshClientDocs = false;
    
    
    public String getKredName(){
        return PbSystemData.getMfoMode()?"Договор займа":"Кредитный договор";        
    }
    
    public Boolean getCanDoRepZalogDog(){
        if(getIsSchemeSeven())return false;
        // Both the list and the state code are wrapped in commas, so only an exact code matches. A
        // code that merely contains "SIGNED" as a substring does not pass.
        if(",CONFIRMED,SIGNED,FINISHED,".contains(","+application.getState().getCode()+",")){
            return ejbLogic.listZalog(application, null, true).size()>0;
        }
        return false;
    }    

    public Boolean getCanDoRepKredDog(){
        // Uses the same exact-match comma test as getCanDoRepZalogDog, but with no scheme-seven
        // exclusion and no pledge check.
        if(",CONFIRMED,SIGNED,FINISHED,".contains(","+application.getState().getCode()+",")){
            return true;
        }
        return false;
    }

    public Boolean getShowReports(){
        if(application != null){
            // Reports are hidden only for an application that is not yet saved (no id). A null
            // application still shows them.
            if(application.getId()==null){
                return false;
            }
        }
        return true;
    }

    private List<PbDocument> allClients;
    public List<PbDocument> getAllClients(){
        // The list always starts with the main applicant, followed by the co-applicants. Setting
        // refreshClientDocs forces one rebuild, after which the flag is cleared.
        if(allClients==null || refreshClientDocs){
            allClients = new ArrayList<PbDocument>();
            allClients.add(getMainApplicant());
            for(PbDocument coApplicant:getCoApplicantDocs()){
                allClients.add(coApplicant);
            }
            refreshClientDocs = false;
        }
        return allClients;
    }

    protected Boolean canAddDocument(String typDCode){
        PbDocumentType type = ejbDocType.find(typDCode);
        return ejbDocType.hasStateAccess(ejbDocType.findState(type.getId(), "CREATED").getId());
    }

    private Boolean isSchemeSeven;
    public Boolean getIsSchemeSeven(){
        // The scheme code is compared once per bean instance. Later changes to
        // PreloanConfig.SCHEMA_CODE are not seen by this bean.
        if(isSchemeSeven==null){
            isSchemeSeven = PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA07_CODE);
        }
        return isSchemeSeven;
    }

    private Boolean isSchemeFour;
    public Boolean getIsSchemeFour(){
        if(isSchemeFour==null){
            isSchemeFour = PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA04_CODE);
        }
        return isSchemeFour;
    }

    private Boolean isSchemeThree;
    public Boolean getIsSchemeThree(){
        if(isSchemeThree==null){
            isSchemeThree = PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA03_CODE);
        }
        return isSchemeThree;
    }

    private Boolean isSchemeOne;
    public Boolean getIsSchemeOne(){
        if(isSchemeOne==null){
            isSchemeOne = PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA01_CODE);
        }
        return isSchemeOne;
    }

    private Boolean canViewChecks = null;
    public Boolean getCanViewChecks(){
        // The permission check runs once per bean, so a rights change takes effect only with a new
        // bean.
        if(canViewChecks==null){
            canViewChecks = ejbLogic.canViewChecks();
        }
        return canViewChecks;
    }

    private Boolean canViewSimilar;
    public Boolean getCanViewSimilar(){
        if(canViewSimilar==null){
            canViewSimilar = ejbLogic.canViewSimilar();
        }
        return canViewSimilar;
    }

    public List<PbDocument> obtainListClientsRoles(){
        return new ArrayList<PbDocument>();
    }

    public List<PbDocument> obtainListClientsConnectors(){
        return new ArrayList<PbDocument>();
    }

    protected <T extends PreLoanAbstractCalcEnteredData> T formMBEnteredData(String codeKredProgram){
        return (T)ejbLogic.formEnteredData(mainApplicant, null, null, application, null, null, null, null, codeKredProgram);
    }
    
    public Boolean obtainIsJudicalApplicant(PbDocument client){
        return ejbClientsLogic.obtainClientIsJudicalEntity(client);
    }


    public Boolean obtainIsIPApplicant(PbDocument client){
        return ejbClientsLogic.obtainClientIsIP(client);
    }

    private UIManager uiManager;
    
    public void setUiManager(UIManager uiManager) {
        this.uiManager = uiManager;
    }

    public UIManager getUiManager() {
        if(uiManager==null){
            // Resolved lazily from pageFlowScope unless it was injected through the setter first.
            uiManager = (UIManager)JSFUtils.getELValue("#{pageFlowScope.uiManager}", UIManager.class);
        }
        return uiManager;
    }
    
    protected <T>T obtainProgramProperty(String code){
        // Returns null while no program is chosen. The cast is unchecked, so a wrong target type
        // fails only where the caller assigns the result.
        if(kredProgram==null)return null;
        return (T)ejbGloss.find(programGlossCode, kredProgram).obtainAddFieldValue(code);
    }
    
    protected <T>T obtainProductProperty(String code){
        if(loanProduct==null)return null;
        return (T)ejbGloss.find(productGlossCode, loanProduct).obtainAddFieldValue(code);
    }

    private BigDecimal prcStav; // Процентная ставка
    protected String prcStavTypeName; // Тип процентной ставки в качестве строки

    public void setPrcStav(BigDecimal prcStav) {
        this.prcStav = prcStav;
    }

    public BigDecimal getPrcStav() {
        return prcStav;
    }

    public String getPrcStavTypeName() {
        return prcStavTypeName;
    }

    protected String loanTermTypeName;

    public String getLoanTermTypeName() {
        if(loanTermTypeName == null){
            Glossary loanTermType = ejbLogic.obtainLoanTermType(application);
            // An empty string is cached when there is no term type. Because it is non-null, the
            // lookup is not repeated.
            loanTermTypeName = loanTermType==null?"":(String)loanTermType.obtainAddFieldValue("ShortName");
        }
        return loanTermTypeName;
    }


    public String getBankCardIdLabel(){
        return PbSystemData.getMfoMode()?"Карта для выдачи займа":"Банковская карта для выдачи кредита";
    }

    public String getBankAccountIdLabel(){
        return PbSystemData.getMfoMode()?"Счет для выдачи займа":"Банковский счет для выдачи кредита";
    }

    public String getBankCardsInputDetailText(){
        return PbSystemData.getMfoMode()?"Ввод данных о новой карте":"Ввод данных о новой банковской карте";
    }
    public String getBankAccountsInputDetailText(){
        return PbSystemData.getMfoMode()?"Ввод данных о новом счете":"Ввод данных о новом банковском счете";
    }

    public String getKredInPartnerLabel(){        
        return "Кредитование в организациях - партнерах"+(PbSystemData.getMfoMode()?"":" банка");
    }    

    public String getInfoSourceLabel(){
        return "Источник информации об услуге"+(PbSystemData.getMfoMode()?"":" Банка");
    }


    public Boolean getStateFondMode(){
        return PbSystemData.getFondMode();
    }

    public Map<String,Object> obtainDefaultDebtorRoleFields(Boolean isNewClient, Long idStatus){
        Map<String,Object> fldValues = new HashMap<String,Object>();
        // Only new clients get zeroed spending defaults. For existing clients the map is empty, so
        // their stored values are left as they are.
        if(isNewClient){
            fldValues.put("SpendAlymony", BigDecimal.ZERO);
            fldValues.put("SpendOtherLoans", BigDecimal.ZERO);
            fldValues.put("SpendOther", BigDecimal.ZERO);

            fldValues.put("SpendingIzdNmb", 0);
        }
        return fldValues;
    }

    private ComponentReference<RichPanelBox> errorMessagesBox;
    protected List<String> errorLst = new ArrayList<String>() ;


    public List<String> getErrorLst() {
        return errorLst;
    }

    public void setErrorMessagesBox(RichPanelBox errorMessagesBox) {
        // Only the first component passed in is kept. A ComponentReference is stored instead of
        // the component itself, so this bean can outlive the request that created the component.
        if(this.errorMessagesBox == null){
            this.errorMessagesBox = ComponentReference.newUIComponentReference(errorMessagesBox);
        }
    }

    public RichPanelBox getErrorMessagesBox() {
        return errorMessagesBox == null ? null : errorMessagesBox.getComponent();
    }
    
    /**
     * Clearing also refreshes the box so that stale messages disappear. addErrorToLst does not
     * refresh, so callers must call refreshErrorMessages after adding.
     */
    protected void clearErrorLst(){
        errorLst.clear();
        refreshErrorMessages();
    }
    
    protected void addErrorToLst(String strErr){
        errorLst.add(strErr);
    }
    
    protected void refreshErrorMessages(){
         // Nothing is redrawn until the page has bound the box. When it has, the box is opened and
         // queued for a partial page update.
         if(getErrorMessagesBox()!=null){
             getErrorMessagesBox().setDisclosed(true);
             AdfFacesContext.getCurrentInstance().addPartialTarget(getErrorMessagesBox());
         }
    }

    public Map<String,Object> obtainDefaultConnectorFields(Boolean isNewClient, Boolean isJudicalApp, Boolean isJudicalClient, Long idStatus){
        return ejbLogic.obtainDefaultConnectorFields(isNewClient, isJudicalApp, isJudicalClient, idStatus);
    }


    protected RichInputText snilsComp;
    
    public void setSnilsComp(RichInputText snilsComp) {
        this.snilsComp = snilsComp;
    }

    public RichInputText getSnilsComp() {
        return snilsComp;
    }


// Тип ГАШ автоматически определяется по кредитному продукту

    protected void updateGashType(){
        if(loanProduct!=null){
            // In scheme seven an already chosen GashType is kept. In every other scheme it is
            // always overwritten from the product.
            if(application.obtainFieldValue("GashType") == null || !getIsSchemeSeven()){ // Не меняем, если уже стоит
                // The product record is read as of the application date, so the GashType follows
                // the product version valid on that date.
                Long idGashType = (Long)ejbLogic.obtainProductrecord(productGlossCode, loanProduct, application.getDat()).obtainAddFieldValue("GashType");
                if(idGashType!=null){
                    ejbDoc.putFieldValue(application, "GashType", idGashType);
                    // The GashType control and the contract schedule panel are refreshed only if
                    // the page has bound them.
                    if(getCntrGashType()!=null){
                        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrGashType());
                    }
                    if(getCntrPanelContractGraph()!=null){
                        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrPanelContractGraph());
                    }
                }
            }
        }
    }


    protected ComponentReference<RichDeclarativeComponent> cntrGashType; // Для ссылки на контрол ввода вида ГАШа

    public void setCntrGashType(RichDeclarativeComponent cntrGashType) {
        if(this.cntrGashType == null){
            this.cntrGashType = ComponentReference.newUIComponentReference(cntrGashType);;
        }
    }

    public RichDeclarativeComponent getCntrGashType() {
        return cntrGashType == null ? null : cntrGashType.getComponent();
    }



    private ComponentReference<RichPanelGroupLayout> cntrPanelContractGraph; // Для ссылки на панель графика контракта

    public void setCntrPanelContractGraph(RichPanelGroupLayout cntrPanelContractGraph) {
        if(this.cntrPanelContractGraph == null){
            this.cntrPanelContractGraph = ComponentReference.newUIComponentReference(cntrPanelContractGraph);;
        }
    }

    public RichPanelGroupLayout getCntrPanelContractGraph() {
        return cntrPanelContractGraph == null ? null : cntrPanelContractGraph.getComponent();
    }


    public Boolean getIsContractGashType(){ // Что это договор
        // False when no GashType is set. Otherwise the glossary entry valid on the application
        // date must have the code "Contract".
        return application.obtainFieldValue("GashType") == null ? false : "Contract".equals(ejbGloss.find((Long)application.obtainFieldValue("GashType"), application.getDat()).getCode());
    }

    protected Date dateFinishLoan;
    public Date getDateFinishLoan(){
        if(dateFinishLoan==null){
            dateFinishLoan = ejbLogic.obtainLoanDateEnd(application, null);
        }
        return dateFinishLoan;
    }

    private Boolean isApplicationOfIP;

    public Boolean getIsApplicationOfIP(){
        if(isApplicationOfIP==null){
            isApplicationOfIP = ejbLogic.isApplicationOfIP(application);
        }
        return isApplicationOfIP;
    }

    @SuppressWarnings("unchecked")
    public void filterIssuingMethod(List items, Date dat, String pbFilterParameter){
        // Items are removed through the iterator, because calling items.remove inside the loop
        // would throw ConcurrentModificationException. The list is changed in place for the
        // caller.
        Iterator<Glossary> itr = items.iterator();

        while (itr.hasNext()){
            Glossary item = itr.next();
            // The kept codes depend on the applicant and mode. IP in MFO mode keeps only
            // BANKACCOUNT. IP in bank mode keeps INTERNAL and BANKACCOUNT. A non-IP applicant in
            // MFO mode loses INTERNAL and BANKACCOUNT. A non-IP applicant in bank mode loses CARD,
            // ACCOUNT and BANKACCOUNT.
            if(getIsApplicationOfIP()){
                if(PbSystemData.getMfoMode()){
                    if(!item.getCode().equals("BANKACCOUNT")){
                        itr.remove();
                    }
                } else {
                if(!item.getCode().equals("INTERNAL") && !item.getCode().equals("BANKACCOUNT")){
                    itr.remove();
                }
                }
            } else {
                if(PbSystemData.getMfoMode()){
                    if(item.getCode().equals("INTERNAL") || item.getCode().equals("BANKACCOUNT")){
                        itr.remove();
                    }
                } else {
                if(item.getCode().equals("CARD") || item.getCode().equals("ACCOUNT") || item.getCode().equals("BANKACCOUNT")){
                    itr.remove();
                }
                }
            }
        }

    }

    protected Map<PbDocument, List<Long>> docsRelatedForScanList;
    protected Boolean refreshRelatedForScanList = false;
    /**
     * Maps each document to scan onto the ids of the documents it relates to. A null value means
     * the document has no related ids. Because the keys are in a HashMap, a document added twice
     * keeps only its last value.
     */
    public Map<PbDocument, List<Long>> getDocsRelatedForScanList(){
        if(docsRelatedForScanList==null || refreshRelatedForScanList){
            docsRelatedForScanList = new HashMap<PbDocument, List<Long>>();
            docsRelatedForScanList.put(getMainApplicant(), null);
// Добавляем связанные с основным заемщиком документы
            docsRelatedForScanList.put(getMainApplicantData().getAppConnector(), Arrays.asList(getMainApplicant().getId()));
            for(CoApplicant coApplicant:getCoApplicants()){
                docsRelatedForScanList.put(coApplicant.getDoc(), null);
// Добавляем связанные с созаемщиком документы
                docsRelatedForScanList.put(coApplicant.getAppConnector(), Arrays.asList(coApplicant.getDoc().getId()));
            }
            for(PbDocument zalog:ejbLogic.listZalog(application, null, false)){
                PbDocument connector = ejbLogic.obtainApplicationPropertyConnector(application.getId(), zalog.getId());
                // A pledge that has a connector is scanned through that connector, which points to
                // the pledge, and the pledge itself gets no related ids. Without a connector, the
                // pledge is related to its parent document.
                if(connector != null){ // Если залог в поручительстве, то сканируем коннектор
                    docsRelatedForScanList.put(connector, Arrays.asList(zalog.getId()));
                    docsRelatedForScanList.put(zalog, null);
                } else {
                    docsRelatedForScanList.put(zalog, Arrays.asList(zalog.getParentId()));
                }
            }
            refreshRelatedForScanList = false;
        }
        return docsRelatedForScanList;
    }

    public Boolean getIsCardIssuingMethod(){
        // Scheme seven never reports an issuing method. The field is resolved to a code through
        // the glossary valid on the application date.
        if(getIsSchemeSeven()) return false;
        Long idIssuingMethod = (Long)application.obtainFieldValue("IssuingMethod");
        return idIssuingMethod != null && "CARD".equals(ejbGloss.find(idIssuingMethod, application.getDat()).getCode());
    }


    public Boolean getIsAccountIssuingMethod(){
        if(getIsSchemeSeven()) return false;
        Long idIssuingMethod = (Long)application.obtainFieldValue("IssuingMethod");
        return idIssuingMethod != null && "ACCOUNT".equals(ejbGloss.find(idIssuingMethod, application.getDat()).getCode());
    }

    public Boolean getIsBankAccountIssuingMethod(){
        if(getIsSchemeSeven()) return false;
        Long idIssuingMethod = (Long)application.obtainFieldValue("IssuingMethod");
        return idIssuingMethod != null && "BANKACCOUNT".equals(ejbGloss.find(idIssuingMethod, application.getDat()).getCode());
    }

    public Boolean getIsInternalAccountIssuingMethod(){
        if(getIsSchemeSeven()) return false;
        Long idIssuingMethod = (Long)application.obtainFieldValue("IssuingMethod");
        return idIssuingMethod != null && "INTERNAL".equals(ejbGloss.find(idIssuingMethod, application.getDat()).getCode());
    }

    @SuppressWarnings("unchecked")
    public void clientBankCardList(List list, Date date, PbDocFilterParameters pbDocFilterParameters, Object object){
        // The caller's list is filled in place. It is cleared first so that repeated calls do not
        // duplicate entries.
        list.clear();
        list.addAll(getListClientBankCards());
    }

    @SuppressWarnings("unchecked")
    public void clientBankAccountList(List list, Date date, PbDocFilterParameters pbDocFilterParameters, Object object){
        list.clear();
        list.addAll(getListClientBankAccounts());
    }

    @SuppressWarnings("unchecked")
    public void clientInternalAccountList(List list, Date date, PbDocFilterParameters pbDocFilterParameters, Object object){
        list.clear();
        list.addAll(getListClientInternalAccounts());
    }

    protected List<PbDocument> listClientBankCards;
    public List<PbDocument> getListClientBankCards() {
        if(listClientBankCards==null){
            // Cards are loaded for the main applicant only. mainApplicant must be set before the
            // first call.
            listClientBankCards = ejbClientsLogic.obtainClientBankCards(mainApplicant.getId(), null, true);
        }
        return listClientBankCards;
    }

    protected List<PbDocument> listClientBankAccounts;
    public List<PbDocument> getListClientBankAccounts() {
        if(listClientBankAccounts==null){
            listClientBankAccounts = ejbClientsLogic.obtainClientBankAccounts(mainApplicant.getId(), null, true);
        }
        return listClientBankAccounts;
    }

    protected List<PbDocument> listClientInternalAccounts;
    public List<PbDocument> getListClientInternalAccounts() {
        if(listClientInternalAccounts==null){
            listClientInternalAccounts = ejbClientsLogic.findClientAccounts(mainApplicant.getId(), false, null);
        }
        return listClientInternalAccounts;
    }

    public void doSaveNewBankCard(Long idNewDoc){
        // Dropping the cache makes the next getListClientBankCards call reload, so the new card
        // appears in the list before it is set on the application.
        listClientBankCards = null;
// Проставляем новую карту заемщику
        ejbDoc.putFieldValue(application, "BankCardId", idNewDoc);

// Уведомляем о необходимости обновления панели        
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrlBankCard());
    }

    public void doSaveNewBankAccount(Long idNewDoc){
        // The cache is dropped for the same reason as with cards. Here the account component's
        // transport cache is cleared instead of queuing a partial update.
        listClientBankAccounts = null;
// Проставляем новый счет заемщику
        ejbDoc.putFieldValue(application, "BankAccountId", idNewDoc);
        
// Уведомляем о необходимости обновления панели
        PbTransportUtils.clear(new String[]{"ru.welvatec.clients.ClientBankAccounts01Component"});
    }


}
