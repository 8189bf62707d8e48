/*
 * Builds the fixture the loan application tests share: one in-memory persistence unit, controller
 * and logic beans injected into each other, a dynamic proxy for the current user and another that
 * keeps files in a map. The constructor clears the glossary cache, injects the beans, registers
 * them with a freshly cleared test CDI container, and then creates the document types and
 * glossaries. Tests add data through tx, list, record and type. Each of these runs its work in a
 * transaction and then clears the entity manager. close shuts the entity manager and then its
 * factory.
 */
package ru.welvatec.preloan;

import java.lang.reflect.Proxy;
import java.sql.Date;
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

import ru.welvatec.GlossaryCache;
import ru.welvatec.GlossaryControllerBean;
import ru.welvatec.GlossaryControllerInternalBean;
import ru.welvatec.GlossaryListControllerBean;
import ru.welvatec.MultiMediaDAO;
import ru.welvatec.PbDocumentControllerBean;
import ru.welvatec.PbDocumentTypeControllerBean;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWebBean;
import ru.welvatec.clients.schema1.ClientsGeneralLogicBean;
import ru.welvatec.entity.GlossMetaData;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.GlossaryList;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.general.UtilityBean;
import ru.welvatec.preloan.bki.BKILibraryBean;
import ru.welvatec.preloan.cb.calc.CalculatePdnBean;
import ru.welvatec.preloan.schema1.ElcLogic;
import ru.welvatec.preloan.schema1.preloanGeneralLogicBean;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.web.preloan.backing.PlMBSupport01Bean;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;

/**
 * The core beans and the loan application beans over one in-memory database, joined as the
 * container joins them, with the document types and glossaries of loan applications and a user of
 * the roles the test sets (an administrator by default).
 */
public class PreloanBeans implements AutoCloseable {

	/**
	 * DAY is the date at which glossary records are read; records here are created and edited
	 * dated 2020-01-01, before it.
	 */
	public static final Date DAY = Date.valueOf("2024-03-01");

	public final EntityManagerFactory emf = JpaTestSupport.unit("PbMainDAO");
	public final EntityManager em = emf.createEntityManager();
	/**
	 * The field is mutable so a test can change the roles; the user proxy reads it on every call.
	 */
	public Set<String> roles = new HashSet<>(Arrays.asList("PbAdmin"));
	/**
	 * Calls are answered by method name through answer, and names not listed there return null, so
	 * any method with a primitive return type must be listed there.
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
	public final preloanGeneralLogicBean logic = new preloanGeneralLogicBean();
	public final CalculatePdnBean pdn = new CalculatePdnBean();
	public final BKILibraryBean bki = new BKILibraryBean();
	public final PlMBSupport01Bean support = new PlMBSupport01Bean();
	public final ClientsGeneralLogicBean clients = new ClientsGeneralLogicBean();
	/** The files kept by the requests (MultiMediaDAO), in memory. */
	public final Map<Long, MultiMedia> files = new HashMap<>();
	/**
	 * The file proxy supports only find and create; any other method throws
	 * UnsupportedOperationException.
	 */
	public final MultiMediaDAO multiMedia = (MultiMediaDAO) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { MultiMediaDAO.class }, (proxy, method, args) -> files(method.getName(), args));

	public PreloanBeans() {
		// The cache is static, so without this it could serve entries from another test's
		// database.
		GlossaryCache.clear();
		// Every bean in all is injected from all, including the entity manager and the user proxy.
		// glossInternal is injected from the same set but is not itself a candidate for the
		// others.
		Object[] all = { em, user, gloss, glossList, docType, doc, workFlow, utility, logic, pdn, bki, support, clients };
		for (Object bean : all)
			JpaTestSupport.inject(bean, all);
		JpaTestSupport.inject(glossInternal, all);
		// install().clear() leaves the CDI registry holding only the beans added here; ElcLogic is
		// registered under the key PreloanConfig.DOC_CODE_ELC.
		TestCdi.install().clear().add(multiMedia).add(gloss).add(glossInternal).add(glossList).add(docType).add(doc).add(workFlow)
				.add(utility).add(user).add(logic).add(pdn).add(bki).add(PreloanConfig.DOC_CODE_ELC, new ElcLogic());
		// This runs last because it relies on tx and on the injected controllers.
		createTypes();
	}

	private Object answer(String method, Object[] args) {
		switch (method) {
		case "isAdmin":
			return roles.contains("PbAdmin");
		case "isUserInRoles":
			// Roles may come as one comma-separated string or as a collection, and each is
			// trimmed. For example, "PbUser, PbAdmin" splits into "PbUser" and " PbAdmin"; the
			// trimmed "PbAdmin" is among the default roles, so the answer is true.
			Collection<?> asked = args[0] instanceof String ? Arrays.asList(((String) args[0]).split(",")) : (Collection<?>) args[0];
			return asked.stream().map(r -> r.toString().trim()).anyMatch(roles::contains);
		case "obtainUserRoles":
			return roles;
		case "obtainCurrentUserCode":
			return "tester";
		case "obtainCurrentUserId":
			return 7L;
		default:
			return null;
		}
	}

	private Object files(String method, Object[] args) {
		switch (method) {
		case "find":
			return files.get(args[0]);
		case "create":
			// Ids are the map size plus one, so the first file gets 1 and the second 2; the object
			// passed in is itself stored and returned.
			MultiMedia mm = (MultiMedia) args[0];
			mm.setId((long) files.size() + 1);
			files.put(mm.getId(), mm);
			return mm;
		default:
			throw new UnsupportedOperationException(method);
		}
	}

	/**
	 * Clearing after the transaction detaches returned entities, so later reads load fresh state
	 * from the database.
	 */
	public <T> T tx(Supplier<T> work) {
		T result = JpaTestSupport.inTransaction(em, work);
		em.clear();
		return result;
	}

	/**
	 * The list is created if absent, and each field is added in its own transaction; each field
	 * must be given as code:type, such as MINAGE:Integer, or p[1] does not exist.
	 */
	public GlossaryList list(String code, String... fields) {
		GlossaryList list = tx(() -> glossList.createIfAbsent(new GlossaryList(code, code, false)));
		for (String f : fields) {
			String[] p = f.split(":");
			tx(() -> glossList.addFieldIfAbsent(new GlossMetaData(false, list.getId(), p[0], p[1], p[0], false, null)));
		}
		return list;
	}

	/** A record with its add fields given as code, value, code, value... */
	public Glossary record(GlossaryList list, String code, String visible, Object... values) {
		// The record is created dated 2020-01-01. If values are given, it is found again at DAY in
		// a second transaction and edited with them; values must come in code, value pairs.
		Glossary rec = tx(() -> gloss.create(new Glossary(code, list.getId(), null, visible), Date.valueOf("2020-01-01")));
		if (values.length > 0)
			tx(() -> {
				Glossary g = gloss.find(rec.getId(), DAY);
				for (int i = 0; i < values.length; i += 2)
					gloss.putAddFieldValue(g, (String) values[i], values[i + 1]);
				return gloss.edit(g, Date.valueOf("2020-01-01"));
			});
		return rec;
	}

	/**
	 * All states and field descriptions are created in one transaction with the type; each field
	 * must be given as code:type.
	 */
	public PbDocumentType type(String code, List<String> states, String... fields) {
		return tx(() -> {
			PbDocumentType type = docType.create(new PbDocumentType(code, "Тип " + code), false);
			for (String s : states)
				docType.addState(new State(s, "Состояние " + s, type.getId(), false, false));
			for (String f : fields) {
				String[] p = f.split(":");
				em.persist(new PbDocumentFieldDescription(type.getId(), p[0], "Поле " + p[0], p[1], null, false));
			}
			return type;
		});
	}

	private void createTypes() {
		// These are the states of the application type, passed below as its route.
		List<String> route = Arrays.asList("CREATED", "CORRECT", "SUBMITTED", "UNDERWRIGHT", "ELC", "ELCDONE", "APPROVED",
				"REJECTED", "REJINFORMED", "FINISHED", "DELETED");
		type(PreloanConfig.DOC_CODE_CLIENT, Arrays.asList("CREATED", "ACTIVE", "DELETED"), "FamilyName:String",
				"GivenName:String", "Patronic:String", "BirthDate:Date", "PassportSeries:String", "PassportNumber:String",
				"INN:String", "IsTerrorist:Boolean", "DocTypemain:Dict", "Snils:String");
		type(PreloanConfig.DOC_CODE_APPLICATION, route, "Nomer:String", "SumLoan:Money", "TermLoan:Integer",
				"PrcStav:Float", "LoanProduct:Dict", "PDNTotalMonthIncomeSum:Money", "PDNTotalMonthPaymentSum:Money",
				"PDNValue:Float", "SaveDeliberateWas:Boolean");
		type("RoleDebtor", Arrays.asList("CREATED", "DELETED"));
		type(PreloanConfig.DOC_CODE_APP_CLIENT_CONNECTOR, Arrays.asList("CREATED", "DELETED"), "IdClient:PbDocId",
				"Status:Dict", "IncomeMain:Money", "IncomeAdditional:Money", "SpendOtherLoans:Money", "IsGood:Boolean");
		type("CalcPDN", Arrays.asList("FINISHED"), "MonthIncome:Money", "MonthPaymentNew:Money", "MonthPaymentOther:Money",
				"PDN:Float", "CalculationAccuracy:Integer");
		type(PreloanConfig.DOC_CODE_ELC, Arrays.asList("CREATED", "FINISHED"), "Decision:String");
		type("CheckBKI", Arrays.asList("CREATED", "PROCESSED", "FINISHED"));
		type("BKIResponse", Arrays.asList("FINISHED", "ERROR"), "BKI:Dict", "ClientId:PbDocId", "Records:Integer",
				"Result:String");
		type("BkiRecord", Arrays.asList("FINISHED", "ERROR"), "IdApplication:PbDocId", "Bki:Dict", "ErrMsg:String",
				"DecisionRequest:Boolean");
		type("BkiMassUpload", Arrays.asList("FINISHED", "ERROR", "DELETED"), "Bki:Dict", "DatBeg:Date", "DatEnd:Date",
				"Apps:Integer", "Clients:Integer", "ErrMsg:String", "FileName:String");
		// Only the 0Zaem status carries age bounds, 21 to 65.
		GlossaryList statuses = list("ZAYAVSTAT", "MINAGE:Integer", "MAXAGE:Integer");
		record(statuses, "0Zaem", "Заемщик", "MINAGE", 21, "MAXAGE", 65);
		record(statuses, "1Sozaem", "Созаемщик");
		record(statuses, "2Poruchitel", "Поручитель");
		// The POTREB product is given sums of 10000 to 500000, terms of 6 to 36, PRCSTAV 12 and
		// MAXPDN 50; MINPRCSTAV is declared but left unset.
		GlossaryList products = list("LOANPROD", "MINSUM:Money", "MAXSUM:Money", "MINTERM:Integer", "MAXTERM:Integer",
				"PRCSTAV:Float", "MINPRCSTAV:Float", "MAXPDN:Float");
		record(products, "POTREB", "Потребительский", "MINSUM", new java.math.BigDecimal("10000"), "MAXSUM",
				new java.math.BigDecimal("500000"), "MINTERM", 6, "MAXTERM", 36, "PRCSTAV", new java.math.BigDecimal("12"),
				"MAXPDN", new java.math.BigDecimal("50"));
		// The BKI list starts empty; BKIRequestTest adds its NBKI record to it.
		list("BKI");
	}

	@Override
	public void close() {
		em.close();
		emf.close();
	}
}
