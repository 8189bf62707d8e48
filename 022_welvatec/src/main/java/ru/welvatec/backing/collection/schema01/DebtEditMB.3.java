package ru.welvatec.backing.collection.schema01;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.validator.ValidatorException;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.myfaces.trinidad.event.SelectionEvent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.abs.ABSUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.backing.general.PbCompositeUtils;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowses;
import ru.welvatec.collection.schema1.TemporalEntity.ExecutionItem;
import ru.welvatec.collection.schema1.TemporalEntity.PaymentItem;
import ru.welvatec.collection.schema1.TemporalEntity.RestructItem;
import ru.welvatec.collection.schema1.TemporalEntity.SaldoItem;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.transport.PbTransportUtils;

/**
 * Backing bean for editing a collection debt.
 */
public class DebtEditMB extends PbAbstractWebBeanWithTransport {

    /**
     * The EJB references are looked up once when the bean instance is created and are reused for
     * all its calls.
     */
    protected CollectionGeneralLogic ejbLogic = (CollectionGeneralLogic) PbTransportUtils.getEjb(CollectionGeneralLogic.class);
    protected CollectionBrowses ejbBrowse = (CollectionBrowses) PbTransportUtils.getEjb(CollectionBrowses.class);
    protected ABSUtils ejbAbs = (ABSUtils) PbTransportUtils.getEjb(ABSUtils.class);
    
    protected String btnName;
    protected PbDocument debt;
    protected PbDocument mainDebitor;
    protected PbDocument mainDebitorJobConnector;

    private Long responsible;
    private Date wrkDate;

    private RichTable cntrTableExecution;

    private RichPanelGroupLayout cntrPanelVneshnExecution;
    private RichPanelGroupLayout cntrPanelEditExecution;
    private RichPanelGroupLayout cntrPanelForTableExecution;

    private PbDocument editItemExecution;

    private Boolean  canAddExecution;

    private RichTable cntrTableRestruct;
    private PbDocument editItemRestruct;

    private Boolean canChangeResponsible;

    // ********************* ИСПОЛНИТЕЛЬНЫЕ ЛИСТЫ *******************************************

    // можно ли перевести выбранный ИЛ в следующее состояние
    public Boolean getCanFinishExecution() {
        Long idExecution = getSelectedExecutionId();
        if (idExecution != null) {
            // A null next state code means the order has no further step, so finishing is refused
            // without asking for access.
            String nextStateCode = ejbLogic.obtainNextStateCodeExecution(ejbDoc.find(new String[0], idExecution));
            return nextStateCode != null && testCanMove(getSelectedExecutionId(), nextStateCode);
        } else {
            return false;
        }
    }

    public Boolean getCanReNewExecution() {
        Long idExecution = getSelectedExecutionId();
        //ИЛ должен быть в состоянии FINISHED или COMPLETED
        if (idExecution != null) {
            // Renewal needs four things: the order is FINISHED or COMPLETED, its parent case is
            // FINISHED, no non-DELETED order of the same type under that case has
            // IdPreviousExecution pointing to this one, and the user may add orders.
            PbDocument executionDoc = ejbDoc.find(idExecution, Collections.EMPTY_LIST);
            if ("FINISHED".equals(executionDoc.getState().getCode()) ||
                    "COMPLETED".equals(executionDoc.getState().getCode())) {
                PbDocument laCase = ejbDoc.find(executionDoc.getParentId(), Collections.EMPTY_LIST);
                if ("FINISHED".equals(laCase.getState().getCode())) {
                    //и нет повторно возбужденного ИЛ на основе этого
                    if (ejbDoc.find(executionDoc.getType().getCode()).where().
                            state().ne("DELETED").
                            and().parent().eq(executionDoc.getParentId()).
                            and().field("IdPreviousExecution").eq(executionDoc.getId()).getAll().size() == 0) {
                        //можно добавить ИЛ
                        return getCanAddExecution();
                    }
                }
            }
        }
        return false;
    }

    // можно ли перевести документ в состояние с указанным кодом
    private Boolean testCanMove(Long idDoc, String stateCode) {
        //пустой код перехода означает признак просто заглянуть в карточку
        if (idDoc == null) return false;
        // A null stateCode asks only whether the current user may open the card, so stateTo stays
        // null and the overload receives null.
        PbDocument doc = ejbDoc.find(idDoc, Collections.EMPTY_LIST);
        State stateTo = null;
        if (stateCode != null) {
            stateTo = ejbDocType.findStateOrNull(doc.getTypD(), stateCode);
            // An unknown state code for this document type means the move is refused, not an
            // error.
            if (stateTo==null) return false; //состояние не найдено
        }
        return testCanMove(stateTo, doc);
    }

    public Boolean getCanEditExecution() {
        return testCanMove(getSelectedExecutionId(), null);
    }

    public Boolean getIsSelectedExecution() {
        // With an empty list, false is returned without asking the table, so a selection left over
        // from earlier rows is not used.
        if (getExecutionList().size() == 0) return false;
        return isSelected(cntrTableExecution);
    }

    private Boolean isSelected(RichTable cntrTable) {
        return PbCompositeUtils.isSelected(cntrTable, null);
    }

    public Boolean getIsSelectedPayment() {
        if (getPaymentList().size() == 0) return false;
        return isSelected(cntrTablePayment);
    }

    // ----------------- общее ------------------------

    public List<ExecutionItem> getExecutionList() {
        // A null list means "not loaded yet". Once loaded, it stays cached until
        // refreshExecutionList is called.
        if (executionList == null) {
            refreshExecutionList();
        }
        return executionList;
    }

    // ----------------------------------------------------

    public void doFinishExecution(ActionEvent actionEvent) {
        setEditItemExecution(ejbDoc.find(getSelectedExecutionId()));
        // A null result from checkConfirmExecution means every required field is filled. Otherwise
        // the move is skipped and the order is opened for editing instead.
        boolean allFilled = checkConfirmExecution() == null;
        if (allFilled) {
            // The target state is worked out again from the freshly loaded document, not taken
            // from the earlier getCanFinishExecution result.
            ejbWorkFlow.moveState(getEditItemExecution(), ejbLogic.obtainNextStateCodeExecution(getEditItemExecution()), null);
            //возвращаемся в "таблицу"
            cntrPanelEditExecution.setRendered(false);
            cntrPanelForTableExecution.setRendered(true);
            // The list is reloaded after the move so the table shows the new state. Without this
            // the cached executionList would keep the old one.
            refreshExecutionList();
            AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelForTableExecution);
        } else {
            editOrViewExecution(true);
        }
    }

    // переводит выбранный ИЛ в состояние CORRECT
    public void doCorrectExecution(ActionEvent actionEvent) {
        setEditItemExecution(ejbDoc.find(getSelectedExecutionId()));
        // This method itself checks neither fields nor access before the move to CORRECT.
        ejbWorkFlow.moveState(getEditItemExecution(), "CORRECT", null);
        //возвращаемся в "таблицу"
        refreshExecutionList();
        // Clearing the edit item makes the next getEditItemExecution build a new order instead of
        // reusing this one.
        setEditItemExecution(null);
        PbCompositeUtils.switchEditMode(false,
                cntrPanelVneshnExecution, cntrPanelEditExecution, cntrPanelForTableExecution);
    }

    // ********************* РЕИНИЦИАЛИЗИРОВАЕМЫЕ СВОЙСТВА *******************************************

    private List<PaymentItem> paymentList;
    private List<SaldoItem> saldoList;
    private List<ExecutionItem> executionList;

    public List<PaymentItem> getPaymentList() {
        if (paymentList == null) {
            refreshPaymentList();
        }
        return paymentList;
    }

    public List<SaldoItem> getSaldoList() {
        if (saldoList == null) {
            refreshSaldoList();
        }
        return saldoList;
    }

    public void refreshSaldos() {
        // Outside fake mode this method does nothing. reloadSaldo runs before refreshSaldoList so
        // the list reads the reloaded data.
        if (ejbAbs.getFakeMode()) {
            reloadSaldo();
            refreshSaldoList();
            // The panel binding may not be set yet, for example when the saldo section was never
            // rendered, so the partial refresh is skipped.
            if (cntrPanelVneshnSaldo != null) {
                AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelVneshnSaldo);
            }
        }
    }

    protected void refreshPaymentList() {
        paymentList = ejbBrowse.listPayment(debt);
    }

    private Boolean canAddSaldo;

    private RichTable cntrTableSaldo;
    private RichPanelGroupLayout cntrPanelEditSaldo;
    private RichPanelGroupLayout cntrPanelVneshnSaldo;
    private RichPanelGroupLayout cntrPanelForTableSaldo;
    private PbDocument editItemSaldo;
    private PbDocument editItemPayment;
    private PbDocument editItemExecutionInstance;
    private Boolean readOnlyModeSaldo;

    /**
     * Получить id выбранного сальдо. Если нет, то null.
     */
    private Long getSelectedSaldoId() {
        if (!getIsSelectedSaldo()) {
            return null;
        }
        // Находим выделенную строку в таблице
        Object object = cntrTableSaldo.getSelectedRowData();
        // The table rows are expected to be SaldoItem. Only the id is taken, not the document.
        return ((SaldoItem) object).getId();
    }

    private Long getSelectedPaymentId() {
        if (!getIsSelectedPayment()) {
            return null;
        }
        // Находим выделенную строку в таблице
        Object object = cntrTablePayment.getSelectedRowData();
        return ((PaymentItem) object).getId();
    }

    protected Long getSelectedExecutionId() {
        if (!getIsSelectedExecution()) {
            return null;
        }
        // Находим выделенную строку в таблице
        Object object = cntrTableExecution.getSelectedRowData();
        return ((ExecutionItem) object).getId();
    }

    private void refreshExecutionList() {
        executionList = ejbBrowse.listExecutiveOrders(debt);
    }

    private void refreshSaldoList() {
        saldoList = ejbBrowse.listSaldo(debt);
    }

    public void listenSelectRestruct(SelectionEvent selectionEvent) {
        // Keeps the document of the selected restructuring row as the item to edit.
        editItemRestruct = ((RestructItem) cntrTableRestruct.getSelectedRowData()).getDoc();
    }

    public void listenSelectEmpty(SelectionEvent selectionEvent) {}

    public void setCntrTableSaldo(RichTable cntrTableSaldo) {
        this.cntrTableSaldo = cntrTableSaldo;
    }

    public RichTable getCntrTableSaldo() {
        return cntrTableSaldo;
    }

    public Boolean getIsSelectedSaldo() {
        if (getSaldoList().size() == 0) return false;
        return isSelected(cntrTableSaldo);
    }

    public void setCntrPanelEditSaldo(RichPanelGroupLayout cntrPanelEditSaldo) {
        this.cntrPanelEditSaldo = cntrPanelEditSaldo;
    }

    public RichPanelGroupLayout getCntrPanelEditSaldo() {
        return cntrPanelEditSaldo;
    }

    public void setCntrPanelVneshnSaldo(RichPanelGroupLayout cntrPanelVneshnSaldo) {
        this.cntrPanelVneshnSaldo = cntrPanelVneshnSaldo;
    }

    public RichPanelGroupLayout getCntrPanelVneshnSaldo() {
        return cntrPanelVneshnSaldo;
    }

    public void setCntrPanelForTableSaldo(RichPanelGroupLayout cntrPanelForTableSaldo) {
        this.cntrPanelForTableSaldo = cntrPanelForTableSaldo;
    }

    public RichPanelGroupLayout getCntrPanelForTableSaldo() {
        return cntrPanelForTableSaldo;
    }

    public void setEditItemSaldo(PbDocument editItemSaldo) {
        this.editItemSaldo = editItemSaldo;
        // wrkDate is shared by saldo, payment and execution editing. Whichever item was set last
        // decides it, and clearing that item clears the date.
        if (editItemSaldo == null) {
            wrkDate = null;
        } else {
            wrkDate = editItemSaldo.getDat();
        }
    }

    public PbDocument getEditItemSaldo() {
        if (editItemSaldo == null) {
            // When no saldo is being edited, a new CollectionSaldo under the debt is initiated.
            // This needs debt to be set.
            editItemSaldo = ejbDoc.initiate("CollectionSaldo", debt.getId(), null, null);
        }
        return editItemSaldo;
    }

    public void setEditItemPayment(PbDocument editItemPayment) {
        this.editItemPayment = editItemPayment;
        if (editItemPayment == null) {
            wrkDate = null;
        } else {
            wrkDate = editItemPayment.getDat();
        }
    }

    public void setEditItemExecution(PbDocument editItemExecution) {
        this.editItemExecution = editItemExecution;
        // Choosing another execution order always drops the previously chosen instance.
        setEditItemExecutionInstance(null);
        if (editItemExecution == null) {
            wrkDate = null;
        } else {
            wrkDate = editItemExecution.getDat();
        }
    }

    public PbDocument getEditItemPayment() {
        if (editItemPayment == null) {
            // Same rule as saldo: a new CollectionPayment under the debt is initiated when none is
            // being edited.
            editItemPayment = ejbDoc.initiate("CollectionPayment", debt.getId(), null, null);
        }
        return editItemPayment;
    }

    public PbDocument getEditItemExecution() {
        if (editItemExecution == null) {
            editItemExecution = makeNewExecution();
        }
        return editItemExecution;
    }

    public void setEditItemExecutionInstance(PbDocument editItemExecutionInstance) {
        this.editItemExecutionInstance = editItemExecutionInstance;
    }

    public PbDocument getEditItemExecutionInstance() {
        return editItemExecutionInstance;
    }

    public PbDocument getEditItemExecutionClient() {
        // Returns null both when IdClient is empty and when that id is not among the clients of
        // the debt.
        if (getEditItemExecution().obtainPbDocIdField("IdClient") == null) return null;
        for (PbDocument child : getAllClients()) {
            if (child.getId().equals(getEditItemExecution().obtainPbDocIdField("IdClient"))) {
                return child;
            }
        }
        return null;
    }

    public void setReadOnlyModeSaldo(Boolean readOnlyModeSaldo) {
        this.readOnlyModeSaldo = readOnlyModeSaldo;
    }

    public Boolean getReadOnlyModeSaldo() {
        return readOnlyModeSaldo;
    }

    public Boolean getIsCollectionRuk() {
        return ejbMainSingleton.isUserInRoles("CollectionRUK");
    }

    public Boolean getCanAddSaldo() {
        // Computed once per bean instance, so later permission changes are not seen until a new
        // bean is made.
        if (canAddSaldo == null) {
            canAddSaldo = canAddDocument("CollectionSaldo");
        }
        return canAddSaldo;
    }

    public Boolean getCanAddExecution() {
        if (canAddExecution == null) {
            canAddExecution = canAddDocument("CollectionBailiffExecution");
        }
        return canAddExecution;
    }

    protected Boolean canAddDocument(String typDCode) {
        PbDocumentType type = ejbDocType.find(typDCode);
        // Adding a document of a type is allowed when the user has access to that type's CREATED
        // state.
        return ejbDocType.hasStateAccess(ejbDocType.findState(type.getId(), "CREATED").getId());
    }

    protected RichTable cntrTablePhones;

    public void setCntrTablePhones(RichTable cntrTablePhones) {
        this.cntrTablePhones = cntrTablePhones;
    }

    public RichTable getCntrTablePhones() {
        return cntrTablePhones;
    }

    public void setResponsible(Long responsible) {
        this.responsible = responsible;
    }

    public Long getResponsible() {
        if (responsible == null) {
            // Read from the debt only while nothing has been set. A value set through
            // setResponsible stays and is not read from the debt again.
            responsible = (Long) debt.obtainFieldValue("Responsible");
        }
        return responsible;
    }

    // текст подтверждения в зависимости от нажатой кнопки
    public String getMsgBox() {
        // The prompt text depends on which button opened the dialog. Any other button name gets a
        // text asking the user to cancel.
        if (btnName.equals("chButton")) {
            return "Подтвердите смену ответственного за долг";
        }
        if (btnName.equals("retButton")) {
            return "Подтвердите возврат на корректировку заявки";
        }
        return "Ошибка! Нажмите отмена!";
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getBtnName() {
        return btnName;
    }

    public Boolean getCanChangeResponsible() {
        if (canChangeResponsible == null) {
            // Only users with the CollectionRUK role may change the responsible. For them, access
            // to the debt's current state decides, and the answer is cached.
            if (!getIsCollectionRuk()) {
                canChangeResponsible = false;
            } else {
                canChangeResponsible = testCanMove(null, debt);
            }
        }
        return canChangeResponsible;
    }

    public Boolean getNeedMarkMainDebitor() {
        return ejbLogic.needMarkClient(mainDebitor);
    }

    public PbDocument getMainDebitor() {
        return mainDebitor;
    }

    public void setCntrPopChangeResponsible(RichPopup cntrPopChangeResponsible) {
        this.cntrPopChangeResponsible = cntrPopChangeResponsible;
    }

    public RichPopup getCntrPopChangeResponsible() {
        return cntrPopChangeResponsible;
    }

    /**
     * The date, filter and extra parameter are ignored. The given list is replaced in place with
     * all clients of the debt.
     */
    public void otborClientForContact(List list, Date dat, PbDocFilterParameters filter,Object otborParam) {
        list.clear();
        list.addAll(getAllClients());
    }

    private List<PbDocument> allClients;

    /**
     * Получить список всех клиентов.
     */
    public List<PbDocument> getAllClients() {
        if (allClients == null) {
            allClients = ejbLogic.findAllClients(debt, null);
        }
        return allClients;
    }

    private List<PbDocument> allRelatives;

    /**
     * Получить родственников
     */
    private List<PbDocument> getRelatives(List<PbDocument> clients) {
        // Filled only on the first call, so the clients passed on later calls are ignored. Only
        // relatives in the ACTIVE state are collected.
        if (allRelatives == null) {
            allRelatives = new ArrayList<>();
            Set<Long> stateIdSet = new HashSet<>();
            Long idClientRelativeType = ejbDocType.find(PreloanConfig.DOC_CODE_RELATIVE).getId();
            stateIdSet.add(ejbDocType.findState(idClientRelativeType, "ACTIVE").getId());
            for (PbDocument client : clients) {
                allRelatives.addAll(ejbDoc.findChildren(client, null, idClientRelativeType, stateIdSet, null, true, false));
            }
        }
        return allRelatives;
    }

    private Boolean readOnlyModePayment;

    public void listenChangeSaldo(ValueChangeEvent valueChangeEvent) {
        PbDocument doc = getEditItemSaldo();
        // Total is recomputed from the whole saldo on every field change and written back before
        // the total component is redrawn.
        BigDecimal total = ejbLogic.calcSaldoTotal(doc);
        ejbDoc.putFieldValue(doc, "Total", total);
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrTotalSaldo());;
    }

    protected UIComponent cntrTotalSaldo;

    public void setCntrTotalSaldo(UIComponent cntrTotalSaldo) {
        this.cntrTotalSaldo = cntrTotalSaldo;
    }

    public UIComponent getCntrTotalSaldo() {
        return cntrTotalSaldo;
    }

    public void setCntrPanelVneshnPayment(RichPanelGroupLayout cntrPanelVneshnPayment) {
        this.cntrPanelVneshnPayment = cntrPanelVneshnPayment;
    }

    public RichPanelGroupLayout getCntrPanelVneshnPayment() {
        return cntrPanelVneshnPayment;
    }

    public void setCntrPanelEditPayment(RichPanelGroupLayout cntrPanelEditPayment) {
        this.cntrPanelEditPayment = cntrPanelEditPayment;
    }

    public RichPanelGroupLayout getCntrPanelEditPayment() {
        return cntrPanelEditPayment;
    }

    public void setWrkDate(Date wrkDate) {
        this.wrkDate = wrkDate;
    }

    public Date getWrkDate() {
        return wrkDate;
    }

    public void setReadOnlyModePayment(Boolean readOnlyModePayment) {
        this.readOnlyModePayment = readOnlyModePayment;
    }

    public Boolean getReadOnlyModePayment() {
        return readOnlyModePayment;
    }

    public void setCntrPanelForTablePayment(RichPanelGroupLayout cntrPanelForTablePayment) {
        this.cntrPanelForTablePayment = cntrPanelForTablePayment;
    }

    public RichPanelGroupLayout getCntrPanelForTablePayment() {
        return cntrPanelForTablePayment;
    }

    protected RichPanelGroupLayout cntrPanelVneshnPayment;
    protected RichPanelGroupLayout cntrPanelEditPayment;
    protected RichPanelGroupLayout cntrPanelForTablePayment;

    protected RichTable cntrTablePayment;

    public void setCntrTablePayment(RichTable cntrTablePayment) {
        this.cntrTablePayment = cntrTablePayment;
    }

    public RichTable getCntrTablePayment() {
        return cntrTablePayment;
    }

    public void callPhone(PbDocument client, String email, String phoneType) {
    }

    public void validateEMail(FacesContext context, UIComponent uIComponent, Object object, String someStr, Object obj) {
        // The field label shown in the error is taken from the component's "label" attribute.
        String[] err=ejbValidators.validateEMail((String)object, (String) uIComponent.getAttributes().get("label"));
        // The validator returns an array: a null first element means the e-mail is accepted,
        // otherwise elements 0 and 1 become the message summary and detail.
        if (err[0]!=null) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,err[0],err[1]));
        }
    }

    public void setMainDebitorJobConnector(PbDocument mainDebitorJobConnector) {
        this.mainDebitorJobConnector = mainDebitorJobConnector;
    }

    public PbDocument getMainDebitorJobConnector() {
        if (mainDebitorJobConnector == null) {
            // Looked up once from the main debtor and kept until set again.
            mainDebitorJobConnector = ejbLogic.obtainActiveJobConnector(mainDebitor);
        }
        return mainDebitorJobConnector;
    }

    protected RichPopup cntrPopChangeResponsible;

    protected Long addedClientId;

    public void setAddedClientId(Long addedClientId) {
        this.addedClientId = addedClientId;
    }

    public Long getAddedClientId() {
        return addedClientId;
    }

    public Boolean getWasClientAdded() {
        // True as soon as any client id has been stored, including one set from the page.
        return addedClientId != null;
    }
}
