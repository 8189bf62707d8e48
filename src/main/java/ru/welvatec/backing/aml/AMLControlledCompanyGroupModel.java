package ru.welvatec.backing.aml;

/**
 * The tab of the groups of companies under AML control (glossary AMLControlledCompanyGroup).
 */
public class AMLControlledCompanyGroupModel extends AMLGlossaryTabModel {

	private static final long serialVersionUID = 1L;

	public AMLControlledCompanyGroupModel() {
		super("AMLControlledCompanyGroup");
	}
}
