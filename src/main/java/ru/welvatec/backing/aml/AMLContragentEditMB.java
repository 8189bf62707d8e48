/*
 * Backs the contragent edit page. The constructor either initiates a new ClientContragent document
 * and publishes it in page-flow scope, or reloads the given contragent by id together with its
 * non-deleted judicial or IP role and its bank-correspondent role. Saving passes all three
 * documents to AMLSupport.saveContragent. A change of AMLCheckStatus on the contragent or on its
 * correspondent role shows the confirmation popup instead of saving directly, and any reason goes
 * to only one of the two documents.
 */
package ru.welvatec.backing.aml;

import java.util.Arrays;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.commons.lang3.StringUtils;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbModule;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.UIManager;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.aml.AMLSupport;

public class AMLContragentEditMB extends AMLAbstractParticipantBackingBean {

    /**
     * Field codes handed to the parent class through getPatricipantSignFields.
     */
    private static final List<String> SIGNIFICANT_FIELDS = Arrays.asList("IsRespectable", "IsSuspicious", "AMLCheckStatus",
            "AMLResponsible", "IsActiveMonitoring");

    private AMLSupport ejbSupport = PbUtils.lookupEjb(AMLSupport.class);

    private PbDocument roleDoc;
    private PbDocument clientBankCorrRoleDoc;

    /**
     * Set to the document id after each successful save.
     */
    private Long addedContragentId;

    public AMLContragentEditMB() {
        if ((Boolean) JSFUtils.getELValue("#{pageFlowScope.CreateNew}", Boolean.class)) {
            // создание контрагента
            doc = ejbDoc.initiate("ClientContragent", null, null);
            JSFUtils.setELValue("#{pageFlowScope.contragent}", doc);
        } else {
            // редактирование контрагента
            doc = (PbDocument) JSFUtils.getELValue("#{pageFlowScope.contragent}", PbDocument.class);
            // The scoped document is used only for its id; the stored copy is read again.
            doc = ejbDoc.find(doc.getId());
            // The judicial role is tried first, and the IP role is looked up only when getSingle
            // returns null for it.
            roleDoc = ejbDoc.find("ClientContragentJudicalRole").
                    where().parent().eq(doc.getId()).and().state().ne("DELETED").
                    readAllFields().
                    getSingle();
            if (roleDoc == null) {
                roleDoc = ejbDoc.find("ClientContragentIPRole").
                        where().parent().eq(doc.getId()).and().state().ne("DELETED").
                        readAllFields().
                        getSingle();
            }
            clientBankCorrRoleDoc = ejbDoc.find("ClientBankCorrespondentRole").
                    where().parent().eq(doc.getId()).and().state().ne("DELETED").
                    readAllFields().
                    getSingle();
        }

        // The tab header prefers the value from obtainFIO, then "ИНН: " plus the INN field; if
        // both are blank, the tab keeps its current header.
        if (Boolean.TRUE.equals(JSFUtils.getELValue("#{pageFlowScope.changeTabName}", Boolean.class))) {
            UIManager uiManager = (UIManager) JSFUtils.getELValue("#{pageFlowScope.uiManager}", UIManager.class);
            String header = ejbUtility.obtainFIO(doc);
            if (StringUtils.isBlank(header)) {
                String inn = doc.obtainStringField("INN");
                if (StringUtils.isNoneBlank(inn)) {
                    header = "ИНН: " + inn;
                }
            }
            if (StringUtils.isNoneBlank(header)) {
                uiManager.setTabHeader(header);
            }
        }
    }

    public void setDoc(PbDocument doc) {
        this.doc = doc;
    }

    public PbDocument getDoc() {
        return doc;
    }

    public void setRoleDoc(PbDocument roleDoc) {
        this.roleDoc = roleDoc;
    }

    public PbDocument getRoleDoc() {
        return roleDoc;
    }

    public void setAddedContragentId(Long addedContragentId) {
        this.addedContragentId = addedContragentId;
    }

    public Long getAddedContragentId() {
        return addedContragentId;
    }

    public void doSave(ActionEvent actionEvent) {
        doSave();
    }

    public String doSave() {
        // && binds tighter than ||, so the correspondent role is checked only when it exists and
        // the contragent's own status is unchanged.
        boolean stausChanged = doc.isFieldChanged("AMLCheckStatus") || clientBankCorrRoleDoc != null && clientBankCorrRoleDoc.isFieldChanged("AMLCheckStatus");
        if (stausChanged) {
            // When a status has changed, nothing is saved here; only the confirmation popup is
            // shown.
            popupConfirm.show(new RichPopup.PopupHints());
        } else {
            save(null);
        }
        return "";
    }

    @Override
    protected boolean save(String reason) {
        boolean ret = false;
        try {
            // причина передается только в одно из полей
            String contrReason = doc.isFieldChanged("AMLCheckStatus") ? reason : null;
            String bankCorrReason = doc.isFieldChanged("AMLCheckStatus") ? null : reason;
            ejbSupport.saveContragent(doc, roleDoc, contrReason, clientBankCorrRoleDoc, bankCorrReason);
            ret = true;
            PbTransportUtils.clear("ru.welvatec.lowerlevel.CommentListComponent"); // чтобы список комментов обновился
            // The status component is cleared only when a reason was given; the direct save from
            // doSave passes null.
            if (reason != null) {
                // обновим компонент со статусом АМЛ
                PbTransportUtils.clear("component.ClientContragentComponent");
            }
            AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("pt1"));
            JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Документ сохранен", "Документ сохранен."));
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при сохранении", "Ошибка при сохранении. ", ex);
            ret = false;
        }
        if (ret) {
            addedContragentId = doc.getId();
        }
        return ret;
    }

    public String getHeader() {
        return (String) doc.obtainFieldValue("Name");
    }

    public void doViewClient(Long idClient) {
        if (idClient != null) {
            relatedDoc = ejbDoc.find(idClient);
            defaultRelatedTab = null;
            // Contragent documents go to the related-contragent view, judicial entities to the
            // judicial client view, and anything else to the main client view.
            String target = relatedDoc.typeEquals("ClientContragent") ? "viewRelatedContragent" : relatedDoc.typeEquals(PreloanConfig.DOC_CODE_JUDICAL_ENTITY) ? "viewRelatedClientJudical" : "viewRelatedClientMain";
            JSFUtils.handleNavigation(target);
        }
    }

    /**
     * Requires both the AML contragents module licence and the general option SHOW_ANALITIC_REPORT
     * equal to the string "1".
     */
    public Boolean getShowAnaliticReport() {
        Boolean hasLicence = ejbMainSingleton.checkModule(PbModule.AMLCONTRAGENTS);
        return hasLicence && "1".equals(ejbGloss.obtainGeneralOptionVal("SHOW_ANALITIC_REPORT"));
    }

    @Override
    public PbDocument getClientBankCorrRoleDoc() {
        return clientBankCorrRoleDoc;
    }

    public void setClientBankCorrRoleDoc(PbDocument clientBankCorrRoleDoc) {
        this.clientBankCorrRoleDoc = clientBankCorrRoleDoc;
    }

    @Override
    protected List<String> getPatricipantSignFields() {
        return SIGNIFICANT_FIELDS;
    }
}
