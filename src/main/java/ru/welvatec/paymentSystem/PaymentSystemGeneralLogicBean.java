/*
 * Reconciliation starts by reading the registry's lines and the day's payments into maps keyed by
 * PaymentId. The two maps are compared both ways, and correction creates one document per
 * difference. obtainWorkPaymentSystemId picks a system from the glossary, and deleteDay moves a
 * day's documents to DELETED.
 */
package ru.welvatec.paymentSystem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.BusinessLogicException;

@Stateless
public class PaymentSystemGeneralLogicBean implements PaymentSystemGeneralLogic {

	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;

	@Override
	public Glossary obtainPaymentSystem(String code) {
		return ejbGloss.find("PaymentSystems", code);
	}

	@Override
	public Long obtainWorkPaymentSystemId(Date dat, boolean payOut, boolean required) {
		// Returns the first match in the order findAllActive yields; PayOut must equal
		// Boolean.TRUE, so null or a non-boolean value does not count.
		for (Glossary system : ejbGloss.findAllActive("PaymentSystems", dat))
			if (!payOut || Boolean.TRUE.equals(system.obtainAddFieldValue("PayOut")))
				return system.getId();
		if (required)
			throw new BusinessLogicException("Нет действующей платежной системы");
		return null;
	}

	/**
	 * Keyed in reading order; if two documents share a PaymentId, the later one replaces the
	 * earlier.
	 */
	private static Map<String, PbDocument> byPaymentId(List<PbDocument> docs) {
		Map<String, PbDocument> ret = new LinkedHashMap<>();
		for (PbDocument doc : docs)
			ret.put(doc.obtainStringFieldValue("PaymentId"), doc);
		return ret;
	}

	@Override
	public List<PbDocument> reconcile(PbDocument registry, String paymentType, String correctionType) {
		// The line type is the registry's type code plus "Line", e.g. PmntInRegistryQiwi gives
		// PmntInRegistryQiwiLine; deleted lines are skipped.
		Map<String, PbDocument> lines = byPaymentId(ejbDoc.find(registry.getType().getCode() + "Line").where().parent()
				.eq(registry.getId()).and().state().ne("DELETED").readAllFields().getAll());
		Map<String, PbDocument> payments = byPaymentId(ejbDoc.find(paymentType).where().date()
				.between(registry.getDat(), registry.getDat()).and().state().ne("DELETED").readAllFields().getAll());
		List<PbDocument> ret = new ArrayList<>();
		for (Map.Entry<String, PbDocument> e : payments.entrySet()) {
			PbDocument line = lines.get(e.getKey());
			BigDecimal sumBase = e.getValue().obtainMoneyField("Sum");
			// A payment with no line gives NOTINREGISTRY; otherwise compareTo is used, so 10.0 and
			// 10.00 are equal and give no ISDIFFERENT.
			if (line == null)
				ret.add(correction(registry, correctionType, "NOTINREGISTRY", e.getValue(), sumBase, null));
			else if (line.obtainMoneyField("Sum").compareTo(sumBase) != 0)
				ret.add(correction(registry, correctionType, "ISDIFFERENT", e.getValue(), sumBase, line.obtainMoneyField("Sum")));
		}
		// This second pass finds lines with no payment; these take PaymentId and Account from the
		// line and leave SumBase null.
		for (Map.Entry<String, PbDocument> e : lines.entrySet())
			if (!payments.containsKey(e.getKey()))
				ret.add(correction(registry, correctionType, "NOTINBASE", e.getValue(), null, e.getValue().obtainMoneyField("Sum")));
		return ret;
	}

	private PbDocument correction(PbDocument registry, String type, String state, PbDocument source, BigDecimal sumBase,
			BigDecimal sumRegistry) {
		Map<String, Object> values = new HashMap<>();
		values.put("PaymentId", source.obtainStringFieldValue("PaymentId"));
		values.put("Account", source.obtainStringFieldValue("Account"));
		values.put("SumBase", sumBase);
		values.put("SumRegistry", sumRegistry);
		// Each correction is initiated as a child of the registry, dated the registry's day, then
		// moved by the automaton into the state naming the difference.
		return ejbWorkFlow.moveStateAutomat(ejbDoc.initiate(type, registry.getId(), values, registry.getDat()), state, null);
	}

	@Override
	public void deleteDay(Date date, String... typeCodes) {
		// Types are processed in the order passed.
		for (String type : typeCodes)
			for (PbDocument doc : ejbDoc.find(type).where().date().between(date, date).and().state().ne("DELETED").getAll())
				ejbWorkFlow.moveStateAutomat(doc, "DELETED", null);
	}
}
