/*
 * Tests the legal-case bean against a real persistence unit and a test faces context. setUp builds
 * a case type whose four states and three forward steps (CREATED to PROCESS, PROCESS to WON, WON
 * to EXECUTIVE) are open only to the Lawyer role. It creates one case, moves it to PROCESS and
 * mounts the component in a view with an EL method that counts document-change callbacks. Each
 * test binds a bean to a fresh panel, presses a button through prepareConfirm, answers the dialog
 * through onConfirm and reads the stored state back. The current user and the collection logic are
 * proxies driven by the roles and scanChecks fields, so a test steers access and scan checks by
 * changing those fields.
 */
package ru.welvatec.backing.collection.schema01;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.component.UIOutput;
import javax.faces.component.UIPanel;
import javax.faces.event.ActionEvent;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidadinternal.context.RequestContextFactoryImpl;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import component.ColLegalCase01Component;

import ru.welvatec.GlossaryCache;
import ru.welvatec.GlossaryControllerBean;
import ru.welvatec.GlossaryControllerInternalBean;
import ru.welvatec.GlossaryListControllerBean;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWebBean;
import ru.welvatec.PbDocumentControllerBean;
import ru.welvatec.PbDocumentTypeControllerBean;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.system01.PbMainSingleton;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;
import testsupport.TestEl;
import testsupport.TestFaces;

/**
 * The legal case of a debt in its component (ColLegalCase01): a button moves it to its state once the user
 * confirms, and the page learns that the document changed.
 */
class ColLegalCase01MBTest {

    private EntityManagerFactory emf;
    private EntityManager em;
    private PbDocumentTypeControllerBean docType;
    private PbDocumentControllerBean doc;
    private PbDocumentWorkFlowWeb workFlow;
    /**
     * Roles held by the proxied user; isUserInRoles and obtainUserRoles read this live set, so a
     * role added after the proxy is built counts at once.
     */
    private final Set<String> roles = new HashSet<>();
    /**
     * Receives the third argument of every validateScans call, in call order, so a test can assert
     * which target state had its scans checked.
     */
    private final List<String> scanChecks = new ArrayList<>();
    private TestFaces faces;
    private RequestContext requestContext;
    private ColLegalCase01Component component;
    private PbDocument legalCase;
    /**
     * Incremented by the EL method set as the component's doc-change callback, so it counts how
     * many times the page was told the document changed.
     */
    private int docChanges;

    @BeforeEach
    void setUp() {
        // GlossaryCache is cleared through a static call before a new persistence unit is opened,
        // so entries kept from an earlier test are dropped first.
        GlossaryCache.clear();
        emf = JpaTestSupport.unit("PbMainDAO");
        em = emf.createEntityManager();
        // The user proxy is never an admin and always has id 7; a method it does not name returns
        // null, which fails if that method's return type is primitive.
        PbMainSingleton user = (PbMainSingleton) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { PbMainSingleton.class }, (proxy, method, args) -> {
                switch (method.getName()) {
                case "isAdmin":
                    return false;
                case "isUserInRoles":
                    // Splits the role list on commas and trims each name; "Admin, Lawyer" matches
                    // once Lawyer is in roles, and a null argument becomes the text "null".
                    return Arrays.stream(String.valueOf(args[0]).split(",")).map(String::trim).anyMatch(roles::contains);
                case "obtainUserRoles":
                    return roles;
                case "obtainCurrentUserId":
                    return 7L;
                default:
                    return null;
                }
            });
        // the debt's scans: one missing scan for every check asked
        CollectionGeneralLogic collection = (CollectionGeneralLogic) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { CollectionGeneralLogic.class }, (proxy, method, args) -> {
                switch (method.getName()) {
                case "findZaemschik":
                    return null;
                case "validateScans":
                    // Records the third argument before answering, so the first test's empty
                    // scanChecks shows that its moves never reached a scan check.
                    scanChecks.add((String) args[2]);
                    return Collections.singletonList("Нет скана исполнительного листа");
                default:
                    // Any collection call other than these two throws, so an unexpected call from
                    // the bean fails the test instead of getting a null answer.
                    throw new UnsupportedOperationException(method.getName());
                }
            });
        GlossaryControllerBean gloss = new GlossaryControllerBean();
        GlossaryListControllerBean glossList = new GlossaryListControllerBean();
        docType = new PbDocumentTypeControllerBean();
        doc = new PbDocumentControllerBean();
        PbDocumentWorkFlowWebBean workFlowBean = new PbDocumentWorkFlowWebBean();
        // Every bean is injected from this one array, so all of them share the same entity manager
        // and user proxy.
        Object[] all = { em, user, gloss, glossList, docType, doc, workFlowBean };
        for (Object bean : all)
            JpaTestSupport.inject(bean, all);
        // The internal glossary bean gets its collaborators but is not in the array, so the loop
        // above never hands it to the other beans.
        JpaTestSupport.inject(new GlossaryControllerInternalBean(), all);
        // Wraps the workflow bean so that each call runs in a transaction on em; the tests move
        // states only through this wrapper.
        workFlow = JpaTestSupport.transactional(em, PbDocumentWorkFlowWeb.class, workFlowBean);
        // The CDI registry gets the transactional wrapper rather than the raw workflow bean, so
        // lookups made by the bean also commit their moves.
        TestCdi.install().add(gloss).add(glossList).add(docType).add(doc).add(workFlow).add(user).add(collection);

        // The type and its states are committed in their own transaction before access is set, so
        // the state lookups in the next block can find them.
        PbDocumentType type = JpaTestSupport.inTransaction(em, () -> {
            PbDocumentType t = docType.create(new PbDocumentType("CollectionLegalCase", "Судебное дело"), false);
            for (String s : new String[] { "CREATED", "PROCESS", "WON", "EXECUTIVE" })
                docType.addState(new State(s, s, t.getId(), false, false));
            return t;
        });
        // Every state gets Lawyer for both access sets, but only the three forward steps are
        // granted, so CREATED cannot go straight to WON and no state can step back.
        JpaTestSupport.inTransaction(em, () -> {
            Set<String> lawyer = new HashSet<>(Arrays.asList("Lawyer"));
            for (String s : new String[] { "CREATED", "PROCESS", "WON", "EXECUTIVE" })
                docType.updateAccessState(state(type, s).getId(), lawyer, lawyer);
            docType.updateAccessStep(state(type, "CREATED").getId(), state(type, "PROCESS").getId(), lawyer);
            docType.updateAccessStep(state(type, "PROCESS").getId(), state(type, "WON").getId(), lawyer);
            docType.updateAccessStep(state(type, "WON").getId(), state(type, "EXECUTIVE").getId(), lawyer);
        });
        // The role is added only after the type is set up, and the two moves below need it to pass
        // the step checks.
        roles.add("Lawyer");
        // initiate gives a new case, which is moved to CREATED and then to PROCESS, so every test
        // starts from PROCESS.
        PbDocument created = workFlow.moveState(doc.initiate("CollectionLegalCase", null, null), "CREATED", null);
        legalCase = workFlow.moveState(created, "PROCESS", null);
        // Clearing detaches the loaded entities, so later finds read the stored rows and not
        // copies cached during setup.
        em.clear();

        faces = TestFaces.install("/debt.jspx");
        // A request context is created over the test faces context and released in tearDown.
        requestContext = new RequestContextFactoryImpl().createContext(faces.context().getExternalContext());
        component = new ColLegalCase01Component();
        component.setId("legalCase");
        faces.viewRoot().getChildren().add(component);
        component.setLegalCaseDoc(legalCase);
        component.setDebtDoc(new PbDocument());
        // The component's doc-change callback is an EL method that only increments docChanges,
        // e.g. one move accepted leaves it at 1.
        component.setPbDoOnDocChange(TestEl.method(args -> ++docChanges));
        // comp, attrs and pageFlowScope are the EL names the bean resolves while the tests run,
        // mapped to this component, its attributes and the current page flow scope.
        faces.el().variables().put("comp", component);
        faces.el().variables().put("attrs", component.getAttributes());
        faces.el().variables().put("pageFlowScope", AdfFacesContext.getCurrentInstance().getPageFlowScope());
    }

    @AfterEach
    void tearDown() {
        // Teardown runs in reverse order of setup: request context, faces, then the entity manager
        // before its factory.
        requestContext.release();
        faces.close();
        em.close();
        emf.close();
    }

    private State state(PbDocumentType type, String code) {
        return docType.findState(type.getId(), code);
    }

    /** The bean of the component, its panel bound as the view binds it. */
    private ColLegalCase01MB bean() {
        ColLegalCase01MB bean = new ColLegalCase01MB();
        UIPanel panel = new UIPanel();
        // The panel is put under the component before it is bound, as in the view, so the panel is
        // a child of the component when the bean uses it.
        component.getChildren().add(panel);
        bean.setCntrPanelEdit(panel);
        return bean;
    }

    /**
     * prepareConfirm gets only this event, so the source's id is all that tells the bean which
     * button was pressed.
     */
    private static ActionEvent pressed(String buttonId) {
        UIComponent button = new UIOutput();
        button.setId(buttonId);
        return new ActionEvent(button);
    }

    /**
     * Clears the entity manager first, so the state code comes from the stored row and not from an
     * entity held from an earlier read.
     */
    private String stateNow() {
        em.clear();
        return doc.find(legalCase.getId()).getState().getCode();
    }

    @Test
    void confirmedButtonMovesTheCaseToItsStateAndTellsThePage() {
        ColLegalCase01MB bean = bean();
        // From PROCESS only the step to WON is granted, so the WON button is offered and the
        // EXECUTIVE one is not.
        assertTrue(bean.getCanWonInt());
        assertFalse(bean.getCanExecutiveInt());

        bean.prepareConfirm(pressed("wonButton"));
        assertEquals("Подтвердите, что суд встал на сторону истца", bean.getConfirmMsg());
        // A cancelled dialog must leave the case in PROCESS, as the next line checks.
        bean.onConfirm(new DialogEvent(component, DialogEvent.Outcome.cancel));
        assertEquals("PROCESS", stateNow());
        // Only the ok outcome performs the move chosen by the earlier button press.
        bean.onConfirm(new DialogEvent(component, DialogEvent.Outcome.ok));

        assertEquals("WON", stateNow());
        // One accepted move gives exactly one callback, marks the component to refresh its
        // instances and adds no faces message.
        assertEquals(1, docChanges);
        assertEquals(Boolean.TRUE, component.getAttributes().get("forceInstancesRefresh"));
        assertTrue(faces.context().getMessageList().isEmpty());
    }

    @Test
    void caseGoesToExecutionOnlyWithTheScansOfTheDebt() {
        // The case is moved to WON first, because only WON has the step to EXECUTIVE; doc.find
        // reloads it since setUp cleared the entity manager.
        legalCase = workFlow.moveState(doc.find(legalCase.getId()), "WON", null);
        // The component gets the reloaded case so that the bean reads the WON state.
        component.setLegalCaseDoc(legalCase);
        ColLegalCase01MB bean = bean();
        assertTrue(bean.getCanExecutiveInt());

        bean.prepareConfirm(pressed("executiveButton"));
        bean.onConfirm(new DialogEvent(component, DialogEvent.Outcome.ok));

        // The scans were checked once, for the target EXECUTIVE; the proxy always reports a
        // missing scan, so the move is refused.
        assertEquals(Arrays.asList("EXECUTIVE"), scanChecks);
        assertEquals("WON", stateNow());
        assertEquals(0, docChanges);
        // The case stays in WON, no callback is made and the proxy's missing-scan text is shown as
        // the first message.
        assertEquals("Нет скана исполнительного листа", faces.context().getMessageList().get(0).getDetail());
    }
}
