/*
 * Backs a searchable table of AML clients flagged for incorrect data and lets the user open the
 * selected client's card. The table model is bound to the data property through an EL expression.
 * getData returns an empty list until the refresh action first sets a flag, so nothing is queried
 * when the page opens. The filter starts with every IncorrectReasonInn value selected. Selecting a
 * row feeds getSelectedDoc and prepareViewOld, which loads the document's fields and chooses the
 * navigation outcome.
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
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.web.aml.AMLSupport;
import ru.welvatec.web.aml.temporalEntity.AMLClientItem;
import ru.welvatec.web.aml.temporalEntity.AMLClientSearchParameters;
import ru.welvatec.web.general.TemporalEntity.SearchDocsResultItem;

public class AMLClientIncorrectListMB extends PbAbstractWebBeanWithTransport
{

    private PbTableModel<AMLClientItem> model;
    private AMLClientSearchParameters filterParams;
    private PbDocument selectedDoc;
    /**
     * Stays false until the first refresh action, and once set to true it is never reset.
     */
    private Boolean isNeedRefresh = false;

    private AMLSupport ejbAMLSupport = (AMLSupport) PbUtils.lookupEjb(AMLSupport.class);
    /**
     * Built during field initialisation, before the constructor body runs; the list depends only
     * on the enum values.
     */
    private List<SelectItem> reasonsItems = obtainReasonsItems();

    public AMLClientIncorrectListMB()
    {
        filterParams = new AMLClientSearchParameters(null, null, null, obtainReasons());
        // The model is built with getData() while isNeedRefresh is still false, so the table
        // starts empty.
        model = new PbTableModel("#{pageFlowScope.AMLClientIncorrectListMB.data}", getData(), "id", true, false);
    }

    public List<AMLClientItem> getData()
    {
        List<AMLClientItem> listOfItems = new ArrayList<AMLClientItem>();
        if (isNeedRefresh) {
            // The service receives the current filterParams, so filter edits apply on the next
            // refresh.
            listOfItems = ejbAMLSupport.obtainClientListWithIncorrections(filterParams);
        }
        return listOfItems;
    }

    public void refreshListListener(ActionEvent actionEvent)
    {
        isNeedRefresh = true;
        doRefresh();
    }

    public void doRefresh()
    {
        model.refresh();
    }

    private List<IncorrectReasonInn> obtainReasons()
    {
        List<IncorrectReasonInn> reasons = new ArrayList<IncorrectReasonInn>();
        // Reasons are added in the enum's declaration order, which is also the order shown in the
        // choices.
        for (IncorrectReasonInn reason : IncorrectReasonInn.values())
        {
            reasons.add(reason);
        }
        return reasons;
    }

    /**
     * Получить список причин (SelectItem-ов)
     * @return список причин, или пустой список
     */
    public List<SelectItem> obtainReasonsItems()
    {
        List<SelectItem> reasonsItems = new ArrayList<SelectItem>();
        for (IncorrectReasonInn reason : obtainReasons())
        {
            // Each choice's value is the enum constant itself, its label is the visible text, and
            // its description is the enum's simple class name.
            SelectItem item = new SelectItem(reason, reason.getVisibleValue(), reason.getClass().getSimpleName());
            reasonsItems.add(item);
        }
        return reasonsItems;
    }

    public void setModel(PbTableModel<AMLClientItem> model)
    {
        this.model = model;
    }

    public PbTableModel<AMLClientItem> getModel()
    {
        return model;
    }

    public void setFilterParams(AMLClientSearchParameters filterParams)
    {
        this.filterParams = filterParams;
    }

    public AMLClientSearchParameters getFilterParams()
    {
        return filterParams;
    }

    public void setSelectedDoc(PbDocument selectedDoc)
    {
        this.selectedDoc = selectedDoc;
    }

    public PbDocument getSelectedDoc()
    {
        SearchDocsResultItem item = getSelectedItem();
        // With no row selected, the previously stored document is returned unchanged.
        if (item != null)
            selectedDoc = item.getDoc();
        return selectedDoc;
    }

    public AMLClientItem getSelectedItem()
    {
        return (AMLClientItem) model.getSelectedRowData();
    }

    public Boolean getIsSelected()
    {
        return getSelectedItem() != null;
    }

    public List<SelectItem> getReasonsItems()
    {
        return reasonsItems;
    }

    public Boolean getIsPrivilegedUser()
    {
        return ejbMainSingleton.canViewHistoryButtons();
    }

    public String prepareViewOld()
    {
        // An empty outcome is returned when no row is selected.
        if (getSelectedItem() == null)
            return "";

        setSelectedDoc(getSelectedItem().getDoc());
        // The document's fields are loaded before its type is checked and before the card opens.
        ejbDoc.obtainFields(getSelectedDoc());

        String target = PreloanConfig.DOC_CODE_JUDICAL_ENTITY.equals(getSelectedDoc().getType().getCode()) ?
                "viewJudicalEntity" : "viewMainClient";
        return target;
    }
}
