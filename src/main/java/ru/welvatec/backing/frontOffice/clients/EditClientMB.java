/*
 * Backing bean for editing an individual client document taken from pageFlowScope, with an
 * optional linked individual-entrepreneur (IP) role document. init loads the client, moves a new
 * one to CREATED, and reads the read-only flag, a one-time info message and the IP role document.
 * save and moveForward push both documents through workflow states, and moveForward also runs
 * passport and terror-list checks before moving them to ACTIVE. A confirm popup, driven by
 * btnName, attaches or detaches the IP role, and lazily cached getters decide whether those
 * buttons are allowed. doClientEsiaReport builds a PDF and shows it in repPopup.
 */
package ru.welvatec.backing.frontOffice.clients;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.ReportHelper;
import ru.welvatec.abs.QueryABSImplSelector;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.entity.Terrorist;
import ru.welvatec.esia.EsiaReports;
import ru.welvatec.service.TerroristsUpdateService;
import ru.welvatec.servlet.PbMultimediaServlet;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.frontOffice.FrontOfficeMain;

//--------------------------------------------------------
//  Редактирование нового клиента для ФЛ
//--------------------------------------------------------
public class EditClientMB extends PbAbstractWebBeanWithTransport {
    /**
     * Each EJB reference is looked up once, when the bean instance is created, and is shared by
     * all actions of this bean.
     */
    protected FrontOfficeMain ejbFrontMain = (FrontOfficeMain) PbUtils.lookupEjb(FrontOfficeMain.class);
    protected TerroristsUpdateService ejbTerrorists = (TerroristsUpdateService) PbUtils.lookupEjb(TerroristsUpdateService.class);
    protected ReportHelper ejbReportHelper = (ReportHelper) PbUtils.lookupEjb(ReportHelper.class);
    protected ClientsGeneralLogic ejbClientLogic = (ClientsGeneralLogic) PbUtils.lookupEjb(ClientsGeneralLogic.class);
    private QueryABSImplSelector ejbAbsSelector =
        (QueryABSImplSelector)PbUtils.lookupEjb(QueryABSImplSelector.class);
    private final EsiaReports ejbEsiaReports = (EsiaReports)PbTransportUtils.getEjb(EsiaReports.class);

    /**
     * Every action method dereferences this without a null check; only getCanDoClientEsiaReport
     * tests it for null.
     */
    protected PbDocument client;
    // Связанный документ физическое лицо предпринимательской деятельности
    protected PbDocument ipRoleDoc;
    protected String header;
    /**
     * True whenever pageFlowScope.readOnly holds any value, because init only tests whether the
     * value is present.
     */
    protected Boolean readOnly;

    // Отчет клиенту
    protected RichPopup repPopup;
    protected String reportURL;
    protected String reportTitle;


    @PostConstruct
    private void init() {
        // A missing client leaves the field null, and header and ipRoleDoc are then computed from
        // null.
        client = (PbDocument)JSFUtils.getELValue("#{pageFlowScope.client}",PbDocument.class);
        // Для нового клиента при первом сохранении - перевод на состояние "созданный"
        if (client != null && client.getId() == null) {
            ejbWorkFlow.moveState(client,"CREATED",null);
            updateClientPhoto();
        }
        readOnly = (Boolean)JSFUtils.getELValue("#{pageFlowScope.readOnly}",Boolean.class);
        // Only presence counts: a stored Boolean false still gives readOnly = true.
        readOnly =  readOnly != null;

        // Computed once, so the header does not change after later edits in the same page flow.
        header = ejbUtility.obtainFIO(client);
        // The message is shown once and then cleared from the scope, so re-creating the bean does
        // not repeat it.
        if (JSFUtils.getELValue("#{pageFlowScope.infoMessage}",String.class) != null && !PbUtils.isStringEmpty((String)JSFUtils.getELValue("#{pageFlowScope.infoMessage}",String.class))) {
            JSFUtils.addMessage(null,new FacesMessage(FacesMessage.SEVERITY_INFO, "Внимание",(String)JSFUtils.getELValue("#{pageFlowScope.infoMessage}",String.class)));
            JSFUtils.setELValue("#{pageFlowScope.infoMessage}",null);
        }

        // Если есть связанные документы с ролью ИП
        ipRoleDoc = ejbClientLogic.obtainIPRoleDocument(client);
    }

    public String getHeader() {
        return header;
    }

    /**
     * Re-renders component mm1 inside cu1 through a partial-page target; nothing happens when cu1
     * is not on the page.
     */
    public void updateClientPhoto() {
        // Обновим данные по карточке клиента
        UIComponent clcomp = JSFUtils.findComponent("cu1");
        if (clcomp != null) {
            clcomp.findComponent("mm1");
            AdfFacesContext.getCurrentInstance().addPartialTarget(clcomp.findComponent("mm1"));
        }

    }

    public String save() {
        try {
            // Переведем документ в состояние "созданный", если это новый документ
            ejbWorkFlow.moveState(client,(client.getId() == null) ? "CREATED" : client.getState().getCode(),null);
            if (ipRoleDoc != null) {
                ejbWorkFlow.moveState(ipRoleDoc, (ipRoleDoc.getId() == null) ? "CREATED" : ipRoleDoc.getState().getCode(), null);
            }
            JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Документ сохранен", "Документ сохранен"));
        }catch (Exception ex) {
            JSFUtils.logError("Ошибка при обработке","Ошибка при промежуточном сохранении клиента: ",ex);
        }
        return "";
    }

    /**
     * Returns "forward" only after both documents reach ACTIVE and the checks pass. It returns
     * null when the QueryABS terror check reports an error, and "" on a terror-list match or any
     * exception.
     */
    public String moveForward() {
        String ret = "";
        Boolean wasSaved = false;
        try {
            // Сохраним документ
            // 1. Если документ новый - переведем его в состояние "созданный"
            ejbWorkFlow.moveState(client, (client.getId() == null) ? "CREATED" : client.getState().getCode(), null);
            if (ipRoleDoc != null) {
                ejbWorkFlow.moveState(ipRoleDoc, (ipRoleDoc.getId() == null) ? "CREATED" : ipRoleDoc.getState().getCode(), null);
            }
            // From here on wasSaved tracks whether the last workflow move completed; before each
            // move to ACTIVE it is reset to false.
            wasSaved = true;
                  // 3. Проверим паспорт по справочнику недействительных паспортов
            try {
                // Subclasses can turn this check off, as the legal-entity bean does.
                if (obtainNeedValidatePassport().booleanValue()) {
                    String[] err =
                        ejbFrontMain.validateExpiredPassport(client.obtainStringFieldValue("PassportSeries"),
                                                             client.obtainStringFieldValue("PassportNumber"));
                    // A non-null err[0] means the passport is listed as invalid, and err[1]
                    // becomes the message logged by the inner catch, leaving ret as "".
                    if (err[0] != null) {
                        throw new Exception(err[1]);
                    }
                }
                // Если признак "не проверен по справочнику Терроронет не был заполнен в предыдущей итерации или бесконфликтного состояния еще не  достигли
                Boolean warning = false;
               // With the base obtainNeedValidateTerror this block runs only when QueryABS is not
               // the selected implementation. A CheckTerror value that is already filled also
               // skips it.
               if (client.obtainFieldValue("CheckTerror") == null && obtainNeedValidateTerror()) {
                    // Если используем проверку по Web Service
                    if (ejbAbsSelector.checkImpl("QueryABS")) {
                        warning = false;
                    } else {
                        // 3. Проверим по справочнику Терроронет
                        List<Terrorist> listTerrorists = new ArrayList<Terrorist>(ejbTerrorists.findTerroristRecords(client));
                        warning = listTerrorists.size() > 0;
                        if (warning) {
                            FacesMessage msg=new FacesMessage(FacesMessage.SEVERITY_INFO,"Проверка по нормативным справочникам","Найдены сходные данные в справочнике террористов. Необходимо подтвердить проверку.");
                            JSFUtils.addMessage(null,msg);
                        }
                    }
                }
                if (!warning) {
                    Boolean clientWasSaved = false;
                    //4. Переведем документ в "активные"
                    if (!client.getState().getCode().equals("ACTIVE")) {
                        wasSaved = false;
                        ejbWorkFlow.moveState(client,"ACTIVE",null);
                        wasSaved = true;
                        clientWasSaved = true;
                    }
                    if ((ipRoleDoc != null) && (!ipRoleDoc.getState().getCode().equals("ACTIVE"))) {
                        wasSaved = false;
                        ejbWorkFlow.moveState(ipRoleDoc,"ACTIVE",null);
                        wasSaved = true;
                    }
                    // 5. Проверим клиента по справочнику
                    if (ejbAbsSelector.checkImpl("QueryABS")) {
                       if (clientWasSaved || wasSaved) {
                           String errorText = ejbClientLogic.checkTerrorFields(client,false,false);
                           if (errorText != null) {
                            FacesMessage msg=new FacesMessage(FacesMessage.SEVERITY_ERROR,"Проверка по справочнику террористов","Клиент сохранен, но при его обработке возникла ошибка : " + errorText);
                               JSFUtils.addMessage(null, msg);
                               ret = null;
                           }
                           else if (wasSaved) {
                               ret = "forward";
                           }
                       }
                    }
                    else if (wasSaved) {
                        ret = "forward";
                    }
                }
            }
            catch(Exception ex) {
                // Catches passport errors and failed moves to ACTIVE; the outer catch covers the
                // first save moves.
                JSFUtils.logError("Ошибка при обработке","Ошибка при сохранении клиента: ",ex);
            }

        }
        catch(Exception ex) {
            JSFUtils.logError("Ошибка при обработке","Ошибка при сохранении клиента: ",ex);
        }
        return ret;

    }


    public PbDocument getClient() {
        return client;
    }

    public Boolean getReadOnly() {
        return readOnly;
    }

    public void setRepPopup(RichPopup repPopup) {
        this.repPopup = repPopup;
    }

    public RichPopup getRepPopup() {
        return repPopup;
    }


    public String getReportURL() {
        return reportURL;
    }


    public String getReportTitle() {
        return reportTitle;
    }


    /**
     * Always true here; EditJudicalEntityClientMB overrides it to false.
     */
    protected Boolean obtainNeedValidatePassport() {
        return true;
    }
    protected Boolean obtainNeedValidateTerror() {
        // Если не используем проверку по Web Service - проверяем
        return !ejbAbsSelector.checkImpl("QueryABS");
    }

    public void setIpRoleDoc(PbDocument ipRoleDoc) {
        this.ipRoleDoc = ipRoleDoc;
    }

    public PbDocument getIpRoleDoc() {
        return ipRoleDoc;
    }
   



    // Поля по контролеру ВЛК включения/исключения роли ИП
    private RichPopup cntrPopUpConfirm;
    
    // Текст статичный
    public String getMsgBox() {
        // btnName must be set before this getter runs; a null value makes equals throw a
        // NullPointerException.
        if(btnName.equals("addIpRole")) return "Подтвердите, что клиент является индивидуальным предпринимателем";
        if(btnName.equals("delIpRole")) return "Подтвердите, что клиент больше не является индивидуальным предпринимателем";
        return "Ошибка! Нажмите отмена!";
    }

    /**
     * Holds "addIpRole" or "delIpRole" and selects both the popup text and the action in
     * listenConfirm.
     */
    private String btnName;
    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getBtnName() {
        return btnName;
    }

    public void setCntrPopUpConfirm(RichPopup cntrPopUpConfirm) {
        this.cntrPopUpConfirm = cntrPopUpConfirm;
    }

    public RichPopup getCntrPopUpConfirm() {
        return cntrPopUpConfirm;
    }

    /**
     * Acts only on the OK outcome. On success it shows a message and re-renders cntrMainGroup; on
     * failure it logs the error and cancels the popup.
     */
    public void listenConfirm(DialogEvent dialogEvent) {
        if(dialogEvent.getOutcome() == DialogEvent.Outcome.ok){
            try {
                // A new client is first moved to CREATED and replaced by the returned document, so
                // attachClientRole receives that document.
                if(btnName.equals("addIpRole")){
                    // Переводим документ в нужное состояние
                    if(client.getId() == null)
                        client=ejbWorkFlow.moveState(client, "CREATED", null); 
                    
                    setIpRoleDoc( ejbClientLogic.attachClientRole(client, "IP") );    
                }
                else if(btnName.equals("delIpRole")){
                    // The role is detached before the reference is cleared, so detachClientRole
                    // still receives the current role document.
                    ejbClientLogic.detachClientRole(client, getIpRoleDoc());
                    setIpRoleDoc(null);
                }
                // For example, btnName "delIpRole" produces the text ending in "удалена".
                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Обновление ролей ",  "Роль клиента ИП успешно " +  (btnName.equals("addIpRole")? "добавлена" : "удалена"));
                JSFUtils.addMessage(null, msg);  
            AdfFacesContext.getCurrentInstance().addPartialTarget(cntrMainGroup);
            } catch (Exception ex) { // реагируем на все ошибки
                    JSFUtils.logError("Ошибка при обработке",
                                      "Ошибка при " +  (btnName.equals("addIpRole")? "добавлении" : "удалении") + " роли ИП: ", 
                                      ex);
                    // Closes the popup and clears the value selected.
                    cntrPopUpConfirm.cancel();
                }
        }
    }


    // Поля по условному дизейлу управляемых элементов
    private RichPanelGroupLayout cntrMainGroup;
    /**
     * Both flags stay null until their getter first runs, and the result is then cached for the
     * bean's lifetime.
     */
    private Boolean canAddIpRole;
    private Boolean canDelIpRole;

    public void setCntrMainGroup(RichPanelGroupLayout cntrMainGroup) {
        this.cntrMainGroup = cntrMainGroup;
    }

    public RichPanelGroupLayout getCntrMainGroup() {
        return cntrMainGroup;
    }

     // Проверка роли ИП доступна но добавление
    public Boolean getCanAddIpRole() {
        // Finds the IP role document type by its code, takes that type's CREATED state, and asks
        // whether that state is accessible.
        if(canAddIpRole == null)
            canAddIpRole = ejbDocType.hasStateAccess(ejbDocType.findState( ejbDocType.find(ejbClientLogic.obtainClientRoleDocumentCode("IP")).getId(), "CREATED").getId(), true);
        return canAddIpRole;
    }

     // Проверка роли ИП доступна на удаление роли
    public Boolean getCanDelIpRole() {
        // Allowed when the workflow permits the step from CREATED to DELETED for the IP role
        // document type.
        if(canDelIpRole == null)
            canDelIpRole = ejbWorkFlow.hasStepAccess(ejbDocType.findState( ejbDocType.find(ejbClientLogic.obtainClientRoleDocumentCode("IP")).getId(), "CREATED"),ejbDocType.findState( ejbDocType.find(ejbClientLogic.obtainClientRoleDocumentCode("IP")).getId(), "DELETED"));
        return canDelIpRole;
    }

    public Boolean getCanDoClientEsiaReport() {
        return client != null;
    }


    public String doClientEsiaReport() {
        try {
            // Loads the client's fields first, so the report and the INN lookup below see filled
            // values.
            ejbDoc.obtainFields(client);
            ByteArrayOutputStream outPdf = ejbEsiaReports.obtainClientEsiaReport(client);
            // For example, INN "123" gives "EsiaReport_123_", and an empty INN gives "EsiaReport".
            String name =  "EsiaReport" + (PbUtils.isStringEmpty(client.obtainStringFieldValue("INN")) ? "" : ("_" + client.obtainStringFieldValue("INN") + "_"));
            reportURL = PbMultimediaServlet.urlMergePDFStream(outPdf,name);
            RichPopup.PopupHints hints=new RichPopup.PopupHints();
            // repPopup must already be bound through setRepPopup. Any failure is logged, and the
            // null outcome keeps the current page.
            repPopup.show(hints);
            } catch (Exception ex) {
            JSFUtils.logError("Ошибка при запуске отчета", "Ошибка при запуске отчета:", ex);
        }
        return null;
    }
}
