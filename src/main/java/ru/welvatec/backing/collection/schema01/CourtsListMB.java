/*
 * Backs a page that lists court records: the list comes from the browse bean's findCourts into a
 * table model, and the model's current selection drives the add, edit, delete and finish
 * permission getters and the edit and view navigation outcomes. Deleting or finishing goes through
 * a confirmation dialog. btnName must first be set to "delButton" or "finishButton". getMsgBox
 * then builds the prompt, and actionListener moves each accessible selected document to the
 * DELETED or FINISHED state. After changes the model is refreshed and the toolbar is added as a
 * partial target, so buttons bound to the permission getters are rendered again.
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
import ru.welvatec.collection.schema1.TemporalEntity.CourtItem;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.pbTable.PbTableModel;

public class CourtsListMB extends PbAbstractWebBeanWithTransport {

  private CollectionBrowse01 ejbBrowse =
      (CollectionBrowse01)PbUtils.lookupEjb(CollectionBrowse01.class);

  private Date currentDate;

  private RichToolbar toolbar;

  private PbTableModel<CourtItem> collectionModel;

  private RichPopup controlPopUp;

  private PbDocument editItem;

  private String btnName;

  /**
   * Holds only the court type's "Name" field, so documents returned by obtainAccessable carry the
   * value that getMsgBox reads with obtainFieldValue("Name").
   */
  private List<PbDocumentFieldDescription> fieldsToRead =
    new ArrayList<PbDocumentFieldDescription>();
  
  /**
   * Resolved during field initialization, so it is already set when the constructor body looks up
   * the "Name" field by this type's id.
   */
  private PbDocumentType courtType = ejbDocType.find("CollectionCourt");
  
  private Boolean canAdd;

  public CourtsListMB() {
    // Sets the server date only when the page flow has no date yet, so a date that is already in
    // pageFlowScope is kept.
    if (JSFUtils.getELValue("#{pageFlowScope.currentDate}", Date.class) == null) {
      JSFUtils.setELValue("#{pageFlowScope.currentDate}", PbSystemData.getServerDate());
    }
    fieldsToRead.add(ejbDocType.
        findField("Name", courtType.getId()));
    // The model is given the EL path of getCollectionData, the list loaded now, and "id", matching
    // the CourtItem.getId used elsewhere to find documents.
    collectionModel =
        new PbTableModel<CourtItem>("#{pageFlowScope.CourtsListMB.collectionData}",
                                    getCollectionData(), "id");
  }

  /**
   * Дата формирования списка.
   */
  public Date getCurrentDate() {
    // Read from pageFlowScope once and cached, so later changes to the scope value are not seen by
    // this bean.
    if (currentDate == null) {
      currentDate = JSFUtils.getELValue("#{pageFlowScope.currentDate}", Date.class);
    }
    return currentDate;
  }

  public void setCollectionModel(PbTableModel<CourtItem> collectionModel) {
    this.collectionModel = collectionModel;
  }

  public PbTableModel<CourtItem> getCollectionModel() {
    return collectionModel;
  }

  public List<CourtItem> getCollectionData() {
    return ejbBrowse.findCourts();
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

  /**
   * Выбрана ровно одна строка
   */
  public Boolean getIsOneSelected() {
    // The permission getters and testCanMove depend on this; with zero or several rows selected,
    // every move permission is false.
    return collectionModel.getSelectedRowKeyList().size() == 1;
  }

  public void doRefresh() {
    collectionModel.refresh();
    AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
  }

  /*
   * Кнопки функциональности карты
   * */
  
  public Boolean getCanAdd() {
    // Cached after the first check, so it reflects the user's access to the court type's CREATED
    // state at that moment for the rest of the bean's life.
    if (canAdd == null) {
      canAdd = ejbDocType.hasStateAccess(
          ejbDocType.findState(courtType.getId(), "CREATED").getId());
    }
    return canAdd;
  }

  public Boolean getCanEdit() {
    return testCanMove(null);
  }

  public Boolean getCanDelete() {
    return testCanMove(ejbDocType.findState(courtType.getId(), "DELETED"));
  }

  public Boolean getCanFinish() {
    return testCanMove(ejbDocType.findState(courtType.getId(), "FINISHED"));
  }

  /**
   * Loads the single selected court and asks the workflow whether the step from its current state
   * to the given state is allowed. A null state means staying in the current state, which serves
   * as the edit check.
   */
  private Boolean testCanMove(State state) {
    if (!getIsOneSelected()) {
      return false;
    }
    PbDocument doc =
      ejbDoc.find(((CourtItem)collectionModel.getSelectedRowData()).getId(), null);  
    if (state == null) {
        state =  doc.getState();
    } else if (doc.getState().equals(state)) {
        return false;
    }
    return ejbWorkFlow.hasStepAccess(doc.getState(), state); 
  }

  /**
   * Редактирование
   */
  public String prepareEditOld() {
    PbDocument wrk = prepare();
    // An empty outcome is returned instead of "editOld" when no single document could be loaded;
    // prepare has already queued the reason.
    if (wrk == null) {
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
   * Returns the one selected document, or null after queuing an info message: one message when
   * several rows are selected, another when none is selected. A lookup failure is logged and also
   * yields null.
   */
  private PbDocument prepare() {
    PbDocument ret = null;
    List<CourtItem> lst = collectionModel.getSelectedRowDataList();
    if (lst.size() == 1) {
      Long id = lst.get(0).getId();
      try {
        ret = ejbDoc.find(id);
      } catch (Exception ex) {
        JSFUtils.logError(ex);
      }
    } else if (lst.size() > 1) {
      FacesMessage msg =
        new FacesMessage(FacesMessage.SEVERITY_INFO, "Требуется выбрать только один документ",
                         "Требуется выбрать только один документ");
      JSFUtils.addMessage(null, msg);
    } else {
      FacesMessage msg =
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

  /**
   * Выбор подтверждения в перечне
   * удаление или закрытие
   * */
  public void actionListener(DialogEvent dialogEvent) {
    Long id = null;
    FacesMessage msg = null;
    // Any outcome other than OK, such as cancel, leaves the documents untouched.
    if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
      int count = 0;
        // Maps the pressed button to a target state: "delButton" gives DELETED, "finishButton"
        // gives FINISHED, and any other name gives null.
        String targetState =
          (btnName.equals("delButton") ?
           "DELETED" :
           btnName.equals("finishButton") ? "FINISHED" : null);
      try {
          // Only the selected documents that the workflow reports as accessible for the target
          // state are moved. With 3 rows selected and 2 accessible, count ends at 2 and the
          // message reports 2.
          for (PbDocument doc : 
            ejbWorkFlow.obtainAccessable(collectionModel.getSelectedWrappedKeyList(),
                                         targetState, fieldsToRead)) {
          // Recorded before the move, so if moveState throws, the error log names the document
          // that was being processed.
          id = doc.getId();
          ejbWorkFlow.moveState(doc, targetState, null);
          count++;
        }
        if (btnName.equals("delButton")) {
          msg =
            new FacesMessage(FacesMessage.SEVERITY_INFO, "Удаление документов", "Количество удаленных документов " +
                             count + ".");
        } else {
          msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Обработка документов",
                                 "Количество обработанных документов " + count + ".");
        }
        JSFUtils.addMessage(null, msg);
        collectionModel.refresh();
        AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
      } catch (Exception ex) {
          String errInfo = btnName.equals("delButton") ? "Ошибка при удалении" : "Ошибка при обработке";
          JSFUtils.logError(errInfo, errInfo + " " + String.valueOf(id), ex);
          collectionModel.refresh();
          AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
          controlPopUp.cancel();
      }
    }
  }

  public String getMsgBox() {
    // Uses the same button mapping and accessible-document query as actionListener, so the prompt
    // counts the same documents that OK would process.
    String targetState =
      (btnName.equals("delButton") ?
       "DELETED" :
       btnName.equals("finishButton") ? "FINISHED" : null);
    List<PbDocument> lst = 
      ejbWorkFlow.obtainAccessable(collectionModel.getSelectedWrappedKeyList(),
                                   targetState, fieldsToRead);
    String mes;
    // With two or more documents the prompt gives their count. With none it gives 0. With exactly
    // one it gives that document's Name plus a period, or a placeholder when the name is null.
    if (lst.size() >
        1) {
      mes = "Количество документов" + lst.size() + ".";
    } else if (lst.isEmpty()) {
      mes = "Количество документов 0.";
    } else {
      mes = (String)lst.get(0).obtainFieldValue("Name");
      if (mes == null) {
        mes = "Название отсутствует.";
      } else {
        mes = mes + ".";
      }
    }
    if (btnName.equals("delButton")) {
      return "Подтвердите удаление документа. " + mes;
    } 
    if (btnName.equals("finishButton")) {
      return "Подтвердите закрытие суда. " + mes;
    }
    // Reached when btnName is neither delete nor finish; the returned text asks the user to press
    // cancel.
    return "Ошибка! Нажмите отмена!";
  }

  public Boolean getIsPrivilegedUser() {
    return ejbMainSingleton.canViewHistoryButtons();
  }
}
