/*
 * For each saved client whose type has an INN field, reads the stored INN and finds the
 * ClientContragent documents with that INN that are not DELETED. Only non-empty results are kept,
 * by client id.
 */
package ru.welvatec.aml;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbUtils;

@Stateless(name = "AMLClientContragentMergeLogic")
public class AMLClientContragentMergeLogicBean implements AMLClientContragentMergeLogic {

	static final String DOC_CONTRAGENT = "ClientContragent";

	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private PbDocumentTypeController ejbDocType;

	@Override
	public Map<Long, List<PbDocument>> findMapConnectorsByInnByClientIds(List<PbDocument> clients) {
		Map<Long, List<PbDocument>> ret = new HashMap<>();
		// Without a ClientContragent type there are no counterparties, so the map stays empty.
		if (ejbDocType.findOrNull(DOC_CONTRAGENT) == null)
			return ret;
		for (PbDocument client : clients) {
			if (client.getId() == null || !client.isValidFieldCode("INN"))
				continue;
			String inn = ejbDoc.find(new String[] { "INN" }, client.getId()).obtainStringField("INN");
			if (PbUtils.isStringEmpty(inn))
				continue;
			List<PbDocument> found = ejbDoc.find(DOC_CONTRAGENT).where().field("INN").eq(inn).and().state().ne("DELETED")
					.getAll();
			// Drops a document equal to the client itself, should the search return it.
			found.remove(client);
			if (!found.isEmpty())
				ret.put(client.getId(), found);
		}
		return ret;
	}
}
