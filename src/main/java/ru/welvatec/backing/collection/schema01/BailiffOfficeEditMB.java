/*
 * Backs a page that edits one bailiff office document and the table of bailiff documents linked to
 * it. The constructor either starts a new office document or takes the one stored under
 * pageFlowScope.BailiffOffice, then builds the table model from that document. Add, edit and view
 * swap an edit panel in place of the table panel, and doSaveBailiff or doCancelBailiff swap them
 * back. Delete, finish and "move to another office" go through a confirmation popup: btnName picks
 * the action, getMsgBox supplies its prompt and listenerBailiffAction carries it out. Every table
 * action works on the bailiff in the selected row, and canAddBailiff and listBailiffOfficeToChange
 * are cached on the bean.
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
import javax.faces.validator.ValidatorException;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;
import oracle.adf.view.rich.util.ResetUtils;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowse01;
import ru.welvatec.collection.schema1.TemporalEntity.BailiffItem;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.telephony.Telephony;
import ru.welvatec.transport.PbTransportUtils;

public class BailiffOfficeEditMB extends PbAbstractWebBeanWithTransport {

  /**
   * Table of bailiff items keyed by "id". Its selected row is the bailiff that edit, view, delete,
   * finish and office change act on.
   */
  private PbTableModel<BailiffItem> collectionModel;
  /**
   * Both lookups run as field initializers, before the constructor body, so the constructor can
   * already call getCollectionData, which uses ejbBrowse.
   */
  private CollectionGeneralLogic ejbLogic=(CollectionGeneralLogic)PbTransportUtils.getEjb(CollectionGeneralLogic.class);
  private CollectionBrowse01 ejbBrowse=(CollectionBrowse01) PbTransportUtils.getEjb(CollectionBrowse01.class);
  private RichPopup cntrPopupAction;
  private RichPopup cntrPopupChangeBailiffOffice;
  private RichPanelGroupLayout cntrPanelEditBailiff;
  private RichPanelGroupLayout cntrPanelVneshnBailiff;
  private RichPanelGroupLayout cntrPanelForTableBailiff;
  /**
   * The office being edited; the constructor shares it with the page flow under BailiffOffice.
   */
  private PbDocument doc;
  /**
   * Bailiff document shown in the edit panel; set to null again by doCancelBailiff.
   */
  private PbDocument editItemBailiff;
  /**
   * Set by the page before the popup opens; only delBailiff, finishBailiff and changeBailiffOffice
   * are acted on.
   */
  private String btnName;
  /**
   * Lazy cache where null means "compute again"; save() clears it because saving can move the
   * office from CREATED to ACTIVE.
   */
  private Boolean canAddBailiff;
  private Boolean readOnlyModeBailiff;
  /**
   * Target office picked in the popup when btnName is changeBailiffOffice.
   */
  private Long bailiffOfficeChangeId;
  /**
   * Filled only by a successful doSave(), with the saved office's id.
   */
  private Long addedBailiffOfficeId;
  /**
   * Built on first call to getListBailiffOfficeToChange and kept for the bean's lifetime.
   */
  private List<SelectItem> listBailiffOfficeToChange;

  public BailiffOfficeEditMB() {
    // When CreateNew is true, a new CollectionBailiffOffice document is initiated and stored under
    // BailiffOffice for later pages; otherwise the existing one is read back from there.
    if ((Boolean) JSFUtils.getELValue("#{pageFlowScope.CreateNew}", Boolean.class)) {
      doc = ejbDoc.initiate("CollectionBailiffOffice", null, null);
      JSFUtils.setELValue("#{pageFlowScope.BailiffOffice}", doc);
    } else {
      doc = (PbDocument) JSFUtils.getELValue("#{pageFlowScope.BailiffOffice}",
                                             PbDocument.class);
    }
    
    // The value is set to true only when it is unset, so a value put by the calling flow is kept.
    if(JSFUtils.getELValue("#{pageFlowScope.blockPhoneCalls}",
                                             Boolean.class) == null){
                                             JSFUtils.setELValue("#{pageFlowScope.blockPhoneCalls}", true);              
    }
    
    // Built after doc is assigned, because getCollectionData lists the bailiffs of doc; the EL
    // path names this bean's collectionData property.
    collectionModel =
        new PbTableModel("#{pageFlowScope.BailiffOfficeEditMB.collectionData}",
                         getCollectionData(), "id");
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

  public void setAddedBailiffOfficeId(Long addedBailiffOfficeId) {
    this.addedBailiffOfficeId = addedBailiffOfficeId;
  }

  public Long getAddedBailiffOfficeId() {
    return addedBailiffOfficeId;
  }
  
  public String getBailiffOfficeHeader() {
    // While the office has no Name value, as for a new document, a fixed placeholder header is
    // shown instead.
    return (String)  (doc.obtainFieldValue("Name") == null ? "Новый документ" : doc.obtainFieldValue("Name"));
  }
  
  public Boolean getIsSelectedBailiff(){ 
    // True as soon as one or more row keys are selected.
    return collectionModel.getSelectedRowKeyList().size() > 0; 
  }



  public void setCntrPanelEditBailiff(RichPanelGroupLayout cntrPanelEditBailiff) {
    this.cntrPanelEditBailiff = cntrPanelEditBailiff;
  }

  public RichPanelGroupLayout getCntrPanelEditBailiff() {
    return cntrPanelEditBailiff;
  }

  public void setCntrPanelVneshnBailiff(RichPanelGroupLayout cntrPanelVneshnBailiff) {
    this.cntrPanelVneshnBailiff = cntrPanelVneshnBailiff;
  }

  public RichPanelGroupLayout getCntrPanelVneshnBailiff() {
    return cntrPanelVneshnBailiff;
  }

  public void setCntrPanelForTableBailiff(RichPanelGroupLayout cntrPanelForTableBailiff) {
    this.cntrPanelForTableBailiff = cntrPanelForTableBailiff;
  }

  public RichPanelGroupLayout getCntrPanelForTableBailiff() {
    return cntrPanelForTableBailiff;
  }

  public void setEditItemBailiff(PbDocument editItemBailiff) {
    this.editItemBailiff = editItemBailiff;
  }

  public PbDocument getEditItemBailiff() {
    return editItemBailiff;
  }

  public void setReadOnlyModeBailiff(Boolean readOnlyModeBailiff) {
    this.readOnlyModeBailiff = readOnlyModeBailiff;
  }

  public Boolean getReadOnlyModeBailiff() {
    return readOnlyModeBailiff;
  }

  public void setCntrPopupAction(RichPopup cntrPopupAction) {
    this.cntrPopupAction = cntrPopupAction;
  }

  public RichPopup getCntrPopupAction() {
    return cntrPopupAction;
  }

  public void setCntrPopupChangeBailiffOffice(RichPopup cntrPopupChangeBailiffOffice) {
    this.cntrPopupChangeBailiffOffice = cntrPopupChangeBailiffOffice;
  }

  public RichPopup getCntrPopupChangeBailiffOffice() {
    return cntrPopupChangeBailiffOffice;
  }

  // методы работы с таблицей приставов

  public Boolean getCanAddBailiff() {
    // Computed once: the user must have access to the CREATED state of type CollectionBailiff, and
    // the office's state code must be ACTIVE. For an office still in CREATED the result is false
    // until save() moves it on and clears the cache.
    if (canAddBailiff == null){
      PbDocumentType type = ejbDocType.find("CollectionBailiff");
      canAddBailiff = ejbDocType.hasStateAccess(ejbDocType.findState(type.getId(), "CREATED").getId());
      canAddBailiff = canAddBailiff && doc.getState().getCode().equals("ACTIVE");
    }
    return canAddBailiff;
  }
  public Boolean getCanEditBailiff(){
      // A null target state makes testCanMove check the step from the current state to itself;
      // with no selection the id is null and the result is false.
      return testCanMove(getSelectedBailiffId(),null);    
  }
  public Boolean getCanDeleteBailiff(){
      // Also false when the selected bailiff already is in DELETED, because testCanMove refuses a
      // move to the current state.
      if ((!getIsSelectedBailiff())) return false;
      return testCanMove(getSelectedBailiffId(),"DELETED");
  }
  public Boolean getCanFinishBailiff(){
      if (!getIsSelectedBailiff()) return false;
      return testCanMove(getSelectedBailiffId(),"FINISHED");
  }
  
  /**
   * Returns null when no row is selected; otherwise the id comes from the selected row's
   * BailiffItem.
   */
  private Long getSelectedBailiffId(){
      if (!getIsSelectedBailiff()) return null;
      return ((BailiffItem) collectionModel.getSelectedRowData()).getId();
  }
  /**
   * Action-listener form of save; it ignores the result and never navigates.
   */
  public void doSave(ActionEvent actionEvent) {save();}

  /**
   * Navigation form: on success it returns "back" and records the office id; on failure it returns
   * "" so the page stays.
   */
  public String doSave() {
    if (save()) {
      addedBailiffOfficeId = doc.getId(); 
      return "back";
      }
    return "";
  }

  /**
   * A CREATED office is moved to ACTIVE; any other state is moved to itself, which still runs the
   * workflow save. On any exception the error is logged and false is returned.
   */
  private boolean save(){
    boolean ret;
     try {
       ejbWorkFlow.moveState(doc, "CREATED".equals(doc.getState().getCode()) ? "ACTIVE" :
                                  doc.getState().getCode(), null);
       ret = true;
       JSFUtils.addMessage(null,
                          new FacesMessage(FacesMessage.SEVERITY_INFO,
                                  "Документ сохранен",
                                  "Документ сохранен."));
       // сбрасываем параметр отвечающий за возможность добавления пристава.
       canAddBailiff = null;
     } catch (Exception ex) {
       JSFUtils.logError("Ошибка при сохранении",
                        "Ошибка при сохранении. ", ex);
       ret = false;
     }
     return ret;
  }
  /**
   * Loads the bailiff document; a null stateCode means "check the current state", which is what
   * getCanEditBailiff uses.
   */
  private Boolean testCanMove(Long id, String stateCode) {
   // без выбранной записи никакое действие недоступно.
   if (id == null) return false;
   PbDocument doc = ejbDoc.find(id, Collections.emptyList());
   // The target state is looked up within the bailiff's own document type (getTypD).
   return testCanMove(stateCode == null ? null : ejbDocType.findState(doc.getTypD(), stateCode),doc);
  }

  /**
   * With no target, the workflow is asked whether the current state may step to itself, which
   * stands in as the edit right. A target equal to the current state returns false, so an action
   * that would change nothing is never offered.
   */
  private Boolean testCanMove(State state, PbDocument doc) {
    if (state == null)
     state = doc.getState();
    else
      if(doc.getState().equals(state)) return false;
    return ejbWorkFlow.hasStepAccess(doc.getState(), state);
  }

  /**
   * The new bailiff is initiated with IdBailiffOffice set to this office, which links it to the
   * table of this office.
   */
  public void addBailiff(ActionEvent actionEvent) {
    setReadOnlyModeBailiff(false);
    Map<String, Object> fldValues = new HashMap();
    fldValues.put("IdBailiffOffice", doc.getId());
    setEditItemBailiff(ejbDoc.initiate("CollectionBailiff", null, fldValues));
    editOrViewBailiff();
  }

  public void editBailiff(ActionEvent actionEvent) {
    // getSelectedBailiffId returns null when no row is selected, so the page must offer this
    // action only with a selection.
    setEditItemBailiff(ejbDoc.find(getSelectedBailiffId()));
    setReadOnlyModeBailiff(false);
    editOrViewBailiff();
  }

  public void viewBailiff(ActionEvent actionEvent) {
    setEditItemBailiff(ejbDoc.find(getSelectedBailiffId()));
    setReadOnlyModeBailiff(true);
    editOrViewBailiff();
  }

  /**
   * The partial target is the outer panel holding both inner panels, so one refresh redraws both
   * changes of rendered state.
   */
  private void editOrViewBailiff() {
    cntrPanelEditBailiff.setRendered(true);
    cntrPanelForTableBailiff.setRendered(false);
    AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelVneshnBailiff);
  }

  public void doSaveBailiff(ActionEvent actionEvent) {
    String stateToCode;
    // Example: a new item (id null) goes to CREATED, a CREATED item goes to ACTIVE, and an ACTIVE
    // item is saved in ACTIVE.
    if (getEditItemBailiff().getId() == null)
      stateToCode = "CREATED";
    else
      stateToCode = "CREATED".equals(getEditItemBailiff().getState().getCode()) ? "ACTIVE" :
                    getEditItemBailiff().getState().getCode();
    try{    
    ejbWorkFlow.moveState(getEditItemBailiff(), stateToCode, null);
    } catch (Exception ex){
        JSFUtils.logError("Ошибка при обработке",
                          "При обработке возникла ошибка: ", ex);
        // Returns before the panels swap, so after a failed save the edit form stays open with the
        // user's input.
        return;
    }
    // The table is refreshed before it is shown again, so the saved row appears at once.
    doRefresh();

    // возвращаем табличное отображение
    cntrPanelEditBailiff.setRendered(false);
    cntrPanelForTableBailiff.setRendered(true);
    AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelVneshnBailiff);
  }
  
  private void doRefresh(){
      collectionModel.refresh();
  }
  public void doCancelBailiff(ActionEvent actionEvent) {
    // Drops the edited item without saving it; the press is immediate, so the form's inputs drop what they sent
    // (else they would show it over the next bailiff opened).
    setEditItemBailiff(null);
    ResetUtils.reset(cntrPanelEditBailiff);
    cntrPanelEditBailiff.setRendered(false);
    cntrPanelForTableBailiff.setRendered(true);
    AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelVneshnBailiff);
  }

  /** The user's call to the bailiff's phone, through the telephony server. */
  public void makePhoneCall(PbDocument doc, String fieldCode, String phoneNumber) {
    // The boolean returned by the telephony EJB decides between the info message and the error
    // message.
    if (PbTransportUtils.getEjb(Telephony.class).makePhoneCall(phoneNumber))
      JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Звонок", "Вызывается номер " + phoneNumber);
    else
      JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Звонок", "Сервер телефонии не вызвал номер " + phoneNumber);
  }

  /**
   * Returns the validator's result array; the single-object overload below treats a non-null
   * element 0 as a failure and uses elements 0 and 1 as summary and detail.
   */
  public String[] validateEmail(FacesContext facesContext, UIComponent uIComponent, Object object,
                                String label, Object additionalParameter) {
    return ejbValidators.validateEMail((String)object, label);
  }

  /** The e-mail's check as its input's validator: a wrong address is refused with the message. */
  public void validateEmail(FacesContext facesContext, UIComponent uIComponent, Object object) {
    // The label in the message comes from the component's "label" attribute.
    String[] err = validateEmail(facesContext, uIComponent, object, (String) uIComponent.getAttributes().get("label"), null);
    if (err[0] != null)
      throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1]));
  }

  public void setCollectionModel(PbTableModel<BailiffItem> collectionModel) {
    this.collectionModel = collectionModel;
  }

  public PbTableModel<BailiffItem> getCollectionModel() {
    return collectionModel;
  }

  /**
   * Also called from the constructor; each call asks ejbBrowse again for the bailiffs of doc.
   */
  public List<BailiffItem> getCollectionData() {
    return ejbBrowse.listBailiff(doc);
  }

  public void setBailiffOfficeChangeId(Long bailiffOfficeChangeId) {
    this.bailiffOfficeChangeId = bailiffOfficeChangeId;
  }

  public Long getBailiffOfficeChangeId() {
    return bailiffOfficeChangeId;
  }
  
  /**
   * Lets the popup show the office chooser only for the "move to another office" action.
   */
  public Boolean getIsActionChangeBailiffOffice(){
     return "changeBailiffOffice".equals(btnName) ;  
  }

  public List<SelectItem> getListBailiffOfficeToChange() { 
    if(listBailiffOfficeToChange == null){
      listBailiffOfficeToChange = new ArrayList<SelectItem>();      
      String[] fieldCodes = {"Name"};
      Set<String> stateCodeSet = new HashSet<String>();
      stateCodeSet.add("ACTIVE");
      // Loads only the Name field of ACTIVE CollectionBailiffOffice documents, which is all the
      // select items need.
      for (PbDocument docBailiffOffice : ejbDoc.findAll(ejbDocType.find("CollectionBailiffOffice").getId(), 
                      null, ejbDocType.findFields("CollectionBailiffOffice", fieldCodes), stateCodeSet, null)){
           // The current office is left out, so a bailiff cannot be moved to the office it already
           // belongs to.
           if (docBailiffOffice.getId().equals(doc.getId()))
             continue;
           SelectItem itm=new SelectItem();
           itm.setValue(docBailiffOffice.getId());
           itm.setLabel(docBailiffOffice.obtainStringFieldValue("Name"));
           listBailiffOfficeToChange.add(itm);           
      }
    }
    return listBailiffOfficeToChange;
  }

  public void listenerBailiffAction(DialogEvent dialogEvent) {
      FacesMessage msg = null;     
      // The selected bailiff is looked up before btnName is checked; nothing happens unless the
      // dialog outcome is ok.
      PbDocument docBailiff = ejbDoc.find(getSelectedBailiffId());
      Long id = null;
      
           // Защита от неправельного значения параметра
           if (!btnName.equals("delBailiff") && !btnName.equals("changeBailiffOffice") && !btnName.equals("finishBailiff"))
            throw new WrongParametersException("Значение парамтра btnName может быть только delBailiff. А оно передано "+btnName);
           // Kept outside the try so the error log below can name the document.
           id = docBailiff.getId(); 
           if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
              try{
                if (btnName.equals("delBailiff")) 
                {
                   msg =new FacesMessage(FacesMessage.SEVERITY_INFO, "Удаление документа",
                     "Удалена информация о документе '" + ejbDocType.find(docBailiff.getTypD()).getVisibleValue()  + "'.");
                   // The message is built before the move, but it is added only after the branch,
                   // so a failing moveState leaves no success message.
                   ejbWorkFlow.moveState(docBailiff,"DELETED", null);
                }
                else 
                  if (btnName.equals("finishBailiff")) 
                  {
                   msg =new FacesMessage(FacesMessage.SEVERITY_INFO, "Обработка документа",
                                       "Изменение информация о документе '" + ejbDocType.find(docBailiff.getTypD()).getVisibleValue()  + "'.");
                   ejbWorkFlow.moveState(docBailiff,"FINISHED", null);
                  }
                  else if (btnName.equals("changeBailiffOffice"))
                  {
                    msg =new FacesMessage(FacesMessage.SEVERITY_INFO, "Перевод пристава в другую ССП", 
                                          "Изменение информация о документе '" + ejbDocType.find(docBailiff.getTypD()).getVisibleValue()  + "'.");
                    // The office link is rewritten, then the document is moved to its current
                    // state so the workflow saves the change.
                    ejbDoc.putFieldValue(docBailiff, "IdBailiffOffice", bailiffOfficeChangeId);
                    ejbWorkFlow.moveState(docBailiff, docBailiff.getState().getCode(), null);
                   }                                        
                // Only the ok path reaches this point, and each accepted btnName has set msg.
                JSFUtils.addMessage(null, msg);
                doRefresh();
                // Only the table panel is redrawn, because these actions never open the edit
                // panel.
                AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelForTableBailiff);
              }
              catch (Exception ex){
                  JSFUtils.logError("Ошибка при обработке",
                                    "Ошибка при обработке документа  id = " + id.toString() + " ", ex);
                  // On failure the popup is closed after logging; the table is not refreshed.
                  cntrPopupAction.cancel();
              }
           }
  }

  /**
   * Gives the popup text for btnName; the two document actions name the selected bailiff's type,
   * and any unknown value gets a fixed error prompt.
   */
  public String getMsgBox() {
      PbDocument doc = null;    
    if (btnName.equals("delBailiff")) {
        doc = ejbDoc.find(getSelectedBailiffId());
        return  "Подтвердите удаление информации о документе  '" + ejbDocType.find(doc.getTypD()).getVisibleValue()  + "'.";           
    }
    if (btnName.equals("finishBailiff")) {
        doc = ejbDoc.find(getSelectedBailiffId());
        return  "Подтвердите исполнение документа '" + ejbDocType.find(doc.getTypD()).getVisibleValue()  + "'.";           
    }
    if (btnName.equals("changeBailiffOffice"))
        return "Выберите наименование Службы судебных приставов.";
         
    return "Ошибка! Нажмите отмена!";
  }
}
