package ru.welvatec.backing.frontOffice.loans;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;

import javax.el.MethodExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.exception.BusinessLogicException;

/**
 * The backing bean of the loan actions component of the client's card: a payment of the selected
 * loan is planned as a cash transaction FinTransAdd of the loan (carried out by the cashier), and the
 * page is told through the component's onAction.
 */
public class LoanActionsMB implements Serializable {

	private static final long serialVersionUID = 1L;

	/** An action on loans; its code names it. */
	public interface ActionType {
		String getCode();
	}

	/** Payments on loans. */
	public enum PaymentActionType implements ActionType {
		PAYMENT, ONETIMEPAYMENT;

		@Override
		public String getCode() {
			return name();
		}
	}

	/** Actions that change a loan's terms: each makes a document of the type of its code. */
	public enum RestrActionType implements ActionType {
		RESTRUCTURING("LoanRestructuring"), FREEZE("LoanFreeze"), POSTPONE("LoanPostpone"), PROLONGATION("LoanProlongation"),
		TRANCHE("TrancheIssuance");

		private final String code;

		RestrActionType(String code) {
			this.code = code;
		}

		@Override
		public String getCode() {
			return code;
		}
	}

	private ComponentReference<UIComponent> component;
	private List<PbDocument> selectedLoans = new ArrayList<PbDocument>();
	private BigDecimal amount;

	public void setComponent(UIComponent component) {
		this.component = component == null ? null : ComponentReference.newUIComponentReference(component);
	}

	public UIComponent getComponent() {
		return component == null ? null : component.getComponent();
	}

	/** The loans selected on the page. */
	public void onSelectLoans(List<PbDocument> loans) {
		selectedLoans = loans == null ? new ArrayList<PbDocument>() : new ArrayList<PbDocument>(loans);
		amount = null;
	}

	public List<PbDocument> getSelectedLoans() {
		return selectedLoans;
	}

	/** A payment is taken for one selected loan that is not deleted. */
	public Boolean getCanPay() {
		return selectedLoans.size() == 1 && !"DELETED".equals(selectedLoans.get(0).getState().getCode());
	}

	public void onPayment(ActionEvent actionEvent) {
		try {
			if (!getCanPay())
				throw new BusinessLogicException("Выберите один кредит");
			if (amount == null || amount.signum() <= 0)
				throw new BusinessLogicException("Сумма платежа должна быть больше нуля");
			PbDocument loan = selectedLoans.get(0);
			PbDocument borrower = PbUtils.lookupEjb(CollectionGeneralLogic.class).findZaemschik(loan, new ArrayList<Object>());
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("AmtC", amount);
			values.put("ClientId", borrower == null ? null : borrower.getId());
			PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class)
					.moveState(PbUtils.lookupEjb(PbDocumentController.class).initiate("FinTransAdd", loan.getId(), values), "PLAN", null);
			JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Платеж запланирован, его проведет кассир");
			amount = null;
			if (getComponent() != null)
				notifyPage(PaymentActionType.PAYMENT);
		} catch (Exception ex) {
			JSFUtils.logError("Ошибка", "Ошибка при приеме платежа: ", ex);
		}
	}

	/** Re-renders the component, so that it reads the loans' documents (and its reports) again. */
	public void refreshReports() {
		if (getComponent() != null)
			RequestContext.getCurrentInstance().partialUpdateNotify(getComponent());
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	/** Re-renders the component and calls the page's listener (attribute onAction) with the action. */
	private void notifyPage(ActionType actionType) {
		UIComponent comp = getComponent();
		RequestContext.getCurrentInstance().partialUpdateNotify(comp);
		MethodExpression me = (MethodExpression) comp.getAttributes().get("onAction");
		if (me != null)
			me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] { actionType });
	}
}
