package ru.welvatec.clients.schema1.temporalEntity;

import java.io.Serializable;

/**
 * A client's account in a bank that is closed (a ClientBankAccount in state CLOSEDBANK): the account
 * document's id, the bank's name and BIC, the account number and the client's name.
 */
public class ClosedBankClientAccountItem01 implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final String bankName;
	private final String bankBic;
	private final String account;
	private final String clientName;

	public ClosedBankClientAccountItem01(Long id, String bankName, String bankBic, String account, String clientName) {
		this.id = id;
		this.bankName = bankName;
		this.bankBic = bankBic;
		this.account = account;
		this.clientName = clientName;
	}

	public Long getId() {
		return id;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankBic() {
		return bankBic;
	}

	public String getAccount() {
		return account;
	}

	public String getClientName() {
		return clientName;
	}
}
