/*
 * Backs a page that lists stored Form3979InputData documents and edits the one selected. The table
 * model is filled by getCollectionData, which also records every date that already has a document.
 * The edit item comes from the selected row or a newly initiated document. setReadOnly or
 * setCanEdit copies the edit item's values into rep3979helper, which the form fields bind to and
 * the validators read. doSave writes the helper values back, moves the document to FINISHED and
 * navigates back. onDelete moves the selected document to DELETED after a confirming dialog.
 */
package ru.welvatec.backing.cbreporting;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.validator.ValidatorException;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.myfaces.trinidad.event.SelectionEvent;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.MoveStatePars;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.replib.PbReportFunctions;
import ru.welvatec.reports.mfo.TemporalEntity.Form3979UHelper;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

public class CBReport3979MB extends PbAbstractWebBeanWithTransport{
    /**
     * Starts at the server date; changeDate replaces it, and it is the date given to new documents
     * and checked by getCanAdd.
     */
    private Date date = PbSystemData.getServerDate();
    /**
     * Row model for the table; each row wraps one document and is keyed by its id.
     */
    private PbTableModel<Form3979UDoc> collectionModel;
    /**
     * The document being viewed or edited; null until a row is selected or createNewDoc runs, and
     * reset to null by doCancel.
     */
    private PbDocument editItem;
    /**
     * Stays null until setReadOnly or setCanEdit is called; doSave reads it to decide whether to
     * write the helper values into an existing document.
     */
    private Boolean readOnly;
    private RichPopup controlPopUp;
    /**
     * Dates of the documents last loaded by getCollectionData; rebuilt on each call, so it
     * reflects the most recent load only.
     */
    private Set<Date> canAddDates = new HashSet<Date>();
    /**
     * Holds the form values between load and save; the form binds to its sections and every
     * validator below reads from section 2.
     */
    private Form3979UHelper rep3979helper = new Form3979UHelper();
    

    public CBReport3979MB() {
        // The EL expression points the model back at getCollectionData on this page-flow bean, and
        // "inputData.id" is the row key path, matching Form3979UDoc.getKey.
        collectionModel = new PbTableModel<Form3979UDoc>("#{pageFlowScope.CBReport3979MB.collectionData}",getCollectionData(),"inputData.id");
    }

    /**
     * Table row wrapper around one document; inner (non-static), so each row keeps a reference to
     * this bean.
     */
    public class Form3979UDoc implements PbTableModelItem {
        private PbDocument inputData;
        
        public Form3979UDoc(PbDocument inputData) {
            this.inputData = inputData;
        }
        
        @Override
        public Object getKey() {
            return inputData.getId();
        }
        
        public void setInputData(PbDocument inputData) {
            this.inputData = inputData;
        }

        public PbDocument getInputData() {
            return inputData;
        }
    }
    
    public List<Form3979UDoc> getCollectionData() {
        List<Form3979UDoc> ret = new ArrayList<Form3979UDoc>();
        canAddDates.clear();
        // Each document found is turned into a row, and its date is added to canAddDates as a side
        // effect, so getCanAdd is only as current as the last call here.
        for (PbDocument oneDoc : ejbDoc.findAll("Form3979InputData",null,true,null, (String[])null,null,null, (Date[])null, new String[]{"DELETED"},true,null, new String [] {})) {
            ret.add(new Form3979UDoc(oneDoc));
            canAddDates.add(oneDoc.getDat());
        }
        return ret;
    }
    
    public PbTableModel<Form3979UDoc> getCollectionModel() {
        return collectionModel;
    }
    
    /**
     * A no-argument action rather than a setter: it fixes the mode and loads the current edit item
     * into the helper, so the edit item must already be resolvable through getEditItem.
     */
    public void setReadOnly() {
        readOnly = true;
        rep3979helper.fromDocToHelper(getEditItem());
    }
    
    /**
     * Same as setReadOnly but leaves the form editable, which lets doSave write the helper values
     * into the existing document.
     */
    public void setCanEdit() {
        readOnly = false;
        rep3979helper.fromDocToHelper(getEditItem());
    }
    
    // only one set of indicators is allowed per date
    public Boolean getCanAdd() {
        // Uses Date.equals, which compares exact millisecond values, so a match needs the stored
        // date and a document's date to be identical including time of day.
        return !canAddDates.contains(date);
    }
    
    public void createNewDoc() {
        // Creates a document with no field map for the current date; doSave then fills its fields
        // from the helper when readOnly is false.
        editItem = ejbDoc.initiate("Form3979InputData",null,null,date);
    }
    
    public void onSelect(SelectionEvent selectionEvent) {
        collectionModel.onSelect(selectionEvent);
        // Re-fetches the selected document with its fields, so the edit item is not the row's own
        // instance.
        editItem = ejbDoc.obtainFields(((Form3979UDoc)collectionModel.getSelectedRowData()).getInputData());
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
    
    public String getDateString() {
        // Formats the date as day, full month name and year followed by the fixed suffix, using
        // the Russian date symbols from PbReportFunctions.
        return new SimpleDateFormat("dd MMMM yyyy года", PbReportFunctions.RU_SYMBOLS).format(date);
    }

    /**
     * Resolves the edit item lazily: first from the selected row if none is set, then reloads it
     * through obtainFields when its field map is empty.
     */
    public PbDocument getEditItem() {
        if (editItem == null) {
            editItem = collectionModel.getSelectedRowData() == null ? null : ((Form3979UDoc)collectionModel.getSelectedRowData()).getInputData();
        }
        if (editItem != null && editItem.getFields().size() == 0) {
            editItem = ejbDoc.obtainFields(editItem);
        }
        return editItem;
    }
    
    public void doRefresh() {
        collectionModel.refresh();
    }
    
    public void doSave(ActionEvent actionEvent) {
        try {
            // No edit item means nothing was selected or created, so a new document is initiated
            // directly with the helper's values and the current date.
            if (editItem == null) {
                editItem = ejbDoc.initiate("Form3979InputData",null,rep3979helper.fromHelperToMap(),date);
            }
            else 
            if (!readOnly) {
                Map<String, Object> newValues = rep3979helper.fromHelperToMap();
                // Writes every value from the helper, one field code at a time, into the existing
                // document.
                for (String fieldCode :  newValues.keySet())
                    ejbDoc.putFieldValue(editItem, fieldCode, newValues.get(fieldCode));
            };
            // Runs for both new and existing documents; navigation back happens only if this state
            // move does not throw.
            ejbWorkFlow.moveState(new MoveStatePars(editItem,"FINISHED"));
            JSFUtils.handleNavigation("back");
        }
        catch(Exception ex) {
            // The root cause's message is shown so the user sees the underlying error instead of a
            // wrapper; the page stays open.
            Throwable exx=PbUtils.obtainCause(ex);
            JSFUtils.addMessage(null,new FacesMessage(FacesMessage.SEVERITY_ERROR,"Ошибка при обработке","Ошибка при сохранении показателей. "+exx.getMessage()));
        }
    }
    
    public void onDelete(DialogEvent dialogEvent) {
        // Acts only on an OK answer with a document in hand; a cancel outcome or no selection
        // leaves everything unchanged.
        if ((dialogEvent.getOutcome() == DialogEvent.Outcome.ok) && (editItem != null)) {
            try {
                ejbWorkFlow.moveState(new MoveStatePars(editItem,"DELETED"));
                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Удаление показателей","Удалены показатели за "+new SimpleDateFormat("dd MMMM yyyy года", PbReportFunctions.RU_SYMBOLS).format(editItem.getDat()));
                JSFUtils.addMessage(null, msg);
                // Reloads the table after the document leaves its current state.
                collectionModel.refresh();
            } catch (Exception ex) {
                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка при удалении","Ошибка при удалении показателей за "+new SimpleDateFormat("dd MMMM yyyy года", PbReportFunctions.RU_SYMBOLS).format(editItem.getDat())+" "+PbUtils.obtainCause(ex).getMessage());
                JSFUtils.addMessage(null, msg);
                // On failure the confirmation popup is closed explicitly after the error message
                // is added.
                controlPopUp.cancel();
            }
        }
    }
    
    public void doCancel(ActionEvent actionEvent) {
        // Drops the edit item so the next visit resolves it again from the selection.
        editItem = null;
        JSFUtils.handleNavigation("back");
    }
    
    public void setRep3979helper(Form3979UHelper rep3979helper) {
        this.rep3979helper = rep3979helper;
    }

    public Form3979UHelper getRep3979helper() {
        return rep3979helper;
    }

    public Boolean getReadOnly() {
        return readOnly;
    }
    
    public void changeDate(ValueChangeEvent valueChangeEvent) {
        // The new value goes through PbUtils.setMinTime before it is stored, which matters because
        // getCanAdd compares exact values.
        date=PbUtils.setMinTime((Date)valueChangeEvent.getNewValue());
    }

    public void setControlPopUp(RichPopup controlPopUp) {
        this.controlPopUp = controlPopUp;
    }

    public RichPopup getControlPopUp() {
        return controlPopUp;
    }
    
    /**
     * JSF validator for the revenue total: the total must be at least the sum of the three parts
     * held in section 2. For example, parts of 60, 30 and 20 add to 110, so a total of 100 is
     * rejected.
     */
    public void validateRevenueTotal(FacesContext facesContext, UIComponent component, Object newValue) {
        BigDecimal value = (BigDecimal)newValue;
        BigDecimal compTo = rep3979helper.getSection2().getRevenueFromMicroActions().add(rep3979helper.getSection2().getRevenueFromCession()).add(rep3979helper.getSection2().getRevenueOther());
        if (value.compareTo(compTo) < 0)
            throw new ValidatorException(new FacesMessage("Ошибка!","Общая сумма не может быть меньше суммы всех составляющих. Проверьте правильность ввода."));
    }
    
    /**
     * Each part validator adds its new value to the two other stored parts and compares with the
     * stored total, because during validation the helper still holds the values from before this
     * submission.
     */
    public void validateRevenueFromMicroActions(FacesContext facesContext, UIComponent component, Object newValue) {
        BigDecimal value = rep3979helper.getSection2().getRevenueTotalNonVAT();
        BigDecimal compTo = ((BigDecimal)newValue).add(rep3979helper.getSection2().getRevenueFromCession()).add(rep3979helper.getSection2().getRevenueOther());
        if (value.compareTo(compTo) < 0)
            throw new ValidatorException(new FacesMessage("Ошибка!","Общая сумма не может быть меньше суммы всех составляющих. Проверьте правильность ввода."));
    }
    
    public void validateRevenueFromCession(FacesContext facesContext, UIComponent component, Object newValue) {
        BigDecimal value = rep3979helper.getSection2().getRevenueTotalNonVAT();
        BigDecimal compTo = rep3979helper.getSection2().getRevenueFromMicroActions().add((BigDecimal)newValue).add(rep3979helper.getSection2().getRevenueOther());
        if (value.compareTo(compTo) < 0)
            throw new ValidatorException(new FacesMessage("Ошибка!","Общая сумма не может быть меньше суммы всех составляющих. Проверьте правильность ввода."));
    }
    
    public void validateRevenueOther(FacesContext facesContext, UIComponent component, Object newValue) {
        BigDecimal value = rep3979helper.getSection2().getRevenueTotalNonVAT();
        BigDecimal compTo = rep3979helper.getSection2().getRevenueFromMicroActions().add(rep3979helper.getSection2().getRevenueFromCession()).add((BigDecimal)newValue);
        if (value.compareTo(compTo) < 0)
            throw new ValidatorException(new FacesMessage("Ошибка!","Общая сумма не может быть меньше суммы всех составляющих. Проверьте правильность ввода."));
    }
    
    /**
     * Total must be no less than the micro part; equal values pass because only compareTo below
     * zero fails.
     */
    public void validateProfitLossTotal(FacesContext facesContext, UIComponent component, Object newValue) {
        BigDecimal value = (BigDecimal)newValue;
        BigDecimal compTo = rep3979helper.getSection2().getProfitLossMicroActions();
        if (value.compareTo(compTo) < 0)
            throw new ValidatorException(new FacesMessage("Ошибка!","Общая сумма не может быть меньше части этой суммы. Проверьте правильность ввода."));
    }
    
    /**
     * Mirror of the check above: the new micro part is compared with the stored total.
     */
    public void validateProfitLossFromMicroActions(FacesContext facesContext, UIComponent component, Object newValue) {
        BigDecimal value = rep3979helper.getSection2().getProfitLossTotal();
        BigDecimal compTo = (BigDecimal)newValue;
        if (value.compareTo(compTo) < 0)
            throw new ValidatorException(new FacesMessage("Ошибка!","Общая сумма не может быть меньше части этой суммы. Проверьте правильность ввода."));
    }
    
    /**
     * Integer counterpart of the total-versus-part rule for acquired debts.
     */
    public void validateNumberAcquisitedDebts(FacesContext facesContext, UIComponent component, Object newValue) {
        Integer value = (Integer)newValue;
        Integer compTo = rep3979helper.getSection2().getNumberAcquisitedMicroDebts();
        if (value.compareTo(compTo) < 0)
            throw new ValidatorException(new FacesMessage("Ошибка!","Общее количество не может быть меньше части. Проверьте правильность ввода."));
    }
    
    public void validateNumberAcquisitedMicroDebts(FacesContext facesContext, UIComponent component, Object newValue) {
        Integer value = rep3979helper.getSection2().getNumberAcquisitedDebts();
        Integer compTo = (Integer)newValue;
        if (value.compareTo(compTo) < 0)
            throw new ValidatorException(new FacesMessage("Ошибка!","Общее количество не может быть меньше части. Проверьте правильность ввода."));
    }
    
    /**
     * The total and micro pairs below all use the same rule: whichever side is being edited is
     * checked against the other side's stored value.
     */
    public void validateCostOfAcqisitionTotal(FacesContext facesContext, UIComponent component, Object newValue) {
        BigDecimal value = (BigDecimal)newValue;
        BigDecimal compTo = rep3979helper.getSection2().getCostOfAcquisitionTotalMicro();
        if (value.compareTo(compTo) < 0)
            throw new ValidatorException(new FacesMessage("Ошибка!","Общая сумма не может быть меньше части этой суммы. Проверьте правильность ввода."));
    }
    
    public void validateCostOfAcquisitionTotalMicro(FacesContext facesContext, UIComponent component, Object newValue) {
        BigDecimal value = rep3979helper.getSection2().getCostOfAcquisitionTotal();
        BigDecimal compTo = (BigDecimal)newValue;
        if (value.compareTo(compTo) < 0)
            throw new ValidatorException(new FacesMessage("Ошибка!","Общая сумма не может быть меньше части этой суммы. Проверьте правильность ввода."));
    }
    
    
    public void validateCostOfAcquisitionNew(FacesContext facesContext, UIComponent component, Object newValue) {
        BigDecimal value = (BigDecimal)newValue;
        BigDecimal compTo = rep3979helper.getSection2().getCostOfAcquisitionNewMicro();
        if (value.compareTo(compTo) < 0)
            throw new ValidatorException(new FacesMessage("Ошибка!","Общая сумма не может быть меньше части этой суммы. Проверьте правильность ввода."));
    }

    public void validateCostOfAcquisitionNewMicro(FacesContext facesContext, UIComponent component, Object newValue) {
        BigDecimal value = rep3979helper.getSection2().getCostOfAcquisitionNew();
        BigDecimal compTo = (BigDecimal)newValue;
        if (value.compareTo(compTo) < 0)
            throw new ValidatorException(new FacesMessage("Ошибка!","Общая сумма не может быть меньше части этой суммы. Проверьте правильность ввода."));
    }
    
    public void validateAcquisitedDebtTotal(FacesContext facesContext, UIComponent component, Object newValue) {
        BigDecimal value = (BigDecimal)newValue;
        // Total must cover the larger of the micro part and its main part. For example, micro 50
        // and main 40 give 50, so a total of 45 is rejected.
        BigDecimal compTo = rep3979helper.getSection2().getAcquisitedDebtMicro().max(rep3979helper.getSection2().getAcquisitedDebtMicroMain());
        if (value.compareTo(compTo) < 0)
            throw new ValidatorException(new FacesMessage("Ошибка!","Общая сумма не может быть меньше части этой суммы. Проверьте правильность ввода."));
    }
    
    // the micro part must lie between its main part and the total
    public void validateAcquisitedDebtMicro(FacesContext facesContext, UIComponent component, Object newValue) {
        BigDecimal value = rep3979helper.getSection2().getAcquisitedDebtTotal();
        BigDecimal compTo = (BigDecimal)newValue;
        BigDecimal mainValue = rep3979helper.getSection2().getAcquisitedDebtMicroMain();
        // Both bounds hold only when total ≥ micro ≥ main; for example, total 100, main 40 and
        // micro 30 fail the second test.
        if ((value.compareTo(compTo)>=0) && (compTo.compareTo(mainValue)>=0)) 
            return;
        throw new ValidatorException(new FacesMessage("Ошибка!","Общая сумма не может быть меньше части этой суммы. Проверьте правильность ввода."));
    }
    
    public void validateAcquisitedDebtMicroMain(FacesContext facesContext, UIComponent component, Object newValue) {
        // The main part may not exceed the smaller of the total and the micro part; with total 100
        // and micro 50, a main value of 60 is rejected.
        BigDecimal value = rep3979helper.getSection2().getAcquisitedDebtTotal().min(rep3979helper.getSection2().getAcquisitedDebtMicro());
        BigDecimal compTo = (BigDecimal)newValue;
        if (value.compareTo(compTo) < 0)
            throw new ValidatorException(new FacesMessage("Ошибка!","Общая сумма не может быть меньше части этой суммы. Проверьте правильность ввода."));
    }
    
    /**
     * Same total-versus-part rule as above, applied to conceded debt revenue.
     */
    public void validateConcessedDebtRevenueTotal(FacesContext facesContext, UIComponent component, Object newValue) {
        BigDecimal value = (BigDecimal)newValue;
        BigDecimal compTo = rep3979helper.getSection2().getConcessedDebtRevenueMicro();
        if (value.compareTo(compTo) < 0)
            throw new ValidatorException(new FacesMessage("Ошибка!","Общая сумма не может быть меньше части этой суммы. Проверьте правильность ввода."));
    }
    
    public void validateConcessedDebtRevenueMicro(FacesContext facesContext, UIComponent component, Object newValue) {
        BigDecimal value = rep3979helper.getSection2().getConcessedDebtRevenueTotal();
        BigDecimal compTo = (BigDecimal)newValue;
        if (value.compareTo(compTo) < 0)
            throw new ValidatorException(new FacesMessage("Ошибка!","Общая сумма не может быть меньше части этой суммы. Проверьте правильность ввода."));
    }
    
    public void validateAcquisitedDecommDebtTotal(FacesContext facesContext, UIComponent component, Object newValue) {
        BigDecimal value = (BigDecimal)newValue;
        // Same three-level rule as acquired debt, applied to the decommissioned-debt fields: total
        // ≥ the larger of micro and main.
        BigDecimal compTo = rep3979helper.getSection2().getAcquisitedDecommDebtMicro().max(rep3979helper.getSection2().getAcquisitedDecommDebtMicroMain());
        if (value.compareTo(compTo) < 0)
            throw new ValidatorException(new FacesMessage("Ошибка!","Общая сумма не может быть меньше части этой суммы. Проверьте правильность ввода."));
    }
    
    // the micro part must lie between its main part and the total
    public void validateAcquisitedDecommDebtMicro(FacesContext facesContext, UIComponent component, Object newValue) {
        BigDecimal value = rep3979helper.getSection2().getAcquisitedDecommDebtTotal();
        BigDecimal compTo = (BigDecimal)newValue;
        BigDecimal mainValue = rep3979helper.getSection2().getAcquisitedDecommDebtMicroMain();
        if ((value.compareTo(compTo)>=0) && (compTo.compareTo(mainValue)>=0)) 
            return;
        throw new ValidatorException(new FacesMessage("Ошибка!","Общая сумма не может быть меньше части этой суммы. Проверьте правильность ввода."));
    }
    
    public void validateAcquisitedDecommDebtMicroMain(FacesContext facesContext, UIComponent component, Object newValue) {
        // The main part is bounded by the smaller of the stored total and the stored micro part,
        // as in validateAcquisitedDebtMicroMain.
        BigDecimal value = rep3979helper.getSection2().getAcquisitedDecommDebtTotal().min(rep3979helper.getSection2().getAcquisitedDecommDebtMicro());
        BigDecimal compTo = (BigDecimal)newValue;
        if (value.compareTo(compTo) < 0)
            throw new ValidatorException(new FacesMessage("Ошибка!","Общая сумма не может быть меньше части этой суммы. Проверьте правильность ввода."));
    }
}
