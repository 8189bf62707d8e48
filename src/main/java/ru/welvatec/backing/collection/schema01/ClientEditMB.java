/*
 * Backs a client edit page in ADF Faces. The constructor takes the client document from the page
 * flow scope, or creates a new one and publishes it there, and for individuals it preloads the
 * client's role documents. Saves go through save and saveClient, which pass the document, its
 * roles and the job connector to the support EJB. The role dialog reads getRoleItemsList, and
 * onEditRoles turns the user's ticks into attach or detach calls. A separate action builds the
 * client's ESIA PDF report and opens it in a popup. The doc and clientRoles fields are state
 * shared by all of these steps.
 */
package ru.welvatec.backing.collection.schema01;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.backing.frontOffice.clients.BlackListClientsHelper;
import ru.welvatec.clients.TemporalEntity.ClientRoleItem;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.State;
import ru.welvatec.esia.EsiaReports;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.servlet.PbMultimediaServlet;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.collection.backing.schema01.ColMBSupport01;

public class ClientEditMB extends PbAbstractWebBeanWithTransport {
    protected CollectionGeneralLogic ejbLogic;
    /**
     * Field initializers run before the constructor body, so these EJBs are already available when
     * the constructor loads roles.
     */
    protected ColMBSupport01 ejbSupport = (ColMBSupport01)PbUtils.lookupEjb(ColMBSupport01.class);
    protected ClientsGeneralLogic ejbClientLogic = (ClientsGeneralLogic)PbUtils.lookupEjb(ClientsGeneralLogic.class);
    protected preloanGeneralLogic ejbPreLoanLogic = (preloanGeneralLogic)PbUtils.lookupEjb(preloanGeneralLogic.class);
    protected final EsiaReports ejbEsiaReports = (EsiaReports) PbTransportUtils.getEjb(EsiaReports.class);
    /**
     * The client document being edited. Nearly every getter dereferences it, so the constructor
     * must always assign it.
     */
    protected PbDocument doc; 
    /**
     * Loaded lazily by getJobConnector. saveClient reads the field directly, so it holds a value
     * only after the getter or the setter has run.
     */
    protected PbDocument jobConnector; 
    /**
     * The client's role documents. The constructor fills this list and onEditRoles keeps it in
     * step with attach and detach calls.
     */
    protected List<PbDocument> clientRoles = new ArrayList<PbDocument>();
    protected List<Long> clientGroups;
    private Long addedClientId;
    private BlackListClientsHelper blackListHelper;
    private RichPopup cntrEditRolePopUp;
    private List<ClientRoleItem> roleItemsList;
    private RichPanelGroupLayout cntrPanelClient;
    private RichPanelGroupLayout cntrPanelClient04;
    private Boolean canEditRole;
    private RichPopup repPdfPopup;
    private String reportPdfURL;
    private String reportPdfTitle;
    private Boolean isFourScheme;

    public ClientEditMB() {
        super();
        ejbLogic = (CollectionGeneralLogic) PbUtils.lookupEjb(CollectionGeneralLogic.class);     
        // The flag is unboxed, so pageFlowScope.CreateNew must hold a Boolean. A null value fails
        // here.
        if((Boolean)JSFUtils.getELValue("#{pageFlowScope.CreateNew}", Boolean.class)){
            doc = ejbSupport.initiateClient();
            // The new document is stored in the page flow scope, so page parts that read
            // pageFlowScope.Client work on this same instance.
            JSFUtils.setELValue("#{pageFlowScope.Client}", doc);
        }else doc = (PbDocument)JSFUtils.getELValue("#{pageFlowScope.Client}", PbDocument.class);
        // Legal entities get no role documents, so clientRoles stays empty for them.
        if(!getIsJudicalEntity()){
            List<PbDocument> listRoles = ejbClientLogic.obtainListAllRolesDocuments(doc);
            if(listRoles != null && listRoles.size() > 0){
                clientRoles.addAll(listRoles);
            }
        }
        // The default of true is written only when the flag is unset, so a value set earlier in
        // the flow is kept.
        if(JSFUtils.getELValue("#{pageFlowScope.blockPhoneCalls}", Boolean.class) == null){
            JSFUtils.setELValue("#{pageFlowScope.blockPhoneCalls}", true);
        }
    }
    
    /** Процедура определяет, является ли редактируемый документ документом юр. лица
     *  @return true - тип текущего документа соответствует юр. лицу
     */
    public Boolean getIsJudicalEntity(){
        return PreloanConfig.DOC_CODE_JUDICAL_ENTITY.equals(doc.getType().getCode());
    }
    
    /** Обработчик события при промежуточном сохранении информации о клиенте (заполнении блоков) - сохранение документа по клиенту
     * @param actionEvent эвент
     */
    public void doSaveIntermidiate(ActionEvent actionEvent) {
        save(true);        
    }
    
    /** Сохранение клиента; если документ ещё не активен, дополнительно выполняется его обработка
     * 
     * @return "back" - при успешном сохранении, иначе пустая строка
     */
    public String doSave() {
        // The first pass is always an intermediate save. If it fails, the page stays and the state
        // check is skipped.
        if(!save(true)){
            return "";
        }
        // The state is read after the first save. If it is CREATED, for example, a second save
        // with processing runs. If it is ACTIVE, one save is enough.
        if(!"ACTIVE".equals(doc.getState().getCode())){
            if(save(false)){
                return "back";
            }else{
                return "";
            }
        }
        return "back";
            
    }
    
    /** Процедура сохранения документа по юр. лицу или ФЛ
     * @param intermidiate true - промежуточное сохранение документа, 
     *                false - сохранение с обработкой документа
     * @return true - если сохранение выполнено успешно
     */
    private boolean save(Boolean intermidiate) {
        // Any exception from saving is caught and logged, and the method returns false. The log
        // text says either saving or processing, depending on the flag.
        boolean ret;
        //лог ошибки и выход из метода
        try {
            saveClient(clientRoles, intermidiate);
            ret = true;
                JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Документ сохранен", "Документ сохранен."));
            }catch(Exception ex){
                String str = "Ошибка при " + (intermidiate ? "сохранении" : "обработке");
                JSFUtils.logError(str, str + ".", ex);
                ret = false;
            }
        return ret;
    }
    

    /** Вспомогательная процедура сохранения информации о клиенте
     * @param listRoleDocs документы ролей клиента
     * @param intermidiate true - промежуточное сохранение
     */
    protected void saveClient(List<PbDocument> listRoleDocs, Boolean intermidiate) {
        // The last two arguments are always null from this bean.
        ejbSupport.saveClient(doc, listRoleDocs, jobConnector, intermidiate, null, null);
    }
    
    public void setDoc(PbDocument doc) {
        this.doc = doc;
    }

    public PbDocument getDoc() {
        return doc;
    }
    
    public void setJobConnector(PbDocument jobConnector) {
        this.jobConnector = jobConnector;
    }

    public PbDocument getJobConnector() {
        // Only individuals get an active connector fetched, and only once. For a legal entity the
        // getter returns whatever the setter stored.
        if(!getIsJudicalEntity() && jobConnector == null){
            jobConnector = ejbLogic.obtainActiveJobConnector(doc);
        }
        return jobConnector;
    }

    public void setAddedClientId(Long addedClientId) {
        this.addedClientId = addedClientId;
    }

    public Long getAddedClientId() {
        return addedClientId;
    }
    
    /**
     * The header falls back to the new-client text when either name field is missing. For a legal
     * entity these are the short and full names, for an individual the family and given names.
     * Otherwise the FIO text comes from the utility EJB.
     */
    public String getClientHeader(){
        String ret = null;
        if(getIsJudicalEntity()){
            if(doc.obtainFieldValue("NameShort") == null || doc.obtainFieldValue("Name") == null){
                ret = "Новый клиент";
            }
        }else if(doc.obtainFieldValue("FamilyName") == null || doc.obtainFieldValue("GivenName") == null){
            ret = "Новый клиент";
        }
        if(ret == null){
            return ejbUtility.obtainFIO(doc);
        }else{
            return ret;
        }
    }

    public List<PbDocument> getClientRoles() {
        return clientRoles;
    }

    public void setBlackListHelper(BlackListClientsHelper blackListHelper) {
        this.blackListHelper = blackListHelper;
    }

    public BlackListClientsHelper getBlackListHelper() {
        return blackListHelper;
    }

    public Boolean getIsInBlackList(){
        return blackListHelper.isIn(doc);
    }

    public void setClientGroups(List<Long> clientGroups) {
        this.clientGroups = clientGroups;
    }

    public List<Long> getClientGroups() {
        if(clientGroups == null){
            // An unsaved document has no id, so it gets an empty group list instead of a lookup.
            if(doc.getId() == null){
                clientGroups = new ArrayList<>();
            }else{
                clientGroups = ejbClientLogic.obtainClientGroupIdList(doc.getId());
            }
        }
        return clientGroups;
    }

    public void setCntrEditRolePopUp(RichPopup cntrEditRolePopUp) {
        this.cntrEditRolePopUp = cntrEditRolePopUp;
    }

    public RichPopup getCntrEditRolePopUp() {
        return cntrEditRolePopUp;
    }

    public void setCntrPanelClient(RichPanelGroupLayout cntrPanelClient) {
        this.cntrPanelClient = cntrPanelClient;
    }

    public RichPanelGroupLayout getCntrPanelClient() {
        return cntrPanelClient;
    }

    public RichPanelGroupLayout getCntrPanelClient04() {
        return cntrPanelClient04;
    }

    public void setCntrPanelClient04(RichPanelGroupLayout cntrPanelClient04) {
        this.cntrPanelClient04 = cntrPanelClient04;
    }

    public void setRoleItemsList(List<ClientRoleItem> roleItemsList) {
        this.roleItemsList = roleItemsList;
    }

    public Boolean getCanEditRole() {
        if(canEditRole == null){
            // This is decided on the first call and cached. A document that gets an id later in
            // the bean's life still reports false.
            canEditRole = doc.getId() != null;
        }
        return canEditRole;
    }

    public List<ClientRoleItem> getRoleItemsList() {
        // The list is built only for saved documents. For an unsaved one it stays null. Once built
        // it is reused until onEditRoles clears it.
        if(roleItemsList == null && doc.getId() != null){
            roleItemsList = new ArrayList<>();
            // There is one item for each active ClientRoles glossary entry at the server date.
            for(Glossary glRole : ejbGloss.findAllActive("ClientRoles", PbSystemData.getServerDate())){
                Boolean isSelected = false;
                Boolean isEditable = true;
                // The entry's DocTypeCode names the role document type. The role counts as
                // selected when any existing role document has that type.
                Long roleDocTypD = ejbDocType.find((String)glRole.obtainAddFieldValue("DocTypeCode")).getId();
                for(PbDocument roleDoc : getClientRoles()){
                    if(roleDoc.getTypD().equals(roleDocTypD)){
                        isSelected = true;
                        break;
                    }
                }
                // The Debtor role is always shown locked.
                if(glRole.getCode().equals("Debtor")){
                    isEditable = false;
                }else if(glRole.getCode().equals("IP") && isSelected && !getIsFourScheme()){
                    Long idZaemStatus = ejbGloss.find("ZAYAVSTAT", "0Zaem").getId();

                    for(PbDocument docConnector : ejbClientLogic.listClientsConnectors(doc.getId(), PreloanConfig.DOC_CODE_APP_CLIENT_CONNECTOR, "IdClient", null)){
                        if(idZaemStatus.equals((Long)docConnector.obtainFieldValue("Status"))){
                            PbDocument app = ejbDoc.findNoAccessCheck(new String[]{"LoanProduct"}, docConnector.getParentId());
                            // Two lookups at the application date lead to the program. First the
                            // product glossary entry is found from the application's LoanProduct
                            // id, then the program entry from that product's PROGRAM field.
                            Glossary glProgram = ejbGloss.find((Long)ejbGloss.find((Long)app.obtainFieldValue("LoanProduct"), app.getDat()).obtainAddFieldValue("PROGRAM"), app.getDat());
                            if(Boolean.TRUE.equals((Boolean)glProgram.obtainAddFieldValue("IPUseOnly"))){
                                isEditable = false;
                                break;
                            }
                        }
                    }
                }
                // Otherwise the workflow rights decide. A selected role needs the CREATED to
                // DELETED step so it can be removed. An unselected role needs the CREATED to
                // CREATED step so it can be created.
                if(isEditable){
                    //возможность редактирования зависит от прав на переходы состояний документа роли
                    State created = ejbDocType.findState(roleDocTypD, "CREATED");
                    State deleted = ejbDocType.findState(roleDocTypD, "DELETED");
                    isEditable = isSelected ? ejbWorkFlow.hasStepAccess(created, deleted) : ejbWorkFlow.hasStepAccess(created, created);
                }
                roleItemsList.add(new ClientRoleItem(glRole, glRole.getVisibleValue(), isSelected, isEditable));
            }
        }
        return roleItemsList;
    }

    public void onEditRoles(DialogEvent dialogEvent) {
        FacesMessage msg = null;
        // Any outcome other than ok leaves the roles untouched.
        if(dialogEvent.getOutcome() == DialogEvent.Outcome.ok){
            try{
                Boolean wasChange = false;
                // Each item is compared with the current role documents by type. Ticked with no
                // document means attach and add. Unticked with a document means detach and remove.
                // Matching states are skipped.
                for(ClientRoleItem role : roleItemsList){
                    Long roleDocTypD = ejbDocType.find((String)role.getRole().obtainAddFieldValue("DocTypeCode")).getId();
                    PbDocument roleDocument = null;
                    for(PbDocument roleDoc : getClientRoles()){
                        if(roleDoc.getTypD().equals(roleDocTypD)){
                            roleDocument = roleDoc;
                            break;
                        }
                    }
                    if(roleDocument != null && !role.getSelected()){
                        ejbClientLogic.detachClientRole(doc, roleDocument);
                        clientRoles.remove(roleDocument);
                        wasChange = true;
                    }else if(roleDocument == null && role.getSelected()){
                        clientRoles.add(ejbClientLogic.attachClientRole(doc, role.getRole().getCode()));
                        wasChange = true;
                    }
                }
                // The list is cleared so the next getRoleItemsList call rebuilds it from the
                // updated clientRoles.
                roleItemsList = null;
                // When nothing changed, the info message has an empty detail.
                String strMes = wasChange ? "Роли клиента обновлены." : "";
                msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Обновление ролей ", strMes);
                JSFUtils.addMessage(null,msg);
                // The panel that is refreshed depends on the scheme, so the matching panel binding
                // must be set.
                AdfFacesContext.getCurrentInstance().addPartialTarget(getIsFourScheme() ? cntrPanelClient04 : cntrPanelClient);
            }catch(Exception ex){
                JSFUtils.logError("Ошибка при обновлении ролей", "Ошибка при обновлении ролей:", ex);
                // Attach or detach calls made before the failure stay in clientRoles. Only the
                // dialog list is discarded and the popup closed.
                roleItemsList = null;
                cntrEditRolePopUp.cancel();
            }
        }
        
    }

    public String getReportPdfURL() {
        return reportPdfURL;
    }

    public String getReportPdfTitle() {
        return reportPdfTitle;
    }

    public RichPopup getRepPdfPopup() {
        return repPdfPopup;
    }

    public void setRepPdfPopup(RichPopup repPdfPopup) {
        this.repPdfPopup = repPdfPopup;
    }
    
    public Boolean getCanDoClientEsiaReport(){
        return doc != null;
    }
    
    public String doClientEsiaReport(){
        try{
            // The document's fields are loaded before the report EJB reads them.
            ejbDoc.obtainFields(doc);
            ByteArrayOutputStream outPdf = ejbEsiaReports.obtainClientEsiaReport(doc);
            // With INN 7700 the name is EsiaReport_7700_. With an empty INN it is EsiaReport.
            String name = "EsiaReport" + 
                                (PbUtils.isStringEmpty(doc.obtainStringFieldValue("INN")) ? "" : "_" 
                                 + doc.obtainStringFieldValue("INN") + "_");
            // The stream is registered with the multimedia servlet, and the popup shows the
            // returned URL.
            reportPdfURL = PbMultimediaServlet.urlMergePDFStream(outPdf, name);
            RichPopup.PopupHints hints = new RichPopup.PopupHints();
            repPdfPopup.show(hints);
        }catch(Exception ex){
            JSFUtils.logError("Ошибка при запуске отчета", "Ошибка при запуске отчета:", ex);
        }
        // Returning null keeps the current page, both on success and after a logged error.
        return null;
    }

    public Boolean getIsFourScheme() {
        if(isFourScheme == null){
            // The configured schema code is compared with the scheme 04 code once, and the result
            // is cached for the life of the bean.
            isFourScheme = PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA04_CODE);
        }
        return isFourScheme;
    }
}
