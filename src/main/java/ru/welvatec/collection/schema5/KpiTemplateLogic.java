package ru.welvatec.collection.schema5;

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
 * The logic of a KPI template (document KpiTemplate): when it is created with a file (the additional
 * parameter: ContentType, Data, FileName), the file is stored as the template's.
 */
@ApplicationScoped
@Named("KpiTemplate")
public class KpiTemplateLogic implements PbDocumentLogic {

	@Override
	public String obtainDescription(PbDocument doc) {
		return doc.getType().getVisibleValue() + " №" + doc.getId();
	}

	@Override
	public void onMoveState(PbDocument doc, State from, State to, Object additionalParameter) {
		if (from == null && additionalParameter instanceof Map) {
			Map<?, ?> file = (Map<?, ?>) additionalParameter;
			PbUtils.lookupEjb(PbDocumentController.class).createMultiMedia((SerialBlob) file.get("Data"), doc.getId(),
					(String) file.get("ContentType"), (String) file.get("FileName"));
		}
	}
}
