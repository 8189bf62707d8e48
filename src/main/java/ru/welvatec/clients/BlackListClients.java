package ru.welvatec.clients;

import java.util.List;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.clients.TemporalEntity.BlackListClientsBrowseItem;
import ru.welvatec.entity.Glossary;

/**
 * The black list of clients. Each adding or removal is a BlackListClientEvent document of the client
 * (EventType ADD or REMOVE, Reason, Comment); a client is in the list while its last event is an
 * adding. The reasons are the records of glossaries BlackListAddReasons and BlackListRemoveReasons,
 * the record OTHER of each asking for a comment.
 */
@Local
public interface BlackListClients {

	/** What happens to a client in the black list. */
	enum BlackListClientsEventType {
		ADD("BlackListAddReasons"), REMOVE("BlackListRemoveReasons");

		private final String reasonsDict;

		BlackListClientsEventType(String reasonsDict) {
			this.reasonsDict = reasonsDict;
		}

		public String getReasonsDict() {
			return reasonsDict;
		}
	}

	/** True when the client is in the black list. */
	Boolean isIn(PbDocument client);

	/** The active reasons of the event. */
	List<Glossary> getReasons(BlackListClientsEventType eventType);

	/** The reason "other" of the event, which needs a comment. */
	Glossary getReasonOther(BlackListClientsEventType eventType);

	/** The clients in the black list, with their last adding. */
	List<BlackListClientsBrowseItem> findClientsInBlackList();

	/** Records the event of the client with its reason and comment. */
	void addEvent(PbDocument client, BlackListClientsEventType eventType, Long reasonId, String comment);

	/** True when the current user may record events. */
	Boolean canRecordEvents();
}
