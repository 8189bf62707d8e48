package ru.welvatec.clients;

import java.util.Map;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Named;
import javax.sql.rowset.serial.SerialBlob;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.PbDocumentLogic;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.State;

/**
 * The logic of a file of a client (document Photo: a scan or a photo): moved with a file (the additional parameter:
 * ContentType, Data, FileName), it keeps the file as its multimedia, which pbmultimediaservlet opens by the document.
 */
@ApplicationScoped
@Named("Photo")
public class PhotoLogic implements PbDocumentLogic {

	@Override
	public String obtainDescription(PbDocument doc) {
		return doc.getType().getVisibleValue() + " № " + doc.getId();
	}

	@Override
	public void onMoveState(PbDocument doc, State from, State to, Object additionalParameter) {
		if (additionalParameter instanceof Map && ((Map<?, ?>) additionalParameter).get("Data") != null) {
			Map<?, ?> file = (Map<?, ?>) additionalParameter;
			PbUtils.lookupEjb(PbDocumentController.class).createMultiMedia((SerialBlob) file.get("Data"), doc.getId(),
					(String) file.get("ContentType"), (String) file.get("FileName"));
		}
	}
}
