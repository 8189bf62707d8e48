package ru.welvatec.backing.preloan.schema01;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelTabbed;
import oracle.adf.view.rich.component.rich.layout.RichShowDetailItem;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.myfaces.trinidad.component.UIXGroup;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDoc.PbDocumentMergeType;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.SortSelectItemsByVisibleValue;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.TemporalEntity.CoApplicant;
import ru.welvatec.preloan.schema1.DataCtrl.Application01BrowseEJB;
import ru.welvatec.preloan.schema1.TemporalEntity.ElcItem;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.preloan.TemporalEntity.CheckItem;

/**
 * Backing bean for editing a preloan application.
 */
public class ApplicationEditMB extends PbAbstractWebBeanWithTransport {
    protected preloanGeneralLogic ejbLogic = (preloanGeneralLogic) PbTransportUtils.getEjb(preloanGeneralLogic.class);
    protected Application01BrowseEJB ejbBrowse = (Application01BrowseEJB) PbTransportUtils.getEjb(Application01BrowseEJB.class);
    protected PbDocumentTypeController ejbDocType = (PbDocumentTypeController) PbTransportUtils.getEjb(PbDocumentTypeController.class);
    protected PbDocument application;
    private ComponentReference<RichTable> cntrTableElc;
    private ComponentReference<RichPanelGroupLayout> cntrPanelEditElc;
    private ComponentReference<RichPanelGroupLayout> cntrPanelVneshnElc;
    private ComponentReference<RichPanelGroupLayout> cntrPanelForTableElc;
    private PbDocument editItemElc;
    private Boolean readOnlyModeElc;
    private List<ElcItem> elcList;
    private PbDocumentType docTypeElc;
    protected List<CheckItem> checkList;
    private RichPanelGroupLayout cntPanelVneshnChecks;
    private RichPanelGroupLayout cntrPanelEditChecks;
    private RichPanelGroupLayout cntrBKI;
    private RichPanelGroupLayout cntrCronos;
    private RichPanelGroupLayout cntrSB;
    private RichPanelGroupLayout cntrPhones;
    private RichPanelGroupLayout cntrLegal;
    private RichPopup cntrPopDel;
    protected RichPopup cntrPopAdd;
    protected ComponentReference<RichPanelTabbed> cntrTopPanel;
    protected UIXGroup cntrButtons;
    protected Long newCoappId;
    protected Boolean firstTimeUseSetter;
    
    protected RichInputText snilsComp;
    protected Map<String, Object> addClientNewValues = new HashMap<>();
           
    /**
     * Runs only for the OK outcome; every outcome except a SNILS validation error ends in
     * clearAddClientVars.
     */
    public void listenAddClient(DialogEvent dialogEvent) {
        if (dialogEvent.getOutcome()==DialogEvent.Outcome.ok) {
          try {
             String[] err = ejbValidators.validateClientSnilsPFR((String)addClientNewValues.get("Snils"), (String)addClientNewValues.get("FamilyName"),
                                         (String)addClientNewValues.get("GivenName"), (String)addClientNewValues.get("Patronic"), null, null);
             // A non-null err[0] marks a failed check and err[1] is shown against the SNILS field.
             // The early return skips clearAddClientVars, so the entered values are kept.
             if (err[0] != null) {
                 FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "", err[1]);
                 ru.welvatec.JSFUtils.addMessage(snilsComp.getClientId(), msg);
                 return; 
             }    
             
             // The chosen status goes both into the field map and to addDefaultClientFields. The
             // client is created under the application with the application's date, then moved to
             // CREATED.
             addClientNewValues.put("Status", getAddStatus());
             addDefaultClientFields(addClientNewValues, getAddStatus());
             PbDocument client = ejbDoc.initiate(PreloanConfig.DOC_CODE_CLIENT, application.getId(), addClientNewValues, application.getDat()); 
             client = ejbWorkFlow.moveState(client, "CREATED", null);
        
             // Arms the two-step tab opening handled in setCntrTopPanel.
             newCoappId =client.getId();
             firstTimeUseSetter = true;
             refreshTabs();
             AdfFacesContext.getCurrentInstance().addPartialTarget(cntrButtons);
             FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO,"Добавлен клиент","Добавлен "+ejbUtility.obtainFIO(client));
             JSFUtils.addMessage(msg);
          }
          catch (Exception ex) {
              // On failure the add popup is closed from the server side.
              JSFUtils.logError("Ошибка при добавлении","Ошибка при добавлении", ex);
              cntrPopAdd.cancel();
          }
        }
        clearAddClientVars();
    }        
    
    /**
     * Tab ids follow "sdi" + client id, so client 42 needs a tab with id "sdi42". Every child of
     * the tabbed panel must be a RichShowDetailItem or the cast fails. If no tab is disclosed, tab
     * 0 is closed; if several are, the last one is. newCoappId is cleared even when no matching
     * tab exists, so the attempt is not repeated.
     */
    protected void discloseNewCoapp(Long coappId) {
        List<UIComponent> topTabUICs = getCntrTopPanel().getChildren();
        List<RichShowDetailItem> topTabs = new ArrayList<>();
        List<String> topTabIds = new ArrayList<>();
        Integer indexNow = 0; 
        for (UIComponent topTabUIC:topTabUICs) {
             topTabs.add((RichShowDetailItem)topTabUIC);                    
             topTabIds.add(((RichShowDetailItem)topTabUIC).getId());                    
             if (topTabs.get(topTabs.size()-1).isDisclosed()) {
                 indexNow = topTabs.size()-1;     
             }
        }
        if (topTabIds.contains("sdi"+coappId)) {
            Integer index = topTabIds.indexOf("sdi"+coappId);                
            topTabs.get(indexNow).setDisclosed(false);
            topTabs.get(index).setDisclosed(true);                    
            refreshTabs();
        }       
        newCoappId = null;
    }
    

    protected Long idClientForDelete;
    protected List<SelectItem> selectItems;

    public void setIdClientForDelete(Long idClientForDelete) {
        this.idClientForDelete = idClientForDelete;
    }

    public Long getIdClientForDelete() {
        return idClientForDelete;
    }

    /**
     * Built once and cached. Labels are client names and values are document ids, sorted by label.
     * Later co-applicant changes are not reflected while the cache is set.
     */
    public List<SelectItem> getSelectItems() {
        if (selectItems == null) {
            formArrayClinetsForDelete();
        }
        return selectItems;
    }

    
    protected void formArrayClinetsForDelete() {
        selectItems = new ArrayList<>();
        for (CoApplicant coApplicant:getCoApplicants()) {
            SelectItem selectItem = new SelectItem();
            PbDocument doc = coApplicant.getDoc();
            selectItem.setLabel(ejbUtility.obtainFIO(doc));
            selectItem.setValue(doc.getId());
            selectItems.add(selectItem);
        }
        Collections.sort(selectItems, new SortSelectItemsByVisibleValue());
    }

    public void setCntrPopDel(RichPopup cntrPopDel) {
        this.cntrPopDel = cntrPopDel;
    }

    public RichPopup getCntrPopDel() {
        return cntrPopDel;
    }



    protected Long addStatus;

    public void setAddStatus(Long addStatus) {
        this.addStatus = addStatus;
    }

    public Long getAddStatus() {
        return addStatus;
    }

    /**
     * Drops the glossary entry with code "0Zaem" from the offered statuses. Items are expected to
     * be Glossary entries with a non-null code.
     */
    public void filterStatus(List items, java.sql.Date dat, String pbFilterParameter) {
        Iterator<Glossary> itr = items.iterator();
        while (itr.hasNext()) {
            Glossary item = itr.next();
            if (item.getCode().equals("0Zaem"))
                itr.remove();
        }
    }

    public void setCntrPopAdd(RichPopup cntrPopAdd) {
        this.cntrPopAdd = cntrPopAdd;
    }

    public RichPopup getCntrPopAdd() {
        return cntrPopAdd;
    }

    /**
     * Called on each binding pass. Only the first panel is wrapped; later instances are ignored.
     * After listenAddClient sets newCoappId with firstTimeUseSetter true, the first call only
     * clears the flag. The next call with newCoappId still set opens that co-applicant's tab.
     */
    public void setCntrTopPanel(RichPanelTabbed cntrTopPanel) {
        if (this.cntrTopPanel == null)
            this.cntrTopPanel = ComponentReference.newUIComponentReference(cntrTopPanel);
        if (newCoappId != null ) {
            if (firstTimeUseSetter) {
                firstTimeUseSetter = false;
            }
            else 
                discloseNewCoapp(newCoappId);
        }
    }

    public RichPanelTabbed getCntrTopPanel() {
        return cntrTopPanel == null ? null : cntrTopPanel.getComponent();
    }
    
    /**
     * A null result or a null err[0] means the name is valid. Otherwise err[0] is the summary and
     * err[1] the detail.
     */
    public void validateName(FacesContext facesContext, UIComponent uIComponent, Object object){
        String label = ((RichInputText)uIComponent).getLabel();
        String[] err = ejbValidators.validateName((String)object, label);
        if (err == null)
            return;
        if (err[0] == null)
            return;
        
        throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1])); 
    }
    
    /**
     * Same contract as validateName, except the result array itself must not be null.
     */
    public void validateSnils(FacesContext facesContext, UIComponent uIComponent, Object object){
        String label = ((RichInputText)uIComponent).getLabel();
        String[] err = ejbValidators.validateSnils((String)object, label);
        if (err[0] != null)
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1])); 
    }

    public void setCntrButtons(UIXGroup cntrButtons) {
        this.cntrButtons = cntrButtons;
    }

    public UIXGroup getCntrButtons() {
        return cntrButtons;
    }
    
    /**
     * Saves the ELC document being edited and returns the view to the table. With confirm it moves
     * to the finished state from ejbLogic. A document without an id goes to CREATED. Otherwise it
     * moves to its own current state, which stores the fields without a transition. Any Throwable
     * is only logged, so on failure the editor panel stays visible.
     */
    private void saveElc(Boolean confirm) {
        try {

            String stateToCode;
                if (confirm)
                    stateToCode = ejbLogic.obtainStateFinishedElc();
                else if (getEditItemElc().getId() == null)
                    stateToCode = "CREATED";
                else stateToCode = getEditItemElc().getState().getCode();
                ejbWorkFlow.moveState(getEditItemElc(), stateToCode, application);
            // Reloads the application without an access check. If the user may no longer see its
            // new state, or the ELC save changed the application's state, the page navigates back
            // instead of merging.
            PbDocument newApp = ejbDoc.findNoAccessCheck(new String[0], application.getId());    
            if (!ejbDocType.hasStateAccess(newApp.getStateId()) ||
                !application.getStateId().equals(newApp.getStateId())) {
                JSFUtils.setELValue("#{pageFlowScope.pbTabsActionName}", "back");
                JSFUtils.handleNavigation("action");
            } else {
            newApp = ejbDoc.obtainFields(newApp);

                application.merge(newApp, PbDocumentMergeType.OverwriteChanges);
            refreshElcList();
            getCntrPanelEditElc().setRendered(false);
            getCntrPanelForTableElc().setRendered(true);
            AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrPanelVneshnElc());
            }
        } catch (Throwable e) {
            JSFUtils.logError(e);
        }
    }

    
    public void doSaveElc(ActionEvent actionEvent) {
        saveElc(false);
    }

    public void doConfirmElc(ActionEvent actionEvent) {
        saveElc(true);
    }

    public void doCancelElc(ActionEvent actionEvent) {
        setEditItemElc(null);
        getCntrPanelEditElc().setRendered(false);
        getCntrPanelForTableElc().setRendered(true);
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrPanelVneshnElc());
    }

    public void editElc(ActionEvent actionEvent) {
        editOrViewElc(true);
    }

    public void viewElc(ActionEvent actionEvent) {
        editOrViewElc(false);
    }
    
    /**
     * Loads the selected ELC. In view mode the same editor panel is shown, with readOnlyModeElc
     * set to true.
     */
    private void editOrViewElc(boolean edit) {
        setReadOnlyModeElc(!edit);
        setEditItemElc(ejbDoc.find(getSelectedElcId()));
        getCntrPanelEditElc().setRendered(true);
        getCntrPanelForTableElc().setRendered(false);
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrPanelVneshnElc());
    }
    
    /**
     * Moves the selected ELC straight to the finished state without opening the editor, then
     * redraws only the table panel.
     */
    public void doFinishElc(ActionEvent actionEvent) {
            try {
                setEditItemElc(ejbDoc.find(getSelectedElcId()));
                ejbWorkFlow.moveState(getEditItemElc(), ejbLogic.obtainStateFinishedElc(), null);
                refreshElcList();
                getCntrPanelEditElc().setRendered(false);
                getCntrPanelForTableElc().setRendered(true);
                AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrPanelForTableElc());
            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при обработке", "При обработке документа возникла ошибка: ", ex);
            }
    }
    
    public Boolean getCanEditElc() {
        return testCanMoveElc(null);
    }
    
    /**
     * False when the list is empty, the table is not bound yet, or no row is selected. True only
     * if selected row data exists.
     */
    public Boolean getIsSelectedElc() {
        if (getElcList().size() == 0)
            return false;
        if (getCntrTableElc() == null)
            return false;
        RowKeySet rowKeySet = getCntrTableElc().getSelectedRowKeys();
        if (rowKeySet == null)
            return false;
        if (rowKeySet.size() < 1)
            return false;
        return getCntrTableElc().getSelectedRowData() != null;
    }
     
    /**
     * Checks the move from the current state to the finished ELC state; false if the document is
     * already there.
     */
    public Boolean getCanFinishElc() {
        return testCanMoveElc(ejbDocType.findState(getDocTypeElc().getId(), ejbLogic.obtainStateFinishedElc()));
    }
    
    /**
     * With a null state, checks step access from the current state to itself, meaning the document
     * may be edited in place. With a target equal to the current state, returns false. Either way
     * the current user must match the document's "Responsible" field.
     */
    protected Boolean testCanMoveElc(State state) {
        if (!getIsSelectedElc())
            return false;
        PbDocument doc = ejbDoc.find(getSelectedElcId(), null);
        if (state == null)
            state = doc.getState();
        else if (doc.getState().equals(state))
            return false;
        if (!ejbMainSingleton.obtainCurrentUserId().equals((Long) doc.obtainFieldValue("Responsible")))
             return false;
        return ejbWorkFlow.hasStepAccess(doc.getState(), state);
    }
    
    /**
     * Loaded lazily. After that, only refreshElcList replaces the list.
     */
    public List<ElcItem> getElcList() {
        if (elcList == null)
            refreshElcList();
        return elcList;
    }
    
    public List<CheckItem> getChecksList() {
        if (checkList == null)
            refreshCheckList();
        return checkList;
    }
        
    private void refreshElcList() {
        elcList = ejbBrowse.listElc(application);
    }
    
    /**
     * Reloads checks from ejbBrowse and sorts them with compareByStateAndType.
     */
    protected void refreshCheckList() {
        checkList = ejbBrowse.listChecks(application);
        Collections.sort(checkList, new Comparator<CheckItem>() {
            @Override
            public int compare(CheckItem o1, CheckItem o2) {
                return compareByStateAndType(o1, o2);
            }
        });
    }
    
    /**
     * Orders checks by state rank: ESTIMATED 0, PROCESSED 1, CREATED 2, FINISHED 3, OUTDATED 4,
     * DELETED 5, any other code 99 (last). Ties are ordered by document type name. For example,
     * PROCESSED (1) before CREATED (2) gives a negative result whatever the types. Each call does
     * four lookups through ejbDocType.
     */
    protected int compareByStateAndType (CheckItem o1, CheckItem o2) {
        int ret;
        String docTypeName[] = new String [] {ejbDocType.find(o1.getTypD()).getVisibleValue(),ejbDocType.find(o2.getTypD()).getVisibleValue()};
        String state[] = new String [] {ejbDocType.findState(o1.getStateId()).getCode(),ejbDocType.findState(o2.getStateId()).getCode()};
        Integer prior[] = new Integer[2];
        for (int i=0; i<=1; i++) {
            switch (state[i]) {
                case "ESTIMATED":
                    prior[i] = 0;
                    break;
                case "PROCESSED":
                    prior[i] = 1;
                    break;
                case "CREATED":
                    prior[i] = 2;
                    break;
                case "FINISHED":
                    prior[i] = 3;
                    break;
                case "OUTDATED":
                    prior[i] = 4;
                    break;
                case "DELETED":
                    prior[i] = 5;
                    break;
                default:
                    prior[i] = 99;
            }
        }
        ret = prior[0].compareTo(prior[1]);
        if (ret != 0) {
            return ret;
        }
        return docTypeName[0].compareTo(docTypeName[1]);
    }
    
    /**
     * Returns null when nothing is selected. Otherwise the selected row must be an ElcItem.
     */
    public Long getSelectedElcId() {
        if (!getIsSelectedElc())
            return null;
        Object selectedRowData=getCntrTableElc().getSelectedRowData();
        return ((ElcItem)selectedRowData).getId();
    }
    
    public void listenSelectElc(SelectionEvent selectionEvent) {
    }
    
    /**
     * Only the first bound table is kept. The ComponentReference stores a reference rather than
     * the component instance itself.
     */
    public void setCntrTableElc(RichTable cntrTableElc) {
        if (this.cntrTableElc == null)
            this.cntrTableElc = ComponentReference.newUIComponentReference(cntrTableElc);
    }

    public RichTable getCntrTableElc() {
        return cntrTableElc == null ? null : cntrTableElc.getComponent();
    }

    public void setCntrPanelEditElc(RichPanelGroupLayout cntrPanelEditElc) {
        if (this.cntrPanelEditElc == null)
            this.cntrPanelEditElc = ComponentReference.newUIComponentReference(cntrPanelEditElc);
    }

    public RichPanelGroupLayout getCntrPanelEditElc() {
        return cntrPanelEditElc == null ? null : cntrPanelEditElc.getComponent();
    }

    public void setCntrPanelVneshnElc(RichPanelGroupLayout cntrPanelVneshnElc) {
        if (this.cntrPanelVneshnElc == null)
            this.cntrPanelVneshnElc = ComponentReference.newUIComponentReference(cntrPanelVneshnElc);
    }

    public RichPanelGroupLayout getCntrPanelVneshnElc() {
        return cntrPanelVneshnElc == null ? null : cntrPanelVneshnElc.getComponent();
    }
    
    public void setCntrPanelForTableElc(RichPanelGroupLayout cntrPanelForTableElc) {
        if (this.cntrPanelForTableElc == null)
            this.cntrPanelForTableElc = ComponentReference.newUIComponentReference(cntrPanelForTableElc);
    }

    public RichPanelGroupLayout getCntrPanelForTableElc() {
        return cntrPanelForTableElc == null ? null : cntrPanelForTableElc.getComponent();
    }
    
    public void setEditItemElc(PbDocument editItemElc) {
        this.editItemElc = editItemElc;
    } 
    
    /**
     * A null item is replaced by a fresh, unsaved ELC document under the application. So after
     * doCancelElc the next access starts a new document whose null id makes saveElc use CREATED.
     */
    public PbDocument getEditItemElc() {
        if (editItemElc == null)
            editItemElc = ejbDoc.initiate(PreloanConfig.DOC_CODE_ELC, application.getId(), null, application.getDat());
        return editItemElc;
    }
    
    public void setReadOnlyModeElc(Boolean value) {
        readOnlyModeElc = value;
    }
    
    public Boolean getReadOnlyModeElc() {
        return readOnlyModeElc;
    }
    
    public PbDocumentType getDocTypeElc(){
        if (docTypeElc == null)
            docTypeElc = ejbDocType.find(PreloanConfig.DOC_CODE_ELC);
        return docTypeElc;
    }
 
    
  /* Checks */
    
    public void setCntPanelVneshnChecks(RichPanelGroupLayout cntPanelVneshnChecks) {
        this.cntPanelVneshnChecks = cntPanelVneshnChecks;
    }

    public RichPanelGroupLayout getCntPanelVneshnChecks() {
        return cntPanelVneshnChecks;
    }
    
    public void setCntrPanelEditChecks(RichPanelGroupLayout cntrPanelEditChecks) {
        this.cntrPanelEditChecks = cntrPanelEditChecks;
    }

    public RichPanelGroupLayout getCntrPanelEditChecks() {
        return cntrPanelEditChecks;
    } 
    
    public void setCntrBKI(RichPanelGroupLayout cntrBKI) {
        this.cntrBKI = cntrBKI;
    }

    public RichPanelGroupLayout getCntrBKI() {
        return cntrBKI;
    }
    
    public void setCntrCronos(RichPanelGroupLayout cntrCronos) {
        this.cntrCronos = cntrCronos;
    }

    public RichPanelGroupLayout getCntrCronos() {
        return cntrCronos;
    }   
    
    public void setCntrSB(RichPanelGroupLayout cntrSB) {
        this.cntrSB = cntrSB;
    }

    public RichPanelGroupLayout getCntrSB() {
        return cntrSB;
    }  
    
    public void setCntrLegal(RichPanelGroupLayout cntrLegal) {
        this.cntrLegal = cntrLegal;
    }

    public RichPanelGroupLayout getCntrLegal() {
        return cntrLegal;
    } 
    
    public void setCntrPhones(RichPanelGroupLayout cntrPhones) {
        this.cntrPhones = cntrPhones;
    }

    public RichPanelGroupLayout getCntrPhones() {
        return cntrPhones;
    }    
    
}
