/*
 * Backing bean for editing the states of the document type currently open in DescriptionMB, and
 * for each state the glossary roles allowed to read or change it. prepareEditNew or prepareEditOld
 * fill editItem and rebuild both role pick lists. saveRecord creates or updates the State and then
 * writes the read and change role sets, and onDelete removes the selected state. The two pick
 * lists are linked: fixRead disables and deselects in the read list every role chosen for change,
 * both on rebuild and whenever the change selection is edited.
 */
package ru.welvatec.backing.PbDocument;

import java.sql.SQLIntegrityConstraintViolationException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.faces.application.FacesMessage;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListController;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDocument.RightTypes;
import ru.welvatec.PbDocument.TemporalEntity.StateAccess;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbDocumentTypeInternal;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.SortSelectItemsByVisibleValue;
import ru.welvatec.backing.PbDocument.temporalEntity.StateAccessModelItem;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.State;
import ru.welvatec.exception.ItemAlreadyExistException;
import ru.welvatec.pbTable.PbTableModel;

public class StateMB {

  private RichTable table;
  private final PbTableModel<StateAccessModelItem> collectionModel;
  private StateAccess editItem;
  private boolean editingNew;
  private List<String> selectedRolesRead = new ArrayList<String>();
  private List<String> selectedRolesChange = new ArrayList<String>();
  private List<SelectItem> arrayItemsRead = new ArrayList<SelectItem>();
  private List<SelectItem> arrayItemsChange = new ArrayList<SelectItem>();
  Set<String> selectedRolesReadReserve = new HashSet<String>();
  private List<Glossary> items;

  private final PbDocumentTypeController ejbFacade = (PbDocumentTypeController)   PbUtils.lookupEjb(PbDocumentTypeController.class);
  private final GlossaryController ejbGlossFacade = (GlossaryController) PbUtils.lookupEjb(GlossaryController.class);
  private final GlossaryListController ejbGlossListFacade = (GlossaryListController) PbUtils.lookupEjb(GlossaryListController.class);
  private final PbDocumentTypeInternal ejbPbDocTypeInternal = (PbDocumentTypeInternal) PbUtils.lookupEjb(PbDocumentTypeInternal.class);

  /**
   * Every type id used here comes from mainMB.getCurrentTypDId(), so this bean needs a
   * DescriptionMB in the same pageFlowScope.
   */
  private final DescriptionMB mainMB = (DescriptionMB) JSFUtils.getELValue("#{pageFlowScope.DescriptionMB}", DescriptionMB.class);

  private RichPopup controlPopUp;

  public StateMB() {
    // Field initializers, mainMB included, run before this body, so getData() already has the
    // current type id.
    collectionModel = new PbTableModel("#{pageFlowScope.StateMB.data}", getData(), "stateAccess.visibleValue");
  }

  public List<StateAccessModelItem> getData() {
    return  ejbPbDocTypeInternal.findAllStatesAndAccessRights(mainMB.getCurrentTypDId()).stream().map((stateAccess) -> new StateAccessModelItem(stateAccess))
            .collect(Collectors.toList());
  }

  public PbTableModel<StateAccessModelItem> getCollectionModel() {
    return collectionModel;
  }

  /**
   * Needs a selected row; the confirmation text is built from that row's visible name.
   */
  public String getMsgBox() {
    String selectedStateName = ((StateAccessModelItem)collectionModel.getSelectedRowData()).getStateAccess().getVisibleValue();
    return "Подтвердите удаление: " + selectedStateName;
  }

    /**
     * Обработчик удаления из основной таблицы.
     * @param dialogEvent
     */
    public void onDelete(DialogEvent dialogEvent) {
      // Only the OK outcome deletes; the row's type and code are used to load the State entity
      // that removeState takes.
      if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok)  {
        try {
          StateAccess stateAccess = ((StateAccessModelItem)collectionModel.getSelectedRowData()).getStateAccess();
          State state = ejbPbDocTypeInternal.findState(stateAccess.getTypD(), stateAccess.getCode());

          ejbFacade.removeState(state);
          FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Удаление состояния", "Удалено состояние " +
                                              state.getVisibleValue());
          JSFUtils.addMessage(null, msg);
          collectionModel.refresh();
        } catch (Exception e) {
          // On failure the error is logged and the control popup is closed; the table is not
          // refreshed.
          JSFUtils.logError("Ошибка при удалении", "Ошибка при удалении", e);
          controlPopUp.cancel();
        }
      }
    }

  /**
   * Returns "back" after refreshing the table on success, or an empty outcome with a page message
   * on failure.
   */
  public String saveRecord() {
    String sErr = "", errHeader = "";
    String ret = "";
    // The setters can store null, so null lists are replaced with empty ones before being copied
    // into sets below.
    if (selectedRolesChange == null) {
      selectedRolesChange = new ArrayList<String>();
    }
    if (selectedRolesRead == null) {
      selectedRolesRead = new ArrayList<String>();
    }
    try {
      State st;
      // A new state gets the current type id, and the entity returned by addState is kept. An
      // existing state is loaded by type id and code, and only its visible value, terminal flag
      // and checkFields are copied, since the code is the lookup key.
      if (editingNew) {
        st = new State(editItem.getCode(),  editItem.getVisibleValue(), mainMB.getCurrentTypDId(), editItem.getTerminal(), editItem.getCheckFields());

        st = ejbFacade.addState(st);
        ejbPbDocTypeInternal.formStateAccessRights(editItem);
      } else {
        st = ejbPbDocTypeInternal.findState(mainMB.getCurrentTypDId(), editItem.getCode());
        st.setVisibleValue(editItem.getVisibleValue());
        st.setTerminal(editItem.getTerminal());
        st.setCheckFields(editItem.getCheckFields());
        st = ejbFacade.editState(st);

      }

      // Copying into sets collapses duplicate role codes; the id comes from the state just saved.
      ejbFacade.updateAccessState(st.getId(), new HashSet<String>(selectedRolesRead), new HashSet<String>(selectedRolesChange));
    } catch (Exception ex) {
      // The outcome depends on the root cause. ItemAlreadyExistException shows its own message
      // with no header and is not logged. A SQL constraint violation is reported as a uniqueness
      // breach, and anything else shows the exception message.
      Throwable exx = PbUtils.obtainCause(ex);
      boolean log = true;
      if (exx instanceof ItemAlreadyExistException) {
        ret = "Error";
        sErr = exx.getMessage();
        log = false;
      } else if (exx instanceof SQLIntegrityConstraintViolationException) {
        sErr = "Такое состояние уже существует";
        errHeader = "Нарушение уникальности";
      } else {
        sErr = ex.getMessage();
        errHeader = "Произошла ошибка";
      }
      ret = "Error";
      if (log) {
        JSFUtils.logError(ex, false);
      }
    }
    if ("Error".equals(ret)) {
      FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, errHeader, sErr);
      JSFUtils.addMessage(null, msg);
      ret = "";
    } else {
      collectionModel.refresh();
      ret = "back";
    }
    return ret;
  }

  public String prepareEditOld() {
    // Copies the selected row into a new StateAccess so that edits before saving leave the row
    // object untouched. Its rights are formed before the pick lists read them through
    // obtainRolesRights.
    StateAccess st = ( (StateAccessModelItem)collectionModel.getSelectedRowData()).getStateAccess();
    editItem = new StateAccess(st.getCode(), st.getVisibleValue(), st.getTypD(), st.getId(), st.getTerminal(), st.getCheckFields());
    ejbPbDocTypeInternal.formStateAccessRights(editItem);
    editingNew = false;
    // The change list must be rebuilt first, because refreshArrayItemsRead ends with
    // fixRead(selectedRolesChange).
    refreshArrayItemsChange();
    refreshArrayItemsRead();
    return "editOld";

  }

  /**
   * With editingNew set, both rebuilds skip obtainRolesRights and preselect no role.
   */
  public void prepareEditNew() {
    editItem = new StateAccess();
    editItem.setTypD(mainMB.getCurrentTypDId());
    editingNew = true;
    refreshArrayItemsChange();
    refreshArrayItemsRead();
  }


  public String getHeader() {
    return "Состояния документа " + ejbPbDocTypeInternal.find(mainMB.getCurrentTypDId()).getVisibleValue();
  }

  public void setEditingNew(boolean editingNew) {
    this.editingNew = editingNew;
  }

  public boolean isEditingNew() {
    return editingNew;
  }

  public void setEditItem(StateAccess editItem) {
      this.editItem = editItem;
  }

  public StateAccess getEditItem() {
      return editItem;
  }

  public void setControlPopUp(RichPopup controlPopUp) {
    this.controlPopUp = controlPopUp;
  }

  public RichPopup getControlPopUp() {
    return controlPopUp;
  }

  public void setSelectedRolesRead(List<String> selectedRolesRead) {
    this.selectedRolesRead = selectedRolesRead;
  }

  public List<String> getSelectedRolesRead() {
    return selectedRolesRead;
  }

  public void setSelectedRolesChange(List<String> selectedRolesChange) {
    this.selectedRolesChange = selectedRolesChange;
  }

  public List<String> getSelectedRolesChange() {
    return selectedRolesChange;
  }

  public List<SelectItem> getArrayItemsRead() {
    return arrayItemsRead;
  }

  public List<SelectItem> getArrayItemsChange() {
    return arrayItemsChange;
  }

  public List<Glossary> getItems() {
    if (items == null) {
      // Active entries of the ROLESACC glossary list as of the server date, fetched once per bean.
      items = ejbGlossFacade.findAllActive(ejbGlossListFacade.find("ROLESACC").getId(), PbSystemData.getServerDate());
    }
    return items;
  }

  /**
   * Rebuilds the list from all roles, using each role's code as its value; for an existing state a
   * role is preselected only when its right is RightTypes.CHANGE.
   */
  private void refreshArrayItemsChange() {
    arrayItemsChange.clear();//предотвращаем дублирование из-за постоянного добавления в поле
    selectedRolesChange = new ArrayList<String>();
    getItems();
    for (Glossary itm: items) {
        SelectItem selectItem = new SelectItem();
        selectItem.setLabel(itm.getVisibleValue() + "; Код роли " + itm.getCode());
        selectItem.setValue(itm.getCode());
        if (!editingNew
             && (editItem.obtainRolesRights().get(itm.getCode()).equals(RightTypes.CHANGE))) {
          selectedRolesChange.add(itm.getCode());
        }
        arrayItemsChange.add(selectItem);
      }
    Collections.sort(arrayItemsChange,new SortSelectItemsByVisibleValue());
  }

  /**
   * Preselects every role whose right is not RightTypes.NONE, then fixRead drops the change roles.
   * For example, role A with CHANGE and role B with another non-NONE right are both preselected,
   * then A is deselected and disabled, leaving B.
   */
  private void refreshArrayItemsRead() {
    arrayItemsRead.clear();//предотвращаем дублирование из-за постоянного добавления в поле
    selectedRolesRead = new ArrayList<String>();
    getItems();
    for (Glossary itm: items) {
        SelectItem selectItem = new SelectItem();
        selectItem.setLabel(itm.getVisibleValue() + "; Код роли " + itm.getCode());
        selectItem.setValue(itm.getCode());
        if (!editingNew
            && (!editItem.obtainRolesRights().get(itm.getCode()).equals(RightTypes.NONE))) {
          selectedRolesRead.add(itm.getCode());
        }
        arrayItemsRead.add(selectItem);
      }
    fixRead(selectedRolesChange);
    Collections.sort(arrayItemsRead,new SortSelectItemsByVisibleValue());
  }

  /**
   *  обработчик изменения списка ролей разрешённых к изменению
   *
   * */
  public void selectChangeListener(ValueChangeEvent valueChangeEvent) {
    List<String> arr;
    // A cleared change selection arrives as null and is treated as an empty list, which re-enables
    // every read item.
    if (valueChangeEvent.getNewValue() == null) {
      arr = new ArrayList<String>();
    }
    else
      arr = (List<String>)valueChangeEvent.getNewValue();
    fixRead(arr);
  }

  /**
   * блокирует в поле Чтение роли, указанные в поле Изменение, и убирает их
   * из выбранных для чтения; остальные роли разблокирует
   *
   * @param selChange роли с правом изменения
   * */
  private void fixRead(List<String> selChange) {
      if (selectedRolesRead == null)
        selectedRolesRead = new ArrayList<String>();
      for (SelectItem itm: arrayItemsRead) {
        if (selChange.contains(itm.getValue())) {
          itm.setDisabled(true);
          // itm.getValue() is an Object, so this calls List.remove(Object) and drops the first
          // matching code rather than treating the value as an index.
          selectedRolesRead.remove(itm.getValue());
        }
        else
        {
          itm.setDisabled(false);
        }
      }
  }

    /**
     * Возвращает признак служебного условия перехода в созданный или удаленный
     * @return  признак служебного условия перехода в созданный или удаленный
     */
    public Boolean getCreatedOrDeletedState() {
        // A state with no code yet gives false rather than failing.
        return editItem.getCode() != null && ("DELETED".equals(editItem.getCode()) || "CREATED".equals(editItem.getCode()));
    }
}
