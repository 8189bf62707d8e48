package ru.welvatec.frontOffice.savings;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Named;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.PbDocumentLogic;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.State;

/**
 * The logic of deposits (type Saving): the currency parts given to a move (its additional parameter)
 * are saved with the deposit as its children; when a deposit opens (CREATED to ACTIVE), the cash paid
 * into each currency part is planned as a cash transaction FinTransAdd of the part.
 */
@ApplicationScoped
@Named(SavingsGeneralLogicBean.SAVING)
public class SavingDocumentLogic implements PbDocumentLogic {

	@Override
	public String obtainDescription(PbDocument doc) {
		return doc.getType().getVisibleValue() + " от " + new java.text.SimpleDateFormat("dd.MM.yyyy").format(doc.getDat());
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onMoveState(PbDocument doc, State from, State to, Object additionalParameter) {
		if (!(additionalParameter instanceof List))
			return;
		PbDocumentWorkFlowWeb ejbWorkFlow = PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class);
		PbDocumentController ejbDoc = PbUtils.lookupEjb(PbDocumentController.class);
		boolean opening = from != null && "CREATED".equals(from.getCode()) && "ACTIVE".equals(to.getCode());
		for (PbDocument currency : (List<PbDocument>) additionalParameter) {
			if (currency.getParentId() == null)
				currency.setParentId(doc.getId());
			PbDocument saved = ejbWorkFlow.moveState(currency, currency.getId() == null ? "CREATED" : currency.getState().getCode(), null);
			currency.setId(saved.getId());
			currency.setState(saved.getState());
			BigDecimal amt = saved.obtainFieldValue("Amt");
			if (opening && Boolean.TRUE.equals(saved.obtainFieldValue("Cash")) && amt != null && amt.signum() > 0) {
				Map<String, Object> values = new HashMap<String, Object>();
				values.put("AmtC", amt);
				values.put("CurrencyC", saved.obtainFieldValue("Currency"));
				values.put("ClientId", doc.obtainFieldValue("SaverId"));
				ejbWorkFlow.moveState(ejbDoc.initiate("FinTransAdd", saved.getId(), values), "PLAN", null);
			}
		}
	}
}
