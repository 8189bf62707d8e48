package ru.welvatec.compositebacking;

import java.sql.Date;
import java.util.Collections;
import java.util.List;

import javax.el.MethodExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.event.DialogEvent;
import oracle.adf.view.rich.util.ResetUtils;

import org.apache.myfaces.trinidad.component.UIXTable;
import org.apache.myfaces.trinidad.event.SelectionEvent;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.backing.general.PbCompositeUtils;
import ru.welvatec.compositeitem.ItemParent;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.transport.PbComponentBackingBean;
import ru.welvatec.transport.PbTransportUtils;

/**
 * Base of the backing beans of declarative components that list the documents of one type (under
 * the parent document the component's parentAttr attribute names) and edit one of them in a panel.
 * The list, its table model, the edited document and the modes are kept in the component's
 * transport, so they outlive the bean, which is made again for each request. A button moves the
 * chosen document to the state its name is paired with (btnNamesStateCodes), after confirmation;
 * a new document is saved in stateCodeSaveNew.
 */
public abstract class CompositeMB extends PbComponentBackingBean {

    private static final String DOCS_LIST = "docsList";
    private static final String DOCS_LIST_MODEL = "docsListModel";
    private static final String EDIT_ITEM = "editItem";
    private static final String ADDING_NEW = "addingNew";
    private static final String READ_ONLY_MODE = "readOnlyMode";
    private static final String PANEL_EDIT_RENDERED = "panelEditRendered";
    private static final String PANEL_FOR_TABLE_RENDERED = "panelForTableRendered";
    private static final String CONFIRM_MSG = "confirmMsg";
    private static final String CONFIRM_BTN_NAME = "btnName";
    private static final String CONFIRM_ID = "idForDeleteGlobal";

    protected PbDocumentController ejbDoc = PbTransportUtils.getEjb(PbDocumentController.class);
    protected PbDocumentTypeController ejbDocType = PbTransportUtils.getEjb(PbDocumentTypeController.class);
    protected PbDocumentWorkFlowWeb ejbWorkFlow = PbTransportUtils.getEjb(PbDocumentWorkFlowWeb.class);

    /** The type of the documents listed and of a new one. */
    protected PbDocumentType docType;
    /** The document whose children are listed; null when the component names no parent attribute. */
    protected PbDocument parentDoc;
    /** The EL of the list, read again by the table model on refresh. */
    protected final String elObtainData;
    protected final String stateCodeSaveNew;
    /** Pairs {button name, state code}. */
    protected final String[][] btnNamesStateCodes;

    protected UIComponent cntrPanelVneshn;
    protected UIComponent cntrPanelEdit;
    protected UIComponent cntrPanelForTable;
    protected RichPopup controlPopUp;

    protected CompositeMB(String docTypeCode, String parentAttr, String elObtainData, String stateCodeSaveNew,
                          String[][] btnNamesStateCodes) {
        this.elObtainData = elObtainData;
        this.stateCodeSaveNew = stateCodeSaveNew;
        this.btnNamesStateCodes = btnNamesStateCodes;
        docType = ejbDocType.find(docTypeCode);
        if (parentAttr != null && getComp() != null)
            parentDoc = (PbDocument) getComp().getAttributes().get(parentAttr);
    }

    /** The rows of the list. */
    protected abstract List<? extends ItemParent> obtainDocsList();

    /** The question asked before the button moves the document. */
    protected abstract String obtainConfirmMsg(Long id, String btnName);

    /** Messages that forbid moving the document to the state; none by default. */
    protected List<String> additionalChecks(PbDocument doc, String targetState) {
        return Collections.emptyList();
    }

    public List<? extends ItemParent> getDocsList() {
        @SuppressWarnings("unchecked")
        List<? extends ItemParent> list = (List<? extends ItemParent>) getTransportThisObject().get(DOCS_LIST);
        if (list == null) {
            list = obtainDocsList();
            getTransportThisObject().put(DOCS_LIST, list);
        }
        return list;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public PbTableModel<? extends ItemParent> getDocsListModel() {
        PbTableModel model = (PbTableModel) getTransportThisObject().get(DOCS_LIST_MODEL);
        if (model == null) {
            model = new PbTableModel(elObtainData, getDocsList());
            getTransportThisObject().put(DOCS_LIST_MODEL, model);
        }
        return model;
    }

    /** Reads the list again; the table keeps the selection of the rows still there. */
    protected void refreshDocsList() {
        getTransportThisObject().put(DOCS_LIST, obtainDocsList());
        getDocsListModel().refresh();
    }

    public void listenSelect(SelectionEvent selectionEvent) {
        getDocsListModel().onSelect(selectionEvent);
    }

    public ItemParent getSelectedItem() {
        return getDocsListModel().getSelectedRowData();
    }

    public Long getSelectedId() {
        ItemParent item = getSelectedItem();
        return item == null ? null : item.getId();
    }

    /** Selects the row of the saved document, in the model and in the table drawing it. */
    protected void updateSelectionAfterEdit(PbDocument doc) {
        if (doc != null && doc.getId() != null && getDocsListModel().containsKey(doc.getId())) {
            getDocsListModel().setSelectedRowKey(doc.getId(), false);
            if (cntrPanelForTable != null)
                for (UIComponent kid : cntrPanelForTable.getChildren())
                    if (kid instanceof UIXTable)
                        ((UIXTable) kid).setSelectedRowKeys(getDocsListModel().getSelectedRowKeySet().clone());
        }
    }

    public PbDocument getEditItem() {
        return (PbDocument) getTransportThisObject().get(EDIT_ITEM);
    }

    protected void setEditItem(PbDocument editItem) {
        getTransportThisObject().put(EDIT_ITEM, editItem);
    }

    /** True when the component's PbReadOnly attribute is. */
    public Boolean getPbReadOnly() {
        return Boolean.TRUE.equals(JSFUtils.getELValue("#{attrs.PbReadOnly}", Boolean.class));
    }

    /** True while the edited document is only shown. */
    public Boolean getReadOnlyMode() {
        return Boolean.TRUE.equals(getTransportThisObject().get(READ_ONLY_MODE));
    }

    public void setReadOnlyMode(boolean readOnlyMode) {
        getTransportThisObject().put(READ_ONLY_MODE, readOnlyMode);
    }

    public Boolean getAddingNew() {
        return Boolean.TRUE.equals(getTransportThisObject().get(ADDING_NEW));
    }

    public void setAddingNew(boolean addingNew) {
        getTransportThisObject().put(ADDING_NEW, addingNew);
    }

    /** New documents are not made in a read-only component. */
    public Boolean getProhibitCreateNew() {
        return getPbReadOnly();
    }

    /** A new document may be made: the component is editable and the user may write in the state of a new one. */
    public Boolean getCanAdd() {
        return getComp() != null && !getProhibitCreateNew()
            && ejbDocType.hasStateAccess(ejbDocType.findState(docType.getId(), stateCodeSaveNew).getId(), true);
    }

    /** The chosen document may be changed: the component is editable and the user may write in its state. */
    public Boolean getCanEdit() {
        Long id = getSelectedId();
        if (getComp() == null || getPbReadOnly() || id == null)
            return false;
        return ejbDocType.hasStateAccess(ejbDoc.find(id, Collections.emptyList()).getStateId(), true);
    }

    public Boolean getCanView() {
        return getSelectedId() != null;
    }

    public Boolean getIsEditMode() {
        return getPanelEditRendered();
    }

    /** True while the edit panel is shown (see switchToEditMode). */
    public Boolean getPanelEditRendered() {
        return panelVisible(PANEL_EDIT_RENDERED, false);
    }

    public void setPanelEditRendered(Boolean panelEditRendered) {
        showPanel(cntrPanelEdit, PANEL_EDIT_RENDERED, panelEditRendered);
    }

    /** True while the table is shown (see switchToTableMode). */
    public Boolean getPanelForTableRendered() {
        return panelVisible(PANEL_FOR_TABLE_RENDERED, true);
    }

    public void setPanelForTableRendered(Boolean panelForTableRendered) {
        showPanel(cntrPanelForTable, PANEL_FOR_TABLE_RENDERED, panelForTableRendered);
    }

    /**
     * A panel is shown as this bean set it last for its component, which the transport keeps: a component stamped
     * once per row of an iterator (the instances of each legal case of a debt) has one panel for every row, whose
     * visible attribute is the last row's.
     */
    private Boolean panelVisible(String key, boolean dflt) {
        Object visible = getTransportThisObject().get(key);
        return visible == null ? dflt : (Boolean) visible;
    }

    private void showPanel(UIComponent panel, String key, Boolean visible) {
        getTransportThisObject().put(key, visible);
        if (panel != null)
            panel.getAttributes().put("visible", visible);
    }

    /** Shows the edit panel instead of the table. */
    protected void switchToEditMode() {
        switchEditMode(true);
    }

    /** Shows the table instead of the edit panel. */
    protected void switchToTableMode() {
        switchEditMode(false);
    }

    private void switchEditMode(boolean edit) {
        setPanelEditRendered(edit);
        setPanelForTableRendered(!edit);
        PbCompositeUtils.switchEditMode(edit, cntrPanelVneshn, cntrPanelEdit, cntrPanelForTable);
    }

    /** The date of a new document: its parent's, or the server's. */
    protected Date obtainDocInitiatedDate() {
        return parentDoc != null && parentDoc.getDat() != null ? parentDoc.getDat() : PbSystemData.getServerDate();
    }

    public void addNew(ActionEvent actionEvent) {
        setEditItem(ejbDoc.initiate(docType.getCode(), parentDoc == null ? null : parentDoc.getId(), null,
                                    obtainDocInitiatedDate()));
        setAddingNew(true);
        setReadOnlyMode(false);
        switchToEditMode();
    }

    public void editOld(ActionEvent actionEvent) {
        openSelected(false);
    }

    public void viewOld(ActionEvent actionEvent) {
        openSelected(true);
    }

    private void openSelected(boolean readOnly) {
        setEditItem(ejbDoc.find(getSelectedId(), null));
        setAddingNew(false);
        setReadOnlyMode(readOnly);
        switchToEditMode();
    }

    /** Saves the edited document (a new one in stateCodeSaveNew) and goes back to the table. */
    public void doSave(ActionEvent actionEvent) {
        PbDocument editItem = getEditItem();
        try {
            String stateCode = editItem.getId() == null ? stateCodeSaveNew : editItem.getState().getCode();
            PbDocument saved = ejbWorkFlow.moveState(editItem, stateCode, null);
            setEditItem(null);
            setAddingNew(false);
            refreshDocsList();
            updateSelectionAfterEdit(saved);
            doOnDocChange();
            switchToTableMode();
        } catch (Exception ex) {
            PbCompositeUtils.workAroundErr(ex, "CompositeMB", editItem.getId(), null, "doSave");
        }
    }

    /**
     * Closes the edited document without saving it. The press is immediate, so the inputs keep what they sent; they
     * are reset, else they would show it over the next document opened (and save it there).
     */
    public void doCancel(ActionEvent actionEvent) {
        setEditItem(null);
        setAddingNew(false);
        if (cntrPanelVneshn != null)
            ResetUtils.reset(cntrPanelVneshn);
        switchToTableMode();
    }

    /** The state the button moves the document to; null for a button not paired with one. */
    protected String obtainTargetState(String btnName) {
        for (String[] pair : btnNamesStateCodes) {
            if (pair[0].equals(btnName))
                return pair[1];
        }
        return null;
    }

    /**
     * Asks to confirm the move of the button (its id is the button name) for the edited document, or,
     * when none is edited, for the chosen row in the table, and shows the confirmation popup. The button
     * and the document are kept with the question in the component's transport, which outlives the
     * page flow scope of a tab region started anew before the OK (and in the page flow scope, for the
     * subclasses that read them there).
     */
    public void prepareConfirm(ActionEvent actionEvent) {
        String btnName = actionEvent.getComponent().getId();
        Long id = getEditItem() != null ? getEditItem().getId() : getSelectedId();
        JSFUtils.setELValue("#{pageFlowScope.btnName}", btnName);
        JSFUtils.setELValue("#{pageFlowScope.idForDeleteGlobal}", id);
        getTransportThisObject().put(CONFIRM_BTN_NAME, btnName);
        getTransportThisObject().put(CONFIRM_ID, id);
        getTransportThisObject().put(CONFIRM_MSG, obtainConfirmMsg(id, btnName));
        if (controlPopUp != null)
            controlPopUp.show(new RichPopup.PopupHints());
    }

    public String getConfirmMsg() {
        return (String) getTransportThisObject().get(CONFIRM_MSG);
    }

    /** Moves the document to the state of the confirmed button. */
    public void onConfirm(DialogEvent dialogEvent) {
        Long id = (Long) getTransportThisObject().get(CONFIRM_ID);
        String btnName = (String) getTransportThisObject().get(CONFIRM_BTN_NAME);
        if (dialogEvent.getOutcome() != DialogEvent.Outcome.ok)
            return;
        try {
            String targetCode = obtainTargetState(btnName);
            if (targetCode == null)
                throw new WrongParametersException("Кнопка " + btnName + " не переводит документ ни в одно состояние");
            move(id, targetCode);
            refreshDocsList();
            doOnDocChange();
            if (getPanelEditRendered())
                switchToEditMode();
            else
                switchToTableMode();
        } catch (Exception ex) {
            PbCompositeUtils.workAroundErr(ex, "CompositeMB", id, controlPopUp, "onConfirm");
        }
    }

    /** Moves the document to the state, unless additionalChecks forbids it; the edited one is replaced by the moved one. */
    protected void move(Long id, String targetCode) {
        PbDocument doc = ejbDoc.find(id, null);
        List<String> errors = additionalChecks(doc, targetCode);
        if (!errors.isEmpty())
            throw new BusinessLogicException(String.join("\n", errors));
        PbDocument moved = ejbWorkFlow.moveState(doc, targetCode, null);
        if (getEditItem() != null && id.equals(getEditItem().getId()))
            setEditItem(moved);
    }

    /** Tells the page, through the component's pbDoOnDocChange attribute, that a document changed. */
    public void doOnDocChange() {
        invokeAttribute("#{attrs.pbDoOnDocChange}");
    }

    /** Tells the page, through the component's pbDoOnCommentChange attribute, that a comment was written. */
    public void onDocChangeComment() {
        invokeAttribute("#{attrs.pbDoOnCommentChange}");
    }

    private static void invokeAttribute(String el) {
        MethodExpression me = JSFUtils.getELValue(el, MethodExpression.class);
        if (me != null)
            me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] { });
    }

    public UIComponent getCntrPanelVneshn() {
        return cntrPanelVneshn;
    }

    public void setCntrPanelVneshn(UIComponent cntrPanelVneshn) {
        this.cntrPanelVneshn = cntrPanelVneshn;
    }

    public UIComponent getCntrPanelEdit() {
        return cntrPanelEdit;
    }

    public void setCntrPanelEdit(UIComponent cntrPanelEdit) {
        this.cntrPanelEdit = cntrPanelEdit;
    }

    public UIComponent getCntrPanelForTable() {
        return cntrPanelForTable;
    }

    public void setCntrPanelForTable(UIComponent cntrPanelForTable) {
        this.cntrPanelForTable = cntrPanelForTable;
    }

    public RichPopup getControlPopUp() {
        return controlPopUp;
    }

    public void setControlPopUp(RichPopup controlPopUp) {
        this.controlPopUp = controlPopUp;
    }
}
