/*
 * Backing bean for a contacts table with the actions around it. The table model is filled by
 * ejbBrowse.listContactsHuman using the user, date range and plan/fact choice held in
 * filterParams. Edit and view actions turn the single selected contact into the last debt document
 * linked to it, keep that document in editItem and return a navigation outcome. Delete and
 * change-responsible use one confirmation flow: the page sets btnName, getMsgBox builds the dialog
 * text, and onConfirm moves every accessible selected document through the workflow. The Boolean
 * getters recompute button permissions from the current selection each time they are read.
 */
package ru.welvatec.backing.collection.schema01;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowse01;
import ru.welvatec.collection.schema1.TemporalEntity.ContactItem;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.general.PlanOrFact;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.web.collection.TemporalEntity.ContactsHumanSearchParameters01;

public class ContactsHumanListMB extends PbAbstractWebBeanWithTransport {

    private final static Set<String> FIELDS_TO_READ_SET = new HashSet<String>(Arrays.asList(new String[] {"Responsible"}));

    protected CollectionBrowse01   ejbBrowse = (CollectionBrowse01) PbUtils.lookupEjb(CollectionBrowse01.class);

    protected CollectionGeneralLogic ejbLogic = (CollectionGeneralLogic) PbUtils.lookupEjb(CollectionGeneralLogic.class);

    protected RichToolbar           toolbar;

    protected PbTableModel<ContactItem>  collectionModel;

    protected RichPopup             controlPopUp;

    protected PbDocument            editItem;

    protected String                btnName;

    /**
     * Id of the new responsible chosen in the change dialog; onConfirm writes it to each
     * document's "Responsible" field and looks up its display name through ejbGloss for the result
     * message.
     */
    protected Long                  responsible;

    protected RichPopup             controlPopUpChResponsible;

    /**
     * Read on every call to getCollectionData, so changing it and then refreshing the model
     * reloads the table with the new filter.
     */
    protected ContactsHumanSearchParameters01 filterParams;

    private List<SelectItem> planOrFacts;

    private List<SelectItem> contactTypes = new ArrayList<SelectItem>();
    
    /**
     * currentDate is seeded only when pageFlowScope has none, so a date already set in the flow is
     * kept.
     */
    public ContactsHumanListMB() {
        if (JSFUtils.getELValue("#{pageFlowScope.currentDate}", Date.class) == null) {
            JSFUtils.setELValue("#{pageFlowScope.currentDate}", PbSystemData.getServerDate());
        }

        // Must be assigned before collectionModel is built below, because getCollectionData reads
        // getFilterParams(). The initial filter covers only the server date (both bounds) and plan
        // entries only.
        filterParams = new ContactsHumanSearchParameters01(
                null, PbSystemData.getServerDate(), PbSystemData.getServerDate(), PlanOrFact.PLANONLY, 
                ejbGloss, null, null);
        // Empty first option allows no contact type to be chosen.
        this.contactTypes.add(new SelectItem("", ""));
        // Both document types must exist; find's result is used directly, so a missing type makes
        // the constructor fail.
        PbDocumentType type = ejbDocType.find("CollectionPhoneCall");
        this.contactTypes.add(new SelectItem(type.getId(), type.getVisibleValue()));
        type = ejbDocType.find("CollectionVisit");
        this.contactTypes.add(new SelectItem(type.getId(), type.getVisibleValue()));
        
        // The model is keyed by each row's "id" and is bound to this bean's collectionData EL
        // expression, which it presumably re-evaluates on refresh.
        collectionModel = new PbTableModel<ContactItem>(
            "#{pageFlowScope.ContactsHumanListMB.collectionData}",
            this.getCollectionData(),
            "id"
        );
    }

    public void setCollectionModel(PbTableModel<ContactItem> collectionModel) {
        this.collectionModel = collectionModel;
    }

    public PbTableModel<ContactItem> getCollectionModel() {
        return collectionModel;
    }

    /**
     * Runs the query on every call with no caching; each field comes from the current
     * filterParams.
     */
    public List<ContactItem> getCollectionData() {
        return ejbBrowse.listContactsHuman(
                this.getFilterParams().getUserId(), 
                this.getFilterParams().getDatFrom(), 
                this.getFilterParams().getDatTo(),
                this.getFilterParams().getPlanOrFact());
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

    /**
     * An empty outcome keeps the user on the page, where the message added by prepare is shown.
     */
    public String prepareEditOld() {
      PbDocument wrk = prepare();
      if (wrk == null) {
        return "";
      }
      else {
        editItem = wrk;
        return "editOld";
      }
    }
    
    public String prepareViewOld() {
      PbDocument wrk = prepare();
      if (wrk == null) {
        return "";
      }
      else {
        editItem = wrk;
        return "view";
      }
    }

    /**
     * Needs exactly one selected row; zero or several rows add an info message and return null.
     * When the contact has linked debts, the last id in the list is loaded, e.g. for [101, 205]
     * the debt 205 becomes the result.
     */
    private PbDocument prepare() {
        PbDocument ret = null;
        List<ContactItem> lst = collectionModel.getSelectedRowDataList();
        if (lst.size() == 1) {
            Long id = lst.get(0).getId();
            try {
                // Loads the contact document first, so a failing lookup goes to the catch below
                // before any debt is read.
                ejbDoc.find(id);
                List<Long> listDebtConnected = ejbLogic.obtainContactIdDebtList(id);
                if (listDebtConnected.size() < 1) {
                    FacesMessage msg =
                        new FacesMessage(FacesMessage.SEVERITY_INFO,
                                  "Выбранный контакт не относится к конкретному долгу",
                                  "Выбранный контакт не относится к конкретному долгу");
                    JSFUtils.addMessage(null, msg);
                }
                else {
                    Long idDebt = listDebtConnected.get(listDebtConnected.size() - 1);
                    ret = ejbDoc.find(idDebt);
                }
            }
            catch (Exception ex) {
                JSFUtils.logError(ex);
            }

        } else if (lst.size() > 1) {
            FacesMessage msg =
                new FacesMessage(FacesMessage.SEVERITY_INFO,
                          "Требуется выбрать только один документ",
                          "Требуется выбрать только один документ");
            JSFUtils.addMessage(null, msg);
        } else {
            FacesMessage msg =
                new FacesMessage(FacesMessage.SEVERITY_INFO,
                          "Требуется выбрать документ",
                          "Требуется выбрать документ");
            JSFUtils.addMessage(null, msg);
        }
        return ret;
    }

    public void doRefresh() {
        collectionModel.refresh();
        // Re-rendering the toolbar makes the permission getters run again against the refreshed
        // selection.
        AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
    }

    /**
     * Maps btnName to the workflow target state: "delButton" gives DELETED, "chButton" gives null,
     * meaning the documents keep their current state; any other value throws.
     */
    private String obtainTargetState() {
        if (btnName.equals("delButton")) {
            return "DELETED";
        }
        else if (btnName.equals("chButton")) {
            return null;
        }
        else {
            throw new WrongParametersException("Значение btnName может быть " +
                                               "равно только chButton или delButton. Вместо этого передано " +
                                               btnName);
        }
    }

    /**
     * Does nothing unless the dialog ended with ok. btnName must already be set, since
     * obtainTargetState and the branches below depend on it.
     */
    public void onConfirm(DialogEvent dialogEvent) {

        // Holds the id of the document being processed, so the error log names the document that
        // failed; it stays 0 if the failure comes before the loop.
        Long id = 0L;
        FacesMessage msg = null;
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            int count = 0;
            String targetState = obtainTargetState();
            try {
                // Only the selected documents that the workflow reports as accessible for the
                // target state are processed; count therefore reports what was handled, not what
                // was selected.
                for (PbDocument doc :
                     ejbWorkFlow.obtainAccessable(collectionModel.getSelectedWrappedKeyList(),
                                                  targetState, null)) {
                    id = doc.getId();
                    if (btnName.equals("chButton")) {
                        ejbDoc.putFieldValue(doc, "Responsible", responsible);
                    }
                    // For a responsible change the target is the document's own state code, so the
                    // new field value goes through moveState while the state is unchanged.
                    ejbWorkFlow.moveState(
                        doc,
                        targetState == null ? doc.getState().getCode() : targetState,
                        null);
                    ++count;
                }

                if (btnName.equals("delButton")) {
                    msg =
                        new FacesMessage(FacesMessage.SEVERITY_INFO, "Удаление контактов",
                                         "Количество удаленных контактов " + count + ".");
                }
                else if (btnName.equals("chButton")) {
                    msg =
                        new FacesMessage(FacesMessage.SEVERITY_INFO,
                                         "Передача контактов " +
                                         ejbGloss.find(responsible, null).getVisibleValue(),
                                         "Количество переданных контактов " + count + ".");
                }

                JSFUtils.addMessage(null, msg);
                collectionModel.refresh();
                AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
            }
            catch (Exception ex) {
                String errInfo =
                    (btnName.equals("delButton")) ? "Ошибка при удалении" : "Ошибка при обработке";
                JSFUtils.logError(errInfo, errInfo + " " + id.toString(),
                                  ex);
                collectionModel.refresh();
                AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
                if (btnName.equals("chButton")) {
                    controlPopUpChResponsible.cancel();
                }
                else {
                    controlPopUp.cancel();
                }
            }
        }
    }

    public List<SelectItem> getContactTypes() {
        return contactTypes;
    }

    /**
     * Builds the confirmation text from the same accessible-document query onConfirm uses. For
     * exactly one document it shows the type name and its date as dd.MM.yyyy; otherwise it shows
     * the count, e.g. 3 for three documents.
     */
    public String getMsgBox() {
      List<PbDocument> lst = ejbWorkFlow.obtainAccessable(collectionModel.getSelectedWrappedKeyList(),
                                         obtainTargetState(),
                                         Collections.<String>emptyList());
      String mes;
      if (lst.size() != 1) {
        mes = "Количество документов" + lst.size() + ".";
      }
      else {
        mes = ejbDocType.find(lst.get(0).getTypD()).getVisibleValue() + ". Дата " + new java.text.SimpleDateFormat("dd.MM.yyyy").format(lst.get(0).getDat());
      }
      if (btnName.equals("delButton"))
        return "Подтвердите удаление. " + mes;
      else if (btnName.equals("chButton"))
        return "Подтвердите смену ответственного. " + mes;
      else
        return "Ошибка! Нажмите отмена!";
    }

    private Boolean getIsCollectionRuk() {
        return ejbMainSingleton.isUserInRoles("CollectionRUK");
    }

    public Boolean getIsPrivilegedUser() {
        return ejbMainSingleton.canViewHistoryButtons();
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

    /**
     * Editing needs view rights, then a workflow step from the debt's state to that same state.
     * The debt id is looked up again here, after getCanView has already done so.
     */
    public Boolean getCanEdit() {
        if (!getCanView()) {
            return false;
        }
        Long idDebt = obtainSelectedDebtId();
        PbDocument debt = ejbDoc.find(idDebt, Collections.<String>emptyList());
        return ejbWorkFlow.hasStepAccess(debt.getState(), debt.getState());
    }

    /**
     * False unless exactly one row is selected and the contact has at least one linked debt; only
     * then is the workflow asked about access to that debt.
     */
    public Boolean getCanView() {
        if (!getIsOneSelected()) {
            return false;
        }
        Long idDebt = obtainSelectedDebtId();
        if (idDebt == null) {
            return false;
        }
        else {
            return ejbWorkFlow.hasAccess(idDebt);
        }
    }

    /**
     * Uses the single selected row, so callers must check the selection first. As in prepare, the
     * last linked debt is taken, and null is returned when there is none.
     */
    private Long obtainSelectedDebtId() {
        List<Long> listDebtConnected = ejbLogic.obtainContactIdDebtList(((ContactItem) collectionModel.getSelectedRowData()).getId());
        if (listDebtConnected.size() > 0) {
            return listDebtConnected.get(listDebtConnected.size() - 1);
        }
        else {
            return null;
        }
    }

    public Boolean getCanDelete() {
        return testCanMoveSelected("DELETED");
    }

    // True if at least one selected document may be moved to the given state (null: kept in its current state)
    private Boolean testCanMoveSelected(String stateCode) {
        Boolean ret = false;
        PbDocument doc;
        for (Long id : collectionModel.getSelectedWrappedKeyList()) {
            doc = ejbDoc.find(id, Collections.<String>emptyList());
            if (stateCode != null && stateCode.equals(doc.getState().getCode())) {
                continue;
            }

            if (ejbWorkFlow.hasStepAccess(doc.getState(),
                    stateCode == null ? doc.getState() :
                    ejbDocType.findState(doc.getTypD(), stateCode))) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Requires the CollectionRUK role plus at least one selected document that may take a step
     * into its own current state.
     */
    public Boolean getCanChangeResponsible() {
        if (!getIsCollectionRuk()) {
            return false;
        }
        return testCanMoveSelected(null);
    }

    private Boolean getIsOneSelected() {
        return collectionModel.getSelectedRowKeyList().size() == 1;
    }

    public void setResponsible(Long responsible) {
        this.responsible = responsible;
    }

    public Long getResponsible() {
        return responsible;
    }

    /**
     * Null unless exactly one row is selected; otherwise reads the contact's "Responsible" field,
     * which must hold a Long for the cast.
     */
    public Long getCurResponsible() {
        if (collectionModel.getSelectedRowKeyList().size() != 1) {
            return null;
        }
        PbDocument contact = ejbDoc.find(((ContactItem) collectionModel.getSelectedRowData()).getId(), null);
        return (Long)contact.obtainFieldValue("Responsible");
    }

    public void setControlPopUpChResponsible(RichPopup controlPopUpChResponsible) {
        this.controlPopUpChResponsible = controlPopUpChResponsible;
    }

    public RichPopup getControlPopUpChResponsible() {
        return controlPopUpChResponsible;
    }

    /**
     * The toolbar binding may not be set yet, so the partial refresh is done only when it exists.
     */
    public void reSelect(ActionEvent actionEvent) {
        collectionModel.refresh();
        if (toolbar != null)
            AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
    }

    public void setFilterParams(ContactsHumanSearchParameters01 filterParams) {
        this.filterParams = filterParams;
    }

    public ContactsHumanSearchParameters01 getFilterParams() {
        return filterParams;
    }

    /**
     * Built lazily on the first call and reused; the options appear as plan only, fact only, then
     * all.
     */
    public List<SelectItem> getPlanOrFacts() {
        if (planOrFacts == null) {
            planOrFacts = new ArrayList<SelectItem>();
            planOrFacts.add(new SelectItem(PlanOrFact.PLANONLY, PlanOrFact.PLANONLY.getVisibleValue()));
            planOrFacts.add(new SelectItem(PlanOrFact.FACTONLY, PlanOrFact.FACTONLY.getVisibleValue()));
            planOrFacts.add(new SelectItem(PlanOrFact.ALL, PlanOrFact.ALL.getVisibleValue()));
        }
        return planOrFacts;
    }
}
