package ru.welvatec.clients;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.el.MethodExpression;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.transport.PbTransportUtils;

/**
 * The bank accounts of a client (its ClientBankAccount documents: the account number and the bank), changed in the
 * list and saved, and a new one added. They are kept in the component's transport: the beans that clear it
 * (PbTransportUtils.clear by this class's name) make it read them again. A new account's id is handed to
 * pbDoOnNewDoc, a save reported to pbDoOnDocChange.
 */
public class ClientBankAccounts01Component extends RichDeclarativeComponent {

	static final String DOC_CODE = "ClientBankAccount";
	private static final String ACCOUNTS = "accounts";

	private transient String newAccount;
	private transient Long newBank;

	public PbDocument getClient() {
		return (PbDocument) outer(() -> getAttributes().get("client"));
	}

	public void setClient(PbDocument attr) {
		getAttributes().put("client", attr);
	}

	public Boolean getPbReadOnly() {
		return Boolean.TRUE.equals(outer(() -> getAttributes().get("PbReadOnly")));
	}

	public void setPbReadOnly(Boolean attr) {
		getAttributes().put("PbReadOnly", attr);
	}

	public MethodExpression getPbDoOnNewDoc() {
		return (MethodExpression) getAttributes().get("pbDoOnNewDoc");
	}

	public void setPbDoOnNewDoc(MethodExpression attr) {
		getAttributes().put("pbDoOnNewDoc", attr);
	}

	public MethodExpression getPbDoOnDocChange() {
		return (MethodExpression) getAttributes().get("pbDoOnDocChange");
	}

	public void setPbDoOnDocChange(MethodExpression attr) {
		getAttributes().put("pbDoOnDocChange", attr);
	}

	/** The client's accounts that are not deleted. */
	@SuppressWarnings("unchecked")
	public List<PbDocument> getAccounts() {
		Map<String, Object> transport = PbTransportUtils.obtainComponentTransport(this);
		List<PbDocument> accounts = (List<PbDocument>) transport.get(ACCOUNTS);
		if (accounts == null) {
			PbDocument client = getClient();
			accounts = client == null || client.getId() == null ? new ArrayList<>()
					: PbUtils.lookupEjb(PbDocumentController.class).find(DOC_CODE).where().parent().eq(client.getId()).and()
							.state().ne("DELETED").readAllFields().getAll();
			transport.put(ACCOUNTS, accounts);
		}
		return accounts;
	}

	public String getNewAccount() {
		return newAccount;
	}

	public void setNewAccount(String newAccount) {
		this.newAccount = newAccount;
	}

	public Long getNewBank() {
		return newBank;
	}

	public void setNewBank(Long newBank) {
		this.newBank = newBank;
	}

	/** Adds the account typed (number, bank) to the client, in ACTIVE. */
	public void add(ActionEvent actionEvent) {
		PbDocument client = getClient();
		if (newAccount == null || newAccount.trim().isEmpty()) {
			JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Укажите номер счёта");
			return;
		}
		if (getPbReadOnly() || client == null || client.getId() == null) {
			JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Счёт можно добавить только сохранённому клиенту");
			return;
		}
		Map<String, Object> values = new HashMap<>();
		values.put("Account", newAccount.trim());
		values.put("Bank", newBank);
		PbDocument account = PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class).moveStateAutomat(
				PbUtils.lookupEjb(PbDocumentController.class).initiate(DOC_CODE, client.getId(), values), "ACTIVE", null);
		newAccount = null;
		newBank = null;
		refresh();
		JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Счёт " + account.obtainFieldValue("Account") + " добавлен");
		MethodExpression me = getPbDoOnNewDoc();
		if (me != null)
			outer(() -> me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] { account.getId() }));
	}

	/** Saves the accounts changed in the list. */
	public void save(ActionEvent actionEvent) {
		if (getPbReadOnly())
			return;
		PbDocumentWorkFlowWeb ejbWorkFlow = PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class);
		for (PbDocument account : getAccounts())
			if (account.isAnyFieldChanged())
				ejbWorkFlow.moveStateAutomat(account, account.getState().getCode(), null);
		refresh();
		JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Счета сохранены");
		MethodExpression me = getPbDoOnDocChange();
		if (me != null)
			outer(() -> me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[0]));
	}

	private void refresh() {
		PbTransportUtils.obtainComponentTransport(this).remove(ACCOUNTS);
		RequestContext.getCurrentInstance().partialUpdateNotify(this);
	}

	private Object outer(Supplier<Object> expression) {
		return JSFUtils.evaluateOutside(this, expression);
	}
}
