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
 * The logic of a credit committee member's vote (ELC) of a loan application: when the last of the
 * application's votes is finished, the application takes the step its route makes by the committee's
 * decision (the automatic step, e.g. ELC to ELCDONE).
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
		PbDocumentController ejbDoc = PbUtils.lookupEjb(PbDocumentController.class);
		if (doc.getParentId() == null || !to.getCode().equals(logic.obtainStateFinishedElc()) || ejbDoc.find(PreloanConfig.DOC_CODE_ELC)
				.where().parent().eq(doc.getParentId()).and().state().eq("CREATED").dontCheckAccess().count() > 0)
			return;
		PbDocument application = ejbDoc.findNoAccessCheck(doc.getParentId(), null);
		if (logic.obtainAllApplicationTypeCodes().contains(application.getType().getCode())
				&& logic.obtainNextStepIsAuto(application))
			PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class).moveStateAutomat(application,
					logic.obtainNextStateCodeApplication(application), null);
	}
}
