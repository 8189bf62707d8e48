/*
 * Backs a page that lists check items of type SmevReqType.FNS_RMSP, loaded through RMSPLogic with
 * a search filter that starts at the server date. The constructor builds that filter and then
 * wraps the first query result in a PbTableModel, whose refresh reloads the list. Selection
 * getters resolve the single selected row to its check document or request document, but only when
 * the user has access to its state. These drive the resend and multimedia actions. Batch actions
 * are keyed by btnName: getMsgBox and the getCan getters prepare the confirmation popup, and
 * onConfirm applies the change through the workflow service.
 */
package ru.welvatec.backing.preloan;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.MoveStatePars;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.TemporalEntity.GlossElement;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.State;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.fns.RMSPLogic;
import ru.welvatec.preloan.smev.SmevConnector;
import ru.welvatec.preloan.smev.SmevReqType;
import ru.welvatec.service.PbService;
import ru.welvatec.servlet.PbMultimediaServlet;
import ru.welvatec.web.preloan.TemporalEntity.RMSPCheckItem;
import ru.welvatec.web.preloan.TemporalEntity.SmevRequestSearchParameters;

public class SmevFNSRMSPListMB extends PbAbstractWebBeanWithTransport {
    
    /**
     * Server date captured once at construction; it is the default for both filter bounds and is
     * restored by changeDateImportant.
     */
    private Date dat;
    private Boolean editMode = false;
    private PbDocument selectedDoc;
    
    private SmevRequestSearchParameters filterParams;
    /**
     * Set from the page before the confirmation popup opens; getMsgBox and onConfirm handle only
     * "excButton", "incButton" and "delButton".
     */
    private String btnName;
    
    private List<SelectItem> listClientTypes;

    private RichPanelGroupLayout cntrFilterClientGroup;
    private RichPanelGroupLayout cntrViewGroup;
    private RichPopup controlPopUp;

    private PbTableModel<RMSPCheckItem> model;
    private PbService ejbService = (PbService) PbUtils.lookupEjb(PbService.class);
    private SmevConnector ejbSmevConnector = (SmevConnector) PbUtils.lookupEjb(SmevConnector.class);
    private RMSPLogic ejbRMSPLogic = (RMSPLogic) PbUtils.lookupEjb(RMSPLogic.class);

    public SmevFNSRMSPListMB() {
        super();
        dat = PbSystemData.getServerDate();
        filterParams = new SmevRequestSearchParameters(SmevReqType.FNS_RMSP, dat, dat, true, 
           null, null, null, null, null, null, null, null, null, null);
        // The filter must already be built here, because getData() queries with filterParams for
        // the model's initial rows.
        model = new PbTableModel("#{pageFlowScope.SmevFNSRMSPListMB.data}", getData(), null,
                  true, false);
    }

    public void initializer() {
    }

    public PbTableModel<RMSPCheckItem> getModel() {
        return model;
    }

    public List<RMSPCheckItem> getData(){
        return ejbRMSPLogic.obtainCheckItems(filterParams);
    }

    public void setFilterParams(SmevRequestSearchParameters filterParams) {
        this.filterParams = filterParams;
    }

    public SmevRequestSearchParameters getFilterParams() {
        return filterParams;
    }

    public Date getDat() {
        return dat;
    }

    public void setCntrFilterClientGroup(RichPanelGroupLayout cntrFilterClientGroup) {
        this.cntrFilterClientGroup = cntrFilterClientGroup;
    }

    public RichPanelGroupLayout getCntrFilterClientGroup() {
        return cntrFilterClientGroup;
    }

    // Смотрим мультимедию
    public void showMultimedia(ActionEvent actionEvent) {
        // The clicked component must carry a Long under the attribute "idsourceshow"; any other
        // type fails the cast.
        Long idDoc = (Long) actionEvent.getComponent().getAttributes().get("idsourceshow");
        PbMultimediaServlet.simpleMultimediaShow(idDoc, null, false);
    }

    /**
     * Sorts the SelectItem list in place by the order of a GlossElement built from each item's
     * Glossary entry, found by its Long value as of the given date. Each comparison performs two
     * glossary lookups.
     */
    public void codesSorterAdditionally(List items, final Date dat) {
        final Date datComparator;
        datComparator = dat;
        Collections.sort(items, new Comparator() {
            @Override public int compare(Object o1, Object o2) {
                Glossary g1 = ejbGloss.find((Long)((SelectItem) o1).getValue(), datComparator);
                Glossary g2 = ejbGloss.find((Long)((SelectItem) o2).getValue(), datComparator);
                GlossElement ge1 = new GlossElement(g1.getCode(), g1);
                GlossElement ge2 = new GlossElement(g2.getCode(), g2);
                return ge1.getOrder().compareTo(ge2.getOrder());
            }
        });
    }

    public void refreshList() {
        model.refresh();
    }

    public void refreshListListener(ActionEvent actionEvent) {
        refreshList();
    }

    /**
     * Returns the last millisecond of the current server day as a java.sql.Date, not a time on the
     * next day.
     */
    public Date getTomorrow() {
        return new Date(PbUtils.obtainLastMilliSecondOfDay(PbSystemData.getServerDate()).getTime());
    }

    /**
     * Checking the box resets both filter bounds to the construction date; unchecking it leaves
     * both bounds null.
     */
    public void changeDateImportant(ValueChangeEvent valueChangeEvent) {
        if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
            getFilterParams().setDate(dat);
            getFilterParams().setDate2(dat);
        } else {
            getFilterParams().setDate(null);
            getFilterParams().setDate2(null);
        }
    }

 
    public void reGetResponse(ActionEvent actionEvent) {
        try {
            // Resends by the id of the selected request document. If no single accessible request
            // is selected, the resulting exception is caught below and reported like any other
            // failure.
            ejbSmevConnector.reSendRequestDoc(getSelectedRequestItem().getId());
            refreshList();
            String msg = "Инициирован повторный запрос к СМЭВ-коннектору";
            JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, msg, msg));
            model.refresh();
        } catch (Exception ex) {
            // Shows the message of the underlying cause that obtainCause extracts, not the message
            // of the wrapper exception.
            String msg = PbUtils.obtainCause(ex).getMessage();
            JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка формирования запроса в СМЭВ", msg));
        }
    }

    /**
     * True only when exactly one row is selected and its request document is in state ERROR and
     * already has a MessageId. The user must also be an admin, or the document's DMQueueError flag
     * must be TRUE.
     */
    public Boolean getCanReGetResponse() {
        Boolean ret = false;
        PbDocument doc = getSelectedRequestItem();
        if (doc != null && getModel().getSelectedRowDataList().size() == 1) {
            // Loads the two fields onto the document before they are read below.
            ejbDoc.obtainFields(doc, new String[] { "MessageId", "DMQueueError" });
            if ("ERROR".equals(doc.getState().getCode()) && doc.obtainStringField("MessageId") != null &&
                (getIsAdmin() || Boolean.TRUE.equals(doc.obtainLogicalField("DMQueueError"))))
                ret = true;
        }
        return ret;
    }

    public PbDocument getSelectedItem() {
        // An empty table counts as no selection even if the model still reports selected rows.
        List<RMSPCheckItem> listSelected = getModel().getRowCount() == 0 ? 
          null : getModel().getSelectedRowDataList();
        if (listSelected != null && listSelected.size() == 1){
            PbDocument doc = listSelected.get(0).getDoc();
            // Reloads the check document without an access check, then applies the state-access
            // check here, so an inaccessible state gives null.
            PbDocument docSelected = ejbDoc.findNoAccessCheck(doc.getId(), Collections.emptyList());
            if (ejbDocType.hasStateAccess(docSelected.getStateId(),false))
                return docSelected;
            else
                return null;
        }
        else 
            return null;
    }

    public PbDocument getSelectedRequestItem() {
        List<RMSPCheckItem> listSelected = getModel().getRowCount() == 0 ? 
          null : getModel().getSelectedRowDataList();
        if (listSelected != null && listSelected.size() == 1){
            // Rows without a linked request document give null, which disables the request-based
            // actions.
            Long idReq = listSelected.get(0).getIdRequestDoc();
            PbDocument docReq;
            if (idReq != null) {
               docReq = ejbDoc.findNoAccessCheck(idReq, Collections.emptyList());
               if (ejbDocType.hasStateAccess(docReq.getStateId(),false))
                   return docReq;
            }
            return null;
        } else return null;
    }

    public Boolean getIsSelected() {
        return getSelectedItem() != null;
    }

    public void setCntrViewGroup(RichPanelGroupLayout cntrViewGroup) {
        this.cntrViewGroup = cntrViewGroup;
    }

    public RichPanelGroupLayout getCntrViewGroup() {
        return cntrViewGroup;
    }

    public Boolean getHasMultimedia() {
        // Loads the IdMultiMedia field of the selected request document; true only when that field
        // holds an id.
        return (getSelectedRequestItem() != null && ejbDoc.obtainFields(getSelectedRequestItem(), "IdMultiMedia").obtainMultiMediaIdField("IdMultiMedia") != null);
    }
    
    public void setEditMode(Boolean editMode) {
        this.editMode = editMode;
    }

    public Boolean getEditMode() {
        return editMode;
    }

    public void setSelectedDoc(PbDocument selectedDoc) {
        this.selectedDoc = selectedDoc;
    }

    public PbDocument getSelectedDoc() {
        return selectedDoc;
    }

    //==*** Обработка пакетных операций над выбранными в таблице заявками
    
    public void setControlPopUp(RichPopup controlPopUp) {
        this.controlPopUp = controlPopUp;
    }

    public RichPopup getControlPopUp() {
        return controlPopUp;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getBtnName() {
        return btnName;
    }
    
    public String getMsgBox() {
        String strInfo = "";
        // Joins every selected client's FIO with "; " after each one. For rows A and B this gives
        // "A; B; ".
        for(RMSPCheckItem item : getModel().getSelectedRowDataList()){
           strInfo += item.getClientFIO() + "; "; 
        }
        if (Objects.equals(btnName, "excButton")) {
            return "Подтвердите, что не требуется проводить проверку по клиентам: " + strInfo;
        } else 
        if (Objects.equals(btnName, "incButton")) {
            return "Подтвердите, что требуется проводить проверку по клиентам: " + strInfo;
        } else 
        if (Objects.equals(btnName, "delButton")) {
            return "Подтвердите удаление проверок по клиентам: " + strInfo;
        } else 
            return "Ошибка! Неучтенный код кнопки - '" + btnName + "'. Нажмите отмена!" ;       
    }
    
    public Boolean getCanCheckExclude() {
        return getCanChangeCheckExclude(true);
    }

    public Boolean getCanCheckInclude() {
        return getCanChangeCheckExclude(false);
    }
    
    // Все выбранные проверки должны относиться к клиентам, у которых признак исключения ещё не имеет нужного значения
    private Boolean getCanChangeCheckExclude(Boolean isExclude) {
        // An empty selection disables both buttons. A row whose check has no IdClient also
        // disables them.
        if (getModel().getRowCount() > 0 && getModel().getSelectedRowDataList() != null && 
              getModel().getSelectedRowDataList().size() > 0) {
            for (RMSPCheckItem item : getModel().getSelectedRowDataList()){
                PbDocument docCheck = item.getDoc();
                Long clientId = docCheck.obtainPbDocIdField("IdClient");
                if (clientId == null) // Пероверяем только клиентов
                    return false;
                // Loads only the ClientCheckExclude field of the client document.
                PbDocument client = ejbDoc.find(new String[] { "ClientCheckExclude" }, clientId);
                // A null flag counts as not excluded. Exclude therefore needs every client's flag
                // to be anything but TRUE, and include needs every flag to be TRUE.
                if (isExclude && Boolean.TRUE.equals(client.obtainLogicalField("ClientCheckExclude"))) // Клиент уже исключён из проверки
                    return false;
                else 
                if (!isExclude && !Boolean.TRUE.equals(client.obtainLogicalField("ClientCheckExclude"))) // Клиент уже включён в проверку
                    return false;
            }
            return true;
        }
        return false;
    }

    public Boolean getCanDelete() {
        if (getModel().getRowCount() > 0 && getModel().getSelectedRowDataList() != null && 
              getModel().getSelectedRowDataList().size() > 0) {
            // Looks up the DELETED state of document type "CheckRMSP" once. Every selected check's
            // current state must allow a workflow step into it.
            State stateDeleted = ejbDocType.findState(ejbDocType.find("CheckRMSP").getId(), "DELETED");
            for (RMSPCheckItem item : getModel().getSelectedRowDataList()){
                if (!ejbWorkFlow.hasStepAccess(item.getDoc().getState(), stateDeleted))
                    return false;
            }
            return true;
        }
        return false;
    }

    // Подтверждение выполнения операции
    public void onConfirm(DialogEvent dialogEvent) {
        // Any outcome other than OK leaves everything unchanged.
        if(dialogEvent.getOutcome() == DialogEvent.Outcome.ok){
            try {
                FacesMessage msg;
                if (Objects.equals(btnName, "excButton") || Objects.equals(btnName, "incButton")) {
                   List<MoveStatePars> parsLst = new ArrayList<>();
                   // TRUE for the exclude button and FALSE for the include button; the value is
                   // written to each client's ClientCheckExclude field.
                   Boolean checkValue = Objects.equals(btnName, "excButton");                   
                   for(RMSPCheckItem item : getModel().getSelectedRowDataList()){
                      PbDocument docCheck = item.getDoc();
                      Long clientId = docCheck.obtainPbDocIdField("IdClient");
                      if (clientId != null) {
                         PbDocument client = ejbDoc.find(clientId);
                         ejbDoc.putFieldValue(client,"ClientCheckExclude", checkValue);
                         // Pairs each client with its own current state code, so the workflow call
                         // does not move the client to a different state. Rows without a client
                         // are skipped, so the reported count covers only clients.
                         parsLst.add(new MoveStatePars(client, client.getState().getCode()));
                      }
                   }
                   // All selected documents go to the workflow service in a single call.
                   ejbWorkFlow.moveState(parsLst);
                   msg = new FacesMessage(FacesMessage.SEVERITY_INFO, 
                           "Изменения успешно применены", "Изменения успешно применены. Обработано документов: " + parsLst.size());
                } else 
                if (Objects.equals(btnName, "delButton")) {
                   List<MoveStatePars> parsLst = new ArrayList<>();
                   for(RMSPCheckItem item : getModel().getSelectedRowDataList()){
                      PbDocument docCheck = item.getDoc();
                      parsLst.add(new MoveStatePars(docCheck, "DELETED"));
                   }
                   ejbWorkFlow.moveState(parsLst);
                   msg = new FacesMessage(FacesMessage.SEVERITY_INFO, 
                           "Удаление документов", "Удаление документов. Обработано документов: " + parsLst.size());
                } else 
                   throw new WrongParametersException("Ошибка! Неучтенный код кнопки - '" + btnName);
                // The table is reloaded and a message shown only after the workflow call has
                // returned.
                model.refresh();
                JSFUtils.addMessage(null, msg);
            } catch(Exception ex) {
                if (getControlPopUp() != null)
                    getControlPopUp().cancel();
                JSFUtils.logError(ex);
            }
        }        
    }    
    
    public void setListClientTypes(List<SelectItem> listClientTypes) {
        this.listClientTypes = listClientTypes;
    }

    public List<SelectItem> getListClientTypes() {
        // Built lazily once with two options: the legal entity code and the client code labelled
        // as individual entrepreneur.
        if (listClientTypes == null){
            listClientTypes = new ArrayList<>();
            listClientTypes.add(new SelectItem(PreloanConfig.DOC_CODE_JUDICAL_ENTITY, "Юридическое лицо"));
            listClientTypes.add(new SelectItem(PreloanConfig.DOC_CODE_CLIENT, "Индивидуальный предприниматель"));
        }
        return listClientTypes;
    }

}
