/*
 * Wraps one registry document for a list, with the document's date, its status and the payment
 * system's glossary record, all fixed at construction. The table key is the document id, so doc
 * must not be null. The same class serves both the Qiwi and the Yandex.Money lists.
 */
package ru.welvatec.web.paymentSystem.qiwi.temporalEntity;

import java.io.Serializable;
import java.util.Date;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.Glossary;
import ru.welvatec.web.PbDocumentWebWrapper;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * A registry of a payment system: its document, date, state and the payment system.
 */
public class QiwiRegistryItem implements PbTableModelItem, PbDocumentWebWrapper, Serializable {

	private static final long serialVersionUID = 1L;

	private PbDocument doc;
	/**
	 * dateRegistry is the document's own date as passed by QiwiBrowsesLogicBean.registries.
	 */
	private Date dateRegistry;
	private QiwiRegistryStatus status;
	private Glossary paymentSystem;

	public QiwiRegistryItem(PbDocument doc, Date dateRegistry, QiwiRegistryStatus status, Glossary paymentSystem) {
		this.doc = doc;
		this.dateRegistry = dateRegistry;
		this.status = status;
		this.paymentSystem = paymentSystem;
	}

	public PbDocument getDoc() {
		return doc;
	}

	public Date getDateRegistry() {
		return dateRegistry;
	}

	public QiwiRegistryStatus getStatus() {
		return status;
	}

	public Glossary getPaymentSystem() {
		return paymentSystem;
	}

	@Override
	public Object getKey() {
		return doc.getId();
	}
}
