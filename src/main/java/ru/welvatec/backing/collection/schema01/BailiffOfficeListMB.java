/*
 * Backs an ADF page that lists bailiff office documents, opens the single selected one for viewing
 * or editing, and moves selected ones to the DELETED or FINISHED state. The constructor looks up
 * the browse EJB and the document type, seeds a page-flow date, and builds a table model filled
 * from getCollectionData. The permission getters check the one selected row against workflow step
 * access, and prepare resolves the selection before navigation. A confirmation popup takes its
 * text from getMsgBox and reports back to actionListener; both read btnName, so it must be set
 * before either runs.
 */
package ru.welvatec.backing.collection.schema01;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowse01;
import ru.welvatec.collection.schema1.TemporalEntity.BailiffOfficeItem;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.pbTable.PbTableModel;

public class BailiffOfficeListMB extends PbAbstractWebBeanWithTransport {
    private CollectionBrowse01 ejbBrowse;

    private Date currentDate;
    private RichToolbar toolbar;
    private PbTableModel<BailiffOfficeItem> collectionModel;
    private RichPopup controlPopUp;
    private PbDocument editItem;
    private String btnName;
    /**
     * Fields loaded with each document returned by obtainAccessable; it holds only the Name field,
     * which getMsgBox reads.
     */
    private List<PbDocumentFieldDescription> fieldsToRead = new ArrayList<PbDocumentFieldDescription>();
    private PbDocumentType bailiffOfficeType;
    /**
     * Null until getCanAdd first runs, then cached for the life of the bean.
     */
    private Boolean canAdd;

    public BailiffOfficeListMB() {
        super();
        ejbBrowse = (CollectionBrowse01)PbUtils.lookupEjb(CollectionBrowse01.class);
        bailiffOfficeType = ejbDocType.find("CollectionBailiffOffice");
        // The server date is written only when pageFlowScope has no currentDate, so a date already
        // set in the flow is kept when the bean is rebuilt.
        if (JSFUtils.getELValue("#{pageFlowScope.currentDate}", Date.class) == null)
            JSFUtils.setELValue("#{pageFlowScope.currentDate}", PbSystemData.getServerDate());
        // Needs bailiffOfficeType from the lookup above, so these two lines must stay in this
        // order.
        fieldsToRead.add(ejbDocType.findField("Name", bailiffOfficeType.getId()));
        // Rows are keyed by their "id" property and fetched once here; collectionModel.refresh
        // reloads them later.
        collectionModel = new PbTableModel<BailiffOfficeItem>("#{pageFlowScope.BailiffOfficeListMB.collectionData}", getCollectionData(), "id");
    }

    public Date getCurrentDate() {
        // The value is cached on first read, so later changes to pageFlowScope.currentDate are not
        // seen by this bean.
        if (currentDate == null) {
            currentDate = JSFUtils.getELValue("#{pageFlowScope.currentDate}", Date.class);
        }
        return currentDate;
    }

    public void setCollectionModel(PbTableModel<BailiffOfficeItem> collectionModel) {
        this.collectionModel = collectionModel;
    }

    public PbTableModel<BailiffOfficeItem> getCollectionModel() {
        return collectionModel;
    }

    public List<BailiffOfficeItem> getCollectionData() {
        return ejbBrowse.findBailiffOffice();
    }

    public void setToolbar(RichToolbar toolbar) {
        this.toolbar = toolbar;
    }

    public RichToolbar getToolbar() {
        return toolbar;
    }

    public void setControlPopUp(RichPopup controlPopUp) {
        this.controlPopUp = controlPopUp;
    }

    public RichPopup getControlPopUp() {
        return controlPopUp;
    }

    public void setEditItem(PbDocument editItem) {
        this.editItem = editItem;
    }

    public PbDocument getEditItem() {
        return editItem;
    }

    public Boolean getIsOneSelected() {
        // Exactly one selected key gives true; no selection or several keys give false.
        return collectionModel.getSelectedRowKeyList().size() == 1;
    }

    public void doRefresh() {
        collectionModel.refresh();
        // The toolbar is re-rendered so that buttons whose state depends on the selection update
        // after the reload.
        AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
    }

    public Boolean getCanAdd() {
        if (canAdd == null) {
            // Add is allowed when the user has access to the type's CREATED state.
            canAdd = ejbDocType.hasStateAccess(ejbDocType.findState(bailiffOfficeType.getId(), "CREATED").getId());
        }
        return canAdd;
    }

    public Boolean getCanEdit() {
        // A null target makes testCanMove check the step from the document's current state to
        // itself.
        return testCanMove(null);
    }

    public Boolean getCanDelete() {
        return testCanMove(ejbDocType.findState(bailiffOfficeType.getId(),"DELETED"));
    }

    public Boolean getCanFinish() {
        return testCanMove(ejbDocType.findState(bailiffOfficeType.getId(),"FINISHED"));
    }

    /**
     * Returns false unless exactly one row is selected, then loads that document. A target equal
     * to its current state also gives false, so a document already FINISHED cannot be finished
     * again. Otherwise workflow step access decides.
     */
    private Boolean testCanMove(State state) {
        if (!getIsOneSelected()) {
            return false;
        }
        PbDocument doc = ejbDoc.find(((BailiffOfficeItem)collectionModel.getSelectedRowData()).getId(), null);
        if (state == null) {
            state = doc.getState();
        }
        else {
            if (doc.getState().equals(state)) {
                return false;
            }
        }
        return ejbWorkFlow.hasStepAccess(doc.getState(), state);
    }

    public String prepareEditOld() {
        PbDocument wrk = prepare();
        if (wrk == null) {
            // An empty outcome keeps the user on the list page.
            return "";
        }
        editItem = wrk;
        return "editOld";
    }

    public String prepareEditNew() {
        return "addNew";
    }

    public String prepareViewOld() {
        PbDocument wrk = prepare();
        if (wrk == null) {
            return "";
        }
        editItem = wrk;
        return "view";
    }

    /**
     * With exactly one selected row the document is loaded by id; a lookup failure is logged and
     * null is returned with no message to the user. Zero or several rows add an info message and
     * return null.
     */
    private PbDocument prepare () {
        PbDocument ret = null;
        List<BailiffOfficeItem> lst = collectionModel.getSelectedRowDataList();
        FacesMessage msg;
        if (lst.size() == 1) {
            Long id = lst.get(0).getId();
            try {
                ret = ejbDoc.find(id);
            }
            catch (Exception ex) {
                JSFUtils.logError(ex);
            }
        }
        else if (lst.size() > 1) {
            msg =
                new FacesMessage(FacesMessage.SEVERITY_INFO, "Требуется выбрать только один документ",
                                 "Требуется выбрать только один документ");
            JSFUtils.addMessage(null, msg);
        }
        else {
            msg =
                new FacesMessage(FacesMessage.SEVERITY_INFO, "Требуется выбрать документ",
                                 "Требуется выбрать документ");
            JSFUtils.addMessage(null, msg);
        }
        return ret;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getBtnName() {
        return btnName;
    }

    public Boolean getIsPrivilegedUser() {
        return ejbMainSingleton.canViewHistoryButtons();
    }

    public void actionListener(DialogEvent dialogEvent) {
        Long id = null;
        FacesMessage msg = null;
        // Any outcome other than ok leaves the documents and the table untouched.
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            int count = 0;
            // delButton maps to DELETED and finishButton to FINISHED; any other name gives a null
            // target.
            String targetState = (btnName.equals("delButton")) ? "DELETED" : (btnName.equals("finishButton")) ? "FINISHED" : null;
            try {
                for (PbDocument doc :
                     ejbWorkFlow.obtainAccessable(collectionModel.getSelectedWrappedKeyList(), targetState, fieldsToRead)) {
                    // Holds the id of the last document attempted, so the error log names the one
                    // whose move failed.
                    id = doc.getId();
                    ejbWorkFlow.moveState(doc, targetState, null);
                    count++;
                }
                if (btnName.equals("delButton")) {
                    msg =
                        new FacesMessage(FacesMessage.SEVERITY_INFO, "Удаление документов", "Количество удаленных документов " +
                                         count + ".");
                }
                else {
                    msg =
                        new FacesMessage(FacesMessage.SEVERITY_INFO, "Обработка документов", "Количество обработанных документов " +
                                         count + ".");
                }
                JSFUtils.addMessage(null, msg);
                collectionModel.refresh();
                AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
            }
            catch (Exception ex) {
                String errInfo = (btnName.equals("delButton")) ? "Ошибка при удалении" : "Ошибка при обработке";
                JSFUtils.logError(errInfo, errInfo + " " + String.valueOf(id), ex);
                // On failure the popup is closed with no summary message; the table shows what was moved.
                collectionModel.refresh();
                AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
                controlPopUp.cancel();
            }
        }
    }

    public String getMsgBox() {
        // Uses the same button-to-state mapping as actionListener.
        String targetState = (btnName.equals("delButton")) ? "DELETED" : (btnName.equals("finishButton")) ? "FINISHED" : null;
        String mes;
        // The list is fetched on every evaluation of the getter, so the count covers only the
        // selected documents the user may move to the target state.
        List<PbDocument> lst =
            ejbWorkFlow.obtainAccessable(collectionModel.getSelectedWrappedKeyList(), targetState, fieldsToRead);
        // Zero or several documents show only a count; one document shows its Name, or a placeholder
        // when the name is null.
        if (lst.size() != 1) {
            mes = "Количество документов " + lst.size() + ".";
        }
        else {
            mes = (String)lst.get(0).obtainFieldValue("Name");
            if (mes == null) {
                mes = "Название отсутствует.";
            }
            else {
                mes = mes + ".";
            }
        }
        if (btnName.equals("delButton")) {
            return "Подтвердите удаление документа. " + mes;
        }
        if (btnName.equals("finishButton")) {
            return "Подтвердите закрытие подразделения. " + mes;
        }
        // Reached when btnName is neither delButton nor finishButton.
        return "Ошибка! Нажмите отмена!";
    }
}
