/*
 * Builds the glossary, document type, document and workflow beans over one in-memory PbMainDAO
 * unit. Each bean and the entity manager is passed to JpaTestSupport.inject with the others, and
 * then every bean is registered with TestCdi. The user is a PbMainSingleton proxy whose answers
 * come from TestUser's fields, so when a test changes roles or id, the beans see the change on
 * their next call. The helper methods build glossaries, fields, records and document types, each
 * in its own transaction through tx.
 */
package ru.welvatec;

import java.util.Arrays;
import java.util.Collection;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWebBean;
import ru.welvatec.entity.GlossMetaData;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.GlossaryList;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.general.UtilityBean;
import ru.welvatec.system01.PbMainSingleton;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;

/**
 * The core beans of unit PbMainDAO wired together over one in-memory database, as the container
 * joins them, with a user whose roles the test sets.
 */
class CoreBeans implements AutoCloseable {

	final EntityManagerFactory emf = JpaTestSupport.unit("PbMainDAO");
	final EntityManager em = emf.createEntityManager();
	final TestUser user = new TestUser();
	final GlossaryControllerBean gloss = new GlossaryControllerBean();
	final GlossaryControllerInternalBean glossInternal = new GlossaryControllerInternalBean();
	final GlossaryListControllerBean glossList = new GlossaryListControllerBean();
	final PbDocumentTypeControllerBean docType = new PbDocumentTypeControllerBean();
	final PbDocumentControllerBean doc = new PbDocumentControllerBean();
	final PbDocumentWorkFlowWebBean workFlow = new PbDocumentWorkFlowWebBean();
	final UtilityBean utility = new UtilityBean();

	CoreBeans() {
		// Called first, so this set of beans starts without glossary entries cached by an earlier
		// test.
		GlossaryCache.clear();
		// The same array goes to inject for every bean. glossInternal is not part of it, so it is
		// not among the candidates passed for the others; it only receives from the array.
		Object[] all = { em, user.bean, gloss, glossList, docType, doc, workFlow, utility };
		for (Object bean : all)
			JpaTestSupport.inject(bean, all);
		JpaTestSupport.inject(glossInternal, all);
		TestCdi.install().clear().add(gloss).add(glossInternal).add(glossList).add(docType).add(doc).add(workFlow)
				.add(utility).add(user.bean);
	}

	<T> T tx(Supplier<T> work) {
		// The work runs and commits in one transaction on em.
		T result = JpaTestSupport.inTransaction(em, work);
		// Clearing after commit detaches whatever the work loaded, so a test's next read goes to
		// the database instead of returning the instance just changed. GlossaryCache is not
		// cleared here.
		em.clear();
		return result;
	}

	GlossaryList list(String code, boolean chronical) {
		return tx(() -> glossList.createIfAbsent(new GlossaryList(code, code, chronical)));
	}

	GlossMetaData field(GlossaryList list, String code, String type, boolean chronical) {
		return tx(() -> glossList.addFieldIfAbsent(new GlossMetaData(chronical, list.getId(), code, type, code, false, null)));
	}

	Glossary record(GlossaryList list, String code, String visible, Date date) {
		return tx(() -> gloss.create(new Glossary(code, list.getId(), null, visible), date));
	}

	/** A type with the states and fields (code:type[:required]) given. */
	PbDocumentType type(String code, List<String> states, String... fields) {
		return tx(() -> {
			PbDocumentType type = docType.create(new PbDocumentType(code, "Тип " + code), false);
			// Only a state whose code is exactly ACTIVE is built with true as its last argument;
			// every other state gets false.
			for (String s : states)
				docType.addState(new State(s, s, type.getId(), false, s.equals("ACTIVE")));
			for (String f : fields) {
				// Each field spec is split on colons. "Sum:Long" gives code Sum of type Long, not
				// required. "Sum:Long:req", or any third part, makes the field required.
				String[] p = f.split(":");
				PbDocumentFieldDescription d = new PbDocumentFieldDescription(type.getId(), p[0], "Поле " + p[0], p[1], null,
						p.length > 2);
				// Field descriptions are persisted straight through em, inside the same
				// transaction as the type and its states.
				em.persist(d);
			}
			return type;
		});
	}

	State state(PbDocumentType type, String code) {
		// Runs outside tx, so this read opens no transaction and does not clear the entity
		// manager.
		return docType.findState(type.getId(), code);
	}

	@Override
	public void close() {
		em.close();
		emf.close();
	}

	/** The current user: login, id and roles set by the test; the other members answer null. */
	static class TestUser {

		/**
		 * Replaced as a whole by roles(...). The proxy reads this field on every call, so a change
		 * applies to the next bean call.
		 */
		Set<String> roles = new HashSet<>();
		Long id = 7L;
		Glossary head;
		/**
		 * Every PbMainSingleton method a bean calls is routed to answer by its name, with the
		 * call's arguments.
		 */
		final PbMainSingleton bean = (PbMainSingleton) Proxy.newProxyInstance(TestUser.class.getClassLoader(),
				new Class<?>[] { PbMainSingleton.class }, (proxy, method, args) -> answer(method.getName(), args));

		void roles(String... r) {
			roles = new HashSet<>(Arrays.asList(r));
		}

		private Object answer(String method, Object[] args) {
			switch (method) {
			case "isAdmin":
				return roles.contains("PbAdmin");
			case "isUserInRoles":
				// Accepts a comma-separated string or a collection. "TO, RUK" becomes TO and RUK
				// after trimming, and the answer is true when any one of them is among roles.
				Collection<?> asked = args[0] instanceof String ? Arrays.asList(((String) args[0]).split(",")) : (Collection<?>) args[0];
				return asked.stream().map(r -> r.toString().trim()).anyMatch(roles::contains);
			case "obtainUserRoles":
				return roles;
			case "obtainCurrentUserCode":
				return "tester";
			case "obtainCurrentUserId":
				return id;
			case "obtainHeadFilialGloss":
				return head;
			// Both module checks answer false, whatever module is asked.
			case "checkModule":
			case "checkModules":
				return false;
			default:
				// Any method not listed answers null.
				return null;
			}
		}
	}
}
