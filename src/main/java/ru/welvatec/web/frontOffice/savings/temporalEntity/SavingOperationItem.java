package ru.welvatec.web.frontOffice.savings.temporalEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.web.PbDocumentWebWrapper;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * An operation of a deposit: its document, kind (and the kind of the transaction of a termination),
 * date, sum and currency. A termination gives a row per transaction, all of the same document, so
 * the row key is the row itself.
 */
public class SavingOperationItem implements PbTableModelItem, PbDocumentWebWrapper, Serializable {

	private static final long serialVersionUID = 1L;

	private PbDocument doc;
	private PbDocumentType type;
	private PbDocumentType addtype;
	private Date date;
	private BigDecimal sum;
	private Glossary currency;

	@Override
	public Object getKey() {
		return this;
	}

	@Override
	public PbDocument getDoc() {
		return doc;
	}

	public void setDoc(PbDocument doc) {
		this.doc = doc;
	}

	public PbDocumentType getType() {
		return type;
	}

	public void setType(PbDocumentType type) {
		this.type = type;
	}

	public PbDocumentType getAddtype() {
		return addtype;
	}

	public void setAddtype(PbDocumentType addtype) {
		this.addtype = addtype;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public BigDecimal getSum() {
		return sum;
	}

	public void setSum(BigDecimal sum) {
		this.sum = sum;
	}

	public Glossary getCurrency() {
		return currency;
	}

	public void setCurrency(Glossary currency) {
		this.currency = currency;
	}
}
