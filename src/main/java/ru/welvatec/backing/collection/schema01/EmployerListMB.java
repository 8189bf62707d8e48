/*
 * Backs a page that lists employer documents of the judicial-entity document type and lets the
 * user view, edit, add or delete them. The table rows come from the browse EJB. View, edit and add
 * set editItem and readOnlyMode and then navigate with the "viewedit" outcome. doSave,
 * getClientHeader and doRefresh later read that shared state. Edit and delete permissions are
 * checked through workflow step access from the selected document's current state. btnName must be
 * set before getMsgBox or onConfirm runs, because both compare it with "delButton".
 */
package ru.welvatec.backing.collection.schema01;

import java.util.Collections;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowse01;
import ru.welvatec.collection.schema1.TemporalEntity.EmployerItem;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.transport.PbTransportUtils;

public class EmployerListMB extends PbAbstractWebBeanWithTransport {

    /**
     * Looked up once per bean instance; getCollectionData reads its employer rows.
     */
    private CollectionBrowse01 ejbBrowse =
        (CollectionBrowse01) PbTransportUtils.getEjb(CollectionBrowse01.class);

    private RichToolbar toolbar;
    private PbTableModel<EmployerItem> collectionModel;

    private PbDocumentType type =
        ejbDocType.find(PreloanConfig.DOC_CODE_JUDICAL_ENTITY);
    /**
     * Target state for getCanDelete and for the move in onConfirm, resolved once per bean
     * instance.
     */
    private State deleteState =
        ejbDocType.findState(type.getId(), "DELETED");

    /**
     * Must be set before getMsgBox or onConfirm, since both call btnName.equals.
     */
    private String btnName; // Имя сработавшей кнопки

    private RichPopup controlPopUp;

    private PbDocument editItem;
    /**
     * Stays null until a prepare method runs; doRefresh treats null the same as false.
     */
    private Boolean readOnlyMode;
    /**
     * Lazily cached by getCanAdd, so the access check runs at most once per bean.
     */
    private Boolean canAdd;

    /**
     * Casts the submitted value to String and returns whatever the validator service returns,
     * passing the string argument through unchanged.
     */
    public String[] validateINN(FacesContext facesContext, UIComponent ui, Object object, String string, Object additionalParameter){
        return ejbValidators.validateINN((String) object, string, true, true);
    }

    /** Индикатор редактирования/просмотра
     */
    public Boolean getReadOnlyMode() {
        return readOnlyMode;
    }

    /** Документ юрлица для просмотра/редактирования
     */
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


    public EmployerListMB() {
        // Only users in the role CollectionRUK get the history buttons flag set to true in page
        // flow scope.
        JSFUtils.setELValue(
            "#{pageFlowScope.showHistoryButtons}",
            ejbMainSingleton.isUserInRoles("CollectionRUK"));
        // The EL expression points back at getCollectionData so the model can reload rows on
        // refresh; the first rows load right away, keyed by "id".
        collectionModel = new PbTableModel<>(
            "#{pageFlowScope.EmployerListMB.collectionData}",
            getCollectionData(),
            "id");
    }

    public Boolean getCanAdd() {
        // Create access is taken to mean permission to enter the CREATED state of this document
        // type.
        if (canAdd == null)
            canAdd = ejbDocType.hasStateAccess(
                ejbDocType.findState(type.getId(), "CREATED").getId());
        return canAdd;
    }

    /**
     * With a null state, checks whether the document may step from its current state to itself,
     * which getCanEdit uses. Otherwise it checks the move to the given state. Example: a document
     * in ACTIVE asked for DELETED gives hasStepAccess(ACTIVE, DELETED). Asked for ACTIVE, it gives
     * false at once. No selection gives false.
     */
    private Boolean testCanMove(State state) {
        PbDocument doc = getSelectedItem();
        if (doc == null)
            return false;
        if (state == null)
            state = doc.getState();
        else if (doc.getState().equals(state))
            return false; // Нельзя переводить в то же состояние
        return ejbWorkFlow.hasStepAccess(doc.getState(), state);
    }

    public Boolean getCanEdit() {
        return testCanMove(null);
    }

    public Boolean getCanDelete() {
        return testCanMove(deleteState);
    }

    /**
     * Differs from prepareViewOld only in setting readOnlyMode to false; it returns an empty
     * outcome instead of "viewedit" when prepare finds nothing.
     */
    public String prepareEditOld() {
        PbDocument wrk = prepare();
        if (wrk == null)
            return "";
        editItem = wrk;
        readOnlyMode = false;
        return "viewedit";
    }

    public String prepareViewOld() {
        PbDocument wrk = prepare();
        if (wrk == null)
            return "";
        editItem = wrk;
        readOnlyMode = true;
        return "viewedit";
    }

    /**
     * Returns null both when nothing is selected, which adds an info message, and when the lookup
     * throws, which is only logged.
     */
    private PbDocument prepare() {
        PbDocument ret = null;
        List<EmployerItem> lst =
            collectionModel.getSelectedRowDataList();
        if (lst.size() > 0) {
            // With several rows selected, only the first selected row is opened.
            Long id = lst.get(0).getId();
            try {
                ret = ejbDoc.find(id);
            } catch (Exception ex) {
                JSFUtils.logError(ex);
            }
        } else {
            FacesMessage msg =
                new FacesMessage(FacesMessage.SEVERITY_INFO,
                                 "Требуется выбрать документ",
                                 "Требуется выбрать документ");
            JSFUtils.addMessage(null, msg);
        }
        return ret;
    }

    public String prepareEditNew() {
        // A new, unsaved document is initiated from the type code; doSave later moves it out of
        // CREATED.
        editItem = ejbDoc.initiate(
            PreloanConfig.DOC_CODE_JUDICAL_ENTITY, null, null);
        readOnlyMode = false;
        return "viewedit";
    }

    public Boolean getIsSelected() {
        return collectionModel.getSelectedRowKeyList().size() > 0;
    }

    public PbTableModel<EmployerItem> getCollectionModel() {
        return collectionModel;
    }

    /**
     * Called by the constructor and, through the model's EL expression, on every refresh.
     */
    public List<EmployerItem> getCollectionData() {
        return ejbBrowse.findEmployers();
    }

    public void doRefresh() {
        // Skipped in read-only mode. Otherwise it reloads rows and repaints the toolbar so the
        // button enablement getters are evaluated again.
        if (!Boolean.TRUE.equals(readOnlyMode)) {
            collectionModel.refresh();
            AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
        }
    }

    public void setToolbar(RichToolbar toolbar) {
        this.toolbar = toolbar;
    }

    public RichToolbar getToolbar() {
        return toolbar;
    }

    public String getMsgBox() {
        // Loads the selected document's fields so that "Name" can be read; the text shown depends
        // on which button opened the dialog.
        PbDocument doc = getSelectedItem();
        doc = ejbDoc.obtainFields(doc);
        String mes = (String) doc.obtainStringFieldValue("Name");
        if (mes == null)
            mes = "Название отсутствует.";
        if (btnName.equals("delButton")) {
            return "Подтвердите удаление. " + mes;
        } else {
            return "Ошибка! Нажмите отмена!";
        }
    }

    /**
     * Uses the single selected row; each call performs a fresh document lookup, so every
     * getCanEdit or getCanDelete evaluation queries again.
     */
    private PbDocument getSelectedItem() {
        EmployerItem emp = (EmployerItem) collectionModel.getSelectedRowData();
        if (emp == null)
            return null;
        else
            return ejbDoc.find(
                emp.getId(), Collections.emptyList());
    }

    public void onConfirm(DialogEvent dialogEvent) {
        // Starts at 0, so the error log still carries a number when no row is selected.
        Long id = 0l;
        FacesMessage msg = null;
        // Only the OK outcome acts; any other outcome leaves the document untouched.
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            String targetState = "DELETED";
            try {
                EmployerItem emp = (EmployerItem) collectionModel.getSelectedRowData();
                if (emp != null)
                    id = emp.getId();
                PbDocument doc = getSelectedItem();
                doc = ejbDoc.obtainFields(doc);
                // The state move to DELETED happens before btnName is examined.
                ejbWorkFlow.moveState(doc, targetState, null);
                if (btnName.equals("delButton")) {
                    msg =
                        new FacesMessage(FacesMessage.SEVERITY_INFO,
                                         "Удаление работодателя",
                                         "Удаление работодателя " +
                                         doc.obtainStringFieldValue("Name") +
                                         ".");
                    JSFUtils.addMessage(null, msg);
                    // Reloads rows and repaints the toolbar so the list and button states reflect
                    // the new document state.
                    collectionModel.refresh();
                    AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
                } else
                    throw new WrongParametersException("Значение парамтра btnName может быть только delButton. А оно передано " +
                                                       btnName);
            } catch (Exception ex) {
                // Any failure in the block is logged with the row id, and the confirmation popup
                // is closed.
                String errInfo =
                    btnName.equals("delButton") ? "Ошибка при удалении" :
                    "Ошибка при обработке";
                JSFUtils.logError(
                    errInfo, errInfo + " " + id.toString(), ex);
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

    public void doSave(ActionEvent actionEvent) {
        try {
            // Созданный документ переводится в активное состояние, иначе состояние не меняется
            ejbWorkFlow.moveState(editItem,
                "CREATED".equals(editItem.getState().getCode()) ? "ACTIVE" :
                 editItem.getState().getCode(), null);
            JSFUtils.addMessage(null,
                new FacesMessage(
                    FacesMessage.SEVERITY_INFO,
                    "Документ сохранен",
                    "Документ сохранен."));
        } catch (Exception ex) {
            JSFUtils.logError(
                "Ошибка при сохранении", "Ошибка при сохранении. ", ex);
        }
    }


    public void callPhone(PbDocument pbDocument, String phone, String text) {
    }

    public String getClientHeader() {
        // Documents without a short name, such as freshly initiated ones, get the placeholder
        // header.
        if (editItem.obtainFieldValue("NameShort") == null)
            return "Новый клиент";
        else
            return (String) editItem.obtainFieldValue("NameShort");
    }
}
