/*
 * Backs a page listing contragents whose INN was flagged as incorrect, filtered by search
 * parameters and a set of reasons. The constructor builds the filter and a table model whose rows
 * come from getData. getData calls the AMLSupport service only after refreshListListener has set
 * the refresh flag, so the table starts empty. The row selected in the model drives getSelectedDoc
 * and prepareViewOld, which opens the view form.
 */
package ru.welvatec.backing.aml;

import java.util.ArrayList;
import java.util.List;

import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.aml.IncorrectReasonInn;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.web.aml.AMLSupport;
import ru.welvatec.web.aml.temporalEntity.AMLContragentItem;
import ru.welvatec.web.aml.temporalEntity.AMLContragentSearchParameters;
import ru.welvatec.web.general.TemporalEntity.SearchDocsResultItem;

public class AMLContragentIncorrectListMB extends PbAbstractWebBeanWithTransport{

    private PbTableModel<AMLContragentItem> model;
    private AMLSupport ejbAMLSupport = PbUtils.lookupEjb(AMLSupport.class);
    private AMLContragentSearchParameters filterParams;
    private PbDocument selectedDoc;
    private Boolean isNeedRefresh = false;
    /**
     * Built during field initialization, before the constructor body runs. It depends only on the
     * enum values.
     */
    private List<SelectItem> reasonsItems = obtainReasonsItems();
    
    public AMLContragentIncorrectListMB() {
        // The first three criteria start as null. The reason criterion starts with every reason
        // that obtainReasons keeps, so the default filter and the dropdown offer the same set.
        filterParams = new AMLContragentSearchParameters(null, null, null, obtainReasons());
        // getData runs here while isNeedRefresh is still false, so the model starts with an empty
        // list and no service call is made.
        model = new PbTableModel<AMLContragentItem>("#{pageFlowScope.AMLContragentIncorrectListMB.data}", getData(), "id", true, false);
    }

    public List<AMLContragentItem> getData() {
        List<AMLContragentItem> listOfItems = new ArrayList<AMLContragentItem>();
        // Before the first refresh this returns an empty list, not null. Nothing resets the flag,
        // so once it is set every later call queries the service.
        if (isNeedRefresh) {
            listOfItems = ejbAMLSupport.obtainContragentListWithIncorrectINN(filterParams);
        }
        return listOfItems;
    }

    public void refreshListListener(ActionEvent actionEvent) {
        // The flag must be set before the refresh so that the model's reload reaches the service.
        isNeedRefresh = true;
        doRefresh();
    }
    
    public void doRefresh() {
        model.refresh();
    }

    public List<SelectItem> getReasonsItems() {
        return reasonsItems;
    }
    
    private List<IncorrectReasonInn> obtainReasons() {
        List<IncorrectReasonInn> reasons = new ArrayList<IncorrectReasonInn>();
        for (IncorrectReasonInn reason : IncorrectReasonInn.values()) {
            // Four reasons are left out of both the filter and the dropdown.
            if (!reason.equals(IncorrectReasonInn.WRONG_LENTH_PERSON_INN) &&
                !reason.equals(IncorrectReasonInn.INCONSIST_INN_CLIENT_TYPES) &&
                !reason.equals(IncorrectReasonInn.INCONSIST_ACC_CLIENT_TYPES) &&
                !reason.equals(IncorrectReasonInn.DUPLICATE_INN)) {
                reasons.add(reason);
            }
        }
        return reasons;
    }
    
    private List<SelectItem> obtainReasonsItems() {
        List<SelectItem> reasonsItems = new ArrayList<SelectItem>();
        for (IncorrectReasonInn reason : obtainReasons()) {
            // The enum constant itself is the item value, its visible value is the label, and its
            // simple class name is the description.
            SelectItem item = 
                new SelectItem(
                    reason, 
                    reason.getVisibleValue(), 
                    reason.getClass().getSimpleName());
            
            reasonsItems.add(item);
        }
        return reasonsItems;
    }

    public void setFilterParams(AMLContragentSearchParameters filterParams) {
        this.filterParams = filterParams;
    }

    public AMLContragentSearchParameters getFilterParams() {
        return filterParams;
    }

    public void setModel(PbTableModel<AMLContragentItem> model) {
        this.model = model;
    }

    public PbTableModel<AMLContragentItem> getModel() {
        return model;
    }

    public void setSelectedDoc(PbDocument selectedDoc) {
        this.selectedDoc = selectedDoc;
    }

    public PbDocument getSelectedDoc() {
        // If no row is selected, the document stored earlier is returned unchanged.
        SearchDocsResultItem item = getSelectedItem();
        if (item != null)
            selectedDoc = item.getDoc();
        return selectedDoc;
    }

    public AMLContragentItem getSelectedItem() {
        // Null when no row is selected, which getIsSelected relies on.
        return (AMLContragentItem)model.getSelectedRowData();
    }
    
    public Boolean getIsSelected() {
        return getSelectedItem() != null;
    }

    public String prepareViewOld(){
        // подготовка формы просмотра
        if (getSelectedItem() == null) return "";
        setSelectedDoc(getSelectedItem().getDoc());
        // The document's fields are loaded before the "view" outcome is returned.
        ejbDoc.obtainFields(getSelectedDoc());
        return "view";
    }
    
    public Boolean getIsPrivilegedUser() {
        return ejbMainSingleton.canViewHistoryButtons();
    }

}
