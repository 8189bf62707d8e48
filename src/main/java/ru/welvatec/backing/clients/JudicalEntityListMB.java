/*
 * Backs the legal-entity client pages. It lists clients in a table, opens one for viewing, editing
 * or creating, deletes one by moving it to the DELETED workflow state, edits its role set, and
 * runs a new-client wizard. The wizard first searches the system for existing clients by INN/OGRN,
 * then can load company data asynchronously from an external service. Values that must survive
 * between pages (editItem, currentDate, parentSimilarClientId, read-only and view-one flags) go
 * through pageFlowScope, because the constructor reads them back. The wizard is two staged: a
 * loadDataFrom* action starts a search future at stage 1. loadClientDataProgressListener then
 * reads it, and a single company, or confirmAndAddClient, starts stage 2, which builds the client
 * card.
 */
package ru.welvatec.backing.clients;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Future;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.DefaultUpdateModel;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.clients.TemporalEntity.JudicalEntityItem;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.clients.schema1.DataCtrl.ClientsBrowse01;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.integrum.IntegrumLibrary;
import ru.welvatec.preloan.kontur.KonturLibrary;
import ru.welvatec.preloan.spark.SparkLibrary;
import ru.welvatec.preloan.spark.TemporalEntity.SparkResponseData;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.clients.ClientsMBSupport;
import ru.welvatec.web.clients.TemporalEntity.JudicalEntitySearchParameters01;

/**
 * Several Boolean fields (canAdd, canEditRole and the service activity flags) use null to mean
 * "not yet computed". They are filled on first read and then kept for the life of the bean.
 */
public class JudicalEntityListMB extends PbAbstractWebBeanWithTransport {

    private ClientsGeneralLogic ejbLogic;
    private SparkLibrary ejbSpark;
    private IntegrumLibrary ejbIntegrum;
    private KonturLibrary ejbKontur;
    private ClientsMBSupport ejbClMBSupport;
    /**
     * Initialised at declaration, so it is already available when the constructor body runs; it
     * supplies the table rows through getCollectionData.
     */
    private ClientsBrowse01 ejbBrowse = PbUtils.lookupEjb(ClientsBrowse01.class);
    private JudicalEntitySearchParameters01 filterParams;
    private RichPanelGroupLayout cntrPanelJudicalEntityCompos;
    private RichToolbar toolbar;
    /**
     * Rows are not held here as data: the model resolves them through the EL expression to
     * getCollectionData and keys them by the "id" property.
     */
    private PbTableModel<JudicalEntityItem> collectionModel;
    private String btnName;
    private RichPopup controlPopUp;
    private PbDocument editItem;
    /**
     * Stays null unless pageFlowScope supplies PbReadOnly or a prepare/add method sets it.
     * doRefresh treats null as editable.
     */
    private Boolean readOnlyMode;
    private Boolean canAdd;
    private PbDocumentType type;
    private State deleteState;
    private RichPopup cntrEditRolePopUp;
    /**
     * Built lazily by getRoles and kept afterwards, so a later change of editItem does not rebuild
     * it unless setRoles is called.
     */
    private List<JudicalEntityRole> roles;
    private Boolean canEditRole;
    private Date currentDate;
    private Boolean isSimilar;
    private Long parentSimilarClientId;
    /**
     * Non-null only in similar-client mode; getSimilarity and doBack branch on it.
     */
    private PbDocument parentSimilarClientDoc;
    private String similarity;
    private String parentSimilarClientHeaderInfo;
    private Boolean viewOneMode;  //признак того, что просматриваем 1 запись
    private PbDocument transitEditClient; // правка или просмотр другого клиента

    private Long transitSimilarClientId;

    private String newClientInn;
    private String newClientOgrn;
    private String newClientSparkId;
    private Long newClientExtId;
    private Long docSparkId;
    private Boolean sparkActivity;
    private Boolean integrumActivity;
    private Boolean konturActivity;
    /**
     * Filled only through its setter. confirmAndAddClient branches on whether it is null, and
     * otborClient serves it to the picker.
     */
    private List<PbDocument> listClientsExtFound;
    private List<SelectItem> listCompanyInfoFound;
    private Boolean choiceInBaseMode;
    /**
     * Tri-state. null means checkClientInBase found nothing needing confirmation, or the flag was
     * reset. false means matches were found and the user must confirm. true means the user
     * confirmed through confirmNewClient.
     */
    private Boolean confirmedNewClient;

    /**
     * Non-deleted clients in the system matching the typed INN/OGRN, refreshed by each
     * checkClientInBase call.
     */
    private List<PbDocument> listClientsIntFound;
    private Long newClientIntId;

    private DefaultUpdateModel loadClientDataModel;
    /**
     * Holds the pending result of whichever asynchronous step was started last;
     * loadClientDataProgressListener blocks on it.
     */
    private Future<SparkResponseData> sparkResponseFuture;
    private Boolean loadClientDataProgressRendered;
    /**
     * 1 while searching companies by INN/OGRN, 2 while the client card is being created;
     * clearParam sets it to 0.
     */
    private Integer loadClientStage;
    /**
     * Service code ("SPARK", "INTEGRUM" or "KONTUR") passed unchanged to the support bean, set by
     * the loadDataFrom* actions before a load starts.
     */
    private String typeServiceLoadData;

    /**
     * One row of the role popup: a glossary role and whether the client has it. selected is bound
     * to the page and read back by onEditRole.
     */
    public class JudicalEntityRole {
        private Glossary role;
        private Boolean selected;

        /**
         * Private, so rows come only from getRoles.
         */
        private JudicalEntityRole(Glossary role, Boolean selected) {
            this.role = role;
            this.selected = selected;
        }

        public void setRole(Glossary role) {
            this.role = role;
        }

        public Glossary getRole() {
            return role;
        }

        public void setSelected(Boolean selected) {
            this.selected = selected;
        }

        public Boolean getSelected() {
            return selected;
        }
    }
    /**
     * Reads page-flow state so that a new bean instance in the same flow resumes the same client,
     * date and mode. It then switches to similar-client mode when a parent client id was passed.
     */
    public JudicalEntityListMB() {
        ejbLogic = PbUtils.lookupEjb(ClientsGeneralLogic.class);
        ejbSpark = PbUtils.lookupEjb(SparkLibrary.class);
        ejbIntegrum = PbUtils.lookupEjb(IntegrumLibrary.class);
        ejbKontur = PbUtils.lookupEjb(KonturLibrary.class);
        ejbClMBSupport = PbUtils.lookupEjb(ClientsMBSupport.class);
        type = ejbDocType.find(PreloanConfig.DOC_CODE_JUDICAL_ENTITY);
        // Cached so getCanDelete can test the step without another lookup.
        deleteState = ejbDocType.findState(type.getId(), "DELETED");

        JSFUtils.setELValue("#{pageFlowScope.showHistoryButtons}",
                            ejbMainSingleton.isUserInRoles("CollectionRUK"));

        // Only overwrite when a value is present, leaving the field null otherwise.
        if (JSFUtils.getELValue("#{pageFlowScope.parentSimilarClientId}", Long.class) != null)
            parentSimilarClientId = JSFUtils.getELValue("#{pageFlowScope.parentSimilarClientId}", Long.class);

        if (JSFUtils.getELValue("#{pageFlowScope.editItem}", PbDocument.class) != null)
            editItem = JSFUtils.getELValue("#{pageFlowScope.editItem}", PbDocument.class);

        // The first bean in a flow fixes the server date in pageFlowScope; later beans reuse it,
        // so role glossaries are resolved for one consistent date.
        if (JSFUtils.getELValue("#{pageFlowScope.currentDate}", Date.class) == null) {
            currentDate = PbSystemData.getServerDate();
            JSFUtils.setELValue("#{pageFlowScope.currentDate}", currentDate);
        } else
            currentDate = JSFUtils.getELValue("#{pageFlowScope.currentDate}", Date.class);

        viewOneMode = JSFUtils.getELValue("#{pageFlowScope.viewOneMode}", Boolean.class);
        if (viewOneMode == null)
            viewOneMode = false;

        if (JSFUtils.getELValue("#{pageFlowScope.PbReadOnly}", Boolean.class) != null)
            readOnlyMode = JSFUtils.getELValue("#{pageFlowScope.PbReadOnly}", Boolean.class);

        // Created once with null criteria and reused by every table query through getFilterParams.
        this.filterParams = new JudicalEntitySearchParameters01(null, null, null, null, ejbGloss);

        // Similar mode is always single-record and read-only, whatever PbReadOnly said. The header
        // suffix names the parent client's NameShort.
        if (parentSimilarClientId != null) {
            isSimilar = true;
            viewOneMode = true;
            readOnlyMode = true;
            parentSimilarClientDoc = ejbDoc.find(parentSimilarClientId);
            parentSimilarClientHeaderInfo =
                            ". Сходный с клиентом " + parentSimilarClientDoc.obtainFieldValue("NameShort");
        } else {
            isSimilar = false;
            parentSimilarClientDoc = null;
            // Empty rather than null so getClientHeader can concatenate it unconditionally.
            parentSimilarClientHeaderInfo = "";
        }

        // Starts with an empty list; real rows are pulled through the EL expression when the table
        // renders.
        collectionModel =
                new PbTableModel<JudicalEntityItem>("#{pageFlowScope.JudicalEntityListMB.collectionData}", Collections.<JudicalEntityItem>emptyList(),
                                                    "id");
    }

    /**
     * Returns the validator's message pair unchanged; the two true flags are passed through as
     * given.
     */
    public String[] validateINN(FacesContext facesContext, UIComponent component, Object value, String label, Object additionalParameter) {
        return ejbValidators.validateINN((String) value, label, true, true);
    }

    public Boolean getReadOnlyMode() {
        return readOnlyMode;
    }

    public void setEditItem(PbDocument editItem) {
        this.editItem = editItem;
    }

    public PbDocument getEditItem() {
        return editItem;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getBtnName() {
        return btnName;
    }

    public void setCntrPanelJudicalEntityCompos(RichPanelGroupLayout cntrPanelJudicalEntityCompos) {
        this.cntrPanelJudicalEntityCompos = cntrPanelJudicalEntityCompos;
    }

    public RichPanelGroupLayout getCntrPanelJudicalEntityCompos() {
        return cntrPanelJudicalEntityCompos;
    }

    // Проверка прав на создание
    public Boolean getCanAdd() {
        // Evaluated once. It asks whether the user may enter the CREATED state of the legal-entity
        // type, which is the right to create a client.
        if (canAdd == null) {
            canAdd = ejbDocType.hasStateAccess(ejbDocType.findState(type.getId(), "CREATED").getId(), true);
        }
        return canAdd;
    }

    // Проверка прав перехода в указанное состояние
    private Boolean testCanMove(State state) {
        PbDocument doc = obtainEditDoc();
        if (doc == null) {
            return false;
        }
        if (state == null) {
            state = doc.getState();
        } else if ((doc.getState()).equals(state)) {
            return false;
        }
        // The null case was replaced by the current state above, so this is a same-state step for
        // edit checks.
        return ejbWorkFlow.hasStepAccess(doc.getState(), state);
    }

    // Проверка прав на редактирование
    public Boolean getCanEdit() {
        return testCanMove(null);
    }

    // Проверка прав на удаление
    public Boolean getCanDelete() {
        return testCanMove(deleteState);
    }

    /**
     * An empty outcome keeps the user on the list when nothing is selected or the lookup failed.
     */
    public String prepareEditOld() {
        PbDocument wrk = prepare();
        if (wrk == null) {
            return "";
        }
        editItem = wrk;
        readOnlyMode = false;
        return "viewedit";
    }

    public String prepareViewOld() {
        PbDocument wrk = prepare();
        if (wrk == null) {
            return "";
        }
        editItem = wrk;
        readOnlyMode = true;
        return "viewedit";
    }

    /**
     * A lookup error is only logged and yields null. A missing selection adds an info message and
     * also yields null.
     */
    private PbDocument prepare() {
        PbDocument ret = null;
        JudicalEntityItem itm = (JudicalEntityItem) collectionModel.getSelectedRowData();
        if (itm != null) {
            Long id = itm.getId();
            try {
                ret = ejbDoc.find(id);
            } catch (Exception ex) {
                JSFUtils.logError(ex);
            }
        } else {
            FacesMessage msg =
                new FacesMessage(FacesMessage.SEVERITY_INFO, "Требуется выбрать документ", "Требуется выбрать документ");
            JSFUtils.addMessage(null, msg);
        }
        return ret;
    }

    // Создание
    public String prepareEditNew() {
        // The state is moved explicitly so the new document starts in CREATED; saveClient later
        // turns CREATED into ACTIVE.
        editItem = ejbDoc.initiate(PreloanConfig.DOC_CODE_JUDICAL_ENTITY, null, null);
        // Явно выставляем состояние для создаваемого объекта.
        editItem = ejbWorkFlow.moveState(editItem, "CREATED", null);
        readOnlyMode = false;
        return "viewedit";
    }

    public Boolean getIsSelected() {
        // True when at least one row key is selected; the table may allow several, but only the
        // current row is used elsewhere.
        return collectionModel.getSelectedRowKeyList().size() > 0;
    }


    public PbTableModel<JudicalEntityItem> getCollectionModel() {
        return collectionModel;
    }

    public List<JudicalEntityItem> getCollectionData() {
        // Queries the back end on every call, so each table refresh reflects current data and the
        // current filterParams.
        return ejbBrowse.findJudicalEntity(getFilterParams());
    }

    public void doRefresh() {
        // Read-only (true) pages are not refreshed; null and false both allow it.
        if (!Boolean.TRUE.equals(readOnlyMode)) {
            collectionModel.refresh();
        }
    }


    public void setToolbar(RichToolbar toolbar) {
        this.toolbar = toolbar;
    }

    public RichToolbar getToolbar() {
        return toolbar;
    }

    public PbDocumentType getType() {
        return type;
    }


    /**
     * Text for the delete confirmation popup. It needs a selected row, since the document comes
     * from getSelectedItem, and it loads its fields to read NameShort. Only btnName "delButton"
     * yields the confirmation text; any other value yields the text asking the user to cancel.
     */
    public String getMsgBox() {
        PbDocument doc = getSelectedItem();
        doc = ejbDoc.obtainFields(doc);
        String mes = (String) doc.obtainStringFieldValue("NameShort");
        if (mes == null) {
            mes = "Название отсутствует.";
        }
        if (btnName.equals("delButton"))
            return "Подтвердите удаление. " + mes;
        else
            return "Ошибка! Нажмите отмена!";

    }

    /**
     * Returns null when no row is selected or the row has no id. Otherwise the document is loaded
     * with an empty field list, so callers call obtainFields before reading fields.
     */
    private PbDocument getSelectedItem() {
        if (!getIsSelected()) {
            return null;
        }
        Long id = ((JudicalEntityItem) collectionModel.getSelectedRowData()).getId();
        if (id == null) {
            return null;
        } else {
            return ejbDoc.find(id, Collections.emptyList());
        }
    }

    /**
     * Acts only on the OK outcome. It moves the selected client to DELETED, then shows a message,
     * re-queries the table and repaints the toolbar so the row-dependent buttons update. Any
     * failure is logged with the document id and the popup is cancelled.
     */
    public void onConfirm(DialogEvent dialogEvent) {

        // Starts at 0 so the error log always has an id, even when loading the document failed.
        Long idDoc = 0L;
        FacesMessage msg = null;
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            String targetState = "DELETED";

            try {
                PbDocument doc = getSelectedItem();
                doc = ejbDoc.obtainFields(doc);
                idDoc = doc.getId();

                ejbWorkFlow.moveState(doc, targetState, null);
                if (btnName.equals("delButton")) {
                    msg =
                            new FacesMessage(FacesMessage.SEVERITY_INFO, "Удаление клиента",
                                                  "Удаление клиента " + doc.obtainStringFieldValue("NameShort") +
                                                  ".");
                    JSFUtils.addMessage(null, msg); // все норм
                    collectionModel.refresh();
                    AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
                } else {
                    throw new WrongParametersException("Значение парамтра btnName может быть только delButton. А оно передано " +
                                                       btnName);
                }
            } catch (Exception ex) {
                String errInfo =
                    btnName.equals("delButton") ? "Ошибка при удалении" : "Ошибка при обработке";
                JSFUtils.logError(errInfo, errInfo + " id = " + idDoc.toString(), ex);
                controlPopUp.cancel();
            }
        }
    }

    public void setControlPopUp(RichPopup controlPopUp) {
        this.controlPopUp = controlPopUp;
    }

    public RichPopup getControlPopUp() {
        return controlPopUp;
    }

    public void doSaveIntermidiate(ActionEvent actionEvent) {
        // Intermediate save keeps the current state code and stays on the page.
        saveClient(true);
    }

    // Кнопка Сохранить
    public String doSave() {
        if (!saveClient(false))
            return "";
        else
            return "back";
    }

    /**
     * In normal mode, drops the edited client from both the bean and pageFlowScope and resets the
     * wizard, so the next visit starts clean. In similar mode, it keeps the state and repaints the
     * composition panel.
     */
    public String doBack() {
        PbTransportUtils.clear();
        if (parentSimilarClientDoc == null) {
            clearParam();
            editItem = null;
            JSFUtils.setELValue("#{pageFlowScope.editItem}",null);
        } else {
            AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelJudicalEntityCompos);

        }
        return "back";
    }

    /**
     * Resets the new-client wizard fields. confirmedNewClient is not touched here;
     * checkClientInBase resets it.
     */
    private void clearParam() {
        listClientsExtFound = null;
        listCompanyInfoFound = null;
        newClientInn = null;
        newClientOgrn = null;
        newClientExtId = null;
        newClientSparkId = null;
        docSparkId = null;
        loadClientDataProgressRendered = false;
        loadClientStage = 0;
        choiceInBaseMode = false;
        listClientsIntFound = null;
        newClientIntId = null;
    }

    /**
     * Chooses the target state. An intermediate save keeps the current code. A final save turns
     * CREATED into ACTIVE and leaves any other state as is. For example, a new client saved with
     * doSave goes from CREATED to ACTIVE, while doSaveIntermidiate keeps it CREATED. Failures are
     * logged and reported as false.
     */
    private boolean saveClient(Boolean intermidiate) {
        try {
            ejbWorkFlow.moveState(editItem, (intermidiate ? editItem.getState().getCode() : ("CREATED".equals(editItem.getState().getCode()) ? "ACTIVE" : editItem.getState().getCode())),
                                  null);

            JSFUtils.addMessage(null,
                                new FacesMessage(FacesMessage.SEVERITY_INFO, "Документ сохранен", "Документ сохранен."));
            // При сохранении клиент становится активным.
            return true;
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при сохранении", "Ошибка при сохранении. ", ex);
            // выдать сообщение об ошибке
            return false;
        }
    }

    public void callPhone(PbDocument pbDocument, String phone, String extension) {
    }

    /**
     * Shows a placeholder title until the client has a short name, then the name plus the
     * similar-client suffix, which is empty outside similar mode.
     */
    public String getClientHeader() {
        if (editItem.obtainFieldValue("NameShort") == null) {
            return "Новый клиент";
        } else {
            return (String)editItem.obtainFieldValue("NameShort") + parentSimilarClientHeaderInfo;
        }
    }

    public void setCntrEditRolePopUp(RichPopup cntrEditRolePopUp) {
        this.cntrEditRolePopUp = cntrEditRolePopUp;
    }

    public RichPopup getCntrEditRolePopUp() {
        return cntrEditRolePopUp;
    }

    /**
     * Sends the ids of all ticked roles to the support bean, which reports whether it changed
     * anything; the message body is empty when it did not. On error, the popup is cancelled after
     * logging.
     */
    public void onEditRole(DialogEvent dialogEvent) {

        FacesMessage msg = null;
        Long idJudicalEntity = null;

        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            try {

                Set<Long> includeSet = new HashSet<>();

                for (JudicalEntityRole role : roles) {
                    // For rows built by getRoles, selected comes from Set.contains and so is never
                    // null.
                    if (role.getSelected()) {
                        includeSet.add(role.getRole().getId());
                    }
                }

                PbDocument judicalEntity = obtainEditDoc();

                String strMes =
                    ejbClMBSupport.refreshJudicalEntityRoles(judicalEntity, includeSet) ? "Роли клиента обновлены." :
                    "";
                msg =
                        new FacesMessage(FacesMessage.SEVERITY_INFO, "Обновление ролей ", strMes);
                JSFUtils.addMessage(null, msg); // все норм

                // A bound table means the list page is active, so the table and toolbar are
                // refreshed. Otherwise the edit form's panel is repainted.
                if (collectionModel.getTableComp() != null) {
                    collectionModel.refresh();
                    AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
                } else {
                    AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelJudicalEntityCompos);
                }
            } catch (Exception ex) {
                String errInfo = "Ошибка при обновлении ролей";
                JSFUtils.logError(errInfo, errInfo + " юр.лица id = " + idJudicalEntity,
                                  ex);
                cntrEditRolePopUp.cancel();
            }
        }
    }

    // Загрузка списка ролей
    public List<JudicalEntityRole> getRoles() {
        // Built once, and only when a client is available. It collects the Role ids of the
        // client's non-deleted role connectors. Then it makes one row per glossary role active on
        // currentDate, ticked when its id was collected. For example, connectors with roles 5 and
        // 7 and active roles 5, 6, 7 give rows 5 ticked, 6 unticked, 7 ticked. Returns null when
        // no client is available.
        if (roles == null && obtainEditDoc() != null) {
            roles = new ArrayList<>();
            Set<Long> roleIds = new HashSet<>();
            for (PbDocument dc : ejbDoc.findChildren(obtainEditDoc().getId(), null, "JudicalEntityRolesConnector",
                                                     null, new String[] { "DELETED" }, false, false, null, null,
                                                     null)) {
                roleIds.add(dc.<Long>obtainFieldValue("Role"));
            }
            for (Glossary gloss : ejbGloss.findAllActive("JudicalEntityRoles", currentDate)) {
                roles.add(new JudicalEntityRole(gloss, roleIds.contains(gloss.getId())));
            }
        }
        return roles;
    }

    public void setRoles(List<JudicalEntityRole> roles) {
        this.roles = roles;
    }

    // Проверка прав на редактирование ролей
    public Boolean getCanEditRole() {
        // Without a client, it returns false and caches nothing, so a later call with a client is
        // evaluated afresh. Otherwise the result is cached. It is true only if the client is
        // editable and the user may both create (CREATED to CREATED) and delete (CREATED to
        // DELETED) role connectors.
        if (obtainEditDoc() == null) {
            return false;
        }
        if (canEditRole == null) {
            if (testCanMove(null)) {
                PbDocumentType typeCon = ejbDocType.find("JudicalEntityRolesConnector");
                State created = ejbDocType.findState(typeCon.getId(), "CREATED");
                State deleted = ejbDocType.findState(typeCon.getId(), "DELETED");
                canEditRole =
                        ejbWorkFlow.hasStepAccess(created, deleted) && ejbWorkFlow.hasStepAccess(created, created);
            } else {
                canEditRole = false;
            }
        }
        return canEditRole;
    }

    public String obtainRoleVisibleName(JudicalEntityRole role) {
        return role.getRole().getVisibleValue();
    }

    public String obtainRoleId(JudicalEntityRole role) {
        // Builds a per-role component id, e.g. role id 12 gives "rolebtn12".
        return "rolebtn" + role.getRole().getId();
    }

    /**
     * Asks the logic bean whether this role may be withdrawn from the current client; it needs a
     * client from obtainEditDoc.
     */
    public Boolean obtainRoleAvailability(JudicalEntityRole role) {
        // Проверяем возможность отзыва роли
        return ejbLogic.canDetachJudicalEntityRole(obtainEditDoc().getId(), role.getRole().getId());
    }

    public JudicalEntitySearchParameters01 getFilterParams() {
        return filterParams;
    }

    public void reSelect(ActionEvent actionEvent) {

        // Re-runs the query, so a changed filter takes effect.
        collectionModel.refresh();
    }

    /**
     * Prefers the client open in the form and falls back to the selected table row, so the same
     * checks work on both pages.
     */
    private PbDocument obtainEditDoc() {
        if (editItem != null) {
            return editItem;
        } else {
            return getSelectedItem();
        }
    }

    public void setIsSimilar(Boolean isSimilar) {
        this.isSimilar = isSimilar;
    }

    public Boolean getIsSimilar() {
        return isSimilar;
    }

    public void setParentSimilarClientId(Long parentSimilarClientId) {
        this.parentSimilarClientId = parentSimilarClientId;
    }

    public Long getParentSimilarClientId() {
        return parentSimilarClientId;
    }

    public void setParentSimilarClientHeaderInfo(String parentSimilarClientHeaderInfo) {
        this.parentSimilarClientHeaderInfo = parentSimilarClientHeaderInfo;
    }

    public String getParentSimilarClientHeaderInfo() {
        return parentSimilarClientHeaderInfo;
    }

    public void setViewOneMode(Boolean viewOneMode) {
        this.viewOneMode = viewOneMode;
    }

    public Boolean getViewOneMode() {
        return viewOneMode;
    }

    public String getSimilarity() {
        // Computed once, and only in similar mode; outside it the method returns null.
        if (similarity == null && parentSimilarClientDoc != null)
            similarity = ejbLogic.obtainSimilarity(editItem, parentSimilarClientDoc);

        return similarity;
    }

    public void setTransitEditClient(PbDocument transitEditClient) {
        this.transitEditClient = transitEditClient;
    }

    public PbDocument getTransitEditClient() {
        return transitEditClient;
    }

    public void setTransitSimilarClientId(Long transitSimilarClientId) {
        this.transitSimilarClientId = transitSimilarClientId;
    }

    public Long getTransitSimilarClientId() {
        return transitSimilarClientId;
    }

    public Boolean getSparkActivity() {
        // Each activity flag is asked once per bean and then reused.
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

    /**
     * False for a client that already has an id, since loading external data applies only to new
     * clients. Otherwise true when either of the first two services is active; konturActivity is
     * not part of this check.
     */
    public Boolean getLoadClientDataMode() {
        PbDocument editDoc = obtainEditDoc();
        if (editDoc != null && editDoc.getId() != null) {
            // При редактировании не требуется добавлять данные из внешних источников
            return false;
        }

        return getSparkActivity() || getIntegrumActivity();
    }

    public void validateINN(FacesContext facesContext, UIComponent component, Object value) {
        // The validator returns a pair: a non-null first element is the summary and the second the
        // detail. The component must be a RichInputText, because its label is used in the message.
        String[] err = ejbValidators.validateINN((String) value, ((RichInputText) component).getLabel(), true, true);
        if (err[0] != null) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1]));
        }
    }

    public void validateOGRN(FacesContext facesContext, UIComponent component, Object value) {

        String[] err = ejbValidators.validateOGRN((String) value, ((RichInputText) component).getLabel(), true);
        if (err[0] != null) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1]));
        }
    }

    /**
     * Picker callback. It replaces the given list's contents with listClientsExtFound and leaves
     * the list untouched while that field is null. The date and filter arguments are not used.
     */
    public void otborClient(List list, Date date, PbDocFilterParameters pbDocFilterParameters,
                            Object individualOtborParameter) {
        if (listClientsExtFound != null) {
            list.clear();
            list.addAll(listClientsExtFound);
        }
    }


    public void setNewClientInn(String newClientInn) {
        this.newClientInn = newClientInn;
    }

    public String getNewClientInn() {
        return newClientInn;
    }

    public void setNewClientOgrn(String newClientOgrn) {
        this.newClientOgrn = newClientOgrn;
    }

    public String getNewClientOgrn() {
        return newClientOgrn;
    }

    public void setNewClientExtId(Long newClientExtId) {
        this.newClientExtId = newClientExtId;
    }

    public Long getNewClientExtId() {
        return newClientExtId;
    }

    public void setNewClientSparkId(String newClientSparkId) {
        this.newClientSparkId = newClientSparkId;
    }

    public String getNewClientSparkId() {
        return newClientSparkId;
    }

    public void setListClientsExtFound(List<PbDocument> listClientsExtFound) {
        this.listClientsExtFound = listClientsExtFound;
    }

    public List<PbDocument> getListClientsExtFound() {
        return listClientsExtFound;
    }

    public void setListCompanyInfoFound(List<SelectItem> listCompanyInfoFound) {
        this.listCompanyInfoFound = listCompanyInfoFound;
    }

    public List<SelectItem> getListCompanyInfoFound() {
        return listCompanyInfoFound;
    }

    public String loadDataFromSpark() {
        // Each load action records the service code first, because the private load methods and
        // later stage-2 calls pass typeServiceLoadData on.
        typeServiceLoadData = "SPARK";
        return loadClientDataSparkOrKontur();
    }

    public String loadDataFromIntegrum() {
        typeServiceLoadData = "INTEGRUM";
        return loadClientDataIntegrum();
    }

    public String loadDataFromKontur() {
        typeServiceLoadData = "KONTUR";
        return loadClientDataSparkOrKontur();
    }

    public void listenChangeNewClientExtDoc(ValueChangeEvent valueChangeEvent) {
        // Records the external record the user chose in the picker; confirmAndAddClient matches on
        // it.
        newClientExtId = (Long) valueChangeEvent.getNewValue();
    }

    /**
     * Forces the "pgl0" component rendered and repaints it, so the wizard form shows again after
     * progress is cancelled.
     */
    private void updateNewClientForm() {
        UIComponent comp = JSFUtils.findComponent("pgl0");
        comp.setRendered(true);
        AdfFacesContext.getCurrentInstance().addPartialTarget(comp);
    }

    public String addNewClient() {
        // Repeats the duplicate search with the current INN/OGRN before creating the client, unless
        // a new client is confirmed (an INN/OGRN changed since is searched again by its listener,
        // which clears the confirmation). An empty outcome keeps the user on the page while
        // confirmation is still required. With both fields empty, no search runs.
        if (!Boolean.TRUE.equals(confirmedNewClient) && (!PbUtils.isStringEmpty(newClientInn) || !PbUtils.isStringEmpty(newClientOgrn))) {
            checkClientInBase();
            if (getNeedConfirmedNewClient()) {
                return "";
            }
        }

        // Creates the document prefilled with INN and OGRN. It is stored in pageFlowScope because
        // the edit page's bean reads editItem from there in its constructor. The wizard fields are
        // reset afterwards.
        Map<String, Object> fldValues = new HashMap<>();
        fldValues.put("INN", newClientInn);
        fldValues.put("OGRN", newClientOgrn);
        editItem = ejbDoc.initiate(type.getCode(), null, fldValues);
        readOnlyMode = false;
        JSFUtils.setELValue("#{pageFlowScope.editItem}", editItem);
        clearParam();
        return "viewedit";
    }

    /**
     * Three cases. With no external list and no chosen existing client, it starts stage-2 creation
     * for the company chosen from listCompanyInfoFound and stays on the page. With a chosen
     * existing client, that client is opened. With an external list, the record matching
     * newClientExtId is opened. If no id matches, editItem keeps its previous value.
     */
    public String confirmAndAddClient() {

        if (listClientsExtFound == null) {

            if (newClientIntId == null) {
                loadClientDataProgressRendered = true;
                loadClientStage = 2;

                // Relies on the model created by an earlier stage-1 load; the listener finishes
                // this step when the future completes.
                loadClientDataModel.reset();

                // Получаем готового клиента
                sparkResponseFuture =
                        ejbClMBSupport.complexCreateClientFromExternalReport(typeServiceLoadData, loadClientDataModel,
                                                                             true, type.getCode(), newClientSparkId,
                                                                             docSparkId,
                                                                             "Загрузка карточки клиента...");
                return "";
            } else {
                // The internal list is the one from checkClientInBase, and newClientIntId is
                // either preset there (single match) or chosen by the user.
                for (PbDocument doc : listClientsIntFound) {
                    if (Objects.equals(doc.getId(), newClientIntId)) {
                        editItem = doc;
                        break;
                    }
                }
            }
        } else {

            for (PbDocument doc : listClientsExtFound) {
                if (Objects.equals(doc.getId(), newClientExtId)) {
                    editItem = doc;
                    break;
                }
            }
        }

        readOnlyMode = false;
        JSFUtils.setELValue("#{pageFlowScope.editItem}", editItem);
        clearParam();
        return "viewedit";
    }

    /**
     * At least one of INN or OGRN is required here, unlike the Integrum load, which needs both. It
     * starts stage 1 with a fresh progress model and always returns an empty outcome; navigation
     * happens later in the progress listener.
     */
    private String loadClientDataSparkOrKontur() {
        if (PbUtils.isStringEmpty(newClientInn) && PbUtils.isStringEmpty(newClientOgrn)) {
            JSFUtils.addMessage(null,
                            new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка",
                                             "Одно из полей 'ИНН' или 'ОГРН' должно быть заполнено"));
        } else {
            loadClientStage = 1;
            loadClientDataProgressRendered = true;
            loadClientDataModel = new DefaultUpdateModel();
            sparkResponseFuture =
                    ejbClMBSupport.loadExternalServiceClientData(typeServiceLoadData, loadClientDataModel,
                                                                         true, null, newClientInn, newClientOgrn);
        }
        return "";
    }

    private String loadClientDataIntegrum() {
        // Both INN and OGRN are required; if either is empty only the error message is shown and
        // nothing starts.
        if (PbUtils.isStringEmpty(newClientInn) || PbUtils.isStringEmpty(newClientOgrn)) {
            JSFUtils.addMessage(null,
                                new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка",
                                                 "Поля 'ИНН' и 'ОГРН' должны быть заполнены"));
        } else {
            loadClientStage = 1;
            loadClientDataProgressRendered = true;
            loadClientDataModel = new DefaultUpdateModel();
            sparkResponseFuture =
                    ejbClMBSupport.loadExternalServiceClientData(typeServiceLoadData, loadClientDataModel,
                                                                 true, null, newClientInn, newClientOgrn);
        }
        return "";
    }

    public Boolean getLoadClientDataProgressRendered() {
        return loadClientDataProgressRendered;
    }

    public void setLoadClientDataModel(DefaultUpdateModel loadClientDataModel) {
        this.loadClientDataModel = loadClientDataModel;
    }

    public DefaultUpdateModel getLoadClientDataModel() {
        return loadClientDataModel;
    }

    /**
     * Blocks on the pending future. An error in the response cancels progress with its message. At
     * stage 2 the created card is opened. At stage 1 the company map decides the next step: none
     * gives an info message, several become picker items and progress stops for the user to
     * choose, and exactly one moves straight on to stage 2.
     */
    public void loadClientDataProgressListener(ActionEvent actionEvent) {
        try {
            SparkResponseData sparkData = sparkResponseFuture.get();

            if (sparkData.getError() != null) {
                cancelLoadProgressAndViewMsg(FacesMessage.SEVERITY_ERROR,
                                             "В процессе поиска информации по клиенту произошла ошибка: " +
                                             sparkData.getError(),
                                             sparkData.getErrorObj());
            } else if (loadClientStage == 2) {
                PbDocument newClientFromSpark = sparkData.getDocClient();
                if (newClientFromSpark != null) {
                    editItem = newClientFromSpark;
                    readOnlyMode = false;
                    loadClientDataProgressRendered = false;
                    // Stored in pageFlowScope before navigating, so the edit view's bean finds the
                    // new client; the wizard is reset after.
                    JSFUtils.setELValue("#{pageFlowScope.editItem}", editItem);
                    JSFUtils.handleNavigation("viewedit");
                    clearParam();
                } else {
                    cancelLoadProgressAndViewMsg(FacesMessage.SEVERITY_ERROR,
                                                 "В процессе создания записи о клиенте произошла ошибка.", null);
                }
            } else {
                Map<String, String> mapCompanies = sparkData.getMapCompanies();
                // Kept for the stage-2 call, both here and in confirmAndAddClient after a manual
                // choice.
                docSparkId = sparkData.getSparkDocId();
                if (mapCompanies == null || mapCompanies.size() == 0) {
                    cancelLoadProgressAndViewMsg(FacesMessage.SEVERITY_INFO,
                                                 "Не найдена информация по юр.лицу с указанными данными", null);

                } else if (mapCompanies.size() > 1) {
                    // Each map key becomes an item value and its mapped text the label, so the
                    // chosen value later arrives in newClientSparkId.
                    listCompanyInfoFound = new ArrayList<>();
                    for (String idCompany : mapCompanies.keySet()) {
                        SelectItem itm = new SelectItem();
                        itm.setValue(idCompany);
                        itm.setLabel(mapCompanies.get(idCompany));
                        listCompanyInfoFound.add(itm);
                    }
                    cancelLoadProgressAndViewMsg(FacesMessage.SEVERITY_INFO,
                                                 "По указанным данным найдено более одного клиента.", null);
                } else if (mapCompanies.size() == 1) {
                    loadClientStage = 2;

                    loadClientDataModel.reset();
                    // Progress restarts at 60 of 100 to show that the search part is already done.
                    loadClientDataModel.setMax(100);
                    loadClientDataModel.setVal(60);

                    // The map has exactly one entry here, so the loop starts one creation, e.g.
                    // key "123" gives one call with idCompany "123".
                    for (String idCompany : mapCompanies.keySet()) {
                        // Получаем готового клиента
                        sparkResponseFuture =
                                ejbClMBSupport.complexCreateClientFromExternalReport(typeServiceLoadData,
                                                                                     loadClientDataModel, false,
                                                                                     type.getCode(), idCompany,
                                                                                     docSparkId,
                                                                                     "Загрузка карточки клиента...");
                    }
                }
            }
        } catch (Exception ex) {
            // Catches any failure, including one raised by the future itself, and reports it as a
            // search error.
            cancelLoadProgressAndViewMsg(FacesMessage.SEVERITY_ERROR,
                                         "В процессе поиска информации по клиенту произошла ошибка", ex);
        }
    }

    /**
     * Hides the progress indicator, drops back to stage 1 and repaints the wizard form. An error
     * with an exception goes through JSFUtils.logError; anything else is shown as a plain message
     * with the given severity.
     */
    private void cancelLoadProgressAndViewMsg(FacesMessage.Severity severity, String msg, Throwable ex) {
        // отменяем прогресс
        loadClientDataProgressRendered = false;
        loadClientStage = 1;
        updateNewClientForm();
        if ((FacesMessage.SEVERITY_ERROR).equals(severity) && ex != null) {
            JSFUtils.logError(msg, msg, ex);
        } else {
            JSFUtils.addMessage(null, new FacesMessage(severity, "Внимание", msg));
        }
    }

    public Boolean getClientExistInBase() {
        // Null and empty lists both count as no matches.
        return listClientsIntFound != null && listClientsIntFound.size() > 0;
    }

    /**
     * Same picker contract as otborClient, but serving the matches found in the system.
     */
    public void otborClientInBase(List list, Date date, PbDocFilterParameters pbDocFilterParameters,
                                  Object individualOtborParameter) {
        if (listClientsIntFound != null) {
            list.clear();
            list.addAll(listClientsIntFound);
        }
    }

    public void setListClientsIntFound(List<PbDocument> listClientsIntFound) {
        this.listClientsIntFound = listClientsIntFound;
    }

    public List<PbDocument> getListClientsIntFound() {
        return listClientsIntFound;
    }

    public Boolean getChoiceInBaseMode() {
        return choiceInBaseMode;
    }


    public void listenChangeNewClientIntDoc(ValueChangeEvent valueChangeEvent) {
        newClientIntId = (Long) valueChangeEvent.getNewValue();
    }

    public void setNewClientIntId(Long newClientIntId) {
        this.newClientIntId = newClientIntId;
    }

    public Long getNewClientIntId() {
        return newClientIntId;
    }

    /**
     * Only a non-empty value that differs from the old one is taken and searched. Clearing the
     * field leaves the previous newClientInn in place.
     */
    public void listenChangeINN(ValueChangeEvent valueChangeEvent) {
        String newVal = (String) valueChangeEvent.getNewValue();
        String oldVal = (String) valueChangeEvent.getOldValue();

        if (!PbUtils.isStringEmpty(newVal) && !newVal.equals(oldVal)) {
            newClientInn = newVal;
            checkClientInBase();
        }
    }

    public void listenChangeOGRN(ValueChangeEvent valueChangeEvent) {
        String newVal = (String) valueChangeEvent.getNewValue();
        String oldVal = (String) valueChangeEvent.getOldValue();

        if (!PbUtils.isStringEmpty(newVal) && !newVal.equals(oldVal)) {
            newClientOgrn = newVal;
            checkClientInBase();
        }
    }

    private void refreshComponent(String compName) {
        UIComponent comp = JSFUtils.findComponent(compName);
        comp.setRendered(true);
        AdfFacesContext.getCurrentInstance().addPartialTarget(comp);
    }

    /**
     * Resets confirmation and any preselected match, then searches non-deleted legal entities by
     * the filled fields. OGRN is added first and INN second, so with both filled firstSearchField
     * ends as "INN". With matches, confirmation becomes required and a warning is shown. A single
     * match is preselected. Finally the "db1" and "pgl7" components are repainted.
     */
    private void checkClientInBase() {

        Map<String, Set> fldEquals = new HashMap<>();
        String firstSearchField = null;

        confirmedNewClient = null;
        newClientIntId = null;

        if (!PbUtils.isStringEmpty(newClientOgrn)) {
            firstSearchField = "OGRN";
            ejbDoc.formFldSearchMap("OGRN", newClientOgrn, fldEquals);
        }

        if (!PbUtils.isStringEmpty(newClientInn)) {
            firstSearchField = "INN";
            ejbDoc.formFldSearchMap("INN", newClientInn, fldEquals);
        }

        listClientsIntFound = ejbDoc.findAll(PreloanConfig.DOC_CODE_JUDICAL_ENTITY, null, false, null,
                                             null, fldEquals, null, null,
                                             new String[] { "DELETED" }, true, firstSearchField, null);

        if (getClientExistInBase()) {
            // false rather than null, so getNeedConfirmedNewClient blocks addNewClient until
            // confirmNewClient runs.
            confirmedNewClient = false;  // Требуем подтверждение для добавления
            if (listClientsIntFound.size() == 1) {
                newClientIntId = listClientsIntFound.get(0).getId();
            }
            JSFUtils.addMessage(null,
            new FacesMessage(FacesMessage.SEVERITY_WARN, "Внимание",
                             "По указанным данным в системе найдены клиенты. Подтвердите заведение нового клиента, либо перейдите к редактированию существующего."));
        }
        refreshComponent("db1");
        refreshComponent("pgl7");
    }

    public Boolean getConfirmedNewClient() {
        return confirmedNewClient;
    }

    public Boolean getNeedConfirmedNewClient() {
        // For example, after a search returning two clients it is true; after confirmNewClient, or
        // when no clients match, it is false.
        return !Boolean.TRUE.equals(confirmedNewClient) && getClientExistInBase();
    }

    /**
     * Marks the new client as confirmed and repaints the same components as the search; the empty
     * outcome keeps the wizard open for addNewClient.
     */
    public String confirmNewClient() {
        refreshComponent("db1");
        refreshComponent("pgl7");
        confirmedNewClient = true;
        return "";
    }
}
