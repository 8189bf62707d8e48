package ru.welvatec.collection.schema1.TemporalEntity;

import java.math.BigDecimal;

import ru.welvatec.PbDoc.PbDocument;

/**
 * What was collected on a debt in a period: the sum paid and its share (percent) of the total
 * balance at the period's start.
 */
public class DebtCollectionItem extends CollectionDocItem {

	private static final long serialVersionUID = 1L;

	private final BigDecimal saldo;
	private final BigDecimal paid;
	private final BigDecimal proc;

	public DebtCollectionItem(PbDocument debt, BigDecimal saldo, BigDecimal paid, BigDecimal proc) {
		super(debt);
		this.saldo = saldo;
		this.paid = paid;
		this.proc = proc;
	}

	public String getDebtNum() {
		return getDoc().obtainStringField("NOMDOG");
	}

	public BigDecimal getSaldo() {
		return saldo;
	}

	public BigDecimal getPaid() {
		return paid;
	}

	public BigDecimal getProc() {
		return proc;
	}
}
