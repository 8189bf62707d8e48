package ru.welvatec.backing.clients;

import ru.welvatec.backing.aml.AMLGlossaryTabModel;

/**
 * The tab of the services that update the clients' data (glossary UpdateClientService).
 */
public class UpdateClientServiceModel extends AMLGlossaryTabModel {

	private static final long serialVersionUID = 1L;

	public UpdateClientServiceModel() {
		super("UpdateClientService");
	}
}
