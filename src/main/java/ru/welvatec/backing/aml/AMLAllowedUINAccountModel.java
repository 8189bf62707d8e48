package ru.welvatec.backing.aml;

/**
 * The tab of the accounts allowed for payments with a UIN (glossary AMLAllowedUINAccount).
 */
public class AMLAllowedUINAccountModel extends AMLGlossaryTabModel {

	private static final long serialVersionUID = 1L;

	public AMLAllowedUINAccountModel() {
		super("AMLAllowedUINAccount");
	}
}
