package ru.welvatec.collection.schema6.TemporalEntity;

import java.sql.Date;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.compositeitem.ItemParent;

/**
 * A row of the table of a debt's legal cases (CollectionLegalCase or, for a non-property claim,
 * CollectionAddLegalCase): the case's id, date, state and description.
 */
public class LegalCaseItem extends ItemParent {

	private static final long serialVersionUID = 1L;

	private final Date dat;
	private final String stateName;
	private final String description;

	public LegalCaseItem(PbDocument legalCase) {
		super(legalCase.getId());
		dat = legalCase.getDat();
		stateName = legalCase.getState() == null ? null : legalCase.getState().getVisibleValue();
		description = legalCase.isFieldFetched("Description") ? legalCase.obtainStringFieldValue("Description") : null;
	}

	public Date getDat() {
		return dat;
	}

	public String getStateName() {
		return stateName;
	}

	public String getDescription() {
		return description;
	}
}
