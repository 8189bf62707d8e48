package ru.welvatec.preloan.schema1;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Named;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.PbDocumentLogic;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.State;
import ru.welvatec.preloan.PreloanConfig;

/**
 * The logic of a client: a client made under a loan application with its status in the application (the field
 * Status, a record of ZAYAVSTAT, as the schema-01 card adds a co-borrower or guarantor) joins the application with
 * that status when it is first stored, as every client of an application does (its connector), and leaves it when
 * deleted (the schema-01 card's removal of a client).
 */
@ApplicationScoped
@Named(PreloanConfig.DOC_CODE_CLIENT)
public class ApplicationClientLogic implements PbDocumentLogic {

	@Override
	public String obtainDescription(PbDocument doc) {
		return doc.getType().getVisibleValue() + " №" + doc.getId();
	}

	@Override
	public void onMoveState(PbDocument doc, State from, State to, Object additionalParameter) {
		boolean deleted = from != null && "DELETED".equals(to.getCode());
		if (from != null && !deleted || doc.getParentId() == null || !doc.isValidFieldCode("Status") || doc.obtainDictField("Status") == null)
			return;
		preloanGeneralLogic logic = PbUtils.lookupEjb(preloanGeneralLogic.class);
		PbDocument parent = PbUtils.lookupEjb(PbDocumentController.class).findNoAccessCheck(doc.getParentId(), null);
		if (!logic.obtainAllApplicationTypeCodes().contains(parent.getType().getCode()))
			return;
		if (deleted)
			logic.detachClientFromApplication(doc.getId(), parent.getId(), null);
		else
			logic.attachClientToApplication(doc.getId(), parent.getId(),
					PbUtils.lookupEjb(GlossaryController.class).find(doc.obtainDictField("Status"), parent.getDat()).getCode());
	}
}
