/*
 * Implements the deposit logic over glossary records and documents. Products are rebuilt from the
 * SavingsProduct glossary at the server date on every call, with their referenced records and
 * SavingsProductCurrency parts, and searches filter them in memory. Deposits and currency parts
 * are only initiated here, unsaved; operations are saved in PLAN as a document plus one financial
 * transaction each. Balances come from the core banking system or, in fake mode, are counted from
 * documents, and planOperation uses them to size terminations and cap withdrawals.
 */
package ru.welvatec.frontOffice.savings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.abs.ABSUtils;
import ru.welvatec.abs.QueryABS;
import ru.welvatec.abs.xml.findSaldos.FindSaldosSaldo;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.frontOffice.savings.temporalEntity.ProductsAnalyzeResult;
import ru.welvatec.frontOffice.savings.temporalEntity.Program;
import ru.welvatec.frontOffice.savings.temporalEntity.SavingProduct;
import ru.welvatec.frontOffice.savings.temporalEntity.SavingProductCurrencyPart;
import ru.welvatec.frontOffice.savings.temporalEntity.WebGlossary;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.web.frontOffice.savings.temporalEntity.SavingCreationParameters;
import ru.welvatec.web.frontOffice.savings.temporalEntity.SavingSearchParameters;

@Stateless(name = "SavingsGeneralLogic")
public class SavingsGeneralLogicBean implements SavingsGeneralLogic {

	public static final String SAVING = "Saving";
	public static final String SAVING_CURRENCY = "SavingCurrency";
	static final String PRODUCTS = "SavingsProduct";
	static final String PRODUCT_CURRENCIES = "SavingsProductCurrency";

	@EJB
	private GlossaryController ejbGloss;

	@EJB
	private PbDocumentController ejbDoc;

	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;

	@EJB
	private ABSUtils ejbAbs;

	@EJB
	private QueryABS ejbQueryAbs;

	/**
	 * The add-field holds a glossary record id, resolved as of the server date; a null id gives
	 * null rather than a lookup.
	 */
	private Glossary ref(Glossary rec, String field) {
		Long id = (Long) rec.obtainAddFieldValue(field);
		return id == null ? null : ejbGloss.find(id, PbSystemData.getServerDate());
	}

	private SavingProduct product(Glossary rec) {
		SavingProduct product = new SavingProduct(rec, ref(rec, "Program"), ref(rec, "Term"), ref(rec, "InterestPeriod"));
		Map<String, Set> fldEquals = new HashMap<String, Set>();
		// Builds a filter of Product equal to this record's id, so only this product's currency
		// parts are loaded.
		ejbDoc.formFldSearchMap("Product", rec.getId(), fldEquals);
		for (Glossary part : ejbGloss.findAll(PRODUCT_CURRENCIES, PbSystemData.getServerDate(), fldEquals, null, true))
			product.getCurrencyParts().add(new SavingProductCurrencyPart(part, ref(part, "Currency")));
		return product;
	}

	/**
	 * Reads the glossary afresh on each call; analyzeProducts and findProducts do not share
	 * results.
	 */
	private List<SavingProduct> activeProducts() {
		List<SavingProduct> ret = new ArrayList<SavingProduct>();
		for (Glossary rec : ejbGloss.findAllActive(PRODUCTS, PbSystemData.getServerDate()))
			ret.add(product(rec));
		return ret;
	}

	@Override
	public SavingSearchParameters obtainDefaultParameters() {
		// The first local currency code that exists in Currencies wins; when none exists, the
		// search starts with no criteria.
		for (String code : PreloanConfig.LOCAL_CURRENCY_CODES)
			if (ejbGloss.findOrNull("Currencies", code) != null)
				return new SavingSearchParameters(code, null, null);
		return new SavingSearchParameters();
	}

	/**
	 * Null records are skipped, and duplicates are detected through WebGlossary equality.
	 */
	private static void addOnce(List<WebGlossary> list, Glossary rec) {
		if (rec != null && !list.contains(new WebGlossary(rec)))
			list.add(new WebGlossary(rec));
	}

	@Override
	public ProductsAnalyzeResult analyzeProducts() {
		ProductsAnalyzeResult ret = new ProductsAnalyzeResult();
		for (SavingProduct product : activeProducts()) {
			for (SavingProductCurrencyPart part : product.getCurrencyParts())
				addOnce(ret.getCurrencies(), part.getCurrency().getRec());
			addOnce(ret.getTerms(), product.getTerm());
			addOnce(ret.getInterestPeriods(), product.getInterestPeriod());
		}
		return ret;
	}

	/**
	 * A null code means no filter and matches anything; a given code never matches a null record,
	 * e.g. code given and product without a term gives false.
	 */
	private static boolean codeIs(Glossary rec, String code) {
		return code == null || rec != null && code.equals(rec.getCode());
	}

	@Override
	public List<SavingProduct> findProducts(SavingSearchParameters params) {
		List<SavingProduct> ret = new ArrayList<SavingProduct>();
		for (SavingProduct product : activeProducts()) {
			// With a currency in the search, the product must have a part in that currency.
			if (params.getCurrencyCode() != null && product.obtainCurrencyPart(params.getCurrencyCode()) == null)
				continue;
			if (codeIs(product.getTerm(), params.getTermCode()) && codeIs(product.getInterestPeriod(), params.getInterestPeriodCode()))
				ret.add(product);
		}
		return ret;
	}

	@Override
	public List<Program> findPrograms(SavingSearchParameters params) {
		List<Program> ret = new ArrayList<Program>();
		for (SavingProduct product : findProducts(params))
			if (product.getProgram() != null && !ret.contains(new Program(product.getProgram())))
				ret.add(new Program(product.getProgram()));
		// Programs are deduplicated above and ordered by visible name, programs without a name
		// last.
		ret.sort(Comparator.comparing(Program::getVisibleValue, Comparator.nullsLast(Comparator.naturalOrder())));
		return ret;
	}

	@Override
	public void sortProductsByRate(List<SavingProduct> products, String currencyCode) {
		// Highest rate first, products with no rate in the currency last: rates 5, none, 7 sort as
		// 7, 5, none.
		products.sort(Comparator.comparing((SavingProduct p) -> p.obtainRate(currencyCode),
				Comparator.nullsLast(Comparator.reverseOrder())));
	}

	@Override
	public SavingProduct findProduct(Long productId) {
		return product(ejbGloss.find(productId, PbSystemData.getServerDate()));
	}

	@Override
	public PbDocument initiateSaving(SavingCreationParameters params) {
		SavingProduct product = params.getProduct();
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("Product", product.getId());
		values.put("SaverId", params.getClient() == null ? null : params.getClient().getId());
		// With MinDays 90 the end date is the server date plus 90 days; no term or no MinDays
		// leaves DatEnd null.
		Integer minDays = product.getTerm() == null ? null : (Integer) product.getTerm().obtainAddFieldValue("MinDays");
		values.put("DatEnd", minDays == null ? null : PbUtils.addDay(PbSystemData.getServerDate(), minDays));
		// Capitalisation starts on only when the product makes it obligatory.
		values.put("Capitalisation", Boolean.TRUE.equals(product.obtainAddFieldValue("CapitalisationObligatory")));
		values.put("AutoAddInterest", false);
		return ejbDoc.initiate(SAVING, null, values);
	}

	@Override
	public List<PbDocument> initiateSavingCurrencies(SavingCreationParameters params) {
		SavingProduct product = params.getProduct();
		boolean multi = Boolean.TRUE.equals(product.obtainAddFieldValue("MultiCurrency"));
		List<PbDocument> ret = new ArrayList<PbDocument>();
		for (SavingProductCurrencyPart part : product.getCurrencyParts()) {
			// For a single-currency product only the part in the search currency is kept; with no
			// search currency every part is skipped and the list is empty.
			if (!multi && !part.getCurrency().getCode().equals(params.getSearchParameters().getCurrencyCode()))
				continue;
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("Currency", part.getCurrency().getRec().getId());
			values.put("Rate", part.getRate());
			// New parts default to cash and not external, which makes a termination pay them out
			// in cash.
			values.put("Cash", true);
			values.put("External", false);
			ret.add(ejbDoc.initiate(SAVING_CURRENCY, null, values));
		}
		return ret;
	}

	@Override
	public List<PbDocument> findSavingCurrencies(PbDocument saving) {
		// Parts in any state except DELETED are returned.
		return ejbDoc.find(SAVING_CURRENCY).where().parent().eq(saving.getId()).and().state().ne("DELETED").readAllFields()
				.getAll();
	}

	/**
	 * Sums Amt of the FINISHED children of the type; children without Amt add nothing.
	 */
	private BigDecimal sumOf(String typeCode, Long parentId) {
		BigDecimal sum = BigDecimal.ZERO;
		for (PbDocument op : ejbDoc.find(typeCode).where().parent().eq(parentId).and().state().eq("FINISHED")
				.readAllFields().getAll()) {
			BigDecimal amt = op.obtainFieldValue("Amt");
			if (amt != null)
				sum = sum.add(amt);
		}
		return sum;
	}

	@Override
	public Map<Long, FindSaldosSaldo> obtainSavingSaldos(List<PbDocument> savingCurrencies) {
		Map<Long, FindSaldosSaldo> ret = new LinkedHashMap<Long, FindSaldosSaldo>();
		if (getQueryAbsFakeMode()) {
			for (PbDocument cur : savingCurrencies) {
				// A part counts as terminated once its deposit has any FINISHED TerminateSaving; a
				// planned one does not zero the balance.
				boolean terminated = cur.getParentId() != null && !ejbDoc.find("TerminateSaving").where().parent()
						.eq(cur.getParentId()).and().state().eq("FINISHED").getAll().isEmpty();
				BigDecimal amt = cur.obtainFieldValue("Amt");
				// Example: Amt 1000, finished additions 200, finished withdrawals 150 give 1050; a
				// missing Amt counts as zero.
				BigDecimal saldo = terminated ? BigDecimal.ZERO
						: (amt == null ? BigDecimal.ZERO : amt).add(sumOf("AddToSaving", cur.getId()))
								.subtract(sumOf("WithdrawFromSaving", cur.getId()));
				ret.put(cur.getId(), new FindSaldosSaldo(cur.<String>obtainFieldValue("AccountId"), saldo, PbSystemData.getServerDate()));
			}
			return ret;
		}
		// Only parts with an account are sent, and all are sent in one request.
		List<String> accounts = new ArrayList<String>();
		for (PbDocument cur : savingCurrencies)
			if (cur.obtainFieldValue("AccountId") != null)
				accounts.add(cur.<String>obtainFieldValue("AccountId"));
		Map<String, FindSaldosSaldo> byAccount = ejbQueryAbs.findSaldos(accounts, PbSystemData.getServerDate());
		for (PbDocument cur : savingCurrencies)
			ret.put(cur.getId(), byAccount.get(cur.<String>obtainFieldValue("AccountId")));
		return ret;
	}

	@Override
	public BigDecimal obtainSaldo(FindSaldosSaldo saldo) {
		// A missing balance or a missing amount both read as zero, so callers can do arithmetic
		// without checks.
		return saldo == null || saldo.getSaldo() == null ? BigDecimal.ZERO : saldo.getSaldo();
	}

	@Override
	public Boolean autoAddInterestPossible(PbDocument saving) {
		SavingProduct product = findProduct((Long) saving.obtainFieldValue("Product"));
		// All three must hold: additions allowed, capitalisation allowed and capitalisation not
		// obligatory.
		return Boolean.TRUE.equals(product.obtainAddFieldValue("AddInPossible"))
				&& Boolean.TRUE.equals(product.obtainAddFieldValue("CapitalisationPossible"))
				&& !Boolean.TRUE.equals(product.obtainAddFieldValue("CapitalisationObligatory"));
	}

	@Override
	public Boolean getQueryAbsFakeMode() {
		return ejbAbs.getFakeMode();
	}

	@Override
	public String obtainSaveToForwardStateCode(String stateCode) {
		// Only CREATED moves on, to ACTIVE; any other state stays as it is.
		return "CREATED".equals(stateCode) ? "ACTIVE" : stateCode;
	}

	private List<PbDocument> planned(String typeCode, Long parentId) {
		return ejbDoc.find(typeCode).where().parent().eq(parentId).and().state().eq("PLAN").getAll();
	}

	/**
	 * Sums withdrawals already in PLAN, so several planned withdrawals together cannot exceed the
	 * balance.
	 */
	private BigDecimal plannedWithdrawals(Long savingCurrencyId) {
		BigDecimal sum = BigDecimal.ZERO;
		for (PbDocument op : ejbDoc.find("WithdrawFromSaving").where().parent().eq(savingCurrencyId).and().state().eq("PLAN")
				.readAllFields().getAll()) {
			BigDecimal amt = op.obtainFieldValue("Amt");
			if (amt != null)
				sum = sum.add(amt);
		}
		return sum;
	}

	@Override
	public Boolean canRenderReport(String reportCode, PbDocument saving) {
		// Looked up before the switch, whichever report is asked for.
		List<PbDocument> terminations = planned("TerminateSaving", saving.getId());
		switch (reportCode) {
		// A part's cash-in transaction can hang directly on the part (the opening cash-in) or on a
		// planned AddToSaving, so both levels are checked.
		case "OrdersPrihod":
			for (PbDocument cur : findSavingCurrencies(saving)) {
				if (!planned("FinTransAdd", cur.getId()).isEmpty())
					return true;
				for (PbDocument op : planned("AddToSaving", cur.getId()))
					if (!planned("FinTransAdd", op.getId()).isEmpty())
						return true;
			}
			return false;
		// Only cash withdrawals planned under a termination count; FinTransMove and partial
		// WithdrawFromSaving do not.
		case "OrdersRashod":
			for (PbDocument term : terminations)
				if (!planned("FinTransWithdraw", term.getId()).isEmpty())
					return true;
			return false;
		case "DepositDogClose":
			return !terminations.isEmpty();
		default:
			// An unknown report code is an error, not false.
			throw new BusinessLogicException("Неизвестная печатная форма вклада %s", reportCode);
		}
	}

	/** A financial transaction (PLAN) under the parent: money in (credit side) or out (debit side). */
	private void planFinTrans(String typeCode, Long parentId, boolean in, BigDecimal amount, Long currencyId, Long clientId) {
		Map<String, Object> values = new HashMap<String, Object>();
		// Money in fills the credit fields AmtC and CurrencyC, money out the debit fields AmtD and
		// CurrencyD.
		values.put(in ? "AmtC" : "AmtD", amount);
		values.put(in ? "CurrencyC" : "CurrencyD", currencyId);
		values.put("ClientId", clientId);
		// The transaction is saved only by this move to PLAN.
		ejbWorkFlow.moveState(ejbDoc.initiate(typeCode, parentId, values), "PLAN", null);
	}

	@Override
	public PbDocument planOperation(PbDocument saving, String operationType, Long savingCurrencyId, BigDecimal amount) {
		// No operation of any kind is planned on a deposit that is not ACTIVE.
		if (!"ACTIVE".equals(saving.getState().getCode()))
			throw new BusinessLogicException("Операции возможны только по действующему вкладу");
		Long clientId = saving.obtainFieldValue("SaverId");
		if ("TERMINATE".equals(operationType)) {
			// At most one termination may be in PLAN at a time.
			if (!planned("TerminateSaving", saving.getId()).isEmpty())
				throw new BusinessLogicException("Расторжение вклада уже запланировано");
			PbDocument term = ejbWorkFlow.moveState(ejbDoc.initiate("TerminateSaving", saving.getId(), new HashMap<String, Object>()),
					"PLAN", null);
			List<PbDocument> currencies = findSavingCurrencies(saving);
			// Balances are read after the termination is saved; in fake mode that does not zero
			// them, because only FINISHED terminations do.
			Map<Long, FindSaldosSaldo> saldos = obtainSavingSaldos(currencies);
			for (PbDocument cur : currencies) {
				// a part held on the client's account in the bank is moved there, the rest paid out in cash
				boolean toAccount = !Boolean.TRUE.equals(cur.obtainFieldValue("Cash"))
						&& !Boolean.TRUE.equals(cur.obtainFieldValue("External")) && cur.obtainFieldValue("AccountId") != null;
				// Every part gets one debit transaction for its whole balance, zero when there is
				// none, under the termination.
				planFinTrans(toAccount ? "FinTransMove" : "FinTransWithdraw", term.getId(), false,
						obtainSaldo(saldos.get(cur.getId())), cur.<Long>obtainFieldValue("Currency"), clientId);
			}
			return term;
		}
		// Checked before the operation type, so an unknown type with a bad amount reports the
		// amount.
		if (amount == null || amount.signum() <= 0)
			throw new BusinessLogicException("Сумма операции должна быть больше нуля");
		PbDocument cur = ejbDoc.find(savingCurrencyId);
		// The part must be a child of this deposit.
		if (!saving.getId().equals(cur.getParentId()))
			throw new BusinessLogicException("Валюта не относится к вкладу");
		SavingProduct product = findProduct((Long) saving.obtainFieldValue("Product"));
		boolean add = "ADD".equals(operationType);
		if (!add && !"WITHDRAW".equals(operationType))
			throw new BusinessLogicException("Неизвестная операция %s", operationType);
		if (!Boolean.TRUE.equals(product.obtainAddFieldValue(add ? "AddInPossible" : "WithdrawPossible")))
			throw new BusinessLogicException(add ? "Продукт не допускает пополнения" : "Продукт не допускает частичного снятия");
		// Example: balance 1000 and 300 already planned leave 700; a withdrawal of 700 passes, 701
		// is rejected.
		if (!add && amount.compareTo(obtainSaldo(obtainSavingSaldos(Collections.singletonList(cur)).get(cur.getId()))
				.subtract(plannedWithdrawals(cur.getId()))) > 0)
			throw new BusinessLogicException("Сумма снятия больше остатка вклада");
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("Amt", amount);
		// The operation hangs under the part and its transaction under the operation.
		PbDocument op = ejbWorkFlow.moveState(ejbDoc.initiate(add ? "AddToSaving" : "WithdrawFromSaving", cur.getId(), values),
				"PLAN", null);
		planFinTrans(add ? "FinTransAdd" : "FinTransWithdraw", op.getId(), add, amount, cur.<Long>obtainFieldValue("Currency"),
				clientId);
		return op;
	}

	/** Puts the document's id and its key (the field, when the document has it) into the parameters. */
	private void putDoc(Map<String, Object> params, String name, Long id, String keyField) {
		// A null id adds nothing, neither the id nor the key.
		if (id == null)
			return;
		params.put(name, id);
		PbDocument doc = ejbDoc.find(id);
		// The key goes in only when the field exists, is fetched and is set; its name drops "Id":
		// loanId with NOMDOG gives loanNOMDOG, clientId with IdABS gives clientIdABS.
		if (keyField != null && doc.isValidFieldCode(keyField) && doc.isFieldFetched(keyField) && doc.obtainFieldValue(keyField) != null)
			params.put(name.replace("Id", "") + keyField, doc.obtainFieldValue(keyField).toString());
	}

	@Override
	public Map<String, Object> executeAbsQuery(String code, Long loanId, Long loanPoruchConnId, Long appId, Long savingId, Long accId,
			Long clientId, java.util.Date date, java.math.BigDecimal sum) {
		// An empty request code is rejected before any document is read.
		if (ru.welvatec.PbUtils.isStringEmpty(code))
			throw new ru.welvatec.exception.BusinessLogicException("Не указан код запроса");
		// Insertion order keeps the parameters in the order they are added below.
		Map<String, Object> params = new java.util.LinkedHashMap<>();
		putDoc(params, "loanId", loanId, "NOMDOG");
		putDoc(params, "loanPoruchConnId", loanPoruchConnId, null);
		putDoc(params, "appId", appId, "IdABS");
		putDoc(params, "savingId", savingId, "IdABS");
		putDoc(params, "accId", accId, "Account");
		putDoc(params, "clientId", clientId, "IdABS");
		// The date is always sent, even null; the sum only when given.
		params.put("date", date);
		if (sum != null)
			params.put("sum", sum);
		return ejbQueryAbs.executeRequest(code, params);
	}
}
