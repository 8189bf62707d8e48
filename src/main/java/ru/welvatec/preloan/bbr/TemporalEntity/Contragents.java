package ru.welvatec.preloan.bbr.TemporalEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.exception.BusinessLogicException;

/**
 * The counterparties of a client (its documents ClientContragent not deleted, with Name and INN), to
 * find one by name or INN, or to add one.
 */
public class Contragents implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String DOC_CODE = "ClientContragent";

	private final transient PbDocumentController ejbDoc;
	private final transient PbDocumentWorkFlowWeb ejbWorkFlow;
	private final Long clientId;
	private final List<PbDocument> all;

	/** The counterparties of the client, read now (with the fields given, all when null). */
	public Contragents(PbDocumentController ejbDoc, Long clientId, List<String> fieldCodes, PbDocumentWorkFlowWeb ejbWorkFlow) {
		this.ejbDoc = ejbDoc;
		this.ejbWorkFlow = ejbWorkFlow;
		this.clientId = clientId;
		this.all = new ArrayList<>();
		for (PbDocument doc : ejbDoc.find(DOC_CODE).where().parent().eq(clientId).and().state().ne("DELETED").readAllFields().getAll())
			all.add(doc);
	}

	public List<PbDocument> getAll() {
		return all;
	}

	private static String norm(Object text) {
		return text == null ? "" : text.toString().trim().replaceAll("\\s+", " ").toUpperCase();
	}

	/** The counterparty of the name (case and spaces aside); null when none. */
	public PbDocument getDocByName(String name) {
		if (PbUtils.isStringEmpty(name))
			return null;
		for (PbDocument doc : all)
			if (norm(doc.obtainFieldValue("Name")).equals(norm(name)))
				return doc;
		return null;
	}

	/** The counterparty of the INN; null when none. */
	public PbDocument getDocByInn(String inn) {
		if (PbUtils.isStringEmpty(inn))
			return null;
		for (PbDocument doc : all)
			if (inn.trim().equals(doc.obtainFieldValue("INN")))
				return doc;
		return null;
	}

	/**
	 * The counterparty of the INN, else of the name; when there is none and create, a new one of the
	 * name and INN is stored (state CREATED); else an error.
	 */
	public PbDocument obtainDocByNameAndInn(String name, String inn, Boolean create) {
		PbDocument doc = getDocByInn(inn);
		if (doc == null)
			doc = getDocByName(name);
		if (doc != null)
			return doc;
		if (!Boolean.TRUE.equals(create))
			throw new BusinessLogicException("Не найден контрагент %s", name);
		if (PbUtils.isStringEmpty(name))
			throw new BusinessLogicException("Не указано наименование контрагента");
		Map<String, Object> values = new HashMap<>();
		values.put("Name", name.trim());
		values.put("INN", PbUtils.isStringEmpty(inn) ? null : inn.trim());
		doc = ejbWorkFlow.moveState(ejbDoc.initiate(DOC_CODE, clientId, values), "CREATED", null);
		all.add(doc);
		return doc;
	}
}
