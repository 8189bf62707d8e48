/*
 * Looks up and changes collection debts, which are stored as generic PbDocument records tied to
 * other records by connector documents. CreditClientConnector children of a debt point at clients
 * and carry a Status glossary entry, and LegalCaseDebtConnector children point at legal cases or
 * their instances. Most finders first read a debt's non-DELETED connectors and then load the
 * target documents by id, sorting by document date where order matters. Balances come from the
 * latest FINISHED CollectionSaldo child up to a date. Creating or joining legal cases initiates
 * connector documents and moves them to ACTIVE through the workflow bean.
 */
package ru.welvatec.collection.schema1;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.sql.rowset.serial.SerialBlob;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDoc.enums.DocDateSearchType;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.MultiMediaDAO;
import ru.welvatec.PbUtils;
import ru.welvatec.abs.ABSUtils;
import ru.welvatec.abs.QueryABS;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.collection.TemporalEntity.CoDebitor;
import ru.welvatec.collection.fssp.FsspClient;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.State;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.general.Utility;
import ru.welvatec.loans.LoanGeneralLogic;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.system01.PbMainSingleton;

/**
 * The bean is stateless and its only fields are injected beans and constants, so no call depends
 * on state left by an earlier call.
 */
@Stateless(name = "CollectionGeneralLogic")
public class CollectionGeneralLogicBean implements CollectionGeneralLogic {

	/**
	 * These two have package access, so other classes in this package can query the same connector
	 * types.
	 */
	static final String CLIENT_CONNECTOR = "CreditClientConnector";
	static final String LEGAL_CASE_CONNECTOR = "LegalCaseDebtConnector";
	/**
	 * Passed as the excluded states of queries and of byStates, so those lookups skip documents in
	 * the DELETED state.
	 */
	private static final String[] NOT_DELETED = { "DELETED" };
	/**
	 * The money fields calcSaldoTotal adds up. Total is not among them, so a stored Total is never
	 * added into itself.
	 */
	private static final String[] SALDO_PARTS = { "Loan", "Interest", "Fines", "Comission", "Duty" };

	/**
	 * The central document finder and creator; nearly every method reads or initiates documents
	 * through it.
	 */
	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private PbDocumentTypeController ejbDocType;
	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;
	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private GlossaryListController ejbGlossList;
	@EJB
	private Utility ejbUtility;
	@EJB
	private PbMainSingleton ejbMainSingleton;
	@EJB
	private ClientsGeneralLogic ejbClientsLogic;
	@EJB
	private LoanGeneralLogic ejbLoanLogic;
	@EJB
	private ABSUtils ejbAbs;
	@EJB
	private QueryABS ejbQueryAbs;
	@EJB
	private FsspClient ejbFssp;
	@EJB
	private MultiMediaDAO ejbMultiMedia;

	// ----------------------------------------------------------------- clients of a debt

	/** The connectors (not DELETED) of the debt to its clients, oldest first. */
	private List<PbDocument> clientConnectors(Long debtId) {
		// A null id, as for an unsaved debt, gives an empty modifiable list without running a
		// query.
		if (debtId == null)
			return new ArrayList<>();
		// All fields are read so that Status and IdClient are already present when statusCode and
		// clientsWithStatus use each connector.
		List<PbDocument> ret = ejbDoc.find(CLIENT_CONNECTOR).where().parent().eq(debtId).and().state().ne(NOT_DELETED)
				.readAllFields().getAll();
		// With the oldest connector first, findZaemschik picks the earliest 0Zaem link when a debt
		// has several.
		Collections.sort(ret, PbDocument.BY_DATE);
		return ret;
	}

	/**
	 * Turns the connector's Status dictionary id into that glossary entry's code, such as
	 * "1Sozaem"; an empty Status gives null.
	 */
	private String statusCode(PbDocument connector) {
		Long status = connector.obtainDictField("Status");
		return status == null ? null : ejbGloss.find(status).getCode();
	}

	/**
	 * A null statusCode matches every connector. A null fields list loads each client with its
	 * default fields, otherwise only the listed ones are loaded. A client linked by two connectors
	 * appears twice.
	 */
	private List<PbDocument> clientsWithStatus(PbDocument debt, List<?> fields, String statusCode) {
		List<PbDocument> ret = new ArrayList<>();
		for (PbDocument connector : clientConnectors(debt.getId()))
			if (statusCode == null || statusCode.equals(statusCode(connector)))
				ret.add(fields == null ? ejbDoc.find(connector.obtainPbDocIdField("IdClient"))
						: ejbDoc.find(connector.obtainPbDocIdField("IdClient"), fields));
		return ret;
	}

	@Override
	public PbDocument findZaemschik(PbDocument debt, List<?> fields) {
		// Only the oldest 0Zaem connector counts; a debt with none gives null.
		List<PbDocument> ret = clientsWithStatus(debt, fields, "0Zaem");
		return ret.isEmpty() ? null : ret.get(0);
	}

	@Override
	public List<PbDocument> findSoZaemschiks(PbDocument debt, List<?> fields) {
		return clientsWithStatus(debt, fields, "1Sozaem");
	}

	@Override
	public List<PbDocument> findPoruchitels(PbDocument debt, List<?> fields) {
		return clientsWithStatus(debt, fields, "2Poruchitel");
	}

	@Override
	public List<PbDocument> findClients(PbDocument debt, List<?> fields) {
		return clientsWithStatus(debt, fields, null);
	}

	@Override
	public List<PbDocument> findAllClients(PbDocument debt, List<?> fields) {
		// The borrower comes first, then every other linked client except entries with the
		// borrower's id. For example, connectors [Poruchitel A, 0Zaem B] give [B, A].
		List<PbDocument> ret = new ArrayList<>();
		PbDocument main = findZaemschik(debt, fields);
		if (main != null)
			ret.add(main);
		for (PbDocument client : findClients(debt, fields))
			if (main == null || !main.getId().equals(client.getId()))
				ret.add(client);
		return ret;
	}

	@Override
	public List<CoDebitor> findCoDebitors(PbDocument debt) {
		List<CoDebitor> ret = new ArrayList<>();
		// Every connector that is not 0Zaem becomes a CoDebitor, including connectors with an
		// empty Status (status null), in connector date order.
		for (PbDocument connector : clientConnectors(debt.getId())) {
			String status = statusCode(connector);
			if ("0Zaem".equals(status))
				continue;
			PbDocument client = ejbDoc.find(connector.obtainPbDocIdField("IdClient"));
			// obtainActiveJobConnector returns a newly initiated EmployerConnector when the client
			// has none, so each CoDebitor gets a job connector.
			ret.add(new CoDebitor(ejbUtility, ejbGloss, client, status, obtainActiveJobConnector(client), connector,
					ejbClientsLogic.obtainClientGroupIdList(client.getId())));
		}
		return ret;
	}

	@Override
	public List<PbDocument> findDebts(PbDocument client, List<?> fields, boolean onlyAsBorrower) {
		List<PbDocument> ret = new ArrayList<>();
		Set<Long> seen = new HashSet<>();
		// Works from the client side: it finds the client's connectors by IdClient, reading only
		// Status, and reaches each debt through the connector's parent id.
		for (PbDocument connector : ejbDoc.find(CLIENT_CONNECTOR).where().field("IdClient").eq(client.getId()).and().state()
				.ne(NOT_DELETED).readFields("Status").getAll()) {
			if (onlyAsBorrower && !"0Zaem".equals(statusCode(connector)))
				continue;
			// Set.add is false for a debt already handled, so a client linked to one debt as both
			// Sozaem and Poruchitel yields that debt once. DELETED debts are dropped only after
			// they are loaded.
			if (seen.add(connector.getParentId())) {
				PbDocument debt = fields == null ? ejbDoc.find(connector.getParentId())
						: ejbDoc.find(connector.getParentId(), fields);
				if (!debt.stateEquals("DELETED"))
					ret.add(debt);
			}
		}
		return ret;
	}

	@Override
	public List<PbDocument> findDebts(PbDocument client, String[] includeStateCodes, String[] excludeStateCodes,
			String[] fields, boolean onlyAsBorrower) {
		// A null include array admits any state and a null exclude array excludes none. A state in
		// both arrays is excluded; for example, include {ACTIVE, CLOSED} with exclude {CLOSED}
		// keeps only ACTIVE debts.
		List<PbDocument> ret = new ArrayList<>();
		for (PbDocument debt : findDebts(client, fields == null ? null : java.util.Arrays.asList(fields), onlyAsBorrower)) {
			String state = debt.getState().getCode();
			if (includeStateCodes != null && !java.util.Arrays.asList(includeStateCodes).contains(state))
				continue;
			if (excludeStateCodes != null && java.util.Arrays.asList(excludeStateCodes).contains(state))
				continue;
			ret.add(debt);
		}
		return ret;
	}

	@Override
	public List<PbDocument> obtainClientJudicalRepresentatives(PbDocument client, String[] fieldCodes) {
		// An unsaved client, or a setup where the PrelUrLicRepresentative type is not defined,
		// gives an empty list, so the query below only runs for a known type.
		if (client.getId() == null || ejbDocType.findOrNull("PrelUrLicRepresentative") == null)
			return new ArrayList<>();
		return ejbDoc.find("PrelUrLicRepresentative").where().parent().eq(client.getId()).and().state().ne(NOT_DELETED)
				.readFields(fieldCodes).getAll();
	}

	@Override
	public List<PbDocument> findProperty(PbDocument debt, List<?> fields) {
		// Each non-DELETED PropertyDebtConnector child adds one property in query order. Property
		// linked twice is added twice.
		List<PbDocument> ret = new ArrayList<>();
		for (PbDocument connector : ejbDoc.find("PropertyDebtConnector").where().parent().eq(debt.getId()).and().state()
				.ne(NOT_DELETED).readFields("IdProperty").getAll())
			ret.add(fields == null ? ejbDoc.find(connector.obtainPbDocIdField("IdProperty"))
					: ejbDoc.find(connector.obtainPbDocIdField("IdProperty"), fields));
		return ret;
	}

	@Override
	public List<PbDocument> findContacts(PbDocument client, PbDocument debt,
			Map<String, List<PbDocumentFieldDescription>> typesAndFields, Set<String> stateCodes) {
		// When both are given the debt wins, and contacts are read as the debt's children only.
		PbDocument parent = debt != null ? debt : client;
		List<PbDocument> ret = new ArrayList<>();
		if (parent == null || parent.getId() == null)
			return ret;
		// Each key is a contact document type code and its value the fields to read. A null value
		// is passed as the last flag, which asks findChildren to read all fields.
		for (Map.Entry<String, List<PbDocumentFieldDescription>> e : typesAndFields.entrySet()) {
			Long typD = ejbDocType.find(e.getKey()).getId();
			Set<Long> include = null;
			Set<Long> exclude = null;
			// Without stateCodes only DELETED is excluded. With stateCodes only the listed states
			// are included, each resolved to an id for this particular type.
			if (stateCodes == null) {
				exclude = Collections.singleton(ejbDocType.findState(typD, "DELETED").getId());
			} else {
				include = new HashSet<>();
				for (String code : stateCodes)
					include.add(ejbDocType.findState(typD, code).getId());
			}
			ret.addAll(ejbDoc.findChildren(parent.getId(), e.getValue(), typD, include, exclude, true, e.getValue() == null));
		}
		return ret;
	}

	@Override
	public List<Long> obtainContactIdDebtList(Long contactId) {
		// The contact is loaded with no fields, just for its parent link. The result has at most
		// one id: the parent, when the parent is a credit document.
		PbDocument contact = ejbDoc.find(contactId, Collections.emptyList());
		List<Long> ret = new ArrayList<>();
		if (contact.getParentId() != null
				&& PreloanConfig.DOC_CODE_CREDIT.equals(ejbDoc.findTypeOfDocument(contact.getParentId()).getCode()))
			ret.add(contact.getParentId());
		return ret;
	}

	@Override
	public PbDocument obtainActiveJobConnector(PbDocument client) {
		// Returns the newest non-DELETED EmployerConnector. When there is none, or the client is
		// unsaved, it returns a newly initiated one under the client's id, which may be null.
		if (client.getId() != null) {
			PbDocument last = ejbDoc.find("EmployerConnector").where().parent().eq(client.getId()).and().state()
					.ne(NOT_DELETED).readAllFields().getLast();
			if (last != null)
				return last;
		}
		return ejbDoc.initiate("EmployerConnector", client.getId(), null);
	}

	@Override
	public void removeClientFromDebt(Long debtId, Long clientId, boolean automat) {
		// Every matching connector is moved to DELETED, so a client linked in several roles leaves
		// all of them. The automat flag chooses moveStateAutomat over moveState. An unmatched
		// clientId changes nothing, and clientId must be non-null because equals is called on it.
		for (PbDocument connector : clientConnectors(debtId))
			if (clientId.equals(connector.obtainPbDocIdField("IdClient"))) {
				if (automat)
					ejbWorkFlow.moveStateAutomat(connector, "DELETED", null);
				else
					ejbWorkFlow.moveState(connector, "DELETED", null);
			}
	}

	@Override
	public Boolean needMarkClient(PbDocument client) {
		// Null or unsaved clients give false without asking the clients bean.
		return client != null && client.getId() != null && ejbClientsLogic.isClientDead(client);
	}

	@Override
	public String getMarkedClientDescr(CoDebitor client) {
		return needMarkClient(client.getDoc()) ? "Клиент умер" : null;
	}

	@Override
	public Boolean obtainUseClientGroupSegmentation() {
		// A missing or null option value reads as false.
		return Boolean.TRUE.equals(ejbGloss.obtainGeneralOptionBooleanVal("USECLIENTGROUPSEGMENTATION"));
	}

	@Override
	public List<String> obtainListResponsibleFieldCodes() {
		List<String> ret = new ArrayList<>();
		// Collects every field code of the credit document type that starts with "Responsible", so
		// a field named ResponsibleX would be listed as well.
		for (PbDocumentFieldDescription field : ejbDocType.findAllFields(ejbDocType.find(PreloanConfig.DOC_CODE_CREDIT).getId()))
			if (field.getFieldCode().startsWith("Responsible"))
				ret.add(field.getFieldCode());
		return ret;
	}

	@Override
	public String obtainResponsibleFieldCode(PbDocument doc) {
		// Gives the same code for any document. canTakeTask looks the responsible user up through
		// this code.
		return "Responsible";
	}

	@Override
	public List<String> obtainListResponsiblePositions() {
		return codes(ejbGloss.obtainGeneralOptionVal("COLLECTIONPOSITIONS"));
	}

	/**
	 * Splits a comma-separated list and drops blank entries, so " A, ,B," gives [A, B] and null
	 * gives an empty list.
	 */
	private static List<String> codes(String list) {
		List<String> ret = new ArrayList<>();
		if (list != null)
			for (String code : list.split(","))
				if (!code.trim().isEmpty())
					ret.add(code.trim());
		return ret;
	}

	@Override
	public Set<Long> obtainPermissibleResponsiblePositions(String filterParameter) {
		// An empty filter falls back to the COLLECTIONPOSITIONS option. If the resulting list is
		// empty, every USERPOSITION glossary entry is permitted.
		List<String> codes = PbUtils.isStringEmpty(filterParameter) ? obtainListResponsiblePositions() : codes(filterParameter);
		Set<Long> ret = new HashSet<>();
		for (Glossary position : ejbGloss.findAll("USERPOSITION"))
			if (codes.isEmpty() || codes.contains(position.getCode()))
				ret.add(position.getId());
		return ret;
	}

	@Override
	public Boolean canTakeTask(PbDocument task, PbDocument doc) {
		// False for a null document, or for one whose type lacks the responsible field.
		if (doc == null)
			return false;
		String field = obtainResponsibleFieldCode(doc);
		if (!doc.isValidFieldCode(field))
			return false;
		// Loads the responsible field only when it has not been fetched, so a caller's
		// already-read value is not reloaded.
		if (!doc.isFieldFetched(field))
			ejbDoc.obtainFields(doc, field);
		Long responsible = doc.obtainDictField(field);
		// True only when the current user is not already responsible (an empty field counts as
		// someone else) and the user has step access from the current state to that same state.
		return !ejbMainSingleton.obtainCurrentUserId().equals(responsible)
				&& ejbWorkFlow.hasStepAccess(doc.getState(), doc.getState());
	}

	// ----------------------------------------------------------------- checks

	@Override
	public List<String> validateDebt(PbDocument debt, PbDocument mainDebitor, List<CoDebitor> coDebitors, String stateCode) {
		// Problems are gathered as messages instead of thrown; an empty list means the debt
		// passed.
		List<String> err = new ArrayList<>();
		if (mainDebitor == null)
			err.add("Не указан заемщик");
		// A required field is reported only when the type has it and it was fetched, so an
		// unfetched NOMDOG is not reported as missing.
		for (String[] field : new String[][] { { "NOMDOG", "Не указан номер договора" }, { "DateDog", "Не указана дата договора" },
				{ "SumDog", "Не указана сумма договора" } })
			if (debt.isValidFieldCode(field[0]) && debt.isFieldFetched(field[0]) && debt.obtainFieldValue(field[0]) == null)
				err.add(field[1]);
		// Flags a borrower who is also listed as a co-debitor, naming that role's visible value.
		if (coDebitors != null)
			for (CoDebitor coDebitor : coDebitors)
				if (mainDebitor != null && coDebitor.getDoc().getId().equals(mainDebitor.getId()))
					err.add("Заемщик указан также как " + coDebitor.getStatus().getVisibleValue());
		err.addAll(validateScans(debt, mainDebitor, stateCode));
		return err;
	}

	@Override
	public List<String> validateScans(PbDocument debt, PbDocument mainDebitor, String stateCode) {
		// Scans the state needs: the records of glossary CollectionScans (code: the type of scan, additional
		// field State: the state it is needed for). A scan is a file attached to the debt or the borrower
		// whose name starts with the record's code.
		List<String> err = new ArrayList<>();
		// Without a CollectionScans glossary there are no scan rules, and the result is empty.
		if (ejbGlossList.findOrNull("CollectionScans") == null)
			return err;
		for (Glossary scan : ejbGloss.findAllActive("CollectionScans")) {
			// stateCode is dereferenced, so callers pass a non-null code. Rules whose State field
			// names a different state are skipped.
			if (!stateCode.equals(scan.obtainAddFieldValue("State")))
				continue;
			// The debt is checked first; the borrower's files are searched only when the debt has
			// no match.
			boolean found = hasScan(debt, scan.getCode()) || (mainDebitor != null && hasScan(mainDebitor, scan.getCode()));
			if (!found)
				err.add("Не приложен скан документа \"" + scan.getVisibleValue() + "\"");
		}
		return err;
	}

	private boolean hasScan(PbDocument doc, String code) {
		if (doc.getId() == null)
			return false;
		// Files flagged deleted, or without a name, are ignored. Matching is by name prefix, so
		// code A matches a file named A_1.pdf.
		for (MultiMedia file : ejbMultiMedia.findByParent(doc.getId()))
			if (!Boolean.TRUE.equals(file.getDeleted()) && file.getFileName() != null && file.getFileName().startsWith(code))
				return true;
		return false;
	}

	@Override
	public Boolean canCourtPreparaion(PbDocument client, PbDocument debt, Date date, List<String> description) {
		boolean ret = true;
		// Uses Total of the latest saldo up to the date, and having no saldo counts as zero. Both
		// checks always run, so description receives every reason that applies.
		if (obtainSaldoField(debt, date, "Total").signum() <= 0) {
			description.add("нет просроченной задолженности");
			ret = false;
		}
		if (client != null && ejbClientsLogic.isClientDead(client)) {
			description.add("заемщик умер, требования предъявляются наследникам");
			ret = false;
		}
		return ret;
	}

	// ----------------------------------------------------------------- balances and payments

	@Override
	public BigDecimal calcSaldoTotal(PbDocument saldo) {
		// For example Loan 100, Interest 20 and a null Fines give 120. Fields the saldo's type
		// lacks, or that were not fetched, add nothing.
		BigDecimal total = BigDecimal.ZERO;
		for (String part : SALDO_PARTS)
			if (saldo.isValidFieldCode(part) && saldo.isFieldFetched(part) && saldo.obtainFieldValue(part) != null)
				total = total.add(saldo.obtainMoneyField(part));
		return total;
	}

	/** The debt's finished balances up to the date (every one when null), oldest first. */
	private List<PbDocument> saldos(PbDocument debt, Date date) {
		// An unsaved debt has no saldos, so the result is empty without a query.
		if (debt.getId() == null)
			return new ArrayList<>();
		List<PbDocument> ret = ejbDoc.findChildren(debt.getId(), null, "CollectionSaldo", new String[] { "FINISHED" }, null,
				false, true, null, date, null);
		// Sorting here places the latest saldo last, which obtainSaldoField and
		// findDatLastNonZeroSaldo depend on.
		Collections.sort(ret, PbDocument.BY_DATE);
		return ret;
	}

	@Override
	public BigDecimal obtainSaldoField(PbDocument debt, Date date, String fieldCode) {
		List<PbDocument> saldos = saldos(debt, date);
		if (saldos.isEmpty())
			return BigDecimal.ZERO;
		// The latest saldo supplies the value, and a null field reads as zero, so callers never
		// get null.
		BigDecimal ret = saldos.get(saldos.size() - 1).obtainFieldValue(fieldCode);
		return ret == null ? BigDecimal.ZERO : ret;
	}

	@Override
	public BigDecimal obtainDebtSaldoSum(PbDocument debt, Date date) {
		// Total is read as stored on the saldo, not recomputed with calcSaldoTotal.
		return obtainSaldoField(debt, date, "Total");
	}

	@Override
	public BigDecimal obtainDebtSaldoSumLoan(PbDocument debt, Date date) {
		return obtainSaldoField(debt, date, "Loan");
	}

	@Override
	public BigDecimal obtainDebtSaldoSumInterest(PbDocument debt, Date date) {
		return obtainSaldoField(debt, date, "Interest");
	}

	@Override
	public BigDecimal obtainDebtSaldoSumComission(PbDocument debt, Date date) {
		return obtainSaldoField(debt, date, "Comission");
	}

	@Override
	public java.sql.Date findDatLastNonZeroSaldo(PbDocument debt, boolean fromStart) {
		// Walks from the newest saldo back; a null Total counts as zero. For totals by date [5, 0,
		// 7, 9, 0], the newest 0 is passed, then 9 sets the result. Without fromStart the loop
		// stops there and gives 9's date. With fromStart it also takes 7 and stops at the 0 before
		// it, giving 7's date.
		List<PbDocument> saldos = saldos(debt, null);
		java.sql.Date ret = null;
		for (int i = saldos.size() - 1; i >= 0; i--) {
			BigDecimal total = saldos.get(i).obtainFieldValue("Total");
			boolean nonZero = total != null && total.signum() != 0;
			if (nonZero) {
				ret = saldos.get(i).getDat();
				if (!fromStart)
					break;
			} else if (ret != null) {
				break;
			}
		}
		return ret;
	}

	@Override
	public Boolean considerLoanSaldoAsOverdue(PbDocument debt, Date date) {
		// True only when the contract's end is strictly before the date. An unknown end or a null
		// date gives false.
		Date end = obtainDateEndDog(debt.getId());
		return end != null && date != null && end.before(date);
	}

	@Override
	public java.sql.Date obtainDateEndDog(Long debtId) {
		if (debtId == null)
			return null;
		// Reads only DateDog and Term. The end is Term months after DateDog, and either field
		// being empty gives null.
		PbDocument debt = ejbDoc.find(new String[] { "DateDog", "Term" }, debtId);
		java.sql.Date dateDog = debt.obtainDateField("DateDog");
		Integer term = debt.obtainIntgrField("Term");
		return dateDog == null || term == null ? null : PbUtils.addMonth(dateDog, term);
	}

	@Override
	public PbDocument findNextGraphPayment(PbDocument debt) {
		// Gives the first non-DELETED schedule payment dated strictly after the server date, with
		// all its fields.
		return ejbDoc.find("CollectionGraphPayment").where().parent().eq(debt.getId()).and().state().ne(NOT_DELETED).and().date()
				.gt(PbSystemData.getServerDate()).readAllFields().getFirst();
	}

	@Override
	public List<PbDocument> findPayments(PbDocument debt, Date from, Date to, String[] fieldCodes, String[] includeStateCodes,
			DocDateSearchType dateSearchType, boolean checkAccess, boolean readAllFields) {
		return ejbDoc.findChildren(debt.getId(), fieldCodes, "CollectionPayment", includeStateCodes, null, checkAccess,
				readAllFields, from, to, dateSearchType);
	}

	// ----------------------------------------------------------------- legal cases

	/** The ids of the debt's connectors to documents of the type through the field. */
	private List<Long> connected(Long debtId, String fieldCode) {
		// Both link fields are read so one query serves either field code. Connectors whose field
		// is empty are skipped, and duplicate links stay in the list.
		List<Long> ret = new ArrayList<>();
		for (PbDocument connector : ejbDoc.find(LEGAL_CASE_CONNECTOR).where().parent().eq(debtId).and().state().ne(NOT_DELETED)
				.readFields("IdLegalCase", "IdInstance").getAll())
			if (connector.obtainFieldValue(fieldCode) != null)
				ret.add(connector.obtainPbDocIdField(fieldCode));
		return ret;
	}

	private List<PbDocument> byStates(String typeCode, List<Long> ids, String[] include, String[] exclude, String[] fields) {
		List<PbDocument> ret = new ArrayList<>();
		// An empty id list returns at once instead of querying. A null fields array reads every
		// field; the others select the states.
		if (ids.isEmpty())
			return ret;
		ret.addAll(ejbDoc.findAll(typeCode, null, false, ids, null, null, null, include, exclude, fields == null, null,
				fields == null ? null : fields));
		Collections.sort(ret, PbDocument.BY_DATE);
		return ret;
	}

	private List<PbDocument> legalCases(String typeCode, Long debtId, String[] include, String[] exclude, String[] fields) {
		return byStates(typeCode, connected(debtId, "IdLegalCase"), include, exclude, fields);
	}

	@Override
	public List<PbDocument> obtainLegalCaseList(Long debtId, String[] includeStateCodes, String[] excludeStateCodes,
			String[] fieldCodes) {
		return legalCases("CollectionLegalCase", debtId, includeStateCodes, excludeStateCodes, fieldCodes);
	}

	@Override
	public List<PbDocument> obtainAdditionalLegalCaseList(Long debtId, String[] includeStateCodes, String[] excludeStateCodes,
			String[] fieldCodes) {
		return legalCases("CollectionAddLegalCase", debtId, includeStateCodes, excludeStateCodes, fieldCodes);
	}

	private List<PbDocument> instances(String caseType, String instanceType, Long legalCaseId, Long debtId, String[] include,
			String[] exclude, boolean readAllFields) {
		// legalCaseId takes precedence. With only debtId, the case ids come from the debt's
		// connectors, loaded with no fields. With both null the result is empty.
		List<Long> caseIds = new ArrayList<>();
		if (legalCaseId != null)
			caseIds.add(legalCaseId);
		else if (debtId != null)
			for (PbDocument legalCase : legalCases(caseType, debtId, null, null, new String[0]))
				caseIds.add(legalCase.getId());
		List<PbDocument> ret = new ArrayList<>();
		// When debtId is known, only instances this debt is itself linked to through IdInstance
		// connectors are kept, since one case may hold several debts and each may have its own
		// instances.
		Set<Long> ofDebt = debtId == null ? null : new HashSet<>(connected(debtId, "IdInstance"));
		for (Long caseId : caseIds)
			for (PbDocument instance : ejbDoc.findChildren(caseId, readAllFields ? null : new String[0], instanceType, include,
					exclude, false, readAllFields, null, null, null))
				if (ofDebt == null || ofDebt.contains(instance.getId()))
					ret.add(instance);
		Collections.sort(ret, PbDocument.BY_DATE);
		return ret;
	}

	@Override
	public List<PbDocument> obtainInstanceList(Long legalCaseId, Long debtId, String[] includeStateCodes,
			String[] excludeStateCodes, boolean readAllFields) {
		return instances("CollectionLegalCase", "CollectionInstance", legalCaseId, debtId, includeStateCodes, excludeStateCodes,
				readAllFields);
	}

	@Override
	public List<PbDocument> obtainAdditionalInstanceList(Long legalCaseId, Long debtId, String[] includeStateCodes,
			String[] excludeStateCodes, boolean readAllFields) {
		return instances("CollectionAddLegalCase", "CollectionAddInstance", legalCaseId, debtId, includeStateCodes,
				excludeStateCodes, readAllFields);
	}

	@Override
	public List<PbDocument> obtainExecutionList(Long debtId, String[] includeStateCodes, String[] excludeStateCodes,
			String[] fieldCodes, boolean checkAccess, boolean withAdditional) {
		// Executions are matched through their IdInstance field, not as children, so the debt's
		// instance ids, plus the additional ones when asked, are collected first. No instances
		// gives an empty list.
		List<Long> instanceIds = new ArrayList<>();
		for (PbDocument instance : obtainInstanceList(null, debtId, null, null, false))
			instanceIds.add(instance.getId());
		if (withAdditional)
			for (PbDocument instance : obtainAdditionalInstanceList(null, debtId, null, null, false))
				instanceIds.add(instance.getId());
		List<PbDocument> ret = new ArrayList<>();
		if (instanceIds.isEmpty())
			return ret;
		// Field filter for findAll: IdInstance must be one of the collected ids.
		Map<String, Set> byInstance = new HashMap<>();
		byInstance.put("IdInstance", new HashSet<>(instanceIds));
		ret.addAll(ejbDoc.findAll("CollectionBailiffExecution", null, checkAccess, null, null, byInstance, null,
				includeStateCodes, excludeStateCodes, fieldCodes == null, "IdInstance", fieldCodes));
		Collections.sort(ret, PbDocument.BY_DATE);
		return ret;
	}

	private PbDocument createLegalCase(String caseType, String instanceType, List<Long> debtIds, Map<String, Object> fldValues,
			Map<String, Object> fldInstanceValues, String stateCode) {
		// At least one debt is required; otherwise BusinessLogicException is thrown before
		// anything is created.
		if (debtIds == null || debtIds.isEmpty())
			throw new BusinessLogicException("Не выбраны долги для судебного дела");
		// The case is initiated without a parent and moved to stateCode. The optional instance is
		// a child of the case and is moved to ACTIVE.
		PbDocument legalCase = ejbWorkFlow.moveState(ejbDoc.initiate(caseType, null, fldValues), stateCode, null);
		PbDocument instance = null;
		if (fldInstanceValues != null)
			instance = ejbWorkFlow.moveState(ejbDoc.initiate(instanceType, legalCase.getId(), fldInstanceValues), "ACTIVE", null);
		// Each debt gets one connector for the case and, with an instance, another for it, so two
		// debts with an instance create four connectors.
		for (Long debtId : debtIds) {
			attach(debtId, "IdLegalCase", legalCase.getId());
			if (instance != null)
				attach(debtId, "IdInstance", instance.getId());
		}
		return legalCase;
	}

	private void attach(Long debtId, String fieldCode, Long id) {
		// Each link is its own LegalCaseDebtConnector child of the debt holding a single field,
		// moved to ACTIVE at once.
		Map<String, Object> values = new HashMap<>();
		values.put(fieldCode, id);
		ejbWorkFlow.moveState(ejbDoc.initiate(LEGAL_CASE_CONNECTOR, debtId, values), "ACTIVE", null);
	}

	@Override
	public PbDocument createAndAttachDebtToLegalCase(List<Long> debtIds, Map<String, Object> fldValues,
			Map<String, Object> fldInstanceValues, String stateCode) {
		return createLegalCase("CollectionLegalCase", "CollectionInstance", debtIds, fldValues, fldInstanceValues, stateCode);
	}

	@Override
	public PbDocument createAndAttachDebtToLegalCase(Long debtId, Map<String, Object> fldValues,
			Map<String, Object> fldInstanceValues, String stateCode) {
		return createAndAttachDebtToLegalCase(Collections.singletonList(debtId), fldValues, fldInstanceValues, stateCode);
	}

	@Override
	public PbDocument createAndAttachDebtToAdditionalLegalCase(Long debtId, Map<String, Object> fldValues,
			Map<String, Object> fldInstanceValues, String stateCode) {
		return createLegalCase("CollectionAddLegalCase", "CollectionAddInstance", Collections.singletonList(debtId), fldValues,
				fldInstanceValues, stateCode);
	}

	// ----------------------------------------------------------------- next steps

	@Override
	public String obtainNextStateCodeExecution(PbDocument execution) {
		// CREATED and CORRECT lead to ACTIVE and ACTIVE leads to FINISHED. Any other state gives
		// null, meaning no next step.
		String state = execution.getState().getCode();
		if ("CREATED".equals(state) || "CORRECT".equals(state))
			return "ACTIVE";
		if ("ACTIVE".equals(state))
			return "FINISHED";
		return null;
	}

	private String stateName(PbDocument doc, String stateCode) {
		// A null code, or a state the document type lacks, gives an empty name, so action names
		// are never null.
		if (stateCode == null)
			return "";
		State state = ejbDocType.findStateOrNull(doc.getTypD(), stateCode);
		return state == null ? "" : state.getVisibleValue();
	}

	@Override
	public String obtainActionNameExecution(PbDocument execution) {
		return stateName(execution, obtainNextStateCodeExecution(execution));
	}

	@Override
	public String obtainNextStateCodeLoanAction(PbDocument loanAction) {
		// Only CREATED and CORRECT have a next step, which is APPROVED.
		String state = loanAction.getState().getCode();
		return "CREATED".equals(state) || "CORRECT".equals(state) ? "APPROVED" : null;
	}

	@Override
	public String obtainActionNameLoanAction(PbDocument loanAction) {
		return stateName(loanAction, obtainNextStateCodeLoanAction(loanAction));
	}

	// ----------------------------------------------------------------- core banking system, bailiffs

	@Override
	public List<PbDocument> updateClientsABS(List<PbDocument> clients) {
		// In fake mode the input list itself is returned, null entries included. Otherwise null
		// entries are dropped and the refreshed documents go into a new list.
		if (Boolean.TRUE.equals(ejbAbs.getFakeMode()))
			return clients;
		List<PbDocument> ret = new ArrayList<>();
		for (PbDocument client : clients)
			if (client != null)
				ret.add(ejbQueryAbs.updateClient(client, PbSystemData.getServerDate()));
		return ret;
	}

	@Override
	public void updateLoansABS(List<PbDocument> debts, Date date) {
		if (Boolean.TRUE.equals(ejbAbs.getFakeMode()))
			return;
		// Each debt id is refreshed once, even if the list repeats it.
		Set<Long> done = new HashSet<>();
		for (PbDocument debt : debts)
			if (done.add(debt.getId()))
				ejbLoanLogic.updateLoanInfoFromAbs(debt);
	}

	@Override
	public MultiMedia obtainAbsPaperForm(PbDocument debt, String formType, Long userId, Date date) {
		// Only NOMDOG is read. date must be non-null because it is formatted into the name, for
		// example form F with contract 123 gives F_123_ followed by the yyyyMMdd date and .docx.
		String nomDog = ejbDoc.find(new String[] { "NOMDOG" }, debt.getId()).obtainStringField("NOMDOG");
		byte[] form = ejbQueryAbs.obtainPaperForm(nomDog, formType, userId == null ? null : ejbUtility.obtainUserName(userId),
				date);
		try {
			// The SQLException that SerialBlob construction declares is rethrown as a
			// BusinessLogicException, so callers see one exception type.
			String fileName = formType + "_" + nomDog + "_" + new SimpleDateFormat("yyyyMMdd").format(date) + ".docx";
			return ejbDoc.createMultiMedia(new SerialBlob(form), debt.getId(),
					"application/vnd.openxmlformats-officedocument.wordprocessingml.document", fileName);
		} catch (java.sql.SQLException e) {
			throw new BusinessLogicException("Не удалось сохранить печатную форму", e);
		}
	}

	@Override
	public void resendFSSPRequest(PbDocument check) {
		// Only a request in ERROR is resent. It is moved back to CREATED first, and the moved
		// document is what gets sent.
		if (!check.stateEquals("ERROR"))
			throw new BusinessLogicException("Повторно отправляется только запрос с ошибкой");
		ejbFssp.send(ejbWorkFlow.moveState(check, "CREATED", null));
	}

	@Override
	public void updateLoanABS(String nomDog, Date date) {
		// Takes the first non-DELETED credit with this NOMDOG. None found throws with nomDog in
		// the message.
		PbDocument loan = ejbDoc.find(PreloanConfig.DOC_CODE_CREDIT).where().field("NOMDOG").eq(nomDog).and().state().ne("DELETED")
				.getFirst();
		if (loan == null)
			throw new BusinessLogicException("Не найден договор %s", nomDog);
		updateLoansABS(java.util.Collections.singletonList(loan), date);
	}

	// ----------------------------------------------------------------- joining legal cases

	@Override
	public Boolean canAttachDebtToLegalCase(Long legalCaseId, PbDocument debt) {
		// Null, unsaved, stateless, DELETED and terminal-state debts are refused. Otherwise the
		// debt may join unless it already links to this case, and a null legalCaseId always allows
		// it.
		if (debt == null || debt.getId() == null || debt.getState() == null || debt.stateEquals("DELETED")
				|| Boolean.TRUE.equals(debt.getState().getTerminal()))
			return false;
		return legalCaseId == null || !connected(debt.getId(), "IdLegalCase").contains(legalCaseId);
	}

	@Override
	public void attachDebtToLegalCase(Long legalCaseId, Long debtId, List<Long> instanceIds) {
		// The debt is loaded with no fields, just for the state checks.
		if (!canAttachDebtToLegalCase(legalCaseId, ejbDoc.find(debtId, Collections.emptyList())))
			throw new BusinessLogicException("Долг не может быть присоединен к судебному делу");
		attach(debtId, "IdLegalCase", legalCaseId);
		// Instances the debt already links to, and repeats within instanceIds, are skipped, so
		// each instance is linked once.
		Set<Long> joined = new HashSet<>(connected(debtId, "IdInstance"));
		if (instanceIds != null)
			for (Long instanceId : instanceIds)
				if (joined.add(instanceId))
					attach(debtId, "IdInstance", instanceId);
	}

	@Override
	public List<PbDocument> obtainLegalCaseForAttachList(PbDocument debt, String[] fieldCodes) {
		// Gathers cases of other debts sharing any client with this debt, minus the cases this
		// debt already has. The LinkedHashSet drops repeats, and byStates then keeps only
		// non-DELETED CollectionLegalCase documents sorted by date.
		Set<Long> own = new HashSet<>(connected(debt.getId(), "IdLegalCase"));
		Set<Long> ids = new java.util.LinkedHashSet<>();
		for (PbDocument client : findClients(debt, Collections.emptyList()))
			for (PbDocument other : findDebts(client, Collections.emptyList(), false))
				if (!other.getId().equals(debt.getId()))
					for (Long legalCaseId : connected(other.getId(), "IdLegalCase"))
						if (!own.contains(legalCaseId))
							ids.add(legalCaseId);
		return byStates("CollectionLegalCase", new ArrayList<>(ids), null, NOT_DELETED, fieldCodes);
	}

	@Override
	public List<PbDocument> obtainListClientsForBankruptcy(PbDocument legalCase, PbDocument debt) {
		// legalCase is not used; the result is every linked client in connector order.
		return findClients(debt, Collections.emptyList());
	}

	@Override
	public List<ru.welvatec.collection.TemporalEntity.BankruptcyPetition> obtainListBankruptcyPetition(PbDocument legalCase,
			List<PbDocument> clients) {
		// BankruptId is used only when fetched; otherwise no client is marked. Each client gets
		// one petition, flagged when its id equals BankruptId.
		Long bankruptId = legalCase != null && legalCase.isFieldFetched("BankruptId") ? legalCase.obtainPbDocIdField("BankruptId")
				: null;
		List<ru.welvatec.collection.TemporalEntity.BankruptcyPetition> ret = new ArrayList<>();
		for (PbDocument client : clients)
			ret.add(new ru.welvatec.collection.TemporalEntity.BankruptcyPetition(client, client.getId().equals(bankruptId)));
		return ret;
	}
}
