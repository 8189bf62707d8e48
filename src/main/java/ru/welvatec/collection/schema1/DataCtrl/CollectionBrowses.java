package ru.welvatec.collection.schema1.DataCtrl;

import java.util.List;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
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
import ru.welvatec.web.collection.TemporalEntity.DebtSearchParameters01;
import ru.welvatec.web.collection.TemporalEntity.RestructuringSearchParameters01;
import ru.welvatec.web.collection.TemporalEntity.StatusChangeSearchParameters01;
import ru.welvatec.web.preloan.TemporalEntity.CheckItem;

/**
 * The tables of a debt's card and of the collection registers, read from the documents the current
 * user may read; documents in DELETED are left out.
 */
@Local
public interface CollectionBrowses {

	/** The debt's balances (CollectionSaldo). */
	List<SaldoItem> listSaldo(PbDocument debt);

	/** The debt's payments (CollectionPayment). */
	List<PaymentItem> listPayment(PbDocument debt);

	/** The bailiff executions of the debt's legal cases. */
	List<ExecutionItem> listExecutiveOrders(PbDocument debt);

	/** The insurance policies of the debt (InsurancePolicy children). */
	List<InsurancePolicyItem> listInsurancePolicy(PbDocument debt);

	/** The debt's loan actions: restructuring requests, tranche issues, freezes, postponements, prolongations. */
	List<RestructItem> listRestruct(PbDocument debt);

	/** The loan actions of the type ("ALL": those of a debt's card) matching the filter. */
	List<RestructItem> listRestruct(RestructuringSearchParameters01 filter);

	/** The checks (children) of a loan action. */
	List<CheckItem> listRestructChecks(PbDocument loanAction);

	/** The moves of debts between states matching the filter. */
	List<StatusChangeItem> listChangeStatus(StatusChangeSearchParameters01 filter);

	/** The other debts (not DELETED) the client is tied to. */
	List<DebtSelectorItem> listClientDebts(Long clientId, Long debtId);

	/** The legal agreements (CollectionLegalAgreement) with their debts, the debts matching the filter. */
	List<LegalAgreementBrowseItem> listLegalAgreement(DebtSearchParameters01 filter);

	/** The KPI templates of the positions. */
	List<KpiTemplateItem> listKpiTemplate();

	/** Every user of a position that has a KPI template, with his last KPI calculation. */
	List<KpiResultItem> listLastKpiResult();

	/** Every KPI calculation of the user, latest first. */
	List<KpiResultItem> listKpiResultForUser(Long userId);

	/** The legal cases of the debt (not DELETED), those of non-property claims after the others. */
	List<ru.welvatec.collection.schema6.TemporalEntity.LegalCaseItem> listLegalCase(PbDocument debt);

	/** The instances (not DELETED, with their fields) of the legal case that the debt takes part in (every one when null). */
	List<ru.welvatec.collection.schema1.TemporalEntity.InstanceItem> listInstance(PbDocument legalCase, PbDocument debt);
}
