/*
 * Backs the page that creates or edits a report package: a glossary record together with the
 * ordered list of report template ids it bundles. The constructor chooses between a fresh record
 * and the one passed in page-flow scope, depending on the createNew flag. The page then reads
 * sorted add-fields, template choices and the current template selection through lazily filled
 * getters. The validators reject duplicate codes and names, and save() hands the record and the
 * selection to the reports controller.
 */
package ru.welvatec.backing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.entity.GlossAddFields;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.reports.ReportsController;
import ru.welvatec.transport.PbTransportUtils;

/**
 * The record being edited, its sorted add-fields and the checked template ids are held for the
 * life of the bean, so later getters reuse what was loaded first.
 */
public class ReportEditMB extends PbAbstractWebBeanWithTransport {

    private ReportsController ejbReportsController = 
        (ReportsController) PbTransportUtils.getEjb(ReportsController.class);
    
    private Glossary editItem;
    private List<GlossAddFields> editItemAddFieldsSorted;
    private Boolean createNew =
        (Boolean) JSFUtils.getELValue("#{pageFlowScope.createNew}", Boolean.class);
    private List<Long> checkedTemplates;

    /**
     * For a new package the record is bound to the "ReportPackages" dictionary before obtainFields
     * is called, so the fields it obtains are those of that dictionary as of the server date.
     */
    public ReportEditMB() {
        if (createNew) {
            editItem = new Glossary();
            Long idReportPackageGlossary = ejbGlossList.find("ReportPackages").getId();
            getEditItem().setDictId(idReportPackageGlossary);
            ejbGloss.obtainFields(editItem, PbSystemData.getServerDate());
        } else {
            editItem = (Glossary) JSFUtils.getELValue("#{pageFlowScope.editItem}", Glossary.class);
        }
    }

    /**
     * The add-fields are copied and sorted by metadata field name on the first call only; later
     * calls return the same list until the setter replaces it.
     */
    public List<GlossAddFields> getEditItemAddFieldsSorted() {
        if (getEditItem() == null) {
            return Collections.emptyList();
        }
        if (editItemAddFieldsSorted == null) {
            editItemAddFieldsSorted = new ArrayList(getEditItem().getAddFields());
            Collections.sort(editItemAddFieldsSorted, new Comparator<GlossAddFields>() {
                @Override
                public int compare(GlossAddFields o1, GlossAddFields o2) {
                    return o1.getMetaData().getFieldName().compareTo(o2.getMetaData().getFieldName());
                }
            });
        }
        return editItemAddFieldsSorted;
    }

    public Glossary getEditItem() {
        return editItem;
    }

    public void setEditItem(Glossary editItem) {
        this.editItem = editItem;
    }

    public void setEditItemAddFieldsSorted(List<GlossAddFields> editItemAddFieldsSorted) {
        this.editItemAddFieldsSorted = editItemAddFieldsSorted;
    }

    public Boolean getCreateNew() {
        return createNew;
    }

    public void setCreateNew(Boolean createNew) {
        this.createNew = createNew;
    }


    /**
     * Rebuilt from the active "ReportTemplates" records on every call, each item using the record
     * id as its value and the visible value as both label and description, then sorted by label.
     */
    public List<SelectItem> getReportTemplates() {
        List<SelectItem> ret = new ArrayList<>();
        for (Glossary rec : ejbGloss.findAllActive("ReportTemplates", null)) {
            ret.add(new SelectItem(rec.getId(), rec.getVisibleValue(), 
                rec.getVisibleValue()));
        }
        Collections.sort(ret, new Comparator<SelectItem>() {
            @Override
            public int compare(SelectItem o1, SelectItem o2) {
                return o1.getLabel().compareTo(o2.getLabel());
            }
        });
        return ret;
    }

    /**
     * Filled once: a new package starts with an empty selection, and an existing one loads the
     * templates already packed with it.
     */
    public List<Long> getCheckedTemplates() {
        if (checkedTemplates == null) {
            checkedTemplates = new ArrayList();
            if (!getCreateNew()) {
                //найдем все упакованные шаблоны
                Map<String, Set> fldEquals = new HashMap<>();
                Set<Long> fieldValues = new HashSet<>();
                fieldValues.add(getEditItem().getId());
                fldEquals.put("Package", fieldValues);
                // Selects the "ReportPackageTemplates" rows whose "Package" field equals this
                // package's id.
                List<Glossary> reportsInPackage =
                    ejbGloss.findAll("ReportPackageTemplates", null, fldEquals, null, true);
                // SortOrder is compared as text, with a missing value treated as "", so unset rows
                // come first and "10" sorts before "9".
                Collections.sort(reportsInPackage, new Comparator<Glossary>() {
                    @Override
                    public int compare(Glossary o1, Glossary o2) {
                        String val1 = o1.obtainAddFieldValue("SortOrder") == null ? 
                            "" : (String) o1.obtainAddFieldValue("SortOrder");
                        String val2 = o2.obtainAddFieldValue("SortOrder") == null ? 
                            "" : (String) o2.obtainAddFieldValue("SortOrder");
                        return val1.compareTo(val2);
                    }
                });
                // Each row contributes its "ReportTemplate" id, so the selection keeps the sorted
                // package order.
                for (Glossary rec : reportsInPackage) {
                    checkedTemplates.add((Long)rec.obtainAddFieldValue("ReportTemplate"));
                }
            }
        }
        return checkedTemplates;
    }

    public void setCheckedTemplates(List<Long> checkedTemplates) {
        this.checkedTemplates = checkedTemplates;
    }

    /**
     * When editing, an unchanged code passes without a lookup; otherwise every record of the same
     * dictionary as of the server date is scanned for an equal code.
     */
    public void validateCode(FacesContext facesContext, UIComponent uIComponent, Object object) {
        if (!getCreateNew() && editItem.getCode().equals(object)) {
            return;
        }
        List<Glossary> allRecs = ejbGloss.findAll(editItem.getDictId(), PbSystemData.getServerDate());
        for (Glossary rec : allRecs) {
            if (rec.getCode().equals(object)) {
                throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                        "Запись с кодом '" + object + "' уже существует",
                        "Запись с кодом '" + object + "' уже существует"));
            }
        }
    }

    /**
     * Same rule as validateCode, applied to the visible name.
     */
    public void validateName(FacesContext facesContext, UIComponent uIComponent, Object object) {
        if (!getCreateNew() && editItem.getVisibleValue().equals(object)) {
            return;
        }
        List<Glossary> allRecs = ejbGloss.findAll(editItem.getDictId(), PbSystemData.getServerDate());
        for (Glossary rec : allRecs) {
            if (rec.getVisibleValue().equals(object)) {
                throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                        "Запись с именем '" + object + "' уже существует",
                        "Запись с именем '" + object + "' уже существует"));
            }
        }
    }

    /**
     * A new package must have a name and a code, and any package must have at least one checked
     * template; if the controller call fails, the error is logged and null keeps the user on the
     * page instead of returning "back".
     */
    public String save() {
        if (getCreateNew() && (PbUtils.isStringEmpty(getEditItem().getVisibleValue()) 
                || PbUtils.isStringEmpty(getEditItem().getCode()))) {
            throw new BusinessLogicException("Тест");
        }
        if (getCheckedTemplates().size() == 0) {
            throw new BusinessLogicException("Тест2");
        }
        try {
            ejbReportsController.savePackageReport(getEditItem(), getCheckedTemplates());
        } catch (Exception e) {
            JSFUtils.logError(e);
            return null;
        }
        return "back";
    }

    public String cancel() {
        return "back";
    }
}
