package ru.welvatec.collection.schema1;

import java.util.Arrays;
import java.util.Date;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Named;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.PbDocumentLogic;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.State;

/**
 * The logic of a payment of a debt (document CollectionPayment): a payment confirmed (FINISHED), in the debt card or
 * in a payments list, makes its date the debt's date of its last payment (DateLastFactPayment) when it is later.
 */
@ApplicationScoped
@Named("CollectionPayment")
public class CollectionPaymentLogic implements PbDocumentLogic {

	@Override
	public String obtainDescription(PbDocument doc) {
		return doc.getType().getVisibleValue() + " № " + doc.getId();
	}

	@Override
	public void onMoveState(PbDocument doc, State from, State to, Object additionalParameter) {
		if (!"FINISHED".equals(to.getCode()) || doc.getParentId() == null)
			return;
		PbDocument debt = PbUtils.lookupEjb(PbDocumentController.class).findNoAccessCheck(doc.getParentId(),
				Arrays.asList("DateLastFactPayment"));
		Date last = debt.obtainDateField("DateLastFactPayment");
		if (last == null || last.before(doc.getDat())) {
			debt.put("DateLastFactPayment", doc.getDat());
			PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class).moveStateAutomat(debt, debt.getState().getCode(), null);
		}
	}
}
