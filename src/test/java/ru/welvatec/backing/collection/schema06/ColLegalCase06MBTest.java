/*
 * Each test sets up a LEGAL debt of one borrower and registers a transactional generalLogic in the
 * test CDI container. It attaches a ColLegalCase06Component for the debt to the view root, with a
 * doc-change callback that counts its calls. bean() builds the MB with its outer panel inside the
 * component. The first test adds and saves a case through the bean. The second sets a navigation
 * helper that points at a case's instance before the bean is built, then checks which case the
 * bean holds.
 */
package ru.welvatec.backing.collection.schema06;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.enterprise.inject.spi.CDI;
import javax.faces.component.UIPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import component.ColLegalCase06Component;

import ru.welvatec.PageNavigationHelper;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.collection.CollectionWorld;
import ru.welvatec.general.generalLogic;
import ru.welvatec.general.generalLogicBean;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;
import testsupport.TestEl;
import testsupport.TestFaces;

/**
 * The legal cases of a debt in their component (ColLegalCase06): a case added to the debt joins it and is
 * listed, naming the client marked as the bankrupt; a document of a case that the page asks to go to opens
 * the case.
 */
class ColLegalCase06MBTest {

    private CollectionWorld world;
    private TestFaces faces;
    private PbDocument borrower;
    private PbDocument debt;
    private ColLegalCase06Component component;
    private int docChanges;

    @BeforeEach
    void setUp() {
        world = new CollectionWorld();
        ((TestCdi) CDI.current()).add(JpaTestSupport.transactional(world.em, generalLogic.class,
            JpaTestSupport.inject(new generalLogicBean(), world.gloss)));
        borrower = world.client("Иванов", "Иван");
        debt = world.debt("D-1", "LEGAL", borrower);
        faces = world.faces();
        component = new ColLegalCase06Component();
        component.setId("legalCases");
        faces.viewRoot().getChildren().add(component);
        component.setDebtDoc(debt);
        component.setPbReadOnly(false);
        // Every doc-change callback increments docChanges, and one save is expected to raise it
        // exactly once.
        component.setPbDoOnDocChange(TestEl.method(args -> ++docChanges));
        faces.el().variables().put("comp", component);
        faces.el().variables().put("attrs", component.getAttributes());
    }

    @AfterEach
    void tearDown() {
        faces.close();
        world.close();
    }

    /** The bean of the component, its outer panel bound as the view binds it. */
    private ColLegalCase06MB bean() {
        ColLegalCase06MB bean = new ColLegalCase06MB();
        UIPanel panel = new UIPanel();
        component.getChildren().add(panel);
        bean.setCntrPanelVneshn(panel);
        return bean;
    }

    @Test
    void caseAddedToTheDebtJoinsItAndNamesTheBankrupt() {
        ColLegalCase06MB bean = bean();
        assertTrue(bean.getDocsList().isEmpty());

        bean.addNew(null);
        assertTrue(bean.getPanelBankruptcyRendered());
        // The first petition entry is marked as the bankrupt. The saved case's BankruptId must
        // then equal the borrower's id.
        bean.getListBankruptcyPetition().get(0).setIsBankruptcy(true);
        bean.doSave(null);

        assertTrue(faces.context().getMessageList().isEmpty(), () -> faces.context().getMessageList().get(0).getDetail());
        // The cases are read back through world.logic, apart from the bean, and the single case is
        // matched by id with the bean's first listed document.
        List<PbDocument> cases = world.logic.obtainLegalCaseList(debt.getId(), null, null, null);
        assertEquals(1, cases.size());
        assertEquals(cases.get(0).getId(), bean.getDocsList().get(0).getId());
        assertEquals("CREATED", cases.get(0).getState().getCode());
        assertEquals(borrower.getId(), cases.get(0).obtainPbDocIdField("BankruptId"));
        assertEquals(1, docChanges);
        // After a successful save the edit panel is no longer rendered.
        assertEquals(false, bean.getPanelEditRendered());
    }

    @Test
    void documentOfACaseThePageGoesToOpensTheCase() {
        // The case is created in a transaction with an empty field map in state CREATED. Its first
        // instance for the debt is the document the helper offers.
        PbDocument legalCase = world.tx(() -> world.logic.createAndAttachDebtToLegalCase(debt.getId(), null,
            new java.util.HashMap<>(), "CREATED"));
        PbDocument instance = world.logic.obtainInstanceList(legalCase.getId(), debt.getId(), null, null, false).get(0);
        // The helper is set before bean() is called and no action follows. The case must therefore
        // be opened while the bean is built or by the getters themselves.
        component.setPageNavigationHelper(new PageNavigationHelper() {
            @Override
            public Boolean canGoToDocument(PbDocument document) {
                return true;
            }

            @Override
            public void goToDocument(PbDocument document) {
            }

            @Override
            public PbDocument getDocumentToGo() {
                return instance;
            }
        });

        ColLegalCase06MB bean = bean();

        assertEquals(legalCase.getId(), bean.getSelectedId());
        assertEquals(legalCase.getId(), bean.getEditItem().getId());
        assertTrue(bean.getPanelEditRendered());
        assertEquals(false, bean.getReadOnlyMode());
    }
}
