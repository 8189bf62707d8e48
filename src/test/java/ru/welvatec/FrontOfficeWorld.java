/*
 * Joins the front office, savings, clients, calendar, timers and system beans with the core
 * glossary and document beans over one in-memory PbMainDAO unit. The constructor first injects
 * every bean from one shared array. It then registers each @Local interface of each bean with
 * TestCdi as a transactional wrapper, and adds the saving and financial transaction logics by
 * name. faces installs a faces context whose navigation is recorded in outcomes instead of
 * followed. The helpers build glossaries, records, document types open to a role, and documents,
 * each in its own transaction through tx.
 */
package ru.welvatec;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import javax.ejb.Local;
import javax.faces.application.Application;
import javax.faces.application.ApplicationWrapper;
import javax.faces.application.NavigationHandler;
import javax.faces.context.FacesContext;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidadinternal.context.RequestContextFactoryImpl;

import oracle.adf.view.rich.context.AdfFacesContext;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWebBean;
import ru.welvatec.abs.ABSUtilsBean;
import ru.welvatec.abs.QueryABSBean;
import ru.welvatec.abs.QueryABSImplSelectorBean;
import ru.welvatec.abs.server.AbsServiceLogicBean;
import ru.welvatec.calendar.CalendarLogicBean;
import ru.welvatec.clients.BlackListClientsBean;
import ru.welvatec.clients.schema1.ClientsGeneralLogicBean;
import ru.welvatec.collection.schema1.CollectionGeneralLogicBean;
import ru.welvatec.control.PbControlFacadeBean;
import ru.welvatec.entity.GlossMetaData;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.GlossaryList;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.expiredPassport.ExpiredPassportControllerBean;
import ru.welvatec.fias.PbAddressControllerBean;
import ru.welvatec.frontOffice.FinTransLogic;
import ru.welvatec.frontOffice.savings.SavingDocumentLogic;
import ru.welvatec.frontOffice.savings.SavingsGeneralLogicBean;
import ru.welvatec.general.DayFinishActionsRunnerBean;
import ru.welvatec.general.UtilityBean;
import ru.welvatec.install.XmlDataTransferBean;
import ru.welvatec.loans.LoanGeneralLogicBean;
import ru.welvatec.preloan.fns.RMSPLogicBean;
import ru.welvatec.service.PbServiceBean;
import ru.welvatec.service.TerroristsUpdateServiceBean;
import ru.welvatec.esia.EsiaLogicBean;
import ru.welvatec.esia.EsiaReportsBean;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.web.ValidatorsEJBBean;
import ru.welvatec.web.frontOffice.FrontOfficeMainBean;
import ru.welvatec.web.timers.TimersSupportBean;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;
import testsupport.TestFaces;
import testsupport.TestRendering;

/**
 * The beans of the front office, documents and system screens with the core beans they use, joined as
 * the container joins them over one in-memory database (each call of a bean looked up through
 * PbUtils.lookupEjb in a transaction), a faces context with the page flow scope, the outcomes the
 * beans navigate to, and a user whose roles the test sets.
 */
public class FrontOfficeWorld implements AutoCloseable {

	public final EntityManagerFactory emf = JpaTestSupport.unit("PbMainDAO");
	public final EntityManager em = emf.createEntityManager();
	/**
	 * Starts with PbAdmin, so isAdmin answers true until a test removes it. The set is read on
	 * each proxy call.
	 */
	public final Set<String> roles = new HashSet<>(Arrays.asList("PbAdmin"));
	/**
	 * Roles of other logins, keyed by login code. obtainUserRoles answers from this map when it is
	 * given a login; a missing login yields an empty set.
	 */
	public final Map<String, Set<String>> userRoles = new HashMap<>();
	/**
	 * Routes each PbMainSingleton call to answer by method name.
	 */
	public final PbMainSingleton user = (PbMainSingleton) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { PbMainSingleton.class }, (proxy, method, args) -> answer(method.getName(), args));

	public final GlossaryControllerBean gloss = new GlossaryControllerBean();
	public final GlossaryControllerInternalBean glossInternal = new GlossaryControllerInternalBean();
	public final GlossaryListControllerBean glossList = new GlossaryListControllerBean();
	public final PbDocumentTypeControllerBean docType = new PbDocumentTypeControllerBean();
	public final PbDocumentControllerBean doc = new PbDocumentControllerBean();
	public final PbDocumentWorkFlowWebBean workFlow = new PbDocumentWorkFlowWebBean();
	public final UtilityBean utility = new UtilityBean();
	public final PbServiceBean service = new PbServiceBean();
	public final ClientsGeneralLogicBean clients = new ClientsGeneralLogicBean();
	public final FrontOfficeMainBean frontOffice = new FrontOfficeMainBean();
	public final SavingsGeneralLogicBean savings = new SavingsGeneralLogicBean();
	public final CalendarLogicBean calendar = new CalendarLogicBean();
	public final TimersSupportBean timers = new TimersSupportBean();
	public final DayFinishActionsRunnerBean dayFinish = new DayFinishActionsRunnerBean();
	public final XmlDataTransferBean xmlTransfer = new XmlDataTransferBean();
	public final AbsServiceLogicBean absService = new AbsServiceLogicBean();
	/**
	 * Navigation outcomes in the order the beans produced them, filled by the handler installed in
	 * faces.
	 */
	public final List<String> outcomes = new ArrayList<>();

	/**
	 * The injection candidates built by the constructor; every member except em is also registered
	 * with TestCdi.
	 */
	private final Object[] beans;
	private TestFaces faces;
	/**
	 * Created by faces and released in close.
	 */
	private RequestContext requestContext;

	public FrontOfficeWorld() {
		// Cleared before any bean is built, so no glossary entry cached by an earlier world is
		// read here.
		GlossaryCache.clear();
		beans = new Object[] { em, user, gloss, glossList, docType, doc, workFlow, utility, service, clients, frontOffice,
				savings, calendar, timers, dayFinish, xmlTransfer, absService, new ExpiredPassportControllerBean(),
				new ABSUtilsBean(), new QueryABSBean(), new QueryABSImplSelectorBean(),
				new CollectionGeneralLogicBean(), new LoanGeneralLogicBean(), new ValidatorsEJBBean(),
				new PbControlFacadeBean(), new RMSPLogicBean(), new TerroristsUpdateServiceBean(), new EsiaReportsBean(), new EsiaLogicBean(),
				new BlackListClientsBean(), new PbAddressControllerBean(), new ReportHelperBean(),
				// the beans the timers page holds for the other areas' timers
				new ru.welvatec.deutsche.DeutscheCommonLogicBean(), new ru.welvatec.aml.AntiMoneyLaunderingLogicBean(),
				new ru.welvatec.control.metric.PbMetricImplCacheServiceBean(),
				new ru.welvatec.control.metric.impl.payment.PbMetricPaymentLogicBean() };
		// Every bean is injected before any registration, so the wrappers registered below enclose
		// beans already wired.
		for (Object bean : beans)
			JpaTestSupport.inject(bean, beans);
		// glossInternal is injected from the array but is not part of it, so it is not among the
		// candidates passed for the other beans.
		JpaTestSupport.inject(glossInternal, beans);
		TestCdi cdi = TestCdi.install();
		// em is the entity manager, not a bean, and is not registered.
		for (Object bean : beans)
			if (bean != em)
				register(cdi, bean);
		register(cdi, glossInternal);
		// These logics are registered under names rather than through their interfaces, and
		// without a transactional wrapper.
		cdi.add("Saving", new SavingDocumentLogic()).add("FinTransAdd", new FinTransLogic.Add())
				.add("FinTransWithdraw", new FinTransLogic.Withdraw()).add("FinTransMove", new FinTransLogic.Move());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void register(TestCdi cdi, Object bean) {
		// Walks from the bean's class up to Object, so @Local interfaces declared on a superclass
		// are registered too, and a bean with two such interfaces gets two registrations. A proxy
		// class such as user is registered as it is; any other bean is wrapped by
		// JpaTestSupport.transactional for that interface.
		for (Class<?> type = bean.getClass(); type != Object.class; type = type.getSuperclass())
			for (Class<?> view : type.getInterfaces())
				if (view.isAnnotationPresent(Local.class))
					cdi.add(Proxy.isProxyClass(bean.getClass()) ? bean : JpaTestSupport.transactional(em, (Class) view, bean));
	}

	/** A faces context showing the view, with the page flow scope as #{pageFlowScope}. */
	public Map<String, Object> faces(String viewId) {
		// Each call installs a new TestFaces and keeps it for faces() and close.
		faces = TestFaces.install(viewId);
		// The Trinidad request context is built over this faces context's external context and
		// kept so that close can release it.
		requestContext = new RequestContextFactoryImpl().createContext(faces.context().getExternalContext());
		Application app = faces.context().getApplication();
		// The wrapper hands every call except getNavigationHandler to the installed application.
		faces.context().application(new ApplicationWrapper() {
			@Override
			public Application getWrapped() {
				return app;
			}

			@Override
			public NavigationHandler getNavigationHandler() {
				// A new handler is returned on each request, but each one appends to the same
				// outcomes list. A test therefore reads the outcome a bean navigated to instead of
				// following a page change.
				return new NavigationHandler() {
					@Override
					public void handleNavigation(FacesContext context, String fromAction, String outcome) {
						outcomes.add(outcome);
					}
				};
			}
		});
		// components find no renderer, so that their client ids and partial targets need none
		faces.context().renderKit(new TestRendering.TestRenderKit());
		// The page flow scope is put into the EL variables as pageFlowScope and returned, so the
		// test can seed or read the values the beans keep there.
		Map<String, Object> pageFlowScope = AdfFacesContext.getCurrentInstance().getPageFlowScope();
		faces.el().variables().put("pageFlowScope", pageFlowScope);
		return pageFlowScope;
	}

	/**
	 * Null until faces(String) has been called.
	 */
	public TestFaces faces() {
		return faces;
	}

	public <T> T tx(Supplier<T> work) {
		T result = JpaTestSupport.inTransaction(em, work);
		// After commit, both the entity manager and GlossaryCache are cleared, so the next read,
		// whether through a bean or directly, loads what the transaction stored.
		em.clear();
		GlossaryCache.clear();
		return result;
	}

	public GlossaryList list(String code, String... fields) {
		return tx(() -> {
			GlossaryList list = glossList.createIfAbsent(new GlossaryList(code, code, false));
			for (String f : fields) {
				// Field specs are code:type[:glossary]. "Client:Long:Clients" gives field Client
				// of type Long, linked through setOtherDictId to the id of glossary Clients, which
				// must already exist.
				String[] p = f.split(":");
				GlossMetaData meta = new GlossMetaData(false, list.getId(), p[0], p[1], p[0], false, null);
				if (p.length > 2)
					meta.setOtherDictId(glossList.find(p[2]).getId());
				glossList.addFieldIfAbsent(meta);
			}
			return list;
		});
	}

	/** A record of the glossary with the values of its fields (code, value pairs). */
	public Glossary record(String dict, String code, Object... values) {
		return tx(() -> {
			Glossary rec = new Glossary(code, glossList.find(dict).getId(), null, code);
			// The values come in code, value pairs. record("Rates", "BASE", "Value", 5) puts Value
			// = 5 on record BASE before it is created; the code is also used as the visible value.
			for (int i = 0; i < values.length; i += 2)
				gloss.putAddFieldValue(rec, (String) values[i], values[i + 1]);
			return gloss.create(rec, GlossaryDAO.DATE_IN_PAST);
		});
	}

	/** A document type with the states, open to the role in each of them and for every step between them. */
	public PbDocumentType type(String code, List<String> states, String role, String... fields) {
		return tx(() -> {
			PbDocumentType type = docType.create(new PbDocumentType(code, "Тип " + code), false);
			for (String s : states)
				docType.addState(new State(s, s, type.getId(), false, false));
			for (String f : fields) {
				String[] p = f.split(":");
				// A third part in a field spec names the glossary the field refers to. Its id is
				// looked up now, so that glossary must be created first.
				Long dict = p.length > 2 ? glossList.find(p[2]).getId() : null;
				em.persist(new PbDocumentFieldDescription(type.getId(), p[0], "Поле " + p[0], p[1], dict, false));
			}
			// Flushes the new states and field descriptions before the access updates, which look
			// the states up through findState.
			em.flush();
			Set<String> r = new HashSet<>(Arrays.asList(role));
			// With states A and B, the role gets access in A and in B, and the steps A to A, A to
			// B, B to A and B to B: every ordered pair, each state to itself included.
			for (String from : states) {
				docType.updateAccessState(docType.findState(type.getId(), from).getId(), new HashSet<>(), r);
				for (String to : states)
					docType.updateAccessStep(docType.findState(type.getId(), from).getId(), docType.findState(type.getId(), to).getId(), r);
			}
			return type;
		});
	}

	public PbDocument newDoc(String type, Long parentId, String state, Object... values) {
		Map<String, Object> map = new HashMap<>();
		// The values are code, value pairs. newDoc("Loan", null, "OPEN", "Sum", 100) initiates a
		// Loan document with Sum = 100 and moves it to OPEN, both in one transaction.
		for (int i = 0; i < values.length; i += 2)
			map.put((String) values[i], values[i + 1]);
		return tx(() -> workFlow.moveState(doc.initiate(type, parentId, map), state, null));
	}

	public PbDocument read(Long id) {
		// Clearing first makes doc.find load the stored row instead of an instance a test left in
		// the persistence context.
		em.clear();
		return doc.find(id);
	}

	private Object answer(String method, Object[] args) {
		switch (method) {
		case "isAdmin":
			return roles.contains("PbAdmin");
		case "isUserInRoles":
			// A null argument counts as no roles and answers false. A comma-separated string is
			// split and trimmed, so "TO, RUK" asks for TO or RUK.
			Collection<?> asked = args[0] == null ? new ArrayList<>()
					: args[0] instanceof String ? Arrays.asList(((String) args[0]).split(",")) : (Collection<?>) args[0];
			return asked.stream().map(r -> r.toString().trim()).anyMatch(roles::contains);
		case "obtainUserRoles":
			// With no argument, answers the current user's roles; with a login, that login's entry
			// in userRoles or an empty set.
			return args == null || args.length == 0 ? roles : userRoles.getOrDefault((String) args[0], new HashSet<>());
		case "obtainCurrentUserCode":
			return "tester";
		case "obtainCurrentUserId":
			return 7L;
		case "canViewHistoryButtons":
		// These three checks answer false for every argument.
		case "checkModule":
		case "isUserToLogReadStackTrace":
			return false;
		default:
			// Every other PbMainSingleton method answers null.
			return null;
		}
	}

	public Date today() {
		return ru.welvatec.PbSystem.PbSystemData.getServerDate();
	}

	@Override
	public void close() {
		// The request context and faces are released only when faces was called; em and emf are
		// closed in either case.
		if (requestContext != null)
			requestContext.release();
		if (faces != null)
			faces.close();
		em.close();
		emf.close();
	}
}
