/*
 * Backs a composite that lists and edits the credits of a juridical borrower inside a parent
 * preloan document, together with each credit's main-debtor connector and its guarantor
 * connectors. Per-component state lives in the map returned by getTransportThisObject: the
 * guarantor list, its table model, the connector maps, the adding flag, the edited connectors and
 * the property bean. The instance fields only memoise that state within one bean instance. Opening
 * a credit through editOld, viewOld or addNew rebuilds the guarantor list. Guarantors are added
 * through addNewGuarantor then doAddGuarantor (or abandoned with doCancelGuarantor) and removed
 * through the confirmation dialog handled by onConfirm, while doSaveNoExit persists the credit
 * with its main-debtor connector.
 */
package ru.welvatec.backing.preloan.schema04;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.el.ELContext;
import javax.el.MethodExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;

import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.nav.RichButton;
import oracle.adf.view.rich.component.rich.output.RichPanelCollection;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;
import oracle.adf.view.rich.util.ResetUtils;

import org.apache.myfaces.trinidad.event.SelectionEvent;

import ru.welvatec.GlossaryController;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.backing.general.PbCompositeUtils;
import ru.welvatec.compositebacking.CompositeMB;
import ru.welvatec.compositeitem.ItemParent;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.general.Utility;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.schema1.DataCtrl.Application01BrowseEJB;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.preloan.TemporalEntity.JudicalAppCreditItem;
import ru.welvatec.web.preloan.backing.PlMBSupport01;

public class JudicalAppCredits04MB extends CompositeMB {
    public static final String EL_BEAN_NAME = "JudicalAppCredits04MB";

    /**
     * Service handles are looked up once per bean instance through PbTransportUtils.getEjb and
     * reused by every method below.
     */
    private Application01BrowseEJB ejbApplication01 = (Application01BrowseEJB)PbTransportUtils.getEjb(Application01BrowseEJB.class);
    private GlossaryController ejbGloss = (GlossaryController)PbTransportUtils.getEjb(GlossaryController.class);
    private Utility ejbUtility = (Utility)PbTransportUtils.getEjb(Utility.class);
    private preloanGeneralLogic ejbLogic = (preloanGeneralLogic)PbTransportUtils.getEjb(preloanGeneralLogic.class);
    private PlMBSupport01 ejbSupport = (PlMBSupport01)PbTransportUtils.getEjb(PlMBSupport01.class);
    private PbMainSingleton ejbMainSingleton = (PbMainSingleton)PbTransportUtils.getEjb(PbMainSingleton.class);

    private RichPanelGroupLayout cntrPanelGuarantorAttach;
    private RichPanelCollection cntrPanelGuarantorTable;
    /**
     * Memo of the list stored under "guarantorsList" in the transport map; clearGuarantorsList
     * nulls both, so the next getGuarantorsList queries again.
     */
    private List<GuarantorItem> guarantorsList;
    /**
     * Both flags cache only the access checks, computed on first use per bean instance; the
     * remaining conditions in their getters are re-evaluated on every call.
     */
    private Boolean canAddGuarantor;
    private Boolean canDeleteGuarantor;
    /**
     * EL path handed to PbTableModel so the model can read the current guarantor list back through
     * getGuarantorsList.
     */
    private String guarantorObtainData = "#{backingBeanScope." + JudicalAppCredits04MB.EL_BEAN_NAME + ".guarantorsList}";
    // ключ - id PbDocumentay ClientConnector, значение - id поручителя (Client physical of juridical)
    private Map<Long, Long> guarantorConnToGuarantorIdMap;
    // ключ - id PbDocumentay ClientConnector, значение сам PbDocument
    private Map<Long, PbDocument> guarantorConnMap;

    private RichButton btnSave;

    public JudicalAppCredits04MB() {
        // The superclass gets the document code, the item name, the EL path of its list, the
        // default state "ACTIVE" and button-to-state pairs; onConfirm turns delButton into DELETED
        // and finishButton into FINISHED through obtainTargetState.
        super("PrelCredit04", "applicationDoc", "#{backingBeanScope." + JudicalAppCredits04MB.EL_BEAN_NAME + ".docsList}", "ACTIVE", 
            new String[][]{{"delButton", "DELETED"}, {"finishButton", "FINISHED"}});
    }

    /**
     * Supplies the superclass's credits table with the credits belonging to parentDoc.
     */
    protected List<JudicalAppCreditItem> obtainDocsList() {
        return ejbApplication01.listJudicalAppCredits(parentDoc);
    }

    /**
     * For delButton the id is a credit and its OrderNumber is quoted; for delGuarButton the id is
     * a connector id, turned into a client id through guarantorConnToGuarantorIdMap, which
     * obtainGuarantorsList must already have filled; any other button gets null.
     */
    protected String obtainConfirmMsg(Long id, String btnName) {
        if ("delButton".equals(btnName)) {
            return "Подтвердите удаление договора № " + (String)ejbDoc.find(id).obtainFieldValue("OrderNumber");
        } else if ("delGuarButton".equals(btnName)) {
            return "Подтвердите удаление поручителя " + ejbUtility.obtainFIOshort(getGuarantorConnToGuarantorIdMap().get(id));
        }
        return null;
    }

    /**
     * Returns null while no component is bound, otherwise the model cached under "GuarantorModel",
     * building it on first use.
     */
    public PbTableModel<? extends ItemParent> getGuarantorsListModel() {
        if (getComp() == null)
            return null;
        if (getTransportThisObject().get("GuarantorModel") == null)
            refreshGuarantorListModel();
        return (PbTableModel)getTransportThisObject().get("GuarantorModel");
    }

    /**
     * The model records the selection first, so afterSelectGuarantor reads the newly chosen row.
     */
    public void listenSelectGuarantor(SelectionEvent selectionEvent) {
        getGuarantorsListModel().onSelect(selectionEvent);
        afterSelectGuarantor();
    }

    /**
     * Row ids are connector ids, so the connector comes from guarantorConnMap; with no selected
     * row the edited guarantor connector is left as it was.
     */
    private void afterSelectGuarantor() {
        GuarantorItem item = (GuarantorItem)getGuarantorsListModel().getSelectedRowData();
        Long idConn = item == null ? null : item.getId();
        if (idConn != null)
            setEditItemGuarantorConnector(getGuarantorConnMap().get(idConn));
    }

    /**
     * The first call creates the model over the current list, later calls refresh the existing
     * one. If the list is not loaded yet, evaluating getGuarantorsList re-enters this method
     * through refreshGuarantorsList and stores a model there, which the outer put then replaces.
     */
    protected void refreshGuarantorListModel() {
        PbTableModel model = (PbTableModel)getTransportThisObject().get("GuarantorModel");
        if (model == null)
            getTransportThisObject().put("GuarantorModel", new PbTableModel(guarantorObtainData, getGuarantorsList()));
        else
            model.refresh();
    }

    /**
     * Looks first at the field, then at the transport map, and only queries when both are empty.
     */
    public List<GuarantorItem> getGuarantorsList() {
        if (guarantorsList == null) {
            guarantorsList = (List)getTransportThisObject().get("guarantorsList");
            if (guarantorsList == null)
                refreshGuarantorsList();
        }
        return guarantorsList;
    }
    
    /**
     * The field and the map entry are set before the model refresh, so the model reads the new
     * list through its EL path.
     */
    protected void refreshGuarantorsList() {
        guarantorsList = obtainGuarantorsList();
        getTransportThisObject().put("guarantorsList", guarantorsList);
        refreshGuarantorListModel();
    }

    /**
     * Only the list is dropped; the connector maps keep their entries, and obtainGuarantorsList
     * overwrites those for connectors it finds again.
     */
    private void clearGuarantorsList() {
        guarantorsList = null;
        getTransportThisObject().put("guarantorsList", null);
    }

    /**
     * Returns an empty list when no credit is selected or a new one is being added. For each
     * guarantor client id of the selected credit, it looks for a connector under parentDoc in the
     * parent's current state with the guarantor status. Ids with no such connector are skipped.
     * Each row carries the connector id and the client's short name.
     */
    protected List<GuarantorItem> obtainGuarantorsList() {
        List<GuarantorItem> ret = new ArrayList<GuarantorItem>();
        if (getSelectedItem() != null && !getAddingNew()) {
            // Connectors store the id of glossary entry "2Poruchitel" from ZAYAVSTAT in Status, so
            // that id is the filter value.
            Long poruchStatusId = ejbGloss.find("ZAYAVSTAT", "2Poruchitel").getId();                
            for (Long clientId : ((JudicalAppCreditItem)getSelectedItem()).getGuarantorIds()) {
                if (clientId != null) {
                    PbDocument conn = ejbDoc.find("PrelCreditClientConnector").where().field("IdClientJudical").eq(clientId).and().field("Status").eq(poruchStatusId).
                        and().parent().eq(parentDoc.getId()).and().state().eq(parentDoc.getState().getCode()).getFirst();
                    // A client not found through IdClientJudical is looked up through IdClient,
                    // the field changeGuarantor fills for non-juridical clients.
                    if (conn == null)
                        conn = ejbDoc.find("PrelCreditClientConnector").where().field("IdClient").eq(clientId).and().field("Status").eq(poruchStatusId).
                            and().parent().eq(parentDoc.getId()).and().state().eq(parentDoc.getState().getCode()).getFirst();
                    if (conn == null)
                        continue;
                    // именно для тех, которые найдены и попали в итоге в ret полезны нижние переменные
                    getGuarantorConnToGuarantorIdMap().put(conn.getId(), clientId);
                    getGuarantorConnMap().put(conn.getId(), conn);
                    ret.add(new GuarantorItem(conn.getId(), ejbUtility.obtainFIOshort(clientId)));
                }
            }
        }
        return ret;
    }
    
    /**
     * The id and button name are read from pageFlowScope, where they were set before the dialog
     * opened; any outcome other than ok does nothing.
     */
    public void onConfirm(DialogEvent dialogEvent) {
        Long id = (Long)JSFUtils.getELValue("#{pageFlowScope.idForDeleteGlobal}", Long.class);
        String btnName = (String)JSFUtils.getELValue("#{pageFlowScope.btnName}", String.class);
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            try {
                if ("delGuarButton".equals(btnName)) { 
                    // If the connector is not in the map, it is loaded by id so the deletion still
                    // proceeds.
                    PbDocument connToRemove = getGuarantorConnMap().get(id);
                    if (connToRemove == null)
                        connToRemove = ejbDoc.find(id);
                    // The connector is moved to DELETED and becomes the edited guarantor
                    // connector; its client id is then removed from the credit item so the rebuilt
                    // list leaves it out.
                    setEditItemGuarantorConnector(ejbWorkFlow.moveState(connToRemove, "DELETED", null));
                    ((JudicalAppCreditItem)getSelectedItem()).getGuarantorIds().remove(getGuarantorConnToGuarantorIdMap().get(id));
                    // Clearing before refreshing forces a fresh query instead of reusing the
                    // cached list.
                    clearGuarantorsList();
                    refreshGuarantorsList();
                    AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelGuarantorTable);
                } else {
                    // With btnNamesStateCodes holding delButton and finishButton, an unknown name
                    // "x" yields "...: delButton, finishButton. Передано x", thrown as
                    // WrongParametersException and reported by the catch below.
                    String targetCode = obtainTargetState(btnName);
                    if (targetCode == null) {
                        String strErr = "Значение btnName может быть только одно из";
                        boolean was = false;
                        for (int i = 0; i < btnNamesStateCodes.length; i++) {
                            if (was) {
                                strErr = strErr + ", " + btnNamesStateCodes[i][0];
                            } else  { 
                                strErr = strErr + ": " + btnNamesStateCodes[i][0];
                                was = true;
                            }
                        }
                        strErr = strErr + ". Передано " + btnName;
                        throw new WrongParametersException(strErr);
                    }
                    // After the state change the container is told that the document changed.
                    move(id, targetCode);
                    doOnDocChange();
                }
                // (the card's callback drops the component's cached list, and with it the table the list knew)
                if (getDocsListModel().getTableComp() != null)
                    AdfFacesContext.getCurrentInstance().addPartialTarget(getDocsListModel().getTableComp());
            } catch (Exception ex) {
                // Every failure in either branch is reported through workAroundErr with the popup
                // rather than propagated.
                PbCompositeUtils.workAroundErr(ex, "JudicalAppCredits04MB", id, controlPopUp, "onConfirm");
            }
        }
    }

    // можно добавлять, если документ-родитель в начальном состояні или в стадии исправления  
    protected Boolean checkParentState() {
        // Only parent states CREATED and CORRECT pass; this gates credit add and edit as well as
        // guarantor add and delete.
        return(parentDoc.getState().getCode().equals("CREATED") ||
                parentDoc.getState().getCode().equals("CORRECT"));
    }

    @Override
    public Boolean getCanAdd() {
        return super.getCanAdd() && checkParentState();
    }

    @Override
    public Boolean getCanEdit() {
        return super.getCanEdit() && checkParentState();
    }

    // фильтр контрагентов (юр. лица)
    public void contragentFilter(List list, Date date, PbDocFilterParameters pbDocFilterParameters, Object object) {
        // The list is always replaced by the composite's debtorsList attribute (with the edited
        // credit's own borrower), and then everything except juridical entities is dropped.
        list.clear();
        list.addAll((Collection)JSFUtils.getELValue("#{attrs.debtorsList}", List.class));
        // A saved credit edited or viewed offers its own borrower too, whom debtorsList leaves out
        // as borrowing a credit already.
        Long mainClientConnId = (getSelectedItem() == null || getAddingNew()) ? null :
            ((JudicalAppCreditItem)getSelectedItem()).getMainClientConnId();
        // Credit to connector id, connector to its IdClientJudical, then that id to the client
        // document itself.
        Long mainClientId = mainClientConnId == null ? null : (Long)ejbDoc.find(mainClientConnId).obtainFieldValue("IdClientJudical");
        PbDocument mainClient = mainClientId == null ? null : ejbDoc.find(mainClientId);
        if (mainClient != null && !list.contains(mainClient))
            list.add(mainClient);
        // Keeps only documents whose type code is DOC_CODE_JUDICAL_ENTITY, so a physical person in
        // debtorsList is dropped here even if added above.
        Iterator<PbDocument> itr = list.iterator();
        while (itr.hasNext()) {
            PbDocument next = itr.next();
            if (!ejbDocType.find(next.getTypD()).getCode().equals(PreloanConfig.DOC_CODE_JUDICAL_ENTITY)) {
                itr.remove();
            }
        }
    }

    // фильтры поручителей (ищем и юр. лиц, и физ. лиц)
    public void guarantorFilter(List list, Date date, PbDocFilterParameters pbDocFilterParameters, Object object) {
        // Starts from debtorsList and removes the credit's current guarantors and its main
        // borrower, so neither can be chosen twice; juridical and physical clients both stay.
        list.clear();
        list.addAll((Collection)JSFUtils.getELValue("#{attrs.debtorsList}", List.class));
        Iterator<PbDocument> itr = list.iterator();
        // Current guarantors are excluded only when the selected row is the credit being edited;
        // otherwise no guarantor ids are removed.
        List<Long> guarantors = (getSelectedItem() == null || getAddingNew() || 
                !getSelectedItem().getId().equals(getEditItem().getId()))//эта часть баловства имеет смысл только при редаитировании
                ? null : ((JudicalAppCreditItem)getSelectedItem()).getGuarantorIds();
        Long mainClientId = getEditItemMainDebtorConnector() == null ? null : 
            (Long)getEditItemMainDebtorConnector().obtainFieldValue("IdClientJudical");
        while (itr.hasNext()) {
            PbDocument next = itr.next();
            // Guarantor ids are client ids, compared directly with the candidate documents' ids.
            if ((guarantors != null && guarantors.contains(next.getId())) ||
                next.getId().equals(mainClientId)) {
                itr.remove();
            }
        }
     }

    @Override
    public void doOnDocChange() {
        // A fresh server time in pageFlowScope marks each change, then the composite's optional
        // pbDoOnDocChange method is invoked with no arguments.
        JSFUtils.setELValue("#{pageFlowScope.timeEditOnExternalCreditTable}", PbSystemData.getServerTime());
        MethodExpression me = (MethodExpression)JSFUtils.getELValue("#{attrs.pbDoOnDocChange}", MethodExpression.class);
        if (me != null) {
            ELContext elContext = FacesContext.getCurrentInstance().getELContext();
            me.invoke(elContext, new Object[]{});
        }
    }

    /**
     * Reloads the credits, repaints the edit panel and invokes the composite's optional
     * pbDoOnPropertyChange method.
     */
    public void doOnPropertyChange() {
        refreshDocsList();
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrPanelEdit());
        MethodExpression me = (MethodExpression)JSFUtils.getELValue("#{attrs.pbDoOnPropertyChange}", MethodExpression.class);
        if (me != null) {
            ELContext elContext = FacesContext.getCurrentInstance().getELContext();
            me.invoke(elContext, new Object[]{});
        }
    }

    public void setEditItemMainDebtorConnector(PbDocument mainDebtorConnector) {
        getTransportThisObject().put("mainDebtorConnector", mainDebtorConnector);
    }

    /**
     * Cached in the transport map. Otherwise the selected credit's connector is loaded, but
     * discarded if its state differs from the parent's, and a new unsaved connector is used
     * instead. The result is cached so repeated EL reads share one document.
     */
    public PbDocument getEditItemMainDebtorConnector() {
        PbDocument mainDebtorConnector = (PbDocument)getTransportThisObject().get("mainDebtorConnector");
        if (mainDebtorConnector == null) {
            Long mainClientConnId = (getSelectedItem() == null || getAddingNew()) ? null : 
                ((JudicalAppCreditItem)getSelectedItem()).getMainClientConnId();
            mainDebtorConnector = mainClientConnId == null ? null : ejbDoc.find(mainClientConnId, null);
            if (mainDebtorConnector != null && !mainDebtorConnector.getState().getCode().equals(parentDoc.getState().getCode())) {
                mainDebtorConnector = null;
            }
            if (mainDebtorConnector == null)
                mainDebtorConnector = createNewMainDebtorConnector();
            setEditItemMainDebtorConnector(mainDebtorConnector);
        }
        return mainDebtorConnector;
    }

    /**
     * Links a new connector to the edited credit with status code 2Poruchitel under parentDoc;
     * doAddGuarantor treats its null id as new and gives it the parent's state.
     */
    private PbDocument createNewGuarantorConnector() {
        Map<String, Object> fldValues = new HashMap<String, Object>();
        fldValues.put("IdCredit", getEditItem().getId());
        fldValues.put("Status", "2Poruchitel");
        return ejbDoc.initiate("PrelCreditClientConnector", parentDoc.getId(), fldValues, obtainDocInitiatedDate());
    }

    /**
     * Returns a two-element array of title and detail, both null when the value passes. It fails
     * when the chosen client is already among the selected saved credit's guarantor ids, compared
     * by equals against Long values.
     */
    public String[] validateMainClientId(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        String[] err = new String[2];
        List<Long> guarantors = (getSelectedItem() == null || getAddingNew()) ? null : 
            ((JudicalAppCreditItem)getSelectedItem()).getGuarantorIds();
        if (guarantors != null && guarantors.contains(object)) {
            err[0] = "Указан неверный клиент";
            err[1] = "Клиент уже является поручителем по данному договору. Сначала нужно удалить его из списка поручителей.";
        }
        return err;
    }

    public Boolean getNeedRenderPaymentGraph() {
        // Each render flag reads the credit's Program glossary entry and is true only when the
        // named additional field is Boolean.TRUE; with no edited item or no program it is false.
        return getEditItem() == null ? false : (getEditItem().obtainFieldValue("Program") == null ? false : Boolean.TRUE.equals(ejbGloss.find((Long)getEditItem().obtainFieldValue("Program"), null).obtainAddFieldValue("GraphPaymentAvailable")));
    }
    
    public Boolean getNeedRenderIssuanceComission() {
        return getEditItem() == null ? false : (getEditItem().obtainFieldValue("Program") == null ? false : Boolean.TRUE.equals(ejbGloss.find((Long)getEditItem().obtainFieldValue("Program"), null).obtainAddFieldValue("IssuanceComissionAvailable")));
    }
    
    public Boolean getNeedRenderUnusedLimitComission() {
        return getEditItem() == null ? false : (getEditItem().obtainFieldValue("Program") == null ? false : Boolean.TRUE.equals(ejbGloss.find((Long)getEditItem().obtainFieldValue("Program"), null).obtainAddFieldValue("UnusedLimitComissionAvailable")));
    }
    
    public Boolean getNeedRenderInterestSumManual() {
        return getEditItem() == null ? false : (getEditItem().obtainFieldValue("Program") == null ? false : Boolean.TRUE.equals(ejbGloss.find((Long)getEditItem().obtainFieldValue("Program"), null).obtainAddFieldValue("InterestInMinZalogCalculation")));
    }
    
    public Boolean getInterestSumManual() {
        // Only a stored Boolean.TRUE counts; null or any other value gives false.
        return getEditItem() == null ? false : Boolean.TRUE.equals(getEditItem().obtainFieldValue("InterestSumManual"));
    }
    
    @Override
    public void editOld(ActionEvent actionEvent) {
        // After the superclass switches the selected credit, the guarantor list is rebuilt for it;
        // viewOld and addNew do the same.
        super.editOld(actionEvent);
        updateGuarantorsAndProperties();
    }

    @Override
    public void viewOld(ActionEvent actionEvent) {
        super.viewOld(actionEvent);
        updateGuarantorsAndProperties();
    }

    @Override
    public void addNew(ActionEvent actionEvent) {
        super.addNew(actionEvent);
        updateGuarantorsAndProperties();
    }

    /**
     * Rebuilds the guarantor list and repaints the "zalogs" component when the page has one.
     */
    private void updateGuarantorsAndProperties() {
        clearGuarantorsList();
        refreshGuarantorsList();
        UIComponent zalogs = JSFUtils.findComponent("zalogs");
        if (zalogs != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(zalogs);
        }
    }

    public void doSaveFromOutside() {
        // Presses the bound save button on the client, so the save runs through the button's own
        // action; btnSave must be bound first.
        JSFUtils.pressButtonOnClient(btnSave);
    }

    /**
     * A new credit is saved as ACTIVE, an existing one keeps its state; the credit and its
     * main-debtor connector go to saveCreditWithConnectors together. The connector is cached
     * again, adding mode ends and the credits are reloaded before the container is notified.
     */
    public void doSaveNoExit(ActionEvent actionEvent) {
        PbDocument editItemConn = getEditItemMainDebtorConnector();
        String stateToCode;
        if (getEditItem().getId() == null)
            stateToCode = "ACTIVE";
        else
            stateToCode = getEditItem().getState().getCode();
        ejbSupport.saveCreditWithConnectors(getEditItem(), stateToCode, (JudicalAppCreditItem)getSelectedItem(), 
            parentDoc, editItemConn);
        setEditItemMainDebtorConnector(editItemConn);
        setAddingNew(false);
        refreshDocsList();
        // The card's callback forgets the component's state, the chosen row with it: the table forgets its choice too,
        // so the row chosen again is sent as a new choice.
        getDocsListModel().clearSelection();
        doOnDocChange();
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelEdit);
    }
    
    /**
     * After saving, the cached connector is dropped so the next credit opened loads its own, and
     * the view returns to the table.
     */
    public void doSave(ActionEvent actionEvent) {
        doSaveNoExit(actionEvent);
        setEditItemMainDebtorConnector(null);
        switchToTableMode();
    }

    /**
     * Status 0Zaem marks the main borrower. IdClientJudical is preset only when contragentFilter
     * leaves exactly one candidate: one company gives that company, while none or two leave it
     * empty.
     */
    private PbDocument createNewMainDebtorConnector() {
        Map<String, Object> fldValues = new HashMap<String, Object>();
        fldValues.put("IdCredit", getEditItem().getId());
        List<PbDocument> mainDebtorsList = new ArrayList<PbDocument>();
        contragentFilter(mainDebtorsList, null, null, null);
        if (mainDebtorsList.size() == 1)
            fldValues.put("IdClientJudical", mainDebtorsList.get(0).getId());
        fldValues.put("Status", "0Zaem");
        return ejbDoc.initiate("PrelCreditClientConnector", parentDoc.getId(), fldValues, obtainDocInitiatedDate());
    }

    public void setEditItemGuarantorConnector(PbDocument guarantorConnector) {
        getTransportThisObject().put("guarantorConnector", guarantorConnector);
    }

    /**
     * Order: the cached connector, then, unless a new guarantor is being added, the selected row's
     * connector, and finally a newly created one that is cached for later reads.
     */
    public PbDocument getEditItemGuarantorConnector() {
        PbDocument guarantorConnector = (PbDocument)getTransportThisObject().get("guarantorConnector");
        if (guarantorConnector == null) { 
            if (!getAddingNewGuarantor()) {
                afterSelectGuarantor();
                guarantorConnector = (PbDocument)getTransportThisObject().get("guarantorConnector");
            }
            if (guarantorConnector == null) {
                guarantorConnector = createNewGuarantorConnector();
                setEditItemGuarantorConnector(guarantorConnector);
            }
        }
        return guarantorConnector;
    }
    
    /**
     * Dropping the cached connector makes the getter create a fresh one, and the attach panel
     * replaces the guarantor table.
     */
    public void addNewGuarantor(ActionEvent actionEvent) {
        setAddingNewGuarantor(true);
        setEditItemGuarantorConnector(null);
        cntrPanelGuarantorAttach.setRendered(true);
        cntrPanelGuarantorTable.setRendered(false);
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelEdit);
    }

    /**
     * A new connector takes the parent's state, an existing one keeps its own. After the save the
     * edited connector and adding flag are reset, the list is rebuilt and the table panel is shown
     * again.
     */
    public void doAddGuarantor(ActionEvent actionEvent) {
        String stateToCode;
        if (getEditItemGuarantorConnector().getId() == null)
            stateToCode = parentDoc.getState().getCode();
        else
            stateToCode = getEditItemGuarantorConnector().getState().getCode();
        ejbSupport.saveOneGuarantorConn((JudicalAppCreditItem)getSelectedItem(), getEditItemGuarantorConnector(), stateToCode);
        setEditItemGuarantorConnector(null);
        setAddingNewGuarantor(false);
        clearGuarantorsList();
        refreshGuarantorsList();
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelGuarantorTable);
        cntrPanelGuarantorAttach.setRendered(false);
        cntrPanelGuarantorTable.setRendered(true);
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelEdit);
    }

    public void setAddingNewGuarantor(Boolean addingNewGuarantor) {
        getTransportThisObject().put("addingNewGuarantor", addingNewGuarantor);
    }

    /**
     * An absent flag defaults to false and is stored so later reads find it.
     */
    public Boolean getAddingNewGuarantor() {
        Boolean addingNewGuarantor = (Boolean)getTransportThisObject().get("addingNewGuarantor");
        if (addingNewGuarantor == null) {
            addingNewGuarantor = false;
            setAddingNewGuarantor(addingNewGuarantor);
        }
        return addingNewGuarantor;
    }

    @Override
    public void doCancel(ActionEvent actionEvent) {
        if (getPropertyMB() != null)
            getPropertyMB().doCancel(actionEvent);
        setEditItemMainDebtorConnector(null);
        setEditItemGuarantorConnector(null);
        clearGuarantorsList();
        super.doCancel(actionEvent);
    }

    public void doCancelGuarantor(ActionEvent actionEvent) {
        setEditItemGuarantorConnector(null);
        // the press is immediate: the guarantor's choice drops what it sent, else the next one added would show it
        ResetUtils.reset(cntrPanelGuarantorAttach);
        cntrPanelGuarantorAttach.setRendered(false);
        cntrPanelGuarantorTable.setRendered(true);
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelEdit);
    }

    /**
     * A saved main-debtor connector is moved to DELETED without a step access check. A replacement
     * carrying the new client is created only when the old value was not null; otherwise the
     * current connector is kept.
     */
    public void changeMainClient(ValueChangeEvent valueChangeEvent) {
        if (getEditItemMainDebtorConnector().getId() != null) {
            setEditItemMainDebtorConnector(ejbWorkFlow.moveStateNoStepAccessCheck(getEditItemMainDebtorConnector(), "DELETED", null));
        }
        if ((valueChangeEvent.getOldValue()) != null) {
            setEditItemMainDebtorConnector(createNewMainDebtorConnector());
            ejbDoc.putFieldValue(getEditItemMainDebtorConnector(), "IdClientJudical", valueChangeEvent.getNewValue());
        }
    }

    /**
     * Only a non-juridical client is moved into IdClient with IdClientJudical cleared; a juridical
     * choice leaves both fields untouched here.
     */
    public void changeGuarantor(ValueChangeEvent valueChangeEvent) {
        Long newClientId = (Long)valueChangeEvent.getNewValue();
        if (newClientId != null) {
            PbDocument next = ejbDoc.find(newClientId, Collections.emptyList());
            if (!ejbDocType.find(next.getTypD()).getCode().equals(PreloanConfig.DOC_CODE_JUDICAL_ENTITY)) {
                ejbDoc.putFieldValue(getEditItemGuarantorConnector(), "IdClientJudical", null);
                ejbDoc.putFieldValue(getEditItemGuarantorConnector(), "IdClient", newClientId);
            }
        }
    }

    public Boolean getCanAddGuarantor() {
        if (canAddGuarantor == null) {
            // Requires access to the connector state matching the parent's state and a workflow
            // step from CREATED into it; the credit must also be saved, a component bound and the
            // parent state open.
            canAddGuarantor = 
                ejbDocType.hasStateAccess(ejbDocType.findState(ejbDocType.find("PrelCreditClientConnector").getId(), 
                    parentDoc.getState().getCode()).getId(), true) &&
                ejbWorkFlow.hasStepAccess(ejbDocType.findState(ejbDocType.find("PrelCreditClientConnector").getId(), "CREATED"), 
                    ejbDocType.findState(ejbDocType.find("PrelCreditClientConnector").getId(), parentDoc.getState().getCode()));
        }
        return canAddGuarantor && getEditItem().getId() != null && getComp() != null &&
            checkParentState();
    }

    public Boolean getCanDeleteGuarantor() {
        // Requires a workflow step from the parent's state to DELETED for connectors, plus a
        // selected guarantor row.
        if (canDeleteGuarantor == null)
            canDeleteGuarantor = 
                ejbWorkFlow.hasStepAccess(ejbDocType.findState(ejbDocType.find("PrelCreditClientConnector").getId(), 
                    parentDoc.getState().getCode()), 
                    ejbDocType.findState(ejbDocType.find("PrelCreditClientConnector").getId(), "DELETED"));
        return canDeleteGuarantor && getSelectedGuarantorId() != null && getComp() != null &&
            checkParentState();
    }

    /**
     * Returns the selected row's connector id, or null when no row is selected.
     */
    public Long getSelectedGuarantorId() {
        if (getGuarantorsListModel().getSelectedRowKeySet() != null) {
            if (getGuarantorsListModel().getSelectedRowKeySet().size() >= 1) {
                return ((ItemParent)getGuarantorsListModel().getSelectedRowData()).getId();
            }
        }
        return null;
    }

    public Boolean getReadOnlyModeZalogs() {
        // True only when the composite is read-only and read-only mode is Boolean.TRUE.
        return getPbReadOnly() && 
            Boolean.TRUE.equals(getReadOnlyMode());
    }

    public void setCntrPanelGuarantorAttach(RichPanelGroupLayout cntrPanelGuarantorAttach) {
        this.cntrPanelGuarantorAttach = cntrPanelGuarantorAttach;
    }

    public RichPanelGroupLayout getCntrPanelGuarantorAttach() {
        return cntrPanelGuarantorAttach;
    }

    public void setCntrPanelGuarantorTable(RichPanelCollection cntrPanelGuarantorTable) {
        this.cntrPanelGuarantorTable = cntrPanelGuarantorTable;
    }

    public RichPanelCollection getCntrPanelGuarantorTable() {
        return cntrPanelGuarantorTable;
    }

    public Map<Long, Long> getGuarantorConnToGuarantorIdMap() {
        // Memoised over the transport map; created empty and stored on first use, so every later
        // call gets the same map object.
        if (guarantorConnToGuarantorIdMap == null) {
            guarantorConnToGuarantorIdMap = (HashMap)getTransportThisObject().get("guarantorConnToGuarantorIdMap");
            if (guarantorConnToGuarantorIdMap == null) {
                guarantorConnToGuarantorIdMap = new HashMap<Long, Long>();
                getTransportThisObject().put("guarantorConnToGuarantorIdMap", guarantorConnToGuarantorIdMap);
            }
        }
        return guarantorConnToGuarantorIdMap;
    }
    
    public Map<Long, PbDocument> getGuarantorConnMap() {
        // Same scheme as the client-id map, keyed by connector id and holding the connector
        // documents.
        if (guarantorConnMap == null) {
            guarantorConnMap = (HashMap)getTransportThisObject().get("guarantorConnMap");
            if (guarantorConnMap == null) {
                guarantorConnMap = new HashMap<Long, PbDocument>();
                getTransportThisObject().put("guarantorConnMap", guarantorConnMap);
            }
        }
        return guarantorConnMap;
    }

    public void changeSumLoan(ValueChangeEvent valueChangeEvent) {
        try {
            // The new sum is converted with the edited currency, then the yearly interest uses the
            // stored term (Integer widened to Long) and rate; the result goes into InterestSum.
            BigDecimal sumLoan = (BigDecimal)valueChangeEvent.getNewValue();
            BigDecimal sum = convertCurr(sumLoan, (Long)getEditItem().obtainFieldValue("Currency"));
            ejbDoc.putFieldValue(getEditItem(), "InterestSum", 
                ejbLogic.obtainInterestSumForYear(sum, 
                    getEditItem().obtainFieldValue("TermLoan") == null ? null : Long.valueOf(((Integer)getEditItem().obtainFieldValue("TermLoan")).longValue()), 
                    (BigDecimal)getEditItem().obtainFieldValue("PrcStav")));
        } catch (Exception ex) {
            PbCompositeUtils.workAroundErr(ex, "JudicalAppCredits04MB", getEditItem().getId(), null, "changeSumLoan");
        }
    }

    public void changeCurrency(ValueChangeEvent valueChangeEvent) {
        try {
            // Same recomputation as changeSumLoan with the new currency and the stored sum.
            Long idCurrency = (Long)valueChangeEvent.getNewValue();
            BigDecimal sum = convertCurr((BigDecimal)getEditItem().obtainFieldValue("SumLoan"), idCurrency);
            ejbDoc.putFieldValue(getEditItem(), "InterestSum", 
                ejbLogic.obtainInterestSumForYear(sum, 
                    getEditItem().obtainFieldValue("TermLoan") == null ? null : Long.valueOf(((Integer)getEditItem().obtainFieldValue("TermLoan")).longValue()), 
                    (BigDecimal)getEditItem().obtainFieldValue("PrcStav")));
        } catch (Exception ex) {
            PbCompositeUtils.workAroundErr(ex, "JudicalAppCredits04MB", getEditItem().getId(), null, "changeCurrency");
        }
    }

    public void changeTermLoan(ValueChangeEvent valueChangeEvent) {
        try {
            // The input gives a Long and the stored TermLoan is an Integer, so the event comes on every
            // post: an unchanged term would recompute from the sum before its change reaches the item.
            Long termLoan = (Long)valueChangeEvent.getNewValue();
            // String.valueOf makes an Integer 12 and a Long 12 both "12", so an unchanged term
            // returns early.
            if (String.valueOf(valueChangeEvent.getOldValue()).equals(String.valueOf(termLoan)))
                return;
            BigDecimal sum = convertCurr((BigDecimal)getEditItem().obtainFieldValue("SumLoan"), (Long)getEditItem().obtainFieldValue("Currency"));
            ejbDoc.putFieldValue(getEditItem(), "InterestSum", 
                ejbLogic.obtainInterestSumForYear(sum, 
                    termLoan, 
                    (BigDecimal)getEditItem().obtainFieldValue("PrcStav")));
        } catch (Exception ex) {
            PbCompositeUtils.workAroundErr(ex, "JudicalAppCredits04MB", getEditItem().getId(), null, "changeTermLoan");
        }
    }

    public void changePrcStav(ValueChangeEvent valueChangeEvent) {
        try {
            // Same recomputation with the new rate and the stored sum, currency and term.
            BigDecimal prcStav = (BigDecimal)valueChangeEvent.getNewValue();
            BigDecimal sum = convertCurr((BigDecimal)getEditItem().obtainFieldValue("SumLoan"), (Long)getEditItem().obtainFieldValue("Currency"));
            ejbDoc.putFieldValue(getEditItem(), "InterestSum", 
                ejbLogic.obtainInterestSumForYear(sum, 
                    getEditItem().obtainFieldValue("TermLoan") == null ? null : Long.valueOf(((Integer)getEditItem().obtainFieldValue("TermLoan")).longValue()), 
                    prcStav));
        } catch (Exception ex) {
            PbCompositeUtils.workAroundErr(ex, "JudicalAppCredits04MB", getEditItem().getId(), null, "changePrcStav");
        }
    }

    /**
     * Either value missing gives null instead of converting; otherwise the sum goes to the default
     * currency.
     */
    private BigDecimal convertCurr(BigDecimal sum, Long idCurrency) {
        if (sum != null && idCurrency != null) {
            return ejbUtility.convertSumToDefaultCurrency(sum, idCurrency, null);
        } else
          return null;
    }

    /**
     * A null document shows as an empty string; otherwise the client's short name.
     */
    public String guarantorVisibleValue(PbDocument doc) {
        if (doc == null) {
            return "";
        }
        return ejbUtility.obtainFIOshort(doc);
    }

    /**
     * Kept in the transport map so doCancel can also cancel the property editor.
     */
    public void setPropertyMB(PropertyJudical04MB propertyMB) {
        getTransportThisObject().put("propertyMB", propertyMB);
    }

    public PropertyJudical04MB getPropertyMB() {
        return (PropertyJudical04MB)getTransportThisObject().get("propertyMB");
    }

    public void setBtnSave(RichButton btnSave) {
        this.btnSave = btnSave;
    }

    public RichButton getBtnSave() {
        return btnSave;
    }

    /**
     * Row of the guarantor table: id holds the connector id, not the client id, and clientName
     * holds the client's short name.
     */
    public class GuarantorItem extends ItemParent {
        String clientName;

        public GuarantorItem(Long id, String clientName) {
            this.id = id;
            this.clientName = clientName;
        }

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public String getClientName() {
            return clientName;
        }
    }
}
