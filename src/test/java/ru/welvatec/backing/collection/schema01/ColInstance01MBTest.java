package ru.welvatec.backing.collection.schema01;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.collection.ColInstance01Component;
import ru.welvatec.collection.CollectionWorld;
import testsupport.TestEl;
import testsupport.TestFaces;

/**
 * The instances of a legal case in their component (ColInstance01): a further instance (an appeal) is added under
 * the case and the debt takes part in it, as in the first one made with the case; the case is told.
 */
class ColInstance01MBTest {

    private CollectionWorld world;
    private TestFaces faces;
    private PbDocument debt;
    private PbDocument legalCase;
    private ColInstance01Component component;
    private int docChanges;

    @BeforeEach
    void setUp() {
        world = new CollectionWorld();
        world.glossary("JudicialAuthorities", new String[0], "FIRST", "APPEAL");
        debt = world.debt("D-1", "LEGAL", world.client("Иванов", "Иван"));
        Map<String, Object> first = new HashMap<>();
        first.put("Instance", world.record("JudicialAuthorities", "FIRST").getId());
        legalCase = world.tx(() -> world.logic.createAndAttachDebtToLegalCase(debt.getId(), new HashMap<>(), first,
            "CREATED"));
        faces = world.faces();
        component = new ColInstance01Component();
        component.setId("instances");
        faces.viewRoot().getChildren().add(component);
        component.setLegalCaseDoc(world.doc.find(legalCase.getId()));
        component.setDebtDoc(debt);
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

    @Test
    void appealAddedToTheCaseIsJoinedByTheDebt() {
        ColInstance01MB bean = new ColInstance01MB();
        assertEquals(1, bean.getDocsList().size());
        assertTrue(bean.getCanAdd());

        bean.addNew(null);
        bean.getEditItem().put("Instance", world.record("JudicialAuthorities", "APPEAL").getId());
        bean.doSave(null);

        assertTrue(faces.context().getMessageList().isEmpty(), () -> faces.context().getMessageList().get(0).getDetail());
        List<PbDocument> instances = world.logic.obtainInstanceList(legalCase.getId(), debt.getId(), null, null, true);
        assertEquals(2, instances.size());
        assertEquals(world.record("JudicialAuthorities", "APPEAL").getId(), instances.get(1).obtainDictField("Instance"));
        assertEquals("ACTIVE", instances.get(1).getState().getCode());
        assertEquals(2, bean.getDocsList().size());
        assertEquals(1, docChanges);
        assertFalse(bean.getPanelEditRendered());
    }
}
