/*
 * Plans operations on the deposit that the bound component carries in its "saving" attribute, then
 * re-renders that component and calls its onAction listener. The user picks a currency part from
 * getSavingCurrencies and enters an amount. onAdd, onWithdraw or onTerminate then pass these, with
 * the operation's name, to planOperation. The deposit's product is read lazily and cached.
 * onChangeSaving drops it along with the entered currency and amount, and doAction calls
 * onChangeSaving after a successful plan so the next operation starts empty.
 */
package ru.welvatec.backing.frontOffice.savings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import javax.el.MethodExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.GlossaryController;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.frontOffice.savings.SavingsGeneralLogic;
import ru.welvatec.frontOffice.savings.temporalEntity.SavingProduct;

/**
 * The backing bean of the savings actions component: plans an operation of the component's deposit
 * (paying in or taking out an amount of a currency part, terminating it) and tells the page through
 * the component's onAction.
 */
public class SavingActionsMB implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The operations of a deposit. */
	public enum ActionType {
		ADD, WITHDRAW, TERMINATE
	}

	/**
	 * Kept as a ComponentReference rather than the component itself, and getComponent resolves it
	 * again on each call.
	 */
	private ComponentReference<UIComponent> component;
	private Long savingCurrencyId;
	private BigDecimal amount;
	private SavingProduct product;

	private SavingsGeneralLogic logic() {
		return PbUtils.lookupEjb(SavingsGeneralLogic.class);
	}

	public void setComponent(UIComponent component) {
		this.component = component == null ? null : ComponentReference.newUIComponentReference(component);
	}

	public UIComponent getComponent() {
		return component == null ? null : component.getComponent();
	}

	/** The deposit of the component; null without one. */
	public PbDocument getSaving() {
		return getComponent() == null ? null : (PbDocument) getComponent().getAttributes().get("saving");
	}

	/** Forgets what was entered for the deposit shown before. */
	public void onChangeSaving() {
		savingCurrencyId = null;
		amount = null;
		product = null;
	}

	/**
	 * The product is looked up from the deposit's Product field and cached until onChangeSaving;
	 * with no deposit it stays null.
	 */
	private SavingProduct product() {
		if (product == null && getSaving() != null)
			product = logic().findProduct((Long) getSaving().obtainFieldValue("Product"));
		return product;
	}

	/**
	 * getSaving is non-null only when the component is bound, so the pbReadOnly read never meets a
	 * null component.
	 */
	private boolean active() {
		return getSaving() != null && "ACTIVE".equals(getSaving().getState().getCode())
				&& !Boolean.TRUE.equals(getComponent().getAttributes().get("pbReadOnly"));
	}

	public Boolean getCanAdd() {
		// product() runs only after active() passes, so a deposit exists; a missing AddInPossible
		// value counts as not allowed.
		return active() && Boolean.TRUE.equals(product().obtainAddFieldValue("AddInPossible"));
	}

	public Boolean getCanWithdraw() {
		return active() && Boolean.TRUE.equals(product().obtainAddFieldValue("WithdrawPossible"));
	}

	public Boolean getCanTerminate() {
		return active();
	}

	private void doAction(ActionType type) {
		try {
			// The deposit is reloaded by id before planning. Any failure is only logged, and the
			// entered values stay in place.
			PbDocument saving = PbUtils.lookupEjb(PbDocumentController.class).find(getSaving().getId());
			logic().planOperation(saving, type.name(), savingCurrencyId, amount);
			JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Операция запланирована, ее проведет кассир");
			// Cleared before notifyPage so the re-rendered component shows empty inputs.
			onChangeSaving();
			notifyPage(type);
		} catch (Exception ex) {
			JSFUtils.logError("Ошибка", "Ошибка при планировании операции по вкладу: ", ex);
		}
	}

	public void onAdd(ActionEvent actionEvent) {
		doAction(ActionType.ADD);
	}

	public void onWithdraw(ActionEvent actionEvent) {
		doAction(ActionType.WITHDRAW);
	}

	public void onTerminate(ActionEvent actionEvent) {
		doAction(ActionType.TERMINATE);
	}

	/** The currency parts of the deposit, one of which the amount is for. */
	public List<SelectItem> getSavingCurrencies() {
		// Each item's value is a currency part's document id, which setSavingCurrencyId receives;
		// its label is the currency's glossary value. With no deposit the list is empty.
		List<SelectItem> items = new ArrayList<SelectItem>();
		if (getSaving() != null)
			for (PbDocument cur : logic().findSavingCurrencies(getSaving()))
				items.add(new SelectItem(cur.getId(), PbUtils.lookupEjb(GlossaryController.class)
						.find((Long) cur.obtainFieldValue("Currency")).getVisibleValue()));
		return items;
	}

	public Long getSavingCurrencyId() {
		return savingCurrencyId;
	}

	public void setSavingCurrencyId(Long savingCurrencyId) {
		this.savingCurrencyId = savingCurrencyId;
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
		// The component is re-rendered first; without an onAction attribute nothing else happens.
		RequestContext.getCurrentInstance().partialUpdateNotify(comp);
		MethodExpression me = (MethodExpression) comp.getAttributes().get("onAction");
		if (me != null)
			me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] { actionType });
	}
}
