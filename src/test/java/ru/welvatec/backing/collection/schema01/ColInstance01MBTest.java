/*
 * Tests the instance beans of a legal case in two arrangements. Setup makes a JudicialAuthorities
 * glossary with FIRST and APPEAL, a debt in LEGAL state, and a legal case created with a FIRST
 * instance. It binds a standalone ColInstance01Component as comp and attrs and counts its change
 * callbacks in docChanges. The card helper instead rebuilds the debt card's view: a RichIterator
 * that stamps a ColLegalCase01Component per case, holding a ColInstance01Component whose case is
 * the case bean's editItem, with both beans kept in backingBeanScope. Moving the iterator's row
 * index switches the case that the same beans see.
 */
package ru.welvatec.backing.collection.schema01;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIOutput;
import javax.faces.component.UIPanel;
import javax.faces.event.ActionEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.component.rich.data.RichIterator;
import oracle.adf.view.rich.event.DialogEvent;

import component.ColLegalCase01Component;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.collection.ColInstance01Component;
import ru.welvatec.collection.CollectionWorld;
import ru.welvatec.web.preloan.TemporalEntity.CheckItem;
import testsupport.TestEl;
import testsupport.TestFaces;

/**
 * The instances of a legal case in their component (ColInstance01): a further instance (an appeal) is added under
 * the case and the debt takes part in it, as in the first one made with the case; the case is told. In the debt card
 * (the instances in the case's component, one a legal case of the page's iterator): an instance saved stays chosen
 * and is won; with two legal cases, each case's instances are its own and one edited leaves the other case's table,
 * and each case's files panel offers its own instances; after an additional case, an ordinary case's instances are of
 * their own type.
 */
class ColInstance01MBTest {

    private CollectionWorld world;
    private TestFaces faces;
    private PbDocument debt;
    private PbDocument legalCase;
    private ColInstance01Component component;
    /**
     * Calls of the change method given to the components; a single save is expected to raise it
     * once.
     */
    private int docChanges;

    @BeforeEach
    void setUp() {
        world = new CollectionWorld();
        // The two instance kinds are plain records; an empty field array declares no extra fields.
        world.glossary("JudicialAuthorities", new String[0], "FIRST", "APPEAL");
        debt = world.debt("D-1", "LEGAL", world.client("Иванов", "Иван"));
        Map<String, Object> first = new HashMap<>();
        first.put("Instance", world.record("JudicialAuthorities", "FIRST").getId());
        // Created in a transaction together with its FIRST instance and the debt attached, so the
        // beans later see exactly one instance.
        legalCase = world.tx(() -> world.logic.createAndAttachDebtToLegalCase(debt.getId(), new HashMap<>(), first,
            "CREATED"));
        faces = world.faces();
        component = new ColInstance01Component();
        component.setId("instances");
        faces.viewRoot().getChildren().add(component);
        // The component gets the case as found in storage, not the document returned by the
        // creation call.
        component.setLegalCaseDoc(world.doc.find(legalCase.getId()));
        component.setDebtDoc(debt);
        component.setPbReadOnly(false);
        // Each change call increments docChanges and returns the new count.
        component.setPbDoOnDocChange(TestEl.method(args -> ++docChanges));
        faces.el().variables().put("comp", component);
        faces.el().variables().put("attrs", component.getAttributes());
    }

    @AfterEach
    void tearDown() {
        faces.close();
        world.close();
    }

    @Test
    void appealAddedToTheCaseIsJoinedByTheDebt() {
        ColInstance01MB bean = new ColInstance01MB();
        // Only the FIRST instance made in setUp exists before the appeal is added.
        assertEquals(1, bean.getDocsList().size());
        assertTrue(bean.getCanAdd());

        bean.addNew(null);
        // The new instance's kind is set as the record id on the edit map before saving.
        bean.getEditItem().put("Instance", world.record("JudicialAuthorities", "APPEAL").getId());
        bean.doSave(null);

        // The supplier shows the first message's detail, so a failed save reports its reason.
        assertTrue(faces.context().getMessageList().isEmpty(), () -> faces.context().getMessageList().get(0).getDetail());
        // Read from storage: the appeal comes second in the list and is already ACTIVE after the
        // save.
        List<PbDocument> instances = world.logic.obtainInstanceList(legalCase.getId(), debt.getId(), null, null, true);
        assertEquals(2, instances.size());
        assertEquals(world.record("JudicialAuthorities", "APPEAL").getId(), instances.get(1).obtainDictField("Instance"));
        assertEquals("ACTIVE", instances.get(1).getState().getCode());
        assertEquals(2, bean.getDocsList().size());
        // One save fires exactly one change callback and closes the edit panel.
        assertEquals(1, docChanges);
        assertFalse(bean.getPanelEditRendered());
    }

    /**
     * Exposed to EL as backingBeanScope; card stores both beans here by name, and the instances
     * component finds its case through it.
     */
    private final Map<String, Object> backingBeanScope = new HashMap<>();
    /**
     * The iterator over the cases given to card; tests move its row index to switch cases.
     */
    private RichIterator legalCases;
    /**
     * The inner instances component of the latest card call.
     */
    private ColInstance01Component instances;

    /**
     * The debt card's legal cases as its view makes them: an iterator of the cases, each a case component holding
     * its instances' component, whose case is the case bean's (one bean a component for every case the iterator
     * stamps); the instances tell the case bean of a change.
     */
    private ColInstance01MB card(PbDocument... cases) {
        Map<String, Object> request = faces.context().getExternalContext().getRequestMap();
        // Request attributes now resolve in EL, so comp and attrs come from the request; setUp's
        // EL variables are removed so they cannot shadow them.
        faces.el().alsoResolveFrom(request);
        faces.el().variables().remove("comp");
        faces.el().variables().remove("attrs");
        faces.el().variables().put("backingBeanScope", backingBeanScope);
        legalCases = new RichIterator();
        legalCases.setId("legalCaseIt");
        legalCases.setVar("legalCase");
        legalCases.setValue(Arrays.asList(cases));
        faces.viewRoot().getChildren().add(legalCases);
        ColLegalCase01Component legalCase = new ColLegalCase01Component();
        legalCase.setId("legalCase");
        // The case component's case is the iterator's current row and follows the row index as it
        // moves.
        legalCase.setValueExpression("legalCaseDoc", faces.el().value("#{legalCase}"));
        legalCase.setDebtDoc(debt);
        legalCase.setPbDoOnDocChange(TestEl.method(args -> ++docChanges));
        legalCases.getChildren().add(legalCase);
        instances = new ColInstance01Component();
        instances.setId("instances");
        // The instances follow the case the case bean is editing, not the iterator variable
        // directly.
        instances.setValueExpression("legalCaseDoc", faces.el().value("#{backingBeanScope.ColLegalCase01MB.editItem}"));
        instances.setDebtDoc(debt);
        instances.setPbReadOnly(false);
        legalCase.getChildren().add(instances);
        // Row 0 is chosen before any bean is built, so each bean sees the first case when
        // constructed.
        legalCases.setRowIndex(0);
        // comp and attrs must name the case component while its bean is built, and the instances
        // component while the instances bean is built, so these puts and constructions keep this
        // order.
        request.put("comp", legalCase);
        request.put("attrs", legalCase.getAttributes());
        ColLegalCase01MB caseBean = new ColLegalCase01MB();
        caseBean.setCntrPanelEdit(new UIPanel());
        backingBeanScope.put("ColLegalCase01MB", caseBean);
        // An instance change calls the case bean; with this wiring the test expects docChanges to
        // rise once per save, through the case component's own callback.
        instances.setPbDoOnDocChange(TestEl.method(args -> {
            caseBean.doChangeInstanceDoc();
            return null;
        }));
        request.put("comp", instances);
        request.put("attrs", instances.getAttributes());
        ColInstance01MB bean = new ColInstance01MB();
        bean.setCntrPanelEdit(new UIPanel());
        bean.setCntrPanelForTable(new UIPanel());
        backingBeanScope.put("ColInstance01MB", bean);
        return bean;
    }

    /**
     * A second case for the same debt, made as in setUp with its own FIRST instance.
     */
    private PbDocument secondCase() {
        Map<String, Object> first = new HashMap<>();
        first.put("Instance", world.record("JudicialAuthorities", "FIRST").getId());
        return world.tx(() -> world.logic.createAndAttachDebtToLegalCase(debt.getId(), new HashMap<>(), first, "CREATED"));
    }

    /**
     * Selects the first listed instance of the case current in the iterator and returns its id.
     */
    private Long chooseTheInstance(ColInstance01MB bean) {
        Long id = bean.getDocsList().get(0).getId();
        bean.getDocsListModel().setSelectedRowKey(id, false);
        return id;
    }

    @Test
    void anInstanceSavedStaysChosenAndIsWon() {
        ColInstance01MB bean = card(world.doc.find(legalCase.getId()));
        Long id = chooseTheInstance(bean);
        bean.editOld(null);
        // SueNmb gives the save a field to write.
        bean.getEditItem().put("SueNmb", "А40-1/2026");

        bean.doSave(null);

        assertEquals(1, docChanges);
        // After the save, the same instance must stay selected.
        assertEquals(id, bean.getSelectedId());
        UIOutput won = new UIOutput();
        // prepareConfirm reads the action's source; with the id wonButton and an ok outcome, the
        // instance is expected to move to WON.
        won.setId("wonButton");
        bean.prepareConfirm(new ActionEvent(won));
        bean.onConfirm(new DialogEvent(instances, DialogEvent.Outcome.ok));
        assertTrue(faces.context().getMessageList().isEmpty(), () -> faces.context().getMessageList().get(0).getDetail());
        assertEquals("WON", world.reload(world.doc.find(id)).getState().getCode());
    }

    @Test
    void withTwoLegalCasesAnInstanceEditedIsItsCasesAndTheOtherCaseShowsItsTable() {
        PbDocument second = secondCase();
        ColInstance01MB bean = card(world.doc.find(legalCase.getId()), world.doc.find(second.getId()));
        // The id of the second case's only instance, read from storage for comparison.
        Long secondsInstance = world.logic.obtainInstanceList(second.getId(), debt.getId(), null, null, true).get(0).getId();
        assertEquals(world.logic.obtainInstanceList(legalCase.getId(), debt.getId(), null, null, true).get(0).getId(),
            bean.getDocsList().get(0).getId());

        // Row 1 makes the same beans see the second case without being rebuilt.
        legalCases.setRowIndex(1);
        assertEquals(secondsInstance, chooseTheInstance(bean));
        bean.editOld(null);
        assertEquals(secondsInstance, bean.getEditItem().getId());
        assertTrue(bean.getPanelEditRendered());

        // Back on the first case, the edit opened for the second case must not show, and the table
        // shows instead.
        legalCases.setRowIndex(0);
        assertFalse(bean.getPanelEditRendered());
        assertTrue(bean.getPanelForTableRendered());
    }

    @Test
    void afterAnAdditionalCaseAnOrdinaryCasesInstancesAreOfItsOwnType() {
        // The additional case is put first in the iterator, so row 0 lists its instances and row 1
        // the ordinary case's.
        PbDocument additional = world.tx(() -> world.logic.createAndAttachDebtToAdditionalLegalCase(debt.getId(),
            new HashMap<>(), new HashMap<>(), "CREATED"));
        ColInstance01MB bean = card(world.doc.find(additional.getId()), world.doc.find(legalCase.getId()));
        // The type name of the first listed item shows which document type the list holds.
        assertEquals("Тип CollectionAddInstance", ((CheckItem) bean.getDocsList().get(0)).getTypeName());

        legalCases.setRowIndex(1);
        // After the additional case's row, the ordinary case must still list CollectionInstance
        // documents.
        assertEquals("Тип CollectionInstance", ((CheckItem) bean.getDocsList().get(0)).getTypeName());
    }

    @Test
    void withTwoLegalCasesEachCasesFilesOfferItsOwnInstances() {
        PbDocument second = secondCase();
        card(world.doc.find(legalCase.getId()), world.doc.find(second.getId()));
        // attrs is pointed at the stamped case component, so the case bean reads that component's
        // attributes for its files list.
        faces.context().getExternalContext().getRequestMap().put("attrs", legalCases.getChildren().get(0).getAttributes());
        ColLegalCase01MB caseBean = (ColLegalCase01MB) backingBeanScope.get("ColLegalCase01MB");

        legalCases.setRowIndex(0);
        // Each row's files panel must offer that row's case's first instance.
        assertEquals(world.logic.obtainInstanceList(legalCase.getId(), debt.getId(), null, null, true).get(0).getId(),
            caseBean.getDocsRelatedForScanList().get(0).getId());
        legalCases.setRowIndex(1);
        assertEquals(world.logic.obtainInstanceList(second.getId(), debt.getId(), null, null, true).get(0).getId(),
            caseBean.getDocsRelatedForScanList().get(0).getId());
    }
}
