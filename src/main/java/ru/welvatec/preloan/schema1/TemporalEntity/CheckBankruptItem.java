/*
 * Row for one bankruptcy check of a client, filled by listCheckBankrupt from a BankruptcyCheck
 * child document; the row's id is kept in ItemParent.
 */
package ru.welvatec.preloan.schema1.TemporalEntity;

import java.io.Serializable;
import java.util.Date;

import ru.welvatec.compositeitem.ItemParent;

/**
 * A check of a client in the register of bankruptcy information (document BankruptcyCheck).
 */
public class CheckBankruptItem extends ItemParent implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date dat;
	private String stateName;
	/**
	 * A Boolean, not a boolean: null means the check's type had no IsBankrupt field.
	 */
	private Boolean isBankrupt;
	private String result;

	public Date getDat() {
		return dat;
	}

	public void setDat(Date dat) {
		this.dat = dat;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public Boolean getIsBankrupt() {
		return isBankrupt;
	}

	public void setIsBankrupt(Boolean isBankrupt) {
		this.isBankrupt = isBankrupt;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
