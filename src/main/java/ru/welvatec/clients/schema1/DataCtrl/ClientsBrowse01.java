package ru.welvatec.clients.schema1.DataCtrl;

import java.util.List;

import javax.ejb.Local;

import ru.welvatec.clients.TemporalEntity.JudicalEntityItem;
import ru.welvatec.collection.schema1.TemporalEntity.BasicClientItem;
import ru.welvatec.web.collection.TemporalEntity.DebtSearchParameters01;
import ru.welvatec.web.clients.TemporalEntity.JudicalEntitySearchParameters01;

/**
 * The lists of the clients screens.
 */
@Local
public interface ClientsBrowse01 {

	/** The legal entities (not DELETED, readable) matching the filter (see FrontOfficeMain.findClients). */
	List<JudicalEntityItem> findJudicalEntity(JudicalEntitySearchParameters01 params);

	/**
	 * The clients matching the filter that an external registry reported differences for: they have an
	 * ExternalServiceDifference child in a state that is not terminal.
	 */
	List<BasicClientItem> findClientsWithDifferences(DebtSearchParameters01 filter);
}
