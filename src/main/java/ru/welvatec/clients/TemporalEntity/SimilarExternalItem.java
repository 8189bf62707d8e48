package ru.welvatec.clients.TemporalEntity;

import java.util.Date;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.compositeitem.ItemParent;
import ru.welvatec.web.PbDocumentWebWrapper;

/**
 * A company an outside service (SPARK, Integrum) knows under a legal entity's INN or OGRN: the
 * service's record of the entity with the company's name, INN and OGRN from the answer.
 */
public class SimilarExternalItem extends ItemParent implements PbDocumentWebWrapper {

	private static final long serialVersionUID = 1L;

	private final PbDocument doc;
	private final String service;
	private final String name;
	private final String inn;
	private final String ogrn;

	public SimilarExternalItem(PbDocument doc, String service, String name, String inn, String ogrn) {
		super(doc.getId());
		this.doc = doc;
		this.service = service;
		this.name = name;
		this.inn = inn;
		this.ogrn = ogrn;
	}

	@Override
	public PbDocument getDoc() {
		return doc;
	}

	public Date getDat() {
		return doc.getDat();
	}

	public String getService() {
		return service;
	}

	public String getName() {
		return name;
	}

	public String getInn() {
		return inn;
	}

	public String getOgrn() {
		return ogrn;
	}
}
