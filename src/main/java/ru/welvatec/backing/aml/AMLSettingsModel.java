package ru.welvatec.backing.aml;

/**
 * The tab of the AML settings of the installation (glossary AMLSettings).
 */
public class AMLSettingsModel extends AMLGlossaryTabModel {

	private static final long serialVersionUID = 1L;

	public AMLSettingsModel() {
		super("AMLSettings");
	}
}
