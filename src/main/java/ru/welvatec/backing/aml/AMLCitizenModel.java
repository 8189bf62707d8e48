package ru.welvatec.backing.aml;

/**
 * The tab of the countries under AML control (glossary AMLCitizen).
 */
public class AMLCitizenModel extends AMLGlossaryTabModel {

	private static final long serialVersionUID = 1L;

	public AMLCitizenModel() {
		super("AMLCitizen");
	}
}
