package ru.welvatec.install.scripts;

import java.util.LinkedHashSet;
import java.util.Set;

import ru.welvatec.DocumentFieldTypes;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.PbAddress;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.fias.PbAddressController;
import ru.welvatec.install.Script;

/**
 * Binds the addresses of the documents' KLADR fields to the address objects of FIAS (which must be
 * loaded first): each Russian address gets the FIAS id of the most detailed object found for it.
 */
public class ScriptConvertKladrAddressesToFias extends Script {

	private static final long serialVersionUID = 1L;

	@Override
	public String obtainShortDescription() {
		return "Привязка адресов КЛАДР документов к объектам ФИАС";
	}

	@Override
	public String obtainMustRunComment() {
		return "После загрузки ФИАС";
	}

	/** The codes of the type's fields of type KLADR. */
	public Set<String> obtainKladrFieldCodes(PbDocumentType docType) {
		PbDocumentTypeController ejbDocType = PbUtils.lookupEjb(PbDocumentTypeController.class);
		Set<String> ret = new LinkedHashSet<>();
		for (PbDocumentFieldDescription d : ejbDocType.findAllFields(docType.getId()))
			if (DocumentFieldTypes.KLADR.getCode().equals(d.getType()))
				ret.add(d.getFieldCode());
		return ret;
	}

	/** Binds the addresses of the document's fields of the codes; returns how many were bound. */
	public int processOneDoc(PbDocumentType docType, PbDocument doc, Set<String> kladrFieldCodes) {
		PbAddressController ejbFias = PbUtils.lookupEjb(PbAddressController.class);
		PbDocumentController ejbDoc = PbUtils.lookupEjb(PbDocumentController.class);
		int bound = 0;
		for (String code : kladrFieldCodes) {
			Object id = (doc.isFieldFetched(code) ? doc : ejbDoc.obtainFields(doc, code)).obtainFieldValue(code);
			PbAddress address = id instanceof Long ? ejbFias.find((Long) id) : null;
			if (address != null && address.isRF() && ejbFias.bindToFias(address) != null)
				bound++;
		}
		return bound;
	}

	@Override
	public void run() {
		PbDocumentTypeController ejbDocType = PbUtils.lookupEjb(PbDocumentTypeController.class);
		PbDocumentController ejbDoc = PbUtils.lookupEjb(PbDocumentController.class);
		int docs = 0;
		int bound = 0;
		for (PbDocumentType type : ejbDocType.findAll()) {
			Set<String> codes = obtainKladrFieldCodes(type);
			if (codes.isEmpty())
				continue;
			for (PbDocument doc : ejbDoc.findAll(type.getId())) {
				docs++;
				bound += processOneDoc(type, doc, codes);
			}
		}
		setRetMessage("Просмотрено документов: " + docs + ", привязано адресов: " + bound + ".");
	}
}
