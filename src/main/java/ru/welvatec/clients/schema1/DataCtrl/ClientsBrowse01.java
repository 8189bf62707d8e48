package ru.welvatec.clients.schema1.DataCtrl;

import java.util.List;

import javax.ejb.Local;

import ru.welvatec.clients.TemporalEntity.JudicalEntityItem;
import ru.welvatec.web.clients.TemporalEntity.JudicalEntitySearchParameters01;

/**
 * The lists of the clients screens.
 */
@Local
public interface ClientsBrowse01 {

	/** The legal entities (not DELETED, readable) matching the filter (see FrontOfficeMain.findClients). */
	List<JudicalEntityItem> findJudicalEntity(JudicalEntitySearchParameters01 params);
}
