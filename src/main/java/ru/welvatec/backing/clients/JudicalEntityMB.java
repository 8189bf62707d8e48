/*
 * Backs an ADF page that edits one JudicalEntity client document and its related panels. The
 * constructor reads the client and the optional related document from the page component's
 * attributes, loads the client's active photos and builds AML select lists. Lists and flags such
 * as workers, similar clients and roles are fetched on the first getter call and cached in fields,
 * and a field set back to null is fetched again on the next call. Listeners write field values
 * into the client through ejbDoc and then mark ADF components for partial refresh. The
 * external-update and scoring actions reload the client from storage and clear PbTransportUtils
 * caches.
 */
package ru.welvatec.backing.clients;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.el.ELContext;
import javax.el.MethodExpression;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.layout.RichPanelFormLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.RowKeySet;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDoc.PbDocumentMergeType;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbModule;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.aml.config.AmlConfig;
import ru.welvatec.aml.config.AmlConfigService;
import ru.welvatec.aml.config.entity.AmlClientGroup;
import ru.welvatec.aml.config.entity.AmlControlledDescr;
import ru.welvatec.aml.temporalEntity.ExternalUpdateStatus;
import ru.welvatec.clients.TemporalEntity.JudicalEntityItem;
import ru.welvatec.clients.TemporalEntity.SimilarExternalItem;
import ru.welvatec.clients.TemporalEntity.WorkerItem;
import ru.welvatec.clients.schema1.DataCtrl.ClientsBrowse01;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbAddress;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.fias.PbAddressController;
import ru.welvatec.findDoc.PbFindUtils;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.ValidatorsEJB;

/**
 * The fields client, relatedDoc, isMainInRelated, ejbDoc, ejbGloss and the other ejb helpers used
 * below are not declared here, so they come from SimpleClientMB or one of its ancestors.
 */
public class JudicalEntityMB extends SimpleClientMB {
    private String btnName;
    /**
     * Field initializers run before the constructor body, so these EJB references are already set
     * when the constructor calls ejbDocType and findChildren.
     */
    protected ValidatorsEJB ejbValidators = (ValidatorsEJB) PbTransportUtils.getEjb(ValidatorsEJB.class);
    protected ClientsBrowse01 ejbBrowse = (ClientsBrowse01) PbTransportUtils.getEjb(ClientsBrowse01.class);
    protected PbDocumentTypeController ejbDocType = (PbDocumentTypeController) PbTransportUtils.getEjb(PbDocumentTypeController.class);
    protected PbAddressController ejbAddress = (PbAddressController) PbTransportUtils.getEjb(PbAddressController.class);
    protected PbDocumentWorkFlowWeb ejbWorkFlow = (PbDocumentWorkFlowWeb) PbTransportUtils.getEjb(PbDocumentWorkFlowWeb.class);
    protected AmlConfigService ejbAmlConfig = (AmlConfigService) PbTransportUtils.getEjb(AmlConfigService.class);

    /**
     * Component bindings that the page sets, and null until it does. The listeners that refresh
     * cntrAddrRegInfo use it without a null check.
     */
    private RichTable cntrTableWorkers;
    private RichTable cntrTableSimilarExternal;
    private RichTable cntrTableSimilarClients;
    private RichPanelGroupLayout cntrPanelSimilarClients;
    /**
     * Lazy caches: null means not loaded yet. A getter queries only while the field is null and
     * the client is set.
     */
    private List<WorkerItem> workersList;
    private List<SimilarExternalItem> similarExternalList;
    private List<JudicalEntityItem> similarClientsList;
    private RichPanelFormLayout cntrAddrRegInfo;
    /**
     * Three-state role flags where null means unresolved. The getters resolve each one once per
     * bean, and a setter can override the value or reset it to null.
     */
    private Boolean isDebtor;
    private Boolean isEmployer;
    private Boolean isSalaryPartner;
    private List<PbDocument> clientPhotos;
    private PbDocument editItemSimilarClient;
    private Boolean canViewButtonFindSimilar;
    private Boolean principalMessageListDisclosed;
    protected Boolean refreshRelatedForScanList = false;
    private Boolean isBankCorrespondent;
    private PbDocument bankCorrespondentRoleDoc;
    private Boolean hasRiskCB;

    public JudicalEntityMB() {
        client = (PbDocument) getComp().getAttributes().get("client");
        relatedDoc = (PbDocument) getComp().getAttributes().get("relatedDoc");
        // role flags are resolved lazily in their getters
        isDebtor = null;
        isEmployer = null;
        isSalaryPartner = null;
        Long typD = ejbDocType.find("Photo").getId();
        Long finishedStateId = ejbDocType.findState(typD, "ACTIVE").getId();
        Set<Long> inc = new HashSet<Long>();
        inc.add(finishedStateId);
        // Photos are loaded only here. getClientPhotos returns this snapshot, so photos added
        // later stay hidden until a new bean is built.
        clientPhotos = ejbDoc.findChildren(client, null, typD, inc, null, true, false);

        // Both lists are always created, so their getters return an empty list rather than null
        // when the AMLCLIENTS module is off.
        clientAmlGroupItems = new ArrayList<SelectItem>();
        purposeTemplateGroupItems = new ArrayList<SelectItem>();
        if (ejbMainSingleton.checkModule(PbModule.AMLCLIENTS)) {
            AmlConfig actualConfig = ejbAmlConfig.obtainActualConfig().getConfig();
            for (AmlClientGroup clientGroup : actualConfig.getAmlClientGroups()) {
                clientAmlGroupItems.add(new SelectItem(clientGroup.getCode(), clientGroup.getName(), clientGroup.getDescription()));
            }
            // The purpose list starts with a null-valued item, giving an empty choice. The client
            // group list gets no such item.
            purposeTemplateGroupItems.add(new SelectItem(null));
            for (AmlControlledDescr controlledDescr : actualConfig.getAmlClientControlledDescrs()) {
                purposeTemplateGroupItems.add(new SelectItem(controlledDescr.getCode(), controlledDescr.getName(), controlledDescr.getDescription()));
            }
        }
    }

    /**
     * This page uses no role document for this client type, so the setter discards its argument
     * and the getter always returns null.
     */
    @Override
    public void setIpRoleDoc(PbDocument ipRoleDoc) {
    }

    @Override
    public PbDocument getIpRoleDoc() {
        return null;
    }

    /**
     * Adapts the faces validator signature to the EJB call. The context, component and
     * additionalParameter are ignored, and value is cast to String, so a non-String value throws
     * ClassCastException.
     */
    public String[] validateINN(javax.faces.context.FacesContext facesContext, javax.faces.component.UIComponent uIComponent, Object value, String label, Object additionalParameter) {
        return ejbValidators.validateINN((String) value, label, true, true);
    }

    public String[] validateOGRN(javax.faces.context.FacesContext facesContext, javax.faces.component.UIComponent uIComponent, Object value, String label, Object additionalParameter) {
        return ejbValidators.validateOGRN((String) value, label, true);
    }

    public String[] validateOKPO(javax.faces.context.FacesContext facesContext, javax.faces.component.UIComponent uIComponent, Object value, String label, Object additionalParameter) {
        return ejbValidators.validateOKPO((String) value, label, true);
    }

    public String[] validateEmail(javax.faces.context.FacesContext facesContext, javax.faces.component.UIComponent uIComponent, Object value, String label, Object additionalParameter) {
        return ejbValidators.validateEMail((String) value, label);
    }

    public String[] validateKPP(javax.faces.context.FacesContext facesContext, javax.faces.component.UIComponent uIComponent, Object value, String label, Object additionalParameter) {
        return ejbValidators.validateKPP((String) value, label);
    }

    /**
     * Series fields must be exactly 2 digits and number fields exactly 9 digits. For example, "12"
     * passes the series check and "1A" fails it.
     */
    public String[] validateRegDocSeries(javax.faces.context.FacesContext facesContext, javax.faces.component.UIComponent uIComponent, Object value, String label, Object additionalParameter) {
        return validateAllDoc((String) value, label, 2, true);
    }

    public String[] validateRegDocNumber(javax.faces.context.FacesContext facesContext, javax.faces.component.UIComponent uIComponent, Object value, String label, Object additionalParameter) {
        return validateAllDoc((String) value, label, 9, true);
    }

    public String[] validateGNIDocSeries(javax.faces.context.FacesContext facesContext, javax.faces.component.UIComponent uIComponent, Object value, String label, Object additionalParameter) {
        return validateAllDoc((String) value, label, 2, true);
    }

    public String[] validateGNIDocNumber(javax.faces.context.FacesContext facesContext, javax.faces.component.UIComponent uIComponent, Object value, String label, Object additionalParameter) {
        return validateAllDoc((String) value, label, 9, true);
    }

    public String[] validateBusinessNameEnglish(javax.faces.context.FacesContext facesContext, javax.faces.component.UIComponent uIComponent, Object value, String label, Object additionalParameter) {
        return ejbValidators.validateBusinessName((String) value, label, true);
    }

    /**
     * Non-residents skip the check and get an array of two nulls, the same shape validateAllDoc
     * returns on success.
     */
    public String[] validateBusinessName(javax.faces.context.FacesContext facesContext, javax.faces.component.UIComponent uIComponent, Object value, String label, Object additionalParameter) {
        if (getIsNonResident()) {
            return new String[2];
        }
        return ejbValidators.validateBusinessName((String) value, label, false);
    }

    /**
     * Returns {message, detail}, or two nulls when the value is valid. With onlyNumber set,
     * String.matches must match the whole value against \d{length}, so for length 9 the value
     * "12345678" fails and the detail reports 9 digits. Without it, only the character count is
     * compared. A null value throws NullPointerException.
     */
    private String[] validateAllDoc(String val, String name, Integer length, Boolean onlyNumber) {
        String[] err = new String[2];
        if ((onlyNumber && !val.matches("\\d{" + length + "}")) || (!onlyNumber && !length.equals(val.length()))) {
            err[0] = "Неверный номер \" " + name + "\"";
            err[1] = "Значение поля должно состоять из " + length + (onlyNumber ? " цифр." : " символов");
        }
        return err;
    }

    @Override
    public void setClient(PbDocument client) {
        this.client = client;
    }

    @Override
    public PbDocument getClient() {
        return client;
    }

    public void setRelatedDoc(PbDocument relatedDoc) {
        this.relatedDoc = relatedDoc;
    }

    @Override
    public PbDocument getRelatedDoc() {
        return relatedDoc;
    }

    public void setWorkersList(List<WorkerItem> workersList) {
        this.workersList = workersList;
    }

    public List<WorkerItem> getWorkersList() {
        // If the EJB returns null, the query repeats on every call. Setting the list to null
        // forces a reload.
        if ((workersList == null) && (client != null)) {
            workersList = ejbBrowse.findWorkersByJudicalEntity(client.getId());
        }
        return workersList;
    }

    public void setSimilarExternalList(List<SimilarExternalItem> similarExternalList) {
        this.similarExternalList = similarExternalList;
    }

    public List<SimilarExternalItem> getSimilarExternalList() {
        if ((similarExternalList == null) && (client != null)) {
            similarExternalList = ejbBrowse.findSimilarExternal(client);
        }
        return similarExternalList;
    }

    public void setSimilarClientsList(List<JudicalEntityItem> similarClientsList) {
        this.similarClientsList = similarClientsList;
    }

    /**
     * refreshSimilarClients resets this cache, so the next render queries the similar clients
     * again.
     */
    public List<JudicalEntityItem> getSimilarClientsList() {
        if ((similarClientsList == null) && (client != null)) {
            similarClientsList = ejbBrowse.findSimilarClients(client);
        }
        return similarClientsList;
    }

    public void setCntrTableWorkers(RichTable cntrTableWorkers) {
        this.cntrTableWorkers = cntrTableWorkers;
    }

    public RichTable getCntrTableWorkers() {
        return cntrTableWorkers;
    }

    public void setCntrTableSimilarExternal(RichTable cntrTableSimilarExternal) {
        this.cntrTableSimilarExternal = cntrTableSimilarExternal;
    }

    public RichTable getCntrTableSimilarExternal() {
        return cntrTableSimilarExternal;
    }

    public void setCntrTableSimilarClients(RichTable cntrTableSimilarClients) {
        this.cntrTableSimilarClients = cntrTableSimilarClients;
    }

    public RichTable getCntrTableSimilarClients() {
        return cntrTableSimilarClients;
    }

    public void setCntrPanelSimilarClients(RichPanelGroupLayout cntrPanelSimilarClients) {
        this.cntrPanelSimilarClients = cntrPanelSimilarClients;
    }

    public RichPanelGroupLayout getCntrPanelSimilarClients() {
        return cntrPanelSimilarClients;
    }

    public void setCntrAddrRegInfo(RichPanelFormLayout cntrAddrRegInfo) {
        this.cntrAddrRegInfo = cntrAddrRegInfo;
    }

    public RichPanelFormLayout getCntrAddrRegInfo() {
        return cntrAddrRegInfo;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getBtnName() {
        return btnName;
    }

    public void callPhone(PbDocument doc, String phone, String phoneNumber) {
    }

    /**
     * Compares the stored Resident id with the Nonresident glossary id. A missing Resident value
     * gives false, and the (Long) cast fails if the field holds another type.
     */
    public Boolean getIsNonResident() {
        return (client.obtainFieldValue("Resident") != null)
               && ejbGloss.find("Residence", "Nonresident").getId().equals((Long) client.obtainFieldValue("Resident"));
    }

    /**
     * A null or unchanged value does nothing. When the new Resident value is the Resident glossary
     * id, Citizen is set to the CITIZEN entry coded 643. Any other new value clears Citizen.
     */
    public void updateCitizen(ValueChangeEvent valueChangeEvent) {
        Object newVal = valueChangeEvent.getNewValue();
        Object oldVal = valueChangeEvent.getOldValue();
        if ((newVal == null) || newVal.equals(oldVal)) {
            return;
        }
        Long idResident = ejbGloss.find("Residence", "Resident").getId();
        Long idRussia = ejbGloss.find("CITIZEN", "643").getId();
        ejbDoc.putFieldValue(client, "Citizen", idResident.equals(newVal) ? idRussia : null);
    }

    /**
     * For non-residents, removes every entry coded 643 from the list in place, so items must be a
     * mutable list of Glossary. The date and filter parameter are not read.
     */
    public void filterCitizen(List items, Date date, String pbFilterParameter) {
        Iterator<Glossary> itr = items.iterator();
        if (getIsNonResident()) {
            while (itr.hasNext()) {
                Glossary item = itr.next();
                if (item.getCode().equals("643")) {
                    itr.remove();
                }
            }
        }
    }

    public void setIsDebtor(Boolean isDebtor) {
        this.isDebtor = isDebtor;
    }

    public Boolean getIsDebtor() {
        // Looked up once through hasJudicalEntityRole with the role code, then cached. The two
        // getters below follow the same pattern with their own codes.
        if (isDebtor == null) {
            isDebtor = ejbClientLogic.hasJudicalEntityRole(client.getId(), "Debtor");
        }
        return isDebtor;
    }

    public void setIsEmployer(Boolean isEmployer) {
        this.isEmployer = isEmployer;
    }

    public Boolean getIsEmployer() {
        if (isEmployer == null) {
            isEmployer = ejbClientLogic.hasJudicalEntityRole(client.getId(), "Employer");
        }
        return isEmployer;
    }

    public void setIsSalaryPartner(Boolean isSalaryPartner) {
        this.isSalaryPartner = isSalaryPartner;
    }

    public Boolean getIsSalaryPartner() {
        if (isSalaryPartner == null) {
            isSalaryPartner = ejbClientLogic.hasJudicalEntityRole(client.getId(), "SalaryProjectPartner");
        }
        return isSalaryPartner;
    }

    /**
     * Ignores null or unchanged addresses. For an address where isRF() holds, OKATO and Region are
     * copied into the client. For any other address those fields keep their old values. In both
     * cases the registration panel is shown and refreshed.
     */
    public void updatAddrRegInfo(ValueChangeEvent valueChangeEvent) {
        Object newVal = valueChangeEvent.getNewValue();
        Object oldVal = valueChangeEvent.getOldValue();
        if ((newVal == null) || newVal.equals(oldVal)) {
            return;
        }
        PbAddress addr = (PbAddress) newVal;
        if (addr.isRF()) {
            ejbDoc.putFieldValue(client, "OKATO", ejbAddress.obtainOkato(addr));
            ejbDoc.putFieldValue(client, "Region", addr.obtainRegionFullName());
        }
        cntrAddrRegInfo.setRendered(true);
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrAddrRegInfo);
    }

    public Boolean getCanViewButtonFindSimilar() {
        if (canViewButtonFindSimilar == null) {
            // Cached OR of the two inherited activity flags, computed once per bean.
            canViewButtonFindSimilar = getSparkActivity() || getIntegrumActivity();
        }
        return canViewButtonFindSimilar;
    }

    @Override
    public Boolean getIsTarRuk() {
        return ejbMainSingleton.isUserInRoles("PreLoanTARRUK");
    }

    public List<PbDocument> getClientPhotos() {
        return clientPhotos;
    }

    @Override
    public void doUpdateClientInfoFromIntegrum(ActionEvent actionEvent) {
        doUpdateClientInfoExternalService("INTEGRUM");
    }

    @Override
    public void doUpdateClientInfoFromKontur(ActionEvent actionEvent) {
        doUpdateClientInfoExternalService("KONTUR");
    }

    /**
     * At least one of INN or OGRN must be non-empty, otherwise an error message is added and
     * nothing else runs.
     */
    @Override
    public void doUpdateClientInfoExternalService(String serviceType) {
        try {
            if ((PbUtils.isStringEmpty((String) client.obtainFieldValue("INN")) &&
                 PbUtils.isStringEmpty((String) client.obtainFieldValue("OGRN")))
            ) {
                JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Внимание",
                                                           "Одно из полей 'ИНН' или 'ОГРН' должно быть заполнено"));
                return;
            }
            // moveState is called with the client's current state code, and the document it
            // returns replaces client before the external update runs.
            setClient(ejbWorkFlow.moveState(getClient(), getClient().getState().getCode(), null));
            // The nested ternary tests the first two codes explicitly. Any other string, including
            // the one doUpdateClientInfoFromKontur passes, goes to ejbKontur.
            ExternalUpdateStatus result =
                serviceType.equals("SPARK") ? ejbSpark.complexUpdateClient(client) :
                serviceType.equals("INTEGRUM") ? ejbIntegrum.complexUpdateClient(client) : ejbKontur.complexUpdateClient(client);
            if (result != ExternalUpdateStatus.SUCCESSFUL) {
                JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Информация не найдена",
                                                           "Информация не найдена."));
            } else {
                // On success the stored document is merged over the page copy with
                // OverwriteChanges, so fields the service filled in are shown.
                client.merge(ejbDoc.find(client.getId()), PbDocumentMergeType.OverwriteChanges);

                postActionUpdateClientInfoExternalService();

                // The selected tab code is read before PbTransportUtils.clear() and set again
                // after it, so the user stays on the same tab after the caches are cleared.
                String selectedTabCode = getSelectedTabCode();
                PbTransportUtils.clear();
                setSelectedTabCode(selectedTabCode);
                JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Информация успешно обновлена",
                                                           "Информация успешно обновлена."));
            }
        } catch (Exception ex) {
            // Any exception thrown inside the try is wrapped in BusinessLogicException, with the
            // root cause's message appended to the text.
            Throwable cause = PbUtils.obtainCause(ex);
            throw new BusinessLogicException("Ошибка при обновлении данных. " + cause.getMessage(), ex);
        }
    }

    /**
     * Only drops the cache. The list reloads the next time getSimilarClientsList is called.
     */
    public void refreshSimilarClients(ActionEvent actionEvent) {
        similarClientsList = null;
    }

    public void setEditItemSimilarClient(PbDocument editItemSimilarClient) {
        this.editItemSimilarClient = editItemSimilarClient;
    }

    public PbDocument getEditItemSimilarClient() {
        return editItemSimilarClient;
    }

    public Boolean getIsSelectedSimilarClient() {
        // Checked in order: an empty list, an unbound table, a null key set and an empty key set
        // each give false. The first call may also trigger the lazy load of the list.
        if (getSimilarClientsList().size() == 0) {
            return false;
        }
        if (cntrTableSimilarClients == null) {
            return false;
        }
        RowKeySet rowKeySet = cntrTableSimilarClients.getSelectedRowKeys();
        if (rowKeySet == null) {
            return false;
        }
        if (rowKeySet.size() < 1) {
            return false;
        }
        return cntrTableSimilarClients.getSelectedRowData() != null;
    }

    public Long getSelectedSimilarClientId() {
        if (!getIsSelectedSimilarClient()) {
            return null;
        }
        // Safe to cast only because getIsSelectedSimilarClient has just confirmed a selected row.
        // Rows are expected to be JudicalEntityItem.
        Object selectedRowData = cntrTableSimilarClients.getSelectedRowData();
        JudicalEntityItem item = (JudicalEntityItem) selectedRowData;
        return item.getId();
    }

    public void listenSelectSimilarClient(SelectionEvent selectionEvent) {
    }

    public Boolean getCanViewSimilarClient() {
        // Calls viewSimilarClient for its outcome, so this getter also sets editItemSimilarClient
        // and may write pageFlowScope values. It is true whenever the outcome is not blank.
        return StringUtils.isNoneBlank(viewSimilarClient());
    }

    /**
     * Three outcomes. With no related document, the list bean's transit keys are filled. With a
     * related application of the judical type, ApplicationEditMB's keys are filled. For any other
     * related type it returns "" after setting the edited item, and the page stays put.
     */
    public String viewSimilarClient() {
        setEditItemSimilarClient(ejbDoc.find(getSelectedSimilarClientId()));
        if (relatedDoc != null) {
            if (!ejbDocType.find(relatedDoc.getTypD()).getCode().equals(PreloanConfig.DOC_CODE_APPLICATION_JUDICAL)) {
                return "";
            }
            JSFUtils.setELValue("#{pageFlowScope.ApplicationEditMB.similarParentClientDocId}", client.getId());
            JSFUtils.setELValue("#{pageFlowScope.ApplicationEditMB.similarClientDoc}", getEditItemSimilarClient());
            JSFUtils.setELValue("#{pageFlowScope.viewOneMode}", true);
            return "viewSimilarClient";
        }
        JSFUtils.setELValue("#{pageFlowScope.JudicalEntityListMB.transitSimilarClientId}", client.getId());
        JSFUtils.setELValue("#{pageFlowScope.JudicalEntityListMB.transitEditClient}", getEditItemSimilarClient());
        JSFUtils.setELValue("#{pageFlowScope.viewOneMode}", true);
        return "viewSimilarClient";
    }

    /**
     * updateChangedClient runs before the cache is dropped, so the client is updated before the
     * list is next reloaded.
     */
    public void clearSimilarExternalList() {
        updateChangedClient();
        similarExternalList = null;
        if (client.getType().getCode().equals(PreloanConfig.DOC_CODE_JUDICAL_ENTITY)) {
            // Loads only NmbManagerCountInCountry from storage. If storage holds null but the page
            // copy has a value, the page copy is cleared, so a stored null with 3 on the page
            // becomes null.
            if ((ejbDoc.find(client.getId(), ejbDocType.formListFields(client.getTypD(),
                                                                       new HashSet<String>(Arrays.asList("NmbManagerCountInCountry")))
            ).obtainFieldValue("NmbManagerCountInCountry") == null) &&
                (client.obtainFieldValue("NmbManagerCountInCountry") != null)) {
                ejbDoc.putFieldValue(client, "NmbManagerCountInCountry", null);
            }
        }
    }

    public Boolean getPrincipalMessageListDisclosed() {
        if (principalMessageListDisclosed == null) {
            // True when at least one principal message exists for the client, false when the
            // client is null. The result is cached.
            principalMessageListDisclosed = client != null && ejbBrowse.findPrincipalMessagesByClient(client.getId()).size() > 0;
        }
        return principalMessageListDisclosed;
    }

    @Override
    public Boolean getIsMainInRelated() {
        if (isMainInRelated == null) {
            // False without a related document or when the related type is not the judical
            // application. Otherwise true only when the applicant status equals "0Zaem".
            isMainInRelated = relatedDoc == null ? false :
                              ejbDocType.find(relatedDoc.getTypD()).getCode().equals(PreloanConfig.DOC_CODE_APPLICATION_JUDICAL) ?
                              "0Zaem".equals(ejbPreLoanLogic.obtainApplicantStatus(client, relatedDoc)) : false;
        }
        return isMainInRelated;
    }

    public PbDocument getRelatedDocForProperty() {
        return getIsMainInRelated() ? relatedDoc : null;
    }

    @Override
    protected Map<PbDocument, List<Long>> obtainDocsRelatedForScanList() {
        // Returns an empty map unless the AML setting ShowAllPaymentsScan is on.
        Map<PbDocument, List<Long>> ret = new HashMap<>();
        if (ejbAmlLogic.obtainBooleanAMlSetting("ShowAllPaymentsScan")) {
            //платежи
            List<PbDocument> clientPayments = ejbAmlLogic.obtainAllClientPayments(client.getId());
            if (clientPayments.size() > 0) {
                Map<Long, PbDocument> mapClientPaymentsByIds = PbFindUtils.mapById(clientPayments);
                //их сканы
                List<PbDocument> listPaymentScans =
                    ejbDoc.find("Photo").where().parent().eq(mapClientPaymentsByIds.keySet()).and().state().ne("DELETED", "OUTDATED").
                          getAll();
                if (listPaymentScans.size() > 0) {
                    Map<Long, List<PbDocument>> mapScanByParentIds = PbFindUtils.mapByParentId(listPaymentScans);

                    // Only payments with at least one scan become keys, each mapped to null. For
                    // payments 10, 11 and 12 with scans under 10 and 12, the result holds payments
                    // 10 and 12.
                    for (Long idClientPayment : mapScanByParentIds.keySet()) {
                        ret.put(mapClientPaymentsByIds.get(idClientPayment), null);
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public void setForceListRefreshValue(String compName, Boolean value) {
        getMapForceListRefresh().put(compName, value);
    }

    @Override
    public Boolean getForceListRefreshValue(String compName) {
        // A component never seen before is stored as false, so the getter never returns null.
        if (getMapForceListRefresh().get(compName) == null) {
            getMapForceListRefresh().put(compName, false);
        }
        return getMapForceListRefresh().get(compName);
    }

    public void setMapForceListRefresh(Map<String, Boolean> mapForceListRefresh) {
        // No local field backs this property. The map lives under the key mapForceListRefresh in
        // getTransportThisObject().
        getTransportThisObject().put("mapForceListRefresh", mapForceListRefresh);
    }

    public void doChangeProperty() {
        // Invokes the method bound to the component attribute pbDoOnChangeProperty with no
        // arguments. When the attribute is absent, nothing happens.
        MethodExpression me = (MethodExpression) JSFUtils.getELValue("#{attrs.pbDoOnChangeProperty}", MethodExpression.class);
        if (me != null) {
            ELContext elContext = FacesContext.getCurrentInstance().getELContext();
            me.invoke(elContext, new Object[] {});
        }
    }

    /**
     * Empty here. After a successful external update nothing runs between the merge and the cache
     * clear.
     */
    @Override
    protected void postActionUpdateClientInfoExternalService() {
    }

    public Boolean getSaveScoringDetails() {
        return ejbAmlLogic.obtainSaveClientScoringResultDocs();
    }

    @Override
    public Boolean getAmlPurposeAvailable() {
        return ejbMainSingleton.checkModule(PbModule.AMLCHANGEPURPOSE);
    }

    @Override
    public Date getAmlPurposeDatePaymentFrom() {
        // Read from pageFlowScope on every call, with no value kept in the bean.
        return (Date) JSFUtils.getELValue("#{pageFlowScope.amlPurposeDatePaymentFrom}", java.sql.Date.class);
    }

    @Override
    public Date getAmlPurposeDatePaymentTo() {
        return (Date) JSFUtils.getELValue("#{pageFlowScope.amlPurposeDatePaymentTo}", java.sql.Date.class);
    }

    public Boolean getIsSchemeSouth() {
        // Compares two PreloanConfig constants, so the result depends only on the configured
        // scheme code.
        return PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA06_CODE);
    }

    public void setIsBankCorrespondent(Boolean isBankCorrespondent) {
        this.isBankCorrespondent = isBankCorrespondent;
    }

    public Boolean getIsBankCorrespondent() {
        if (isBankCorrespondent == null) {
            // Derived from the role document lookup and cached. A missing role document caches
            // false here, while getBankCorrespondentRoleDoc keeps querying because null stays
            // null.
            isBankCorrespondent = getBankCorrespondentRoleDoc() != null;
        }
        return isBankCorrespondent;
    }

    public void setBankCorrespondentRoleDoc(PbDocument bankCorrespondentRoleDoc) {
        this.bankCorrespondentRoleDoc = bankCorrespondentRoleDoc;
    }

    public PbDocument getBankCorrespondentRoleDoc() {
        if (bankCorrespondentRoleDoc == null) {
            bankCorrespondentRoleDoc = obtainOneRoleDocument("BankCorrespondent");
        }
        return bankCorrespondentRoleDoc;
    }

    public Boolean getAmlBankCorrespondentAvailable() {
        return ejbMainSingleton.checkModule(PbModule.AMLBANKCORRESPONDENT);
    }

    public Boolean getIsNKO() {
        // isValidFieldCode is checked before reading, so a client type without the field is never
        // read. Only Boolean.TRUE counts, so a null value gives false.
        if (client.isValidFieldCode("IsRussianNKO") && Boolean.TRUE.equals(client.get("IsRussianNKO"))) {
            return true;
        }
        if (client.isValidFieldCode("IsForeignNKO") && Boolean.TRUE.equals(client.get("IsForeignNKO"))) {
            return true;
        }
        return false;
    }

    public void onChangeStatusDeutsche(ValueChangeEvent valueChangeEvent) {
        // Runs on every value change without reading the event's values. It records the current
        // user and server time as the status author.
        ejbDoc.putFieldValue(client, "AMLStatusUser", ejbMainSingleton.obtainCurrentUserId());
        ejbDoc.putFieldValue(client, "AMLStatusDateTime", PbSystemData.getServerTime());

        // When AMLFixedResponsible is true the responsible user is kept. Otherwise it becomes the
        // current user, and each responsible component is refreshed only if bound.
        if (Boolean.TRUE.equals(client.obtainLogicalField("AMLFixedResponsible"))) {
            //если установлен признак "ФИКСИРОВАННЫЙ ОТВЕТСТВЕННЫЙ АФМ", то при смене статуса не переназначаем ответственного
        } else {
            ejbDoc.putFieldValue(client, "AMLResponsible", ejbMainSingleton.obtainCurrentUserId());
            if (cntrAmlResponsible != null) {
                AdfFacesContext.getCurrentInstance().addPartialTarget(cntrAmlResponsible);
            }
            if (cntrAmlResponsibleBankCorrClient != null) {
                AdfFacesContext.getCurrentInstance().addPartialTarget(cntrAmlResponsibleBankCorrClient);
            }
        }
        // cntrPanelAmlScoring is refreshed without a null check, so it must be bound on any page
        // that uses this listener.
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelAmlScoring);
    }

    public void doCalcScoring(ActionEvent actionEvent) {
        // Both timestamps are captured before scoring so they can be compared after the client is
        // reloaded from storage.
        Timestamp oldTimeUpdate = (Timestamp) client.obtainDateTimeField("UpdateInfoDate");
        Timestamp oldTimeUpdateBySmev = (Timestamp) client.obtainDateTimeField("SmevFnsEgrulipUpdateInfoDate");
        ejbAmlLogic.initCalcScoring(client, ejbMainSingleton.obtainCurrentUserId());
        client.merge(ejbDoc.find(client.getId()), PbDocumentMergeType.OverwriteChanges);
        Timestamp newTimeUpdate = (Timestamp) client.obtainDateTimeField("UpdateInfoDate");
        Timestamp newTimeUpdateBySmev = (Timestamp) client.obtainDateTimeField("SmevFnsEgrulipUpdateInfoDate");
        // Если обновили данные клиента, то обновляем все блоки
        if (!Objects.equals(oldTimeUpdate, newTimeUpdate) || !Objects.equals(oldTimeUpdateBySmev, newTimeUpdateBySmev))  {
            PbTransportUtils.clear();
        }
        // Иначе инвалидируем только несколько блоков, нужных для Скоринга
        else {
            PbTransportUtils.clear(new String[]{
                    "ru.welvatec.lowerlevel.CommentListComponent",
                    "ru.welvatec.aml.AMLScoringHistoryComponent"
            });
        }
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelAml);
    }

    public Boolean getHasRiskCB() {
        if (hasRiskCB == null){
            // A blank INN gives false without a query. Otherwise the flag is true if any
            // CBRRiskClient in state ACTIVE or OUTDATED has the same INN, searched in a new
            // transaction. The result is cached until the setter resets it.
            if (StringUtils.isNoneBlank(getClient().obtainStringField("INN"))){
                hasRiskCB = ejbDoc.find("CBRRiskClient").
                        where().
                        state().eq("ACTIVE", "OUTDATED").
                    and().
                        field("INN").eq(getClient().obtainStringField("INN")).
                        searchInNewTransaction().
                        exists();
            } else {
                hasRiskCB=false;
            }
        }
        return hasRiskCB;
    }

    public void setHasRiskCB(Boolean hasRiskCB) {
        this.hasRiskCB = hasRiskCB;
    }

}
