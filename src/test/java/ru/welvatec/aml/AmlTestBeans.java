/*
 * Wires real service beans for tests on one in-memory database that two persistence units share.
 * Each bean is injected with the others and registered in a test CDI container. tx runs work in
 * transactions of both units and then clears both persistence contexts, so every call reads stored
 * state afresh. list, record and type build glossaries and document types through tx, and faces
 * sets up a Faces request context. The current user is a proxy of the main singleton answered by
 * TestUser, whose roles a test may change between calls.
 */
package ru.welvatec.aml;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;

import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.myfaces.trinidadinternal.context.RequestContextFactoryImpl;

import ru.welvatec.GlossaryCache;
import ru.welvatec.GlossaryControllerBean;
import ru.welvatec.GlossaryControllerInternalBean;
import ru.welvatec.GlossaryListControllerBean;
import ru.welvatec.MultiMediaDAOBean;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWebBean;
import ru.welvatec.PbDocumentControllerBean;
import ru.welvatec.PbDocumentTypeControllerBean;
import ru.welvatec.aml.config.AmlConfigServiceBean;
import ru.welvatec.control.metric.impl.payment.PbMetricPaymentLogicBean;
import ru.welvatec.entity.GlossMetaData;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.GlossaryList;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.general.UtilityBean;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.web.aml.AMLSupportBean;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;
import testsupport.TestFaces;

/**
 * The core beans and the AML beans over one in-memory database (units PbMainDAO and MultiMediaDAO
 * on it), joined as the container joins them, with a current user whose roles and id the test
 * sets. Work runs in transactions of both units.
 */
public class AmlTestBeans implements AutoCloseable {

	/**
	 * One URL serves both units, so the main and multimedia managers work on the same tables.
	 */
	private final String url = JpaTestSupport.newDatabaseUrl();
	public final EntityManagerFactory emf = JpaTestSupport.unit("PbMainDAO", url);
	public final EntityManager em = emf.createEntityManager();
	public final EntityManagerFactory mmEmf = JpaTestSupport.unit("MultiMediaDAO", url);
	public final EntityManager mmEm = mmEmf.createEntityManager();
	public final TestUser user = new TestUser();
	public final GlossaryControllerBean gloss = new GlossaryControllerBean();
	public final GlossaryControllerInternalBean glossInternal = new GlossaryControllerInternalBean();
	public final GlossaryListControllerBean glossList = new GlossaryListControllerBean();
	public final PbDocumentTypeControllerBean docType = new PbDocumentTypeControllerBean();
	public final PbDocumentControllerBean doc = new PbDocumentControllerBean();
	public final PbDocumentWorkFlowWebBean workFlow = new PbDocumentWorkFlowWebBean();
	public final UtilityBean utility = new UtilityBean();
	public final MultiMediaDAOBean multiMedia = new MultiMediaDAOBean();
	public final AmlConfigServiceBean amlConfig = new AmlConfigServiceBean();
	public final AntiMoneyLaunderingLogicBean amlLogic = new AntiMoneyLaunderingLogicBean();
	public final PbMetricPaymentLogicBean paymentLogic = new PbMetricPaymentLogicBean();
	public final AMLSupportBean amlSupport = new AMLSupportBean();
	public final ru.welvatec.web.ValidatorsEJBBean validators = new ru.welvatec.web.ValidatorsEJBBean();
	public final ru.welvatec.control.PbControlFacadeBean controlFacade = new ru.welvatec.control.PbControlFacadeBean();
	public final ru.welvatec.preloan.fns.RMSPLogicBean rmsp = new ru.welvatec.preloan.fns.RMSPLogicBean();

	/**
	 * The more argument holds extra beans such as stubs a test needs; they are injected and
	 * registered like the rest. The glossary cache is cleared first so that entries cached by an
	 * earlier instance are not reused.
	 */
	public AmlTestBeans(Object... more) {
		GlossaryCache.clear();
		List<Object> all = new ArrayList<>(Arrays.asList(em, user.bean, gloss, glossList, docType, doc, workFlow, utility,
				multiMedia, amlConfig, amlLogic, paymentLogic, amlSupport, validators, controlFacade, rmsp));
		all.addAll(Arrays.asList(more));
		Object[] beans = all.toArray();
		for (Object bean : beans)
			JpaTestSupport.inject(bean, bean instanceof MultiMediaDAOBean ? new Object[] { mmEm } : beans);
		// glossInternal is not in the array. It is injected from the others but is never injected
		// into them, and it is registered separately below.
		JpaTestSupport.inject(glossInternal, beans);
		TestCdi cdi = TestCdi.install().clear();
		// The entity manager is injected but not registered as a bean.
		for (Object bean : beans)
			if (!(bean instanceof EntityManager))
				cdi.add(bean);
		cdi.add(glossInternal);
	}

	/** Runs the work in one transaction of both units; the persistence contexts are cleared after it. */
	public <T> T tx(Supplier<T> work) {
		EntityTransaction main = em.getTransaction();
		EntityTransaction files = mmEm.getTransaction();
		// Main begins before files, and files commits before main. If work or a commit throws,
		// finally rolls back whichever transaction is still active; a files commit that already
		// succeeded stays committed.
		main.begin();
		files.begin();
		try {
			T result = work.get();
			files.commit();
			main.commit();
			return result;
		} finally {
			if (files.isActive())
				files.rollback();
			if (main.isActive())
				main.rollback();
			// Clearing detaches every entity after each call, so callers re-read what they need,
			// as the tests' stored helpers do.
			em.clear();
			mmEm.clear();
		}
	}

	public void run(Runnable work) {
		tx(() -> {
			work.run();
			return null;
		});
	}

	public GlossaryList list(String code) {
		// createIfAbsent lets several calls with the same code share one glossary.
		return tx(() -> glossList.createIfAbsent(new GlossaryList(code, code, false)));
	}

	/** Additional fields (code:type) of the glossary. */
	public GlossaryList list(String code, String... fields) {
		GlossaryList list = list(code);
		for (String f : fields) {
			// For example, Value:String gives code Value and type String. A part without a colon
			// would fail on p[1].
			String[] p = f.split(":");
			// Each field is added in its own transaction.
			tx(() -> glossList.addFieldIfAbsent(new GlossMetaData(false, list.getId(), p[0], p[1], p[0], false, null)));
		}
		return list;
	}

	/** A record with the additional field values (code, value, code, value...). */
	public Glossary record(String dictCode, String code, Object... values) {
		return tx(() -> {
			Glossary record = new Glossary(code, glossList.find(dictCode).getId(), null, code);
			// Values come in code and value pairs; an odd count runs past the array's end.
			for (int i = 0; i < values.length; i += 2)
				gloss.putAddFieldValue(record, (String) values[i], values[i + 1]);
			return gloss.create(record, null);
		});
	}

	/** A type with the states and fields (code:type[:dictCode]) given; the states are open to every role. */
	public PbDocumentType type(String code, List<String> states, String... fields) {
		return tx(() -> {
			PbDocumentType type = docType.create(new PbDocumentType(code, "Тип " + code), false);
			for (String s : states)
				docType.addState(new State(s, s, type.getId(), false, s.equals("ACTIVE")));
			for (String f : fields) {
				String[] p = f.split(":");
				// A third part names a glossary list by code; that list must already exist.
				Long dictId = p.length > 2 ? glossList.find(p[2]).getId() : null;
				em.persist(new PbDocumentFieldDescription(type.getId(), p[0], "Поле " + p[0], p[1], dictId, false));
			}
			return type;
		});
	}

	/**
	 * A current FacesContext whose EL resolves pageFlowScope to the page flow scope, which holds the
	 * values given as name, value pairs. Close it when done.
	 */
	public TestFaces faces(Object... pageFlowValues) {
		TestFaces faces = TestFaces.install("/mainWindow.jspx");
		// Any request context left from an earlier call is released, so the one created next
		// belongs to this Faces context.
		if (org.apache.myfaces.trinidad.context.RequestContext.getCurrentInstance() != null)
			org.apache.myfaces.trinidad.context.RequestContext.getCurrentInstance().release();
		new RequestContextFactoryImpl().createContext(faces.context().getExternalContext());
		Map<String, Object> scope = AdfFacesContext.getCurrentInstance().getPageFlowScope();
		for (int i = 0; i < pageFlowValues.length; i += 2)
			scope.put((String) pageFlowValues[i], pageFlowValues[i + 1]);
		// Makes pageFlowScope resolvable in EL expressions run through this context.
		faces.el().variables().put("pageFlowScope", scope);
		return faces;
	}

	@Override
	public void close() {
		em.close();
		mmEm.close();
		emf.close();
		mmEmf.close();
	}

	/** The current user: login, id and roles set by the test; the other members answer null. */
	public static class TestUser {

		/**
		 * The user starts as PbAdmin, so isAdmin answers true until roles is called.
		 */
		public Set<String> roles = new HashSet<>(Arrays.asList("PbAdmin"));
		public Long id = 7L;
		public Map<String, Set<String>> otherUsersRoles = new HashMap<>();
		public final PbMainSingleton bean = (PbMainSingleton) Proxy.newProxyInstance(TestUser.class.getClassLoader(),
				new Class<?>[] { PbMainSingleton.class }, (proxy, method, args) -> answer(method.getName(), args));

		public void roles(String... r) {
			roles = new HashSet<>(Arrays.asList(r));
		}

		private Object answer(String method, Object[] args) {
			switch (method) {
			case "isAdmin":
				return roles.contains("PbAdmin");
			case "isUserInRoles":
				// The roles asked for come as a comma-separated string or as a collection. For
				// example, "TO, RUK" becomes TO and RUK after trimming, and the answer is true if
				// any of them is held.
				Collection<?> asked = args[0] instanceof String ? Arrays.asList(((String) args[0]).split(","))
						: (Collection<?>) args[0];
				return asked.stream().map(r -> r.toString().trim()).anyMatch(roles::contains);
			case "obtainUserRoles":
				// With no arguments the current user's roles are returned. Otherwise the first
				// argument looks up another user, giving an empty set when that user is unknown.
				return args == null || args.length == 0 ? roles : otherUsersRoles.getOrDefault(args[0], new HashSet<>());
			case "obtainCurrentUserCode":
				return "tester";
			case "obtainCurrentUserName":
				return "Тестовый пользователь";
			case "obtainCurrentUserId":
				return id;
			// Both module checks answer false.
			case "checkModule":
			case "checkModules":
				return false;
			default:
				return null;
			}
		}
	}
}
