/*
 * Backs an ADF page that edits one court document and manages the judge documents attached to it.
 * The constructor either creates a new court document or takes it from pageFlowScope, then builds
 * a table model over that court's judges. Judge add, edit and view switch between a table panel
 * and an edit panel by toggling their rendering and repainting cntrPanelVneshnJudge. The
 * permission getters ask the workflow whether the selected judge may move to a given state.
 * Confirmation-dialog actions branch on btnName to delete a judge, finish a judge, or move a judge
 * to another court.
 */
package ru.welvatec.backing.collection.schema01;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.myfaces.trinidad.event.SelectionEvent;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowse01;
import ru.welvatec.collection.schema1.TemporalEntity.JudgeItem;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.transport.PbTransportUtils;

public class CourtEditMB extends PbAbstractWebBeanWithTransport {

    /**
     * Table of JudgeItem rows keyed by "id"; its current selection is the source for
     * getSelectedJudgeId and every judge permission check.
     */
    private PbTableModel<JudgeItem> collectionModel;

    private CollectionGeneralLogic ejbLogic = (CollectionGeneralLogic) PbTransportUtils.getEjb(CollectionGeneralLogic.class);

    private CollectionBrowse01 ejbBrowse = (CollectionBrowse01) PbTransportUtils.getEjb(CollectionBrowse01.class);


    private RichPopup cntrPopupAction;

    private RichPopup cntrPopupChangeCourt;

    private RichPanelGroupLayout cntrPanelEditJudge;

    private RichPanelGroupLayout cntrPanelVneshnJudge;

    private RichPanelGroupLayout cntrPanelForTableJudge;

    /**
     * Court document being edited. It must be set before the table model is built, because
     * getCollectionData lists judges for it.
     */
    private PbDocument doc;

    /**
     * Judge document shown in the edit panel. It is a fresh document on add, is loaded by id on
     * edit or view, and is cleared on cancel.
     */
    private PbDocument editItemJudge;

    /**
     * Set from the page to pick the dialog action: "delJudge", "finishJudge" or "changeCourt" are
     * the only values listenerJudgeAction accepts.
     */
    private String btnName;

    /**
     * Cached result of getCanAddJudge. Null means it is recomputed on the next read, which save()
     * forces after a state change.
     */
    private Boolean canAddJudge;

    private Boolean readOnlyModeJudge;

    /**
     * Target court id for the "changeCourt" action; it is written into the judge's IdCourt field.
     */
    private Long courtChangeId;

    private Long addedCourtId;

    /**
     * Built once per bean instance by getListCourtToChange and not refreshed afterwards.
     */
    private List<SelectItem> listCourtToChange;

    public CourtEditMB() {
        // CreateNew is unboxed directly, so it must be present in pageFlowScope; a null value
        // throws NullPointerException here.
        if (JSFUtils.getELValue("#{pageFlowScope.CreateNew}", Boolean.class)) {
            doc = ejbDoc.initiate("CollectionCourt", null, null);
            JSFUtils.setELValue("#{pageFlowScope.Court}", doc);
        } else {
            doc = JSFUtils.getELValue("#{pageFlowScope.Court}", PbDocument.class);
        }

        // Defaults blockPhoneCalls to true only when it is absent, so a false value already set by
        // the caller is kept.
        if (JSFUtils.getELValue("#{pageFlowScope.blockPhoneCalls}", Boolean.class) == null) {
            JSFUtils.setELValue("#{pageFlowScope.blockPhoneCalls}", true);
        }

        collectionModel = new PbTableModel("#{pageFlowScope.CourtEditMB.collectionData}", getCollectionData(), "id");
    }

    public void setDoc(PbDocument doc) {
        this.doc = doc;
    }

    public PbDocument getDoc() {
        return doc;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getBtnName() {
        return btnName;
    }

    public void setAddedCourtId(Long addedCourtId) {
        this.addedCourtId = addedCourtId;
    }

    public Long getAddedCourtId() {
        return addedCourtId;
    }

    /**
     * Falls back to a placeholder title until the court's Name field has a value.
     */
    public String getCourtHeader() {
        return doc.obtainFieldValue("Name") == null ? "Новый документ" : (String) doc.obtainFieldValue("Name");
    }

    public void listenSelectJudge(SelectionEvent selectionEvent) {
        collectionModel.onSelect(selectionEvent);
    }

    /**
     * True when at least one row key is selected; a row's position in the list plays no part.
     */
    public Boolean getIsSelectedJudge() {
        return (collectionModel.getSelectedRowKeyList().size() > 0);
    }

    public void setCntrPanelEditJudge(RichPanelGroupLayout cntrPanelEditJudge) {
        this.cntrPanelEditJudge = cntrPanelEditJudge;
    }

    public RichPanelGroupLayout getCntrPanelEditJudge() {
        return cntrPanelEditJudge;
    }

    public void setCntrPanelVneshnJudge(RichPanelGroupLayout cntrPanelVneshnJudge) {
        this.cntrPanelVneshnJudge = cntrPanelVneshnJudge;
    }

    public RichPanelGroupLayout getCntrPanelVneshnJudge() {
        return cntrPanelVneshnJudge;
    }

    public void setCntrPanelForTableJudge(RichPanelGroupLayout cntrPanelForTableJudge) {
        this.cntrPanelForTableJudge = cntrPanelForTableJudge;
    }

    public RichPanelGroupLayout getCntrPanelForTableJudge() {
        return cntrPanelForTableJudge;
    }

    public void setEditItemJudge(PbDocument editItemJudge) {
        this.editItemJudge = editItemJudge;
    }

    public PbDocument getEditItemJudge() {
        return editItemJudge;
    }

    public void setReadOnlyModeJudge(Boolean readOnlyModeJudge) {
        this.readOnlyModeJudge = readOnlyModeJudge;
    }

    public Boolean getReadOnlyModeJudge() {
        return readOnlyModeJudge;
    }

    public void setCntrPopupAction(RichPopup cntrPopupAction) {
        this.cntrPopupAction = cntrPopupAction;
    }

    public RichPopup getCntrPopupAction() {
        return cntrPopupAction;
    }

    public void setCntrPopupChangeCourt(RichPopup cntrPopupChangeCourt) {
        this.cntrPopupChangeCourt = cntrPopupChangeCourt;
    }

    public RichPopup getCntrPopupChangeCourt() {
        return cntrPopupChangeCourt;
    }

    public Boolean getCanAddJudge() {
        // Computed lazily: the user needs access to the CREATED state of the judge type, and the
        // court itself must be ACTIVE. For example, a court still in CREATED gives false even when
        // that access exists.
        if (canAddJudge == null) {
            PbDocumentType type = ejbDocType.find("CollectionJudge");
            canAddJudge = ejbDocType.hasStateAccess(ejbDocType.findState(type.getId(), "CREATED").getId());
            canAddJudge = canAddJudge && doc.getState().getCode().equals("ACTIVE");
        }
        return canAddJudge;
    }

    /**
     * Passing a null target tests the step from the judge's current state to itself. With no
     * selection the id is null and the result is false.
     */
    public Boolean getCanEditJudge() {
        return testCanMove(getSelectedJudgeId(), null);
    }

    public Boolean getCanDeleteJudge() {
        if (!getIsSelectedJudge()) {
            return false;
        }
        return testCanMove(getSelectedJudgeId(), "DELETED");
    }

    public Boolean getCanFinishJudge() {
        if (!getIsSelectedJudge()) {
            return false;
        }
        return testCanMove(getSelectedJudgeId(), "FINISHED");
    }

    /**
     * Returns the id of the selected row's data, or null when nothing is selected, which the
     * testCanMove overload treats as "not allowed".
     */
    private Long getSelectedJudgeId() {
        if (!getIsSelectedJudge()) {
            return null;
        }
        return collectionModel.getSelectedRowData().getId();
    }

    public void doSave(ActionEvent actionEvent) {
        save();
    }

    /**
     * Navigation variant: on success it records the saved court id and returns "back"; an empty
     * outcome keeps the user on the page.
     */
    public String doSave() {
        if (save()) {
            addedCourtId = doc.getId();
            return "back";
        }
        return "";
    }

    private boolean save() {
        boolean ret;
        try {
            // A CREATED court is promoted to ACTIVE; a court in any other state is re-saved in the
            // state it already has.
            ejbWorkFlow.moveState(doc, "CREATED".equals(doc.getState().getCode()) ? "ACTIVE" : doc.getState().getCode(), null);
            ret = true;
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Документ сохранен", "Документ сохранен.");
            JSFUtils.addMessage(null, msg);
            // Clears the cached flag because the court's state may have just changed to ACTIVE.
            canAddJudge = null;
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при сохранении", "Ошибка при сохранении. ", ex);
            ret = false;
        }
        return ret;
    }

    private Boolean testCanMove(Long id, String stateCode) {
        if (id == null) {
            return false;
        }
        // Reloads the judge by id so the check uses its stored state rather than the table row.
        PbDocument doc = ejbDoc.find(id, Collections.emptyList());
        // A null stateCode passes a null State, which the overload below treats as "current
        // state".
        return testCanMove(stateCode == null ? null : ejbDocType.findState(doc.getTypD(), stateCode), doc);
    }

    private Boolean testCanMove(State state, PbDocument doc) {
        // With no target, the target becomes the current state and the check is a self-step. An
        // explicit target equal to the current state is refused outright.
        if (state == null) {
            state = doc.getState();
        } else if (doc.getState().equals(state)) {
            return false;
        }
        return ejbWorkFlow.hasStepAccess(doc.getState(), state);
    }

    /**
     * Starts a new judge document with IdCourt prefilled from the court's id, in editable mode.
     */
    public void addJudge(ActionEvent actionEvent) {
        setReadOnlyModeJudge(false);
        Map<String, Object> fldValues = new HashMap<String, Object>();
        fldValues.put("IdCourt", doc.getId());
        setEditItemJudge(ejbDoc.initiate("CollectionJudge", null, fldValues));
        editOrViewJudge();
    }

    public void editJudge(ActionEvent actionEvent) {
        setEditItemJudge(ejbDoc.find(getSelectedJudgeId()));
        setReadOnlyModeJudge(false);
        editOrViewJudge();

    }

    public void viewJudge(ActionEvent actionEvent) {
        setEditItemJudge(ejbDoc.find(getSelectedJudgeId()));
        setReadOnlyModeJudge(true);
        editOrViewJudge();
    }

    /**
     * Shows the edit panel and hides the table, then repaints cntrPanelVneshnJudge so the
     * visibility change reaches the browser.
     */
    private void editOrViewJudge() {
        cntrPanelEditJudge.setRendered(true);
        cntrPanelForTableJudge.setRendered(false);
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelVneshnJudge);
    }

    public void doSaveJudge(ActionEvent actionEvent) {
        String stateToCode;
        // A judge without an id is new and moves to CREATED. A stored CREATED judge moves to
        // ACTIVE, and any other state is kept as it is.
        if (getEditItemJudge().getId() == null) {
            stateToCode = "CREATED";
        } else {
            stateToCode = "CREATED".equals(getEditItemJudge().getState().getCode()) ? "ACTIVE" :
                          getEditItemJudge().getState().getCode();
        }
        try {
            ejbWorkFlow.moveState(getEditItemJudge(), stateToCode, null);
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при обработке", "При обработке возникла ошибка: ", ex);
            // Returns before switching panels, so after a failure the edit panel and its input
            // stay on screen.
            return;
        }
        // Reloads the table so the saved judge appears with its new state.
        doRefresh();
        cntrPanelEditJudge.setRendered(false);
        cntrPanelForTableJudge.setRendered(true);
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelVneshnJudge);
    }

    private void doRefresh() {
        collectionModel.refresh();
    }

    /**
     * Discards the edited judge without any workflow call and returns to the table.
     */
    public void doCancelJudge(ActionEvent actionEvent) {
        setEditItemJudge(null);
        cntrPanelEditJudge.setRendered(false);
        cntrPanelForTableJudge.setRendered(true);
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelVneshnJudge);
    }

    public void makePhoneCall(PbDocument doc, String fieldCode, String phoneNumber) {
    }

    /**
     * Delegates to the email validator, passing the submitted value as a String.
     */
    public String[] validateEmail(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        return ejbValidators.validateEMail((String) object, label);
    }

    public void setCollectionModel(PbTableModel<JudgeItem> collectionModel) {
        this.collectionModel = collectionModel;
    }

    public PbTableModel<JudgeItem> getCollectionModel() {
        return collectionModel;
    }

    public List<JudgeItem> getCollectionData() {
        return ejbBrowse.listJudges(doc);
    }

    public void setCourtChangeId(Long courtChangeId) {
        this.courtChangeId = courtChangeId;
    }

    public Long getCourtChangeId() {
        return courtChangeId;
    }

    public Boolean getIsActionChangeCourt() {
        return "changeCourt".equals(btnName);
    }

    /**
     * Lists courts of type CollectionCourt in ACTIVE state, loading only their Name field. The
     * court being edited is skipped by id, so a judge cannot be "moved" to the court they are
     * already in.
     */
    public List<SelectItem> getListCourtToChange() {
        if (listCourtToChange == null) {
            listCourtToChange = new ArrayList<>();

            String[] fieldCodes = new String[] {"Name"};
            Set<String> stateCodeSet = new HashSet<>();
            stateCodeSet.add("ACTIVE");

            SelectItem itm;
            for (PbDocument docCourt : ejbDoc.findAll(ejbDocType.find("CollectionCourt").getId(), null,
                                                                     ejbDocType.findFields("CollectionCourt", fieldCodes), stateCodeSet, null)) {
                if (docCourt.getId().equals(doc.getId())) {
                    continue;
                }
                itm = new SelectItem();
                itm.setValue(docCourt.getId());
                itm.setLabel((String)docCourt.obtainStringFieldValue("Name"));
                listCourtToChange.add(itm);
            }
        }
        return listCourtToChange;
    }

    public void listenerJudgeAction(DialogEvent dialogEvent) {
        FacesMessage msg = null;
        // The selected judge is loaded before btnName is checked, so a selection is needed even
        // when the action is later rejected.
        PbDocument docJudge = ejbDoc.find(getSelectedJudgeId());
        Long id = null;
        // Any btnName other than the three known actions ends here with WrongParametersException,
        // whatever the dialog outcome was.
        if (btnName.equals("delJudge") || btnName.equals("changeCourt") || btnName.equals("finishJudge")) {

        } else {
            throw new WrongParametersException("Значение парамтра btnName может быть только delJudge. А оно передано " +
                                               btnName);
        }
            // The id is kept so the error log can name the document that failed.
            id = docJudge.getId();
            // Only an OK outcome acts; cancel leaves the judge and the table untouched.
            if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
                try {
                    if (btnName.equals("delJudge")) {
                        msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Удаление документа", "Удалена информация о документе '" +
                                                                            ejbDocType.find(docJudge.getTypD()).getVisibleValue() +
                                                                            "'.");
                        ejbWorkFlow.moveState(docJudge, "DELETED", null);

                    } else if (btnName.equals("finishJudge")){
                        msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Обработка документа", "Изменение информация о документе '" +
                                                                            ejbDocType.find(docJudge.getTypD()).getVisibleValue() +
                                                                            "'.");

                        ejbWorkFlow.moveState(docJudge, "FINISHED", null);
                    } else if (btnName.equals("changeCourt")){
                        msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Перевод судьи в другой суд", "Изменение информация о документе '" +
                                                                            ejbDocType.find(docJudge.getTypD()).getVisibleValue() +
                                                                            "'.");
                        // Rewrites IdCourt to the chosen court, then moves the judge to its
                        // current state so the change is stored through the workflow.
                        ejbDoc.putFieldValue(docJudge, "IdCourt", courtChangeId);
                        ejbWorkFlow.moveState(docJudge,docJudge.getState().getCode(), null);
                    }

                    JSFUtils.addMessage(null, msg);
                    doRefresh();
                    // Repaints only the table panel, because the dialog actions never open the
                    // edit panel.
                    AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelForTableJudge);
                } catch (Exception ex) {
                    JSFUtils.logError("Ошибка при обработке",
                                      "Ошибка при обработке документа " + " id = " + id.toString(), ex);
                    // On failure the popup is closed explicitly, and the error message is logged
                    // with the judge id.
                    cntrPopupAction.cancel();
                }
            }


    }

    /**
     * Builds the dialog prompt from btnName. Delete and finish prompts name the selected judge's
     * document type, while "changeCourt" asks the user to pick a court.
     */
    public String getMsgBox() {
        PbDocument doc = null;
        if (btnName.equals("delJudge")) {
           doc = ejbDoc.find(getSelectedJudgeId());
           return "Подтвердите удаление информации о документе " + " '" +
               ejbDocType.find(doc.getTypD()).getVisibleValue() + "'.";
        } else if (btnName.equals("finishJudge")) {
            doc = ejbDoc.find(getSelectedJudgeId());
            return "Подтвердите исполнение документа '" +
                ejbDocType.find(doc.getTypD()).getVisibleValue() + "'.";
        } else if (btnName.equals("changeCourt")) {
            return "Выберите наименование суда.";
        }

        // Fallback for an unknown btnName, telling the user to cancel before listenerJudgeAction
        // would throw.
        return "Ошибка! Нажмите отмена!";
    }
}
