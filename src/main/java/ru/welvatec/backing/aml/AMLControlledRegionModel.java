package ru.welvatec.backing.aml;

/**
 * The tab of the regions under AML control (glossary AMLControlledRegion).
 */
public class AMLControlledRegionModel extends AMLGlossaryTabModel {

	private static final long serialVersionUID = 1L;

	public AMLControlledRegionModel() {
		super("AMLControlledRegion");
	}
}
