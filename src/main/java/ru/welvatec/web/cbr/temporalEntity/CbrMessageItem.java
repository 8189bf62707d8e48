package ru.welvatec.web.cbr.temporalEntity;

import java.util.List;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.cbr.portal.CbrPortalTask;
import ru.welvatec.web.general.TemporalEntity.SearchDocsResultItem;

/**
 * A row of the list of messages of the Bank of Russia's portal: the message (document CbrPortalMessage), its task and the files it carries.
 */
public class CbrMessageItem extends SearchDocsResultItem {

	private static final long serialVersionUID = 1L;

	private CbrPortalTask task;
	private List<PbDocument> files;

	public CbrMessageItem(PbDocument doc, CbrPortalTask task, List<PbDocument> files) {
		super(doc);
		this.task = task;
		this.files = files;
	}

	public CbrPortalTask getTask() {
		return task;
	}

	public List<PbDocument> getFiles() {
		return files;
	}

	public String getIdMsg() {
		return getDoc().obtainStringFieldValue("MsgId");
	}
}
