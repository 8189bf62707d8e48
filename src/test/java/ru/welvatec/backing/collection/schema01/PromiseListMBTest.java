/*
 * Two SOFT debts with different clients are created, and a PromiseComponent bound to the first is
 * attached to the view root and exposed to EL as comp and attrs. Each test builds a PromiseListMB,
 * binds panels nested inside the component, and publishes the bean in a backingBeanScope map
 * before calling any action. Results are read through the debt search filtered by promise keeping,
 * and the second debt acts as a control that must never appear.
 */
package ru.welvatec.backing.collection.schema01;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.faces.component.UIInput;
import javax.faces.component.UIOutput;
import javax.faces.component.UIPanel;
import javax.faces.event.ActionEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.collection.CollectionWorld;
import ru.welvatec.general.PromiseKeeping;
import ru.welvatec.lowerlevel.PromiseComponent;
import ru.welvatec.web.collection.TemporalEntity.DebtSearchParameters01;
import testsupport.TestFaces;

/**
 * The promises of a debt in their component (Promise): a promise given in the debt card selects the debt in the
 * debt lists' filter of given promises, and once kept (after confirmation) in that of kept ones; a promise's form
 * closed keeps nothing of what it sent for the next promise opened.
 */
class PromiseListMBTest {

    private CollectionWorld world;
    private TestFaces faces;
    private PbDocument debt;
    private PromiseComponent component;

    @BeforeEach
    void setUp() {
        world = new CollectionWorld();
        debt = world.debt("D-1", "SOFT", world.client("Иванов", "Иван"));
        world.debt("D-2", "SOFT", world.client("Петров", "Пётр"));
        faces = world.faces();
        component = new PromiseComponent();
        component.setId("promises");
        faces.viewRoot().getChildren().add(component);
        // The component is bound to D-1, so every promise the bean saves belongs to that debt and
        // D-2 must stay out of every filter result.
        component.setDoc(debt);
        component.setPbReadOnly(false);
        // The component and its attribute map go into the EL variables under the names comp and
        // attrs, so expressions evaluated during the actions resolve to them.
        faces.el().variables().put("comp", component);
        faces.el().variables().put("attrs", component.getAttributes());
    }

    @AfterEach
    void tearDown() {
        faces.close();
        world.close();
    }

    private List<String> debtsWithPromises(PromiseKeeping keeping) {
        // All 22 constructor arguments are null, so the promise keeping set on the next line is
        // the only criterion. Matching debts are mapped to their contract numbers (NOMDOG).
        DebtSearchParameters01 filter = new DebtSearchParameters01(null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null, null, null);
        filter.setPromiseKeeping(keeping);
        return world.browse.findDebts(filter).stream().map(item -> item.getDoc().obtainStringField("NOMDOG"))
            .collect(Collectors.toList());
    }

    @Test
    void promiseGivenAndKeptSelectsTheDebtInTheListsFilter() {
        PromiseListMB bean = new PromiseListMB();
        UIPanel panel = new UIPanel();
        component.getChildren().add(panel);
        bean.setCntrPanelEdit(panel);
        // The bean is published before addNew, so an EL lookup of PromiseListMB in
        // backingBeanScope during the actions finds this instance.
        faces.el().variables().put("backingBeanScope", Collections.singletonMap("PromiseListMB", bean));

        // Only the sum, 5000, is set before saving. An empty message list means the save raised no
        // faces message, and if one appears the assertion reports its detail.
        bean.addNew(null);
        bean.getEditItem().put("Sum", new BigDecimal("5000"));
        bean.doSave(null);

        assertTrue(faces.context().getMessageList().isEmpty(), () -> faces.context().getMessageList().get(0).getDetail());
        assertEquals(Collections.singletonList("D-1"), debtsWithPromises(PromiseKeeping.GIVEN));
        assertTrue(debtsWithPromises(PromiseKeeping.KEPT).isEmpty());

        // The confirm event's source has the id keptButton. Answering ok afterwards moves the
        // promise from the given filter to the kept one, as the two lookups below check.
        UIOutput kept = new UIOutput();
        kept.setId("keptButton");
        bean.prepareConfirm(new ActionEvent(kept));
        bean.onConfirm(new DialogEvent(component, DialogEvent.Outcome.ok));

        assertEquals(Collections.singletonList("D-1"), debtsWithPromises(PromiseKeeping.KEPT));
        assertTrue(debtsWithPromises(PromiseKeeping.GIVEN).isEmpty());
    }

    @Test
    void aPromiseClosedLeavesNothingItsFormSentToTheNextOneOpened() {
        PromiseListMB bean = new PromiseListMB();
        UIPanel outer = new UIPanel();
        UIPanel edit = new UIPanel();
        UIInput sum = new UIInput();
        // The input sits in the edit panel, which sits in the outer panel, and both panels are
        // bound to the bean before addNew.
        edit.getChildren().add(sum);
        outer.getChildren().add(edit);
        component.getChildren().add(outer);
        bean.setCntrPanelVneshn(outer);
        bean.setCntrPanelEdit(edit);
        faces.el().variables().put("backingBeanScope", Collections.singletonMap("PromiseListMB", bean));

        bean.addNew(null);
        sum.setSubmittedValue("8500"); // sent with the immediate "Закрыть", neither checked nor stored
        bean.doCancel(null);

        // Under standard JSF a submitted value left on a UIInput is rendered in place of its model
        // value, so it would show up in the next form opened.
        assertNull(sum.getSubmittedValue());
    }
}
