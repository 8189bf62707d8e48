/*
 * Reads the tables of a debt's card and of the collection registers through the document
 * controller, mostly leaving documents in DELETED out. The card lists of saldo, payments,
 * insurance and loan actions go through children, which returns date-sorted children of one type.
 * The filtered loan-action list loads each type's documents and checks dates in memory. It loads
 * the parent debt, cached by id, for debtMatches only when a debt condition is set.
 * listLegalAgreement takes its debt filter from CollectionBrowse01.findDebts, and both KPI result
 * lists use calculations, which puts the newest calculation first.
 */
package ru.welvatec.collection.schema1.DataCtrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.MultiMediaDAO;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbUtils;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.collection.schema1.TemporalEntity.DebtItem;
import ru.welvatec.collection.schema1.TemporalEntity.DebtSelectorItem;
import ru.welvatec.collection.schema1.TemporalEntity.ExecutionItem;
import ru.welvatec.collection.schema1.TemporalEntity.InsurancePolicyItem;
import ru.welvatec.collection.schema1.TemporalEntity.LegalAgreementBrowseItem;
import ru.welvatec.collection.schema1.TemporalEntity.PaymentItem;
import ru.welvatec.collection.schema1.TemporalEntity.RestructItem;
import ru.welvatec.collection.schema1.TemporalEntity.SaldoItem;
import ru.welvatec.collection.schema1.TemporalEntity.StatusChangeItem;
import ru.welvatec.collection.schema5.TemporalEntity.KpiResultItem;
import ru.welvatec.collection.schema5.TemporalEntity.KpiTemplateItem;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.entity.PbDocumentLog;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.general.Utility;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.web.collection.TemporalEntity.DebtSearchParameters01;
import ru.welvatec.web.collection.TemporalEntity.RestructuringSearchParameters01;
import ru.welvatec.web.collection.TemporalEntity.StatusChangeSearchParameters01;
import ru.welvatec.web.preloan.TemporalEntity.CheckItem;

@Stateless(name = "CollectionBrowses")
public class CollectionBrowsesBean implements CollectionBrowses {

	/** The loan actions a debt's card shows. */
	static final String[] LOAN_ACTION_TYPES = { "LoanRestructuring", "TrancheIssuance", "LoanFreeze", "LoanPostpone",
			"LoanProlongation" };
	/**
	 * Holds the single state DELETED and is passed to the queries as the states to leave out.
	 */
	private static final String[] NOT_DELETED = { "DELETED" };

	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private PbDocumentTypeController ejbDocType;
	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private Utility ejbUtility;
	@EJB
	private CollectionGeneralLogic ejbLogic;
	@EJB
	private CollectionBrowse01 ejbBrowse;
	@EJB
	private MultiMediaDAO ejbMultiMedia;
	@EJB
	private ClientsGeneralLogic ejbClientsLogic;

	private List<PbDocument> children(PbDocument debt, String typeCode) {
		// An unsaved debt or an unknown type code gives an empty list. Otherwise the children are
		// sorted with PbDocument.BY_DATE.
		if (debt.getId() == null || ejbDocType.findOrNull(typeCode) == null)
			return new ArrayList<>();
		List<PbDocument> ret = ejbDoc.findChildren(debt.getId(), null, typeCode, null, NOT_DELETED, true, true, null, null, null);
		Collections.sort(ret, PbDocument.BY_DATE);
		return ret;
	}

	@Override
	public List<SaldoItem> listSaldo(PbDocument debt) {
		List<SaldoItem> ret = new ArrayList<>();
		for (PbDocument doc : children(debt, "CollectionSaldo"))
			ret.add(new SaldoItem(doc));
		return ret;
	}

	@Override
	public List<PaymentItem> listPayment(PbDocument debt) {
		List<PaymentItem> ret = new ArrayList<>();
		for (PbDocument doc : children(debt, "CollectionPayment"))
			ret.add(new PaymentItem(doc));
		return ret;
	}

	@Override
	public List<ExecutionItem> listExecutiveOrders(PbDocument debt) {
		List<ExecutionItem> ret = new ArrayList<>();
		// An unsaved debt gives an empty list.
		if (debt.getId() != null)
			for (PbDocument doc : ejbLogic.obtainExecutionList(debt.getId(), null, NOT_DELETED, null, true, true))
				ret.add(new ExecutionItem(doc));
		return ret;
	}

	@Override
	public List<InsurancePolicyItem> listInsurancePolicy(PbDocument debt) {
		List<InsurancePolicyItem> ret = new ArrayList<>();
		for (PbDocument doc : children(debt, "InsurancePolicy"))
			ret.add(new InsurancePolicyItem(doc));
		return ret;
	}

	@Override
	public List<RestructItem> listRestruct(PbDocument debt) {
		List<RestructItem> ret = new ArrayList<>();
		// Rows are grouped by type in LOAN_ACTION_TYPES order, and each group is date-sorted on
		// its own, so the whole list is not in one date order.
		for (String typeCode : LOAN_ACTION_TYPES)
			for (PbDocument doc : children(debt, typeCode))
				ret.add(new RestructItem(doc));
		return ret;
	}

	@Override
	public List<RestructItem> listRestruct(RestructuringSearchParameters01 f) {
		// A null type code and "ALL" both select every loan action type.
		List<String> types = "ALL".equals(f.getDocTypeCode()) || f.getDocTypeCode() == null ? Arrays.asList(LOAN_ACTION_TYPES)
				: Collections.singletonList(f.getDocTypeCode());
		List<RestructItem> ret = new ArrayList<>();
		Map<Long, PbDocument> debts = new HashMap<>();
		for (String typeCode : types) {
			PbDocumentType type = ejbDocType.findOrNull(typeCode);
			if (type == null)
				continue;
			List<String> exclude = new ArrayList<>(Arrays.asList(NOT_DELETED));
			// Active-only adds the type's terminal states to the excluded states.
			// Boolean.TRUE.equals lets a null flag mean all states.
			if (Boolean.TRUE.equals(f.getActive()))
				for (State state : ejbDocType.findAllStates(type.getId()))
					if (Boolean.TRUE.equals(state.getTerminal()))
						exclude.add(state.getCode());
			String[] include = null;
			// State ids are resolved to codes for the include list. With none given, include stays
			// null.
			if (f.getStateIds() != null && !f.getStateIds().isEmpty()) {
				List<String> codes = new ArrayList<>();
				for (Long id : f.getStateIds())
					codes.add(ejbDocType.findState(id).getCode());
				include = codes.toArray(new String[0]);
			}
			for (PbDocument doc : ejbDoc.findAll(typeCode, null, true, null, null, null, null, include,
					exclude.toArray(new String[0]), true, null, null)) {
				// The period bounds are inclusive days, as in the other date filters.
				if (f.getDatFrom() != null && doc.getDat().before(PbUtils.setMinTime(f.getDatFrom()))
						|| f.getDatTo() != null && doc.getDat().after(PbUtils.setMaxTime(f.getDatTo())))
					continue;
				// Parent debts are loaded only when some debt condition is set, and cached by
				// parent id. An action without a parent then fails the filter.
				if (!PbUtils.isStringEmpty(f.getNomDog()) || f.getResponsibleId() != null || f.getSubdivisionId() != null
						|| f.getListClientType() != null && !f.getListClientType().isEmpty()) {
					PbDocument debt = doc.getParentId() == null ? null : debts.computeIfAbsent(doc.getParentId(), ejbDoc::find);
					if (debt == null || !debtMatches(debt, f))
						continue;
				}
				ret.add(new RestructItem(doc));
			}
		}
		return ret;
	}

	private boolean debtMatches(PbDocument debt, RestructuringSearchParameters01 f) {
		// The contract number must equal the trimmed filter exactly; no prefix match is done here.
		if (!PbUtils.isStringEmpty(f.getNomDog()) && !f.getNomDog().trim().equals(debt.obtainStringField("NOMDOG")))
			return false;
		if (f.getResponsibleId() != null && !f.getResponsibleId().equals(debt.obtainDictField("Responsible")))
			return false;
		// A debt whose type lacks Subdivision fails a subdivision filter.
		if (f.getSubdivisionId() != null
				&& !(debt.isValidFieldCode("Subdivision") && f.getSubdivisionId().equals(debt.obtainDictField("Subdivision"))))
			return false;
		// A debt with no borrower fails a client type filter.
		if (f.getListClientType() != null && !f.getListClientType().isEmpty()) {
			PbDocument borrower = ejbLogic.findZaemschik(debt, null);
			return borrower != null && f.getListClientType().contains(CollectionBrowse01Bean.clientType(borrower, ejbClientsLogic));
		}
		return true;
	}

	@Override
	public List<CheckItem> listRestructChecks(PbDocument loanAction) {
		List<CheckItem> ret = new ArrayList<>();
		if (loanAction.getId() == null)
			return ret;
		// Runs one child query per document type, so the cost grows with the number of types.
		// DELETED children are skipped in memory.
		for (PbDocumentType type : ejbDocType.findAll())
			for (PbDocument check : ejbDoc.findChildren(loanAction.getId(), null, type.getId(), null, null, true, true)) {
				if (check.stateEquals("DELETED"))
					continue;
				CheckItem item = new CheckItem();
				item.setId(check.getId());
				item.setDoc(check);
				item.setTypD(check.getTypD());
				item.setStateId(check.getStateId());
				item.setTypeName(type.getVisibleValue());
				item.setStateName(check.getState().getVisibleValue());
				item.setDat(check.getDat());
				ret.add(item);
			}
		// The result is sorted by date across all types, with undated checks first.
		ret.sort(Comparator.comparing(CheckItem::getDat, Comparator.nullsFirst(Comparator.naturalOrder())));
		return ret;
	}

	@Override
	public List<StatusChangeItem> listChangeStatus(StatusChangeSearchParameters01 f) {
		List<StatusChangeItem> ret = new ArrayList<>();
		PbDocumentType type = ejbDocType.find(PreloanConfig.DOC_CODE_CREDIT);
		// Loads every credit with only NOMDOG, indexed by id, so the logs can be joined back to
		// their debts.
		List<PbDocument> debts = ejbDoc.find(type.getCode()).readFields("NOMDOG").getAll();
		Map<Long, PbDocument> byId = new HashMap<>();
		for (PbDocument debt : debts)
			byId.put(debt.getId(), debt);
		String from = f.getStateFromId() == null ? null : ejbDocType.findState(f.getStateFromId()).getCode();
		String to = f.getStateToId() == null ? null : ejbDocType.findState(f.getStateToId()).getCode();
		// The from and to state codes are null when the filter leaves them out. The log times are
		// filtered in memory with inclusive day bounds.
		for (Map.Entry<Long, List<PbDocumentLog>> e : ejbDoc.obtainLogs(byId.keySet(), from, to, true).entrySet())
			for (PbDocumentLog log : e.getValue())
				if ((f.getDatFrom() == null || !log.getTimeChange().before(PbUtils.setMinTime(f.getDatFrom())))
						&& (f.getDatTo() == null || !log.getTimeChange().after(PbUtils.setMaxTime(f.getDatTo()))))
					ret.add(new StatusChangeItem(byId.get(e.getKey()), log));
		return ret;
	}

	@Override
	public List<DebtSelectorItem> listClientDebts(Long clientId, Long debtId) {
		List<DebtSelectorItem> ret = new ArrayList<>();
		PbDocument client = ejbDoc.find(clientId, Collections.emptyList());
		// Reads the client's connectors that are not in DELETED, each giving one linked debt
		// through its parent.
		for (PbDocument connector : ejbDoc.find("CreditClientConnector").where().field("IdClient").eq(clientId).and().state()
				.ne(NOT_DELETED).readFields("Status").getAll()) {
			// Skips the debt currently open. With a null debtId nothing is skipped here.
			if (connector.getParentId().equals(debtId))
				continue;
			PbDocument debt = ejbDoc.find(connector.getParentId());
			if (debt.stateEquals("DELETED"))
				continue;
			// The connector's Status is shown by its glossary name, or null when unset.
			Long status = connector.obtainDictField("Status");
			ret.add(new DebtSelectorItem(debt.getId(), debt.obtainStringField("NOMDOG"), debt.obtainDateField("DateDog"),
					debt.getStateId(), ejbLogic.obtainSaldoField(debt, null, "Total"), ejbLogic.findDatLastNonZeroSaldo(debt, true),
					ejbUtility.obtainFIOshort(ejbLogic.findZaemschik(debt, null)),
					status == null ? null : ejbGloss.find(status).getVisibleValue(), false));
		}
		return ret;
	}

	@Override
	public List<LegalAgreementBrowseItem> listLegalAgreement(DebtSearchParameters01 f) {
		List<LegalAgreementBrowseItem> ret = new ArrayList<>();
		if (ejbDocType.findOrNull("CollectionLegalAgreement") == null)
			return ret;
		Set<Long> debtIds = new HashSet<>();
		// The debt filter is applied once through findDebts. Only the resulting ids are kept.
		for (DebtItem item : ejbBrowse.findDebts(f))
			debtIds.add(item.getId());
		for (PbDocument agreement : ejbDoc.find("CollectionLegalAgreement").where().state().ne(NOT_DELETED).readAllFields()
				.getAll()) {
			// The agreement's parent is taken as an instance, and its first non-deleted
			// LegalCaseDebtConnector gives the debt. So each agreement gives at most one row, even
			// if more debts share the instance.
			PbDocument connector = ejbDoc.find("LegalCaseDebtConnector").where().state().ne(NOT_DELETED).and()
					.field("IdInstance").eq(agreement.getParentId()).getFirst();
			if (connector != null && debtIds.contains(connector.getParentId()))
				ret.add(new LegalAgreementBrowseItem(agreement, ejbDoc.find(connector.getParentId())));
		}
		return ret;
	}

	@Override
	public List<KpiTemplateItem> listKpiTemplate() {
		List<KpiTemplateItem> ret = new ArrayList<>();
		for (PbDocument template : ejbDoc.find("KpiTemplate").where().state().ne(NOT_DELETED).readAllFields().getAll()) {
			MultiMedia file = null;
			// Of the template's non-deleted files, the last one returned is kept.
			for (MultiMedia mm : ejbMultiMedia.findByParent(template.getId()))
				if (!Boolean.TRUE.equals(mm.getDeleted()))
					file = mm;
			ret.add(new KpiTemplateItem(template, file == null ? null : file.getId(), file == null ? null : file.getFileName()));
		}
		return ret;
	}

	private List<PbDocument> calculations(Long userId) {
		// Calculations whose EvaluatedUser is the user, sorted by reversed BY_DATE so index 0 is
		// the newest.
		List<PbDocument> ret = ejbDoc.find("KPICalculation").where().state().ne(NOT_DELETED).and().field("EvaluatedUser")
				.eq(userId).readAllFields().getAll();
		Collections.sort(ret, PbDocument.BY_DATE.reversed());
		return ret;
	}

	@Override
	public List<KpiResultItem> listLastKpiResult() {
		// Only users whose POSITION is a position of some template are listed.
		Set<Long> positions = new HashSet<>();
		for (KpiTemplateItem template : listKpiTemplate())
			positions.add(template.getPositionId());
		List<KpiResultItem> ret = new ArrayList<>();
		for (Glossary user : ejbGloss.findAllActive("USER")) {
			Long position = user.obtainAddFieldValue("POSITION");
			if (position == null || !positions.contains(position))
				continue;
			List<PbDocument> calcs = calculations(user.getId());
			// A user with no calculation gets a row with a null result.
			ret.add(new KpiResultItem(user.getId(), position, calcs.isEmpty() ? null : calcs.get(0)));
		}
		return ret;
	}

	@Override
	public List<KpiResultItem> listKpiResultForUser(Long userId) {
		Glossary user = ejbGloss.find(userId);
		// The position is read from the user's glossary entry and repeated on every row.
		Long position = user.obtainAddFieldValue("POSITION");
		List<KpiResultItem> ret = new ArrayList<>();
		for (PbDocument calc : calculations(userId))
			ret.add(new KpiResultItem(userId, position, calc));
		return ret;
	}

	@Override
	public List<ru.welvatec.collection.schema6.TemporalEntity.LegalCaseItem> listLegalCase(PbDocument debt) {
		String[] deleted = { "DELETED" };
		List<ru.welvatec.collection.schema6.TemporalEntity.LegalCaseItem> ret = new ArrayList<>();
		// Main legal cases come first, then additional ones, each list as the logic returns it.
		for (PbDocument legalCase : ejbLogic.obtainLegalCaseList(debt.getId(), null, deleted, null))
			ret.add(new ru.welvatec.collection.schema6.TemporalEntity.LegalCaseItem(legalCase));
		for (PbDocument legalCase : ejbLogic.obtainAdditionalLegalCaseList(debt.getId(), null, deleted, null))
			ret.add(new ru.welvatec.collection.schema6.TemporalEntity.LegalCaseItem(legalCase));
		return ret;
	}

	@Override
	public List<ru.welvatec.collection.schema1.TemporalEntity.InstanceItem> listInstance(PbDocument legalCase, PbDocument debt) {
		Long debtId = debt == null ? null : debt.getId();
		String[] deleted = { "DELETED" };
		// The legal case type selects the instance source: CollectionAddLegalCase uses the
		// additional instance list. A null debt passes a null debtId.
		List<PbDocument> instances = legalCase.typeEquals("CollectionAddLegalCase")
				? ejbLogic.obtainAdditionalInstanceList(legalCase.getId(), debtId, null, deleted, true)
				: ejbLogic.obtainInstanceList(legalCase.getId(), debtId, null, deleted, true);
		List<ru.welvatec.collection.schema1.TemporalEntity.InstanceItem> ret = new ArrayList<>();
		for (PbDocument instance : instances)
			ret.add(new ru.welvatec.collection.schema1.TemporalEntity.InstanceItem(instance));
		return ret;
	}
}
