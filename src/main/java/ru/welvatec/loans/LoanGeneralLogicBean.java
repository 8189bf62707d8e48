/*
 * Answers questions about a loan document from its product record and its own fields, and
 * refreshes the loan from the core banking system. The date limits read product settings through
 * productInt and obtainProductField. The refresh writes the loan's fields, re-runs its state
 * machine and adds dated balance children, which obtainSaldoField later reads.
 */
package ru.welvatec.loans;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.abs.QueryABS;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.exception.BusinessLogicException;

@Stateless(name = "LoanGeneralLogic")
public class LoanGeneralLogicBean implements LoanGeneralLogic {

	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;
	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private QueryABS ejbQueryAbs;
	@EJB
	private CollectionGeneralLogic ejbColLogic;

	@Override
	public Object obtainProductField(PbDocument loan, String fieldCode) {
		// Reloads only the IdProduct field, so the argument needs just its id; a loan without a
		// product gives null for every field.
		Long productId = ejbDoc.find(new String[] { "IdProduct" }, loan.getId()).obtainDictField("IdProduct");
		return productId == null ? null : ejbGloss.find(productId).obtainAddFieldValue(fieldCode);
	}

	@Override
	public Boolean obtainIsRegularGash(PbDocument loan) {
		return !Boolean.FALSE.equals(obtainProductField(loan, "RegularGash"));
	}

	@Override
	public BigDecimal obtainSaldoField(PbDocument loan, Date date, String fieldCode) {
		List<PbDocument> saldos = ejbDoc.findChildren(loan.getId(), null, "LoanSaldo", null, new String[] { "DELETED" }, false,
				true, null, date, null);
		if (saldos.isEmpty())
			return BigDecimal.ZERO;
		// Sorting by date makes the last child the latest balance the search returned. A balance
		// lacking the field reads as zero, the same as having no balance.
		Collections.sort(saldos, PbDocument.BY_DATE);
		BigDecimal ret = saldos.get(saldos.size() - 1).obtainFieldValue(fieldCode);
		return ret == null ? BigDecimal.ZERO : ret;
	}

	private Date end(PbDocument loan) {
		PbDocument doc = ejbDoc.find(new String[] { "DateDog", "Term" }, loan.getId());
		Date dateDog = doc.obtainDateField("DateDog");
		Integer term = doc.obtainIntgrField("Term");
		// Null when either the contract date or the term is missing; a 12-month term ends 12
		// months after the contract date.
		return dateDog == null || term == null ? null : PbUtils.addMonth(dateDog, term);
	}

	@Override
	public java.sql.Date obtainProlongationDateByPeriod(PbDocument loan, Date date, Integer periods) {
		Date end = end(loan);
		// A null period count moves nothing, so with no known end the result is the date itself.
		// For a 12-month contract and 3 periods the result is 15 months after the contract date.
		return new java.sql.Date(PbUtils.addMonth(end == null ? date : end, periods == null ? 0 : periods).getTime());
	}

	private int productInt(PbDocument loan, String fieldCode) {
		Object value = obtainProductField(loan, fieldCode);
		// An unset product field counts as 0, so an unset FreezeMaxDays makes the latest freeze
		// end the given date itself. A set field must hold a Number.
		return value == null ? 0 : ((Number) value).intValue();
	}

	@Override
	public java.sql.Date maxProlongationDate(PbDocument loan, Date date) {
		return obtainProlongationDateByPeriod(loan, date, productInt(loan, "ProlongMaxPeriods"));
	}

	@Override
	public java.sql.Date maxFreezeDate(PbDocument loan, Date date) {
		return new java.sql.Date(PbUtils.addDay(date, productInt(loan, "FreezeMaxDays")).getTime());
	}

	@Override
	public java.sql.Date maxPostponementDate(PbDocument loan, Date date) {
		return new java.sql.Date(PbUtils.addDay(date, productInt(loan, "PostponeMaxDays")).getTime());
	}

	@Override
	public void updateLoanInfoFromAbs(PbDocument loan) {
		if (loan == null)
			throw new BusinessLogicException("Не выбран кредит");
		PbDocument doc = ejbDoc.find(loan.getId());
		Date date = PbSystemData.getServerDate();
		Map<String, Map<String, Object>> info = ejbQueryAbs.queryLoan(doc.obtainStringField("NOMDOG"), date);
		// Fields go in before the state machine runs from the current state, so its move sees the
		// refreshed values.
		putKnown(doc, info.get("loan"));
		ejbWorkFlow.moveStateAutomat(doc, doc.getState().getCode(), null);
		// A section missing from the reply adds no balance child; both children are dated with the
		// server date used for the query.
		saveSaldo("LoanSaldo", doc, info.get("saldo"), date);
		saveSaldo("CollectionSaldo", doc, info.get("overdue"), date);
	}

	/** Puts the values of the fields the document has. */
	private void putKnown(PbDocument doc, Map<String, Object> values) {
		if (values != null)
			for (Map.Entry<String, Object> e : values.entrySet())
				if (doc.isValidFieldCode(e.getKey()))
					ejbDoc.putFieldValue(doc, e.getKey(), e.getValue());
	}

	private void saveSaldo(String typeCode, PbDocument loan, Map<String, Object> values, Date date) {
		if (values == null)
			return;
		PbDocument saldo = ejbDoc.initiate(typeCode, loan.getId(), null, date);
		putKnown(saldo, values);
		// a balance with a total that the answer does not give takes the sum of its parts, as one added in the card
		if (saldo.isValidFieldCode("Total") && values.get("Total") == null)
			ejbDoc.putFieldValue(saldo, "Total", ejbColLogic.calcSaldoTotal(saldo));
		ejbWorkFlow.moveStateAutomat(saldo, "FINISHED", loan);
	}
}
