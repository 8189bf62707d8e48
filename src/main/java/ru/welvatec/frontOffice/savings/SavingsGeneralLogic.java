package ru.welvatec.frontOffice.savings;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.abs.xml.findSaldos.FindSaldosSaldo;
import ru.welvatec.frontOffice.savings.temporalEntity.ProductsAnalyzeResult;
import ru.welvatec.frontOffice.savings.temporalEntity.Program;
import ru.welvatec.frontOffice.savings.temporalEntity.SavingProduct;
import ru.welvatec.web.frontOffice.savings.temporalEntity.SavingCreationParameters;
import ru.welvatec.web.frontOffice.savings.temporalEntity.SavingSearchParameters;

/**
 * Deposits. The products are the records of glossary SavingsProduct (Program of SavingsProgram, Term
 * of SavingsTerm with MinDays and MaxDays, InterestPeriod of InterestPeriods, MultiCurrency,
 * CapitalisationPossible, CapitalisationObligatory, AddInPossible, WithdrawPossible) with their terms
 * in each currency, the records of SavingsProductCurrency (Product, Currency of Currencies, Rate,
 * SumMin, SumMax). A deposit is a Saving document (Product, SaverId, DatEnd, Capitalisation,
 * AutoAddInterest) with a SavingCurrency child a currency (Currency, Rate, Amt, Cash, External,
 * AccountId); its operations are AddToSaving and WithdrawFromSaving children of a currency part and
 * TerminateSaving children of the deposit, each carried out by its financial transactions.
 */
@Local
public interface SavingsGeneralLogic {

	/** The search a new search starts with: the local currency. */
	SavingSearchParameters obtainDefaultParameters();

	/** The currencies, terms and interest periods of the active products. */
	ProductsAnalyzeResult analyzeProducts();

	/** The active products matching the search. */
	List<SavingProduct> findProducts(SavingSearchParameters params);

	/** The programs of the active products matching the search. */
	List<Program> findPrograms(SavingSearchParameters params);

	/** Sorts the products by their rate in the currency, the highest first (those without it last). */
	void sortProductsByRate(List<SavingProduct> products, String currencyCode);

	/** The product of the record id. */
	SavingProduct findProduct(Long productId);

	/** A new (unsaved) deposit of the product for the client, ending after the term's least days. */
	PbDocument initiateSaving(SavingCreationParameters params);

	/**
	 * The new (unsaved) currency parts of the deposit: each currency of a multi-currency product,
	 * else the currency of the search.
	 */
	List<PbDocument> initiateSavingCurrencies(SavingCreationParameters params);

	/** The currency parts of the deposit. */
	List<PbDocument> findSavingCurrencies(PbDocument saving);

	/**
	 * The balances of the currency parts, by their id: from the core banking system by their accounts,
	 * or, when the program works without it, counted from their amounts and carried out operations.
	 */
	Map<Long, FindSaldosSaldo> obtainSavingSaldos(List<PbDocument> savingCurrencies);

	/** The amount of the balance; zero when there is none. */
	BigDecimal obtainSaldo(FindSaldosSaldo saldo);

	/** True when the product lets the deposit add its interest by itself. */
	Boolean autoAddInterestPossible(PbDocument saving);

	/** True when the program works without the core banking system. */
	Boolean getQueryAbsFakeMode();

	/** The state a deposit in the state moves to on "forward". */
	String obtainSaveToForwardStateCode(String stateCode);

	/**
	 * True when the deposit needs the paper: OrdersPrihod (cash paid in), OrdersRashod (cash paid out
	 * on its termination), DepositDogClose (it is being terminated).
	 */
	Boolean canRenderReport(String reportCode, PbDocument saving);

	/**
	 * Plans an operation of the deposit: ADD and WITHDRAW of the amount in the currency part, TERMINATE
	 * of the whole deposit; each with its financial transactions, carried out by the cashier (a terminated
	 * part held on its account in the bank, not in cash, is moved there: FinTransMove, an internal movement).
	 */
	PbDocument planOperation(PbDocument saving, String operationType, Long savingCurrencyId, BigDecimal amount);

	/**
	 * Sends the core banking system the request of the code (echo, getNecessaryAmounts, createLoan,
	 * makeBankLoanPayment...) for the documents given (null when not needed): each id is sent with the
	 * document's key in the core banking system (a loan's NOMDOG, a client's and an application's
	 * IdABS, an account's Account), with the date and the sum. Returns the answer.
	 */
	java.util.Map<String, Object> executeAbsQuery(String code, Long loanId, Long loanPoruchConnId, Long appId, Long savingId,
			Long accId, Long clientId, java.util.Date date, java.math.BigDecimal sum);
}
