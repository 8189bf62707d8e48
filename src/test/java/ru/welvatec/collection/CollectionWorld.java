/*
 * Builds a whole collection back end for tests. The constructor hands every bean in `all` to
 * JpaTestSupport.inject, together with the others. It registers each @Local business interface of
 * those beans in the test CDI, wrapped so each call runs in a transaction over the one
 * EntityManager. A fixed list of other interfaces is filled with JpaTestSupport.absent. The
 * debt-collection document types and the ZAYAVSTAT statuses are created in one transaction. The
 * user and the multimedia DAO are proxies that answer from the roles, userId and files fields.
 * Helpers such as save, client, debt, connect and saldo each commit through tx.
 */
package ru.welvatec.collection;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import javax.ejb.Local;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidadinternal.context.RequestContextFactoryImpl;

import oracle.adf.view.rich.context.AdfFacesContext;

import ru.welvatec.GlossaryCache;
import ru.welvatec.GlossaryControllerBean;
import ru.welvatec.GlossaryControllerInternalBean;
import ru.welvatec.GlossaryListControllerBean;
import ru.welvatec.MultiMediaDAO;
import ru.welvatec.ReportHelper;
import ru.welvatec.clients.schema1.ClientsBrowses;
import ru.welvatec.control.PbControlFacade;
import ru.welvatec.general.DataCtrl.GeneralBrowses;
import ru.welvatec.general.DayFinishActionsRunner;
import ru.welvatec.preloan.fns.RMSPLogic;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.reports.ReportsController;
import ru.welvatec.reports.schema03.CollectionReport;
import ru.welvatec.web.ValidatorsEJB;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWebBean;
import ru.welvatec.PbDocumentControllerBean;
import ru.welvatec.PbDocumentTypeControllerBean;
import ru.welvatec.abs.ABSUtilsBean;
import ru.welvatec.abs.QueryABSBean;
import ru.welvatec.clients.schema1.ClientsGeneralLogicBean;
import ru.welvatec.collection.fssp.FsspClientBean;
import ru.welvatec.collection.schema1.CollectionGeneralLogicBean;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowse01Bean;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowsesBean;
import ru.welvatec.entity.GlossMetaData;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.GlossaryList;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.general.UtilityBean;
import ru.welvatec.loans.LoanGeneralLogicBean;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.web.collection.backing.schema01.ColMBSupport01Bean;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;
import testsupport.TestFaces;
import testsupport.TestRendering;

/**
 * The collection beans and the core beans they use, wired as the container joins them over one in-memory
 * database, with the document types of debt collection (debts, their clients, balances, payments, legal
 * cases...) and a user whose roles the test sets (an administrator by default). Files are kept in memory.
 */
public class CollectionWorld implements AutoCloseable {

	/**
	 * Shared by the debt and its client connector, so connect can give the connector the debt's
	 * own state code.
	 */
	public static final List<String> DEBT_STATES = Arrays.asList("CREATED", "SOFT", "HARD", "LEGAL", "EXECUTIVE",
			"MONITORING", "FINISHED", "DELETED");

	/**
	 * One persistence unit and one EntityManager, used by every bean, by tx and by type.
	 */
	public final EntityManagerFactory emf = JpaTestSupport.unit("PbMainDAO");
	public final EntityManager em = emf.createEntityManager();
	/**
	 * Mutable, so a test can change roles; answer reads the set on every call.
	 */
	public final Set<String> roles = new HashSet<>(Collections.singleton("PbAdmin"));
	/**
	 * Returned by obtainCurrentUserId; not final, so a test can set another user.
	 */
	public Long userId = 7L;
	/**
	 * Every call on this PbMainSingleton goes to answer by method name. A name not listed there
	 * returns null, which for a method with a primitive return type cannot be unboxed and throws.
	 */
	public final PbMainSingleton user = (PbMainSingleton) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { PbMainSingleton.class }, (proxy, method, args) -> answer(method.getName(), args));
	/**
	 * In-memory file store keyed by the id that files() assigns on create.
	 */
	public final Map<Long, MultiMedia> files = new HashMap<>();
	/**
	 * Routes MultiMediaDAO calls to files(); only findByParent, find and create are answered.
	 */
	public final MultiMediaDAO multiMedia = (MultiMediaDAO) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { MultiMediaDAO.class }, (proxy, method, args) -> files(method.getName(), args));

	public final GlossaryControllerBean gloss = new GlossaryControllerBean();
	public final GlossaryListControllerBean glossList = new GlossaryListControllerBean();
	public final PbDocumentTypeControllerBean docType = new PbDocumentTypeControllerBean();
	public final PbDocumentControllerBean doc = new PbDocumentControllerBean();
	public final PbDocumentWorkFlowWebBean workFlow = new PbDocumentWorkFlowWebBean();
	public final UtilityBean utility = new UtilityBean();
	public final ClientsGeneralLogicBean clients = new ClientsGeneralLogicBean();
	public final CollectionGeneralLogicBean logic = new CollectionGeneralLogicBean();
	public final CollectionBrowse01Bean browse = new CollectionBrowse01Bean();
	public final CollectionBrowsesBean browses = new CollectionBrowsesBean();
	public final ColMBSupport01Bean support = new ColMBSupport01Bean();
	public final LoanGeneralLogicBean loans = new LoanGeneralLogicBean();
	public final ABSUtilsBean abs = new ABSUtilsBean();
	public final QueryABSBean queryAbs = new QueryABSBean();
	public final FsspClientBean fssp = new FsspClientBean();

	/**
	 * Passed whole to inject, so any bean can receive any of these, including the two proxies, as
	 * a dependency.
	 */
	private final Object[] all = { em, user, multiMedia, gloss, glossList, docType, doc, workFlow, utility, clients, logic,
			browse, browses, support, loans, abs, queryAbs, fssp };

	public CollectionWorld() {
		// The cache is static, so it is emptied before this world creates its own glossaries.
		GlossaryCache.clear();
		for (Object bean : all)
			JpaTestSupport.inject(bean, all);
		// Receives dependencies from `all`. It is not itself in `all`, so no bean is injected with
		// it.
		JpaTestSupport.inject(new GlossaryControllerInternalBean(), all);
		// the screens reach the session beans through their business interfaces, each call in a transaction
		TestCdi cdi = TestCdi.install().clear().add(user).add(multiMedia);
		// Proxies are skipped because their interfaces are the proxied ones, and user and
		// multiMedia were already added directly.
		for (Object bean : all)
			for (Class<?> view : Proxy.isProxyClass(bean.getClass()) ? new Class<?>[0] : bean.getClass().getInterfaces())
				if (view.isAnnotationPresent(Local.class))
					cdi.add(transactional(view, bean));
		// The beans ask for these interfaces, but none of them is built here.
		for (Class<?> view : new Class<?>[] { GeneralBrowses.class, ReportHelper.class, ReportsController.class,
				preloanGeneralLogic.class, DayFinishActionsRunner.class, ValidatorsEJB.class, PbControlFacade.class,
				RMSPLogic.class, CollectionReport.class, ClientsBrowses.class })
			cdi.add(JpaTestSupport.absent(view));
		// Creates all types and glossaries in a single transaction. The credit type it returns is
		// not kept.
		tx(() -> {
			// Fields are written as name:type and split by type().
			PbDocumentType credit = type("PrelCredit", DEBT_STATES, "NOMDOG:String", "DateDog:Date", "SumDog:Money",
					"Term:Integer", "InterestRate:Float", "FineRate:Float", "IdProduct:Dict", "Responsible:Dict",
					"Subdivision:Dict", "DateLastFactPayment:Date", "DateNextGraphPayment:Date", "StateRecommended:Dict");
			type("CreditClientConnector", DEBT_STATES, "IdClient:PbDocId", "Status:Dict");
			type("Client", Arrays.asList("CREATED", "ACTIVE", "DELETED"), "FamilyName:String", "GivenName:String",
					"Patronic:String", "BirthDate:Date", "PassportSeries:String", "PassportNumber:String", "INN:String",
					"DeathDate:Date", "Groups:String", "IdABS:String");
			type("JudicalEntity", Arrays.asList("CREATED", "ACTIVE", "DELETED"), "Name:String", "NameShort:String",
					"INN:String", "OGRN:String");
			type("RoleDebtor", Arrays.asList("CREATED", "DELETED"), "IncomeMain:Money");
			type("EmployerConnector", Arrays.asList("CREATED", "ACTIVE", "DELETED"), "IdEmployer:PbDocId");
			type("CollectionSaldo", Arrays.asList("CREATED", "FINISHED", "DELETED"), "Loan:Money", "Interest:Money",
					"Fines:Money", "Comission:Money", "Duty:Money", "Total:Money");
			type("LoanSaldo", Arrays.asList("CREATED", "FINISHED", "DELETED"), "Loan:Money", "InterestOnOverdueLoan:Money");
			type("CollectionPayment", Arrays.asList("CREATED", "PENDING", "FINISHED", "DELETED"), "Total:Money");
			type("CollectionGraphPayment", Arrays.asList("CREATED", "DELETED"), "Loan:Money", "Interest:Money", "Total:Money");
			type("CollectionPromise", Arrays.asList("GIVEN", "CONFIRMED", "FINISHED", "FAILED", "DELETED"), "Sum:Money");
			type("CreditGroupConnector", Arrays.asList("CREATED", "FINISHED", "DELETED"), "Group:Dict");
			type("LegalCaseDebtConnector", Arrays.asList("ACTIVE", "DELETED"), "IdLegalCase:PbDocId", "IdInstance:PbDocId");
			// Both legal-case types get the same states and fields, as do both instance types
			// below.
			for (String legalCase : new String[] { "CollectionLegalCase", "CollectionAddLegalCase" })
				type(legalCase, Arrays.asList("CREATED", "PREPARE", "WON", "EXECUTIVE", "FINISHED", "DELETED"), "BankRole:Dict",
						"IsBankruptcy:Boolean", "BankruptId:PbDocId", "Responsible:Dict");
			for (String instance : new String[] { "CollectionInstance", "CollectionAddInstance" })
				type(instance, Arrays.asList("ACTIVE", "WON", "CANCELLED", "DELETED"), "Instance:Dict", "Initiator:Dict",
						"SueNmb:String", "DateDecideFinal:Date");
			type("CollectionBailiffExecution", Arrays.asList("CREATED", "ACTIVE", "CORRECT", "FINISHED", "COMPLETED", "DELETED"),
					"IdInstance:PbDocId", "IdClient:PbDocId", "NmbProizvodstvo:String", "IdPreviousExecution:PbDocId");
			// The ClientRoles list is created with no records.
			glossList.createIfAbsent(new GlossaryList("ClientRoles", "ClientRoles", false));
			GlossaryList statuses = glossList.createIfAbsent(new GlossaryList("ZAYAVSTAT", "ZAYAVSTAT", false));
			// Connection statuses by code. debt() links the borrower with 0Zaem, and connect()
			// looks any of these codes up in ZAYAVSTAT.
			for (String[] s : new String[][] { { "0Zaem", "Заемщик" }, { "1Sozaem", "Созаемщик" },
					{ "2Poruchitel", "Поручитель" }, { "5Zalog", "Залогодатель" } })
				gloss.create(new Glossary(s[0], statuses.getId(), null, s[1]), date("2000-01-01"));
			return credit;
		});
	}

	/**
	 * The cast holds because view was taken from bean's own interfaces.
	 */
	@SuppressWarnings("unchecked")
	private <T> T transactional(Class<T> view, Object bean) {
		return JpaTestSupport.transactional(em, view, (T) bean);
	}

	/**
	 * A current FacesContext whose EL resolves pageFlowScope to the page flow scope, which holds the
	 * values given as name, value pairs. Close it when done.
	 */
	public TestFaces faces(Object... pageFlowValues) {
		// Installs a FacesContext for the /collection.jspx view with the test render kit.
		TestFaces faces = TestFaces.install("/collection.jspx");
		faces.context().renderKit(new TestRendering.TestRenderKit());
		// Kept so close can release it. A second call to faces() replaces it, and only the last
		// one is released.
		requestContext = new RequestContextFactoryImpl().createContext(faces.context().getExternalContext());
		Map<String, Object> scope = AdfFacesContext.getCurrentInstance().getPageFlowScope();
		// Values come in pairs: faces("debtId", 5L) puts debtId = 5. An odd count makes the last
		// pageFlowValues[i + 1] throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pageFlowValues.length; i += 2)
			scope.put((String) pageFlowValues[i], pageFlowValues[i + 1]);
		faces.el().variables().put("pageFlowScope", scope);
		return faces;
	}

	private RequestContext requestContext;

	private Object answer(String method, Object[] args) {
		switch (method) {
		case "isAdmin":
			return roles.contains("PbAdmin");
		case "isUserInRoles":
			// Accepts a comma-separated String or a Collection. With the default roles,
			// "PbCollector, PbAdmin" splits and trims to two names and answers true, because
			// PbAdmin is held.
			Collection<?> asked = args[0] instanceof String ? Arrays.asList(((String) args[0]).split(","))
					: (Collection<?>) args[0];
			return asked.stream().map(r -> r.toString().trim()).anyMatch(roles::contains);
		case "obtainUserRoles":
			return roles;
		case "obtainCurrentUserCode":
			return "tester";
		case "obtainCurrentUserId":
			return userId;
		// Module checks and history buttons always answer false.
		case "checkModule":
		case "checkModules":
		case "canViewHistoryButtons":
			return false;
		default:
			return null;
		}
	}

	private Object files(String method, Object[] args) {
		switch (method) {
		case "findByParent":
			// Matches by args[0].equals, so the asked id must be non-null; a Long 5 matches a
			// parent id of 5.
			return files.values().stream().filter(m -> args[0].equals(m.getParentId()))
					.collect(java.util.stream.Collectors.toList());
		case "find":
			return files.get(args[0]);
		case "create":
			MultiMedia mm = (MultiMedia) args[0];
			// Ids follow the map's size: the first file gets 1, the second 2. Nothing is ever
			// removed, so no id repeats.
			mm.setId((long) files.size() + 1);
			files.put(mm.getId(), mm);
			return mm;
		default:
			// Any other DAO method throws with its name, so an unexpected call shows up in the
			// test.
			throw new UnsupportedOperationException(method);
		}
	}

	/** Runs the work in one transaction; the persistence context is cleared afterwards. */
	public <T> T tx(Supplier<T> work) {
		// The clear after the commit detaches every entity, so later reads load rows from the
		// database instead of returning cached objects.
		T result = JpaTestSupport.inTransaction(em, work);
		em.clear();
		return result;
	}

	/**
	 * Parses a yyyy-mm-dd string.
	 */
	public static java.sql.Date date(String day) {
		return java.sql.Date.valueOf(day);
	}

	/** A document type with the states and fields (code:type) given. */
	public PbDocumentType type(String code, List<String> states, String... fields) {
		// type() opens no transaction of its own; the constructor calls it inside tx.
		PbDocumentType type = docType.create(new PbDocumentType(code, "Тип " + code), false);
		for (String s : states)
			docType.addState(new State(s, s, type.getId(), s.equals("DELETED") || s.equals("FINISHED"), false));
		for (String f : fields) {
			// Only the first two parts are used, and a field written without a colon throws
			// ArrayIndexOutOfBoundsException.
			String[] p = f.split(":");
			em.persist(new PbDocumentFieldDescription(type.getId(), p[0], "Поле " + p[0], p[1], null, false));
		}
		// Flushes so that the new field descriptions are written before the type is returned.
		em.flush();
		return type;
	}

	/** A glossary with its records (code, name) and additional fields (code:type). */
	public GlossaryList glossary(String code, String[] addFields, String... records) {
		// Unlike type(), this runs in its own transaction.
		return tx(() -> {
			GlossaryList list = glossList.createIfAbsent(new GlossaryList(code, code, false));
			for (String f : addFields) {
				String[] p = f.split(":");
				glossList.addFieldIfAbsent(new GlossMetaData(false, list.getId(), p[0], p[1], p[0], false, null));
			}
			for (String r : records)
				gloss.create(new Glossary(r, list.getId(), null, "Запись " + r), date("2000-01-01"));
			return list;
		});
	}

	public Glossary record(String dict, String code) {
		return gloss.find(dict, code);
	}

	/** Saves a new document in the state, with the values given as field, value pairs. */
	public PbDocument save(String typeCode, Long parentId, String state, Date dat, Object... values) {
		// Pairs are read the same way as in faces(): even positions are field names, odd positions
		// their values.
		Map<String, Object> fields = new HashMap<>();
		for (int i = 0; i < values.length; i += 2)
			fields.put((String) values[i], values[i + 1]);
		// Initiates and moves to the state in one transaction, with no file.
		return tx(() -> workFlow.moveState(doc.initiate(typeCode, parentId, fields, dat), state, null));
	}

	public PbDocument client(String family, String given) {
		// Clients are saved ACTIVE and dated 2020-01-01.
		return save("Client", null, "ACTIVE", date("2020-01-01"), "FamilyName", family, "GivenName", given);
	}

	/** A debt in the state with its borrower. */
	public PbDocument debt(String nomdog, String state, PbDocument borrower) {
		// Every debt gets the same contract: dated 2021-01-15, a sum of 100000 and a term of 12.
		// The borrower's connector is then saved in a second transaction.
		PbDocument debt = save("PrelCredit", null, state, date("2021-01-15"), "NOMDOG", nomdog, "DateDog", date("2021-01-15"),
				"SumDog", new BigDecimal("100000"), "Term", 12);
		connect(debt, borrower, "0Zaem");
		return debt;
	}

	public PbDocument connect(PbDocument debt, PbDocument client, String status) {
		// The connector is a child of the debt and takes its state and date. The status is passed
		// as the id of the ZAYAVSTAT record.
		return save("CreditClientConnector", debt.getId(), debt.getState().getCode(), debt.getDat(), "IdClient", client.getId(),
				"Status", record("ZAYAVSTAT", status).getId());
	}

	public PbDocument saldo(PbDocument debt, String day, String total) {
		// Saved FINISHED with Total and Loan equal: saldo(debt, "2021-06-01", "5000") gives both
		// 5000 on 1 June 2021.
		return save("CollectionSaldo", debt.getId(), "FINISHED", date(day), "Total", new BigDecimal(total), "Loan",
				new BigDecimal(total));
	}

	public PbDocument reload(PbDocument document) {
		// Clears first so find reads the document's current row rather than a cached object.
		em.clear();
		return doc.find(document.getId());
	}

	@Override
	public void close() {
		// Null when faces() was never called.
		if (requestContext != null)
			requestContext.release();
		// Closes the EntityManager before the factory that created it.
		em.close();
		emf.close();
	}
}
