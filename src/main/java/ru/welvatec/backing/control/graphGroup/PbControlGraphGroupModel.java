package ru.welvatec.backing.control.graphGroup;

import ru.welvatec.backing.aml.AMLGlossaryTabModel;

/**
 * The tab of the groups of the analytic graph (glossary PbControlGraphGroup).
 */
public class PbControlGraphGroupModel extends AMLGlossaryTabModel {

	private static final long serialVersionUID = 1L;

	public PbControlGraphGroupModel() {
		super("PbControlGraphGroup");
	}
}
