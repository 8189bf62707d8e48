/*
 * Walks the clients of the given kinds that have an IdABS and are not DELETED, and has QueryABS
 * update each one as of the server date. refresh does the walk in the background and refreshNow
 * does it in the caller's thread. Neither holds a transaction of its own.
 */
package ru.welvatec.clients.schema1;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.abs.QueryABS;
import ru.welvatec.clients.ClientType;
import ru.welvatec.preloan.PreloanConfig;

/**
 * Refreshes the clients of kinds from the core banking system, a client a transaction (a failure is
 * logged and the next client refreshed).
 */
@Stateless
@LocalBean
public class ClientsAbsImportRunner {

	private static final Logger LOG = Logger.getLogger(ClientsAbsImportRunner.class.getName());

	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private QueryABS ejbQueryAbs;
	/**
	 * This is the bean's own proxy. Calling refreshOne through it, and not directly, is what lets
	 * REQUIRES_NEW start a separate transaction for each client.
	 */
	@EJB
	private ClientsAbsImportRunner self;

	@Asynchronous
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void refresh(List<ClientType> types) {
		refreshNow(types);
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void refreshNow(List<ClientType> types) {
		int done = 0;
		int failed = 0;
		for (ClientType type : types) {
			// Sole traders and natural persons are both Client documents. A client is a sole
			// trader exactly when it has a ClientIPRole child that is not DELETED, so each of the
			// two kinds skips the other's clients.
			String typeCode = type == ClientType.JUDICAL ? PreloanConfig.DOC_CODE_JUDICAL_ENTITY : PreloanConfig.DOC_CODE_CLIENT;
			for (PbDocument client : ejbDoc.find(typeCode).where().field("IdABS").isNotNull().and().state().ne("DELETED").getAll()) {
				if (type != ClientType.JUDICAL) {
					boolean ip = ejbDoc.find("ClientIPRole").where().state().ne("DELETED").and().parent().eq(client.getId()).exists();
					if (ip != (type == ClientType.IP))
						continue;
				}
				try {
					self.refreshOne(client);
					done++;
				} catch (RuntimeException e) {
					failed++;
					LOG.log(Level.WARNING, "Клиент " + client.getId() + " не обновлен из АБС", e);
				}
			}
		}
		LOG.info("Перезагрузка клиентов из АБС " + types + ": обновлено " + done + ", ошибок " + failed);
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void refreshOne(PbDocument client) {
		ejbQueryAbs.updateClient(client, PbSystemData.getServerDate());
	}
}
