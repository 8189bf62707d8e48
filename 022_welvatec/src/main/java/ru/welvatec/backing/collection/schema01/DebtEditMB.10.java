package ru.welvatec.backing.collection.schema01;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.layout.RichPanelFormLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.myfaces.trinidad.event.SelectionEvent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.backing.general.PbCompositeUtils;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.collection.schema1.TemporalEntity.RestructItem;
import ru.welvatec.entity.State;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.loans.LoanGeneralLogic;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.collection.backing.schema01.ColMBSupport01;
import ru.welvatec.web.preloan.TemporalEntity.CheckItem;

/**
 * Backing bean for the debt edit page. It covers restructuring checks, adding a legal case and the
 * current balance figures. Most values are cached lazily in fields and cleared to null, or by a
 * flag, to force a reload.
 */
public class DebtEditMB extends PbAbstractWebBeanWithTransport {

    protected CollectionGeneralLogic ejbLogic = (CollectionGeneralLogic) PbTransportUtils.getEjb(CollectionGeneralLogic.class);
    protected ColMBSupport01 ejbSupport = (ColMBSupport01) PbTransportUtils.getEjb(ColMBSupport01.class);
    protected LoanGeneralLogic ejbLoanLogic = (LoanGeneralLogic) PbTransportUtils.getEjb(LoanGeneralLogic.class);

    protected PbDocument debt;

    private List<RestructItem> restructList;
    private Map<Long, List<CheckItem>> restructCheckMap;
    protected RichPopup cntrPopupAddLegal;
    protected Boolean canAddNewLegal;
    
    private RichPanelGroupLayout cntrPanelVneshnRestruct;
    private RichPanelGroupLayout cntrPanelEditRestruct;
    private RichPanelGroupLayout cntrPanelForRestructTable;

    private RichPanelGroupLayout cntrPanelVneshnRestructCheck;
    private RichPanelGroupLayout cntrPanelEditRestructCheck;
    private RichPanelGroupLayout cntrPanelForRestructCheckTable;
    private RichTable cntrTableRestructCheck;
    private RichToolbar restrCheckToolbar;
    private PbDocument editItemRestructCheck;
    private Boolean readOnlyModeRestructCheck;
    private List<PbDocument> docsRelatedForRestructScanList;

    private Boolean canViewRestructButtonLawyer;
    private Boolean canViewRestructButtonCurator;
    private Boolean canViewRestructContractChecked;
    
    private Boolean allLoanAsOverdue;

    private RichPanelFormLayout cntrCurrentSituationDetail;

    private BigDecimal currentLoan;
    private BigDecimal currentInterest;
    private BigDecimal currentComission;
    private BigDecimal currentFines;
    private BigDecimal currentDuty;
    private BigDecimal currentInterestOnOverdueLoan;
    private BigDecimal currentLoanOverdue;
    private BigDecimal currentTotalSaldo;
    
    private Date dateEnd;
    private Boolean dateEndFound = false;
        
    public void setCntrPanelEditRestructCheck(RichPanelGroupLayout cntrPanelEditRestructCheck) {
        this.cntrPanelEditRestructCheck = cntrPanelEditRestructCheck;
    }

    public RichPanelGroupLayout getCntrPanelEditRestructCheck() {
        return cntrPanelEditRestructCheck;
    }

    public void setCntrPanelForRestructCheckTable(RichPanelGroupLayout cntrPanelForRestructCheckTable) {
        this.cntrPanelForRestructCheckTable = cntrPanelForRestructCheckTable;
    }

    public RichPanelGroupLayout getCntrPanelForRestructCheckTable() {
        return cntrPanelForRestructCheckTable;
    }

    public void setRestrCheckToolbar(RichToolbar restrCheckToolbar) {
        this.restrCheckToolbar = restrCheckToolbar;
    }

    public RichToolbar getRestrCheckToolbar() {
        return restrCheckToolbar;
    }

    public void setCntrTableRestructCheck(RichTable cntrTableRestructCheck) {
        this.cntrTableRestructCheck = cntrTableRestructCheck;
    }

    public RichTable getCntrTableRestructCheck() {
        return cntrTableRestructCheck;
    }

    public void setEditItemRestructCheck(PbDocument editItemRestructCheck) {
        this.editItemRestructCheck = editItemRestructCheck;
    }

    public PbDocument getEditItemRestructCheck() {
        // Loaded lazily from the table selection, and only while a restructuring is being edited.
        // If the selected row has no data, the item stays null.
        if (editItemRestructCheck == null && getEditItemRestruct() != null && cntrTableRestructCheck != null && cntrTableRestructCheck.getSelectedRowKeys() != null) {
            CheckItem itm = (CheckItem)cntrTableRestructCheck.getSelectedRowData();
            editItemRestructCheck = (itm == null) ? null : ejbDoc.find(itm.getId());
        }
        return editItemRestructCheck;
    }

    public Boolean getReadOnlyModeRestructCheck() {
        return readOnlyModeRestructCheck;
    }

    public void editRestructCheck(ActionEvent actionEvent) {
        editOrViewRestructCheck(true);
    }

    public void viewRestructCheck(ActionEvent actionEvent) {
        editOrViewRestructCheck(false);
    }

    public Boolean getIsSelectedRestructCheck() {
        // An empty check list counts as no selection, whatever selection the table still holds.
        if (getRestructCheckList().size() == 0)
            return false;
        return isSelected(cntrTableRestructCheck);
    }

    public List<PbDocument> getDocsRelatedForRestructScanList() {
        // This is built once and kept until the edit, view or cancel actions clear it. It has one
        // document per check item, in list order.
        if (docsRelatedForRestructScanList == null) {
            docsRelatedForRestructScanList = new ArrayList<PbDocument>();
            for (CheckItem checkItem : getRestructCheckList())
                docsRelatedForRestructScanList.add(ejbDoc.find(new String[] {}, checkItem.getId()));
        }
        return docsRelatedForRestructScanList;
    }
  
    public List<CheckItem> getRestructCheckList() {
        // With no restructuring selected there are no checks. The empty list is returned without
        // loading anything.
        if (getSelectedRestructId() == null)
            return Collections.emptyList();
        // refreshRestructList also fills restructCheckMap, so the map is read only after the list
        // is loaded.
        if (restructList == null)
            refreshRestructList();        
        return restructCheckMap.get(getSelectedRestructId());
    }

    public Boolean getCanEditRestructCheck() {
        return getCanMoveRestructCheck(getSelectedRestructCheckId(), null);
    }

    public Boolean getCanConfirmRestructCheck() {
        // "ESTIMATED" is the target state used for confirming a check, as in
        // doSaveAndConfirmRestructCheck.
        return getCanMoveRestructCheck(getSelectedRestructCheckId(), "ESTIMATED");
    }

    public Boolean getCanConfirmThisRestructCheck() {
        // This tests the item open in the form, not the current table selection.
        return getCanMoveRestructCheck(getEditItemRestructCheck().getId(), "ESTIMATED");
    }

    // A check assigned to another user cannot be moved; a null stateCode tests moving within the current state
    private Boolean getCanMoveRestructCheck(Long selectedId, String stateCode) {
        if (selectedId == null)
            return false;
        PbDocument doc = ejbDoc.find(new String[] { "Responsible" }, selectedId);
        // A check with no responsible user can be moved by anyone.
        if (doc.obtainFieldValue("Responsible") != null && !ejbMainSingleton.obtainCurrentUserId().equals((Long) doc.obtainFieldValue("Responsible")))
            return false;
        State stateTo = null;
        if (stateCode != null) {
            stateTo = ejbDocType.findStateOrNull(doc.getTypD(), stateCode);
            // If the document type has no such state, the answer is false rather than an error.
            if (stateTo == null)
                return false;
        }
        return testCanMove(stateTo, doc);
    }

    public void listenSelectRestructCheck(SelectionEvent selectionEvent) {
        // Each new row selection replaces the cached edit item with a fresh load of that row's
        // document.
        editItemRestructCheck = ejbDoc.find(((CheckItem)cntrTableRestructCheck.getSelectedRowData()).getId());
    }

    public void doSaveAndConfirmRestructCheck(ActionEvent actionEvent) {
        moveRestructCheck("ESTIMATED");
    }

    public void doSaveRestructCheck(ActionEvent actionEvent) {
        moveRestructCheck(null);
    }

    private void moveRestructCheck(String stateCode) {
        // A plain save passes the current state code, so moveState runs without changing state.
        if (stateCode == null)
            stateCode = getEditItemRestructCheck().getState().getCode();
        // The first user to save becomes the responsible user. After that, getCanMoveRestructCheck
        // refuses the move to everyone else.
        if (getEditItemRestructCheck().obtainFieldValue("Responsible") == null)
            ejbDoc.putFieldValue(getEditItemRestructCheck(), "Responsible", ejbMainSingleton.obtainCurrentUserId());
        try {
            ejbWorkFlow.moveState(getEditItemRestructCheck(), stateCode, null);
        }
        catch (Exception ex) {
            JSFUtils.logError("Ошибка при обработке документа по реструктуризации",
                "Ошибка при обработке документа по реструктуризации", ex);
            // On failure the form stays in edit mode and the edit item is kept, so the user can
            // retry.
            return;
        }
        // The list is reloaded before the edit item is cleared. The next getEditItemRestructCheck
        // then resolves against fresh rows.
        refreshRestructList();
        setEditItemRestructCheck(null);
        PbCompositeUtils.switchEditMode(false, cntrPanelVneshnRestructCheck, cntrPanelEditRestructCheck, cntrPanelForRestructCheckTable);
    }

    public void doCancelRestructCheck(ActionEvent actionEvent) {
        setEditItemRestructCheck(null);
        docsRelatedForRestructScanList = null;
        PbCompositeUtils.switchEditMode(false, cntrPanelVneshnRestructCheck, cntrPanelEditRestructCheck, cntrPanelForRestructCheckTable);
    }
    
    private Long getSelectedRestructCheckId() {
        if (!getIsSelectedRestructCheck())
            return null;
        // A selection was confirmed above, so the row data is a CheckItem.
        Object selectedRowData = cntrTableRestructCheck.getSelectedRowData();
        return ((CheckItem)selectedRowData).getId();
    }

    private void editOrViewRestructCheck(boolean edit) {
        try {
            // Cleared so the related scan documents are reloaded for the check now being opened.
            docsRelatedForRestructScanList = null;
            readOnlyModeRestructCheck = ! edit;
            PbCompositeUtils.switchEditMode(true, cntrPanelVneshnRestructCheck, cntrPanelEditRestructCheck, cntrPanelForRestructCheckTable);
        }
        catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }

    private void refreshRestructionData() {
        refreshRestructList();
        refreshPaymentGraph();
        setEditItemRestruct(null);
        // Reset to null so the getters recompute these flags on next access.
        canViewRestructButtonLawyer = null;
        canViewRestructButtonCurator = null;
        canViewRestructContractChecked = null;
    }

    public String doSaveRestructLegalChecked() {
        try {
            ejbSupport.saveRestructLegalChecked(getEditItemRestruct());
            refreshRestructionData();
            // The panels switch back to the table only when the save succeeded. After an exception
            // the edit form stays open.
            PbCompositeUtils.switchEditMode(false, cntrPanelVneshnRestruct, cntrPanelEditRestruct, cntrPanelForRestructTable);
        }
        catch (Exception ex) {
            JSFUtils.logError(ex);
        }
        return "";
    }
    
    public String doSaveRestructContractChecked() {
        try {
            ejbSupport.saveRestructContractChecked(getEditItemRestruct());
            refreshRestructionData();
            PbCompositeUtils.switchEditMode(false, cntrPanelVneshnRestruct, cntrPanelEditRestruct, cntrPanelForRestructTable);
        }
        catch (Exception ex) {
            JSFUtils.logError(ex);
        }
        return "";
    }
    
    public Boolean getCanViewRestructButtonLawyer() {
        if (canViewRestructButtonLawyer == null)
            canViewRestructButtonLawyer = false;
        return canViewRestructButtonLawyer;
    }

    public Boolean getcanViewRestructButtonCurator() {
        if (canViewRestructButtonCurator == null)
            canViewRestructButtonCurator = false;
        return canViewRestructButtonCurator;
    }
    
    public Boolean getCanViewRestructContractChecked() {
        if (canViewRestructContractChecked == null)
            canViewRestructContractChecked = false;
        return canViewRestructContractChecked;
    }

    public String getActionNameExecution() {
        if (getSelectedExecutionId() == null) {
            return "";
        }
        return ejbLogic.obtainActionNameExecution(ejbDoc.find(new String[] {}, getSelectedExecutionId()));
    }

    public String getActionNameRestruct() {
        if (getSelectedRestructId() == null) {
            return "";
        }
        return ejbLogic.obtainActionNameLoanAction(ejbDoc.find(new String[] {}, getSelectedRestructId()));
    }

    public String getActionNameThisRestruct() {
        if (getSelectedRestructId() == null) {
            return "";
        }
        String ret = ejbLogic.obtainActionNameLoanAction(ejbDoc.find(new String[] {}, getSelectedRestructId()));
        // Lower-cases only the first character, for use inside a sentence. For example, "Abc"
        // becomes "abc".
        return ret.substring(0, 1).toLowerCase() + ret.substring(1);
    }
    
    // The new payment sum may not exceed the loan part of the next scheduled payment
    public String[] validateRestructNewPaymentSum(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        // Both elements null means the value is valid. Element 0 is the summary and element 1 the
        // detail.
        String[] err = new String[2];
        BigDecimal val = (BigDecimal) object;
        // Only the "Loan" field is read. It comes from the non-deleted payment on the next payment
        // date.
        PbDocument payment = ejbDoc.find("CollectionGraphPayment").where().parent().eq(debt.getId()).and().date().eq(getDateNextPayment()).and().state().ne("DELETED").readFields("Loan").getFirst();
        BigDecimal maxPaymentSum = BigDecimal.ZERO;
        // With no such payment the limit is zero, so any positive sum is rejected.
        if (payment != null)
            maxPaymentSum = payment.obtainFieldValue("Loan");
        // The limit itself is allowed. For a Loan of 1500.00, 1500.00 passes and 1500.01 fails.
        if (val.compareTo(maxPaymentSum) > 0) {
            err[0] = "Неверная сумма платежа";
            err[1] = "Сумма платежа не может превышать " + maxPaymentSum;
        }
        return err;
    }

    public Date getDateStartLoan() {
        return debt.obtainFieldValue("DateDog");
    }

    public Date getDateFinishLoan() {
        return ejbLogic.obtainDateEndDog(debt.getId());
    }

    public BigDecimal getSumLoan() {
        return debt.obtainFieldValue("SumDog");
    }

    public Boolean getCanAddNewLegal() {
        if (canAddNewLegal == null)
            canAddNewLegal = false;
        return canAddNewLegal;
    }

    public void setCntrPopupAddLegal(RichPopup cntrPopupAddLegal) {
        this.cntrPopupAddLegal = cntrPopupAddLegal;
    }

    public RichPopup getCntrPopupAddLegal() {
        return cntrPopupAddLegal;
    }

    public void listenAddLegal(DialogEvent dialogEvent) {
        // Only the OK outcome creates a case. Other outcomes leave everything unchanged.
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            try {
                Map<String, Object> fldValues = new HashMap<String, Object>();
                // The bank is recorded as plaintiff. The first instance is initiated by the bank,
                // and the new case starts in state "CREATED".
                fldValues.put("BankRole", ejbGloss.find("LegalParticipants", "Plaintiff").getId());
                Map<String, Object> fldInstanceValues = new HashMap<String, Object>();
                fldInstanceValues.put("Instance", ejbGloss.find("JudicialAuthorities", "FIRST").getId());
                fldInstanceValues.put("Initiator", ejbGloss.find("Judicalinitiator", "Bank").getId());
                ejbLogic.createAndAttachDebtToLegalCase(debt.getId(), fldValues, fldInstanceValues, "CREATED");
                cntrPopupAddLegal.cancel();
                // Adding another case stays disabled after a successful add.
                canAddNewLegal = false;
                refreshLegalCaseList();
            }
            catch (Exception ex) {
                JSFUtils.logError("Ошибка при добавлении судебного дела", null, PbUtils.obtainCause(ex));
                // The popup is closed on failure as well, after the root cause is logged.
                cntrPopupAddLegal.cancel();
            }
        }
    }

    public void setCntrCurrentSituationDetail(RichPanelFormLayout cntrCurrentSituationDetail) {
        this.cntrCurrentSituationDetail = cntrCurrentSituationDetail;
    }

    public RichPanelFormLayout getCntrCurrentSituationDetail() {
        return cntrCurrentSituationDetail;
    }

    // The end date is computed, so the value set from the page is ignored
    public void setDateEnd(Date dateEnd) {
        
    }
    
    // Latest date among the non-deleted payment graph entries of the debt
    public Date getDateEnd() {
        // A flag is used instead of a null check. A debt with no payments yields null, and that
        // result is not queried again.
        if (! dateEndFound) {
            List<PbDocument> graphPayments = ejbDoc.find("CollectionGraphPayment").where().state().ne("DELETED").and().parent().eq(debt).getAll(); 
            dateEnd = null;
            for (PbDocument payment : graphPayments) {
                // Uses strict before, so among equal dates the first one found is kept.
                if (dateEnd == null || dateEnd.before(payment.getDat()))
                    dateEnd = payment.getDat();
            }
            dateEndFound = true;
        }
        return dateEnd;
    }
    
    
    public void setCurrentLoan(BigDecimal currentLoan) {
        this.currentLoan = currentLoan;
    }

    /**
     * Each balance below is computed once for the work date and kept. A setter replaces it, and
     * setting null forces a recompute.
     */
    public BigDecimal getCurrentLoan() {
        if (currentLoan == null) {
            // When the whole loan balance is treated as overdue, the current loan is shown as
            // zero.
            if (getAllLoanAsOverdue())
                currentLoan = BigDecimal.ZERO;
            else
                currentLoan = ejbLoanLogic.obtainSaldoField(debt, getDateOfWork(), "Loan");
        }
        return currentLoan;
    }

    public void setCurrentInterest(BigDecimal currentInterest) {
        this.currentInterest = currentInterest;
    }

    public BigDecimal getCurrentInterest() {
        if (currentInterest == null) {
            currentInterest = ejbLogic.obtainDebtSaldoSumInterest(debt, getDateOfWork());
        }
        return currentInterest;
    }

    public void setCurrentComission(BigDecimal currentComission) {
        this.currentComission = currentComission;
    }

    public BigDecimal getCurrentComission() {
        if (currentComission == null) {
            currentComission = ejbLogic.obtainDebtSaldoSumComission(debt, getDateOfWork());
        }
        return currentComission;
    }

    public void setCurrentFines(BigDecimal currentFines) {
        this.currentFines = currentFines;
    }

    public BigDecimal getCurrentFines() {
        if (currentFines == null) {
            currentFines = ejbLogic.obtainSaldoField(debt, getDateOfWork(), "Fines");
        }
        return currentFines;
    }

    public void setCurrentDuty(BigDecimal currentDuty) {
        this.currentDuty = currentDuty;
    }

    public BigDecimal getCurrentDuty() {
        if (currentDuty == null) {
            currentDuty = ejbLogic.obtainSaldoField(debt, getDateOfWork(), "Duty");
        }
        return currentDuty;
    }

    public void setCurrentInterestOnOverdueLoan(BigDecimal currentInterestOnOverdueLoan) {
        this.currentInterestOnOverdueLoan = currentInterestOnOverdueLoan;
    }

    public BigDecimal getCurrentInterestOnOverdueLoan() {
        if (currentInterestOnOverdueLoan == null) {
            currentInterestOnOverdueLoan = ejbLogic.obtainSaldoField(debt, getDateOfWork(), "OverdueInterestOnOverdueLoan");
            // In the all-overdue case, interest on overdue loan is added. For example, 100.00
            // overdue interest plus 20.00 interest gives 120.00.
            if (getAllLoanAsOverdue())
                currentInterestOnOverdueLoan = currentInterestOnOverdueLoan.add(ejbLoanLogic.obtainSaldoField(debt, getDateOfWork(), "InterestOnOverdueLoan"));
        }
        return currentInterestOnOverdueLoan;
    }

    public void setCurrentLoanOverdue(BigDecimal currentLoanOverdue) {
        this.currentLoanOverdue = currentLoanOverdue;
    }

    public BigDecimal getCurrentLoanOverdue() {
        if (currentLoanOverdue == null) {
            currentLoanOverdue = ejbLogic.obtainDebtSaldoSumLoan(debt, getDateOfWork());
        }
        return currentLoanOverdue;
    }
    
    /**
     * Cached so that the current loan and the overdue-interest figures use the same decision.
     */
    private Boolean getAllLoanAsOverdue() {
        if (allLoanAsOverdue == null) {
            allLoanAsOverdue = ejbLogic.considerLoanSaldoAsOverdue(debt, getDateOfWork());
        }
        return allLoanAsOverdue;
    }
    
    public void setCurrentTotalSaldo(BigDecimal currentOffBalance) {
        this.currentTotalSaldo = currentOffBalance;
    }

    public BigDecimal getCurrentTotalSaldo() {
        if (currentTotalSaldo == null) {
            currentTotalSaldo = ejbLogic.obtainSaldoField(debt, getDateOfWork(), "Total");
        }
        return currentTotalSaldo;
    }
}
