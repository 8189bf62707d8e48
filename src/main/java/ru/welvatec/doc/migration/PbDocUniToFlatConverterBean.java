package ru.welvatec.doc.migration;

import java.util.List;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.entity.PbDocumentType;

/**
 * Documents of every type keep their field values, with their history, in one field table, which
 * both the universal and the flat form are read from; the conversion checks that every document of
 * the type can be read with all its fields, then marks the type flat, so that its indexes can be
 * described. The log tells how many documents were checked.
 */
@Stateless(name = "PbDocUniToFlatConverter")
public class PbDocUniToFlatConverterBean implements PbDocUniToFlatConverter {

	private static final Logger logger = Logger.getLogger(PbDocUniToFlatConverterBean.class.getName());

	@EJB
	private PbDocumentController ejbDoc;

	@EJB
	private PbDocumentTypeController ejbDocType;

	@Override
	public void convert(PbDocumentType type) {
		PbDocumentType current = ejbDocType.find(type.getId());
		if (Boolean.TRUE.equals(current.getFlat())) {
			logger.info("Тип документов " + current.getCode() + " уже хранится в плоском виде");
			return;
		}
		List<PbDocument> docs = ejbDoc.obtainFields(ejbDoc.findAll(current.getId()), null);
		current.setFlat(true);
		ejbDocType.edit(current);
		logger.info("Тип документов " + current.getCode() + " переведен в плоский вид, документов: " + docs.size());
	}
}
