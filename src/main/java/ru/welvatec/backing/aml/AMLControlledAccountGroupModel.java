package ru.welvatec.backing.aml;

/**
 * The tab of the groups of related accounts (glossary AMLControlledAccountGroup).
 */
public class AMLControlledAccountGroupModel extends AMLGlossaryTabModel {

	private static final long serialVersionUID = 1L;

	public AMLControlledAccountGroupModel() {
		super("AMLControlledAccountGroup");
	}
}
