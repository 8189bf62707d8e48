/*
 * Answers the loan-application questions of the system. It covers product limits and rates read
 * from glossary add fields, the loan calculation over a LoanSchedule, and the clients tied to an
 * application through connector documents. It also handles pledges, saving and numbering, the
 * route of states, checks before a move, roles and rights, checks of legal entities' reports, and
 * committee memberships. Product reads resolve a code through obtainProductrecord and then read
 * add fields of the record found for the date. Client lookups start from connectors(), the
 * application's live client connectors. Saving an application saves its client first, then the
 * application, then on creation attaches the client as borrower, so both ids exist when the
 * connector is made.
 */
package ru.welvatec.preloan.schema1;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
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
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.TemporalEntity.CoApplicant;
import ru.welvatec.preloan.TemporalEntity.DebtorCalcData04;
import ru.welvatec.preloan.TemporalEntity.PreLoanAbstractCalcEnteredData;
import ru.welvatec.preloan.calc.LoanSchedule;
import ru.welvatec.preloan.schema1.TemporalEntity.PreLoanCalcEnteredData;
import ru.welvatec.preloan.schema1.TemporalEntity.PreLoanCalcResults;
import ru.welvatec.preloan.schema4.TemporalEntity.PrcStavExtendedData;
import ru.welvatec.preloan.schema4.TemporalEntity.PreLoanCalcEnteredData04;
import ru.welvatec.preloan.schema4.TemporalEntity.PrcStavModifierDef;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.entity.GlossAddFields;
import ru.welvatec.exception.ValueInFutureExistException;

/**
 * The logic of loan applications over their documents. A product is a record of the products'
 * glossary (LOANPROD by default, LOANPRODBBR for the data of the schema-04 calculator) whose add fields hold its limits (MINSUM, MAXSUM, MINTERM, MAXTERM,
 * MINPRCSTAV, MAXPRCSTAV), its rate (PRCSTAV, PRCSTAVTYPE, PRCSTAVVARIABLE), its term type
 * (TERMTYPE, record of LoanTermType), its currency (CURRENCY), the ages of its clients (MINAGE,
 * MAXAGE), its insurance rate (INSSTAV) and the highest debt burden it allows (MAXPDN, percent). A
 * client takes part in an application through a connector, a child of the application that refers
 * to the client (IdClient) with the client's status in it (Status, record of ZAYAVSTAT: 0Zaem the
 * borrower, 1Sozaem a co-borrower, 2Poruchitel a guarantor).
 */
@Stateless(name = "preloanGeneralLogic")
public class preloanGeneralLogicBean implements preloanGeneralLogic {

	/**
	 * Used when no products' glossary is given and for any calculator data that is not schema-04
	 * data (see productGlossOf).
	 */
	static final String DEFAULT_PRODUCT_GLOSS = "LOANPROD";
	/** The products' glossary of schema 04 (its calculator's data). */
	static final String SCHEMA04_PRODUCT_GLOSS = "LOANPRODBBR";
	/**
	 * Statuses are looked up here by code when a client is attached, and checkParamForValidate
	 * reads a status record's add fields from it.
	 */
	static final String STATUS_GLOSS = "ZAYAVSTAT";
	static final String STATUS_BORROWER = "0Zaem";
	static final String STATUS_GUARANTOR = "2Poruchitel";
	static final String CONNECTOR_CLIENT = "IdClient";
	static final String CONNECTOR_STATUS = "Status";
	/**
	 * The debt burden used when a product has no MAXPDN: with a net income of 40000 it allows a
	 * monthly payment of 20000.00.
	 */
	static final BigDecimal DEFAULT_MAX_PDN = new BigDecimal(50);

	/** The application's route: the state that follows each state when the application goes on. */
	static final Map<String, String[]> NEXT = new LinkedHashMap<>();
	static {
		// Each value lists candidates in order of preference, and firstExisting takes the first
		// one the application's type defines; a state absent from the map (FINISHED, REJINFORMED)
		// has no next state, because NEXT.get returns null and firstExisting then returns null.
		NEXT.put("CREATED", new String[] { "SUBMITTED1", "SUBMITTED" });
		NEXT.put("CORRECT", new String[] { "SUBMITTED1", "SUBMITTED" });
		NEXT.put("SUBMITTED1", new String[] { "APPROVED1" });
		NEXT.put("APPROVED1", new String[] { "WAIT" });
		NEXT.put("WAIT", new String[] { "SUBMITTED2" });
		NEXT.put("SUBMITTED2", new String[] { "APPROVED2" });
		NEXT.put("APPROVED2", new String[] { "SIGNED" });
		NEXT.put("SIGNED", new String[] { "FINISHED" });
		// From SUBMITTED the application goes to UNDERWRIGHT if its type has that state, else to
		// UNDERWRIGHT1, else straight to ELC.
		NEXT.put("SUBMITTED", new String[] { "UNDERWRIGHT", "UNDERWRIGHT1", "ELC" });
		NEXT.put("UNDERWRIGHT", new String[] { "ELC" });
		NEXT.put("UNDERWRIGHT1", new String[] { "ELCPRELIMINARY", "ELC" });
		NEXT.put("UNDERWRIGHT2", new String[] { "ELC" });
		NEXT.put("UNDERWRIGHTPDN", new String[] { "ELC" });
		NEXT.put("ELCPRELIMINARY", new String[] { "ELCDONEPRELIMINARY" });
		NEXT.put("ELCDONEPRELIMINARY", new String[] { "APPROVEDPRELIMINARY" });
		NEXT.put("APPROVEDPRELIMINARY", new String[] { "UNDERWRIGHT2" });
		NEXT.put("ELC", new String[] { "ELCDONE" });
		NEXT.put("HEADS", new String[] { "ELCDONE" });
		NEXT.put("ELCDONE", new String[] { "APPROVED" });
		// INFORMED is preferred; a type without it goes to SIGNED, and one with neither goes to
		// FINISHED.
		NEXT.put("APPROVED", new String[] { "INFORMED", "SIGNED", "FINISHED" });
		NEXT.put("INFORMED", new String[] { "FINISHED" });
		NEXT.put("INFORMEDCARDWAIT", new String[] { "FINISHED" });
		NEXT.put("REJECTED", new String[] { "REJINFORMED" });
		NEXT.put("REJECTED1", new String[] { "REJINFORMED" });
		NEXT.put("REJECTED2", new String[] { "REJINFORMED" });
		NEXT.put("REJECTEDSB", new String[] { "REJINFORMED" });
		NEXT.put("REJECTEDAUTO", new String[] { "REJINFORMED" });
	}
	/** The states an application is decided in by the committee: the step out of them is made by its decision. */
	static final Set<String> DECIDED_BY_ELC = new HashSet<>(Arrays.asList("ELCDONE", "ELCDONEPRELIMINARY"));
	/** The states from which an application can be returned for correction. */
	static final Set<String> RETURNABLE = new HashSet<>(Arrays.asList("SUBMITTED", "SUBMITTED1", "SUBMITTED2",
			"UNDERWRIGHT", "UNDERWRIGHT1", "UNDERWRIGHT2", "UNDERWRIGHTPDN", "ELC", "ELCPRELIMINARY", "HEADS", "ELCDONE",
			"ELCDONEPRELIMINARY", "APPROVED", "APPROVED1", "APPROVED2", "APPROVEDPRELIMINARY", "WAIT"));

	/**
	 * Finds, creates and reads fields of documents; most queries here exclude the DELETED state
	 * explicitly.
	 */
	@EJB
	private PbDocumentController ejbDoc;

	/**
	 * Document types, their fields and states; several methods first ask findOrNull for a type so
	 * that a configuration without that type gives an empty result instead of a query on an
	 * unknown type.
	 */
	@EJB
	private PbDocumentTypeController ejbDocType;

	@EJB
	private GlossaryController ejbGloss;

	/**
	 * Moves documents between states; moving a document into its own current state is how existing
	 * documents are saved here.
	 */
	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;

	/**
	 * Gives the current user's code and id, their roles, the admin flag and the head filial.
	 */
	@EJB
	private PbMainSingleton ejbMainSingleton;

	/**
	 * Client-side logic: client roles, searches by INN, age, terrorism and death checks.
	 */
	@EJB
	private ClientsGeneralLogic ejbClients;

	// ---------------------------------------------------------------- products

	@Override
	public Glossary obtainProductrecord(String productGlossCode, String productCode, Date dat) {
		// A null product code returns null without touching the glossary.
		if (productCode == null)
			return null;
		// The record is first found by code, then read again by id with the date, so the add
		// fields returned are those the glossary gives for that date rather than for the code
		// lookup.
		Glossary g = ejbGloss.findOrNull(productGlossCode == null ? DEFAULT_PRODUCT_GLOSS : productGlossCode, productCode);
		return g == null ? null : ejbGloss.find(g.getId(), dat);
	}

	/**
	 * Null when the product is unknown, so every obtainMinimum/obtainMaximum method returns null
	 * for a missing product instead of failing.
	 */
	private Object productValue(String productGlossCode, String productCode, Date dat, String fieldCode) {
		Glossary product = obtainProductrecord(productGlossCode, productCode, dat);
		return product == null ? null : product.obtainAddFieldValue(fieldCode);
	}

	/**
	 * A BigDecimal is returned as is; another Number goes through its text, so a Double 0.1
	 * becomes 0.1 and not its binary expansion; any other object is read as text with a comma as
	 * decimal separator, so " 12,5 " becomes 12.5, and text that is no number throws
	 * NumberFormatException.
	 */
	static BigDecimal toDecimal(Object v) {
		if (v == null)
			return null;
		if (v instanceof BigDecimal)
			return (BigDecimal) v;
		if (v instanceof Number)
			return new BigDecimal(v.toString());
		return new BigDecimal(v.toString().trim().replace(',', '.'));
	}

	static Integer toInteger(Object v) {
		BigDecimal d = toDecimal(v);
		// intValue drops the fraction: a stored 12.9 becomes 12.
		return d == null ? null : d.intValue();
	}

	static Long toLong(Object v) {
		BigDecimal d = toDecimal(v);
		// longValue drops the fraction the same way; glossary ids stored as numbers pass through
		// unchanged.
		return d == null ? null : d.longValue();
	}

	@Override
	public BigDecimal obtainMinimumSum(String productGlossCode, String productCode, Date dat) {
		return toDecimal(productValue(productGlossCode, productCode, dat, "MINSUM"));
	}

	@Override
	public BigDecimal obtainMaximumSum(String productGlossCode, String productCode, Date dat) {
		return toDecimal(productValue(productGlossCode, productCode, dat, "MAXSUM"));
	}

	@Override
	public Integer obtainMinimumTerm(String productGlossCode, String productCode, Date dat) {
		return toInteger(productValue(productGlossCode, productCode, dat, "MINTERM"));
	}

	@Override
	public Integer obtainMaximumTerm(String productGlossCode, String productCode, Date dat) {
		return toInteger(productValue(productGlossCode, productCode, dat, "MAXTERM"));
	}

	@Override
	public BigDecimal obtainMinimumPrcStav(String productGlossCode, String productCode, Date dat) {
		return toDecimal(productValue(productGlossCode, productCode, dat, "MINPRCSTAV"));
	}

	@Override
	public BigDecimal obtainMaximumPrcStav(String productGlossCode, String productCode, Date dat) {
		return toDecimal(productValue(productGlossCode, productCode, dat, "MAXPRCSTAV"));
	}

	@Override
	public Boolean obtainPrcStavIsVariable(String productGlossCode, String productCode, Date dat) {
		// True only when the stored value is Boolean.TRUE; a missing value, and any value of
		// another type, gives false.
		return Boolean.TRUE.equals(productValue(productGlossCode, productCode, dat, "PRCSTAVVARIABLE"));
	}

	@Override
	public Long obtainDefaultCurrency(String productGlossCode, String productCode, Date dat) {
		// The product's own CURRENCY wins; otherwise the first code of LOCAL_CURRENCY_CODES that
		// exists in the Currencies glossary is used, and null only when none exists.
		Long id = toLong(productValue(productGlossCode, productCode, dat, "CURRENCY"));
		if (id != null)
			return id;
		for (String code : PreloanConfig.LOCAL_CURRENCY_CODES) {
			Glossary g = ejbGloss.findOrNull("Currencies", code);
			if (g != null)
				return g.getId();
		}
		return null;
	}

	@Override
	public List<Long> obtainAvailableCurrencyList(Long idProduct, Date dat) {
		// Unlike obtainProductrecord this reads by id, so idProduct must name an existing record.
		Glossary product = ejbGloss.find(idProduct, dat);
		List<Long> ret = new ArrayList<>();
		Object list = product.obtainAddFieldValue("CURRENCIES");
		if (list != null) {
			// The list is split on runs of commas, semicolons and spaces: "RUB, USD" gives RUB and
			// USD; an empty first token from a leading separator and codes unknown to Currencies
			// are skipped.
			for (String code : list.toString().split("[,; ]+")) {
				Glossary g = code.isEmpty() ? null : ejbGloss.findOrNull("Currencies", code);
				if (g != null)
					ret.add(g.getId());
			}
		}
		// When no listed code resolves, the product's single CURRENCY is the only entry; with that
		// missing too the list is empty.
		if (ret.isEmpty()) {
			Long def = toLong(product.obtainAddFieldValue("CURRENCY"));
			if (def != null)
				ret.add(def);
		}
		return ret;
	}

	@Override
	public Object obtainProductLimitProperty(String limitCode, Long idProduct, Long idFilial, Long idCurrency,
			Long idProperty, BigDecimal sumZalog, Integer term, Integer nmbPoruch, Date dat) {
		// No product gives null; otherwise the record is read by id for the date and its add field
		// named by limitCode is taken as the limit.
		if (idProduct == null)
			return null;
		Glossary product = ejbGloss.find(idProduct, dat);
		Object v = product.obtainAddFieldValue(limitCode);
		// Codes ending in TERM (MINTERM, MAXTERM) are returned as Integer, every other limit as
		// BigDecimal.
		boolean isTerm = limitCode.endsWith("TERM");
		if ("MAXSUM".equals(limitCode) && sumZalog != null && product.obtainAddFieldValue("MAXZALOGPERCENT") != null) {
			// a pledged loan is no larger than its share of the pledge
			BigDecimal byZalog = sumZalog.multiply(toDecimal(product.obtainAddFieldValue("MAXZALOGPERCENT")))
					.divide(new BigDecimal(100), 2, RoundingMode.DOWN);
			// Example: a pledge of 1000000 with MAXZALOGPERCENT 70 allows 700000.00 (rounded
			// down); with MAXSUM 500000 the result is 500000, and without MAXSUM it is 700000.00.
			BigDecimal max = toDecimal(v);
			return max == null ? byZalog : max.min(byZalog);
		}
		return isTerm ? toInteger(v) : toDecimal(v);
	}

	@Override
	public Object obtainProductLimitProperty(String limitCode, Long idProduct, Long idFilial, Long idProperty,
			BigDecimal sumZalog, Date dat) {
		// The shorter form passes null for currency, term and the number of guarantors.
		return obtainProductLimitProperty(limitCode, idProduct, idFilial, null, idProperty, sumZalog, null, null, dat);
	}

	private String productGlossOf(PreLoanAbstractCalcEnteredData data) {
		// The glossary is chosen by the runtime class of the data, so schema-04 data always reads
		// LOANPRODBBR.
		return data instanceof PreLoanCalcEnteredData04 ? SCHEMA04_PRODUCT_GLOSS : DEFAULT_PRODUCT_GLOSS;
	}

	@Override
	public List<Glossary> findAvailable(PreLoanAbstractCalcEnteredData data) {
		List<Glossary> ret = new ArrayList<>();
		// Data without a date is matched against the products active on the server date.
		Date dat = data.getDat() == null ? PbSystemData.getServerDate() : data.getDat();
		for (Glossary product : ejbGloss.findAllActive(productGlossOf(data), dat)) {
			// the product's program (PROGRAM: a record of the programs' glossary) is the one asked for
			Long program = toLong(product.obtainAddFieldValue("PROGRAM"));
			// The program filter applies only when both the requested program and the product's
			// PROGRAM are set; a product without a program matches any request, and the comparison
			// is with the code of the program record.
			if (data.getLoanProgram() != null && program != null
					&& !data.getLoanProgram().equals(ejbGloss.find(program, dat).getCode()))
				continue;
			// A missing bound leaves that side open: with MINSUM 10000 and no MAXSUM, any sum from
			// 10000 up passes.
			BigDecimal min = toDecimal(product.obtainAddFieldValue("MINSUM"));
			BigDecimal max = toDecimal(product.obtainAddFieldValue("MAXSUM"));
			Integer minTerm = toInteger(product.obtainAddFieldValue("MINTERM"));
			Integer maxTerm = toInteger(product.obtainAddFieldValue("MAXTERM"));
			BigDecimal sum = data.getSumLoan();
			Integer term = data.getTermLoan();
			// a sum or a term of zero (the calculator's before the product) is not asked yet
			if (sum != null && sum.signum() > 0 && (min != null && sum.compareTo(min) < 0 || max != null && sum.compareTo(max) > 0))
				continue;
			// Same rule for the term: with MINTERM 12 and MAXTERM 60, a term of 36 passes and 6
			// excludes the product, while 0 or null keeps it.
			if (term != null && term > 0 && (minTerm != null && term < minTerm || maxTerm != null && term > maxTerm))
				continue;
			ret.add(product);
		}
		return ret;
	}

	@Override
	public Glossary obtainLoanTermType(PreLoanAbstractCalcEnteredData data) {
		// The product's TERMTYPE record is used; a product without it, or an unknown product,
		// falls back to the LoanTermType record MONTH.
		Long id = toLong(productValue(productGlossOf(data), data.getLoanProduct(), data.getDat(), "TERMTYPE"));
		return id != null ? ejbGloss.find(id, data.getDat()) : ejbGloss.findOrNull("LoanTermType", "MONTH");
	}

	@Override
	public Glossary obtainLoanTermType(PbDocument application) {
		// Reads the product chosen in the application's LoanProduct field and falls back to MONTH
		// the same way.
		Glossary product = application.obtainGlossary("LoanProduct");
		Long id = product == null ? null : toLong(product.obtainAddFieldValue("TERMTYPE"));
		return id != null ? ejbGloss.find(id, application.getDat()) : ejbGloss.findOrNull("LoanTermType", "MONTH");
	}

	@Override
	public BigDecimal obtainPrcStav(PreLoanAbstractCalcEnteredData data) {
		// Returns only the base rate of the extended result; modifiers added there are not applied
		// by this method.
		return obtainPrcStav(data, false).getPrcStav();
	}

	@Override
	public PrcStavExtendedData obtainPrcStav(PreLoanAbstractCalcEnteredData data, boolean extended) {
		// The base rate is the product's PRCSTAV; the discount and the minimum-rate correction are
		// added as named modifiers on the result, which the caller combines.
		PrcStavExtendedData ret = new PrcStavExtendedData();
		BigDecimal rate = toDecimal(productValue(productGlossOf(data), data.getLoanProduct(), data.getDat(), "PRCSTAV"));
		ret.setPrcStav(rate);
		// Only schema-1 data carries a discount; it is negated so it lowers the rate: a discount
		// of 1.5 is recorded as -1.5.
		if (rate != null && data instanceof PreLoanCalcEnteredData && ((PreLoanCalcEnteredData) data).getDiscount() != null)
			ret.addPrcStavModifier("DISCOUNT", new PrcStavModifierDef("Скидка",
					((PreLoanCalcEnteredData) data).getDiscount().negate()));
		BigDecimal min = toDecimal(productValue(productGlossOf(data), data.getLoanProduct(), data.getDat(), "MINPRCSTAV"));
		// The comparison reads ret.getPrcStav() after the discount modifier is added. Example: a
		// rate of 10 with MINPRCSTAV 12 adds a modifier of +2 under the product's minimum rate.
		if (rate != null && min != null && ret.getPrcStav().compareTo(min) < 0)
			ret.addPrcStavModifier("MINPRCSTAV", new PrcStavModifierDef("Минимальная ставка продукта", min.subtract(ret.getPrcStav())));
		return ret;
	}

	@Override
	public Glossary obtainPrcStavType(PreLoanAbstractCalcEnteredData data) {
		Long id = toLong(productValue(productGlossOf(data), data.getLoanProduct(), data.getDat(), "PRCSTAVTYPE"));
		return id == null ? null : ejbGloss.find(id, data.getDat());
	}

	/**
	 * The status record is read at the server date, not at the application's date.
	 */
	private Integer statusAge(Long idStatus, String field) {
		if (idStatus == null)
			return null;
		return toInteger(ejbGloss.find(idStatus, PbSystemData.getServerDate()).obtainAddFieldValue(field));
	}

	@Override
	public Integer obtainClientMinimumAge(Long idStatus) {
		Integer age = statusAge(idStatus, "MINAGE");
		// 18 is used when no status is given or it has no MINAGE.
		return age == null ? 18 : age;
	}

	@Override
	public Integer obtainClientMaximumAge(Long idStatus) {
		Integer age = statusAge(idStatus, "MAXAGE");
		// 75 is used when no status is given or it has no MAXAGE.
		return age == null ? 75 : age;
	}

	@Override
	public Integer obtainClientMinimumAge(Long idProduct, Long idStatus, Boolean isJudical, Date dat) {
		// The product's MINAGE wins, then the status's; unlike the one-argument form there is no
		// default, so the result can be null.
		Integer age = idProduct == null ? null : toInteger(ejbGloss.find(idProduct, dat).obtainAddFieldValue("MINAGE"));
		return age != null ? age : statusAge(idStatus, "MINAGE");
	}

	@Override
	public Integer obtainClientMaximumAge(Long idProduct, Long idStatus, Boolean isJudical, Date dat) {
		// The product's MAXAGE wins, then the status's, with no default, so null is possible.
		Integer age = idProduct == null ? null : toInteger(ejbGloss.find(idProduct, dat).obtainAddFieldValue("MAXAGE"));
		return age != null ? age : statusAge(idStatus, "MAXAGE");
	}

	// ---------------------------------------------------------------- calculation

	private int months(PreLoanAbstractCalcEnteredData data) {
		// A missing term throws before any calculation. A term in days is rounded up to months: 45
		// days gives (45+29)/30 = 2, 30 gives 1, 31 gives 2, and 0 still gives 1.
		if (data.getTermLoan() == null)
			throw new WrongParametersException("Не задан срок кредита");
		// a term in days is paid off in whole months
		return "DAY".equals(data.getTermLoanType()) ? Math.max(1, (data.getTermLoan() + 29) / 30) : data.getTermLoan();
	}

	private BigDecimal maxPdn(PreLoanAbstractCalcEnteredData data) {
		// The product's MAXPDN in percent, else the 50 percent default.
		BigDecimal v = toDecimal(productValue(productGlossOf(data), data.getLoanProduct(), data.getDat(), "MAXPDN"));
		return v == null ? DEFAULT_MAX_PDN : v;
	}

	@Override
	public PreLoanCalcResults calcLoanParameters(PreLoanAbstractCalcEnteredData data, BigDecimal prcStav) {
		// The checks run in order: sum first, then rate, then term (in months()), so a caller sees
		// the first missing parameter only.
		if (data.getSumLoan() == null)
			throw new WrongParametersException("Не задана сумма кредита");
		// A rate not passed in is the product's base PRCSTAV, without the discount or minimum-rate
		// modifiers.
		if (prcStav == null)
			prcStav = obtainPrcStav(data);
		if (prcStav == null)
			throw new WrongParametersException("Не задана процентная ставка");
		int months = months(data);
		PreLoanCalcResults ret = new PreLoanCalcResults();
		// Insurance applies only to schema-1 data whose insurance type is set and not NOINS, and
		// only when the product has INSSTAV.
		BigDecimal insStav = toDecimal(productValue(productGlossOf(data), data.getLoanProduct(), data.getDat(), "INSSTAV"));
		boolean insured = data instanceof PreLoanCalcEnteredData && ((PreLoanCalcEnteredData) data).getInsuranceType() != null
				&& !"NOINS".equals(((PreLoanCalcEnteredData) data).getInsuranceType());
		BigDecimal premium = BigDecimal.ZERO;
		BigDecimal sum = data.getSumLoan();
		if (insured && insStav != null) {
			// Example: a sum of 100000 with INSSTAV 1.2 gives a premium of 1200.00; when the
			// premium is included in the loan the schedule is built on 101200.
			premium = sum.multiply(insStav).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
			if (Boolean.TRUE.equals(((PreLoanCalcEnteredData) data).getInsuranceIncludedInLoan()))
				sum = sum.add(premium);
		}
		// An explicit payment type code wins; otherwise the code of the payment type record is
		// read, and with neither the schedule is an annuity.
		String paymentType = data.getPaymentTypeCode() != null ? data.getPaymentTypeCode()
				: data.getPaymentType() == null ? null : ejbGloss.find(data.getPaymentType(), data.getDat()).getCode();
		// Percentage means interest-only and Differentiated means differentiated payments; any
		// other code leaves both false, an annuity, and only then is sumAnnuitet filled.
		boolean interestOnly = "Percentage".equals(paymentType), differentiated = "Differentiated".equals(paymentType);
		LoanSchedule schedule = LoanSchedule.build(sum, prcStav, months, data.getDat(), interestOnly, differentiated);
		ret.setInsStav(insured ? insStav : null);
		ret.setInsPremia(insured ? premium : null);
		ret.setSumAnnuitet(interestOnly || differentiated ? null : LoanSchedule.annuityPayment(sum, prcStav, months));
		ret.setMaxPayment(schedule.getMaxPayment());
		// The interest part of the first payment is taken as the largest interest payment; this
		// needs the schedule to hold at least one payment.
		ret.setMaxPaymentPrc(schedule.getPayments().get(0).getInterest());
		ret.setMinPayment(schedule.getMinPayment());
		ret.setTotalPayment(schedule.getTotalPayment());
		ret.setTotalSumPrc(schedule.getTotalInterest());
		// A premium paid apart from the loan is passed into the effective rate; an included
		// premium is already in the sum the schedule was built on.
		boolean premiumPaidApart = insured && !Boolean.TRUE.equals(((PreLoanCalcEnteredData) data).getInsuranceIncludedInLoan());
		ret.setEffStav(schedule.effectiveRate(premiumPaidApart ? premium : null));
		// Example: a maximum payment of 8000 on a net income of 40000 is a burden of 20.00
		// percent; with the default limit of 50 the allowed payment is 20000.00, and the largest
		// loan is the one that payment repays at this rate and term. No income or a non-positive
		// one leaves the burden and the largest loan unset.
		BigDecimal income = data.obtainNetIncome();
		if (income != null && income.signum() > 0) {
			ret.setPdn(schedule.getMaxPayment().multiply(new BigDecimal(100)).divide(income, 2, RoundingMode.HALF_UP));
			BigDecimal allowedPayment = income.multiply(maxPdn(data)).divide(new BigDecimal(100), 2, RoundingMode.DOWN);
			ret.setMaxLoan(LoanSchedule.maxLoanForPayment(allowedPayment, prcStav, months));
		}
		ret.setIspolnen(schedule.getPayments());
		return ret;
	}

	@Override
	public BigDecimal obtainInterestSumForYear(BigDecimal sum, Long termMonths, BigDecimal prcStav) {
		if (sum == null || prcStav == null)
			return null;
		// At most 12 months are counted, and 12 when the term is unknown. Example: 100000 at 12
		// percent for 6 months gives 100000 × 12 × 6 / 1200 = 6000.00, simple interest on the
		// whole sum.
		long months = termMonths == null ? 12 : Math.min(12, termMonths);
		return sum.multiply(prcStav).multiply(new BigDecimal(months)).divide(new BigDecimal(1200), 2, RoundingMode.HALF_UP);
	}

	@Override
	public BigDecimal obtainSumMaxLoan(PreLoanAbstractCalcEnteredData data, BigDecimal prcStav) {
		BigDecimal income = data.obtainNetIncome();
		// No income or a non-positive one gives zero, where calcLoanParameters leaves the largest
		// loan unset.
		if (income == null || income.signum() <= 0)
			return BigDecimal.ZERO;
		BigDecimal allowedPayment = income.multiply(maxPdn(data)).divide(new BigDecimal(100), 2, RoundingMode.DOWN);
		// The rate falls back to the product's base rate, and months() throws when the term is
		// missing.
		return LoanSchedule.maxLoanForPayment(allowedPayment, prcStav == null ? obtainPrcStav(data) : prcStav, months(data));
	}

	@Override
	public Integer calcLoanTerm(String termTypeCode, Date dateBeg, Date dateEnd) {
		if (dateBeg == null || dateEnd == null)
			return null;
		// For days both dates are first set to the start of the day, so the times of day do not
		// change the count PbUtils.diffDates gives.
		if ("DAY".equals(termTypeCode))
			return PbUtils.diffDates(PbUtils.setMinTime(new Date(dateBeg.getTime())), PbUtils.setMinTime(new Date(dateEnd.getTime()))).intValue();
		Calendar b = Calendar.getInstance(), e = Calendar.getInstance();
		b.setTime(dateBeg);
		e.setTime(dateEnd);
		// Months are counted by calendar fields in the default time zone. Example: from day 15 of
		// one month to day 10 two months later gives 2; to day 20 it gives 3, because the extra
		// days make a started month. The same day of month adds nothing.
		int months = (e.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + e.get(Calendar.MONTH) - b.get(Calendar.MONTH);
		// a part of a month counts as a month
		if (e.get(Calendar.DAY_OF_MONTH) > b.get(Calendar.DAY_OF_MONTH))
			months++;
		return months;
	}

	@Override
	public java.sql.Date obtainLoanDateEnd(PbDocument application, Date dateBeg) {
		// The term type comes from the application's product (MONTH by default), and a begin date
		// not given is the application's date.
		Glossary type = obtainLoanTermType(application);
		return obtainLoanDateEnd(type == null ? null : type.getCode(), application.obtainIntgrField("TermLoan"),
				dateBeg != null ? dateBeg : application.getDat());
	}

	@Override
	public java.sql.Date obtainLoanDateEnd(String termTypeCode, Integer term, Date dateBeg) {
		if (dateBeg == null || term == null)
			return null;
		java.sql.Date beg = new java.sql.Date(dateBeg.getTime());
		// Any code other than DAY, null included, adds months; a missing begin date or term gives
		// null.
		return "DAY".equals(termTypeCode) ? PbUtils.addDay(beg, term) : PbUtils.addMonth(beg, term);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends PreLoanAbstractCalcEnteredData> T formEnteredData(PbDocument client, PbDocument debtorRole,
			PbDocument appConnector, PbDocument application, PbDocument zalog, List<PbDocument> coApplicants,
			List<PbDocument> connectors, List<PbDocument> roles, String codeKredProgram) {
		// The product is a schema-04 one when the record found by the same code in LOANPRODBBR has
		// the same id, that is, the chosen record belongs to that glossary; the debtor role falls
		// back to the connector as the source of incomes.
		Glossary product = application.obtainGlossary("LoanProduct");
		Glossary schema04Product = product == null ? null : ejbGloss.findOrNull(SCHEMA04_PRODUCT_GLOSS, product.getCode());
		if (schema04Product != null && schema04Product.getId().equals(product.getId()))
			return (T) formEnteredData04(client, debtorRole != null ? debtorRole : appConnector, application, product,
					codeKredProgram);
		// Any other application, including one without a product, is described by schema-1 data.
		PreLoanCalcEnteredData ret = new PreLoanCalcEnteredData();
		ret.setDat(application.getDat());
		ret.setLoanProduct(product == null ? null : product.getCode());
		ret.setLoanProgram(codeKredProgram);
		ret.setSumLoan(application.obtainMoneyField("SumLoan"));
		ret.setTermLoan(application.obtainIntgrField("TermLoan"));
		// The term type is set only when the application has a product.
		if (product != null) {
			Glossary termType = obtainLoanTermType(application);
			ret.setTermLoanType(termType == null ? null : termType.getCode());
		}
		// Incomes come from the client's debtor role when given, else from the connector; a field
		// the source lacks or has not read stays null (see money).
		PbDocument incomes = debtorRole != null ? debtorRole : appConnector;
		if (incomes != null) {
			ret.setIncomeMain(money(incomes, "IncomeMain"));
			ret.setIncomeAdditional(money(incomes, "IncomeAdditional"));
			ret.setSpendingOther(money(incomes, "SpendingOther"));
			ret.setSpendingOtherLoans(money(incomes, "SpendOtherLoans"));
			ret.setSpendingAlymony(money(incomes, "SpendingAlymony"));
		}
		// The birth date is copied only when the client type has the field and it was read, so no
		// extra read is made.
		if (client != null && client.isValidFieldCode("BirthDate") && client.isFieldFetched("BirthDate"))
			ret.setBirthDate(client.obtainDateField("BirthDate"));
		return (T) ret;
	}

	/** A schema-04 application (its product one of LOANPRODBBR): rated on that product, its borrower's incomes one debtor's. */
	private PreLoanCalcEnteredData04 formEnteredData04(PbDocument client, PbDocument incomes, PbDocument application,
			Glossary product, String codeKredProgram) {
		PreLoanCalcEnteredData04 ret = new PreLoanCalcEnteredData04();
		ret.setDat(application.getDat());
		ret.setLoanProduct(product.getCode());
		ret.setLoanProgram(codeKredProgram);
		ret.setSumLoan(application.obtainMoneyField("SumLoan"));
		ret.setTermLoan(application.obtainIntgrField("TermLoan"));
		Glossary termType = obtainLoanTermType(application);
		ret.setTermLoanType(termType == null ? null : termType.getCode());
		DebtorCalcData04 debtor = new DebtorCalcData04();
		if (incomes != null) {
			debtor.setIncomeMain(money(incomes, "IncomeMain"));
			debtor.setIncomeAdditional(money(incomes, "IncomeAdditional"));
			debtor.setSpendingOther(money(incomes, "SpendingOther"));
			debtor.setSpendingOtherLoans(money(incomes, "SpendOtherLoans"));
			debtor.setSpendingAlymony(money(incomes, "SpendingAlymony"));
		}
		if (client != null && client.isValidFieldCode("BirthDate") && client.isFieldFetched("BirthDate"))
			debtor.setBirthDate(client.obtainDateField("BirthDate"));
		// The schema-04 data holds exactly one debtor, the applicant.
		ret.setListDebtors(Collections.singletonList(debtor));
		return ret;
	}

	private static BigDecimal money(PbDocument doc, String field) {
		// Never reads a field from storage: a field absent from the type or not read on this
		// instance gives null.
		return doc.isValidFieldCode(field) && doc.isFieldFetched(field) ? toDecimal(doc.obtainFieldValue(field)) : null;
	}

	// ---------------------------------------------------------------- applicants

	/** The connectors of the application's clients (those of its credits, with IdCredit, are not). */
	private List<PbDocument> connectors(PbDocument application) {
		List<PbDocument> ret = new ArrayList<>();
		// Deleted connectors are excluded in the query; connectors pointing to a credit are
		// dropped afterwards, whether the type lacks IdCredit or the field is empty.
		for (PbDocument c : ejbDoc.find(PreloanConfig.DOC_CODE_APP_CLIENT_CONNECTOR).where().parent().eq(application.getId())
				.and().state().ne("DELETED").readAllFields().getAll())
			if (!c.isValidFieldCode("IdCredit") || c.obtainFieldValue("IdCredit") == null)
				ret.add(c);
		return ret;
	}

	private String statusCode(PbDocument connector) {
		// The status record is read at the connector's date; no status gives null.
		Long id = connector.obtainDictField(CONNECTOR_STATUS);
		return id == null ? null : ejbGloss.find(id, connector.getDat()).getCode();
	}

	private PbDocument client(PbDocument connector, List<PbDocumentFieldDescription> fields, boolean checkAccess,
			boolean readAllFields) {
		// A connector without a client gives null. With all fields requested, the access-checked
		// or unchecked read is chosen by checkAccess.
		Long id = connector.obtainPbDocIdField(CONNECTOR_CLIENT);
		if (id == null)
			return null;
		if (readAllFields)
			return checkAccess ? ejbDoc.find(id) : ejbDoc.findNoAccessCheck(id, null);
		List<?> f = fields == null ? Collections.emptyList() : fields;
		return checkAccess ? ejbDoc.find(id, f) : ejbDoc.findNoAccessCheck(id, f);
	}

	@Override
	public PbDocument obtainApplicant(PbDocument application, boolean checkAccess, boolean readAllFields) {
		return obtainApplicant(application, null, checkAccess, readAllFields);
	}

	@Override
	public PbDocument obtainApplicant(PbDocument application, List<PbDocumentFieldDescription> fields,
			boolean checkAccess, boolean readAllFields) {
		// The first connector with the borrower status decides, even when its client cannot be
		// read; an application without one gives null.
		for (PbDocument c : connectors(application))
			if (STATUS_BORROWER.equals(statusCode(c)))
				return client(c, fields, checkAccess, readAllFields || fields == null);
		return null;
	}

	@Override
	public List<PbDocument> obtainCoApplicants(PbDocument application, List<PbDocumentFieldDescription> fields,
			boolean checkAccess, boolean readAllFields) {
		List<PbDocument> ret = new ArrayList<>();
		// Every connector that is not the borrower's counts, including ones without a status;
		// connectors without a client are skipped.
		for (PbDocument c : connectors(application))
			if (!STATUS_BORROWER.equals(statusCode(c))) {
				PbDocument client = client(c, fields, checkAccess, readAllFields || fields == null);
				if (client != null)
					ret.add(client);
			}
		return ret;
	}

	/**
	 * The client must already have an id; the first connector referring to it is returned.
	 */
	private PbDocument connectorOf(PbDocument client, PbDocument application) {
		for (PbDocument c : connectors(application))
			if (client.getId().equals(c.obtainPbDocIdField(CONNECTOR_CLIENT)))
				return c;
		return null;
	}

	@Override
	public String obtainApplicantStatus(PbDocument client, PbDocument application) {
		PbDocument c = connectorOf(client, application);
		return c == null ? null : statusCode(c);
	}

	@Override
	public Long obtainApplicantStatusId(PbDocument client, PbDocument application) {
		PbDocument c = connectorOf(client, application);
		return c == null ? null : c.obtainDictField(CONNECTOR_STATUS);
	}

	@Override
	public List<PbDocument> obtainDocumentConnectors(String connectorTypeCode, Long parentId, Long docId,
			String fieldCode, String[] excludeStateCodes) {
		// A null list of excluded states still excludes DELETED; an empty array is passed on as
		// given.
		return ejbDoc.find(connectorTypeCode).where().parent().eq(parentId).and().field(fieldCode).eq(docId).and().state()
				.ne((Object[]) (excludeStateCodes == null ? new String[] { "DELETED" } : excludeStateCodes)).readAllFields()
				.getAll();
	}

	@Override
	public List<PbDocument> obtainListRelatedConnectors(String typeCode, Long docId, String fieldCode,
			String[] excludeStateCodes, String[] includeStateCodes) {
		// States are filtered after reading: excluded codes are dropped first, then, when an
		// include list is given, only its codes are kept; null lists do not filter.
		List<PbDocument> ret = new ArrayList<>();
		for (PbDocument d : ejbDoc.find(typeCode).where().field(fieldCode).eq(docId).readAllFields().getAll()) {
			String s = d.getState().getCode();
			if (excludeStateCodes != null && Arrays.asList(excludeStateCodes).contains(s))
				continue;
			if (includeStateCodes != null && !Arrays.asList(includeStateCodes).contains(s))
				continue;
			ret.add(d);
		}
		return ret;
	}

	@Override
	public Map<String, Object> obtainDefaultConnectorFields(Boolean isNewClient, Boolean isJudicalApp,
			Boolean isJudicalClient, Long idStatus) {
		// The map holds only the status; the caller passes it as initial values of a new
		// connector.
		Map<String, Object> ret = new HashMap<>();
		ret.put(CONNECTOR_STATUS, idStatus);
		return ret;
	}

	@Override
	public PbDocument attachClientToApplication(Long idClient, Long idApplication, String statusCode) {
		// Both documents are read with an empty field list, since only their ids are compared.
		PbDocument client = ejbDoc.find(idClient, Collections.emptyList());
		PbDocument application = ejbDoc.find(idApplication, Collections.emptyList());
		// A client can have only one connector in an application, and the application at most one
		// borrower.
		if (connectorOf(client, application) != null)
			throw new BusinessLogicException("Клиент уже участвует в заявке");
		if (STATUS_BORROWER.equals(statusCode) && obtainApplicant(application, Collections.emptyList(), false, false) != null)
			throw new BusinessLogicException("У заявки уже есть заемщик");
		Map<String, Object> values = new HashMap<>();
		values.put(CONNECTOR_CLIENT, idClient);
		// The status id is looked up by code in the statuses' glossary.
		values.put(CONNECTOR_STATUS, ejbGloss.find(STATUS_GLOSS, statusCode).getId());
		// The connector is created as a child of the application and then moved into CREATED,
		// which gives the saved connector returned.
		PbDocument connector = ejbDoc.initiate(PreloanConfig.DOC_CODE_APP_CLIENT_CONNECTOR, idApplication, values);
		return ejbWorkFlow.moveStateAutomat(connector, "CREATED", null);
	}

	@Override
	public void detachClientFromApplication(Long idClient, Long idApplication, List<PbDocument> documentsToSave) {
		// A client not in the application is ignored without error.
		PbDocument application = ejbDoc.find(idApplication, Collections.emptyList());
		PbDocument connector = connectorOf(ejbDoc.find(idClient, Collections.emptyList()), application);
		if (connector == null)
			return;
		// The borrower cannot be detached.
		if (STATUS_BORROWER.equals(statusCode(connector)))
			throw new BusinessLogicException("Заемщика нельзя удалить из заявки");
		// The connector is taken out of the caller's list of documents to save, so a later save of
		// that list does not write it back after it is deleted.
		if (documentsToSave != null)
			documentsToSave.remove(connector);
		ejbWorkFlow.moveState(connector, "DELETED", null);
	}

	@Override
	public PbDocument initiateClientFromCalc(PbDocument application, Long idClient, Date dat, Map<String, Object> values) {
		// An existing id must name a document of the client type, otherwise the call fails with
		// BusinessLogicException; the client is returned unchanged.
		if (idClient != null) {
			PbDocument client = ejbDoc.find(idClient);
			if (!PreloanConfig.DOC_CODE_CLIENT.equals(client.getType().getCode()))
				throw new BusinessLogicException("Документ %s не является клиентом", idClient);
			return client;
		}
		// Only values whose keys are fields of the client type are copied; other keys are ignored.
		// The new client has no parent and is not moved into a state here.
		Map<String, Object> clientValues = new HashMap<>();
		PbDocumentType type = ejbDocType.find(PreloanConfig.DOC_CODE_CLIENT);
		for (PbDocumentFieldDescription f : ejbDocType.findAllFields(type.getId()))
			if (values != null && values.containsKey(f.getFieldCode()))
				clientValues.put(f.getFieldCode(), values.get(f.getFieldCode()));
		return ejbDoc.initiate(PreloanConfig.DOC_CODE_CLIENT, null, clientValues, dat);
	}

	private boolean isJudicalClient(PbDocument client) {
		return client != null && client.getType() != null
				&& PreloanConfig.DOC_CODE_JUDICAL_ENTITY.equals(client.getType().getCode());
	}

	@Override
	public Boolean isApplicationOfJudicalEntity(PbDocument application) {
		// The application's own type decides first; otherwise the borrower's type, and an
		// application without a borrower is not a legal entity's.
		if (application.getType() != null && PreloanConfig.DOC_CODE_APPLICATION_JUDICAL.equals(application.getType().getCode()))
			return true;
		return isJudicalClient(obtainApplicant(application, Collections.emptyList(), false, false));
	}

	@Override
	public Boolean isApplicationOfIP(PbDocument application) {
		// A legal entity is never a sole trader; a person is one only with IsIP set to true.
		PbDocument client = obtainApplicant(application, false, true);
		return client != null && !isJudicalClient(client) && client.isValidFieldCode("IsIP")
				&& Boolean.TRUE.equals(client.obtainLogicalField("IsIP"));
	}

	@Override
	public Boolean isGoodClient(PbDocument appConnector) {
		// Only an explicit false marks a client as not good; no connector, no field or a field not
		// read counts as good.
		if (appConnector == null)
			return true;
		if (appConnector.isValidFieldCode("IsGood") && appConnector.isFieldFetched("IsGood"))
			return !Boolean.FALSE.equals(appConnector.obtainLogicalField("IsGood"));
		return true;
	}

	@Override
	public List<PbDocument> listRelatedForCheckTerror(PbDocument client) {
		List<PbDocument> ret = new ArrayList<>();
		// Relatives are added only when their document type exists; deleted ones are left out.
		if (ejbDocType.findOrNull(PreloanConfig.DOC_CODE_RELATIVE) != null)
			ret.addAll(ejbDoc.find(PreloanConfig.DOC_CODE_RELATIVE).where().parent().eq(client.getId()).and().state().ne("DELETED")
					.readAllFields().getAll());
		return ret;
	}

	@Override
	public Boolean checkTerrorApplicantAndRealted(PbDocument client, boolean blocking, boolean informing) {
		// The client is checked first, then each relative; a terrorist flag fails only when
		// blocking, a suspicious flag only when informing.
		List<PbDocument> all = new ArrayList<>();
		all.add(client);
		all.addAll(listRelatedForCheckTerror(client));
		for (PbDocument d : all) {
			// IsTerrorist is read from storage when missing on the instance; IsSuspicious is used
			// only when already read.
			if (!d.isFieldFetched("IsTerrorist") && d.isValidFieldCode("IsTerrorist"))
				d = ejbDoc.obtainFields(d, "IsTerrorist");
			if (blocking && d.isValidFieldCode("IsTerrorist") && Boolean.TRUE.equals(d.obtainLogicalField("IsTerrorist")))
				return false;
			if (informing && d.isValidFieldCode("IsSuspicious") && d.isFieldFetched("IsSuspicious")
					&& Boolean.TRUE.equals(d.obtainLogicalField("IsSuspicious")))
				return false;
		}
		return true;
	}

	// ---------------------------------------------------------------- pledges

	private static final String[] ZALOG_TYPES = { PreloanConfig.DOC_CODE_REALTY, PreloanConfig.DOC_CODE_AUTO,
			PreloanConfig.DOC_CODE_MACHINERY };

	@Override
	public List<PbDocument> listZalog(PbDocument application, Set<PbDocument> excluded, boolean checkAccess) {
		List<PbDocument> ret = new ArrayList<>();
		// An unsaved application, or a configuration without property connectors, has no pledges.
		if (application == null || application.getId() == null || ejbDocType.findOrNull("ApplicationPropertyConnector") == null)
			return ret;
		for (PbDocument c : ejbDoc.find("ApplicationPropertyConnector").where().parent().eq(application.getId()).and().state()
				.ne("DELETED").readAllFields().getAll()) {
			Long id = c.obtainPbDocIdField("IdProperty");
			PbDocument property = id == null ? null
					: checkAccess ? ejbDoc.find(id) : ejbDoc.findNoAccessCheck(id, null);
			// Only realty, cars and machinery count as pledges, minus those in the excluded set,
			// which is matched by document equality.
			if (property != null && Arrays.asList(ZALOG_TYPES).contains(property.getType().getCode())
					&& (excluded == null || !excluded.contains(property)))
				ret.add(property);
		}
		return ret;
	}

	@Override
	public PbDocument obtainApplicationPropertyConnector(Long idApplication, Long idProperty) {
		// Without the property connector type there is nothing to find.
		if (ejbDocType.findOrNull("ApplicationPropertyConnector") == null)
			return null;
		return ejbDoc.find("ApplicationPropertyConnector").where().parent().eq(idApplication).and().field("IdProperty")
				.eq(idProperty).and().state().ne("DELETED").readAllFields().getFirst();
	}

	// ---------------------------------------------------------------- saving

	@Override
	public PbDocument saveApplication(PbDocument application, PbDocument client, Map<String, Object> values, Boolean isIP) {
		// The order matters: the client is saved before the application, and the borrower
		// connector is created only after both have ids.
		boolean isNew = application.getId() == null;
		// Values whose keys are not fields of the application's type are ignored.
		if (values != null)
			for (Map.Entry<String, Object> e : values.entrySet())
				if (application.isValidFieldCode(e.getKey()))
					application.put(e.getKey(), e.getValue());
		// a sole trader's calculator marks its client as one
		if (client.isValidFieldCode("IsIP") && isIP != null && (client.getId() == null || isIP))
			client.put("IsIP", isIP);
		// By here IsIP is set for a new client either way, but for a saved client only to true,
		// never cleared. The client is saved only when new or changed: a new one moves into
		// CREATED, a saved one re-enters its own state.
		if (client.getId() == null || client.isAnyFieldChanged()) {
			client = ejbWorkFlow.moveState(client, client.getId() == null ? "CREATED" : client.getState().getCode(), null);
		}
		// A new application gets the next number only when it has none.
		if (isNew && application.isValidFieldCode("Nomer") && (!application.isFieldFetched("Nomer") || application.obtainFieldValue("Nomer") == null))
			application.put("Nomer", obtainNextNomer(application));
		// A new application moves into CREATED; a saved one re-enters its state, which stores its
		// changes.
		PbDocument saved = ejbWorkFlow.moveState(application, isNew ? "CREATED" : application.getState().getCode(), null);
		// On creation only, the client becomes the application's borrower.
		if (isNew) {
			// the card of a person's application reads each client's borrower role (employer, flags, income)
			if (PreloanConfig.DOC_CODE_APPLICATION.equals(saved.getType().getCode()))
				ejbClients.attachClientRole(client, "Debtor");
			attachClientToApplication(client.getId(), saved.getId(), STATUS_BORROWER);
		}
		// The saved copy is folded into the caller's object in KeepChanges mode, so the instance
		// the caller holds reflects the saved state.
		application.merge(saved, ru.welvatec.PbDoc.PbDocumentMergeType.KeepChanges);
		return saved;
	}

	/** The next number of the year: the count of the type's applications of the year plus one, after the year. */
	private String obtainNextNomer(PbDocument application) {
		// An application without a date is numbered in the server date's year.
		Date dat = application.getDat() == null ? PbSystemData.getServerDate() : application.getDat();
		int year = PbUtils.obtainYear(dat);
		Calendar c = Calendar.getInstance();
		// clear() zeroes every field, so the range runs from the first instant of the year to
		// 23:59:59.000 of its last day.
		c.clear();
		c.set(year, Calendar.JANUARY, 1);
		Date from = c.getTime();
		c.set(year, Calendar.DECEMBER, 31, 23, 59, 59);
		// Every application of the type dated in that year is counted, whatever its state and
		// without an access check. Example: 41 of them give the number "<year>-42".
		int n = ejbDoc.find(application.getType().getCode()).where().date().between(from, c.getTime()).dontCheckAccess().count();
		return year + "-" + (n + 1);
	}

	@Override
	public PbDocument saveApplicationFromCalc(PbDocument application, PreLoanAbstractCalcEnteredData data) {
		// Values that are null are not written, so the calculator never clears an application's
		// field.
		Map<String, Object> values = new HashMap<>();
		values.put("SumLoan", data.getSumLoan());
		values.put("TermLoan", data.getTermLoan());
		values.put("Currency", data.getCurrency());
		Glossary product = obtainProductrecord(productGlossOf(data), data.getLoanProduct(), data.getDat());
		values.put("LoanProduct", product == null ? null : product.getId());
		// Only schema-04 data carries a branch.
		if (data instanceof PreLoanCalcEnteredData04)
			values.put("Filial", ((PreLoanCalcEnteredData04) data).getFilial());
		// The stored rate is the product's base rate from obtainPrcStav.
		BigDecimal prc = obtainPrcStav(data);
		values.put("PrcStav", prc);
		for (Map.Entry<String, Object> e : values.entrySet())
			if (e.getValue() != null && application.isValidFieldCode(e.getKey()))
				application.put(e.getKey(), e.getValue());
		// isNew is read after the values are written, which do not touch the id.
		boolean isNew = application.getId() == null;
		if (isNew && application.isValidFieldCode("Nomer") && (!application.isFieldFetched("Nomer") || application.obtainFieldValue("Nomer") == null))
			application.put("Nomer", obtainNextNomer(application));
		PbDocument saved = ejbWorkFlow.moveState(application, isNew ? "CREATED" : application.getState().getCode(), null);
		// Debtors are attached only to a new application from schema-04 data; a debtor without a
		// status becomes the borrower, so a second such debtor makes attachClientToApplication
		// refuse.
		if (isNew && data instanceof PreLoanCalcEnteredData04 && ((PreLoanCalcEnteredData04) data).getListDebtors() != null)
			for (DebtorCalcData04 d : ((PreLoanCalcEnteredData04) data).getListDebtors()) {
				Long idClient = obtainDebtorClientId(d, saved);
				// the card of a person's application reads each client's borrower role (employer, flags, income)
				if (PreloanConfig.DOC_CODE_APPLICATION.equals(saved.getType().getCode()))
					ejbClients.attachClientRole(ejbDoc.find(idClient, Collections.emptyList()), "Debtor");
				attachClientToApplication(idClient, saved.getId(),
						d.getIdStatus() == null ? STATUS_BORROWER : ejbGloss.find(d.getIdStatus()).getCode());
			}
		return saved;
	}

	/**
	 * The debtor's client: the one chosen, else the one of the INN given, else a new client of that INN (a person with
	 * the name, birth date, identity document and SNILS typed in the calculator's identification).
	 */
	private Long obtainDebtorClientId(DebtorCalcData04 debtor, PbDocument application) {
		// A chosen client wins; else the first client of the INN among those of the type the
		// application needs; else a new client is created and moved into CREATED.
		if (debtor.getIdClientDoc() != null)
			return debtor.getIdClientDoc();
		String type = PreloanConfig.DOC_CODE_APPLICATION_JUDICAL.equals(application.getType().getCode())
				? PreloanConfig.DOC_CODE_JUDICAL_ENTITY : PreloanConfig.DOC_CODE_CLIENT;
		List<PbDocument> found = ejbClients.findClientsByInn(type, debtor.getInn());
		if (!found.isEmpty())
			return found.get(0).getId();
		Map<String, Object> values = new HashMap<>();
		values.put("INN", debtor.getInn());
		// Personal fields are filled only for a person; a legal entity gets only its INN.
		if (PreloanConfig.DOC_CODE_CLIENT.equals(type)) {
			values.put("FamilyName", debtor.getFamilyName());
			values.put("GivenName", debtor.getGivenName());
			values.put("Patronic", debtor.getPatronic());
			values.put("BirthDate", debtor.getBirthDate());
			values.put("DocTypemain", debtor.getDocType());
			values.put("PassportSeries", debtor.getDocSeries());
			values.put("PassportNumber", debtor.getDocNumber());
			values.put("Snils", debtor.getSnils());
		}
		return ejbWorkFlow.moveState(ejbDoc.initiate(type, null, values), "CREATED", null).getId();
	}

	@Override
	public Boolean canBeCloned(Long idApplication) {
		// Only rejected applications (any state starting with REJ, REJINFORMED included) and
		// finished ones can be copied.
		PbDocument app = ejbDoc.find(idApplication, Collections.emptyList());
		return app.getState().getCode().startsWith("REJ") || "FINISHED".equals(app.getState().getCode());
	}

	@Override
	public PbDocument cloneApplication(Long idApplication, Map<String, Object> values) {
		if (!canBeCloned(idApplication))
			throw new BusinessLogicException("Заявку в этом состоянии нельзя скопировать");
		// Every read field except the number is copied, and the caller's values override them; the
		// copy is dated on the server date and keeps the original's parent.
		PbDocument app = ejbDoc.find(idApplication);
		Map<String, Object> copy = new HashMap<>();
		for (String code : app.getFieldsIndexes().keySet())
			if (app.isFieldFetched(code) && !"Nomer".equals(code))
				copy.put(code, app.obtainFieldValue(code));
		if (values != null)
			copy.putAll(values);
		PbDocument clone = ejbDoc.initiate(app.getType().getCode(), app.getParentId(), copy, PbSystemData.getServerDate());
		// The copy gets a fresh number of the server date's year, since its date is that day.
		if (clone.isValidFieldCode("Nomer"))
			clone.put("Nomer", obtainNextNomer(clone));
		clone = ejbWorkFlow.moveState(clone, "CREATED", null);
		// Each client is re-attached with the status it had in the original.
		for (PbDocument c : connectors(app))
			attachClientToApplication(c.obtainPbDocIdField(CONNECTOR_CLIENT), clone.getId(), statusCode(c));
		return clone;
	}

	// ---------------------------------------------------------------- route

	private String firstExisting(PbDocument application, String[] codes) {
		// The first code whose state exists for the application's type wins; no codes, or none
		// defined, give null.
		if (codes == null)
			return null;
		for (String code : codes)
			if (ejbDocType.findStateOrNull(application.getTypD(), code) != null)
				return code;
		return null;
	}

	@Override
	public String obtainNextStateCodeApplication(PbDocument application) {
		// Applies when the configured schema is 04: a new or corrected application goes to
		// SUBMITTED if its type has it, and to no state otherwise.
		String s = application.getState().getCode();
		// schema 04 has no preliminary approval (SUBMITTED1...): its application is submitted
		if (PreloanConfig.SCHEMA04_CODE.equals(PreloanConfig.SCHEMA_CODE) && ("CREATED".equals(s) || "CORRECT".equals(s)))
			return firstExisting(application, new String[] { "SUBMITTED" });
		// Other states follow the route table.
		return firstExisting(application, NEXT.get(s));
	}

	@Override
	public String obtainReturnStateCodeApplication(PbDocument application) {
		String s = application.getState().getCode();
		// An application can go to CORRECT only from a state listed in RETURNABLE, and only when
		// its type defines CORRECT.
		if (!RETURNABLE.contains(s))
			return null;
		return firstExisting(application, new String[] { "CORRECT" });
	}

	@Override
	public String obtainRejectStateCodeApplication(PbDocument application) {
		String s = application.getState().getCode();
		// The first stage (SUBMITTED1, APPROVED1) rejects to REJECTED1 if defined, else REJECTED.
		if (s.equals("SUBMITTED1") || s.equals("APPROVED1"))
			return firstExisting(application, new String[] { "REJECTED1", "REJECTED" });
		// The second stage (WAIT, SUBMITTED2, APPROVED2) rejects to REJECTED2 if defined, else
		// REJECTED.
		if (s.equals("WAIT") || s.equals("SUBMITTED2") || s.equals("APPROVED2"))
			return firstExisting(application, new String[] { "REJECTED2", "REJECTED" });
		// Other returnable states reject to REJECTED; CREATED, CORRECT and final states cannot be
		// rejected and give null.
		if (RETURNABLE.contains(s))
			return firstExisting(application, new String[] { "REJECTED" });
		return null;
	}

	@Override
	public Boolean obtainNextStepIsAuto(PbDocument application) {
		// The step is automatic when the next state is ELCDONE or ELCDONEPRELIMINARY; no next
		// state gives false, since a HashSet holds no null here.
		return DECIDED_BY_ELC.contains(obtainNextStateCodeApplication(application));
	}

	private String stepName(PbDocument application, String stateCode) {
		// No step gives an empty name; otherwise the state's visible value, or its code when that
		// is null.
		if (stateCode == null)
			return "";
		State s = ejbDocType.findState(application.getTypD(), stateCode);
		return s.getVisibleValue() == null ? s.getCode() : s.getVisibleValue();
	}

	@Override
	public String obtainNextStepName(PbDocument application) {
		return stepName(application, obtainNextStateCodeApplication(application));
	}

	@Override
	public String obtainReturnStepName(PbDocument application) {
		return stepName(application, obtainReturnStateCodeApplication(application));
	}

	@Override
	public String obtainMoveAppRetMessage(PbDocument application, String stateCode) {
		// An unknown state gives no message; the application is named by its number when read,
		// else by its id.
		State s = ejbDocType.findStateOrNull(application.getTypD(), stateCode);
		if (s == null)
			return null;
		Object nomer = application.isValidFieldCode("Nomer") && application.isFieldFetched("Nomer")
				? application.obtainFieldValue("Nomer") : application.getId();
		return "Заявка номер " + nomer + " переведена в состояние '" + (s.getVisibleValue() == null ? s.getCode() : s.getVisibleValue()) + "'";
	}

	@Override
	public String obtainStateFinishedElc() {
		return "FINISHED";
	}

	/**
	 * Only the given states that the current user may step into from the application's present
	 * state are kept, in the order the type lists its states.
	 */
	private List<String> statesWithStepAccess(PbDocument doc, Set<String> codes) {
		List<String> ret = new ArrayList<>();
		for (State s : ejbDocType.findAllStates(doc.getTypD()))
			if (codes.contains(s.getCode()) && ejbWorkFlow.hasStepAccess(doc.getState(), s))
				ret.add(s.getCode());
		return ret;
	}

	@Override
	public List<String> obtainListClientMoveAvailableStates(PbDocument application) {
		return statesWithStepAccess(application, new HashSet<>(Arrays.asList("CREATED", "CORRECT")));
	}

	@Override
	public List<String> obtainListZalogCorrectAvailableStates(PbDocument application) {
		return statesWithStepAccess(application, new HashSet<>(Arrays.asList("CORRECT")));
	}

	@Override
	public Timestamp obtainTimeOfApplication(PbDocument application) {
		// The second submission's time wins when recorded; otherwise the first submission's.
		Timestamp t = ejbDoc.obtainActionTime(application.getId(), null, "SUBMITTED2");
		return t != null ? t : ejbDoc.obtainActionTime(application.getId(), null, "SUBMITTED");
	}

	@Override
	public Timestamp obtainTimeOfDecision(PbDocument application) {
		Timestamp ret = null;
		// The latest of the four decision actions recorded is the decision time; none gives null.
		for (String code : new String[] { "APPROVED2", "REJECTED2", "APPROVED", "REJECTED" }) {
			Timestamp t = ejbDoc.obtainActionTime(application.getId(), null, code);
			if (t != null && (ret == null || t.after(ret)))
				ret = t;
		}
		return ret;
	}

	// ---------------------------------------------------------------- checks before a move

	@Override
	public List<String> validateApplication(PbDocument application, String stateCode, Boolean onlyCheckScan) {
		// An unsaved application is checked as it stands; a saved one is re-read with its fields,
		// and its borrower is read with all fields.
		PbDocument app = application.getId() == null ? application : ejbDoc.obtainFields(application);
		PbDocument client = obtainApplicant(app, false, true);
		return validateApplication(app, client, null, stateCode, null, null, null, null, null, onlyCheckScan);
	}

	@Override
	public List<String> validateApplication(PbDocument application, PbDocument client, List<CoApplicant> coApplicants,
			String stateCode, List<PbDocument> connectors, List<PbDocument> roles, String[] scanCodes) {
		return validateApplication(application, client, coApplicants, stateCode, connectors, roles, scanCodes, null, null,
				false);
	}

	@Override
	public List<String> validateApplication(PbDocument application, PbDocument client, List<CoApplicant> coApplicants,
			String stateCode, List<PbDocument> connectors, List<PbDocument> roles, String[] scanCodes,
			PbDocument checkDoc, List<String> params, Boolean onlyCheckScan) {
		List<String> err = new ArrayList<>();
		// A state code unknown to the type appears in the messages as the code itself.
		State to = stateCode == null ? null : ejbDocType.findStateOrNull(application.getTypD(), stateCode);
		String prefix = "Заявка не может быть переведена в состояние '" + (to == null ? stateCode : to.getVisibleValue()) + "'";
		// Scans are required only of a saved application; every missing category adds its own
		// message.
		if (scanCodes != null && application.getId() != null)
			for (String scan : scanCodes)
				if (!hasScan(application, client, scan))
					err.add(prefix + ", если нет скан-копии " + scanName(scan));
		// With onlyCheckScan only the scan messages are returned.
		if (Boolean.TRUE.equals(onlyCheckScan))
			return err;
		// The remaining checks need the borrower, so without one the list ends here.
		if (client == null) {
			err.add(prefix + ", если нет заемщика");
			return err;
		}
		// A field not read on the instance counts as empty.
		Glossary product = application.isFieldFetched("LoanProduct") ? application.obtainGlossary("LoanProduct") : null;
		BigDecimal sum = application.isFieldFetched("SumLoan") ? application.obtainMoneyField("SumLoan") : null;
		Integer term = application.isFieldFetched("TermLoan") ? application.obtainIntgrField("TermLoan") : null;
		if (product == null) {
			err.add(prefix + ", если не выбран кредитный продукт");
		} else {
			BigDecimal min = toDecimal(product.obtainAddFieldValue("MINSUM"));
			BigDecimal max = toDecimal(product.obtainAddFieldValue("MAXSUM"));
			// Example: a sum of 5000 against MINSUM 10000 is out of bounds; a missing bound does
			// not limit.
			if (sum == null)
				err.add(prefix + ", если не задана сумма кредита");
			else if (min != null && sum.compareTo(min) < 0 || max != null && sum.compareTo(max) > 0)
				err.add(prefix + ", если сумма кредита вне границ продукта");
			Integer minTerm = toInteger(product.obtainAddFieldValue("MINTERM"));
			Integer maxTerm = toInteger(product.obtainAddFieldValue("MAXTERM"));
			if (term == null)
				err.add(prefix + ", если не задан срок кредита");
			else if (minTerm != null && term < minTerm || maxTerm != null && term > maxTerm)
				err.add(prefix + ", если срок кредита вне границ продукта");
		}
		// Ages are checked only for a person whose birth date was read. The product's MINAGE and
		// MAXAGE win, then those of the borrower status, with no 18/75 default, so a limit may be
		// absent.
		if (!isJudicalClient(client) && client.isValidFieldCode("BirthDate") && client.isFieldFetched("BirthDate")
				&& client.obtainFieldValue("BirthDate") != null) {
			Glossary status = ejbGloss.findOrNull(STATUS_GLOSS, STATUS_BORROWER);
			int age = age(client.obtainDateField("BirthDate"), application.getDat());
			Integer minAge = product == null ? null : toInteger(product.obtainAddFieldValue("MINAGE"));
			Integer maxAge = product == null ? null : toInteger(product.obtainAddFieldValue("MAXAGE"));
			if (minAge == null && status != null)
				minAge = statusAge(status.getId(), "MINAGE");
			if (maxAge == null && status != null)
				maxAge = statusAge(status.getId(), "MAXAGE");
			if (minAge != null && age < minAge || maxAge != null && age > maxAge)
				err.add(prefix + ", если возраст заемщика не соответствует требованиям продукта");
		}
		// Only the blocking terrorism check applies here; suspicious flags do not stop the move.
		if (!checkTerrorApplicantAndRealted(client, true, false))
			err.add(prefix + ", если заемщик или связанные с ним лица в перечне террористов");
		return err;
	}

	@Override
	public List<String> validateApplication(PbDocument application, PbDocument client, List<CoApplicant> coApplicants,
			String stateCode, List<PbDocument> connectors, List<PbDocument> roles, String[] scanCodes, PbDocument checkDoc) {
		return validateApplication(application, client, coApplicants, stateCode, connectors, roles, scanCodes, checkDoc, null,
				false);
	}

	/**
	 * The age is counted at the reference date, or now when none is given. Example: birth month 5
	 * day 10 and reference month 5 day 9, thirty years apart, give 29.
	 */
	static int age(Date birth, Date at) {
		Calendar b = Calendar.getInstance(), a = Calendar.getInstance();
		b.setTime(birth);
		a.setTime(at == null ? new Date() : at);
		int age = a.get(Calendar.YEAR) - b.get(Calendar.YEAR);
		if (a.get(Calendar.MONTH) < b.get(Calendar.MONTH) || a.get(Calendar.MONTH) == b.get(Calendar.MONTH)
				&& a.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))
			age--;
		return age;
	}

	private String scanName(String code) {
		// The category's visible name is used when the glossary knows it, else its code, in
		// quotes.
		Glossary g = ejbGloss.findOrNull("ScanCategory", code);
		return "'" + (g == null ? code : g.getVisibleValue()) + "'";
	}

	private boolean hasScan(PbDocument application, PbDocument client, String categoryCode) {
		// Without the Scan type every required scan counts as missing.
		if (ejbDocType.findOrNull("Scan") == null)
			return false;
		// The application's scans are searched first, then the client's; the first scan of the
		// category ends the search.
		for (PbDocument owner : new PbDocument[] { application, client })
			if (owner != null && owner.getId() != null)
				for (PbDocument scan : ejbDoc.find("Scan").where().parent().eq(owner.getId()).and().state().ne("DELETED")
						.readAllFields().getAll())
					if (checkScanCategory(scan, categoryCode))
						return true;
		return false;
	}

	@Override
	public Boolean checkScanCategory(PbDocument scan, String categoryCode) {
		// A scan type without a category field never matches; the category is read from storage
		// when not yet read.
		if (!scan.isValidFieldCode("ScanCategory"))
			return false;
		PbDocument s = scan.isFieldFetched("ScanCategory") ? scan : ejbDoc.obtainFields(scan, "ScanCategory");
		Glossary g = s.obtainGlossary("ScanCategory");
		return g != null && g.getCode().equals(categoryCode);
	}

	// ---------------------------------------------------------------- responsibility and rights

	@Override
	public String obtainResponsibleRole(String typeCode, String stateCode) {
		// no one is responsible for a finished application
		if (Boolean.TRUE.equals(ejbDocType.findState(ejbDocType.find(typeCode).getId(), stateCode).getTerminal()))
			return "";
		// A ResponsibleRoles record coded "<type>.<state>" with a Role overrides the defaults
		// below.
		Glossary g = ejbGloss.findOrNull("ResponsibleRoles", typeCode + "." + stateCode);
		if (g != null && g.obtainAddFieldValue("Role") != null)
			return g.obtainAddFieldValue("Role").toString();
		// Submitted and underwriting states fall to the underwriters, committee states and HEADS
		// to the committee, and every other state to the PreLoanTO role.
		if (stateCode.startsWith("UNDERWRIGHT") || stateCode.startsWith("SUBMITTED"))
			return "PreLoanTAR";
		if (stateCode.startsWith("ELC") || "HEADS".equals(stateCode))
			return "PreLoanELC";
		return "PreLoanTO";
	}

	@Override
	public String obtainResponsibleFieldCode(PbDocument doc) {
		// The second underwriter answers only in SUBMITTED2; otherwise the underwriter field is
		// used when the type has it, else Responsible.
		if (doc.isValidFieldCode("UnderWrighter2") && doc.getState() != null && "SUBMITTED2".equals(doc.getState().getCode()))
			return "UnderWrighter2";
		if (doc.isValidFieldCode("UnderWrighter"))
			return "UnderWrighter";
		return "Responsible";
	}

	@Override
	public Long obtainResponsibleUserId(PbDocument doc) {
		// The field is read from storage when not yet read; a type without it gives null.
		String field = obtainResponsibleFieldCode(doc);
		if (!doc.isValidFieldCode(field))
			return null;
		PbDocument d = doc.isFieldFetched(field) ? doc : ejbDoc.obtainFields(doc, field);
		return d.obtainDictField(field);
	}

	private Glossary currentUser() {
		// The current user's record is found by user code in the USER glossary; an unknown user
		// gives null.
		return ejbGloss.findOrNull("USER", ejbMainSingleton.obtainCurrentUserCode());
	}

	@Override
	public Long obtainUserFilial() {
		Glossary user = currentUser();
		return user == null ? null : toLong(user.obtainAddFieldValue("Filial"));
	}

	@Override
	public Boolean isUserInHeadUnit() {
		Long filial = obtainUserFilial();
		Glossary head = ejbMainSingleton.obtainHeadFilialGloss();
		// A user without a branch counts as the head unit's; with a branch, only a match with the
		// head branch does.
		return filial == null || head != null && filial.equals(head.getId());
	}

	@Override
	public Set<Long> obtainPermissibleSubdivisions(Date dat) {
		Glossary user = currentUser();
		Object v = user == null ? null : user.obtainAddFieldValue("Subdivisions");
		// Null means no restriction: for admins and for users without Subdivisions. Ids are parsed
		// like the currency list: "3; 7" gives 3 and 7, and a non-numeric entry throws
		// NumberFormatException.
		if (v == null || ejbMainSingleton.isAdmin())
			return null;
		Set<Long> ret = new HashSet<>();
		for (String s : v.toString().split("[,; ]+"))
			if (!s.isEmpty())
				ret.add(Long.valueOf(s));
		return ret;
	}

	@Override
	public Boolean checkIsFilialsUsed() {
		// Branches are used only when the option is explicitly true.
		return Boolean.TRUE.equals(ejbGloss.obtainGeneralOptionBooleanVal("USEFILIALS"));
	}

	@Override
	public Boolean useClientBase() {
		// The client base is used unless the option is explicitly false, so a missing option means
		// true.
		return !Boolean.FALSE.equals(ejbGloss.obtainGeneralOptionBooleanVal("USECLIENTBASE"));
	}

	@Override
	public Boolean canCallPhones() {
		// Underwriters, security and admins may call.
		return ejbMainSingleton.isUserInRoles("PreLoanTAR") || ejbMainSingleton.isUserInRoles("PreLoanSB") || ejbMainSingleton.isAdmin();
	}

	@Override
	public Boolean canViewElc() {
		// Committee members, underwriters and admins may view the committee.
		return ejbMainSingleton.isUserInRoles("PreLoanELC") || ejbMainSingleton.isUserInRoles("PreLoanTAR") || ejbMainSingleton.isAdmin();
	}

	@Override
	public Boolean canViewChecks() {
		// Everyone but the PreLoanTO role sees the checks; admins always do.
		return !ejbMainSingleton.isUserInRoles("PreLoanTO") || ejbMainSingleton.isAdmin();
	}

	@Override
	public Boolean canViewSimilar() {
		return ejbMainSingleton.isUserInRoles("PreLoanTAR") || ejbMainSingleton.isUserInRoles("PreLoanSB") || ejbMainSingleton.isAdmin();
	}

	@Override
	public Boolean canSeeScoring() {
		// Underwriters, their heads and admins see scoring.
		return ejbMainSingleton.isUserInRoles("PreLoanTAR") || ejbMainSingleton.isUserInRoles("PreLoanTARRUK") || ejbMainSingleton.isAdmin();
	}

	@Override
	public Boolean canClaimApp(PbDocument doc) {
		// Claiming is allowed when the user may step from the current state into itself.
		return ejbWorkFlow.hasStepAccess(doc.getState(), doc.getState());
	}

	private boolean scanEditable(PbDocument application) {
		String s = application.getState().getCode();
		// Scans change only in CREATED or CORRECT, and only for a user who may step within that
		// state.
		return ("CREATED".equals(s) || "CORRECT".equals(s)) && ejbWorkFlow.hasStepAccess(application.getState(), application.getState());
	}

	@Override
	public Boolean canAddScan(PbDocument client, PbDocument application) {
		return scanEditable(application);
	}

	@Override
	public Boolean canDeleteScan(PbDocument client, PbDocument application) {
		return scanEditable(application);
	}

	@Override
	public List<String> obtainAllApplicationTypeCodes() {
		List<String> ret = new ArrayList<>();
		// Only application types defined in this configuration are listed.
		for (String code : new String[] { PreloanConfig.DOC_CODE_APPLICATION, PreloanConfig.DOC_CODE_APPLICATION_JUDICAL })
			if (ejbDocType.findOrNull(code) != null)
				ret.add(code);
		return ret;
	}

	@Override
	public PbDocument obtainApplicationFromCheck(PbDocument check, List<PbDocumentFieldDescription> fields) {
		PbDocument doc = check;
		// The parents are read one by one up the tree; the first ancestor of an application type
		// is returned, and reaching the top without one gives null.
		while (doc != null && doc.getParentId() != null) {
			doc = ejbDoc.find(doc.getParentId(), fields);
			if (obtainAllApplicationTypeCodes().contains(doc.getType().getCode()))
				return doc;
		}
		return null;
	}

	@Override
	public String obtainSimilarity(PbDocument application, PbDocument other) {
		List<String> same = new ArrayList<>();
		// Borrowers are compared with all fields read; the same borrower is reported once, and the
		// four fields are compared only between different borrowers.
		PbDocument a = obtainApplicant(application, false, true), b = obtainApplicant(other, false, true);
		if (a != null && b != null) {
			if (a.equals(b))
				same.add("тот же заемщик");
			// A field counts as shared when both types have it and the first borrower's value is
			// set and equal to the second's; shared fields are named by their field names, joined
			// with commas, and nothing shared gives an empty string.
			for (String f : new String[] { "INN", "Snils", "PassportNumber", "Phone" })
				if (a.isValidFieldCode(f) && b.isValidFieldCode(f) && a.obtainFieldValue(f) != null
						&& a.obtainFieldValue(f).equals(b.obtainFieldValue(f)) && !a.equals(b))
					same.add(ejbDocType.findField(f, a.getTypD()).getFieldName());
		}
		return String.join(", ", same);
	}

	@Override
	public String obtainFieldComment(String fieldCode) {
		// The field's name in the person's application type, or null when the type lacks the
		// field.
		PbDocumentFieldDescription f = ejbDocType.findField(PreloanConfig.DOC_CODE_APPLICATION, fieldCode);
		return f == null ? null : f.getFieldName();
	}

	@Override
	public void throwExceptionOnUnusedMethod(String methodName) {
		// Always throws; methods not used by this schema call it.
		throw new BusinessLogicException("Действие %s не используется в этой схеме", methodName);
	}

	// ---------------------------------------------------------------- schema 04

	@Override
	public Long obtainCbrTypeByParams(String productCode, BigDecimal sumLoan, Long idCurrency, Integer termLoan,
			Boolean isNewAuto, Date dat) {
		// The class of the loan is the CBRTYPE of the schema-04 product for the date; an unknown
		// product gives null.
		Glossary product = obtainProductrecord(SCHEMA04_PRODUCT_GLOSS, productCode, dat);
		return product == null ? null : toLong(product.obtainAddFieldValue("CBRTYPE"));
	}

	@Override
	public Long obtainCbrTypeForApplication(PbDocument application, PbDocument zalog) {
		// The class comes from the product chosen in the application.
		Glossary product = application.obtainGlossary("LoanProduct");
		return product == null ? null : toLong(product.obtainAddFieldValue("CBRTYPE"));
	}

	@Override
	public BigDecimal obtainSumInsurancePrem(PbDocument application, List<PbDocument> clientConnectors,
			List<PbDocument> zalogConnectors, Boolean onlyIncludedInLoan) {
		// Premiums of both lists are summed; connectors without the field, or without it read, are
		// skipped.
		BigDecimal ret = BigDecimal.ZERO;
		List<PbDocument> all = new ArrayList<>();
		if (clientConnectors != null)
			all.addAll(clientConnectors);
		if (zalogConnectors != null)
			all.addAll(zalogConnectors);
		for (PbDocument c : all) {
			if (c == null || !c.isValidFieldCode("InsurancePrem") || !c.isFieldFetched("InsurancePrem"))
				continue;
			// With onlyIncludedInLoan a connector is skipped unless its InsuranceIncluded is true;
			// connectors whose type lacks that field still count.
			if (Boolean.TRUE.equals(onlyIncludedInLoan) && c.isValidFieldCode("InsuranceIncluded")
					&& !Boolean.TRUE.equals(c.obtainLogicalField("InsuranceIncluded")))
				continue;
			BigDecimal v = c.obtainMoneyField("InsurancePrem");
			if (v != null)
				ret = ret.add(v);
		}
		return ret;
	}

	@Override
	public List<PbDocument> obtainActivsForIncome(Long idApplication, String[] includeStateCodes,
			String[] excludeStateCodes) {
		List<PbDocument> ret = new ArrayList<>();
		PbDocument application = ejbDoc.find(idApplication, Collections.emptyList());
		// Pledges are filtered by state, include list before exclude list, and only those marked
		// ForIncome are kept.
		for (PbDocument p : listZalog(application, null, false)) {
			String s = p.getState().getCode();
			if (includeStateCodes != null && !Arrays.asList(includeStateCodes).contains(s))
				continue;
			if (excludeStateCodes != null && Arrays.asList(excludeStateCodes).contains(s))
				continue;
			if (p.isValidFieldCode("ForIncome") && Boolean.TRUE.equals(p.obtainLogicalField("ForIncome")))
				ret.add(p);
		}
		return ret;
	}

	@Override
	public BigDecimal obtainIncomeStatistics(Long idRegion, Long idJobSphera, Long idJobCateg, Date dat) {
		// Each filter holds one id, null included; the first matching record's Income is returned,
		// and no match gives zero.
		Map<String, Set> eq = new HashMap<>();
		eq.put("Region", Collections.singleton(idRegion));
		eq.put("JobSphera", Collections.singleton(idJobSphera));
		eq.put("JobCateg", Collections.singleton(idJobCateg));
		for (Glossary g : ejbGloss.findAll("IncomeStatistics", dat, eq, null, true))
			return toDecimal(g.obtainAddFieldValue("Income"));
		return BigDecimal.ZERO;
	}

	@Override
	public BigDecimal obtainAdditionalIncomeWithConfirmationModifiers(PbDocument client, PbDocument role, Long idStatus) {
		// The role's fields win over the client's. Example: 20000 with a confirmation coefficient
		// of 0.5 gives 10000.00; without a confirmation type or coefficient the full income
		// counts, and no income gives zero.
		PbDocument src = role != null ? role : client;
		BigDecimal income = money(src, "IncomeAdditional");
		if (income == null)
			return BigDecimal.ZERO;
		Glossary confirm = src.isValidFieldCode("IncomeConfirmType") && src.isFieldFetched("IncomeConfirmType")
				? src.obtainGlossary("IncomeConfirmType") : null;
		BigDecimal k = confirm == null ? null : toDecimal(confirm.obtainAddFieldValue("Coefficient"));
		return k == null ? income : income.multiply(k).setScale(2, RoundingMode.HALF_UP);
	}

	@Override
	public BigDecimal obtainAdditionalIncome(PbDocument client) {
		// A saved client's debtor role is preferred; the field is read from storage when not yet
		// read, and a missing value gives zero.
		PbDocument role = client.getId() == null ? null : ejbClients.obtainDebtorRoleDocument(client);
		PbDocument src = role != null ? role : client;
		if (!src.isValidFieldCode("IncomeAdditional"))
			return BigDecimal.ZERO;
		BigDecimal income = money(src.isFieldFetched("IncomeAdditional") ? src : ejbDoc.obtainFields(src, "IncomeAdditional"),
				"IncomeAdditional");
		return income == null ? BigDecimal.ZERO : income;
	}

	@Override
	public java.sql.Date obtainDateBkiConsent(PbDocument client, PbDocument application) {
		// The consent date of the client's connector in the application wins when that type has
		// the field; otherwise the client's own.
		PbDocument connector = application == null || client.getId() == null ? null : connectorOf(client, application);
		PbDocument src = connector != null && connector.isValidFieldCode("AgreeBKIDate") ? connector : client;
		if (!src.isValidFieldCode("AgreeBKIDate"))
			return null;
		return (src.isFieldFetched("AgreeBKIDate") ? src : ejbDoc.obtainFields(src, "AgreeBKIDate")).obtainDateField("AgreeBKIDate");
	}

	@Override
	public Boolean checkParamForValidate(String paramCode, String statusCode) {
		// True only when the status record's add field named by paramCode is Boolean.TRUE.
		return Boolean.TRUE.equals(ejbGloss.obtainAddFieldValueOrNull(STATUS_GLOSS, statusCode, paramCode));
	}

	@Override
	public List<PbDocument> obtainChecksList(PbDocument client, PbDocument application, String checkTypeCode,
			String[] excludeStateCodes, String[] includeStateCodes, boolean checkAccess, boolean readAllFields) {
		List<PbDocument> ret = new ArrayList<>();
		if (application == null || application.getId() == null || ejbDocType.findOrNull(checkTypeCode) == null)
			return ret;
		// An include list filters whenever given, even empty; an exclude list only when it has
		// codes.
		ru.welvatec.findDoc.FindDocParsAnd query = ejbDoc.find(checkTypeCode).where().parent().eq(application.getId());
		if (includeStateCodes != null)
			query = query.and().state().eq((Object[]) includeStateCodes);
		if (excludeStateCodes != null && excludeStateCodes.length > 0)
			query = query.and().state().ne((Object[]) excludeStateCodes);
		ru.welvatec.findDoc.FindDocParsOpts opts = readAllFields ? query.readAllFields() : query.readFields();
		if (!checkAccess)
			opts = opts.dontCheckAccess();
		for (PbDocument check : opts.getAll()) {
			// Checks of another client are skipped; checks without a client, or when no client is
			// given, are kept.
			if (check.isValidFieldCode("IdClient")) {
				PbDocument c = check.isFieldFetched("IdClient") ? check : ejbDoc.obtainFields(check, "IdClient");
				Long idClient = c.obtainPbDocIdField("IdClient");
				if (idClient != null && client != null && !idClient.equals(client.getId()))
					continue;
			}
			ret.add(check);
		}
		return ret;
	}

	@Override
	public void fillScoringValues(PbDocument client, PbDocument application, List<PbDocument> connectors,
			List<PbDocument> roles, boolean save) {
		// The first application-client connector in the list is used; otherwise it is looked up,
		// which needs a saved application and client.
		PbDocument connector = null;
		for (PbDocument c : connectors)
			if (c != null && c.typeEquals(PreloanConfig.DOC_CODE_APP_CLIENT_CONNECTOR) && connector == null)
				connector = c;
		if (connector == null && application != null && client.getId() != null)
			connector = connectorOf(client, application);
		// Only connectors with an IsGood field are scored.
		if (connector == null || !connector.isValidFieldCode("IsGood"))
			return;
		Date dat = application != null ? application.getDat() : connector.getDat();
		// The birth date is read from storage only for a saved client that has not read it; a new
		// client supplies its own.
		java.sql.Date birthDate = client.isValidFieldCode("BirthDate")
				? (client.isFieldFetched("BirthDate") || client.getId() == null ? client : ejbDoc.obtainFields(client, "BirthDate"))
						.obtainDateField("BirthDate")
				: null;
		Integer age = ejbClients.obtainClientAge(birthDate, dat);
		Long idStatus = connector.obtainDictField(CONNECTOR_STATUS);
		// An unknown age fits; otherwise it must lie within the status's ages, by default 18 to
		// 75.
		boolean ageFits = age == null || age >= obtainClientMinimumAge(idStatus) && age <= obtainClientMaximumAge(idStatus);
		// A new client is judged on age alone; a saved one must also pass the terrorism check and
		// not be dead.
		boolean good = ageFits && (client.getId() == null
				|| ejbClients.checkTerrorFields(client, false, false) == null && !ejbClients.isClientDead(client));
		ejbDoc.putFieldValue(connector, "IsGood", good);
		// The connector is saved only when asked, already stored and changed, by re-entering its
		// state.
		if (save && connector.getId() != null && connector.isAnyFieldChanged())
			ejbWorkFlow.moveStateAutomat(connector, connector.getState().getCode(), null);
	}

	@Override
	public void fillScoringValues(PbDocument appConnector) {
		// A connector without a client or parent is left as is; otherwise both are read and scored
		// without saving.
		Long idClient = appConnector.obtainPbDocIdField(CONNECTOR_CLIENT);
		if (idClient == null || appConnector.getParentId() == null)
			return;
		fillScoringValues(ejbDoc.find(idClient), ejbDoc.find(appConnector.getParentId()),
				Collections.singletonList(appConnector), Collections.emptyList(), false);
	}

	// ---------------------------------------------------------------- legal entities

	/** The lines of the connector's table (children of the type) whose total differs from the total reported in the field. */
	private List<String> compareTotal(PbDocument connector, String childType, String childField, String totalField,
			String caption) {
		// Example: lines of 100 and 250 against a reported total of 400 give one message; a total
		// not read, or a type without the lines or the total field, gives none; empty line values
		// are skipped.
		List<String> ret = new ArrayList<>();
		if (ejbDocType.findOrNull(childType) == null || !connector.isValidFieldCode(totalField))
			return ret;
		BigDecimal sum = BigDecimal.ZERO;
		for (PbDocument d : ejbDoc.find(childType).where().parent().eq(connector.getId()).and().state().ne("DELETED")
				.readFields(childField).getAll())
			if (d.obtainFieldValue(childField) != null)
				sum = sum.add(toDecimal(d.obtainFieldValue(childField)));
		BigDecimal total = connector.isFieldFetched(totalField) ? toDecimal(connector.obtainFieldValue(totalField)) : null;
		if (total != null && total.compareTo(sum) != 0)
			ret.add(caption + ": итог " + total.toPlainString() + " не равен сумме строк " + sum.toPlainString());
		return ret;
	}

	@Override
	public List<String> validateJudicalContractDogs(PbDocument connector) {
		// Compares the contracts' sums with ContractsSum.
		return compareTotal(connector, "JudicalContract", "Sum", "ContractsSum", "Договоры");
	}

	@Override
	public List<String> validateJudicalDebitors(PbDocument connector) {
		// Compares the debtors' sums with LastDateDebitors.
		return compareTotal(connector, "JudicalDebitor", "Sum", "LastDateDebitors", "Дебиторы");
	}

	@Override
	public List<String> validateJudicalCreditors(PbDocument connector) {
		// Compares the creditors' sums with LastDateCreditors.
		return compareTotal(connector, "JudicalCreditor", "Sum", "LastDateCreditors", "Кредиторы");
	}

	@Override
	public List<String> validateJudicalFinInvestments(PbDocument connector) {
		// Compares the financial investments' sums with LastDateFinInvestments.
		return compareTotal(connector, "JudicalFinanceInvestment", "Sum", "LastDateFinInvestments", "Финансовые вложения");
	}

	@Override
	public List<String> validateJudicalAssets(PbDocument connector) {
		// Compares the fixed assets' sums with LastDateAssets.
		return compareTotal(connector, "JudicalAsset", "Sum", "LastDateAssets", "Основные средства");
	}

	@Override
	public List<String> validateJudicalOtherLoans(PbDocument connector) {
		// Other banks' loans are compared by their Rest, not a Sum.
		return compareTotal(connector, "JudicalOtherLoan", "Rest", "LastDateOtherLoans", "Кредиты в других банках");
	}

	@Override
	public List<String> validateJudicalRevenue(PbDocument connector) {
		List<String> ret = new ArrayList<>();
		// Each negative period adds its own message, so two negative periods give the same text
		// twice.
		for (String f : new String[] { "LastDateRevenue", "SecondDateRevenue", "ThirdDateRevenue", "FourthDateRevenue",
				"FifthDateRevenue" })
			if (connector.isValidFieldCode(f) && connector.isFieldFetched(f) && connector.obtainFieldValue(f) != null
					&& toDecimal(connector.obtainFieldValue(f)).signum() < 0)
				ret.add("Выручка не может быть отрицательной");
		return ret;
	}

	@Override
	public List<String> validateJudicalBalance(PbDocument connector) {
		List<String> ret = new ArrayList<>();
		// Assets and liabilities are compared only when both fields exist and were read; an empty
		// one skips the check.
		if (connector.isValidFieldCode("LastDateActive") && connector.isValidFieldCode("LastDatePassive")
				&& connector.isFieldFetched("LastDateActive") && connector.isFieldFetched("LastDatePassive")) {
			BigDecimal a = toDecimal(connector.obtainFieldValue("LastDateActive"));
			BigDecimal p = toDecimal(connector.obtainFieldValue("LastDatePassive"));
			if (a != null && p != null && a.compareTo(p) != 0)
				ret.add("Баланс: актив " + a.toPlainString() + " не равен пассиву " + p.toPlainString());
		}
		return ret;
	}

	@Override
	public List<String> validateJudicalFinResReport(PbDocument connector) {
		List<String> ret = new ArrayList<>();
		// Only a profit above the revenue is reported; both fields must exist and be read.
		if (connector.isValidFieldCode("LastDateRevenue") && connector.isValidFieldCode("LastDateProfit")
				&& connector.isFieldFetched("LastDateRevenue") && connector.isFieldFetched("LastDateProfit")) {
			BigDecimal r = toDecimal(connector.obtainFieldValue("LastDateRevenue"));
			BigDecimal p = toDecimal(connector.obtainFieldValue("LastDateProfit"));
			if (r != null && p != null && p.compareTo(r) > 0)
				ret.add("Отчет о финансовых результатах: прибыль больше выручки");
		}
		return ret;
	}

	@Override
	public List<String> validateJudicalListZalog(PbDocument application) {
		List<String> ret = new ArrayList<>();
		// Each pledge with an empty market value adds a message naming its id.
		for (PbDocument z : listZalog(application, null, false))
			if (z.isValidFieldCode("MarketValue") && z.obtainFieldValue("MarketValue") == null)
				ret.add("Не указана рыночная стоимость залога " + z.getId());
		return ret;
	}

	// ---- direct links, connectors and the electronic credit committees (ELC)

	static final String ELC_MEMBERS = "ElcMembers";

	@Override
	public Boolean checkDirectAccess(PbDocument doc, Boolean readOnly) {
		// A null or false readOnly asks for write access to the state; true asks for read access.
		return ejbDocType.hasStateAccess(doc.getStateId(), !Boolean.TRUE.equals(readOnly));
	}

	@Override
	public PbDocument obtainApplicationClientConnector(PbDocument application, Long clientId) {
		// A null client id never matches.
		for (PbDocument connector : connectors(application))
			if (clientId != null && clientId.equals(connector.obtainPbDocIdField(CONNECTOR_CLIENT)))
				return connector;
		return null;
	}

	/**
	 * Each null filter matches everything; with onlyActive only memberships whose Active is true
	 * pass.
	 */
	private List<Glossary> findMemberships(Long userId, List<Long> userIds, Long comitteeId, List<Long> comitteeIds,
			boolean onlyActive, Date dat) {
		List<Glossary> ret = new ArrayList<>();
		for (Glossary membership : ejbGloss.findAll(ELC_MEMBERS, dat)) {
			Long user = membership.obtainAddFieldValue("User");
			Long elc = membership.obtainAddFieldValue("Elc");
			if ((userId == null || userId.equals(user)) && (userIds == null || userIds.contains(user))
					&& (comitteeId == null || comitteeId.equals(elc)) && (comitteeIds == null || comitteeIds.contains(elc))
					&& (!onlyActive || Boolean.TRUE.equals(membership.obtainAddFieldValue("Active"))))
				ret.add(membership);
		}
		return ret;
	}

	@Override
	public List<Glossary> findElcMembershipsForUserAndComittees(Long userId, List<Long> comitteeIds, boolean onlyActive,
			Date dat) {
		return findMemberships(userId, null, null, comitteeIds, onlyActive, dat);
	}

	@Override
	public List<Glossary> findElcMembershipsForUsersAndComittee(List<Long> userIds, Long comitteeId, boolean onlyActive,
			Date dat) {
		return findMemberships(null, userIds, comitteeId, null, onlyActive, dat);
	}

	/**
	 * True when any add-field value of the record is dated after the given date.
	 */
	private boolean hasValueAfter(Glossary record, Date dat) {
		for (GlossAddFields value : ejbGloss.obtainAllFields(record))
			if (value.getDat() != null && value.getDat().after(dat))
				return true;
		return false;
	}

	private void setActive(Glossary membership, boolean active, Date dat) {
		ejbGloss.putAddFieldValue(membership, "Active", active);
		// The flag is stored as of the date.
		ejbGloss.edit(membership, dat);
	}

	@Override
	public void updateElcMembership(Date dat, Glossary comittee, Glossary prolocutor, Glossary cleric,
			List<Glossary> members, boolean delete) {
		// The committee's memberships, active or not, are read for the date; a value changed later
		// makes the update fail before anything is written.
		List<Glossary> memberships = findMemberships(null, null, comittee.getId(), null, false, dat);
		for (Glossary membership : memberships)
			if (hasValueAfter(membership, dat))
				throw new ValueInFutureExistException("Состав комитета %s изменен после %tF", comittee.getVisibleValue(), dat);
		// Deleting leaves the set empty, so every membership below is deactivated.
		Set<Long> memberIds = new HashSet<>();
		if (!delete && members != null)
			for (Glossary member : members)
				memberIds.add(member.getId());
		Set<Long> present = new HashSet<>();
		for (Glossary membership : memberships) {
			Long user = membership.obtainAddFieldValue("User");
			present.add(user);
			// The Active flag is written only where it differs from the wanted one.
			boolean active = memberIds.contains(user);
			if (active != Boolean.TRUE.equals(membership.obtainAddFieldValue("Active")))
				setActive(membership, active, dat);
		}
		// Users without a membership get a new record coded "<committee code>_<user code>" in the
		// members' glossary, active from the date.
		for (Long userId : memberIds) {
			if (present.contains(userId))
				continue;
			Glossary user = ejbGloss.find(userId, dat);
			Glossary membership = new Glossary(comittee.getCode() + "_" + user.getCode(), obtainElcMembersDictId(), null,
					user.getVisibleValue());
			ejbGloss.putAddFieldValue(membership, "User", userId);
			ejbGloss.putAddFieldValue(membership, "Elc", comittee.getId());
			ejbGloss.putAddFieldValue(membership, "Active", true);
			ejbGloss.create(membership, dat);
		}
		if (delete) {
			// the committee itself ends at the date: from it, it is listed no more (findAllActive)
			comittee.setDateEnd(new java.sql.Date(dat.getTime()));
			ejbGloss.edit(comittee, dat);
		}
		// The chair and secretary are stored only when not deleting, and with a single edit.
		if (!delete && (prolocutor != null || cleric != null)) {
			if (prolocutor != null)
				ejbGloss.putAddFieldValue(comittee, "PROLOCUTOR", prolocutor.getId());
			if (cleric != null)
				ejbGloss.putAddFieldValue(comittee, "CLERC", cleric.getId());
			ejbGloss.edit(comittee, dat);
		}
	}

	private Long obtainElcMembersDictId() {
		// The members' glossary is found by its code through the glossary list bean.
		return PbUtils.lookupEjb(ru.welvatec.GlossaryListController.class).find(ELC_MEMBERS).getId();
	}

	@Override
	public void resolveElcConflicts(List<Glossary> initialMembers, List<Glossary> selectedMembers,
			List<Glossary> membershipsToClear, Date dat) {
		// Only the given memberships are touched: their values after the date are removed.
		for (Glossary membership : membershipsToClear)
			ejbGloss.removeFieldsAfter(membership, dat);
	}

	@Override
	public void synchronizeElcDocs(Date dat) {
		// Only application types that exist and have an Elc field are synchronized.
		for (String type : Arrays.asList(PreloanConfig.DOC_CODE_APPLICATION, PreloanConfig.DOC_CODE_APPLICATION_JUDICAL)) {
			if (ejbDocType.findOrNull(type) == null || ejbDocType.findField(type, "Elc") == null)
				continue;
			// Only applications in ELC with a committee are handled; members are the committee's
			// active ones at the date.
			for (PbDocument application : ejbDoc.find(type).where().state().eq("ELC").readAllFields().getAll()) {
				Long comitteeId = application.obtainDictField("Elc");
				if (comitteeId == null)
					continue;
				Set<Long> members = new HashSet<>();
				for (Glossary membership : findMemberships(null, null, comitteeId, null, true, dat))
					members.add(membership.obtainAddFieldValue("User"));
				Set<Long> voting = new HashSet<>();
				for (PbDocument vote : ejbDoc.find(PreloanConfig.DOC_CODE_ELC).where().parent().eq(application.getId()).and()
						.state().ne("DELETED").readAllFields().getAll()) {
					// A member with any non-deleted vote counts as voting; a non-member's vote is
					// deleted only while still CREATED, and votes in later states stay.
					Long user = vote.obtainDictField("Responsible");
					if (members.contains(user))
						voting.add(user);
					else if (vote.stateEquals("CREATED"))
						ejbWorkFlow.moveStateAutomat(vote, "DELETED", null);
				}
				// Each member without a vote gets a new vote document under the application, so
				// repeated runs create no duplicates.
				for (Long user : members) {
					if (voting.contains(user))
						continue;
					Map<String, Object> values = new HashMap<>();
					values.put("Responsible", user);
					ejbWorkFlow.moveStateAutomat(ejbDoc.initiate(PreloanConfig.DOC_CODE_ELC, application.getId(), values, dat),
							"CREATED", null);
				}
			}
		}
	}

	@Override
	public void notifyResponsibleChanged(PbDocument doc, String fieldCode, Long oldUserId, Long newUserId) {
		// The change is logged at INFO level with the user who made it.
		java.util.logging.Logger.getLogger("ru.welvatec").info("Документ id = " + doc.getId() + " (" + doc.getType().getCode()
				+ "), поле " + fieldCode + ": ответственный " + oldUserId + " сменен на " + newUserId + " пользователем "
				+ ejbMainSingleton.obtainCurrentUserId());
	}
}
