package ru.welvatec.control.te.check;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.config.entity.AmlScoringCategory;
import ru.welvatec.aml.temporalEntity.AMLContextedCalcResult;

/**
 * The result of a scoring check of a participant: the rules, the points and the scoring category
 * the points fall into.
 */
public class PbControlCheckCalcResult extends AMLContextedCalcResult {

	private static final long serialVersionUID = 1L;

	private AmlScoringCategory category;

	public PbControlCheckCalcResult(PbDocument doc, String checkCode, Long configVersionId) {
		super(doc, checkCode, configVersionId);
	}

	/** The category of the points; null when no category covers them. */
	public AmlScoringCategory getCategory() {
		return category;
	}

	public void setCategory(AmlScoringCategory category) {
		this.category = category;
	}
}
