/*
 * Tests the contacts bean against a world with four contact types and one debt with one borrower.
 * Each type has the states CREATED, PLAN, FINISHED and DELETED and fields for the client, the
 * responsible and a file. The component is mounted with an EL counter of doc-change callbacks and
 * the borrower as its only client. Most tests publish a new bean as backingBeanScope.ContactListMB
 * and start a contact with addCall, addTask or addLetter. They then set IdClient, save with doSave
 * and check the tasks list, the table selection, a confirmed action or the letter's printed file.
 */
package ru.welvatec.backing.collection.schema01;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.enterprise.inject.spi.CDI;
import javax.faces.component.UIComponent;
import javax.faces.component.UIOutput;
import javax.faces.component.UIPanel;
import javax.faces.event.ActionEvent;

import org.apache.myfaces.trinidad.component.core.data.CoreTable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.collection.CollectionWorld;
import ru.welvatec.collection.ContactListComponent;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.reports.schema03.CollectionReport;
import ru.welvatec.reports.schema03.CollectionReportBean;
import ru.welvatec.web.general.TemporalEntity.TaskItem;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;
import testsupport.TestEl;
import testsupport.TestFaces;

/**
 * The contacts of a debt in their component (ContactList): a call planned in the debt card for a client of the
 * debt is the user's task (the tasks list) until it is held after confirmation, and so is a task planned there; the card
 * is told each time, and the saved one is drawn chosen in the table. A letter
 * written from its blank has its file, the letter to print, with its pay-by date.
 */
class ContactListMBTest {

    private CollectionWorld world;
    private TestFaces faces;
    private PbDocument debt;
    private PbDocument borrower;
    private ContactListComponent component;
    private int docChanges;

    @BeforeEach
    void setUp() {
        world = new CollectionWorld();
        // All four contact types are declared in one transaction, with the same states and the
        // same three fields.
        world.tx(() -> {
            for (String type : new String[] { "CollectionPhoneCall", "CollectionVisit", "CollectionLetter", "CollectionTask" })
                world.type(type, Arrays.asList("CREATED", "PLAN", "FINISHED", "DELETED"), "IdClient:PbDocId", "Responsible:Dict",
                        "IdMultiMedia:MultiMediaId");
            return null;
        });
        // The current user is a USER glossary record, and world.userId is set to its id.
        world.glossary("USER", new String[0], "tester");
        world.userId = world.record("USER", "tester").getId();
        borrower = world.client("Иванов", "Иван");
        debt = world.debt("D-1", "SOFT", borrower);
        faces = world.faces();
        component = new ContactListComponent();
        component.setId("contacts");
        faces.viewRoot().getChildren().add(component);
        component.setDoc(debt);
        // The borrower is the component's only client, so the client choices list it first.
        component.setClients(Arrays.asList(borrower));
        component.setPbReadOnly(false);
        component.setPbDoOnDocChange(TestEl.method(args -> ++docChanges));
        faces.el().variables().put("comp", component);
        faces.el().variables().put("attrs", component.getAttributes());
    }

    @AfterEach
    void tearDown() {
        faces.close();
        world.close();
    }

    private static ActionEvent pressed(String buttonId) {
        UIComponent button = new UIOutput();
        button.setId(buttonId);
        return new ActionEvent(button);
    }

    @Test
    void callPlannedForTheBorrowerIsTheUsersTaskUntilHeld() {
        ContactListMB bean = new ContactListMB();
        UIPanel panel = new UIPanel();
        component.getChildren().add(panel);
        bean.setCntrPanelEdit(panel);
        // The bean is published under backingBeanScope, so EL expressions naming ContactListMB
        // reach this instance.
        faces.el().variables().put("backingBeanScope", Collections.singletonMap("ContactListMB", bean));
        // The first client choice carries the borrower's id as its value.
        assertEquals(borrower.getId(), bean.getClientItems().get(0).getValue());

        bean.addCall(null);
        bean.getEditItem().put("IdClient", borrower.getId());
        bean.doSave(null);

        // The message supplier runs only when the assertion fails, and it shows the first
        // message's detail.
        assertTrue(faces.context().getMessageList().isEmpty(), () -> faces.context().getMessageList().get(0).getDetail());
        // The saved call is the single task and a child of the debt. It is the one row of the
        // bean's list, the card was told once and it is the selected row.
        List<TaskItem> tasks = world.browse.findAllTasks();
        assertEquals(1, tasks.size());
        assertEquals(debt.getId(), world.doc.find(tasks.get(0).getId()).getParentId());
        assertEquals(1, bean.getDocsList().size());
        assertEquals(1, docChanges);
        assertEquals(tasks.get(0).getId(), bean.getSelectedId());

        // The done button's confirmation, answered ok, must finish the call.
        bean.prepareConfirm(pressed("doneButton"));
        bean.onConfirm(new DialogEvent(component, DialogEvent.Outcome.ok));

        // A FINISHED call leaves the tasks list, and the card gets its second callback.
        assertTrue(world.browse.findAllTasks().isEmpty());
        assertEquals("FINISHED", world.doc.find(tasks.get(0).getId()).getState().getCode());
        assertEquals(2, docChanges);
    }

    @Test
    void savedCallIsDrawnChosenInTheTable() {
        ContactListMB bean = new ContactListMB();
        UIPanel panel = new UIPanel();
        // The table sits in the panel bound as the table panel, so the saved row's selection can
        // be read from the table.
        CoreTable table = new CoreTable();
        panel.getChildren().add(table);
        component.getChildren().add(panel);
        bean.setCntrPanelForTable(panel);
        faces.el().variables().put("backingBeanScope", Collections.singletonMap("ContactListMB", bean));
        bean.addCall(null);
        bean.getEditItem().put("IdClient", borrower.getId());
        bean.doSave(null);

        // After the save the table has exactly one selected key, the saved call's id.
        assertEquals(1, table.getSelectedRowKeys().size());
        assertTrue(table.getSelectedRowKeys().contains(bean.getSelectedId()));
    }

    @Test
    void taskPlannedInTheCardIsInTheTasksList() {
        ContactListMB bean = new ContactListMB();
        faces.el().variables().put("backingBeanScope", Collections.singletonMap("ContactListMB", bean));
        bean.addTask(null);
        bean.getEditItem().put("IdClient", borrower.getId());
        bean.doSave(null);

        // The ids of the tasks list must equal just the saved task's id, so a planned task counts
        // as a task like a call.
        assertEquals(Arrays.asList(bean.getSelectedId()), world.browse.findAllTasks().stream().map(TaskItem::getId)
                .collect(java.util.stream.Collectors.toList()));
    }

    @Test
    void contactDeletedAfterTheTabsFlowStartedAnewBeforeTheOk() {
        ContactListMB bean = new ContactListMB();
        faces.el().variables().put("backingBeanScope", Collections.singletonMap("ContactListMB", bean));
        bean.addCall(null);
        bean.getEditItem().put("IdClient", borrower.getId());
        bean.doSave(null);
        Long call = bean.getSelectedId();

        // The delete confirmation sets the expected text before the page flow scope is rebuilt.
        bean.prepareConfirm(pressed("delButton"));
        assertEquals("Подтвердите удаление контакта", bean.getConfirmMsg());
        // the debt card's tab region starts its flow anew: a new page flow scope, given the card's transport
        Map<String, Object> scope = AdfFacesContext.getCurrentInstance().getPageFlowScope();
        // Only the transport entry is carried over; everything else put in the scope before the
        // clear is gone.
        Object transport = scope.get("transport");
        scope.clear();
        scope.put("transport", transport);
        // The ok outcome must still delete the contact with only the bean's own fields and the
        // transport at hand.
        bean.onConfirm(new DialogEvent(component, DialogEvent.Outcome.ok));

        assertTrue(faces.context().getMessageList().isEmpty(), () -> faces.context().getMessageList().get(0).getSummary());
        assertEquals("DELETED", world.doc.find(call).getState().getCode());
    }

    @Test
    void aLetterWrittenFromItsBlankHasItsFileToPrint() throws Exception {
        ((TestCdi) CDI.current()).remove(CollectionReport.class).add(JpaTestSupport.transactional(world.em,
                CollectionReport.class, JpaTestSupport.inject(new CollectionReportBean(), world.doc, world.logic, world.utility)));
        // A ReportBlank glossary with a long Text field is created, with one record named Sue.
        world.glossary("ReportBlank", new String[] { "Text:LongString" }, "Sue");
        world.tx(() -> {
            Glossary blank = world.gloss.find("ReportBlank", "Sue");
            // The blank's text holds a ${dateToPay} placeholder after a label, which the printed
            // letter must fill in.
            world.gloss.putAddFieldValue(blank, "Text", "Оплатить до: ${dateToPay}");
            return world.gloss.edit(blank, CollectionWorld.date("2000-01-01"));
        });
        ContactListMB bean = new ContactListMB();
        // The panel is bound without being placed under the component.
        bean.setCntrPanelEdit(new UIPanel());
        bean.addLetter(null);
        bean.getEditItem().put("IdClient", borrower.getId());
        // The letter is written from the Sue blank, chosen by its record id.
        bean.setBlankId(world.record("ReportBlank", "Sue").getId());
        bean.doSave(null);

        // The saved letter is the first CollectionLetter in PLAN, read with all fields so that
        // IdMultiMedia is loaded.
        PbDocument letter = world.doc.find("CollectionLetter").where().state().eq("PLAN").readAllFields().getFirst();
        // The printed file is the MultiMedia record that the letter's IdMultiMedia field points
        // to, and it must be a PDF.
        MultiMedia file = world.files.get(letter.obtainMultiMediaIdField("IdMultiMedia"));
        assertEquals("application/pdf", file.getContentType());
        // PDFBox loads the file's bytes so the text can be pulled out and searched.
        try (PDDocument printed = PDDocument.load(file.getData().getBinaryStream())) {
            // the pay-by date is the letter's, written as the blank's other dates
            String day = new SimpleDateFormat("dd.MM.yyyy").format(letter.getDat());
            assertTrue(new PDFTextStripper().getText(printed).contains("Оплатить до: " + day));
        }
    }
}
