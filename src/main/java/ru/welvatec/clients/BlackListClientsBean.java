package ru.welvatec.clients;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;

@Stateless(name = "BlackListClients")
public class BlackListClientsBean implements BlackListClients {

	static final String DOC_CODE = "BlackListClient";

	@EJB
	private PbDocumentController ejbDoc;

	@EJB
	private PbDocumentTypeController ejbDocType;

	@Override
	public Boolean isIn(PbDocument client) {
		if (client == null || client.getId() == null || ejbDocType.findOrNull(DOC_CODE) == null)
			return false;
		return ejbDoc.find(DOC_CODE).where().field("ClientId").eq(client.getId()).and().state().eq("ACTIVE").dontCheckAccess()
				.exists();
	}
}
