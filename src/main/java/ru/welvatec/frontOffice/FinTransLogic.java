package ru.welvatec.frontOffice;

import java.util.List;
import java.util.Map;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Named;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.PbDocumentLogic;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbUtils;
import ru.welvatec.abs.QueryABS;
import ru.welvatec.abs.QueryABSImplSelector;
import ru.welvatec.entity.State;

/**
 * The logic of the financial transactions (FinTransAdd: cash paid in, FinTransWithdraw: cash paid
 * out, FinTransMove and FinTransMoveOut: transfers), planned (PLAN) and then carried out (FINISHED) or
 * cancelled (DELETED) by the cashier. A transaction carried out with the additional parameter
 * needRequest2Abs is sent to the core banking system when the program talks to it (QueryABS), and
 * keeps the id it gives (IdABS). When every transaction of an operation (its parent, in PLAN) is
 * carried out, the operation is carried out too; when one is cancelled, the operation is cancelled
 * with its other planned transactions, and a deposit whose opening cash-in (the transaction of its
 * currency part) is cancelled is cancelled with its other opening cash-ins and its planned operations.
 */
public abstract class FinTransLogic implements PbDocumentLogic {

	@Override
	public String obtainDescription(PbDocument doc) {
		return doc.getType().getVisibleValue() + " от " + new java.text.SimpleDateFormat("dd.MM.yyyy").format(doc.getDat());
	}

	private static final String[] TYPES = { "FinTransAdd", "FinTransWithdraw", "FinTransMove", "FinTransMoveOut" };

	/** Cancels (DELETED) the planned transactions of the operation. */
	public static void deletePlanned(Long parentId) {
		for (PbDocument planned : planned(parentId, TYPES))
			PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class).moveStateAutomat(planned, "DELETED", null);
	}

	/** The documents of the types (those the system has) under the parent in the state PLAN. */
	private static List<PbDocument> planned(Long parentId, String... types) {
		List<PbDocument> ret = new java.util.ArrayList<>();
		for (String type : types)
			if (PbUtils.lookupEjb(PbDocumentTypeController.class).findOrNull(type) != null)
				ret.addAll(PbUtils.lookupEjb(PbDocumentController.class).find(type).where().parent().eq(parentId).and().state()
						.eq("PLAN").dontCheckAccess().getAll());
		return ret;
	}

	private static void deleted(PbDocument doc, PbDocumentController ejbDoc, PbDocumentWorkFlowWeb ejbWorkFlow) {
		if (doc.getParentId() == null)
			return;
		PbDocument parent = ejbDoc.findNoAccessCheck(doc.getParentId(), java.util.Collections.emptyList());
		if ("PLAN".equals(parent.getState().getCode())) {
			ejbWorkFlow.moveStateAutomat(parent, "DELETED", null);
			deletePlanned(parent.getId());
		} else if ("SavingCurrency".equals(parent.getType().getCode()) && parent.getParentId() != null) {
			PbDocument saving = ejbDoc.findNoAccessCheck(parent.getParentId(), java.util.Collections.emptyList());
			if (!"ACTIVE".equals(saving.getState().getCode()))
				return;
			ejbWorkFlow.moveStateAutomat(saving, "DELETED", null);
			for (PbDocument cur : ejbDoc.find("SavingCurrency").where().parent().eq(saving.getId()).dontCheckAccess().getAll()) {
				deletePlanned(cur.getId());
				for (PbDocument oper : planned(cur.getId(), "AddToSaving", "WithdrawFromSaving"))
					deletePlanned(oper.getId());
			}
			for (PbDocument term : planned(saving.getId(), "TerminateSaving"))
				deletePlanned(term.getId());
		}
	}

	@Override
	public void onMoveState(PbDocument doc, State from, State to, Object additionalParameter) {
		PbDocumentController ejbDoc = PbUtils.lookupEjb(PbDocumentController.class);
		PbDocumentWorkFlowWeb ejbWorkFlow = PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class);
		if ("DELETED".equals(to.getCode()) && from != null && "PLAN".equals(from.getCode()))
			deleted(doc, ejbDoc, ejbWorkFlow);
		if (!"FINISHED".equals(to.getCode()) || from == null || "FINISHED".equals(from.getCode()))
			return;
		if (additionalParameter instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) additionalParameter).get("needRequest2Abs"))
				&& PbUtils.lookupEjb(QueryABSImplSelector.class).checkImpl("QueryABS")) {
			String idAbs = PbUtils.lookupEjb(QueryABS.class).executeFinTrans(ejbDoc.obtainFields(doc));
			if (idAbs != null && doc.isValidFieldCode("IdABS")) {
				ejbDoc.putFieldValue(doc, "IdABS", idAbs);
				ejbWorkFlow.moveStateAutomat(doc, "FINISHED", null);
			}
		}
		if (doc.getParentId() == null)
			return;
		PbDocument parent = ejbDoc.findNoAccessCheck(doc.getParentId(), java.util.Collections.emptyList());
		if (!"PLAN".equals(parent.getState().getCode()))
			return;
		for (String type : TYPES) {
			if (PbUtils.lookupEjb(PbDocumentTypeController.class).findOrNull(type) == null)
				continue;
			List<PbDocument> siblings = ejbDoc.find(type).where().parent().eq(parent.getId()).and().state().eq("PLAN").dontCheckAccess()
					.getAll();
			if (!siblings.isEmpty())
				return;
		}
		ejbWorkFlow.moveStateAutomat(ejbDoc.obtainFields(parent), "FINISHED", null);
	}

	@ApplicationScoped
	@Named("FinTransAdd")
	public static class Add extends FinTransLogic {
	}

	@ApplicationScoped
	@Named("FinTransWithdraw")
	public static class Withdraw extends FinTransLogic {
	}

	@ApplicationScoped
	@Named("FinTransMove")
	public static class Move extends FinTransLogic {
	}

	@ApplicationScoped
	@Named("FinTransMoveOut")
	public static class MoveOut extends FinTransLogic {
	}
}
