package ru.welvatec.backing.clients;

import ru.welvatec.backing.aml.AMLGlossaryTabModel;

/**
 * The tab of the kinds of activity that need a licence (glossary RequiredLicensingActivity).
 */
public class RequiredLicensingActivityModel extends AMLGlossaryTabModel {

	private static final long serialVersionUID = 1L;

	public RequiredLicensingActivityModel() {
		super("RequiredLicensingActivity");
	}
}
