/*
 * Holds one debt's display values as a plain serializable row that is built from given values, not
 * from a document. Every field but the check mark is fixed at construction, and only the check
 * mark changes, through setChecked, so a screen can keep the user's choice for each row.
 */
package ru.welvatec.collection.schema1.TemporalEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A debt that may be chosen (checked) for an action, with its number, date, state, balance and
 * borrower.
 */
public class DebtSelectorItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final String nomDog;
	private final Date dateDog;
	private final Long stateId;
	private final BigDecimal saldo;
	private final Date dateLastNonZeroSaldo;
	private final String fioZaem;
	private final String status;
	/**
	 * The one mutable field; it may hold null, which the getter reads as unchecked.
	 */
	private Boolean checked;

	public DebtSelectorItem(Long id, String nomDog, Date dateDog, Long stateId, BigDecimal saldo,
			Date dateLastNonZeroSaldo, String fioZaem, String status, Boolean checked) {
		this.id = id;
		this.nomDog = nomDog;
		this.dateDog = dateDog;
		this.stateId = stateId;
		this.saldo = saldo;
		this.dateLastNonZeroSaldo = dateLastNonZeroSaldo;
		this.fioZaem = fioZaem;
		this.status = status;
		this.checked = checked;
	}

	public Long getId() {
		return id;
	}

	public String getNomDog() {
		return nomDog;
	}

	public Date getDateDog() {
		return dateDog;
	}

	public Long getStateId() {
		return stateId;
	}

	public BigDecimal getSaldo() {
		return saldo;
	}

	public Date getDateLastNonZeroSaldo() {
		return dateLastNonZeroSaldo;
	}

	public String getFioZaem() {
		return fioZaem;
	}

	public String getStatus() {
		return status;
	}

	public Boolean getChecked() {
		// Returns false for null as well as for FALSE, so a row built without a check mark reads
		// as unchecked; setChecked still stores null as given.
		return Boolean.TRUE.equals(checked);
	}

	public void setChecked(Boolean checked) {
		this.checked = checked;
	}
}
