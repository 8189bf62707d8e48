package ru.welvatec.preloan.schema1;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Named;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.PbDocumentLogic;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.State;
import ru.welvatec.preloan.PreloanConfig;

/**
 * The logic of a credit committee's document (ELC) of a loan application: when the committee
 * finishes it, the application takes the step its route makes by the committee's decision (the
 * automatic step, e.g. ELC to ELCDONE).
 */
@ApplicationScoped
@Named(PreloanConfig.DOC_CODE_ELC)
public class ElcLogic implements PbDocumentLogic {

	@Override
	public String obtainDescription(PbDocument doc) {
		return doc.getType().getVisibleValue() + " №" + doc.getId();
	}

	@Override
	public void onMoveState(PbDocument doc, State from, State to, Object additionalParameter) {
		preloanGeneralLogic logic = PbUtils.lookupEjb(preloanGeneralLogic.class);
		if (doc.getParentId() == null || !to.getCode().equals(logic.obtainStateFinishedElc()))
			return;
		PbDocument application = PbUtils.lookupEjb(PbDocumentController.class).findNoAccessCheck(doc.getParentId(), null);
		if (logic.obtainAllApplicationTypeCodes().contains(application.getType().getCode())
				&& logic.obtainNextStepIsAuto(application))
			PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class).moveStateAutomat(application,
					logic.obtainNextStateCodeApplication(application), null);
	}
}
