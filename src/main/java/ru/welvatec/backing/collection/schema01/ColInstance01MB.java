package ru.welvatec.backing.collection.schema01;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java.util.function.Supplier;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.fragment.UIXDeclarativeComponent;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.backing.general.PbCompositeUtils;
import ru.welvatec.collection.ColInstance01Component;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowses;
import ru.welvatec.collection.schema1.TemporalEntity.InstanceItem;
import ru.welvatec.compositebacking.CompositeMB;
import ru.welvatec.entity.Glossary;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.preloan.TemporalEntity.CheckItem;

/**
 * Backing bean of the instances of a legal case (components ColInstance01, ColInstance06 and ColAddInstance06, the
 * component's legalCaseDoc, once saved; an additional case has instances of
 * its own type) that its debt (debtDoc) takes part in: a further instance (an appeal...) added under the case and
 * joined to the debt, as the first one made with the case is; one edited or viewed; the chosen one won, cancelled or
 * deleted after confirmation. The case is told through the component's pbDoOnDocChange. The component's attributes are
 * read as the view holding it (the case's component) writes them, with that component's variables.
 */
public class ColInstance01MB extends CompositeMB {

    private CollectionBrowses ejbBrowse = PbTransportUtils.getEjb(CollectionBrowses.class);
    private GlossaryController ejbGloss = PbTransportUtils.getEjb(GlossaryController.class);

    public ColInstance01MB() {
        super("CollectionInstance", null, "#{backingBeanScope.ColInstance01MB.docsList}", "ACTIVE",
              new String[][] {
            {"wonButton", "WON"},
            {"cancelButton", "CANCELLED"},
            {"delButton", "DELETED"}
        });
    }

    /**
     * The legal case (once the component is in the view), read each time: the bean is one for every legal case the
     * page's iterator stamps. An additional case has instances of its own type.
     */
    private PbDocument obtainLegalCase() {
        parentDoc = (PbDocument) inOuterComponent(() -> getComp().getAttributes().get("legalCaseDoc"));
        if (parentDoc != null && parentDoc.typeEquals("CollectionAddLegalCase"))
            docType = ejbDocType.find("CollectionAddInstance");
        else
            docType = ejbDocType.find("CollectionInstance");
        return parentDoc;
    }

    /**
     * Runs the task with the variables (attrs, comp, backing bean scope) of the component whose view holds this
     * one: the expressions of this component's attributes are written in that view. Null while the component is
     * being built (not in the view yet).
     */
    private <T> T inOuterComponent(Supplier<T> task) {
        if (getComp() == null || getComp().getParent() == null)
            return null;
        FacesContext context = FacesContext.getCurrentInstance();
        UIXDeclarativeComponent outer = null;
        for (UIComponent parent = getComp().getParent(); parent != null && outer == null; parent = parent.getParent())
            if (parent instanceof UIXDeclarativeComponent)
                outer = (UIXDeclarativeComponent) parent;
        if (outer == null)
            return task.get();
        outer.pushVariables(context);
        try {
            return task.get();
        } finally {
            outer.popVariables(context);
        }
    }

    public PbDocument getDebtDoc() {
        return (PbDocument) inOuterComponent(() -> getComp().getAttributes().get("debtDoc"));
    }

    @Override
    public Boolean getPbReadOnly() {
        return Boolean.TRUE.equals(inOuterComponent(() -> getComp().getAttributes().get("PbReadOnly")));
    }

    /** The instances as rows of documents (CheckItem: the document, its date, type and state). */
    protected List<CheckItem> obtainDocsList() {
        List<CheckItem> ret = new ArrayList<>();
        if (obtainLegalCase() == null || parentDoc.getId() == null)
            return ret;
        for (InstanceItem instance : ejbBrowse.listInstance(parentDoc, getDebtDoc())) {
            CheckItem item = new CheckItem();
            item.setId(instance.getId());
            item.setDoc(instance.getDoc());
            item.setTypD(instance.getDoc().getTypD());
            item.setStateId(instance.getStateId());
            item.setTypeName(docType.getVisibleValue());
            item.setStateName(instance.getDoc().getState().getVisibleValue());
            item.setDat(instance.getDoc().getDat());
            ret.add(item);
        }
        return ret;
    }

    protected String obtainConfirmMsg(Long id, String btnName) {
        if (btnName.equals("wonButton"))
            return "Подтвердите, что суд инстанции встал на сторону банка";
        else if (btnName.equals("cancelButton"))
            return "Подтвердите отмену решения инстанции";
        else if (btnName.equals("delButton"))
            return "Подтвердите удаление инстанции";
        return "Ошибка! Нажмите 'Отмена'!";
    }

    @Override
    public Boolean getCanAdd() {
        return obtainLegalCase() != null && parentDoc.getId() != null && super.getCanAdd();
    }

    @Override
    public void addNew(ActionEvent actionEvent) {
        obtainLegalCase();
        super.addNew(actionEvent);
    }

    /** A new instance is saved ACTIVE and the debt joins it; then the case is told. */
    @Override
    public void doSave(ActionEvent actionEvent) {
        PbDocument editItem = getEditItem();
        try {
            boolean isNew = editItem.getId() == null;
            PbDocument saved = ejbWorkFlow.moveState(editItem, isNew ? stateCodeSaveNew : editItem.getState().getCode(), null);
            if (isNew && getDebtDoc() != null)
                joinDebt(saved);
            setEditItem(null);
            setAddingNew(false);
            refreshDocsList();
            updateSelectionAfterEdit(saved);
            doOnDocChange();
            switchToTableMode();
        } catch (Exception ex) {
            PbCompositeUtils.workAroundErr(ex, "ColInstance01MB", editItem.getId(), null, "doSave");
        }
    }

    /** The debt takes part in the instance (LegalCaseDebtConnector), as in the first one made with the case. */
    private void joinDebt(PbDocument instance) {
        Map<String, Object> values = new HashMap<>();
        values.put("IdInstance", instance.getId());
        ejbWorkFlow.moveState(ejbDoc.initiate("LegalCaseDebtConnector", getDebtDoc().getId(), values), "ACTIVE", null);
    }

    @Override
    public void doOnDocChange() {
        inOuterComponent(() -> {
            ((ColInstance01Component) getComp()).handlePbDoOnDocChange();
            return null;
        });
    }

    public List<SelectItem> getInstanceItems() {
        return items("JudicialAuthorities");
    }

    public List<SelectItem> getInitiatorItems() {
        return items("Judicalinitiator");
    }

    public List<SelectItem> getSueTypeItems() {
        return items("LegalSueType");
    }

    private List<SelectItem> items(String glossaryCode) {
        List<SelectItem> ret = new ArrayList<>();
        for (Glossary record : ejbGloss.findAllActive(glossaryCode, PbSystemData.getServerDate()))
            ret.add(new SelectItem(record.getId(), record.getVisibleValue()));
        return ret;
    }
}
