/*
 * Backing bean for a settings page that chooses which document types, and which of their fields,
 * are marked as controlled, storing each choice as a glossary record. The constructor loads the
 * two glossary lists and builds the type table from getCollectionData, which first rebuilds the
 * in-memory index of per-field records from "ControlExternalServicesData". Types that already have
 * records become table rows; the rest go to the add drop-down. Selecting a row builds a field
 * table for that type, cached per type code until the next refresh. The save actions write
 * checkbox states back through addGlossaryRecord (per field) or addGlossaryRecordDocControl (per
 * type).
 */
package ru.welvatec.backing.PbDocument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.myfaces.trinidad.event.SelectionEvent;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryControllerInternal;
import ru.welvatec.GlossaryDAO;
import ru.welvatec.GlossaryListController;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.GlossaryList;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.pbTable.TemporalEntity.CheckableItem;
import ru.welvatec.pbTable.TemporalEntity.PbDocumentFieldDescriptionItem;
import ru.welvatec.pbTable.TemporalEntity.PbDocumentTypeItem;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.external.ExternalServiceUtils;
import ru.welvatec.transport.PbTransportUtils;

public class ExternalDifferencesSetupMB {

    private GlossaryController ejbGloss = PbTransportUtils.getEjb(GlossaryController.class);
    private GlossaryControllerInternal ejbGlossInt = PbTransportUtils.getEjb(GlossaryControllerInternal.class);
    private GlossaryListController ejbGlossList = PbTransportUtils.getEjb(GlossaryListController.class);
    private PbDocumentTypeController ejbDocType = PbTransportUtils.getEjb(PbDocumentTypeController.class);
    private ExternalServiceUtils ejbExternal = PbTransportUtils.getEjb(ExternalServiceUtils.class);


    /**
     * Dictionary holding one record per controlled field; its id scopes every per-field lookup,
     * create and remove.
     */
    private GlossaryList controlGloss;
    /**
     * Dictionary holding one record per document type, written only by
     * saveDifferencesToControlForTotalDoc.
     */
    private GlossaryList controlDocGloss;


    private PbTableModel<CheckableItem<PbDocumentTypeItem>> typesToControlModel;
    /**
     * Field table models keyed by document type code, so checkbox edits survive re-rendering until
     * refreshControlledRecs clears the map.
     */
    private Map<String, PbTableModel<CheckableItem<PbDocumentFieldDescriptionItem>>> typeFieldsToControlModelMap = new HashMap<>();

    /**
     * Codes already placed in listTypesToAdd, so repeated calls to getCollectionData don't add the
     * same drop-down item twice.
     */
    private Set<String> setTypeCodesToAdd = new HashSet<>();

    private List<SelectItem> listTypesToAdd = new ArrayList<>();

    private List<Glossary> allControlledRecs = new ArrayList<>();
    /**
     * Index built from allControlledRecs: document type code, then field code, then the record. A
     * type counts as controlled once it has any key here.
     */
    private Map<String, Map<String, Glossary>> allControlledRecsByTypeByField = new HashMap<>();

    /**
     * Bound to the add drop-down; onAdd reads it when the dialog is confirmed.
     */
    private PbDocumentType typeToAdd;

    public ExternalDifferencesSetupMB() {
        this.controlGloss = ejbGlossList.find("ControlExternalServicesData");
        this.controlDocGloss = ejbGlossList.find("ControlDocExternalServicesData");

        // Rows are keyed by the type code ("data.type.code"), and the initial data comes from
        // getCollectionData, which also fills the drop-down and the record index.
        typesToControlModel = new PbTableModel<>("#{pageFlowScope.ExternalDifferencesSetupMB.collectionData}",
                getCollectionData(), "data.type.code", Boolean.TRUE, Boolean.TRUE,
                getClass().getName());


    }


    public PbTableModel<CheckableItem<PbDocumentTypeItem>> getTypesToControlModel() {
        return typesToControlModel;
    }


    public PbTableModel<CheckableItem<PbDocumentFieldDescriptionItem>> getTypeFieldsToControlModel() {
        PbTableModel<CheckableItem<PbDocumentFieldDescriptionItem>> typeFieldsToControlModel = null;
        // With no selected type, a fresh model over an empty list is returned, because
        // getCollectionFieldsData returns no rows then; it is not cached.
        if (getTypesToControlModel().getSelectedRowData() == null) {
            return new PbTableModel<CheckableItem<PbDocumentFieldDescriptionItem>>(
                    "#{pageFlowScope.ExternalDifferencesSetupMB.collectionFieldsData}",
                    getCollectionFieldsData(), "data.field.fieldCode", Boolean.TRUE, Boolean.TRUE,
                    getClass().getName() + "|unselected");
        } else {
            String docTypeSelected = getTypesToControlModel().getSelectedRowData().getData().getType().getCode();
            // Only the first request for a type builds its model; later calls return the same
            // instance, so checked states set by the user or by checkAllFields are kept for
            // saving.
            if (!typeFieldsToControlModelMap.containsKey(docTypeSelected)) {
                typeFieldsToControlModel = new PbTableModel<>(
                        "#{pageFlowScope.ExternalDifferencesSetupMB.collectionFieldsData}",
                        getCollectionFieldsData(), "data.field.fieldCode", Boolean.TRUE, Boolean.TRUE,
                        getClass().getName() + "|" + docTypeSelected);
                typeFieldsToControlModelMap.put(docTypeSelected, typeFieldsToControlModel);
            }
            return typeFieldsToControlModelMap.get(docTypeSelected);
        }
    }

    /**
     * Fixed set of type codes the page can manage; the first two come from PreloanConfig
     * constants. Codes with no matching document type are skipped by getCollectionData.
     */
    private List<String> getListDocsUsedInUpdate() {
        List<String> docTypes = new ArrayList<>();
        docTypes.add(PreloanConfig.DOC_CODE_CLIENT);
        docTypes.add(PreloanConfig.DOC_CODE_JUDICAL_ENTITY);
        docTypes.add("ClientIPRole");
        docTypes.add("Address");
        docTypes.add("Okved");
        docTypes.add("PrelUrLicRepresentative");
        docTypes.add("Phone");
        docTypes.add("AddrHistory");
        docTypes.add("PrelUrLicStructure");
        docTypes.add("BusinessLicense");
        return docTypes;
    }

    public List<CheckableItem<PbDocumentTypeItem>> getCollectionData() {
        refreshControlledRecs();
        List<CheckableItem<PbDocumentTypeItem>> data = new ArrayList<>();
        // Splits the listed types in two: those with records become table rows, the others become
        // drop-down items.
        for (String typeCode : getListDocsUsedInUpdate()) {
            PbDocumentType type = ejbDocType.findOrNull(typeCode);
            if (type != null) {
                if (allControlledRecsByTypeByField.containsKey(type.getCode())) {
                    // remove returns true only if the code was offered for adding, so a type that
                    // has just gained records is also purged from the drop-down list.
                    if (setTypeCodesToAdd.remove(type.getCode()))
                        listTypesToAdd.removeIf(item -> ((PbDocumentType)item.getValue()).getCode()
                                                .equals(type.getCode()));
                    CheckableItem<PbDocumentTypeItem> typeItem = new CheckableItem<>(new PbDocumentTypeItem(type));
                    // The row checkbox shows ejbExternal.isDocControlled for the type, not
                    // anything read from the per-field records.
                    Boolean isTotalDocTypeControlled = getIsTotalDocTypeControllled(type.getCode());
                    typeItem.setChecked(isTotalDocTypeControlled);
                    data.add(typeItem);
                } else {
                    if (setTypeCodesToAdd.contains(type.getCode()))
                        continue;
                    setTypeCodesToAdd.add(type.getCode());
                    listTypesToAdd.add(new SelectItem(type, type.getVisibleValue()));
                }
            }
        }
        // Rows are ordered by type code, drop-down items by their label.
        Collections.sort(data, Comparator.comparing(o -> o.getData().getType().getCode()));
        Collections.sort(listTypesToAdd, Comparator.comparing(SelectItem::getLabel));
        return data;
    }

    private Boolean getIsTotalDocTypeControllled(String docTypeCode) {
        return ejbExternal.isDocControlled(docTypeCode);
    }

    public List<CheckableItem<PbDocumentFieldDescriptionItem>> getCollectionFieldsData() {
        if (getTypesToControlModel().getSelectedRowData() == null)
            return Collections.emptyList();
        List<CheckableItem<PbDocumentFieldDescriptionItem>> data = new ArrayList<>();
        PbDocumentType selectedType = getTypesToControlModel().getSelectedRowData().getData().getType();
        // A type with no records in the index yields an empty field list.
        if (allControlledRecsByTypeByField.containsKey(selectedType.getCode())) {
            for (PbDocumentFieldDescription field : ejbDocType.findAllFields(selectedType.getId())) {
                Glossary controlRec =
                    allControlledRecsByTypeByField.get(selectedType.getCode()).get(field.getFieldCode());
                // A field counts as checked only when its record exists and its "Active" value
                // equals Boolean.TRUE; a missing record or any other value leaves it unchecked.
                boolean isControlled =
                    controlRec != null && Boolean.TRUE.equals(controlRec.obtainAddFieldValue("Active"));
                CheckableItem<PbDocumentFieldDescriptionItem> fieldItem =
                    new CheckableItem<>(new PbDocumentFieldDescriptionItem(field));
                fieldItem.setChecked(isControlled);
                data.add(fieldItem);
            }
        }
        Collections.sort(data, new Comparator<CheckableItem<PbDocumentFieldDescriptionItem>>() {
            @Override
            public int compare(CheckableItem<PbDocumentFieldDescriptionItem> o1,
                               CheckableItem<PbDocumentFieldDescriptionItem> o2) {
                return o1.getData().getField().getFieldCode().compareTo(o2.getData().getField().getFieldCode());
            }
        });
        return data;
    }


    public List<SelectItem> getListTypesToAdd() {
        return listTypesToAdd;
    }


    public void setTypeToAdd(PbDocumentType typeToAdd) {
        this.typeToAdd = typeToAdd;
    }

    public PbDocumentType getTypeToAdd() {
        return typeToAdd;
    }

    /**
     * Rereads every per-field record and rebuilds the index. Clearing the cached field models
     * drops unsaved checkbox edits, and the next getTypeFieldsToControlModel call rebuilds them
     * from the records.
     */
    public void refreshControlledRecs() {
        allControlledRecs = ejbGloss.findAll("ControlExternalServicesData", null);
        allControlledRecsByTypeByField.clear();
        typeFieldsToControlModelMap.clear();
        for (Glossary rec : allControlledRecs) {
            String docType = (String)rec.obtainAddFieldValue("DocType");
            String fieldCode = (String)rec.obtainAddFieldValue("FieldCode");
            if (!allControlledRecsByTypeByField.containsKey(docType)) {
                allControlledRecsByTypeByField.put(docType, new HashMap<String, Glossary>());
            }
            allControlledRecsByTypeByField.get(docType).put(fieldCode, rec);
        }
    }

    private Glossary addGlossaryRecord(Long dictId, String code, String visibleValue, String docType, String fieldCode,
                                       Boolean active) {
        // Looks the record up by dictionary id and code. On the edit path visibleValue, docType
        // and fieldCode are not used; only "Active" can change.
        Glossary recToEdit = ejbGloss.findOrNull(dictId, code, null);
        if (recToEdit != null) {
            // edit
            if (!active.equals(recToEdit.obtainAddFieldValue("Active"))) {
                ejbGlossInt.putAddFieldValue(recToEdit, "Active", active);
                return ejbGloss.edit(recToEdit, GlossaryDAO.DATE_IN_PAST);
            } else
                return recToEdit;
        } else {
            // add
            Glossary newControlRec = new Glossary(code, dictId, null, visibleValue);
            ejbGlossInt.putAddFieldValue(newControlRec, "DocType", docType);
            ejbGlossInt.putAddFieldValue(newControlRec, "FieldCode", fieldCode);
            ejbGlossInt.putAddFieldValue(newControlRec, "Active", active);

            return ejbGloss.create(newControlRec, GlossaryDAO.DATE_IN_PAST);
        }
    }

    private Glossary addGlossaryRecordDocControl(Long dictId, String code, String visibleValue, String docType,
                                                 Boolean active) {
        Glossary recToEdit = ejbGloss.findOrNull(dictId, code, null);
        if (recToEdit != null) {
            // edit
            if (!active.equals(recToEdit.obtainAddFieldValue("Active"))) {
                ejbGlossInt.putAddFieldValue(recToEdit, "Active", active);
                return ejbGloss.edit(recToEdit, GlossaryDAO.DATE_IN_PAST);
            } else
                return recToEdit;
        } else {
            // add
            Glossary newControlRec = new Glossary(code, dictId, null, visibleValue);
            ejbGlossInt.putAddFieldValue(newControlRec, "DocType", docType);
            ejbGlossInt.putAddFieldValue(newControlRec, "Active", active);

            return ejbGloss.create(newControlRec, GlossaryDAO.DATE_IN_PAST);
        }
    }

    /**
     * Compares the number of listed types with the number of controlled types. It uses the records
     * already read, so the cached field models are kept.
     */
    public Boolean getCanAddControlType() {
        int controlledCount = 0;
        for (String typeCode : getListDocsUsedInUpdate()) {
            if (allControlledRecsByTypeByField.containsKey(typeCode))
                controlledCount++;
        }
        // For example, ten listed codes with ten of them in the index gives allAdded true and the
        // add action is disabled.
        boolean allAdded = getListDocsUsedInUpdate().size() == controlledCount;
        return !allAdded;
    }

    public Boolean getCanRemoveControlType() {
        return getTypesToControlModel().getSelectedRowData() != null;
    }

    /**
     * Confirmation text for removal; it needs a selected type row.
     */
    public String getMsgBox() {
        return "Подтвердите снятие с контроля: " +
            getTypesToControlModel().getSelectedRowData().getData().getType().getVisibleValue();
    }

    public String getMsgBoxReadd() {
        return "Подтвердите добавление на контроль: " +
            getTypesToControlModel().getSelectedRowData().getData().getType().getVisibleValue();
    }

    public void onAdd(DialogEvent dialogEvent) {
        // Cancelling the dialog changes nothing; only the ok outcome adds the type chosen in the
        // drop-down.
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            workOutDocumentType(getTypeToAdd(), Boolean.TRUE);
        }
    }

    public void onDelete(DialogEvent dialogEvent) {
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            // Removes the per-field records of the currently selected type row.
            workOutDocumentTypeDelete(getTypesToControlModel().getSelectedRowData().getData().getType());
        }
    }

    private void workOutDocumentType(PbDocumentType type, Boolean active) {
        if (type != null) {
            List<PbDocumentFieldDescription> fields = ejbDocType.findAllFields(type.getId());
            for (PbDocumentFieldDescription field : fields) {
                // Record code joins type code and field code with no separator, for example
                // "Phone" and "Number" give "PhoneNumber"; every field is created or reactivated
                // as active.
                addGlossaryRecord(controlGloss.getId(), type.getCode() + field.getFieldCode(),
                                  type.getCode() + " - " + field.getFieldName(), type.getCode(), field.getFieldCode(),
                                  active);
            }

            // Refreshing the type model makes the newly controlled type appear as a row, then
            // "pc2" is re-rendered.
            getTypesToControlModel().refresh();

            AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("pc2"));
        }
    }

    private void workOutDocumentTypeDelete(PbDocumentType type) {
        if (type != null) {
            List<PbDocumentFieldDescription> fields = ejbDocType.findAllFields(type.getId());
            for (PbDocumentFieldDescription field : fields) {
                // Uses the same concatenated code as workOutDocumentType to find each field's
                // record; fields without one are skipped.
                Glossary recToRemove =
                    ejbGloss.findOrNull(controlGloss.getId(), type.getCode() + field.getFieldCode(), null);
                if (recToRemove != null)
                    ejbGloss.remove(recToRemove);
            }

            getTypesToControlModel().refresh();

            // After removal the type table "t4" is re-rendered.
            AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("t4"));
        }
    }

    public void saveDifferencesToControl(ActionEvent actionEvent) {
        // Only types whose field model was opened since the last refresh are saved; each field is
        // written with its current checkbox state, using the same code scheme as
        // workOutDocumentType.
        for (String docType : typeFieldsToControlModelMap.keySet()) {
            PbTableModel<CheckableItem<PbDocumentFieldDescriptionItem>> docFields =
                typeFieldsToControlModelMap.get(docType);
            for (CheckableItem<PbDocumentFieldDescriptionItem> fieldItem : docFields.getOriginalData()) {
                addGlossaryRecord(controlGloss.getId(),
                                  docType + fieldItem.getData().getField().getFieldCode(),
                                  docType + " - " + fieldItem.getData().getField().getFieldName(), docType,
                                  fieldItem.getData().getField().getFieldCode(), fieldItem.isChecked());
            }
        }
        FacesMessage msg =
            new FacesMessage(FacesMessage.SEVERITY_INFO, "Изменения сохранены", "Изменения сохранены");
        JSFUtils.addMessage(null, msg);
    }

    public void saveDifferencesToControlForTotalDoc(ActionEvent actionEvent) {
        // Writes one type-level record per table row, keyed by the type code, with the row
        // checkbox as "Active".
        for (CheckableItem<PbDocumentTypeItem> docItem : typesToControlModel.getOriginalData()) {
            String docType = docItem.getData().getType().getCode();
            addGlossaryRecordDocControl(controlDocGloss.getId(), docItem.getData().getType().getCode(),
                                        docItem.getData().getType().getVisibleValue(), docType,
                                        docItem.isChecked());
        }
        AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("pc2"));
        FacesMessage msg =
            new FacesMessage(FacesMessage.SEVERITY_INFO, "Изменения сохранены", "Изменения сохранены");
        JSFUtils.addMessage(null, msg);
    }


    public void checkAllFields(ActionEvent actionEvent) {
        // Checks every field of the selected type in its cached model; nothing is stored until
        // saveDifferencesToControl runs.
        checkAllFields(Boolean.TRUE);
        AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("pc2"));
    }

    public void uncheckAllFields(ActionEvent actionEvent) {
        // Unchecks every field of the selected type in its cached model; saving is still a
        // separate action.
        checkAllFields(Boolean.FALSE);
        AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("pc2"));
    }

    private void checkAllFields(Boolean check) {
        // Needs a selected type row, and reads the cached model that getTypeFieldsToControlModel
        // builds for that type.
        String selectedDoctype = getTypesToControlModel().getSelectedRowData().getData().getType().getCode();
        if (selectedDoctype != null) {
            PbTableModel<CheckableItem<PbDocumentFieldDescriptionItem>> docFields =
                typeFieldsToControlModelMap.get(selectedDoctype);
            for (CheckableItem<PbDocumentFieldDescriptionItem> fieldItem : docFields.getOriginalData()) {
                fieldItem.setChecked(check);
            }
        }
    }

    public void resetDifferencesToControl(ActionEvent actionEvent) {
        // Refreshes the type table model and re-renders "pc2".
        getTypesToControlModel().refresh();
        AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("pc2"));
    }

    public void onSelectType(SelectionEvent selectionEvent) {
        // Lets the model record the new selection first, so the field table rendered in "pc2" and
        // the other selection-based getters see the new type.
        getTypesToControlModel().onSelect(selectionEvent);
        AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("pc2"));
    }

    public Boolean getIsFieldsControlRendered() {
        Boolean ret = false;
        // The field table is shown only when a type is selected and ejbExternal reports that type
        // as controlled; otherwise false.
        if (getTypesToControlModel().getSelectedRowData() != null) {
            ret = ejbExternal.isDocControlled(getTypesToControlModel().getSelectedRowData().getData().getType()
                    .getCode());
        }
        return ret;
    }
}
