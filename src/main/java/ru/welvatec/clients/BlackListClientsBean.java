/*
 * Records and reads a client's black-list state as BlackListClientEvent documents under the
 * client. isIn takes the event the query lists last as the latest one; addEvent checks the reason,
 * the comment required for OTHER, and that the event flips the current state before creating the
 * document. findClientsInBlackList scans all live events once, keeps the last per client and
 * reports clients whose last event is ADD.
 */
package ru.welvatec.clients;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.clients.TemporalEntity.BlackListClientsBrowseItem;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.BusinessLogicException;

@Stateless(name = "BlackListClients")
public class BlackListClientsBean implements BlackListClients {

	static final String EVENT_TYPE = "BlackListClientEvent";
	static final String OTHER = "OTHER";

	@EJB
	private PbDocumentController ejbDoc;

	@EJB
	private PbDocumentTypeController ejbDocType;

	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;

	@EJB
	private GlossaryController ejbGloss;

	private List<PbDocument> events(Long clientId) {
		return ejbDoc.find(EVENT_TYPE).where().parent().eq(clientId).and().state().ne("DELETED").readAllFields().getAll();
	}

	@Override
	public Boolean isIn(PbDocument client) {
		// Deleted events are excluded, so deleting the last event restores the state given by the
		// one before it.
		List<PbDocument> events = events(client.getId());
		return !events.isEmpty() && BlackListClientsEventType.ADD.name().equals(events.get(events.size() - 1).obtainFieldValue("EventType"));
	}

	@Override
	public List<Glossary> getReasons(BlackListClientsEventType eventType) {
		return ejbGloss.findAllActive(eventType.getReasonsDict(), PbSystemData.getServerDate());
	}

	@Override
	public Glossary getReasonOther(BlackListClientsEventType eventType) {
		return ejbGloss.find(eventType.getReasonsDict(), OTHER);
	}

	@Override
	public List<BlackListClientsBrowseItem> findClientsInBlackList() {
		// the last event of each client, in the order the events were made
		Map<Long, PbDocument> last = new LinkedHashMap<Long, PbDocument>();
		for (PbDocument event : ejbDoc.find(EVENT_TYPE).where().state().ne("DELETED").readAllFields().getAll())
			last.put(event.getParentId(), event);
		List<BlackListClientsBrowseItem> ret = new ArrayList<BlackListClientsBrowseItem>();
		for (PbDocument event : last.values()) {
			if (!BlackListClientsEventType.ADD.name().equals(event.obtainFieldValue("EventType")))
				continue;
			// One client lookup per listed client.
			PbDocument client = ejbDoc.find(event.getParentId());
			ret.add(new BlackListClientsBrowseItem(client, event.getDat(), event.<Long>obtainFieldValue("Reason"),
					event.<String>obtainFieldValue("Comment")));
		}
		return ret;
	}

	@Override
	public void addEvent(PbDocument client, BlackListClientsEventType eventType, Long reasonId, String comment) {
		if (reasonId == null)
			throw new BusinessLogicException("Не указана причина");
		// Only the OTHER reason needs a comment; for other reasons the comment is stored as given,
		// null included.
		if (reasonId.equals(getReasonOther(eventType).getId()) && (comment == null || comment.trim().isEmpty()))
			throw new BusinessLogicException("Для причины \"другое\" нужен комментарий");
		// Adding a client already in the list, or removing one not in it, is refused: isIn true
		// with ADD, or false with REMOVE, makes both sides equal.
		if (isIn(client) == (eventType == BlackListClientsEventType.ADD))
			throw new BusinessLogicException(eventType == BlackListClientsEventType.ADD ? "Клиент уже в черном списке"
					: "Клиента нет в черном списке");
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("EventType", eventType.name());
		values.put("Reason", reasonId);
		values.put("Comment", comment);
		// The new event is moved to CREATED, the state whose access canRecordEvents checks.
		ejbWorkFlow.moveState(ejbDoc.initiate(EVENT_TYPE, client.getId(), values), "CREATED", null);
	}

	@Override
	public Boolean canRecordEvents() {
		// Without the event document type no one may record events.
		if (ejbDocType.findOrNull(EVENT_TYPE) == null)
			return false;
		return ejbDocType.hasStateAccess(ejbDocType.findState(ejbDocType.find(EVENT_TYPE).getId(), "CREATED").getId(), true);
	}
}
