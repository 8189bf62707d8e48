package ru.welvatec.clients.TemporalEntity;

import java.util.Date;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.compositeitem.ItemParent;
import ru.welvatec.web.PbDocumentWebWrapper;

/**
 * A row of the black list: the client, when it was added, the reason (record of
 * BlackListAddReasons) and the comment.
 */
public class BlackListClientsBrowseItem extends ItemParent implements PbDocumentWebWrapper {

	private static final long serialVersionUID = 1L;

	private final PbDocument doc;
	private final Date date;
	private final Long reason;
	private final String comment;

	public BlackListClientsBrowseItem(PbDocument doc, Date date, Long reason, String comment) {
		super(doc.getId());
		this.doc = doc;
		this.date = date;
		this.reason = reason;
		this.comment = comment;
	}

	@Override
	public PbDocument getDoc() {
		return doc;
	}

	public Date getDate() {
		return date;
	}

	public Long getReason() {
		return reason;
	}

	public String getComment() {
		return comment;
	}
}
