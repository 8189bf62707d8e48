/*
 * A stateless bean that serves ClientsBrowses. It turns each PropertyDebtConnector child of a
 * document that is not DELETED into a row for the property that connector names.
 */
package ru.welvatec.clients.schema1;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.clients.schema1.temporalEntity.ClientPropertyItem01;

@Stateless(name = "ClientsBrowses")
public class ClientsBrowsesBean implements ClientsBrowses {

	@EJB
	private PbDocumentController ejbDoc;

	@Override
	public List<ClientPropertyItem01> listZalogByRelatedDoc(PbDocument doc) {
		List<ClientPropertyItem01> ret = new ArrayList<>();
		// An unsaved document has no children, so it returns an empty list without querying.
		if (doc.getId() == null)
			return ret;
		// Only IdProperty is read from each connector. Each property is then loaded by its own
		// find, which costs one query per row.
		for (PbDocument connector : ejbDoc.find("PropertyDebtConnector").where().parent().eq(doc.getId()).and().state()
				.ne("DELETED").readFields("IdProperty").getAll())
			ret.add(new ClientPropertyItem01(ejbDoc.find(connector.obtainPbDocIdField("IdProperty"))));
		return ret;
	}
}
