package ru.welvatec.clients.schema1.DataCtrl;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.clients.TemporalEntity.JudicalEntityItem;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowse01;
import ru.welvatec.collection.schema1.TemporalEntity.BasicClientItem;
import ru.welvatec.collection.schema1.TemporalEntity.ClientItem;
import ru.welvatec.entity.State;
import ru.welvatec.web.collection.TemporalEntity.DebtSearchParameters01;
import ru.welvatec.web.clients.TemporalEntity.JudicalEntitySearchParameters01;
import ru.welvatec.web.frontOffice.FrontOfficeMain;
import ru.welvatec.web.frontOffice.clients.temporalEntity.JudicalEntitySearchResultItem;

@Stateless(name = "ClientsBrowse01")
public class ClientsBrowse01Bean implements ClientsBrowse01 {

	@EJB
	private FrontOfficeMain ejbFrontOffice;
	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private PbDocumentTypeController ejbDocType;
	@EJB
	private CollectionBrowse01 ejbCollectionBrowse;

	@Override
	public List<JudicalEntityItem> findJudicalEntity(JudicalEntitySearchParameters01 params) {
		List<JudicalEntityItem> ret = new ArrayList<JudicalEntityItem>();
		for (JudicalEntitySearchResultItem found : ejbFrontOffice.findClients(params == null || params.isClear() ? null : params)
				.getJudicalItems())
			ret.add(new JudicalEntityItem(found.getDoc()));
		return ret;
	}

	@Override
	public List<BasicClientItem> findClientsWithDifferences(DebtSearchParameters01 filter) {
		List<BasicClientItem> ret = new ArrayList<BasicClientItem>();
		if (ejbDocType.findOrNull("ExternalServiceDifference") == null)
			return ret;
		List<String> terminal = new ArrayList<String>();
		for (State state : ejbDocType.findAllStates(ejbDocType.find("ExternalServiceDifference").getId()))
			if (Boolean.TRUE.equals(state.getTerminal()))
				terminal.add(state.getCode());
		for (ClientItem client : ejbCollectionBrowse.findClients(filter)) {
			List<PbDocument> differences = ejbDoc.findChildren(client.getId(), new String[0], "ExternalServiceDifference", null,
					terminal.toArray(new String[0]), true, false, null, null, null);
			if (!differences.isEmpty())
				ret.add(new BasicClientItem(client.getDoc()));
		}
		return ret;
	}
}
