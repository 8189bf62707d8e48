package ru.welvatec.clients;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.el.MethodExpression;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.jsf.JSFUtils;

/**
 * The bank accounts of a client (its ClientBankAccount documents: the account number and the bank), changed in the
 * list and saved, and a new one added. They are kept in the component's transport: the beans that clear it
 * (PbTransportUtils.clear by this class's name) make it read them again. A new account's id is handed to
 * pbDoOnNewDoc, a save reported to pbDoOnDocChange.
 */
public class ClientBankAccounts01Component extends ClientDocsComponent {

	static final String DOC_CODE = "ClientBankAccount";

	private transient String newAccount;
	private transient Long newBank;

	public MethodExpression getPbDoOnNewDoc() {
		return (MethodExpression) getAttributes().get("pbDoOnNewDoc");
	}

	public void setPbDoOnNewDoc(MethodExpression attr) {
		getAttributes().put("pbDoOnNewDoc", attr);
	}

	/** The client's accounts that are not deleted. */
	public List<PbDocument> getAccounts() {
		return obtainDocs();
	}

	@Override
	protected List<PbDocument> find(PbDocument client) {
		return PbUtils.lookupEjb(PbDocumentController.class).find(DOC_CODE).where().parent().eq(client.getId()).and()
				.state().ne("DELETED").readAllFields().getAll();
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
		if (newAccount == null || newAccount.trim().isEmpty()) {
			JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Укажите номер счёта");
			return;
		}
		if (!canAdd("Счёт"))
			return;
		Map<String, Object> values = new HashMap<>();
		values.put("Account", newAccount.trim());
		values.put("Bank", newBank);
		PbDocument account = create(DOC_CODE, values, "ACTIVE");
		newAccount = null;
		newBank = null;
		JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Счёт " + account.obtainFieldValue("Account") + " добавлен");
		MethodExpression me = getPbDoOnNewDoc();
		if (me != null)
			outer(() -> me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] { account.getId() }));
	}

	/** Saves the accounts changed in the list. */
	public void save(ActionEvent actionEvent) {
		saveChanged("Счета сохранены");
	}
}
