package ru.welvatec.clients.schema1.DataCtrl;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.clients.TemporalEntity.JudicalEntityItem;
import ru.welvatec.web.clients.TemporalEntity.JudicalEntitySearchParameters01;
import ru.welvatec.web.frontOffice.FrontOfficeMain;
import ru.welvatec.web.frontOffice.clients.temporalEntity.JudicalEntitySearchResultItem;

@Stateless(name = "ClientsBrowse01")
public class ClientsBrowse01Bean implements ClientsBrowse01 {

	@EJB
	private FrontOfficeMain ejbFrontOffice;

	@Override
	public List<JudicalEntityItem> findJudicalEntity(JudicalEntitySearchParameters01 params) {
		List<JudicalEntityItem> ret = new ArrayList<JudicalEntityItem>();
		for (JudicalEntitySearchResultItem found : ejbFrontOffice.findClients(params == null || params.isClear() ? null : params)
				.getJudicalItems())
			ret.add(new JudicalEntityItem(found.getDoc()));
		return ret;
	}
}
