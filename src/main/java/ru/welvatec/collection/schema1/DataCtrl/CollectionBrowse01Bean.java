/*
 * Builds the collection screens' tables by loading documents through the document controller and
 * filtering most of them in memory. Debt searches first run filterDebts, which passes number,
 * responsible, subdivision, state and activity conditions to the store query and then checks group
 * and promise children one debt at a time. debtItems then applies the borrower filter
 * clientMatches and, for the overdue list, a positive balance today. Contact and payment reports
 * share contacts and planOrFactStates, along with debtOf, debtInSubdivisions and
 * debtOfClientTypes, which tie an event to its parent debt. The register lists (courts, judges,
 * bailiffs, employers) read documents whose state is not DELETED.
 */
package ru.welvatec.collection.schema1.DataCtrl;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.clients.ClientType;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.collection.schema1.TemporalEntity.BailiffItem;
import ru.welvatec.collection.schema1.TemporalEntity.BailiffOfficeItem;
import ru.welvatec.collection.schema1.TemporalEntity.ClientItem;
import ru.welvatec.collection.schema1.TemporalEntity.ColPaymentItem;
import ru.welvatec.collection.schema1.TemporalEntity.ColTaskExecutionItem;
import ru.welvatec.collection.schema1.TemporalEntity.ContactItem;
import ru.welvatec.collection.schema1.TemporalEntity.CourtItem;
import ru.welvatec.collection.schema1.TemporalEntity.DebtCollectionItem;
import ru.welvatec.collection.schema1.TemporalEntity.DebtItem;
import ru.welvatec.collection.schema1.TemporalEntity.EmployerItem;
import ru.welvatec.collection.schema1.TemporalEntity.FSSPRequestItem;
import ru.welvatec.collection.schema1.TemporalEntity.JudgeItem;
import ru.welvatec.collection.schema1.TemporalEntity.PaymentWithContactItem;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.general.PlanOrFact;
import ru.welvatec.general.PromiseKeeping;
import ru.welvatec.general.Utility;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.web.collection.TemporalEntity.DebtSearchParameters01;
import ru.welvatec.web.general.TemporalEntity.LetterItem;
import ru.welvatec.web.general.TemporalEntity.TaskItem;

@Stateless(name = "CollectionBrowse01")
public class CollectionBrowse01Bean implements CollectionBrowse01 {

	/** The event types a collector's tasks are made of. */
	static final String[] TASK_TYPES = { "CollectionPromise", "CollectionPayment", "CollectionPhoneCall", "CollectionVisit",
			"CollectionLetter", "CollectionTask", "CourtSitting", "CollectionEMail", "CollectionSMS" };
	/**
	 * Contact types a task report uses when it names no types; listPaymentsWithContact also checks
	 * these types for a finished contact before each payment.
	 */
	static final String[] CONTACT_TYPES = { "CollectionPhoneCall", "CollectionVisit" };

	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private PbDocumentTypeController ejbDocType;
	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private Utility ejbUtility;
	@EJB
	private PbMainSingleton ejbMainSingleton;
	@EJB
	private CollectionGeneralLogic ejbLogic;
	@EJB
	private ClientsGeneralLogic ejbClientsLogic;

	// ----------------------------------------------------------------- helpers

	private static boolean empty(String s) {
		return PbUtils.isStringEmpty(s);
	}

	/** Case-insensitive "starts with" of a filter value; an empty filter value matches. */
	private static boolean like(String value, String filter) {
		// The filter is trimmed and both sides are lowercased before the prefix test, so filter "
		// iva " matches "Ivanov". A null value fails any non-empty filter.
		return empty(filter) || (value != null && value.toLowerCase().startsWith(filter.trim().toLowerCase()));
	}

	/**
	 * A null or blank filter matches anything. Otherwise the values must be equal, or equal as
	 * trimmed text, so a filter " 7701 " matches a value 7701 of another type.
	 */
	private static boolean same(Object value, Object filter) {
		return filter == null || (filter instanceof String && empty((String) filter)) || filter.equals(value)
				|| (value != null && filter.toString().trim().equals(value.toString().trim()));
	}

	/**
	 * Gives null when the document's type lacks the field or the field was not fetched. The
	 * filters then treat the field as empty: like and same fail it for any non-empty filter.
	 */
	private Object field(PbDocument doc, String code) {
		return doc.isValidFieldCode(code) && doc.isFieldFetched(code) ? doc.obtainFieldValue(code) : null;
	}

	private String[] stateCodes(Collection<Long> stateIds) {
		// A null or empty id list gives null rather than an empty array. Each id is turned into
		// its code through findState.
		if (stateIds == null || stateIds.isEmpty())
			return null;
		List<String> ret = new ArrayList<>();
		for (Long id : stateIds)
			ret.add(ejbDocType.findState(id).getCode());
		return ret.toArray(new String[0]);
	}

	/** CREATED, DELETED and the terminal states of the type. */
	private String[] inactiveStates(String typeCode) {
		// Starts from CREATED and DELETED, then adds each terminal state of the type that is not
		// already listed. The result is the exclusion list used when a filter asks for active
		// documents only.
		List<String> ret = new ArrayList<>(Arrays.asList("CREATED", "DELETED"));
		for (State state : ejbDocType.findAllStates(ejbDocType.find(typeCode).getId()))
			if (Boolean.TRUE.equals(state.getTerminal()) && !ret.contains(state.getCode()))
				ret.add(state.getCode());
		return ret.toArray(new String[0]);
	}

	ClientType clientType(PbDocument client) {
		// Instance shortcut that uses this bean's injected client logic. The static variant lets
		// CollectionBrowsesBean pass its own.
		return clientType(client, ejbClientsLogic);
	}

	/** The kind of the client (a legal entity, a sole trader by its role IP, else a natural person); null for none. */
	static ClientType clientType(PbDocument client, ClientsGeneralLogic clientsLogic) {
		// The order matters: the legal entity type is tested first, so only natural persons are
		// checked for an IP role. A person with that role becomes IP, and any other person becomes
		// MAIN.
		if (client == null)
			return null;
		if (PreloanConfig.DOC_CODE_JUDICAL_ENTITY.equals(client.getType().getCode()))
			return ClientType.JUDICAL;
		return clientsLogic.obtainIPRoleDocument(client) != null ? ClientType.IP : ClientType.MAIN;
	}

	/** True when the client has the data the filter asks for. */
	private boolean clientMatches(PbDocument client, DebtSearchParameters01 f) {
		// A debt without a borrower has a null client here, so it never appears in a debt search,
		// even with an empty filter.
		if (client == null)
			return false;
		boolean judical = PreloanConfig.DOC_CODE_JUDICAL_ENTITY.equals(client.getType().getCode());
		// A null judicalEntityMode accepts both legal entities and persons.
		if (f.getJudicalEntityMode() != null && f.getJudicalEntityMode() != judical)
			return false;
		if (f.getListClientType() != null && !f.getListClientType().isEmpty()
				&& !f.getListClientType().contains(clientType(client)))
			return false;
		// The group condition needs a saved client, because the group list is looked up by client
		// id.
		if (f.getClientGroupId() != null && (client.getId() == null
				|| !ejbClientsLogic.obtainClientGroupIdList(client.getId()).contains(f.getClientGroupId())))
			return false;
		if (judical) {
			// Person-only criteria, given together with a legal entity, rule that entity out.
			if (!empty(f.getFamilyName()) || !empty(f.getGivenName()) || !empty(f.getPatronic()) || f.getBirthDate() != null
					|| !empty(f.getPassportSeries()) || !empty(f.getPassportNumber()))
				return false;
			// The organisation name may prefix-match either the full or the short name, while INN
			// and OGRN must match exactly.
			return (like((String) field(client, "Name"), f.getOrgName()) || like((String) field(client, "NameShort"), f.getOrgName()))
					&& same(field(client, "INN"), f.getInn()) && same(field(client, "OGRN"), f.getOgrn());
		}
		// Organisation criteria rule out natural persons in the same way.
		if (!empty(f.getOrgName()) || !empty(f.getOgrn()))
			return false;
		return like((String) field(client, "FamilyName"), f.getFamilyName())
				&& like((String) field(client, "GivenName"), f.getGivenName())
				&& like((String) field(client, "Patronic"), f.getPatronic())
				&& (f.getBirthDate() == null || sameDay((Date) field(client, "BirthDate"), f.getBirthDate()))
				&& same(field(client, "PassportSeries"), f.getPassportSeries())
				&& same(field(client, "PassportNumber"), f.getPassportNumber()) && same(field(client, "INN"), f.getInn());
	}

	private static boolean sameDay(Date a, Date b) {
		// Compares calendar days through java.sql.Date.toString (yyyy-mm-dd in the JVM default
		// zone), so the time of day is ignored. If either date is null the result is false, so a
		// birth-date filter drops clients with no birth date.
		return a != null && b != null && new java.sql.Date(a.getTime()).toString().equals(new java.sql.Date(b.getTime()).toString());
	}

	/** The debts the filter's debt conditions (states, activity, number, responsible, subdivision, group, promises) give. */
	private List<PbDocument> filterDebts(DebtSearchParameters01 f) {
		PbDocumentType type = ejbDocType.find(PreloanConfig.DOC_CODE_CREDIT);
		Map<String, Set> fldEquals = new HashMap<>();
		// Only non-empty conditions go into the field map. An empty map is passed as null below.
		if (!empty(f.getNomer()))
			ejbDoc.formFldSearchMap("NOMDOG", f.getNomer().trim(), fldEquals);
		if (f.getResponsibleId() != null)
			ejbDoc.formFldSearchMap("Responsible", f.getResponsibleId(), fldEquals);
		if (f.getSubdivisionId() != null)
			ejbDoc.formFldSearchMap("Subdivision", f.getSubdivisionId(), fldEquals);
		List<PbDocument> debts = ejbDoc.findAll(type.getCode(), null, true, null, null, fldEquals.isEmpty() ? null : fldEquals,
				null, stateCodes(f.getDebtStateIds()), f.getActive() ? inactiveStates(type.getCode()) : null, true, null, null);
		List<PbDocument> ret = new ArrayList<>();
		for (PbDocument debt : debts) {
			// The group condition needs a CreditGroupConnector child in CREATED or FINISHED whose
			// Group is the filter's group. This costs one query per debt.
			if (f.getGroupId() != null && ejbDoc.find("CreditGroupConnector").where().parent().eq(debt.getId()).and().state()
					.eq("CREATED", "FINISHED").and().field("Group").eq(f.getGroupId()).getAll().isEmpty())
				continue;
			PromiseKeeping promise = f.getPromiseKeeping();
			// A null or ALL promise mode skips this check. Any other mode needs at least one
			// CollectionPromise child in that mode's state code.
			if (promise != null && promise != PromiseKeeping.ALL && ejbDoc.find("CollectionPromise").where().parent()
					.eq(debt.getId()).and().state().eq(promise.getStateCode()).getAll().isEmpty())
				continue;
			ret.add(debt);
		}
		return ret;
	}

	private List<DebtItem> debtItems(DebtSearchParameters01 f, boolean onlyOverdue) {
		List<DebtItem> ret = new ArrayList<>();
		Date today = PbSystemData.getServerDate();
		for (PbDocument debt : filterDebts(f)) {
			// The borrower is found per debt, and its name and mark flag go into the row.
			PbDocument borrower = ejbLogic.findZaemschik(debt, null);
			if (!clientMatches(borrower, f))
				continue;
			// For the overdue list a debt stays only if its Total balance at the server date is
			// above zero. A balance of 0 or a negative balance drops it.
			if (onlyOverdue && ejbLogic.obtainSaldoField(debt, today, "Total").signum() <= 0)
				continue;
			ret.add(new DebtItem(debt, ejbUtility.obtainFIO(borrower), ejbLogic.needMarkClient(borrower)));
		}
		return ret;
	}

	/** True when the debt's borrower is of one of the client types (any when none). */
	private boolean debtOfClientTypes(PbDocument debt, List<ClientType> types) {
		// With no types given every debt passes. A debt with no borrower gets a null type, which
		// is not in the list, so it fails.
		if (types == null || types.isEmpty())
			return true;
		return types.contains(clientType(ejbLogic.findZaemschik(debt, null)));
	}

	private PbDocument debtOf(PbDocument doc) {
		// Gives the parent only when that parent is a credit document. An event filed under
		// another document gives null.
		if (doc.getParentId() == null)
			return null;
		PbDocumentType parentType = ejbDoc.findTypeOfDocument(doc.getParentId());
		return PreloanConfig.DOC_CODE_CREDIT.equals(parentType.getCode()) ? ejbDoc.find(doc.getParentId()) : null;
	}

	// ----------------------------------------------------------------- debts and clients

	@Override
	public List<DebtItem> findDebts(DebtSearchParameters01 filter) {
		return debtItems(filter, false);
	}

	@Override
	public List<DebtItem> findOverduePaymentsDebts(DebtSearchParameters01 filter) {
		return debtItems(filter, true);
	}

	private List<PbDocument> filterClients(DebtSearchParameters01 f) {
		List<PbDocument> ret = new ArrayList<>();
		// Searches natural persons, then legal entities. The active flag excludes only DELETED
		// here, not the terminal states.
		for (String typeCode : new String[] { PreloanConfig.DOC_CODE_CLIENT, PreloanConfig.DOC_CODE_JUDICAL_ENTITY })
			for (PbDocument client : ejbDoc.findAll(typeCode, null, true, null, null, null, null, null,
					f.getActive() ? new String[] { "DELETED" } : null, true, null, null))
				if (clientMatches(client, f))
					ret.add(client);
		return ret;
	}

	@Override
	public List<ClientItem> findClients(DebtSearchParameters01 filter) {
		List<ClientItem> ret = new ArrayList<>();
		for (PbDocument client : filterClients(filter))
			ret.add(new ClientItem(client, ejbLogic.needMarkClient(client)));
		return ret;
	}

	@Override
	public List<ClientItem> listBankrupts(DebtSearchParameters01 filter) {
		List<ClientItem> ret = new ArrayList<>();
		for (PbDocument client : filterClients(filter)) {
			// The debtor role is looked up with its Bankruptcy field. A client is listed only when
			// that field is Boolean.TRUE, so a missing role or a null flag leaves the client out.
			PbDocument role = ejbClientsLogic.obtainDebtorRoleDocument(new String[] { "Bankruptcy" }, client);
			if (role != null && Boolean.TRUE.equals(role.obtainFieldValue("Bankruptcy")))
				ret.add(new ClientItem(client, ejbLogic.needMarkClient(client)));
		}
		return ret;
	}

	@Override
	public List<FSSPRequestItem> findFSSPRequests(DebtSearchParameters01 filter) {
		List<FSSPRequestItem> ret = new ArrayList<>();
		// The state and activity conditions are applied to CheckFSSP's own states. Each request's
		// parent is then checked with clientMatches, and requests without a parent are dropped.
		for (PbDocument check : ejbDoc.findAll("CheckFSSP", null, true, null, null, null, null,
				stateCodes(filter.getDebtStateIds()), filter.getActive() ? inactiveStates("CheckFSSP") : null, true, null, null))
			if (check.getParentId() != null && clientMatches(ejbDoc.find(check.getParentId()), filter))
				ret.add(new FSSPRequestItem(check));
		return ret;
	}

	// ----------------------------------------------------------------- tasks and letters

	@Override
	public List<TaskItem> findAllTasks() {
		List<TaskItem> ret = new ArrayList<>();
		// Only events whose Responsible field is the current user are listed.
		Long user = ejbMainSingleton.obtainCurrentUserId();
		for (String typeCode : TASK_TYPES) {
			PbDocumentType type = ejbDocType.findOrNull(typeCode);
			// Types that do not exist, lack a PLAN state or lack a Responsible field are skipped
			// rather than queried.
			if (type == null || ejbDocType.findStateOrNull(type.getId(), "PLAN") == null
					|| ejbDocType.findField(typeCode, "Responsible") == null)
				continue;
			for (PbDocument task : ejbDoc.find(typeCode).where().state().eq("PLAN").and().field("Responsible").eq(user)
					.readAllFields().getAll()) {
				// Time is read only when the type defines it; otherwise the item gets null.
				TaskItem item = new TaskItem(task.getId(), task.getDat(), task.getParentId(),
						task.isValidFieldCode("Time") ? (Date) task.obtainFieldValue("Time") : null);
				PbDocument debt = debtOf(task);
				// Tasks under a debt are labelled "contract number, borrower name". Other tasks
				// keep no main document name.
				if (debt != null)
					item.setMainDocName(debt.obtainStringField("NOMDOG") + ", " + ejbUtility.obtainFIO(ejbLogic.findZaemschik(debt, null)));
				ret.add(item);
			}
		}
		return ret;
	}

	@Override
	public List<LetterItem> findLettersToSend() {
		List<LetterItem> ret = new ArrayList<>();
		for (PbDocument letter : ejbDoc.find("CollectionLetter").where().state().eq("PLAN").readAllFields().getAll()) {
			// Letters whose type lacks IdClient, or whose IdClient is empty, get a null recipient
			// name.
			Long clientId = letter.isValidFieldCode("IdClient") ? letter.obtainPbDocIdField("IdClient") : null;
			ret.add(new LetterItem(letter, clientId == null ? null : ejbUtility.obtainFIO(ejbDoc.find(clientId))));
		}
		return ret;
	}

	// ----------------------------------------------------------------- registers

	@Override
	public List<CourtItem> findCourts() {
		List<CourtItem> ret = new ArrayList<>();
		for (PbDocument court : ejbDoc.find("CollectionCourt").where().state().ne("DELETED").readAllFields().getAll())
			ret.add(new CourtItem(court));
		return ret;
	}

	@Override
	public List<JudgeItem> listJudges(PbDocument court) {
		List<JudgeItem> ret = new ArrayList<>();
		// An unsaved court (null id) gives an empty list instead of a query.
		if (court.getId() != null)
			for (PbDocument judge : ejbDoc.find("CollectionJudge").where().field("IdCourt").eq(court.getId()).and().state()
					.ne("DELETED").readAllFields().getAll())
				ret.add(new JudgeItem(judge));
		return ret;
	}

	@Override
	public List<BailiffOfficeItem> findBailiffOffice() {
		List<BailiffOfficeItem> ret = new ArrayList<>();
		for (PbDocument office : ejbDoc.find("CollectionBailiffOffice").where().state().ne("DELETED").readAllFields().getAll())
			ret.add(new BailiffOfficeItem(office));
		return ret;
	}

	@Override
	public List<BailiffItem> listBailiff(PbDocument office) {
		List<BailiffItem> ret = new ArrayList<>();
		// An unsaved office gives an empty list in the same way.
		if (office.getId() != null)
			for (PbDocument bailiff : ejbDoc.find("CollectionBailiff").where().field("IdBailiffOffice").eq(office.getId()).and()
					.state().ne("DELETED").readAllFields().getAll())
				ret.add(new BailiffItem(bailiff));
		return ret;
	}

	@Override
	public List<EmployerItem> findEmployers() {
		List<EmployerItem> ret = new ArrayList<>();
		for (PbDocument employer : ejbDoc.find(PreloanConfig.DOC_CODE_JUDICAL_ENTITY).where().state().ne("DELETED")
				.readAllFields().getAll())
			ret.add(new EmployerItem(employer));
		return ret;
	}

	// ----------------------------------------------------------------- contacts and payments

	private static String[] planOrFactStates(PlanOrFact planOrFact) {
		// A null planOrFact, or any value other than PLANONLY or FACTONLY, selects both PLAN and
		// FINISHED.
		if (planOrFact == PlanOrFact.PLANONLY)
			return new String[] { "PLAN" };
		if (planOrFact == PlanOrFact.FACTONLY)
			return new String[] { "FINISHED" };
		return new String[] { "PLAN", "FINISHED" };
	}

	/** Contacts of the types by the user (any when null) dated from..to (open ends when null). */
	private List<PbDocument> contacts(String[] typeCodes, Long userId, Date from, Date to, PlanOrFact planOrFact) {
		List<PbDocument> ret = new ArrayList<>();
		for (String typeCode : typeCodes) {
			PbDocumentType type = ejbDocType.findOrNull(typeCode);
			if (type == null)
				continue;
			// Without a user the search has no field condition, so contacts of every responsible
			// are read.
			Map<String, Set> fldEquals = userId == null ? null : ejbDoc.formFldSearchMap("Responsible", userId, null);
			for (PbDocument contact : ejbDoc.findAll(typeCode, null, true, null, null, fldEquals, null,
					planOrFactStates(planOrFact), null, true, null, null))
				if ((from == null || !contact.getDat().before(PbUtils.setMinTime(from)))
						&& (to == null || !contact.getDat().after(PbUtils.setMaxTime(to))))
					ret.add(contact);
		}
		return ret;
	}

	@Override
	public List<ContactItem> listContactsHuman(Long userId, Date datFrom, Date datTo, PlanOrFact planOrFact) {
		List<ContactItem> ret = new ArrayList<>();
		for (PbDocument contact : contacts(CONTACT_TYPES, userId, datFrom, datTo, planOrFact))
			ret.add(new ContactItem(contact));
		return ret;
	}

	private boolean debtInSubdivisions(PbDocument debt, Collection<Long> subdivisions) {
		if (subdivisions == null || subdivisions.isEmpty())
			return true;
		return debt != null && debt.isValidFieldCode("Subdivision") && subdivisions.contains(debt.obtainDictField("Subdivision"));
	}

	@Override
	public List<ColTaskExecutionItem> listTasksExecution(Long userId, Date datFrom, Date datTo, PlanOrFact planOrFact,
			List<Long> listSubdivisionId, List<Long> listTypeId, Boolean onlyOverdue, List<ClientType> listClientType) {
		List<String> types = new ArrayList<>();
		// With no type ids the report falls back to phone calls and visits. Otherwise each id is
		// resolved to its type code.
		if (listTypeId == null || listTypeId.isEmpty())
			types.addAll(Arrays.asList(CONTACT_TYPES));
		else
			for (Long typD : listTypeId)
				types.add(ejbDocType.find(typD).getCode());
		Date today = PbSystemData.getServerDate();
		List<ColTaskExecutionItem> ret = new ArrayList<>();
		for (PbDocument contact : contacts(types.toArray(new String[0]), userId, datFrom, datTo, planOrFact)) {
			// An overdue contact is one still in PLAN whose date is before the server date. Every
			// other contact is dropped when onlyOverdue is TRUE, and a null flag means no overdue
			// filter.
			if (Boolean.TRUE.equals(onlyOverdue) && !(contact.stateEquals("PLAN") && contact.getDat().before(today)))
				continue;
			PbDocument debt = debtOf(contact);
			// The subdivision and client type filters apply only when given. Once either is given,
			// contacts with no parent debt are dropped.
			if ((listSubdivisionId != null && !listSubdivisionId.isEmpty() || listClientType != null && !listClientType.isEmpty())
					&& (debt == null || !debtInSubdivisions(debt, listSubdivisionId) || !debtOfClientTypes(debt, listClientType)))
				continue;
			ret.add(new ColTaskExecutionItem(contact, debt == null ? null : debt.getId()));
		}
		return ret;
	}

	@Override
	public List<ColPaymentItem> listPayments(Date datFrom, Date datTo, BigDecimal sumMin, PlanOrFact planOrFact,
			Long responsibleId, Long subdivisionId, List<ClientType> listClientType) {
		List<String> states = new ArrayList<>();
		// Payments use PENDING, not PLAN, for planned ones. PLANONLY gives PENDING, FACTONLY gives
		// FINISHED, and anything else gives both.
		if (planOrFact != PlanOrFact.FACTONLY)
			states.add("PENDING");
		if (planOrFact != PlanOrFact.PLANONLY)
			states.add("FINISHED");
		List<ColPaymentItem> ret = new ArrayList<>();
		// Parent debts are cached by id, so a debt with many payments is loaded once per call.
		Map<Long, PbDocument> debts = new HashMap<>();
		for (String state : states)
			for (PbDocument payment : ejbDoc.findAll("CollectionPayment", null, true, null, null, null, null,
					new String[] { state }, new String[] { "DELETED" }, true, null, null)) {
				if (datFrom != null && payment.getDat().before(PbUtils.setMinTime(datFrom))
						|| datTo != null && payment.getDat().after(PbUtils.setMaxTime(datTo)))
					continue;
				BigDecimal total = payment.obtainMoneyField("Total");
				// With a minimum set, a payment without a Total is dropped. For example, sumMin
				// 1000 keeps Total 1000 but drops 999.99.
				if (sumMin != null && (total == null || total.compareTo(sumMin) < 0))
					continue;
				PbDocument debt = debts.computeIfAbsent(payment.getParentId(), id -> ejbDoc.find(id));
				// The single subdivision is wrapped in a list so debtInSubdivisions can be reused.
				if (responsibleId != null && !responsibleId.equals(debt.obtainDictField("Responsible"))
						|| subdivisionId != null && !debtInSubdivisions(debt, Arrays.asList(subdivisionId))
						|| !debtOfClientTypes(debt, listClientType))
					continue;
				ret.add(new ColPaymentItem(payment));
			}
		return ret;
	}

	@Override
	public List<PaymentWithContactItem> listPaymentsWithContact(Date datFrom, Date datTo, List<Long> listSubdivisionId,
			List<ClientType> listClientType) {
		List<PaymentWithContactItem> ret = new ArrayList<>();
		// Reuses listPayments for actual payments of the client types, with no minimum,
		// responsible or subdivision condition. The subdivision list is applied on the next lines.
		for (ColPaymentItem item : listPayments(datFrom, datTo, null, PlanOrFact.FACTONLY, null, null, listClientType)) {
			PbDocument payment = item.getDoc();
			PbDocument debt = ejbDoc.find(payment.getParentId());
			if (!debtInSubdivisions(debt, listSubdivisionId))
				continue;
			boolean contacted = false;
			// A payment counts if any finished call or visit on its debt is dated no later than
			// the payment and no earlier than the period start. For example, with the period
			// starting 1 Mar and a payment on 15 Mar, a call on 12 Mar counts but a call on 16 Mar
			// does not.
			for (String typeCode : CONTACT_TYPES)
				if (ejbDocType.findOrNull(typeCode) != null)
					for (PbDocument contact : ejbDoc.find(typeCode).where().parent().eq(debt.getId()).and().state().eq("FINISHED")
							.getAll())
						contacted |= !contact.getDat().after(payment.getDat())
								&& (datFrom == null || !contact.getDat().before(PbUtils.setMinTime(datFrom)));
			if (contacted)
				ret.add(new PaymentWithContactItem(payment));
		}
		return ret;
	}

	@Override
	public List<DebtCollectionItem> listDebtsCollection(Date datFrom, Date datTo, String[] stateCodes, Long subDivisionId) {
		List<DebtCollectionItem> ret = new ArrayList<>();
		Map<String, Set> fldEquals = subDivisionId == null ? null : ejbDoc.formFldSearchMap("Subdivision", subDivisionId, null);
		for (PbDocument debt : ejbDoc.findAll(PreloanConfig.DOC_CODE_CREDIT, null, true, null, null, fldEquals, null, stateCodes,
				null, true, null, null)) {
			// The opening balance is the Total balance on the day before datFrom. With no datFrom,
			// a null date is passed.
			BigDecimal saldo = ejbLogic.obtainSaldoField(debt, datFrom == null ? null : PbUtils.addDay(datFrom, -1), "Total");
			BigDecimal paid = BigDecimal.ZERO;
			// Sums the Total of the debt's FINISHED payments in the period, skipping payments with
			// no Total.
			for (PbDocument payment : ejbLogic.findPayments(debt, datFrom, datTo, new String[] { "Total" },
					new String[] { "FINISHED" }, null, true, false))
				if (payment.obtainMoneyField("Total") != null)
					paid = paid.add(payment.obtainMoneyField("Total"));
			// The percentage collected is paid * 100 / opening balance, rounded HALF_UP to 2
			// places. For example, 2500 paid on a balance of 10000 gives 25.00. A zero balance
			// gives 0, because dividing by zero would throw an ArithmeticException.
			BigDecimal proc = saldo.signum() == 0 ? BigDecimal.ZERO
					: paid.multiply(BigDecimal.valueOf(100)).divide(saldo, 2, RoundingMode.HALF_UP);
			ret.add(new DebtCollectionItem(debt, saldo, paid, proc));
		}
		return ret;
	}
}
