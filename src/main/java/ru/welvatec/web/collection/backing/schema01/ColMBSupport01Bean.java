/*
 * Carries out the writes of the collection screens on top of the workflow service. Each write goes
 * through ejbWorkFlow.moveState, which stores a document in a given state, and new documents come
 * from ejbDoc.initiate with a parent id and a map of field values. The private save helper keeps a
 * document's current state and puts a new one in CREATED. The public methods chain it: a debt or
 * client is saved first so its id exists, then the connectors, roles, groups and comments hung
 * under that id are saved.
 */
package ru.welvatec.web.collection.backing.schema01;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.abs.ABSUtils;
import ru.welvatec.collection.TemporalEntity.CoDebitor;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.preloan.PreloanConfig;

@Stateless(name = "ColMBSupport01")
public class ColMBSupport01Bean implements ColMBSupport01 {

	/**
	 * Type code of the documents that tie a debt to a group through their Group field;
	 * reGroupDebts reads and creates them under the debt.
	 */
	private static final String DEBT_GROUP_CONNECTOR = "CreditGroupConnector";

	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;
	@EJB
	private ru.welvatec.GlossaryController ejbGloss;
	@EJB
	private ABSUtils ejbAbs;
	@EJB
	private ru.welvatec.clients.schema1.ClientsGeneralLogic ejbClients;

	/** Saves the document in its state (a new one in CREATED); returns it as stored. */
	private PbDocument save(PbDocument doc) {
		// A null document gives null, so a caller that uses the result gets null back.
		if (doc == null)
			return null;
		// A stored document with no changed field and a known state needs no write, so the same
		// object is returned without a call. Saving a list of untouched documents therefore costs
		// nothing.
		if (doc.getId() != null && !doc.isAnyFieldChanged() && doc.getState() != null)
			return doc;
		// An existing document is moved to the state it already has, which stores it in place. A
		// document without a state goes to CREATED.
		return ejbWorkFlow.moveState(doc, doc.getState() == null ? "CREATED" : doc.getState().getCode(), null);
	}

	@Override
	public PbDocument initiateClient() {
		return ejbDoc.initiate(PreloanConfig.DOC_CODE_CLIENT, null, null);
	}

	@Override
	public void addMainDebitor(PbDocument debt, Long clientId, Integer term) {
		if (clientId == null)
			throw new BusinessLogicException("Не выбран заемщик");
		if (term != null)
			ejbDoc.putFieldValue(debt, "Term", term);
		// The debt is saved first and its new id and state are copied back onto the caller's
		// object, because the connector below needs the id as its parent and takes the debt's
		// state.
		PbDocument saved = ejbWorkFlow.moveState(debt, debt.getState() == null ? "CREATED" : debt.getState().getCode(), null);
		debt.setId(saved.getId());
		debt.setState(saved.getState());
		Map<String, Object> values = new HashMap<>();
		values.put("IdClient", clientId);
		// The connector's Status is the id of the glossary entry 0Zaem in ZAYAVSTAT, looked up on
		// every call.
		values.put("Status", ejbGloss.find("ZAYAVSTAT", "0Zaem").getId());
		// The borrower's connector is created under the debt in the same state as the debt.
		ejbWorkFlow.moveState(ejbDoc.initiate("CreditClientConnector", saved.getId(), values), saved.getState().getCode(), null);
		ejbClients.attachClientRole(ejbDoc.find(clientId), "Debtor");
		// A null fake mode counts as false, and no schedule is made without a term.
		if (Boolean.TRUE.equals(ejbAbs.getFakeMode()) && term != null)
			makeSchedule(saved, term);
	}

	/** The annuity schedule of the debt: one CollectionGraphPayment a month from the contract's date. */
	private void makeSchedule(PbDocument debt, int term) {
		BigDecimal sum = debt.obtainMoneyField("SumDog");
		BigDecimal rate = debt.obtainFltField("InterestRate");
		Date dateDog = debt.obtainDateField("DateDog");
		// Without a sum, a contract date or a positive term, no schedule is made and nothing
		// signals it.
		if (sum == null || dateDog == null || term <= 0)
			return;
		// The yearly percentage becomes a monthly fraction: a rate of 12 gives 12 / 1200 = 0.01. A
		// missing rate counts as zero.
		BigDecimal monthly = rate == null ? BigDecimal.ZERO
				: rate.divide(BigDecimal.valueOf(1200), MathContext.DECIMAL64);
		BigDecimal payment;
		// At zero interest the annuity formula would divide by factor − 1 = 0, so the sum is split
		// evenly instead: 1000 over 3 months gives 333.33 a month.
		if (monthly.signum() == 0) {
			payment = sum.divide(BigDecimal.valueOf(term), 2, RoundingMode.HALF_UP);
		} else {
			// Annuity payment = sum × m × (1 + m)^n / ((1 + m)^n − 1). For 12000 at m = 0.01 over
			// 12 months, the factor is about 1.126825 and the payment is 1066.19.
			BigDecimal factor = BigDecimal.ONE.add(monthly).pow(term, MathContext.DECIMAL64);
			payment = sum.multiply(monthly).multiply(factor).divide(factor.subtract(BigDecimal.ONE), 2, RoundingMode.HALF_UP);
		}
		BigDecimal rest = sum;
		for (int i = 1; i <= term; i++) {
			BigDecimal interest = rest.multiply(monthly).setScale(2, RoundingMode.HALF_UP);
			BigDecimal loan = i == term ? rest : payment.subtract(interest).min(rest);
			Map<String, Object> values = new HashMap<>();
			values.put("Loan", loan);
			values.put("Interest", interest);
			values.put("Total", loan.add(interest));
			// Line i falls i months after the contract date, so the first payment is due one month
			// after it.
			ejbWorkFlow.moveState(ejbDoc.initiate("CollectionGraphPayment", debt.getId(), values, PbUtils.addMonth(dateDog, i)),
					"CREATED", null);
			rest = rest.subtract(loan);
		}
	}

	/**
	 * The order matters: each co-debtor's client is saved before its job connector and groups,
	 * because the saved client's id becomes the connector's parent.
	 */
	private void saveDebtDocs(PbDocument debt, PbDocument mainDebitor, List<CoDebitor> coDebitors, List<PbDocument> docsToSave) {
		save(debt);
		save(mainDebitor);
		if (coDebitors != null)
			for (CoDebitor coDebitor : coDebitors) {
				PbDocument client = save(coDebitor.getDoc());
				saveJobConnector(client, coDebitor.getJobConnector());
				save(coDebitor.getDebtConnector());
				if (coDebitor.getListIdCategories() != null)
					saveGroups(client, coDebitor.getListIdCategories());
			}
		if (docsToSave != null)
			for (PbDocument doc : docsToSave)
				save(doc);
	}

	private void saveJobConnector(PbDocument client, PbDocument jobConnector) {
		// A connector that has no id and no changed field is not saved at all.
		if (jobConnector == null || (jobConnector.getId() == null && !jobConnector.isAnyFieldChanged()))
			return;
		// An existing parent is kept; only a connector without one is hung under the client.
		if (jobConnector.getParentId() == null)
			jobConnector.setParentId(client.getId());
		save(jobConnector);
	}

	@Override
	public void saveDebt(PbDocument debt, PbDocument mainDebitor, PbDocument mainDebitorJobConnector,
			List<CoDebitor> coDebitors, List<PbDocument> docsToSave) {
		saveDebtDocs(debt, mainDebitor, coDebitors, docsToSave);
		// The borrower's job connector is saved after all the other documents.
		if (mainDebitor != null)
			saveJobConnector(mainDebitor, mainDebitorJobConnector);
	}

	@Override
	public void saveDebt(PbDocument debt, PbDocument mainDebitor, List<Long> mainDebitorGroups, List<CoDebitor> coDebitors,
			List<PbDocument> docsToSave) {
		saveDebtDocs(debt, mainDebitor, coDebitors, docsToSave);
		if (mainDebitor != null && mainDebitorGroups != null)
			saveGroups(mainDebitor, mainDebitorGroups);
	}

	/** Makes the client's groups (its field Groups: the ids separated by commas) exactly those given. */
	private void saveGroups(PbDocument client, List<Long> groups) {
		// A client whose type has no Groups field is left alone.
		if (client == null || !client.isValidFieldCode("Groups"))
			return;
		StringBuilder value = new StringBuilder();
		// A LinkedHashSet drops repeated ids but keeps their first order: [5, 3, 5] is written as
		// "5,3".
		for (Long group : new java.util.LinkedHashSet<>(groups))
			value.append(value.length() > 0 ? "," : "").append(group);
		// The stored client is read anew with its Groups field, and that copy, not the caller's
		// object, is changed and saved.
		PbDocument doc = ejbDoc.obtainFields(ejbDoc.find(client.getId(), new ArrayList<String>()), "Groups");
		// An empty list clears the field to null rather than to an empty string.
		ejbDoc.putFieldValue(doc, "Groups", value.length() == 0 ? null : value.toString());
		save(doc);
	}

	private PbDocument saveClientDocs(PbDocument client, List<PbDocument> roles, Boolean intermidiate) {
		// TRUE keeps the client's state; FALSE and null both move the client to ACTIVE.
		PbDocument saved = Boolean.TRUE.equals(intermidiate) ? save(client)
				: ejbWorkFlow.moveState(client, "ACTIVE", null);
		// The stored id and state are copied back so the roles below get the client as their
		// parent and the caller sees the saved client.
		client.setId(saved.getId());
		client.setState(saved.getState());
		if (roles != null)
			for (PbDocument role : roles) {
				if (role.getParentId() == null)
					role.setParentId(saved.getId());
				// Each role's new id is written back onto the caller's object; saveClient then
				// uses it to put the bank correspondent reason on that role.
				role.setId(save(role).getId());
			}
		return saved;
	}

	@Override
	public void saveClient(PbDocument client, List<PbDocument> roles, List<Long> clientGroups, Boolean intermidiate) {
		PbDocument saved = saveClientDocs(client, roles, intermidiate);
		if (clientGroups != null)
			saveGroups(saved, clientGroups);
	}

	@Override
	public void saveClient(PbDocument client, List<PbDocument> roles, PbDocument jobConnector, Boolean intermidiate,
			String clientReason, String bankCorrReason) {
		PbDocument saved = saveClientDocs(client, roles, intermidiate);
		saveJobConnector(saved, jobConnector);
		comment(saved.getId(), clientReason);
		PbDocument bankCorrRole = null;
		// If several roles have this type, the last one in the list is used. Without one, or if it
		// has no id, the reason is written on the client instead.
		if (roles != null)
			for (PbDocument role : roles)
				if ("ClientBankCorrespondentRole".equals(role.getType().getCode()))
					bankCorrRole = role;
		comment(bankCorrRole != null && bankCorrRole.getId() != null ? bankCorrRole.getId() : saved.getId(), bankCorrReason);
	}

	/** Writes the text as a comment (document Comment, FINISHED) of the document. */
	private void comment(Long docId, String text) {
		// A null or blank text writes nothing.
		if (text == null || text.trim().isEmpty())
			return;
		Map<String, Object> values = new HashMap<>();
		values.put("Comment", text);
		ejbWorkFlow.moveState(ejbDoc.initiate("Comment", docId, values), "FINISHED", null);
	}

	@Override
	public int reGroupDebts(List<Long> debtIds, Set<Long> groupIds, boolean add, boolean remove) {
		int count = 0;
		for (Long debtId : debtIds) {
			PbDocument debt = ejbDoc.find(debtId, new ArrayList<String>());
			// Deleted debts are skipped and not counted.
			if (debt.stateEquals("DELETED"))
				continue;
			Map<Long, PbDocument> linked = new HashMap<>();
			// Only CREATED and FINISHED connectors count as links. If two connectors name the same
			// group, the one read later replaces the earlier in the map.
			for (PbDocument connector : ejbDoc.find(DEBT_GROUP_CONNECTOR).where().parent().eq(debtId).and().state()
					.eq("CREATED", "FINISHED").readFields("Group").getAll())
				linked.put(connector.obtainDictField("Group"), connector);
			boolean changed = false;
			// With add, links are only created; with remove, only the listed groups are unlinked;
			// with neither, links outside groupIds are deleted and missing ones created. So links
			// {1, 2} with groupIds {2, 3} lose 1 and gain 3. With both flags true neither loop
			// runs and nothing changes.
			if (!add)
				for (Map.Entry<Long, PbDocument> e : linked.entrySet())
					if (remove ? groupIds.contains(e.getKey()) : !groupIds.contains(e.getKey())) {
						ejbWorkFlow.moveState(e.getValue(), "DELETED", null);
						changed = true;
					}
			if (!remove)
				for (Long group : groupIds)
					if (!linked.containsKey(group)) {
						Map<String, Object> values = new HashMap<>();
						values.put("Group", group);
						PbDocument connector = ejbWorkFlow.moveState(ejbDoc.initiate(DEBT_GROUP_CONNECTOR, debtId, values),
								"CREATED", null);
						// A new link under a FINISHED debt is moved on to FINISHED, so it matches
						// the debt's state.
						if (debt.stateEquals("FINISHED"))
							ejbWorkFlow.moveState(connector, "FINISHED", null);
						changed = true;
					}
			// A debt counts once, however many of its links changed.
			if (changed)
				count++;
		}
		return count;
	}

	@Override
	public PbDocument reNewBailiffExecution(Long executionId) {
		PbDocument old = ejbDoc.find(executionId);
		Map<String, Object> values = new HashMap<>();
		// Only fields that were fetched on the old document are copied, so a field that find did
		// not load stays empty on the new one.
		for (String code : old.getFieldsIndexes().keySet())
			if (old.isFieldFetched(code))
				values.put(code, old.obtainFieldValue(code));
		values.put("IdPreviousExecution", old.getId());
		// The new execution has the old one's type and parent; the old one is not changed here.
		return ejbWorkFlow.moveState(ejbDoc.initiate(old.getType().getCode(), old.getParentId(), values), "CREATED", null);
	}

	/**
	 * Stores the flag as TRUE and saves the loan action in its current state; the caller's object
	 * is changed too.
	 */
	private void check(PbDocument loanAction, String fieldCode) {
		ejbDoc.putFieldValue(loanAction, fieldCode, Boolean.TRUE);
		ejbWorkFlow.moveState(loanAction, loanAction.getState().getCode(), null);
	}

	@Override
	public void saveRestructLegalChecked(PbDocument loanAction) {
		check(loanAction, "LegalChecked");
	}

	@Override
	public void saveRestructContractChecked(PbDocument loanAction) {
		check(loanAction, "ContractChecked");
	}

	@EJB
	private ru.welvatec.collection.schema1.CollectionGeneralLogic ejbCollLogic;

	@Override
	public void saveLegalCase(PbDocument legalCase, Long debtId,
			List<ru.welvatec.collection.TemporalEntity.BankruptcyPetition> petitions) {
		// With petitions null, the bankruptcy fields are left untouched. With an empty list, or
		// none marked, BankruptId is cleared to null and IsBankruptcy set to false.
		if (petitions != null) {
			Long bankruptId = null;
			for (ru.welvatec.collection.TemporalEntity.BankruptcyPetition petition : petitions)
				if (Boolean.TRUE.equals(petition.getIsBankruptcy())) {
					bankruptId = petition.getClient().getId();
					break;
				}
			ejbDoc.putFieldValue(legalCase, "BankruptId", bankruptId);
			ejbDoc.putFieldValue(legalCase, "IsBankruptcy", bankruptId != null);
		}
		// Newness is read before the save, since the save gives the case an id. Only a new case is
		// attached to the debt, so saving it again does not join it a second time.
		boolean isNew = legalCase.getId() == null;
		PbDocument saved = ejbWorkFlow.moveState(legalCase, isNew ? "CREATED" : legalCase.getState().getCode(), null);
		legalCase.setId(saved.getId());
		if (isNew)
			ejbCollLogic.attachDebtToLegalCase(saved.getId(), debtId, null);
	}
}
