/*
 * Searches portal messages by the parameters and pairs each with its live files. Filters are added
 * to one query only for the parameters that are set; the files of all found messages are then read
 * in a single query grouped by message id.
 */
package ru.welvatec.cbr.portal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.findDoc.FindDocParsAnd;
import ru.welvatec.web.cbr.temporalEntity.CbrMessageItem;
import ru.welvatec.web.cbr.temporalEntity.CbrMessageSearchParameters;

@Stateless
public class CbrPortalLogicBean implements CbrPortalLogic {

	static final String MESSAGE = "CbrPortalMessage";

	@EJB
	private PbDocumentController ejbDoc;

	@Override
	public List<CbrMessageItem> findMessageItems(CbrMessageSearchParameters params) {
		FindDocParsAnd query = ejbDoc.find(MESSAGE).where().state().ne("DELETED");
		// The date filter applies only when dateImportant is TRUE and at least one bound is given.
		if (Boolean.TRUE.equals(params.getDateImportant()) && (params.getDate() != null || params.getDate2() != null))
			query = query.and().date().between(params.getDate(), params.getDate2());
		// Task is stored by the enum constant's name, so renaming a constant stops matching stored
		// messages.
		if (params.getTask() != null)
			query = query.and().field("Task").eq(params.getTask().name());
		if (params.getMsgId() != null && !params.getMsgId().trim().isEmpty())
			query = query.and().field("MsgId").eq(params.getMsgId().trim());
		if (params.getStateId() != null)
			query = query.and().state().eq(params.getStateId());
		List<PbDocument> messages = query.readAllFields().getAll();
		List<Long> ids = new ArrayList<>();
		for (PbDocument message : messages)
			ids.add(message.getId());
		// No files query when no message matched.
		Map<Long, List<PbDocument>> files = ids.isEmpty() ? Collections.emptyMap()
				: ejbDoc.find("CbrPortalFile").where().state().ne("DELETED").and().parent().eq(ids).getAllMapByParent();
		List<CbrMessageItem> ret = new ArrayList<>();
		for (PbDocument message : messages) {
			String task = message.obtainStringFieldValue("Task");
			// A Task value that is not a CbrPortalTask name makes valueOf throw
			// IllegalArgumentException; a message without files gets an empty list.
			ret.add(new CbrMessageItem(message, task == null ? null : CbrPortalTask.valueOf(task),
					files.getOrDefault(message.getId(), new ArrayList<>())));
		}
		return ret;
	}
}
