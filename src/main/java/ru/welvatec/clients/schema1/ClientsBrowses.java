package ru.welvatec.clients.schema1;

import java.util.List;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.clients.schema1.temporalEntity.ClientPropertyItem01;

/**
 * The lists of clients' data that other documents use.
 */
@Local
public interface ClientsBrowses {

	/** The property pledged by the document (its PropertyDebtConnector children that are not DELETED). */
	List<ClientPropertyItem01> listZalogByRelatedDoc(PbDocument doc);
}
