/*
 * Backs a page that lists the possible transitions between the states of the document type
 * currently chosen in DescriptionMB, and lets the user edit which roles may make each transition.
 * The facades and mainMB are resolved when the bean is built, and collectionModel is filled from
 * getData at that time. prepareEditOld copies the selected row's step into editItem and its roles
 * into selectedRoles. The edit form binds to those fields and picks roles from getArrayItems.
 * saveRecord then writes the role set back for the step's from and to states and refreshes the
 * table, so it needs editItem to be set first, either by prepareEditOld or by setEditItem.
 */
package ru.welvatec.backing.PbDocument;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import javax.faces.model.SelectItem;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListController;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDocument.TemporalEntity.PbDocumentStep;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbDocumentTypeInternal;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbDocument.temporalEntity.PbDocumentStepModelItem;
import ru.welvatec.entity.Glossary;
import ru.welvatec.pbTable.PbTableModel;

public class StepAccessMB {

    private final PbDocumentTypeController ejbFacade
            = (PbDocumentTypeController) PbUtils.lookupEjb(PbDocumentTypeController.class);

    private final GlossaryController ejbGlossFacade
            = (GlossaryController) PbUtils.lookupEjb(GlossaryController.class);

    private final GlossaryListController ejbGlossListFacade
            = (GlossaryListController) PbUtils.lookupEjb(GlossaryListController.class);

    private final PbDocumentTypeInternal ejbPbDocTypeInternal
            = (PbDocumentTypeInternal) PbUtils.lookupEjb(PbDocumentTypeInternal.class);

    private PbDocumentStep editItem;
    private List<String> selectedRoles = new ArrayList<>();
    private List<SelectItem> arrayItems;
    private List<Glossary> items;

    /**
     * Resolved from pageFlowScope when the bean is built; its current type id drives getData and
     * getHeader.
     */
    private final DescriptionMB mainMB
            = (DescriptionMB) JSFUtils.getELValue("#{pageFlowScope.DescriptionMB}", DescriptionMB.class);

    public StepAccessMB() {
    }

    /**
     * Field initializers run in textual order, so getData here can use mainMB and
     * ejbPbDocTypeInternal, which are declared above; moving this field above them would make
     * getData dereference null.
     */
    private final PbTableModel<PbDocumentStepModelItem> collectionModel
            = new PbTableModel("#{pageFlowScope.StepAccessMB.data}", getData());

    public PbTableModel<PbDocumentStepModelItem> getCollectionModel() {
        return collectionModel;
    }

    public List<PbDocumentStepModelItem> getData() {
        // Each possible step of the current type becomes one row keyed by "fromCode->toCode".
        return ejbPbDocTypeInternal.findAllPossibleSteps(mainMB.getCurrentTypDId()).stream()
            .map(PbDocumentStepModelItem::new).collect(Collectors.toList());
    }

    public String getHeader() {
        return "Доступ на перевод между состояниями документов типа " + ejbPbDocTypeInternal.find(mainMB.getCurrentTypDId()).getVisibleValue();
    }


    /**
     * метод сохранения записи    .
     *
     * @return строка для навигационной системы.
     */
    public String saveRecord() {
        // A null list, which setSelectedRoles can store, is replaced by an empty one, so the
        // update receives an empty set instead of null; the HashSet also drops duplicate role
        // codes.
        if (selectedRoles == null) {
            selectedRoles = new ArrayList<>();
        }
        ejbFacade.updateAccessStep(editItem.getFrom().getId(), editItem.getTo().getId(), new HashSet<>(selectedRoles));
        // Reloads the rows so the table shows the roles just saved; "back" returns to the list.
        collectionModel.refresh();
        return "back";
    }

    /**
     * Метод перехода к запросу на редактирование записи.
     *
     * @return строка для навигационной системы.
     */
    public String prepareEditOld() {
        // Needs a selected row, and relies on every row of the model being a
        // PbDocumentStepModelItem.
        PbDocumentStep selectedItem = ((PbDocumentStepModelItem) collectionModel.getSelectedRowData()).getDocumentStep();
        // The roles go into a fresh list and editItem gets only the from and to states, so form
        // edits do not touch the selected row's objects until saveRecord.
        selectedRoles = new ArrayList<>(selectedItem.getRoles());
        editItem = new PbDocumentStep(selectedItem.getFrom(), selectedItem.getTo());
        return "editOld";
    }


    public void setEditItem(PbDocumentStep editItem) {
        this.editItem = editItem;
    }

    public PbDocumentStep getEditItem() {
        return editItem;
    }

    public void setSelectedRoles(List<String> selectedRoles) {
        this.selectedRoles = selectedRoles;
    }

    public List<String> getSelectedRoles() {
        return selectedRoles;
    }


    /**
     * @return the arrayItems
     */
    public List<SelectItem> getArrayItems() {
        // Built once per bean; each option's value is a role code, matching the entries of
        // selectedRoles, and its label is "name; Код роли code", sorted by label.
        if (arrayItems == null) {

            arrayItems = getItems().stream().map(rec ->
                    new SelectItem(rec.getCode(), rec.getVisibleValue() + "; Код роли " + rec.getCode()))
                    .sorted(Comparator.comparing(SelectItem::getLabel))
                    .collect(Collectors.toList());
        }
        return arrayItems;
    }

    /**
     * @return the Items
     */
    public List<Glossary> getItems() {
        if (items == null) {
            // Active entries of the glossary list with code "ROLESACC" as of the server date,
            // loaded once and kept for the bean's life.
            items = ejbGlossFacade.findAllActive(ejbGlossListFacade.find("ROLESACC").getId(), PbSystemData.getServerDate());
        }
        return items;
    }

}
