/*
 * Tests the bean that changes a schema-04 application's responsible. It checks three things: the
 * underwriter confirmed in the popup is stored on the application, an application that was only
 * initiated offers no change, and the candidates are filtered by their position. Each test places
 * a ChangeResponsibleComponent in the view root and puts it into EL as "comp" and "attrs" before
 * calling the bean's init. setUp switches the static PreloanConfig.SCHEMA_CODE to schema 04 and
 * registers a PlSchema01EJB proxy that throws on any call. tearDown releases the request context,
 * closes faces and beans, then restores the schema code.
 */
package ru.welvatec.backing.preloan.schema04;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.enterprise.inject.spi.CDI;

import oracle.adf.view.rich.event.DialogEvent;

import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidadinternal.context.RequestContextFactoryImpl;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.composite.ChangeResponsibleComponent;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.GlossaryList;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.preloan.PreloanBeans;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.web.preloan.PlSchema01EJB;
import ru.welvatec.web.preloan.PlSchema01EJBBean;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;
import testsupport.TestFaces;

/**
 * The responsible of a schema-04 application changed in its component (ChangeResponsible): the underwriter
 * confirmed in the popup is saved on the application; the new one is chosen among the users of the positions
 * its button permits.
 */
class ChangeResponsibleMBTest {

	/**
	 * Holds the schema code in force before the test; SCHEMA_CODE is static, so tearDown must put
	 * it back or later tests would run under schema 04.
	 */
	private String schema;
	private PreloanBeans beans;
	private TestFaces faces;
	private RequestContext requestContext;

	@BeforeEach
	void setUp() {
		schema = PreloanConfig.SCHEMA_CODE;
		// Must come after the old value is saved in schema above and before PreloanBeans and the
		// faces context are built.
		PreloanConfig.SCHEMA_CODE = PreloanConfig.SCHEMA04_CODE;
		beans = new PreloanBeans();
		((TestCdi) CDI.current()).add(Proxy.newProxyInstance(PlSchema01EJB.class.getClassLoader(),
				new Class<?>[] { PlSchema01EJB.class }, (proxy, method, args) -> {
					// Every call on this proxy fails with the method's name as the message. A test
					// that reaches PlSchema01EJB without replacing the proxy, as the third test
					// does, stops at the name of the method it called.
					throw new UnsupportedOperationException(method.getName());
				}));
		beans.tx(() -> {
			// Declares the Dict field UnderWrighter on the application type, so onConfirm has a
			// field to write and obtainDictField("UnderWrighter") can read it back.
			beans.em.persist(new PbDocumentFieldDescription(beans.docType.find(PreloanConfig.DOC_CODE_APPLICATION).getId(),
					"UnderWrighter", "Андеррайтер", "Dict", null, false));
			return null;
		});
		faces = TestFaces.install("/application.jspx");
		// Built from the installed faces context's external context, so it must follow
		// TestFaces.install.
		requestContext = new RequestContextFactoryImpl().createContext(faces.context().getExternalContext());
	}

	@AfterEach
	void tearDown() {
		// Released before faces.close() because it was created on the faces context's external
		// context.
		requestContext.release();
		faces.close();
		beans.close();
		PreloanConfig.SCHEMA_CODE = schema;
	}

	@Test
	void theUnderwriterConfirmedIsSavedOnTheApplication() {
		Glossary underwriter = beans.record(beans.list("USER"), "petrova", "Петрова");
		Map<String, Object> v = new HashMap<>();
		v.put("Nomer", "2024-7");
		// The application is moved to CREATED inside a transaction, so it is stored with an id
		// that it can be found by again.
		PbDocument app = beans.tx(() -> beans.workFlow.moveState(
				beans.doc.initiate(PreloanConfig.DOC_CODE_APPLICATION, null, v, PreloanBeans.DAY), "CREATED", null));
		ChangeResponsibleComponent component = new ChangeResponsibleComponent();
		component.setId("chResp");
		faces.viewRoot().getChildren().add(component);
		// The component gets a copy read back from the store, not the in-memory document returned
		// by the transaction.
		component.getAttributes().put("application", beans.doc.find(app.getId()));
		component.getAttributes().put("appReadOnly", false);
		// The bean is created directly rather than through EL, so the EL variables must be in
		// place before init() resolves them.
		faces.el().variables().put("comp", component);
		faces.el().variables().put("attrs", component.getAttributes());
		ChangeResponsibleMB bean = new ChangeResponsibleMB();
		bean.init();
		bean.setBtnName("chButton");
		bean.setUnderWrighter2(underwriter.getId());

		// onConfirm runs inside a transaction so its save is committed; the assertion then reads
		// the application back by id.
		beans.tx(() -> {
			bean.onConfirm(new DialogEvent(component, DialogEvent.Outcome.ok));
			return null;
		});

		assertEquals(underwriter.getId(), beans.doc.find(app.getId()).obtainDictField("UnderWrighter"));
	}

	@Test
	void anUnsavedApplicationOffersNoChangeOfItsResponsible() {
		ChangeResponsibleComponent component = new ChangeResponsibleComponent();
		component.setId("chResp");
		faces.viewRoot().getChildren().add(component);
		// The application is only initiated, not moved to a state or saved in a transaction; for
		// it the bean must report that the responsible cannot be changed.
		component.getAttributes().put("application", beans.doc.initiate(PreloanConfig.DOC_CODE_APPLICATION, null, null, PreloanBeans.DAY));
		component.getAttributes().put("appReadOnly", false);
		faces.el().variables().put("comp", component);
		faces.el().variables().put("attrs", component.getAttributes());
		ChangeResponsibleMB bean = new ChangeResponsibleMB();
		bean.init();

		assertFalse(bean.getCanChangeResponsible());
	}

	@Test
	void theNewUnderwriterIsChosenAmongTheUsersOfTheUnderwritersPositions() {
		GlossaryList positions = beans.list("USERPOSITION");
		Glossary underwriters = beans.record(positions, "UnderWrighter", "Андеррайтер");
		Glossary managers = beans.record(positions, "Manager", "Менеджер УРБ");
		// The users list carries a POSITION field holding the id of a USERPOSITION record.
		GlossaryList users = beans.list("USER", "POSITION:OtherDict");
		// petrova's position is the underwriters' one; ivanov's below is the managers'.
		beans.record(users, "petrova", "Петрова", "POSITION", underwriters.getId());
		beans.record(users, "ivanov", "Иванов", "POSITION", managers.getId());
		((TestCdi) CDI.current()).remove(PlSchema01EJB.class).add(JpaTestSupport.inject(new PlSchema01EJBBean(), beans.gloss,
				beans.user, beans.doc, beans.docType, beans.logic, beans.utility));
		// The throwing proxy has just been replaced by a PlSchema01EJBBean on the same JPA beans,
		// so the bean's calls to PlSchema01EJB in this test are answered from this data.
		ChangeResponsibleComponent component = new ChangeResponsibleComponent();
		component.setId("chResp");
		faces.viewRoot().getChildren().add(component);
		faces.el().variables().put("comp", component);
		faces.el().variables().put("attrs", component.getAttributes());
		ChangeResponsibleMB bean = new ChangeResponsibleMB();
		bean.init();
		bean.setBtnName("chButton");

		// A mutable copy of every active USER on DAY; filterResponsible removes from it in place.
		List<Glossary> choice = new ArrayList<>(beans.gloss.findAllActive("USER", PreloanBeans.DAY));
		bean.filterResponsible(choice, PreloanBeans.DAY, bean.getFilterResponsibleParam());

		// Of petrova (underwriter position) and ivanov (manager position), only petrova is kept,
		// since the button's positions here are the underwriters'.
		assertEquals(Arrays.asList("petrova"), choice.stream().map(Glossary::getCode).collect(Collectors.toList()));
	}
}
